package com.tellavex.electronicworkshop.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pager of PPT page pictures; the pages are ImagePPTAdapter's.
 */
public class ImagePagerAdapter extends ImagePPTAdapter {

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls, boolean isjump, int pWidth) {
        super(context, imageUrls, isjump, pWidth);
    }
}
