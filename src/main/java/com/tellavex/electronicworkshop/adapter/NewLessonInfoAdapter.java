/*
 * Lays out a lesson info list in one of two modes chosen by getImageCount(). When it returns zero
 * there are exactly two rows, a head row at position 0 and a teacher row at position 1. Otherwise
 * every row is an image row and there are as many rows as images. Subclasses supply the count plus
 * create and bind hooks for each holder type. onBindViewHolder works out the type again through
 * getItemViewType, so the count must not change between layout and binding.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

//Title：新版
public abstract class NewLessonInfoAdapter<NewLessonInfoHolder extends RecyclerView.ViewHolder,
        NewLessonTeacherHolder extends RecyclerView.ViewHolder,
        ImageInfoHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields are static but not final, and the switches below match on the literals 0, 1 and
     * 2. Changing a field value alone would no longer route rows to the right hook.
     */
    static int TYPE_HEAD = 0;
    static int TYPE_ITEM = 1;
    static int TYPE_IMAGE = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type falls through to the teacher holder, because default shares the
        // branch of case 1.
        switch (viewType) {
            case 0:
                return
                        onCreateNewLessonInfoHolder(parent, viewType);

            case 1:
            default:
                return
                        onCreateNewLessonTeacherHolder(parent, viewType);

            case 2:
                return
                        onCreateImageInfoHolder(parent, viewType);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                onBindNewLessonInfoHolder((NewLessonInfoHolder) holder, position);
                break;
            case 1:
                // The head row takes position 0, so the teacher row at position 1 is bound with
                // index 0.
                onBindNewLessonTeacherHolder((NewLessonTeacherHolder) holder, position - 1);
                break;
            case 2:
                // In image mode there is no head row, so the raw position is already the image
                // index.
                onBindImageInfoHolder((ImageInfoHolder) holder, position);
                break;

        }

    }

    @Override
    public final int getItemCount() {
        // Zero images gives 0 + 2 = 2 rows; five images gives five image rows and no head or
        // teacher row.
        if (getImageCount() == 0) {
            return getImageCount() + 2;//直播简介+内容概要+讲师介绍(1+1) 或直播简介+讲师介绍 (1+1)
        }else{
            return getImageCount();
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (getImageCount() == 0) {
            if (position == 0) {
                return TYPE_HEAD;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_IMAGE;
        }
    }



    /**
     * Called several times per bind and per count, so it should return the same value until the
     * adapter is notified of a change.
     */
    public abstract int getImageCount();

    public abstract NewLessonInfoHolder onCreateNewLessonInfoHolder(ViewGroup parent, int viewType);

    public abstract ImageInfoHolder onCreateImageInfoHolder(ViewGroup parent, int viewType);

    public abstract NewLessonTeacherHolder onCreateNewLessonTeacherHolder(ViewGroup parent, int viewType);

    public abstract void onBindNewLessonInfoHolder(NewLessonInfoHolder holder, int position);

    public abstract void onBindNewLessonTeacherHolder(NewLessonTeacherHolder holder, int position);

    public abstract void onBindImageInfoHolder(ImageInfoHolder holder, int position);

}
