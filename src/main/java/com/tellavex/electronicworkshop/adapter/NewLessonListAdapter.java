/*
 * Lays out a lesson page as four stacked sections: main list rows, recommended lesson rows, a
 * question title and question rows. getItemCount adds the four counts from the subclass.
 * getItemViewType maps a position to a section, and onBindViewHolder subtracts the lengths of the
 * earlier sections so each bind hook gets an index within its own section. The counts are read
 * again on every call, so they must stay the same between layout and binding.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

//Title：新版
public abstract class NewLessonListAdapter<ListMainHolder extends RecyclerView.ViewHolder,
        TjLessonHolder extends RecyclerView.ViewHolder,
        QuestionTitleHolder extends RecyclerView.ViewHolder,
        QuestionHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static int TYPE_LIST = 0;
    static int TYPE_TJ = 1;
    static int TYPE_QUESTIONTITLE = 2;
    static int TYPE_QUESTION = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types fall back to the main list holder, because default shares the branch
        // of case 0.
        switch (viewType) {
            case 0:
            default:
                return
                        onCreateListMainHolder(parent, viewType);

            case 1:
                return
                        onCreateTjLessonHolder(parent, viewType);

            case 2:
                return
                        onCreateQuestionTitleHolder(parent, viewType);
            case 3:
                return
                        onCreateQuestionHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Counts are read again here, so offsets follow the same values that getItemViewType used
        // for this position.
        int ListCount = getListMainCount();
        int TjCount = getTjLessonCount();
        int QuestionTitleCount = getQuestionTitleCount();


        switch (viewType) {
            case 0:
                onBindListMainHolder((ListMainHolder) holder, position);
                break;
            case 1:
                // With 3 main rows, the recommended row at position 3 is bound with index 0.
                onBindTjLessonHolder((TjLessonHolder) holder, position - ListCount);
                break;
            case 2:
                onBindQuestionTitleHolder((QuestionTitleHolder) holder, position - ListCount - TjCount);
                break;
            case 3:
                // With counts 3, 1 and 1, the first question at position 5 gets 5 - 3 - 1 - 1 = 0.
                onBindQuestionHolder((QuestionHolder) holder, position - ListCount - TjCount - QuestionTitleCount);
                break;
        }

    }

    @Override
    public final int getItemCount() {
        // Final, so subclasses control the size only through the four counts.
        return getListMainCount() + getTjLessonCount() + getQuestionTitleCount() + getQuestionCount();

    }

    @Override
    public int getItemViewType(int position) {
        int ListCount = getListMainCount();
        int TjCount = getTjLessonCount();
        int QuestionTitleCount = getQuestionTitleCount();
        int QuestionCount = getQuestionCount();
        // Every position below the main count belongs to the main list, whatever the other counts
        // are.
        if (ListCount > position) {
            return TYPE_LIST;
        } else {
            // With a recommended section, for example with counts 3, 1 and 1: position 3 is
            // recommended, position 4 is the title and 5 onward are questions.
            if (TjCount > 0) {
                if (ListCount == position) {
                    return TYPE_TJ;
                } else if ((ListCount + QuestionTitleCount) == position) {
                    return TYPE_QUESTIONTITLE;
                } else if ((ListCount + QuestionTitleCount) < position) {
                    return TYPE_QUESTION;
                }

            } else {
                // Without recommended rows the title sits right after the main list, but only when
                // there are questions to show.
                if (QuestionCount > 0) {
                    if (ListCount == position) {
                        return TYPE_QUESTIONTITLE;
                    } else if (ListCount < position) {
                        return TYPE_QUESTION;
                    }
                }

            }

        }
        // Positions no branch claims, including all of them when there are no recommended or
        // question rows, are treated as main list rows.
        return TYPE_LIST;
    }
    //主要信息个数
    public abstract int getListMainCount();

    public abstract ListMainHolder onCreateListMainHolder(ViewGroup parent, int viewType);

    public abstract void onBindListMainHolder(ListMainHolder holder, int position);

    //推荐直播
    public abstract int getTjLessonCount();

    /**
     * The position given to the bind hooks of each section is relative to that section, not to the
     * adapter.
     */
    public abstract TjLessonHolder onCreateTjLessonHolder(ViewGroup parent, int viewType);

    public abstract void onBindTjLessonHolder(TjLessonHolder holder, int position);

    //常见问题标题
    public abstract int getQuestionTitleCount();

    public abstract QuestionTitleHolder onCreateQuestionTitleHolder(ViewGroup parent, int viewType);

    public abstract void onBindQuestionTitleHolder(QuestionTitleHolder holder, int position) ;

    //常见问题
    public abstract int getQuestionCount();

    public abstract QuestionHolder onCreateQuestionHolder(ViewGroup parent, int viewType);

    public abstract void onBindQuestionHolder(QuestionHolder holder, int position);


}
