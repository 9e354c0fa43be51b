/*
 * Confirms the account's current email before it is replaced. Each time the screen resumes it asks
 * the server for a verification code and writes the "verify" value of the reply into the resend
 * label. The next-step button checks the email format, compares the typed code with that label
 * text, and only then posts email and code to the server; success opens CheckOldEmailStep2Activity
 * with type "old", the email and the code. Both requests pick the base URL the same way and treat
 * statuses alike: -100 refreshes the token, -200 sends the user to log in, and other failures show
 * the server's message.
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

public class CheckOldEmailActivity extends BaseActivity {
    private TextView tv_title,tv_nextstep;
    private TextView tv_forgetemail_code;
    private ImageView iv_back;
    private ToastOnly toastOnly;
    private EditText ed_email,ed_checkcode;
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
        // Also runs on first display, since onResume follows onCreate, so every return to this
        // screen requests a fresh code.
        super.onResume();
        getCode();
    }

    private void init() {
        toastOnly = new ToastOnly(CheckOldEmailActivity.this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.now_checking));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.check_old_email));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_email= (EditText) findViewById(R.id.ed_email);
        // The address comes from the launching intent; if the extra is missing, the string
        // concatenation puts the text "null" into the field.
        ed_email.setText(""+getIntent().getStringExtra("email"));
        ed_checkcode= (EditText) findViewById(R.id.ed_checkcode);
        tv_nextstep= (TextView) findViewById(R.id.tv_next_step);
        tv_forgetemail_code= (TextView) findViewById(R.id.tv_forgetemail_code);
        tv_forgetemail_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        tv_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String regex="^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                Pattern pattern=Pattern.compile(regex);
                Matcher matcher=pattern.matcher(ed_email.getText().toString());
                if (!matcher.matches()){//不通过
                    toastOnly.toastShowShort(getResources().getString(R.string.email_type_err));
                }else{
                    // The typed code must equal the text of the code label, which getCode fills
                    // with the server's "verify" value. Until a code arrives, the label keeps
                    // whatever text it already had.
                    if (!ed_checkcode.getText().toString().equals(tv_forgetemail_code.getText().toString())){
                        toastOnly.toastShowShort(getResources().getString(R.string.checkCode_err));
                    }else{
                        // The server then checks the same email and code pair.
                        checkCode();
                    }
                }
            }
        });
    }

    /**
     * 获取旧邮箱验证码
     */
    private void getCode() {
        // Only uid and user token are sent, so the address typed in the field plays no part in
        // this request.
        OkHttpClientManager.Param cac_uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckOldEmailActivity.this, "uid", ""));
        OkHttpClientManager.Param cac_user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckOldEmailActivity.this, "user_token", ""));
        String end_url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CheckOldEmailActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
            url=CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"")+Constants.URL39_EMAIL_VERIFY + end_url;
        }else{
            url=Constants.BASE_URL + Constants.URL39_EMAIL_VERIFY + end_url;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                        Log.e("邮箱码验证码获取失败", "" + e.toString());
                        // A network failure only shows a toast; tapping the label asks again.
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }

                    @Override
                    public void onResponse(String jsonObject) {
                        Log.e("邮箱找回密码验证码获取成功", "" + jsonObject);
                        try {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                            int status = jsonObject1.getInt("status");
                            if (status == 1) {
                                // An empty or "[]" data value leaves the label unchanged.
                                // Otherwise data is parsed as an object and its "verify" field is
                                // shown.
                                if (jsonObject1.getString("data")==null||jsonObject1.getString("data").equals("")||jsonObject1.getString("data").equals("[]")){
                                }else{
                                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("data"));
                                    tv_forgetemail_code.setText(jsonObject2.getString("verify"));
                                }
                            }  else if (status == -100) {//token过期
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {//账号失效
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // Shown as-is for language type 1 and converted with s2t for type
                                // 2; other language settings show nothing.
                                if (CacheUtil.getInt(CheckOldEmailActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject1.getString("info"));
                                } else if (CacheUtil.getInt(CheckOldEmailActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject1.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed reply or a missing field is only logged, and the label
                            // keeps its previous text.
                            e.printStackTrace();
                        }

                    }
                }, cac_uid, cac_user_token);
    }

    /**
     * 验证旧邮箱
     */
    private void checkCode() {
        // Dismissed on each callback path, parse errors included.
        mDialog.show();
        OkHttpClientManager.Param cac_uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(CheckOldEmailActivity.this, "uid", ""));
        OkHttpClientManager.Param cac_user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(CheckOldEmailActivity.this, "user_token", ""));
        OkHttpClientManager.Param cac_email = new OkHttpClientManager.Param("email", ed_email.getText().toString());
        OkHttpClientManager.Param cac_code = new OkHttpClientManager.Param("code", ed_checkcode.getText().toString());
        String end_url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CheckOldEmailActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
            url=CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"")+Constants.URL42_EMAIL_REPLACE_NEXT1 + end_url;
        }else{
            url=Constants.BASE_URL + Constants.URL42_EMAIL_REPLACE_NEXT1 + end_url;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                        Log.e("旧邮箱找验证码获取失败", "" + e.toString());
                        mDialog.dismiss();
                        toastOnly.toastShowShort(getResources().getString(R.string.old_email_checkcode_err));
                    }

                    @Override
                    public void onResponse(String jsonObject) {
                        Log.e("旧邮箱找验证验证码获取成功", "" + jsonObject);
                        try {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                            int status = jsonObject1.getInt("status");
                            mDialog.dismiss();
                            if (status == 1) {
                                // Step two receives the email and code that just passed, tagged
                                // with type "old".
                                Intent intent=new Intent(CheckOldEmailActivity.this,CheckOldEmailStep2Activity.class);
                                intent.putExtra("type","old");
                                intent.putExtra("email",ed_email.getText().toString());
                                intent.putExtra("code",ed_checkcode.getText().toString());
                                startActivity(intent);

                            } else if (status == -100) {//token过期
                                // -100 means an expired token: a new one is requested and the user
                                // must tap next step again.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {//账号失效
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (CacheUtil.getInt(CheckOldEmailActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject1.getString("info"));
                                } else if (CacheUtil.getInt(CheckOldEmailActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject1.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                        }

                    }
                }, cac_uid, cac_user_token, cac_email, cac_code);
    }
}
