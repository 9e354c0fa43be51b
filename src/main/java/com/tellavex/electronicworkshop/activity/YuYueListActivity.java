/*
 * Collects an appointment registration for the item identified by the "tid" extra, pre-filling the
 * form from the user's profile and posting it to the server. onCreate wires the views, registers a
 * receiver that finishes the screen on a "close" broadcast, and then starts the asynchronous
 * profile request. Both requests send uid and user_token from PrefsUtil and append the stored
 * access_token to the URL. Their status handling is the same: 1 is success, -100 asks for a new
 * token, -200 sends the user to login, and any other status shows the server's "info" text by
 * language type. The province/city field is filled either from the profile or from ProCityActivity
 * through onActivityResult.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.UserInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YuYueListActivity extends BaseActivity {
    private ToastOnly toast;
    private String tid;
    private UserInfo userInfo;
    private EditText nameEdit, companyEdit, positionEdit, emailEdit, phoneEdit, addressEdit;
    private TextView cityView, commitButton, titleView;
    private ImageView backButton;

    private LinearLayout cityLayout;

    /**
     * Finishes this screen when a "close" broadcast arrives; it is registered in onCreate and must
     * stay paired with the unregister in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("close")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue_list);
        initViews();
        registerCloseReceiver();
        // A missing extra becomes an empty string, so the "tid" parameter sent in
        // submitAppointment is never null.
        tid = getIntent().getStringExtra("tid");
        if (tid == null) {
            tid = "";
        }
        // Runs after initViews because the response callback writes into the city, position, email
        // and phone views.
        loadUserInfo();
    }

    private void initViews() {
        toast = new ToastOnly(this);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        titleView.setText(getResources().getString(R.string.appointment_registration));
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        nameEdit = (EditText) findViewById(R.id.ed_yu_name);
        companyEdit = (EditText) findViewById(R.id.ed_yu_comp);
        positionEdit = (EditText) findViewById(R.id.ed_yu_zhiwu);
        emailEdit = (EditText) findViewById(R.id.ed_yu_email);
        phoneEdit = (EditText) findViewById(R.id.ed_yu_phone);
        addressEdit = (EditText) findViewById(R.id.ed_yu_address);
        cityView = (TextView) findViewById(R.id.tv_yu_city);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAppointment();
            }
        });

        cityLayout = (LinearLayout) findViewById(R.id.layout_yu_city);
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 88 is the only code onActivityResult acts on, so the two values
                // must stay in step.
                Intent  intent = new Intent(YuYueListActivity.this, ProCityActivity.class);
                startActivityForResult(intent, 88);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves the city text as it was.
        if (resultCode == RESULT_OK) {
            System.out.println("requestCode============" + requestCode);
            if (requestCode == 88) {
                // The picker returns its choice in the "cityname" extra, and that text replaces
                // whatever loadUserInfo put in the field.
                String cityName = data.getStringExtra("cityname");
                cityView.setText(cityName);
            }
        }
    }

    private void submitAppointment() {
        // Sends fields exactly as typed, with no validation; empty fields go out as empty strings.
        final OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", tid),
                new OkHttpClientManager.Param("name", nameEdit.getText().toString()),
                new OkHttpClientManager.Param("email", emailEdit.getText().toString()),
                new OkHttpClientManager.Param("phone", phoneEdit.getText().toString()),
                new OkHttpClientManager.Param("position", positionEdit.getText().toString()),
                new OkHttpClientManager.Param("provinces", cityView.getText().toString()),
                new OkHttpClientManager.Param("city", cityView.getText().toString()),
                new OkHttpClientManager.Param("company", companyEdit.getText().toString()),
                new OkHttpClientManager.Param("addr", addressEdit.getText().toString())
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.appointmentRegister + urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object resultData) {
                // The cast assumes the manager delivers the response body as a String.
                handleSubmitResult((String) resultData);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("新手机验证失败", "" + e.toString());
                toast.toastShowShort("新手机验证失败");
            }

            public void handleSubmitResult(String userData) {
                Log.e("新手机验证成功", "" + userData);
                try {
                    JSONObject jsData = new JSONObject(userData.toString());
                    int status = jsData.getInt("status");
                    // On success a new completion screen opens on top, and this form stays in the
                    // back stack.
                    if (status == 1) {
                        Intent intent = new Intent(YuYueListActivity.this, YuYueCompleteActivity.class);
                        startActivity(intent);
                    } else if (status == -100) {
                        // Only a new token is requested here; the appointment is not resent, so
                        // the user has to tap commit again.
                        getNewToken();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                    } else if (PrefsUtil.getInt(YuYueListActivity.this, "languageType", -1) == 1) {
                        toast.toastShowShort(jsData.getString("info"));
                    } else if (PrefsUtil.getInt(YuYueListActivity.this, "languageType", -1) == 2) {
                        // language type 2 shows the server message converted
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

    private void loadUserInfo() {
        final OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", ""))
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.userInfo + urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object resultData) {
                handleUserInfoResult((String) resultData);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("个人资料获取失败", "" + e.toString());
            }

            public void handleUserInfoResult(String userData) {
                Log.e("个人资料获取成功", "" + userData);
                try {
                    JSONObject jsData = new JSONObject(userData.toString());
                    int status = jsData.getInt("status");
                    if (status == 1) {
                        // Profile data is applied only when "data" is non-empty and not "[]"; a
                        // missing "data" key throws JSONException and lands in the catch below.
                        if (jsData.getString("data") != null && !jsData.getString("data").equals("") && !jsData.getString("data").equals("[]")) {
                            String data = jsData.getString("data");
                            Gson gson = new Gson();
                            userInfo = gson.fromJson(data, UserInfo.class);
                            // Province and city are joined with U+2000 (en quad) into one display
                            // string.
                            cityView.setText(userInfo.getProvince() + "\u2000" + userInfo.getCity());
                            positionEdit.setText(userInfo.getTitle());
                            emailEdit.setText(userInfo.getEmail());
                            phoneEdit.setText(userInfo.getMobile());
                        }
                    } else if (status == -100) {
                        getNewToken();
                        // Unlike submitAppointment, a token or login error here also closes the
                        // form, so it is never filled from stale credentials.
                        finish();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));

                    } else if (PrefsUtil.getInt(YuYueListActivity.this, "languageType", -1) == 1) {
                        toast.toastShowShort(jsData.getString("info"));
                    } else if (PrefsUtil.getInt(YuYueListActivity.this, "languageType", -1) == 2) {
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

    /**
     * On API 33 and above the receiver is registered as not exported; older versions instead
     * require senders to hold IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
     */
    public void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate; if it were skipped, the receiver would stay
        // registered after this activity is destroyed.
        unregisterReceiver(closeReceiver);
    }

}
