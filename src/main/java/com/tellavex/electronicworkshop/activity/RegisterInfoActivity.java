/*
 * Collects a username, a password typed twice and a user type, checks them on the device, and
 * posts them with the cached uid to the profile-completion endpoint. Tapping the confirm text runs
 * newRegisterInfo, which validates the fields in order, shows a progress dialog and sends an
 * asynchronous POST whose callback dismisses the dialog first. A reply with status 1 and a data
 * object stores the returned username in the cache, closes the screen and broadcasts a "login"
 * intent. Any other status shows the server's info text as the cached language setting directs.
 * The user-type rows write usertype, which the request reads at send time.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterInfoActivity extends AppCompatActivity {

    private ProgressDialog mDialog;
    private ToastOnly toastOnly;


    private TextView titlebar_title;
    private ImageView ivback;
    private TextView titlebar_skip;

    private EditText ed_username;
    private EditText ed_password;
    private EditText ed_comfirm_pass;

    private TextView tv_confirm_info;
    private LinearLayout layout_e,layout_s;
    private ImageView iv_type_e,iv_type_s;
    /**
     * Sent as "user_type". The default "0" is the same value the s row sets, so it is sent if
     * neither row is tapped.
     */
    private String usertype = "0";
    private String username="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在加载...");
        // Only pre-fills the username field. The request sends whatever the field holds when
        // confirm is tapped, so an edited name wins over this extra.
        username = getIntent().getStringExtra("username");
        init();
        ed_username.setText(""+username);
    }

    private void init() {
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);

        titlebar_skip = (TextView) findViewById(R.id.titlebar_skip);
        // Skip closes the screen without sending anything and without the "login" broadcast that a
        // successful submit sends.
        titlebar_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_username = (EditText) findViewById(R.id.ed_username);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_comfirm_pass = (EditText) findViewById(R.id.ed_comfirm_pass);

        tv_confirm_info = (TextView) findViewById(R.id.tv_confirm_info);
        tv_confirm_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newRegisterInfo();
            }
        });
        iv_type_e = (ImageView) findViewById(R.id.iv_type_e);
        iv_type_s = (ImageView) findViewById(R.id.iv_type_s);
        layout_e = (LinearLayout) findViewById(R.id.layout_e);
        // The two rows act as a radio pair: each marks its own icon with choose2, clears the other
        // with choose1 and sets usertype.
        layout_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_type_e.setImageResource(R.mipmap.choose2);
                iv_type_s.setImageResource(R.mipmap.choose1);
                usertype = "1";
            }
        });
        layout_s = (LinearLayout) findViewById(R.id.layout_s);
        layout_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_type_e.setImageResource(R.mipmap.choose1);
                iv_type_s.setImageResource(R.mipmap.choose2);
                usertype = "0";
            }
        });
    }

    private void newRegisterInfo() {
        // Checks run in this order and stop at the first failure with a toast. No request is sent
        // and the dialog is not shown until all four pass.
        if(TextUtils.isEmpty(ed_username.getText().toString())){
            toastOnly.toastShowShort("请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(ed_password.getText().toString())){
            toastOnly.toastShowShort("请输入密码");
            return;
        }
        if(TextUtils.isEmpty(ed_comfirm_pass.getText().toString())){
            toastOnly.toastShowShort("请输入确认密码");
            return;
        }
        // Exact, case-sensitive comparison with no trimming, so "abc" and "abc " count as
        // different.
        if(!ed_password.getText().toString().equals(""+ed_comfirm_pass.getText().toString())){
            toastOnly.toastShowShort("输入的两次密码不一致");
            return;
        }

        // Five form fields. The uid comes from the cache and falls back to an empty string when
        // none is stored.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[5];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("username", ed_username.getText().toString());
        params[2] = new OkHttpClientManager.Param("password", ed_password.getText().toString());
        params[3] = new OkHttpClientManager.Param("confirm_password", ed_comfirm_pass.getText().toString());
        params[4] = new OkHttpClientManager.Param("user_type", usertype);
        // The client id and the cached access token go in the query string, appended directly
        // after the endpoint path constant.
        String urlSuffix = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString(RegisterInfoActivity.this, "access_token", "");

        // Shown before the asynchronous post. Both callbacks dismiss it as their first step,
        // whatever the result.
        mDialog.show();
        // When CHANGE_BASE_URL is set, the cached NEW_BASE_URL replaces Constants.BASE_URL. The
        // two branches are otherwise identical, so a change to the reply handling must be made in
        // both.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            OkHttpClientManager.postAsyn(CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL217_NEW_PREFECT_INFORMATION + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A network failure is only logged. No toast is shown and the form stays
                    // filled so the user can tap confirm again.
                    mDialog.dismiss();
                    Log.e("用户完善信息失败", "" + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    Log.e("用户完善信息成功", "" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // A "data" value of "" or "[]" ends here. The dialog is already gone,
                            // so the screen stays open with no message.
                            if(jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data") .equals("[]")){
                                return;
                            }else{
                                // "data" must be a JSON object with a "username" key, or the
                                // JSONException handler below runs and nothing is stored.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                String username = jsonObject1.getString("username");
                                CacheUtil.putString(RegisterInfoActivity.this, "username", username);
                                // finish() does not stop this method, so the "login" broadcast
                                // below is still sent after the screen is marked to close.
                                finish();
                                Intent intent = new Intent("login");
                                sendBroadcast(intent);
                            }

                        }else{
                            // languageType 1 shows "info" as sent. 2 converts it from Simplified
                            // to Traditional Chinese first. Any other value, including the -1
                            // default when unset, shows nothing.
                            int lan = CacheUtil.getInt(RegisterInfoActivity.this,"languageType",-1);
                            if(lan == 1){
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            }
                            else if(lan == 2){
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing "status", "data" or "info", is only
                        // printed. The dialog is already dismissed and the user sees no message.
                        e.printStackTrace();
                    }

                }
            }, params);

        } else {
            // Same request and reply handling as the branch above, sent to the built-in base URL.
            OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL217_NEW_PREFECT_INFORMATION + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    mDialog.dismiss();

                    Log.e("用户完善信息失败", "" + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();

                    Log.e("用户完善信息成功", "" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            if(jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data") .equals("[]")){
                                return;
                            }else{
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                String username = jsonObject1.getString("username");
                                CacheUtil.putString(RegisterInfoActivity.this, "username", username);
                                finish();
                                Intent intent = new Intent("login");
                                sendBroadcast(intent);
                            }
                        }else{
                            int lan = CacheUtil.getInt(RegisterInfoActivity.this,"languageType",-1);
                            if(lan == 1){
                                toastOnly.toastShowShort(jsonObject.getString("info"));

                            }
                            else if(lan == 2){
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

}
