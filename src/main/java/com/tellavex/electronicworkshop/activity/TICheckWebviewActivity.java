package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class TICheckWebviewActivity extends BaseActivity {

    /**
     * Set while a page shows a full-screen custom view and reset to null when it is hidden.
     */
    private WebChromeClient.CustomViewCallback mCallBack;
    private View mCustomView;
    private WebView comWebView;
    /**
     * url holds the "path" extra; inside the WebViewClient callbacks a parameter named url hides
     * it, so TICheckWebviewActivity.this.url is used to reach it.
     */
    private String url, name, type;
    public ImageView iv_back;
    private FrameLayout layout_toaddwebview;
    private RelativeLayout relativeLayout;
    private ErrShow errShow;
    private ToastOnly toastOnly;
    private TextView tv_title;

    /**
     * On a "login" broadcast, rewrites the uid and user_token cookies for the current page URL.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login")) {
                synCookies(TICheckWebviewActivity.this, url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiwebview);
        changeTitleBar();
        registerBoradcastReceiver();
        relativeLayout = ((RelativeLayout) findViewById(R.id.fullscreenview));
        errShow = ((ErrShow) findViewById(R.id.errshow_webview));
        toastOnly = new ToastOnly(this);
        tv_title = ((TextView) findViewById(R.id.titlebar_title));
        tv_title.setText("");
        iv_back = ((ImageView) findViewById(R.id.ivback));
        // The title-bar back arrow is hidden, so leaving goes through the system back key and
        // onBackPressed.
        iv_back.setVisibility(View.GONE);
        url = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        Log.e("url", "" + url);
        comWebView= ((WebView) findViewById(R.id.webview));
        layout_toaddwebview = ((FrameLayout) findViewById(R.id.layout_toaddwebview));
        // comWebView is reassigned to a new WebView added to layout_toaddwebview; every later
        // call, including cleanup in onDestroy, uses this instance.
        comWebView = new WebView(this);
        layout_toaddwebview.addView(comWebView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only in a debuggable build.
            comWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        comWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Hides the WebView and shows the page's custom view in the full-screen layout,
                // keeping its callback for onHideCustomView.
                comWebView.setVisibility(View.GONE);
                mCustomView = view;
                mCallBack = callback;
                relativeLayout.addView(view);
                relativeLayout.setVisibility(View.VISIBLE);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Removes the custom view, restores the WebView and notifies the callback once,
                // then clears both fields.
                if (mCustomView != null) {
                    relativeLayout.removeView(mCustomView);
                    mCustomView = null;
                }
                relativeLayout.setVisibility(View.GONE);
                comWebView.setVisibility(View.VISIBLE);
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                    mCallBack = null;
                }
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
        comWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tiurl", "" + TICheckWebviewActivity.this.url);
                // The default implementation returns false, so the WebView loads every navigation
                // itself; the URL passed to super does not change that.
                return super.shouldOverrideUrlLoading(view, TICheckWebviewActivity.this.url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading view (type 1) stays visible from page start until onPageFinished
                // hides it.
                errShow.setVisibility(View.VISIBLE);
                errShow.setType(1, TICheckWebviewActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                errShow.setVisibility(View.GONE);
                Log.e("tiurlf", "" + url);
                // Only an exact suffix matches: "…/a.pdf" triggers the download broadcast and
                // finish(), but "…/a.pdf?x=1" does not.
                if (url.endsWith(".pdf")) {
                    Intent intent = new Intent("toDownload");
                    intent.putExtra("url", "" + url);
                    intent.putExtra("name","" + name);
                    // type is changed to "" when absent; name is concatenated with "", so a
                    // missing name is sent as the text "null".
                    if(type==null){
                        type = "";
                    }
                    intent.putExtra("type",type);
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

        WebSettings webSettings = comWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Exposes webReturnApp to page scripts under the name "aaa"; the method only writes a log
        // entry.
        comWebView.addJavascriptInterface(new JavaScriptCommunityInterface(),
                "aaa");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            comWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        comWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when there is no
        // earlier page.
        if(comWebView.canGoBack())
        {
            comWebView.goBack();

        }else {
            super.onBackPressed();
        }
    }

    /**
     * Enables cookies and removes session cookies, then sets uid and user_token cookies for url
     * from cached values and syncs them to storage.
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除

        String mcookies = "uid="+CacheUtil.getString(context,"uid","")+
                "; path=/; domain=testsite.example; secure; httponly";
        cookieManager.setCookie(url, mcookies);
        String mcookies1 = "user_token="+CacheUtil.getString(context,"user_token","")+
                "; path=/; domain=testsite.example; secure; httponly";
        cookieManager.setCookie(url, mcookies);
        cookieManager.setCookie(url, mcookies1);
        CookieSyncManager.getInstance().sync();
    }

    private void canGoBack() {
        onBackPressed();
    }
    public void registerBoradcastReceiver() {
        // Listens for "login" only. On API 33 and up the receiver is registered as not exported;
        // older versions require the app's permission constant from senders.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private class JavaScriptCommunityInterface {
        @JavascriptInterface
        public void webReturnApp() {
            Log.e("webview", "123123");
        }

    }

    @Override
    protected void onDestroy() {
        if (comWebView != null) {
            // The WebView is detached from its container before destroy(), and the receiver
            // registered in onCreate is unregistered here.
            comWebView.removeAllViews();
            layout_toaddwebview.removeView(comWebView);
            comWebView.destroy();
        }
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }


}
