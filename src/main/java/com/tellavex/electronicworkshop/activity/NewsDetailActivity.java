/*
 * Shows one news item whose page address comes from the server, in a WebView that is built in
 * code, and adds share and collect actions to it. onCreate reads the "new_id" extra, then
 * loadNewsDetail posts the stored uid, user_token and that id. On status 1 it fills newsDetail,
 * and showNewsDetail loads the display URL and sets the collect icon. newsDetail is the shared
 * state for share() and shareListener, and share() does nothing until it is set. Collecting first
 * needs the "isLogin" preference. Its result comes back through collectHandler, and a finished
 * page ending in ".pdf" is broadcast as "DownloadTI" and closes the screen.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.NewsDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 资讯详情
 */

public class NewsDetailActivity extends BaseActivity {

    /**
     * Holds the WebView that initViews creates; onDestroy removes the WebView from it before
     * destroying it.
     */
    private FrameLayout webContainer;
    private WebView webView;

    private TextView titleText;
    private ImageView shareIcon;  // 分享
    private ImageView collectIcon; // 收藏
    private ImageView backIcon;    // 返回
    private ErrShow errorView;
    private ToastOnly toast;

    /**
     * Read from the "new_id" intent extra. If the extra is absent it is null, and the "" + newId
     * requests then send the text "null".
     */
    private String newId; // 新闻id
    /**
     * Stays null until a status 1 response with non-empty data is parsed, so share() and
     * showNewsDetail both rely on a successful detail request.
     */
    private NewsDetailBean newsDetail; // 新闻详情
    private String pageUrl;

    /**
     * initViews has to run before loadNewsDetail, because the request reads newId and uses
     * errorView and toast, which initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        initViews();
        loadNewsDetail(); // 数据请求
    }

    /**
     * Wires the title bar, creates the WebView, installs its chrome and page clients, and applies
     * settings. Loading only starts later, from showNewsDetail.
     */
    private void initViews() {
        newId = getIntent().getStringExtra("new_id");

        errorView = (ErrShow) findViewById(R.id.errshow_news_detail);
        webContainer = (FrameLayout) findViewById(R.id.layout_toaddwebview);
        toast = new ToastOnly(this);

        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleText.setVisibility(View.GONE);

        // Created with the activity context rather than inflated, then added to the FrameLayout,
        // so its lifetime is handled by hand in onDestroy.
        webView = new WebView(this);
        webContainer.addView(webView);

        shareIcon = (ImageView) findViewById(R.id.titlebar_iv_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        collectIcon = (ImageView) findViewById(R.id.titlebar_iv_collect);
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "isLogin" preference counts as logged out, so the click goes to
                // toLogin and no collect request is sent.
                if (PrefsUtil.getBoolean(NewsDetailActivity.this, "isLogin", false)) {
                    toggleCollect(); // 收藏或取消收藏
                } else {
                    toLogin();
                }
            }
        });

        backIcon = (ImageView) findViewById(R.id.ivback);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            // Hides the page while the full-screen view is shown; onHideCustomView only calls the
            // default and does not set the WebView visible again.
            @Override//全屏播放时调用
            public void onShowCustomView(View view, CustomViewCallback callback) {
                webView.setVisibility(View.GONE);
                super.onShowCustomView(view, callback);
            }

            @Override//全屏播放结束时调用
            public void onHideCustomView() {
                super.onHideCustomView();
            }


            @Override//网页加载过程中调用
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

        // Certificate errors cancel the load, and every finished page hides the loading view. PDF
        // results leave this screen instead of being displayed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tiurl", "" + pageUrl);
                return super.shouldOverrideUrlLoading(view, pageUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Runs for each finished load, so the loading view is hidden even when the page is a
            // PDF about to be handed off.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                errorView.setVisibility(View.GONE);
                Log.e("tiurlf", "" + url);
                // pdf资料交给下载处理并关闭当前页
                if (url.endsWith(".pdf")) {
                    Intent intent = new Intent("DownloadTI");
                    intent.putExtra("TIurl", "" + url);
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });

        // JavaScript and DOM storage are turned on for the loaded page; text without a declared
        // charset is decoded as UTF-8.
        WebSettings webSetting = webView.getSettings();
        //支持javascript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        //支持缩放
        webSetting.setSupportZoom(true);

