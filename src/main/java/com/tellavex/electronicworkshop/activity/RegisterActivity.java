/*
 * Registration screen that collects a username, password, phone number, SMS code, user category
 * and country code, asks the server to send a code, and posts the registration form
 * asynchronously; on success it caches the returned account fields and opens a profile-data
 * screen. A background countdown thread posts one message per second to a main-thread Handler,
 * which updates the "get code" button and drops messages from any thread that is no longer the
 * current timeThread. A broadcast receiver, registered at the end of onCreate and unregistered in
 * onDestroy, handles country selection, a passed slider check (which requests the code again),
 * token refresh and closing the screen. The fields country, type, token and the user-type label
 * text are shared between the listeners, the receiver and the network callbacks.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title, tv_register, tv_stu, tv_engineer, tv_other, tv_cancle, tv_get_checkcode,tv_user_agreement;
    private EditText ed_phone, ed_password, ed_checkcode, ed_name;
    /**
     * Holds the CharSequence passed to beforeTextChanged for the name field; afterTextChanged
     * reads its length to decide whether the naming-rule hint is shown.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private PopupWindow popupWindow;
    private RelativeLayout layout_userType, layout_country;
    private LinearLayout activity_register;
    private TextView tv_usertype, tv_country_num, tv_name_guize;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Starting value of the countdown, set to 60 by TimeDesc before each new thread is created.
     */
    private int i;
    /**
     * Written from the countdown thread with the number of seconds left at each tick.
     */
    private int second = 0;
    private Thread timeThread;
    /**
     * type and token come from the launching intent and may be null until toRegister replaces null
     * with an empty string.
     */
    private String type = "";
    private String token = "";
    /**
     * Dialling code sent with both the code request and the registration; it starts as "86" and is
     * replaced by the "country" broadcast.
     */
    private String country = "86";
    private ToastOnly toastOnly;
    /**
     * msg.what carries the seconds left and msg.obj the thread that sent it; sendEmptyMessage(0)
     * from the error paths carries no thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Messages without a thread always pass. A message tagged with a thread other than
            // timeThread comes from a countdown that was stopped or restarted and is dropped. For
            // example, after a second tap on "get code" the first thread is interrupted, and any
            // tick it had already queued is ignored.
            if (msg.obj != null && msg.obj != timeThread) {
                return;
            }

            // Any non-zero value shows the remaining time and blocks clicks; for example, what=45
            // shows 45 followed by the second_for_reget text.
            if (msg.what != 0) {


                tv_get_checkcode.setClickable(false);
                tv_get_checkcode.setText(msg.what + getResources().getString(R.string.second_for_reget));
            } else {
                // Zero means the countdown ended or a request path asked for a reset: the thread
                // is stopped and the button becomes clickable again.
                stopTimeDesc();
                tv_get_checkcode.setClickable(true);
                tv_get_checkcode.setText(getResources().getString(R.string.reget));

            }
        }

        ;
    };
    private ProgressDialog mDialog;
    /**
     * Screen size in pixels, read once in onCreate and used to size the user-agreement dialog.
     */
    private int pWidth = 0, pHeight = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        changeTitleBar();
        toastOnly = new ToastOnly(RegisterActivity.this);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getResources().getString(R.string.now_loading));

        //获取手机屏宽、高
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        pHeight = wm.getDefaultDisplay().getHeight();
        pWidth = wm.getDefaultDisplay().getWidth();

        // Either extra may be absent, which leaves token or type null; toRegister handles that
        // before building its parameters.
        if (getIntent() != null) {
            token = getIntent().getStringExtra("token");
            type = getIntent().getStringExtra("type");
        }


        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.register));
        iv_back = (ImageView) this.findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        tv_country_num = (TextView) findViewById(R.id.tv_country_num);
        layout_country = (RelativeLayout) findViewById(R.id.layout_country);
        layout_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen country does not come back as an activity result but through the
                // "country" broadcast handled by mBroadcastReceiver.
                Intent intent = new Intent(RegisterActivity.this, ChooseCountryActivity.class);
                startActivity(intent);
            }
        });

        ed_phone = (EditText) this.findViewById(R.id.ed_phone);
        ed_password = (EditText) this.findViewById(R.id.ed_password);
        ed_checkcode = (EditText) this.findViewById(R.id.ed_checkcode);
        ed_name = (EditText) this.findViewById(R.id.ed_name);
        tv_name_guize = (TextView) this.findViewById(R.id.tv_name_guize);

        // Shows the naming-rule hint while the name field is empty and hides it once text is
        // present.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                temp = s;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = ed_name.getSelectionStart();
                editEnd = ed_name.getSelectionEnd();
                if (temp.length() > 0) {
                    tv_name_guize.setVisibility(View.GONE);

                } else {
                    tv_name_guize.setVisibility(View.VISIBLE);
                }
            }
        };
        ed_name.addTextChangedListener(watcher);

        tv_get_checkcode = (TextView) this.findViewById(R.id.get_checkcode);
        tv_get_checkcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network type 0 is treated as no connection. Both other branches start the
                // countdown before the request, so the button is blocked at once; every failure
                // path in toGetCode sends message 0 to unblock it.
                if (OkHttpManager.getNetworkType(RegisterActivity.this) == 0) {
                    // 网络未连接
                    toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));

                } else if (OkHttpManager.getNetworkType(RegisterActivity.this) == 1) {
                    TimeDesc();
                    toGetCode("2");

                } else {
                    TimeDesc();
                    toGetCode("2");

                }



            }
        });

        layout_userType = (RelativeLayout) this.findViewById(R.id.layout_userType);
        layout_userType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideInput();
                // activity_register is assigned further down in onCreate, but this listener only
                // runs after onCreate finishes, so the popup anchor is set by then.
                creatPopwindow(activity_register);

            }
        });


        tv_register = (TextView) this.findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and only the first failure is shown: the name must not
                // be empty, the password must be 6 to 14 characters inclusive, and the code must
                // not be blank. For example, a 5-character password shows password_length_err. The
                // network is checked only after all three pass.
                if (ed_name.getText().length() == 0) {

                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry) + getResources().getString(R.string.username));


                } else if (ed_password.getText().length() < 6 || ed_password.getText().length() > 14) {
                    toastOnly.toastShowShort(getResources().getString(R.string.password_length_err));


                } else if (ed_checkcode.getText().toString().trim().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.please_entry) + getResources().getString(R.string.checkcode));


                } else {
                    if (OkHttpManager.getNetworkType(RegisterActivity.this) == 0) {
                        // 网络未连接
                        toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));

                    } else if (OkHttpManager.getNetworkType(RegisterActivity.this) == 1) {
                        toRegister();

                    } else {
                        toRegister();

                    }

                }


            }
        });

        tv_usertype = (TextView) this.findViewById(R.id.tv_usertype);
        activity_register = (LinearLayout) this.findViewById(R.id.activity_register);

        tv_user_agreement= (TextView) this.findViewById(R.id.tv_user_agreement);
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turned off so a second tap cannot open another agreement dialog; the dialog's
                // close icon turns it back on.
                tv_user_agreement.setClickable(false);
                View v = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.activity_text, null);

                WebView webView = (WebView) v.findViewById(R.id.webView_zhuxiao);
                // 加载网页
                webView.loadUrl("https://app.example/home/index/user_agreement");
                final ProgressBar progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        progressbar.setProgress(newProgress);
                        // The progress bar stays visible until the page reports 100 percent.
                        if (newProgress == 100) {
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                });
                ImageView ivback = (ImageView) v.findViewById(R.id.ivback);
                ivback.setImageResource(R.mipmap.close);
                ivback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        tv_user_agreement.setClickable(true);
                        HideInput();
                    }
                });
                TextView tv_title = (TextView) v.findViewById(R.id.titlebar_title);
                tv_title.setText("");
                builder = new AlertDialog.Builder(RegisterActivity.this);
                alertDialog = builder.create();
                alertDialog.setView(v);
                alertDialog.show();

                // Window size is applied after show(). The width is the screen width minus 40dp
                // and the height the screen height minus 60dp; for example, 1080 px at density 3
                // gives 1080 − 120 = 960 px wide.
                alertDialog.getWindow().setLayout(pWidth - DensityUtil.dip2px(RegisterActivity.this, 40), pHeight - DensityUtil.dip2px(RegisterActivity.this, 60));

                // Back presses and outside taps cannot close the dialog, so it can only be closed
                // by the close icon, which also makes the link clickable again.
                alertDialog.setCancelable(false);
            }
        });
        registerBoradcastReceiver();
    }


    //注册请求
    private void toRegister() {
        // The progress dialog is dismissed on every exit: the unknown-type branch, onError, after
        // the status is parsed, and in the JSONException handler.
        mDialog.show();
        int user_type = 0;
        // The numeric user_type comes from comparing the label text with the localized strings:
        // student 0, engineer 1, other 2. Any other text, such as the label's text before a choice
        // is made in the popup, stops the request with a prompt.
        if (tv_usertype.getText().toString().equals(getResources().getString(R.string.student))) {
            user_type = 0;
        } else if (tv_usertype.getText().toString().equals(getResources().getString(R.string.engineer))) {
            user_type = 1;
        } else if (tv_usertype.getText().toString().equals(getResources().getString(R.string.other))) {
            user_type = 2;
        } else {
            mDialog.dismiss();
            toastOnly.toastShowShort(getResources().getString(R.string.choose_user_type));

            return;
        }

        // Null intent extras are replaced here so that every Param gets a non-null value.
        if (type == null) {
            type = "";
        }

        if (token == null) {
            token = "";
        }


        OkHttpClientManager.Param[] toRegister = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("password", ed_password.getText().toString()),
                new OkHttpClientManager.Param("code", ed_checkcode.getText().toString()),
                new OkHttpClientManager.Param("user_type", user_type + ""),
                new OkHttpClientManager.Param("type", type),
                new OkHttpClientManager.Param("token", token),
                new OkHttpClientManager.Param("fix", "1"),
                new OkHttpClientManager.Param("username", ed_name.getText().toString()),
                new OkHttpClientManager.Param("country", country),
                new OkHttpClientManager.Param("system", "1")
        };
        // The cached access_token is appended as a query value, or an empty string if none is
        // cached.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The base URL is the cached NEW_BASE_URL when the cached CHANGE_BASE_URL flag is true,
        // and Constants.BASE_URL otherwise; the path and query suffix are the same either way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL4_REGISTER + urlSuffix : Constants.BASE_URL + Constants.URL4_REGISTER + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("注册失败", e.toString() + "");
                mDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // A status of 1 means success, and -100 calls getNewToken and asks the user to
                    // retry without resending. Any other status shows the server's info text
                    // according to languageType.
                    int status = json.getInt("status");

                    mDialog.dismiss();
                    if (status == 1) {


                        // If data is empty or "[]", the method returns without saving anything or
                        // moving to another screen. A missing data key instead throws
                        // JSONException, which is caught below.
                        if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject jsonRegister = new JSONObject(json.getString("data"));


                        final String uid = jsonRegister.getString("uid");
                        final String user_token = jsonRegister.getString("user_token");
                        final String photo = jsonRegister.getString("photo");
                        final String username = jsonRegister.getString("username");
                        final int user_type = jsonRegister.getInt("user_type");

                        //保存用户信息



                        CacheUtil.putString(RegisterActivity.this, "uid", uid);
                        // These cache entries mark the user as logged in. NEAR_LOGIN stores the
                        // type extra that was passed to this screen.
                        CacheUtil.putInt(RegisterActivity.this, "user_type", user_type);
                        CacheUtil.putString(RegisterActivity.this, "user_token", user_token);
                        CacheUtil.putString(RegisterActivity.this, "head_url", photo);
                        CacheUtil.putString(RegisterActivity.this, "username", username);
                        CacheUtil.putBoolean(RegisterActivity.this, "isLogin", true);
                        CacheUtil.putString(RegisterActivity.this, IntentFlag.NEAR_LOGIN, type);

                        //跳转
                        Intent intent = new Intent(RegisterActivity.this, MeDataNewActivity.class);
                        // The next screen receives the marker "reg", the raw data JSON, and a
                        // userType read again from the label, where any text other than student or
                        // engineer maps to 2.
                        intent.putExtra("mytype", "reg");
                        intent.putExtra("datajson", json.getString("data"));
                        if (tv_usertype.getText().toString().equals(getResources().getString(R.string.student))) {
                            intent.putExtra("userType", 0);
                        } else if (tv_usertype.getText().toString().equals(getResources().getString(R.string.engineer))) {
                            intent.putExtra("userType", 1);
                        } else {
                            intent.putExtra("userType", 2);
                        }



                        startActivity(intent);
                    } else if (status == -100) {
                        // The registration is not retried automatically; the user has to tap
                        // register again after the token refresh.
                        getNewToken();


                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        return;
                    } else {

                        // With languageType 1 the info text is shown as it is; with 2 it is
                        // converted by JChineseConvertor.s2t first. Any other value, including the
                        // default -1, shows no message.
                        if (CacheUtil.getInt(RegisterActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));

                        } else if (CacheUtil.getInt(RegisterActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));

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
        }, toRegister);


    }

    //注册验证码
    private void toGetCode(String num) {
        //手机号
        if (ed_phone.getText().toString().equals("")) {
            // An empty phone number still reaches this point after the caller has started the
            // countdown, so message 0 resets the button.
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
            handler.sendEmptyMessage(0);
            return;
        }

        // num is "2" when the button is tapped and "1" after a "checksuccess" broadcast, and is
        // sent unchanged as app_control.
        OkHttpClientManager.Param[] toGetCode = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("mobile", ed_phone.getText().toString()),
                new OkHttpClientManager.Param("country", country),
                new OkHttpClientManager.Param("app_control", num),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL3_REGISTER_MESSAGE + urlSuffix : Constants.BASE_URL + Constants.URL3_REGISTER_MESSAGE + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("注册失败", e.toString() + "");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(String response) {
                Log.e("注册", response + "");
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {
                        // The running countdown thread overwrites this label on its next tick.
                        tv_get_checkcode.setText(60 + getResources().getString(R.string.second_for_reget));



                    } else if (status == 2) {
                        //需要滑动验证
                        Intent intent = new Intent(RegisterActivity.this, ScrollCheckActivity.class);
                        // The countdown keeps running. When a "checksuccess" broadcast arrives
                        // whose name extra equals "RegisterActivity", the receiver restarts the
                        // countdown and asks for the code again with "1".
                        intent.putExtra("name", "RegisterActivity");
                        startActivity(intent);
                        return;
                    } else if (status == -100) {
                        getNewToken();
                        handler.sendEmptyMessage(0);
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        return;
                    } else if (status == -200) {
                        // Status -200 only resets the button and shows no message.
                        handler.sendEmptyMessage(0);



                    } else {
                        handler.sendEmptyMessage(0);
                        if (CacheUtil.getInt(RegisterActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));

                        } else if (CacheUtil.getInt(RegisterActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, toGetCode);

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The actions are plain strings, so a sender must use exactly these values for this
        // receiver to see them.
        myIntentFilter.addAction("complete");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("country");
        myIntentFilter.addAction("checksuccess");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    //定义广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Each action is checked in a separate if, but an intent carries only one action, so
            // only one branch runs.
            if (action.equals("complete")) {
                finish();
            }

            if (action.equals("actoken")) {
                getNewToken();
            }

            if (action.equals("country")) {
                String country_num = intent.getStringExtra("country_num");

                String country_name = intent.getStringExtra("country_name");

                // The country code used in later requests comes from the "country" extra, while
                // the label shows the name and number extras.
                country = intent.getStringExtra("country");
                tv_country_num.setText(country_name + " " + country_num);
            }

            if (action.equals("checksuccess")) {
                // The name extra must match this screen, so a slider check started elsewhere does
                // not start a code request here.
                if (intent.getStringExtra("name").equals("RegisterActivity")) {
                    TimeDesc();
                    toGetCode("1");

                }
            }

        }
    };

    public void creatPopwindow(View view) {
        //弹出框位置
        int[] location = new int[2];
        // Screen coordinates of the anchor view, used below to place the popup's bottom edge at
        // the anchor's bottom edge.
        view.getLocationOnScreen(location);
        View popupViewContentAdvanced = getLayoutInflater().inflate(R.layout.pop_usertype, null, false);
        // Full-width popup, 222dp tall, focusable so it receives touches and can be dismissed.
        popupWindow = new PopupWindow(popupViewContentAdvanced, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 222), true);

        tv_stu = (TextView) popupViewContentAdvanced.findViewById(R.id.pop_stu);
        tv_stu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Each option writes the same localized string that toRegister later compares
                // against, so the label text alone carries the chosen type.
                tv_usertype.setText(getResources().getString(R.string.student));


            }
        });

        tv_engineer = (TextView) popupViewContentAdvanced.findViewById(R.id.pop_engineer);
        tv_engineer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                tv_usertype.setText(getResources().getString(R.string.engineer));


            }
        });
        tv_other = (TextView) popupViewContentAdvanced.findViewById(R.id.pop_other);
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                tv_usertype.setText(getResources().getString(R.string.other));

            }
        });
        tv_cancle = (TextView) popupViewContentAdvanced.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        popupWindow.setFocusable(true);
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touching outside the popup dismisses it, together
        // with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupWindow消失监听器
        popupWindow.setOnDismissListener(new poponDismissListener());
        // 设置背景变化
        backgroundAlpha(0.5f);
        //测量
        popupWindow.getContentView().measure(0, 0);
        //popupWindow出现位置
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight() - popupWindow.getHeight());


    }

    /**
     * popupWindow消失监听器实现类
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Runs on every dismissal, whether from an option, cancel, or an outside touch, so the
         * dimming is always undone.
         */
        @Override
        public void onDismiss() {
            // 设置背景变化
            backgroundAlpha(1f);

        }
    }

    /**
     * 设置popupWindow背景
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0.0 to 1.0 and applies to the whole activity window, not just
        // the content behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void TimeDesc() {
        i = 60;
        // Any earlier countdown is interrupted first so that only one thread posts ticks, and its
        // queued ticks are dropped by the handler.
        stopTimeDesc();
        final int from = i;
        // timeThread is assigned before start(), so the handler's identity check already matches
        // the first tick.
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count = from;
                // The loop posts 61 ticks, from 60 down to 0, one second apart. The final 0 makes
                // the handler call stopTimeDesc and re-enable the button.
                while (count >= 0) {
                    try {

                        second = count;
                        // Each tick is tagged with its sending thread so the handler can tell
                        // current ticks from stale ones.
                        handler.obtainMessage(count, Thread.currentThread()).sendToTarget();

                        Thread.sleep(1000);

                        count--;
                    } catch (InterruptedException e) {
                        // An interrupt during sleep ends the thread quietly without posting a
                        // final 0.
                        return;
                    }

                }

            }
        });
        timeThread.start();

    }

    private void stopTimeDesc() {
        if (timeThread != null) {
            timeThread.interrupt();
            // Clearing the reference means the handler rejects any ticks still queued from the
            // interrupted thread.
            timeThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order of shutdown stops new ticks, discards queued messages that would update views
        // of a destroyed activity, and balances the registerReceiver call made in onCreate.
        stopTimeDesc();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }
}
