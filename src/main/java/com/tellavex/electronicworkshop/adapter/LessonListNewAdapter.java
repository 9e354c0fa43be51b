/*
 * Maps one flat RecyclerView position range onto six row kinds in a fixed order: head rows, an
 * image title, image rows, a learn title, one header-title row, then item rows. Subclasses supply
 * the five section counts and a create and bind method for each kind. getItemCount sums the
 * counts, and getItemViewType picks the kind for a position. onCreateViewHolder builds the
 * matching holder, and onBindViewHolder turns the flat position into an index within its section.
 * The counts are read afresh on every call, so they must agree between counting and binding.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class LessonListNewAdapter<HeadViewHolder extends RecyclerView.ViewHolder,
        HeadTitleHolder extends RecyclerView.ViewHolder,
        ItemViewHolder extends RecyclerView.ViewHolder,
        ImageViewHolder extends RecyclerView.ViewHolder,
        ImageTitleHolder extends RecyclerView.ViewHolder,
        LearnHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; both switches below match the literal values 0
     * to 5, so these fields must keep those values.
     */
    static int TYPE_HEAD = 0;
    static int TYPE_ITEM = 1;
    static int TYPE_HEADTITLE = 2;
    static int TYPE_IMAGEVIEW = 3;
    static int TYPE_IMAGETITLE = 4;
    static int TYPE_LEARN_TITLE = 5;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type falls back to an item holder, so every code yields some holder.
        switch (viewType) {
            case 0:
                return onCreateHeaderViewHolder(parent, viewType);
            case 1:
                return onCreateItemViewHolder(parent,viewType);
            case 2:
                return onCreateHeaderTitleHolder(parent,viewType);
            case 3:
                return onCreateImageViewHolder(parent,viewType);
            case 4:
                return onCreateImageTitleHolder(parent,viewType);
            case 5:
                return onCreateLearnHolder(parent,viewType);
            default:
                return onCreateItemViewHolder(parent,viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts are unchecked generic casts that rely on onCreateViewHolder having built the
        // matching holder for the same type. Each bind gets the position minus the rows before its
        // section, so the first row of each kind binds as 0.
        int itemViewType = getItemViewType(position);

        int headViewCounts = getHeadViewCount();
        int imageViewCounts = getImageViewCount();
        int imageTitleCounts = getImageTitleCount();
        int itemViewCounts = getItemViewCount();
        int learnCounts = getLearnCount();

        switch (itemViewType){
            case 0:
                onBindHeaderViewHolder((HeadViewHolder) holder,position);
                break;
            case 1:
                // Example: head 1, image title 1, images 2, learn 0; the first item sits at
                // position 5 and binds as 5 - 1 - 1 - 2 - 1 - 0 = 0, the leading 1 skipping the
                // header-title row.
                onBindItemViewHolder((ItemViewHolder) holder,position -1 - headViewCounts - imageViewCounts - imageTitleCounts - learnCounts);
                break;
            case 2:
                onBindHeadTitleHolder((HeadTitleHolder) holder,position - headViewCounts - imageViewCounts - imageTitleCounts - learnCounts);
                break;
            case 3:
                onBindImageViewHolder((ImageViewHolder) holder,position - headViewCounts - imageTitleCounts);
                break;
            case 4:
                onBindImageTitleHolder((ImageTitleHolder) holder,position - headViewCounts);
                break;
            case 5:
                onBindLearnHolder((LearnHolder) holder,position - headViewCounts-imageViewCounts -imageTitleCounts);
                break;
        }
    }

    @Override
    public final int getItemCount(){
        // The added 1 is the single header-title row that getItemViewType places after the head,
        // image and learn rows. Example: head 1, items 3, images 2, image title 1, learn 0 gives 8
        // rows.
        int both = getHeadViewCount() + getItemViewCount();
        both = both + 1;
        both = both + getImageViewCount();
        both = both + getImageTitleCount();
        both = both + getLearnCount();
        return both;
    }

    @Override
    public int getItemViewType(int position) {
        int headViewCounts = getHeadViewCount();
        int imageViewCounts = getImageViewCount();
        int imageTitleCounts = getImageTitleCount();
        int itemViewCounts = getItemViewCount();
        int learnCounts = getLearnCount();
        //头部
        if (position < headViewCounts){
            return TYPE_HEAD;
        }
        // With images and no learn rows, the header title is offset by a fixed 1 rather than the
        // image title count. Example: head 1, images 2 gives 0 head, 1 image title, 2 and 3
        // images, 4 header title.
        if (imageViewCounts > 0){
            if (learnCounts == 0){
                if (position == headViewCounts){
                    return TYPE_IMAGETITLE;
                }else if (position > headViewCounts && position < (headViewCounts + 1 + imageViewCounts)){
                    return TYPE_IMAGEVIEW;
                }else if (position == headViewCounts + 1 + imageViewCounts){
                    return TYPE_HEADTITLE;
                }
            }else {
                // With learn rows, one learn title follows the images and the header title comes
                // after all learn rows; learn positions after the first fall through to TYPE_ITEM.
                if (position == headViewCounts){
                    return TYPE_IMAGETITLE;
                }else if (position > headViewCounts && position < (headViewCounts + imageTitleCounts + imageViewCounts)){
                    return TYPE_IMAGEVIEW;
                }else if (position == headViewCounts +imageTitleCounts + imageViewCounts){
                    return TYPE_LEARN_TITLE;
                }else if (position == headViewCounts + imageViewCounts + imageTitleCounts + getLearnCount()){
                    return TYPE_HEADTITLE;
                }
            }
        }else {
            // Without images the header title follows the head rows directly, or follows the learn
            // rows, led by the learn title, when there are any.
            if (learnCounts == 0){
                if (position == headViewCounts){
                    return TYPE_HEADTITLE;
                }
            }else {
                if (position == headViewCounts){
                    return TYPE_LEARN_TITLE;
                }else if (position == headViewCounts + getLearnCount()){
                    return TYPE_HEADTITLE;
                }
            }
        }

        // Every position not matched above, including everything after the header title, is an
        // item row.
        return TYPE_ITEM;
    }

    public abstract int getHeadViewCount();
    public abstract int getImageViewCount();
    public abstract int getImageTitleCount();
    public abstract int getItemViewCount();
    public abstract int getLearnCount();


    public abstract HeadViewHolder onCreateHeaderViewHolder(ViewGroup parent,int viewType);
    public abstract ImageViewHolder onCreateImageViewHolder (ViewGroup parent,int viewType);
    public abstract ImageTitleHolder onCreateImageTitleHolder(ViewGroup parent,int viewType);
    public abstract HeadTitleHolder onCreateHeaderTitleHolder(ViewGroup parent,int viewType);
    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent,int viewType);
    public abstract LearnHolder onCreateLearnHolder(ViewGroup parent,int viewType);

    public abstract void onBindHeaderViewHolder(HeadViewHolder holder,int position);
    public abstract void onBindImageViewHolder (ImageViewHolder holder,int position);
    public abstract void onBindImageTitleHolder(ImageTitleHolder holder, int position);
    public abstract void onBindHeadTitleHolder(HeadTitleHolder holder,int position);
    public abstract void onBindItemViewHolder(ItemViewHolder holder,int position);
    public abstract void onBindLearnHolder(LearnHolder holder, int position);
}
