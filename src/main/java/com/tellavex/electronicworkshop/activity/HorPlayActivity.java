/*
 * Plays a locally downloaded video full screen, with a seek bar, play/pause, speed and lock
 * controls, and horizontal swipes to seek. onCreate sets the window flags and a wake lock, then
 * initViews wires the controls and creates the player. It then looks up the file's download
 * record, restores the file header if the record marks it scrambled, and starts playback. Player
 * callbacks drive the UI: info code 3 starts a 300 ms timer that moves the seek bar. The seeking
 * and locked flags are shared by the seek bar listener, the handler, the timer and the touch
 * listener. onDestroy scrambles the header again, saves the position and releases the player and
 * wake lock.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class HorPlayActivity extends BaseActivity implements View.OnClickListener{

    int screenWidth;
    int screenHeight;
    private ImageView backButton, lockButton, playButton, speedButton, backgroundView;
    private FrameLayout playerContainer;
    private ToastOnly toast;
    private ProgressBar loadingBar;
    /**
     * Set by the first back press while playing and cleared by a timer 2.5 s later; a second press
     * while it is true finishes the activity.
     */
    private boolean exitPending = false;
    private RelativeLayout surfaceLayout, controlLayout;
    /**
     * Down and up coordinates of one touch, used to turn a horizontal swipe into a seek distance.
     */
    private float touchDownX,touchUpX,touchDownY,touchUpY;
    /**
     * filePath comes from the "path" intent extra and is both the file to play and the key for the
     * download record lookup.
     */
    private String userId, filePath, sourceType,extraText,videoUrl;
    private TextView progressText, timeText;
    private SeekBar seekBar;
    private final int maxPercent=100;
    private PowerManager.WakeLock wakeLock = null;
    private AliVcMediaPlayer player = null;
    /**
     * locked makes the touch listener ignore gestures, and seeking stops the progress timer from
     * overwriting the seek bar while the user drags it.
     */
    private boolean stopped = false, paused = false, ready = false, locked = false, autoPlay=true,seeking = false;
    private SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView = null;
    private Timer progressTimer;
    /**
     * Start position in milliseconds applied when info code 3 arrives; nothing in this class
     * assigns it after its initial 0.
     */
    private int seekPosition=0;

    // 88：隐藏锁屏按钮；99：拖动结束后跳转到进度条位置
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==88){
                lockButton.setVisibility(View.GONE);
            }else if(msg.what==99){
                // The seek bar's max is the duration in milliseconds, so its progress is a
                // position the player can seek to directly; clearing seeking afterwards lets the
                // timer resume updating the bar.
                player.seekTo(seekBar.getProgress());
                seeking = false;
            }
            msg.getData();
        }
    };

    /**
     * Connects the SurfaceView's lifecycle to the player: the surface goes to the player once it
     * exists, and size changes are forwarded to it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            Log.d("aliplay", "AlivcPlayer onSurfaceCreated.");
            // initViews normally creates the player before the surface is ready, so this branch
            // hands it the new surface; the else branch creates the player if it is null at that
            // point.
            if (null != player) {
                player.setVideoSurface(surfaceView.getHolder().getSurface());
            } else {
                initPlayer();
            }
            Log.d("aliplay", "AlivcPlayeron SurfaceCreated over.");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            Log.d("aliplay", "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            if (null != player) {
                // Lets the player adapt its output after the surface changes size or format.
                player.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d("aliplay", "onSurfaceDestroy.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so these flags come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hor_play2);
        // 申请WAKE_LOCK
        acquireWakeLock();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的高宽
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        initViews();
    }

    private void initViews() {
        //背景图片，切换繁体
        backgroundView=(ImageView)findViewById(R.id.iv_player_background);
        // A stored languageType of 2 selects the alternate background image; any other value, or
        // no value (-1), keeps the layout's default.
        if(PrefsUtil.getInt(this, "languageType",-1)==2){
            backgroundView.setImageResource(R.mipmap.player_background_tw);
        }

        timeText = (TextView) findViewById(R.id.tv_huifang_time);
        lockButton = (ImageView) findViewById(R.id.iv_video_lock);
        lockButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.tv_huifang_progress);
        speedButton = (ImageView) findViewById(R.id.iv_speed);
        playButton = (ImageView) findViewById(R.id.iv_huifang_status);
        speedButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // Progress changes come from both the user's drag and the timer, so the time label is
        // refreshed either way.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(player!=null) {
                    String time1, time2;
                    // Times are formatted as a Date in GMT so that a millisecond count reads as
                    // elapsed time; for example 125000 ms shows as "02:05" and 3725000 ms as
                    // "01:02:05".
                    if (player.getCurrentPosition() >= 60 * 60 * 1000) {//超过一小时，使用时：分：秒格式
                        DateFormat df = new SimpleDateFormat("hh:mm:ss");
                        //	TimeZone时区设置
                        df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        time1 = df.format(new Date(player.getCurrentPosition()));

                    } else {//只有分秒的，使用 分:秒
                        DateFormat df = new SimpleDateFormat("mm:ss");
                        df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        time1 = df.format(new Date(player.getCurrentPosition()));

                    }
                    if (player.getDuration() >= 60 * 60 * 1000) {//超过一小时，使用时：分：秒格式
                        DateFormat df = new SimpleDateFormat("hh:mm:ss");
                        //	TimeZone时区设置
                        df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        time2 = df.format(new Date(player.getDuration()));
                    } else {//只有分秒的，使用 分:秒
                        DateFormat df = new SimpleDateFormat("mm:ss");
                        df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        time2 = df.format(new Date(player.getDuration()));
                    }
                    // While the duration is still 0 the media is not loaded, so the label keeps
                    // its text.
                    if (player.getDuration() != 0) {
                        timeText.setText(time1 + "/" + time2);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer from moving the bar under the user's finger.
                seeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek itself happens in the handler (message 99), which also clears seeking.
                handler.sendEmptyMessage(99);
            }
        });

        progressText = (TextView) findViewById(R.id.tv_progress);
        loadingBar = (ProgressBar) findViewById(R.id.bar_player);
        controlLayout = (RelativeLayout) findViewById(R.id.layout_huifang);
        playerContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
        backButton = (ImageView) findViewById(R.id.iv_playback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();//退出播放状态
            }
        });
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surf);
        // The SurfaceView is created in code and fills the container; rendering starts only when
        // its holder calls back surfaceCreated.
        surfaceView = new SurfaceView(this);
        RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surfaceParams);
        playerContainer.setLayoutParams(matchParams);
        surfaceLayout.setLayoutParams(matchParams);
        backgroundView.setLayoutParams(matchParams);
        playerContainer.removeAllViews();
        playerContainer.addView(surfaceView);
        surfaceView.setZOrderOnTop(false);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);

        //停止音乐播放
        Intent intent=new Intent(HorPlayActivity.this,PlayingMusicServices.class);
        intent.putExtra("type", "stop");
        startService(intent);

        toast = new ToastOnly(HorPlayActivity.this);
        userId=PrefsUtil.getString(this,"uid","");
        filePath=getIntent().getStringExtra("path");
        sourceType=getIntent().getStringExtra("type");
        // A stored speed of 0 means none has been saved yet, so 1.0 is stored; the stored value
        // then picks the speed icon, and any other value keeps the layout's default icon.
        if(PrefsUtil.getFloat(this,"play_speed",0.0f)==0.0f){
            PrefsUtil.putFloat(HorPlayActivity.this,"play_speed",1.0f);
            speedButton.setImageResource(R.mipmap.speed1);
        }else if(PrefsUtil.getFloat(this,"play_speed",0.0f)==1.0f){
            speedButton.setImageResource(R.mipmap.speed1);
        }else if(PrefsUtil.getFloat(this,"play_speed",0.0f)==1.25f){
            speedButton.setImageResource(R.mipmap.speed125);
        }else if(PrefsUtil.getFloat(this,"play_speed",0.0f)==1.5f){
            speedButton.setImageResource(R.mipmap.speed15);
        }

        // Every touch is consumed (returns true), so the surface layout alone handles gestures on
        // the video area.
        surfaceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While locked, any touch only shows the lock button and schedules message 88 to
                // hide it after 5 s.
                if(locked){
                    lockButton.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(88,5000);
                    return true;
                }

                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    Log.e("superPlayerACTION_MOVE",""+event.getAction());
                    if (event.getX() - touchDownX > 0) {
                        // Every 50 px of horizontal drag counts as one second; for example a 180
                        // px drag to the right shows ">>  3 秒".
                        int nums=(int)((event.getX() - touchDownX) / 50);
                        progressText.setText(">>  "+nums+" 秒");
                        progressText.setVisibility(View.VISIBLE);
                    }else if (touchDownX - event.getX() > 0) {
                        int nums=(int)((touchDownX - event.getX()) /50);
                        progressText.setText("<<  "+nums+" 秒");
                        progressText.setVisibility(View.VISIBLE);
                    }
                }
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    progressText.setVisibility(View.GONE);
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    // A swipe has to move more than 50 px to seek; for example a 130 px swipe left
                    // gives (int)(2.6) = 2, so 2000 ms back.
                    if (touchDownX - touchUpX > 50) {
                        int pos =(int)((touchDownX - touchUpX) /50)*1000;
                        if(player!=null) {
                            // A duration of 0 means the media is not loaded yet, so the swipe is
                            // ignored.
                            if(player.getDuration()==0) return true;
                            player.seekTo(player.getCurrentPosition() - pos);
                            seekBar.setProgress(player.getCurrentPosition() - pos);
                        }
                    } else if (touchUpX - touchDownX > 50) {
                        int pos = (int)((touchUpX - touchDownX) /50)*1000;
                        if(player !=null) {
                            if(player.getDuration()==0) return true;
                            player.seekTo(player .getCurrentPosition() + pos);
                            seekBar.setProgress(player.getCurrentPosition() + pos);
                        }
                    } else {
                        if(locked) {
                            lockButton.setVisibility(View.VISIBLE);
                        }else if(controlLayout.getVisibility()==View.VISIBLE) {
                            controlLayout.setVisibility(View.GONE);
                            lockButton.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                        }else{
                            controlLayout.setVisibility(View.VISIBLE);
                            lockButton.setVisibility(View.VISIBLE);
                            backButton.setVisibility(View.VISIBLE);
                            lockButton.setImageResource(R.mipmap.hor_unlock);
                        }
                    }
                }
                return true;
            }
        });
        // The player has to exist before prepareAndPlay is called below.
        initPlayer();
        // The record is looked up by the stored uid and the path; with no record the video cannot
        // be played, so the activity shows a message and closes.
        DownloadItem2 downLoadItem =
                DownloadDao.getInstance(HorPlayActivity.this)
                        .findItem(PrefsUtil.getString(this,"uid",""),filePath);
        if(downLoadItem==null){
            toast.toastShowShort(getResources().getString(R.string.cannot_play_video));
            finish();
        }else if(
                downLoadItem.getEncrypted()!=null){
            // A true flag means the header is scrambled: XOR-ing it again restores it, and the
            // record is set to not encrypted before playback. A null flag prepares nothing.
            if(downLoadItem.getEncrypted()){
                //解密
                scrambleFileHeader(filePath);
                downLoadItem.setEncrypted(false);
                DownloadDao.getInstance(HorPlayActivity.this).updateItem(downLoadItem,filePath);
                //播放
                player.prepareAndPlay(filePath);

            }else{
                player.prepareAndPlay(filePath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Scrambles the header again and stores the record as encrypted together with the current
        // position, so the next open restores the header before playing.
        DownloadItem2 downLoadItem =
                DownloadDao.getInstance(HorPlayActivity.this)
                        .findItem(PrefsUtil.getString(this,"uid",""),filePath);
        if (downLoadItem != null) {
            //加密
            scrambleFileHeader(filePath);
            downLoadItem.setEncrypted(true);
            DownloadDao.getInstance(HorPlayActivity.this).updateItemPosition(downLoadItem,filePath, player.getCurrentPosition());
        }


        // The timer is cancelled before the player is released so that polling stops and it no
        // longer reads the player.
        releaseWakeLock();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (player != null) {
            releasePlayer();
        }
        super.onDestroy();
    }

    //点击两次 finish activity
    @Override
    public void onBackPressed() {
        // Leaving during playback needs a confirming second press; when paused or stopped, back
        // closes at once.
        if(player.isPlaying()){
            confirmExit();
        }else{
            finish();
        }
    }

    /**
     * A second back press within 2500 ms finishes; otherwise the timer thread clears exitPending
     * and cancels itself.
     */
    private void confirmExit() {
        if (!exitPending) {
            exitPending = true; // 准备退出
            Toast.makeText(HorPlayActivity.this, getResources().getString(R.string.pass_again_to_exitplay), Toast.LENGTH_SHORT).show();
            // 如果指定时间内没有再次点击返回键，则进行相应的提示
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    exitPending = false; // 取消退出
                    timer.cancel();
                }
            };
            timer.schedule(task, 2500); // 如果在2.5秒内没有点第二次就取消退出
        } else {
            finish(); // 真正退出
        }
    }

    // 对文件头部（最多100字节）逐字节异或，加密与解密为同一操作
    private boolean scrambleFileHeader(String filePath) {

        // Maps the first min(100, length) bytes read-write and XORs byte i with its index i, so
        // running it twice restores the file. For example 0x41 at index 5 becomes 0x44 and then
        // 0x41 again, and byte 0 never changes. Any exception, such as a missing file, returns
        // false.
        try {
            File file = new File(filePath);
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long fileLength = raf.length();
            int fileHeaderSize = 100;
            // Shorter files map only their own length; an empty file maps zero bytes and the loop
            // does nothing.
            if (fileLength < fileHeaderSize)
                fileHeaderSize = (int) fileLength;

            FileChannel fc = raf.getChannel();
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, fileHeaderSize);
            for (int i = 0; i < fileHeaderSize; i++) {
                byte b = mbb.get(i);
                b = (byte) (b ^ i);
                mbb.put(i, b);
            }
            // Writes the changed bytes to storage before the channel and file are closed.
            mbb.force();
            mbb.clear();
            fc.close();
            raf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The lock is created on first use and acquired on every call; releaseWakeLock sets the field
     * back to null afterwards.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
        }
        wakeLock.acquire();
    }

    // 初始化播放器
    private boolean initPlayer() {
        // Builds the player only once. It registers every listener and applies the saved speed,
        // which defaults to 1.0, before any prepareAndPlay call.
        if (player == null) {
            AliVcMediaPlayer.init(this);
            player = new AliVcMediaPlayer(this, surfaceView);
            player.setPreparedListener(new PreparedListener());
            player.setErrorListener(new ErrorListener(this));
            player.setInfoListener(new InfoListener());
            player.setSeekCompleteListener(new SeekCompleteListener());
            player.setCompletedListener(new CompletedListener());
            player.setVideoSizeChangeListener(new VideoSizeListener());
            player.setStoppedListener(new StoppedListener());
            player.setDefaultDecoder(1);
            player.enableNativeLog();
            player.setPlaySpeed(PrefsUtil.getFloat(HorPlayActivity.this,"play_speed",1.0f));
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_speed:
                // Speed cycles 1.0 → 1.25 → 1.5 → 1.0, and an unset value (0) goes to 1.25; the
                // icon and the stored value change together, and the stored value is then applied
                // to the player.
                if(
                        PrefsUtil.getFloat(this,"play_speed",0.0f)==0.0f){
                    speedButton.setImageResource(R.mipmap.speed125);
                    PrefsUtil.putFloat(HorPlayActivity.this,"play_speed",1.25f);
                }else if(PrefsUtil.getFloat(this,"play_speed",0.0f)==1.0f){
                    speedButton.setImageResource(R.mipmap.speed125);
                    PrefsUtil.putFloat(HorPlayActivity.this,"play_speed",1.25f);
                }else if(PrefsUtil.getFloat(this,"play_speed",1.0f)==1.25f){
                    speedButton.setImageResource(R.mipmap.speed15);
                    PrefsUtil.putFloat(HorPlayActivity.this,"play_speed",1.5f);
                }else if(PrefsUtil.getFloat(this,"play_speed",1.0f)==1.5f){
                    speedButton.setImageResource(R.mipmap.speed1);
                    PrefsUtil.putFloat(HorPlayActivity.this,"play_speed",1.0f);
                }
                player.setPlaySpeed(PrefsUtil.getFloat(HorPlayActivity.this,"play_speed",1.0f));
                break;
            case  R.id.iv_huifang_status:
                // The button toggles on the player's actual state, and the icon is changed to the
                // action now available.
                if(player.isPlaying()){
                    playButton.setImageResource(R.mipmap.live_hor_play);
                    player.pause();
                }else {
                    playButton.setImageResource(R.mipmap.live_hor_pause);
                    player.play();
                }
                break;
            case R.id.iv_video_lock:
                // Unlocking brings the controls back; locking hides them and schedules message 88
                // to hide the lock button itself after 5 s.
                if(locked){

                    locked=false;
                    lockButton.setImageResource(R.mipmap.hor_unlock);
                    backButton.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                }else{
                    locked=true;
                    lockButton.setImageResource(R.mipmap.hor_lockd);
                    backButton.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(88,5000);
                }
                break;
            default:
                break;
        }
    }

    private void showError(int errorCode, String errorMsg) {
        // Only the message text is shown; errorCode is not used.
        Toast.makeText(getApplicationContext(), "Fail!! Reason:" + errorMsg, Toast.LENGTH_SHORT).show();
    }

    //释放播放器
    private void releasePlayer() {
        Log.d("aliplay", "AudioRender: stop play");

        // Setting the field to null after destroy makes repeated calls do nothing and lets
        // surfaceCreated build a new player.
        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
        }
    }

    private void releaseWakeLock() {
        // Relies on acquireWakeLock having run in onCreate, since it calls release directly on the
        // field.
        wakeLock.release();
        wakeLock = null;
    }

    //时间进度控制
    private void startProgressTimer() {
        // Runs every 300 ms from the start on a timer thread, and skips the update while the user
        // is dragging.
        this.progressTimer = new Timer();
        this.progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!seeking) {
                    AliVcMediaPlayer current = player;
                    if(current !=null) {
                        seekBar.setProgress(current.getCurrentPosition());
                        // Returns before the percentage while position or duration is 0, which
                        // also avoids dividing by zero.
                        if (current.getCurrentPosition() == 0 || current.getDuration() == 0) return;
                        // Percent of the video played; for example 30000 ms of a 120000 ms video
                        // gives 3000000 / 120000 = 25.
                        int percent = (int) (float) ((current.getCurrentPosition() * 100) / current.getDuration());
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("percent", percent);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }
        }, 0, 300);
    }

    private class StoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        @Override
        public void onStopped() {
            // Records that the player reported a stop.
            stopped = true;
        }
    }

    private class VideoSizeListener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
        @Override
        public void onVideoSizeChange(int width, int height) {
            Log.d("aliplay", "onVideoSizeChange width = " + width + " height = " + height);
        }
    }

    private class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            // When playback completes, the loading bar is shown with a completion message.
            loadingBar.setVisibility(View.VISIBLE);
            toast.toastShowShort(getResources().getString(R.string.video_complete));//播放完成
        }
    }

    private class SeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            Log.e("aliplayer","onSeekCompleted");
        }
    }

    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            Log.e("aliplayer","onInfo");
            Log.d("aliplay", "onInfo what = " + what + " extra = " + extra);
            // On info code 3 the background and spinner are hidden, the player jumps to
            // seekPosition, the timer starts, and the seek bar range becomes the duration in
            // milliseconds.
            switch (what) {
                case 3:
                    if(player!=null){
                        backgroundView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        player.seekTo(seekPosition);
                        startProgressTimer();
                        seekBar.setMax(player.getDuration());
                        String time2;
                        if (player.getDuration() >= 60 * 60 * 1000) {//超过一小时，使用时：分：秒格式
                            DateFormat df = new SimpleDateFormat("hh:mm:ss");
                            //	TimeZone时区设置
                            df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            time2 = df.format(new Date(player.getDuration()));
                        } else {//只有分秒的，使用 分:秒
                            DateFormat df = new SimpleDateFormat("mm:ss");
                            //	TimeZone时区设置
                            df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            time2 = df.format(new Date(player.getDuration()));
                        }
                        String time1;
                        // The left label starts from seekPosition, the point playback jumps to,
                        // rather than the position read from the player.
                        if (seekPosition >= 60 * 60 * 1000) {//超过一小时，使用时：分：秒格式
                            DateFormat df = new SimpleDateFormat("hh:mm:ss");
                            //	TimeZone时区设置
                            df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            time1 = df.format(new Date(seekPosition));

                        } else {//只有分秒的，使用 分:秒
                            DateFormat df = new SimpleDateFormat("mm:ss");
                            df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            time1 = df.format(new Date(seekPosition));
                        }

                        if (player.getDuration()!= 0) {
                            timeText.setText(time1 + "/" + time2);
                        }
                    }
                    break;
                case 101://开始缓冲
                    loadingBar.setVisibility(View.VISIBLE);
                    break;
                case 102://缓冲完成
                    loadingBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    //点击重试回调
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        /**
         * Holds the activity weakly and calls back into it only while it still exists.
         */
        private WeakReference<HorPlayActivity> activityRef;
        public ErrorListener(HorPlayActivity activity) {
            this.activityRef = new WeakReference<HorPlayActivity>(activity);
        }
        @Override
        public void onError(int what, String extra) {
            // On error the player is reset and a retry text is shown; tapping it hides the text,
            // prepares the same file again and shows the spinner until buffering info arrives.
            HorPlayActivity activity = activityRef.get();
            if (null != activity) {
                activity.showError(what, extra);
                loadingBar.setVisibility(View.GONE);
                progressText.setText(getResources().getString(R.string.loading_err_click_retry));
                player.reset();
                progressText.setVisibility(View.VISIBLE);
                progressText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressText.setVisibility(View.GONE);
                        if (null != player) {
                            player.prepareAndPlay(filePath);
                        }
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {//播放器准备完毕 准备开始播放
            // Logged only; playback continues from prepareAndPlay.
            Log.e("aliplayer", "onPrepared");
        }
    }
}
