/*
 * Downloads a GIF over HTTP on a background thread, decodes it into a Movie and animates it by
 * redrawing itself. The worker thread stores the decoded movie in mMovie, then sends message 0 to
 * mHandler, whose invalidate triggers the first draw. From then on, onDraw picks the frame from
 * elapsed uptime and requests another draw, so the frames keep coming. While mMovie is null
 * nothing is drawn.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifView extends ImageView {
    private long mPlayMovieTime;
    private Movie mMovie;
    private Context context;
    private static final String TAG = "GifView";
    private static final String DOWNLOAD_ADDR = "http://img3.3lian.com/2006/013/08/20051105155416881" +
            ".gif";
    private boolean isGifview = false;

    /**
     * Nonzero pWidth and pHeight replace the view's own size as the target when scaling the movie.
     */
    public GifView(Context context, int pWidth, int pHeight, String imagePath) {
        super(context);
        this.context = context;
        this.pWidth = pWidth;
        this.pHeight = pHeight;
        readGifFormNet(imagePath);
    }

    /**
     * pWidth and pHeight stay 0 here, so drawing scales to the view's laid-out size.
     */
    public GifView(Context context, AttributeSet ats, String imagePath) {
        super(context, ats);
        readGifFormNet(imagePath);
    }

    private void readGifFormNet(final String url) {
        // Paths without ".gif" skip the download, so mMovie stays null and onDraw draws nothing.
        if (!url.contains(".gif")) {
            isGifview = true;
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpTest(url);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private int pWidth = 0;
    private int pHeight = 0;

    /**
     * Created with the looper of the thread that builds the view, so invalidate runs there rather
     * than on the download thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                invalidate();
            }
            super.handleMessage(msg);
        }
    };

    private void httpTest(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            int length = httpConn.getContentLength();
            Log.e(TAG, "size = " + length);

            InputStream inputStream = httpConn.getInputStream();
            byte[] datas = streamToBytes(inputStream);

            mMovie = Movie.decodeByteArray(datas, 0, datas.length);

            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        try {
            int n;
            // read returns -1 at end of stream; a read error leaves the loop and returns the bytes
            // collected so far.
            while ((n = is.read(buffer)) >= 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
        }
        return os.toByteArray();
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//图像抗锯齿
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        if (mMovie != null) {
            long now = android.os.SystemClock.uptimeMillis();
            // The first frame drawn records the start time, and later frames measure elapsed time
            // from it.
            if (mPlayMovieTime == 0) {
                mPlayMovieTime = now;
            }
            int duration = mMovie.duration();
            // A duration of 0 is replaced by 1000 ms so the modulo below never divides by zero.
            if (duration == 0) {
                duration = 1000;
            }

            // Elapsed time wraps within the duration so the animation loops: with a start at 5000,
            // now at 7300 and a duration of 1000, relTime is 300.
            int relTime = (int) ((now - mPlayMovieTime) % duration);
            // Each axis is scaled on its own, so the aspect ratio is not kept: a 100x50 movie in a
            // 300x300 target gives 3.0 and 6.0.
            float wScale = (float) (pWidth != 0 ? pWidth : getWidth())
                    / (float) mMovie.width();
            float hScale = (float) (pHeight != 0 ? pHeight : getHeight())
                    / (float) mMovie.height();
            // 屏幕的宽高 和 图片的 进行比较 求得倍数

            canvas.scale(wScale, hScale);// 测试的比例 图片 有拉升 效果
            mMovie.setTime(relTime);
            mMovie.draw(canvas, 0, 0);// 在 0，0坐标开始画入
            // Requesting another draw keeps the animation advancing for as long as the view is
            // drawn.
            invalidate();
        }

    }
}
