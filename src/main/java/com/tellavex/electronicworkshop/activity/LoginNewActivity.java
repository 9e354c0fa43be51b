/*
 * Drives a login screen that offers phone-plus-code login, account-and-password login and WeChat,
 * Sina or QQ sign-in, all over a looping background video. A card flip swaps the two forms, and
 * the mIsShowBack flag it toggles decides which server call the login button makes. When the
 * server cannot match a third-party sign-in (status 2), that identity is parked in the thread_*
 * fields so the next account login binds it instead. Each login call goes through
 * OkHttpClientManager; on success it stores the session in CacheUtil, broadcasts "login" and
 * closes the screen. A single Handler applies UI changes posted by the countdown thread, network
 * callbacks and delayed flip steps. A receiver registered in onCreate and removed in onDestroy
 * handles country, slider-check and completion broadcasts.
 */
package com.tellavex.electronicworkshop.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.MyApplication;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.AssetUtils;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Serves as the shared click listener for the form buttons and the third-party row; onClick
 * dispatches on the view id, while the agreement link, back arrow and popup entries use their own
 * anonymous listeners.
 */
public class LoginNewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_country_choose;
    private TextView code_login;
    private RelativeLayout layout_back_b;
    private LinearLayout layout_userargeement;
    private LinearLayout layout_thread;
    private TextView tv_user_agreement;
    private TextView tv_title;

    private RelativeLayout activity_login;

    private RelativeLayout layout_card;
    private FrameLayout layout_video;
    /**
     * The two faces of the flip card. Both stay in the layout; flipCard makes both visible for the
     * animation and then hides the outgoing face half a second later through handler codes 61 and
     * 62.
     */
    private LinearLayout layout_quick_login, layout_normal_login;
    private TextView tv_quick_get_check_code, tv_login, tv_forget;
    private ImageView iv_back, iv_showpassword;
    private EditText ed_check_code, ed_phone_num, ed_user, ed_pass;
    //密码是否显示，true=显示,false=隐藏
    private boolean isShowPassword = false;

    private LinearLayout layout_weixin, layout_sina, layout_qq;
    private ImageView iv_vx_recent, iv_sina_recent, iv_qq_recent;

    //    登陆方式(普通登陆 ，快速登陆)=true是普通登陆的布局，false快速登陆的布局
    private boolean mIsShowBack = false;

    //翻转动画集
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;

    //验证码发送的倒计时
    private int second = 0;
    /**
     * Countdown value read and written by both the countdown thread and the UI thread; volatile so
     * the loop sees the handler's reset to 0 and stops after its next decrement.
     */
    private volatile int i;//60s
    /**
     * The one countdown thread allowed to send ticks and decrement i; TimeDesc replaces it under
     * the activity lock, and older threads see the mismatch and return.
     */
    private Thread countThread;


    //国家地区代码
    private String country = "86";

    //验证码
    private String checkCode = "";
    //是否获取第三方信息
    private boolean isGetTInfo = false;
    /**
     * Created anew by each creatPopwindow call; the popup's own buttons dismiss it through this
     * field.
     */
    private PopupWindow popupWindow;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_cancle;

    /**
     * Rebuilt on every agreement tap; alertDialog must be set before the close button inside it
     * can dismiss it.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private ToastOnly toastOnly;
    /**
     * Shared progress dialog for every login call and the third-party authorization; each callback
     * dismisses it whether the call succeeded or not.
     */
    private ProgressDialog mDialog;

    //布局大小适配

    private int pWidth = 0;
    /**
     * Display size in pixels, read once in onCreate and used only to size the agreement dialog.
     */
    private int pHeight = 0;

    /**
     * Identity from a third-party sign-in the server could not match yet. The values are set only
     * on ThreadLogin status 2; a non-empty thread_token then routes account login to the bind
     * call, and quickLogin sends all three (empty when nothing is pending).
     */
    private String thread_type = "";
    private String thread_token = "";
    private String thread_name = "";

    /**
     * Created lazily in startToPlay the first time the surface exists, and released and nulled in
     * onDestroy.
     */
    private AliPlayer mAliyunVodPlayer = null;

    /**
     * Reused for every playback start; VidepBackplay sets its URI to the copied local video file.
     */
    private UrlSource urlSource = new UrlSource();

    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;

    private String filePath = Environment.getExternalStorageDirectory().getPath() + "/Download/newele/login.mp4";

    private int count = 0;


    /**
     * Runs on the main thread and is the only place the countdown, the flip clean-up and the bind
     * prompt touch views. The codes 61, 62 and 66 are above 60, so they never reach the countdown
     * branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted by ThreadLogin on status 2: hides the third-party row so the user finishes by
            // logging in to an existing account, which then binds the parked identity.
            if (msg.what == 66) {
                layout_thread.setVisibility(View.GONE);
                toastOnly.toastShowShort("请绑定您的账号");
            }
            // Posted 500 ms after flipping to the account face, so the quick-login face stays
            // visible while it rotates out.
            if (msg.what == 61) {
                layout_quick_login.setVisibility(View.GONE);
            }

            if (msg.what == 62) {
                layout_normal_login.setVisibility(View.GONE);
            }
            // Values 1..60 are countdown ticks that keep the button disabled and show the seconds
            // left, e.g. 42 shows "42" plus the reget suffix. The value 0 comes from the last tick
            // or from a failed code request.
            if (msg.what <= 60) {
                if (msg.what != 0) {
                    tv_quick_get_check_code.setClickable(false);
                    tv_quick_get_check_code.setText(msg.what + getResources().getString(R.string.second_for_reget));
                } else {

                    // Zeroing i stops a running countdown: the thread wakes, decrements to -1 and
                    // leaves its loop without sending again. For example, an error at tick 45 sets
                    // i to 0, and the next decrement ends the thread.
                    i = 0;
                    tv_quick_get_check_code.setClickable(true);
                    tv_quick_get_check_code.setText(getResources().getString(R.string.reget));
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        // Draws content under a translucent status bar and asks for dark status-bar icons so they
        // stay readable over the light layout.
        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Raw display height and width in pixels; the agreement dialog subtracts its margins from
        // these.
        pHeight = manager.getDefaultDisplay().getHeight();
        pWidth = manager.getDefaultDisplay().getWidth();

        // init must run first: setCameraDistance reads the two card layouts it looks up, and the
        // receiver it precedes updates views it binds.
        init();

        setAnimators();
        // Applied before any flip so the first rotation already uses the larger camera distance.
        setCameraDistance();
        registerBoradcastReceiver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Records the time in milliseconds each time the activity comes back from the stopped
        // state.
        begin_time = System.currentTimeMillis();
    }

    private long begin_time;


    private void init() {
        // The toast helper and progress dialog are created before any listener is wired, because
        // every click path uses them.
        toastOnly = new ToastOnly(LoginNewActivity.this);
        mDialog = new ProgressDialog(LoginNewActivity.this);
        mDialog.setMessage(getResources().getString(R.string.now_login));

        layout_back_b = (RelativeLayout) findViewById(R.id.layout_back_b);
        layout_userargeement = (LinearLayout) findViewById(R.id.layout_userargeement);
        layout_thread = (LinearLayout) findViewById(R.id.layout_thread);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        // Opens the user agreement in a WebView inside a fixed-size dialog. The link is disabled
        // while the dialog is up, so repeated taps cannot stack dialogs.
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_user_agreement.setClickable(false);
                LayoutInflater inflater = LayoutInflater.from(LoginNewActivity.this);
                View view = inflater.inflate(R.layout.activity_text, null);
                WebView wb = (WebView) view.findViewById(R.id.webView_zhuxiao);

                wb.loadUrl("https://agreement.example/home/index/user_agreement");
                final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
                wb.setWebChromeClient(new WebChromeClient() {

                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        progressbar.setProgress(newProgress);
                        //如果整个页面加载完毕，则隐藏进度条
                        if (newProgress == 100) {
                            // Once loading reports 100 percent, the bar is removed so it no longer
                            // covers the page.
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                });
                ImageView iv_back = (ImageView) view.findViewById(R.id.ivback);
                iv_back.setImageResource(R.mipmap.close);
                iv_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Closing is the only way out, since the dialog is not cancelable. The
                        // link is re-enabled here and any keyboard the page raised is hidden.
                        alertDialog.dismiss();
                        tv_user_agreement.setClickable(true);
                        HideInput();
                    }

                });
                TextView tv_title = (TextView) view.findViewById(R.id.titlebar_title);
                tv_title.setText("");
                builder = new AlertDialog.Builder(LoginNewActivity.this);
                alertDialog = builder.create();
                alertDialog.setView(view);
                alertDialog.show();
                // setLayout is called after show(); the window then takes the full display size
                // minus a 40 dp horizontal and a 60 dp vertical margin, as converted by
                // DensityUtil.dip2px.
                alertDialog.getWindow().setLayout(pWidth - DensityUtil.dip2px(LoginNewActivity.this, 40), pHeight - DensityUtil.dip2px(LoginNewActivity.this, 60));
                // Back presses and outside taps cannot dismiss it, so the close button always runs
                // and restores the link's clickability.
                alertDialog.setCancelable(false);
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);

        tv_title.setText("登陆/注册");


        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activity_login = (RelativeLayout) findViewById(R.id.activity_login);
        tv_country_choose = (TextView) findViewById(R.id.tv_country_choose);
        tv_country_choose.setOnClickListener(this);
        layout_card = (RelativeLayout) findViewById(R.id.layout_card);
        ed_check_code = (EditText) findViewById(R.id.ed_check_code);
        ed_phone_num = (EditText) findViewById(R.id.ed_phone_num);
        ed_phone_num.setHint(getResources().getString(R.string.please_entry) + getResources().getString(R.string.phone_num));
        tv_quick_get_check_code = (TextView) findViewById(R.id.tv_quick_get_check_code);
        tv_quick_get_check_code.setOnClickListener(this);
        code_login = (TextView) findViewById(R.id.code_login);
        code_login.setOnClickListener(this);
        layout_quick_login = (LinearLayout) findViewById(R.id.layout_quick_login);
        layout_normal_login = (LinearLayout) findViewById(R.id.layout_normal_login);
        ed_user = (EditText) findViewById(R.id.ed_user);
        ed_pass = (EditText) findViewById(R.id.ed_password);
        tv_forget = (TextView) findViewById(R.id.forget_password);
        tv_forget.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        iv_showpassword = (ImageView) findViewById(R.id.iv_showpassword);
        iv_showpassword.setOnClickListener(this);
        layout_weixin = (LinearLayout) findViewById(R.id.layout_weixin);
        layout_weixin.setOnClickListener(this);

        layout_sina = (LinearLayout) findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(this);

        layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(this);

        iv_vx_recent = (ImageView) findViewById(R.id.iv_vx_recent);
        iv_sina_recent = (ImageView) findViewById(R.id.iv_sina_recent);
        iv_qq_recent = (ImageView) findViewById(R.id.iv_qq_recent);


//        NEAR_LOGIN
        if (CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, "0").equals("1")) {
            // NEAR_LOGIN holds the platform code saved by the last third-party login: "1" WeChat,
            // "2" Sina, "3" QQ, matching the type codes in umAuthListener. Any other value,
            // including the default "0" that password and code logins store, shows no badge.
            iv_vx_recent.setVisibility(View.VISIBLE);
            iv_sina_recent.setVisibility(View.INVISIBLE);
            iv_qq_recent.setVisibility(View.INVISIBLE);
        } else if (CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, "0").equals("2")) {
            iv_vx_recent.setVisibility(View.INVISIBLE);
            iv_sina_recent.setVisibility(View.VISIBLE);
            iv_qq_recent.setVisibility(View.INVISIBLE);
        } else if (CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, "0").equals("3")) {
            iv_vx_recent.setVisibility(View.INVISIBLE);
            iv_sina_recent.setVisibility(View.INVISIBLE);
            iv_qq_recent.setVisibility(View.VISIBLE);
        } else {
            iv_vx_recent.setVisibility(View.INVISIBLE);
            iv_sina_recent.setVisibility(View.INVISIBLE);
            iv_qq_recent.setVisibility(View.INVISIBLE);
        }

        //播放视频
        mSurfaceView = new SurfaceView(this);
        // The player surface is built in code and made to fill the video frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(lp);
//        播放器界面布局
        layout_video = (FrameLayout) findViewById(R.id.layout_video);
        // Clearing the frame first leaves the new SurfaceView as its only child.
        layout_video.removeAllViews();
        layout_video.addView(mSurfaceView);
        // Keeps the video surface beneath the window, so the login forms drawn above it stay
        // visible.
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Playback cannot start until the surface exists; the callback creates the player in
        // surfaceCreated.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
    }

    /**
     * Chooses one of two bundled clips, copies it from assets to external storage, then points the
     * player at that copy and starts it. The copy runs on the calling thread each time playback is
     * set up.
     */
    private void VidepBackplay() {
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2. Only 1 picks login_back.mp4 (one chance in three); 0 and 2
        // pick login_back_write.mp4.
        int bn = random.nextInt(3);
        String filePath = "";
        try {
            if (bn == 1) {
                filePath = Environment.getExternalStorageDirectory() + "/login.mp4";
                AssetUtils.copy(getApplicationContext(), "login_back.mp4", filePath);
            } else {
                filePath = Environment.getExternalStorageDirectory() + "/login2.mp4";
                AssetUtils.copy(getApplicationContext(), "login_back_write.mp4", filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            // Opens and closes the copied file once; any failure is printed and playback setup
            // still goes on.
            new FileInputStream(filePath).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The player exists here only when called from startToPlay, which creates it before
        // calling this method.
        if (mAliyunVodPlayer != null) {
            urlSource.setUri(filePath);
            mAliyunVodPlayer.setDataSource(urlSource);
            mAliyunVodPlayer.prepare();
            mAliyunVodPlayer.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Views registered in init land here. Each third-party case hands control to the share
        // SDK, which answers through umAuthListener.
        switch (v.getId()) {
            case R.id.code_login:
                flipCard();
                break;
            case R.id.forget_password:
                HideInput();
                creatPopwindow(activity_login);
                break;
            case R.id.iv_showpassword:
                if (isShowPassword) {
                    isShowPassword = false;

                    // Toggles between masked and plain text and swaps the eye icon. isShowPassword
                    // tracks the current mode, so each tap flips it.
                    ed_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpassword.setImageResource(R.mipmap.register_conceal);
                    // Changing the input type moves the cursor, so it is put back after the last
                    // character.
                    ed_pass.setSelection(ed_pass.getText().length());
                } else {
                    isShowPassword = true;
                    ed_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_showpassword.setImageResource(R.mipmap.register_visible);
                    ed_pass.setSelection(ed_pass.getText().length());
                }
                break;
            case R.id.layout_qq:
                // Each platform button asks the share SDK for the user's profile; the result
                // returns asynchronously to umAuthListener.onComplete.
                isGetTInfo = false;
                MyApplication.mShareAPI.getPlatformInfo(LoginNewActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.layout_sina:
                isGetTInfo = false;
                MyApplication.mShareAPI.getPlatformInfo(LoginNewActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.layout_weixin:
                isGetTInfo = false;
                MyApplication.mShareAPI.getPlatformInfo(LoginNewActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_country_choose:
                // The country screen reports its choice back through the "country" broadcast this
                // activity listens for.
                startActivity(new Intent(LoginNewActivity.this, ChooseCountryActivity.class));
                break;
            case R.id.tv_login:
                // Hides the keyboard before any validation toast or progress dialog appears.
                View v2 = getWindow().peekDecorView();
                if (null != v2) {
                    InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(v2.getWindowToken(), 0);
                }
                // Network type 0 stops here with a toast; every other type takes the same route
                // below, since both branches are identical.
                if (OkHttpManager.getNetworkType(this) == 0) {
                    toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
                    return;
                }
                if (OkHttpManager.getNetworkType(this) == 1) {
                    // On the code face this is a quick login. On the account face it is a normal
                    // login, or, when a third-party identity is waiting, a bind. The first attempt
                    // sends app_control "2"; retries after a passed slider check send "1".
                    if (!mIsShowBack) {
                        quickLogin();
                    } else {
                        if (TextUtils.isEmpty(thread_token)) {
                            toLogin("2");
                        } else {
                            toLoginThread("2");
                        }
                    }
                } else {
                    if (!mIsShowBack) {
                        quickLogin();
                    } else {
                        if (TextUtils.isEmpty(thread_token)) {
                            toLogin("2");
                        } else {
                            toLoginThread("2");
                        }
                    }
                }
                break;
            case R.id.tv_quick_get_check_code:
                // A tap sends app_control "2". If the server then demands a slider check, a passed
                // check comes back as "checksuccess" type "1" and repeats the request with "1".
                getCheckCode("2");
                break;
            case R.id.tv_reg:
                startActivity(new Intent(LoginNewActivity.this, LoginNewActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCheckCode(String app_control) {
        // Requests an SMS code for the phone field and the selected country. The countdown starts
        // before the request; any path that does not lead to a sent code posts 0 to the handler,
        // which resets the button.
        if (TextUtils.isEmpty(ed_phone_num.getText().toString())) {
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
        } else {
            // Starting the countdown first disables the button at once, before the network
            // replies.
            TimeDesc();

            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("mobile", ed_phone_num.getText().toString()),
                new OkHttpClientManager.Param("country", country),
                new OkHttpClientManager.Param("app_control", app_control)};
            // Each call appends the cached access token to the query string; when nothing is
            // cached the token is empty, and a server status of -100 then triggers getNewToken.
            String accessToken = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(LoginNewActivity.this, "access_token", "");
            // The base is the cached NEW_BASE_URL when CHANGE_BASE_URL is set, otherwise
            // Constants.BASE_URL; the endpoint and the client_id/access_token query follow. The
            // same pattern is used by every call in this activity.
            OkHttpClientManager.postAsyn((CacheUtil.getBoolean(LoginNewActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL215_NEW_LOGIN_MESSAGE + accessToken : Constants.BASE_URL + Constants.URL215_NEW_LOGIN_MESSAGE + accessToken), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        // A transport failure re-enables the code button at once instead of
                        // waiting out the 60 seconds.
                        handler.sendEmptyMessage(0);
                        Log.e("注册登录code失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String url) {
                        mDialog.dismiss();
                        Log.e("注册登录code成功", "" + url);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(url.toString());
                            int status = jsonObject.getInt("status");
                            // Status 1 means the code was sent. The countdown keeps running, and
                            // the early return for empty data changes nothing else.
                            if (status == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                            } else if (status == 2) {
                                // Status 2 asks for a slider check first. The countdown keeps
                                // running until the check screen sends "checkclose" or a passed
                                // check repeats the request.
                                Intent intent = new Intent(LoginNewActivity.this, ScrollCheckActivity.class);
                                intent.putExtra("name", "LoginNewActivity");
                                startActivity(intent);
                            } else if (status == -100) {
                                // An expired token resets the button and fetches a new token; the
                                // user has to tap again, because nothing here replays the request.
                                handler.sendEmptyMessage(0);
                                getNewToken();
                            } else if (status == -200) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(0);
                                // Server messages are shown as sent for languageType 1 and
                                // converted from simplified to traditional Chinese for 2. Any
                                // other value, including the default -1, shows no toast.
                                if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 2) {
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
                }
                ,params);
        }
    }

    /**
     * 快速登陆
     */
    private void quickLogin() {
        // Logs in with the SMS code; the phone field only needs to be non-empty here and the code
        // must be filled in.
        if (TextUtils.isEmpty(ed_phone_num.getText().toString())) {
            toastOnly.toastShowShort(getResources().getString(R.string.phone_cannot_null));
        } else if (TextUtils.isEmpty(ed_check_code.getText())) {
            toastOnly.toastShowShort("请填写验证码");
        } else {
            mDialog.show();
            // Besides the country and trimmed code, the pending third-party fields go along, so a
            // code login can also complete a waiting bind. They are empty strings when nothing is
            // pending.
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("country", country), new OkHttpClientManager.Param("code", ed_check_code.getText().toString().trim()), new OkHttpClientManager.Param("system", "1"), new OkHttpClientManager.Param("token", thread_token), new OkHttpClientManager.Param("type", thread_type), new OkHttpClientManager.Param("name", thread_name),};
            String accessToken = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(LoginNewActivity.this, "access_token", "");
            OkHttpClientManager.postAsyn((CacheUtil.getBoolean(LoginNewActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL216_NEW_LOGIN1 + accessToken : Constants.BASE_URL + Constants.URL216_NEW_LOGIN1 + accessToken), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        Log.e("快速登录失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String url) {
                        mDialog.dismiss();
                        Log.e("快速登录成功", "" + url);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(url.toString());
                            int status = jsonObject.getInt("status");
                            // Status 1 with a data object means logged in. The session fields are
                            // cached under the keys other screens read, starting with uid and
                            // user_token.
                            if (status == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                } else {
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    String uid = data.getString("uid");
                                    String user_token = data.getString("user_token");
                                    String head_imgurl = data.getString("photo");
                                    String username = data.getString("username");
                                    String is_login = data.getString("is_login");
                                    int user_type = data.getInt("user_type");
                                    CacheUtil.putString(LoginNewActivity.this, "uid", uid);
                                    CacheUtil.putInt(LoginNewActivity.this, "user_type", user_type);
                                    CacheUtil.putString(LoginNewActivity.this, "user_token", user_token);
                                    CacheUtil.putString(LoginNewActivity.this, "head_url", head_imgurl);
                                    CacheUtil.putString(LoginNewActivity.this, "username", username);
                                    CacheUtil.putBoolean(LoginNewActivity.this, "isLogin", true);
                                    // Storing "0" clears the recent-platform badge, since this was
                                    // not a third-party login.
                                    CacheUtil.putString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, "0");
                                    // finish() only schedules closing, so the broadcast and the
                                    // optional registration screen below still go out from this
                                    // activity.
                                    finish();
                                    Intent intent2 = new Intent("login");
                                    sendBroadcast(intent2);
                                    // Any is_login value other than "1" sends a new user to
                                    // RegisterInfoActivity to complete the profile, carrying the
                                    // username the server returned.
                                    if (!is_login.equals("1")) {
                                        Intent intent = new Intent(LoginNewActivity.this, RegisterInfoActivity.class);
                                        intent.putExtra("username", "" + username);
                                        startActivity(intent);
                                    }
                                }
                            } else if (status == -100) {
                                // Status -100 refreshes the token silently; the login is not
                                // retried, and -200 is deliberately ignored.
                                getNewToken();
                            } else if (status == -200) {
                            } else {
                                if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 2) {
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
                }

                , params);
        }
    }

    /**
     * 登录
     */
    //普通登录
    private void toLogin(String app_control) {
        // Validates in order: non-empty user field, then a password of at least 6 characters, then
        // no spaces. For example, "abc 12" passes the length rule but fails the space rule.
        if (TextUtils.isEmpty(ed_user.getText().toString())) {
            toastOnly.toastShowShort("请填写用户名/手机/邮箱");
        } else if (ed_pass.getText().toString().length() < 6) {
            toastOnly.toastShowShort(getResources().getString(R.string.password_length));
        } else if (ed_pass.getText().toString().contains(" ")) {
            toastOnly.toastShowShort(getResources().getString(R.string.password_cannot_space));
        } else {
            mDialog.show();
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("username", ed_user.getText().toString()), new OkHttpClientManager.Param("password",
                ed_pass.getText().toString()), new OkHttpClientManager.Param("app_control", app_control)};
            String accessToken = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(LoginNewActivity.this, "access_token", "");
            OkHttpClientManager.postAsyn((CacheUtil.getBoolean(LoginNewActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL2_LOGIN + accessToken : Constants.BASE_URL + Constants.URL2_LOGIN + accessToken), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        Log.e("登录失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String url) {
                        mDialog.dismiss();
                        Log.e("登录", "" + url);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(url.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                } else {
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    String uid = data.getString("uid");
                                    String user_token = data.getString("user_token");
                                    String head_imgurl = data.getString("photo");
                                    String username = data.getString("username");
                                    int user_type = data.getInt("user_type");
                                    CacheUtil.putString(LoginNewActivity.this, "uid", uid);
                                    CacheUtil.putInt(LoginNewActivity.this, "user_type", user_type);
                                    CacheUtil.putString(LoginNewActivity.this, "user_token", user_token);
                                    CacheUtil.putString(LoginNewActivity.this, "head_url", head_imgurl);
                                    CacheUtil.putString(LoginNewActivity.this, "username", username);
                                    CacheUtil.putBoolean(LoginNewActivity.this, "isLogin", true);
                                    CacheUtil.putString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, "0");
                                    finish();
                                    Intent intent2 = new Intent("login");
                                    sendBroadcast(intent2);
                                }
                            } else if (status == 2) {
                                // Status 2 launches the slider check with type "2"; when it
                                // passes, the "checksuccess" broadcast calls toLogin("1") with the
                                // same field contents.
                                Intent intent = new Intent(LoginNewActivity.this, ScrollCheckActivity.class);
                                intent.putExtra("name", "LoginNewActivity");
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            } else if (status == -100) {
                                getNewToken();
                            } else if (status == -200) {
                            } else {
                                if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 2) {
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
                }

                , params);
        }
    }

    /**
     * Binds the parked third-party identity to an account. On the account face it sends username
     * and password with an empty code; on the code face it sends only the code.
     */
    private void toLoginThread(String app_control) {
        String username = "", password = "", code = "";
        // Only one of code or username/password is filled, chosen by the face currently shown; the
        // other stays empty in the request.
        if (!mIsShowBack) {
            code = ed_check_code.getText().toString();
        }
        if (mIsShowBack) {
            username = ed_user.getText().toString();
            password = ed_pass.getText().toString();
            if (ed_pass.getText().toString().length() < 6) {
                toastOnly.toastShowShort(getResources().getString(R.string.password_length));
                return;
            } else if (ed_pass.getText().toString().contains(" ")) {
                toastOnly.toastShowShort(getResources().getString(R.string.password_cannot_space));
                return;
            }
        }
        // The user field is required on either face. In the shown calls this method is reached
        // only from the account face.
        if (TextUtils.isEmpty(ed_user.getText().toString())) {
            toastOnly.toastShowShort("请填写用户名/手机/邮箱");
        } else {
            mDialog.show();
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("username", username),
                new OkHttpClientManager.Param("password", password),
                new OkHttpClientManager.Param("token", thread_token),
                new OkHttpClientManager.Param("type", thread_type),
                new OkHttpClientManager.Param("code", code),
                new OkHttpClientManager.Param("name", thread_name),
                new OkHttpClientManager.Param("app_control", app_control)};
            String accessToken = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(LoginNewActivity.this, "access_token", "");
            OkHttpClientManager.postAsyn((CacheUtil.getBoolean(LoginNewActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL11_BIND_THREAD + accessToken : Constants.BASE_URL + Constants.URL11_BIND_THREAD + accessToken), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        Log.e("绑定失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String url) {
                        mDialog.dismiss();
                        Log.e("绑定", "" + url);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(url.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                } else {
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    String uid = data.getString("uid");
                                    String user_token = data.getString("user_token");
                                    String head_imgurl = data.getString("photo");
                                    String username = data.getString("username");
                                    int user_type = data.getInt("user_type");
                                    CacheUtil.putString(LoginNewActivity.this, "uid", uid);
                                    CacheUtil.putInt(LoginNewActivity.this, "user_type", user_type);
                                    CacheUtil.putString(LoginNewActivity.this, "user_token", user_token);
                                    CacheUtil.putString(LoginNewActivity.this, "head_url", head_imgurl);
                                    CacheUtil.putString(LoginNewActivity.this, "username", username);
                                    CacheUtil.putBoolean(LoginNewActivity.this, "isLogin", true);
                                    // The recent-platform badge is taken from the "type" extra of
                                    // the intent that opened this screen, not from thread_type.
                                    CacheUtil.putString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, getIntent().getStringExtra("type"));
                                    Intent intent2 = new Intent("login");
                                    sendBroadcast(intent2);
                                    // This method does not call finish itself: the "complete"
                                    // broadcast reaches this activity's own receiver, which closes
                                    // the screen.
                                    Intent intent3 = new Intent("complete");
                                    sendBroadcast(intent3);
                                }
                            } else if (status == 2) {
                                Intent intent = new Intent(LoginNewActivity.this, ScrollCheckActivity.class);
                                intent.putExtra("name", "LoginNewActivity");
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            } else if (status == -100) {
                                getNewToken();
                                // Unlike the other calls, a token refresh here also tells the user
                                // to try again.
                                toastOnly.toastShowShort(LoginNewActivity.this.getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                            } else {
                                if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 2) {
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
                }

                , params);
        }
    }

    /**
     * 刷新token
     */
    public void getNewToken() {
        // Token fetch. Success sends "newactoken" and failure sends "actoken", also for a reply
        // that cannot be parsed.
        OkHttpClientManager.getAsyn((CacheUtil.getBoolean(LoginNewActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET" : Constants.BASE_URL + Constants.URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET"), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.e("失败", "" + e.getMessage());
                    Intent intent = new Intent("actoken");
                    sendBroadcast(intent);
                }

                @Override
                public void onResponse(String response) {
                    Log.e("成功", "" + response.toString());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        // A reply with status 1 holds a nested data object whose access_token
                        // replaces the cached one read by every request URL.
                        if (jsonObject.getInt("status") == 1) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            String access_token = data.getString("access_token");
                            CacheUtil.putString(LoginNewActivity.this, "access_token", access_token);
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
            }

        );
    }

    /**
     * peekDecorView returns null before the window has a decor view, in which case there is no
     * keyboard to hide.
     */
    public void HideInput() {
        View v2 = getWindow().peekDecorView();
        if (null != v2) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(v2.getWindowToken(), 0);
        }
    }

    //    展示popwindow
    public void creatPopwindow(View view) {

        // Shows the forgot-password sheet and dims the rest of the window while it is open. The
        // anchor's screen position is read first so the sheet can be aligned to its bottom edge.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // 创建布局文件
        View popView = getLayoutInflater().inflate(R.layout.pop_forget_password, null,
            false);
        // 创建一个popWindow的对象，宽铺满，高220dp
        // 点击非pop区域popwindow消失
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dip2px(LoginNewActivity.this, 220), true);
        // 初始化控件，设置控件的点击事件
        tv_phone = (TextView) popView.findViewById(R.id.pop_phone);
        // Each entry closes the sheet before opening its recovery screen, so the dismiss listener
        // restores the window brightness first.
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(LoginNewActivity.this, ForgetPhoneActivity.class);

                startActivity(intent);
            }
        });
        tv_email = (TextView) popView.findViewById(R.id.pop_email);
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(LoginNewActivity.this, ForgetEmailActivity.class);

                startActivity(intent);
            }
        });
        tv_cancle = (TextView) popView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        // Focusable plus outside-touchable lets a tap outside the sheet or the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty drawable background is set so touches outside the sheet reach the dismiss
        // handling.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new
            poponDismissListener());
        // Halves the window's alpha; poponDismissListener sets it back to 1 however the sheet
        // closes.
        backgroundAlpha(0.5f);

        // 显示在传入布局的底部
        if (!LoginNewActivity.this.isFinishing()) {
            // Aligns the sheet's bottom with the anchor's bottom. For example, an anchor at y 0
            // and 1920 px tall with a 660 px sheet gives y = 0 + 1920 - 660 = 1260. The check
            // skips showing when the activity is closing.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] +
                view.getHeight() - popupWindow.getHeight());
        }

    }

    /**
     * Changes the alpha of the whole activity window, e.g. 0.5 while the sheet is open and 1 after
     * it closes.
     */
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);

    }

    /**
     * Restores full window alpha whenever the forgot-password sheet closes, whichever control
     * closed it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    //三方登录的回调
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // The progress dialog shows while the platform app authorizes; each of the three outcomes
        // below dismisses it.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("listener", "onStart");
            mDialog.show();

        }

        // Maps the platform to the server's type code and identifier: WEIXIN gives "1" with
        // openid, SINA "2" with uid, QQ "3" with openid. Any other platform sends empty strings.
        // The result is then posted to ThreadLogin.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.e("listener", "onComplete" + data);
            Log.e("listener", "onplatform" + platform);

            String token = "";
            String name = "";
            String type = "";
            if (platform.toString().equals("WEIXIN")) {
                token = data.get("openid");
                name = data.get("name");
                type = "1";
            } else if (platform.toString().equals("SINA")) {
                token = data.get("uid");
                name = data.get("name");
                type = "2";
            } else if (platform.toString().equals("QQ")) {
                token = data.get("openid");
                name = data.get("name");
                type = "3";
            }

            Log.e("listener", "token----" + token);
            Activity activity = null;
            // The dialog's base context is unwrapped, and the dialog is dismissed only if that
            // activity is still alive, since the SDK may answer after it has gone. The cast
            // requires the dialog's context to be a ContextWrapper.
            Context context = ((ContextWrapper) mDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mDialog.dismiss();
                }
            } else {
                mDialog.dismiss();
            }

            // Runs whether or not the platform was recognised; unrecognised platforms reach the
            // server with empty fields.
            ThreadLogin(type, token, name);
        }

        // Authorization failures and cancellations only close the progress dialog; no message is
        // shown.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e("listener", "onError");
            Activity activity = null;
            Context context = ((ContextWrapper) mDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mDialog.dismiss();
                }
            } else {
                mDialog.dismiss();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e("listener", "onCancel");
            Activity activity = null;
            Context context = ((ContextWrapper) mDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mDialog.dismiss();
                }
            } else {
                mDialog.dismiss();
            }
        }
    };

    /**
     * Passes the platform app's result on to the share SDK, which completes the authorization
     * started by getPlatformInfo and then calls umAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(LoginNewActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server to log in with a third-party identity. Status 1 logs in; status 2 means the
     * identity is not linked to any account yet, so it is parked for a later bind. Other statuses
     * show the server's info message.
     */
    private void ThreadLogin(String type, String token, String name) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
            new OkHttpClientManager.Param("token", token),
            new OkHttpClientManager.Param("type", type),
            new OkHttpClientManager.Param("name", name)};
        String accessToken = "client_id=YOUR_CLIENT_ID&access_token="
            + CacheUtil.getString(LoginNewActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn((CacheUtil.getBoolean(LoginNewActivity.this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(LoginNewActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL10_THREAD_LOGIN + accessToken : Constants.BASE_URL + Constants.URL10_THREAD_LOGIN + accessToken), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.e("三方登录失败", "" + e.toString());
                }

                @Override
                public void onResponse(String url) {
                    Log.e("三方登录", "" + url);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(url.toString());
                        int status = jsonObject.getInt("status");
                        // Same session caching as the other logins, except that the platform type
                        // is stored as NEAR_LOGIN so its badge shows next time.
                        if (status == 1) {
                            if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                return;
                            } else {
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                String uid = data.getString("uid");
                                String user_token = data.getString("user_token");
                                String head_imgurl = data.getString("photo");
                                String username = data.getString("username");
                                int user_type = data.getInt("user_type");
                                CacheUtil.putString(LoginNewActivity.this, "uid", uid);
                                CacheUtil.putInt(LoginNewActivity.this, "user_type", user_type);
                                CacheUtil.putString(LoginNewActivity.this, "user_token", user_token);
                                CacheUtil.putString(LoginNewActivity.this, "head_url", head_imgurl);
                                CacheUtil.putString(LoginNewActivity.this, "username", username);
                                CacheUtil.putBoolean(LoginNewActivity.this, "isLogin", true);
                                CacheUtil.putString(LoginNewActivity.this, IntentFlag.NEAR_LOGIN, type);
                                finish();
                                Intent intent2 = new Intent("login");
                                sendBroadcast(intent2);
                            }
                        } else if (status == 2) {
                            // The parked identity changes what the login button does: account
                            // login becomes a bind and quick login carries these fields. Code 66
                            // then hides the third-party row and prompts the user.
                            thread_type = type;
                            thread_token = token;
                            thread_name = name;
                            handler.sendEmptyMessage(66);
                        } else {
                            // Status -100 is not singled out here, so an expired token shows only
                            // the server's info text.
                            if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            } else if (CacheUtil.getInt(LoginNewActivity.this, "languageType", -1) == 2) {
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
     * 设置动画
     */
    private void setAnimators() {
        // Loads the out and in rotation sets once; flipCard retargets the same two sets to
        // whichever face is leaving or entering.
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
     * 设置视角距离
     */
    private void setCameraDistance() {
        // Camera distance scales with screen density, e.g. 2.0 × 16000 = 32000, so the 3D flip
        // keeps the same perspective on dense screens and does not appear to poke out of the
        // screen.
        float distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        layout_normal_login.setCameraDistance(scale);
        layout_quick_login.setCameraDistance(scale);
    }

    /**
     * 翻转卡片的具体事件
     */
    public void flipCard() {
        // 在快速登录与账号登录之间翻转切换
        if (!mIsShowBack) {
            // Quick-login face rotates out and the account face rotates in; both animations start
            // together.
            mRightOutSet.setTarget(layout_quick_login);
            mLeftInSet.setTarget(layout_normal_login);
            mRightOutSet.start();
            mLeftInSet.start();
            //切换完成后，所有事件设为反面
            mIsShowBack = true;
            tv_forget.setVisibility(View.VISIBLE);

            // Both faces are made visible so the incoming one can be seen while it rotates;
            // message 61 hides the outgoing one after 500 ms.
            layout_quick_login.setVisibility(View.VISIBLE);
            layout_normal_login.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(61, 500);
            code_login.setText("验证码登陆");
            tv_title.setText("账号登陆");
            layout_userargeement.setVisibility(View.VISIBLE);

        } else {
            // Reverse flip back to the code face. The forgot-password link and agreement row are
            // hidden again, and code 62 later hides the account face.
            mRightOutSet.setTarget(layout_normal_login);
            mLeftInSet.setTarget(layout_quick_login);
            mRightOutSet.start();
            mLeftInSet.start();
            //同理
            mIsShowBack = false;
            handler.sendEmptyMessageDelayed(62, 500);
            tv_forget.setVisibility(View.GONE);

            layout_quick_login.setVisibility(View.VISIBLE);
            layout_normal_login.setVisibility(View.VISIBLE);

            code_login.setText("账号登陆");
            tv_title.setText("登陆/注册");

            layout_userargeement.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for "complete", "country", "checksuccess" and "checkclose" from other screens.
     * onDestroy unregisters the receiver, so this method must run exactly once per instance, as
     * onCreate does.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("complete");
        myIntentFilter.addAction("country");
        myIntentFilter.addAction("checksuccess");
        myIntentFilter.addAction("checkclose");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only this app's
            // broadcasts reach it.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions, senders must hold the permission named by IntentFlag to reach the
            // receiver.
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Runs on the main thread; several actions can be handled by one intent check after another,
     * since each test is a separate if.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
//            验证码关闭以后的广播
            if (action.equals("checkclose")) {
                // The slider check closed without passing, so code 0 stops the countdown and
                // re-enables the code button.
                handler.sendEmptyMessage(0);
            }
            if (action.equals("complete")) {
                // Sent by toLoginThread after a successful bind; this closes the login screen.
                finish();
            }

            if (action.equals("country")) {
                // Stores the chosen dialling code for later code requests and logins, and shows it
                // with a plus sign, e.g. "+86".
                country = intent.getStringExtra("country");
                tv_country_choose.setText("+" + country);
            }

            // Only checks launched by this screen count: the "name" extra must match the one put
            // on the ScrollCheckActivity intent. Type "1" repeats the code request and type "2"
            // repeats the account login, both with app_control "1".
            if (action.equals("checksuccess") && intent.getStringExtra("name").equals("LoginNewActivity")) {
                if (intent.getStringExtra("type").equals("1")) {
                    getCheckCode("1");
                } else if (intent.getStringExtra("type").equals("2")) {
//                    登录
                    toLogin("1");
                }
            }
        }
    };

    /**
     * Counts from 60 down to 0, one message per second, so 61 messages over about 60 s. The field
     * i is shared with the handler, which may zero it to stop the loop. Each call starts a new
     * thread on the same counter, and any earlier thread then stops.
     */
    private void TimeDesc() {
        // Ticks once a second: it sends the current i, sleeps, then decrements. From 60 this sends
        // 60, 59, … 0 and exits once i reaches -1.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                while (i >= 0) {
                    try {
                        // The ownership check and the send happen under the same lock that
                        // TimeDesc uses to swap threads, so a replaced thread cannot post a stale
                        // tick.
                        synchronized (LoginNewActivity.this) {
                            if (countThread != Thread.currentThread()) return;
                            second = i;
                            handler.sendEmptyMessage(i);
                        }
                        // The sleep is outside the lock, so a new TimeDesc call can take over
                        // while this thread waits.
                        Thread.sleep(1000);
                        synchronized (LoginNewActivity.this) {
                            if (countThread != Thread.currentThread()) return;
                            i--;
                        }
                    } catch (InterruptedException e) {
                        // An interruption only skips to the next loop test, so the countdown
                        // carries on.
                        e.printStackTrace();
                    }
                }
            }
        });
        // i and countThread are set together under the lock before the thread starts, so its first
        // check already sees itself as the owner.
        synchronized (this) {
            i = 60;
            countThread = th;
        }
        th.start();
    }

    /**
     * Builds the player on first use, attaches it to the surface and starts the background clip;
     * later calls do nothing. The result is always true.
     */
    private boolean startToPlay() {
        if (mAliyunVodPlayer == null) {
            Log.e("aliplay", "AlivcPlayer createAliPlayer.");
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            mAliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                }
            });
            //设置状态变化监听
            mAliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int i) {
                }
            });
            mAliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                }
            });
            mAliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                }
            });

            //播放完成后从头循环播放
            mAliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                // Loops the clip by seeking back to the start and preparing and starting again
                // after each completion.
                @Override
                public void onCompletion() {
                    mAliyunVodPlayer.seekTo(0);
                    mAliyunVodPlayer.prepare();
                    mAliyunVodPlayer.start();
                }
            });
            mAliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                }
            });
            mAliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                }
            });
            mAliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
                @Override
                public void onSnapShot(Bitmap bitmap, int i, int i1) {
                }
            });

            // The player renders into the SurfaceView made in init; surfaceCreated attaches a new
            // holder later if the surface is rebuilt.
            mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
            // Aspect fill scales the clip to cover the whole frame, cropping edges instead of
            // letterboxing.
            mAliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
            // Loading and starting the clip comes last, after every listener and the display are
            // in place.
            VidepBackplay();
        }
        return true;
    }

    /**
     * Ties the player to the surface lifecycle: the first creation builds the player, and later
     * creations reattach it.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            Log.e("aliplay", "AlivcPlayer onSurfaceCreated.");
            // A surface rebuilt after leaving the screen reuses the existing player and redraws
            // its current frame instead of restarting the clip.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDisplay(holder);
                mAliyunVodPlayer.redraw();
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mAliyunVodPlayer != null) {
                // The display is detached when the surface goes away, so the player does not draw
                // to a released surface.
                mAliyunVodPlayer.setDisplay(null);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the progress dialog here keeps it from outliving the activity window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The player is stopped, released and the reference dropped. A later onCompletion or
        // startToPlay on this instance would see null.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
        // Pairs with the registration made in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
