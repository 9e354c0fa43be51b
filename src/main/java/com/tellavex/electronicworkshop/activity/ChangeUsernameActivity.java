/*
 * Lets the user edit their username and submit it to the server, with the field prefilled from the
 * "username" intent extra. onCreate builds the views in init, where the title-bar button is wired
 * to changeUsername. That method posts uid, user_token and the typed name asynchronously, and the
 * callback acts on the JSON "status". On status 1 the trimmed name is cached under "username", the
 * activity finishes and a "login" broadcast is sent; -100 and -200 go to BaseActivity's
 * getNewToken and goToLogin, and any other code shows the server's "info" text.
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

public class ChangeUsernameActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_right;
    private EditText ed_username;
    private ProgressDialog mDialog;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        changeTitleBar();
        init();
        // Has to come after init, because init is where ed_username is looked up; before that the
        // field is still null.
        ed_username.setText(getIntent().getStringExtra("username"));

    }

    private void init() {
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.now_loading));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_right = (TextView) findViewById(R.id.titlebar_button);
        tv_title.setText(getResources().getString(R.string.change_user));
        tv_right.setText(getResources().getString(R.string.commit));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUsername();
            }
        });
        ed_username = (EditText) findViewById(R.id.ed_changeUsername);
    }

    private void changeUsername() {
        // The dialog is shown before the request and dismissed first thing in either callback, so
        // it stays up only while the request is in flight.
        mDialog.show();
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("username", ed_username.getText().toString())
        };

        // Appended straight after the endpoint constant with no separator added here; the access
        // token is read from the cache, or is empty when none is stored.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        // The base is NEW_BASE_URL from the cache when the CHANGE_BASE_URL flag is set, else
        // Constants.BASE_URL; with the flag set the URL is NEW_BASE_URL + URL7_SAVE_USERNAME +
        // "client_id=...&access_token=" + token, and the three params go in the POST body.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(ChangeUsernameActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(ChangeUsernameActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL7_SAVE_USERNAME + urlSuffix : Constants.BASE_URL + Constants.URL7_SAVE_USERNAME + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("修改用户名失败", "" + e.toString());
                mDialog.dismiss();
                toastOnly.toastShowShort(getResources().getString(R.string.change_user_err));
            }

            @Override
            public void onResponse(String response) {
                Log.e("修改用户名", "" + response);
                // Dismissed before parsing, so a body that is not JSON or lacks "status" only
                // prints a stack trace and the user sees no message.
                mDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The name is sent as typed but cached trimmed, so "  bob " reaches the
                        // server with its spaces and is stored locally as "bob".
                        CacheUtil.putString(ChangeUsernameActivity.this, "username", ed_username.getText().toString().trim());
                        finish();
                        Intent intent = new Intent("login");
                        sendBroadcast(intent);
                        toastOnly.toastShowShort(getResources().getString(R.string.change_success));
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // The server's "info" text is shown as-is for languageType 1 and passed
                        // through JChineseConvertor.s2t for 2; any other value, including the -1
                        // default when nothing is cached, shows nothing.
                        if (CacheUtil.getInt(ChangeUsernameActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(ChangeUsernameActivity.this, "languageType", -1) == 2) {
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
