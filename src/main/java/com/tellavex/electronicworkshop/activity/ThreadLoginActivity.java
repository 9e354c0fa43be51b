/*
 * Binds an account to an existing user, either by username and password or by a phone verification
 * code. The bind request uses the token, type and name extras from the launching intent. Two login
 * panels share the screen and are swapped by a flip animation, and mIsShowBack records which one
 * is in front, which decides the fields toLogin sends. A background countdown thread posts ticks
 * from 60 down to 0 to a UI-thread handler, which also finishes each flip by hiding the panel that
 * turned away. A broadcast receiver links this screen to the country picker, the slider check and
 * the final "complete" signal, which closes it.
 */
package com.tellavex.electronicworkshop.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
 * Serves as the single click listener for the views wired in init; onClick dispatches on the view
 * id.
 */
public class ThreadLoginActivity extends BaseActivity implements View.OnClickListener {

    private String userType;
    private TextView tv_phone, tv_email, tv_cancle;
    private TextView tv_forget, tv_login;
    private TextView tv_title;
    private ImageView iv_back;
    private EditText ed_pass;
    private EditText ed_user;
    private LinearLayout tv_resg;
    private TextView tv_quick_login;
    private RelativeLayout activity_login;
    private LinearLayout layout_quick_login, layout_normal_login;
    private TextView tv_thread, tv_quick_get_check_code, tv_country_choose;
    private LinearLayout layout_thread;

    private LinearLayout layout_weixin;
    private LinearLayout layout_sina;
    private LinearLayout layout_qq;
    /**
     * Dialing code sent with the verification-code request; starts at "86" and is replaced, and
     * shown in tv_country_choose, when a "country" broadcast arrives.
     */
    private String country = "86";
    private EditText ed_check_code, ed_phone_num;

    private boolean isGetTInfo = false;

    /**
     * False while the username/password panel is in front, true while the phone-code panel is;
     * flipCard toggles it and toLogin reads it to decide which inputs to send.
     */
    private boolean mIsShowBack = false;
    /**
     * Both animator sets are loaded once in setAnimators and retargeted on every flip, so the same
     * pair drives both directions.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;

    private PopupWindow popupWindow;

    private ToastOnly toastOnly;

    /**
     * Tracks whether ed_pass currently uses the visible-password input type; each tap on
     * iv_showpassword flips it.
     */
    private boolean isShowPassword = false;
    private ImageView iv_showpassword;

