/*
 * Shows one speaker's profile header above a pageable list of that speaker's lessons, and offers a
 * popup for sharing the profile. onCreate reads the speaker id from the intent, records the screen
 * size, wires the views in init and fetches the first page. Pulling up at the end of the list
 * fetches the next page, using the cursor that the previous response returned. Each non-empty
 * successful response appends lessons to the shared list and updates the page cursor and share
 * fields; the first one also builds the header and attaches the adapter. toShare reads those share
 * fields, so sharing does nothing until a page has loaded.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.NewLessonAdapter;
import com.tellavex.electronicworkshop.bean.SpeakerDetailBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.SpeakerDetailHeadView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LessonSpeakerDetailActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Backing list shared with tuijianListAdapter. Responses append to it and nothing here clears
     * it, so pages pile up in load order.
     */
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    private NewLessonAdapter tuijianListAdapter;
    private ToastOnly toastOnly;
    /**
     * Paging cursor, sent as next_page and init_time. Both start at 0 for the first request and
     * are replaced by the values each non-empty response carries. For example, a reply with
     * next_page 2 makes the next pull-up request page 2.
     */
    private int pageIndex = 0;
    /**
     * Screen width and height in pixels, read once in onCreate. The width sizes the header view
     * and the height positions the share popup.
     */
    private int pWidth = 0;
    private int pHeight = 0;
    private long init_time = 0;
    private long begin_time = 0;
    /**
     * True until the first non-empty response. setData uses it to build the header and attach the
     * adapter a single time.
     */
    private boolean addHead = true;
    private ErrShow errShow;

    private String speakerId;   //讲师id

    private ImageView iv_back;
    private ImageView iv_share;//分享按钮
    private PopupWindow popupWindow;//popwindow对象
    /**
     * Last parsed response. toShare reads the expert's name and info from it when the share texts
     * are empty.
     */
    private SpeakerDetailBean speakerDetailBean;

    /**
     * Share target rebuilt on each toShare call and read later by the platform click handlers in
     * the popup.
     */
    private UMWeb web;    //分享的网页对象
    private String share_content;
    private String share_img;
    private String share_title;
    private String share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_speaker_detail);
        changeTitleBar();
        begin_time = System.currentTimeMillis();

        // Sent as famous_id. The + "" in getData turns a missing extra into the text "null" rather
        // than throwing.
        speakerId = getIntent().getStringExtra("speakerId");

        //获取手机屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        pHeight = wm.getDefaultDisplay().getHeight();

        init();
        getData(pageIndex, init_time);  //拉取讲师详情及课程列表
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_speaker_lesson);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
            }
        });
        errShow = (ErrShow) findViewById(R.id.errshow_speaker_detail);
        listView = refreshListView.getRefreshableView();
        tuijianLessonBeans = new ArrayList<>();
        tuijianListAdapter = new NewLessonAdapter(this, tuijianLessonBeans);
        // Only pulling from the end is enabled, so the list is extended and never reloaded, and
        // the pull-down callback below is not triggered in this mode.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
            }

            // A pull-up sends the stored cursor. Until a response updates it, repeated pulls
            // resend the same page.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                getData(pageIndex, init_time);
            }
        });
    }

    //拉取讲师详情及课程列表
    private void getData(int nextPage, long initTime) {
        // The error view is shown before each request and hidden on any response, so it covers the
        // list while a request is pending or after a failure.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);


        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("famous_id", speakerId + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("next_page", nextPage + "");
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("init_time", initTime + "");
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));  //用户id
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));//用户user_token
        // The access token travels in the query string, while the speaker, paging and user fields
        // go in the posted params.
        String param = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token","");
        String url;
        // When the stored switch flag is set, the stored replacement base URL is used; otherwise
        // Constants.BASE_URL is used. The endpoint and query string are appended in both cases.
        boolean isChange = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);// ip切换标记是否改变
        if (isChange) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL120_FAMOUS_DETAIL + param;
        } else {
            url = Constants.BASE_URL + Constants.URL120_FAMOUS_DETAIL + param;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("讲师详情获取失败", e.toString() + "");
                // Stops the pull-up spinner so the user can pull again. The error view stays up
                // with a retry callback attached.
                refreshListView.onRefreshComplete();

                errShow.setType(1, LessonSpeakerDetailActivity.this);
                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        // Retry resends the current page and init time, the same cursor as the
                        // failed request.
                        getData(pageIndex, init_time);
                    }
                };
                errShow.setCallBack(callBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("讲师详情获取成功", response + "");
                // Hidden for every reply that arrives, so the non-success branches below report
                // through toasts instead.
                errShow.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A data value of null, empty or [] means no more lessons. The cursor is
                        // left unchanged, so the next pull-up asks for the same page again.
                        if (null == jsonObject.getString("data") || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            //数据为空
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            //说明请求数据成功
                            speakerDetailBean = gson.fromJson(jsonObject.getString("data"), SpeakerDetailBean.class);
                            // The cursor and share fields are taken from this response before
                            // setData runs, so toShare and the next pull-up see the latest values.
                            pageIndex = speakerDetailBean.getNext_page();
                            init_time = speakerDetailBean.getInit_time();
                            tuijianLessonBeans.addAll(speakerDetailBean.getList());
                            share_content = speakerDetailBean.getExpert().getShare_content();
                            share_img = speakerDetailBean.getExpert().getShare_img();
                            share_title = speakerDetailBean.getExpert().getShare_title();
                            share_url = speakerDetailBean.getExpert().getShare_url();
                            setData(response);
                        }
                    } else if (status == -100) {
                        //延长access_token
                        getNewToken();
                        // Status -100 calls the inherited getNewToken and -200 calls goToLogin.
                        // Neither branch resends this request; the user has to pull again.
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        //去登录界面
                        goToLogin();
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);
                        // Server info text is shown as is for languageType 1 and converted with
                        // s2t for 2. For any other value, including the default -1, no message
                        // appears.
                        if (CacheUtil.getInt(LessonSpeakerDetailActivity.this, "languageType", -1) == 1) {  //1简体，2繁体
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(LessonSpeakerDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The error view is already hidden and the
                    // list stays as it was.
                    e.printStackTrace();
                }
            }
        },new Param[]{param1,param2,param3,param4,param5});
    }

    /**
     * The whole response string goes to the header view, which reads its own fields from it. Later
     * pages only refresh the adapter, since the header and adapter are already in place.
     */
    private void setData(String response) {
        if (!addHead) {
            tuijianListAdapter.notifyDataSetChanged();
        } else {
            addHead = false;
            SpeakerDetailHeadView speakerDetailHeadView = new SpeakerDetailHeadView(this);
            speakerDetailHeadView.setData(response, pWidth);

            refreshListView.setAdapter(tuijianListAdapter);
            listView.addHeaderView(speakerDetailHeadView);
        }
    }

    /*****************************分享要用到的方法**********************************/
    private void toShare() {
        // Before any page loads, share_url is null, so the share button has no effect.
        if (share_url == null || share_url.equals("")) {
            return;
        } else {
            // Fallbacks: an empty share_img gives an empty image URL, an empty share_content
            // becomes the expert's name followed by the info, and an empty share_title becomes the
            // name.
            String imgUrl = "";
            String content = "";
            String title = "";

            if (!share_img.equals("")) {
                imgUrl = share_img;
            }

            if (share_content.equals("")) {
                content = speakerDetailBean.getExpert().getName() + speakerDetailBean.getExpert().getInfo();
            } else {
                content = share_content;
            }

            if (share_title.equals("")) {
                title = speakerDetailBean.getExpert().getName();
            } else {
                title = share_title;
            }

            UMImage image = new UMImage(LessonSpeakerDetailActivity.this, imgUrl);
            image.compressStyle = UMImage.CompressStyle.SCALE;

            web = new UMWeb(share_url);

            //设置缩略图、标题和描述
            web.setThumb(image);
            // Title and description are set only for languageType 1 or 2, and for 2 only after
            // simplified-to-traditional conversion. If s2t throws, the web object keeps just its
            // URL and thumbnail.
            if (CacheUtil.getInt(LessonSpeakerDetailActivity.this, "languageType", -1) == 1) {
                web.setTitle(title);
                web.setDescription(content);
            } else if (CacheUtil.getInt(LessonSpeakerDetailActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    web.setTitle(jChineseConvertor.s2t(title));
                    web.setDescription(jChineseConvertor.s2t(content));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int location[] = new int[2];
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_speaker_detail);
            // The screen position of the root layout supplies the popup's x offset.
            layout.getLocationOnScreen(location);
            //自己布局
            View view = getLayoutInflater().inflate(R.layout.pop_myshare, null, false);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);

            //点击微信好友
            RelativeLayout layout_wx = (RelativeLayout) view.findViewById(R.id.layout_wx);
            LinearLayout layout_second_line = (LinearLayout) view.findViewById(R.id.layout_second_line);
            // Only the first row of share targets is offered; the second row and the poster entry
            // are hidden.
            layout_second_line.setVisibility(View.GONE);
            layout_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each target dismisses the popup first, then shares the web object built
                    // above, and umShareListener reports the outcome.
                    popupWindow.dismiss();
                    //分享至微信好友
                    new ShareAction(LessonSpeakerDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });

            //点击朋友圈
            RelativeLayout layout_circle = (RelativeLayout) view.findViewById(R.id.layout_circle);
            layout_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    new ShareAction(LessonSpeakerDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });

            //点击QQ
            RelativeLayout layout_qq = (RelativeLayout) view.findViewById(R.id.layout_qq);
            layout_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    new ShareAction(LessonSpeakerDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });

            //点击新浪微博
            RelativeLayout layout_sina = (RelativeLayout) view.findViewById(R.id.layout_sina);
            layout_sina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    new ShareAction(LessonSpeakerDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });

            //隐藏生成海报按钮
            RelativeLayout layout_haibao = (RelativeLayout) view.findViewById(R.id.layout_haibao);
            layout_haibao.setVisibility(View.GONE);

            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_share_cancle);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable together with outside-touchable lets taps outside the popup
            // dismiss it on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new poponDismissListener());
            // Anchored at the bottom, with y set to what DensityUtil.dip2px returns for 250 minus
            // the screen height. For example, if the conversion gives 750 on a 1920-pixel screen,
            // y is 750 - 1920 = -1170.
            popupWindow.showAtLocation(layout, Gravity.BOTTOM, location[0], DensityUtil.dip2px(this, 250.0F) - pHeight);
        }
    }

    /**
     * Reports each share outcome as a toast prefixed by the platform name. Errors also log the
     * throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toastOnly.toastShowShort(platform + " 分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享取消了");
        }
    };
}
