// Stand-in for com.qiniu.droid.rtc.QNSurfaceView (Qiniu RTC, host service): where a track is rendered.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class QNSurfaceView extends SurfaceView {

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
