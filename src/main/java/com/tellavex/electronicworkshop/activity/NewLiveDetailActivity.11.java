package com.tellavex.electronicworkshop.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.fragment.ErweimaDialogFragment;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import java.util.List;
import java.util.Timer;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.java_websocket.client.WebSocketClient;

/**
 * Live and replay detail screen. It hosts an AliPlayer surface, a danmaku overlay and a WebSocket
 * client. Rotation is handled in place in onConfigurationChanged, which swaps between a
 * fixed-ratio portrait player and a full-screen landscape one.
 */
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private long begin_time;
    private AliPlayer mAliyunVodPlayer = null;

    private FrameLayout GLViewContainer;
    private SurfaceView mSurfaceView = null;


    private int pWidth = 0;
    private int pHeight = 0;


    private String msURI = "";
    private UrlSource urlSource = new UrlSource();


    private boolean gotoLianmai = false;


    private boolean isStopPlayer = false;

    private boolean isPausePlayer = false;


    private boolean isCurrentRunningForeground = true;

    private String mTid = "";
    private LinearLayout.LayoutParams params;//图片大小
    private LiveDetailInfo detailInfo;
    private ProgressBar bar_player;
    private ImageView iv_play_pause;
    private TextView tv_progress;
    private RelativeLayout layout_huifang;
    private ImageView iv_huifang_status;
    private ImageView iv_live_background;
    private String adds_show = "noshow";

    private ImageView iv_showadd;
    private ImageView iv_closeadd;
    private ImageView iv_hor_pro;
    private ImageView iv_more_ziliao;


    private ImageView iv_danmu;
    private Thread drawThread;

    private RelativeLayout layout_pop_share;
    private RelativeLayout layout_choujiang;
    private RelativeLayout layout_link;


    private RelativeLayout onlineType;
    private RelativeLayout layout_pro;
    private RelativeLayout layout_surf;
    private RelativeLayout layout_pro2;
    private RelativeLayout layout_headlist;

    private RelativeLayout layout_top_lm_sta;


    private LinearLayout layout_live_people;
    private LinearLayout layout_live_hudong;
    private RelativeLayout layout_bottom_people;
    private RelativeLayout layout_live_top;
    private RelativeLayout layout_hor;
    private TextView tv_hor_title;
    private ImageView iv_hor_play_pause;
    private ImageView iv_hor_change;
    private int mPlayerState = 0;
    private Timer timer;
    private Timer bottomTimer;
    private Timer changeTimer;
    private Timer liveTimer;
    private Timer drawTimer;
    private Thread waitThread;
    private boolean isTimetoPlay = true;
    private DanmakuView view_danmu;
    private WebSocketClient mSocketClient;
    private boolean isConnect = false;
    private boolean iswait = false;
    private RelativeLayout layout_lm_new;
    private int keyboardheight_start = -1;
    private int keyboardheight_change = -1;


    @Override
    public void onClick(View view) {
        Boolean open;
        switch (view.getId()) {
            case R.id.live_back:

                // In landscape the back button only rotates to portrait. Leaving the screen
                // happens only from portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    tv_hor_title.setVisibility(View.GONE);
                    // Status "0" always hides the materials button. Otherwise it appears only when
                    // pdf_file is non-null and non-empty.
                    if (detailInfo.getTheme().getStatus().equals("0")) {
                        iv_more_ziliao.setVisibility(View.GONE);
                    } else {
                        if (detailInfo.getPdf_file() != null) {
                            if (detailInfo.getPdf_file().size() > 0) {
                                iv_more_ziliao.setVisibility(View.VISIBLE);
                            } else {
                                iv_more_ziliao.setVisibility(View.GONE);
                            }
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // type and location stay empty strings for any status other than "1" or "2".
                    String type = "", location = "";
                    if (detailInfo.getTheme().getStatus().equals("2")) {
                        type = "40";
                        location = "5";
                    } else if (detailInfo.getTheme().getStatus().equals("1")) {
                        type = "32";
                        location = "4";
                    }
                    // Elapsed milliseconds since the last onResume, reported with the exit event.
                    long l = System.currentTimeMillis() - begin_time;
                    setBurialnew(type, location, "2", mTid + "", l + "");
                    // 3: player started
                    if (mPlayerState == 3) {
                        exitBy2Click();
                    } else {
                        onBackPressed();
                    }
                }

                break;
            case R.id.iv_hor_change:
                //获取当前屏幕状态
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // FLAG_FULLSCREEN is set before switching to portrait. The portrait branch of
                    // onConfigurationChanged clears it again once the rotation arrives.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().invalidate();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_hor_pro.setImageResource(R.mipmap.huifang_tohor);
                    if (!detailInfo.getTheme().getStatus().equals("0")) {
                        if (detailInfo.getPdf_file() != null) {
                            if (detailInfo.getPdf_file().size() > 0) {
                                iv_more_ziliao.setVisibility(View.VISIBLE);
                            } else {
                                iv_more_ziliao.setVisibility(View.GONE);
                            }
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    } else {
                        iv_more_ziliao.setVisibility(View.GONE);
                    }
                    tv_hor_title.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_live_people.setVisibility(View.VISIBLE);
                    layout_live_hudong.setVisibility(View.VISIBLE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(8);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_hor_change.setImageResource(R.mipmap.live_topro);
                    tv_hor_title.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_bottom_people.setVisibility(View.GONE);
                    layout_live_people.setVisibility(View.GONE);
                    layout_live_hudong.setVisibility(View.GONE);
                }

                break;
            case R.id.live_love:
                setCollection();
                break;
            case R.id.live_share:
                // Sharing always forces portrait first.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                toShare();
                break;

            case R.id.iv_more_ziliao:
                long l1 = System.currentTimeMillis() - begin_time;
                setBurialnew("46", "5", "2", mTid + "", "" + l1);

                anmPDF();
                break;
            case R.id.iv_huifang_status:
            case R.id.iv_play_pause:
            case R.id.iv_hor_play_pause:
                // 3: player started
                if (mPlayerState == 3) {
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                    iv_play_pause.setImageResource(R.mipmap.live_hor_play);
                    iv_hor_play_pause.setImageResource(R.mipmap.live_hor_play);
                    mAliyunVodPlayer.pause();
                } else {
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                    iv_play_pause.setImageResource(R.mipmap.live_hor_pause);
                    iv_hor_play_pause.setImageResource(R.mipmap.live_hor_pause);
                    mAliyunVodPlayer.start();
                }
                break;
            case R.id.iv_danmu:
                // A missing preference counts as danmaku on.
                open = CacheUtil.getBoolean(this, IntentFlag.Cache_Danmu_Open, true);
                if (open) {
                    CacheUtil.putBoolean(this, IntentFlag.Cache_Danmu_Open, false);
                    iv_danmu.setImageResource(R.mipmap.icon_danmu_close);
                    view_danmu.hide();
                } else {
                    CacheUtil.putBoolean(this, IntentFlag.Cache_Danmu_Open, true);
                    iv_danmu.setImageResource(R.mipmap.icon_danmu);
                    view_danmu.show();
                }
                break;
            case R.id.layout_pop_share:
                openTemQd();
                break;

            case R.id.layout_pro2:
                long l = System.currentTimeMillis() - begin_time;
                setBurialnew("51", "7", "2", mTid + "", "" + l);
                onBackPressed();
                break;
            case R.id.iv_hor_pro:
                //获取当前屏幕状态
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    // Rotating to landscape from portrait always hides the materials button.
                    // iv_topro and the rotate-back paths restore it from pdf_file.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_more_ziliao.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_topro:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (!detailInfo.getTheme().getStatus().equals("0")) {
                    if (detailInfo.getPdf_file() != null) {
                        if (detailInfo.getPdf_file().size() > 0) {
                            iv_more_ziliao.setVisibility(View.VISIBLE);
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    } else {
                        iv_more_ziliao.setVisibility(View.GONE);
                    }
                } else {
                    iv_more_ziliao.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_link:
                // Appending "" turns a null url into the text "null" rather than throwing here.
                Uri uri = Uri.parse(detailInfo.getLive_data().getProduct().getUrl() + "");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the URL open in whatever app handles ACTION_VIEW, outside this
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.icon_liveoutlink_close:
                layout_link.setVisibility(View.GONE);
                break;
            case R.id.agreePlay:
                CacheUtil.putString(this, "go_on", "yes");
                bar_player.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.GONE);
                // The data source has to be set before prepare(). prepare() is only reached once
                // the user agrees via agreePlay, and the choice is stored under "go_on".
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();
                onlineType.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Opens the code-text and code-image dialog under the fragment tag "edit".
     */
    private void openTemQd() {
        ErweimaDialogFragment.newInstance(detailInfo.getTheme().getCode_text(), detailInfo.getTheme().getCode_img()).show(getSupportFragmentManager(), "edit");

    }

    @Override
    protected void onDestroy() {
        Log.e("aliplay", "AudioRender: onDestroy.");
        // A pending room request is withdrawn before teardown.
        if (iswait) {
            applyToRoom(false);
        }
        // mBroadcastReceiver must have been registered earlier. Unregistering an unknown receiver
        // throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
        releaseWakeLock();
        if (mAliyunVodPlayer != null) {
            stop();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (bottomTimer != null) {
            bottomTimer.cancel();
            bottomTimer = null;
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
        // The socket is closed only while isConnect is true. The flag is cleared first, so later
        // checks see the client as disconnected.
        if (mSocketClient != null && isConnect) {
            isConnect = false;
            mSocketClient.close();
        }
        // view_danmu is nulled after release. onResume and onPause both null-check it.
        if (view_danmu != null) {
            view_danmu.release();
            view_danmu = null;
        }

        // super.onDestroy() runs last, after the player, timers, threads, socket and danmaku have
        // been released.
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        Log.e("aliplay", "onResume");
        super.onResume();
        // begin_time restarts on each resume, so every duration passed to setBurialnew counts only
        // the current foreground stretch.
        begin_time = System.currentTimeMillis();
        // gotoLianmai is cleared on every resume, so onPause pauses the player only if it was set
        // again during this foreground stretch.
        gotoLianmai = false;
        if (mAliyunVodPlayer != null) {
            // Playback restarts on every resume, whatever the user last chose with the play/pause
            // buttons.
            mAliyunVodPlayer.start();
        }


        // The danmaku view is resumed only when it is prepared and paused, mirroring onPause,
        // which pauses it only when prepared.
        if (view_danmu != null && view_danmu.isPrepared() && view_danmu.isPaused()) {
            view_danmu.resume();
        }
    }

    @Override
    protected void onStart() {


        Log.e("aliplay", "onStart.");
        super.onStart();
        if (!isCurrentRunningForeground) {
            Log.d("aliplay", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!isStopPlayer && !isPausePlayer && mAliyunVodPlayer != null) {
        }
        if (view_danmu != null && view_danmu.isPrepared()) {
            view_danmu.pause();
        }
        // Without gotoLianmai the player is left running when the activity is paused.
        if (mAliyunVodPlayer != null && gotoLianmai) {
            mAliyunVodPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        Log.e("aliplay", "onStop.");
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isStopPlayer is recorded before the default back handling runs.
            isStopPlayer = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only if this app's process is listed with IMPORTANCE_FOREGROUND. Any other importance,
     * or no match, returns false.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        //枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(this.getApplicationInfo().processName)) {
                    Log.d("aliplay", "EntryActivity isRunningForeGround");
                    return true;
                }
            }
        }
        Log.d("aliplay", "EntryActivity isRunningBackGround");
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Both keyboard heights go back to the -1 sentinel on every return to portrait.
            keyboardheight_start = -1;
            keyboardheight_change = -1;
            // The banner and its show/close toggles are only touched when top_banners is
            // non-empty. adds_show "noshow" keeps the banner collapsed with only the show button
            // visible.
            if (detailInfo.getTheme() != null && detailInfo.getTheme().getTop_banners() != null && detailInfo.getTheme().getTop_banners().size() != 0) {
                if (adds_show.equals("noshow")) {
                    layout_live_top.setVisibility(View.GONE);
                    iv_closeadd.setVisibility(View.GONE);
                    iv_showadd.setVisibility(View.VISIBLE);
                } else {
                    layout_live_top.setVisibility(View.VISIBLE);
                    iv_closeadd.setVisibility(View.VISIBLE);
                    iv_showadd.setVisibility(View.GONE);
                }
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 375:210 player area
            int size = (pWidth * 210 / 375 * 10 + 5) / 10;
            // The player height follows a 375:210 ratio of pWidth. With integer math, pWidth 1080
            // gives 1080 * 210 = 226800, then / 375 = 604, then * 10 + 5 = 6045, and / 10 = 604
            // px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, size);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(pWidth, size);
            // The danmaku layer spans the full width but only half the player height, placed 10dp
            // below the top banner.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(pWidth, size / 2);
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.layout_live_top);
            layoutParams3.addRule(RelativeLayout.BELOW, R.id.layout_live_top);
            GLViewContainer.setLayoutParams(layoutParams);
            layout_surf.setLayoutParams(layoutParams2);
            layoutParams3.topMargin = DensityUtil.dip2px(this, 10.0F);
            view_danmu.setLayoutParams(layoutParams3);
            iv_live_background.setLayoutParams(layoutParams);
            iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(pWidth, size);
            mSurfaceView.setLayoutParams(LayoutParams);
            onlineType.setLayoutParams(layoutParams);
            if (detailInfo.getTheme() != null) {
                // getLive_data().getDraw() is dereferenced here without a null check, so
                // detailInfo must carry live data with a draw entry.
                if (!TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())) {
                    layout_pop_share.setVisibility(View.VISIBLE);
                }
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    layout_pop_share.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.GONE);
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    layout_pro.setVisibility(View.GONE);
                    iv_danmu.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    tv_hor_title.setVisibility(View.GONE);
                    tv_hor_title.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                        layout_pop_share.setVisibility(View.GONE);
                    } else {
                        layout_pop_share.setVisibility(View.VISIBLE);
                    }
                } else {
                    // isTimetoPlay decides whether the portrait progress bar and danmaku toggle
                    // appear for statuses other than "0" and "1".
                    if (isTimetoPlay) {
                        layout_pro.setVisibility(View.VISIBLE);
                        iv_danmu.setVisibility(View.VISIBLE);
                    } else {
                        layout_pro.setVisibility(View.GONE);
                        iv_danmu.setVisibility(View.GONE);
                    }
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    tv_hor_title.setVisibility(View.GONE);
                    tv_hor_title.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                        layout_pop_share.setVisibility(View.GONE);
                    } else {
                        layout_pop_share.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())) {
                        layout_choujiang.setVisibility(View.GONE);

                    } else {
                        layout_choujiang.setVisibility(View.VISIBLE);
                    }


                }
            }
            handler.sendEmptyMessage(799);
            // layout_lm_new may be null. When it is, the two clickable flags below are left
            // untouched.
            if (layout_lm_new != null) {
                layout_lm_new.setAlpha(1);
                layout_headlist.setClickable(true);
                layout_top_lm_sta.setClickable(true);
            }
            // The product link is shown only when a product_id is present, and only in portrait.
            if (TextUtils.isEmpty(detailInfo.getLive_data().getProduct().getProduct_id())) {
                layout_link.setVisibility(View.GONE);
            } else {
                layout_link.setVisibility(View.VISIBLE);
            }
        } else {

            // In landscape the link-mic panel stays in the layout but is made invisible with alpha
            // 0 and its tap targets are disabled. Portrait reverses this.
            if (layout_lm_new != null) {
                layout_lm_new.setAlpha(0);
                layout_headlist.setClickable(false);
                layout_top_lm_sta.setClickable(false);

            }
            layout_live_top.setVisibility(View.GONE);
            iv_closeadd.setVisibility(View.GONE);
            iv_showadd.setVisibility(View.GONE);
            layout_bottom_people.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // In landscape the container, surface, background and online-type views all fill the
            // parent instead of keeping the fixed ratio.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // In landscape the danmaku layer takes pHeight as its width and pWidth / 2 as its
            // height, so the two stored sizes are used crosswise here.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(pHeight, pWidth / 2);
            GLViewContainer.setLayoutParams(layoutParams);
            layout_surf.setLayoutParams(layoutParams);
            layoutParams3.topMargin = DensityUtil.dip2px(this, 10.0F);
            view_danmu.setLayoutParams(layoutParams3);

            iv_live_background.setLayoutParams(layoutParams);
            iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(LayoutParams);
            onlineType.setLayoutParams(layoutParams);
            // Share, lottery and product-link overlays are always hidden in landscape. Portrait
            // decides them again from detailInfo.
            layout_pop_share.setVisibility(View.GONE);
            layout_choujiang.setVisibility(View.GONE);
            layout_link.setVisibility(View.GONE);
            if (detailInfo.getTheme() != null) {
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    layout_huifang.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.GONE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.GONE);

                } else {
                    layout_pro.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.VISIBLE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    tv_hor_title.setVisibility(View.VISIBLE);

                    layout_huifang.setVisibility(View.GONE);
                }
                tv_hor_title.setText(detailInfo.getTheme().getName());
                tv_hor_title.setVisibility(View.GONE);

                handler.sendEmptyMessage(789);

            }
        }
    }
}
