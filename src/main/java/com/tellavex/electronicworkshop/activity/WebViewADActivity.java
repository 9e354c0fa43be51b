/*
 * Shows a web page, passed in the launching intent's "url" extra, inside a WebView that onCreate
 * builds and adds to a frame. The title comes from the "title" extra and later from the loaded
 * page. Before anything loads, gotooutside posts a request whose returned list decides the route:
 * a URL found in that list is handed to an external VIEW intent and the activity finishes. A
 * request error, a JSON error, or a URL missing from the list reaches webiewset, which loads the
 * page in-app with the cached uid and user_token appended. Links the page navigates to are
 * intercepted: those containing "yanxishe" are read as in-app commands from their type and id
 * query parameters, and those containing "yxsshare" open the share popup built by toShare.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.OutsideBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.ChooseToPayActivity;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 网页Activity
 */
public class WebViewADActivity extends BaseActivity {
    private RelativeLayout layout_webview;
    /**
     * Created in code rather than inflated, so onDestroy has to detach it from layout_addwebview
     * and destroy it itself.
     */
    private WebView webView_ad;
    /**
     * Both the page to load and the key looked up in the server's list in gotooutside; it is
     * matched as an exact string there.
     */
    private String url;
    private ImageView iv_webview_close;
    private ImageView iv_back;
    private TextView tv_title;//真正的titlebar
    /**
     * Share payload rebuilt by each toShare call and read later by every platform click handler in
     * the share popup.
     */
    private UMWeb web;
    private ErrShow errShow;
    private ToastOnly toastOnly;
    private PopupWindow popupWindow;
    /**
     * Screen height in pixels, read once in onCreate; toShare subtracts it from a 250dp offset
     * when placing the share popup.
     */
    private int pHeight;
    private PopupWindow popupWindow1;
    /**
     * The order of entries matters: onItemClick maps index 0 to the chat entry and index 1 to the
     * phone entry.
     */
    private ArrayList<String> poplist;  //popwindow 选项list
    private ListView pop_list;
    private TextView tv_cancle;
    private FrameLayout layout_addwebview;
    /**
     * Filled by addAll from the server response, so it accumulates if gotooutside ever runs more
     * than once.
     */
    private ArrayList<String> lists;//接收的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_ad);
        changeTitleBar();
        lists=new ArrayList<>();
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        pHeight = wm.getDefaultDisplay().getHeight();
        toastOnly = new ToastOnly(this);
        errShow = (ErrShow) findViewById(R.id.errshow_webview);
        layout_webview = (RelativeLayout) findViewById(R.id.layout_webview);//控制PopWindow弹出的位置
        layout_addwebview= (FrameLayout) findViewById(R.id.layout_addwebview);
        // The activity itself is the context, and the view is placed in the frame before any
        // client or settings are applied.
        webView_ad = new WebView(this);
        layout_addwebview.addView(webView_ad);
        url =getIntent().getStringExtra("url");
        Log.e("imagesurl", "" + url);
        //popwindow中的list赋值
        poplist = new ArrayList<>();
        // Added in this order to match the position checks in the customer-service popup's item
        // listener.
        poplist.add( getResources().getString(R.string.qq_customer));
        poplist.add( getResources().getString(R.string.phone_customer));
        iv_webview_close = (ImageView) findViewById(R.id.iv_webview_close);
        // The close icon finishes at once, while the back arrow goes through onBackPressed and
        // first steps back through the WebView history.
        iv_webview_close.setVisibility(View.VISIBLE);
        iv_webview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewADActivity.this.finish();
            }
        });

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        if (getIntent().getStringExtra("title")!=null) {
            tv_title.setText(getIntent().getStringExtra("title"));
            // The title is set twice when the cached languageType is 2: first as given, then as
            // converted by s2t; if the converter throws IOException, the unconverted text stays.
            int languageType = CacheUtil.getInt(WebViewADActivity.this,"languageType",-1);
            if(languageType == 2){
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    tv_title.setText( jChineseConvertor.s2t(getIntent().getStringExtra("title")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        webView_ad.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // errShow is shown at every page start and hidden in onPageFinished, so it covers
                // the WebView during each load, including redirects.
                errShow.setType(1, WebViewADActivity.this);
                errShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                errShow.setVisibility(View.GONE);
                // The page title replaces the intent title only when it is non-empty, and it is
                // not passed through s2t.
                final String storetitle = view.getTitle();
                if (!TextUtils.isEmpty(storetitle))
                    tv_title.setText(storetitle);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing this marker is an app command, not a page: its type and id
                // query parameters choose a screen to open.
                if (url.contains("yanxishe")) {
                    Uri uri = Uri.parse(url);
                    String type = uri.getQueryParameter("type");
                    String id = uri.getQueryParameter("id");
                    // The types are tested with separate ifs, but the strings are distinct, so at
                    // most one branch runs; a missing or unknown type does nothing, yet true is
                    // still returned below.
                    if (type != null && !type.equals("")) {
                        if (type.equals("course")) {//跳转精选课堂
                            Intent intent2hot = new Intent(WebViewADActivity.this, HotLessonPlayActivity.class);

                            intent2hot.putExtra("cid", id);
                            // CLEAR_TOP reuses an existing instance of the target in the back
                            // stack and drops the activities above it.
                            intent2hot.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2hot);
                        }
                        if (type.equals("live")) {//跳转直播
                            // Types that need a session check the cached isLogin flag and
                            // otherwise open the login screen without remembering the requested
                            // target.
                            if (CacheUtil.getBoolean(WebViewADActivity.this, "isLogin", false)) {
                                Intent intent2live = new Intent(WebViewADActivity.this, NewLiveDetailActivity.class);
                                intent2live.putExtra("tid", id);
                                startActivity(intent2live);
                            } else {
                                Intent loginIntent = new Intent(WebViewADActivity.this, LoginNewActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                        if (type.equals("ask")) {//联系QQ客服窗口
                            creatPopwindowKefu();
                        }
                        if (type.equals("pay_course")) {//进入支付页面
                            if (CacheUtil.getBoolean(WebViewADActivity.this, "isLogin", false)) {
                                Intent intent = new Intent(WebViewADActivity.this, PayPlayActivity.class);
                                intent.putExtra("cid", id);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent loginIntent = new Intent(WebViewADActivity.this, LoginNewActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                        if (type.equals("will_buy")) {//将要现金购买的文章
                            if (CacheUtil.getBoolean(WebViewADActivity.this, "isLogin", false)) {
                                ArrayList<String> clist = new ArrayList<String>();
                                // The id may carry several ids joined by commas: "3,7,9" becomes
                                // the list [3, 7, 9], while "5" becomes [5].
                                if (id.contains(",")) {
                                    String[] sourceStrArray = id.split(",");
                                    for (int i = 0; i < sourceStrArray.length; i++) {
                                        clist.add(sourceStrArray[i]);
                                    }

                                } else
                                    clist.add(id);
                                Intent intent = new Intent(WebViewADActivity.this, ChooseToPayActivity.class);
                                intent.putExtra("clist", clist);
                                startActivity(intent);
                            } else {
                                Intent loginIntent = new Intent(WebViewADActivity.this, LoginNewActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                        if (type.equals("PDF")) {
                            // A PDF link asks for a login only when its URL contains isneedLogin;
                            // either way the full intercepted URL is passed on as pdf_url.
                            if (url.contains("isneedLogin")) {
                                if (CacheUtil.getBoolean(WebViewADActivity.this, "isLogin", false)) {
                                    Intent intent2pdf = new Intent(WebViewADActivity.this, PDFActivity.class);
                                    intent2pdf.putExtra("pdf_url", "" + url);
                                    intent2pdf.putExtra("pdf_from", "banner");
                                    startActivity(intent2pdf);
                                } else {
                                    Intent loginIntent = new Intent(WebViewADActivity.this, LoginNewActivity.class);
                                    startActivity(loginIntent);
                                }
                            } else {
                                Intent intent2pdf = new Intent(WebViewADActivity.this, PDFActivity.class);
                                intent2pdf.putExtra("pdf_url", "" + url);
                                intent2pdf.putExtra("pdf_from", "banner");
                                startActivity(intent2pdf);
                            }
                        }
                    }
                    // Returning true keeps the WebView from navigating to the command URL.
                    return true;
                } else if (url.contains("yxsshare")) {
                    Uri uri = Uri.parse(url);
                    String title_share = uri.getQueryParameter("title");
                    String content_share = uri.getQueryParameter("content");
                    String imagesurl = uri.getQueryParameter("img");
                    String thumb_share = uri.getQueryParameter("href");
                    // The href parameter becomes the shared link and img becomes the thumbnail,
                    // matching toShare's (title, content, url, thumb) order.
                    toShare(title_share, content_share, thumb_share, imagesurl);
                    return true;
                }
                // Every other URL gets the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        // Page loading is deferred: webiewset runs only from the callbacks of this request.
        gotooutside();
    }

    /**
     * Applies the WebView settings and starts the load; it is reached only from gotooutside's
     * error, JSON-failure and not-in-list paths.
     */
    private void webiewset() {
        webView_ad.getSettings().setJavaScriptEnabled(true);
        webView_ad.getSettings().setDomStorageEnabled(true);
        // A wide viewport together with overview mode fits wide pages to the screen width on first
        // display.
        webView_ad.getSettings().setUseWideViewPort(true);
        webView_ad.getSettings().setLoadWithOverviewMode(true);

        webView_ad.getSettings().setSupportZoom(true); //支持缩放
        // Pinch zoom works through the built-in controls, while the on-screen zoom buttons stay
        // hidden.
        webView_ad.getSettings().setDisplayZoomControls(false);//缩放控制按钮
        webView_ad.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists from API 21 on, so older versions keep their default.
            webView_ad.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Appends a marker token to the default user agent string, so every request from this
        // WebView carries it.
        webView_ad.getSettings().setUserAgentString(webView_ad.getSettings().getUserAgentString() + " yanxishe");

        // The separator depends on the existing query string: ".../item?x=1" becomes
        // ".../item?x=1&uid=U&user_token=T", and ".../item" becomes ".../item?uid=U&user_token=T",
        // with U and T read from the cache.
        webView_ad.loadUrl(url+(url != null && url.contains("?") ? "&" : "?")+"uid="+CacheUtil.getString(WebViewADActivity.this,"uid","")+"&user_token="+CacheUtil.getString(WebViewADActivity.this,"user_token",""));
    }

    /**
     * Clears session cookies, then sets uid and user_token cookies built from cached values for
     * the given URL, and flushes them through CookieSyncManager; createInstance must run before
     * getInstance().sync().
     */
    public void synCookies(Context context, String url, String value) {// 同步COOKIES
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String cookie = "uid=" + CacheUtil.getString(context, "uid", "") + ";  path=/; domain=www.sitetest.example;";
        cookieManager.setCookie(url, cookie);

        String cookie2 = "user_token=" + CacheUtil.getString(context, "user_token", "") + ";  path=/; domain=www.sitetest.example;";
        cookieManager.setCookie(url, cookie);
        cookieManager.setCookie(url, cookie2);
        CookieSyncManager.getInstance().sync();
    }

    //  联系客服popindow
    public void creatPopwindowKefu() {
        // The layout's on-screen position is the anchor for the popup's y offset at the end of
        // this method.
        int[] location = new int[2];
        layout_webview.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // The popup spans the full width and has a fixed 171dp height; the last argument makes it
        // focusable.
        popupWindow1 = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 171), true);
        PopAdapter adapter = new PopAdapter();
        TextView pop_title = (TextView) view.findViewById(R.id.tv_select_title);
        pop_title.setVisibility(View.GONE);

        pop_list = (ListView) view.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Position 0 opens a chat through a VIEW intent with a custom scheme when the
                    // client check passes; otherwise it shows a toast.
                    if (isQQClientAvailable(WebViewADActivity.this)) {
                        WebViewADActivity.this.startActivity(new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000&version=1")));
                    } else {
                        toastOnly.toastShowShort("请安装QQ客户端");
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + IntentFlag.KEFU_PHONE);
                    intent.setData(data);
                    WebViewADActivity.this.startActivity(intent);
                }
                // The popup closes after either entry, including when the client check fails.
                popupWindow1.dismiss();
            }
        });
        pop_list.setAdapter(adapter);
        tv_cancle = (TextView) view.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });
        popupWindow1.setFocusable(true);
        popupWindow1.setOutsideTouchable(true);
        // A background drawable is set so that, on older platform versions, outside touches can
        // dismiss the popup.
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.setOnDismissListener(new poponDismissListener());
        // Dims the whole window while the popup is open; poponDismissListener restores full
        // opacity on any dismissal.
        backgroundAlpha(0.5f);
        // Bottom-aligns the popup with the layout: a layout at y=100 with height 1800 and a 513px
        // popup (171dp at 3x density) gives y=1387.
        popupWindow1.showAtLocation(layout_webview, Gravity.NO_GRAVITY,
                location[0], location[1] + layout_webview.getHeight()
                        - popupWindow1.getHeight());
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Feeds poplist into the popup's ListView; getItemId returns the position, and onItemClick
     * relies on that position alone.
     */
    class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return poplist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            //判断用哪个去装
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(WebViewADActivity.this).inflate(R.layout.item_choselist, null);
                holder.tvContext = (TextView) convertView.findViewById(R.id.mycontent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tvContext.setText(poplist.get((position)));
            return convertView;
        }
    }

    class ViewHolder2 {
        TextView tvContext;//标题
    }

    /**
     * Undoes the 0.5 dimming from creatPopwindowKefu when that popup closes for any reason.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy() and before super.onDestroy().
        if (webView_ad!=null){
            webView_ad.removeAllViews();
            layout_addwebview.removeView(webView_ad);
            webView_ad.destroy();
        }
        super.onDestroy();
    }

    //分享
    private void toShare(String title, String content, String url, String thumb) {
        int orientation = getResources().getConfiguration().orientation;       // 获取屏幕方向
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so a landscape screen is switched
        // to portrait before the popup is shown.
        if (orientation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UMImage image = new UMImage(this, thumb);
        // The thumbnail is compressed by scaling before it is shared.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(content);//描述
        int[] location = new int[2];
        RelativeLayout layout_root= (RelativeLayout) findViewById(R.id.layout_webview);//控制PopWindow弹出的位置
        layout_root.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_myshare, null, false);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        LinearLayout layout_second_line= (LinearLayout) view.findViewById(R.id.layout_second_line);
        // The popup layout's second row of targets is hidden, leaving the four handlers set up
        // below.
        layout_second_line.setVisibility(View.GONE);
        RelativeLayout layout_wx = (RelativeLayout) view.findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button closes the popup first, then shares the current web payload
                // with umShareListener as its callback.
                popupWindow.dismiss();
                new ShareAction(WebViewADActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        RelativeLayout layout_circle_wx = (RelativeLayout) view.findViewById(R.id.layout_circle);
        layout_circle_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(WebViewADActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        RelativeLayout layout_qq = (RelativeLayout) view.findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(WebViewADActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_wb = (RelativeLayout) view.findViewById(R.id.layout_sina);
        layout_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(WebViewADActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        TextView tv_share_cancle = (TextView) view.findViewById(R.id.tv_share_cancle);
        tv_share_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal here uses BaseActivity's listener rather than this class's
        // poponDismissListener.
        popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
        // The y offset is 250dp minus the screen height: at 3x density on a 1920px-high screen,
        // that is 750 - 1920 = -1170.
        popupWindow.showAtLocation(layout_root, Gravity.BOTTOM,
                location[0], DensityUtil.dip2px(WebViewADActivity.this, 250) - pHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All four callbacks are empty, so the result of a share is not reported to the user.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
//分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // nothing left to go back to.
        if (webView_ad.canGoBack()){
            webView_ad.goBack();
        }else{
            finish();
        }
    }

    /**
     * Posts to the outside-URL endpoint and uses the returned list to choose between an external
     * browser and the in-app WebView for url.
     */
    private   void gotooutside() {
        // No form parameters are sent; the client id and cached access_token travel in the URL
        // suffix.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[0];
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(this,"access_token","");

        String urlbase="";
        // A base URL cached under NEW_BASE_URL replaces Constants.BASE_URL only while the
        // CHANGE_BASE_URL flag is true.
        if(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false)){
            urlbase=CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"");
        }else {
            urlbase=Constants.BASE_URL;
        }
        OkHttpClientManager.postAsyn( urlbase+ Constants.URL187_OUTSIDE_URL+urlSuffix, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // A failed request still loads the page in-app.
                webiewset();
            }

            @Override
            public void onResponse(String response) {
                JSONObject resultMain = null;
                try {
                    Log.e("outside","" + response);
                    resultMain = new JSONObject(response.toString());
                int status1 = resultMain.getInt("status");
                // data数据
                if (status1 == 1) {
                    Gson gson = new Gson();
                    // An empty or "[]" data field shows a toast and returns before either route is
                    // chosen.
                    if (resultMain.getString("data") == null || resultMain.getString("data").equals("") || resultMain.getString("data").equals("[]")) {
                        toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        return;
                    }
                    OutsideBean bean = gson.fromJson(resultMain.getString("data"), OutsideBean.class);
                    lists.addAll(bean.getList());
                    Log.e("outside","" +  lists.contains(url));
                        // The lookup is an exact string match against the url from the intent,
                        // with no normalisation.
                        if (lists.contains(url))   {
                            //系统中打开浏览器的urlIntent
                            Intent intent= new Intent();
                            intent.setData(Uri.parse(url));
                            intent.setAction("android.intent.action.VIEW");
                            startActivity(intent);
                        // After handing the URL to an external activity, this screen is closed.
                        finish();
                        }else{
                            //内部WebViw打开url
                            webiewset();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing status or data field, falls back to loading
                    // in-app.
                    webiewset();
                }
            }
        }, params);
    }
}
