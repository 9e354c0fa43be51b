/*
 * Collects a phone number and requires a slider check before opening SignInResultActivity with the
 * meeting id and that number. The slider's release handler is the only place that sets pass_check
 * to true, and it does so only when the thumb ends at its maximum while the phone field is
 * non-empty; otherwise it snaps the thumb back to zero. The sign-in button reads that flag, so the
 * slide has to be completed before the tap succeeds. A receiver for the "login" action closes the
 * screen once registerBoradcastReceiver has registered it.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.VerificationSeekBar;

public class DirectSignInActivity extends BaseActivity {
    private EditText ed_phone;
    /**
     * Written only by the slider's stop-tracking handler and read by the sign-in click.
     */
    private boolean pass_check = false;
    //滑动条
    private VerificationSeekBar sbProgress;
    //提示
    private ToastOnly toastOnly;
    //标题栏
    private TextView tv_title;
    private ImageView ivback;
    private TextView tv_signin;
    private String meeting_id = "";
    private TextView tv_err_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_sign_in);
        toastOnly = new ToastOnly(DirectSignInActivity.this);
        // getStringExtra yields null when the caller sent no "meeting_id" extra, and whatever it
        // returns is forwarded unchanged to the result screen.
        meeting_id = getIntent().getStringExtra("meeting_id");
        init();
    }

    private void init() {
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_err_tips = (TextView) findViewById(R.id.tv_err_tips);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("签到");
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_signin = (TextView) findViewById(R.id.tv_signin);
        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: an empty number is reported first, then the slider
                // flag; only when both pass is the result screen started.
                if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    toastOnly.toastShowShort("请输入手机号码");
                } else {
                    if (pass_check) {
                        Intent intent = new Intent(DirectSignInActivity.this, SignInResultActivity.class);
                        intent.putExtra("meeting_id", meeting_id);
                        intent.putExtra("mobile", ed_phone.getText().toString());
                        startActivity(intent);
                        // Finishing here means going back from the result screen skips this form.
                        finish();
                    } else {
                        toastOnly.toastShowShort("请进行滑动验证");
                    }
                }
            }
        });
        sbProgress = (VerificationSeekBar) findViewById(R.id.sb_progress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release short of the end, for example progress 80 with a max of 100, counts as
                // a failure and resets the thumb to 0, so the user must slide the whole way in one
                // drag.
                if (seekBar.getProgress() != seekBar.getMax()) {
                    pass_check = false;
                    seekBar.setProgress(0);
                } else if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    pass_check = false;
                    seekBar.setProgress(0);
                    toastOnly.toastShowShort("请输入手机号");
                } else {
                    pass_check = true;
                    toastOnly.toastShowShort(getResources().getString(R.string.check_success));
                }
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "login" action is acted on; any other action falls through without effect.
            switch (action) {
                case "login":
                    //登录
                    finish();
                    break;
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        // From API 33 the non-exported flag is passed directly. Older versions use the overload
        // that only delivers broadcasts from senders holding the given permission, with a null
        // scheduler so onReceive runs on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
}
