package com.tellavex.electronicworkshop.activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private ViewPager mViewPager;
    private ArrayList<String> titles;

    private MyAdapter mAdapter;

    private WebSocketClient mSocketClient;

    private DrawBean drawBean;

    private Timer timer;
    private Timer xttimer;
    private Timer changeTimer;
    private Timer liveTimer;
    private Timer drawTimer;
    private Thread drawThread;
    private Thread waitThread;
    private String mTid = "";
    private long mCurrentPosition = 0;
    private long begin_time;
    private String jsonString = "";

    private ToastOnly toastOnly;
    private ErrShow errShow;
    private boolean isConnect = false;
    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .create();

    private DanmakuContext mContext;
    private DanmakuView view_danmu;
    private boolean gotoYuyue = false;

    private ArrayList<ImageView> imageList;
    private ArrayList<ImageView> topimageList;
    private MidBannerAdapter midBannerAdapter;
    private TopBannerAdapter topBannerAdapter;

    /**
     * Scrolling right-to-left danmaku use at most two lines. Overlap prevention is enabled for
     * that type and for type 5.
     */
    private void initDanmu() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 滚动弹幕最大显示2行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(5, true);

        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(40);

        if (view_danmu != null) {
            BaseDanmakuParser parser = getDefaultDanmakuParser();
            view_danmu.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    Log.e("danmu", "prepared");
                    // Playback can only start after prepare() has finished, so start() is called
                    // from this callback.
                    view_danmu.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                    Log.e("danmu", "drawingFinished");
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    Log.e("danmu", "danmakuShown " + danmaku.text);
                }
            });

            // The parser yields an empty set. Every item on screen comes from addDanmaku at run
            // time.
            view_danmu.prepare(parser, mContext);
            view_danmu.showFPS(false);
            view_danmu.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * 添加白色弹幕文本
     */
    private void addDanmaku(String str) {
        // initDanmu must run first, because mContext is used here without a null check.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || view_danmu == null) {
            return;
        }
        danmaku.text = str;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 0可能会被各种过滤器过滤并隐藏显示
        // Marks the item as live so it is shown as it arrives.
        danmaku.isLive = true;
        // Scheduled 1200 ms ahead of the view's clock, so an item added at 5000 appears at 6200.
        danmaku.setTime(view_danmu.getCurrentTime() + 1200);
        danmaku.textSize = DensityUtil.dip2px(this, 14);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        view_danmu.addDanmaku(danmaku);

    }

    /**
     * 添加主题色弹幕文本
     */
    private void addDanmakuBlue(String str) {
        // Same as addDanmaku except the text uses the app's main color.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || view_danmu == null) {
            return;
        }
        danmaku.text = str;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 0可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = true;
        danmaku.setTime(view_danmu.getCurrentTime() + 1200);
        danmaku.textSize = DensityUtil.dip2px(this, 14);
        danmaku.textColor = getResources().getColor(R.color.mainColor);
        danmaku.textShadowColor = Color.BLACK;
        view_danmu.addDanmaku(danmaku);

    }

    /**
     * Returns a fresh parser on each call, and it never supplies any items.
     */
    public static BaseDanmakuParser getDefaultDanmakuParser() {
        return new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
    }

    private LinearLayout.LayoutParams params;

    //    初始化viewpager
    private void initViewpager() {
        // Indicator dot size, 10dp by 2dp, plus 5dp on the left and the right. Each dot therefore
        // takes 20dp of width in the tips row.
        params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 10f),
                DensityUtil.dip2px(this, 2f)
        );
        params.setMargins(DensityUtil.dip2px(this, 5f),
                DensityUtil.dip2px(this, 0f),
                DensityUtil.dip2px(this, 5f),
                DensityUtil.dip2px(this, 0f)
        );
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side alive, so the tab fragments are not destroyed while
        // swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab switch reports an event through setBurialnew. The codes depend on the
                // theme status, and a status with no match sends empty codes. On the data tab only
                // status "0" has codes. detailInfo is dereferenced without a null check, so pages
                // must not change before a load has succeeded.
                if (titles.get(position).equals(getResources().getString(R.string.talk))) {
                    String code = "";
                    String code1 = "";
                    if (detailInfo.getTheme().getStatus().equals("2")) {
                        code = "44";
                        code1 = "5";
                    } else if (detailInfo.getTheme().getStatus().equals("1")) {
                        code = "36";
                        code1 = "4";
                    } else if (detailInfo.getTheme().getStatus().equals("0")) {
                        code = "56";
                        code1 = "7";
                    }
                    long current_time = System.currentTimeMillis();
                    // Elapsed milliseconds since begin_time, sent as text. For example, begin_time
                    // 1000 and now 61000 send "60000".
                    long current_duration = current_time - begin_time;
                    //发送
                    setBurialnew(code, code1, "2", mTid + "", current_duration + "");
                } else if (titles.get(position).equals(getResources().getString(R.string.question))) {
                    String code = "";
                    String code1 = "";
                    if (detailInfo.getTheme().getStatus().equals("2")) {
                        code = "47";
                        code1 = "5";
                    } else if (detailInfo.getTheme().getStatus().equals("1")) {
                        code = "38";
                        code1 = "4";
                    } else if (detailInfo.getTheme().getStatus().equals("0")) {
                        code = "57";
                        code1 = "7";
                    }
                    long current_time = System.currentTimeMillis();
                    long current_duration = current_time - begin_time;
                    //发送
                    setBurialnew(code, code1, "2", mTid + "", current_duration + "");
                } else if (titles.get(position).equals(getResources().getString(R.string.data))) {
                    String code = "";
                    String code1 = "";
                    if (detailInfo.getTheme().getStatus().equals("0")) {
                        code = "58";
                        code1 = "7";
                    }
                    long current_time = System.currentTimeMillis();
                    long current_duration = current_time - begin_time;
                    //发送
                    setBurialnew(code, code1, "2", mTid + "", current_duration + "");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private LinearLayout layout_top_banner_tips;
    private LinearLayout layout_mid_banner_tips;

    /**
     * Each page is the ImageView itself, so isViewFromObject compares identity. A view can have
     * only one parent, so an ImageView must not appear at two positions in the list.
     */
    class TopBannerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(topimageList.get(position));
            return topimageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(topimageList.get(position));
        }

        @Override
        public int getCount() {
            return topimageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class MidBannerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageList.get(position));
            return imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageList.get(position));
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pages come from fragments and their titles from titles at the same index. Both lists must
     * have the same length and order.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    //    处理底部视图状态
    private void resetPlayer() {
        iv_play_pause.setImageResource(R.mipmap.live_hor_pause);
        iv_hor_play_pause.setImageResource(R.mipmap.live_hor_pause);
        iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
    }

    /**
     * Pushes mCurrentPosition to the SeekBar every 300 ms, starting immediately. Callers must
     * cancel any running timer first, because this overwrites the field.
     */
    private void toPlay() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Updates are skipped while the user drags, so the timer does not pull the thumb
                // away.
                if (!isSeekBarChanging) {
                    // The position must stay within int range for the cast to be meaningful.
                    tv_huifang_progress.setProgress((int) mCurrentPosition);
                }
            }
        }, 0, 300);

    }

    private LiveDetailInfo detailInfo;
    private ImageView iv_play_pause;
    private ImageView iv_huifang_status;
    private boolean isSeekBarChanging;//互斥变量，防止定时器与SeekBar拖动时进度冲突
    private SeekBar tv_huifang_progress;
    private ImageView iv_hor_play_pause;

    /**
     * Reloads the live detail. Everything from the previous load is torn down first: socket,
     * banners, timers and worker threads. Without that, a second load would keep old tasks running
     * alongside the new ones.
     */
    private void getData(String live_id) {
//        这里关闭WebSocket连接
        if (mSocketClient != null && isConnect) {
            isConnect = false;
            mSocketClient.close();
        }
        if (imageList != null) {
            imageList.clear();
            if (midBannerAdapter != null) {
                midBannerAdapter.notifyDataSetChanged();
            }
            layout_mid_banner_tips.removeAllViews();
        }
        if (topimageList != null) {
            topimageList.clear();
            if (topBannerAdapter != null) {
                topBannerAdapter.notifyDataSetChanged();
            }
            layout_top_banner_tips.removeAllViews();
        }
        // A cancelled Timer cannot be scheduled again, so each one is also set to null and
        // recreated by whoever starts it next.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (xttimer != null) {
            xttimer.cancel();
            xttimer = null;
        }
        if (changeTimer != null) {
            changeTimer.cancel();
            changeTimer = null;
        }
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }

        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
        // The overlay shows type 1 while the request runs. onError switches it to type 0 and
        // attaches a retry callback.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
        final OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", "" + mTid),
                new OkHttpClientManager.Param("additional_id", live_id)
        };
        String parame = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = Constants.BASE_URL + Constants.URL84_LIVE_GO2 + parame;
        // When CHANGE_BASE_URL is set, only the host part is replaced. The path and the query
        // string stay the same.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL84_LIVE_GO2 + parame;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播详情获取失败", "" + e.toString());
                errShow.setType(0, NewLiveDetailActivity.this);
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData("");
                    }
                };
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        // A data value of "" or "[]" means there is nothing to show. The method
                        // toasts and returns, and detailInfo keeps its previous value.
                        if (object.getString("data") == null
                                || object.getString("data").equals("")
                                || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        jsonString = object.getString("data");
                        detailInfo = gson.fromJson(object.getString("data"), LiveDetailInfo.class);
                        // With gotoYuyue and theme status "1", the activity hands over to a
                        // sign-up screen chosen by sign_type. An empty or unmatched sign_type
                        // leaves this activity open without loading anything or asking for a room
                        // id.
                        if (gotoYuyue && detailInfo.getTheme().getStatus().equals("1")) {
                            if (!TextUtils.isEmpty(detailInfo.getTheme().getSign_type())) {
                                if (detailInfo.getTheme().getSign_type().equals("1")) {
                                    Intent intent = new Intent(NewLiveDetailActivity.this, LiveSignUp236Activity.class);
                                    intent.putExtra("live_id", mTid + "");
                                    intent.putExtra("needSignIn", false);
                                    startActivity(intent);
                                    finish();
                                } else if (detailInfo.getTheme().getSign_type().equals("2")) {
                                    Intent intent = new Intent(NewLiveDetailActivity.this, FormsActivity.class);
                                    intent.putExtra("table_id", mTid + "");
                                    intent.putExtra("type", "1");
                                    startActivity(intent);
                                    finish();
                                } else if (detailInfo.getTheme().getSign_type().equals("3")
                                        ) {
                                    Intent intent = new Intent(NewLiveDetailActivity.this, TIWebviewActivity.class);
                                    intent.putExtra("path", detailInfo.getTheme().getMyti_bind_url() + "");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            // getRoomid below runs for every path in this branch, including those
                            // that have just called finish(), and also when is_open is empty.
                            if (!TextUtils.isEmpty(detailInfo.getLive_data().getIs_open())) {
                                if (detailInfo.getLive_data().getIs_open().equals("1")) {
                                    // Only is_vertical "1" stays in this activity. Every other
                                    // value hands the same tid to PorLiveDetailActivity.
                                    if (detailInfo.getTheme().getIs_vertical().equals("1")) {
                                        drawBean = detailInfo.getLive_data().getDraw();
                                        setData(object.getString("data") + "");
                                        OpenConn();
                                        getWordList();
                                        if (detailInfo.getPopup() != null && !TextUtils.isEmpty(detailInfo.getPopup().getImg())) {
                                            openTem();
                                        }
                                    } else {
                                        Intent intent = new Intent(NewLiveDetailActivity.this, PorLiveDetailActivity.class);
                                        intent.putExtra("tid", mTid);
                                        startActivity(intent);
                                        finish();
                                        // Passing zero animations makes the switch to the other
                                        // screen appear instant.
                                        overridePendingTransition(0, 0);
                                    }
                                } else {
                                    //没有权限
                                    Intent intent = new Intent(NewLiveDetailActivity.this, CanNotSeeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            // The room lookup uses the tid from the response, not mTid.
                            getRoomid(detailInfo.getTheme().getTid());
                        }
                    } else if (status == -100) {
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, "isLogin", false)) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        finish();
                        // A failure message is shown as-is for languageType 1 and through
                        // JChineseConvertor.s2t for languageType 2. Any other languageType shows
                        // no toast at all.
                        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

}
