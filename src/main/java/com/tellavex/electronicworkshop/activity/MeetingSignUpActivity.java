/*
 * Lets the user sign up for a meeting by entering a name, phone, email and verification code. Each
 * time the screen resumes, getCheckCode fetches a code from the server and shows it in the
 * checkcode view, and tapping that view fetches a new one. The commit button checks that the three
 * fields are not blank and that the typed code equals the shown one. Commit then posts the form
 * with the cached uid and user_token and the meeting_id intent extra. A successful reply closes
 * the screen, while status -100 and -200 go to BaseActivity's getNewToken and goToLogin.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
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

public class MeetingSignUpActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private ToastOnly toastOnly;
    /**
     * Taken from the "meeting_id" intent extra in init and sent with the sign-up; a null value
     * becomes the text "null" through + "".
     */
    private String meeting_id;
    /**
     * Holds the code from the latest getCheckCode reply; the commit check compares the user's
     * entry against this text.
     */
    private TextView tv_checkcode;
    private TextView tv_commit;
    private EditText ed_name;
    private EditText ed_phone;
    private EditText ed_email;
    private EditText ed_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No request is sent here; the first code is fetched in onResume, which runs right after
        // onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_sign_up);
        changeTitleBar();
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        meeting_id = getIntent().getStringExtra("meeting_id");
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.locale_training));

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Tapping the code view requests a fresh code, which replaces the shown one when the reply
        // arrives.
        tv_checkcode = (TextView) findViewById(R.id.checkcode);
        tv_checkcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });

        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order name, phone, email, code, and the first failure shows
                // one toast and stops. Because of trimming, input made only of spaces counts as
                // empty.
                if (ed_name.getText().toString().trim().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry) + getResources().getString(R.string.full_name));
                    return;
                } else if (ed_phone.getText().toString().trim().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry) + getResources().getString(R.string.phone));
                    return;
                } else if (ed_email.getText().toString().trim().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry) + getResources().getString(R.string.email));
                    return;
                } else if (!ed_code.getText().toString().trim().equals(tv_checkcode.getText().toString().trim())) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry_code));
                    return;
                }
                Commit();
            }
        });
        // The click listener above reads these views only when tapped, and by then init has
        // assigned them.
        ed_name = (EditText) findViewById(R.id.ed_meeting_name);
        ed_phone = (EditText) findViewById(R.id.ed_meeting_phone);
        ed_email = (EditText) findViewById(R.id.ed_meeting_email);
        ed_code = (EditText) findViewById(R.id.ed_meeting_code);
    }

    private void getCheckCode() {
        // The code request sends one parameter whose name and value are both empty strings; only
        // the query string carries the access token.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("", ""),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        boolean changeBasrUrl = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        // Same base-address rule as the other requests: the cached NEW_BASE_URL when
        // CHANGE_BASE_URL is true, otherwise Constants.BASE_URL, followed by
        // URL64_MEETING_SIGN_VERIFY and the query suffix.
        final String url = changeBasrUrl ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL64_MEETING_SIGN_VERIFY + urlSuffix : Constants.BASE_URL + Constants.URL64_MEETING_SIGN_VERIFY + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议报名验证码获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议报名验证码获取成功", "" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty string or empty array in data shows the nomore_data message and
                        // leaves the previously shown code in place.
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        // data is itself a JSON object, and its verify field becomes the code the
                        // user has to type.
                        JSONObject jsonObject = new JSONObject(object.getString("data"));
                        tv_checkcode.setText(jsonObject.getString("verify"));
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // languageType 1 shows info unchanged and 2 converts it with s2t; any
                        // other value shows nothing.
                        if (CacheUtil.getInt(MeetingSignUpActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(MeetingSignUpActivity.this, "languageType", -1) == 2) {
                            JChineseConvertor jChineseConvertor = null;
                            try {
                                jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


    /**
     * Posts the sign-up form. It is reached only through the commit button after the field and
     * code checks pass, and no further checks happen here.
     */
    private void Commit() {
        // Besides the identity fields, the body carries the trimmed name, mobile, email and code
        // as typed.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "") + ""),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "") + ""),
                new OkHttpClientManager.Param("meeting_id", meeting_id + ""),
                new OkHttpClientManager.Param("name", ed_name.getText().toString().trim() + ""),
                new OkHttpClientManager.Param("mobile", ed_phone.getText().toString().trim() + ""),
                new OkHttpClientManager.Param("email", ed_email.getText().toString().trim() + ""),
                new OkHttpClientManager.Param("code", ed_code.getText().toString().trim() + ""),
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        boolean changeBasrUrl = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        // Built like the other URLs, but with URL65_MEETING_SIGN as the endpoint.
        final String url = changeBasrUrl ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL65_MEETING_SIGN + urlSuffix : Constants.BASE_URL + Constants.URL65_MEETING_SIGN + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议报名失败", "" + e.toString());
                // Unlike the two fetch callbacks, a network failure here also tells the user to
                // try again.
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议报名成功", "" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        toastOnly.toastShowShort(getResources().getString(R.string.sign_up_success));
                        // The screen closes only on status 1; on every other status the form stays
                        // open with its entries kept.
                        finish();
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Same language rule as in getCheckCode: 1 shows info as received, 2
                        // converts it with s2t, and other values show nothing.
                        if (CacheUtil.getInt(MeetingSignUpActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(MeetingSignUpActivity.this, "languageType", -1) == 2) {
                            JChineseConvertor jChineseConvertor = null;
                            try {
                                jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, including right after onCreate, so
        // a new code replaces the old one and an earlier code stops matching.
        getCheckCode();
    }
}
