/*
 * Runs password recovery by phone: the user enters a number, requests an SMS code, then submits
 * the code, and a status of 1 opens ResetPasswordActivity. Tapping the message label starts a
 * 60-second countdown thread and posts the code request at the same time; the thread sends one
 * message per second to the handler, which relabels and locks the button. countdownId tags each
 * countdown run so that finished, reset or superseded runs stop and their queued messages are
 * ignored. A broadcast receiver registered in onCreate and removed in onDestroy updates the
 * country code, refreshes the token, and re-sends the code request after ScrollCheckActivity
 * reports success.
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
 * 找回密码-手机验证
 *
 */
public class ForgetPhoneActivity extends BaseActivity {

    private TextView                    tv_title;
    private ImageView                   iv_back;
    private TextView                    tv_forgetphone_msg;
    private TextView                    tv_submit;
    private EditText                    ed_phone;
    private EditText                    ed_checkcode;
    private TextView                    tv_country_num;
    private RelativeLayout              layout_country;
    /**
     * Sent as the "country" parameter of the code request; replaced by the "country" extra when a
     * "country" broadcast arrives.
     */
    private String                      country="86";
    private ProgressDialog              mDialog;
    private ToastOnly                   toastOnly;
    private int second=0;
    private BroadcastReceiver           mBroadcastReceiver;
    private int i;
    /**
     * Generation number of the current countdown: TimeDesc claims a new value, its thread loops
     * only while that value is current, and the handler drops tick messages from older values. It
     * is volatile because the main thread writes it and the countdown thread reads it.
     */
    private volatile int countdownId;
    /**
     * Tick messages carry the seconds left in what and the run id in arg1; reset requests are
     * sendEmptyMessage(0), so what and arg1 are both 0.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An arg1 of 0 marks a reset and always passes. Otherwise stale ticks are dropped: if
            // run 3 posts what=42 after countdownId became 4, the message is ignored.
            if (msg.arg1 != 0 && msg.arg1 != countdownId) {
                return;
            }
            // A nonzero value shows the remaining seconds and blocks taps so no second request
            // starts mid-countdown.
            if (msg.what != 0) {
                tv_forgetphone_msg.setClickable(false);
                tv_forgetphone_msg.setText(msg.what + getResources().getString(R.string.second_for_reget));

            } else {
                // Zero comes from the final tick or a reset; bumping countdownId makes the running
                // thread leave its loop at the next check and makes its queued ticks stale.
                countdownId++;
                tv_forgetphone_msg.setClickable(true);
                tv_forgetphone_msg.setText(getResources().getString(R.string.reget));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone);
        changeTitleBar();
        init();
        // The receiver must exist before ChooseCountryActivity or ScrollCheckActivity can
        // broadcast back; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    private void init() {
        toastOnly=new ToastOnly(this);
        mDialog=new ProgressDialog(this);
        tv_country_num= (TextView) findViewById(R.id.tv_country_num);
        layout_country= (RelativeLayout) findViewById(R.id.layout_country);
        layout_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result request; the chosen country comes back through the
                // "country" broadcast.
                Intent intent=new Intent(ForgetPhoneActivity.this,ChooseCountryActivity.class);
                startActivity(intent);
            }
        });
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        tv_forgetphone_msg= (TextView) findViewById(R.id.tv_forgetphone_msg);
        tv_forgetphone_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of 0 only shows a toast. Both other branches start the countdown
                // first and then send the request, so a failed request has to reset the label
                // through message 0.
                if(OkHttpManager.getNetworkType(ForgetPhoneActivity.this)==0){
                    toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
                }else{
                    if(OkHttpManager.getNetworkType(ForgetPhoneActivity.this)==1){
                        TimeDesc();
                        // The checksuccess broadcast path sends "1" as app_control instead.
                        toGetCode("2");
                    }else{
                        TimeDesc();
                        toGetCode("2");
                    }
                }

            }
        });
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.phone_find));
        iv_back= (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_phone= (EditText) findViewById(R.id.ed_phone);
        ed_checkcode= (EditText) findViewById(R.id.ed_checkcode);
        tv_submit= (TextView) findViewById(R.id.tv_bind);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toSetPass();
            }
        });
    }
    /**
     * 验证手机验证码是否正确
     */
    private void toSetPass() {
        // Every path of the callback below dismisses this dialog, including the JSON parse
        // failure.
        mDialog.show();
        OkHttpClientManager.Param[] param={
                new OkHttpClientManager.Param("code",ed_checkcode.getText().toString())
        };
        // The token comes from the cache and is empty if none is stored.
        String urlSuffix="client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(this,"access_token","");
        // When the CHANGE_BASE_URL flag is set, the stored alternate base URL is used; otherwise
        // Constants.BASE_URL. The endpoint path and the query suffix are appended to either one.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(ForgetPhoneActivity.this, IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(this, IntentFlag.NEW_BASE_URL,"")+Constants.URL13_MOBILE_PASSWORD+urlSuffix:Constants.BASE_URL+Constants.URL13_MOBILE_PASSWORD+urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("手机找回密码验证码验证失败", "" + e.toString());
                mDialog.dismiss();
                toastOnly.toastShowShort("邮箱找回密码验证码获取失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("手机找回密码验证码验证成功", "" + response);
                try {
                    JSONObject json=new JSONObject(response.toString());
                    int status=json.getInt("status");
                    mDialog.dismiss();
                    // Status 1 opens the reset screen, -100 refreshes the token and asks for a
                    // retry, and -200 sends the user to login. Any other status shows the server's
                    // info text only for languageType 1, or converted to traditional characters
                    // with s2t for languageType 2; other language values show nothing.
                    if(status==1){
                        Intent intent=new Intent(ForgetPhoneActivity.this,ResetPasswordActivity.class);
                        startActivity(intent);
                    }else if(status==-100){
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        if(CacheUtil.getInt(ForgetPhoneActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(json.getString("info"));
                        }else if(CacheUtil.getInt(ForgetPhoneActivity.this,"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }
            }
        },param);
    }

    /**
     * 获取手机验证码
     */
    private void toGetCode(String str) {
        // Callers have already started the countdown, so an empty number must both warn and send
        // message 0 to unlock the label. A tick from the new run that is handled after the reset
        // no longer matches countdownId and is dropped.
        if(ed_phone.getText().toString().equals("")) {
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
            handler.sendEmptyMessage(0);
            return;
        }
        OkHttpClientManager.Param[] param={
                new OkHttpClientManager.Param("country",country),
                new OkHttpClientManager.Param("mobile",ed_phone.getText().toString()),
                new OkHttpClientManager.Param("app_control",str)
        };
        String url="client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(ForgetPhoneActivity.this, IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(this, IntentFlag.NEW_BASE_URL,"")+Constants.URL12_MOBILE_MESSAGE+url:Constants.BASE_URL+Constants.URL12_MOBILE_MESSAGE+url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("手机找回密码验证码获取失败", "" + e.toString());
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response) {
                Log.e("手机找回密码验证码获取成功", "" + response);
                try {
                    JSONObject json=new JSONObject(response.toString());
                    int status=json.getInt("status");
                    // The countdown is already running; this only sets the label back to the full
                    // 60 seconds.
                    if(status==1){
                        tv_forgetphone_msg.setText(60 + getResources().getString(R.string.second_for_reget));
                    }else if(status==2){
                        Intent intent=new Intent(ForgetPhoneActivity.this,ScrollCheckActivity.class);
                        intent.putExtra("name","ForgetPhoneActivity");
                        startActivity(intent);
                    }else if(status==-100){
                        getNewToken();
                        handler.sendEmptyMessage(0);
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(0);
                        if(CacheUtil.getInt(ForgetPhoneActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(json.getString("info"));
                        }else if(CacheUtil.getInt(ForgetPhoneActivity.this,"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param);
    }
    /**
     * 验证码倒计时
     */
    private void TimeDesc() {
        // The pre-increment gives this run a fresh id and at once invalidates any earlier run,
        // whose loop condition and ticks no longer match.
        final int id = ++countdownId;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Counts n from 60 down to 0, so 61 messages are sent over about 60 seconds; the
                // final what=0 re-enables the label. Because n is decremented only after the sleep
                // completes, an interrupted sleep repeats the same second.
                for (int n = 60; n >= 0 && id == countdownId; ) {
                    try {
                        second = n;
                        // obtainMessage(what, arg1, arg2) puts the seconds left in what and the
                        // run id in arg1, which the handler checks.
                        handler.sendMessage(handler.obtainMessage(n, id, 0));
                        Thread.sleep(1000);
                        --n;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    public void registerBoradcastReceiver(){
        mBroadcastReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                // Only the three actions added to the filter below arrive here.
                if(action.equals("actoken")){
                    getNewToken();
                }
                if(action.equals("country")) {
                    String country_num=intent.getStringExtra("country_num");
                    String country_name=intent.getStringExtra("country_name");
                    country=intent.getStringExtra("country");
                    // The label shows the country name and number; the request uses the separate
                    // "country" extra.
                    tv_country_num.setText(country_name+" "+country_num);
                }
                if(action.equals("checksuccess")){
                    // ScrollCheckActivity may be used by other screens, so the name extra limits
                    // the restart to checks this screen started.
                    if(intent.getStringExtra("name").equals("ForgetPhoneActivity")){
                        TimeDesc();
                        toGetCode("1");
                    }
                }
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("actoken");
        intentFilter.addAction("country");
        intentFilter.addAction("checksuccess");
        // From API 33 a dynamic receiver must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED stops other apps from reaching it. Older versions instead require
        // senders to hold the permission named in IntentFlag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Ends any running countdown thread at its next loop check, and the next line removes
        // queued ticks so none reaches the destroyed views.
        countdownId++;
        handler.removeCallbacksAndMessages(null);
    }
}
