/*
 * Holds one RecyclerView row. getView looks up a child by id the first time it is asked for and
 * keeps it in a SparseArray, so later lookups skip findViewById.
 */
package com.tellavex.electronicworkshop.utils.pullrecycle;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of BaseRecyclerAdapter; getView(id) finds a child once and keeps it.
 */
public class BaseVHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. The cache lives as long as this holder does.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseVHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found is stored as null, so it is searched again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (V) view;
    }
}
