/*
 * Shows an appointment entry screen whose login and register buttons both open a server-supplied
 * bind URL in TIWebviewActivity. onCreate builds the views, requests that URL for the "tid" extra,
 * and registers a receiver that closes the screen on a "return_app" broadcast. The URL is held in
 * bindUrl once the asynchronous reply arrives, and the buttons do nothing until then. Error
 * statuses are handled as in the other appointment screens: -100 asks for a new token, -200 goes
 * to login, and anything else shows the server's "info" text by language type.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyueActivity extends BaseActivity implements View.OnClickListener {
    private ToastOnly toast ;
    private ImageView backButton;
    private TextView loginButton, registerButton, titleView;

    /**
     * Remains null until loadBindUrl succeeds, and onClick checks for that.
     */
    private String bindUrl;

    /**
     * Every "return_app" broadcast finishes the screen, whether its "status" extra is "true" or
     * not.
     */
    private BroadcastReceiver returnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("return_app")) {
                if (intent.getStringExtra("status").equals("true")) {
                    finish();
                } else {
                    finish();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue);
        initViews();
        loadBindUrl();
        registerReturnReceiver();
    }

    private void initViews() {
        toast = new ToastOnly(this);
        loginButton = (TextView) findViewById(R.id.tv_loginTi);
        loginButton.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.tv_regti);
        registerButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        titleView.setText(getResources().getString(R.string.yuyue));
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    private void loadBindUrl() {
        final OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", "" + getIntent().getStringExtra("tid"))
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.mytiBindUrl + urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object resultData) {
                handleBindUrlResult((String) resultData);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("myti地址获取失败", "" + e.toString());
            }

            public void handleBindUrlResult(String userData) {
                Log.e("myti地址获取成功", "" + userData);
                try {
                    JSONObject jsData = new JSONObject(userData.toString());
                    int status = jsData.getInt("status");
                    if (status == 1) {
                        if (jsData.getString("data") != null && !jsData.getString("data").equals("") && !jsData.getString("data").equals("[]")) {
                            // "data" holds a nested JSON object in text form; only its
                            // "myti_bind_url" field is kept.
                            JSONObject jsonObject = new JSONObject(jsData.getString("data"));
                            bindUrl = jsonObject.getString("myti_bind_url");
                        } else {
                            // The reply succeeded but had no data, so bindUrl stays null and the
                            // buttons stay inactive.
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                        }
                    } else if (status == -100) {
                        // The URL is not requested again after the token refresh; the screen has
                        // to be reopened to retry.
                        getNewToken();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else if (PrefsUtil.getInt(YuyueActivity.this, "languageType", -1) == 1) {
                        toast.toastShowShort(jsData.getString("info"));
                    } else if (PrefsUtil.getInt(YuyueActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor translator = JChineseConvertor.getInstance();
                            toast.toastShowShort(translator.s2t(jsData.getString("info")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            // Login and register share one branch and open the same URL.
            case R.id.tv_loginTi:
            case R.id.tv_regti:
                // Taps made before the reply arrives, or after it failed, are dropped without
                // feedback.
                if (bindUrl == null || bindUrl.equals("")) {
                    return;
                }
                Intent intent = new Intent(this, TIWebviewActivity.class);
                // The empty-string prefix is redundant here because bindUrl was just checked to be
                // non-empty.
                intent.putExtra("path", "" + bindUrl);
                intent.putExtra("name", "myTI预约");
                startActivity(intent);
                break;
        }

    }

    public void registerReturnReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("return_app");
        // Same version split as in YuYueListActivity: the not-exported flag on API 33 and above,
        // the permission-guarded registration below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(returnReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(returnReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate.
        unregisterReceiver(returnReceiver);
    }

}
