/*
 * Confirms the user's current phone number with an SMS code before the change-phone step. The
 * number comes from the "phone" extra and is shown read-only. The code link starts a 60-second
 * countdown in TimeDesc and calls toGetCode with app_control "2". A status 2 reply opens
 * ScrollCheckActivity, and a "checksuccess" broadcast naming this activity restarts both with "1".
 * The countdown thread and the request callbacks both update the link through handler, and
 * countdownRun lets a newer countdown or onDestroy stop an older thread. The next-step button
 * posts the typed code via toCheckNewPhone and opens CheckNewPhoneActivity on status 1.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 验证旧手机号码
 */
public class CheckOldPhoneActivity extends BaseActivity {

    private EditText ed_phone;
    private EditText ed_checkcode;
    private TextView tv_forgetphone_msg;

    private TextView tv_submit;
    private ToastOnly toastOnly;
    private TextView tv_title;

    private ProgressDialog mDialog;

    private ImageView iv_back;
    private RelativeLayout layout_country;
    /**
     * Seconds left in the current countdown. The thread writes it, handler message 0 sets it to 0,
     * and the loop ends once it goes below 0.
     */
    private int countdown;
    private int second = 0;
    /**
     * Generation number: each TimeDesc call and onDestroy increment it, and a thread keeps running
     * only while it still equals the value captured when the thread started. volatile makes an
     * increment on the main thread visible to the countdown thread.
     */
    private volatile int countdownRun = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone);
        changeTitleBar();

        init();
        registerBoradcastReceiver();
    }
    /** 初始化 */
    private void init() {
        toastOnly = new ToastOnly(CheckOldPhoneActivity.this);
        mDialog = new ProgressDialog(CheckOldPhoneActivity.this);
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        layout_country =(RelativeLayout) findViewById(R.id.layout_country);
        // The country selector is hidden; the number shown comes from the "phone" extra and is
        // made uneditable below.
        layout_country.setVisibility(View.GONE);

        tv_forgetphone_msg = (TextView) findViewById(R.id.tv_forgetphone_msg);
        tv_forgetphone_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a network type of 0 stops here with the check-network toast,
                        // leaving the link clickable and sending nothing; both other branches
                        // start the countdown and request a code with app_control "2".
                        if (OkHttpManager.getNetworkType(CheckOldPhoneActivity.this) == 0) {
                            toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
                        } else if(OkHttpManager.getNetworkType(CheckOldPhoneActivity.this) == 1) {
                            // The countdown starts before the request, so the link locks as soon
                            // as the thread posts its first message; a failed request later
                            // unlocks it through handler message 0.
                            TimeDesc();
                            toGetCode("2");
                        }else{
                            TimeDesc();
                            toGetCode("2");
                        }
                    }
                }

        );

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.change_phone));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_phone.setText(getIntent().getStringExtra("phone"));
        // Focus and editing are both turned off, so the prefilled number cannot be changed and is
        // not itself sent by this screen.
        ed_phone.setFocusable(false);
        ed_phone.setEnabled(false);
        ed_checkcode = (EditText) findViewById(R.id.ed_checkcode);

        tv_submit = (TextView) findViewById(R.id.tv_bind);
        tv_submit.setText(getResources().getString(R.string.next_step));


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is sent as is, with no check for an empty field.
                toCheckNewPhone();
            }
        });

    }

    /** 检查旧手机号是否验证成功 */
    private void toCheckNewPhone() {
        mDialog.show();
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckOldPhoneActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckOldPhoneActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("code", ed_checkcode.getText().toString()),

        };
        String client_access = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CheckOldPhoneActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(CheckOldPhoneActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url= CacheUtil.getString(CheckOldPhoneActivity.this,IntentFlag.NEW_BASE_URL,"")
                    + Constants.URL20_OLD_MOBILE_NEXT
                    + client_access;
        } else {
            url= Constants.BASE_URL
                    + Constants.URL20_OLD_MOBILE_NEXT
                    + client_access;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("旧手机验证失败", e.toString() + "");
                        mDialog.dismiss();
                        toastOnly.toastShowShort(getResources().getString(R.string.old_phone_check_err));

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("旧手机验证成功", response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // A missing or non-int "status" throws before the dismiss below; the
                            // catch block dismisses the dialog in that case.
                            int status = jsonObject.getInt("status");

                            mDialog.dismiss();
                            if (status == 1) {
                                // 旧手机验证成功
                                Intent intent=new Intent(CheckOldPhoneActivity.this, CheckNewPhoneActivity.class);
                                startActivity(intent);
                            } else if (status == -100) {
                                // 重新获取token
                                getNewToken();

                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                //账号异常，请重新登录
                                goToLogin();

                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // Other statuses show "info" raw for languageType 1, converted
                                // through JChineseConvertor.s2t for 2, and nothing for any other
                                // value, including the default -1.
                                if (CacheUtil.getInt(CheckOldPhoneActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(CheckOldPhoneActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            mDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, params);

    }

    /** 获取验证码 */
    private void toGetCode(String app_control) {
        // app_control is "2" for a tap on the link and "1" after a matching checksuccess
        // broadcast. It travels with uid and user_token to the URL19_OLD_MOBILE_MESSAGE endpoint.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckOldPhoneActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckOldPhoneActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("app_control", app_control),
        };
        String client_access = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CheckOldPhoneActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(CheckOldPhoneActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url= CacheUtil.getString(CheckOldPhoneActivity.this,IntentFlag.NEW_BASE_URL,"")
                    + Constants.URL19_OLD_MOBILE_MESSAGE
                    + client_access;
        } else {
            url= Constants.BASE_URL
                    + Constants.URL19_OLD_MOBILE_MESSAGE
                    + client_access;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("旧手机验证码获取失败", e.toString() + "");
                        // Message 0 ends the lock and makes the link clickable again, so a failed
                        // request can be retried straight away.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("旧手机验证码获取成功", response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // Sets the label to 60 seconds at once; the running thread
                                // overwrites it with its own count each second.
                                tv_forgetphone_msg.setText("60"+getResources().getString(R.string.second_for_reget));
                            }else if (status==2){
                                // Status 2 opens ScrollCheckActivity tagged with the name
                                // "CheckOldPhoneActivity", which the receiver below matches on
                                // "checksuccess". The countdown started for this tap keeps running
                                // meanwhile.
                                Intent intent=new Intent(CheckOldPhoneActivity.this,ScrollCheckActivity.class);
                                intent.putExtra("name","CheckOldPhoneActivity");
                                startActivity(intent);
                            }

                            else if (status == -100) {
                                //重新获取token
                                getNewToken();
                                handler.sendEmptyMessage(0);
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                //账号异常，请重新登录
                                goToLogin();
                                handler.sendEmptyMessage(0);
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                handler.sendEmptyMessage(0);
                                if (CacheUtil.getInt(CheckOldPhoneActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(CheckOldPhoneActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply posts no message 0, so the link stays locked until
                            // the countdown itself reaches 0.
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /** 发送验证码时间，防止快速点击 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the seconds left. Values 60 down to 1 show the number plus the
            // suffix and keep the link locked; 0 unlocks it.
            if (msg.what != 0) {
                tv_forgetphone_msg.setClickable(false);
                tv_forgetphone_msg.setText(msg.what + getResources().getString(R.string.second_for_reget));
            } else {
                // This is the only place that makes the link clickable again, whether it is
                // reached by the thread's final 0 or by a request callback.
                countdown = 0;
                tv_forgetphone_msg.setClickable(true);
                tv_forgetphone_msg.setText(getResources().getString(R.string.reget));
            }
        }
    };

    private void TimeDesc() {
        // Example: a second tap while a countdown runs bumps countdownRun from 1 to 2. The old
        // thread sees 1 ≠ 2 after its sleep and breaks before decrementing, so the shared
        // countdown, reset to 60 by the new run, is not decremented twice.
        final int run = ++countdownRun;
        countdown = 60;
        new Thread(new Runnable() {
            public void run() {
                // The loop stops once countdown drops below 0 or a newer countdown has started. A
                // reset from the handler during the sleep makes the next decrement give -1, which
                // ends the thread within a second.
                while (countdown >= 0 && run == countdownRun) {
                    try {
                        second = countdown;
                        // Starting from 60, the thread posts 60, 59 … 0 about a second apart, then
                        // decrements to -1 and exits, so an uninterrupted run lasts about 61
                        // seconds.
                        handler.sendEmptyMessage(countdown);
                        Thread.sleep(1000);
                        if (run != countdownRun) {
                            break;
                        }
                        countdown--;
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the decrement is skipped and the
                        // same value is posted again on the next pass.
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("actoken")) {
                getNewToken();
            }
            if (action.equals("checksuccess")) {
                // The "name" extra must be non-null here. Only the value this activity put on the
                // ScrollCheckActivity intent restarts the countdown and requests the code with
                // app_control "1".
                if(intent.getStringExtra("name").equals("CheckOldPhoneActivity")){
                    TimeDesc();
                    toGetCode("1");
                }
            }
        }

    };
    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("actoken");
        filter.addAction("checksuccess");
        // On API 33 and above the receiver is registered as not exported. Below that, only senders
        // holding the IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION permission can deliver
        // to it, and the null scheduler runs onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate. Incrementing countdownRun makes a running
        // thread break after its current sleep, and clearing the handler drops messages already
        // queued for the views.
        unregisterReceiver(mBroadcastReceiver);
        countdownRun++;
        handler.removeCallbacksAndMessages(null);
    }
}
