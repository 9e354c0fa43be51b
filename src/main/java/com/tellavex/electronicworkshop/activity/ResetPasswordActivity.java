/*
 * Lets a user set a new password. The submit button checks the two entered passwords locally, and
 * toCommit then posts them to the find-password endpoint with the cached access token and acts on
 * the JSON status code. On success it broadcasts "complete", brings up LoginNewActivity with
 * CLEAR_TOP and asks the user to log in again. On -100 it calls getNewToken and asks for a retry.
 * init has to run after setContentView, because it looks up views in that layout.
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
 * 找回密码
 */
public class ResetPasswordActivity extends BaseActivity {

    private ToastOnly toastOnly;
    private ImageView iv_back;
    private TextView tv_title;
    private EditText ed_new_password;
    private EditText ed_confirmpassword;
    private TextView tv_submit;
    private ProgressDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        changeTitleBar();
        init();
    }

    private void init(){
        toastOnly = new ToastOnly(this);
        // The dialog is created once here, shown by toCommit and dismissed in both callbacks, so
        // it stays up until the request ends either way.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.noe_setting));
        tv_title = findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.findback_password));
        iv_back = findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_new_password = findViewById(R.id.ed_new_password);
        ed_confirmpassword = findViewById(R.id.ed_confirm_password);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = ed_new_password.getText().toString();
                String conpwd = ed_confirmpassword.getText().toString();
                // The checks run in order and stop at the first failure, so a mismatch is reported
                // before spaces or length; for example, "ab c" against "abd" only gives the
                // mismatch message.
                if(!pwd.equals(conpwd)){
                    toastOnly.toastShowShort(getResources().getString(R.string.two_inconsistent_passwords));
                    return;
                }
                if(pwd.contains(" ") || conpwd.contains(" ")){
                    toastOnly.toastShowShort(getResources().getString(R.string.password_cannot_space));
                    return;
                }
                // Lengths from 6 to 14 inclusive pass: a 5-character password is rejected and a
                // 14-character one is accepted.
                if(pwd.length()>14 || pwd.length()<6){
                    toastOnly.toastShowShort(getResources().getString(R.string.passwords_length_err));
                    return;
                }
                //提交密码
                toCommit();
            }
        });
    }

    private void toCommit(){
        mDialog.show();
        // Both fields are read again from the views instead of reusing the checked strings, and
        // they are sent as the form params password and rpassword.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("password",ed_new_password.getText().toString()),
                new OkHttpClientManager.Param("rpassword",ed_confirmpassword.getText().toString())
        };


        // The token comes from CacheUtil. If none is cached, the default empty string is appended,
        // which gives "access_token=" with no value.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = null;
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL. The path and the query suffix are the same in both branches.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL17_FIND_PASSWORD + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL17_FIND_PASSWORD + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("找回密码提交失败",e.toString()+"");
                mDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("找回密码提交成功",response+"");
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getInt throws JSONException if status is missing or not numeric. That
                    // exception is caught below and only printed, so the user sees no message.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The "complete" action is broadcast for receivers elsewhere in the app.
                        // The login screen then starts with CLEAR_TOP, which closes any activities
                        // above an existing LoginNewActivity in the task.
                        Intent intent = new Intent("complete");
                        sendBroadcast(intent);
                        Intent intent1 = new Intent(ResetPasswordActivity.this, LoginNewActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        toastOnly.toastShowShort(getResources().getString(R.string.findpassword_please_relogin));
                    } else if (status == -100) {
                        // Status -100 calls getNewToken and tells the user to try again; the
                        // password is not resubmitted automatically.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // -200: no message is shown
                    } else {
                        // Any other status shows the server's info text. It is shown as-is when
                        // languageType is 1 and passed through s2t when it is 2. Nothing is shown
                        // for other values, including the default -1 when the key is unset.
                        if (CacheUtil.getInt(ResetPasswordActivity.this, "languageType", -1) == 1) {
                            String info = jsonObject.getString("info");
                            toastOnly.toastShowShort(info);
                        } else if (CacheUtil.getInt(ResetPasswordActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                String info = jsonObject.getString("info");
                                toastOnly.toastShowShort(jChineseConvertor.s2t(info));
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
