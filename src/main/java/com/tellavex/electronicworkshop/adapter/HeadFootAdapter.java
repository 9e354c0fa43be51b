/*
 * Base RecyclerView adapter that lays out six kinds of rows: head title, head, item title, item,
 * foot title and foot. Each section's size comes from an abstract count method. getItemViewType
 * maps an adapter position to a type by comparing it with running sums of those counts.
 * onCreateViewHolder dispatches each type to a matching create hook, and onBindViewHolder
 * subtracts the counts of earlier sections before calling the typed bind hook. Subclasses supply
 * only the counts and the per-kind create and bind methods.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Log;
import android.view.ViewGroup;

public abstract class HeadFootAdapter<FirstViewHolder extends RecyclerView.ViewHolder,
        FootViewHolder extends RecyclerView.ViewHolder,
        HeadTitleHolder extends ViewHolder,
        ItemTitleHolder extends RecyclerView.ViewHolder,
        SpecialTitleHolder extends ViewHolder,
        ItemViewHolder extends ViewHolder> extends RecyclerView.Adapter<ViewHolder> {
    static int TYPE_HEAD = 0; //头部
    static int TYPE_ITEM = 1;    //普通类型
    static int TYPE_FOOT = 2; //尾部
    static int TYPE_HEADTITLE = 3; //头部补充Title
    static int TYPE_ITEMTITLE = 4; //普通类型补充Title
    static int TYPE_SPECIALTITLE = 5; //底部补充Title

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The case labels are the literal values of the TYPE constants. Any value not listed,
        // including TYPE_FOOT (2), creates a footer holder.
        switch (viewType) {
            case 0:
                return onCreateFirstViewHolder(parent, viewType);
            case 1:
                return onCreateItemViewHolder(parent, viewType);
            case 3:
                return onCreateHeaderTitleHolder(parent, viewType);
            case 4:
                return onCreateItemTitleHolder(parent, viewType);
            case 5:
                return onCreateSpecialTitleHolder(parent, viewType);
            default:
                return onCreateFooterViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int headHeadViewCount = getHeadViewCount();
        int headTitleCount = getHeadTitleCount();
        int footTitleCount = getFootTitleCount();
        int subjectCount = getItemViewCount();
        int subjectTitleCount = getItemTitleCount();
        int type = getItemViewType(position);
        Log.e("itemType", "itemType``" + type + "position``" + position + "subjectCount``" + subjectCount);
        // Each case binds only when the count it checks is positive, and it casts the holder to
        // that section's generic type. A type with nothing to bind leaves the holder as it was
        // created.
        switch (type) {
            case 0:
                if (headTitleCount > 0) {
                    onBindFirstViewHolder((FirstViewHolder) holder, position - headTitleCount);
                }
                break;
            case 1:
                if (subjectCount > 0) {
                    onBindItemViewHolder((ItemViewHolder) holder, position - headTitleCount - headHeadViewCount - subjectTitleCount);
                }
                break;
            case 2:
                if (getFootViewCount() > 0) {
                    onBindFooterViewHolder((FootViewHolder) holder, position - headTitleCount - subjectCount - headHeadViewCount
                            - subjectTitleCount - footTitleCount);
                }
                break;
            case 3:
                if (headHeadViewCount > 0) {
                    onBindHeadTitleHolder((HeadTitleHolder) holder, position);
                }
                break;
            case 4:
                if (subjectCount > 0) {
                    onBindItemTitleHolder((ItemTitleHolder) holder, position - headTitleCount - headHeadViewCount);
                }
                break;
            case 5:
                if (getFootTitleCount() > 0) {
                    onBindSpecialTitleHolder((SpecialTitleHolder) holder, position - headTitleCount - subjectCount - headHeadViewCount - subjectTitleCount);
                }
                break;
        }
    }

    /**
     * The method is final, so the total always equals the sum of the six counts and subclasses
     * change it only through those methods.
     */
    @Override
    public final int getItemCount() {
        return getHeadViewCount() + getHeadTitleCount() + getItemTitleCount() + getFootViewCount() + getItemViewCount() + getFootTitleCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headHeadViewCount = getHeadViewCount();
        int headTitleCount = getHeadTitleCount();
        int subjectTitleCount = getItemTitleCount();
        int footTitleCount = getFootTitleCount();
        int subjectCount = getItemViewCount();
        // Example: with head view 1, head title 2, item title 1, items 3, foot title 1 and foot 1,
        // the total is 9. Position 0 is type 3, positions 1 and 2 are type 0, position 3 is type
        // 4, positions 4 to 6 are type 1, position 7 is type 5 and position 8 is type 2.
        if (headHeadViewCount > 0) {
            if (position == 0) {
                return TYPE_HEADTITLE;
            } else if (position > 0 && position < headHeadViewCount + headTitleCount) {
                return TYPE_HEAD;
            }
        }
        if (subjectTitleCount > 0) {
            if (position == headHeadViewCount + headTitleCount) {
                return TYPE_ITEMTITLE;
            }
        }
        if (footTitleCount > 0) {
            if (position == headHeadViewCount + subjectCount + headTitleCount + subjectTitleCount) {
                return TYPE_SPECIALTITLE;
            }
        }
        // Every position from the end of the items onward is a footer row, unless the foot-title
        // check above caught it first.
        if (position >= headHeadViewCount + headTitleCount + subjectCount + subjectTitleCount) {
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }


    /*
     * 获得头部个数
     * */
    public abstract int getHeadViewCount();

    /**
     * 绑定第一个ViewHolder
     */
    public abstract void onBindFirstViewHolder(FirstViewHolder holder, int position);

    /**
     * Creates the holder for TYPE_HEAD rows, value 0.
     */
    public abstract FirstViewHolder onCreateFirstViewHolder(ViewGroup parent, int viewType);

    /*
     * 尾部布局
     *
     * */
    public abstract FootViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);


    /**
     * Receives the footer's position less the counts of all five earlier sections; in the example
     * above, position 8 arrives as 0.
     */
    public abstract void onBindFooterViewHolder(FootViewHolder holder, int position);

    /*
     * 获得内容个数
     * */
    public abstract int getItemViewCount();

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Receives the position less the head, head-title and item-title counts; in the example above,
     * positions 4 to 6 arrive as 0 to 2.
     */
    public abstract void onBindItemViewHolder(ItemViewHolder holder, int position);

    /*
     * 获得尾部个数
     * */
    public abstract int getFootViewCount();

    /*
     * 获得头部补充Title个数
     * */
    public abstract int getHeadTitleCount();

    /*
     * 获得底部补充Title个数
     * */
    public abstract int getFootTitleCount();

    /*
     * 获得普通补充Title个数
     * */
    public abstract int getItemTitleCount();

    /*
     * 头部补充Title的布局
     * */
    public abstract HeadTitleHolder onCreateHeaderTitleHolder(ViewGroup parent, int viewType);

    /**
     * Receives the adapter position unchanged.
     */
    public abstract void onBindHeadTitleHolder(HeadTitleHolder holder, int position);

    /*
     * 底部补充Title的布局
     * */
    public abstract SpecialTitleHolder onCreateSpecialTitleHolder(ViewGroup parent, int viewType);

    /**
     * Receives the position less the head, head-title, item and item-title counts; in the example
     * above, position 7 arrives as 0.
     */
    public abstract void onBindSpecialTitleHolder(SpecialTitleHolder holder, int position);

    /*
     * 普通补充Title的布局
     * */
    public abstract ItemTitleHolder onCreateItemTitleHolder(ViewGroup parent, int viewType);

    /**
     * Receives the position less the head and head-title counts; in the example above, position 3
     * arrives as 0.
     */
    public abstract void onBindItemTitleHolder(ItemTitleHolder holder, int position);

}
