/*
 * Lays out a live page in one of two modes chosen by getImageInfoCount(). With images, row 0 is
 * the highlight row, row 1 is the teacher and each further row is an image. Without images, the
 * rows are highlight, info and teacher, then companies, then prizes. Subclasses supply the counts
 * and the create and bind hooks. onBindViewHolder subtracts the sizes of earlier rows to give each
 * hook an index within its own section.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

//Title：新版
public abstract class NewLiveAdapter<LiveBrightHolder extends RecyclerView.ViewHolder,
        LiveInfoHolder extends RecyclerView.ViewHolder,
        NewLessonTeacherHolder extends RecyclerView.ViewHolder,
        CompanyHolder extends RecyclerView.ViewHolder,
        PrizeHolder extends RecyclerView.ViewHolder,
        LiveImageHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static but not final, while the switches match on the literals 0 to 5, so changing a value
     * here does not change the routing.
     */
    static int TYPE_LiveBright = 0;
    static int TYPE_LiveInfo = 1;
    static int TYPE_Teacher = 2;
    static int TYPE_Company = 3;
    static int TYPE_Prize = 4;
    static int TYPE_LiveImage = 5;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types fall back to the highlight holder.
        switch (viewType) {
            case 0:
            default:
                return
                        onCreateLiveBrightHolder(parent, viewType);

           case 1:
                return
                        onCreateLiveInfoHolder(parent, viewType);

            case 2:
                return
                        onCreateNewLessonTeacherHolder(parent, viewType);

            case 3:
                return
                        onCreateCompanyHolder(parent, viewType);

            case 4:
                return
                        onCreatePrizeHolder(parent, viewType);
            case 5:
                return
                        onCreateLiveImageHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        getImageInfoCount();
        int textInfoCount = getTextInfoCount();
        int companyCount = getCompanyCount();

        switch (viewType) {
            case 0:
                onBindLiveBrightHolder((LiveBrightHolder) holder, position);
                break;
            case 1:
                // The info row follows the highlight row, so position 1 is bound with index 0.
                onBindLiveInfoHolder((LiveInfoHolder) holder, position - 1);
                break;
            case 2:
                // In text mode with a text count of 1, the teacher at position 2 gets 2 - 1 - 1 =
                // 0.
                onBindNewLessonTeacherHolder((NewLessonTeacherHolder) holder, position - textInfoCount - 1);
                break;
            case 3:
                // With a text count of 1, the first company at position 3 gets 3 - 1 - 2 = 0.
                onBindCompanyHolder((CompanyHolder) holder, position - textInfoCount - 1 - 1);
                break;
            case 4:
                // With a text count of 1 and 2 companies, the first prize at position 5 gets 5 - 1
                // - 2 - 2 = 0.
                onBindPrizeHolder((PrizeHolder) holder, position - textInfoCount -companyCount- 1 - 1);
                break;
            case 5:
               // Image rows follow the highlight and teacher rows, so position 2 is image 0.
               onBindLiveImageHolder((LiveImageHolder)holder,position - 1-1);
                break;
        }

    }

    @Override
    public final int getItemCount() {
        // Image mode has images + 2 rows; for example, 4 images gives 6.
        if (getImageInfoCount() > 0) {
            return getImageInfoCount() + 2;//直播简介+讲师介绍(1+1)
        } else {
            // Text mode adds the text count, two fixed rows, companies and prizes.
            return getTextInfoCount() + 1 + 1 + getCompanyCount() + getPrizesCount();//直播简介+内容概要+讲师介绍 (1+1) + 合作单位 + 直播奖项
        }

    }

    @Override
    public int getItemViewType(int position) {
        int imageInfoCount = getImageInfoCount();
        getTextInfoCount();
        int companyCount = getCompanyCount();
        int prizesCount = getPrizesCount();
        // Text mode uses fixed positions 0 to 2, then companies, then prizes.
        if (imageInfoCount == 0) {
            if (position == 0) {
                return TYPE_LiveBright;
            } else if (position == 1) {
                return TYPE_LiveInfo;
            } else if (position == 2) {
                return TYPE_Teacher;
            } else if (companyCount != 0) {
                // With 2 companies they fill positions 3 and 4, and prizes start at 5.
                if (position > 2 && position < 3 + companyCount) {
                    return TYPE_Company;
                } else if (prizesCount != 0 ) {
                    if ( position >= 3 + companyCount) {
                        return TYPE_Prize;
                    }
                }
            } else if (prizesCount != 0) {
                // With no companies, prizes start at position 3.
                if (position >= 3) {
                    return TYPE_Prize;
                }
            }

        } else {
            if (position == 0) {
                return TYPE_LiveBright;
            } else if (position == 1) {
                return TYPE_Teacher;
            } else {
                // In image mode every position after the teacher row is an image row.
                return TYPE_LiveImage;
            }
        }
        // Any position no branch claims is shown with the highlight holder.
        return TYPE_LiveBright;
    }

    //图片介绍个数
    public abstract int getImageInfoCount();

    /**
     * The text count sets both the text-mode row total and the bind offsets of the teacher,
     * company and prize rows.
     */
    public abstract int getTextInfoCount();
    public abstract LiveBrightHolder onCreateLiveBrightHolder(ViewGroup parent, int viewType);

    public abstract void onBindLiveBrightHolder(LiveBrightHolder holder, int position);

    public abstract NewLessonTeacherHolder onCreateNewLessonTeacherHolder(ViewGroup parent, int viewType);

    public abstract void onBindNewLessonTeacherHolder(NewLessonTeacherHolder holder, int position);

    //合作单位
    public abstract int getCompanyCount();

    public abstract CompanyHolder onCreateCompanyHolder(ViewGroup parent, int viewType);

    public abstract void onBindCompanyHolder(CompanyHolder holder, int position);

    // 直播奖项
    public abstract int getPrizesCount();

    public abstract PrizeHolder onCreatePrizeHolder(ViewGroup parent, int viewType);

    public abstract void onBindPrizeHolder(PrizeHolder holder, int position);
    public abstract LiveInfoHolder onCreateLiveInfoHolder(ViewGroup parent, int viewType);

    public abstract void onBindLiveInfoHolder(LiveInfoHolder holder, int position);
    public abstract LiveImageHolder onCreateLiveImageHolder(ViewGroup parent, int viewType);

    public abstract void onBindLiveImageHolder(LiveImageHolder holder, int position);

}