    private int i, second = 0;
    /**
     * The countdown thread currently in charge; the handler compares each tick's obj with this
     * reference, so ticks from a replaced thread are ignored.
     */
    private Thread countThread;
    /**
     * Built during activity construction on the UI thread, so every message below runs on that
     * thread. Values 0 to 60 are countdown ticks; 61 and 62 finish a flip.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Sent 500 ms after flipping to the phone-code panel: hides the normal panel that
            // rotated out and re-enables the toggle that flipCard disabled.
            if (msg.what == 61) {
                layout_normal_login.setVisibility(View.GONE);
                tv_quick_login.setClickable(true);
            }
            // Mirror of 61 for the flip back: hides the phone-code panel and re-enables the
            // toggle.
            if (msg.what == 62) {
                layout_quick_login.setVisibility(View.GONE);
                tv_quick_login.setClickable(true);
            }

            // Only countdown ticks reach here, since 61 and 62 are above 60.
            if (msg.what <= 60) {
                // A message whose obj is some other thread came from an older countdown that was
                // replaced, so it is dropped. Messages from sendEmptyMessage have a null obj and
                // always pass, which lets failure paths reset the button at once.
                if (msg.obj != null && msg.obj != countThread) {
                    return;
                }
                // A positive tick keeps the button disabled and shows the remaining seconds, e.g.
                // tick 45 shows "45" followed by the second_for_reget text.
                if (msg.what != 0) {
                    tv_quick_get_check_code.setClickable(false);
                    tv_quick_get_check_code.setText(msg.what + getResources().getString(R.string.second_for_reget));

                } else {
                    // Tick 0, whether from the thread's final pass or from an error path, stops
                    // and forgets the thread so it posts nothing more, then re-enables the button
                    // with the reget label.
                    i = 0;
                    if (countThread != null) {
                        countThread.interrupt();
                        countThread = null;
                    }
                    tv_quick_get_check_code.setClickable(true);
                    tv_quick_get_check_code.setText(getResources().getString(R.string.reget));
                }

            }
        }

        ;
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; registerBoradcastReceiver limits it to
     * the three actions tested below.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("complete")) {
                ThreadLoginActivity.this.finish();
            }
            if (action.equals("country")) {
                // Stores the code picked in ChooseCountryActivity; the next getCheckCode call
                // sends it.
                country = intent.getStringExtra("country");
                tv_country_choose.setText(country);
            }

            // Reacts only to checks started from this activity. Type "1" restarts the countdown
            // and re-requests the code; type "2" retries the bind. Both retries pass app_control
            // "1", where a direct button tap passes "2".
            if (action.equals("checksuccess")) {
                if (intent.getStringExtra("name").equals("ThreadLoginActivity")) {
                    if (intent.getStringExtra("type").equals("1")) {
                        TimeDesc();
                        getCheckCode("1");
                    } else if (intent.getStringExtra("type").equals("2")) {
                        toLogin("1");
                    }
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        changeTitleBar();

        init();

        setAnimators();

        // Registered after init because the receiver writes to tv_country_choose, which init looks
        // up.
        registerBoradcastReceiver();
    }

    /**
     * Loads the flip animators. The listeners only call their super methods, so they add no
     * behavior.
     */
    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_rightout);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_leftin);
        mRightOutSet.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {


                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Looks up the views and wires their clicks. It also hides the tv_thread and layout_thread
     * views and relabels the title and login button with the binding texts.
     */
    private void init() {
        toastOnly = new ToastOnly(ThreadLoginActivity.this);

        tv_thread = (TextView) findViewById(R.id.tv_thread);
        tv_thread.setVisibility(View.GONE);

        layout_thread = (LinearLayout) findViewById(R.id.layout_thread);
        layout_thread.setVisibility(View.GONE);

        layout_quick_login = (LinearLayout) findViewById(R.id.layout_quick_login);
        layout_normal_login = (LinearLayout) findViewById(R.id.layout_normal_login);

        tv_title = (TextView) findViewById(R.id.titlebar_title);


        tv_title.setText(getResources().getString(R.string.binding_acc));

        tv_quick_get_check_code = (TextView) findViewById(R.id.tv_quick_get_check_code);
        tv_quick_get_check_code.setOnClickListener(this);
        iv_showpassword = (ImageView) findViewById(R.id.iv_showpassword);
        iv_showpassword.setOnClickListener(this);

        ed_check_code = (EditText) findViewById(R.id.ed_check_code);

        ed_phone_num = (EditText) findViewById(R.id.ed_phone_num);
        // Hint is the please_entry string directly followed by the phone_num string.
        ed_phone_num.setHint(getResources().getString(R.string.please_entry) + getResources().getString(R.string.phone_num));

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_quick_login = (TextView) findViewById(R.id.tv_quick_login);
        tv_quick_login.setOnClickListener(this);

        tv_country_choose = (TextView) findViewById(R.id.tv_country_choose);
        tv_country_choose.setOnClickListener(this);

        activity_login = (RelativeLayout) findViewById(R.id.activity_login);
        ed_user = (EditText) findViewById(R.id.ed_user);
        ed_pass = (EditText) findViewById(R.id.ed_password);
        tv_forget = (TextView) findViewById(R.id.forget_password);
        tv_forget.setOnClickListener(this);

        tv_login = (TextView) findViewById(R.id.tv_login);

        tv_login.setText(getResources().getString(R.string.login_to_bind));

        tv_login.setOnClickListener(this);

        tv_resg = (LinearLayout) findViewById(R.id.tv_reg);
        tv_resg.setOnClickListener(this);


        layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
        layout_weixin.setOnClickListener(this);
        layout_sina = (LinearLayout) findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(this);
        layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Opens the forgot-password sheet over the root layout.
            case R.id.forget_password:
                creatPopwindow(activity_login);
                break;
            case R.id.iv_showpassword:
                // Swapping the input type switches between masked and visible text. setSelection
                // afterwards puts the cursor back at the end of the text.
                if (isShowPassword) {
                    isShowPassword = false;
                    ed_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    iv_showpassword.setImageResource(R.mipmap.register_conceal);
                    ed_pass.setSelection(ed_pass.getText().length());
                } else {
                    isShowPassword = true;
                    ed_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    iv_showpassword.setImageResource(R.mipmap.register_visible);
                    ed_pass.setSelection(ed_pass.getText().length());
                }

                break;
            case R.id.tv_country_choose:
                Intent intent = new Intent(this, ChooseCountryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // peekDecorView returns null if the window has no decor view yet, so the keyboard
                // is hidden only when there is a window token to use.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }


                // 0: no network, 1: wifi
                if (OkHttpManager.getNetworkType(this) == 0) {
                    // Network type 0 stops with a toast. Every other type, wifi or not, binds with
                    // app_control "2".
                    toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
                } else if (OkHttpManager.getNetworkType(this) == 1) {
                    toLogin("2");
                } else {
                    toLogin("2");
                }

                break;
            case R.id.tv_quick_get_check_code:
                // The countdown starts before the request goes out. getCheckCode and its error
                // paths send tick 0 to undo it when the request is refused or fails.
                TimeDesc();
                getCheckCode("2");
                break;
            case R.id.tv_quick_login:
                flipCard();

                break;
            // Passes the token and type extras on to registration, so the new account can be bound
            // the same way.
            case R.id.tv_reg: {
                Intent intent1 = new Intent(this, RegisterActivity.class);
                intent1.putExtra("type", getIntent().getStringExtra("type"));
                intent1.putExtra("token", getIntent().getStringExtra("token"));
                startActivity(intent1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the bind request and handles its reply. app_control is "2" from the button and "1"
     * when retried after a slider check.
     */
    private void toLogin(String app_control) {

        String uid = "";
        String password = "";
        String token = "";
        String type = "";
        String name = "";
        String code = "";


        // Normal panel: sends username and password and leaves code empty. Phone-code panel: sends
        // only the code and empties username and password. The token, type and name extras are
        // copied in both cases.
        if (!mIsShowBack) {
            uid = ed_user.getText().toString();
            password = ed_pass.getText().toString();
            // Password rules apply only on the normal panel: at least 6 characters and no space.
            // For example, "abc 12" has length 6 but is rejected for its space. The username is
            // not checked.
            if (ed_pass.getText().toString().length() < 6) {
                toastOnly.toastShowShort(getResources().getString(R.string.password_length));
                return;
            }
            if (ed_pass.getText().toString().contains(" ")) {
                toastOnly.toastShowShort(getResources().getString(R.string.password_cannot_space));
                return;
            }
            token = getIntent().getStringExtra("token");
            type = getIntent().getStringExtra("type");
            name = getIntent().getStringExtra("name");
        } else {
            uid = "";
            password = "";
            code = ed_check_code.getText().toString();
            token = getIntent().getStringExtra("token");
            type = getIntent().getStringExtra("type");
            name = getIntent().getStringExtra("name");
        }
        // Every parameter is sent in both modes; the ones not used in a mode carry "".
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("username", uid),
                new OkHttpClientManager.Param("password", password),
                new OkHttpClientManager.Param("token", token),
                new OkHttpClientManager.Param("type", type),
                new OkHttpClientManager.Param("code", code),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("app_control", app_control)};

        // The cached access token, or "" if none is stored, goes into the query string along with
        // the client id.
        String access_token = CacheUtil.getString(ThreadLoginActivity.this, "access_token", "");
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + access_token;
        String url;
        // When the CHANGE_BASE_URL flag is cached, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix. The same choice is made in getNewToken and
        // getCheckCode.
        if (CacheUtil.getBoolean(ThreadLoginActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(ThreadLoginActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL11_BIND_THREAD + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL11_BIND_THREAD + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("绑定失败", "" + e.toString());
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("绑定", "" + response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            // Reply status 1 means bound, 2 asks for a slider check, and -100
                            // means the access token was refused. -200 is ignored, and any other
                            // status shows the server's info message.
                            if (status == 1) {
                                // data must be present and neither empty nor "[]" before it is
                                // parsed as an object. A missing key throws JSONException, which
                                // is caught below.
                                if (json.getString("data") != null && !json.getString("data").equals("")
                                        && !json.getString("data").equals("[]")) {
                                    JSONObject json_login = new JSONObject(json.getString("data"));

                                    String uid = json_login.getString("uid");
                                    String user_token = json_login.getString("user_token");
                                    String photo = json_login.getString("photo");
                                    String username = json_login.getString("username");
                                    int userType = json_login.getInt("user_type");

                                    // These cached values form the logged-in session. NEAR_LOGIN
                                    // records the intent's type as the most recent login route.
                                    CacheUtil.putString(ThreadLoginActivity.this, "uid", uid);
                                    CacheUtil.putInt(ThreadLoginActivity.this, "user_type", userType);
                                    CacheUtil.putString(ThreadLoginActivity.this, "user_token", user_token);
                                    CacheUtil.putString(ThreadLoginActivity.this, "head_url", photo);
                                    CacheUtil.putString(ThreadLoginActivity.this, "username", username);
                                    CacheUtil.putBoolean(ThreadLoginActivity.this, "isLogin", true);
                                    CacheUtil.putString(ThreadLoginActivity.this, IntentFlag.NEAR_LOGIN, getIntent().getStringExtra("type"));
                                    // "login" is broadcast first, then "complete". This activity's
                                    // own receiver also gets "complete" and finishes.
                                    Intent loginIntent = new Intent("login");
                                    sendBroadcast(loginIntent);
                                    Intent intent = new Intent("complete");
                                    sendBroadcast(intent);
                                }
                            } else if (status == 2) {
                                // The slider check is tagged with this activity's name and type
                                // "2", which makes the receiver's checksuccess branch call
                                // toLogin.
                                Intent intent = new Intent(ThreadLoginActivity.this, ScrollCheckActivity.class);
                                intent.putExtra("name", "ThreadLoginActivity");
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            } else if (status == -100) {
                                // A fresh token is requested, but the bind is not resent; the
                                // toast asks the user to try again.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                            } else if (status == -200) {

                            } else {
                                // languageType 1 shows info unchanged. 2 shows it after
                                // JChineseConvertor's s2t conversion. Any other value, including
                                // the default -1, shows nothing.
                                if (CacheUtil.getInt(ThreadLoginActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(ThreadLoginActivity.this, "languageType", -1) == 2) {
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
                }, params);
    }

    /**
     * Fetches a new access token with the client credentials. On status 1 it caches the token and
     * broadcasts "newactoken". Any other status, a network error or a parse error broadcasts
     * "actoken" instead. This activity's receiver listens for neither action.
     */
    @Override
    public void getNewToken() {
        String url;
        if (CacheUtil.getBoolean(ThreadLoginActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(ThreadLoginActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        } else {
            url = Constants.BASE_URL + Constants.URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        }
        OkHttpClientManager.getAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("失败", "" + e.getMessage());
                        Intent intent = new Intent("actoken");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("成功", "" + response.toString());
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.toString());
                            int status = json.getInt("status");

                            if (status == 1) {
                                String data = json.getString("data");
                                JSONObject jsonData = new JSONObject(data);
                                String access_token = jsonData.getString("access_token");
                                Log.e("sss", "access_token updated");
                                CacheUtil.putString(ThreadLoginActivity.this, "access_token", access_token);
                                Intent intent = new Intent("newactoken");
                                sendBroadcast(intent);

                            } else {
                                Intent intent = new Intent("actoken");
                                sendBroadcast(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendBroadcast(new Intent("actoken"));
                        }

                    }
                });

    }

    /**
     * The three actions here must match the strings tested in mBroadcastReceiver.onReceive.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("complete");
        myIntentFilter.addAction("country");
        myIntentFilter.addAction("checksuccess");

        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }


    /**
     * Builds the forgot-password sheet, full width and 220 dp tall, and places it at the bottom
     * edge of parent. Its y is parent's top + parent's height − sheet height: for a parent at y 0
     * and 1920 px tall, with the sheet 660 px at 3x density, y is 1260.
     */
    public void creatPopwindow(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_forget_password, null, false);

        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 220), true);

        tv_phone = (TextView) contentView.findViewById(R.id.pop_phone);
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ThreadLoginActivity.this, ForgetPhoneActivity.class);
                startActivity(intent);

            }
        });

        tv_email = (TextView) contentView.findViewById(R.id.pop_email);
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ThreadLoginActivity.this, ForgetEmailActivity.class);
                startActivity(intent);


            }
        });

        tv_cancle = (TextView) contentView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // sheet dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // The window is dimmed to half opacity while the sheet is open; poponDismissListener
        // restores full opacity on any dismissal, including the three buttons.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * The receiver is unregistered to balance the registration in onCreate. The countdown is
     * interrupted so it stops posting ticks to this activity's handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if (countThread != null) {
            countThread.interrupt();
            countThread = null;
        }
    }

    /**
     * Requests a login code for the entered phone number. Callers start the countdown first, so
     * every failure path here sends tick 0 to restore the button.
     */
    private void getCheckCode(String app_control) {

        // Only an exactly empty field is refused; a number made of spaces is sent as is.
        if (ed_phone_num.getText().toString().equals("")) {
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
            handler.sendEmptyMessage(0);
            return;
        }
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("mobile", ed_phone_num.getText().toString()),
                new OkHttpClientManager.Param("country", country),
                new OkHttpClientManager.Param("app_control", app_control)};

        String access_token = CacheUtil.getString(ThreadLoginActivity.this, "access_token", "");
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + access_token;
        String url;
        if (CacheUtil.getBoolean(ThreadLoginActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(ThreadLoginActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL109_MOBILE_NUMBER_LOGIN + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL109_MOBILE_NUMBER_LOGIN + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        handler.sendEmptyMessage(0);
                        Log.e("快速登录code失败", "" + e.toString());

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("快速登录code成功", "" + response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            // On status 1 the countdown keeps running and nothing else changes.
                            if (status == 1) {
                                if (json.getString("data") != null && !json.getString("data").equals("")
                                        && !json.getString("data").equals("[]")) {

                                }
                            } else if (status == 2) {
                                Intent intent = new Intent(ThreadLoginActivity.this, ScrollCheckActivity.class);
                                intent.putExtra("name", "ThreadLoginActivity");
                                startActivity(intent);
                            } else if (status == -100) {
                                handler.sendEmptyMessage(0);
                                getNewToken();
                            } else if (status == -200) {
                                handler.sendEmptyMessage(0);
                            } else {
                                // Any other status resets the button and shows info, using the
                                // same language rule as toLogin.
                                handler.sendEmptyMessage(0);
                                if (CacheUtil.getInt(ThreadLoginActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(ThreadLoginActivity.this, "languageType", -1) == 2) {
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
                }, params);
    }

    /**
     * 翻转动画
     */
    public void flipCard() {
        // Both panels stay visible while the animators run; the handler hides the outgoing panel
        // 500 ms later. The toggle is disabled in the meantime so a second tap can't start another
        // flip. The forgot-password link is shown while the phone-code panel is in front and
        // hidden when the normal panel returns.
        if (!mIsShowBack) {
            mRightOutSet.setTarget(layout_normal_login);
            mLeftInSet.setTarget(layout_quick_login);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
            tv_quick_login.setClickable(false);
            tv_forget.setVisibility(View.VISIBLE);
            layout_quick_login.setVisibility(View.VISIBLE);
            layout_normal_login.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(61, 500);
            tv_quick_login.setText(getResources().getString(R.string.acc_login));
        } else {
            mRightOutSet.setTarget(layout_quick_login);
            mLeftInSet.setTarget(layout_normal_login);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            tv_quick_login.setClickable(false);
            handler.sendEmptyMessageDelayed(62, 500);
            tv_forget.setVisibility(View.GONE);
            layout_quick_login.setVisibility(View.VISIBLE);
            layout_normal_login.setVisibility(View.VISIBLE);
            tv_quick_login.setText(getResources().getString(R.string.phone_quick_login));
        }
    }


    /**
     * Starts a fresh 60-second countdown and interrupts any earlier one, whose thread then
     * returns. Ticks the old thread already queued carry its reference and are dropped by the
     * handler.
     */
    private void TimeDesc() {
        i = 60;
        if (countThread != null) {
            countThread.interrupt();
        }
        countThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 60;
                // Posts 61 ticks, from 60 down to 0, one second apart. The final 0 makes the
                // handler re-enable the button.
                while (count >= 0) {
                    try {
                        // Written on the countdown thread, not the UI thread.
                        second = count;
                        // what carries the remaining seconds and obj the posting thread, which the
                        // handler checks against countThread.
                        handler.obtainMessage(count, Thread.currentThread()).sendToTarget();
                        Thread.sleep(1000);
                        count--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        countThread.start();
    }
}
