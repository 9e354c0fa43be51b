package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.MyApplication;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.BannerInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.DesUtil;
import com.tellavex.electronicworkshop.utils.Domain2IP;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private ImageView iv_base, iv_ads, iv_ads_logo;
    private TextView tv_skip;
    private RelativeLayout layout_ads;
    /**
     * Counts getToken() attempts for this launch; the retry limits in its callbacks compare
     * against this running total, whatever kind of error came before.
     */
    private int index = 0;
    /**
     * Screen width in pixels, read once in onCreate and used by setAds() to size the ad area.
     */
    private int pWidth = 0;
    private boolean isThread = false, isGetToken = false, isClick = false;
    private ToastOnly toastOnly;
    private int reqWidth, reqHeight;
    private BannerData bannerData;
    /**
     * Query values taken from a VIEW intent by fromBrowse(); fromBrowse is "yes" only when such a
     * link was parsed, and message 1 then builds the MainActivity "url" extra from the others.
     */
    private String fromBrowse = "", sharePage = "", shareId = "", crourseYxscourse = "", coursePending = "", liveLs = "", classify_id = "", jump_url = "";
    private long beginTime = 0;
    /**
     * isJump marks that message 1 already opened MainActivity for a share link; skipClick stops
     * the 2 s countdown from sending message 1 after the skip button has left.
     */
    private boolean isJump = false, skipClick = false;
    /**
     * Created on the main thread, so every message runs there one at a time. Codes: 0 means the
     * timer or token is ready, 1 leaves the splash, 2 starts the ad countdown, 10 registers
     * MiPush, and 111 fetches a push token off the main thread. For code 0, if the token reply
     * comes first its message is ignored because isThread is still false, and the timer's later
     * message goes on. If the timer comes first, it waits for the token reply's message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (isThread && isGetToken) {
                    // The timer and the token reply both send 0; the screen moves on only once.
                    isThread = false;
                    // "isFirst3" defaults to true, so a fresh install goes to FirstEntryActivity
                    // once and the flag is cleared before finishing.
                    if (CacheUtil.getBoolean(SplashActivity.this, "isFirst3", true)) {
                        Intent intent = new Intent(SplashActivity.this, FirstEntryActivity.class);
                        startActivity(intent);
                        CacheUtil.putBoolean(SplashActivity.this, "isFirst3", false);
                        finish();
                    } else {
                        tv_skip.setVisibility(View.VISIBLE);
                        getAds();
                    }
                }
            } else if (msg.what == 1) {
                // The ad image was tapped and has already started MainActivity with its own
                // extras.
                if (isClick) {
                    return;
                }
                if (CacheUtil.getBoolean(SplashActivity.this, "isFirst3", true)) {
                    Intent intent = new Intent(SplashActivity.this, FirstEntryActivity.class);
                    startActivity(intent);
                    CacheUtil.putBoolean(SplashActivity.this, "isFirst3", false);
                    finish();
                } else {
                    // Maps share_page to a prefix on share_id, e.g. share_page=course,
                    // share_id=42, course_pending=1 gives "cid:42-1". An unknown share_page leaves
                    // uri empty, but MainActivity still opens.
                    if (fromBrowse.equals("yes")) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        String uri = "";
                        if (sharePage.equals("course")) {
                            uri = "cid:" + shareId;
                            if (coursePending.equals("1")) {
                                uri = uri + "-" + coursePending;
                            }
                        } else if (sharePage.equals("live")) {
                            uri = "tid:" + shareId;
                        } else if (sharePage.equals("meeting")) {
                            uri = "mid:" + shareId;
                        } else if (sharePage.equals("saturday")) {
                            uri = "saturday:" + shareId;
                        } else if (sharePage.equals("famous")) {
                            uri = "famous:" + shareId;
                        } else if (sharePage.equals("pay")) {
                            uri = "pid:" + shareId;
                        } else if (sharePage.equals("theme")) {
                            uri = "theme_id:" + shareId;
                            intent.putExtra("classify_id", classify_id+"");
                        } else if (sharePage.equals("pdf")) {
                            // The jump_url value is URL-decoded twice and then prefixed with
                            // "http:".
                            uri = "http:"+	DesUtil.decodeURIComponent(DesUtil.decodeURIComponent(jump_url));
                        }else if (sharePage.equals("badge")) {
                            uri = "badge_id:" + shareId;
                        }
                        // Set before finishing so the plain branch below cannot start a second
                        // MainActivity if message 1 arrives again.
                        isJump = true;
                        intent.putExtra("url", uri + "");
                        intent.putExtra("is_yxscourse", crourseYxscourse + "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // The default path: no share link, so MainActivity opens without extras
                        // and the first-run flag is cleared.
                        if (!isJump) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            CacheUtil.putBoolean(SplashActivity.this, "isFirst3", false);
                            finish();
                        }
                    }
                }
            } else if (msg.what == 2) {
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if ((!skipClick)) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                };
                timer.schedule(timerTask, 2000);
            } else if (msg.what == 10) {
                initMiPush();
            } else if (msg.what == 111) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String appId = "YOUR_HMS_APP_ID";
                            String pushToken = HmsInstanceId.getInstance(SplashActivity.this).getToken(appId, "HCM");
                            Log.e("getAAIDhw", "" + pushToken);
                        } catch (ApiException e) {
                            Log.e("getAAIDhwe", "" + e.getStatusCode());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Runs init() before registering the "quitapp" receiver; onDestroy unregisters that same
     * receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Width and height come from the default display; only pWidth is used later, in setAds().
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        reqHeight = getWindowManager().getDefaultDisplay().getHeight();
        beginTime = System.currentTimeMillis();
        toastOnly = new ToastOnly(SplashActivity.this);
        // 适配全面屏
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, Color.parseColor("#55000000"));
        }
        init();
        registerBoradcastReceiver();
    }

    private void getIP() {
        Log.e("getIP", "" + Domain2IP.getINetAddress("www.app-service.example"));
    }

    /**
     * Fetches the launch banner with the cached access token, so it runs only after getToken() has
     * stored one. An empty or failed reply sends message 1. Parsed data goes to setAds().
     */
    private void getAds() {
        OkHttpClientManager.Param param[] = new OkHttpClientManager.Param[1];
        param[0] = new OkHttpClientManager.Param("", "");
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(SplashActivity.this, "access_token", "");
        String url = "";
        // The base URL can be replaced by one saved in the cache under NEW_BASE_URL; getToken()
        // and getAppID() make the same choice.
        if (CacheUtil.getBoolean(SplashActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(SplashActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL58_INIT_BANNER + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL58_INIT_BANNER + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("ad失败", "" + e.toString());
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse(String response) {
                Log.e("ad成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        // A "data" value that is empty or "[]" means no banner, so the splash goes
                        // straight on.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            handler.sendEmptyMessage(1);
                            return;
                        } else {
                            Gson gson = new Gson();
                            bannerData = gson.fromJson(jsonObject.getString("data"), BannerData.class);
                            setAds();
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }, param);
    }

    /**
     * Sizes the ad area, wires the skip and ad-tap actions, and loads the first banner image for
     * the current language. Each path that ends here sends message 2, which starts the 2 s
     * countdown.
     */
    private void setAds() {
        layout_ads = findViewById(R.id.layout_ads);
        // Height uses a 720:1080 ratio of the width; e.g. pWidth 1080 gives 1080*1080/720 = 1620,
        // then (16200+5)/10 = 1620.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, (pWidth * 1080 / 720 * 10 + 5) / 10);
        iv_ads_logo = findViewById(R.id.iv_ads_logo);
        iv_ads = findViewById(R.id.iv_ads);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping is allowed only once a token is held; skipClick blocks the pending
                // countdown from sending message 1.
                if (isGetToken) {
                    skipClick = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    toastOnly.toastShowShort("正在获取参数，请稍后...");
                }
            }
        });
        iv_ads.setLayoutParams(layoutParams);
        iv_ads.setScaleType(ImageView.ScaleType.FIT_XY);
        layout_ads.setLayoutParams(layoutParams);
        // No banner entries means there is no image to load, but the countdown still runs.
        if (bannerData.getList() == null || bannerData.getList().size() == 0) {
            handler.sendEmptyMessage(2);
        } else {
            // languageType 1 uses img and 2 uses img_tw, each from the first list entry; an empty
            // image string, a failed load and a loaded image each send message 2.
            if (CacheUtil.getInt(SplashActivity.this, "languageType", -1) == 1) {
                if (!bannerData.getList().get(0).getImg().equals("")) {
                    Glide.with(getApplicationContext())
                            .load(bannerData.getList().get(0).getImg())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    handler.sendEmptyMessage(2);
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    iv_ads.setImageDrawable(resource);
                                    layout_ads.setVisibility(View.VISIBLE);
                                    handler.sendEmptyMessage(2);
                                }
                            });
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else if (CacheUtil.getInt(SplashActivity.this, "languageType", -1) == 2) {
                if (!bannerData.getList().get(0).getImg_tw().equals("")) {
                    Glide.with(getApplicationContext())
                            .load(bannerData.getList().get(0).getImg_tw())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    handler.sendEmptyMessage(2);
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    iv_ads.setImageDrawable(resource);
                                    layout_ads.setVisibility(View.VISIBLE);
                                    handler.sendEmptyMessage(2);
                                }
                            });
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

        }
        // A tap opens MainActivity with the first banner's url, is_coursetable and is_yxscourse
        // extras. It only does so once, and only while the cached "mFirst" flag is false. isClick
        // then makes the later message 1 return early.
        iv_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerData.getList() == null || bannerData.getList().size() == 0) {
                } else {
                    if (!isClick && !CacheUtil.getBoolean(SplashActivity.this, "mFirst", false)) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("url", bannerData.getList().get(0).getUrl() + "");
                        intent.putExtra("is_coursetable", bannerData.getList().get(0).getIs_coursetable() + "");
                        intent.putExtra("is_yxscourse", bannerData.getList().get(0).getIs_yxscourse() + "");
                        startActivity(intent);
                        finish();
                        isClick = true;
                    }
                }
            }
        });
    }

    /**
     * Starts the token flow once consent and permissions are in place. Network type 0 shows a
     * toast and opens MainActivity at once; any other type requests a token. The 500 ms timer runs
     * in every case and sets isThread before sending message 0.
     */
    private void todosth() {
        handler.sendEmptyMessage(10);// 初始化小米推送
        int netType = OkHttpManager.getNetworkType(SplashActivity.this);
        if (netType == 0) {
            ToastOnly toastOnly = new ToastOnly(SplashActivity.this);
            toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (netType == 1) {
            getToken();
        } else {
            getToken();
        }
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                isThread = true;
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 500);
    }

    /**
     * Clears several cached flags for the new session and applies the language choice. It also
     * shows the splash image and parses any share link. It then either continues to permissions or
     * asks for consent through UserAllowActivity, whose reply arrives in onActivityResult.
     */
    private void init() {
        CacheUtil.putString(SplashActivity.this, "go_on", "");
        CacheUtil.putBoolean(SplashActivity.this, "4GDownload", false);
        CacheUtil.putBoolean(this, "isShowAd", true);
        CacheUtil.putBoolean(SplashActivity.this, "newMsg", false);
        //多语言
        Resources resources = getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        // "Lan_type" 0 follows the system locale (a locale string containing "TW" picks Taiwan), 1
        // forces simplified and 2 traditional. The result is saved as "languageType", which
        // setAds() and the splash image rely on.
        Configuration config = resources.getConfiguration();// 获得设置对象
        //控制语言  0 系统语言  1  简体  2 繁体
        if (CacheUtil.getInt(getApplicationContext(), "Lan_type", 0)==0){
            if(Locale.getDefault().toString().contains("TW")){
                config.locale = Locale.TAIWAN;
                CacheUtil.putInt(getApplicationContext(), "languageType", 2);
            }else{
                config.locale = Locale.CHINESE;
                CacheUtil.putInt(getApplicationContext(), "languageType", 1);
            }
        }else if (CacheUtil.getInt(getApplicationContext(), "Lan_type", 0)==1){
            config.locale = Locale.CHINESE;
            CacheUtil.putInt(getApplicationContext(), "languageType", 1);
        }else if (CacheUtil.getInt(getApplicationContext(), "Lan_type", 0)==2){
            config.locale = Locale.TAIWAN;
            CacheUtil.putInt(getApplicationContext(), "languageType", 2);
        }
        // updateConfiguration applies the chosen locale to this resources object before any
        // strings are read.
        resources.updateConfiguration(config, dm);
        iv_base = findViewById(R.id.iv_base);
        tv_skip = findViewById(R.id.tv_skip);
        // Any languageType other than 2 falls back to the simplified splash image.
        int languageType = CacheUtil.getInt(SplashActivity.this, "languageType", -1);
        int resourceId = 0;
        if (languageType == 1) {
            resourceId = R.mipmap.splash;
        } else if (languageType == 2) {
            resourceId = R.mipmap.splash_tw;
        } else {
            resourceId = R.mipmap.splash;
        }
        Glide.with(getApplicationContext()).load(resourceId).into(iv_base);
        // Must run before message 1 is handled, since that message reads the fields it fills.
        fromBrowse();
        // Consent was stored earlier, so only the two storage permissions are checked; if any is
        // denied, those two plus READ_PHONE_STATE are requested with code 3.
        if (CacheUtil.getBoolean(SplashActivity.this, "userallow", false)) {
            try {
                List<String> permissionLs = new ArrayList<String>();
                permissionLs = MPermission.findDeniedPermissions(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionLs.size() == 0) {
                    todosth();
                } else {
                    String[] ps = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
                    MPermission.requestPermisstion(SplashActivity.this, ps, 3);
                }
            } catch (Exception e) {

            }
        } else {
            // Request code 10; onActivityResult reads the "user_select" extra from its reply.
            Intent mintent = new Intent(SplashActivity.this, UserAllowActivity.class);
            startActivityForResult(mintent, 10);
        }

    }

    /**
     * Registers MiPush only when shouldInit() finds this activity running in the app's main
     * process.
     */
    private void initMiPush() {
        if (shouldInit()) {
            MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }

    }

    /**
     * Returns true only when a running process has this pid and its name equals the package name,
     * which is the main process.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads share parameters from a VIEW intent whose data path has at least two segments. The
     * text after the first "?" is split on "&", and each piece's value is what follows its first
     * "=". For example "share_page=course&share_id=42" gives sharePage "course" and shareId "42".
     */
    private void fromBrowse() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) && intent != null) {
            //如果携带的地址不为空的时候，跳转到特定的URL界面
            if (intent.getData() != null) {
                if (intent.getData().getPathSegments() != null) {
                    if (intent.getData().getPathSegments().size() > 1) {
                        fromBrowse = "yes";
                        // If there is no "?", indexOf returns -1, so the whole URI string is
                        // split.
                        String str[] = getIntent().getData().toString().substring(getIntent().getData().toString().indexOf("?") + 1).split("&");
                        for (int i = 0; i < str.length; i++) {
                            // Keys are matched with contains in this order, and a piece fills at
                            // most one field.
                            if (str[i].contains("share_page")) {
                                sharePage = str[i].substring(str[i].indexOf("=") + 1);
                            } else if (str[i].contains("share_id")) {
                                shareId = str[i].substring(str[i].indexOf("=") + 1);
                            } else if (str[i].contains("course_yxscourse")) {
                                crourseYxscourse = str[i].substring(str[i].indexOf("=") + 1);
                            } else if (str[i].contains("course_pending")) {
                                coursePending = str[i].substring(str[i].indexOf("=") + 1);
                            } else if (str[i].contains("live_ls")) {
                                liveLs = str[i].substring(str[i].indexOf("=") + 1);
                            }else if (str[i].contains("classify_id")) {
                                classify_id = str[i].substring(str[i].indexOf("=") + 1);
                            }else if (str[i].contains("jump_url")) {
                                jump_url = str[i].substring(str[i].indexOf("=") + 1);
                            }
                        }

                    }

                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                // An empty grantResults array leaves isAllGranted true.
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了, 则继续启动流程
                todosth();
            } else {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                openAppDetails();
            }

        }
    }

    private void sendRegTokenToServer(String token) {
        Log.i("getAAID", "sending token to server. token:" + token);
    }

    /**
     * 打开应用详情
     */
    private void openAppDetails() {
        // Explains why the permissions are needed. The positive button opens this app's system
        // details page in a new task with no history; the negative button closes the splash.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.goon_use));
        builder.setPositiveButton(getResources().getString(R.string.sdsq), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Requests an access token. Errors whose text contains "Trust" call retryTrust() and retry
     * until index reaches 6, then show a toast and finish. Other errors retry while index < 3,
     * call retryTrust() on the second attempt, and otherwise send message 1. E.g. three plain
     * failures: index 1 retries, index 2 calls retryTrust and retries, index 3 sends 1.
     */
    private void getToken() {
        // Incremented before the request so the callbacks see the number of the attempt that just
        // failed.
        index++;
        String url = "";
        if (CacheUtil.getBoolean(SplashActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(SplashActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        } else {
            url = Constants.BASE_URL + Constants.URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        }
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("requestErr", "" + e.toString());
                if (e.toString().contains("Trust") || e.toString().contains("trust")) {
                    if (index < 6) {
                        ((MyApplication) getApplication()).retryTrust();
                        getToken();
                    } else {
                        toastOnly.toastShowShort("请稍后重试");
                        finish();
                    }
                } else {
                    if (index < 3) {
                        if (index == 2) {
                            ((MyApplication) getApplication()).retryTrust();
                        }
                        getToken();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

            }

            @Override
            public void onResponse(String response) {
                Log.e("成功", "" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        // "data" is itself a JSON string holding access_token; the token is cached
                        // for getAds() and getAppID().
                        String token = new JSONObject(jsonObject.getString("data")).getString("access_token");
                        CacheUtil.putString(SplashActivity.this, "access_token", "" + token);
                        // When no ShareInfo row exists yet, the app id is registered and the pdf,
                        // ele and live download folders are emptied.
                        if (DbManager.getInstance(SplashActivity.this).selectShareInfo() == null) {
                            getAppID();
                            //清理下载的pdf文件夹
                            String path1 = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/";
                            String path2 = Environment.getExternalStorageDirectory().getPath() + "/download/ele/";
                            String path3 = Environment.getExternalStorageDirectory().getPath() + "/download/live/";
                            File file1 = new File(path1);
                            deletePDF(file1);
                            File file2 = new File(path2);
                            deletePDF(file2);
                            File file3 = new File(path3);
                            deletePDF(file3);
                        }
                        // Message 0 goes on only if the 500 ms timer has already set isThread;
                        // otherwise the timer's own message 0 will find isGetToken set.
                        handler.sendEmptyMessage(0);
                        isGetToken = true;
                    } else {
                        // A status other than 1 retries while index < 3, then closes the splash
                        // instead of opening MainActivity.
                        if (index < 3) {
                            getToken();
                        } else {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (index < 3) {
                        getToken();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }

            }

        });

    }

    /**
     * Posts the device model and Android release and stores the returned "data" as the app id
     * through DbManager. That row is what getToken() checks to decide whether to run this again.
     */
    private void getAppID() {
        OkHttpClientManager.Param param[] = new OkHttpClientManager.Param[2];
        param[0] = new OkHttpClientManager.Param("phone_model", Build.MODEL + "");
        // For release "13" the value becomes "android --13".
        param[1] = new OkHttpClientManager.Param("os_ver", "android -" + "-" + Build.VERSION.RELEASE);
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(SplashActivity.this, "access_token", "");
        String url = "";
        if (CacheUtil.getBoolean(SplashActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(SplashActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL00_BORN_APP + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL00_BORN_APP + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("appid失败", "" + e.toString());
                // A network failure opens MainActivity only while no token is marked held.
                if (!isGetToken) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("appid成功", "" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        // Empty or "[]" data stores nothing.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        } else {
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setAppID(jsonObject.getString("data"));
                            DbManager.getInstance(SplashActivity.this).insertAppID(shareInfo);
                        }

                    } else {
                        // Any status other than 1 leaves the splash through message 1.
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);
    }

    /***
     * 删除目录下的文件
     */
    private void deletePDF(File file) {
        // Recursively deletes every file under the folder but keeps the folders. A null
        // listFiles() result is skipped, and a path that does not exist does nothing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deletePDF(files[i]);
                }
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        long now = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the splash and ad images from their views as the activity is destroyed.
        if (iv_base != null) {
            iv_base.setImageBitmap(null);
        }
        if (iv_ads != null) {
            iv_ads.setImageBitmap(null);
        }
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is handled here; "user_select" "1" stores consent and goes on as
        // init() does, "2" closes the app, and other values do nothing.
        if (resultCode == RESULT_OK) {
            String type = data.getStringExtra("user_select");
            if ("1".equals(type + "")) {
                CacheUtil.putBoolean(SplashActivity.this, "userallow", true);
                try {
                    List<String> permissionLs = new ArrayList<String>();
                    permissionLs = MPermission.findDeniedPermissions(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionLs.size() == 0) {
                        todosth();
                    } else {
                        String[] ps = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
                        MPermission.requestPermisstion(SplashActivity.this, ps, 3);
                    }
                } catch (Exception e) {

                }

            } else if ("2".equals(type + "")) {
                finish();
            }
        }
    }

    /**
     * 计算压缩率的方法 *
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 当前图片的实际宽高 *
        final int oh = options.outHeight;
        // Returns the smaller of the rounded height and width ratios, or 1 when the image fits
        // both limits. E.g. 3000x4000 (h x w) against 1920x1080 gives round(1.56)=2 and
        // round(3.70)=4, so 2.
        final int ow = options.outWidth;
        // 压缩比例,1表示原比例 *
        int inSampleSize = 1;
        // 判断压缩的范围 *
        if (oh > reqHeight || ow > reqWidth) {
            final int hh = Math.round((float) oh / (float) reqHeight);
            final int wh = Math.round((float) ow / (float) reqWidth);
            // 取较小的压缩比例 *
            inSampleSize = hh < wh ? hh : wh;
        }
        return inSampleSize;
    }

    /**
     * Closes this screen when a "quitapp" broadcast arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("quitapp")) {
                finish();
            }
        }
    };

    /**
     * 注册管理退出广播，退出所有activity
     */
    public void registerBoradcastReceiver() {
        // From API 33 (TIRAMISU) the receiver is registered as not exported; older versions
        // require the sender to hold the permission named by
        // IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        IntentFilter filter = new IntentFilter();
        filter.addAction("quitapp");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
}
