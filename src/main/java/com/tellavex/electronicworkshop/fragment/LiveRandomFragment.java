/*
 * Renders the rich HTML content of one menu entry of a live session in a WebView. onCreateView
 * parses the "theme" argument JSON into LiveDetailInfo with a Gson that has
 * NullStringToEmptyAdapterFactory registered, and reads the menu index from "position". init then
 * configures the WebView and loads that entry's rich_content, so both arguments must be in the
 * bundle before the view is created.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;

public class LiveRandomFragment extends BaseFragment {
    private View view;
    private WebView webView_random;
    private String mTheme;
    private ToastOnly toastOnly;
    private String tid;
    private LiveDetailInfo detailInfo;
    private int mPosition = -1;
    private View view_right;
    private ImageView iv_questionnaire;
    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory( new NullStringToEmptyAdapterFactory<LiveDetailInfo>())
            .create();
    private ImageView iv_ask_tips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_random, container, false);
        toastOnly = new ToastOnly(getContext());
        mTheme = getArguments().getString("theme");
        detailInfo = gson.fromJson(mTheme, LiveDetailInfo.class);
        tid = detailInfo.getTheme().getTid();
        // Bundle.getInt returns 0 when the key is absent, so without a "position" argument the
        // first menu entry is shown.
        mPosition = getArguments().getInt("position");
        init();
        return view;
    }
    private void init() {
        webView_random = (WebView) view.findViewById(R.id.webView_random);
        // JavaScript and DOM storage are on; wide viewport with overview mode fits the page to the
        // view width, and pinch zoom works with the on-screen buttons hidden.
        webView_random.getSettings().setJavaScriptEnabled(true);
        webView_random.getSettings().setDomStorageEnabled(true);
        webView_random.getSettings().setUseWideViewPort(true);
        webView_random.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView_random.getSettings().setLoadWithOverviewMode(true);
        webView_random.getSettings().setSupportZoom(true);
        webView_random.getSettings().setDisplayZoomControls(false);
        webView_random.getSettings().setBuiltInZoomControls(true);
        webView_random.getSettings().setSupportZoom(true);
        String webUrl = webView_random.getSettings().getUserAgentString();
        // Appends " yanxishe" to the default user agent, so loaded pages can recognise requests
        // from this app.
        webUrl += " yanxishe";
        webView_random.getSettings().setUserAgentString(webUrl);
        String str = detailInfo.getLive_data().getMenu().get(mPosition).getRich_content();
        // Adds an inline style to every img tag to cap its width at the view and keep its aspect
        // ratio, e.g. "<img src=a>" becomes "<img style=max-width:100%;height:auto src=a>".
        str = str.replace("<img", "<img style=max-width:100%;height:auto");
        // Loads the HTML string with an empty base URL, UTF-8 encoding and no history URL.
        webView_random.loadDataWithBaseURL("", str, "text/html","UTF-8",null);
    }
}
