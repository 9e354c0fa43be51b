/*
 * Shows the detail page for one live session, identified by the "tid" intent extra, and lets the
 * user book it, watch it live, watch the replay, ask questions or share it. onCreate binds the
 * views, registers a broadcast receiver, then starts two independent async POSTs: one for the
 * session detail and one for the first page of questions. The detail response fills liveInfo, and
 * bindLiveDetail turns it into the bottom button's label, images, expert, gift and product rows,
 * and the collapsible texts. The bottom button's text then acts as the page state that onClick
 * switches on. Broadcasts can refresh the questions or mark the session as booked.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.QuestionListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LiveDetailGiftView;
import com.tellavex.electronicworkshop.utils.LiveDetailTeatherView;
import com.tellavex.electronicworkshop.utils.LiveProductView;
import com.tellavex.electronicworkshop.utils.QuestionListView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.picasso.Picasso;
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
 * Every click target registered in initViews is routed to the single onClick switch below, keyed
 * by view id.
 */
public class LiveDetailActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout questionLayout;
    private LinearLayout giftLayout;
    private LinearLayout productContainer;
    private View giftLine;

    private TextView titleText;
    private TextView liveTimeText;
    private TextView companyText;
    private TextView infoText;
    private TextView writeQuestionText;
    private TextView showAllQuestionsText;
    private LinearLayout teacherContainer;
    private LinearLayout giftContainer;
    private LinearLayout questionContainer;
    private TextView titleBarText;
    private ErrShow errView;
    private ToastOnly toast;

    private ScrollView scrollView;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomLayout2;
    private TextView bottomButton;

    /**
     * Set only after a successful detail response with non-empty data. Until then it is null, and
     * the share branch checks for that.
     */
    private LiveDetailInfo liveInfo;
    private QuestionListBean questionList;
    /**
     * All three intent extras fall back to "" when absent, so later string concatenation and
     * equals calls never see null from them.
     */
    private String tid="";
    private String typeContent="";
    private String status="";

    private ProgressDialog loadingDialog;

    private ImageView bannerImage;
    private ImageView logoImage;
    private ImageView backButton;
    private ImageView moreImage;
    private ImageView hostMoreImage;

    /**
     * Scratch counter for countLines. It must be reset to 0 before each top-level call, because
     * the recursion accumulates into it.
     */
    private int lineCount=0;
    /**
     * True while the session text is folded. The class_more click handler reads and flips it, and
     * bindLiveDetail sets it when the text or product list is long enough to fold.
     */
    private boolean infoCollapsed=false;
    private boolean companyCollapsed=false;

    /**
     * Finger position recorded on ACTION_DOWN; the vertical one is compared against on later moves
     * to decide whether the bottom bars show.
     */
    private float touchDownX=0;
    private float touchDownY=0;

    /**
     * Built fresh on every share click that uses a web link. It is kept as a field but only read
     * within that click.
     */
    private UMWeb shareWeb;

    /**
     * Order matters: initViews must run first, because the receiver and both network callbacks
     * write to views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        initViews();
        registerReceivers();
        loadData();
    }

    private void initViews() {
        backButton=(ImageView)findViewById(R.id.ivback);
        backButton.setOnClickListener(this);
        titleBarText=(TextView)findViewById(R.id.titlebar_title);
        titleBarText.setText("直播");
        toast=new ToastOnly(this);
        // Each extra that is missing becomes "", so the requests still send a "tid" parameter,
        // just an empty one.
        tid=getIntent().getStringExtra("tid");
        if (tid==null){
            tid="";
        }
        typeContent=getIntent().getStringExtra("typecontent");
        if (typeContent==null){
            typeContent="";
        }
        status=getIntent().getStringExtra("status");
        if (status==null){
            status="";
        }
        // The message is set once here. The dialog is shown only for the login-required live
        // branch and is dismissed in both openLiveUrl callbacks.
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setMessage("正在进入...");

        bannerImage=(ImageView)findViewById(R.id.iv_detail_banner);
        logoImage=(ImageView)findViewById(R.id.iv_logo);
        hostMoreImage=(ImageView)findViewById(R.id.class_more_zhubanfang);
        moreImage=(ImageView)findViewById(R.id.class_more);
        moreImage.setOnClickListener(this);
        hostMoreImage.setOnClickListener(this);

        productContainer=(LinearLayout)findViewById(R.id.add_product);
        giftLayout=(LinearLayout)findViewById(R.id.layout_gift);
        questionLayout=(RelativeLayout)findViewById(R.id.layout_tiwen);
        giftLine=findViewById(R.id.line_gift);

        titleText=(TextView)findViewById(R.id.tv_detail_title);
        liveTimeText=(TextView)findViewById(R.id.tv_livetime);
        companyText=(TextView)findViewById(R.id.tv_com_detail);
        infoText=(TextView)findViewById(R.id.tv_detail_info);
        writeQuestionText=(TextView)findViewById(R.id.tv_write_tiwen);
        writeQuestionText.setOnClickListener(this);
        showAllQuestionsText=(TextView)findViewById(R.id.tv_showalltiwen);
        showAllQuestionsText.setOnClickListener(this);
        teacherContainer=(LinearLayout)findViewById(R.id.add_teacher);
        giftContainer=(LinearLayout)findViewById(R.id.add_gift);
        questionContainer=(LinearLayout)findViewById(R.id.layout_tiwen_list);


        // Type 1 is set again on each detail failure. The view stays visible, covering the page,
        // from loadData until bindLiveDetail hides it at the end of a successful bind.
        errView=(ErrShow)findViewById(R.id.errshow_live_detail);
        errView.setType(1,this);
        bottomButton=(TextView)findViewById(R.id.tv_bottom);
        bottomButton.setOnClickListener(this);
        bottomLayout=(RelativeLayout)findViewById(R.id.layout_bottom);
        bottomLayout2=(RelativeLayout)findViewById(R.id.layout_bottom2);


        // Hides or shows both bottom bars depending on drag direction relative to where the finger
        // went down.
        scrollView=(ScrollView)findViewById(R.id.layout_scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX=event.getX();
                        touchDownY=event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y grows downward. A move whose Y is below the down point hides the bars,
                        // and any other move, including no vertical change, shows them again. For
                        // example, down at Y 400 and a move to 450 hides them, while a move to 380
                        // shows them.
                        if (event.getY()>touchDownY){
                            bottomLayout.setVisibility(View.GONE);
                            bottomLayout2.setVisibility(View.GONE);
                        }else{
                            bottomLayout.setVisibility(View.VISIBLE);
                            bottomLayout2.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally under this listener.
                return false;
            }
        });

        // The share entry in the title bar is hidden by default and enabled only on this page.
        // Clicks reach the layout_titlebar_share case.
        RelativeLayout shareLayout=(RelativeLayout)findViewById(R.id.layout_titlebar_share);
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Shows the error overlay first, then fires both requests in parallel. Neither waits for the
     * other, and the question list can bind before or after the detail.
     */
    private void loadData(){
        errView.setVisibility(View.VISIBLE);
        requestLiveDetail();
        requestQuestions();
    }

    /*请求直播详情*/
    private void requestLiveDetail(){
        // Credentials come from preferences with "" defaults, so a logged-out user still sends the
        // request with empty uid and token.
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("uid",PrefsUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("tid",""+tid)};

        String access_token="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(this,"access_token","");
        // The access token goes in the URL query while uid, token and tid travel as POST form
        // parameters. The client identifier is fixed in the string.
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LIVE_DETAIL + access_token, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播详情获取失败",""+e.toString());
                // On failure the overlay gets a retry callback that reruns loadData, which
                // reissues both the detail and question requests.
                errView.setType(1,LiveDetailActivity.this);
                ErrShow.ErrCallBack callBack=new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        loadData();
                    }
                };
                errView.setCallBack(callBack);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("直播详情获取成功",""+response.toString());
                try {
                    // Server status codes handled here and in every other request of this class: 1
                    // means success, -100 triggers refreshAccessToken, -200 sends the user to
                    // login, and anything else shows the server's "info" message.
                    JSONObject jsonObject=new JSONObject(response.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        Gson gson=new Gson();
                        // A "data" value of "" or "[]" counts as empty. In that case only a toast
                        // appears, and the error overlay shown by loadData stays up because
                        // bindLiveDetail is never reached.
                        if (jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            toast.toastShowShort("暂无更多数据");
                        }else{
                            liveInfo=gson.fromJson(jsonObject.getString("data"),LiveDetailInfo.class);
                            bindLiveDetail();
                        }
                    }else if (status==-100){
                        // The toast is shown after calling refreshAccessToken, and the request
                        // itself is not retried here.
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    }else if (status==-200){
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    }else{
                        toast.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Assumes getTheme() is non-null and its string fields are non-null, since equals is called on
     * them directly. Expert, prize and product lists may each be null and are checked.
     */
    private void bindLiveDetail(){
        if (liveInfo!=null){
            HashMap<String,String> map2=new HashMap<>();
            map2.put("直播名称",""+liveInfo.getTheme().getShare_title());
            MobclickAgent.onEvent(this,"LIVE_DETAIL_NUM",map2);

            // Theme status picks the bottom button: "0" shows the replay label, "1" shows booked
            // (grey) or book-now depending on sign, and "2" shows watch-live. Any other value
            // leaves the button as the layout defines it. onClick later dispatches on exactly
            // these labels.
            if (liveInfo.getTheme().getStatus().equals("0")){
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("观看回放");
                bottomButton.setBackgroundResource(R.drawable.login_outline);
            }else if(liveInfo.getTheme().getStatus().equals("1")){
                if (liveInfo.getTheme().getSign().equals("1")){
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText("您已预约");
                    bottomButton.setBackgroundResource(R.drawable.login_outline_gray);
                }else{
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText("立即预约");
                    bottomButton.setBackgroundResource(R.drawable.login_outline);
                }
            }else if(liveInfo.getTheme().getStatus().equals("2")){
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText("观看直播");
                bottomButton.setBackgroundResource(R.drawable.login_outline);
            }

            // An empty image URL skips loading entirely, leaving whatever the layout shows. A
            // failing load falls back to the banner_nopic placeholder.
            Log.e("getTv_live_more",""+liveInfo.getTheme().getLive_img());
            if (!liveInfo.getTheme().getLive_img().equals("")){
                Picasso.with(this)
                        .load(liveInfo.getTheme().getLive_img())
                        .placeholder(R.mipmap.banner_nopic)
                        .error(R.mipmap.banner_nopic)
                        .into(bannerImage);
            }

            if (!liveInfo.getTheme().getLogo().equals("")){
                Picasso.with(this)
                        .load(liveInfo.getTheme().getLogo())
                        .placeholder(R.mipmap.banner_nopic)
                        .error(R.mipmap.banner_nopic)
                        .into(logoImage);
            }

            titleText.setText(liveInfo.getTheme().getName());
            liveTimeText.setText(liveInfo.getTheme().getLive_time());

            /*专家*/
            if (liveInfo.getExperts()!=null){
                // Row views are added in a Runnable posted to the container, so they are created
                // on a later turn of the main thread's queue, after this bind method returns.
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        if (liveInfo.getExperts().size()>0){
                            for (int i=0;i<liveInfo.getExperts().size();i++){
                                LiveDetailTeatherView teatherView=new LiveDetailTeatherView(LiveDetailActivity.this);
                                teatherView.setData(LiveDetailActivity.this,liveInfo.getExperts().get(i));
                                teacherContainer.addView(teatherView);
                            }
                        }
                    }
                };
                // The container is not cleared first, so each call of bindLiveDetail appends
                // another set of expert rows.
                teacherContainer.post(runnable);
            }
            /*赠品*/
            if (liveInfo.getPrizes()!=null){
                // A null or empty prize list hides both the gift section and its divider. Only a
                // non-empty list posts row creation.
                if (liveInfo.getPrizes().size()>0){
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            for (int i=0;i<liveInfo.getPrizes().size();i++){
                                LiveDetailGiftView giftView=new LiveDetailGiftView(LiveDetailActivity.this);
                                giftView.setData(LiveDetailActivity.this,liveInfo.getPrizes().get(i));
                                giftContainer.addView(giftView);
                            }
                        }
                    };
                    giftContainer.post(runnable);
                }else{
                    giftLayout.setVisibility(View.GONE);
                    giftLine.setVisibility(View.GONE);
                }
            }else{
                giftLayout.setVisibility(View.GONE);
                giftLine.setVisibility(View.GONE);
            }
            /*直播产品*/
            if (liveInfo.getProduct()!=null){
                // Made visible here whenever the list exists. The folding logic further down may
                // hide it again in the same pass.
                productContainer.setVisibility(View.VISIBLE);
                if (liveInfo.getProduct().size()>0){
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            for (int i=0;i<liveInfo.getProduct().size();i++){
                                LiveProductView productView=new LiveProductView(LiveDetailActivity.this);
                                productView.setData(LiveDetailActivity.this,liveInfo.getProduct().get(i));
                                productContainer.addView(productView);
                            }
                        }
                    };
                    productContainer.post(runnable);
                }
            }

            /*主办方详情*/
            companyText.setText(liveInfo.getTheme().getCompany_info());
            // the counter is shared by the recursion, so start each count from zero
            lineCount=0;
            // The host text is folded when its getTextLength value exceeds 85 or it has more than
            // 2 newline separators. For example, "a\nb\nc\nd" counts 3 separators and shows the
            // expand arrow even if it is short.
            if (getTextLength(liveInfo.getTheme().getCompany_info())>85||
                    countLines(liveInfo.getTheme().getCompany_info(),"\n")>2){
                hostMoreImage.setVisibility(View.VISIBLE);
                companyCollapsed=true;
            }else{
                hostMoreImage.setVisibility(View.GONE);
            }
            /*直播内容*/
            infoText.setText(liveInfo.getTheme().getInfo());
            // Reset again because the host check above may have left lineCount non-zero.
            lineCount=0;
            // Same fold rule as the host text. A long session text also hides the product
            // container, which onClick shows again on expand.
            if (getTextLength(liveInfo.getTheme().getInfo())>85||
                    countLines(liveInfo.getTheme().getInfo(),"\n")>2){
                moreImage.setVisibility(View.VISIBLE);
                productContainer.setVisibility(View.GONE);
                infoCollapsed=true;
            }else{
                moreImage.setVisibility(View.GONE);
                /*直播产品*/
                if (liveInfo.getProduct()!=null){
                    // A short text with two or more products is still folded behind the arrow,
                    // with products hidden. Exactly one or zero products stays visible without an
                    // arrow. A null list leaves the container's visibility as set above.
                    if (liveInfo.getProduct().size()>1){
                        productContainer.setVisibility(View.GONE);
                        moreImage.setVisibility(View.VISIBLE);
                        infoCollapsed=true;
                    }else{
                        productContainer.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Reached only after a successful bind, so the error overlay is removed only when
            // detail data actually arrived.
            errView.setVisibility(View.GONE);
        }
    }

    /*请求问答列表*/
    private void requestQuestions(){
        // Always asks for the first page ("next_page" 0, "init_time" 0, empty search). Only the
        // first three items are displayed, and the full list is opened in QuestionListActivity.
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("uid",PrefsUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("tid",""+tid),new OkHttpClientManager.Param("next_page","0"),
                new OkHttpClientManager.Param("init_time","0"),new OkHttpClientManager.Param("search","")};
        String access_token="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(this,"access_token","");
        // Also rerun by the "question" broadcast, so the binding below must tolerate repeated
        // calls.
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL+ApiUrls.LIVE_QUESTION_LIST+access_token, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged. The question section keeps whatever it showed before.
                Log.e("直播详情提问获取失败",""+e.toString());
            }

            @Override
            public void onResponse(Object response) {
                Log.e("直播详情提问获取成功",""+response.toString());
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        Gson gson=new Gson();
                        if (jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            toast.toastShowShort("暂无更多数据");
                        }else{
                            questionList=gson.fromJson(jsonObject.getString("data"),QuestionListBean.class);
                            bindQuestions();
                        }
                    }else if (status==-100){
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    }else if (status==-200){
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    }else{
                        toast.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Assumes getList() is non-null once questionList is set.
     */
    private void bindQuestions(){
        if (questionList!=null){
            // An empty list hides the whole question section and its "show all" link.
            if (questionList.getList().size()==0){
                questionLayout.setVisibility(View.GONE);
                showAllQuestionsText.setVisibility(View.GONE);
            }else{
                // The "show all" link appears only when there are at least 3 questions. With 1 or
                // 2, every question already fits in the preview.
                if (questionList.getList().size()<3){
                    showAllQuestionsText.setVisibility(View.GONE);
                }else{
                    showAllQuestionsText.setVisibility(View.VISIBLE);
                }
                // Preview count is capped at 3. For example, a size of 5 gives 3 and a size of 2
                // gives 2. It is final so the posted Runnable can capture it.
                final int totalNum=questionList.getList().size()<3?questionList.getList().size():3;
                // Clearing before adding keeps repeated refreshes from stacking duplicate rows.
                // Clearing happens now, while the adds run later in the posted Runnable.
                questionContainer.removeAllViews();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        for (int i=0;i<totalNum;i++){
                            QuestionListView listView=new QuestionListView(LiveDetailActivity.this);
                            listView.setData(questionList.getList().get(i));
                            questionContainer.addView(listView);
                        }
                    }
                };
                // Each posted Runnable reads questionList when it runs, so it uses whichever list
                // is current at that moment.
                questionContainer.post(runnable);
            }
        }
    }

    /**
     * The bottom button and the question links act on the current liveInfo and on the button's
     * visible text. Some branches call liveInfo.getTheme() without a null check, which depends on
     * a bind having happened.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Three share paths: an image-only share when the is_share_head_imgs flag is "1", a
            // web-link share for any other non-null flag, and the same web-link share when the
            // flag or the detail is missing. Each path records an analytics event before opening
            // the board.
            case R.id.layout_titlebar_share:
                if (liveInfo!=null&&liveInfo.getTheme()!=null&&liveInfo.getTheme().getIs_share_head_imgs()!=null){
                    // Image mode shares only share_head_imgs and offers just the two SHARE_MEDIA
                    // targets listed below. An empty or null image does nothing.
                    if (liveInfo.getTheme().getIs_share_head_imgs().equals("1")){
                        if (liveInfo!=null&&liveInfo.getTheme()!=null){
                            if (liveInfo.getTheme().getShare_head_imgs()!=null&&
                                    !liveInfo.getTheme().getShare_head_imgs().equals("")){

                                HashMap<String,String> map2=new HashMap<>();
                                map2.put("分享类型","直播详情");
                                map2.put("分享方式","图片分享");
                                map2.put("分享进度","点击分享");
                                map2.put("分享地址",""+liveInfo.getTheme().getShare_head_imgs());
                                MobclickAgent.onEvent(this,"SHARE_PAGE_NUM",map2);

                                // SCALE compression is applied to the image before it is handed to
                                // the share action.
                                String imageUrl=liveInfo.getTheme().getShare_head_imgs();
                                UMImage image=new UMImage(this,imageUrl);
                                image.compressStyle=UMImage.CompressStyle.SCALE;
                                ShareAction shareAction=new ShareAction(this);
                                ShareBoardConfig config=new ShareBoardConfig();
                                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                config.setIndicatorVisibility(false);
                                config.setTitleVisibility(true);
                                config.setCancelButtonVisibility(false);
                                // The share board opens at the bottom with circular item
                                // backgrounds, no indicator, a title and no cancel button. Results
                                // go to shareListener.
                                shareAction.withMedia(image).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(shareListener).open(config);
                            }
                        }
                    }else{
                        if (liveInfo!=null&&liveInfo.getTheme()!=null){
                            if (liveInfo.getTheme().getShare_url()!=null&&
                                    !liveInfo.getTheme().getShare_url().equals("")){

                                HashMap<String,String> map2=new HashMap<>();
                                map2.put("分享类型","直播详情");
                                map2.put("分享方式","普通分享");
                                map2.put("分享进度","点击分享");
                                map2.put("分享地址",""+liveInfo.getTheme().getShare_url());
                                MobclickAgent.onEvent(this,"SHARE_PAGE_NUM",map2);

                                // Thumbnail falls back to the banner image when share_img is "".
                                // For example, share_img "" and live_img "x.jpg" gives "x.jpg".
                                String imageUrl=liveInfo.getTheme().getShare_img().equals("")?
                                        liveInfo.getTheme().getLive_img():liveInfo.getTheme().getShare_img();
                                // Description falls back to the full session text when
                                // share_content is "".
                                String des=liveInfo.getTheme().getShare_content().equals("")?
                                        liveInfo.getTheme().getInfo():liveInfo.getTheme().getShare_content();
                                UMImage image=new UMImage(this,imageUrl);
                                image.compressStyle=UMImage.CompressStyle.SCALE;
                                shareWeb=new UMWeb(liveInfo.getTheme().getShare_url());
                                shareWeb.setTitle(liveInfo.getTheme().getShare_title());
                                shareWeb.setThumb(image);
                                shareWeb.setDescription(des);

                                ShareAction shareAction=new ShareAction(this);
                                ShareBoardConfig config=new ShareBoardConfig();
                                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                config.setIndicatorVisibility(false);
                                config.setTitleVisibility(true);
                                config.setCancelButtonVisibility(false);
                                shareAction.withMedia(shareWeb).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                                        SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                                        .setCallback(shareListener).open(config);
                            }
                        }
                    }
                }else{
                    // Duplicates the web-link share above for the case where liveInfo, theme or
                    // the flag is null. The inner guards then return without sharing when liveInfo
                    // or its theme is null.
                    if (liveInfo!=null&&liveInfo.getTheme()!=null){
                        if (liveInfo.getTheme().getShare_url()!=null&&
                                !liveInfo.getTheme().getShare_url().equals("")){

                            HashMap<String,String> map2=new HashMap<>();
                            map2.put("分享类型","直播详情");
                            map2.put("分享方式","普通分享");
                            map2.put("分享进度","点击分享");
                            map2.put("分享地址",""+liveInfo.getTheme().getShare_url());
                            MobclickAgent.onEvent(this,"SHARE_PAGE_NUM",map2);

                            String imageUrl=liveInfo.getTheme().getShare_img().equals("")?
                                    liveInfo.getTheme().getLive_img():liveInfo.getTheme().getShare_img();
                            String des=liveInfo.getTheme().getShare_content().equals("")?
                                    liveInfo.getTheme().getInfo():liveInfo.getTheme().getShare_content();
                            UMImage image=new UMImage(this,imageUrl);
                            image.compressStyle=UMImage.CompressStyle.SCALE;
                            shareWeb=new UMWeb(liveInfo.getTheme().getShare_url());
                            shareWeb.setTitle(liveInfo.getTheme().getShare_title());
                            shareWeb.setThumb(image);
                            shareWeb.setDescription(des);

                            ShareAction shareAction=new ShareAction(this);
                            ShareBoardConfig config=new ShareBoardConfig();
                            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                            config.setIndicatorVisibility(false);
                            config.setTitleVisibility(true);
                            config.setCancelButtonVisibility(false);
                            shareAction.withMedia(shareWeb).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                                    .setCallback(shareListener).open(config);
                        }
                    }
                }
                break;
            // Visible only when bindLiveDetail folded the session text, and the first click
            // expands because infoCollapsed starts true in that case. Expanding allows 99 lines
            // and reveals the products, and collapsing goes back to 3 lines and hides them.
            case R.id.class_more:
                if (infoCollapsed){
                    moreImage.setImageResource(R.mipmap.class_more_up);
                    infoCollapsed=false;
                    infoText.setMaxLines(99);
                    productContainer.setVisibility(View.VISIBLE);
                }else{
                    moreImage.setImageResource(R.mipmap.class_more);
                    infoCollapsed=true;
                    infoText.setMaxLines(3);
                    productContainer.setVisibility(View.GONE);
                }
                break;
            // Same toggle for the host text, without touching the product container.
            case R.id.class_more_zhubanfang:
                if (companyCollapsed){
                    hostMoreImage.setImageResource(R.mipmap.class_more_up);
                    companyCollapsed=false;
                    companyText.setMaxLines(99);
                }else{
                    hostMoreImage.setImageResource(R.mipmap.class_more);
                    companyCollapsed=true;
                    companyText.setMaxLines(3);
                }
                break;
            case R.id.ivback:
                this.onBackPressed();
                break;
            // Asking a question needs login. The tid is passed on so the next screen can target
            // this session.
            case R.id.tv_write_tiwen:
                if (PrefsUtil.getBoolean(this,"isLogin",false)){
                    Intent intent0=new Intent(this,LiveQuestionActivity.class);
                    intent0.putExtra("tid",tid);
                    startActivity(intent0);
                }else{
                    toLogin();
                }
            break;
            // Dispatches on the trimmed label set by bindLiveDetail or the "close" broadcast. The
            // booked label matches no branch, so clicking it does nothing.
            case R.id.tv_bottom:
                // Playback type "0" opens the in-app replay screen by tid, and "1" opens a web
                // view on mobile_playback_url. Any other value does nothing.
                if (bottomButton.getText().toString().trim().equals("观看回放")){
                    if (liveInfo.getTheme().getPlayback_type().equals("0")){
                        Intent intent=new Intent(this,LiveReplayNewActivity.class);
                        intent.putExtra("tid",tid);
                        startActivity(intent);
                    }else if(liveInfo.getTheme().getPlayback_type().equals("1")){
                        Intent intent=new Intent(this,TIWebviewActivity.class);
                        intent.putExtra("path",""+liveInfo.getTheme().getMobile_playback_url());
                        startActivity(intent);
                    }
                }else if (bottomButton.getText().toString().trim().equals("观看直播")) {
                    // Public sessions ("1") request the stream URL with empty uid and token and
                    // without a login check or progress dialog. Private ones ("0") require login
                    // and send stored credentials.
                    if (liveInfo.getTheme().getLive_public().equals("1")){
                        openLiveUrl(liveInfo.getTheme().getTid(),"","");
                    }else if(liveInfo.getTheme().getLive_public().equals("0")){
                        if (PrefsUtil.getBoolean(this,"isLogin",false)) {
                            loadingDialog.show();
                            openLiveUrl(liveInfo.getTheme().getTid(), PrefsUtil.getString(this,"uid",""),
                                    PrefsUtil.getString(this,"user_token",""));
                        } else {
                            toLogin();
                        }
                    }
                } else if (bottomButton.getText().toString().trim().equals("立即预约")) {
                    Log.e("status", "" + status);
                    // A myti_status of "1" goes straight to YuyueActivity without a login check.
                    // Otherwise login is required, and sign_from "1" opens the booking list screen
                    // while "0" books directly through reserveLive.
                    if (liveInfo.getTheme().getMyti_status().equals("1")){
                        Intent intent=new Intent(this,YuyueActivity.class);
                        intent.putExtra("tid",tid);
                        startActivity(intent);
                    }else{
                        if (PrefsUtil.getBoolean(this,"isLogin",false)) {
                            if (liveInfo.getTheme().getSign_from().equals("1")){
                                Intent intent0=new Intent(this,YuYueListActivity.class);
                                intent0.putExtra("tid",""+tid);
                                startActivity(intent0);
                            }else if(liveInfo.getTheme().getSign_from().equals("0")){
                                reserveLive(tid);
                            }
                        } else {
                            toLogin();
                        }
                    }
                }
                break;
            // Both the "show all" link and the preview list container open the full question list
            // for this tid.
            case R.id.tv_showalltiwen:
            case R.id.layout_tiwen_list:
                Intent intent=new Intent(this,QuestionListActivity.class);
                intent.putExtra("tid",tid);
                if (bottomButton.getText().toString().trim().equals("回放")){
                    intent.putExtra("from","replay");
                }
                startActivity(intent);
            break;
        }
    }

    /*非myti预约直播*/
    private void reserveLive(String tid){
        // The parameter tid shadows the field of the same name. The onClick call site passes the
        // field's value.
        OkHttpClientManager.Param[] params={new OkHttpClientManager.Param("uid",PrefsUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("tid",""+tid)};
        String access_token="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LIVE_RESERVE + access_token, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("非myTI预约失败",""+e.toString());
            }

            @Override
            public void onResponse(Object response) {
                Log.e("非myTI预约成功",""+response.toString());
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        if (jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            toast.toastShowShort("暂无更多数据");
                        }else{
                            // Success needs status 1 and non-empty data. The status-1 response
                            // with empty data shows only the no-data toast and keeps the button.
                            toast.toastShowShort("预约成功");
                            // Announces the booking to other components with action "return_app"
                            // and a "status" extra of "true". This activity's own receiver does
                            // not listen for that action.
                            Intent intent=new Intent("return_app");
                            intent.putExtra("status","true");
                            sendBroadcast(intent);
                            // The button is hidden rather than relabelled, so the user cannot book
                            // twice from this screen.
                            bottomButton.setVisibility(View.GONE);
                        }
                    }else if (status==-100){
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    }else if (status==-200){
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    }else{
                        toast.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    /*请求观看直播*/
    private void openLiveUrl(String tid,String uid,String userToken){
        // Empty uid and token are sent for public sessions, and stored credentials for private
        // ones, as chosen in onClick.
        OkHttpClientManager.Param[] params={new OkHttpClientManager.Param("uid",uid),
                new OkHttpClientManager.Param("user_token",userToken),
                new OkHttpClientManager.Param("tid",tid)};
        String access_token="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LIVE_URL + access_token, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播地址获取失败",""+e.toString());
                // Dismissed on both failure and response so the dialog shown in the private-live
                // branch never stays up.
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                Log.e("直播地址获取成功",""+response.toString());
                // Dismissed before parsing, so a JSONException below still leaves the dialog
                // closed.
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        if (jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            toast.toastShowShort("暂无更多数据");
                        }else{
                            // "data" is parsed as a JSON object and must contain
                            // "mobile_live_url". If it is absent, getString throws and the catch
                            // only prints the stack trace, so nothing opens.
                            JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
                            String playbackUrl=jsonObject2.getString("mobile_live_url");
                            Intent intent=new Intent(LiveDetailActivity.this,TIWebviewActivity.class);
                            intent.putExtra("path",""+playbackUrl);
                            startActivity(intent);
                        }
                    }else if (status==-100){
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    }else if (status==-200){
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    }else{
                        toast.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    /**
     * Initialised with the instance, before onCreate, so every share path can pass it. Only a
     * successful share logs the analytics success event. Errors and cancels only show a toast.
     */
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            HashMap<String,String> map=new HashMap<>();
            map.put("分享类型","直播详情");
            map.put("分享进度","分享成功");
            MobclickAgent.onEvent(LiveDetailActivity.this,"SHARE_PAGE_NUM",map);
            Toast.makeText(LiveDetailActivity.this,platform+" 分享成功啦",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LiveDetailActivity.this,platform+" 分享失败啦",Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LiveDetailActivity.this,platform+" 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns how many non-overlapping occurrences of s appear in str, but only when lineCount was
     * 0 on entry. For example, "a\nb\nc" finds one occurrence, recurses on "b\nc", finds another,
     * recurses on "c", and returns 2. A string without s returns 0 and leaves lineCount untouched.
     * str must be non-null.
     */
    public int countLines(String str, String s){
        int index=str.indexOf(s);
        if (index!=-1){
            lineCount++;
            // The recursive call's return value is ignored. The count travels only through the
            // shared field, which is read back after the recursion unwinds.
            countLines(str.substring(str.indexOf(s)+s.length()),s);
            return lineCount;
        }else{
            return 0;
        }

    }

    /**
     * Listens for "question" and "close". Registration happens once per onCreate and is paired
     * with the unregister in onDestroy.
     */
    public void registerReceivers(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("question");
        intentFilter.addAction("close");
        // From API 33 the receiver is registered as not exported. Earlier versions guard it with
        // the permission from IntentFlag instead, so only senders holding that permission reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver,intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Unregistering the receiver registered in onCreate; a second unregister of the same receiver
     * would throw IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
    }

    /**
     * Created at instance construction, so it is non-null when registerReceivers runs from
     * onCreate.
     */
    private BroadcastReceiver shareReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // "question" reloads the question preview through requestQuestions, which clears and
            // rebuilds the rows.
            if (action.equals("question")){
                requestQuestions();
            }
            // "close" switches the bottom button to the grey booked label. The tv_bottom click
            // then matches no branch, so the booking actions are no longer reachable.
            if (action.equals("close")){
                bottomButton.setText("您已预约");
                bottomButton.setBackgroundResource(R.drawable.login_outline_gray);
            }
        }
    };

}
