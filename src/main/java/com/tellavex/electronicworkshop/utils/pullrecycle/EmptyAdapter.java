package com.tellavex.electronicworkshop.utils.pullrecycle;

import android.content.Context;

import java.util.List;

/**
 * Shows the "no data" layout once per entry of its list (callers pass one entry).
 */
public class EmptyAdapter extends BaseRecyclerAdapter<String> {

    public EmptyAdapter(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseVHolder holder, String item) {
    }

    @Override
    protected void convert(BaseVHolder holder, String item, int position) {
    }
}
