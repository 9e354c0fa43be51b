package com.tellavex.electronicworkshop.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;

import org.java_websocket.client.WebSocketClient;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener{

    private boolean iswait = false;

    private TextView tv_waiting_time;
    private Handler waitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.what is the waiting time in seconds; the check skips ticks that arrive while
            // tv_waiting_time is unassigned.
            if (tv_waiting_time != null) {
                tv_waiting_time.setText(TimeUtil.secondToTime(msg.what));
            }
        }
    };
    private String pull_addr = "";

    private RelativeLayout layout_cj_time;
    private TextView tv_cj_timer;
    private long drawSecond;
    private int reconnect_count=0;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, as a periodic socket tick: with no client it reopens the
            // connection, otherwise it sends "1" over the open client.
            if (msg.what == 1) {
                if (mSocketClient == null) {
                    // Reconnects share one counter capped at 10, so once ten attempts have been
                    // made a null client stays null on later ticks.
                    if (reconnect_count < 10) {
                        Log.e("新长连接","重连");
                        reconnect_count++;
                        OpenConn();
                    }
                }
                else{
                    try {
                        mSocketClient.send("1");
                    }
                    catch (Exception e) {
                        // A failed send counts against the same cap; the broken client is
                        // discarded before OpenConn is called again.
                        if (reconnect_count < 10) {
                            Log.e("新长连接","重连2");
                            reconnect_count++;
                            mSocketClient = null;
                            OpenConn();
                        }
                    }
                }
            }
        }
    };
    private WebSocketClient mSocketClient;
    private long wait_time = 0;//等待奖品时长
    private ToastOnly toastOnly;
    private String mUid = "";//点击查看别人信息的开放uid

    private String reply_id = "";//回复的时候的父id
    private String reply_ask_id = "";//回复的那个问题的id
    private boolean horToAsk = false;
    private boolean toAsk = false;
    private boolean popShowkeyboard = false;//是否是弹窗调用的软键盘的弹出
    private int keyboardheight_start=-1;
    private int keyboardheight_change=-1;
    private int keybord_height = 0;

    /**
     * 吸顶中间的绘画倒计时
     */
    private Thread drawThread;
    private Handler drawHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.what carries the remaining seconds. Any nonzero value shows the banner with the
            // formatted time, and zero hides it, clears drawSecond and interrupts the countdown
            // thread.
            if (msg.what != 0) {
                layout_cj_time.setVisibility(View.VISIBLE);
                tv_cj_timer.setText(TimeUtil.secondToTime(msg.what));
            }
            else{
                layout_cj_time.setVisibility(View.GONE);
                drawSecond=0;
                // The null check keeps a repeated zero message from interrupting a thread that was
                // already cleared.
                if(drawThread!=null){
                    drawThread.interrupt();
                    drawThread=null;
                }
            }
        }
    };

    private String my_ask_id = "";//自己的问题的ID
    private ArrayList<View> lists = new ArrayList<>();

    private String is_watch = "";//是否是试看
    private String msURI = "";
    private AliPlayer mAliyunVodPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    private boolean isSeekBarChanging = false;
    private boolean isCanFinish = false;
    private long mCurrentPosition = 0;
    private UrlSource urlSource = new UrlSource();
    private int mPlayerState = 0;
    private boolean isStopPlayer = false;
    private boolean mIsSoftKeyBoardShowing = false;
    private int inputType = -1;//弹出软键盘是用来干嘛的。。。-1表示不做任何操作
    private long lm_index = -1;

    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            surfaceHolder.setKeepScreenOn(true);
            // An existing player is reattached to the new surface and redrawn; without a player,
            // the first surface creation starts playback.
            if (mAliyunVodPlayer != null) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder);
                    mAliyunVodPlayer.redraw();
                }
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // The display is detached so the player stops drawing to a surface that is being
            // destroyed.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDisplay(null);
            }

        }
    };

    /**
     * 分享的监听设置
     **/
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(" 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toastOnly.toastShowShort(platform + " 分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享取消了");
        }
    };
}
