/*
 * Runs a full-screen two-party audio and video call on the Qiniu RTC engine. onCreate reads the
 * room id, tid and title from the intent, binds the views, creates the engine with a local camera
 * track and audio track, registers the event listener, and then requests a room token over HTTP. A
 * successful token reply joins the room, the CONNECTED state publishes both local tracks, and
 * onLocalPublished starts a background counter whose seconds reach the top label through a
 * Handler. Remote video from a user id containing "teacher_" is drawn in the teacher surface. That
 * user leaving, a kick-out, some errors or the quit dialog leave the room and finish, and
 * onDestroy stops the counter and releases the engine.
 */
package com.tellavex.electronicworkshop.ttt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.QnTokenBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.squareup.okhttp.Request;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LianMaiActivity extends AppCompatActivity {
    private static final int BITRATE_FOR_SCREEN_VIDEO = 1500 * 1000;
    private QNRTCEngine mEngine;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private QNVideoFormat format;
    private QNTrackInfo localVideoTrack;
    private QNTrackInfo localAudioTrack;
    /**
     * qnsf_student shows the local capture preview and qnsf_teacher shows the subscribed remote
     * video, with a no-camera overlay layout for each.
     */
    private QNSurfaceView qnsf_student, qnsf_teacher;
    private RelativeLayout layout_student_no_camra, layout_teacher_no_camra;
    private TextView tv_time_top, tv_live_title;
    private ImageView iv_local_voice, iv_local_video, iv_quit_lm, iv_mirror, tv_video_info;
    /**
     * Used only in getQNToken, to turn the reply's "data" object into a QnTokenBean.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(
            new NullStringToEmptyAdapterFactory()).create();
    private ToastOnly toastOnly;
    private RelativeLayout layout_lianmai, layout_title_time;
    private LinearLayout layout_lm_bottom;
    private ProgressDialog progressDialog;
    private Handler mHandler = new Handler();
    /**
     * mIsMute and mIsVideo are true while local audio or local video is muted, so mIsVideo true
     * means the camera is off.
     */
    private boolean mIsMute = false;
    private boolean mIsVideo = false;
    private boolean mIsMirror = true;
    /**
     * Volatile because a listener callback writes it and the counter thread reads it.
     */
    private volatile boolean isLianmai = false;
    private String lm_title;
    private AlertDialog dialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (tv_time_top != null) {
                tv_time_top.setText(TimeUtil.getFormatString(msg.what));
            }
        }
    };
    private Thread waitThread;
    /**
     * Elapsed seconds: TimeAscDraw sets the start value and the counter thread increments it once
     * per second.
     */
    private long wait_time;
    private String qnToken = "";
    private String mRoom_id = "";
    private String mTid = "";
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_mai2);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Adds the fullscreen flag to the existing window flags rather than replacing them, then
        // lets the layout extend past the screen decorations.
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mRoom_id = getIntent().getStringExtra("room_id");
        mTid = getIntent().getStringExtra("tid");
        lm_title = getIntent().getStringExtra("title");
        // init must come first because initQNRTCEngine hands qnsf_student to the engine, and the
        // listener must be set before getQNToken can lead to joinRoom, so that the room events are
        // handled.
        init();
        initQNRTCEngine();
        initListener();
        getQNToken(mRoom_id,mTid);
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("连接中");
        layout_lianmai = (RelativeLayout) findViewById(R.id.layout_lianmai);
        // Tapping the call area shows or hides the title bar and bottom bar together, using the
        // title bar's current visibility as the state. The fields it reads are assigned below, but
        // only clicks use them, and clicks arrive after init has finished.
        layout_lianmai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_title_time.getVisibility() == View.VISIBLE) {
                    layout_lm_bottom.setVisibility(View.GONE);
                    layout_title_time.setVisibility(View.GONE);
                } else {
                    layout_lm_bottom.setVisibility(View.VISIBLE);
                    layout_title_time.setVisibility(View.VISIBLE);
                }
            }
        });
        layout_title_time = (RelativeLayout) findViewById(R.id.layout_title_time);
        layout_lm_bottom = (LinearLayout) findViewById(R.id.layout_lm_bottom);
        qnsf_student = (QNSurfaceView) findViewById(R.id.qnsf_student);
        qnsf_teacher = (QNSurfaceView) findViewById(R.id.qnsf_teacher);
        layout_student_no_camra = (RelativeLayout) findViewById(R.id.layout_student_no_camra);
        layout_teacher_no_camra = (RelativeLayout) findViewById(R.id.layout_teacher_no_camra);
        tv_time_top = (TextView) findViewById(R.id.tv_time_top);
        tv_live_title = (TextView) findViewById(R.id.tv_live_title);
        tv_live_title.setText(lm_title);
        iv_local_voice = (ImageView) findViewById(R.id.iv_local_voice);
        iv_local_voice.setImageResource(mIsMute ? R.mipmap.icon_voice_close :
                R.mipmap.icon_voice_open);
        iv_local_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsMute = !mIsMute;
                // mEngine is created after init, but clicks only arrive once onCreate has
                // returned, so it is set by then.
                mEngine.muteLocalAudio(mIsMute);
                iv_local_voice.setImageResource(mIsMute ? R.mipmap.icon_voice_close :
                        R.mipmap.icon_voice_open);
            }
        });
        iv_local_video = (ImageView) findViewById(R.id.iv_local_video);
        iv_local_video.setImageResource(mIsVideo ? R.mipmap.icon_video_close : R.mipmap.icon_video_open);
        iv_local_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsVideo = !mIsVideo;
                mEngine.muteLocalVideo(mIsVideo);
                iv_local_video.setImageResource(mIsVideo ? R.mipmap.icon_video_close : R.mipmap.icon_video_open);
                // Muting local video also covers the local preview with the no-camera overlay, and
                // unmuting hides it again.
                if (mIsVideo) {
                    //关闭摄像头
                    layout_student_no_camra.setVisibility(View.VISIBLE);
                } else {
                    //开启摄像头
                    layout_student_no_camra.setVisibility(View.GONE);
                }
            }
        });
        iv_quit_lm = (ImageView) findViewById(R.id.iv_quit_lm);
        iv_quit_lm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog();
            }
        });
        iv_mirror = (ImageView) findViewById(R.id.iv_mirror);
        iv_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror icon is set only on the first tap; before that the image comes from
                // the layout.
                mIsMirror = !mIsMirror;
                mEngine.setPreviewMirror(mIsMirror);
                iv_mirror.setImageResource(mIsMirror ? R.mipmap.icon_mirror_close : R.mipmap.icon_mirror_open);
            }
        });
        tv_video_info = (ImageView) findViewById(R.id.tv_video_info);
    }

    // 视频编码质量
    private void initQNRTCEngine() {
        // Local video is captured at 1280x720 and 30 fps. The camera track below is encoded at
        // 2,000,000 bps and the audio track at 64,000 bps.
        format = new QNVideoFormat(1280, 720, 30);
        mEngine = QNRTCEngine.createEngine(this);
        mEngine.setCapturePreviewWindow(qnsf_student);
        // Mirroring of the sent stream is fixed to true, separately from the preview mirroring
        // that the mirror button toggles.
        mEngine.setMirror(true);
        mEngine.setPreviewMirror(mIsMirror);
        QNBeautySetting beautySetting = new QNBeautySetting(0.7f, 0.5f, 0.5f);
        beautySetting.setEnable(true);
        mEngine.setBeauty(beautySetting);
//        布置本地视频轨
        localVideoTrack = mEngine.createTrackInfoBuilder()
                .setVideoEncodeFormat(format)
                .setSourceType(QNSourceType.VIDEO_CAMERA)
                .setBitrate(2 * 1000 * 1000)
                .setMaster(true)
                .create();
//        布置本地音频轨。
        localAudioTrack = mEngine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO)
                .setBitrate(64 * 1000)
                .setMaster(true)
                .create();

    }

    private void initListener() {
        mEngine.setEventListener(new QNRTCEngineEventListener() {
            @Override
            public void onRoomStateChanged(QNRoomState roomState) {
                Log.e("setEventListener", "onRoomStateChanged" + roomState);
                // CONNECTING shows the progress dialog, which is dismissed later by
                // onLocalPublished or onError. CONNECTED publishes both local tracks at once.
                switch (roomState) {
                    case CONNECTING:
                        progressDialog.show();
                        break;
                    case CONNECTED:
                        mEngine.publishTracks(Arrays.asList(localVideoTrack, localAudioTrack));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRoomLeft() {
                Log.e("setEventListener", "onRoomLeft");

            }

            @Override
            public void onRemoteUserJoined(String remoteUserId, String userDate) {
                Log.e("onRemoteUserJoined", "onRemoteUserJoined");
            }

            @Override
            public void onRemoteUserReconnecting(String remoteUserId) {
                Log.e("setEventListener", "onRemoteUserReconnecting");
            }

            @Override
            public void onRemoteUserReconnected(String remoteUserId) {
                Log.e("setEventListener", "onRemoteUserReconnected");
            }

            @Override
            public void onRemoteUserLeft(String remoteUserId) {
                Log.e("setEventListener", "onRemoteUserLeft" + remoteUserId);
                // The other party is identified only by the substring "teacher_" in the user id;
                // other users leaving are only logged.
                if (remoteUserId.contains("teacher_")) {
                    mEngine.leaveRoom();
                    LianMaiActivity.this.finish();

                    toastOnly.toastShowShort("主播已离开房间");
                }
            }

            @Override
            public void onLocalPublished(List<QNTrackInfo> tracks) {
                Log.e("setEventListener", "onLocalPublished");
                progressDialog.dismiss();
                // The flag is set before TimeAscDraw(0) so that the counter thread starts sending
                // at 0 seconds instead of idling in its 100 ms polling loop.
                isLianmai = true;
                TimeAscDraw(0);
                tv_time_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRemotePublished(String remoteUserId, List<QNTrackInfo> tracks) {
                Log.e("setEventListener", "onRemotePublished");

            }

            @Override
            public void onRemoteUnpublished(String remoteUserId, List<QNTrackInfo> tracks) {
                Log.e("setEventListener", "onRemoteUnpublished");
            }

            @Override
            public void onRemoteUserMuted(String remoteUserId, List<QNTrackInfo> tracks) {
                Log.e("setEventListener", "onRemoteUserMuted" + tracks.size());
                // Only video tracks from a "teacher_" user are handled. Muted shows the teacher
                // overlay and switches tv_video_info to the no-camera image, and unmuted hides the
                // overlay but leaves that image in place.
                for (QNTrackInfo info : tracks) {
                    if (info.getTrackKind().equals(QNTrackKind.VIDEO)) {
                        if (info.getUserId().contains("teacher_")) {
                            if (info.isMuted()) {
                                //主播关闭摄像头
                                layout_teacher_no_camra.setVisibility(View.VISIBLE);
                                tv_video_info.setImageResource(R.mipmap.icon_no_camra);
                            } else {
                                //主播开启摄像头
                                layout_teacher_no_camra.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }

            @Override
            public void onSubscribed(String remoteUserId, List<QNTrackInfo> trackInfoList) {
                Log.e("setEventListener", "trackInfoList" + trackInfoList.size());
                // Each subscribed video track from a "teacher_" user is bound to qnsf_teacher and
                // the teacher overlay is hidden, while audio tracks need no window.
                for (QNTrackInfo info : trackInfoList) {
                    if (info.getTrackKind().equals(QNTrackKind.VIDEO)) {
                        Log.e("setEventListener", "UserId" + info.getUserId());
                        if (info.getUserId().contains("teacher_")) {
                            mEngine.setRenderWindow(info, qnsf_teacher);
                            layout_teacher_no_camra.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onSubscribedProfileChanged(String remoteUserId, List<QNTrackInfo> trackInfoList) {
                Log.e("setEventListener", "onSubscribedProfileChanged");
            }

            @Override
            public void onKickedOut(String userId) {
                Log.e("setEventListener", "onKickedOut");
                toastOnly.toastShowShort("被主播请出房间");
                mEngine.leaveRoom();
                finish();
            }

            @Override
            public void onStatisticsUpdated(QNStatisticsReport statistics) {
                Log.e("setEventListener", "onStatisticsUpdated");
            }

            @Override
            public void onRemoteStatisticsUpdated(List<QNStatisticsReport> statisticsData) {
                Log.e("setEventListener", "onRemoteStatisticsUpdated");
            }

            @Override
            public void onAudioRouteChanged(QNAudioDevice routing) {
                Log.e("setEventListener", "onAudioRouteChanged");
            }

            @Override
            public void onCreateMergeJobSuccess(String mergeStreamTaskID) {
                Log.e("setEventListener", "onCreateMergeJobSuccess");
            }

            @Override
            public void onCreateForwardJobSuccess(String forwardTaskID) {
                Log.e("setEventListener", "onCreateForwardJobSuccess``" + forwardTaskID);
            }

            @Override
            public void onError(int code, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("setEventListener", "onError``" + code);
                switch (code) {
                    case 10002:
                        toastOnly.toastShowShort("身份信息过期");
                        mEngine.leaveRoom();
                        finish();
                        break;
                    case 20111:
                    case 10004:
                        toastOnly.toastShowShort("网络状况不佳！");
                        if (mEngine != null) {
                            mEngine.leaveRoom();
                            finish();
                        }
                        break;
                    case 10005:
                    case 10011:

                        break;
                    case 10001:
                    case 20103:
                        toastOnly.toastShowShort("roomToken 错误，请检查后重新生成，再加入房间");
                        break;
                    case 10051:
                        break;
                    case 10022:
                        break;
                    case 10053:
                        break;
                    case 20503:
                        break;
                    case 20500:
                        break;
                    default:
                        Log.e("onError", "errorCode:" + code + " description:" + message);

                }

            }

            @Override
            public void onMessageReceived(QNCustomMessage message) {
            }
        });
    }

    /**
     * Starts values outside 0 to 86400 seconds (24 hours) are ignored. Only the first accepted
     * call creates the thread; a later call just resets wait_time and the running thread counts on
     * from the new value. For example, TimeAscDraw(0) after publishing sends 0, 1, 2, and so on,
     * one per second.
     */
    private void TimeAscDraw(long wait) {
        if (wait > 24 * 3600 || wait < 0) {
            return;
        }
        wait_time = wait;
        if (waitThread == null) {
            waitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends when an interrupt reaches one of the sleeps, which onDestroy
                    // triggers, because the catch breaks out of the loop.
                    while (wait_time >= 0) {
                        try {
                            // The thread counts only while isLianmai is true. onLocalPublished
                            // sets the flag before calling this method, once publishing has
                            // finished.
                            if (isLianmai) {
                                // The long count is cast to int for msg.what. Within the 24-hour
                                // start limit it fits, since it grows only by one per second.
                                handler.sendEmptyMessage((int) wait_time);
                                Thread.sleep(1000);
                                wait_time++;
                            } else {
                                // While not counting, the thread polls the flag every 100 ms
                                // without sending anything.
                                Thread.sleep(100);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });
            waitThread.start();
        }
    }

    private void getQNToken(String room_id, String tid) {
        // room_id is appended to the query string without encoding. A request failure shows a
        // toast and closes the activity.
        OkHttpClientManager.getAsyn(Constants.BASE_URL + Constants.URL199_GET_QNTOKEN + "room_id=" + room_id + "&type=2", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("qntoken失败", "" + e.toString());
                toastOnly.toastShowShort("网络状况不佳！");
                finish();
            }

            @Override
            public void onResponse(String response) {
                Log.e("qntoken成功", "" + response);
                try {
                    JSONObject tokenObject = new JSONObject(response.toString());
                    // The room is joined only when "info" equals "success" and "data" holds the
                    // room token. Any other reply closes the activity. A malformed reply is
                    // printed, and the activity is closed as well.
                    if (tokenObject.getString("info").equals("success")) {
                        // The "data" string is parsed into a QnTokenBean, and its room_token is
                        // passed to joinRoom, which leads to the room state callbacks handled in
                        // initListener.
                        QnTokenBean qnTokenBean = gson.fromJson(tokenObject.getString("data"), QnTokenBean.class);
                        qnToken = qnTokenBean.getRoom_token();
                        mEngine.joinRoom(qnToken);
                    } else {
                        toastOnly.toastShowShort("token无效，请重新进入房间");
                        mEngine.leaveRoom();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastOnly.toastShowShort("token无效，请重新进入房间");
                    finish();
                }

            }
        });
    }

    /**
     * Builds a confirmation dialog from a custom layout. The left button only dismisses it, and
     * the right one dismisses it, leaves the room and finishes. The dialog is stored in a field
     * because show() returns it only after the click listeners are built, and they need it to
     * dismiss.
     */
    private void cancleDialog() {
        final AlertDialog.Builder dialogB = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v_dialogUpdate = inflater.inflate(R.layout.dialog_ios, null);
        TextView tv_dialog_title = (TextView) v_dialogUpdate.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) v_dialogUpdate.findViewById(R.id.tv_dialog_message);
        TextView tv_left = (TextView) v_dialogUpdate.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) v_dialogUpdate.findViewById(R.id.tv_right);
        tv_dialog_title.setText("提示");
        tv_dialog_message.setText("是否退出直播间?");
        tv_left.setText("取消");
        tv_right.setText("确定");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mEngine.leaveRoom();
                finish();
            }
        });
        dialogB.setView(v_dialogUpdate);
        dialog = dialogB.show();
        // Touches outside the dialog don't close it, but the builder keeps its default cancelable
        // setting, so the back key still can.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {

        // The counter thread sleeps in both branches, so the interrupt ends it either in the
        // current sleep or at the next one.
        if (waitThread != null) {
            waitThread.interrupt();
        }
        // leaveRoom runs here even when a callback or the quit dialog has already left the room,
        // and the engine is destroyed after that.
        if (mEngine != null) {
            mEngine.leaveRoom();
            mEngine.destroy();
        }
        super.onDestroy();
    }
}
