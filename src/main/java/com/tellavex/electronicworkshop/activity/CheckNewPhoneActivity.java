/*
 * Binds a new phone number to the logged-in account in two server steps. A tap on the resend label
 * requests an SMS code for the entered number and starts a 60-second countdown. The bind button
 * then posts the typed code with the selected country for verification. A background thread counts
 * down and posts each remaining second to the main-thread handler, which owns the label text and
 * whether it can be tapped; the two share the volatile countdown value and the countdownThread
 * reference. A receiver registered in onCreate takes in token refreshes, the country picked in
 * ChooseCountryActivity and the result of the ScrollCheckActivity check, and onDestroy removes the
 * receiver, the thread and any queued messages.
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
 * 新手机验证
 */
public class CheckNewPhoneActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_forgetphone_msg;
    private ToastOnly toastOnly;
    private EditText ed_phone, ed_checkcode;
    private TextView tv_submit;
    /**
     * Country code sent with both requests; it stays "86" until a "country" broadcast replaces it.
     */
    private String country = "86";
    private TextView tv_country_num;
    private RelativeLayout layout_country;
    private int second = 0;
    /**
     * Seconds left. The countdown thread writes it and the main-thread handler resets it, hence
     * volatile. Decrements happen under the activity's monitor, so an old thread cannot undo a
     * restart made in TimeDesc.
     */
    private volatile int countdown;
    /**
     * The thread whose messages the handler currently accepts; null when no countdown is running.
     */
    private Thread countdownThread;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages carry their sending thread in obj, and those from a thread that TimeDesc
            // has already replaced are dropped. sendEmptyMessage(0) has a null obj, so it always
            // gets through as a stop signal.
            if (msg.obj != null && msg.obj != countdownThread) {
                return;
            }
            // what holds the seconds left, so any value but 0 shows e.g. "59" plus the resend
            // suffix and blocks taps until the count ends.
            if (msg.what != 0) {
                tv_forgetphone_msg.setClickable(false);
                tv_forgetphone_msg.setText(msg.what + getResources().getString(R.string.second_for_reget));
            } else {
                // Zero ends the countdown, whether it came from the thread or from a failed
                // request. The worker is interrupted and forgotten, so later stray messages fail
                // the obj check, and the label becomes a tappable resend button again.
                countdown = 0;
                if (countdownThread != null) {
                    countdownThread.interrupt();
                    countdownThread = null;
                }
                tv_forgetphone_msg.setClickable(true);
                tv_forgetphone_msg.setText(getResources().getString(R.string.resend));
            }
        }
    };
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone);
        changeTitleBar();
        init();
        registerBoradcastReceiver();
    }



    /**
     * Wires the views once from onCreate; the progress dialog built here is reused by each
     * toCheckNewPhone call.
     */
    private void init() {
        toastOnly = new ToastOnly(CheckNewPhoneActivity.this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.now_checking));

        tv_country_num = (TextView) findViewById(R.id.tv_country_num);
        layout_country = (RelativeLayout) findViewById(R.id.layout_country);
        layout_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked country comes back through the "country" broadcast handled below, not
                // through an activity result.
                Intent intent = new Intent(CheckNewPhoneActivity.this, ChooseCountryActivity.class);
                startActivity(intent);
            }
        });
        tv_forgetphone_msg = (TextView) findViewById(R.id.tv_forgetphone_msg);
        tv_forgetphone_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 means no network, so neither the countdown nor the request starts. Both
                // other branches do the same thing: they start the countdown before the request,
                // so toGetCode can stop it again on failure.
                if (OkHttpManager.getNetworkType(CheckNewPhoneActivity.this) == 0) {
                    toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
                } else if (OkHttpManager.getNetworkType(CheckNewPhoneActivity.this) == 1) {
                    TimeDesc();
                    // "2" is the app_control value for a plain tap; the retry after a passed
                    // ScrollCheckActivity check sends "1" instead.
                    toGetCode("2");
                } else {
                    TimeDesc();
                    toGetCode("2");
                }
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.bind_phone));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_checkcode = (EditText) findViewById(R.id.ed_checkcode);
        tv_submit = (TextView) findViewById(R.id.tv_bind);
        tv_submit.setText(getResources().getString(R.string.binding));
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCheckNewPhone();
            }
        });
    }

    /**
     * 验证新手机号码
     */
    private void toCheckNewPhone() {
        // Shown until the response or error arrives; every path of the callback below dismisses
        // it, a malformed response included.
        mDialog.show();
        OkHttpClientManager.Param cac_uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        OkHttpClientManager.Param cac_user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        OkHttpClientManager.Param code = new OkHttpClientManager.Param("code", ed_checkcode.getText().toString());
        OkHttpClientManager.Param con = new OkHttpClientManager.Param("country", country);
        // The query string is appended directly after the endpoint constant. The access token is
        // read from the cache at call time, so a token refreshed by getNewToken is used on the
        // next request.
        String end_url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        // When the cached switch is set, the cached base URL replaces Constants.BASE_URL for this
        // request.
        if (CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
            url=CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"")+Constants.URL22_NEW_MOBILE_NEXT+end_url;
        }else{
            url=Constants.BASE_URL + Constants.URL22_NEW_MOBILE_NEXT + end_url;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                        Log.e("新手机验证失败", "" + e.toString());
                        mDialog.dismiss();
                        toastOnly.toastShowShort(getResources().getString(R.string.bind_phone_check_err));
                    }

                    @Override
                    public void onResponse(String jsonObject) {
                        Log.e("新手机验证成功", "" + jsonObject);
                        try {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                            int status = jsonObject1.getInt("status");
                            mDialog.dismiss();
                            if (status == 1) {
                                // If a NumberAndSaveActivity is already in the task, CLEAR_TOP
                                // finishes the screens above it, this one included, instead of
                                // stacking a second copy.
                                Intent intent = new Intent(CheckNewPhoneActivity.this, NumberAndSaveActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (status == -100) {//token过期
                                // -100 marks an expired token: a new one is requested and the user
                                // is asked to try again; the request is not repeated here.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {//账号失效
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // The server's message is shown as-is for language type 1 and
                                // converted to traditional characters with s2t for type 2. Any
                                // other language setting shows no toast.
                                if (CacheUtil.getInt(CheckNewPhoneActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject1.getString("info"));
                                } else if (CacheUtil.getInt(CheckNewPhoneActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject1.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            toastOnly.toastShowShort(getResources().getString(R.string.bind_phone_check_err));
                        }

                    }
                }, cac_uid, cac_user_token, code, con);
    }

    /**
     * 获取新手机验证码
     */
    private void toGetCode(String appcontrol) {
        // TimeDesc has already started the countdown, so an empty number sends 0 to stop it and
        // restore the resend label.
        if (ed_phone.getText().toString().equals("")) {
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
            handler.sendEmptyMessage(0);
        } else {
            OkHttpClientManager.Param cac_uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
            OkHttpClientManager.Param cac_user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
            OkHttpClientManager.Param phone = new OkHttpClientManager.Param("mobile", ed_phone.getText().toString());
            OkHttpClientManager.Param con = new OkHttpClientManager.Param("country", country);
            OkHttpClientManager.Param ce = new OkHttpClientManager.Param("app_control", appcontrol);
            String end_url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
            String url;
            if (CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
                url=CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"")+Constants.URL21_NEW_MOBILE_MESSAGE + end_url;
            }else{
                url=Constants.BASE_URL + Constants.URL21_NEW_MOBILE_MESSAGE + end_url;
            }
            OkHttpClientManager.postAsyn(url,
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {

                            Log.e("旧手机验证码获取失败", "" + e.toString());
                            // A failed request stops the countdown so the user can retry at once.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(String jsonObject) {
                            Log.e("旧手机验证码获取成功", "" + jsonObject);
                            try {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                                int status = jsonObject1.getInt("status");
                                if (status == 1) {
                                    // The running countdown is left going; this only shows the
                                    // full 60 seconds until the next tick overwrites it.
                                    tv_forgetphone_msg.setText("60" + getResources().getString(R.string.second_for_reget));
                                } else if (status == 2) {
                                    // Status 2 asks for an extra check first, and the countdown
                                    // keeps running meanwhile. The receiver below reacts to a
                                    // "checksuccess" broadcast whose name extra matches the one
                                    // set here by restarting the countdown and calling
                                    // toGetCode("1").
                                    Intent intent = new Intent(CheckNewPhoneActivity.this, ScrollCheckActivity.class);
                                    intent.putExtra("name", "CheckNewPhoneActivity");
                                    startActivity(intent);
                                } else if (status == -100) {//token过期
                                    getNewToken();
                                    handler.sendEmptyMessage(0);
                                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                                } else if (status == -200) {//账号失效
                                    goToLogin();
                                    handler.sendEmptyMessage(0);
                                    toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                                } else {
                                    // Any other status stops the countdown before showing the
                                    // server's message.
                                    handler.sendEmptyMessage(0);
                                    if (CacheUtil.getInt(CheckNewPhoneActivity.this, "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObject1.getString("info"));
                                    } else if (CacheUtil.getInt(CheckNewPhoneActivity.this, "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject1.getString("info")));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or has no status, is only logged
                                // and leaves the countdown running.
                                e.printStackTrace();
                            }

                        }
                    }, cac_uid, cac_user_token, phone, con, ce);
        }
    }


    /**
     * 验证码倒计时
     */
    private void TimeDesc() {
        // The old thread is interrupted and the count reset under the same lock the worker uses
        // for its check-and-decrement. So an old thread either sees its interrupt and quits, or
        // finishes its decrement before the reset, and the new count always begins at 60.
        synchronized (this) {
            if (countdownThread != null) {
                countdownThread.interrupt();
            }
            countdown = 60;
        }
        final Thread thread = new Thread(new Runnable() {//倒计时的线程
            public void run() {
                // Trace: messages go out with 60, 59, …, 1, 0, one second apart; after the 0
                // message the count drops to -1 and the loop ends. The handler's reset on 0 also
                // interrupts the thread, which then usually ends during that last sleep.
                while (countdown >= 0) {
                    try {
                        second = countdown;
                        // The thread reference travels in obj so the handler can ignore ticks from
                        // a replaced thread.
                        handler.obtainMessage(countdown, Thread.currentThread()).sendToTarget();
                        Thread.sleep(1000);
                        synchronized (CheckNewPhoneActivity.this) {
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            countdown--;
                        }
                    } catch (InterruptedException e) {
                        // Throwing InterruptedException clears the thread's interrupt flag, so the
                        // loop must break here or it would carry on counting.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        // Set on the calling thread after the reset; the handler compares message senders against
        // it.
        countdownThread = thread;
        thread.start();
    }

    //-----------------------注册广播---------start--------------------------作用：获取新的acctoken，选择国家和区号--------------------
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "actoken" asks this screen to refresh the access token through getNewToken.
            if (action.equals("actoken")) {
                getNewToken();
            }
            if (action.equals("country")) {
                String cc = intent.getStringExtra("country_num");
                String name = intent.getStringExtra("country_name");
                // The "country" extra is the code sent to the server, while "country_num" and
                // "country_name" only form the label as name, a space, then number.
                country = intent.getStringExtra("country");
                tv_country_num.setText(name + " " + cc);
            }
            if (action.equals("checksuccess")) {
                // Only a check started from this screen counts, matched by the name extra set when
                // status 2 opened ScrollCheckActivity.
                if (intent.getStringExtra("name").equals("CheckNewPhoneActivity")) {
                    TimeDesc();
                    toGetCode("1");
                }
            }

        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("country");
        myIntentFilter.addAction("checksuccess");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag keeps broadcasts from other apps out. Earlier versions get a
            // similar limit by requiring senders to hold the permission named in IntentFlag.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mBroadcastReceiver);//销毁广播接收器
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Dropping pending ticks keeps the handler from touching this activity's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
    //-----------------------注册广播------end----------------------------作用：获取新的acctoken，选择国家和区号--------------------

}
