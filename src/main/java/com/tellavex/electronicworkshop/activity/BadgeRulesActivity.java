/*
 * Shows the badge rules page in a WebView, loading the URL passed in the "url" extra. JavaScript,
 * DOM storage, a wide viewport and pinch zoom without on-screen controls are enabled. From
 * Lollipop on, mixed HTTP and HTTPS content loads in compatibility mode. A progress bar tracks the
 * load and disappears once it reaches 100.
 */
package com.tellavex.electronicworkshop.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class BadgeRulesActivity extends AppCompatActivity {

    private TextView tv_title;
    private ProgressBar progressbar;
    private String url = "";
    private WebView webView_yinsi;
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_rules);
        // A missing extra leaves url null, and that null is passed on to loadUrl.
        url = getIntent().getStringExtra("url");
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("徽章规则");
        webView_yinsi = (WebView) findViewById(R.id.webView_yinsi);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView_yinsi.getSettings().setJavaScriptEnabled(true);
        webView_yinsi.getSettings().setDomStorageEnabled(true);//DOM Storage
        // A wide viewport combined with overview mode fits a wide page to the screen width at
        // first load.
        webView_yinsi.getSettings().setUseWideViewPort(true);
        webView_yinsi.getSettings().setLoadWithOverviewMode(true);
        webView_yinsi.getSettings().setSupportZoom(true);
        webView_yinsi.getSettings().setDisplayZoomControls(false);
        // Built-in zoom gives pinch zoom, and the previous line hides the zoom buttons.
        webView_yinsi.getSettings().setBuiltInZoomControls(true);
        webView_yinsi.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode only exists from API 21, so older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView_yinsi.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView_yinsi.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView_yinsi.loadUrl(url);
        // The chrome client is attached after loadUrl, but loading is asynchronous, so progress
        // callbacks still reach it.
        webView_yinsi.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressbar.setProgress(newProgress);
                // The bar is hidden only at exactly 100 and is never shown again for later page
                // loads.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }
        });
        webView_yinsi.setVisibility(View.VISIBLE);
    }
}
