/*
 * Plays a lesson's video catalog with Aliyun players, lets the user share the course from a Umeng
 * popup, and saves viewing progress as the activity moves through its lifecycle. The lesson detail
 * bean and the selected index isSelect drive two things: setRealUrl, which picks a stream for the
 * current definition, and the progress writes in onResume and onDestroy. Pausing is coordinated by
 * flags: onKeyDown marks a back press, onPause pauses the player and marks it, and onResume
 * restarts only what onPause paused, skipping user pauses. onDestroy stops casting, stores
 * progress, unregisters the receiver, tears down DLNA except on Flyme, and releases players and
 * timers.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.OSUtils;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.listener.ClingDeviceList;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.util.List;
import java.util.Timer;

public class HotLessonPlayActivity extends BaseActivity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private ImageView iv_huifang_status;//画面播放控制暂停和开始的图片
    private String mCid = "";//课程id

    private View layout_play_activity;

    private UMWeb web;//分享链接

    /**
     * Main video player; onDestroy stops it and sets it to null, and every lifecycle method checks
     * for null before using it.
     */
    private AliPlayer mAliyunVodPlayer = null;
    private AliPlayer askPlayer = null;

    private Timer timer;

    private LessonDetailBean lessonDetailBean;//课程详情

    /**
     * Last known playback position, compared with mAliyunVodPlayer.getDuration() to get the
     * percent watched; a value of 0 makes onResume skip its progress save.
     */
    private long mCurrentPosition = 0;
    private TextView tv_definition;

    /**
     * Read by setRealUrl: 0 selects the HD source, 1 the SD source and 2 the fast source;
     * setRealUrl resets it to 0 when the chosen source is empty.
     */
    private int definition = 0;//视频清晰度 默认视频为高清

    /**
     * Index into lessonDetailBean.getCatalog(); every read in this class is guarded by a size() >
     * isSelect check.
     */
    private int isSelect = 0;//当前选中的课程  默认为第0条

    /**
     * When true, onDestroy calls tv_stop, stops the top bar timer and hides the bar before saving
     * progress.
     */
    private boolean tvplaying = false;//正在投屏播放的状态

    private PlayTvTopView playTvTopView;//控制条

    /**
     * In voice mode onResume returns early and onDestroy skips the progress save.
     */
    private boolean isVoice = false;//是否是录音模式



    /**
     * Set by onKeyDown on back; once true, onPause no longer pauses the player and onResume no
     * longer restarts it.
     */
    private boolean isStopPlayer = false;//是否点击返回键
    /**
     * Set by onPause when it pauses the player and cleared by onResume when it restarts it, so a
     * resume only restarts what the lifecycle paused.
     */
    private boolean isPausePlayer = false;//是否执行onPause
    /**
     * While true, onResume does not restart the player, so a pause the user chose survives leaving
     * and returning.
     */
    private boolean isPausedByUser = false;//是否暂停状态
    /**
     * Set true on every onResume that has catalog data; onPause pauses the player only while it is
     * true.
     */
    private boolean needStop = true;

    /**
     * Reset to 0 whenever onDestroy stops the top bar timer.
     */
    private int changeTime = 0;
    private PopupWindow popupWindow;
    /**
     * Subtracted from the 250dp bottom offset used to place the share popup.
     */
    private int pHeight = 0;//分享弹窗到底部距离

    /**
     * Set in onResume; each share button reports the milliseconds elapsed since then.
     */
    private long begin_time;
    /**
     * Updated in onStop from isRunningForeground and read in onStart to log a return from the
     * background.
     */
    private boolean isCurrentRunningForeground = true;
    /**
     * Cancelled and set to null in onDestroy.
     */
    private Timer bottomTimer;



    /**
     * 分享
     */
    private void toShare() {
        // The share popup is laid out for portrait, so a landscape screen is switched back first;
        // this happens even when the method then returns for lack of data.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//进入竖屏
        }
        if (lessonDetailBean == null || lessonDetailBean.getCourse().getShare_url() == null) {
            return;
        }
        // Goes on only with a non-empty share URL; an empty string passes the earlier null test
        // and stops here.
        if (lessonDetailBean != null && lessonDetailBean.getCourse() != null && lessonDetailBean.getCourse().getShare_url() != null &&
                !lessonDetailBean.getCourse().getShare_url().equals("")) {
            String imageurl = "";
            // The image goes by the is_share_head_imgs flag: an empty flag uses share_head_imgs,
            // any other value uses share_img.
            if (lessonDetailBean.getCourse().getIs_share_head_imgs().equals("")) {
                imageurl = lessonDetailBean.getCourse().getShare_head_imgs();
            } else {
                imageurl = lessonDetailBean.getCourse().getShare_img();
            }
            String info = lessonDetailBean.getCourse().getShare_content();
            // An empty share_content falls back to the course info text, so the card still has a
            // description.
            if (info.equals("")) {
                info = lessonDetailBean.getCourse().getInfo();
            }
            UMImage imageThumb = new UMImage(HotLessonPlayActivity.this, imageurl);
            imageThumb.compressStyle = UMImage.CompressStyle.SCALE;

            // Kept in a field so the click handlers below, which run later, share this same card.
            web = new UMWeb(lessonDetailBean.getCourse().getShare_url());//连接地址
            web.setTitle(lessonDetailBean.getCourse().getShare_title());//标题
            web.setThumb(imageThumb);  //缩略图
            web.setDescription(info);//描述
            //弹窗获得位置坐标
            int[] location = new int[2];
            RelativeLayout layout_play_activity = findViewById(R.id.layout_play_activity);
            // Screen coordinates of the root layout; only the x value is used, as the popup's
            // horizontal offset.
            layout_play_activity.getLocationOnScreen(location);
            View view = getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the last argument makes
            // the window focusable.
            popupWindow = new PopupWindow(view, -1, -2, true);

            //添加动画效果
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);


            //微信好友
            RelativeLayout layout_wx = view.findViewById(R.id.layout_wx);
            layout_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each platform handler reports the time since begin_time through setBurialnew
                    // with a platform code from 1 to 4 as its last argument, dismisses the popup,
                    // then shares the web card with umShareListener; with begin_time 10000 and a
                    // click at 25000 the duration sent is "15000".
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "1");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener).share();

                }
            });
            //微信朋友圈
            RelativeLayout layout_circle = view.findViewById(R.id.layout_circle);
            layout_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "2");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });

            //QQ好友
            RelativeLayout layout_qq = view.findViewById(R.id.layout_qq);
            // Set GONE, so this handler runs only if the view is shown again; the Weibo and poster
            // entries below are hidden the same way.
            layout_qq.setVisibility(View.GONE);
            layout_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "3");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });


            //新浪微博
            RelativeLayout layout_sina = view.findViewById(R.id.layout_sina);
            layout_sina.setVisibility(View.GONE);
            layout_sina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "4");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });
            RelativeLayout layout_haibao = view.findViewById(R.id.layout_haibao);
            layout_haibao.setVisibility(View.GONE);
            layout_haibao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    // The poster entry reports with code 73 and no platform code, unlike the four
                    // share entries.
                    setBurialnew("73", "9", "3", "" + mCid, "" + duration);
                    // Any is_share_head_imgs value other than "0" opens ImageShareActivity with
                    // the poster URL; "0" opens LessonShareActivity for a logged-in user and the
                    // login screen otherwise.
                    if (!"0".equals(lessonDetailBean.getCourse().getIs_share_head_imgs())) {//有海报
                        Intent intent = new Intent(HotLessonPlayActivity.this, ImageShareActivity.class);
                        intent.putExtra("url", "" + lessonDetailBean.getCourse().getShare_head_imgs());
                        intent.putExtra("type", "cid");
                        intent.putExtra("id", "" + mCid);
                        startActivity(intent);
                    } else {//无海报
                        // The login state is read from the cached isLogin flag, defaulting to
                        // logged out.
                        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isLogin", false)) {
                            Intent intent = new Intent(HotLessonPlayActivity.this, LessonShareActivity.class);
                            intent.putExtra("title", lessonDetailBean.getCourse().getShare_title());
                            intent.putExtra("click_type", "73");
                            intent.putExtra("page_type", "9");
                            intent.putExtra("partid_type", "");
                            intent.putExtra("partid", mCid);
                            intent.putExtra("share_url", lessonDetailBean.getCourse().getShare_url());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HotLessonPlayActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                        }
                    }

                }
            });

            //取消
            TextView tv_share_cancle = view.findViewById(R.id.tv_share_cancle);
            tv_share_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the window can dismiss it
            // together with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new poponDismissListener());
            // Showing a window on an activity that is finishing fails because its window token is
            // going away, so the popup is skipped then.
            if (!HotLessonPlayActivity.this.isFinishing()) {
                // Anchored to the bottom of the root layout and raised by 250dp minus pHeight.
                popupWindow.showAtLocation(
                        layout_play_activity,
                        Gravity.BOTTOM,
                        location[0],
                        DensityUtil.dip2px(this, 250) - pHeight);
            }

        }
    }

    // 获取视频播放真实地址
    private String setRealUrl() {
        // Stays "" when isSelect is outside the catalog, so callers get an empty address rather
        // than an exception.
        String realFileUrl = "";
        if (lessonDetailBean.getCatalog().size() > isSelect) {
            // is_mts "1" selects the id fields (mts_id, sd_id, smooth_id); any other value selects
            // the URL fields (file_url, sd_url, smooth_url).
            if ("1".equals(lessonDetailBean.getCatalog().get(isSelect).getIs_mts())) {//使用新播放的视频
                if (definition == 2) {//极速
                    // 判断极速视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSmooth_id())) {
                        // Example: definition 2 with an empty smooth_id sets definition to 0,
                        // relabels the control to HD and returns mts_id, so the next call asks for
                        // HD directly.
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getMts_id();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSmooth_id();//极速
                    }
                } else if (definition == 1) {//标清
                    // 判断标清视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSd_id())) {
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getMts_id();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSd_id();//标清
                    }
                } else {//高清
                    realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getMts_id();//高清
                }
            } else {
                // Same fallback as the branch above, applied to the plain URL fields.
                if (definition == 2) {//极速
                    // 判断极速视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSmooth_url())) {
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSmooth_url();//极速
                    }
                } else if (definition == 1) {//标清
                    // 判断标清视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSd_url())) {
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSd_url();//标清
                    }
                } else {//高清
                    realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();//高清
                }
            }
        }
        return realFileUrl;
    }



    @Override
    protected void onDestroy() {
        // Progress is saved only outside voice mode.
        if (!isVoice) {//非录音模式下保存播放进度
            //  ********** 投屏相关  **********
            if (tvplaying == true) {
                // Casting is stopped first, clearing its timer and top bar, before the local
                // player's position is read.
                tv_stop();
                playTvTopView.stopTimer();
                changeTime = 0;
                playTvTopView.setVisibility(View.GONE);//隐藏投屏状态的顶部视图
                tvplaying = false;
            }

            // A zero duration means no video is loaded, so no progress is written.
            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                playTvTopView.stopTimer();
                changeTime = 0;
                int percent;//播放进度
                if (mAliyunVodPlayer.getDuration() != 0) {
                    // Integer percent, truncated: position 45000 with duration 100000 gives 45.
                    percent = (int) mCurrentPosition * 100 / (int) mAliyunVodPlayer.getDuration();
                } else {
                    percent = 0;
                }

                float lesson_Time = 30;
                float half_Time = 90;
                String study_state = "0";//学习状态
                // Under 30 percent is state "1", 30 to 89 is state "2", 90 and above is state "3";
                // 45 gives "2".
                if (percent < lesson_Time) {
                    study_state = "1";
                } else if (percent >= lesson_Time && percent < half_Time) {
                    study_state = "2";
                } else if (percent >= half_Time) {
                    study_state = "3";
                }

                int cuTime = (int) mCurrentPosition;
                // A position equal to the duration is saved as 0, so a finished lesson reopens at
                // its start.
                if (mCurrentPosition == mAliyunVodPlayer.getDuration()) {
                    cuTime = 0;
                }
                // Guards the catalog lookup; with isSelect out of range nothing is saved or
                // cached.
                if (lessonDetailBean.getCatalog().size() > isSelect) {

                    //学习进度  或者标注为学习中
                    setPercent("" + lessonDetailBean.getCatalog().get(isSelect).getVid(), "" + percent);
                    //留存缓存
                    CacheUtil.putString(this, "lastTeacher", lessonDetailBean.getCourse().getImg_new());
                    // 保存当前观看进度
                    DbManager.getInstance(getApplicationContext()).insertLessonStates("" + cuTime,
                            CacheUtil.getString(getApplicationContext(), "uid", ""),
                            lessonDetailBean.getCatalog().get(isSelect).getVid(), "" + study_state,
                            "" + isSelect, "" + System.currentTimeMillis(), mCid,
                            lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
                            lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,
                            lessonDetailBean.getCatalog().get(isSelect).getName(), "0");
                }

            }

        }
        // Unregistered here so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
        // 解绑DLNA服务 及发现设备
        if (!OSUtils.isFlyme()) {
            unbindService(mUpnpServiceConnection);
            if (ClingManager.getInstance() != null) {
                ClingManager.getInstance().setUpnpService(null);
                ClingManager.getInstance().destroy();
            }
            if (ClingDeviceList.getInstance() != null) {
                ClingDeviceList.getInstance().destroy();
            }
        }
        // ********** 退出播放释放常亮 *****************************
        releaseWakeLock();
        // Players are set to null after stop so nothing later treats them as live.
        if (mAliyunVodPlayer != null) {
            stop(); //退出activity 释放视频
            mAliyunVodPlayer = null;
        }
        if (askPlayer != null) {
            stop(); //退出activity 释放视频
            askPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The current course id is cached under lastVoiceCid on every exit, whatever the mode.
        CacheUtil.putString(this, "lastVoiceCid", "" + mCid);

        if (bottomTimer != null) {
            bottomTimer.cancel();
            bottomTimer = null;
        }
        // super.onDestroy runs last, after players, timers and services are released.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the share timer on each resume, so share durations count from the latest return
        // to this screen.
        begin_time = System.currentTimeMillis();

        // 无课程数据时不处理
        if (lessonDetailBean == null || lessonDetailBean.getCatalog().size() == 0) {
            return;
        }
        needStop = true;
        if (isVoice) {
            return;
        }
        // A zero position skips the save, so a lesson not yet started writes nothing on resume.
        if (mAliyunVodPlayer != null && mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
            int percent;//播放进度
            if (mAliyunVodPlayer.getDuration() != 0) {
                percent = (int) mCurrentPosition * 100 / (int) mAliyunVodPlayer.getDuration();
            } else {
                percent = 0;
            }

            float lesson_Time = 30;
            float half_Time = 90;
            String study_state = "0";//学习状态
            if (percent < lesson_Time) {
                study_state = "1";
            } else if (percent >= lesson_Time && percent < half_Time) {
                study_state = "2";
            } else if (percent >= half_Time) {
                study_state = "3";
            }
            if (lessonDetailBean.getCatalog().size() > isSelect) {


                // 保存当前观看进度
                DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates("" + mCurrentPosition,
                        CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""),
                        lessonDetailBean.getCatalog().get(isSelect).getVid(), "" + study_state,
                        "" + isSelect, "" + System.currentTimeMillis(), mCid,
                        lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
                        lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,
                        lessonDetailBean.getCatalog().get(isSelect).getName(), "0");
            }


        }
        if (mAliyunVodPlayer != null) {
            // Restarts only when onPause paused the player, the back key was not pressed, and the
            // user had not paused it.
            if (!isStopPlayer && isPausePlayer && !isPausedByUser) {//不是退出后重启页面
                isPausePlayer = false;//执行完暂停方法之后重置标识
                // The control icon is switched to match the restarted playback.
                iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                mAliyunVodPlayer.start();
            }
        }

    }

    @Override
    protected void onStart() {
        Log.e("aliplay", "onStart.");
        super.onStart();
        // isCurrentRunningForeground is false only after onStop found the app in the background,
        // so this logs a return to the foreground.
        if (!isCurrentRunningForeground) {
            Log.d("aliplay", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Viewing time is uploaded on every pause, before the player state is touched.
        uploadLookTime();

        //切换到后台 activity pause
        if (!isStopPlayer && !isPausePlayer) {//判断是否点击返回键
            if (mAliyunVodPlayer != null && needStop) {
                mAliyunVodPlayer.pause();
                // Marks the pause as lifecycle-driven so the next onResume restarts it.
                isPausePlayer = true;


            }
        }
    }

    @Override
    protected void onStop() {
        Log.e("aliplay", "onStop.");
        super.onStop();
        // Records whether the app left the foreground, for the next onStart to log.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d("aliplay", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }

    }

    //返回键拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed on to super; the flag only keeps onPause and onResume from
            // touching the player afterwards.
            isStopPlayer = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when a running process named after this package has foreground importance, and
     * false when none does.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String currentPackageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(currentPackageName)) {
                return true;
            }
        }
        return false;
    }
}
