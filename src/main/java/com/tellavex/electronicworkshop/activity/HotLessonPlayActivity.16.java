/*
 * Plays the lessons of a course catalog held in lessonDetailBean, one catalog index at a time
 * (isSelect). For video, setplayUrl feeds the AliPlayer either a plain UrlSource or a VidMps built
 * from credentials fetched from the server. For audio (isVoice), it hands playback to
 * PlayingMusicServices. Progress is reported through videoStatis and updateStatesService, which
 * build their endpoint from a cached replacement base URL or Constants.BASE_URL plus client and
 * access-token query parameters. Casting goes through mClingPlayControl via the tv_ methods, and
 * back presses are routed by which players exist, orientation and the player state codes.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidMps;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.BroadInfo;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.Control.ClingPlayControl;
import com.tellavex.electronicworkshop.listener.IResponse;
import com.tellavex.electronicworkshop.listener.callback.ControlCallback;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.AesUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private long begin_time;
    private ImageView iv_voice;
    private RelativeLayout layout_animation_voice;
    private LessonDetailBean lessonDetailBean;
    private ToastOnly toastOnly;
    private SeekBar tv_huifang_progress;
    /**
     * Main player; setplayUrl calls setDataSource on it without a null check, so it must be
     * created before a lesson is loaded, and onBackPressed treats null as "nothing playing yet".
     */
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * Second player; once non-null, onBackPressed also checks askPlayerState and no longer honours
     * isLockd.
     */
    private AliPlayer askPlayer = null;
    /**
     * A single UrlSource instance is reused for every non-MTS lesson; setplayUrl overwrites its
     * URI each time.
     */
    private UrlSource urlSource = new UrlSource();
    private int mPlayerState = 0;
    private int askPlayerState = 0;
    private boolean tvplaying = false;
    private boolean isVoice = false;
    private boolean isVoicePlaying = false;
    private String msURI = "";
    private String jsonString = "";
    private String mts_id = "";
    private boolean isLockd = false;
    private String mCid = "";
    private String oldvid = "";
    private String oldnode = "";
    private String playUrl = "";
    /**
     * Catalog index of the lesson setplayUrl loads; indices at or beyond the catalog size make
     * setplayUrl do nothing for either branch.
     */
    private int isSelect = 0;
    /**
     * Saved progress of the last lesson chosen in updateLessonView; it is assigned after readyPlay
     * has already been called.
     */
    private int seekToProgress = 0;
    /**
     * Millisecond timestamp of the previous statistics upload, the baseline from which videoStatis
     * derives step_seconds.
     */
    private long updataTime = 0L;

    // 上传视频播放统计信息
    private void videoStatis(final String video_id, final String vid, final String percent, final long time) {
        // Posts one statistics record per call; only the time argument and updataTime carry state
        // between calls, and the server reply is only logged.
        String brand = Build.BRAND + "";
        String ver = Build.VERSION.RELEASE + "";
        String seeding = isSending ? "1" : "0";

        // Elapsed whole seconds since the last report, e.g. time 125000 with updataTime 120000
        // gives 5; on the first call updataTime is 0, so the whole time value is divided.
        int step_seconds = (int) ((time - updataTime) / 1000);
        // The baseline moves before the percent check, so a report with percent "0" still restarts
        // the interval for the next call.
        updataTime = time;

        // A "0" percent reports no watched seconds; percent must be non-null or equals throws.
        if (percent.equals("0")) {
            step_seconds = 0;
        }

        // isSending is reported as seeding "1" or "0"; the uid sent comes from the cache even when
        // the user is not logged in.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("video_id", vid),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("brand", brand),
                new OkHttpClientManager.Param("os", "android"),
                new OkHttpClientManager.Param("ver", ver),
                new OkHttpClientManager.Param("seeding", seeding),
                new OkHttpClientManager.Param("percent", percent),
                new OkHttpClientManager.Param("step_seconds", step_seconds + ""),
        };

        String client_id = "client_id=CLIENT_ID_PLACEHOLDER";
        String access_token = "access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        // No separator is inserted between the endpoint constant and this query string; they are
        // concatenated as-is.
        String appendUrl = client_id + "&" + access_token;

        String mURL = "";
        // A cached flag switches every request in this class to the cached replacement base URL
        // instead of Constants.BASE_URL.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            mURL = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL72_VIDEO_STATIS + appendUrl;
        } else {
            mURL = Constants.BASE_URL + Constants.URL72_VIDEO_STATIS + appendUrl;
        }

        OkHttpClientManager.postAsyn(mURL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("上传课程列表状态到服务器失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("上传课程列表状态到服务器", "" + response);

                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    int status = jsonObj.getInt("status");

                    // Status 1 needs no action; any other status only logs info, and a reply
                    // without info throws JSONException, which the catch below logs.
                    if (status == 1) {

                    } else {
                        Log.e("ssb", jsonObj.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Prepares the lesson at catalog index number by reading its saved progress from DbManager and
     * choosing msURI. It then advances isSelect and calls readyPlay with true only when that
     * progress is nonzero. Nothing happens for a null bean or an empty catalog.
     */
    private void updateLessonView(int number, int num_next, int num_pre) {

        if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0) {
            String uid = "";
            // Progress is looked up under an empty uid for logged-out users, so their records are
            // kept apart from a logged-in account's.
            if (CacheUtil.getBoolean(this, "isLogin", false)) {
                uid = CacheUtil.getString(this, "uid", "");
            }

            LessonStates lessonStates = null;
            int progressNum = 0;

            // When number is out of range, progressNum stays 0 and msURI keeps its old value, but
            // isSelect is still incremented below.
            if (lessonDetailBean.getCatalog().size() > number) {
                lessonStates = DbManager.getInstance(this).selectLessonStates(uid, lessonDetailBean.getCatalog().get(number).getVid());
                long time = System.currentTimeMillis();
                long beginTime = begin_time;

                // Null or empty stored progress counts as 0; otherwise the string is parsed as an
                // int, e.g. "37" gives 37.
                if (lessonStates != null && lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                    progressNum = Integer.parseInt(lessonStates.getProgress());
                } else {
                    progressNum = 0;
                }

                // A pending lesson gets an empty msURI instead of a resolved address.
                if (lessonDetailBean.getCatalog().get(number).getPending().equals("1")) {
                    msURI = "";
                } else {
                    msURI = setRealUrl();
                }
            }

            isSelect++;
            // readyPlay is skipped while no player exists, but seekToProgress is still recorded.
            if (mAliyunVodPlayer != null) {
                if (progressNum != 0) {
                    readyPlay(true);
                } else {
                    readyPlay(false);
                }
            }
            seekToProgress = progressNum;
        }
    }

    /*投屏播放控制*/
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();

    /**
     * 数据上传
     */
    private int upcount = 0;

    /**
     * Reports the furthest node reached in lesson vid. The stored states value wins when it is
     * numerically larger, e.g. stored "5" with node "3" sends "5". Both strings must parse as
     * ints.
     */
    private void updateStatesService(final String uid, final String vid, final String node) {
        String vid_temp = vid;
        String node_temp = node;

        LessonStates lessonStates = DbManager.getInstance(this).selectLessonStates(uid, vid);
        if (lessonStates != null && lessonStates.getStates() != null && !lessonStates.getStates().equals("") && Integer.parseInt(lessonStates.getStates()) > Integer.parseInt(node)) {
            node_temp = lessonStates.getStates();
        }

        // upcount is never negative here, so after the increment the check always holds: a repeat
        // of the last vid and node pair returns without posting.
        if (oldnode.equals("" + node_temp) && oldvid.equals("" + vid_temp)) {
            upcount++;
            if (upcount > 0) {
                return;
            }
        } else {
            upcount = 0;
        }

        // The pair is remembered before the request goes out, so a repeat issued while it is still
        // in flight is also suppressed.
        oldnode = node_temp;
        oldvid = vid_temp;

        String access_token = "access_token=" + CacheUtil.getString(this, "access_token", "");
        String client_id = "client_id=CLIENT_ID_PLACEHOLDER";
        String append = client_id + "&" + access_token;

        String mURL = "";
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            mURL = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL35_COURSE_BROWSE + append;
        } else {
            mURL = Constants.BASE_URL + Constants.URL35_COURSE_BROWSE + append;
        }

        // Unlike the suppression check, the parameters send vid_temp and node_temp, which may be
        // the stored node rather than the argument.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("vid", vid_temp),
                new OkHttpClientManager.Param("node", node_temp)
        };

        OkHttpClientManager.postAsyn(mURL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("上传课程列表状态到服务器失败", "" + e.toString());
                upcount = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.e("上传课程列表状态到服务器", "" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    int status = jsonObj.getInt("status");
                    if (status == 1) {

                    } else {
                        upcount = 0;
                        Log.e("ssb", jsonObj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, params);

    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Every action feeds the single mBroadcastReceiver, which must already exist. The set
        // mixes app-defined actions for catalog, notification, download and TV-device events with
        // system connectivity and download-complete broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("muluplay");
        intentFilter.addAction("playPosition");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.ele.playingMusic.service");
        intentFilter.addAction("downloadcomplete");
        intentFilter.addAction("spause");
        intentFilter.addAction("splay");
        intentFilter.addAction("spause");
        intentFilter.addAction("toOpen");
        intentFilter.addAction("toDownload");
        intentFilter.addAction("voiceBegin");
        intentFilter.addAction("login");
        intentFilter.addAction("sigout");
        intentFilter.addAction("downloadDelete");
        intentFilter.addAction("noti_play");
        intentFilter.addAction("noti_pause");
        intentFilter.addAction("noti_close");
        intentFilter.addAction("noti_prv");
        intentFilter.addAction("noti_next");
        intentFilter.addAction("pic_toplay");
        intentFilter.addAction("isTop");
        intentFilter.addAction("tvback");
        intentFilter.addAction("quit_tp");
        intentFilter.addAction("change_device");
        intentFilter.addAction("device_pause");
        intentFilter.addAction("device_play");
        intentFilter.addAction("device_seek");
        intentFilter.addAction(BroadInfo.PAYPLAY_OPEN);
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.playing");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.paused_playback");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.stopped");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.transitioning");
        intentFilter.addAction(IntentFlag.PLAY_PAUSE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private boolean isSending = false;

    /**
     * Handled in order: no main player falls back to the default. Otherwise landscape switches to
     * portrait first, and state code 3 on either player routes to exitBy2Click. With only the main
     * player, a locked screen swallows the press entirely.
     */
    @Override
    public void onBackPressed() {//实现监听物理键的点击方法
        if (mAliyunVodPlayer == null) {
            super.onBackPressed();
        } else if (askPlayer == null) {
            if (!isLockd) {
                //相应大小屏幕切换
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //设置竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (mPlayerState == 3) {
                    exitBy2Click();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            //相应大小屏幕切换
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //设置竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (mPlayerState == 3 || askPlayerState == 3) {
                exitBy2Click();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * State code 3 on the cast control starts playUrl as new media. On success it registers this
     * activity for AVTransport and RenderingControl events and posts message 0x0f to handler. Any
     * other state resumes the current media.
     */
    private void tv_play() {
        if (mClingPlayControl.getCurrentState() == 3) {
            mClingPlayControl.playNew(playUrl, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("tvplay", "play success1");
                    ClingManager.getInstance().registerAVTransport(HotLessonPlayActivity.this);
                    ClingManager.getInstance().registerRenderingControl(HotLessonPlayActivity.this);
                    handler.sendEmptyMessage(0x0f);
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("tvplay", "play fail" + response);
                }
            });

        } else {
            mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    // Play success
                    Log.e("tvplay", "play success2");
                }

                @Override
                public void fail(IResponse response) {
                    // Play fail
                    Log.e("tvplay", "play fail" + response);
                }
            });
        }
    }

    /**
     * tvplaying is cleared only when the device confirms the stop; a failed stop leaves it set.
     */
    private void tv_stop() {
        mClingPlayControl.stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                tvplaying = false;
                Log.e("tvplay", "stop success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e("tvplay", "stop fail");
            }
        });
    }

    /**
     * The control's state is set to 2 only after the device acknowledges the pause.
     */
    private void tv_pause() {
        Log.e("tvplay", "tv_pause");
        mClingPlayControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                mClingPlayControl.setCurrentState(2);
                Log.e("tvplay", "pause success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e("tvplay", "pause fail");
            }
        });
    }

    /**
     * progress is passed to the cast control unchanged; success and failure are only logged.
     */
    private void tv_seek(int progress) {
        mClingPlayControl.seek(progress, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                // Seek progress success
                Log.e("tvplay", "seek success");
            }

            @Override
            public void fail(IResponse response) {
                // Seek progress fail
                Log.e("tvplay", "seek fail");
            }
        });
    }

    /**
     * Loads the lesson at isSelect. Audio goes to PlayingMusicServices with the whole catalog
     * JSON, the index, cid and the current seek bar position. Video either fetches temporary
     * credentials for MTS lessons or sets a direct URL, then prepares mAliyunVodPlayer.
     */
    private void setplayUrl() {
        if (lessonDetailBean == null || lessonDetailBean.getCatalog().size() == 0) {
            return;
        }
        if (isVoice) {
            if (lessonDetailBean.getCatalog().size() > isSelect) {
                // Even when the lesson has no audio URL and only a toast is shown, the voice
                // animation below is still made visible.
                if (lessonDetailBean.getCatalog().get(isSelect).getAudio_url() == null || lessonDetailBean.getCatalog().get(isSelect).getAudio_url().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                } else {
                    Intent intentBegin = new Intent(this, PlayingMusicServices.class);
                    intentBegin.putExtra("jsonString", "" + jsonString);
                    intentBegin.putExtra("voicePosition", isSelect);
                    intentBegin.putExtra("type", "play");
                    intentBegin.putExtra("cid", "" + mCid);
                    intentBegin.putExtra("progress", tv_huifang_progress.getProgress());
                    startService(intentBegin);
                    isVoicePlaying = true;
                }

                layout_animation_voice.setVisibility(View.VISIBLE);
                iv_voice.setVisibility(View.GONE);
            }
        } else {
            // mts_id is resolved before the index check and serves as both the token request's vid
            // and the VidMps media id.
            mts_id = setRealUrl();
            if (lessonDetailBean.getCatalog().size() > isSelect) {
                if (lessonDetailBean.getCatalog().get(isSelect).getIs_mts().equals("1")) {

                    String mURL = "";
                    // sig is the URI-encoded AES encryption, under Constants.BASE_KEY, of the
                    // media id, the current millis and a fixed suffix joined by "|", so each
                    // request carries a different signature.
                    if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
                        mURL = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                                + Constants.URL116_GET_TOKEN + "vid=" + mts_id + "&sig=" +
                                Uri.encode(AesUtil.encrypt(Constants.BASE_KEY, mts_id + "|" + System.currentTimeMillis() + "|SIG_SALT_PLACEHOLDER"));
                    } else {
                        mURL = Constants.BASE_URL + Constants.URL116_GET_TOKEN + "vid=" + mts_id + "&sig=" +
                                Uri.encode(AesUtil.encrypt(Constants.BASE_KEY, mts_id + "|" + System.currentTimeMillis() + "|SIG_SALT_PLACEHOLDER"));
                    }

                    OkHttpClientManager.getAsyn(mURL, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("获取token失败", "" + e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            // 响应中含有临时凭证，不写入日志
                            Log.e("获取token成功", "ok");

                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                int status = jsonObj.getInt("status");

                                if (status == 1) {
                                    // data arrives as a JSON string and is parsed a second time. A
                                    // missing key throws JSONException, which is logged, and the
                                    // player is then never prepared.
                                    JSONObject dataObj = new JSONObject(jsonObj.getString("data"));

                                    VidMps vidMps = new VidMps();
                                    vidMps.setMediaId(mts_id);
                                    vidMps.setAuthInfo(dataObj.getJSONObject("authInfo").toString());
                                    vidMps.setSecurityToken(dataObj.getString("SecurityToken"));
                                    vidMps.setAccessKeySecret(dataObj.getString("AccessKeySecret"));
                                    vidMps.setAccessKeyId(dataObj.getString("AccessKeyId"));
                                    vidMps.setRegion(dataObj.getString("domainRegion"));
                                    vidMps.setHlsUriToken("");

                                    mAliyunVodPlayer.setDataSource(vidMps);
                                    mAliyunVodPlayer.prepare();
                                } else if (status == -100) {
                                    getNewToken();
                                    finish();
                                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                                } else if (status == -200) {
                                    goToLogin();
                                    finish();
                                    if (CacheUtil.getString(HotLessonPlayActivity.this, "uid", "").equals("")) {
                                        toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                                    } else {
                                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                                    }
                                } else {
                                    // languageType 1 shows info as sent, 2 passes it through
                                    // convertor.s2t, and any other value shows nothing.
                                    if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObj.getString("info"));
                                    } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor convertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(convertor.s2t(jsonObj.getString("info")));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    // setRealUrl is called again here rather than reusing mts_id.
                    String url = setRealUrl();
                    urlSource.setUri(url);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                }
            }
        }
    }

    //token过期
    private void onTimExpiredError() {
        // Re-running setplayUrl makes an MTS lesson request fresh credentials before the player is
        // prepared again.
        setplayUrl();
    }
}
