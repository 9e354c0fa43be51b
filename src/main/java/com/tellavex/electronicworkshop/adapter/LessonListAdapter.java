/*
 * Base for a recycler list laid out as header rows, then exactly one title row, then item rows.
 * Subclasses supply the counts and the create and bind methods. getItemViewType assigns each
 * position's type, and the bind step shifts positions so the title and the items are each numbered
 * from 0. For example, with 2 headers and 3 items the count is 6, position 2 is the title bound as
 * 0, and positions 3 to 5 are items bound as 0 to 2.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

public abstract class LessonListAdapter<HeadViewHolder extends RecyclerView.ViewHolder, HeadTitleHolder extends RecyclerView.ViewHolder, ItemViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static int TYPE_HEAD=0;
    static int TYPE_ITEM=1;
    static  int TYPE_HEADTITLE=2;


    public abstract HeadViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i);
    public abstract HeadTitleHolder onCreateHeaderTitleHolder(ViewGroup viewGroup,int i);
    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i);
    public abstract void onBindHeaderViewHolder(HeadViewHolder headViewHolder, int i);
    public abstract void onBindHeadTitleHolder(HeadTitleHolder headViewHolder, int i);
    public abstract void onBindItemViewHolder(ItemViewHolder itemViewHolder, int i);
    public abstract int getHeadViewCount();
    public abstract int getItemViewCount();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i){
            case 0:
                return onCreateHeaderViewHolder(viewGroup,i);
            case 2:
                return onCreateHeaderTitleHolder(viewGroup,i);
            case 1:
                return onCreateItemViewHolder(viewGroup,i);
            default:
                return onCreateItemViewHolder(viewGroup,i);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

       // Both counts are read, but only the header count is used in the offsets.
       int headCount= getHeadViewCount();
        int itemCount = getItemViewCount();
        int viewType = getItemViewType(i);
        // Logs the position and type of every bind at error level.
        Log.e("iewType1","position"+i+"```itemType"+viewType);
        switch (viewType){
            case 0:
                onBindHeaderViewHolder((HeadViewHolder) viewHolder,i);
                break;
            case 2:
                onBindHeadTitleHolder((HeadTitleHolder) viewHolder,i-headCount);
                break;
            case 1:
                onBindItemViewHolder((ItemViewHolder) viewHolder,i-1-headCount);
                break;
            default:
                break;

        }
    }

    @Override
    public final int getItemCount() {
        int headCount= getHeadViewCount();
        int itemCount = getItemViewCount();
        // The log joins the numbers as text, so 2 headers and 3 items log "231" rather than their
        // sum.
        Log.e("recyclersize",""+headCount+itemCount+1);
        // The extra 1 is the title row, which is present even when there are no items.
        return headCount+itemCount+1;
    }

    @Override
    public int getItemViewType(int position) {
       int headCount= getHeadViewCount();
        int itemCount = getItemViewCount();
        if(position<headCount){
            return TYPE_HEAD;
        }else if(position==headCount){
            return TYPE_HEADTITLE;
        }else if(position>headCount){
            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }
    
    
}
