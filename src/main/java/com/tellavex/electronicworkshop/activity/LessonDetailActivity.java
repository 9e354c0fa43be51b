/*
 * Shows one special course, chosen by the intent extra special_id. onCreate sizes the header from
 * the screen width, initViews wires the views and the click and scroll listeners, and loadData
 * then posts the id to the special-detail endpoint. A successful response is parsed with Gson into
 * specialDetail. bindSpecialDetail then fills the texts, the header image and one status row per
 * lesson, and copies the share fields. The share button and the go-to-lesson button read that
 * state later, so neither does anything until a response has been bound. Scrolling switches the
 * title bar between a transparent overlay and an opaque white bar.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SpecialDetailBean;
import com.tellavex.electronicworkshop.bean.SpecialLessonListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.HeadZoomScrollView;
import com.tellavex.electronicworkshop.utils.LessonDetailStatusView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */

public class LessonDetailActivity extends BaseActivity {
    /**
     * Read from the launching intent in initViews and sent to the server as the special_id
     * parameter.
     */
    private String specialId;
    private TextView tvTitleBar, tvPeople, tvNotice, tvGotoLesson, tvLessonTitle, tvInfo, tvList;
    private RelativeLayout titleBarLayout, headLayout;
    private ImageView backButton, shareButton, headImage;
    private HeadZoomScrollView scrollView;
    private LinearLayout lessonDetailLayout, noticeLayout, statusContainer;
    private View titleLine, titleBarLine;

    /**
     * Set to the bean's content list in bindSpecialDetail and read by the posted Runnable that
     * builds the status rows.
     */
    private ArrayList<SpecialLessonListBean> lessonList;
    //屏幕宽度，头部照片高度
    private int screenWidth, headHeight;
    /**
     * Loading and error view, shown when a request starts; loadData decides when to hide it.
     */
    private ErrShow errView;
    /**
     * Null until a response with status 1 and non-empty data is parsed; the go-to-lesson click
     * returns early while it is null.
     */
    private SpecialDetailBean specialDetail;
    private String imageUrl;
    private String shareUrl;
    /**
     * The share strings default to empty so the share click can compare them before any data
     * arrives; bindSpecialDetail overwrites them with the bean's values.
     */
    private String shareContent = "";
    private String shareTitle = "";
    private String shareHeadImgs = "";
    private String shareImg = "";
    /**
     * Only the value "1" selects image sharing of shareHeadImgs; any other value, including null,
     * selects web-link sharing of shareUrl.
     */
    private String isShareHeadImgs = "";

    //提示框
    private ToastOnly toastOnly;

