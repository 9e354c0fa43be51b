/*
 * Hosts the home screen: four bottom tabs whose fragments share one FrameLayout and are switched
 * by add, show and hide, with the time spent on each tab reported through setBurialnew. Launch
 * work is a chain of asynchronous requests. mainSkip either shows a one-time guide overlay or
 * chooses between a notification prompt (getPopInfo), a popup banner (checkTemHuodong) and, when
 * there are no banners, a check-in popup (noticeQD). A receiver registered in onCreate lets other
 * screens switch tabs, drive the floating audio bar and start QR scanning. isFocus blocks tab
 * clicks and popups until the window first gains focus.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.BannerInfo;
import com.tellavex.electronicworkshop.bean.IconBottomBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LiveDetailExperts;
import com.tellavex.electronicworkshop.bean.PointsHomeBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.fragment.BackHandledFragment;
import com.tellavex.electronicworkshop.fragment.HomeModleFragment;
import com.tellavex.electronicworkshop.fragment.Learn237Fragment;
import com.tellavex.electronicworkshop.fragment.NewMeFragment;
import com.tellavex.electronicworkshop.fragment.PointsHomeFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.iml.BackHandledInterface;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.service.DownloadNewService;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.BottomBarView;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

import static com.tellavex.electronicworkshop.Constants.RZ_URL1_GET_TOKEN;
import static com.tellavex.electronicworkshop.Constants.RZ_URL2_FACE_RESULT;
import static com.tellavex.electronicworkshop.Constants.URL112_POPUP_BANNER_PDF;
import static com.tellavex.electronicworkshop.Constants.URL117_ICON_BOTTOM;
import static com.tellavex.electronicworkshop.Constants.URL153_POP_INFO;
import static com.tellavex.electronicworkshop.Constants.URL157_INTEREST_LIST;
import static com.tellavex.electronicworkshop.Constants.URL163_POINT_HOME;
import static com.tellavex.electronicworkshop.Constants.URL1_API_TOKEN;
import static com.tellavex.electronicworkshop.Constants.URL60_USER_MESSAGE_LIST;
import static com.tellavex.electronicworkshop.IntentFlag.CHANGE_BASE_URL;
import static com.tellavex.electronicworkshop.IntentFlag.HOME_BAC;
import static com.tellavex.electronicworkshop.IntentFlag.NEW_BASE_URL;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements BackHandledInterface {
    private FrameLayout framelayout_forFragment;
    /**
     * The four tab buttons. Every switch calls setImageView on all four, using indexes 0 to 3 with
     * exactly one selected flag set to true. Each call passes hasBackground, so the icons follow
     * whether a server bottom image was loaded.
     */
    private BottomBarView bottomBarView_first, bottomBarView_lesson, bottomBarView_live, bottomBarView_me;
    public static final int NETTYPE_WIFI = 0x01;
    private Learn237Fragment learningFragment;
    private NewMeFragment meFragment;
    private PointsHomeFragment pointsHomeFragment;
    private HomeModleFragment homeModleFragment;
    private ToastOnly toastOnly;
    private TextView skip, redpoint;
    /**
     * isCanFinish is the armed state of the double-back exit. hasBackground becomes true when
     * getBottomIcon loads a non-empty bottom image. isFocus turns true on the first window focus;
     * tab clicks and popup display wait for it.
     */
    private boolean isCanFinish = false, firstOpen = true, hasBackground = false, isFocus = false;
    /**
     * Entry timestamps in milliseconds. begin_time and c0_time are set at launch. c0_time,
     * kc_time, live_time and me_time are reset when the first, lesson, live and me buttons are
     * entered. When the user leaves that tab, the difference to the current time is reported.
     */
    private long begin_time = 0, c0_time = 0, kc_time = 0, live_time = 0, me_time = 0;
    /**
     * choosePage is 1 for the first button, 2 for lesson, 6 for live and 9 for me. Only these four
     * values are ever assigned. The tab handlers branch on them to decide which stay duration to
     * report.
     */
    private int choosePage = 1, clickNum = 1;
    private ComponentName defaultComponent, componentZq, componentDw, springComponent, component51, component101;
    private RelativeLayout activity_main, relativeLayout_pop_tem, layout_mainmusic;
    /**
     * Screen size in pixels, read once in init. onResourceReady in openTem scales the banner image
     * against these values.
     */
    private int pHeight, pWidth;
    /**
     * Scratch array for getLocationOnScreen. openTem and openTemQd place their full-screen popups
     * at the screen position of the activity root stored here.
     */
    private int[] location = new int[2];
    private ImageView iv_4bottom, iv_tem, mainmusic_head, mainmusic_status, mainmusic_close;
    private View popupWindow_view, popupWindow_view1;
    /**
     * popupWindow holds whichever of the banner or check-in popups was created last.
     * dispatchTouchEvent, the handler's update message and onPause all act on that single
     * instance. popupWindow1 is the bottom hint built by creatPopSkip.
     */
    private PopupWindow popupWindow,popupWindow1;
    private BackHandledFragment mBackHandedFragment;
    private IconBottomBean bottomBean;
    private LinearLayout layout_4bottom;
    /**
     * Filled by the checkTemHuodong response. openTem and its click handler read only the first
     * element of its list.
     */
    private BannerData bannerData;
    private boolean hadIntercept;
    private AlertDialog dialog;
    private TextView tv_mainmusic_title;
    private String intentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the fragment manager from recreating
        // fragments saved by an earlier instance. init always creates and adds fresh fragments, so
        // restored copies would otherwise sit underneath them in the same container.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        toastOnly = new ToastOnly(this);
        begin_time = System.currentTimeMillis();
        c0_time = System.currentTimeMillis();
        // Launch tracking event. c0_time also marks when the home fragment became visible, so the
        // duration reported when the user first leaves that tab starts counting here.
        setBurialnew("1","1","","","");
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        // init must run first. It finds activity_main, redpoint and the bottom bars, which
        // mainSkip and the later response callbacks all use.
        init();
        mainSkip();
        MiPushClient.setAlias(this, "testC", null);
        DbManager.getInstance(this).deleteDownList("","","","deleteall");
        checkversion(false);
        // getRedpoint and getBottomIcon are independent asynchronous requests. getBottomIcon's
        // success branch is what calls fromIntent, so navigation asked for by the launch intent
        // only happens once that response arrives with status 1.
        getRedpoint();
        getBottomIcon();
        // The receiver is registered after init because its handlers touch the views and fragments
        // created there. onDestroy unregisters it.
        registerBoradcastReceiver();

    }
    /**
     * Requests the popup banner list for the app id stored in ShareInfo; the id is an empty string
     * when nothing is stored. A non-empty list opens openTem only if the first banner has an image
     * for the current languageType: getImg for 1, getImg_tw for 2. Any other value, including the
     * default -1, shows nothing. An empty list goes on to noticeQD instead. A null bannerData or a
     * null list does neither.
     */
    public void checkTemHuodong(){
        ShareInfo shareinfo = DbManager.getInstance(this).selectShareInfo();
        String  appId= "";
        if (shareinfo != null){
            appId = shareinfo.getAppID();
        }
        Param[] paramsData2 = new Param[]{new Param("app_id", appId + "")};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        String url2;
        // URL choice: when CHANGE_BASE_URL is true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; it is an empty string if it was never stored. The other request
        // methods repeat this choice before appending their endpoint and the access_token query.
        // The face verification requests in onActivityResult and FaceResult use Constants.BASE_URL
        // directly.
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url2 = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "")
                    + URL112_POPUP_BANNER_PDF + urlSuffix;
        }else {
            url2 = Constants.BASE_URL + URL112_POPUP_BANNER_PDF + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url2, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("弹出式广告失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("弹出式广告成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");

                    // Status handling shared with getBottomIcon, getRedpoint and getPopInfo. 1 is
                    // success. -100 calls getNewToken and then shows a network toast. -200 calls
                    // goToLogin. Any other status toasts the server's info field, converted to
                    // Traditional Chinese with s2t when languageType is 2. For languageType values
                    // other than 1 and 2, nothing is shown.
                    if (status == 1) {
                        Gson gson = new Gson();
                        bannerData = gson.fromJson(jsonObject.getString("data"), BannerData.class);
                        if (bannerData != null && bannerData.getList() != null) {
                            // Only an empty list triggers noticeQD. One response therefore never
                            // leads to both the banner popup and the check-in popup.
                            if (bannerData.getList().size() == 0) {//没有广告时再请求签到
                                noticeQD();
                            }
                            if (bannerData.getList().size() != 0) {
                                // Only the first banner is considered, even when the list holds
                                // several.
                                if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
                                    if (bannerData.getList().get(0).getImg() != null) {
                                        openTem();
                                    }
                                } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
                                    if (bannerData.getList().get(0).getImg_tw() != null) {
                                        openTem();
                                    }
                                }
                            }
                        }
                    }else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsData2);
    }
    /**
     * Requests the points home data for the cached uid and user_token. Opens openTemQd when
     * clock_warn is "1" and today's entry is unchecked. Network errors and statuses other than 1
     * are ignored without any message.
     */
    private void noticeQD() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("uid", CacheUtil.getString(MainActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(MainActivity.this, "user_token", ""))};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        String url2;
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url2 = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "")
                    + URL163_POINT_HOME + urlSuffix;
        }else {
            url2 = Constants.BASE_URL + URL163_POINT_HOME + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url2, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("积分商城获取成功" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        PointsHomeBean signInBean = gson.fromJson(jsonObject.getString("data"), PointsHomeBean.class);
                        //获得今日签到状态 0 未签到 1已签到
                        int isCheck = 0;
                        // Scans seven_line for the entry whose date is the literal "今天". An
                        // is_check of "0" gives 0; any other value gives 1. If no entry matches,
                        // isCheck stays 0 and only clock_warn decides. Example: entries ("昨天","1")
                        // and ("今天","0") with clock_warn "1" give isCheck 0, so the popup opens.
                        for (int i = 0; i < signInBean.getList().getSeven_line().size(); i++) {
                            if ("今天".equals(signInBean.getList().getSeven_line().get(i).getDate())) {
                                isCheck = signInBean.getList().getSeven_line().get(i).getIs_check().equals("0")
                                        ? 0 : 1;
                            }
                        }
                        //是否弹出
                        if (signInBean.getList().getClock_warn().equals("1") && isCheck == 0) {
                            openTemQd();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
    /**
     * Builds the full-screen banner popup and shows it at once, still without an image; the image
     * is added when Glide delivers it. Tapping the image dismisses the popup and routes the first
     * banner's url by its prefix. The close icon only dismisses.
     */
    private void openTem() {
        activity_main.getLocationOnScreen(location);
        // popupWindow is overwritten here, so a popup created earlier is no longer reachable
        // through the field.
        View view = getLayoutInflater().inflate(R.layout.pop_tem, null, false);
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        // iv_tem is created in code. It is attached to relativeLayout_pop_tem only after loading,
        // with a size computed from the drawable; onResourceReady replaces the params set here.
        iv_tem = new ImageView(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT - DensityUtil.dip2px(MainActivity.this, 40), RelativeLayout.LayoutParams.MATCH_PARENT - DensityUtil.dip2px(MainActivity.this, 140));
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_tem.setLayoutParams(params2);
        relativeLayout_pop_tem = (RelativeLayout) view.findViewById(R.id.relativeLayout_pop_tem);
        ImageView iv_tem_close = (ImageView) view.findViewById(R.id.iv_tem_close);
        iv_tem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Same language rule as checkTemHuodong. For other languageType values imgUrl stays empty
        // and no load starts.
        String imgUrl = "";
        if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
            imgUrl = bannerData.getList().get(0).getImg();
        } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
            imgUrl = bannerData.getList().get(0).getImg_tw();
        }
        if (!imgUrl.equals("")) {
            // DiskCacheStrategy.ALL keeps both the source and the decoded result in Glide's disk
            // cache, so a banner seen before loads without a new download.
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.banner3s_nopic)
                    .error(R.mipmap.banner3s_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//图片的加载方式
            Glide.with(getApplicationContext()).load(imgUrl).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Fits the image by the smaller of two scale factors, using the intrinsic size
                    // reduced by 80 and 280 pixels. Example on a 1080x1920 screen with a 1000x800
                    // image: ratio = 1080/920 ≈ 1.174 and ratio1 = 1920/520 ≈ 3.692. ratio is
                    // smaller, so the width branch scales the full intrinsic size to 1173x939
                    // after int truncation.
                    float drawWidth = resource.getIntrinsicWidth() - 80;
                    float drawHeight = resource.getIntrinsicHeight() - 280;
                    float ratio = (float) pWidth / drawWidth;
                    float ratio1 = (float) pHeight / drawHeight;
                    // The height-filling branch uses 140 dp top and bottom margins; the
                    // width-filling branch uses 60 dp.
                    if (ratio > ratio1) {//高度撑满
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (resource.getIntrinsicWidth() * ratio1), (int) (resource.getIntrinsicHeight() * ratio1));
                        params2.addRule(RelativeLayout.CENTER_VERTICAL);
                        params2.topMargin = DensityUtil.dip2px(MainActivity.this, 140);
                        params2.bottomMargin = DensityUtil.dip2px(MainActivity.this, 140);
                        iv_tem.setLayoutParams(params2);
                        iv_tem.setImageDrawable(resource);
                    } else {//宽度撑满
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (resource.getIntrinsicWidth() * ratio), (int) (resource.getIntrinsicHeight() * ratio));
                        params2.addRule(RelativeLayout.CENTER_VERTICAL);
                        params2.topMargin = DensityUtil.dip2px(MainActivity.this, 60);
                        params2.bottomMargin = DensityUtil.dip2px(MainActivity.this, 60);
                        iv_tem.setLayoutParams(params2);
                        iv_tem.setImageDrawable(resource);
                    }
                    // The view is attached only now, with its final size. The delayed message 1
                    // then has the handler call popupWindow.update after 500 ms, so the popup that
                    // is already showing lays out again with the image.
                    relativeLayout_pop_tem.addView(iv_tem);
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            });

        }
        // Routing uses the text before the first colon as the head. A url without a colon does
        // nothing beyond the dismiss. Ids come from substring(4), which assumes a three-letter
        // head plus colon. Example: "cid:88-1" sends cid "88-1" and islist "1"; without a "-",
        // islist stays "0".
        iv_tem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ArrayList<BannerInfo> bannerInfos = bannerData.getList();
                if (bannerInfos.get(0).getUrl() != null && !bannerData.getList().get(0).getUrl().equals("")) {

                    //定义正则表达式
                    String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";

                    //使用Pattern.compile()方法编译正则表达式
                    Pattern pattern = Pattern.compile(regex);

                    String url = bannerData.getList().get(0).getUrl();
                    if (url.indexOf(":") != -1) {
                        String urlhead = url.substring(0, url.indexOf(":"));
                        if (urlhead.equals("cid")) {//专辑列表
                            String goon = "0";
                            String substring = url.substring(4);
                            if (substring.contains("-") && substring.indexOf("-") != -1) {
                                goon = substring.substring(substring.indexOf("-") + 1);
                            }
                            Intent intent = new Intent(MainActivity.this, HotLessonPlayActivity.class);
                            intent.putExtra("cid", "" + url.substring(4));
                            intent.putExtra("islist", goon);
                            startActivity(intent);
                        } else if (urlhead.equals("tid")) {//直播详情
                            // tid and pid open their screens only for logged-in users. Otherwise
                            // LoginNewActivity opens and the id is not passed along.
                            if (CacheUtil.getBoolean(MainActivity.this, "isLogin", false)) {
                                Intent intent = new Intent(MainActivity.this, NewLiveDetailActivity.class);
                                intent.putExtra("tid", "" + url.substring(4));
                                startActivity(intent);
                            } else {
                                //跳转到登录
                                Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
                                startActivity(intent);
                            }
                        } else if (urlhead.equals("mid")) {//会议详情
                            Intent intent = new Intent(MainActivity.this, MeetingDetailActivity.class);
                            intent.putExtra("meeting_id", url.substring(4));
                            startActivity(intent);
                        } else if (!urlhead.equals("pdf") && pattern.matcher(url.substring(4)).matches()) {//网页
                            Intent intent = new Intent(MainActivity.this, WebViewADActivity.class);
                            intent.putExtra("url", "" + url);
                            startActivity(intent);
                        } else if (urlhead.equals("pid")) {//跳转播放页
                            if (CacheUtil.getBoolean(MainActivity.this, "isLogin", false)) {
                                Intent intent = new Intent(MainActivity.this, PayPlayActivity.class);
                                intent.putExtra("cid", "" + url.substring(4));
                                startActivity(intent);
                            } else {
                                //跳转到登录
                                Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
                                startActivity(intent);
                            }
                        } else if (urlhead.equals("pdf")) {//跳转pdf
                            Intent intent = new Intent(MainActivity.this, PDFActivity.class);
                            intent.putExtra("pdf_url", "" + url.substring(4));
                            intent.putExtra("pdf_from", "banner");
                            startActivity(intent);
                        } else {//网页
                            Intent intent = new Intent(MainActivity.this, WebViewADActivity.class);
                            intent.putExtra("url", "" + url);
                            startActivity(intent);
                        }
                    }

                }
            }
        });

        // A focusable, outside-touchable popup with a non-null background closes on taps outside
        // its content and on the back key. Every dismissal runs poponDismissListener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // The popup is shown only while the activity is not finishing and its window has had
        // focus. Otherwise it is built but never displayed, and the background stays undimmed.
        if (!isFinishing()) {
            if (isFocus) {
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(activity_main, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        }

    }

    /**
     * Full-screen check-in popup with the same window setup as openTem, but a fixed layout and no
     * image loading. It also replaces popupWindow. Its action button dismisses the popup and
     * broadcasts "changepage" with page 3. This activity's own receiver turns that broadcast into
     * showing pointsHomeFragment.
     */
    private void openTemQd() {
        activity_main.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_qd, null, false);
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        ImageView iv_tem_close = (ImageView) view.findViewById(R.id.iv_qd_close);
        TextView tv_tem_qd = (TextView) view.findViewById(R.id.tv_qd_home);
        relativeLayout_pop_tem = (RelativeLayout) view.findViewById(R.id.relativeLayout_pop_tem);
        iv_tem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_tem_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到积分主页
                popupWindow.dismiss();
                Intent intent = new Intent("changepage");
                intent.putExtra("page", 3);
                sendBroadcast(intent);
            }
        });


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            if (isFocus) {
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(activity_main, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        }

    }

    /**
     * isFocus is set only here and only to true. Losing focus later therefore does not block tab
     * clicks or popups again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            isFocus = true;
        }
    }

    /**
     * 获取底部图片
     */
    private void getBottomIcon() {
        OkHttpClientManager.Param[] paramsData = new OkHttpClientManager.Param[]{};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "") + URL117_ICON_BOTTOM + urlSuffix;
        }else {
            url = Constants.BASE_URL + URL117_ICON_BOTTOM + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("底栏图片失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("底栏图片成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");

                    if (status == 1) {
                        Gson gson = new Gson();
                        bottomBean = gson.fromJson(jsonObject.getString("data"), IconBottomBean.class);
                        // An empty bottom_img resets hasBackground to false, so the icons go back
                        // to their plain state.
                        if (!bottomBean.getBottom_img().equals("")) {
                            hasBackground = true;
                            Glide.with(getApplicationContext()).load(bottomBean.getBottom_img()).into(iv_4bottom);
                        } else {
                            hasBackground = false;
                        }
                        bottomBarView_first.setImageView(0, true, hasBackground);
                        bottomBarView_lesson.setImageView(1, false, hasBackground);
                        bottomBarView_live.setImageView(2, false, hasBackground);
                        bottomBarView_me.setImageView(3, false, hasBackground);
                        fromIntent();
                    }else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsData);
    }


    /**
     * Only popupWindow is checked. The bottom hint in popupWindow1 does not block touches on the
     * activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 弹窗显示时禁用整个视图的点击事件
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 从Intent中取出URL跳转
     */
    private void fromIntent() {
        Log.e("isFastClickurl", "" + getIntent().getStringExtra("url"));
        if (getIntent().getStringExtra("url") == null) {
            return;
        }
        //定义正则表达式
        String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";

        //使用Pattern.compile()方法编译正则表达式
        Pattern pattern = Pattern.compile(regex);

        String url = getIntent().getStringExtra("url");
        if (url.indexOf(":") != -1) {
            String urlhead = url.substring(0, url.indexOf(":"));
            if (urlhead.equals("cid")) {//专辑列表
                String goon = "0";
                String substring = url.substring(4);
                // Example: "cid:12-1" opens HotLessonPlayActivity with cid "12-1" and islist "1";
                // "cid:12" sends islist "0".
                if (substring.contains("-")) {
                    goon = substring.substring(substring.indexOf("-") + 1);
                }
                Intent intent = new Intent(MainActivity.this, HotLessonPlayActivity.class);
                intent.putExtra("cid", "" + url.substring(4));
                intent.putExtra("islist", goon);
                startActivity(intent);
            } else if (urlhead.equals("tid")) {//直播详情
                if (CacheUtil.getBoolean(MainActivity.this, "isLogin", false)) {
                    Intent intent = new Intent(MainActivity.this, NewLiveDetailActivity.class);
                    intent.putExtra("tid", "" + url.substring(4));
                    startActivity(intent);
                } else {
                    //跳转到登录
                    Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                }
            } else if (urlhead.equals("mid")) {//会议详情
                Intent intent = new Intent(MainActivity.this, MeetingDetailActivity.class);
                intent.putExtra("meeting_id", url.substring(4));
                startActivity(intent);
            } else if (!urlhead.equals("pdf") && pattern.matcher(url.substring(4)).matches()) {//网页
                Intent intent = new Intent(MainActivity.this, WebViewADActivity.class);
                intent.putExtra("url", "" + url);
                startActivity(intent);
            } else if (urlhead.equals("pdf")) {//跳转pdf
                Intent intent = new Intent(MainActivity.this, PDFActivity.class);
                intent.putExtra("pdf_url", "" + url.substring(4));
                intent.putExtra("pdf_from", "banner");
                startActivity(intent);
            } else if (urlhead.equals("theme_id")) {//跳转专题页
                Intent intent = new Intent(MainActivity.this, NewThemeActivity.class);
                intent.putExtra("column_id", "" + url.substring(url.indexOf(":") + 1));
                intent.putExtra("classify_id", "" + getIntent().getStringExtra("classify_id"));
                startActivity(intent);
            } else if (urlhead.equals("badge_id")) {//跳转积分徽章
                Intent intent = new Intent(MainActivity.this, BadgeCenterActivity.class);
                startActivity(intent);
            }else if (urlhead.equals("http")) {//网页
                Intent intent = new Intent(MainActivity.this, WebViewADActivity.class);
                intent.putExtra("url", "" + url);
                startActivity(intent);
            } else {//网页
                Intent intent = new Intent(MainActivity.this, WebViewADActivity.class);
                intent.putExtra("url", "" + url);
                startActivity(intent);
            }
        }

    }

    /**
     * State is still saved normally. onCreate passes null to super, so it is never used to restore
     * fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void init() {
        // Full display size in pixels, read once. A later rotation or window resize does not
        // update these values.
        pWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        pHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        activity_main = (RelativeLayout) findViewById(R.id.activity_main);
        // Resets the cached "rollto" value to -1 on every creation of this activity.
        CacheUtil.putInt(this, "rollto", -1);
        // All four fragments are new instances, so homeModleFragment is never already added and
        // the add branch always runs. It is added without a tag, which is why the first button's
        // handler checks isAdded and not only the "fragment1" tag.
        meFragment = new NewMeFragment();
        homeModleFragment = new HomeModleFragment();
        learningFragment = new Learn237Fragment();
        pointsHomeFragment = new PointsHomeFragment();
        if (!homeModleFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout_forFragment, homeModleFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(homeModleFragment).commitAllowingStateLoss();
        }

        iv_4bottom = (ImageView) findViewById(R.id.iv_4bottom);
        framelayout_forFragment = (FrameLayout) findViewById(R.id.framelayout_forFragment);
        bottomBarView_first = (BottomBarView) findViewById(R.id.bottombar_first);
        bottomBarView_lesson = (BottomBarView) findViewById(R.id.bottombar_lesson);
        bottomBarView_live = (BottomBarView) findViewById(R.id.bottombar_live);
        bottomBarView_me = (BottomBarView) findViewById(R.id.bottombar_me);
        // redpoint is the unread badge inside the me button. getRedpoint and the "sigout"
        // broadcast set its visibility.
        redpoint = (TextView) bottomBarView_me.findViewById(R.id.redpoint);
        skip = (TextView) findViewById(R.id.tv_main_skip);
        layout_4bottom = (LinearLayout) findViewById(R.id.layout_4bottom);
        layout_mainmusic = (RelativeLayout) findViewById(R.id.layout_mainmusic);
        mainmusic_close = (ImageView) findViewById(R.id.mainmusic_close);
        mainmusic_status = (ImageView) findViewById(R.id.mainmusic_status);
        mainmusic_head = (ImageView) findViewById(R.id.mainmusic_head);
        tv_mainmusic_title = (TextView) findViewById(R.id.tv_mainmusic_title);

        // Each tab handler follows the same order. It does nothing until isFocus. It sets the
        // status bar theme and stamps its own entry time. It reports the stay on the previous tab,
        // then sets choosePage and the highlights. Finally it adds or shows its fragment, hides
        // the others and runs executePendingTransactions.
        bottomBarView_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFocus) {
                    StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, true);
                    c0_time = System.currentTimeMillis();
                    // The stay is the milliseconds since the previous tab's entry stamp, passed as
                    // the last setBurialnew argument. Example: kc_time 1000 and a tap at 6500
                    // report "5500". Tapping the tab that is already active reports nothing.
                    if (choosePage == 2) {
                        long mydleTime = System.currentTimeMillis() - kc_time;
                        setBurialnew("116", "18", "", "", mydleTime + "");
                    } else if (choosePage == 6) {
                        long mydleTime = System.currentTimeMillis() - live_time;
                        setBurialnew("123", "19", "", "", mydleTime + "");
                    } else if (choosePage == 9) {
                        long mydleTime = System.currentTimeMillis() - me_time;
                        setBurialnew("137", "20", "", "", mydleTime + "");
                    }
                    choosePage = 1;
                    bottomBarView_first.setImageView(0, true, hasBackground);
                    bottomBarView_lesson.setImageView(1, false, hasBackground);
                    bottomBarView_live.setImageView(2, false, hasBackground);
                    bottomBarView_me.setImageView(3, false, hasBackground);
                    // Adding is skipped when the fragment is already attached or a fragment with
                    // the tag exists. This prevents a second instance in the same container.
                    if (!homeModleFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("fragment1") == null) {

                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.framelayout_forFragment, homeModleFragment, "fragment1")
                                .commitAllowingStateLoss();

                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .show(homeModleFragment).commitAllowingStateLoss();

                    }
                    if (learningFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(learningFragment)
                                .commitAllowingStateLoss();
                    }
                    if (pointsHomeFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(pointsHomeFragment)
                                .commitAllowingStateLoss();
                    }
                    if (meFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(meFragment)
                                .commitAllowingStateLoss();
                    }
                    // The show and hide calls are separate commits. executePendingTransactions
                    // applies them all before the click returns, so only one fragment is visible
                    // afterwards.
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        });
        bottomBarView_lesson.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (isFocus) {
                                                            StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, true);
                                                            // The lesson, live and me buttons broadcast
                                                            // "bottomGone" when entered; the first button does
                                                            // not.
                                                            Intent intent = new Intent("bottomGone");
                                                            MainActivity.this.sendBroadcast(intent);
                                                            kc_time = System.currentTimeMillis();
                                                            if (choosePage == 1) {
                                                                long mydleTime = System.currentTimeMillis() - c0_time;
                                                                setBurialnew("17", "1", "", "", mydleTime + "");
                                                            } else if (choosePage == 6) {
                                                                long mydleTime = System.currentTimeMillis() - live_time;
                                                                setBurialnew("124", "19", "", "", mydleTime + "");
                                                            } else if (choosePage == 9) {
                                                                long mydleTime = System.currentTimeMillis() - me_time;
                                                                setBurialnew("138", "20", "", "", mydleTime + "");
                                                            }
                                                            choosePage = 2;
                                                            bottomBarView_first.setImageView(0, false, hasBackground);
                                                            bottomBarView_lesson.setImageView(1, true, hasBackground);
                                                            bottomBarView_live.setImageView(2, false, hasBackground);
                                                            bottomBarView_me.setImageView(3, false, hasBackground);
                                                            if (!learningFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("fragment2") == null) {
                                                                getSupportFragmentManager().beginTransaction()
                                                                        .add(R.id.framelayout_forFragment, learningFragment, "fragment2")
                                                                        .commitAllowingStateLoss();

                                                            } else {
                                                                getSupportFragmentManager()
                                                                        .beginTransaction()
                                                                        .show(learningFragment).commitAllowingStateLoss();

                                                            }
                                                            if (pointsHomeFragment.isAdded()) {
                                                                getSupportFragmentManager().beginTransaction().hide(pointsHomeFragment)
                                                                        .commitAllowingStateLoss();
                                                            }
                                                            if (meFragment.isAdded()) {
                                                                getSupportFragmentManager().beginTransaction().hide(meFragment)
                                                                        .commitAllowingStateLoss();
                                                            }
                                                            if (homeModleFragment.isAdded()) {
                                                                getSupportFragmentManager().beginTransaction().hide(homeModleFragment)
                                                                        .commitAllowingStateLoss();
                                                            }
                                                            getSupportFragmentManager().executePendingTransactions();
                                                        }
                                                    }
                                                }
        );
        bottomBarView_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFocus) {
                    StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, true);
                    Intent intent = new Intent("bottomGone");
                    MainActivity.this.sendBroadcast(intent);
                    // Only the live button also broadcasts POINTFRESH, on every tap.
                    Intent intent2 = new Intent(IntentFlag.POINTFRESH);
                    MainActivity.this.sendBroadcast(intent2);
                    live_time = System.currentTimeMillis();
                    if (choosePage == 1) {
                        long mydleTime = System.currentTimeMillis() - c0_time;
                        setBurialnew("18", "1", "", "", mydleTime + "");
                    } else if (choosePage == 2) {
                        long mydleTime = System.currentTimeMillis() - kc_time;
                        setBurialnew("117", "18", "", "", mydleTime + "");
                    } else if (choosePage == 9) {
                        long mydleTime = System.currentTimeMillis() - me_time;
                        setBurialnew("139", "20", "", "", mydleTime + "");
                    }
                    choosePage = 6;
                    bottomBarView_first.setImageView(0, false, hasBackground);
                    bottomBarView_lesson.setImageView(1, false, hasBackground);
                    bottomBarView_live.setImageView(2, true, hasBackground);
                    bottomBarView_me.setImageView(3, false, hasBackground);
                    if (!pointsHomeFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("fragment3") == null) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.framelayout_forFragment, pointsHomeFragment, "fragment3")
                                .commitAllowingStateLoss();

                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .show(pointsHomeFragment).commitAllowingStateLoss();

                    }
                    if (learningFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(learningFragment)
                                .commitAllowingStateLoss();
                    }
                    if (meFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(meFragment)
                                .commitAllowingStateLoss();
                    }
                    if (homeModleFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(homeModleFragment)
                                .commitAllowingStateLoss();
                    }
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        });
        bottomBarView_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFocus) {
                    // The me button asks for light status bar content by passing false. The other
                    // three buttons pass true.
                    StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, false);
                    Intent intent = new Intent("bottomGone");
                    MainActivity.this.sendBroadcast(intent);
                    // meFragment receives the click time directly, in addition to me_time being
                    // stamped here.
                    meFragment.setClickTime(System.currentTimeMillis());
                    me_time = System.currentTimeMillis();
                    if (choosePage == 1) {
                        long mydleTime = System.currentTimeMillis() - c0_time;
                        setBurialnew("19", "1", "", "", mydleTime + "");
                    } else if (choosePage == 2) {
                        long mydleTime = System.currentTimeMillis() - kc_time;
                        setBurialnew("118", "18", "", "", mydleTime + "");
                    } else if (choosePage == 6) {
                        long mydleTime = System.currentTimeMillis() - live_time;
                        setBurialnew("125", "19", "", "", mydleTime + "");
                    }
                    choosePage = 9;
                    bottomBarView_first.setImageView(0, false, hasBackground);
                    bottomBarView_lesson.setImageView(1, false, hasBackground);
                    bottomBarView_live.setImageView(2, false, hasBackground);
                    bottomBarView_me.setImageView(3, true, hasBackground);
                    if (!meFragment.isAdded() && getSupportFragmentManager().findFragmentByTag("fragment4") == null) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.framelayout_forFragment, meFragment, "fragment4")
                                .commitAllowingStateLoss();

                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .show(meFragment).commitAllowingStateLoss();

                    }
                    if (learningFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(learningFragment)
                                .commitAllowingStateLoss();
                    }
                    if (pointsHomeFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(pointsHomeFragment)
                                .commitAllowingStateLoss();
                    }
                    if (homeModleFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(homeModleFragment)
                                .commitAllowingStateLoss();
                    }
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        });


        // Initial state: the first tab is selected with hasBackground still false, since
        // getBottomIcon has not answered yet.
        choosePage = 1;
        bottomBarView_first.setImageView(0, true, hasBackground);
        bottomBarView_lesson.setImageView(1, false, hasBackground);
        bottomBarView_live.setImageView(2, false, hasBackground);
        bottomBarView_me.setImageView(3, false, hasBackground);

    }

    private void getToken() {
        String url;
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "")
                    + URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        }else {
            url = Constants.BASE_URL + URL1_API_TOKEN + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        }
        OkHttpClientManager.getAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toastOnly.toastShowShort("失败" + e.getMessage());
                        Log.e("失败", "" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("成功", "" + response.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                JSONObject jsonObject01 = new JSONObject(jsonObject.getString("data"));
                                String access_token = jsonObject01.getString("access_token");
                                Log.e("sss", access_token);
                                CacheUtil.putString(MainActivity.this, "access_token", access_token);
                            } else {
                                toastOnly.toastShowShort("失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stores the fragment reported through BackHandledInterface. onBackPressed goes straight to
     * exitBy2Click.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.mBackHandedFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    /**
     * The first press arms the exit and shows a hint. A second press while armed stops
     * PlayingMusicServices, asks DownloadNewService to call topause and finishes the activity.
     */
    private void exitBy2Click() {
        if (!isCanFinish) {//第一次
            isCanFinish = true;
            toastOnly.toastShowShort(getResources().getString(R.string.pass_again_to_exit));
            // A Timer thread clears the flag 2500 ms later. A second press at 1.8 s exits; one at
            // 3 s only shows the hint again and re-arms.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            }, 2500);
        } else {
            stopService(new Intent(MainActivity.this, PlayingMusicServices.class));
            // The bind goes through the application context, so the connection is not tied to this
            // activity. It can complete and unbind itself after finish has already run.
            getApplicationContext().bindService(new Intent(MainActivity.this, DownloadNewService.class), mServiceConnection, BIND_AUTO_CREATE);

            finish();
        }
    }

    /**
     * onServiceConnected casts the binder to DownloadNewService.MyBinder and calls topause on its
     * service. It then unbinds through the same application context used for binding.
     * onServiceDisconnected does nothing.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadNewService.MyBinder myBinder = (DownloadNewService.MyBinder) service;
            myBinder.getMyService().topause();
            getApplicationContext().unbindService(this);
        }
    };

    /**
     * 获取消息
     */
    private void getRedpoint() {
        Param[] paramsData = new Param[]{new Param("uid", CacheUtil.getString(MainActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(MainActivity.this, "user_token", "")),
                new Param("next_page", "0"), new Param("init_time", "0"),
                new Param("install_time", CacheUtil.getString(MainActivity.this, "versiontime", ""))};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "") + URL60_USER_MESSAGE_LIST + urlSuffix;
        }else {
            url = Constants.BASE_URL + URL60_USER_MESSAGE_LIST + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("通知获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("通知获取成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty or "[]" data field shows the no-more-data toast and stops. A
                        // missing data key makes getString throw; the JSONException catch handles
                        // that.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        } else {
                            JSONObject jsonObject01 = new JSONObject(jsonObject.getString("data"));
                            // The badge shows unread_count + unread_talk. A sum of 0 hides it, 1
                            // to 99 shows the number, and anything larger shows "...". Example: 60
                            // + 39 shows "99", while 80 + 25 shows "...". The key checks look at
                            // the raw response text, not the parsed object.
                            if (response.contains("unread_count")) {
                                //未读消息（不算弹幕讨论）
                                int unread_count = jsonObject01.getInt("unread_count");
                                //未读弹幕讨论
                                int unread_talk = jsonObject01.getInt("unread_talk");
                                Log.e("通知获取成功", "" + unread_count);
                                if (unread_count + unread_talk > 0) {
                                    redpoint.setVisibility(View.VISIBLE);
                                    if (unread_count + unread_talk > 99) {
                                        redpoint.setText("...");
                                    } else {
                                        redpoint.setText((unread_count + unread_talk) + "");
                                    }
                                } else {
                                    redpoint.setVisibility(View.GONE);
                                }
                            }
                            // hasMsg is stored as false only when unread_talk is 0, and as true
                            // for any other value.
                            if (response.contains("unread_talk")) {
                                //未读弹幕讨论
                                int unread_talk = jsonObject01.getInt("unread_talk");
                                if (("" + unread_talk).equals("0")) {
                                    CacheUtil.putBoolean(MainActivity.this, "hasMsg", false);
                                } else {
                                    CacheUtil.putBoolean(MainActivity.this, "hasMsg", true);
                                }
                            }

                        }
                    }else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsData);
    }

    private boolean needToast = false;

    /**
     * 获取我的兴趣
     */
    private void getInterest() {
        Log.e("getInterest", "getInterest");
        Param[] paramsData = new Param[]{new Param("uid", CacheUtil.getString(MainActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(MainActivity.this, "user_token", ""))};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "") + URL157_INTEREST_LIST + urlSuffix;
        }else {
            url = Constants.BASE_URL + URL157_INTEREST_LIST + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的兴趣列表获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("我的兴趣列表获取成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        } else {
                            JSONObject jsonObject01 = new JSONObject(jsonObject.getString("data"));
                            if (response.contains("is_pop")) {
                                if (jsonObject01.getInt("is_pop") == 0) {
                                    needToast = false;
                                } else {
                                    needToast = true;
                                }
                            }
                        }
                        if (needToast) {//需要弹出时
                            Intent intent = new Intent(MainActivity.this, ChooseInterestActivity.class);
                            intent.putExtra("from", "main");
                            startActivity(intent);
                        } else {//不需要弹出时 0  or null
                            mainSkip();
                        }
                    }else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsData);
    }

    /**
     * 获取弹窗 设置
     */
    private void getPopInfo() {
        Param[] paramsData = new Param[]{new Param("", "")};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(MainActivity.this, CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(MainActivity.this, NEW_BASE_URL, "") + URL153_POP_INFO + urlSuffix;
        }else {
            url = Constants.BASE_URL + URL153_POP_INFO + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("弹窗设置获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("弹窗设置获取成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        } else {
                            JSONObject jsonObject01 = new JSONObject(jsonObject.getString("data"));
                            pop_on = jsonObject01.getInt("pop_on");
                            expire_time = jsonObject01.getLong("expire_time");
                        }
                        if (pop_on == 1) {//需要弹出
                            CacheUtil.putLong(MainActivity.this, "notifacation_time", expire_time);
                            showDialog();
                        } else {//不需要弹出时 0  or null
                            checkTemHuodong();
                        }
                    }else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(MainActivity.this, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsData);
    }

    /**
     * Last values read by getPopInfo. They are used only inside its own success branch.
     */
    private int pop_on = 0;
    private long expire_time = 0;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstOpen) {
            firstOpen = false;
        }
        if (getIntent() != null) {
            pageTo = getIntent().getIntExtra("pageTo", 0);
        }

    }

    private int pageTo = 0;

    /**
     * 第一次跳转
     */
    private void mainSkip() {
        if (CacheUtil.getBoolean(MainActivity.this, HOME_BAC, false)) {
            // With notifications enabled, the prompt step is skipped. Otherwise the stored expire
            // time, in seconds, is compared with the current time in seconds. Example: with
            // notifacation_time 5000, the banner flow runs at 4999 s, and getPopInfo asks again at
            // 5001 s. The default of 0 means the first check always calls getPopInfo.
            boolean isOpen = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
            if (isOpen) {
                checkTemHuodong();
            } else {
                long notifacation_time = CacheUtil.getLong(MainActivity.this, "notifacation_time", 0);
                if (System.currentTimeMillis() / 1000 - notifacation_time > 0) {
                    getPopInfo();
                } else {
                    checkTemHuodong();
                }
            }
        } else {
            // Until HOME_BAC is stored, the guide overlay shows and no popup request is made.
            // Tapping it hides it and stores the flag, so the popup chain only runs the next time
            // mainSkip is called.
            ImageView iv_home_bac = (ImageView) findViewById(R.id.iv_home_bac);
            RelativeLayout layout_has_img = (RelativeLayout) findViewById(R.id.layout_has_img);
            iv_home_bac.setImageResource(R.mipmap.glide_240);
            iv_home_bac.setVisibility(View.VISIBLE);
            iv_home_bac.setScaleType(ImageView.ScaleType.FIT_END);
            layout_has_img.setVisibility(View.VISIBLE);
            iv_home_bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_has_img.setVisibility(View.GONE);
                    CacheUtil.putBoolean(MainActivity.this, HOME_BAC, true);
                }
            });
        }
    }

    /**
     * Builds the notification prompt from the dialog_ios layout, with Simplified texts set first.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_ios, null);
        TextView tv_dialog_title = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) dialog_view.findViewById(R.id.tv_dialog_message);
        TextView tv_left = (TextView) dialog_view.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) dialog_view.findViewById(R.id.tv_right);
        tv_dialog_title.setText("开启通知");
        tv_dialog_message.setText("实时提醒让您不错过任何成长的机会!");
        tv_left.setText("取消");
        tv_right.setText("去设置");
        // For languageType 2 the texts are replaced with their Traditional conversions. If the
        // converter throws IOException, the Simplified texts already set stay in place.
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_dialog_title.setText(jChineseConvertor.s2t("开启通知"));
                tv_dialog_message.setText(jChineseConvertor.s2t("实时提醒让您不错过任何 成长的机会!"));
                tv_left.setText(jChineseConvertor.s2t("取消"));
                tv_right.setText(jChineseConvertor.s2t("去设置"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Opens this app's page in system settings through the APPLICATION_DETAILS_SETTINGS action
        // and a package URI. The dialog is not dismissed, so it is still showing when the user
        // comes back.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                //跳转到应用详情设置页
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);

            }
        });
        builder.setView(dialog_view);
        // dialog is assigned only when the builder actually shows. The cancel listener reads this
        // field at click time. Outside taps cannot close the dialog.
        if (!this.isFinishing()) {
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Only request 99 with RESULT_OK is handled. That request is the scanner started from the
     * ERWEIMA broadcast or after the camera permission was granted. SCAN_RESULT carries the
     * scanned text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99://返回的二维码信息
                    if (data != null) {
                        String str = data.getStringExtra("SCAN_RESULT");
                        Log.e("签到验证", "" + str);
                        // The markers are tested with contains, in the order mid, tid, cid,
                        // eetraining_uid. A text holding more than one marker takes the first
                        // matching branch. Ids come from substring(4): "mid:7" gives meeting_id
                        // "7".
                        if (str.contains("mid")) {
                            if (CacheUtil.getBoolean(MainActivity.this, "isLogin", false)) {
                                //登陆 签到
                                Intent intent = new Intent(MainActivity.this, SignInResultActivity.class);
                                intent.putExtra("meeting_id", "" + str.substring(4));
                                intent.putExtra("mobile", "");
                                startActivity(intent);
                            } else {
                                //未登陆 签到
                                Intent intent = new Intent(MainActivity.this, SignInNoLoginActivity.class);
                                intent.putExtra("meeting_id", "" + str.substring(4));
                                startActivity(intent);
                            }
                        } else if (str.contains("tid")) {//跳转直播页
                            Intent intent = new Intent(MainActivity.this, NewLiveDetailActivity.class);
                            intent.putExtra("tid", "" + str.substring(4));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (str.contains("cid")) {//跳转专辑页
                            Intent intent = new Intent(MainActivity.this, HotLessonPlayActivity.class);
                            intent.putExtra("cid", "" + str.substring(4));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (str.contains("eetraining_uid")) {//人脸识别
                            String url;
                            url = Constants.BASE_URL + RZ_URL1_GET_TOKEN
                                    + "client_id=YOUR_CLIENT_ID&access_token=" +
                                    CacheUtil.getString(MainActivity.this, "access_token", "");
                            eetraining_uid = str.substring(15);
                            Param[] paramsData = new Param[]{new Param("uid", "" + str.substring(15)),
                                    new Param("user_token", "" + CacheUtil.getString(MainActivity.this, "user_token", ""))};
                            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    Log.e("RPrequestErr", "" + e.toString());
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.e("RPrequestErr", "" + response);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(response.toString());
                                        int status = jsonObject.getInt("status");
                                        if (status == 1) {
                                            if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                                    || jsonObject.getString("data").equals("[]")) {
                                                return;
                                            } else {
                                                JSONObject jsonObject01 = new JSONObject(jsonObject.getString("data"));
                                                // RequestId and VerifyToken are read from the
                                                // response. Message 2 makes the handler start
                                                // RPVerify with that token.
                                                requestId = jsonObject01.getString("RequestId");
                                                verifytoken = jsonObject01.getString("VerifyToken");
                                                handler.sendEmptyMessage(2);
                                            }
                                        } else {
                                            toastOnly.toastShowShort("" + jsonObject.getString("info"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, paramsData);
                        } else {
                            // Any scanned text without one of the four markers only shows this
                            // toast.
                            toastOnly.toastShowShort("请重新扫描二维码");

                        }

                    }

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Reports the result for the uid scanned earlier, taken from eetraining_uid, together with the
     * cached user_token. It toasts success on status 1 and the server's info otherwise. It is
     * called only after AUDIT_PASS.
     */
    private void FaceResult() {
        String url;
        url = Constants.BASE_URL + RZ_URL2_FACE_RESULT
                + "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(MainActivity.this, "access_token", "");
        Param[] paramsData = new Param[]{new Param("uid", "" + eetraining_uid),
                new Param("user_token", "" + CacheUtil.getString(MainActivity.this, "user_token", ""))};
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("FaceResultErr", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("FaceResultErr", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        toastOnly.toastShowShort("认证成功");
                    } else {
                        toastOnly.toastShowShort("" + jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsData);
    }

    /**
     * Set by the scan flow in onActivityResult and read later by the handler and FaceResult.
     */
    private String requestId = "";
    private String verifytoken = "";
    private String eetraining_uid = "";

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main looper. Message 1 refreshes popupWindow after the banner image was added. Message 2
     * starts RPVerify, but only when a non-empty token was received.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                popupWindow.update();
            }
            if (msg.what == 2) {
                if (!TextUtils.isEmpty(verifytoken)) {
                    RPVerify.start(MainActivity.this, verifytoken, new RPEventListener() {
                        @Override
                        public void onFinish(RPResult auditResult, String code, String message) {
                            Log.e("startByNative", "auditResult" + auditResult.message + "``code``" + code);
                            // AUDIT_PASS reports through FaceResult. AUDIT_FAIL and AUDIT_NOT
                            // toast the result's message. Any other result does nothing.
                            if (auditResult == RPResult.AUDIT_PASS) {
                                FaceResult();
                            } else if (auditResult == RPResult.AUDIT_FAIL) {
                                //请求成功，认证不通过的处理
                                toastOnly.toastShowShort("认证失败:" + auditResult.message);
                            } else if (auditResult == RPResult.AUDIT_NOT) {
                                //未认证或认证中
                                toastOnly.toastShowShort("认证失败:" + auditResult.message);
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * Request 3 is the camera request from the ERWEIMA broadcast. allGranted starts true only when
     * results exist and turns false at the first denied entry; an empty result counts as denied.
     * When granted, the scanner starts with request 99. When denied with exactly one permission in
     * the request, openAppDetails is called with the camera message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = grantResults.length > 0;
        switch (requestCode) {
            case 3:
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_GRANTED) {
                        allGranted = true;
                    } else {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 99);
                } else {
                    if (permissions.length == 1) {
                        openAppDetails(getResources().getString(R.string.camera_permissions));
                    }
                }
                break;
        }

    }

    /**
     * One IntentFilter covers every action that mBroadcastReceiver checks. The "changepage"
     * broadcast from openTemQd also arrives through this receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("changepage");
        myIntentFilter.addAction("sendcid");
        myIntentFilter.addAction("sendtid");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("read");
        myIntentFilter.addAction("skip");
        myIntentFilter.addAction("mainFirst");
        myIntentFilter.addAction("dismissPop");
        myIntentFilter.addAction("toDismiss");
        myIntentFilter.addAction("noti_play");
        myIntentFilter.addAction("noti_pause");
        myIntentFilter.addAction("noti_close");
        myIntentFilter.addAction("noti_prv");
        myIntentFilter.addAction("noti_next");
        myIntentFilter.addAction("21dianyuan.main.musicplay");
        myIntentFilter.addAction(IntentFlag.ERWEIMA);
        myIntentFilter.addAction(IntentFlag.VOICEGONE);
        //注册广播（仅接收本应用发出的广播）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //action与接收器相同
            String action = intent.getAction();
            // Pages 2, 3 and 4 select the lesson, live and me tabs; any other value, including the
            // -1 default, changes nothing. Only the transaction showing or adding the fragment
            // carries the slide animation; the hides are separate commits. choosePage, the entry
            // stamps and tracking are not updated, and fragments added here get no tag.
            if (action.equals("changepage")) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.in_from_right, R.anim.out_to_left);
                if (intent.getIntExtra("page", -1) == 2) {
                    StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, true);
                    bottomBarView_first.setImageView(0, false, hasBackground);
                    bottomBarView_lesson.setImageView(1, true, hasBackground);
                    bottomBarView_live.setImageView(2, false, hasBackground);
                    bottomBarView_me.setImageView(3, false, hasBackground);
                    if (!learningFragment.isAdded()) {
                        transaction.add(R.id.framelayout_forFragment, learningFragment)
                                .commitAllowingStateLoss();
                    } else {
                        transaction.show(learningFragment).commitAllowingStateLoss();
                    }
                    if (pointsHomeFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(pointsHomeFragment)
                                .commitAllowingStateLoss();
                    }
                    if (meFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(meFragment)
                                .commitAllowingStateLoss();
                    }
                    if (homeModleFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(homeModleFragment)
                                .commitAllowingStateLoss();
                    }

                } else if (intent.getIntExtra("page", -1) == 3) {
                    StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, true);
                    bottomBarView_first.setImageView(0, false, hasBackground);
                    bottomBarView_lesson.setImageView(1, false, hasBackground);
                    bottomBarView_live.setImageView(2, true, hasBackground);
                    bottomBarView_me.setImageView(3, false, hasBackground);
                    if (!pointsHomeFragment.isAdded()) {
                        transaction.add(R.id.framelayout_forFragment, pointsHomeFragment)
                                .commitAllowingStateLoss();
                    } else {
                        transaction.show(pointsHomeFragment).commitAllowingStateLoss();
                    }
                    if (learningFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(learningFragment)
                                .commitAllowingStateLoss();
                    }
                    if (meFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(meFragment)
                                .commitAllowingStateLoss();
                    }
                    if (homeModleFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(homeModleFragment)
                                .commitAllowingStateLoss();
                    }
                } else if (intent.getIntExtra("page", -1) == 4) {
                    StatusBarUtils.setStatusBarDarkTheme(MainActivity.this, true);
                    bottomBarView_first.setImageView(0, false, hasBackground);
                    bottomBarView_lesson.setImageView(1, false, hasBackground);
                    bottomBarView_live.setImageView(2, false, hasBackground);
                    bottomBarView_me.setImageView(3, true, hasBackground);
                    if (!meFragment.isAdded()) {
                        transaction.add(R.id.framelayout_forFragment, meFragment)
                                .commitAllowingStateLoss();
                    } else {
                        transaction.show(meFragment).commitAllowingStateLoss();
                    }
                    if (learningFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(learningFragment)
                                .commitAllowingStateLoss();
                    }
                    if (pointsHomeFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(pointsHomeFragment)
                                .commitAllowingStateLoss();
                    }
                    if (homeModleFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().hide(homeModleFragment)
                                .commitAllowingStateLoss();
                    }
                }

            } else if (action.equals("sendcid")) {

                // The part after the first "-" becomes islist. The lesson screen opens with
                // FLAG_ACTIVITY_CLEAR_TOP.
                String cid = intent.getStringExtra("cid");
                Intent intent1 = new Intent(MainActivity.this.getApplicationContext(), HotLessonPlayActivity.class);
                if (cid.contains("-")) {
                    if (cid.indexOf("-") != -1) {
                        intent1.putExtra("islist", cid.substring(cid.indexOf("-") + 1));
                        cid = cid.substring(0, cid.length() - 1);
                    }
                }
                intent1.putExtra("cid", cid);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            } else if (action.equals("sendtid")) {
                // Opens the live detail only for logged-in users; otherwise the broadcast is
                // ignored.
                if (CacheUtil.getBoolean(MainActivity.this, "isLogin", false)) {
                    Intent intent1 = new Intent(MainActivity.this.getApplicationContext(), NewLiveDetailActivity.class);
                    intent1.putExtra("tid", intent.getStringExtra("tid"));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }
            } else if (action.equals("read")) {//消息
                // "read" and "login" both re-fetch the unread counts. "sigout" only hides the
                // badge.
                getRedpoint();
            } else if (action.equals("sigout")) {//退出登录
                redpoint.setVisibility(View.GONE);
            } else if (action.equals("mainFirst")) {
                // 不做处理
            } else if (action.equals("21dianyuan.main.musicplay")) {
                //播放音乐：更新首页悬浮播放条
                String playStatus = intent.getStringExtra("playStatus");
                String is_buy_str = intent.getStringExtra("is_buy");
                // A missing is_buy counts as "0", so tapping the bar opens HotLessonPlayActivity.
                // "1" opens PayPlayActivity instead. Both pass cid also as vid.
                if (is_buy_str == null) {
                    is_buy_str = "0";
                }
                final String is_buy = is_buy_str;
                if (playStatus.equals("play")) {
                    layout_mainmusic.setVisibility(View.VISIBLE);
                    String jsonString = intent.getStringExtra("jsonString");
                    final String cid = intent.getStringExtra("cid");
                    layout_mainmusic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals("" + is_buy)) {//进入播放
                                Intent intent = new Intent(MainActivity.this, PayPlayActivity.class);
                                intent.putExtra("cid", "" + cid);
                                intent.putExtra("vid", "" + cid);
                                intent.putExtra("isvoice", "1");
                                intent.putExtra("goon", "1");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {//进入详情
                                Intent intent = new Intent(MainActivity.this, HotLessonPlayActivity.class);

                                intent.putExtra("cid", "" + cid);
                                intent.putExtra("vid", "" + cid);
                                intent.putExtra("isvoice", "1");
                                intent.putExtra("goon", "1");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    });
                    // jsonString is parsed only for the course share title and the first speaker's
                    // image. With no speakers, Glide gets a null model and shows the nopic_lesson
                    // error image.
                    LessonDetailBean lessonDetailBean = new Gson().fromJson(jsonString, LessonDetailBean.class);
                    //专家
                    List<LiveDetailExperts> speakerList = lessonDetailBean.getSpeaker();
                    //课程标题
                    String course_title = lessonDetailBean.getCourse().getShare_title();

                    tv_mainmusic_title.setText(course_title);
                    // While playing, the button shows the pause icon; tapping it sends "pause" to
                    // PlayingMusicServices and flips the icon. The close button is hidden during
                    // playback.
                    mainmusic_status.setImageResource(R.mipmap.mainmusic_pause);
                    mainmusic_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainmusic_status.setImageResource(R.mipmap.mainmusic_play);
                            Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                            intent1.putExtra("type", "pause");
                            startService(intent1);
                        }
                    });


                    RequestOptions options = RequestOptions
                            .bitmapTransform(new RoundedCorners(DensityUtil.dip2px(MainActivity.this, 4)))
                            .override(300, 300)
                            .placeholder(R.mipmap.nopic_lesson)
                            .error(R.mipmap.nopic_lesson);

                    Glide.with(getApplicationContext()).load(speakerList != null && !speakerList.isEmpty() ? speakerList.get(0).getImg() : null)
                            .apply(options)
                            .into(mainmusic_head);
                    mainmusic_close.setVisibility(View.GONE);

                } else if (playStatus.equals("pause")) {
                    // The progress from this pause broadcast is captured, so tapping play sends
                    // "seekto" with that position. The close button appears; tapping it hides the
                    // bar and sends "stop".
                    final int progress = intent.getIntExtra("progress", 0);
                    mainmusic_status.setImageResource(R.mipmap.mainmusic_play);
                    mainmusic_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainmusic_status.setImageResource(R.mipmap.mainmusic_pause);
                            Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                            intent1.putExtra("type", "seekto");
                            intent1.putExtra("seekto", progress);
                            startService(intent1);
                        }
                    });
                    mainmusic_close.setVisibility(View.VISIBLE);
                    mainmusic_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_mainmusic.setVisibility(View.GONE);
                            Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                            intent1.putExtra("type", "stop");
                            startService(intent1);
                        }
                    });


                }


            } else if (action.equals(IntentFlag.VOICEGONE)) {
                layout_mainmusic.setVisibility(View.GONE);
            } else if (action.equals("login")) {//登陆
                getRedpoint();
            } else if (action.equals("skip")) {//跳转加载
                // "toDismiss" and "dismissPop" use popupWindow1 and popupWindow_view1, which are
                // only assigned by creatPopSkip. They therefore need an earlier "skip" broadcast.
                creatPopSkip();
            } else if (action.equals("toDismiss")) {
                popupWindow1.dismiss();
            } else if (action.equals("dismissPop")) {
                // Hides the hint's skip text and swaps its bottom image, leaving the hint itself
                // open.
                popupWindow_view1.findViewById(R.id.tv_main_skip).setVisibility(View.GONE);
                ImageView iv_main_bottom = (ImageView) popupWindow_view1.findViewById(R.id.iv_main_bottom);
                iv_main_bottom.setImageResource(R.mipmap.iconn_know);
            } else if (action.equals("noti_play")) {
                // Each notification action is forwarded unchanged as the "type" extra of a
                // PlayingMusicServices start.
                Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                intent1.putExtra("type", "noti_play");
                startService(intent1);
            } else if (action.equals("noti_pause")) {
                Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                intent1.putExtra("type", "noti_pause");
                startService(intent1);
            } else if (action.equals("noti_close")) {
                Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                intent1.putExtra("type", "noti_close");
                startService(intent1);
            } else if (action.equals("noti_prv")) {
                Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                intent1.putExtra("type", "noti_prv");
                startService(intent1);
            } else if (action.equals("noti_next")) {
                Intent intent1 = new Intent(MainActivity.this, PlayingMusicServices.class);
                intent1.putExtra("type", "noti_next");
                startService(intent1);
            } else if (action.equals(IntentFlag.ERWEIMA)) {//二维码扫描

                // If the camera permission is already granted, the scanner starts with request 99.
                // Otherwise the permission is requested with code 3, and
                // onRequestPermissionsResult continues from there. Any exception here is caught
                // and ignored.
                try {
                    List<String> permissions = new ArrayList<>();
                    permissions = MPermission.findDeniedPermissions(MainActivity.this, Manifest.permission.CAMERA);
                    if (permissions.size() == 0) {//已有相机权限，直接扫码
                        Intent intent1 = new Intent(MainActivity.this, CaptureActivity.class);
                        startActivityForResult(intent1, 99);

                    } else {

                        MPermission.requestPermisstion(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
                    }

                } catch (Exception E) {

                }

            }
        }
    };

    /**
     * Shows a full-width hint 49 dp high at the screen position of the me button's top-left
     * corner. It does not take focus or close on outside taps; it closes through "toDismiss" or
     * onPause. backgroundAlpha runs before the display checks, so the dimming applies even when
     * the hint is not shown. The local location array shadows the field.
     */
    public void creatPopSkip() {
        View anchorView = bottomBarView_me;
        int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow_view1 = getLayoutInflater().inflate(R.layout.pop_bottom_skip, null, false);

        popupWindow1 = new PopupWindow(popupWindow_view1, FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(MainActivity.this, 49), true);

        popupWindow1.setFocusable(false);
        popupWindow1.setOutsideTouchable(false);
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.setOnDismissListener(new poponDismissListener());

        backgroundAlpha(0.9f);
        if (!isFinishing()) {
            if (isFocus) {
                popupWindow1.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver in onCreate, so the receiver does not outlive this
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Returns a tab's entry timestamp by bar index 0 to 3, the same indexes setImageView uses, not
     * the choosePage values. Any other id falls back to c0_time.
     */
    public long renTime(int id) {
        if (id == 0) {
            return c0_time;
        } else if (id == 1) {
            return kc_time;
        } else if (id == 2) {
            return live_time;
        } else if (id == 3) {
            return me_time;
        }
        return c0_time;
    }

    public void setStatus(int status) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both popups are dismissed whenever the activity pauses. Nothing reopens them on resume,
        // so leaving the screen ends a banner, check-in popup or bottom hint for good.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (popupWindow1 != null) {
            popupWindow1.dismiss();
        }

    }
}
