/*
 * Builds the home tab: a pull-to-refresh screen with an auto-scrolling banner pager, a rotating
 * block of specials, lists of meetings and news, and a pager of live items. Two async POST
 * requests feed it. The banner reply is parsed into bannerData and drawn by showBanner. The home
 * reply is parsed into lessonData and handed by showLessonData to the specials, meetings, news and
 * live builders, each of which posts its view building onto the target layout's queue.
 * BannerHandler drives banner auto-advance; uiHandler carries the timer-driven specials refresh,
 * the live pager's wrap-around reset and the scroll steps of a first-run guide whose step counter
 * is shared by click callbacks and advanceGuide.
 */
package com.tellavex.electronicworkshop.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HeadLineActivity;
import com.tellavex.electronicworkshop.activity.HotLessonPlay2Activity;
import com.tellavex.electronicworkshop.activity.LessonDetailActivity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LiveDetailActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.activity.NewsDetailActivity;
import com.tellavex.electronicworkshop.activity.TILessonActivity;
import com.tellavex.electronicworkshop.activity.TemHuodongActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.BannerInfo;
import com.tellavex.electronicworkshop.bean.C0LiveBean;
import com.tellavex.electronicworkshop.bean.C0newsBean;
import com.tellavex.electronicworkshop.bean.C0specialBean;
import com.tellavex.electronicworkshop.bean.LessonC0Bean;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.C0SpecialView;
import com.tellavex.electronicworkshop.utils.C0livelView;
import com.tellavex.electronicworkshop.utils.C0meetingsView;
import com.tellavex.electronicworkshop.utils.C0newsView;
import com.tellavex.electronicworkshop.utils.C0newsView2;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.GifView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.ViewPagerScroller;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.view.HightLightView;

/**
 * Every view reference, adapter and data list below is set in onCreateView through initViews, so
 * the request callbacks and the guide methods depend on onCreateView having run first.
 */
