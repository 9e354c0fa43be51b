package com.tellavex.electronicworkshop.utils.images;

import android.content.Context;
import android.util.AttributeSet;

import com.tellavex.electronicworkshop.utils.ZoomImageView;

/**
 * A zoomable page of the picture and PPT pagers.
 */
public class PhotoView extends ZoomImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
