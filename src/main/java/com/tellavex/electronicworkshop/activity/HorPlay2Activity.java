/*
 * Plays a downloaded video file full screen with the AliPlayer SDK, resuming from the position
 * stored in the database and saving the new position on exit. onCreate sets the window flags and
 * the wake lock, then init wires the views and calls startToPlay to create the player. init then
 * looks up the download record for the "type" extra, undoes the XOR encoding on the file's first
 * bytes if the record says the file is encoded, and prepares the player. Player callbacks drive
 * the rest: onPrepared starts playback, and onRenderingStart seeks to the saved progress and
 * starts a 300 ms timer that copies mCurrentPosition into the seek bar. onDestroy encodes the file
 * again, saves mCurrentPosition as progress, and then releases the player.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.VidDownload;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class HorPlay2Activity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_player_background;
    private ProgressBar bar_player;
    private TextView tv_progress;
    private FrameLayout GLViewContainer;
    private ImageView iv_playback;
    private int pHeight;
    private int pWidth;
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    private RelativeLayout layout_surf;
    private RelativeLayout layout_huifang;
    /**
     * Number of leading bytes that encrypt XORs; a file shorter than this has every byte
     * processed.
     */
    private final int REVERSE_LENGTH = 100;
    /**
     * Set by the first back press during playback and cleared by a timer 2500 ms later; a second
     * press inside that window finishes the activity.
     */
    private boolean isCanFinish;
    private ImageView iv_video_lock;
    private TextView tv_huifang_time;
    private android.os.PowerManager.WakeLock mWakeLock;
    private ImageView iv_speed;
    private AliPlayer mAliyunVodPlayer;
    private ImageView iv_huifang_status;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private UrlSource urlSource = new UrlSource();
    private ToastOnly toastOnly;
    /**
     * Last state reported by the state listener; the back button and the pause button compare it
     * with IPlayer.started.
     */
    private int mPlayerState;
    /**
     * Playback position in milliseconds, written only by the info listener on CurrentPosition
     * events; swipe seeks are relative to it and onDestroy stores it, cast to int, as the record's
     * progress.
     */
    private long mCurrentPosition;
    private String uid;
    private boolean isStopPlayer;
    private boolean isPausePlayer;
    private boolean isPausedByUser;
    private String vid;
    private String videopath;
    /**
     * Millisecond progress read from the stored record in init; it is applied when the first frame
     * renders, because seeking earlier would happen before the video is shown.
     */
    private int seekToProgress;
    /**
     * While true, touches on the video only reveal the lock icon, and swipes and taps do nothing
     * else.
     */
    private boolean isLockd;
    private String type;
    private SeekBar tv_huifang_progress;
    private Timer timer;
    /**
     * True from the moment the user grabs the seek bar until message 99 is handled; while it is
     * set the timer task does not move the thumb under the user's finger.
     */
    private boolean isSeekBarChanging;
    private boolean isCurrentRunningForeground = true;
    private String cid;
    /**
     * Runs on the main thread: message 88 hides the lock icon and is sent 5000 ms after locking or
     * after a touch while locked; message 99 seeks to the seek bar value and turns timer updates
     * back on. The percent messages from the timer have what 0 and match neither branch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 88) {
                iv_video_lock.setVisibility(View.GONE);
            } else if (msg.what == 99) {
                mAliyunVodPlayer.seekTo(tv_huifang_progress.getProgress());
                isSeekBarChanging = false;
            }
            Bundle data = msg.getData();
        }
    };





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView; the fullscreen and
        // keep-screen-on flags are also set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hor_play2);
        //保持屏幕不息屏
        acquireWakeLock();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        pHeight = windowManager.getDefaultDisplay().getHeight();
        pWidth = windowManager.getDefaultDisplay().getWidth();
        // init needs the content view set first, because it looks up every control with
        // findViewById.
        init();

    }

    @Override
    protected void onDestroy() {
        // XOR with the index undoes itself, so the encrypt call made for a stored record puts the
        // file back into the encoded form that init decoded. The record below is then saved with
        // the encrypt flag true to match.
        // The intent must carry a "type" extra. Only "1" and "2" have a stored record; any other
        // value saves nothing here and plays nothing in init.
        if(type.equals("1")) {
            CollectVidDownload download = DbManager.getInstance(this).selectInnerVidDownload(uid, vid);
            if (download != null) {
                encrypt(videopath);
                // Every field of the record is copied unchanged except the encrypt flag and
                // progress. For example, leaving at 95000 ms stores 95000, and init reads it back
                // as seekToProgress on the next launch.
                DbManager.getInstance(this).insertVidInnerDownload(download.getCid(), download.getUid(), download.getVid(),
                        download.getName(), download.getDownload_complete(), download.getTime_length(), download.getFile_url(),
                        download.getIs_down(), download.getFile_size(), download.getVideo_screen(), true, download.getPosition(),
                        download.getDownload_size(), (int) mCurrentPosition, download.getPending());
            }
        } else if(type.equals("2")){
            VidDownload download = DbManager.getInstance(this).selectVidDownload(uid, vid);
            if (download != null) {
                encrypt(videopath);
                // The record for type "2" is rewritten the same way, but insertVidDownload takes
                // no position argument.
                DbManager.getInstance(this).insertVidDownload(download.getCid(), download.getUid(), download.getVid(),
                        download.getName(), download.getDownload_complete(), download.getTime_length(), download.getFile_url(),
                        download.getIs_down(), download.getFile_size(), download.getVideo_screen(), true, download.getDownload_size(),
                        (int) mCurrentPosition,download.getPending());
            }
        }
        //释放保持屏幕不息屏
        releaseWakeLock();
        // The progress timer is cancelled before the player is released, so its task stops running
        // against a player that is being torn down.
        if (timer != null) {
            timer.cancel();
        }
        //停止播放器
        if (mAliyunVodPlayer != null) {
            // stop releases the player and sets the field to null; the surface callbacks and the
            // timer task check for null before they use it.
            stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause releases the wake lock and sets it to null, so it is acquired again here. On the
        // first resume after onCreate the lock is still set, so it is not acquired a second time.
        if (mWakeLock == null) {
            acquireWakeLock();
        }
    }

    @Override
    protected void onPause() {
        releaseWakeLock();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // During playback the back key needs two presses; in any other state, such as paused,
        // prepared or failed, it finishes at once.
        if (mPlayerState == IPlayer.started) {
            exitBy2Click();
        } else {
            //让Activity执行默认行为
            finish();
        }
    }

    private void exitBy2Click() {
        if (!isCanFinish) {
            isCanFinish = true;
            toastOnly.toastShowShort(getResources().getString(R.string.pass_again_to_exitplay));
            // A new Timer is created on each first press; its background thread clears the flag
            // after 2500 ms.
            Timer   tExit   =new Timer();
            tExit.schedule(new TimerTask(){
                @Override
                public void run() {
                    isCanFinish = false;
                }
            }, 2500);
        } else {
            finish();
        }
    }

    // 对文件前 REVERSE_LENGTH 个字节逐字节异或，再次调用即可还原
    private boolean encrypt(String path) {
        // Both callers pass the same path, so calling this on a plain file encodes it, and calling
        // it on an encoded file decodes it.
        RandomAccessFile rasf = null;
        try {
            File f = new File(path);
            rasf = new RandomAccessFile(f,"rw");
            long startLoc = rasf.length();
            // The mapped length is capped at REVERSE_LENGTH. A 40-byte file maps 40 bytes, and an
            // empty file maps zero bytes, so the loop does not run.
            startLoc = (startLoc < REVERSE_LENGTH)?startLoc:REVERSE_LENGTH;
            FileChannel readChannel  = rasf.getChannel();
            // A READ_WRITE mapping writes each put straight through to the file, and force flushes
            // the changed bytes to storage before the channel closes.
            MappedByteBuffer byteBuffer = readChannel.map(FileChannel.MapMode.READ_WRITE, 0, startLoc);
            for (int i = 0; i < startLoc; i++) {
                int j = byteBuffer.get(i);
                // Each byte is XORed with its own index, so byte 0 never changes. For example,
                // 0x41 at index 3 becomes 0x42, and applying the same XOR again gives 0x41 back.
                j = j^i;
                // get returns a sign-extended value, but the cast keeps only the low 8 bits, which
                // are exactly the XOR of the byte with an index below 100.
                byte ba = (byte) j;
                byteBuffer.put(i, ba);
            }
            byteBuffer.force();
            byteBuffer.clear();
            readChannel.close();
            rasf.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private void acquireWakeLock() { // 设置屏幕常亮
        // The lock object is created on first use and again after releaseWakeLock clears it.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
            // The lock is acquired with no timeout. It stays held until releaseWakeLock runs in
            // onPause or onDestroy.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        // Each call takes one acquire, and releaseWakeLock gives it back with one release before
        // clearing the field.
        mWakeLock.acquire();
    }

    private void stop(){
        Log.d("aliplay", "AudioRender: stop play");
        if (mAliyunVodPlayer != null) {
            // The player is stopped, then released, and then set to null so that no later code can
            // call into the released instance.
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
    }

    private void releaseWakeLock() {
        // Safe to call twice, as onPause and onDestroy both do: the second call finds null and
        // returns.
        if (mWakeLock == null) {
            return;
        }
        mWakeLock.release();
        mWakeLock = null;
    }

    private void init() {
        iv_player_background = findViewById(R.id.iv_player_background);
        // A languageType of 2 swaps in a different placeholder image; the placeholder is hidden
        // once the first frame renders.
        if(CacheUtil.getInt(this, "languageType", -1) == 2) {
            iv_player_background.setImageResource(R.mipmap.player_background_tw);
        }
        tv_huifang_time = findViewById(R.id.tv_huifang_time);
        iv_video_lock = findViewById(R.id.iv_video_lock);
        iv_video_lock.setOnClickListener(this);
        tv_huifang_progress = findViewById(R.id.tv_huifang_progress);
        iv_speed = findViewById(R.id.iv_speed);
        iv_huifang_status = findViewById(R.id.iv_huifang_status);
        iv_speed.setOnClickListener(this);
        iv_huifang_status.setOnClickListener(this);
        // onProgressChanged fires both for user drags and for the timer's setProgress calls, so
        // the time label is refreshed about every 300 ms during playback.
        tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows mCurrentPosition, the position the player reported, not the
                // progress argument, so while dragging it still shows the playing time.
                if (mAliyunVodPlayer != null) {
                    SimpleDateFormat sdformat;// 当前播放位置
                    String p;
                    // Positions of 3600000 ms or more use the hour pattern. For example, 754000 ms
                    // is 12 minutes 34 seconds and formats as "12:34". The GMT zone makes the Date
                    // print elapsed time rather than a local clock time.
                    if (mCurrentPosition >= 60 * 60 * 1000){
                        sdformat = new SimpleDateFormat("hh:mm:ss");
                        sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        p = sdformat.format(new Date(mCurrentPosition));
                    }else {
                        sdformat = new SimpleDateFormat("mm:ss");
                        sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        p = sdformat.format(new Date(mCurrentPosition));
                    }
                    // 视频总长度
                    String d;
                    if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) {
                        sdformat = new SimpleDateFormat("hh:mm:ss");
                        sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        d = sdformat.format(new Date(mAliyunVodPlayer.getDuration()));
                    }else {
                        sdformat = new SimpleDateFormat("mm:ss");
                        sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        d = sdformat.format(new Date(mAliyunVodPlayer.getDuration()));
                    }
                    // The duration is 0 until the player is prepared; until then the label is left
                    // as it was.
                    if (mAliyunVodPlayer.getDuration() != 0) {
                        tv_huifang_time.setText(p + "/" + d);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer task from moving the thumb while the user drags it.
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek and the flag reset are done by the handler, which reads the thumb's
                // final value.
                handler.sendEmptyMessage(99);
            }
        });
        tv_progress = findViewById(R.id.tv_progress);
        bar_player = findViewById(R.id.bar_player);
        layout_huifang = findViewById(R.id.layout_huifang);
        GLViewContainer = findViewById(R.id.GLViewContainer);
        iv_playback = findViewById(R.id.iv_playback);
        iv_playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout_surf = findViewById(R.id.layout_surf);
        //计算控件大小
        mSurfaceView = new SurfaceView(this);
        ViewGroup.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams fl_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置控件大小
        mSurfaceView.setLayoutParams(fl_params);
        GLViewContainer.setLayoutParams(rl_params);
        layout_surf.setLayoutParams(rl_params);
        iv_player_background.setLayoutParams(rl_params);
        //surfaceview填充控件并且在下层
        GLViewContainer.removeAllViews();
        // The new SurfaceView becomes the container's only child and fills it. Keeping it out of
        // the top Z order lets the overlay controls draw above the video.
        GLViewContainer.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);

        mSurfaceHolder = mSurfaceView.getHolder();
        // The callback is registered before the player exists; surfaceCreated either attaches the
        // display to the player or creates the player itself.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);

        //停止音乐服务
        Intent intent_music = new Intent(HorPlay2Activity.this, PlayingMusicServices.class);
        intent_music.putExtra("type", "stop");
        // Sends PlayingMusicServices a "stop" request so that other audio does not play alongside
        // the video.
        startService(intent_music);

        toastOnly = new ToastOnly(this);
        // uid falls back to "" when none is stored; it is the key, together with vid, for the
        // download record lookup.
        uid = CacheUtil.getString(this, "uid", "");
        videopath = getIntent().getStringExtra("path");
        type = getIntent().getStringExtra("type");
        // A stored speed of 0 means unset, so it is saved as 1x. Only the values 1, 1.25 and 1.5,
        // which this class writes, pick an icon; any other value keeps the layout's default image.
        if (CacheUtil.getFloat(this, "play_speed", 0f) == 0) {
            CacheUtil.putFloat(this, "play_speed", 1f);
            iv_speed.setImageResource(R.mipmap.speed1);
        } else if (CacheUtil.getFloat(this, "play_speed", 0f) == 1) {
            iv_speed.setImageResource(R.mipmap.speed1);
        } else if (CacheUtil.getFloat(this, "play_speed", 0f) == 1.25f) {
            iv_speed.setImageResource(R.mipmap.speed125);
        } else if (CacheUtil.getFloat(this, "play_speed", 0f) == 1.5f) {
            iv_speed.setImageResource(R.mipmap.speed15);
        }
        layout_surf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While locked, each touch event shows the lock icon and posts another delayed
                // hide; the event is consumed, so no seek or overlay toggle happens.
                if (isLockd) {
                    iv_video_lock.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(88, 5000);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("superPlayerACTION_MOVE", event.getAction() + "");
                    if (event.getX() - x1 > 0) {
                        // The preview counts one second for every 50 px of horizontal drag. For
                        // example, a 260 px drag to the right shows ">>  5 秒".
                        int zSeekTime = (int) ((event.getX() - x1) / 50);
                        tv_progress.setText(">>  " + zSeekTime + " 秒");
                        tv_progress.setVisibility(View.VISIBLE);
                    } else if (x1 - event.getX() > 0) {
                        int zSeekTime = (int) ((x1 - event.getX()) / 50);
                        tv_progress.setText("<<  " + zSeekTime + " 秒");
                        tv_progress.setVisibility(View.VISIBLE);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tv_progress.setVisibility(View.GONE);
                    x2 = event.getX();
                    y2 = event.getY();
                    // Only a horizontal travel of more than 50 px counts as a seek, and it is
                    // converted to whole seconds. For example, 130 px to the left gives (int) 2.6
                    // = 2, which seeks 2000 ms back from mCurrentPosition.
                    if (x1 - x2 > 50){
                        int i = ((int) ((x1 - x2) / 50)) * 1000;
                        // The duration check blocks seeking before the player is prepared; the
                        // seek bar is moved to the target at once instead of waiting for the next
                        // timer tick.
                        if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0){
                            mAliyunVodPlayer.seekTo(mCurrentPosition - i);
                            tv_huifang_progress.setProgress((int) (mCurrentPosition - i));
                        }
                    } else if (x2 - x1 > 50) {
                        int i = ((int) ((x2 - x1) / 50)) * 1000;
                        if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0){
                            mAliyunVodPlayer.seekTo(mCurrentPosition + i);
                            tv_huifang_progress.setProgress((int) (mCurrentPosition + i));
                        }
                    }else if (isLockd) {
                        iv_video_lock.setVisibility(View.VISIBLE);
                    } else if (layout_huifang.getVisibility() == View.VISIBLE) {
                        layout_huifang.setVisibility(View.GONE);
                        iv_video_lock.setVisibility(View.GONE);
                        iv_playback.setVisibility(View.GONE);
                    } else {
                        layout_huifang.setVisibility(View.VISIBLE);
                        iv_video_lock.setVisibility(View.VISIBLE);
                        iv_playback.setVisibility(View.VISIBLE);
                        iv_video_lock.setImageResource(R.mipmap.hor_unlock);
                    }
                }
                return true;
            }
        });
        //准备播放器
        startToPlay();
        // Type "1" reads a CollectVidDownload record and type "2" reads a VidDownload record; a
        // missing record shows a toast and finishes without preparing the player.
        if(type.equals("1")){
            vid = getIntent().getStringExtra("vid");
            CollectVidDownload download = DbManager.getInstance(this).selectInnerVidDownload(uid, vid);
            if(download == null){
                toastOnly.toastShowShort(getResources().getString(R.string.cannot_play_video));
                finish();
            } else {
                // This is the progress that onDestroy stored on the previous exit.
                seekToProgress = download.getProgress();
                // getEncrypt returns a Boolean that may be null; null is handled like false, and
                // the file is played as it is.
                if (download.getEncrypt() == null){
                    urlSource.setUri(videopath);
                    urlSource.setCacheFilePath(videopath);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                } else if (download.getEncrypt()) {
                    //解密
                    encrypt(videopath);
                    download.setEncrypt(false);
                    DbManager.getInstance(this).insertVidInnerDownload(download.getCid(), download.getUid(), download.getVid(),
                            download.getName(), download.getDownload_complete(), download.getTime_length(), download.getFile_url(),
                            download.getIs_down(), download.getFile_size(), download.getVideo_screen(), false, download.getPosition(),
                            download.getDownload_size(), download.getProgress(),download.getPending());
                    // The same local path is used as both the URI and the cache file path.
                    urlSource.setUri(videopath);
                    urlSource.setCacheFilePath(videopath);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                } else {
                    urlSource.setUri(videopath);
                    urlSource.setCacheFilePath(videopath);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                }
            }
        } else if(type.equals("2")){
            // Mirrors the type "1" branch, but reads and writes the VidDownload table.
            vid = getIntent().getStringExtra("vid");
            VidDownload download = DbManager.getInstance(this).selectVidDownload(uid, vid);
            if(download == null){
                toastOnly.toastShowShort(getResources().getString(R.string.cannot_play_video));
                finish();
            } else {
                seekToProgress = download.getProgress();
                if (download.getEncrypt() == null){
                    urlSource.setUri(videopath);
                    urlSource.setCacheFilePath(videopath);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                } else if (download.getEncrypt()) {
                    //解密
                    encrypt(videopath);
                    download.setEncrypt(false);
                    DbManager.getInstance(this).insertVidDownload(download.getCid(), download.getUid(), download.getVid(),
                            download.getName(), download.getDownload_complete(), download.getTime_length(), download.getFile_url(),
                            download.getIs_down(), download.getFile_size(), download.getVideo_screen(), false,
                            download.getDownload_size(), download.getProgress(),download.getPending());
                    urlSource.setUri(videopath);
                    urlSource.setCacheFilePath(videopath);
                    Log.e("urlSource", "" + videopath);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                } else {
                    urlSource.setUri(videopath);
                    urlSource.setCacheFilePath(videopath);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                }
            }
        }
    }
    
    
    /**
     * Creates the player only once and attaches every listener that drives this screen. The speed
     * comes from the cached play_speed, which defaults to 1.
     */
    private boolean startToPlay() {
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            mAliyunVodPlayer.setOnPreparedListener(new VideoPlayerPreparedListener());
            mAliyunVodPlayer.setOnErrorListener(new VideoPlayerErrorListener());
            mAliyunVodPlayer.setOnInfoListener(new VideoPlayerInfoListener());
            mAliyunVodPlayer.setOnStateChangedListener(new VideoPlayerStateChangedListener());
            mAliyunVodPlayer.setOnCompletionListener(new VideoPlayerCompletionListener());
            mAliyunVodPlayer.setOnRenderingStartListener(new VideoPlayerRenderingStartListener());
            // The holder may not have a surface yet; surfaceCreated sets the display again once
            // one exists.
            mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
            mAliyunVodPlayer.setSpeed(CacheUtil.getFloat(this,"play_speed", 1f));
        }
        return true;
    }

    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            // When the surface comes back, for example after the app returns from the background,
            // the existing player is given the new holder and redraws its current frame.
            if (null != mAliyunVodPlayer) {
                if (null != mAliyunVodPlayer) {
                    mAliyunVodPlayer.setDisplay(holder);
                    mAliyunVodPlayer.redraw();
                }
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (null != mAliyunVodPlayer) {
                mAliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The display is detached so the player does not keep drawing to a surface that has
            // been destroyed.
            if (null != mAliyunVodPlayer) {
                mAliyunVodPlayer.setDisplay(null);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Locking hides the back button and the playback bar, and schedules the lock icon to hide
        // after 5000 ms; unlocking shows them again.
        if (id == R.id.iv_video_lock) {
            if (isLockd){
                isLockd = false;
                iv_video_lock.setImageResource(R.mipmap.hor_unlock);
                iv_playback.setVisibility(View.VISIBLE);
                layout_huifang.setVisibility(View.VISIBLE);
            } else {
                isLockd = true;
                iv_video_lock.setImageResource(R.mipmap.hor_lockd);
                iv_playback.setVisibility(View.GONE);
                layout_huifang.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(88, 5000);
            }

        } else if (id == R.id.iv_speed) { // 播放速度的点击事件
            // Tapping cycles the speed 1 → 1.25 → 1.5 → 1, with an unset value of 0 counted as 1.
            // The choice is stored under play_speed, so the next session starts at that speed.
            if (CacheUtil.getFloat(this, "play_speed", 0f) == 0 ||
                    CacheUtil.getFloat(this, "play_speed", 0f) == 1) {
                iv_speed.setImageResource(R.mipmap.speed125);
                CacheUtil.putFloat(this, "play_speed", 1.25f);
            } else if (CacheUtil.getFloat(this, "play_speed", 1f) == 1.25f) {
                iv_speed.setImageResource(R.mipmap.speed15);
                CacheUtil.putFloat(this, "play_speed", 1.5f);
            } else if (CacheUtil.getFloat(this, "play_speed", 1f) == 1.5f) {
                iv_speed.setImageResource(R.mipmap.speed1);
                CacheUtil.putFloat(this, "play_speed", 1f);
            }
            // Applies the newly stored speed to the running player straight away.
            mAliyunVodPlayer.setSpeed(CacheUtil.getFloat(this, "play_speed", 1f));

        } else if (id == R.id.iv_huifang_status) { // 暂停播放的点击事件
            // The icon is switched to the action that is now available: play while paused, pause
            // while playing.
            if (mPlayerState == IPlayer.started){
                iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                mAliyunVodPlayer.pause();
            } else {
                iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                mAliyunVodPlayer.start();
            }

        }
    }

    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            // Playback starts as soon as the player is prepared; the seek to the saved progress
            // waits for onRenderingStart.
            if (null != mAliyunVodPlayer) {
                Log.e("urlSource", "onPrepared");
                mAliyunVodPlayer.start();
            }

        }
    }

    private class VideoPlayerErrorListener implements IPlayer.OnErrorListener {
        @Override
        public void onError(ErrorInfo e) {
            // On an error the spinner is hidden, the player is reset, and tv_progress, the same
            // view the swipe preview uses, becomes a retry button.
            bar_player.setVisibility(View.GONE);
            tv_progress.setText(getResources().getString(R.string.loading_err_click_retry));
            mAliyunVodPlayer.reset();
            tv_progress.setVisibility(View.VISIBLE);
            tv_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_progress.setVisibility(View.GONE);
                    // Retry hands the same urlSource to the player again, and a successful prepare
                    // leads back to onPrepared.
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    bar_player.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener{
        @Override
        public void onStateChanged(int newState) {
            // Every new state is stored; the stopped state also sets isStopPlayer.
            mPlayerState = newState;
            //停止状态
            if (mPlayerState == IPlayer.stopped) {
                isStopPlayer = true;
            }
        }
    }

    private class VideoPlayerInfoListener implements  IPlayer.OnInfoListener{
        @Override
        public void onInfo(InfoBean infoBean) {
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                // The player's CurrentPosition info events are the only thing that updates
                // mCurrentPosition; the extra value is the position in milliseconds.
                mCurrentPosition = infoBean.getExtraValue();
            }
        }

    }

    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            // At the end of the video the spinner is shown again along with a toast; playback is
            // not restarted.
            bar_player.setVisibility(View.VISIBLE);
            toastOnly.toastShowShort(getResources().getString(R.string.video_complete));
        }
    }

    private class VideoPlayerRenderingStartListener implements IPlayer.OnRenderingStartListener {
        @Override
        public void onRenderingStart() {
            if ( null != mAliyunVodPlayer) {
                // On the first frame the placeholder and spinner are hidden, the player seeks to
                // the saved progress, and the progress timer starts.
                iv_player_background.setVisibility(View.GONE);
                bar_player.setVisibility(View.GONE);
                mAliyunVodPlayer.seekTo(seekToProgress);
                toPlay();
                // The seek bar range is set to the duration in milliseconds, so its progress
                // values are playback positions.
                tv_huifang_progress.setMax((int) mAliyunVodPlayer.getDuration());
                SimpleDateFormat sdformat;
                String d;
                if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) { // 如果大于一小时
                    sdformat = new SimpleDateFormat("hh:mm:ss");
                    sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    d = sdformat.format(new Date(mAliyunVodPlayer.getDuration()));
                }else {
                    sdformat = new SimpleDateFormat("mm:ss");
                    sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    d = sdformat.format(new Date(mAliyunVodPlayer.getDuration()));
                }
                String p;
                // The position label uses seekToProgress because mCurrentPosition has not yet been
                // updated by the seek.
                if (seekToProgress >= 60 * 60 * 1000) { // 如果大于一小时
                    sdformat = new SimpleDateFormat("hh:mm:ss");
                    sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    p = sdformat.format(new Date(seekToProgress));
                }else {
                    sdformat = new SimpleDateFormat("mm:ss");
                    sdformat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    p = sdformat.format(new Date(seekToProgress));
                }
                if (mAliyunVodPlayer.getDuration() != 0) {
                    tv_huifang_time.setText(p + "/" + d);
                }
            }
        }
    }

    private void toPlay() {
        // Any earlier timer is cancelled so that a second rendering start does not leave two
        // timers running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task first runs right away and then every 300 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isSeekBarChanging) {
                    if (mAliyunVodPlayer != null){
                        tv_huifang_progress.setProgress((int) mCurrentPosition);
                        // 当前播放百分比
                        if (mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
                            // The percentage is computed in long arithmetic before the cast. For
                            // example, 30000 * 100 / 120000 gives 25.
                            float c = (float) (mCurrentPosition * 100 / mAliyunVodPlayer.getDuration());
                            int a = (int) c;
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putInt("percent", a);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }, 0, 300);
    }
}
