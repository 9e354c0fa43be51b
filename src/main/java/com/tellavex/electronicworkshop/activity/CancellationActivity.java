/*
 * Runs the account cancellation flow against the server. onCreate fetches the handling text shown
 * in tv_logout_handle and registers a receiver for country codes. The confirm button opens a
 * dialog where the user requests a verification code for a phone number and then submits that
 * code. getHandle, getCheckCode and canCellation each POST to a URL built from either a cached
 * override base or Constants.BASE_URL, then branch on the JSON status field. Requesting a code
 * starts a countdown thread that posts ticks to the handler, and success ends in a dialog that
 * clears cached login data and restarts at SplashActivity.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class CancellationActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title, tv_confirm_cancellation, tv_logout_handle, tv_cancellation_xieyi;
    private ToastOnly toastOnly;
    private EditText ed_phone_num, ed_check_code;
    private TextView tv_quick_get_check_code, tv_country_choose;
    /**
     * Holds whichever dialog was shown last, either openDialog's input dialog or toConfirm's
     * success dialog. The input dialog's cancel button dismisses through this field, so it acts on
     * whatever the field refers to at that moment.
     */
    private AlertDialog dialog;
    /**
     * Dialing code sent with every code request. It starts as 86 and is replaced by the "country"
     * extra of each broadcast that mBroadcastReceiver accepts.
     */
    private String country = "86";
    /**
     * Written by TimeDesc's thread on every tick with the value it is about to post.
     */
    private int second = 0;
    /**
     * Countdown value shared between TimeDesc's thread and the handler. When the handler gets
     * message 0 it sets this to 0, so after its current sleep the running thread decrements it
     * below 0 and its loop ends.
     */
    private int i;
    /**
     * Generation counter for countdown threads. Each TimeDesc call increments it, and a thread
     * keeps looping only while the id it captured still matches. Being volatile lets a sleeping
     * thread see the new value when it wakes.
     */
    private volatile int countId;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * msg.what is the number of seconds left. For example, 45 disables the button and shows 45
     * followed by the second_for_reget text, while 0 re-enables it with the reget text. Values
     * above 60 are ignored. Error paths send 0 directly to unlock the button before the countdown
     * ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what <= 60) {
                if (msg.what != 0) {//不等于0的时候设置为不可点击状态
                    tv_quick_get_check_code.setClickable(false);
                    tv_quick_get_check_code.setText(msg.what + getResources().getString(R.string.second_for_reget));//设置mTextView上显示的字
                } else {//当为0的时候设置为可点击状态
                    i = 0;//停止倒计时
                    tv_quick_get_check_code.setClickable(true);
                    tv_quick_get_check_code.setText(getResources().getString(R.string.reget));
                }
            }
        }
    };

    /**
     * Screen size in pixels, read once in onCreate and used only to size the agreement dialog.
     */
    private int pWidth = 0;
    private int pHeight = 0;

    /**
     * init runs before getHandle so that tv_logout_handle already exists when the handling text
     * arrives. The screen size is read before any click can open the agreement dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        toastOnly = new ToastOnly(this);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        // If the dark status bar theme cannot be applied, a semi-transparent black status bar
        // color is used instead.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        init();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        pHeight = wm.getDefaultDisplay().getHeight();
        pWidth = wm.getDefaultDisplay().getWidth();
        getHandle();
        registerBoradcastReceiver();
    }

    /**
     * Wires the title bar, the confirm button that opens the code dialog, and the agreement line
     * that opens the agreement page.
     */
    private void init() {
        iv_back = findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.account_cancellation);
        tv_confirm_cancellation = findViewById(R.id.tv_confirm_cancellation);
        tv_confirm_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
        tv_logout_handle = findViewById(R.id.tv_logout_handle);
        tv_cancellation_xieyi = findViewById(R.id.tv_cancellation_xieyi);
        // The agreement sentence is HTML so that the agreement title renders in blue. When the
        // cached languageType is 2, the same markup passes through s2t before rendering; if that
        // throws IOException, the first text stays.
        tv_cancellation_xieyi.setText(Html.fromHtml("点击【确认注销】即代表您已经同意<font color='#0087FF'>《用户注销协议》</font>"));
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                String s = jChineseConvertor.s2t("点击【确认注销】即代表您已经同意<font color='#0087FF'>《用户注销协议》</font>");
                tv_cancellation_xieyi.setText(Html.fromHtml(s));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tv_cancellation_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays unclickable until the dialog's close icon re-enables it, so a second tap
                // cannot open another agreement dialog while one is showing.
                tv_cancellation_xieyi.setClickable(false);
                View view1 = LayoutInflater.from(CancellationActivity.this).inflate(R.layout.activity_text, null);
                WebView webView = view1.findViewById(R.id.webView_zhuxiao);
                ProgressBar progressbar = view1.findViewById(R.id.progressbar);
                //加载需要显示的网页
                webView.loadUrl("https://www.app-host.example/home/index/logout_agreement");
                //显示加载进度
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // The bar follows load progress and is hidden once progress reaches 100.
                        progressbar.setProgress(newProgress);
                        if (newProgress == 100) {
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                });
                ImageView ivback = view1.findViewById(R.id.ivback);
                ivback.setImageResource(R.mipmap.close);
                ivback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // alertDialog is the field assigned further down, before show. It
                        // therefore refers to this dialog by the time the icon can be tapped.
                        alertDialog.dismiss();
                        tv_cancellation_xieyi.setClickable(true);
                        // 隐藏软键盘
                        HideInput();
                    }
                });
                TextView tv_title = view1.findViewById(R.id.titlebar_title);
                tv_title.setText("");
                builder = new AlertDialog.Builder(CancellationActivity.this);
                alertDialog = builder.create();
                alertDialog.setView(view1);
                alertDialog.show();
                // The window is sized after show: the screen width minus 40dp and the screen
                // height minus 60dp, each converted to pixels with DensityUtil.
                alertDialog.getWindow().setLayout(pWidth - DensityUtil.dip2px(CancellationActivity.this, 40), pHeight - DensityUtil.dip2px(CancellationActivity.this, 60));
                // Not cancelable, so the back key does not close the dialog; only the close icon
                // does, which also restores the agreement line's clickability.
                alertDialog.setCancelable(false);
            }
        });
    }

    /**
     * Called only when the server reports status 1 for the cancellation. It shows a one-button
     * dialog; the left button is hidden. When languageType is 2, every label passes through s2t
     * first.
     */
    private void toConfirm() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ios, null);
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = view.findViewById(R.id.tv_dialog_message);
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        tv_dialog_title.setText("注销成功");
        tv_dialog_message.setText(" ");
        tv_left.setText("取消");
        tv_right.setText("我知道了");
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_dialog_title.setText(jChineseConvertor.s2t("注销成功"));
                tv_dialog_message.setText(jChineseConvertor.s2t(" "));
                tv_left.setText(jChineseConvertor.s2t("取消"));
                tv_right.setText(jChineseConvertor.s2t("我知道了"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tv_left.setVisibility(View.GONE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "sigout" broadcast comes first so that other registered receivers can react.
                // Then isLogin, uid, user_token and share_out are cleared in CacheUtil, and
                // SplashActivity starts with FLAG_ACTIVITY_CLEAR_TOP.
                Intent intent = new Intent();
                intent.setAction("sigout");
                sendBroadcast(intent);
                CacheUtil.putBoolean(CancellationActivity.this, "isLogin", false);
                CacheUtil.putString(CancellationActivity.this, "uid", "");
                CacheUtil.putString(CancellationActivity.this, "user_token", "");
                CacheUtil.putString(CancellationActivity.this, "share_out", "");
                Intent intent2 = new Intent(CancellationActivity.this, SplashActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }
        });
        dialog.setView(view);
        this.dialog = dialog.show();
        // Touches outside the dialog do not close it, so the user has to press the button.
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each call inflates fresh views and reassigns the ed_ and tv_ fields. As a result,
     * getCheckCode, canCellation and the country receiver act on the dialog opened most recently.
     */
    private void openDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ios_message, null);
        ed_phone_num = view.findViewById(R.id.ed_phone_num);
        ed_check_code = view.findViewById(R.id.ed_check_code);
        tv_quick_get_check_code = view.findViewById(R.id.tv_quick_get_check_code);
        tv_country_choose = view.findViewById(R.id.tv_country_choose);
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        tv_country_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, not for a result. Changes to the country code arrive
                // through mBroadcastReceiver.
                Intent intent = new Intent(CancellationActivity.this, ChooseCountryActivity.class);
                startActivity(intent);
            }
        });
        tv_quick_get_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through this.dialog, which openDialog has just set to this input
                // dialog.
                CancellationActivity.this.dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canCellation();
            }
        });

        dialog.setView(view);
        this.dialog = dialog.show();
        this.dialog.setCanceledOnTouchOutside(false);
    }

    //获取验证码
    private void getCheckCode() {
        // An empty phone field stops here, before any countdown starts or any request is sent.
        if (TextUtils.isEmpty(ed_phone_num.getText().toString())) {
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
            return;
        }
        // The countdown starts before the request goes out, so the button locks at once. Every
        // failure branch below sends message 0 to unlock it.
        TimeDesc();
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("mobile", ed_phone_num.getText().toString()),
                new OkHttpClientManager.Param("country", country),
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""))
        };
        // The query string with client_id and the cached access_token follows the base and the
        // endpoint path. The base is the cached NEW_BASE_URL when CHANGE_BASE_URL is true,
        // otherwise Constants.BASE_URL. getHandle and canCellation build their URLs the same way.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL155_ACCOUNT_LOGOUT_SEND_CODE + urlSuffix;
        } else
            url = Constants.BASE_URL + Constants.URL155_ACCOUNT_LOGOUT_SEND_CODE + urlSuffix;

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A request failure unlocks the resend button immediately instead of waiting out
                // the countdown.
                handler.sendEmptyMessage(0);
                Log.e("账号注销发短信失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("账号注销发短信成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 leaves the countdown running. Status 2 opens ScrollCheckActivity
                    // with name set to LoginActivity and also leaves the countdown running. All
                    // other statuses unlock the button.
                    if (status == 1) {
                        String data = jsonObject.getString("data");
                        if (data == null || data.equals("") || data.equals("[]")) {
                            return;
                        }
                    } else if (status == 2) {
                        Intent intent2 = new Intent(CancellationActivity.this, ScrollCheckActivity.class);
                        intent2.putExtra("name", "LoginActivity");
                        startActivity(intent2);
                    } else if (status == -100) {
                        handler.sendEmptyMessage(0);
                        getNewToken();

                    } else {
                        handler.sendEmptyMessage(0);
                        // For statuses other than -200, the server's info text is shown as-is when
                        // languageType is 1 and through s2t when it is 2. Any other languageType
                        // shows nothing.
                        if (status != -200) {
                            if (CacheUtil.getInt(CancellationActivity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            } else if (CacheUtil.getInt(CancellationActivity.this, "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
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
     * Sends only uid and user_token, and on status 1 sets tv_logout_handle from the response.
     * Statuses 2, -100 and other error codes are handled as in getCheckCode, without any countdown
     * to reset.
     */
    private void getHandle() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""))
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL154_ACCOUNT_LOGOUT_HANDLE + urlSuffix;
        } else
            url = Constants.BASE_URL + Constants.URL154_ACCOUNT_LOGOUT_HANDLE + urlSuffix;

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("账号注销处理方式失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("账号注销处理方式成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        String data = jsonObject.getString("data");
                        // Empty data, or data equal to "[]", leaves tv_logout_handle showing its
                        // layout text.
                        if (data == null || data.equals("") || data.equals("[]")) {
                            return;
                        }
                        // data is parsed again as its own JSON object, and its handle member
                        // becomes the text. A missing handle key throws JSONException, which is
                        // caught below.
                        JSONObject handle = new JSONObject(jsonObject.getString("data"));
                        String handleStr = handle.getString("handle");
                        tv_logout_handle.setText(handleStr);
                    } else if (status == 2) {
                        Intent intent2 = new Intent(CancellationActivity.this, ScrollCheckActivity.class);
                        intent2.putExtra("name", "LoginActivity");
                        startActivity(intent2);
                    } else if (status == -100) {
                        getNewToken();

                    } else if (status != -200) {
                        if (CacheUtil.getInt(CancellationActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(CancellationActivity.this, "languageType", -1) == 2) {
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

    /**
     * Submits the code currently typed in the dialog, together with uid and user_token. No check
     * for an empty code happens here, so the server decides.
     */
    private void canCellation() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("code", ed_check_code.getText().toString())
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL156_ACCOUNT_LOGOUT + urlSuffix;
        } else
            url = Constants.BASE_URL + Constants.URL156_ACCOUNT_LOGOUT + urlSuffix;

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Request failures are only logged; the input dialog stays open, so the user can
                // submit again.
                Log.e("账号注销失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("账号注销成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 shows toConfirm's dialog. Status -100 calls getNewToken and asks
                    // the user to try again. Status -200 calls goToLogin and shows a relogin
                    // message. Other statuses show the info text by languageType, as getCheckCode
                    // does.
                    if (status == 1) {
                        toConfirm();
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else {
                        if (status == -200) {
                            goToLogin();
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        } else {
                            if (CacheUtil.getInt(CancellationActivity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            } else if (CacheUtil.getInt(CancellationActivity.this, "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //获取验证码倒计时
    private void TimeDesc() {
        // Counts from 60 to 0, sending 61 messages about one second apart. Each call starts a new
        // thread, and any earlier thread then stops.
        i = 60;
        // The id captured here ties this thread to this call. The next call increments countId,
        // and the checks in the loop then end this thread.
        final int id = ++countId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (i >= 0 && id == countId) {
                    try {
                        second = i;
                        // The first pass posts 60 and the last posts 0, which re-enables the
                        // button.
                        handler.sendEmptyMessage(i);
                        Thread.sleep(1000);
                        // Checked again after the sleep so that a retired thread never decrements
                        // i, which the newer thread has just reset to 60.
                        if (id != countId) {
                            break;
                        }
                        i--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Listens only for the "country" action. From API level TIRAMISU on, the receiver is
     * registered as not exported. Earlier levels pass a permission from IntentFlag, which senders
     * must hold, and a null handler, so onReceive runs on the main thread.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("country");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    //接收选择的国家区号
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates the country field that getCheckCode sends and the code shown on the dialog's
            // country chooser.
            if (intent.getAction().equals("country")) {
                country = intent.getStringExtra("country");
                tv_country_choose.setText(country);
            }
        }
    };
}
