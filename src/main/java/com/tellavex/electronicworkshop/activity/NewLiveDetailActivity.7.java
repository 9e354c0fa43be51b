package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.fragment.LiveInfoFragment;
import com.tellavex.electronicworkshop.fragment.LiveQuestion230Fragment;
import com.tellavex.electronicworkshop.fragment.LiveRandomFragment;
import com.tellavex.electronicworkshop.fragment.LiveTalk230Fragment;
import com.tellavex.electronicworkshop.fragment.NewLivePDFFragment;
import com.tellavex.electronicworkshop.fragment.NewLivemuluFragment;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.VpPlayBackView;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import master.flame.danmaku.ui.widget.DanmakuView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import taobe.tec.jcc.JChineseConvertor;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private  AliPlayer mAliyunVodPlayer = null;
    private ProgressBar bar_player;

    private ImageView iv_closeadd;

    private ImageView iv_danmu;
    private MagicIndicator live_magic_indicator;
    private LinearLayout.LayoutParams params;
    private ImageView live_share;

    private LinearLayout layout_vp_playback_point;
    private ViewPager vp_playback_lesson;

    private ArrayList<VpPlayBackView> playBackViews;

    private LiveDetailInfo detailInfo;
    private DrawBean drawBean;
    private long drawSecond;
    private ErrShow errShow;
    private ArrayList<Fragment> fragments;
    private InternaHanlder hanlder;
    private ArrayList<ImageView> imageList;
    private boolean isSeekBarChanging;
    private ImageView iv_live_background;
    private ImageView iv_more_ziliao;
    private RelativeLayout layout_choujiang;
    private RelativeLayout layout_cj_time;
    private LinearLayout layout_daojishi;
    private RelativeLayout layout_f_onplayer;
    private RelativeLayout layout_huifang;
    private LinearLayout layout_live_hudong;
    private RelativeLayout layout_live_mid;
    private LinearLayout layout_live_people;
    private LinearLayout layout_live_people_gone;
    private RelativeLayout layout_live_top;
    private RelativeLayout layout_lm_new;
    private LinearLayout layout_mid_banner_tips;
    private LinearLayout layout_onplayer;
    private RelativeLayout layout_pop_share;
    private RelativeLayout layout_pro;
    private RelativeLayout layout_pro2;
    private LinearLayout layout_top_banner_tips;
    private ImageView live_love;
    private MyAdapter mAdapter;
    private MidBannerAdapter midBannerAdapter;
    private RelativeLayout onlineType;
    private ArrayList<RePlayZLBean> rePlayZLBeans;
    private ArrayList<String> titles;
    private TopBannerAdapter topBannerAdapter;
    private ArrayList<ImageView> topimageList;
    private TextView tv_begin_time;
    private TextView tv_cj_timer;
    private TextView tv_cj_timer_info;
    private TextView tv_daojishi;
    private TextView tv_day;
    private SeekBar tv_huifang_progress;
    private TextView tv_huifang_time;
    private TextView tv_liveStatus_text;
    private TextView tv_live_people;
    private TextView tv_live_people_gone;
    private TextView tv_live_talk;
    private TextView tv_live_talk_gone;
    private TextView tv_live_title;
    private TextView tv_noplayback;
    private DanmakuView view_danmu;
    private ViewPager vp_mid_ad;
    private ViewPager vp_top_ad;
    private String msURI = "";
    private UrlSource urlSource = new UrlSource();
    private long mCurrentPosition = 0L;
    private String chat_num = "";
    private String ask_num = "";
    private String mTid = "";
    private String adds_show = "noshow";
    private int playposition = 0;
    private boolean isTimetoPlay = true;
    private boolean hasAsk = false;
    private String is_watch = "";
    private String pull_addr = "";



    /**
     * Renders the parsed detailInfo. data is the raw JSON string that is passed unchanged to the
     * tab fragments, the catalog broadcast and NewYuyueActivity. detailInfo must already match
     * data, because every decision below reads detailInfo. A null or empty data string changes
     * nothing.
     */
    private void setData(String data){
        if(data==null||data.equals("")){
            return;
        }
        if(detailInfo.getTheme().getSign().equals("1")){
        }else if(detailInfo.getTheme().getSign().equals("0")&&detailInfo.getTheme().getStatus().equals("2")){
            if(TextUtils.isEmpty(detailInfo.getTheme().getSign_type())) {
                return;
            }else if(detailInfo.getTheme().getSign_type().equals("1")){
                //调用新样式签到
                Intent mIntent=new Intent(this, LiveSignUp236Activity.class);
                mIntent.putExtra("live_id",""+mTid);
                mIntent.putExtra("needSignIn",false);
                startActivity(mIntent);
            }else if(detailInfo.getTheme().getSign_type().equals("2")){
                //调用表单签到
                Intent mIntent=new Intent(this, FormsActivity.class);
                mIntent.putExtra("table_id",""+mTid);
                mIntent.putExtra("type","1");
                startActivity(mIntent);
            }else if(detailInfo.getTheme().getSign_type().equals("4")){
                Intent mIntent=new Intent(this, NewYuyueActivity.class);
                mIntent.putExtra("jsonString",data);
                startActivity(mIntent);
            }
            return;
        }
        // adds_show records whether top banners exist: "show" when at least one exists, "noshow"
        // otherwise.
        if(detailInfo.getTheme().getTop_banners()==null||detailInfo.getTheme().getTop_banners().size()==0){
            adds_show="noshow";
            layout_live_top.setVisibility(View.GONE);
            iv_closeadd.setVisibility(View.GONE);
        }else{
            adds_show="show";
            layout_live_top.setVisibility(View.VISIBLE);
            iv_closeadd.setVisibility(View.VISIBLE);
            for(int x=0;x<detailInfo.getTheme().getTop_banners().size();x++){
                // -1 is MATCH_PARENT for both width and height.
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(-1,-1);
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params2);
                final int finalX = x;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A URL containing "jump_surface=1" opens outside the app through a VIEW
                        // intent; any other URL opens in WebViewADActivity. finalX fixes the
                        // banner index for the click.
                        if (detailInfo.getTheme().getTop_banners().get(finalX).getUrl().contains("jump_surface=1")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(detailInfo.getTheme().getTop_banners().get(finalX).getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Intent mIntent = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                            mIntent.putExtra("url", detailInfo.getTheme().getTop_banners().get(finalX).getUrl());
                            startActivity(mIntent);
                        }
                    }
                });
                Glide.with(this).load(detailInfo.getTheme().getTop_banners().get(x).getImg()).into(iv);
                topimageList.add(iv);
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                // One dot per banner; dot 0 starts highlighted to match the pager's first page.
                if (x == 0) {
                    textView.setBackgroundColor(getResources().getColor(R.color.mainColor));
                } else {
                    textView.setBackgroundColor(getResources().getColor(R.color.vp_point));
                }
                layout_top_banner_tips.addView(textView);

            }
            topBannerAdapter = new TopBannerAdapter();
            vp_top_ad.setAdapter(topBannerAdapter);
            vp_top_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }



                @Override
                public void onPageSelected(int i) {
                    if (hanlder == null) {
                        hanlder = new InternaHanlder();
                    }
                    hanlder.removeCallbacksAndMessages(null);
                    // Both banner pagers share hanlder, and removeCallbacksAndMessages(null)
                    // clears every pending message and runnable on it. Selecting a page in either
                    // banner therefore restarts the single 4500 ms auto-switch timer for both.
                    hanlder.postDelayed(new AutoSwithPagerRunnable(), 4500);
                    for (int j = 0; j < detailInfo.getTheme().getTop_banners().size(); j++) {
                        if (j == i) {
                            ((TextView) layout_top_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.mainColor));
                        } else {
                            ((TextView) layout_top_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.vp_point));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        //处理中部轮播
        if(detailInfo.getTheme().getMid_banners()==null||detailInfo.getTheme().getMid_banners().size()==0){
            layout_live_mid.setVisibility(View.GONE);
        }else{
            if (hanlder == null) {
                hanlder = new InternaHanlder();
            }
            // The timer is started here as soon as mid banners exist. The top banner only
            // schedules it from onPageSelected, so with top banners but no mid banners nothing
            // auto-switches until the user swipes.
            hanlder.removeCallbacksAndMessages(null);
            hanlder.postDelayed(new AutoSwithPagerRunnable(), 4500);
            for(int x=0;x<detailInfo.getTheme().getMid_banners().size();x++){
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(-1,-1);
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params2);
                final int finalX = x;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same routing as the top banner: "jump_surface=1" goes to an external
                        // VIEW intent, anything else to WebViewADActivity.
                        if (detailInfo.getTheme().getMid_banners().get(finalX).getUrl().contains("jump_surface=1")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(detailInfo.getTheme().getMid_banners().get(finalX).getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Intent mIntent = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                            mIntent.putExtra("url", detailInfo.getTheme().getMid_banners().get(finalX).getUrl());
                            startActivity(mIntent);
                        }
                    }
                });
                Glide.with(this).load(detailInfo.getTheme().getMid_banners().get(x).getImg()).into(iv);
                imageList.add(iv);
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                if (x == 0) {
                    textView.setBackgroundColor(getResources().getColor(R.color.mainColor));
                } else {
                    textView.setBackgroundColor(getResources().getColor(R.color.vp_point));
                }
                layout_mid_banner_tips.addView(textView);

            }
            midBannerAdapter = new MidBannerAdapter();
            vp_mid_ad.setAdapter(midBannerAdapter);
            vp_mid_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (hanlder == null) {
                        hanlder = new InternaHanlder();
                    }
                    hanlder.removeCallbacksAndMessages(null);
                    hanlder.postDelayed(new AutoSwithPagerRunnable(), 4500);
                    for (int j = 0; j < detailInfo.getTheme().getMid_banners().size(); j++) {
                        if (j == i) {
                            ((TextView) layout_mid_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.mainColor));
                        } else {
                            ((TextView) layout_mid_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.vp_point));
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        resetPlayer();
        // The rest of the method calls into mAliyunVodPlayer, so it is checked right after
        // resetPlayer(); when it is still null the whole method is entered again with the same
        // data, and the banner loops above run again.
        if(mAliyunVodPlayer==null){
            setData(data);
            return;
        }
        rePlayZLBeans.clear();
        rePlayZLBeans.addAll(detailInfo.getPdf_file());

        // The danmaku preference defaults to on when it has never been stored.
        if (CacheUtil.getBoolean(this, IntentFlag.Cache_Danmu_Open, true)) {
            iv_danmu.setImageResource(R.mipmap.icon_danmu);
            view_danmu.show();
        } else {
            iv_danmu.setImageResource(R.mipmap.icon_danmu_close);
            view_danmu.hide();
        }

        if(detailInfo.getTheme().getCollect().equals("1")){
            live_love.setImageResource(R.mipmap.top_coled);//已经关注
        }else{
            live_love.setImageResource(R.mipmap.top_col);//未关注
        }

        if(!TextUtils.isEmpty(detailInfo.getLive_data().getIs_watch())) {
            is_watch=detailInfo.getLive_data().getIs_watch();
        }
        if(!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())) {
            pull_addr=detailInfo.getLive_data().getLhd_rtmp_play_addr();
        }

        // The live cover is loaded with the application context and cached on disk. An empty URL
        // leaves the current image unchanged.
        if (!detailInfo.getTheme().getGo_live_img().equals("")) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_living).error(R.mipmap.nopic_living).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_live_background);
        }
        if(detailInfo.getTheme().getStatus().equals("2")){
            live_share.setVisibility(View.GONE);

            tv_live_title.setVisibility(View.VISIBLE);
            // The temporary sign-in prompt opens only when a code image exists and no popup image
            // is set.
            if(!TextUtils.isEmpty(detailInfo.getTheme().getCode_img())&&(detailInfo.getPopup()==null||TextUtils.isEmpty(detailInfo.getPopup().getImg()))){
                openTemQd();
            }
            layout_pop_share.setVisibility(View.GONE);

            if(TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())){
                layout_choujiang.setVisibility(View.GONE);
            }else{
                drawBean=detailInfo.getLive_data().getDraw();
                layout_choujiang.setVisibility(View.VISIBLE);
                if(detailInfo.getLive_data().getDraw().getIs_auto_open().equals("1")){
                }
                // A positive open_gap shows the draw countdown, in the format of
                // TimeUtil.secondToTime. Zero or less resets drawSecond and hides the timer row.
                if(detailInfo.getLive_data().getDraw().getOpen_gap()>0){
                    layout_cj_time.setVisibility(View.VISIBLE);
                    tv_cj_timer.setText(TimeUtil.secondToTime(detailInfo.getLive_data().getDraw().getOpen_gap()));
                    TimeDescDraw(detailInfo.getLive_data().getDraw().getOpen_gap());
                    if(detailInfo.getLive_data().getDraw().getIs_auto_open().equals("1")){
                        tv_cj_timer_info.setText("幸运抽奖");
                    }else{
                        tv_cj_timer_info.setText("幸运抽奖");
                    }
                }else{
                    drawSecond=0;
                    layout_cj_time.setVisibility(View.GONE);
                }

            }
            setOutLink();
            if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                layout_pop_share.setVisibility(View.GONE);
            } else {
                layout_pop_share.setVisibility(View.VISIBLE);
            }
            // With is_app "1" the live page opens in TIWebviewActivity and this activity finishes.
            // The return skips the tab and counter setup below.
            if(detailInfo.getTheme().getIs_app().equals("1")){
                Intent mIntent=new Intent(this, TIWebviewActivity.class);
                mIntent.putExtra("path",detailInfo.getMobile_live_url());
                startActivity(mIntent);
                finish();
                return;
            }
            // The stream plays only when the pull address is non-empty, is_watch is "1" and
            // live_cutdown is 0. In all other cases the cover and the countdown are shown instead.
            if(detailInfo.getLive_data()!=null
                    &&detailInfo.getLive_data().getLhd_rtmp_play_addr()!=null
                    &&!detailInfo.getLive_data().getLhd_rtmp_play_addr().equals("")
                    &&detailInfo.getLive_data().getIs_watch().equals("1")
                    &&detailInfo.getLive_data().getLive_cutdown()==0){
                msURI=detailInfo.getLive_data().getLhd_rtmp_play_addr();
                iv_live_background.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                layout_f_onplayer.setVisibility(View.GONE);
                layout_huifang.setVisibility(View.GONE);
                layout_pro.setVisibility(View.VISIBLE);
                iv_danmu.setVisibility(View.VISIBLE);
                layout_pro2.setVisibility(View.VISIBLE);
                bar_player.setVisibility(View.VISIBLE);
                // Network type 1 starts playback at once. On any other type, playback starts only
                // when the cached "go_on" flag is "yes"; otherwise onlineType is shown and no
                // source is set.
                if (OkHttpManager.getNetworkType(this) == 1) {
                    bar_player.setVisibility(View.VISIBLE);
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    onlineType.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                }else{
                    if (CacheUtil.getString(this,"go_on","").equals("yes")){
                        bar_player.setVisibility(View.VISIBLE);
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                        onlineType.setVisibility(View.GONE);
                        layout_pro2.setVisibility(View.GONE);
                    }else {
                        onlineType.setVisibility(View.VISIBLE);
                        layout_pro2.setVisibility(View.VISIBLE);
                    }
                }
                if(detailInfo.getPdf_file()!=null&&detailInfo.getPdf_file().size()!=0){
                    iv_more_ziliao.setVisibility(View.VISIBLE);
                }
            }else{
                layout_huifang.setVisibility(View.GONE);
                layout_pro.setVisibility(View.VISIBLE);
                iv_danmu.setVisibility(View.VISIBLE);
                layout_pro2.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);
                layout_f_onplayer.setVisibility(View.VISIBLE);
                layout_pro2.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(detailInfo.getLive_data().getLive_cutdown()+"")){
                    if(detailInfo.getLive_data().getLive_cutdown()>0){
                        isTimetoPlay=false;
                        layout_pro.setVisibility(View.GONE);
                        iv_danmu.setVisibility(View.GONE);
                        // The timer runs 2 seconds past the server countdown, so a live_cutdown of
                        // 30 starts a 32-second countdown.
                        TimeDescLive(detailInfo.getLive_data().getLive_cutdown()+2);
                    }else{
                        isTimetoPlay=true;
                    }
                }else{
                    isTimetoPlay=true;
                }
                // languageType 1 uses the texts as written, and 2 passes them through s2t. Any
                // other value, including the -1 default, leaves both labels unset here.
                if (CacheUtil.getInt(this, "languageType", -1) == 1) {
                    tv_liveStatus_text.setText("-直播未开始-");
                    tv_begin_time.setText(detailInfo.getTheme().getLive_time() + "开始");
                } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_liveStatus_text.setText(jChineseConvertor.s2t("-直播未开始-"));
                        tv_begin_time.setText(jChineseConvertor.s2t(detailInfo.getTheme().getLive_time() + "开始"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(detailInfo.getPdf_file()!=null&&detailInfo.getPdf_file().size()!=0){
                    iv_more_ziliao.setVisibility(View.VISIBLE);
                }
            }
            if(TextUtils.isEmpty(detailInfo.getTheme().getRoom_id())){
                //隐藏轮盘聊天页面
                layout_lm_new.setVisibility(View.GONE);
            }else{
                //显示轮盘聊天页面
                layout_lm_new.setVisibility(View.VISIBLE);
                getTTTList(true);
            }
        }else if(detailInfo.getTheme().getStatus().equals("1")){
            tv_live_title.setVisibility(View.GONE);
            live_share.setVisibility(View.VISIBLE);
            layout_live_people.setVisibility(View.GONE);//人气数据
            layout_live_hudong.setVisibility(View.GONE);//互动
            layout_pop_share.setVisibility(View.GONE);
            layout_huifang.setVisibility(View.GONE);
            layout_pro.setVisibility(View.GONE);
            iv_danmu.setVisibility(View.GONE);

            layout_pro2.setVisibility(View.VISIBLE);
            iv_live_background.setVisibility(View.VISIBLE);
            layout_onplayer.setVisibility(View.VISIBLE);
            layout_f_onplayer.setVisibility(View.VISIBLE);
            layout_pro2.setVisibility(View.VISIBLE);
            if (CacheUtil.getInt(this, "languageType", -1) == 1) {
                tv_liveStatus_text.setText("-直播未开始-");
                tv_begin_time.setText(detailInfo.getTheme().getLive_time() + "开始");
            } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    tv_liveStatus_text.setText(jChineseConvertor.s2t("-直播未开始-"));
                    tv_begin_time.setText(jChineseConvertor.s2t(detailInfo.getTheme().getLive_time() + "开始"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(detailInfo.getPdf_file()!=null&&detailInfo.getPdf_file().size()!=0){
                iv_more_ziliao.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(detailInfo.getLive_data().getGo_cutdown()+"")){
                if(detailInfo.getLive_data().getGo_cutdown()>0){
                    // The timer runs 10 seconds past go_cutdown, so a go_cutdown of 60 starts a
                    // 70-second countdown. A go_cutdown of 0 or less starts no timer.
                    TimeDesc(detailInfo.getLive_data().getGo_cutdown()+10);
                }
            }
            if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                layout_pop_share.setVisibility(View.GONE);
            } else {
                layout_pop_share.setVisibility(View.VISIBLE);
            }
        }else if(detailInfo.getTheme().getStatus().equals("0")){
            tv_live_title.setVisibility(View.GONE);
            live_share.setVisibility(View.VISIBLE);
            layout_live_people.setVisibility(View.GONE);
            layout_live_hudong.setVisibility(View.GONE);
            // With playback_type "1" the playback opens in TIWebviewActivity and this activity
            // finishes, the same way as the is_app hand-off.
            if(detailInfo.getTheme().getPlayback_type().equals("1")){
                Intent mIntent=new Intent(this, TIWebviewActivity.class);
                mIntent.putExtra("path",detailInfo.getTheme().getMobile_playback_url());
                startActivity(mIntent);
                finish();
                return;
            }
            layout_huifang.setVisibility(View.VISIBLE);
            bar_player.setVisibility(View.VISIBLE);
            iv_more_ziliao.setVisibility(View.GONE);
            layout_pro.setVisibility(View.GONE);
            tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The label is built from mCurrentPosition and the player duration, not from
                    // the seek bar's progress argument.
                    String current = "";
                    // Positions of an hour or more get an hours field, formatted in GMT so the
                    // epoch-based Date does not pick up the device offset. For example 3725000 ms
                    // shows as "01:02:05".
                    if (mCurrentPosition >= (60 * 60 * 1000)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        current = formatter.format(new Date(mCurrentPosition));
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                        current = formatter.format(new Date(mCurrentPosition));
                    }
                    String max = "";
                    // Duration uses the same hour threshold, so the label can read e.g.
                    // "59:30/01:02:05".
                    if (mAliyunVodPlayer.getDuration() >= (60 * 60 * 1000)) {
                        SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss");
                        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        max = formatter2.format(new Date(mAliyunVodPlayer.getDuration()));
                    } else {
                        SimpleDateFormat formatter2 = new SimpleDateFormat("mm:ss");
                        max = formatter2.format(new Date(mAliyunVodPlayer.getDuration()));
                    }
                    tv_huifang_time.setText(current + "/" + max);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Marks a drag in progress; it is not cleared in this listener.
                    isSeekBarChanging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // The seek is handed to handler as message 99. handler is a different field
                    // from hanlder, so hanlder.removeCallbacksAndMessages never cancels it.
                    handler.sendEmptyMessage(99);
                }
            });

            iv_live_background.setVisibility(View.GONE);
            if(detailInfo.getTheme().getCallback_video()==null||detailInfo.getTheme().getCallback_video().equals("")){
                //没有回放视频时显示回放封面和倒计时
                iv_live_background.setVisibility(View.VISIBLE);
                String countdown_day = detailInfo.getTheme().getCountdown_day();
                // A missing countdown_day falls back to "3". An empty string is kept and shown as
                // is.
                if (countdown_day != null) {
                    countdown_day = detailInfo.getTheme().getCountdown_day();
                } else {
                    countdown_day = "3";
                }
                layout_daojishi.setVisibility(View.VISIBLE);
                // The lesson pager needs exactly 6 entries, split into two pages of 3 (sublists
                // 0–3 and 3–6). Any other count hides the pager and its dots.
                if (detailInfo.getPlayback_list() != null && detailInfo.getPlayback_list().size() == 6) {
                    vp_playback_lesson.setVisibility(View.VISIBLE);
                    layout_vp_playback_point.setVisibility(View.VISIBLE);
                    VpPlayBackView vpPlayBackView1 = new VpPlayBackView(this);
                    vpPlayBackView1.setData(detailInfo.getPlayback_list().subList(0, 3));
                    VpPlayBackView vpPlayBackView2 = new VpPlayBackView(this);
                    vpPlayBackView2.setData(detailInfo.getPlayback_list().subList(3, 6));
                    playBackViews.add(vpPlayBackView1);
                    playBackViews.add(vpPlayBackView2);
                    vp_playback_lesson.setAdapter(new PlayBackAdapter());
                    // Dots are 8 dp squares with 7 dp side margins, a 5 dp top margin and a 7 dp
                    // bottom margin.
                    LinearLayout.LayoutParams paramz = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
                    paramz.leftMargin = DensityUtil.dip2px(this, 7);
                    paramz.rightMargin = DensityUtil.dip2px(this, 7);
                    paramz.topMargin = DensityUtil.dip2px(this, 5);
                    paramz.bottomMargin = DensityUtil.dip2px(this, 7);
                    for (int x = 0; x < playBackViews.size(); x++) {
                        TextView textView5 = new TextView(this);
                        textView5.setLayoutParams(paramz);
                        if (x == 0) {

                            textView5.setBackgroundResource(R.drawable.point_0087ff);
                        } else {
                            textView5.setBackgroundResource(R.drawable.point_fff);
                        }
                        layout_vp_playback_point.addView(textView5);
                    }
                    vp_playback_lesson.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Highlights the dot at the selected page; pages and dots are both
                            // indexed by playBackViews.
                            for (int j = 0; j < playBackViews.size(); j++) {
                                if (j == i) {
                                    ((TextView) layout_vp_playback_point.getChildAt(j)).setBackgroundResource(R.drawable.point_0087ff);
                                } else {
                                    ((TextView) layout_vp_playback_point.getChildAt(j)).setBackgroundResource(R.drawable.point_fff);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                } else {
                    vp_playback_lesson.setVisibility(View.GONE);
                    layout_vp_playback_point.setVisibility(View.GONE);
                }

                // Without a playback title, the day countdown sentence is built. With one, the
                // title replaces it and the number and unit fields are blanked.
                if (TextUtils.isEmpty(detailInfo.getTheme().getPlayback_title())) {
                    tv_noplayback.setText("距离回放上线还有");
                    tv_daojishi.setText(" " + countdown_day + " ");
                    tv_day.setText("天");
                } else {
                    tv_noplayback.setText(detailInfo.getTheme().getPlayback_title());
                    tv_daojishi.setText("");
                    tv_day.setText("");
                }
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.live_nopic).error(R.mipmap.live_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(detailInfo.getTheme().getCallback_img()).apply(options).into(iv_live_background);
                layout_huifang.setVisibility(View.GONE);
                iv_danmu.setVisibility(View.GONE);
            }else{
                //调用播放器播放回放；
                layout_daojishi.setVisibility(View.GONE);
                msURI=detailInfo.getTheme().getCallback_video();
                // The playback video uses the same network gate as the live stream: type 1 or a
                // cached "go_on" of "yes", otherwise onlineType.
                if (OkHttpManager.getNetworkType(this) == 1) {
                    bar_player.setVisibility(View.VISIBLE);
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    onlineType.setVisibility(View.GONE);
                }else{
                    if (CacheUtil.getString(this,"go_on","").equals("yes")){
                        bar_player.setVisibility(View.VISIBLE);
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                        onlineType.setVisibility(View.GONE);
                    }else {
                        onlineType.setVisibility(View.VISIBLE);
                        layout_pro2.setVisibility(View.VISIBLE);
                    }
                }
                iv_live_background.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                layout_f_onplayer.setVisibility(View.GONE);
            }
            layout_pop_share.setVisibility(View.GONE);
            iv_danmu.setVisibility(View.GONE);
        }
        // The tab lists are rebuilt on every call, so they are cleared first. titles.get(i) labels
        // fragments.get(i), so each add to one list must be matched by an add to the other before
        // bindMagicIndicator() runs.
        fragments.clear();
        titles.clear();

        // The catalog tab appears only with more than one additional theme and a status other than
        // "1". It is always the first tab, and the "playposition" broadcast carries the same
        // position and JSON.
        if(detailInfo.getTheme().getAdditional_theme()!=null&&detailInfo.getTheme().getAdditional_theme().size()>1&&!detailInfo.getTheme().getStatus().equals("1")){
            Bundle bundle_mulu = new Bundle();
            bundle_mulu.putString("theme", data);
            bundle_mulu.putInt("fposition", playposition);
            Fragment zl = new NewLivemuluFragment();
            fragments.add(zl);
            titles.add(getResources().getString(R.string.catalog));
            zl.setArguments(bundle_mulu);
            Intent intent_mulu = new Intent("playposition");
            intent_mulu.putExtra("fposition", playposition);
            intent_mulu.putExtra("theme", data);
            sendBroadcast(intent_mulu);
        }

        // While status is "2", the tabs come from the server menu: type "1" is talk, "2" is
        // question and "3" is random. Other types add no tab. hasAsk is set only on this path.
        if (detailInfo.getLive_data().getMenu() != null && detailInfo.getTheme().getStatus().equals("2")) {
            for (int i = 0; i < detailInfo.getLive_data().getMenu().size(); i++) {
                if (detailInfo.getLive_data().getMenu().get(i).getType().equals("1")) {//讨论
                    Bundle bundle_talk = new Bundle();
                    bundle_talk.putString("theme", data);
                    Fragment talk = new LiveTalk230Fragment();
                    fragments.add(talk);
                    titles.add(detailInfo.getLive_data().getMenu().get(i).getName());
                    talk.setArguments(bundle_talk);
                } else if (detailInfo.getLive_data().getMenu().get(i).getType().equals("2")) {//提问
                    hasAsk = true;
                    Bundle bundle_question = new Bundle();
                    bundle_question.putString("theme", data);
                    Fragment question = new LiveQuestion230Fragment();
                    fragments.add(question);
                    titles.add(detailInfo.getLive_data().getMenu().get(i).getName());
                    question.setArguments(bundle_question);
                } else if (detailInfo.getLive_data().getMenu().get(i).getType().equals("3")) {//抽奖
                    Bundle bundle_random = new Bundle();
                    bundle_random.putString("theme", data);
                    // position is the index in the menu list, not the tab index. The two differ
                    // when a catalog tab or an unlisted menu type comes before it.
                    bundle_random.putInt("position", i);
                    Fragment random = new LiveRandomFragment();
                    fragments.add(random);
                    titles.add(detailInfo.getLive_data().getMenu().get(i).getName());
                    random.setArguments(bundle_random);
                }
            }
        } else if (detailInfo.getLive_data().getMenu() != null) {
            if (detailInfo.getTheme() != null&&!detailInfo.getTheme().getStatus().equals("1")) {
                Bundle bundle_talk = new Bundle();
                bundle_talk.putString("theme", data);
                Fragment talk = new LiveTalk230Fragment();
                fragments.add(talk);
                titles.add(getResources().getString(R.string.talk));
                talk.setArguments(bundle_talk);
            }
            if ( detailInfo.getTheme() != null&&!detailInfo.getTheme().getStatus().equals("1")) {
                Bundle bundle_question = new Bundle();
                bundle_question.putString("theme", data);
                Fragment question = new LiveQuestion230Fragment();
                fragments.add(question);
                titles.add(getResources().getString(R.string.question));
                question.setArguments(bundle_question);
            }
            if (detailInfo.getTheme() != null) {
                Bundle bundle_comment = new Bundle();
                bundle_comment.putString("theme", data);
                Fragment info = new LiveInfoFragment();
                fragments.add(info);
                titles.add(getResources().getString(R.string.introduce));
                info.setArguments(bundle_comment);
                if (detailInfo.getTheme().getStatus().equals("1")) {
                    live_magic_indicator.setVisibility(View.GONE);
                }
            }
            if (detailInfo.getTheme().getDocs_url() != null && detailInfo.getTheme().getDocs_url().size() != 0&&!detailInfo.getTheme().getStatus().equals("1")) {
                Bundle bundle_zl = new Bundle();
                bundle_zl.putString("theme", data);
                Fragment zl = new NewLivePDFFragment();
                fragments.add(zl);
                titles.add(getResources().getString(R.string.data));
                zl.setArguments(bundle_zl);
            }
        }
        bindMagicIndicator();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        tv_live_title.setText(detailInfo.getTheme().getName());
        if (!TextUtils.isEmpty(detailInfo.getCensus().getComment()) && !TextUtils.isEmpty(detailInfo.getCensus().getAsk())) {
            // A "-1" in either count hides the interaction block, and the talk counters keep
            // whatever text they had.
            if (detailInfo.getCensus().getComment().equals("-1") || detailInfo.getCensus().getAsk().equals("-1")) {
                layout_live_hudong.setVisibility(View.GONE);
            } else {
                ask_num = detailInfo.getCensus().getAsk();
                chat_num = detailInfo.getCensus().getComment();
                if(!detailInfo.getTheme().getStatus().equals("1")){
                    layout_live_hudong.setVisibility(View.VISIBLE);
                }
                // Both counts must parse as integers; Integer.parseInt throws
                // NumberFormatException on anything else, including an empty string. The "-1"
                // check above runs first so that marker is never summed.
                int talk_num = Integer.parseInt(detailInfo.getCensus().getAsk()) + Integer.parseInt(detailInfo.getCensus().getComment());
                // Counts above 10000 are shown in units of ten thousand. For example 12345 becomes
                // 1.2345, and "#.00" renders it as "1.23万". Exactly 10000 is still shown as
                // "10000".
                if (talk_num > 10000) {
                    double add = 1.00 * talk_num;
                    double add_num = add / 10000;
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    tv_live_talk.setText(decimalFormat.format(add_num) + "万");
                    tv_live_talk_gone.setText(decimalFormat.format(add_num) + "万");
                } else {
                    tv_live_talk.setText("" + talk_num);
                    tv_live_talk_gone.setText("" + talk_num);
                }
            }
        }
        if(TextUtils.isEmpty(detailInfo.getCensus().getPopulation())) {
            tv_live_people.setText("--");
            tv_live_people_gone.setText("--");
            layout_live_people.setVisibility(View.GONE);
            layout_live_people_gone.setVisibility(View.GONE);
        }else{
            int people_number = Integer.parseInt(detailInfo.getCensus().getPopulation());
            if (people_number > 10000) {
                double add = 1.00 * people_number;
                double add_num = add / 10000;
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                tv_live_people.setText(decimalFormat.format(add_num) + "万");
                tv_live_people_gone.setText(decimalFormat.format(add_num) + "万");
            } else {
                tv_live_people.setText(detailInfo.getCensus().getPopulation());
                tv_live_people_gone.setText(detailInfo.getCensus().getPopulation());
            }
            if(!detailInfo.getTheme().getStatus().equals("1")) {
                layout_live_people.setVisibility(View.VISIBLE);
                layout_live_people_gone.setVisibility(View.VISIBLE);
            }
            // "-1" parses to -1 and is first written as plain text above; this check comes after
            // that write, so it replaces the text with "--" and hides both counters.
            if(detailInfo.getCensus().getPopulation().equals("-1")){
                tv_live_people.setText("--");
                tv_live_people_gone.setText("--");
                layout_live_people.setVisibility(View.GONE);
                layout_live_people_gone.setVisibility(View.GONE);
            }
        }
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            tv_live_talk.setText(tv_live_talk.getText().toString());
            tv_live_talk_gone.setText(tv_live_talk_gone.getText().toString());
            tv_live_people.setText(tv_live_people.getText().toString());
            tv_live_people_gone.setText(tv_live_people.getText().toString());
        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_live_talk.setText(jChineseConvertor.s2t(tv_live_talk.getText().toString()));
                tv_live_people.setText(jChineseConvertor.s2t(tv_live_people.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The error view is hidden only after the full render, so an early return above leaves it
        // as it was.
        errShow.setVisibility(View.GONE);
    }

    /**
     * Pages are the prebuilt ImageViews in topimageList. Each view is both the page and its key,
     * so isViewFromObject compares identity and destroyItem removes the same view, which can be
     * added again later.
     */
    class TopBannerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(topimageList.get(position));
            return topimageList.get(position);
        }

        @Override
        public int getCount() {
            return topimageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * remove掉position位置的UI界面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(topimageList.get(position));
        }
    }
    /**
     * Same scheme as TopBannerAdapter, over the two VpPlayBackView pages in playBackViews.
     */
    class PlayBackAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(playBackViews.get(position));
            return playBackViews.get(position);
        }

        @Override
        public int getCount() {
            return playBackViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * remove掉position位置的UI界面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(playBackViews.get(position));
        }
    }



    /**
     * Posted with a 4500 ms delay whenever a banner page is selected or mid banners load.
     */
    class AutoSwithPagerRunnable implements Runnable {
        @Override
        public void run() {
            // Sends an empty message (what 0) to hanlder; any page advance depends on
            // InternaHanlder's handling of it, and it runs only if hanlder was created by one of
            // the banner paths.
            hanlder.obtainMessage().sendToTarget();
        }
    }



}
