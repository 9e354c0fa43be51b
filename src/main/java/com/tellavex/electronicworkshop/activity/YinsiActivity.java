/*
 * Picks the page from the type extra. Exactly "2" selects the agreement title and path; any other
 * value, null included, falls to the privacy page. The page path is appended to baseUrl, so it
 * follows the cached server switch.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

/**
 * The user agreement (extra type "2") or the privacy policy (type "1"), shown as the server's
 * web page.
 */
public class YinsiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        String type = getIntent().getStringExtra("type");
        // Comparing from the literal means a missing extra gives false instead of throwing.
        boolean agreement = "2".equals(type);
        TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(agreement ? "用户协议" : "隐私条款");
        ImageView iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView_yinsi);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(baseUrl(this) + (agreement ? "home/index/user_agreement" : "home/index/privacy"));
    }
}