//      加入的字符串UTF-8、 GBK、 gb2312
        webSetting.setDefaultTextEncodingName("utf-8");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    // 加载新闻详情
    private void loadNewsDetail() {
        // Shows the loading state before the request. Each later call, including a retry from the
        // error callback, starts from the same state.
        errorView.setType(1, this);
        // From here errorView stays visible until onPageFinished or onError hides it. A
        // JSONException in handleResponse hides it as well.
        errorView.setVisibility(View.VISIBLE);

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("new_id", "" + newId)
        };

        // The query string is added to BASE_URL + NEWS_DETAIL with no separator, so the endpoint
        // constant must supply the "?". With no stored token the string ends in "access_token=".
        String urlSuffix = "client_id=" + "YOUR_CLIENT_ID" + "&"
                + "access_token=" + PrefsUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.NEWS_DETAIL + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Only network failures arrive here; server-side failures come as a response with
                // a status code and go through handleResponse.
                Log.e("新闻详情获取失败", "" + e.toString());
                errorView.setVisibility(View.GONE);
                toast.toastShowShort("网络不好，请稍后再试");

            }


            // Parses the envelope {"status":..., "data":..., "info":...}. Any JSONException,
            // including a missing "data" key, ends in the catch.
            public void handleResponse(String response) {
                Log.e("新闻详情获取成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getInt throws if "status" is missing. The catch below hides the loading view
                    // and shows a message.
                    int status = jsonObject.getInt("status");

                    // Status 1 means success, -100 goes to handleNetworkError, -200 sends the user
                    // to log in, and any other code shows "info" and closes the screen.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // getString returns the text form of the value, so an empty JSON array
                        // arrives as "[]". That case and "" show the no-data toast without loading
                        // a page, and the loading view stays up.
                        if (jsonObject.getString("data") != null
                                && !jsonObject.getString("data").equals("")
                                && !jsonObject.getString("data").equals("[]")) {
                            // The "data" text is parsed a second time by Gson into the bean, and
                            // showNewsDetail then starts the page load.
                            newsDetail = gson.fromJson(jsonObject.getString("data"), NewsDetailBean.class);
                            showNewsDetail();
                        } else {
                            toast.toastShowShort("暂无更多数据");
                        }
                    } else if (status == -100) {
                        handleNetworkError();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        // Registers a retry that calls loadNewsDetail again and resets the error
                        // view type. Then finish() runs right away, so the screen closes after the
                        // "info" toast.
                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadNewsDetail();
                            }
                        };
                        errorView.setCallBack(errCallBack);
                        errorView.setType(1, NewsDetailActivity.this);
                        toast.toastShowShort(jsonObject.getString("info"));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorView.setVisibility(View.GONE);
                    toast.toastShowShort("暂无更多数据");
                }

            }

        }, params);

    }

    //展示新闻详情
    private void showNewsDetail() {
        //当前资讯展示url
        webView.loadUrl(newsDetail.getDisplay_url());
        //收藏状态展示
        if (newsDetail.getCollect().equals("1")) {
            // A collect value of "1" shows the blue icon and any other value the gray one.
            // toggleCollect later changes the icon through collectHandler.
            collectIcon.setImageResource(R.mipmap.blue_collect);
        } else {
            collectIcon.setImageResource(R.mipmap.gray_collect);
        }

        // Logs an analytics event for the opened detail, with the title; "" + turns a null title
        // into the text "null".
        HashMap<String, String> map = new HashMap<>();
        map.put("头条名称", "" + newsDetail.getTitle());
        MobclickAgent.onEvent(this, "JISHU_TOUTIAO_DETAIL_NUM", map);
    }

    // 收藏 / 取消收藏
    private Handler collectHandler = new Handler() {
        // Handler built when the activity is constructed, so icon changes sent from toggleCollect
        // run on that thread. what 1 means collected and 2 means not collected; other values are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //已收藏显示蓝色
                collectIcon.setImageResource(R.mipmap.blue_collect);
            } else if (msg.what == 2) {
                //未收藏显示灰色
                collectIcon.setImageResource(R.mipmap.gray_collect);
            }
        }
    };

    /**
     * Sends the same uid, user_token and new_id as the detail request. The server decides the new
     * state, and the reply's data.collect drives the icon and toast.
     */
    private void toggleCollect() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", "" + PrefsUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", "" + PrefsUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("new_id", "" + newId)
        };
        // Built the same way as the detail query string, so the NEWS_COLLECT constant also has to
        // end with its own separator.
        String urlSuffix = "client_id=" + "YOUR_CLIENT_ID" + "&"
                + "access_token=" + PrefsUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.NEWS_COLLECT + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            // Only hides the loading view, with no toast, so a failed toggle leaves the icon
            // unchanged.
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新闻添加/取消收藏失败", "" + e.toString());
                errorView.setVisibility(View.GONE);
            }


            // Shares the status rules of the detail response. A JSONException here is only
            // printed, with no message to the user.
            public void handleResponse(String response) {
                Log.e("新闻添加/取消收藏成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (jsonObject.getString("data") != null
                                && !jsonObject.getString("data").equals("")
                                && !jsonObject.getString("data").equals("[]")) {
                            // "data" is parsed again as an object. For example {"collect":1} sends
                            // message 1 and the "收藏成功" toast, and any other number sends message
                            // 2.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            int collect = data.getInt("collect");
                            if (collect == 1) {
                                collectHandler.sendEmptyMessage(1);
                                toast.toastShowShort("收藏成功");
                            } else {
                                collectHandler.sendEmptyMessage(2);
                                toast.toastShowShort("已取消收藏");
                            }
                            // Calls loadUrl again with the display URL and resets the icon from
                            // newsDetail's stored collect value. The bean is not changed here.
                            showNewsDetail();
                        } else {
                            toast.toastShowShort("暂无更多数据");
                        }
                    } else if (status == -100) {
                        handleNetworkError();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                // Even in the collect flow the retry reloads the whole detail, not
                                // the toggle.
                                loadNewsDetail();
                            }
                        };
                        errorView.setCallBack(errCallBack);
                        errorView.setType(1, NewsDetailActivity.this);
                        toast.toastShowShort(jsonObject.getString("info"));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, params);

    }

    // 分享
    private UMWeb shareWeb;

    /**
     * Picks the share mode from newsDetail. Image share is used when is_share_head_imgs is "1".
     * Otherwise, or when it is null, a web page is shared. Each mode needs a non-empty URL, or no
     * share board opens.
     */
    private void share() {
        // 详情尚未加载完成
        if (newsDetail == null) {
            return;
        }

        // A null flag falls through to the outer else, which does the same web share as the inner
        // else.
        if (newsDetail.getIs_share_head_imgs() != null) {
            if (newsDetail.getIs_share_head_imgs().equals("1")) {//支持图片分享


                // Sends a "点击分享" analytics event before the board opens, so it counts clicks and
                // not completed shares.
                if (newsDetail != null && newsDetail.getShare_head_imgs() != null && !newsDetail.getShare_head_imgs().equals("")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("分享类型", "技术详情");
                    map.put("分享方式", "图片分享");
                    map.put("分享进度", "点击分享");
                    map.put("分享地址", "" + newsDetail.getShare_head_imgs());
                    MobclickAgent.onEvent(this, "SHARE_PAGE_NUM", map);

                    // Despite its name, shareTitle holds the share_head_imgs image URL that
                    // UMImage loads.
                    String shareTitle = newsDetail.getShare_head_imgs();

                    UMImage image = new UMImage(this, shareTitle);
                    image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

                    ShareAction shareAction = new ShareAction(this);
                    ShareBoardConfig mShareBoardConfig = new ShareBoardConfig();
                    mShareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                    //menu图标设为圆角
                    mShareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                    //面板指示器显示隐藏
                    mShareBoardConfig.setIndicatorVisibility(false);
                    //标题栏显示隐藏
                    mShareBoardConfig.setTitleVisibility(true);
                    //面板底部“取消”按钮显示隐藏
                    mShareBoardConfig.setCancelButtonVisibility(false);

                    // Image mode lists only two targets, while the web share branches list four.
                    shareAction.withMedia(image)//添加图片
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE) //可选择那个手机上已安装的平台
                            .setCallback(shareListener)//回调监听器
                            .open(mShareBoardConfig);
                }

            } else {//支持网页分享
                // Needs a non-empty share_url. share_img, share_title and share_content are passed
                // on as they are, even when null.
                if (newsDetail != null && newsDetail.getShare_url() != null && !newsDetail.getShare_url().equals("")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("分享类型", "技术详情");
                    map.put("分享方式", "普通分享");
                    map.put("分享进度", "点击分享");
                    map.put("分享地址", "" + newsDetail.getShare_url());
                    MobclickAgent.onEvent(this, "SHARE_PAGE_NUM", map);

                    // Here shareTitle is the share_img URL used as the thumbnail, and shareDesc
                    // becomes the description of the web link.
                    String shareTitle = newsDetail.getShare_img();
                    String shareDesc = newsDetail.getShare_content();

                    UMImage image = new UMImage(this, shareTitle);
                    image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

                    // Kept in a field, but each share call replaces it with a new UMWeb built from
                    // the current newsDetail.
                    shareWeb = new UMWeb(newsDetail.getShare_url());
                    shareWeb.setTitle(newsDetail.getShare_title());
                    shareWeb.setThumb(image);
                    shareWeb.setDescription(shareDesc);


                    ShareAction shareAction = new ShareAction(this);
                    ShareBoardConfig mShareBoardConfig = new ShareBoardConfig();
                    mShareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                    //menu图标设为圆角
                    mShareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                    //面板指示器显示隐藏
                    mShareBoardConfig.setIndicatorVisibility(false);
                    //标题栏显示隐藏
                    mShareBoardConfig.setTitleVisibility(true);
                    //面板底部“取消”按钮显示隐藏
                    mShareBoardConfig.setCancelButtonVisibility(false);

                    shareAction.withMedia(shareWeb)//添加网页
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA) //可选择那个手机上已安装的平台
                            .setCallback(shareListener)//回调监听器
                            .open(mShareBoardConfig);
                }
            }
        } else {
            // Same web share as the inner else branch, reached when is_share_head_imgs is null.
            if (newsDetail != null && newsDetail.getShare_url() != null && !newsDetail.getShare_url().equals("")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("分享类型", "技术详情");
                map.put("分享方式", "普通分享");
                map.put("分享进度", "点击分享");
                map.put("分享地址", "" + newsDetail.getShare_url());
                MobclickAgent.onEvent(this, "SHARE_PAGE_NUM", map);

                String shareTitle = newsDetail.getShare_img();
                String shareDesc = newsDetail.getShare_content();

                UMImage image = new UMImage(this, shareTitle);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图

                shareWeb = new UMWeb(newsDetail.getShare_url());
                shareWeb.setTitle(newsDetail.getShare_title());
                shareWeb.setThumb(image);
                shareWeb.setDescription(shareDesc);


                ShareAction shareAction = new ShareAction(this);
                ShareBoardConfig mShareBoardConfig = new ShareBoardConfig();
                mShareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                //menu图标设为圆角
                mShareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                //面板指示器显示隐藏
                mShareBoardConfig.setIndicatorVisibility(false);
                //标题栏显示隐藏
                mShareBoardConfig.setTitleVisibility(true);
                //面板底部“取消”按钮显示隐藏
                mShareBoardConfig.setCancelButtonVisibility(false);

                shareAction.withMedia(shareWeb)//添加网页
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA) //可选择那个手机上已安装的平台
                        .setCallback(shareListener)//回调监听器
                        .open(mShareBoardConfig);
            }
        }


    }

    /**
     * Shared by all three branches. Results are reported with the platform name in a toast, and a
     * success also logs a "分享成功" analytics event.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            HashMap<String, String> map = new HashMap<>();
            map.put("分享类型", "技术详情");
            map.put("分享进度", "分享成功");
            // Logs share_url even after an image share, where share_head_imgs was the address
            // used.
            map.put("分享地址", "" + newsDetail.getShare_url());
            MobclickAgent.onEvent(NewsDetailActivity.this, "SHARE_PAGE_NUM", map);
            Toast.makeText(NewsDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NewsDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The Throwable can be null, so its message is logged only when one is given.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NewsDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * The WebView was added in code, so it is detached from its container before destroy() and
     * before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        //移除并销毁WebView
        if (webView != null) {
            // Child views are cleared first, then the WebView is removed from webContainer and
            // destroyed, in that order.
            webView.removeAllViews();
            webContainer.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
