package com.tellavex.electronicworkshop.adapter;

import android.content.Context;

/**
 * One-row placeholder list shown with the given text when a list is empty; the row is
 * DefaultAdapter's.
 */
public class EmptyHintAdapter extends DefaultAdapter {

    public EmptyHintAdapter(Context context, String des) {
        super(context, des);
    }
}
