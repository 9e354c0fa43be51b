/*
 * Hosts one web page in a WebView that is created in code and placed in a frame, loading the
 * address passed in the "path" extra. The chrome client swaps the page for a full-screen container
 * while the page shows a custom view such as a video, flipping screen orientation on entry and
 * again on exit. The page client shows a loading view from page start to page finish. When a
 * finished address contains "do_web_return_app", it reads a status and a message from the query,
 * broadcasts a "return_app" intent and closes the screen. A "login" broadcast received while the
 * screen is open rewrites the uid and user_token cookies for the starting address.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 工具的webview界面
 */

public class TIWebviewActivity extends BaseActivity {

    private WebView comWebView;
    private RelativeLayout relativeLayout;//全屏frameLayout

    /**
     * Address loaded in onCreate and reused by the login receiver when it resyncs cookies; null if
     * the launching intent has no "path" extra.
     */
    private String url;

    private ErrShow errShow;

    private ToastOnly toastOnly;

    private TextView tv_title;


    private String title;

    public ImageView iv_back;

    private FrameLayout layout_toaddwebview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiwebview);
        changeTitleBar();

        // Registered before the page loads, so a login broadcast that arrives during loading
        // already triggers a cookie resync; onDestroy unregisters it.
        registerBoradcastReceiver();

        relativeLayout = (RelativeLayout) findViewById(R.id.fullscreenview);
        errShow = (ErrShow) findViewById(R.id.errshow_webview);
        toastOnly = new ToastOnly(this);

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("");

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canGoBack();
            }
        });

        url = getIntent().getStringExtra("path");
        Log.e("url", "" + url);


        //在java中动态添加webview到布局中
        layout_toaddwebview = (FrameLayout) findViewById(R.id.layout_toaddwebview);
        // The WebView is built in code rather than declared in the layout, and onDestroy detaches
        // it from this same frame before destroying it.
        comWebView = new WebView(this);

        layout_toaddwebview.addView(comWebView);

        //动态设定webview的webChromeClient
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);//允许调试
        // Full-screen content from the page is moved into relativeLayout while the WebView is
        // hidden. The callback is kept in mCallBack so that onHideCustomView can tell the page the
        // custom view is gone.
        comWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // fullScreen toggles orientation, so a portrait screen turns landscape here and
                // the second call in onHideCustomView turns it back.
                fullScreen();
                comWebView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.addView(view);
                mCallBack = callback;

                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                // 全屏布局的宽高取屏幕的高宽
                relativeLayout.getLayoutParams().width = wm.getDefaultDisplay().getHeight();
                relativeLayout.getLayoutParams().height = wm.getDefaultDisplay().getWidth();
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Second toggle, undoing the orientation flip made when the custom view appeared.
                fullScreen();

                // 退出全屏播放
                if (null != mCallBack) {
                    mCallBack.onCustomViewHidden();
                }

                comWebView.setVisibility(View.VISIBLE);
                // Dropping the custom view and hiding the container returns the layout to the
                // state it had before onShowCustomView.
                relativeLayout.removeAllViews();
                relativeLayout.setVisibility(View.GONE);
                super.onHideCustomView();
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });


        //动态设定Webview的WebViewClient
        comWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden again in onPageFinished.
                errShow.setVisibility(View.VISIBLE);
                errShow.setType(1, TIWebviewActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                errShow.setVisibility(View.GONE);

                /**
                 * 网页处理的结果存在url中
                 */
                if (url.contains("do_web_return_app")) {
                    // For ".../do_web_return_app?status=1&msg=Saved" this slice takes the text
                    // between the last "?" and the last "&", which is "status=1"; the value after
                    // its last "=" picks the branch below.
                    String teStr = url.substring(url.lastIndexOf("?") + 1, url.lastIndexOf("&"));
                    Intent intent = new Intent("return_app");
                    // Value "1" sets status "true". The part after the last "&" ("msg=Saved") then
                    // yields "Saved" after its "=", which is URL-decoded as UTF-8 and toasted.
                    if (teStr.substring(teStr.lastIndexOf("=") + 1).equals("1")) {
                        intent.putExtra("status", "true");
                        teStr = url.substring(url.lastIndexOf("&") + 1);
                        String temp = teStr.substring(teStr.lastIndexOf("=") + 1);
                        try {
                            toastOnly.toastShowShort("" + URLDecoder.decode(temp, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (teStr.substring(teStr.lastIndexOf("=") + 1).equals("0")) {
                        teStr = url.substring(url.lastIndexOf("&") + 1);
                        String temp = teStr.substring(teStr.lastIndexOf("=") + 1);
                        try {
                            toastOnly.toastShowShort("" + URLDecoder.decode(temp, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("status", "false");
                    } else if (teStr.substring(teStr.lastIndexOf("=") + 1).equals("")) {
                        intent.putExtra("status", "false");

                    }
                    // The broadcast is sent and the screen closes for every matching address, so
                    // receivers of "return_app" learn the outcome only from the status extra.
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
        //设置Webview属性
        WebSettings webSettings = comWebView.getSettings();
        /**
         * 若要在WebView上使用JavaScript，则必须为WebView启用它，默认情况下禁用它。启用后，可以使用addJavascriptInterface(Object, String)
         */
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//支持 HTML5 localStorage。
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        /**
         * addJavascriptInterface() 函数可以把Android对象转换为JS对象，这样JS就可以调用到Android的方法了。
         */
        comWebView.addJavascriptInterface(new JavaScriptCommunityInterface(), "aaa");

        // Page debugging through developer tools is enabled only on API 19 and above, and only
        // when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);//允许调试
        //WebView加载web资源
        comWebView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, so back never steps through the WebView's page history.
        finish();
    }

    /**
     * 全屏显示视频
     */
    private WebChromeClient.CustomViewCallback mCallBack;

    private void fullScreen() {
        // Flips the requested orientation relative to the current one: portrait becomes landscape,
        // and landscape or any other value becomes portrait.
        if (TIWebviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //同步cookie值
    public static void synCookies(Context context, String url) {

        //第一步：创建或获取实例，并移除会话cookie
        CookieSyncManager.createInstance(context);
        // Session cookies are cleared before the two login cookies are written, so stale session
        // values from an earlier login do not linger.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        //第二步：同步cookie
        String cookie = "uid="+CacheUtil.getString(context,"uid","")+"; path=/; domain=www.shop.example; secure; httponly";

        // A missing cached value still writes the cookie, with an empty uid rather than skipping
        // it.
        cookieManager.setCookie(url, cookie);
        cookie = "user_token="+CacheUtil.getString(context,"user_token","")+"; path=/; domain=www.shop.example; secure; httponly";

        // user_token is written the same way as uid, and both values are read fresh from CacheUtil
        // on every call.
        cookieManager.setCookie(url, cookie);


        //第三步：刷新
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Js的接口方法，
     */
    private class JavaScriptCommunityInterface {
        /**
         * Exposed to page scripts under the name "aaa"; calling it only writes a fixed log line.
         */
        @JavascriptInterface
        public void webReturnApp() {
            Log.e("webview", "" + "123123");

        }
    }

    private void canGoBack() {
        onBackPressed();
    }

    // 创建一个广播，收到登录广播后重新同步cookie
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only "login", so every delivered intent passes this check and
            // resyncs cookies for the starting address.
            if (intent.getAction().equals("login")) {
                synCookies(TIWebviewActivity.this, url);
            }
        }
    };

    /**
     * 注册登录广播的方法
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");

        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, runtime receivers need an explicit export flag; not-exported
            // keeps other apps' broadcasts out.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 that flag does not exist, so delivery is limited instead by requiring
            // senders to hold the permission named in IntentFlag.
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so that a login broadcast cannot reach a
        // destroyed activity.
        unregisterReceiver(mBroadcastReceiver);
        if (comWebView != null) {
            // 先从布局中移除webview，再销毁
            comWebView.removeAllViews();
            layout_toaddwebview.removeView(comWebView);
            comWebView.destroy();
        }
        super.onDestroy();
    }
}
