/*
 * Signs a user in by one of three routes: username and password, phone number plus an SMS code, or
 * a WeChat, Sina or QQ account obtained through the UMeng SDK. Each route posts to a backend path
 * built from the cached base URL choice and access token. A status of 1 stores uid, user token,
 * photo, username, user type and the isLogin flag in CacheUtil, then finishes and broadcasts
 * "login". A status of 2 opens a follow-up screen, and for the phone and password routes the
 * receiver's "checksuccess" branch then repeats the request. A status of -100 calls getNewToken.
 * The card flip (mIsShowBack), the resend countdown (i, countId, handler) and the receiver
 * registered in onCreate and removed in onDestroy tie the screen together.
 */
package com.tellavex.electronicworkshop.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.MyApplication;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Most clickable views route to the shared onClick switch below; only the back arrow and the
 * popup's three items use their own anonymous listeners.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_title;
    private EditText ed_user;
    private EditText ed_pass;
    private ImageView iv_showpassword;
    private TextView tv_forget;
    private TextView tv_login;
    private LinearLayout tv_resg;
    private ProgressDialog mDialog;
    private ToastOnly toastOnly;
    /**
     * Tapping any of these three layouts asks the UMeng SDK for that platform's account info, and
     * the result arrives in umAuthListener.
     */
    private LinearLayout layout_weixin,layout_sina,layout_qq;
    //微信, 新浪, qq 上次登录方式 图片角标
    private ImageView iv_vx_recent,iv_sina_recent,iv_qq_recent;
    private String userType;
    private RelativeLayout activity_login;
    private boolean isGetTInfo = false;
    private PopupWindow popupWindow;
    private TextView tv_phone,tv_email,tv_cancle;
    /**
     * True while the password is shown as plain text; iv_showpassword flips it and swaps the icon
     * to match.
     */
    private boolean isShowPassword = false;
    private RelativeLayout layout_card;
    //国家代码
    private String country = "86";
    //国家代码 显示textview
    private TextView tv_country_choose;
    //验证码
    private String checkCode = "";
    //手机号验证码 显示 输入框
    private EditText ed_check_code,ed_phone_num;
    //重新获取 textview
    private TextView tv_quick_get_check_code;
    //快速登录 / 账号登录 两个卡片布局
    private LinearLayout layout_quick_login ,layout_normal_login;
    /**
     * Its label alternates between the phone quick login and account login strings each time
     * flipCard runs, so it always names the card that is not showing.
     */
    private TextView tv_quick_login;
    //布尔值 判断是否显示验证码login界面
    private boolean mIsShowBack=false;

    //倒计时秒数
    private  int i ;
    //倒计时编号, 只有最新的倒计时线程继续运行
    private int countId;
    /**
     * Start of the current visit in epoch milliseconds, reset in onCreate and onRestart; the back
     * arrow and login button pass now minus this to setBurial, which reduces it to whole seconds.
     */
    private long begin_time;
    /**
     * Loaded once in setAnimators and retargeted on every flip, so the same two animator sets
     * drive both directions.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;

    /**
     * Receives each countdown value the timer thread sends, written under the same activity lock
     * that guards i.
     */
    private int second = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        // When the status bar cannot be given dark icons, it falls back to black at alpha 0x55 so
        // that light icons stay readable.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this,0x55000000);
        }
        // init must run first because setCameraDistance and the receiver use views it looks up;
        // setAnimators must also finish before flipCard can be triggered by a tap.
        init();
        setAnimators();
        setCameraDistance();
        registerBoradcastReceiver();
        begin_time = System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        begin_time = System.currentTimeMillis();
    }

    /**
     * Looks up every view, attaches click handlers and shows the recent-login badge. The progress
     * dialog is created here and shared by all login routes, so every path that shows it must
     * dismiss it.
     */
    private void init(){
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.now_login));

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.login));

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports how long the page was open, in milliseconds, before leaving; setBurial
                // converts it to seconds.
                long end_time = System.currentTimeMillis();
                long show_time = end_time - begin_time;
                setBurial("140", "21", "", "","" + show_time);
                onBackPressed();
            }
        });
        activity_login = (RelativeLayout) findViewById(R.id.activity_login);
        tv_country_choose = (TextView) findViewById(R.id.tv_country_choose);
        tv_country_choose.setOnClickListener(this);

        layout_card = (RelativeLayout) findViewById(R.id.layout_card);
        ed_check_code = (EditText) findViewById(R.id.ed_check_code);
        ed_phone_num = (EditText) findViewById(R.id.ed_phone_num);
        ed_phone_num.setHint(getResources().getString(R.string.please_entry)+getResources().getString(R.string.phone_num));
        tv_quick_get_check_code = (TextView) findViewById(R.id.tv_quick_get_check_code);
        tv_quick_get_check_code.setOnClickListener(this);

        tv_quick_login = (TextView) findViewById(R.id.tv_quick_login);
        tv_quick_login.setOnClickListener(this);

        layout_quick_login = (LinearLayout) findViewById(R.id.layout_quick_login);
        layout_normal_login = (LinearLayout) findViewById(R.id.layout_normal_login);

        ed_user = (EditText) findViewById(R.id.ed_user);
        ed_pass = (EditText) findViewById(R.id.ed_password);
        tv_forget = (TextView) findViewById(R.id.forget_password);
        tv_forget.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        iv_showpassword = (ImageView) findViewById(R.id.iv_showpassword);
        iv_showpassword.setOnClickListener(this);

        tv_resg = (LinearLayout) findViewById(R.id.tv_reg);
        tv_resg.setOnClickListener(this);

        layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
        layout_weixin.setOnClickListener(this);

        layout_sina = (LinearLayout) findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(this);

        layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(this);

        iv_vx_recent = (ImageView) findViewById(R.id.iv_vx_recent);
        iv_sina_recent = (ImageView) findViewById(R.id.iv_sina_recent);
        iv_qq_recent = (ImageView) findViewById(R.id.iv_qq_recent);
        // The cached NEAR_LOGIN value matches the type code ThreadLogin stores: "1" WeChat, "2"
        // Sina, "3" QQ. Password and phone logins store "0", which, like a missing value (default
        // "0") or anything else, hides all three badges.
        if(CacheUtil.getString(LoginActivity.this, IntentFlag.NEAR_LOGIN, "0").equals("1")){
            iv_vx_recent.setVisibility(View.VISIBLE);
            iv_sina_recent.setVisibility(View.INVISIBLE);
            iv_qq_recent.setVisibility(View.INVISIBLE);
        }else if(CacheUtil.getString(LoginActivity.this, IntentFlag.NEAR_LOGIN, "0").equals("2")){
            iv_vx_recent.setVisibility(View.INVISIBLE);
            iv_sina_recent.setVisibility(View.VISIBLE);
            iv_qq_recent.setVisibility(View.INVISIBLE);
        }else if(CacheUtil.getString(LoginActivity.this, IntentFlag.NEAR_LOGIN, "0").equals("3")){
            iv_vx_recent.setVisibility(View.INVISIBLE);
            iv_sina_recent.setVisibility(View.INVISIBLE);
            iv_qq_recent.setVisibility(View.VISIBLE);
        }else{
            iv_vx_recent.setVisibility(View.INVISIBLE);
            iv_sina_recent.setVisibility(View.INVISIBLE);
            iv_qq_recent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Opens the country picker; the chosen code comes back through the "country"
            // broadcast, not through an activity result.
            case R.id.tv_country_choose:{
                Intent intent = new Intent(LoginActivity.this, ChooseCountryActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_quick_login:{
                flipCard();
                break;
            }
            //重新获取验证码
            case R.id.tv_quick_get_check_code:{
                // The countdown starts only when a phone number was typed. getCheckCode runs
                // either way and shows the empty-number toast itself, so an empty field never
                // locks the button.
                if(!ed_phone_num.getText().toString().equals("")){
                    TimeDesc();
                }
                getCheckCode("2");
                break;
            }
            case R.id.tv_reg:{
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.forget_password:{
                HideInput();
                creatPopwindow(activity_login);
                break;
            }
            case R.id.tv_login:{
                // The dialog is shown before any checks, so each early exit below (no network, and
                // the password checks in toLogin) has to dismiss it itself.
                mDialog.show();
                long end_time = System.currentTimeMillis();
                long show_time = end_time - begin_time;
                setBurial("141","21","","",""+show_time);
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                // getNetworkType returns 0 for no network and 1 for WiFi; the WiFi and mobile
                // branches do the same thing, choosing by mIsShowBack alone.
                if (OkHttpManager.getNetworkType(this) == 0) {// 手机无可用 网络
                    toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
                    mDialog.dismiss();
                } else {  // 手机有可用 网络
                    if(OkHttpManager.getNetworkType(this) == 1) {// 手机使用 WiFi 上网
                        // mIsShowBack false means the password card faces the user, so that form
                        // is submitted with app_control "2"; true means the phone card is showing
                        // and quickLogin sends the SMS code.
                        if(!mIsShowBack){
                            toLogin("2");
                        }else{
                            quickLogin();
                        }
                    }  else {// 移动联通手机卡上网
                        if (!mIsShowBack) {
                            toLogin("2");
                        }else{
                            quickLogin();
                        }
                    }
                }
                break;
            }
            case R.id.iv_showpassword:{
                if(!isShowPassword){
                    isShowPassword = true;
                    // Changing the input type switches between masked and visible text; setting
                    // the selection afterwards puts the cursor back at the end of what was typed.
                    ed_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_showpassword.setImageResource(R.mipmap.register_visible);
                    ed_pass.setSelection(ed_pass.getText().length());
                }else{
                    isShowPassword = false;
                    ed_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpassword.setImageResource(R.mipmap.register_conceal);
                    ed_pass.setSelection(ed_pass.getText().length());
                }
                break;
            }
            case R.id.layout_weixin: {
                // Resets isGetTInfo before each platform request; the platform's data then arrives
                // in umAuthListener.onComplete.
                isGetTInfo = false;
                MyApplication.mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            }
            case R.id.layout_sina: {
                isGetTInfo = false;
                MyApplication.mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            }
            case R.id.layout_qq: {
                isGetTInfo = false;
                MyApplication.mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            }
        }
    }

    /**
     * Requests an SMS code for the typed number and country code, sending type as app_control: "2"
     * from the resend button, "1" when the receiver gets a slider check success. Status 2 opens
     * ScrollCheckActivity, and every failure status and network error sends handler message 0 to
     * stop the countdown and re-enable the resend button.
     */
    private void getCheckCode(String type){
        if(ed_phone_num.getText().toString().equals("")){
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
        }else{
            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("mobile",ed_phone_num.getText().toString()),new OkHttpClientManager.Param("country",country),new OkHttpClientManager.Param("app_control",type)};
            // Uses the cached NEW_BASE_URL when CHANGE_BASE_URL is true, otherwise
            // Constants.BASE_URL, then adds the endpoint and the client id and cached access_token
            // as query text; every request in this class builds its path this way.
            String path = CacheUtil.getBoolean(LoginActivity.this, IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(LoginActivity.this, IntentFlag.NEW_BASE_URL,"")+Constants.URL109_MOBILE_NUMBER_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","") : Constants.BASE_URL+Constants.URL109_MOBILE_NUMBER_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","");
            OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    mDialog.dismiss();
                    // Message 0 makes the handler set i to 0 and re-enable the button; the timer
                    // thread then decrements to -1 and exits without sending again.
                    handler.sendEmptyMessage(0);
                    Log.e("快速登录code失败",""+e.toString());
                }
                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    Log.e("快速登录code成功",""+response);
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        int status = object.getInt("status");
                        if(status == 1){
                            if(object.getString("data") !=null && !object.getString("data").equals("") && !object.getString("data").equals("[]")){

                            }
                        }else if(status == 2){
                            // Only the name extra is added here, while the password route also
                            // adds type "2"; the receiver branches on that type extra when the
                            // check succeeds.
                            Intent intent = new Intent(LoginActivity.this, ScrollCheckActivity.class);
                            intent.putExtra("name", "LoginActivity");
                            startActivity(intent);
                        } else if(status == -100){
                            handler.sendEmptyMessage(0);
                            // Fetches a fresh access token; the code request is not resent here.
                            getNewToken();
                        }else if(status == -200){
                            handler.sendEmptyMessage(0);
                        }else{
                            handler.sendEmptyMessage(0);
                            // The server's info text is shown unchanged for languageType 1 and
                            // passed through JChineseConvertor.s2t for languageType 2; any other
                            // value, including the default -1, shows no message.
                            if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==1){
                                toastOnly.toastShowShort(object.getString("info"));
                            }else if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==2){
                                try {
                                    JChineseConvertor instance = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(instance.s2t(object.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            },params);
        }
    }

    /**
     * Submits only the trimmed SMS code. On status 1 it stores the same session fields as the
     * password route and sets NEAR_LOGIN to "0", so no third-party badge shows next time.
     */
    private void quickLogin(){
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("code",ed_check_code.getText().toString().trim())};
        String path = CacheUtil.getBoolean(LoginActivity.this, IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(LoginActivity.this, IntentFlag.NEW_BASE_URL,"")+Constants.URL108_MOBILE_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","") : Constants.BASE_URL+Constants.URL108_MOBILE_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","");
        OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Log.e("快速登录失败",""+e.toString());
            }
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a JSON error still leaves the screen
                // usable.
                mDialog.dismiss();
                Log.e("快速登录成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if(status == 1){
                        // Session data is read only when "data" is a non-empty object; an empty
                        // string or "[]" leaves the user on this screen without a message.
                        if(object.getString("data") !=null && !object.getString("data").equals("") && !object.getString("data").equals("[]")){
                            JSONObject data = new JSONObject(object.getString("data"));
                            String uid = data.getString("uid");
                            String userToken = data.getString("user_token");
                            String photo = data.getString("photo");
                            String username=data.getString("username");
                            int user_type = data.getInt("user_type");
                            CacheUtil.putString(LoginActivity.this, "uid", uid);
                            CacheUtil.putInt(LoginActivity.this, "user_type", user_type);
                            CacheUtil.putString(LoginActivity.this, "user_token", userToken);
                            CacheUtil.putString(LoginActivity.this,"head_url",photo);
                            CacheUtil.putString(LoginActivity.this, "username", username);
                            CacheUtil.putBoolean(LoginActivity.this, "isLogin", true);
                            CacheUtil.putString(LoginActivity.this, IntentFlag.NEAR_LOGIN,"0");
                            // finish runs before the broadcast; the activity stays alive until
                            // this callback returns, so sendBroadcast still works.
                            finish();
                            Intent intent = new Intent("login");
                            sendBroadcast(intent);
                        }
                    }else if(status == -100){
                        getNewToken();
                    }else if(status == -200){
                    }else{
                        if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==2){
                            try {
                                JChineseConvertor instance = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(instance.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Posts one analytics record. windowResidenceTime must be empty or a decimal count of
     * milliseconds: "2500" becomes 2 seconds by integer division, and empty becomes 0. versionName
     * stays empty if the package lookup fails, appID stays empty when DbManager has no ShareInfo,
     * and add_time is the current epoch time in seconds.
     */
    public void setBurial(String windowType,String page,String childWindowType,String childWindow,String windowResidenceTime){
            String versionName = "";
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ShareInfo shareInfo = DbManager.getInstance(LoginActivity.this).selectShareInfo();
            String appID = "";
            if(shareInfo != null){
                appID = shareInfo.getAppID();
            }
            String netType = "1";
            // WiFi (type 1) reports net_type "2"; every other type, including 0 for no network,
            // reports "1".
            if(OkHttpManager.getNetworkType(this)==1){
                netType = "2";
            }
            long timeDesc = 0;
            if(!windowResidenceTime.equals("")){
                timeDesc = Long.parseLong(windowResidenceTime);
                timeDesc=timeDesc/1000;
            }

            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("click_type",""+windowType),new OkHttpClientManager.Param("page_type",""+page),new OkHttpClientManager.Param("partid_type",""+childWindowType),new OkHttpClientManager.Param("partid",""+childWindow),new OkHttpClientManager.Param("residence_time",""+timeDesc),new OkHttpClientManager.Param("add_time",""+System.currentTimeMillis()/1000),new OkHttpClientManager.Param("app_type","0"),new OkHttpClientManager.Param("app_version",""+versionName),new OkHttpClientManager.Param("uid",CacheUtil.getString(LoginActivity.this,"uid","")),new OkHttpClientManager.Param("user_token",CacheUtil.getString(LoginActivity.this,"user_token","")),new OkHttpClientManager.Param("net_type",netType),new OkHttpClientManager.Param("app_id",appID),new OkHttpClientManager.Param("channel_type","")};

            String path = CacheUtil.getBoolean(LoginActivity.this, IntentFlag.CHANGE_BASE_URL,false) ?
                    CacheUtil.getString(LoginActivity.this, IntentFlag.NEW_BASE_URL,"") +Constants.URL0_BURIAL_STATIS+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token",""):
                    Constants.BASE_URL +Constants.URL0_BURIAL_STATIS+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","");
            // Network errors are ignored and only status -100 is acted on, so analytics never
            // affects the login flow beyond a token refresh.
            OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("埋点",""+response);
                        JSONObject object = new JSONObject(response.toString());
                        int status = object.getInt("status");
                        if(status == 1){

                        }else if(status == -100){
                            getNewToken();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, params);
    }

    /**
     * Checks the password locally before posting: fewer than 6 characters (for example "abc12") or
     * any space rejects it with a toast, and the dialog onClick showed is dismissed. type is sent
     * as app_control: "2" from the login button, "1" when repeated after a slider check.
     */
    private void toLogin(String type){
        if(ed_pass.getText().toString().length()<6){
            toastOnly.toastShowShort(getResources().getString(R.string.password_length));
            mDialog.dismiss();
            return;
        }
        if(ed_pass.getText().toString().contains(" ")){
            toastOnly.toastShowShort(getResources().getString(R.string.password_cannot_space));
            mDialog.dismiss();
            return;
        }
        // The username is sent exactly as typed, with no trimming or empty check here.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("username",ed_user.getText().toString()),new OkHttpClientManager.Param("password",ed_pass.getText().toString()),new OkHttpClientManager.Param("app_control",type)};
        String path = CacheUtil.getBoolean(LoginActivity.this, IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(LoginActivity.this, IntentFlag.NEW_BASE_URL,"")+Constants.URL2_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token",""): Constants.BASE_URL+Constants.URL2_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","");
        OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Log.e("登录失败",""+e.toString());
            }
            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                Log.e("登录",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if(status == 1){
                        if(object.getString("data") !=null && !object.getString("data").equals("") && !object.getString("data").equals("[]")){
                            JSONObject data = new JSONObject(object.getString("data"));
                            String uid = data.getString("uid");
                            String userToken = data.getString("user_token");
                            String photo = data.getString("photo");
                            String username=data.getString("username");
                            int user_type = data.getInt("user_type");
                            CacheUtil.putString(LoginActivity.this, "uid", uid);
                            CacheUtil.putInt(LoginActivity.this, "user_type", user_type);
                            CacheUtil.putString(LoginActivity.this, "user_token", userToken);
                            CacheUtil.putString(LoginActivity.this,"head_url",photo);
                            CacheUtil.putString(LoginActivity.this, "username", username);
                            CacheUtil.putBoolean(LoginActivity.this, "isLogin", true);
                            CacheUtil.putString(LoginActivity.this, IntentFlag.NEAR_LOGIN,"0");
                            finish();
                            Intent intent = new Intent("login");
                            sendBroadcast(intent);
                        }
                    }else if(status == 2){
                        Intent intent = new Intent(LoginActivity.this, ScrollCheckActivity.class);
                        intent.putExtra("name", "LoginActivity");
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else if(status == -100){
                        getNewToken();
                    }else if(status == -200){
                    }else{
                        if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==2){
                            try {
                                JChineseConvertor instance = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(instance.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Requests a new access token with the client id and secret. Status 1 stores access_token in
     * CacheUtil and broadcasts "newactoken"; any other status, a network error or a JSON error
     * broadcasts "actoken" instead. Nothing here repeats the request that triggered the refresh.
     */
    public  void getNewToken(){
        OkHttpClientManager.getAsyn(CacheUtil.getBoolean(LoginActivity.this, IntentFlag.CHANGE_BASE_URL,false)
                ?
                CacheUtil.getString(LoginActivity.this, IntentFlag.NEW_BASE_URL,"")+Constants.URL1_API_TOKEN+"client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET"
                :
                Constants.BASE_URL+Constants.URL1_API_TOKEN+"client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("失败",""+e.getMessage());
                        Intent intent = new Intent("actoken");
                        sendBroadcast(intent);
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("成功",""+response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int status = object.getInt("status");
                            if(status == 1){
                                // Because the token is stored before the broadcast, listeners that
                                // react to "newactoken" read the new value from CacheUtil.
                                JSONObject data = new JSONObject(object.getString("data"));
                                String access_token = data.getString("access_token");
                                CacheUtil.putString(LoginActivity.this,"access_token",access_token);
                                Intent intent = new Intent("newactoken");
                                sendBroadcast(intent);
                            }else{
                                Intent intent = new Intent("actoken");
                                sendBroadcast(intent);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            sendBroadcast(new Intent("actoken"));
                        }
                    }
                }
        );
    }

    /**
     * peekDecorView returns null until the window's decor exists, and in that case there is no
     * keyboard to hide.
     */
    public void HideInput(){
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the forgot-password choices (phone, email, cancel) as a full-width popup 220 dp tall,
     * bottom-aligned over parent. The y position is parent top plus parent height minus popup
     * height: at density 3 the popup is 660 px, so a parent at y 0 and 1920 px tall places it at y
     * 1260. The window is dimmed to half alpha while the popup is open.
     */
    public void  creatPopwindow(View parent){
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);
        View popView = getLayoutInflater().inflate(R.layout.pop_forget_password, null, false);
        // The height passed here is what popupWindow.getHeight returns below, so the
        // bottom-alignment math uses pixels, not dp.
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,220), true);
        tv_phone = (TextView) popView.findViewById(R.id.pop_phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(LoginActivity.this,ForgetPhoneActivity.class);
                startActivity(intent);
            }
        });
        tv_email = (TextView) popView.findViewById(R.id.pop_email);
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(LoginActivity.this,ForgetEmailActivity.class);
                startActivity(intent);
            }
        });
        tv_cancle = (TextView) popView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The dismiss listener puts the window alpha back to 1, which covers every way the popup
        // closes, including outside touches.
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        // Showing a popup on an activity that is finishing is skipped.
        if(!this.isFinishing()) {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
        }
    }

    /**
     * Sets the alpha of this activity's whole window: 0.5 while the popup is up and 1 when it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    /**
     * Passes results to UMShareAPI so the SDK can finish a platform authorization that ran in
     * another screen and report it to umAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode,resultCode,data);
    }


    /**
     * Receives the UMeng platform lookup started by the three social layouts. Each outcome
     * dismisses the progress dialog only while its owning activity is neither finishing nor
     * destroyed; only onComplete goes on to the server login.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("listener", "onStart");
            mDialog.show(); //用于显示授权等待框
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String > date) {
            Log.e("listener", "onComplete"+date);
            Log.e("listener", "onplatform"+platform);
            String token = "";
            String type = "";
            String name = "";
            // WeChat and QQ identify the user by "openid", Sina by "uid"; the type codes "1", "2",
            // "3" are later stored in NEAR_LOGIN. Any other platform leaves token, name and type
            // empty and still reaches ThreadLogin.
            if(platform.toString().equals("WEIXIN")){
                token = date.get("openid");
                name = date.get("name");
                type = "1";
            }else if (platform.toString().equals("SINA")) {
                token = date.get("uid");
                name = date.get("name");
                type = "2";
            }else if(platform.toString().equals("QQ")){
                token = date.get("openid");
                name = date.get("name");
                type = "3";
            }
            Log.e("listener", "token----"+token);

            Activity activity = null;
            // 所属 Activity 已结束时不再关闭对话框
            Context context = mDialog.getContext();
            // The dialog's context is unwrapped one level to find the activity, so the lifecycle
            // check applies to the screen that owns the dialog.
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = ((Activity) baseContext);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // 隐藏
                    mDialog.dismiss();
                }
            }else{
                // 隐藏
                mDialog.dismiss();
            }
            // Called after the dialog is handled, so the server request runs with no progress
            // dialog showing.
            ThreadLogin(type,token,name);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Log.e("listener", "onError");
            Activity activity = null;
            // 所属 Activity 已结束时不再关闭对话框
            Context context = mDialog.getContext();
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = ((Activity) baseContext);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // 隐藏
                    mDialog.dismiss();
                }
            }else{
                // 隐藏
                mDialog.dismiss();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e("listener", "onCancel");
            Activity activity = null;
            // 所属 Activity 已结束时不再关闭对话框
            Context context = mDialog.getContext();
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = ((Activity) baseContext);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // 隐藏
                    mDialog.dismiss();
                }
            }else{
                // 隐藏
                mDialog.dismiss();
            }
        }
    };

    /**
     * Logs in with the platform identifier, type code and display name. Status 1 stores the
     * session like the other routes but sets NEAR_LOGIN to the platform type, which makes init
     * badge that platform next time. Status 2 opens ThreadLoginActivity with the same three
     * values. Every other status, including -100, goes to the info toast, and a network error is
     * only logged.
     */
    private void ThreadLogin(final String type,final String token,final String name){
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("token",token),new OkHttpClientManager.Param("type",type),new OkHttpClientManager.Param("name",name)};
        String path = CacheUtil.getBoolean(LoginActivity.this, IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(LoginActivity.this, IntentFlag.NEW_BASE_URL,"") +Constants.URL10_THREAD_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token",""): Constants.BASE_URL +Constants.URL10_THREAD_LOGIN+"client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LoginActivity.this,"access_token","");
        OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("三方登录失败",""+e.toString());
            }
            @Override
            public void onResponse(String response) {
                Log.e("三方登录",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if(status == 1){
                        if(object.getString("data") !=null && !object.getString("data").equals("") && !object.getString("data").equals("[]")){
                            JSONObject data = new JSONObject(object.getString("data"));
                            String uid = data.getString("uid");
                            String userToken = data.getString("user_token");
                            String photo = data.getString("photo");
                            String username=data.getString("username");
                            int user_type = data.getInt("user_type");
                            CacheUtil.putString(LoginActivity.this, "uid", uid);
                            CacheUtil.putInt(LoginActivity.this, "user_type", user_type);
                            CacheUtil.putString(LoginActivity.this, "user_token", userToken);
                            CacheUtil.putString(LoginActivity.this, "head_url", photo);
                            CacheUtil.putString(LoginActivity.this, "username", username);
                            CacheUtil.putBoolean(LoginActivity.this, "isLogin", true);
                            CacheUtil.putString(LoginActivity.this,IntentFlag.NEAR_LOGIN,type);
                            finish();
                            Intent intent = new Intent("login");
                            sendBroadcast(intent);
                        }
                    }else if(status == 2){
                        Intent intent = new Intent(LoginActivity.this,ThreadLoginActivity.class);
                        intent.putExtra("type",""+type);
                        intent.putExtra("token",""+token);
                        intent.putExtra("name",""+name);
                        startActivity(intent);
                    }else{
                        if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(LoginActivity.this, "languageType", -1)==2){
                            try {
                                JChineseConvertor instance = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(instance.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Loads the out and in animator sets used by flipCard; their targets are set on each flip, not
     * here.
     */
    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_rightout);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_leftin);

        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Camera distance is scaled by screen density, for example 3.0 × 16000 = 48000, so the 3D
     * rotation looks the same on every density and the card is not clipped while turning.
     */
    private void setCameraDistance() {
        float scale = this.getResources().getDisplayMetrics().density;
        float distance = scale * 16000;
        layout_normal_login.setCameraDistance(distance);
        layout_quick_login.setCameraDistance(distance);
    }

    /**
     * Animates the visible card out and the hidden one in, keeping both visible while they rotate,
     * then sends handler message 61 or 62 after 500 ms to hide the card that turned away.
     * mIsShowBack is updated here and decides whether the login button submits the password or the
     * SMS code. The forgot-password link shows only on the password card.
     */
    public void  flipCard(){
            if(!mIsShowBack){
                mRightOutSet.setTarget(layout_normal_login);
                mLeftInSet.setTarget(layout_quick_login);
                mRightOutSet.start();
                mLeftInSet.start();
                mIsShowBack = true;
                tv_forget.setVisibility(View.GONE);
                layout_quick_login.setVisibility(View.VISIBLE);
                layout_normal_login.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(61,500);
                tv_quick_login.setText(getResources().getString(R.string.acc_login));
                tv_title.setText(getResources().getString(R.string.phone_quick_login));
            }else{
                mRightOutSet.setTarget(layout_quick_login);
                mLeftInSet.setTarget(layout_normal_login);
                mRightOutSet.start();
                mLeftInSet.start();
                mIsShowBack = false;
                handler.sendEmptyMessageDelayed(62,500);
                tv_forget.setVisibility(View.VISIBLE);
                layout_quick_login.setVisibility(View.VISIBLE);
                layout_normal_login.setVisibility(View.VISIBLE);
                tv_quick_login.setText(getResources().getString(R.string.phone_quick_login));
                tv_title.setText(getResources().getString(R.string.acc_login));
            }
    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread, which lets the countdown thread update views. what 61 and 62 finish a card flip; 1
     * to 60 show the remaining seconds and disable the resend button; 0 ends or cancels the
     * countdown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 61){
                layout_normal_login.setVisibility(View.GONE);
            }
            if(msg.what == 62){
                layout_quick_login.setVisibility(View.GONE);
            }
            // Values 61 and 62 fail this test, so flip messages never touch the countdown label.
            if(msg.what<=60){
                if( msg.what != 0){
                    tv_quick_get_check_code.setClickable(false);
                    tv_quick_get_check_code.setText(msg.what+getResources().getString(R.string.second_for_reget));
                }else{
                    // Takes the same lock as the timer thread so that setting i to 0 cannot
                    // interleave with its check or decrement.
                    synchronized (LoginActivity.this) {
                        i = 0;
                    }
                    tv_quick_get_check_code.setClickable(true);
                    tv_quick_get_check_code.setText(getResources().getString(R.string.reget));
                }
            }
        }
    };
//登录完成、选择国家、滑动校验成功 广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles three actions: "complete" closes this screen, "country" stores and shows the
            // chosen country code used by getCheckCode, and "checksuccess" resumes the request
            // that was paused for the slider check. checksuccess acts only when its name extra is
            // "LoginActivity".
            String action = intent.getAction();
            if(action.equals("complete")){
                finish();
            }
            if(action.equals("country")){
                country = intent.getStringExtra("country");
                tv_country_choose.setText(country);
            }
            if(action.equals("checksuccess")){
                if(intent.getStringExtra("name").equals("LoginActivity")){
                    // Type "1" restarts the countdown and requests the SMS code again with
                    // app_control "1"; type "2" repeats the password login with app_control "1".
                    if(intent.getStringExtra("type").equals("1")){
                        TimeDesc();
                        getCheckCode("1");
                    }else if(intent.getStringExtra("type").equals("2")){
                        toLogin("1");
                    }
                }
            }
        }
    };

    /**
     * Listens for "complete", "country" and "checksuccess". On Android 13 and later it registers
     * as not exported; earlier versions require senders to hold the IntentFlag permission, and the
     * null handler runs onReceive on the main thread. onDestroy must unregister it.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("complete");
        myIntentFilter.addAction("country");
        myIntentFilter.addAction("checksuccess");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    //验证码倒计时
    private void TimeDesc() {
        // Each call sets i to 60 and takes a new countId, so any older timer thread sees a
        // different id and exits on its next check. The new thread sends 60, 59 and so on down to
        // 0, one message per second, 61 in all. After sending 0 it decrements to -1 and stops.
        // Handler message 0 also sets i to 0 early, which ends the thread the same way.
        final int id;
        synchronized (this) {
            i = 60;
            id = ++countId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (LoginActivity.this) {
                        if (id != countId || i < 0) {
                            break;
                        }
                        // Checking and sending happen under one lock, so a thread that was just
                        // superseded can never post a stale value after the new countdown begins.
                        second = i;
                        handler.sendEmptyMessage(i);
                    }
                    try {
                        // The sleep happens outside the lock so the UI thread and a new countdown
                        // can take it meanwhile.
                        Thread.sleep(1000);//线程休眠一秒（1000ms）
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (LoginActivity.this) {
                        // Only the current thread decrements; an older thread waking from its
                        // sleep must not change the count a newer call just set to 60.
                        if (id == countId) {
                            i--;
                        }
                    }
                }
            }
        }).start();
    }
    /**
     * Dismisses the dialog before the window goes away, and unregisters the receiver that was
     * registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        unregisterReceiver(mBroadcastReceiver);
    }
}
