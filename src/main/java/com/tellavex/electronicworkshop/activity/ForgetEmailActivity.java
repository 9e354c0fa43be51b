/*
 * Runs email password recovery as two server calls. getCode posts to the email-message endpoint on
 * every resume and whenever the code view is tapped, then writes the returned "verify" value into
 * tv_forgetemail_code. The next-step button checks the email format and requires the typed code to
 * equal that displayed value; only then does checkCode post the email and code to the
 * email-password endpoint. A status of 1 from that call opens CheckEmailActivity. Both calls build
 * their URL from either a cached override base or Constants.BASE_URL plus the cached access token,
 * and they handle non-success statuses the same way.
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class ForgetEmailActivity extends BaseActivity {
    //标题栏
    private TextView tv_title;
    private ImageView iv_back;
    //邮箱编辑框
    private EditText ed_email;
    //验证码编辑框
    private EditText ed_checkcode;
    //验证码
    private TextView tv_forgetemail_code;
    //提示
    private ToastOnly toastOnly;
    //下一步按钮
    private TextView tv_nextstep;

    /**
     * Shown only by checkCode. It is dismissed in the error callback, right after the status is
     * parsed, and in the JSON failure catch.
     */
    private ProgressDialog mDialog;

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
        // Because this runs on every resume, coming back from CheckEmailActivity or from the
        // background fetches a fresh code and replaces the one on screen.
        getCode();
    }

    private void init() {
        toastOnly = new ToastOnly(ForgetEmailActivity.this);
        mDialog = new ProgressDialog(ForgetEmailActivity.this);
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.email_find));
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
        tv_forgetemail_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                getCode();
            }
        });
        tv_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //邮箱验证正则表达式
                Pattern EMAIL_ADDRESS
                        = Pattern.compile(
                            "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

                if (!EMAIL_ADDRESS.matcher(ed_email.getText().toString()).matches()) {
                    toastOnly.toastShowShort(getResources().getString(R.string.email_type_err));
                } else if (!ed_checkcode.getText().toString()
                        .equals(tv_forgetemail_code.getText().toString())) {
                    toastOnly.toastShowShort(getResources().getString(R.string.checkCode_err));
                } else {
                    checkCode();
                }
            }
        });
    }

    private void getCode() {
        // The body carries one pair whose name and value are both empty. The client id and the
        // cached access token travel in the query string built below.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("", ""),
        };
        String clientId = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(ForgetEmailActivity.this, "access_token", "");
        String baseUrl = null;
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix. If that string was never cached, the prefix falls back
        // to empty.
        if (CacheUtil.getBoolean(ForgetEmailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            baseUrl = CacheUtil.getString(ForgetEmailActivity.this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL14_EMAIL_MESSAGE + clientId;
        } else {
            baseUrl = Constants.BASE_URL + Constants.URL14_EMAIL_MESSAGE + clientId;
        }
        OkHttpClientManager.postAsyn(baseUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("邮箱找回密码验证码获取失败", "" + e.toString());
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱找回密码验证码获取成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // The code is parsed only when "data" is neither empty nor "[]".
                                // In those cases the displayed code stays unchanged.
                                if (jsonObject.getString("data") != null
                                        && !jsonObject.getString("data").equals("")
                                        && !jsonObject.getString("data").equals("[]")) {
                                    JSONObject object = new JSONObject(jsonObject.getString("data"));
                                    tv_forgetemail_code.setText(object.getString("verify"));
                                }
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {

                            } else {
                                // A languageType of 1 shows the server's "info" text as is, and 2
                                // shows it converted to traditional Chinese. Any other value,
                                // including the default of -1, shows nothing.
                                if (CacheUtil.getInt(ForgetEmailActivity.this,
                                        "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(ForgetEmailActivity.this,
                                        "languageType", -1) == 2) {
                                    JChineseConvertor jChineseConvertor = null;
                                    try {
                                        jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(
                                                jChineseConvertor.s2t(jsonObject.getString("info")));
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

    private void checkCode() {
        mDialog.show();
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("email", ed_email.getText().toString()),
                new OkHttpClientManager.Param("code", ed_checkcode.getText().toString())
        };
        String clientId = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(ForgetEmailActivity.this, "access_token", "");
        String baseUrl = null;
        if (CacheUtil.getBoolean(ForgetEmailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            baseUrl = CacheUtil.getString(ForgetEmailActivity.this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL15_EMAIL_PASSWORD + clientId;
        } else {
            baseUrl = Constants.BASE_URL + Constants.URL15_EMAIL_PASSWORD + clientId;
        }
        OkHttpClientManager.postAsyn(baseUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("邮箱找回密码验证码获取失败", "" + e.toString());
                        mDialog.dismiss();
                        toastOnly.toastShowShort(getResources().getString(R.string.checkcode_for_emailfind_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("邮箱找回密码验证码获取成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    response.toString());
                            int status = jsonObject.getInt("status");
                            // Dismissing before branching ensures every status branch leaves the
                            // dialog closed.
                            mDialog.dismiss();
                            if (status == 1) {
                                // This screen is not finished, so going back returns here, and
                                // onResume then calls getCode again, replacing the displayed code.
                                Intent intent = new Intent(ForgetEmailActivity.this, CheckEmailActivity.class);
                                intent.putExtra("type", "forget");
                                intent.putExtra("email", ed_email.getText().toString());
                                intent.putExtra("code", ed_checkcode.getText().toString());
                                startActivity(intent);
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {

                            } else {
                                if (CacheUtil.getInt(ForgetEmailActivity.this,
                                        "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(ForgetEmailActivity.this,
                                        "languageType", -1) == 2) {
                                    JChineseConvertor jChineseConvertor = null;
                                    try {
                                        jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(
                                                jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            toastOnly.toastShowShort(getResources().getString(R.string.checkcode_for_emailfind_err));
                        }
                    }
                }, params);
    }
}