    private int shareFlag = 0;
    /**
     * Rebuilt on each web-share click from the current shareUrl, title, description and thumbnail.
     */
    private UMWeb shareWeb;
    /**
     * Callback shared by both share modes; only a successful share records an analytics event,
     * while every outcome shows a toast naming the platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            // Records the result under the same SHARE_PAGE_NUM event the click handler uses,
            // tagged with the detail share type.
            Map<String, String> map = new HashMap();
            map.put("分享类型", "精品详情");
            map.put("分享进度", "分享成功");
            MobclickAgent.onEvent(LessonDetailActivity.this, "SHARE_PAGE_NUM", map);
            Toast.makeText(LessonDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LessonDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LessonDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_main);

        // The header height keeps a 250:375 ratio to the screen width. For a 1080 px wide screen,
        // md = 1080 * 250 / 375 = 720 and headHeight = (7200 + 5) / 10 = 720 under integer
        // division.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        int md = screenWidth * 250 / 375;
        headHeight = (md * 10 + 5) / 10;

        // initViews must run before loadData, because the response callbacks use errView,
        // toastOnly and the text views it assigns.
        initViews();
        loadData();
    }

    /**
     * 初始化控件，设置headImage及标题栏的样式
     */
    private void initViews() {
        // Created first because every message from the load callbacks is shown through it.
        toastOnly=new ToastOnly(this);
        errView = (ErrShow) findViewById(R.id.errshow);

        Intent intent = this.getIntent();
        // Null when the extra is absent.
        specialId = intent.getStringExtra("special_id");

        //标题栏
        titleBarLine = findViewById(R.id.titlebar_line);
        titleBarLine.setVisibility(View.GONE);
        shareButton = (ImageView) findViewById(R.id.titlebar_iv);
        shareButton.setImageResource(R.mipmap.white_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image mode needs isShareHeadImgs equal to "1" and a non-empty shareHeadImgs, and
                // it offers only WeChat and WeChat Moments; in that mode an empty shareHeadImgs
                // makes the click do nothing.
                if (isShareHeadImgs != null) {
                    if (isShareHeadImgs.equals("1")) {
                        if (shareHeadImgs != null) {
                            if (!shareHeadImgs.equals("")) {
                                Map<String, String> bt_lesson = new HashMap();
                                bt_lesson.put("分享类型", "精品详情");
                                bt_lesson.put("分享方式", "图片分享");
                                bt_lesson.put("分享进度", "点击分享");
                                bt_lesson.put("分享地址", "" + shareHeadImgs);
                                MobclickAgent.onEvent(LessonDetailActivity.this, "SHARE_PAGE_NUM", bt_lesson);

                                // The shared image is built from the shareHeadImgs address and
                                // compressed by scaling.
                                UMImage image = new UMImage(LessonDetailActivity.this, shareHeadImgs);
                                //设置压缩形式比例缩放
                                image.compressStyle = UMImage.CompressStyle.SCALE;
                                ShareAction shareAction = new ShareAction(LessonDetailActivity.this);
                                ShareBoardConfig config = new ShareBoardConfig();
                                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                config.setIndicatorVisibility(false);
                                config.setTitleVisibility(true);
                                config.setCancelButtonVisibility(false);
                                shareAction.withMedia(image)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(shareListener)
                                        .open(config);
                            }
                        }
                    } else {
                        // Web mode needs a non-empty shareUrl, so a click before any data is bound
                        // does nothing. The thumbnail falls back to the header imageUrl when
                        // shareImg is empty.
                        if (shareUrl != null) {
                            if (!shareUrl.equals("")) {
                                Map<String, String> bt_lesson = new HashMap();
                                bt_lesson.put("分享类型", "精品详情");
                                bt_lesson.put("分享方式", "普通分享");
                                bt_lesson.put("分享进度", "点击分享");
                                bt_lesson.put("分享地址", "" + shareUrl);
                                MobclickAgent.onEvent(LessonDetailActivity.this, "SHARE_PAGE_NUM", bt_lesson);

                                String thumbUrl = shareImg.equals("") ? imageUrl : shareImg;
                                String desc = shareContent;
                                UMImage image = new UMImage(LessonDetailActivity.this, thumbUrl);
                                //设置压缩形式比例缩放
                                image.compressStyle = UMImage.CompressStyle.SCALE;
                                shareWeb = new UMWeb(shareUrl);
                                //title是标签
                                shareWeb.setTitle(shareTitle);
                                shareWeb.setThumb(image);
                                shareWeb.setDescription(desc);
                                ShareAction shareAction = new ShareAction(LessonDetailActivity.this);
                                ShareBoardConfig config = new ShareBoardConfig();
                                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                config.setIndicatorVisibility(false);
                                config.setTitleVisibility(true);
                                config.setCancelButtonVisibility(false);
                                shareAction.withMedia(shareWeb)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                                        .setCallback(shareListener).open(config);
                            }
                        }
                    }
                } else {
                    // Same web-link share as above, reached when isShareHeadImgs is null.
                    if (shareUrl != null) {
                        if (!shareUrl.equals("")) {
                            Map<String, String> bt_lesson = new HashMap();
                            bt_lesson.put("分享类型", "精品详情");
                            bt_lesson.put("分享方式", "普通分享");
                            bt_lesson.put("分享进度", "点击分享");
                            bt_lesson.put("分享地址", "" + shareUrl);
                            MobclickAgent.onEvent(LessonDetailActivity.this, "SHARE_PAGE_NUM", bt_lesson);

                            String thumbUrl = shareImg.equals("") ? imageUrl : shareImg;
                            String desc = shareContent;
                            UMImage image = new UMImage(LessonDetailActivity.this, thumbUrl);
                            //设置压缩形式比例缩放
                            image.compressStyle = UMImage.CompressStyle.SCALE;
                            shareWeb = new UMWeb(shareUrl);
                            //title是标签
                            shareWeb.setTitle(shareTitle);
                            shareWeb.setThumb(image);
                            shareWeb.setDescription(desc);
                            ShareAction shareAction = new ShareAction(LessonDetailActivity.this);
                            ShareBoardConfig config = new ShareBoardConfig();
                            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                            config.setIndicatorVisibility(false);
                            config.setTitleVisibility(true);
                            config.setCancelButtonVisibility(false);
                            shareAction.withMedia(shareWeb)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                                    .setCallback(shareListener).open(config);
                        }
                    }
                }
            }
        });
        //返回
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setImageResource(R.mipmap.white_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //标题
        tvTitleBar = (TextView) findViewById(R.id.titlebar_title);
        tvTitleBar.setText("课程详情");
        tvTitleBar.setVisibility(View.GONE);

        titleLine = findViewById(R.id.view_titleline);
        tvLessonTitle = (TextView) findViewById(R.id.tv_lessondetail_title);
        // The title spans the screen width minus 30 dp and is centred, which leaves 15 dp on each
        // side; it sits 15 dp above the header's bottom edge.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(screenWidth - DensityUtil.dip2px(this, 30), RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.bottomMargin = DensityUtil.dip2px(this, 15);
        tvLessonTitle.setLayoutParams(titleParams);

        //课程状态信息
        statusContainer = (LinearLayout) findViewById(R.id.layout_lesson_status);

        lessonDetailLayout = (LinearLayout) findViewById(R.id.layout_lessonDetail);
        headImage = (ImageView) findViewById(R.id.iv_lesson_detail_head);
        //报名须知
        noticeLayout = (LinearLayout) findViewById(R.id.layout_notice);

        headLayout = (RelativeLayout) findViewById(R.id.layout_lesson_detail_head);
        // The header container gets LinearLayout params and the image inside it RelativeLayout
        // params, matching each view's parent, and both are sized screenWidth by headHeight.
        // FIT_XY stretches the picture to exactly that box.
        LinearLayout.LayoutParams headLayerParams = new LinearLayout.LayoutParams(screenWidth, headHeight);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(screenWidth, headHeight);
        headImage.setScaleType(ImageView.ScaleType.FIT_XY);
        headImage.setLayoutParams(headParams);
        headLayout.setLayoutParams(headLayerParams);

        // Starts transparent so the header image shows through until the user scrolls.
        titleBarLayout = (RelativeLayout) lessonDetailLayout.findViewById(R.id.layout_titlebar);
        titleBarLayout.setBackgroundColor(Color.parseColor("#00000000"));
        tvGotoLesson = (TextView) findViewById(R.id.tv_gotolesson);
        tvGotoLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to open until the detail has loaded.
                if (specialDetail == null) {
                    return;
                }
                // islist becomes "1" only when the first lesson's pending value is "2"; a null or
                // empty content list keeps "0".
                String islist = "0";
                if (specialDetail.getContent() != null && specialDetail.getContent().size() != 0 && "2".equals(specialDetail.getContent().get(0).getPending())) {
                    islist = "1";
                }
                Intent intent = new Intent(LessonDetailActivity.this, HotLessonPlay2Activity.class);
                intent.putExtra("cid", specialDetail.getCid());
                intent.putExtra("islist", islist);
                startActivity(intent);
            }
        });

        scrollView = (HeadZoomScrollView) findViewById(R.id.sv_lesson_detail);
        // The scroll view receives the header image it works on.
        scrollView.setImageview(headImage);
        scrollView.setOnScrollListener(new HeadZoomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Any offset above zero makes the bar opaque white with dark icons and shows the
                // title, the divider lines and the go-to-lesson button. At offset 0 everything
                // reverts to the transparent style with white icons.
                if (t > 0) {
                    tvGotoLesson.setVisibility(View.VISIBLE);
                    tvTitleBar.setVisibility(View.VISIBLE);
                    titleLine.setVisibility(View.VISIBLE);
                    titleBarLine.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.mipmap.top_back_black);
                    shareButton.setImageResource(R.mipmap.gray_share);
                    titleBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    titleLine.setVisibility(View.GONE);
                    tvGotoLesson.setVisibility(View.GONE);
                    tvTitleBar.setVisibility(View.GONE);
                    titleBarLine.setVisibility(View.GONE);
                    backButton.setImageResource(R.mipmap.white_back);
                    shareButton.setImageResource(R.mipmap.white_share);
                    titleBarLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

        tvInfo = (TextView) findViewById(R.id.tv_lesson_info);
        tvList = (TextView) findViewById(R.id.tv_lesson_list);
        tvPeople = (TextView) findViewById(R.id.tv_lesson_people);
        tvNotice = (TextView) findViewById(R.id.tv_lesson_notice);
    }

    /**
     * 与服务器请求交互
     */
    private void loadData() {
        // errView stays visible for the whole request and is hidden only on a network error, a
        // parse error or when non-empty data arrives. On every other outcome it remains on screen.
        errView.setType(1, this);
        errView.setVisibility(View.VISIBLE);
        // String concatenation turns a null specialId into the text "null".
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("special_id", specialId + "");

        // The access token saved in preferences is appended to the query string, with an empty
        // default when none is stored.
        String query = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.SPECIAL_DETAIL + query,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // The body is cast to String, so any other response type would fail the
                        // cast.
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the loading view is hidden and the error is only
                        // logged; this path offers no retry.
                        errView.setVisibility(View.GONE);
                        Log.e("专栏详情获取失败", "" + e.toString());
                    }

                    public void handleResponse(String response) {
                        Log.e("专栏详情获取成功", "" + response);
                        try {
                            JSONObject jsonRoot = new JSONObject(response.toString());
                            // getInt and getString throw JSONException if the key is missing; the
                            // catch hides errView and shows a message.
                            int status = jsonRoot.getInt("status");
                            // Status 1 with data that is neither empty nor "[]" is the only path
                            // that fills the page.
                            if (status == 1) {
                                Gson gson = new Gson();
                                // data is compared as text, so an empty JSON array "[]" counts as
                                // no data and leaves errView showing.
                                if (jsonRoot.getString("data") != null && !jsonRoot.getString("data").equals("") && !jsonRoot.getString("data").equals("[]")) {
                                    errView.setVisibility(View.GONE);
                                    specialDetail = gson.fromJson(jsonRoot.getString("data"), SpecialDetailBean.class);
                                    bindSpecialDetail();
                                } else {
                                    toastOnly.toastShowShort("暂无更多数据");
                                }
                            } else if (status == -100) {
                                handleBadNetwork();
                                toastOnly.toastShowShort("网络不好，请稍后再试");

                            } else if (status == -200) {
                                handleAccountError();
                                toastOnly.toastShowShort("账号异常，请重新登陆");

                            } else {
                                // For any other status, a retry callback that reruns loadData is
                                // installed on errView, the server's info text is shown, and the
                                // activity then finishes. If info is missing, getString throws and
                                // the catch runs before finish is reached.
                                ErrShow.ErrCallBack callback = new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        loadData();
                                    }
                                };
                                errView.setCallBack(callback);
                                errView.setType(1, LessonDetailActivity.this);

                                toastOnly.toastShowShort(jsonRoot.getString("info"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errView.setVisibility(View.GONE);
                            toastOnly.toastShowShort("网络不好，请稍后再试");
                        }
                    }
                }, param1);
    }

    /**
     * 页面信息绑定
     */
    private void bindSpecialDetail() {
        // Does nothing when no bean was parsed.
        if (specialDetail != null) {

            // Logs a SHARE_PAGE_NUM event keyed by the share title each time a detail is bound; a
            // null title is logged as the text "null".
            Map<String, String> detailMap = new HashMap();
            detailMap.put("精品详情", "" + specialDetail.getShare_title());
            MobclickAgent.onEvent(LessonDetailActivity.this, "SHARE_PAGE_NUM", detailMap);

            // The share fields are copied here so that the share button uses the latest response.
            imageUrl = specialDetail.getImages();
            shareContent = specialDetail.getShare_content();
            shareTitle = specialDetail.getShare_title();
            shareHeadImgs = specialDetail.getShare_head_imgs();
            isShareHeadImgs = specialDetail.getIs_share_head_imgs();
            shareImg = specialDetail.getShare_img();
            shareUrl = specialDetail.getShare_url();
            // Picasso loads a non-empty image URL and shows the no-picture image while loading and
            // on failure; an empty URL leaves the image view untouched.
            if (!imageUrl.equals("")) {
                Picasso.with(LessonDetailActivity.this).load(imageUrl).placeholder(R.mipmap.zl_detail_head_nopic).error(R.mipmap.zl_detail_head_nopic).into(headImage);
            }
            tvInfo.setText(specialDetail.getInfo());
            tvList.setText(specialDetail.getOutline());
            tvPeople.setText(specialDetail.getCrowd());
            // The notice section is shown only for notice text that is non-null and non-empty.
            if (specialDetail.getNotice() != null && !specialDetail.getNotice().equals("")) {
                noticeLayout.setVisibility(View.VISIBLE);
                tvNotice.setText(specialDetail.getNotice());
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
            tvLessonTitle.setText(specialDetail.getTitle());
            // The next line replaces this new list with the bean's own list, which may be null.
            lessonList = new ArrayList<>();
            lessonList = specialDetail.getContent();
            if (lessonList != null && lessonList.size() != 0) {
                // Posting to statusContainer runs the loop on the UI thread after the view is
                // attached. Rows are numbered from 1, so the third lesson (i = 2) gets number 3.
                // The container is not cleared first, so rows are added after any children already
                // in it.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < lessonList.size(); i++) {
                            LessonDetailStatusView detailStatusView = new LessonDetailStatusView(LessonDetailActivity.this);
                            detailStatusView.setData(LessonDetailActivity.this, lessonList.get(i), i + 1);
                            statusContainer.addView(detailStatusView);
                        }
                    }
                };
                //调用post方法在View绑定窗口后执行
                statusContainer.post(r);
            }
        }
    }
}
