// Stand-in for zhy.com.highlight.view.HightLightView (HighLight guide overlay, JCenter/JitPack only):
// the dimmed full-screen overlay that shows the current highlight's tip layout.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import zhy.com.highlight.HighLight;

public class HightLightView extends FrameLayout {
    /**
     * The dim colour is fixed here, whereas the HighLight library lets each guide set its own
     * overlay colour through HighLight.maskColor.
     */
    private static final int MASK_COLOR = 0xCC000000;

    private HighLight.ViewPosInfo mPosInfo;
    private View mTipView;

    public HightLightView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public View getTipView() {
        return mTipView;
    }

    /** Shows the given highlight: its tip layout placed by its margins, and its shape lit in the mask. */
    public void showPosInfo(HighLight.ViewPosInfo posInfo) {
        removeAllViews();
        mPosInfo = posInfo;
        mTipView = null;
        if (posInfo != null && posInfo.layoutId != -1) {
            mTipView = LayoutInflater.from(getContext()).inflate(posInfo.layoutId, this, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            HighLight.MarginInfo m = posInfo.marginInfo;
            lp.leftMargin = (int) m.leftMargin;
            lp.topMargin = (int) m.topMargin;
            lp.rightMargin = (int) m.rightMargin;
            lp.bottomMargin = (int) m.bottomMargin;
            int gravity = m.leftMargin == 0 && m.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT;
            gravity |= m.topMargin == 0 && m.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP;
            lp.gravity = gravity;
            addView(mTipView, lp);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mask.eraseColor(MASK_COLOR);
        if (mPosInfo != null && mPosInfo.lightShape != null && mPosInfo.rectF != null) {
            Bitmap light = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPosInfo.lightShape.shape(light, mPosInfo);
            Paint clear = new Paint();
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            new Canvas(mask).drawBitmap(light, 0, 0, clear);
            light.recycle();
        }
        canvas.drawBitmap(mask, 0, 0, null);
        mask.recycle();
    }
}
