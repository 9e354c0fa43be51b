/*
 * Lets a user who is not logged in sign in to a meeting, either by going to login first or by
 * signing in directly with the meeting id from the launching intent. The login and register
 * buttons both open the same login screen. A receiver registered in onCreate and removed in
 * onDestroy waits for the "login" broadcast. It then forwards the same meeting id to the sign-in
 * result screen and closes this one.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;

public class SignInNoLoginActivity extends BaseActivity{
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_goLogin;
    private TextView tv_goreg;
    private TextView tv_goSignin;
    /**
     * Meeting id taken from the launching intent and passed on unchanged to the direct sign-in and
     * result screens.
     */
    private String meeting_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_no_login);
        meeting_id = getIntent().getStringExtra("meeting_id");
        init();
        registerBorad();
    }


    private void init() {
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText("签到");

        tv_goLogin = (TextView)findViewById(R.id.tv_goLogin);
        tv_goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(SignInNoLoginActivity.this, LoginNewActivity.class);
                startActivity(intent1);
            }
        });
        // Registration is reached through the same login screen as the login button.
        tv_goreg = (TextView) findViewById(R.id.tv_goreg);
        tv_goreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(SignInNoLoginActivity.this, LoginNewActivity.class);
                startActivity(intent1);
            }
        });

        tv_goSignin = (TextView) findViewById(R.id.tv_goSignin);
        tv_goSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(SignInNoLoginActivity.this, DirectSignInActivity.class);
                intent1.putExtra("meeting_id",""+meeting_id);
                startActivity(intent1);
            }
        });
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Once login succeeds the user goes straight to the sign-in result with an empty
            // mobile number, and finish removes this screen so Back does not return to it.
            if (action.equals("login")) {
                //登录成功后跳转签到页面
                Intent intent1 = new Intent(SignInNoLoginActivity.this, SignInResultActivity.class);
                intent1.putExtra("meeting_id",""+meeting_id);
                intent1.putExtra("mobile","");
                startActivity(intent1);
                finish();
            }
        }
    };

    public void registerBorad() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBorad in onCreate so no login broadcast reaches this activity after
        // it is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }
}
