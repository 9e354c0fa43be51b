/*
 * Lets a signed-in user change their password by entering the old password and the new one twice.
 * The submit button checks the new and confirmation fields locally, then toCommit posts all three
 * with the cached uid and user token. On status 1 it broadcasts "sigout", shows the server's info
 * text in the cached language and closes the screen. Status -100 fetches a new token, -200 sends
 * the user to login, and any other status shows the server's info text while the screen stays open
 * for another try.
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

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 	 修改密码
 */

public class ChangePasswordActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText ed_new_password, ed_confirmpassword, ed_old_password;
    private TextView tv_submit;
    private ProgressDialog mDialog;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        changeTitleBar();
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.commiting));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.change_password));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        ed_old_password = (EditText) findViewById(R.id.ed_old_password);
        ed_confirmpassword = (EditText) findViewById(R.id.ed_confirm_password);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newpassword = ed_new_password.getText().toString();
                String confirmpassword = ed_confirmpassword.getText().toString();
                // The old password gets no local check; the server alone decides whether it is
                // correct.
                String oldpassword = ed_old_password.getText().toString();
                // Checks run in order: mismatch, then spaces, then a length of 6 to 14 inclusive.
                // For example, a matching "abc12" (5 characters) gets the length error, and a
                // matching "abc 1234" gets the space error. Because both fields are equal past the
                // first check, the confirmation checks give the same result as the new-password
                // checks.
                if (newpassword.equals(confirmpassword)) {//两次密码一致
                    if (newpassword.contains(" ") || confirmpassword.contains(" ")) {
                        toastOnly.toastShowShort(getResources().getString(R.string.spaces_cannot_be_included_in_passwords));
                    } else if (newpassword.length() > 14 || newpassword.length() < 6) {
                        toastOnly.toastShowShort(getResources().getString(R.string.passwords_length_err));
                    } else if (confirmpassword.length() > 14 || confirmpassword.length() < 6) {
                        toastOnly.toastShowShort(getResources().getString(R.string.passwords_length_err));
                    } else {
                        // Only input that passes every check reaches the network call.
                        toCommit();
                    }
                } else {
                    toastOnly.toastShowShort(getResources().getString(R.string.two_inconsistent_passwords));
                }
            }
        });
    }

    private void toCommit() {
        // The dialog stays up until one of the callbacks dismisses it.
        mDialog.show();
        // The field values are read again here, so text edited after validation but before this
        // line would be sent as it stands.
        OkHttpClientManager.Param params[] = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(ChangePasswordActivity.this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(ChangePasswordActivity.this,"user_token","")),
                new OkHttpClientManager.Param("opassword", ed_old_password.getText().toString()),
                new OkHttpClientManager.Param("npassword", ed_new_password.getText().toString()),
                new OkHttpClientManager.Param("rpassword", ed_confirmpassword.getText().toString())
        };
        // The access token goes in the query string; uid and user token go in the posted
        // parameters.
        String postUrl = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(ChangePasswordActivity.this,"access_token","");
        // The cached CHANGE_BASE_URL flag picks the cached NEW_BASE_URL over Constants.BASE_URL,
        // and the endpoint path and query are appended to it.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(ChangePasswordActivity.this,IntentFlag.CHANGE_BASE_URL,false)?
                        CacheUtil.getString(ChangePasswordActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL18_MODIFY_PASSWORD+postUrl:
                        Constants.BASE_URL+Constants.URL18_MODIFY_PASSWORD+postUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure only dismisses the dialog and logs; no toast is
                        // shown, so the user may simply submit again.
                        Log.e("修改密码提交失败", "" + e.toString());
                        mDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("修改密码提交成功", "" + response);
                        // The dialog is dismissed before parsing, so a malformed response leaves
                        // no dialog on screen; a JSONException is logged and a retry message shown.
                        mDialog.dismiss();
                        try {
                            JSONObject responsedata = new JSONObject(response.toString());
                            int status = responsedata.getInt("status");
                            if (status == 1) {
                                // The "sigout" broadcast is sent before the toast and finish;
                                // anything that reacts to it is registered elsewhere.
                                Intent changesuccess=new Intent("sigout");
                              sendBroadcast(changesuccess);
                                // Only languageType 1 (shown as-is) or 2 (converted to traditional
                                // Chinese) produces a success toast; any other value closes the
                                // screen silently.
                                if(CacheUtil.getInt(ChangePasswordActivity.this,"languageType",-1)==1){//语言环境，识别服务器返回的info串
                                    toastOnly.toastShowShort(responsedata.getString("info"));
                                }else if(CacheUtil.getInt(ChangePasswordActivity.this,"languageType",-1)==2) {
                                    try {
                                        JChineseConvertor s2t = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(s2t.s2t(responsedata.getString("info")));
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // finish runs only for status 1, after the toast is queued, so the
                                // message stays visible as the screen closes.
                                finish();
                            } else if(status==-100){
                                // After a new token is requested, the user has to submit again;
                                // nothing here retries automatically.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            }else if(status==-200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else{
                                if(CacheUtil.getInt(ChangePasswordActivity.this,"languageType",-1)==1){//语言环境，识别服务器返回的info串
                                    toastOnly.toastShowShort(responsedata.getString("info"));
                                }else if(CacheUtil.getInt(ChangePasswordActivity.this,"languageType",-1)==2) {
                                    try {
                                        JChineseConvertor s2t = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(s2t.s2t(responsedata.getString("info")));
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        }
                    }
                }, params);
    }

}
