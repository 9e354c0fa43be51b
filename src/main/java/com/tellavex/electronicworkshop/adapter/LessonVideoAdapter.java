/*
 * Single-view-type RecyclerView adapter that forwards holder creation, binding and the row count
 * to three abstract methods a subclass implements.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class LessonVideoAdapter<LessonVideoHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateLessonVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast relies on onCreateLessonVideoHolder producing this holder type for
        // every row.
        onBindLessonVideoHolder((LessonVideoHolder) holder, position);
    }

    @Override
    public final int getItemCount(){
        return getItemViewCount();
    }

    public abstract int getItemViewCount();

    public abstract LessonVideoHolder onCreateLessonVideoHolder(ViewGroup parent,int viewType);

    public abstract void onBindLessonVideoHolder(LessonVideoHolder holder,int position);
}