public class LessonC0NewFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshScrollView refreshScrollView;
    private ErrShow errorView;
    private ViewPager bannerPager, livePager;
    private LinearLayout specialLayout, newsLayout, meetingLayout;
    private LinearLayout.LayoutParams bannerLayoutParams;
    private BannerHandler bannerHandler;
    private LinearLayout liveIndicator, bannerIndicator;
    private RelativeLayout liveIndicatorContainer, viewPagerContainer;

    private TextView liveStatusText;
    private View moreLiveButton, moreNewsButton, moreMeetingButton, jpkcButton;

    private ToastOnly toast;
    private Context context;
    private zhy.com.highlight.HighLight highlightHelper, secondHighlightHelper;

    /**
     * screenWidth and screenHeight are read once in onCreateView, in pixels, and used to size
     * banner images, special and meeting items, and guide margins; bannerHeight is derived from
     * screenWidth in showBanner.
     */
    private int screenWidth, screenHeight, bannerHeight;

    private BannerPagerAdapter bannerAdapter;
    private LiveViewPagerAdapter liveAdapter;

    /**
     * These lists are the only backing stores of the two pager adapters, which read them directly,
     * so any change must be followed by notifyDataSetChanged before the pager lays out again.
     */
    private ArrayList<ImageView> bannerViews;
    private ArrayList<C0livelView> liveViews;
    /**
     * specialQueue is consumed from its head by showSpecials and topped up from allSpecials, which
     * holds the full server list; tempSpecials is only ever cleared, in the shuffle click.
     */
    private ArrayList<C0specialBean> specialQueue, allSpecials, tempSpecials;
    private BannerData bannerData;
    private LessonC0Bean lessonData;

    /**
     * Time in milliseconds of the last banner click that was acted on; the banner click handler
     * ignores clicks within one second of it.
     */
    private long lastBannerClickTime=0;
    /**
     * specialsShown, when true, makes a fresh home reply redraw only the specials block; firstLoad
     * makes refreshData show the loading state on its first call only.
     */
    private boolean specialsShown = false, firstLoad = true;
    /**
     * Set by showGuide; picks which of the two guide variants is built and whether the fifth guide
     * click sends message 88 or 89.
     */
    private boolean guideNeedsScroll = false;
    /**
     * The hyh image, layout and text form the shuffle control for the specials block; the text and
     * image are hidden when there are three specials or fewer.
     */
    private ImageView hyhImage;
    private View hyhLayout;
    private TextView hyhText;

    /**
     * Besides opening their screens, the headline, search, TI and lesson layouts are anchors for
     * the first-run guide highlights and for its scroll measurements.
     */
    private RelativeLayout headlineLayout, searchLayout, tiLayout, lessonLayout;


    /**
     * Handler created with no looper argument, so it runs on the looper of the thread that builds
     * the fragment; the timer thread in the shuffle click relies on it to get back to the view
     * thread.
     */
    private Handler uiHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 3 comes from the shuffle timer and redraws the specials from the current
            // queue.
            if (msg.what==3){
                showSpecials();
            }else if (msg.what==4){
                // Message 4 is sent on every finger lift over the live pager, but acts only when
                // onPageScrolled flagged an overscroll past the last page; it then jumps to page 0
                // without animation and clears the flag.
                if (liveResetPending){
                    livePager.setCurrentItem(0,false);
                    liveResetPending =false;
                }
            }else if (msg.what==11){

            }else if (msg.what==88){
                // Guide step used when the page needs scrolling: scrolls the inner ScrollView by
                // the vertical gap between the headline row and the more-news button, then shows
                // the next highlight. Example: headline at y=300 and more-news at y=2100 on screen
                // gives scrollTo(0, 1800).
                int [] scrollview = new int[2];
                int [] moreNews = new int[2];
                headlineLayout.getLocationOnScreen(scrollview);
                moreNewsButton.getLocationOnScreen(moreNews);
                Log.e("what88",scrollview[1]+"");
                Log.e("what8811",moreNews[1]+"");
                int gotoWhere=moreNews[1]-scrollview[1];
                ScrollView scrollView=refreshScrollView.getRefreshableView();
                scrollView.scrollTo(0,gotoWhere);
                highlightHelper.next();
                // Broadcast read by whatever component listens for "dismissPop"; sent after each
                // scroll step of the guide.
                Intent intent=new Intent("dismissPop");
                context.sendBroadcast(intent);
            }else if (msg.what==89){
                // Same step as message 88 but measured from the jpkc button instead of the
                // headline row; sent when guideNeedsScroll is false.
                int [] scrollview = new int[2];
                int [] moreNews = new int[2];
                jpkcButton.getLocationOnScreen(scrollview);
                moreNewsButton.getLocationOnScreen(moreNews);
                Log.e("what88",scrollview[1]+"");
                Log.e("what8811",moreNews[1]+"");
                int gotoWhere=moreNews[1]-scrollview[1];
                ScrollView scrollView=refreshScrollView.getRefreshableView();
                scrollView.scrollTo(0,gotoWhere);
                highlightHelper.next();
                Intent intent=new Intent("dismissPop");
                context.sendBroadcast(intent);
            }
        }
    };


    /**
     * Live pager wrap-around state: liveAtLast is set in onPageSelected, liveDragging from the
     * scroll state, and liveResetPending from onPageScrolled; message 4 consumes liveResetPending.
     */
    private boolean liveAtLast=false,liveDragging=false,liveAutoPlay=true,liveResetPending =false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework attaches the returned root view to the
        // container.
        rootView=inflater.inflate(R.layout.fragment_newlesson_c0,container,false);
        // Display width and height in pixels, read once; a later rotation is not picked up by
        // these fields.
        screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight();
        context=getContext();
        initViews();
        // A stored "rollto" index, written as 1 by the lesson row click, sets the banner pager's
        // page at creation; -1 is the default meaning nothing was stored.
        if (PrefsUtil.getInt(context,"rollto",-1) != -1) {
            bannerPager.setCurrentItem(PrefsUtil.getInt(context,"rollto",-1));
        }
        // Starts both network requests; the views stay empty until their replies arrive.
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bannerHandler!=null){
            bannerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lists and adapters are created before any pager receives its adapter, since each adapter's
     * getCount reads its list straight away.
     */
    private void initViews() {
        toast=new ToastOnly(context);
        bannerAdapter=new BannerPagerAdapter();
        liveAdapter=new LiveViewPagerAdapter();
        bannerViews =new ArrayList<>();
        liveViews =new ArrayList<>();
        specialQueue=new ArrayList<>();
        allSpecials=new ArrayList<>();
        tempSpecials=new ArrayList<>();

        refreshScrollView= (PullToRefreshScrollView) rootView.findViewById(R.id.myscrollview);
        // Only pull-down does anything, and it reloads home data alone; the banner is reloaded
        // only through refreshData.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestLessonData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        specialLayout = (LinearLayout) rootView.findViewById(R.id.layout_column);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.layout_recommend);
        meetingLayout = (LinearLayout) rootView.findViewById(R.id.layout_meetingnews);
        errorView= (ErrShow) rootView.findViewById(R.id.errshow_c0);
        moreMeetingButton=rootView.findViewById(R.id.tv_moremeeting);
        moreMeetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the meeting list when both location permissions are granted, or when "per"
                // is stored as "denied"; otherwise it requests them with request code 7 and opens
                // nothing. Any exception thrown inside ends the click silently.
                try {
                    List<String> meetPermission=new ArrayList<>();
                    meetPermission= MPermission.findDeniedPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if(meetPermission.size()>0){
                        if (PrefsUtil.getString(context,"per","").equals("denied")){
                            Intent intent=new Intent(context, MettingListActivity.class);
                            context.startActivity(intent);
                        }else{
                            MPermission.requestPermisstion(context,new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},7);
                        }
                    }else {
                        Intent intent=new Intent(context, MettingListActivity.class);
                        context.startActivity(intent);
                    }
                }catch (Exception e){
                }
            }
        });
        jpkcButton=rootView.findViewById(R.id.tv_jpkc);
        moreNewsButton=rootView.findViewById(R.id.tv_morenews);
        moreNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, HeadLineActivity.class);
                context.startActivity(intent);
            }
        });
        moreLiveButton=rootView.findViewById(R.id.tv_morelive);
        // Broadcasts a page change with page 3 to whichever receiver handles "changepage".
        moreLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent("changepage");
                intent.putExtra("page",3);
                context.sendBroadcast(intent);
            }
        });
        liveStatusText= (TextView) rootView.findViewById(R.id.tv_newC0_liveStatus);
        bannerIndicator = (LinearLayout) rootView.findViewById(R.id.newlessonc0_viewpager_point);
        liveIndicator = (LinearLayout) rootView.findViewById(R.id.layout_livevp_point);
        liveIndicatorContainer= (RelativeLayout) rootView.findViewById(R.id.layout_livevp_point_re);
        viewPagerContainer = (RelativeLayout) rootView.findViewById(R.id.layout_lessonc0_viewpager);
        searchLayout= (RelativeLayout) rootView.findViewById(R.id.layout_homesearch);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NewSearchActivity.class);
                context.startActivity(intent);
            }
        });
        headlineLayout= (RelativeLayout) rootView.findViewById(R.id.layout_headline);
        headlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event tagged with the clicked home entry before opening the
                // headline list.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("点击位置", "技术头条");
                MobclickAgent.onEvent(context, "FIRST_PAGE_CLICK_NUM", map);
                Intent intent=new Intent(context, HeadLineActivity.class);
                context.startActivity(intent);
            }
        });
        lessonLayout= (RelativeLayout) rootView.findViewById(R.id.layout_lesson);
        lessonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("点击位置", "精品课程");
                MobclickAgent.onEvent(context, "FIRST_PAGE_CLICK_NUM", map);

                // Broadcasts a page change with page 2 and item 1, and stores "rollto" as 1, which
                // onCreateView later reads to set the banner pager's page.
                Intent intent=new Intent("changepage");
                intent.putExtra("page",2);
                intent.putExtra("item",1);
                context.sendBroadcast(intent);
                PrefsUtil.putInt(context,"rollto",1);
            }
        });
        tiLayout= (RelativeLayout) rootView.findViewById(R.id.layout_ti);
        tiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("点击位置", "TI培训");
                MobclickAgent.onEvent(context, "FIRST_PAGE_CLICK_NUM", map);
                Intent intent = new Intent(context, TILessonActivity.class);
                context.startActivity(intent);
            }
        });
        bannerPager = (ViewPager) rootView.findViewById(R.id.newlessonc0_viewpager);
        // The custom scroller makes each animated page change of the banner pager take 1000 ms,
        // for both auto-advance and manual setCurrentItem calls.
        ViewPagerScroller viewPagerScroller=new ViewPagerScroller(context);
        viewPagerScroller.setScrollDuration(1000);
        viewPagerScroller.initViewPagerScroll(bannerPager);
        bannerPager.setAdapter(bannerAdapter);
        // Keeps up to five pages on each side of the current one attached, so banner images are
        // not rebuilt while paging.
        bannerPager.setOffscreenPageLimit(5);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection, whether by swipe or by BannerHandler, clears any pending task
                // and arms a new one 3500 ms later, so the banner waits a full 3.5 s after any
                // change before advancing again.
                if (bannerHandler==null){
                    bannerHandler=new BannerHandler();
                }
                bannerHandler.removeCallbacksAndMessages(null);
                bannerHandler.postDelayed(new BannerAutoScrollTask(), 3500);
                // Repaints the dots, bright for the selected page and dim for the rest; this reads
                // one dot per banner item from bannerIndicator.
                for (int i=0;i<bannerData.getList().size();i++) {
                    if (i == position) {
                        ((ImageView) bannerIndicator.getChildAt(i)).setImageResource(R.mipmap.vp_point_write);
                    } else {
                        ((ImageView) bannerIndicator.getChildAt(i)).setImageResource(R.mipmap.vp_point_write90);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        livePager= (ViewPager) rootView.findViewById(R.id.vp_lives);
        ViewPagerScroller viewPagerScroller2=new ViewPagerScroller(context);
        viewPagerScroller2.setScrollDuration(1000);
        viewPagerScroller2.initViewPagerScroll(livePager);
        livePager.setAdapter(liveAdapter);
        livePager.setOffscreenPageLimit(5);
        // Returning false leaves the event to the ViewPager, so swiping still works; the listener
        // only observes the finger lift.
        livePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()== MotionEvent.ACTION_UP){

                    uiHandler.sendEmptyMessage(4);
                }
                return false;
            }
        });
        livePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // On the last page, while dragging, a pixel offset of 0 means the pager could not
              // move further, so the user is pulling past the end. Example: three lives, on index
              // 2, dragging left sets liveResetPending, and the following finger lift jumps back
              // to index 0.
              if (liveAtLast){
                  if (liveDragging){
                      if (positionOffsetPixels==0){
                          if(liveAutoPlay){
                              if(liveAutoPlay){
                                  liveResetPending =true;
                              }
                          }
                      }
                  }

              }
            }

            @Override
            public void onPageSelected(int position) {
                // liveAtLast tracks whether the new page is the final live item, which enables the
                // overscroll check in onPageScrolled.
                if (position==lessonData.getLive().size()-1){
                    liveAtLast=true;
                }else{
                    liveAtLast=false;
                }
                // Live status "0", "1" and "2" each map to one label text; any other status leaves
                // the previous label unchanged.
                if (lessonData.getLive().get(position).getStatus().equals("0")){
                    liveStatusText.setText("已结束");
                }else if (lessonData.getLive().get(position).getStatus().equals("1")){
                    liveStatusText.setText("未开始");
                }else if (lessonData.getLive().get(position).getStatus().equals("2")){
                    liveStatusText.setText("直播中");
                }
                // Dots are repainted only with more than one live item, matching showLives, which
                // hides the indicator for one item or none.
                if (lessonData.getLive().size()>1) {
                    for (int i=0;i<lessonData.getLive().size();i++){
                        if (i == position) {
                            ((ImageView) liveIndicator.getChildAt(i)).setImageResource(R.mipmap.vp_point_blue);
                        } else {
                            ((ImageView) liveIndicator.getChildAt(i)).setImageResource(R.mipmap.vp_point_gray);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state; settling and idle both clear the flag, so
                // onPageScrolled only flags resets during an active drag.
                if (state==1){
                    liveDragging=true;
                }else{
                    liveDragging=false;
                }
            }
        });
        hyhImage= (ImageView) rootView.findViewById(R.id.iv_hyh);
        hyhLayout=rootView.findViewById(R.id.layout_hyh);
        hyhText= (TextView) rootView.findViewById(R.id.tv_hyh);
        hyhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the icon 0 to 180 degrees about its centre for 1000 ms, repeated once, so
                // it plays twice and keeps its final angle.
                RotateAnimation hyhRotate=new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                hyhRotate.setDuration(1000);
                hyhRotate.setRepeatCount(1);
                hyhRotate.setFillAfter(true);
                hyhImage.startAnimation(hyhRotate);
                // The timer fires after 1000 ms on its own thread, so it sends message 3 to
                // uiHandler instead of touching views, then cancels itself to end that thread.
                final Timer timer=new Timer();
                TimerTask task=new TimerTask() {
                    @Override
                    public void run() {
                        uiHandler.sendEmptyMessage(3);
                        timer.cancel();
                    }
                };
                timer.schedule(task,1000);
                tempSpecials.clear();
            }
        });
    }
    /*****************************************首次使用介绍****************************************************************/
    public void dismissGuide(){
        // Removes the guide overlay; highlightHelper is assigned only in showGuide, so this needs
        // showGuide to have run.
        highlightHelper.remove();
    }
    /**
     * Counts guide advances from both the overlay click callback and advanceGuide; when it reaches
     * 4 the next advance scrolls the page before showing the next highlight.
     */
    private int guideStep=0;

    /**
     * Advances the guide the same way the overlay's click callback does, for callers outside the
     * overlay: steps 0 to 3 go straight to the next highlight, step 4 goes through the scroll
     * message of the active variant.
     */
    public void advanceGuide(){
        if (guideNeedsScroll){
            if (guideStep==4){
                uiHandler.sendEmptyMessage(88);
            }else{
                highlightHelper.next();
            }
            guideStep++;
        }else{
            if (guideStep==4){
                uiHandler.sendEmptyMessage(89);
            }else{
                highlightHelper.next();
            }
            guideStep++;
        }
    }

    /**
     * Marks the guide as shown before building it, so later replies in showLessonData never start
     * it again, and broadcasts "skip" to its listeners.
     */
    public void showGuide(){
        PrefsUtil.putBoolean(context,"highlight",true);
        Intent skipintent=new Intent("skip");
        context.sendBroadcast(skipintent);

        //scroll view 问题
        int [] scrollview = new int[2];
        int [] moreNews = new int[2];
        // guideNeedsScroll is true when the more-news button sits at least one screen height below
        // the headline row. Example: headline y=300, screenHeight 1920, more-news y=2400 gives
        // 2400 >= 2220, so the scrolling variant is built.
        headlineLayout.getLocationOnScreen(scrollview);
        moreNewsButton.getLocationOnScreen(moreNews);
        guideNeedsScroll =moreNews[1]>=scrollview[1]+screenHeight;
        if (guideNeedsScroll){
            // Scrolling variant: highlights are registered inside the layout callback, in order
            // search, headline, lesson, TI, jpkc, then headline again, and next() walks through
            // them in that order.
            highlightHelper=new zhy.com.highlight.HighLight(context).autoRemove(false).intercept(true).enableNext()
                    .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            highlightHelper.addHighLight(R.id.layout_homesearch,
                                    R.layout.item_yd_bottom,
                                    new zhy.com.highlight.position.OnBottomPosCallback(45),new zhy.com.highlight.shape.RectLightShape())
                                    .addHighLight(R.id.layout_headline,R.layout.item_yd_bottom2, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            // bottom minus height equals the target's top, so this
                                            // tip starts level with the top of the headline row.
                                            // Example: top 200, bottom 320 gives topMargin 200.
                                            marginInfo.topMargin=rectF.bottom-rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.CircleLightShape())
                                    .addHighLight(R.id.layout_lesson,R.layout.item_yd_bottom3, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            // Places the tip two target heights below the target's
                                            // bottom. Example: top 400, bottom 500 gives topMargin
                                            // 700.
                                            marginInfo.topMargin=rectF.bottom+rectF.height()+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.CircleLightShape())
                                    .addHighLight(R.id.layout_ti,R.layout.item_yd_bottom4, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            marginInfo.topMargin=rectF.bottom+rectF.height()+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.CircleLightShape())
                                    .addHighLight(R.id.tv_jpkc,R.layout.item_yd_bottom5, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            // right minus width is the target's left edge, so the
                                            // right margin is that edge less 15 dp in pixels; the
                                            // bottom margin is the screen height less the target's
                                            // top, plus one target height. Example: screenHeight
                                            // 1920, top 1500, height 60 gives bottomMargin 480.
                                            marginInfo.rightMargin=rectF.right-rectF.width()- DensityUtil.dip2px(context,15);
                                            marginInfo.bottomMargin=screenHeight-rectF.top+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.BaseLightShape() {
                                        @Override
                                        protected void resetRectF4Shape(RectF hightRectF, float offsetX, float offsetY) {
                                            // Shrinks the highlight rectangle by the offsets on
                                            // each side before the shape is drawn.
                                            hightRectF.inset(offsetX,offsetY);
                                        }

                                        @Override
                                        protected void drawShape(Bitmap bitmap, zhy.com.highlight.HighLight.ViewPosInfo viewPosInfo) {
                                            Canvas canvas=new Canvas(bitmap);
                                            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                                            paint.setDither(true);
                                            paint.setAntiAlias(true);
                                            // blurRadius comes from the base shape class; a solid
                                            // blur mask is set only when it is positive.
                                            if (blurRadius>0){
                                                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                                            }
                                            RectF rectF=viewPosInfo.rectF;
                                            // Circle centred on the target with radius half of the
                                            // larger side plus 30 px. Example: width 120, height
                                            // 40 gives radius 75.
                                            canvas.drawCircle(rectF.left+rectF.width()/2,rectF.top+rectF.height()/2, Math.max(rectF.width()+30,rectF.height()+30)/2,paint);
                                        }
                                    }).addHighLight(R.id.layout_headline,R.layout.item_yd_bottom6, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            // Places the tip one target height below the target's
                                            // bottom, so it clears the headline row.
                                            marginInfo.topMargin=rectF.bottom+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.BaseLightShape() {
                                        @Override
                                        protected void resetRectF4Shape(RectF hightRectF, float offsetX, float offsetY) {
                                            hightRectF.inset(offsetX,offsetY);
                                        }

                                        @Override
                                        protected void drawShape(Bitmap bitmap, zhy.com.highlight.HighLight.ViewPosInfo viewPosInfo) {
                                            Canvas canvas=new Canvas(bitmap);
                                            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                                            paint.setDither(true);
                                            paint.setAntiAlias(true);
                                            if (blurRadius>0){
                                                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                                            }
                                            RectF rectF=viewPosInfo.rectF;
                                            // The x centre is half the rectangle's width, which
                                            // matches the rectangle's own centre only when its
                                            // left edge is 0; the radius is half the larger side
                                            // with no padding.
                                            canvas.drawCircle(rectF.width()/2,rectF.top+rectF.height()/2, Math.max(rectF.width(),rectF.height())/2,paint);
                                        }
                                    });
                            highlightHelper.show();
                        }
                    }).setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback() {
                @Override
                public void onRemove() {
                    // Broadcasts "toDismiss" whenever the overlay is removed, including through
                    // dismissGuide.
                    Intent intent=new Intent("toDismiss");
                    context.sendBroadcast(intent);
                }
            }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                @Override
                public void onClick() {
                    Log.e("setClickCallback","" + guideStep);
                    // Fifth click of the scrolling variant: message 88 scrolls relative to the
                    // headline row before calling next().
                    if (guideStep==4){
                        uiHandler.sendEmptyMessage(88);
                    }else{
                        highlightHelper.next();
                    }
                    guideStep++;
                }
            }).setOnNextCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnNextCallback() {
                @Override
                public void onNext(HightLightView hightLightView, View info, View target) {

                }
            });
            highlightHelper.show();
        }else{
            // Non-scrolling variant: the same first five highlights, but the sixth is on the jpkc
            // button with a different tip layout instead of the headline row.
            highlightHelper=new zhy.com.highlight.HighLight(context).autoRemove(false).intercept(true).enableNext()
                    .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            highlightHelper.addHighLight(R.id.layout_homesearch,
                                    R.layout.item_yd_bottom,
                                    new zhy.com.highlight.position.OnBottomPosCallback(45),new zhy.com.highlight.shape.RectLightShape())
                                    .addHighLight(R.id.layout_headline,R.layout.item_yd_bottom2, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            marginInfo.topMargin=rectF.bottom-rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.CircleLightShape())
                                    .addHighLight(R.id.layout_lesson,R.layout.item_yd_bottom3, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            marginInfo.topMargin=rectF.bottom+rectF.height()+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.CircleLightShape())
                                    .addHighLight(R.id.layout_ti,R.layout.item_yd_bottom4, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.leftMargin=0;
                                            marginInfo.topMargin=rectF.bottom+rectF.height()+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.CircleLightShape())
                                    .addHighLight(R.id.tv_jpkc,R.layout.item_yd_bottom5, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            marginInfo.rightMargin=rectF.right-rectF.width()- DensityUtil.dip2px(context,15);
                                            marginInfo.bottomMargin=screenHeight-rectF.top+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.BaseLightShape() {
                                        @Override
                                        protected void resetRectF4Shape(RectF hightRectF, float offsetX, float offsetY) {
                                            hightRectF.inset(offsetX,offsetY);
                                        }

                                        @Override
                                        protected void drawShape(Bitmap bitmap, zhy.com.highlight.HighLight.ViewPosInfo viewPosInfo) {
                                            Canvas canvas=new Canvas(bitmap);
                                            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                                            paint.setDither(true);
                                            paint.setAntiAlias(true);
                                            if (blurRadius>0){
                                                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                                            }
                                            RectF rectF=viewPosInfo.rectF;
                                            canvas.drawCircle(rectF.left+rectF.width()/2,rectF.top+rectF.height()/2, Math.max(rectF.width()+30,rectF.height()+30)/2,paint);
                                        }
                                    }).addHighLight(R.id.tv_jpkc,R.layout.item_yd_bottom7, new zhy.com.highlight.position.OnBaseCallback() {
                                        @Override
                                        public void getPosition(float offsetX, float offsetY, RectF rectF, zhy.com.highlight.HighLight.MarginInfo marginInfo) {
                                            // Same margin arithmetic as the fifth highlight, so
                                            // the last tip sits in the same place with a different
                                            // layout.
                                            marginInfo.rightMargin=rectF.right-rectF.width()- DensityUtil.dip2px(context,15);
                                            marginInfo.bottomMargin=screenHeight-rectF.top+rectF.height();
                                        }
                                    }, new zhy.com.highlight.shape.BaseLightShape() {
                                        @Override
                                        protected void resetRectF4Shape(RectF hightRectF, float offsetX, float offsetY) {
                                            hightRectF.inset(offsetX,offsetY);
                                        }

                                        @Override
                                        protected void drawShape(Bitmap bitmap, zhy.com.highlight.HighLight.ViewPosInfo viewPosInfo) {
                                            Canvas canvas=new Canvas(bitmap);
                                            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                                            paint.setDither(true);
                                            paint.setAntiAlias(true);
                                            if (blurRadius>0){
                                                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
                                            }
                                            RectF rectF=viewPosInfo.rectF;
                                            canvas.drawCircle(rectF.left+rectF.width()/2,rectF.top+rectF.height()/2, Math.max(rectF.width()+30,rectF.height()+30)/2,paint);
                                        }
                                    });
                            highlightHelper.show();
                        }
                    }).setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback() {
                @Override
                public void onRemove() {
                    Intent intent=new Intent("toDismiss");
                    context.sendBroadcast(intent);
                }
            }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                @Override
                public void onClick() {
                    Log.e("setClickCallback","" + guideStep);
                    // Fifth click of the non-scrolling variant uses message 89, which measures
                    // from the jpkc button.
                    if (guideStep==4){
                        uiHandler.sendEmptyMessage(89);
                    }else{
                        highlightHelper.next();
                    }
                    guideStep++;
                }
            }).setOnNextCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnNextCallback() {
                @Override
                public void onNext(HightLightView hightLightView, View info, View target) {

                }
            });
            highlightHelper.show();
        }

    }

    //初始化首页UI
    private void refreshData(){
        // Shows the error view in its type-1 state only on the first call; retries and later
        // refreshes keep the content on screen while the request runs.
        if (firstLoad){
            errorView.setVisibility(View.VISIBLE);
            errorView.setType(1,context);
            firstLoad =false;
        }
        // Banner and home requests run independently; either reply can arrive first, and each
        // draws only its own sections.
        requestBanner();
        requestLessonData();

    }

    private void requestLessonData() {
        //请求数据
        OkHttpClientManager.Param[] paramsall = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(context, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(context, "user_token", "")),
        };
        // Authentication goes in the URL query string, while uid and user_token travel as POST
        // parameters.
        String parmpost = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(context, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.HOME_DATA_PATH
                + parmpost, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseLessonResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On failure the error view switches to its type-0 state with a retry that calls
                // refreshData, which reloads the banner as well; the pull-to-refresh spinner is
                // stopped so it does not hang.
                Log.e("c0new获取失败", "" + e.toString());
                ErrShow.ErrCallBack errCallBack=new ErrShow.ErrCallBack(){
                    @Override
                    public void execute() {
                        refreshData();
                    }
                };
                errorView.setCallBack(errCallBack);
                errorView.setType(0,context);
                refreshScrollView.onRefreshComplete();
            }
            //解析返回数据
            public void parseLessonResponse(String response) {
                LogUtils.LogShitou("c0new获取成功" + response);
                // The spinner is stopped and the error view hidden before parsing, so both happen
                // even when the status is not 1 or the JSON fails to parse.
                refreshScrollView.onRefreshComplete();
                errorView.setVisibility(View.GONE);
                Gson gson;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 replaces lessonData; -100 and -200 call the base class handlers and
                    // show a toast; any other status shows the server's "info" text. A JSON parse
                    // error is only printed and leaves the screen as it was.
                    if (status == 1) {
                        gson = new Gson();
                        lessonData = gson.fromJson(jsonObject.getString("data"), LessonC0Bean.class);
                        // With specialsShown set, only the specials are redrawn from the existing
                        // queue and the other sections keep their old content.
                        if (specialsShown){
                            showSpecials();
                            return;
                        }
                        showLessonData();
                    } else if (status == -100) {
                        onStatusNetworkError();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        onStatusAccountError();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        toast.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, paramsall);
    }

    private void showLessonData() {
        // Both lists are refilled from the fresh reply, so the rotation restarts from the first
        // special on every successful load.
        allSpecials.clear();
        specialQueue.clear();
        allSpecials.addAll(lessonData.getSpecial());
        specialQueue.addAll(lessonData.getSpecial());
        showSpecials();
        showMeetings();
        showNews();
        showLives();
        // The guide starts only when it has never been shown and the news list is non-empty, since
        // showGuide measures the position of the more-news button below the news block.
        if(!PrefsUtil.getBoolean(context,"highlight",false)){
            if (lessonData.getNews()!=null&&lessonData.getNews().size()!=0){
                showGuide();
            }
        }
    }

    /**
     * Shows three specials at a time from the head of specialQueue, removing each as it is shown.
     * Example with seven: first call shows 0,1,2 leaving four; next shows 3,4,5 leaving one; next,
     * since one is below three, appends all seven and shows 6,0,1.
     */
    private void showSpecials() {
        Log.e("specsize",allSpecials.size()+"");
        int size;
        //如果不足三条
        if (allSpecials.size()<=3) {
            size=allSpecials.size();
            hyhText.setVisibility(View.GONE);
            hyhImage.setVisibility(View.GONE);
        }else{
            size=3;
            hyhText.setVisibility(View.VISIBLE);
            hyhImage.setVisibility(View.VISIBLE);
            if (specialQueue.size()<3){
                specialQueue.addAll(allSpecials);
            }
        }
        // Old views are removed at once, but the new ones are built in a posted runnable, so they
        // appear on the layout's next pass through its queue.
        specialLayout.removeAllViews();
        final int count=size;
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<count;i++){
                    // The id is copied per item before the view is added, because the queue head
                    // is removed at the end of each pass.
                    final String special_id = specialQueue.get(0).getSpecial_id();
                    C0SpecialView c0SpecialView=new C0SpecialView(context);
                    c0SpecialView.setData(context,specialQueue.get(0),screenWidth);
                    c0SpecialView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent2=new Intent(context,LessonDetailActivity.class);
                            intent2.putExtra("special_id",""+special_id);
                            context.startActivity(intent2);
                        }
                    });
                    specialLayout.addView(c0SpecialView);
                    specialQueue.remove(0);
                }
                // Hides the error view once specials are in place, also covering the timer-driven
                // redraw.
                errorView.setVisibility(View.GONE);
            }
        };
        specialLayout.post(runnable);
    }

    private void showMeetings() {
        // One view per meeting, in server order; each click opens the meeting detail screen with
        // its id as a string.
        meetingLayout.removeAllViews();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<lessonData.getMeeting().size();i++){
                    C0meetingsView meeting=new C0meetingsView(context);
                    meeting.setData(context,lessonData.getMeeting().get(i),screenWidth);
                    meetingLayout.addView(meeting);
                    final String meetingId= lessonData.getMeeting().get(i).getMeeting_id()+"";
                    meeting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent3=new Intent(context,MeetingDetailActivity.class);
                            intent3.putExtra("meeting_id",""+meetingId);
                            context.startActivity(intent3);
                        }
                    });
                }
            }
        };
        meetingLayout.post(runnable);
    }

    private void showLives() {
        // Views are rebuilt from scratch each time; with no live items the adapter is notified at
        // once, since the posted loop never reaches its last-index notify.
        liveViews.clear();
        if (lessonData.getLive().isEmpty()){
            liveAdapter.notifyDataSetChanged();
        }else if (lessonData.getLive().get(0).getStatus().equals("0")){
            liveStatusText.setText("已结束");
        }else if (lessonData.getLive().get(0).getStatus().equals("1")){
            liveStatusText.setText("未开始");
        }else if (lessonData.getLive().get(0).getStatus().equals("2")){
            liveStatusText.setText("直播中");
        }
        liveIndicator.removeAllViews();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<lessonData.getLive().size();i++){
                    C0livelView liveView=new C0livelView(context);
                    liveView.setData(context, lessonData.getLive().get(i));
                    liveViews.add(liveView);
                    ImageView indicator=new ImageView(context);
                    LayoutParams params=new LayoutParams(DensityUtil.dip2px(context,8),DensityUtil.dip2px(context,2));
                    params.setMargins(DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4));
                    indicator.setLayoutParams(params);
                    // Dots are coloured against the pager's current page at build time; when
                    // setCurrentItem(0) then changes the page, onPageSelected repaints them.
                    if (livePager.getCurrentItem()==i){
                        indicator.setImageResource(R.mipmap.vp_point_blue);
                    }else{
                        indicator.setImageResource(R.mipmap.vp_point_gray);
                    }
                    liveIndicator.addView(indicator);

                    final String tid = lessonData.getLive().get(i).getTid();
                    liveView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent1=new Intent(context, LiveDetailActivity.class);
                            intent1.putExtra("tid", ""+tid);
                            context.startActivity(intent1);
                        }
                    });
                    // The adapter is notified only after the last view is added, so the pager sees
                    // the full list at once, then returns to the first page.
                    if(i==lessonData.getLive().size()-1){
                        liveAdapter.notifyDataSetChanged();
                        livePager.setCurrentItem(0);
                    }
                }
            }
        };
        livePager.post(runnable);
        // The dot row is shown only with two or more live items; one item or none needs no
        // indicator.
        if (lessonData.getLive().size()>1) {
            liveIndicatorContainer.setVisibility(View.VISIBLE);
            liveIndicator.setVisibility(View.VISIBLE);
        }else{
            liveIndicatorContainer.setVisibility(View.GONE);
            liveIndicator.setVisibility(View.GONE);
        }
    }

    private void showNews() {
        newsLayout.removeAllViews();
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                // Items whose is_images is "1" use C0newsView, all others C0newsView2; both open
                // the news detail screen with the item's id under "new_id".
                for (int i=0;i<lessonData.getNews().size();i++){
                    if(lessonData.getNews().get(i).getIs_images().equals("1")){
                        C0newsView newsView=new C0newsView(context);
                        newsView.setData(context,lessonData.getNews().get(i));
                        final String newsId=lessonData.getNews().get(i).getId();
                        newsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent4=new Intent(context, NewsDetailActivity.class);
                                intent4.putExtra("new_id",""+ newsId);
                                context.startActivity(intent4);
                            }
                        });
                        newsLayout.addView(newsView);
                    }else{
                        C0newsView2 newsView2=new C0newsView2(context);
                        newsView2.setData(context,lessonData.getNews().get(i));
                        final String newsId=lessonData.getNews().get(i).getId();
                        newsView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent4=new Intent(context, NewsDetailActivity.class);
                                intent4.putExtra("new_id",""+ newsId);
                                context.startActivity(intent4);
                            }
                        });
                        newsLayout.addView(newsView2);
                    }
                }
            }
        };
        newsLayout.post(runnable);
    }

    private void requestBanner() {
        //请求数据
        OkHttpClientManager.Param[] paramsall = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("", ""),
        };
        String parmpost = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(context, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.HOME_BANNER_PATH
                + parmpost, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseBannerResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // A banner failure is only logged; the banner keeps its previous content and there
                // is no retry.
                Log.e("banner获取失败", "" + e.toString());
            }
            //解析返回数据
            public void parseBannerResponse(String response) {
                Log.e("banner获取成功", "" + response);
                Gson gson;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status handling mirrors the home request; only status 1 replaces bannerData
                    // and redraws.
                    if (status == 1) {
                        gson = new Gson();
                        bannerData = gson.fromJson(jsonObject.getString("data"), BannerData.class);
                        showBanner();
                    } else if (status == -100) {
                        onStatusNetworkError();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        onStatusAccountError();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        toast.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

        }, paramsall);
    }

    private void showBanner() {
        // No banner data, a null list or an empty list leaves the current banner untouched, so
        // BannerHandler never runs with a zero page count from here.
        if (bannerData==null||bannerData.getList()==null||bannerData.getList().size()==0){
            return;
        }
        bannerIndicator.removeAllViews();
        bannerViews.clear();
        // Height keeps a 375:210 ratio to the screen width in integer arithmetic. Example: width
        // 1080 gives 1080*210/375 = 604, then (6040+5)/10 = 604.
        bannerHeight=screenWidth*210/375;
        bannerHeight=((bannerHeight*10)+5)/10;
        if (bannerHandler==null){
        bannerHandler=new BannerHandler();
        }
        // Auto-advance is armed before the views are built; the first tick comes 3500 ms later,
        // after the posted runnable has filled the adapter.
        bannerHandler.removeCallbacksAndMessages(null);
        bannerHandler.postDelayed(new BannerAutoScrollTask(), 3500);

        // The pager gets RelativeLayout parameters and its container LinearLayout parameters, each
        // matching the type of its parent layout.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth,bannerHeight);
        bannerLayoutParams=new LinearLayout.LayoutParams(screenWidth,bannerHeight);
        bannerPager.setLayoutParams(params);
        viewPagerContainer.setLayoutParams(bannerLayoutParams);
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<bannerData.getList().size();i++){
                    ImageView indicator=new ImageView(context);
                    LayoutParams params=new LayoutParams(DensityUtil.dip2px(context,8),DensityUtil.dip2px(context,2));
                    params.setMargins(DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 4));
                    indicator.setLayoutParams(params);
                    if (i==0){
                        indicator.setImageResource(R.mipmap.vp_point_write);
                    }else{
                        indicator.setImageResource(R.mipmap.vp_point_write90);
                    }
                    // Dots are created for every item but added only when there are two or more
                    // banners.
                    if(bannerData.getList().size()>1){
                    bannerIndicator.addView(indicator);
                    }
                    ImageView image;
                    // URLs containing ".gif" get a GifView sized to the banner; all others get an
                    // ImageView with a placeholder, loaded by Picasso only when the URL is
                    // non-empty.
                    if (bannerData.getList().get(i).getImg().contains(".gif")) {

                        image = new GifView(context, screenWidth,
                                bannerHeight, bannerData.getList()
                                .get(i).getImg());
                    } else {
                        image = new ImageView(context);
                        image.setLayoutParams(bannerLayoutParams);
                        image.setImageResource(R.mipmap.banner_nopic);
                        image.setScaleType(ScaleType.FIT_XY);
                        if (!bannerData.getList().get(i).getImg()
                                .equals("")) {
                            Picasso.with(context)
                                    .load(bannerData.getList()
                                            .get(i).getImg())

                                    .placeholder(R.mipmap.new_banner_nopic)
                                    .error(R.mipmap.new_banner_nopic).into(image);
                        }
                    }
                    final int position=i;
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("Banner分类","普通banner");
                            // The analytics event is sent on every click, before the one-second
                            // check, so ignored repeat clicks are still counted.
                            map.put("Banner内容",bannerData.getList().get(position).getUrl()+"");
                            MobclickAgent.onEvent(context, "BANNER_CLICK_NUM", map);
                            long currenttime = Calendar.getInstance()
                                    .getTimeInMillis();
                            // Acts only if more than 1000 ms have passed since the last accepted
                            // click, so a double tap opens one screen.
                            if (currenttime - lastBannerClickTime > 1 * 1000) {
                                lastBannerClickTime = currenttime;
                                // The first three characters pick the target; for the id routes
                                // the value passed on is the URL from index 4, skipping the
                                // three-letter prefix and one separator character.
                                String url=bannerData.getList().get(position).getUrl().length()>=3?bannerData.getList().get(position).getUrl().substring(0,3):bannerData.getList().get(position).getUrl();
                                String type=bannerData.getList().get(position).getIs_yxscourse();
                                // Matches http or https URLs, either case, built from
                                // dot-separated segments; both this branch and the final else open
                                // the same web view screen with the full URL.
                                Pattern p= Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
                                if (url.equals("cid")) {
                                    // A cid whose is_yxscourse is "1" opens
                                    // HotLessonPlay2Activity; null or any other value opens
                                    // LessonPlayActivity, with the same extras. Example:
                                    // "cid_123-2" sends cid "123-2" and islist "2"; without a dash
                                    // islist stays "0".
                                    if (type == null) {
                                        String lessonCid=bannerData.getList().get(position).getUrl().substring(4);
                                        String islist="0";
                                        if (lessonCid.contains("-")){
                                            islist=lessonCid.substring(lessonCid.indexOf("-")+1);
                                        }
                                        Intent intent = new Intent(context, LessonPlayActivity.class);
                                        intent.putExtra("cid", ""
                                                + bannerData.getList().get(position)
                                                .getUrl().substring(4));
                                        intent.putExtra("islist", ""+islist);
                                        context.startActivity(intent);
                                    } else if (type.equals("1")) {
                                        String lessonCid=bannerData.getList().get(position).getUrl().substring(4);
                                        String islist="0";
                                        if (lessonCid.contains("-")){
                                            islist=lessonCid.substring(lessonCid.indexOf("-")+1);
                                        }
                                        Intent intent = new Intent(context, HotLessonPlay2Activity.class);
                                        intent.putExtra("cid", ""
                                                + bannerData.getList().get(position)
                                                .getUrl().substring(4));
                                        intent.putExtra("islist", ""+islist);
                                        context.startActivity(intent);
                                    } else {
                                        String lessonCid=bannerData.getList().get(position).getUrl().substring(4);
                                        String islist="0";
                                        if (lessonCid.contains("-")){
                                            islist=lessonCid.substring(lessonCid.indexOf("-")+1);
                                        }
                                        Intent intent = new Intent(context, LessonPlayActivity.class);
                                        intent.putExtra("cid", ""
                                                + bannerData.getList().get(position)
                                                .getUrl().substring(4));
                                        intent.putExtra("islist", ""+islist);
                                        context.startActivity(intent);
                                    }
                                } else if (url.equals("tid")) {
                                    Intent intent = new Intent(context, LiveDetailActivity.class);
                                    intent.putExtra("tid", ""
                                            + bannerData.getList().get(position)
                                            .getUrl().substring(4));
                                    context.startActivity(intent);
                                } else if (url.equals("mid")) {
                                    Intent intent = new Intent(context, MeetingDetailActivity.class);
                                    intent.putExtra("meeting_id",
                                            bannerData.getList().get(position)
                                                    .getUrl().substring(4));
                                    // The mid, lid, sid and nid routes use the fragment's own
                                    // startActivity, while the other routes go through the stored
                                    // context.
                                    startActivity(intent);
                                } else if (url.equals("lid")) {
                                    Intent intent = new Intent(context, TemHuodongActivity.class);
                                    intent.putExtra("lid",
                                            bannerData.getList().get(position)
                                                    .getUrl().substring(4));
                                    startActivity(intent);
                                } else if (url.equals("sid")) {
                                    Intent intent = new Intent(context, LessonDetailActivity.class);
                                    intent.putExtra("special_id",
                                            bannerData.getList().get(position)
                                                    .getUrl().substring(4));
                                    startActivity(intent);
                                } else if (url.equals("nid")) {
                                    Intent intent = new Intent(context, NewsDetailActivity.class);
                                    intent.putExtra("new_id", bannerData.getList().get(position)
                                            .getUrl().substring(4));
                                    startActivity(intent);
                                }else if (p.matcher(bannerData.getList().get(position).getUrl()).matches()) {
                                    Intent intent = new Intent(context, WebViewADActivity.class);
                                    intent.putExtra("url",""
                                            + bannerData.getList().get(position)
                                            .getUrl());
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, WebViewADActivity.class);
                                    intent.putExtra("url",""
                                            + bannerData.getList().get(position)
                                            .getUrl());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                    // bannerViews keeps server order, so page index i matches banner item i and
                    // dot i.
                    bannerViews.add(image);
                    if (i==bannerData.getList().size()-1){
                        bannerAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        bannerPager.post(runnable);
    }


    /**
     * Serves the prebuilt banner views by index; the same view objects act as page keys, so
     * isViewFromObject is a reference check.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(bannerViews.get(position));
            return bannerViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on each notifyDataSetChanged, so the
            // pager drops and rebuilds its pages after bannerViews has been refilled in place.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Same scheme as the banner adapter, backed by liveViews; POSITION_NONE forces all pages to
     * rebuild after showLives refills the list.
     */
    class LiveViewPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return liveViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(liveViews.get(position));
            return liveViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }



        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Sends an empty message to BannerHandler; the handler ignores the message code, so any
     * message triggers one advance.
     */
    class BannerAutoScrollTask implements Runnable {
        @Override
        public void run() {
            bannerHandler.obtainMessage().sendToTarget();
        }
    }

    class BannerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Advances one page and wraps with modulo. Example: four banners on index 3 gives 4 %
            // 4 = 0, so it jumps to the first page without animation; from index 1 it scrolls
            // smoothly to 2.
            int currentIndex = bannerPager.getCurrentItem() + 1;
            int pagerCount = bannerViews.size();
            // Either way the page change fires onPageSelected, which arms the next task, and that
            // keeps the cycle running.
            if (currentIndex % pagerCount == 0) {
                bannerPager.setCurrentItem(currentIndex % pagerCount, false);
            } else {
                bannerPager.setCurrentItem(currentIndex % pagerCount);
            }
        }
    }

}
