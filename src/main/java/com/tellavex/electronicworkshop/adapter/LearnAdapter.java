/*
 * Maps each flat RecyclerView position onto six consecutive sections whose sizes come from the
 * abstract count methods. Holder creation and binding are then routed to the per-section abstract
 * hooks. counts() is rebuilt on every call, so subclasses must report their current sizes whenever
 * the adapter is queried. Changing the data without notifying the adapter leaves positions and
 * sections out of step.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Sections of the old learning page's list, in this order: courses title, my courses, videos
 * title, my videos, the state row (log in / no data / recommendation heading) and the
 * recommended courses. Each bind receives the index within its section.
 */
public abstract class LearnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each type constant equals its section's index in counts(). getItemViewType relies on this by
     * returning the loop index itself as the view type.
     */
    private static final int TYPE_COURSE_TITLE = 0;
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_VIDEO_TITLE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_EMPTY = 4;
    private static final int TYPE_RECOMMEND = 5;

    /**
     * Any count may be zero, which removes that section; the position walk skips empty sections.
     */
    public abstract int getCourseTitleCount();

    public abstract int getCourseCount();

    public abstract int getVideoTitleCount();

    public abstract int getVideoCount();

    public abstract int getRecommendTitleCount();

    public abstract int getRecommendCount();

    public abstract RecyclerView.ViewHolder onCreateCourseTitleViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCourseTitleViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateCourseViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCourseViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateVideoTitleViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindVideoTitleViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateVideoViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindVideoViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateEmptyStateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindEmptyStateViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateRecommendViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRecommendViewHolder(RecyclerView.ViewHolder holder, int position);

    private int[] counts() {
        // The state row is counted as exactly one row, whatever getRecommendTitleCount returns.
        // For example, counts 1, 2, 1, 0, 1, 3 give eight rows.
        return new int[]{getCourseTitleCount(), getCourseCount(), getVideoTitleCount(), getVideoCount(), 1, getRecommendCount()};
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int c : counts()) {
            total += c;
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] counts = counts();
        int p = position;
        // Walks the sections in order, subtracting each size until the remaining offset fits. With
        // counts 1, 2, 1, 0, 1, 3, position 5 leaves 4, 2, 1, 1, 0 after the first five sections
        // and returns TYPE_RECOMMEND.
        for (int type = 0; type < counts.length; type++) {
            if (p < counts[type]) {
                return type;
            }
            p -= counts[type];
        }
        // Reached only for a position at or past the total; it then falls back to the recommend
        // type.
        return TYPE_RECOMMEND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COURSE_TITLE:
                return onCreateCourseTitleViewHolder(parent, viewType);
            case TYPE_COURSE:
                return onCreateCourseViewHolder(parent, viewType);
            case TYPE_VIDEO_TITLE:
                return onCreateVideoTitleViewHolder(parent, viewType);
            case TYPE_VIDEO:
                return onCreateVideoViewHolder(parent, viewType);
            case TYPE_EMPTY:
                return onCreateEmptyStateViewHolder(parent, viewType);
            default:
                // Any view type other than the five named ones creates a recommend holder.
                return onCreateRecommendViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] counts = counts();
        int type = getItemViewType(position);
        int index = position;
        // Subtracts the sizes of all earlier sections to get the index within the section. In the
        // example above, position 5 binds recommend index 0.
        for (int t = 0; t < type; t++) {
            index -= counts[t];
        }
        switch (type) {
            case TYPE_COURSE_TITLE:
                onBindCourseTitleViewHolder(holder, index);
                break;
            case TYPE_COURSE:
                onBindCourseViewHolder(holder, index);
                break;
            case TYPE_VIDEO_TITLE:
                onBindVideoTitleViewHolder(holder, index);
                break;
            case TYPE_VIDEO:
                onBindVideoViewHolder(holder, index);
                break;
            case TYPE_EMPTY:
                onBindEmptyStateViewHolder(holder, index);
                break;
            default:
                onBindRecommendViewHolder(holder, index);
                break;
        }
    }
}
