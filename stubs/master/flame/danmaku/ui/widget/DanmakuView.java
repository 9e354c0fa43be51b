// Stand-in for master.flame.danmaku.ui.widget.DanmakuView (DanmakuFlameMaster, not served): a view with a
// clock that runs from start() while not paused. Comments (from the parser and addDanmaku) are shown once the
// clock reaches their time: the callback hears danmakuShown, and the text scrolls right to left for a few
// seconds. prepare() reports prepared() on the main looper.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The clock ticks on the main looper every FRAME_MS, unlike the library, which draws from its own
 * handler thread.
 */
public class DanmakuView extends View {
    private static final long FRAME_MS = 100;
    private static final long SHOW_MS = 4000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final List<BaseDanmaku> mPending = new ArrayList<>();
    private final List<BaseDanmaku> mShowing = new ArrayList<>();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private long mLastTick;
    private boolean mHadItems;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            mTimer.update(mTimer.currMillisecond + (now - mLastTick));
            mLastTick = now;
            if (mCallback != null) {
                mCallback.updateTimer(mTimer);
            }
            Iterator<BaseDanmaku> it = mPending.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                if (d.getTime() <= mTimer.currMillisecond) {
                    it.remove();
                    mShowing.add(d);
                    if (mCallback != null) {
                        mCallback.danmakuShown(d);
                    }
                }
            }
            Iterator<BaseDanmaku> shown = mShowing.iterator();
            while (shown.hasNext()) {
                if (shown.next().getTime() + SHOW_MS < mTimer.currMillisecond) {
                    shown.remove();
                }
            }
            invalidate();
            boolean hasItems = !mPending.isEmpty() || !mShowing.isEmpty();
            if (mHadItems && !hasItems && mCallback != null) {
                mCallback.drawingFinished();
            }
            mHadItems = hasItems;
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context;
        if (parser != null && parser.getDanmakus() != null) {
            mPending.addAll(parser.getDanmakus().items());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    /**
     * Does nothing, whereas the library draws a frame-rate counter.
     */
    public void showFPS(boolean show) {
    }

    /**
     * Does nothing, and drawing is never cached.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void start() {
        mStarted = true;
        mPaused = false;
        mLastTick = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mHandler.removeCallbacks(mFrame);
        }
    }

    public void resume() {
        if (mStarted && mPaused) {
            mPaused = false;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.post(mFrame);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mStarted = false;
        mPrepared = false;
        mPending.clear();
        mShowing.clear();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku != null) {
            mPending.add(danmaku);
        }
    }

    public long getCurrentTime() {
        return mTimer.currMillisecond;
    }

    /**
     * Every comment scrolls right to left on one of two alternating lines, whatever its type,
     * while the library holds fixed-top and fixed-bottom comments in place and applies the
     * context's line limits, overlap rules, margin and stroke style, which are all ignored here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float speed = mContext == null ? 1f : mContext.scrollSpeedFactor;
        float lineHeight = 0;
        int line = 0;
        for (BaseDanmaku d : mShowing) {
            if (d.text == null) {
                continue;
            }
            mPaint.setTextSize(d.textSize > 0 ? d.textSize : 36);
            mPaint.setColor(d.textColor);
            lineHeight = mPaint.getTextSize() + d.padding * 2;
            float progress = (mTimer.currMillisecond - d.getTime()) * speed / SHOW_MS;
            float x = getWidth() - progress * (getWidth() + mPaint.measureText(d.text.toString()));
            float y = lineHeight * (line % 2 + 1);
            canvas.drawText(d.text.toString(), x, y, mPaint);
            line++;
        }
    }
}
