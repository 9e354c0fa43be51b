package com.tellavex.electronicworkshop.utils.pullrecycle;

import android.support.v7.widget.GridLayoutManager;

/**
 * Grid span lookup: rows of the adapter take one span, any position past them (a footer)
 * the whole row.
 */
public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final BaseRecyclerAdapter adapter;
    private final int spanCount;

    public FooterSpanSizeLookup(BaseRecyclerAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return position >= adapter.mData.size() ? spanCount : 1;
    }
}
