/*
 * Second step of an email flow, opened with "type", "email" and "code" extras: it shows the masked
 * address, takes a verification code typed by the user and can ask the server to send one again.
 * The next-step button calls gotoResetPassword, which posts the typed code and opens
 * ResetPasswordActivity on status 1. The resend link calls checkCode, which posts the email and
 * code extras and re-enables the link through enableResend in both of its callbacks. Both requests
 * build their URL the same way and share the handling of status -100, -200 and the server's "info"
 * message.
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

public class CheckEmailActivity extends BaseActivity {
    private TextView tv_title, tv_next_step, tv_resend;
    private ColorStateList resendColors;
    private ImageView iv_back;
    private EditText ed_check_code;
    private ToastOnly toastOnly;
    private ProgressDialog mDialog;
    private TextView tv_useremail;
    /**
     * Holds the button text picked by the "type" switch; it is written there and not read anywhere
     * else in this class.
     */
    private String showText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_email);
        changeTitleBar();
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(this);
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
        String type = getIntent().getStringExtra("type");

        tv_resend = (TextView) findViewById(R.id.tv_resend);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is stopped here with a toast; whitespace-only input passes
                // this check and is sent.
                if (ed_check_code.getText().toString().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry_checkcode));
                } else {
                    gotoResetPassword();
                }
            }
        });
        // Only "forget" and "band" change the button and title; any other value keeps the layout's
        // own texts. Because this is a switch on a String, the "type" extra has to be present in
        // the intent.
        switch (type) {
            case "forget":
                showText = getResources().getString(R.string.next_step);
                tv_next_step.setText(showText);
                tv_title.setText(getResources().getString(R.string.email_find));
                break;
            case "band":
                showText = getResources().getString(R.string.binding);
                tv_next_step.setText(showText);
                tv_title.setText(getResources().getString(R.string.binding_email));
                break;
        }
        tv_useremail = (TextView) findViewById(R.id.tv_useremail);
        String email = getIntent().getStringExtra("email");
        // Mask the address: hide the last four characters before "@", or everything after the first one if shorter
        int index = email.indexOf("@");
        if (index > 4) {
            String substring = email.substring(0, index - 4);
            String substring2 = email.substring(index);
            tv_useremail.setText(substring + "****" + substring2);
        }else {
            String substring = email.substring(0, 1);
            String substring2 = email.substring(index);
            tv_useremail.setText(substring + "****" + substring2);
        }
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greyed out and disabled before the request, and made clickable again when
                // the request answers or fails.
                tv_resend.setClickable(false);
                // The current colours are saved before the text is greyed so that enableResend can
                // restore them exactly.
                resendColors = tv_resend.getTextColors();
                tv_resend.setTextColor(Color.parseColor("#999999"));
                checkCode();
            }
        });
    }

    private void gotoResetPassword() {
        mDialog.show();
        // Only the code typed by the user is sent here; the email and the intent's code go to the
        // other request.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("code", ed_check_code.getText().toString())
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        // Same URL rule as checkCode: NEW_BASE_URL from the cache when CHANGE_BASE_URL is set,
        // else Constants.BASE_URL, followed by the endpoint and the client and token query text.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(CheckEmailActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(CheckEmailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL16_FIND_EMAIL_PASSWORD + urlSuffix : Constants.BASE_URL + Constants.URL16_FIND_EMAIL_PASSWORD + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("邮箱验证码验证失败", "" + e.toString());
                mDialog.dismiss();
                toastOnly.toastShowShort(getResources().getString(R.string.email_checkcode_err));
            }

            @Override
            public void onResponse(String response) {
                Log.e("邮箱验证码验证成功", "" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Placed after getInt, so if parsing fails this line is skipped and the catch
                    // block below dismisses the dialog and shows the error toast instead.
                    mDialog.dismiss();
                    if (status == 1) {
                        // No extras are passed and this activity is not finished, so going back
                        // from the reset screen returns here.
                        Intent intent = new Intent(CheckEmailActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // The "info" text is shown as-is for languageType 1 and converted with
                        // JChineseConvertor.s2t for 2; any other value, including the -1 default,
                        // shows nothing.
                        if (CacheUtil.getInt(CheckEmailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(CheckEmailActivity.this, "languageType", -1) == 2) {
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
                    toastOnly.toastShowShort(getResources().getString(R.string.email_checkcode_err));
                }

            }
        }, params);
    }

    /**
     * Undoes the greying done in the resend click handler; resendColors is only set there, so the
     * null check covers a call before any click.
     */
    private void enableResend() {
        tv_resend.setClickable(true);
        if (resendColors != null) {
            tv_resend.setTextColor(resendColors);
        }
    }

    private void checkCode() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("email", getIntent().getStringExtra("email")),
                new OkHttpClientManager.Param("code", getIntent().getStringExtra("code"))
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        // Uses URL15_EMAIL_PASSWORD, while the typed-code check in gotoResetPassword uses
        // URL16_FIND_EMAIL_PASSWORD; the base URL is chosen the same way in both.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(CheckEmailActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(CheckEmailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL15_EMAIL_PASSWORD + urlSuffix : Constants.BASE_URL + Constants.URL15_EMAIL_PASSWORD + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged; the user gets no toast.
                Log.e("邮箱找回密码验证码获取失败", "" + e.toString());
                enableResend();
            }

            @Override
            public void onResponse(String response) {
                Log.e("邮箱找回密码验证码获取成功", "" + response);
                // Re-enabled before parsing, so the link comes back even when the body cannot be
                // read as JSON.
                enableResend();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        toastOnly.toastShowShort(getResources().getString(R.string.resend_success));
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(CheckEmailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(CheckEmailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body leaves only the stack trace; the resend link has already
                    // been re-enabled above.
                    e.printStackTrace();
                }
            }
        }, params);
    }

}
