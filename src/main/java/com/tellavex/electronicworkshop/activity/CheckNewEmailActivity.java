/*
 * Runs the first step of binding a new email address. On every resume, and on tapping the code
 * view, getCode posts the session's uid and user_token to the email-verify endpoint and writes the
 * returned "verify" value into tv_forgetemail_code. Tapping next checks the typed address against
 * an email pattern and the typed code against that displayed value; only then does checkCode post
 * the email and code to the replace endpoint. A status of 1 opens CheckNewEmailStep2Activity with
 * both as extras. Other statuses get the same token-refresh, relogin and localized-message
 * handling that getCode uses.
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
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class CheckNewEmailActivity extends BaseActivity {
    private TextView tv_title, tv_nextstep, tv_forgetemail_code;
    private ImageView iv_back;
    private EditText ed_email, ed_checkcode;
    /**
     * Shown only while checkCode's request is in flight; both its error and response callbacks
     * dismiss it.
     */
    private ProgressDialog mDialog;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_email);
        changeTitleBar();

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCode();
    }

    private void init() {
        toastOnly = new ToastOnly(CheckNewEmailActivity.this);
        mDialog = new ProgressDialog(CheckNewEmailActivity.this);
        // This message belongs to checkCode's dialog; getCode runs without any progress indicator.
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.check_new_email));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_checkcode = (EditText) findViewById(R.id.ed_checkcode);
        tv_nextstep = (TextView) findViewById(R.id.tv_next_step);
        tv_forgetemail_code = (TextView) findViewById(R.id.tv_forgetemail_code);

        // Tapping the code view re-requests the code, and the reply overwrites the text shown in
        // the view itself.
        tv_forgetemail_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        tv_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher m = p.matcher(ed_email.getText().toString());
                if (!m.matches()) {
                    toastOnly.toastShowShort(getResources().getString(R.string.email_type_err));
                    return;
                }
                // String.equals makes the comparison exact, so case and any stray whitespace must
                // match the text that getCode placed in tv_forgetemail_code.
                if (!ed_checkcode.getText().toString().equals(tv_forgetemail_code.getText().toString())) {
                    toastOnly.toastShowShort(getResources().getString(R.string.checkCode_err));
                    return;
                }

                checkCode();
            }
        });
    }

    private void getCode() {
        // Missing cache entries default to empty strings, so the request is still sent with blank
        // uid or user_token values instead of failing locally.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckNewEmailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckNewEmailActivity.this, "user_token", ""))
        };

        // The cached access_token is appended as is; if none is stored, the parameter is sent with
        // an empty value.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&"
                + "access_token=" + CacheUtil.getString(CheckNewEmailActivity.this, "access_token", "");

        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL. The endpoint path and query suffix are concatenated after it either
        // way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(CheckNewEmailActivity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        CacheUtil.getString(CheckNewEmailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL39_EMAIL_VERIFY + urlSuffix :
                        Constants.BASE_URL + Constants.URL39_EMAIL_VERIFY + urlSuffix,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("邮箱验证码获取失败", e.toString());
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱找回密码验证码获取成功", response + "");
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            // Status 1 is success, -100 and -200 are session problems, and any
                            // other value carries a server message in "info".
                            int status = jo.getInt("status");
                            if (status == 1) {
                                // An empty or "[]" payload returns without touching the view, so
                                // any previously shown code stays in place.
                                if (jo.getString("data") == null || jo.getString("data").equals("") || jo.getString("data").equals("[]")) {
                                    return;
                                }
                                // "data" is read as a string and parsed a second time into its own
                                // object to reach the "verify" field.
                                JSONObject jo1 = new JSONObject(jo.getString("data"));
                                tv_forgetemail_code.setText(jo1.getString("verify"));
                            } else if (status == -100) {
                                // A token problem triggers the inherited getNewToken and asks the
                                // user to retry; the code request itself is not repeated here.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // Language type 1 shows "info" unchanged, and type 2 converts it
                                // from simplified to traditional Chinese first. Any other value,
                                // including the -1 default, shows no message at all.
                                if (CacheUtil.getInt(CheckNewEmailActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jo.getString("info"));
                                } else if (CacheUtil.getInt(CheckNewEmailActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jo.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the user sees no toast and the
                            // displayed code is unchanged.
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    private void checkCode() {
        // The dialog is shown before the request is queued, so every callback path below must
        // dismiss it.
        mDialog.show();
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckNewEmailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckNewEmailActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("email", ed_email.getText().toString()),
                new OkHttpClientManager.Param("code", ed_checkcode.getText().toString())
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&"
                + "access_token=" + CacheUtil.getString(CheckNewEmailActivity.this, "access_token", "");

        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(CheckNewEmailActivity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        CacheUtil.getString(CheckNewEmailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL44_EMAIL_REPLACE_NEXT3 + urlSuffix :
                        Constants.BASE_URL + Constants.URL44_EMAIL_REPLACE_NEXT3 + urlSuffix,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("新邮箱验证失败", e.toString());
                        mDialog.dismiss();
                        toastOnly.toastShowShort(getResources().getString(R.string.new_email_check_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("新邮箱验证成功", response + "");
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            int status = jo.getInt("status");
                            // Dismissing before the status branch means success, token errors and
                            // server messages all close the dialog. A reply that fails to parse is
                            // handled by the catch instead.
                            mDialog.dismiss();
                            if (status == 1) {
                                //做页面跳转
                                Intent i = new Intent(CheckNewEmailActivity.this, CheckNewEmailStep2Activity.class);
                                // Step 2 uses the "email" extra for its masked display and resend
                                // request, and the "code" extra only for resending.
                                i.putExtra("email", ed_email.getText().toString());
                                i.putExtra("code", ed_checkcode.getText().toString());
                                startActivity(i);
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (CacheUtil.getInt(CheckNewEmailActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jo.getString("info"));
                                } else if (CacheUtil.getInt(CheckNewEmailActivity.this, "languageType", -1) == 2) {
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
                            // This covers both a body that is not JSON and one missing "status";
                            // either way the dialog closes and a generic check-failed toast
                            // appears.
                            mDialog.dismiss();
                            toastOnly.toastShowShort(getResources().getString(R.string.new_email_check_err));
                        }
                    }
                }, params);
    }
}
