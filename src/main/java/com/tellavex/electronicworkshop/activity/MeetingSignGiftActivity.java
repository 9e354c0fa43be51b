/*
 * Displays the meeting sign-up gift layout only; unlike the other meeting screens it extends
 * AppCompatActivity directly and sets up no views or requests.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tellavex.electronicworkshop.R;

public class MeetingSignGiftActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_sign_gift);

    }
}
