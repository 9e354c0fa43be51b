/*
 * Shows a course's play screen: it posts for the course detail, parses the JSON reply with Gson,
 * and builds tab pages from the result. A successful reply runs setTab, then setData, an optional
 * play popup, and the three RecyclerView fillers, in that order. setTab rebuilds the shared
 * fragments and titles lists, which both MyAdapter and the navigator adapter read by index. A
 * Timer thread reads mPlayerState, mCurrentPosition and isSeekBarChanging every half second and
 * posts a percentage Message to handler.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.VidPdfInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private ErrShow errShow;
    private LessonDetailBean lessonDetailBean;
    private ToastOnly toastOnly;
    private int pWidth;
    private RecyclerView recy_ask, recy_list, recy_info;
    private TextView tv_ask_hor_title, tv_ask_now_time, tv_ask_all_time;
    private ImageView iv_ask_playback, iv_ask_hor_con;
    private SeekBar tv_huifang_progress, tv_ask_huifang_progress;
    private PlayTvTopView playTvTopView;
    private RelativeLayout layout_hor;
    private SurfaceView surfaceView_ask;
    private FrameLayout surfaceview_ask_hor;
    private MagicIndicator lesson_magic_indicator;
    private ArrayList<String> titles;
    private ViewPager mViewPager;
    private MyAdapter mAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Backs each ViewPager page with the same index in fragments and titles, so the two lists must
     * always be the same length; the page count comes from fragments alone.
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
    /**
     * Sizes the video surface to the screen width pWidth less 51dp, with a 322:180 aspect ratio in
     * integer maths; for example a width of 966px gives 966*180/322 = 540, then (5400+5)/10 =
     * 540px high.
     */
    private void init241() {
        int swidth = pWidth - DensityUtil.dip2px(this, 51);
        int height = ((((swidth * 180 / 322) * 10) + 5) / 10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(swidth, height);
        // The new SurfaceView only gets its layout params here; this method does not add it to any
        // parent.
        surfaceView_ask = new SurfaceView(this);
        surfaceView_ask.setLayoutParams(lp);

        // The landscape controls are looked up inside layout_hor rather than on the whole window,
        // so they must be children of that layout.
        layout_hor = (RelativeLayout) findViewById(R.id.layout_hor);
        surfaceview_ask_hor = (FrameLayout) layout_hor.findViewById(R.id.surfaceview_ask_hor);
        tv_ask_huifang_progress = (SeekBar) layout_hor.findViewById(R.id.tv_ask_huifang_progress);
        iv_ask_playback = (ImageView) layout_hor.findViewById(R.id.iv_ask_playback);
        iv_ask_hor_con = (ImageView) layout_hor.findViewById(R.id.iv_ask_hor_con);
        tv_ask_hor_title = (TextView) layout_hor.findViewById(R.id.tv_ask_hor_title);
        tv_ask_now_time = (TextView) layout_hor.findViewById(R.id.tv_ask_now_time);
        tv_ask_all_time = (TextView) layout_hor.findViewById(R.id.tv_ask_all_time);
    }

    /**
     * Rebuilds the tab strip from the current titles list; setTab calls it after every refresh so
     * the strip's count matches the pager.
     */
    private void initView() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list yields an empty strip rather than a crash.
                return titles == null ? 0 : titles.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newfmaintext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(DensityUtil.dip2px(HotLessonPlayActivity.this, 18));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Besides changing page, a title click also swaps which of the three
                        // RecyclerViews is shown: 0 shows recy_info, 1 recy_list, 2 recy_ask; any
                        // higher index only changes the page.
                        mViewPager.setCurrentItem(index);
                        switch (index) {
                            case 0:
                                recy_ask.setVisibility(View.GONE);
                                recy_list.setVisibility(View.GONE);
                                recy_info.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                recy_list.setVisibility(View.VISIBLE);
                                recy_info.setVisibility(View.GONE);
                                recy_ask.setVisibility(View.GONE);
                                break;
                            case 2:
                                recy_list.setVisibility(View.GONE);
                                recy_info.setVisibility(View.GONE);
                                recy_ask.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a line as wide as the title text, 5dp thick and raised 12dp from the
                // bottom edge.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(DensityUtil.dip2px(HotLessonPlayActivity.this, 12));
                indicator.setLineHeight(DensityUtil.dip2px(HotLessonPlayActivity.this, 5));
                indicator.setColors(getResources().getColor(R.color.tabColor));
                return indicator;
            }
        });
        lesson_magic_indicator.setNavigator(commonNavigator);
        // Binding keeps the strip's selection in step with swipes on the pager, in both
        // directions.
        ViewPagerHelper.bind(lesson_magic_indicator, mViewPager);
    }

    private void initViewpager() {
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 5 is above the three-page maximum, so every tab's fragment stays alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Holds the last known player state; the timer only updates progress while it equals
     * IPlayer.started.
     */
    private int mPlayerState = 0;
    private long mCurrentPosition = 0;
    /**
     * The same Gson instance, with the registered factory, parses the detail reply and serialises
     * it back in setTab.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .create();
    private boolean tvplaying = false;
    /**
     * Set while the user drags a seek bar, so the timer does not move the bar under the finger.
     */
    private boolean isSeekBarChanging = false;
    private String jsonString = "";
    private Timer timer;
    /**
     * Starts a Timer that fires at once and then every 500ms on a background thread; it does
     * nothing while the player is null or a seek bar is being dragged.
     */
    private void toPlay() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isSeekBarChanging && mAliyunVodPlayer != null) {
                    if (mPlayerState == IPlayer.started) {
                        tv_huifang_progress.setProgress((int) mCurrentPosition);
                        //获取当前的播放位置，更新进度条。
                        long duration = mAliyunVodPlayer.getDuration();
                        // Skips the message while the position or duration is still zero; this
                        // avoids dividing by zero before the duration is known.
                        if (mCurrentPosition == 0 || duration == 0) {
                        } else {
                            // Multiplies before dividing, in long, so short positions don't
                            // truncate to 0; for example position 30000 and duration 120000 give
                            // 100*30000/120000 = 25.
                            int progress = (int) (100 * mCurrentPosition / duration);
                            int percent = (int) ((float) progress);
                            // The percentage goes to handler inside a Bundle under "percent", so
                            // the receiving side must read that key.
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putInt("percent", percent);
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }, 0, 500);
    }

    /**
     * Reset to 0 whenever TV playback is stopped at the start of getData.
     */
    private int changeTime = 0;
    /**
     * Course id sent as "cid" in the detail request and copied into the tab bundle; it stays empty
     * until assigned.
     */
    private String mCid = "";
    /**
     * Loads the course detail; from is only logged. If TV playback is active it first stops it,
     * hides and stops playTvTopView, resets changeTime and calls startToPlay, then shows errShow
     * (type 1) until the reply arrives.
     */
    private void getData(String from) {
        if (tvplaying) {
            tv_stop();
            tvplaying = false;
            playTvTopView.setVisibility(View.GONE);
            playTvTopView.stopTimer();
            changeTime = 0;
            startToPlay();
        }
        Log.e("课程详情getData",""+from);
        errShow.setType(1, HotLessonPlayActivity.this);
        errShow.setVisibility(View.VISIBLE);

        // app_version is sent with its dots removed, so a stored "2.4.1" goes out as "241".
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("app_version", CacheUtil.getString(this, "versionid", "").replace(".", ""))
        };
        // client_id and access_token are added as a query string straight after the path constant,
        // while the other fields travel as POST params.
        String params = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        // The CHANGE_BASE_URL flag selects the stored NEW_BASE_URL over Constants.BASE_URL; the
        // path and query are the same either way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) == false ?
                Constants.BASE_URL + Constants.URL36_COURSE_DETAILS + params :
                CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL36_COURSE_DETAILS + params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程详情失败",""+e.toString());
                errShow.setVisibility(View.GONE);
                toastOnly.toastShowShort("数据异常，请稍后再试");
                // Any network failure closes the screen after the toast; there is no retry from
                // here.
                finish();
            }
            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("课程详情" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // The status code picks the branch: 1 shows the course, -100 refreshes the
                    // token and closes, -200 sends the user to login and closes, and any other
                    // code closes after showing the server's info text.
                    switch (object.getInt("status")) {
                        case 1:
                            // An empty data value ("" or "[]") returns before errShow is hidden,
                            // so the indicator stays on screen.
                            if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                                return;
                            }
                            lessonDetailBean = gson.fromJson(object.getString("data"), LessonDetailBean.class);
                            errShow.setVisibility(View.GONE);
                            // setTab runs before setData so the fragments and titles are rebuilt
                            // from the newly parsed bean first.
                            setTab();
                            setData();
                            // The popup needs a non-empty catalog whose first entry has a
                            // non-empty pdf_img list with a non-null sec, and the "v213play" flag,
                            // which defaults to true; getCatalog() itself is assumed non-null.
                            if(lessonDetailBean.getCatalog().size()!=0
                                    &&lessonDetailBean.getCatalog().get(0).getPdf_img()!=null
                                    &&lessonDetailBean.getCatalog().get(0).getPdf_img().size()!=0
                                    &&lessonDetailBean.getCatalog().get(0).getPdf_img().get(0).getSec()!=null
                                    &&CacheUtil.getBoolean(HotLessonPlayActivity.this, "v213play", true)){
                                creatPopPlay();
                            }
                            setRecyInfoData();
                            setRecyData();
                            setRecyAskData();
                            break;
                        case -100:
                            getNewToken();
                            errShow.setVisibility(View.GONE);
                            finish();
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            break;
                        case -200:

                            goToLogin();
                            finish();
                            errShow.setVisibility(View.GONE);
                            // An empty stored uid means the user never logged in, so the toast
                            // asks for an account; otherwise it says the login has lapsed.
                            if (CacheUtil.getString(HotLessonPlayActivity.this, "uid", "").equals("")) {
                                toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                            } else {
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }
                            break;
                        default:
                            // The retry callback calls getData("err") again, but this branch also
                            // calls finish() below.
                            ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData("err");
                                }
                            };
                            errShow.setCallBack(callBack);
                            errShow.setType(1, HotLessonPlayActivity.this);
                            // languageType 1 shows info unchanged, 2 converts it from simplified
                            // to traditional Chinese first, and any other value shows no toast.
                            if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(object.getString("info"));
                            } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor jChineseConvertor = null;
                                    jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));// 简 -> 繁
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);
    }

    /**
     * Stays null until a player is created; the timer checks for null on each tick.
     */
    private AliPlayer mAliyunVodPlayer = null;

    /**
     * Rebuilds the tabs from lessonDetailBean: intro and catalog always, plus a Q&A tab, with a
     * call to initVideo, only when answer_question is non-empty.
     */
    private void setTab() {
        // Both lists are cleared together, and every later add pairs a fragment with a title, so
        // indices stay aligned for MyAdapter.
        fragments.clear();

        titles.clear();
        // Re-serialises the parsed bean so its JSON can go into the "theme" bundle entry along
        // with the cid.
        jsonString = gson.toJson(lessonDetailBean);
        Fragment intro = new Fragment();
        Fragment catalog = new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("theme", jsonString);
        bundle.putString("cid", mCid);
        fragments.add(intro);
        fragments.add(catalog);
        titles.add("介绍");
        titles.add(getResources().getString(R.string.catalog));
        if (lessonDetailBean.getAnswer_question() != null && lessonDetailBean.getAnswer_question().size() != 0) {
            Fragment ask = new Fragment();
            fragments.add(ask);
            titles.add("答疑");
            initVideo();
        }
        // The adapter is notified before initView rebuilds the navigator, so the pager and the tab
        // strip both see the new count.
        mAdapter.notifyDataSetChanged();
        initView();
    }
}
