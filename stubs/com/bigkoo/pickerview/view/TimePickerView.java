// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served): a dialog with one
// NumberPicker per shown field (year, month, day, hour, minute, second) kept inside the range, a cancel and
// a submit button. Submit hands the picked date to the OnTimeSelectListener and closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions mOptions;
    private final Calendar mSelected = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private Dialog mDialog;
    private Button mSubmitButton;

    public TimePickerView(PickerOptions options) {
        mOptions = options;
        if (options.date != null) {
            mSelected.setTimeInMillis(options.date.getTimeInMillis());
        }
        clampToRange();
    }

    private void clampToRange() {
        if (mOptions.startDate != null && mSelected.before(mOptions.startDate)) {
            mSelected.setTimeInMillis(mOptions.startDate.getTimeInMillis());
        }
        if (mOptions.endDate != null && mSelected.after(mOptions.endDate)) {
            mSelected.setTimeInMillis(mOptions.endDate.getTimeInMillis());
        }
    }

    /**
     * The picker always opens in a Dialog, and isDialog is ignored; in the library, a picker that
     * is not a dialog is added over the activity's decor view.
     */
    public void show() {
        if (mDialog == null) {
            mDialog = buildDialog(mOptions.context);
        }
        updatePickers();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Hands the picked date to the listener, as the submit button does. */
    public void returnData() {
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelect(mSelected.getTime(), mSubmitButton);
        }
    }

    private Dialog buildDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(mOptions.cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mOptions.bgColorWheel);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(mOptions.textContentCancel);
        cancel.setTextColor(mOptions.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSubmitButton = new Button(context);
        mSubmitButton.setText(mOptions.textContentConfirm);
        mSubmitButton.setTextColor(mOptions.textColorConfirm);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(mSubmitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= mOptions.type.length || !mOptions.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            NumberPicker picker = new NumberPicker(context);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    mSelected.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    clampToRange();
                    updatePickers();
                }
            });
            mPickers[i] = picker;
            wheels.addView(picker);
            String label = i < mOptions.labels.length ? mOptions.labels[i] : "";
            if (label != null && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                // The content text size is applied only to these label views here, while the
                // library uses it for the text of the wheel items.
                labelView.setTextSize(mOptions.textSizeContent);
                wheels.addView(labelView);
            }
        }
        root.addView(wheels);
        dialog.setContentView(root);
        return dialog;
    }

    private void updatePickers() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = mPickers[i];
            if (picker == null) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = mSelected.getActualMinimum(field);
            int max = mSelected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = mOptions.startDate != null ? mOptions.startDate.get(Calendar.YEAR) : 1900;
                max = mOptions.endDate != null ? mOptions.endDate.get(Calendar.YEAR) : 2100;
            }
            picker.setMinValue(min + offset);
            picker.setMaxValue(max + offset);
            picker.setValue(mSelected.get(field) + offset);
        }
    }
}
