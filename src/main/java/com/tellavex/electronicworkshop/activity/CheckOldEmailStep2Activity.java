/*
 * Lets the user confirm a code sent to their current email before moving on to a new one. init
 * wires the views, masks the "email" extra for display and attaches the listeners. The next-step
 * button calls gotoResetPassword, which posts the typed code and opens CheckNewEmailActivity when
 * the server answers status 1. The resend link calls checkCode, which posts the "code" extra again
 * to ask for another mail. Both requests read uid, user_token and access_token from CacheUtil,
 * pick the base URL the same way, and map status -100 to getNewToken and -200 to goToLogin.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 验证旧邮箱验证码
 */
public class CheckOldEmailStep2Activity extends BaseActivity {
    private String apiurl = "";
    private String apisendcode = "";

    private ToastOnly toastOnly;
    private TextView tv_resend;
    private ColorStateList resendColors;
    private EditText ed_check_code;
    private TextView tv_title;
    private TextView tv_next_step;
    private ImageView iv_back;
    private ProgressDialog mDialog;
    private String showText;
    private TextView tv_useremail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_email);
        changeTitleBar();

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        toastOnly = new ToastOnly(CheckOldEmailStep2Activity.this);
        mDialog = new ProgressDialog(CheckOldEmailStep2Activity.this);
        // The dialog is created once and reused; gotoResetPassword shows it and both of its
        // callbacks dismiss it, including when the reply is not valid JSON.
        mDialog.setMessage(getResources().getString(R.string.now_checking));

        ed_check_code = (EditText) findViewById(R.id.ed_check_code);

        tv_title = (TextView) findViewById(R.id.titlebar_title);

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_resend = (TextView) findViewById(R.id.tv_resend);

        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected locally; any other text, including spaces, goes
                // to the server as typed.
                if(ed_check_code.getText().toString().equals("")){
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry_checkcode));
                }else{
                    gotoResetPassword();
                }
            }
        });
        // showText holds the binding label shown on the next-step button; it is set here once and
        // not changed later.
        showText = getResources().getString(R.string.binding);
        tv_next_step.setText(showText);
        tv_title.setText(getResources().getString(R.string.check_old_email));

        //显示邮箱
        tv_useremail = (TextView) findViewById(R.id.tv_useremail);
        // The "email" extra must be non-null and contain "@": otherwise indexOf returns -1, and
        // substring(-1) in the else branch throws.
        String email = getIntent().getStringExtra("email");
        StringBuilder result = new StringBuilder();
        int phoneLens = email.indexOf("@");
        //@之前多于4位时，隐去@前的最后四位
        if (phoneLens > 4) {
            email = email.substring(0, phoneLens - 4);
            result.append(email);
            result.append("****");
            result.append(getIntent().getStringExtra("email").substring(phoneLens));

            tv_useremail.setText(result.toString());
        } else {
            //否则只显示第一位和@之后的
            result.append(getIntent().getStringExtra("email").substring(0, 1));
            result.append("****");
            result.append(getIntent().getStringExtra("email").substring(phoneLens));
            tv_useremail.setText(result.toString());

        }


        //重新发送验证码
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is greyed and made unclickable before the request, and made
                // clickable again when the request answers or fails.
                tv_resend.setClickable(false);
                // The current colours are captured on each click before greying, so enableResend
                // can put back whatever the layout or theme had set.
                resendColors = tv_resend.getTextColors();
                tv_resend.setTextColor(Color.parseColor("#999999"));
                checkCode();
            }
        });
    }

    /**
     * 邮箱验证下一步
     */
    private void gotoResetPassword() {
        mDialog.show();
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckOldEmailStep2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckOldEmailStep2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("code", ed_check_code.getText().toString())
        };
        // The access token goes into the query string after the endpoint path, while uid,
        // user_token and code travel as the Param entries handed to postAsyn.
        String client_access = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CheckOldEmailStep2Activity.this, "access_token", "");
        String url;
        // When the cached CHANGE_BASE_URL flag is true, the host part comes from the cached
        // NEW_BASE_URL string; otherwise it comes from Constants.BASE_URL. checkCode builds its
        // URL the same way.
        if (CacheUtil.getBoolean(CheckOldEmailStep2Activity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url= CacheUtil.getString(CheckOldEmailStep2Activity.this,IntentFlag.NEW_BASE_URL,"")
                    + Constants.URL43_EMAIL_REPLACE_NEXT2
                    + client_access;
        } else {
            url= Constants.BASE_URL
                    + Constants.URL43_EMAIL_REPLACE_NEXT2
                    + client_access;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("邮箱验证码验证失败", e.toString() + "");
                        mDialog.dismiss();

                        toastOnly.toastShowShort(getResources().getString(R.string.email_checkcode_err));

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱验证码验证成功", response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getInt throws JSONException when "status" is missing or cannot be
                            // read as an int. That skips the dismiss below, so the catch block
                            // dismisses instead.
                            int status = jsonObject.getInt("status");
                            mDialog.dismiss();
                            if (status == 1) {
                                // 邮箱验证码验证成功
                                Intent intent = new Intent(CheckOldEmailStep2Activity.this, CheckNewEmailActivity.class);
                                startActivity(intent);

                            } else if (status == -100) {
                                // 重新获取token
                                getNewToken();

                                // After getNewToken the user only gets a retry message; this
                                // verification request is not repeated here.
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                //账号异常，请重新登录
                                goToLogin();

                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // Any other status shows the server's "info" text. It is shown as
                                // is for languageType 1 and passed through JChineseConvertor.s2t
                                // for 2. Nothing is shown for any other value, including the
                                // default -1 when no language is cached.
                                if (CacheUtil.getInt(CheckOldEmailStep2Activity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(CheckOldEmailStep2Activity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        // If the converter instance cannot be obtained, the
                                        // IOException is only printed and no toast appears.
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

    /**
     * Reverses the greying done in the resend listener; the null check covers a call made before
     * any click has saved colours.
     */
    private void enableResend() {
        tv_resend.setClickable(true);
        if (resendColors != null) {
            tv_resend.setTextColor(resendColors);
        }
    }

    /**
     * 重新发送旧邮箱验证码
     */
    private void checkCode() {
        // The code sent here is the "code" extra from the launching intent, not the text typed
        // into ed_check_code.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckOldEmailStep2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckOldEmailStep2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("code", getIntent().getStringExtra("code"))
        };
        String client_access = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CheckOldEmailStep2Activity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(CheckOldEmailStep2Activity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url= CacheUtil.getString(CheckOldEmailStep2Activity.this,IntentFlag.NEW_BASE_URL,"")
                    + Constants.URL42_EMAIL_REPLACE_NEXT1
                    + client_access;
        } else {
            url= Constants.BASE_URL
                    + Constants.URL42_EMAIL_REPLACE_NEXT1
                    + client_access;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed resend is only logged; the user sees no message.
                        Log.e("旧邮箱找验证码获取失败", e.toString() + "");
                        enableResend();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("旧邮箱找验证验证码获取成功", response + "");
                        // Re-enabling before parsing means the link becomes clickable again
                        // whatever the status is, and even when the JSON fails to parse.
                        enableResend();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                //邮箱验证码发送成功
                                toastOnly.toastShowShort(getResources().getString(R.string.resend));

                            } else if (status == -100) {
                                //重新获取token
                                getNewToken();

                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                //账号异常，请重新登录
                                goToLogin();

                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else if (CacheUtil.getInt(CheckOldEmailStep2Activity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            } else if (CacheUtil.getInt(CheckOldEmailStep2Activity.this, "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the link has already been
                            // re-enabled above, so the user can tap it again.
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

}
