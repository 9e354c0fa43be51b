package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

/** The rows of the sign-up forms (MeetingSignUp236Activity, LiveSignUp236Activity): typed in, or picked on another screen. */
final class SignUpRows {
    private SignUpRows() {
    }

    /** The shown row with the label. */
    static View row(Activity form, String label) {
        RecyclerView rows = form.findViewById(R.id.recy_sign_up);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            if (label.equals(((TextView) r.findViewById(R.id.tv_type_name)).getText().toString())) return r;
        }
        throw new AssertionError("no row " + label + " in " + texts(rows));
    }

    /** Types into the row's text box; the form keeps it when the box loses focus. */
    static void type(Activity form, String label, String text) {
        TextView ed = row(form, label).findViewById(R.id.ed_info_name);
        ed.requestFocus();
        ed.setText(text);
        ed.clearFocus();
    }

    /** Taps the row and answers the screen it opens with the result. */
    static void pick(Activity form, String label, Intent result) {
        row(form, label).findViewById(R.id.layout_item).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }
}
