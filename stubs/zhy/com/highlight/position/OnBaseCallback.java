// Stand-in for zhy.com.highlight.position.OnBaseCallback (HighLight guide overlay, JCenter/JitPack only):
// places a tip view by filling in its margins from the highlighted view's rectangle.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        getPosition(rightMargin, bottomMargin, rectF, marginInfo);
    }

    /**
     * @param rightMargin  distance from the view's right edge to the anchor's right edge
     * @param bottomMargin distance from the view's bottom edge to the anchor's bottom edge
     */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
