package com.tellavex.electronicworkshop.activity;

import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    // textView
    private TextView tv_huifang_time;
    // 进度条
    private SeekBar tv_huifang_progress;
    // 状态提示
    private TextView tv_progress;
    // progressbar
    private ProgressBar bar_player;

    // 阿里播放器
    private AliPlayer mAliyunVodPlayer = null;
    // 视频播放地址
    private String msURI = "";
    private UrlSource urlSource = new UrlSource();

    /**
     * 播放错误监听
     */
    private class VideoPlayerErrorListener implements IPlayer.OnErrorListener {
        @Override
        public void onError(ErrorInfo info) {
            Log.e("urlSource", "errorInfo" + info.getMsg());
            bar_player.setVisibility(View.GONE);
            tv_progress.setText("加载失败，点击重试");
            //出错时将资源清除
            mAliyunVodPlayer.reset();
            tv_progress.setVisibility(View.VISIBLE);
            tv_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_progress.setVisibility(View.GONE);
                    // The same UrlSource object is reused on every retry, pointed again at msURI.
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    // The spinner stays up until the first frame is rendered and the listener
                    // hides it.
                    bar_player.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 装载完成监听
     */
    public class VideoPlayerPreparedListener implements
            IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Log.e("urlSource", "onPrepared");
            // Playback starts as soon as preparing finishes, with no user action.
            if (mAliyunVodPlayer != null)
                mAliyunVodPlayer.start();
        }
    }

    /**
     * 首帧显示
     */
    private class VideoPlayerRenderingStartListener implements
            IPlayer.OnRenderingStartListener {
        @Override
        public void onRenderingStart() {
            if (mAliyunVodPlayer != null) {
                bar_player.setVisibility(View.GONE);
                toPlay();
                // The seek bar works in milliseconds, the same unit getDuration returns.
                tv_huifang_progress.setMax((int) mAliyunVodPlayer.getDuration());
                String durationText;
                if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) {
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    // Formatting in GMT makes the Date read as elapsed time rather than local
                    // clock time; 3,725,000 ms shows as "01:02:05". Hours wrap after 24.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    durationText = dateFormat.format(new Date(mAliyunVodPlayer.getDuration()));
                } else {
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    durationText = dateFormat.format(new Date(mAliyunVodPlayer.getDuration()));
                }
                tv_huifang_time.setText("00:00" + "/" + durationText);
            }
        }
    }
}
