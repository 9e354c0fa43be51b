/*
 * Runs the second step of email binding. It shows a masked form of the address received from
 * BandEmailActivity, takes the code the user received, and posts it to complete the binding. The
 * intent must carry the "email" and "code" extras that the first step puts in; init uses the email
 * to mask the address, and checkCode reuses both when the user taps resend. gotoResetPassword
 * sends the binding request behind a progress dialog and, on status 1, opens NumberAndSaveActivity
 * with CLEAR_TOP. The resend view is disabled and greyed for the duration of its request;
 * enableResend brings it back from either callback. Both requests handle the status values 1, -100
 * and -200 and language-dependent messages in the same way as the first step.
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

public class BandEmailStep2Activity extends BaseActivity {
    private TextView tv_useremail;
    private EditText ed_check_code;
    private TextView tv_next_step;
    private TextView tv_resend;
    /**
     * Text colours of tv_resend, captured just before they are greyed, so that enableResend can
     * restore the exact originals.
     */
    private ColorStateList resendColors;
    private TextView tv_title;
    private ToastOnly toastOnly;
    private String showText;
    private ImageView iv_back;
    /**
     * Shown only for the binding request in gotoResetPassword. The resend path signals progress by
     * disabling tv_resend instead.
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
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(BandEmailStep2Activity.this);
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        ed_check_code = (EditText) findViewById(R.id.ed_check_code);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        tv_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here. Checking whether the code is correct is
                // left to the server response.
                if(ed_check_code.getText().toString().equals("")){
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry_checkcode));
                }else {
                    gotoResetPassword();
                }
            }
        });
        // The layout's button and title texts are overwritten so the check-email screen reads as a
        // binding screen.
        tv_next_step.setText(R.string.binding);
        tv_title.setText(R.string.binding_email);
        tv_useremail = (TextView) findViewById(R.id.tv_useremail);
        String email = getIntent().getStringExtra("email");
        // The position of "@" splits the address. Everything from "@" on is shown in full, and
        // characters before it are masked.
        int index = email.indexOf("@");

        if(index > 4){
            String prefix = email.substring(0,index-4);
            tv_useremail.setText(prefix+"****"+email.substring(index));
        } else {
            tv_useremail.setText(email.substring(0,1)+"****"+email.substring(index));
        }

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are blocked and the colour saved before greying, so repeated taps cannot
                // start overlapping resend requests.
                tv_resend.setClickable(false);
                resendColors = tv_resend.getTextColors();
                tv_resend.setTextColor(Color.parseColor("#999999"));
                checkCode();
            }
        });
    }

    /**
     * Completes the binding by posting the typed code together with uid and user_token to the
     * email-bind endpoint. The email itself is not sent in this request.
     */
    private void gotoResetPassword() {
        mDialog.show();
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid",CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("code", ed_check_code.getText().toString())};
        String pBaseUrl = Constants.BASE_URL+Constants.URL41_EMAIL_BIND+"client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(this, "access_token", "");
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            pBaseUrl = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")+Constants.URL41_EMAIL_BIND+"client_id=YOUR_CLIENT_ID&access_token="
                    + CacheUtil.getString(this, "access_token", "");
        }
        OkHttpClientManager.postAsyn(pBaseUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("邮箱验证码验证失败",e.toString()+"");
                mDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("邮箱验证码验证成功", response + "");
                // The dialog is dismissed before parsing, so it closes on every response,
                // including malformed ones.
                mDialog.dismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status ==1) {
                        Intent intent = new Intent(BandEmailStep2Activity.this, NumberAndSaveActivity.class);
                        // CLEAR_TOP finishes the activities above an existing
                        // NumberAndSaveActivity instance in the task, which removes both binding
                        // screens from the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        if (CacheUtil.getInt(BandEmailStep2Activity.this, "languageType", -1) == 1){
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if(CacheUtil.getInt(BandEmailStep2Activity.this, "languageType", -1) == 2){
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
                    // Unlike the other requests in these screens, a malformed response here tells
                    // the user to retry.
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }
            }
        },params);
    }

    /**
     * Called from both callbacks of checkCode. The colour is restored only when one has been
     * captured, so a call before any resend tap leaves the colour untouched.
     */
    private void enableResend() {
        tv_resend.setClickable(true);
        if (resendColors != null) {
            tv_resend.setTextColor(resendColors);
        }
    }

    /**
     * Resends the code by repeating the first step's request to the bind-next endpoint. The email
     * and code come from the launching intent, not from the fields on this screen.
     */
    private void checkCode() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("email", getIntent().getStringExtra("email")),
                new OkHttpClientManager.Param("code", getIntent().getStringExtra("code"))};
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
                        enableResend();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱验证成功", response + "");
                        // Re-enabled before parsing, so the button recovers even when the body is
                        // malformed or reports an error status.
                        enableResend();
                        try {
                            final JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status ==1) {
                                // Status 1 only confirms the resend. This screen does not change
                                // in any other way.
                                toastOnly.toastShowShort(getResources().getString(R.string.resend_success));
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else {
                                if (CacheUtil.getInt(BandEmailStep2Activity.this, "languageType", -1) == 1){
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                }else if(CacheUtil.getInt(BandEmailStep2Activity.this, "languageType", -1) == 2){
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
                        }
                    }
                }, params);
    }
}
