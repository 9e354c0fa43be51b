/*
 * Compound row for a multi-choice form field: init inflates form_more_select and wires the add
 * button, and setFormText loads the label, required marker and current choices. The choices live
 * in selects and the row index in position. Both fields are shared between setFormText and the add
 * button's listener, which broadcasts FORMS_MORE_CLICK with the index and the current choices. The
 * chip views in the FlowLayout are rebuilt from selects in a runnable posted to that layout.
 */
package com.tellavex.electronicworkshop.utils.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.FormsContent;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.FlowLayout;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.ArrayList;

//多选框
public class FormMoreSelect extends LinearLayout {
    private View layout;
    private Context mContext;
    private ToastOnly toastOnly;
    private ImageView iv_forms_require, iv_add_more;
    private TextView tv_form_name;
    private FlowLayout layout_selects;//添加的多选项的布局
    /**
     * The row's own copy of the displayed choices: setFormText refills it and the click listener
     * sends it.
     */
    private ArrayList<String> selects;
    /**
     * Stays 0 until setFormText runs, so a click before that reports index 0.
     */
    private int position=0;

    public FormMoreSelect(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FormMoreSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FormMoreSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext())
                .inflate(R.layout.form_more_select, this);
        iv_forms_require = (ImageView) layout.findViewById(R.id.iv_forms_require);
        tv_form_name = (TextView) layout.findViewById(R.id.tv_form_name);
        iv_add_more = (ImageView) layout.findViewById(R.id.iv_add_more);
        layout_selects = (FlowLayout) layout.findViewById(R.id.layout_selects);
        selects= new ArrayList<>();

        // Set once in init, so it reads position and selects at click time rather than capturing
        // values.
        iv_add_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntentFlag.FORMS_MORE_CLICK);
                intent.putExtra("clickposition",position);
                intent.putStringArrayListExtra("selects",selects);
                mContext.sendBroadcast(intent);
            }
        });
    }

    public void setFormText(FormsContent content, int position, ArrayList<String> values) {
        // Copying into selects means later changes to the caller's values list do not alter what
        // is shown or sent. A null values throws from addAll.
        selects.clear();
        selects.addAll(values);
        this.position = position;
        // Clearing at once removes the old chips before the posted rebuild runs.
        layout_selects.removeAllViews();
        tv_form_name.setText(content.getLabel());
        if ("true".equals(content.getRequired())) {
            iv_forms_require.setVisibility(View.VISIBLE);
        } else {
            iv_forms_require.setVisibility(View.INVISIBLE);
        }

        // The runnable reads selects when it runs, not when posted. For example, two quick calls
        // with [a, b] then [c] post two runnables that both see [c], and since each clears first,
        // the row ends with a single c chip.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                layout_selects.removeAllViews();
                for (int i = 0; i <selects.size(); i++) {
                    TextView t= new TextView(mContext);
                    TextView t_lable = (TextView) LayoutInflater.from(mContext)
                            .inflate(R.layout.item_flow, layout_selects, false);
                    t_lable.setText(selects.get(i));
                    t_lable.setTextColor(Color.parseColor("#0087FF"));
                    t_lable.setBackgroundResource(R.drawable.forms_grid_blue);
                    // 10dp horizontal and 3dp vertical padding, converted to pixels for this
                    // screen.
                    t_lable.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 3));
                    layout_selects.addView(t_lable);
                }
            }
        };
        // Posting defers the rebuild to the layout's message queue, after the current call
        // returns.
        layout_selects.post(runnable);

    }
}
