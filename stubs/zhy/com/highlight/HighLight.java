// Stand-in for zhy.com.highlight.HighLight (new-user guide overlay, JCenter/JitPack only): collects
// highlights (a view id in the activity, a tip layout, a position callback and a light shape), shows them
// one at a time in a HightLightView over the activity's content, steps with next(), and reports layout,
// clicks, steps and removal to the callbacks.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.view.HightLightView;

public class HighLight {

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class ViewPosInfo {
        public int layoutId = -1;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public LightShape lightShape;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        void shape(android.graphics.Bitmap bitmap, ViewPosInfo viewPosInfo);
    }

    private final Context mContext;
    private final ViewGroup mAnchor;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private HightLightView mHightLightView;
    private int mPosition;
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean mEnableNext;
    private boolean mLayouted;

    private HighLightInterface.OnClickCallback mClickCallback;
    private HighLightInterface.OnLayoutCallback mLayoutCallback;
    private HighLightInterface.OnNextCallback mNextCallback;
    private HighLightInterface.OnRemoveCallback mRemoveCallback;

    public HighLight(Context context) {
        mContext = context;
        Activity activity = findActivity(context);
        mAnchor = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (mAnchor != null) {
            mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    notifyLayouted();
                }
            });
            mAnchor.post(new Runnable() {
                @Override
                public void run() {
                    notifyLayouted();
                }
            });
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void notifyLayouted() {
        if (!mLayouted) {
            mLayouted = true;
            if (mLayoutCallback != null) {
                mLayoutCallback.onLayouted();
            }
        }
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        mEnableNext = true;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        mLayoutCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        mRemoveCallback = callback;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        mClickCallback = callback;
        return this;
    }

    public HighLight setOnNextCallback(HighLightInterface.OnNextCallback callback) {
        mNextCallback = callback;
        return this;
    }

    /** Adds the view with the given id; a view that is not found is left out. */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        View view = mAnchor == null ? null : mAnchor.findViewById(viewId);
        if (view == null) {
            return this;
        }
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.view = view;
        info.rectF = locationInAnchor(view);
        info.marginInfo = new MarginInfo();
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        if (onPosCallback != null) {
            onPosCallback.getPos(mAnchor.getWidth() - info.rectF.right, mAnchor.getHeight() - info.rectF.bottom,
                    info.rectF, info.marginInfo);
        }
        mViewRects.add(info);
        return this;
    }

    private RectF locationInAnchor(View view) {
        int[] anchorLoc = new int[2];
        int[] viewLoc = new int[2];
        mAnchor.getLocationInWindow(anchorLoc);
        view.getLocationInWindow(viewLoc);
        float left = viewLoc[0] - anchorLoc[0];
        float top = viewLoc[1] - anchorLoc[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    public boolean isShowing() {
        return mHightLightView != null && mHightLightView.getParent() != null;
    }

    /** Shows the overlay (or refreshes it with the current highlight if it is already shown). */
    public HighLight show() {
        if (mAnchor == null) {
            return this;
        }
        if (!isShowing()) {
            mPosition = 0;
            mHightLightView = new HightLightView(mContext);
            mHightLightView.setClickable(mIntercept);
            if (mIntercept) {
                mHightLightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickCallback != null) {
                            mClickCallback.onClick();
                        } else if (mEnableNext) {
                            next();
                        }
                        if (mAutoRemove) {
                            remove();
                        }
                    }
                });
            }
            mAnchor.addView(mHightLightView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showCurrent();
        return this;
    }

    private void showCurrent() {
        ViewPosInfo info = mPosition < mViewRects.size() ? mViewRects.get(mPosition) : null;
        // Without enableNext this stub shows only the first highlight, whereas the library's
        // HighLight shows every added highlight at once in that mode.
        mHightLightView.showPosInfo(mEnableNext ? info : (mViewRects.isEmpty() ? null : mViewRects.get(0)));
    }

    /** Moves to the next highlight; after the last one the overlay is removed. */
    public HighLight next() {
        // Here next() returns quietly when the overlay is not showing, whereas the library's
        // HighLight throws a NullPointerException telling the caller to call show() first.
        if (!isShowing()) {
            return this;
        }
        mPosition++;
        if (mPosition >= mViewRects.size()) {
            remove();
            return this;
        }
        showCurrent();
        if (mNextCallback != null) {
            mNextCallback.onNext(mHightLightView, mViewRects.get(mPosition).view, mHightLightView.getTipView());
        }
        return this;
    }

    public HighLight remove() {
        if (isShowing()) {
            ((ViewGroup) mHightLightView.getParent()).removeView(mHightLightView);
            mHightLightView = null;
            if (mRemoveCallback != null) {
                mRemoveCallback.onRemove();
            }
        }
        return this;
    }
}
