// Stand-in for zhy.com.highlight.interfaces.HighLightInterface (HighLight guide overlay, JCenter/JitPack only):
// the callbacks a HighLight reports to.
package zhy.com.highlight.interfaces;

import android.view.View;

import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {

    /** The overlay was clicked. */
    interface OnClickCallback {
        void onClick();
    }

    /** The anchor view has been laid out, so highlights can be measured and added. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /** The overlay moved to the next highlight. */
    interface OnNextCallback {
        void onNext(HightLightView hightLightView, View targetView, View tipView);
    }

    /** The overlay was removed. */
    interface OnRemoveCallback {
        void onRemove();
    }
}
