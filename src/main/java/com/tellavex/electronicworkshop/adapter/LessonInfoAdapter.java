/*
 * Base for a recycler list made of header rows followed by either detail rows or a single no-data
 * row. Subclasses supply the counts and the create and bind methods. getItemViewType derives each
 * position's type from the two counts, onCreateViewHolder routes by that type, and
 * onBindViewHolder gives detail and no-data rows an index with the headers subtracted. For
 * example, with 2 headers and 3 items the types are head, head, item, item, item, and the items
 * are bound as 0, 1 and 2.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class LessonInfoAdapter<InfoHeadHolder extends RecyclerView.ViewHolder, InfoDetailHolder extends RecyclerView.ViewHolder, NoDataHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The switch statements below test the literals 0, 1 and 2, so these values must stay equal to
     * them.
     */
    static int TYPE_HEAD=0;
    static int TYPE_ITEM=1;
    static  int NO_DATA=2;

    /**
     * 创建头部试图
     */
    public abstract InfoHeadHolder onCreateInfoHeadHolder(ViewGroup viewGroup, int i);

    /**
     * 创建item试图
     */
    public abstract InfoDetailHolder onCreateInfoDetailHolder(ViewGroup viewGroup, int i);

    /**
     * 创建无数据试图
     */
    public abstract NoDataHolder onCreateNoDataHolder(ViewGroup viewGroup, int i);

    /**
     * 绑定头部试图
     */
    public abstract void onBindInfoHeadHolder(InfoHeadHolder infoHeadHolder, int i);

    /**
     * 绑定item试图
     */
    public abstract void onBindInfoDetailHolder(InfoDetailHolder infoDetailHolder, int i);

    /**
     * 绑定无数据试图
     */
    public abstract void onBindNoDataHolder(NoDataHolder infoNoDataHolder, int i);

    /**
     * 获得头部view的条目
     */
    public abstract int getHeadViewCount();

    /**
     * 获得itemview的数量
     */
    public abstract int getItemViewCount();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type other than 0 and 2 gets a detail holder.
        switch (i){
            case 0:
                return onCreateInfoHeadHolder(viewGroup,i);
            case 2:
                return onCreateNoDataHolder(viewGroup,i);
            case 1:
                return onCreateInfoDetailHolder(viewGroup,i);
            default:
                return onCreateInfoDetailHolder(viewGroup,i);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        switch (viewType){
            case 0:
                // Header rows get the raw adapter position, which equals their header index
                // because headers come first.
                onBindInfoHeadHolder((InfoHeadHolder)viewHolder,i);
                break;
            case 1:
                // Detail and no-data indices subtract getHeadViewCount(), so they start at 0
                // whatever the number of header rows.
                onBindInfoDetailHolder((InfoDetailHolder)viewHolder,i-getHeadViewCount());
                break;
            case 2:
                onBindNoDataHolder((NoDataHolder)viewHolder,i-getHeadViewCount());
                break;
            default:
                break;

        }
    }

    @Override
    public final int getItemCount() {
        // With no items the count is the header rows plus one no-data row.
        int itemViewCount = getItemViewCount();
        if(itemViewCount==0){
            return getHeadViewCount()+1;
        }
        return getHeadViewCount()+itemViewCount;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 1 header and 0 items, position 0 is a header and position 1 is the
        // no-data row.
        int headViewCount = getHeadViewCount();
        int itemViewCount = getItemViewCount();
        if(position<headViewCount){
            return TYPE_HEAD;
        }
        if(itemViewCount==0){
            return NO_DATA;
        }
        return TYPE_ITEM;
    }
    
    
}
