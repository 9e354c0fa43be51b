/*
 * Plays a lesson's Q&A clip in an AliPlayer and reworks the screen when the device rotates.
 * onConfigurationChanged uses mainPlayerToHor to pick its layout: when the flag is false,
 * landscape shrinks the portrait player views and builds a full-screen Q&A player with its own
 * surface, seek bar, timer and tap-to-toggle controls; when it is true, landscape stretches the
 * main player area and shows its own control bar. Returning to portrait restores the portrait
 * sizes and clears the flag. Brightness and volume helpers change window brightness and the music
 * stream and write a percentage into the shared overlay. Two helpers post the user's credentials
 * and the course ID to award points for watching or sharing.
 */
package com.tellavex.electronicworkshop.activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonAskBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门课程播放
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private ToastOnly toastOnly;

    //视频播放器、及其状态码
    private AliPlayer askPlayer = null;
    /**
     * Holds a player state code; the code treats 3 as playing (it shows the pause icon, and a tap
     * pauses) and 4 as paused (a tap starts), and any other value makes the landscape play button
     * do nothing.
     */
    private int askPlayerState = 0;
    /**
     * Playback position in milliseconds; it is only read here, by the 500 ms landscape timer and
     * the time label, so something else has to keep it current.
     */
    private long askCurrentPosition = 0;

    private RelativeLayout onlineType;

    //课程ID
    private String mCid = "";

    //音频-------------------------------------------------------
    private RelativeLayout layout_animation_voice;//动画提示层 音量或者是亮度
    private TextView tv_voice_and_light;//亮度提示
    private FrameLayout GLViewContainer;
    private SurfaceView mSurfaceView = null;

    private ViewPager viewpager_pdf;
    private FrameLayout playing_layout;
    private SurfaceView surfaceView_ask;//课程问答视频
    private ImageView bk_play;//中间播放按钮
    private ImageView iv_live_background;
    private ImageView iv_player_background;

    //手机亮度控制--------------------
    private int ld_now = -1;
    /**
     * Screen sizes used for the player area: portrait height is derived from pWidth, and landscape
     * on the main player swaps pWidth and pHeight.
     */
    private int pWidth;
    private int pHeight = 0;

    //横屏--------------------------------------------------
    private RelativeLayout layout_hor;
    private RelativeLayout rltop;
    private RelativeLayout layout_play_top;
    private TextView tv_lesson_top_title;

    private ImageView iv_video_lock;
    private ImageView iv_video_prtsc;
    private TextView tv_hor_mulu;
    private TextView tv_huifang_time;
    private TextView tv_speed;
    private TextView tv_definition;
    private ImageView iv_hor_change;
    private ImageView iv_play_next;
    private FrameLayout surfaceview_ask_hor;//课程问答横屏视频加载
    private ImageView iv_ask_playback;
    private ImageView iv_ask_hor_con;//播放暂停
    private SeekBar tv_ask_huifang_progress;
    private TextView tv_ask_now_time;
    private TextView tv_ask_all_time;
    private TextView tv_ask_hor_title;
    private Timer hortimer;

    private RelativeLayout layout_surf;

    /**
     * Playback milestone flags that are only cleared here, in resetNodetimes, so they can be
     * reported again.
     */
    private boolean Node1time = false;
    private boolean Node2time = false;
    private boolean Node3time = false;
    private boolean Node4time = false;
    private boolean Node0 = false;
    private boolean Node1 = false;
    private boolean Node25 = false;
    private boolean Node50 = false;
    private boolean Node75 = false;
    private boolean Node100 = false;

    //主播界面横屏转换
    private boolean mainPlayerToHor = false;//true横屏

    //list
    private ArrayList<LessonAskBean> list_asks;
    /**
     * Index into list_asks of the Q&A item being played; landscape entry reads
     * list_asks.get(clickPosition1), so it must be a valid index before the device rotates, not
     * the initial -1.
     */
    private int clickPosition1 = -1;//横屏时用来找点击的列表项的

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //      屏幕变为竖屏的时候
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = this.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attr);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            layout_surf.setVisibility(View.VISIBLE);

            if (!mainPlayerToHor) {
                int params_width_student = pWidth;
                // Gives a 375:210 area that always fills the width; with pWidth = 1080: 1080*210 =
                // 226800, integer /375 = 604, then (6040+5)/10 = 604 px high.
                int params_height_student = (params_width_student * 210 / 375 * 10 + 5) / 10;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params_width_student, params_height_student);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);//音量亮度提示层
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pWidth, params_height_student);
                mSurfaceView.setLayoutParams(params2);

                onlineType.setLayoutParams(params);

                //横屏添加的
                surfaceview_ask_hor.removeAllViews();

                if (bk_play != null) {
                    // State 3 (playing) shows the pause icon, so the portrait button offers the
                    // opposite of the current state.
                    if (askPlayerState == 3) {
                        bk_play.setImageResource(R.mipmap.iv_listvideo_pause);
                    } else {
                        bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                    }
                }

                if (playing_layout != null) {
                   initSurf(surfaceView_ask,playing_layout);
                }

            } else {
                int params_width_student = pWidth;
                int params_height_student = (params_width_student * 210 / 375 * 10 + 5) / 10;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params_width_student, params_height_student);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);//音量亮度提示层
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pWidth, params_height_student);
                mSurfaceView.setLayoutParams(params2);

                onlineType.setLayoutParams(params);

                // When the main player leaves landscape, the fullscreen-only controls (lock,
                // screenshot, catalogue, next, speed, definition) are hidden again and the
                // rotate-to-landscape button is shown.
                iv_video_lock.setVisibility(View.GONE);
                rltop.setVisibility(View.VISIBLE);
                iv_hor_change.setImageResource(R.mipmap.huifang_tohor);
                tv_lesson_top_title.setVisibility(View.GONE);
                tv_hor_mulu.setVisibility(View.GONE);
                iv_video_prtsc.setVisibility(View.GONE);
                iv_hor_change.setVisibility(View.VISIBLE);
                iv_play_next.setVisibility(View.GONE);
                tv_speed.setVisibility(View.GONE);
                tv_definition.setVisibility(View.GONE);
                tv_huifang_time.setVisibility(View.VISIBLE);
                layout_play_top.setVisibility(View.VISIBLE);
            }
            // Cleared on every return to portrait, so the next landscape entry takes the Q&A path
            // unless the flag is set to true again before rotating.
            mainPlayerToHor = false;

        }
        //      屏幕变为横屏的时候
        else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (!mainPlayerToHor) {
                // A 1x1 size keeps the portrait player views attached while hiding them, so
                // layout_hor can cover the whole screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(1, 1);
                mSurfaceView.setLayoutParams(params2);
                onlineType.setLayoutParams(params);

                layout_hor.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout_hor.setVisibility(View.VISIBLE);

                // A new surface is made on each landscape entry; once created, it becomes the
                // player's display and redraw repaints the current frame onto it.
                SurfaceView playBackSurfaceView = new SurfaceView(this);
                playBackSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    public void surfaceCreated(SurfaceHolder holder) {
                        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                        holder.setKeepScreenOn(true);
                        if (askPlayer != null) {
                            askPlayer.setDisplay(holder);
                            askPlayer.redraw();
                        }
                    }

                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        askPlayer.redraw();
                    }

                    public void surfaceDestroyed(SurfaceHolder holder) {
                        askPlayer.setDisplay(null);
                    }
                });
                playBackSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

                //初始化自定义seekBar
                tv_ask_huifang_progress.setMax((int) askPlayer.getDuration());

                //点击播放和暂停
                if (askPlayerState == 3) {
                    iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_pause);
                } else {
                    iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_play);
                }
                iv_ask_hor_con.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only states 3 and 4 are handled; in other states (such as loading) a tap
                        // changes neither the player nor the icon.
                        if (askPlayerState == 3) {
                            askPlayer.pause();
                            iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_play);
                        } else if (askPlayerState == 4) {
                            askPlayer.start();
                            iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_pause);
                        }
                    }
                });


                surfaceview_ask_hor.removeAllViews();
                surfaceview_ask_hor.addView(playBackSurfaceView);

                iv_ask_playback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_hor.setVisibility(View.GONE);
                        // Forcing portrait leads to onConfigurationChanged taking the portrait
                        // branch, which restores the small player.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
                tv_ask_hor_title.setText("" + list_asks.get(clickPosition1).getProblem());

                // A new Timer is scheduled on each landscape entry and assigned to the same
                // hortimer field.
                hortimer = new Timer();
                hortimer.schedule(new TimerTask() {//每500毫秒刷新数据
                    @Override
                    public void run() {
                        if (askPlayer != null) {
                            // Progress is pushed every 500 ms from askCurrentPosition, and each
                            // change fires onProgressChanged below, which refreshes the time
                            // labels.
                            tv_ask_huifang_progress.setProgress((int) askCurrentPosition);
                        }
                    }
                }, 0, 500);


                tv_ask_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (askPlayer != null) {
                            SimpleDateFormat formatter_now;
                            String nowTime;
                            // From one hour (3600000 ms) upward, "hh:mm:ss" in GMT is used, so
                            // 3725000 ms prints 01:02:05; shorter times use "mm:ss" with the
                            // default time zone.
                            if (askCurrentPosition >= 3600000) {
                                formatter_now = new SimpleDateFormat("hh:mm:ss");
                                formatter_now.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                nowTime = formatter_now.format(new Date(askCurrentPosition));
                            } else {
                                formatter_now = new SimpleDateFormat("mm:ss");
                                nowTime = formatter_now.format(new Date(askCurrentPosition));
                            }

                            SimpleDateFormat formatter_all;
                            String allTime;
                            if (askPlayer.getDuration() >= 3600000) {
                                formatter_all = new SimpleDateFormat("hh:mm:ss");
                                formatter_all.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                allTime = formatter_all.format(new Date(askPlayer.getDuration()));
                            } else {
                                formatter_all = new SimpleDateFormat("mm:ss");
                                allTime = formatter_all.format(new Date(askPlayer.getDuration()));
                            }

                            // The labels are only set once the duration is known, so a zero
                            // duration never shows 00:00 as the total.
                            if (askPlayer.getDuration() != 0) {
                                tv_ask_now_time.setText("" + nowTime);
                                tv_ask_all_time.setText("" + allTime);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek itself is not done here: the final progress in milliseconds is
                        // sent to handler under type "seekfinish" for the handler to apply.
                        Message message = new Message();
                        Bundle bundle_time = new Bundle();
                        bundle_time.putString("type", "seekfinish");
                        bundle_time.putInt("progress", tv_ask_huifang_progress.getProgress());
                        message.setData(bundle_time);
                        handler.sendMessage(message);
                    }
                });


                layout_hor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {//抬起
                            // Value 2 is Configuration.ORIENTATION_LANDSCAPE; each finger lift
                            // toggles all six overlay controls together, using the back button's
                            // visibility as the shared state.
                            if (getResources().getConfiguration().orientation == 2) {
                                if (iv_ask_playback.getVisibility() == View.VISIBLE) {
                                    iv_ask_playback.setVisibility(View.GONE);
                                    iv_ask_hor_con.setVisibility(View.GONE);
                                    tv_ask_now_time.setVisibility(View.GONE);
                                    tv_ask_all_time.setVisibility(View.GONE);
                                    tv_ask_huifang_progress.setVisibility(View.GONE);
                                    tv_ask_hor_title.setVisibility(View.GONE);
                                } else {
                                    iv_ask_playback.setVisibility(View.VISIBLE);
                                    iv_ask_hor_con.setVisibility(View.VISIBLE);
                                    tv_ask_now_time.setVisibility(View.VISIBLE);
                                    tv_ask_all_time.setVisibility(View.VISIBLE);
                                    tv_ask_huifang_progress.setVisibility(View.VISIBLE);
                                    tv_ask_hor_title.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Returning true consumes every touch on layout_hor, so views beneath it
                        // get no touch events while it is shown.
                        return true;
                    }
                });

            } else {
                int params_width = pWidth;
                int params_height = pHeight;
                // Width and height are swapped on purpose: in landscape, pHeight becomes the width
                // and pWidth the height, so the main player fills the rotated screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params_height, params_width);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(params_height, params_width);
                mSurfaceView.setLayoutParams(params2);
                onlineType.setLayoutParams(params);


                // The main player's full landscape control set is shown here, the reverse of what
                // the portrait path with the flag set hides.
                rltop.setVisibility(View.VISIBLE);
                layout_play_top.setVisibility(View.VISIBLE);
                tv_lesson_top_title.setVisibility(View.VISIBLE);
                iv_hor_change.setVisibility(View.GONE);
                tv_hor_mulu.setVisibility(View.VISIBLE);

                iv_video_lock.setVisibility(View.VISIBLE);
                iv_video_prtsc.setVisibility(View.VISIBLE);
                tv_huifang_time.setVisibility(View.VISIBLE);
                iv_play_next.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.VISIBLE);
                tv_definition.setVisibility(View.VISIBLE);

            }

        }
    }

    //观看视频加分
    private void lookForPoint() {
        // type "1" is sent only with the watch-points request; shareForPoint sends the same fields
        // without it.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("type", "1")
        };
        // Query string added to the endpoint; the access token comes from the cache and is empty
        // if none was stored.
        String String = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // When CHANGE_BASE_URL is set, the cached NEW_BASE_URL replaces Constants.BASE_URL; in
        // both cases the endpoint and query string are appended the same way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL177_POINT_LOOK_COURSE + String : Constants.BASE_URL + Constants.URL177_POINT_LOOK_COURSE + String, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("观看视频加分", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // The server's info text is only shown on status 1; other statuses are only
                    // logged, and a JSON parse failure prints a stack trace.
                    if (json.getInt("status") == 1) {
                        toastOnly.toastShowShort(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //分享加分
    private void shareForPoint() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid)
        };
        String String = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // Uses the same base-URL switch as lookForPoint, with the share endpoint.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL179_POINT_SHARE_COURSE + String : Constants.BASE_URL + Constants.URL179_POINT_SHARE_COURSE + String, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("分享加分", "" + response);
                    JSONObject json = new JSONObject(response.toString());
                    if (json.getInt("status") == 1) {
                        toastOnly.toastShowShort(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //重置播放节点标记
    public void resetNodetimes() {
        // Sets all ten milestone flags back to false.
        Node1time = false;
        Node2time = false;
        Node3time = false;
        Node4time = false;

        Node0 = false;
        Node1 = false;
        Node25 = false;
        Node50 = false;
        Node75 = false;
        Node100 = false;
    }

    //手机屏幕亮度获取
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            // Reads the system-wide brightness, normally 0 to 255; if the setting is missing, 0 is
            // returned and ChangeScreenLight starts from there.
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public void changeAppBrightness(int value) {//更改屏幕亮度
        // Stored so later drags in ChangeScreenLight continue from the app's own value instead of
        // rereading the system setting.
        ld_now = value;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 removes the app override and the window follows the system brightness again.
        if (value == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values of 0 or below become 1, then /255 maps to the window's 0 to 1 scale; 128
            // gives about 0.502, and 255 gives 1.0.
            lp.screenBrightness = (value <= 0 ? 1 : value) / 255f;//不能等于0或者负数
        }
        window.setAttributes(lp);
    }

    private void ChangeScreenLight(double detalX, String PlusOrMinus) {
        // While ld_now is -1 (no override set yet), the start value is the system brightness.
        int nowLight = ld_now == -1 ? getSystemBrightness() : ld_now;
        Log.e("nowLight1", nowLight + "");
        // A zero height means the player area is not laid out yet; skipping avoids dividing by
        // zero and leaves the brightness unchanged.
        if (layout_surf.getHeight() != 0) {
            // A drag is scaled by the player height; with a 600 px area and detalX 30: 100*30/600
            // = 5 brightness steps, clamped to 0..255 below.
            int changeValue = (int) ((100 * detalX) / layout_surf.getHeight());
            if (PlusOrMinus.equals("++")) {
                nowLight = nowLight + changeValue;
                if (nowLight > 255) {
                    nowLight = 255;
                }
            } else if (PlusOrMinus.equals("--")) {
                nowLight = nowLight - changeValue;
                if (nowLight < 0) {
                    nowLight = 0;
                }
            }
            changeAppBrightness(nowLight);
            // Shows brightness as a percent of 255; 128*100/255 = 50%.
            int aa = nowLight * 100 / 255;
            tv_voice_and_light.setText(aa + "%");
        }
    }//改变亮度

    private void ChangeScreenVoice(String PlusOrMinus) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume moves one stream index per call, whatever the drag distance.
        int nowdetalx = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (PlusOrMinus.equals("++")) {
            nowdetalx += 1;
        } else if (PlusOrMinus.equals("--")) {
            nowdetalx -= 1;
        }
        // The shown percent is clamped to 0..100, while the stepped index is passed to
        // setStreamVolume as is; with max 15 and volume 7, "++" gives 8 and 8*100/15 = 53%.
        int m = nowdetalx * 100 / max;
        if (m > 100) {
            m = 100;
        } else if (m < 0) {
            m = 0;
        }
        tv_voice_and_light.setText(m + "%");
        // FLAG_SHOW_UI also brings up the system volume panel next to the app's own overlay text.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nowdetalx, AudioManager.FLAG_SHOW_UI);
    }//改变音量

}
