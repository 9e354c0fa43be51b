/*
 * Second step of binding a new email. It shows the address passed from the first step with up to
 * four characters before the "@" masked, and lets the user type the code mailed to it. Tapping
 * next posts that code with the session's uid and user_token to the URL45 endpoint; status 1
 * clears back to NumberAndSaveActivity. The resend view re-posts the email and code extras to the
 * URL44 endpoint used by step 1, staying disabled and grey until that request finishes. All three
 * requests share the same base-URL choice and the same -100, -200 and server-message handling.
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

public class CheckNewEmailStep2Activity extends BaseActivity {
    private TextView tv_title, tv_next_step, tv_useremail, tv_resend;
    /**
     * Holds the resend view's original colors, captured just before it is greyed out. It stays
     * null until the first resend tap, which is why enableResend checks it.
     */
    private ColorStateList resendColors;
    private ImageView iv_back;
    /**
     * Holds the "binding" string, which is used only as the next-step button label.
     */
    private String showText;
    private EditText ed_check_code;
    private ToastOnly toastOnly;
    /**
     * Shown only while gotoResetPassword's request is running.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_email);
        changeTitleBar();

        init();
    }

    private void init() {
        toastOnly = new ToastOnly(CheckNewEmailStep2Activity.this);
        mDialog = new ProgressDialog(CheckNewEmailStep2Activity.this);
        mDialog.setMessage(getResources().getString(R.string.binding));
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
                // Only an empty field is rejected here; the code's length and format are left for
                // the server to judge.
                if (ed_check_code.getText().toString().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry_checkcode));
                    return;
                }
                gotoResetPassword();
            }
        });
        showText = getResources().getString(R.string.binding);
        tv_next_step.setText(showText);
        tv_title.setText(getResources().getString(R.string.check_new_email));
        tv_useremail = (TextView) findViewById(R.id.tv_useremail);
        // The "email" extra comes from CheckNewEmailActivity; the masking below depends on its "@"
        // position.
        String email = getIntent().getStringExtra("email");
        int emailStart = email.indexOf("@");
        if (emailStart > 4) {
            String email1 = email.substring(0, emailStart - 4);
            String email2 = email.substring(emailStart);
            tv_useremail.setText(email1 + "****" + email2);
        } else {
            String email1 = email.substring(0, 1);
            String email2 = email.substring(emailStart);
            tv_useremail.setText(email1 + "****" + email2);
        }

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the view blocks repeat taps while a resend is in flight; enableResend
                // turns it back on from both callbacks.
                tv_resend.setClickable(false);
                // The colors are re-captured on each tap. This is done before setTextColor, so the
                // original colors are saved and not the grey.
                resendColors = tv_resend.getTextColors();
                tv_resend.setTextColor(Color.parseColor("#999999"));
                checkCode();
            }
        });

    }


    /**
     * Posts the typed code to the URL45 endpoint. On status 1 it finishes the binding flow by
     * returning to NumberAndSaveActivity.
     */
    private void gotoResetPassword() {
        mDialog.show();
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckNewEmailStep2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckNewEmailStep2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("code", ed_check_code.getText().toString())
        };

        // The query suffix is built the same way as in the other requests; a missing cached token
        // gives an empty access_token value.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&"
                + "access_token=" + CacheUtil.getString(CheckNewEmailStep2Activity.this, "access_token", "");

        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(CheckNewEmailStep2Activity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        CacheUtil.getString(CheckNewEmailStep2Activity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL45_EMAIL_REPLACE_NEXT4 + urlSuffix :
                        Constants.BASE_URL + Constants.URL45_EMAIL_REPLACE_NEXT4 + urlSuffix,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        toastOnly.toastShowShort(getResources().getString(R.string.email_checkcode_err));
                        Log.e("邮箱验证码验证失败", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱验证码验证成功", response + "");
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            int status = jo.getInt("status");
                            // The dialog closes only after "status" has been read; if parsing
                            // fails, the catch below closes it instead.
                            mDialog.dismiss();
                            if (status == 1) {
                                Intent i = new Intent(CheckNewEmailStep2Activity.this, NumberAndSaveActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an
                                // existing NumberAndSaveActivity in the task. This drops both
                                // email steps from the back stack.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                // The success toast is raised after startActivity, so it shows
                                // over the destination screen.
                                toastOnly.toastShowShort(getResources().getString(R.string.new_email_bind_success));
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (CacheUtil.getInt(CheckNewEmailStep2Activity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jo.getString("info"));
                                } else if (CacheUtil.getInt(CheckNewEmailStep2Activity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jo.getString("info")));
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
                }, params);
    }

    /**
     * Makes the resend view tappable again and restores the colors captured on the last tap, if
     * any were captured.
     */
    private void enableResend() {
        tv_resend.setClickable(true);
        if (resendColors != null) {
            tv_resend.setTextColor(resendColors);
        }
    }

    private void checkCode() {
        // This resend sends the code and email from the intent extras, not the field the user is
        // typing in, repeating step 1's request with the same values.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckNewEmailStep2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckNewEmailStep2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("code", getIntent().getStringExtra("code")),
                new OkHttpClientManager.Param("email", getIntent().getStringExtra("email"))
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&"
                + "access_token=" + CacheUtil.getString(CheckNewEmailStep2Activity.this, "access_token", "");

        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(CheckNewEmailStep2Activity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        CacheUtil.getString(CheckNewEmailStep2Activity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL44_EMAIL_REPLACE_NEXT3 + urlSuffix :
                        Constants.BASE_URL + Constants.URL44_EMAIL_REPLACE_NEXT3 + urlSuffix,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("新邮箱验证失败", e.toString());
                        // On a network failure the view is re-enabled but no toast is shown, so
                        // the user can simply tap again.
                        enableResend();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("新邮箱验证成功", response + "");
                        // The view is re-enabled before parsing, so even a malformed reply leaves
                        // resend usable.
                        enableResend();
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            int status = jo.getInt("status");
                            if (status == 1) {
                                toastOnly.toastShowShort(getResources().getString(R.string.resend_success));
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // As in the other requests, only language types 1 and 2 produce a
                                // toast. Type 2 converts "info" from simplified to traditional
                                // Chinese.
                                if (CacheUtil.getInt(CheckNewEmailStep2Activity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jo.getString("info"));
                                } else if (CacheUtil.getInt(CheckNewEmailStep2Activity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jo.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged; resend has already been re-enabled
                            // above, so nothing else needs restoring.
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

}
