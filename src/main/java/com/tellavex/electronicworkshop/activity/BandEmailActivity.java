/*
 * Runs the first step of binding an email address to the signed-in account. Each time the screen
 * resumes, getCode asks the server for a verification code and shows the returned value in
 * tv_forgetemail_code. The Next click checks the typed email and code on the device, then
 * checkCode posts them. getCode and checkCode build their requests the same way: uid and
 * user_token come from CacheUtil as form params, and the access_token goes in the query string.
 * Both branch on the JSON status field in the same way. Only a status of 1 from checkCode opens
 * BandEmailStep2Activity, which receives the email and code as extras.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class BandEmailActivity extends BaseActivity {
    private ImageView iv_back;
    private EditText ed_email;
    private EditText ed_checkcode;
    private TextView tv_nextstep;
    private ToastOnly toastOnly;
    private TextView tv_title;
    /**
     * Progress dialog shown while checkCode's request is in flight; every callback path of that
     * request dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * Holds the verify value from the last successful getCode response. The Next handler compares
     * the typed code against this text, and tapping it fetches a new value.
     */
    private TextView tv_forgetemail_code;//验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_email);
        //修改状态栏为全透明
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        // If switching the status bar to dark content reports failure, a fixed status bar colour
        // is set instead, so the bar stays readable over the translucent status area.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again on every return to the foreground, for example coming back
        // from step two, so the shown code is replaced each time.
        getCode();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(BandEmailActivity.this);
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.binding_email));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_checkcode = (EditText) findViewById(R.id.ed_checkcode);
        tv_nextstep = (TextView) findViewById(R.id.tv_next_step);
        tv_forgetemail_code = (TextView) findViewById(R.id.tv_forgetemail_code);
        tv_forgetemail_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        tv_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pattern pattern = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher matcher = pattern.matcher(ed_email.getText().toString());
                if(!matcher.matches()){
                    toastOnly.toastShowShort(getResources().getString(R.string.email_type_err));
                    return;
                }
                // The entered code must equal the text currently shown in tv_forgetemail_code. If
                // getCode has not filled it yet, the comparison is against the view's layout text.
                if(!ed_checkcode.getText().toString().equals(tv_forgetemail_code.getText().toString())){
                    toastOnly.toastShowShort(getResources().getString(R.string.checkCode_err));
                }else {
                    checkCode();
                }
            }
        });
    }

    private void getCode() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token",""))};
        // The endpoint is Constants.BASE_URL plus the email-verify path, with client_id and
        // access_token appended as query parameters. The cached token is read on every call, so a
        // token refreshed by getNewToken is used on the next request.
        String pBaseUrl = Constants.BASE_URL+Constants.URL39_EMAIL_VERIFY+"client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(this, "access_token", "");
        // When the CHANGE_BASE_URL flag is cached as true, the host part is replaced by the cached
        // NEW_BASE_URL. The path and query stay the same.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            pBaseUrl = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")+Constants.URL39_EMAIL_VERIFY+"client_id=YOUR_CLIENT_ID&access_token="
                    + CacheUtil.getString(this, "access_token", "");
        }
        OkHttpClientManager.postAsyn(pBaseUrl, new
                OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only logs and toasts. The code view keeps whatever it
                        // showed before.
                        Log.e("绑定邮箱验证码获取失败",e.toString()+"");
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("绑定邮箱验证码获取成功", response + "");
                        try {
                            final JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status ==1) {
                                // A success without a usable data payload (an empty string or
                                // "[]") returns without touching the code view.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                JSONObject object = new JSONObject(jsonObject.getString("data"));
                                tv_forgetemail_code.setText(object.getString("verify"));

                            } else if (status == -100) {
                                // Status -100 triggers getNewToken and asks the user to try again.
                                // This request is not repeated automatically.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                // Status -200 sends the user to login through goToLogin.
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else {
                                // Any other status shows the server's info message. It is shown as
                                // received when languageType is 1, and converted from simplified
                                // to traditional Chinese when it is 2. Any other value, including
                                // the unset default of -1, shows nothing.
                                if (CacheUtil.getInt(BandEmailActivity.this, "languageType", -1) == 1){
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                }else if(CacheUtil.getInt(BandEmailActivity.this, "languageType", -1) == 2){
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body, or a missing status or verify key, lands here and
                            // is only printed. No toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    private void checkCode() {
        // The dialog is shown before the request starts. Each exit path of both callbacks must
        // dismiss it, or it stays on screen.
        mDialog.show();
        // The email and code are read from the fields at the moment of the click, and the same
        // values are forwarded to step two.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("email", ed_email.getText().toString()),
                new OkHttpClientManager.Param("code", ed_checkcode.getText().toString())};
        String pBaseUrl = Constants.BASE_URL+Constants.URL40_EMAIL_BIND_NEXT+"client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(this, "access_token", "");
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            pBaseUrl = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")+Constants.URL40_EMAIL_BIND_NEXT+"client_id=YOUR_CLIENT_ID&access_token="
                    + CacheUtil.getString(this, "access_token", "");
        }
        OkHttpClientManager.postAsyn(pBaseUrl, new
                OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("邮箱验证失败",e.toString()+"");
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱验证成功", response + "");
                        try {
                            final JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // The dialog is dismissed right after the status is read. If parsing
                            // fails before this point, the JSONException handler dismisses it
                            // instead.
                            mDialog.dismiss();
                            if (status ==1) {
                                // On success, step two receives the same email and code that were
                                // posted here. It uses them to resend and to mask the address.
                                Intent intent = new Intent(BandEmailActivity.this, BandEmailStep2Activity.class);
                                intent.putExtra("email", ed_email.getText().toString());
                                intent.putExtra("code",ed_checkcode.getText().toString());
                                startActivity(intent);
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else {
                                if (CacheUtil.getInt(BandEmailActivity.this, "languageType", -1) == 1){
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                }else if(CacheUtil.getInt(BandEmailActivity.this, "languageType", -1) == 2){
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                        }
                    }
                }, params);
    }


}
