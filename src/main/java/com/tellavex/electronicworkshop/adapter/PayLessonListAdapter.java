/*
 * Base RecyclerView adapter that builds one list from eight row kinds: heads, an optional
 * head-bottom row, a topic title with topic rows, an image title with image rows, a head title,
 * and then plain item rows. Subclasses supply only the count for each kind and a create and bind
 * method for each kind. getItemViewType maps a position to a kind from the counts, and
 * onCreateViewHolder routes that kind to the matching create method. onBindViewHolder subtracts
 * the rows of earlier sections so that each bind method gets an index within its own section.
 * getItemCount is final and always adds one row for the head title.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

public abstract class PayLessonListAdapter<HeadViewHolder extends RecyclerView.ViewHolder,
        HeadTitleHolder extends RecyclerView.ViewHolder,
        ItemViewHolder extends RecyclerView.ViewHolder,
        ImageViewHolder extends RecyclerView.ViewHolder,
        ImageTitleHolder extends RecyclerView.ViewHolder,
        TopicHolder extends RecyclerView.ViewHolder,
        TopicTitleHolder extends RecyclerView.ViewHolder,
        HeadBottomHolder extends RecyclerView.ViewHolder
        > extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes produced by getItemViewType. Non-final fields cannot be case labels, so both
     * switches below repeat these numbers as literals, and a changed value must also be changed in
     * both switches.
     */
    static int TYPE_HEAD = 0;

    static int TYPE_ITEM = 1;

    static int TYPE_HEADTITLE = 2;

    static int TYPE_IMAGETITLE = 4;
    static int TYPE_IMAGEVIEW = 3;

    static int TYPE_TOPIC = 5;
    static int TYPE_TOPIC_TITLE = 6;

    static int TYPE_HEAD_BOTTOM = 7;



    /**
     * Positions below this count are head rows, and they are bound with the raw adapter position.
     */
    public abstract int getHeadViewCount();





    /**
     * Plain rows fill every position after the section rows, and this count is used only in
     * getItemCount.
     */
    public abstract int  getItemViewCount();

    public abstract int  getImageViewCount();
    /**
     * getItemViewType never reads the title counts; it reserves one title slot whenever the
     * title's section has rows. The counts are used only in getItemCount and the bind offsets, so
     * section indices start at 0 only when each count is 1 for a filled section and 0 for an empty
     * one.
     */
    public abstract int  getImageTitleCount();
    public abstract int  getTopicCount();
    public abstract int  getTopicTitleCount();

    /**
     * getItemViewType only tests this for zero and then reserves one row directly after the heads.
     * getItemCount and the bind offsets use the value itself, so it must be 0 or 1 for positions
     * and indices to line up.
     */
    public abstract int  getHeadBottomCount();



    /**

     * 创建头部holder

     */

    public abstract HeadViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);


    /**
     * Each create method inflates one row kind, and viewType arrives unchanged from
     * onCreateViewHolder.
     */
    public abstract HeadTitleHolder onCreateHeaderTitleHolder(ViewGroup parent, int viewType);


    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);


    public abstract ImageViewHolder onCreateImageViewHolder(ViewGroup parent, int viewType);
    public abstract ImageTitleHolder onCreateImageTitleHolder(ViewGroup parent, int viewType);
    public abstract TopicHolder onCreateTopicHolder(ViewGroup parent, int viewType);
    public abstract TopicTitleHolder onCreateTopicTitleHolder(ViewGroup parent, int viewType);

    public abstract HeadBottomHolder onCreateHeadBottomHolder(ViewGroup parent, int viewType);




    /**
     * Each non-head bind method receives an index counted from the first row of its own section,
     * as computed in onBindViewHolder.
     */
    public abstract void onBindHeaderViewHolder(HeadViewHolder holder, final int position);


    public abstract void onBindHeadTitleHolder(HeadTitleHolder holder, final int position);


    public abstract void onBindItemViewHolder(ItemViewHolder holder, final int position);



    public abstract void onBindImageViewHolder(ImageViewHolder holder, final int position);


    public abstract void onBindImageTitleHolder(ImageTitleHolder holder, final int position);
    public abstract void onBindTopicHolder(TopicHolder holder, final int position);
    public abstract void onBindTopicTitleHolder(TopicTitleHolder holder, final int position);
    public abstract void onBindHeadBottomHolder(HeadBottomHolder holder, final int position);


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes outside 0 to 7 fall back to an item holder, so an unknown type still gets a view.
        switch (viewType) {
            case 0:
                return onCreateHeaderViewHolder(parent, viewType);
            case 1:
                return onCreateItemViewHolder(parent, viewType);

            case 2:
                return onCreateHeaderTitleHolder(parent, viewType);

            case 3:
                return onCreateImageViewHolder(parent, viewType);

            case 4:

                return onCreateImageTitleHolder(parent, viewType);
            case 5:
                return onCreateTopicHolder(parent, viewType);
            case 6:
                return onCreateTopicTitleHolder(parent, viewType);

            case 7:
                return onCreateHeadBottomHolder(parent, viewType);

            default:

                return onCreateItemViewHolder(parent, viewType);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The counts are read again on every bind and must match the values getItemViewType used
        // for this position, or the subtracted offsets point at the wrong section index.
        int headViewCount = getHeadViewCount();
        getItemViewCount();
        int itemType = getItemViewType(position);


        int imageType=getImageViewCount();
        int imageTitle=getImageTitleCount();
        int topicTitle=getTopicTitleCount();
        int topicType=getTopicCount();
        int headBottom=getHeadBottomCount();

        Log.e("iewType1","position"+position+"```itemType"+itemType);
        Log.e("count","position"+position+"```itemType"+itemType+"```imageType"+imageType+"```imageTitle"+imageTitle);

        // Example with 1 head, 2 topics, 3 images, no head bottom and title counts of 1: position
        // 5 is an image row bound at 5-1-1-2-1 = 0, position 8 is the head title at 8-1-3-1-2-1 =
        // 0, and position 9 is the first item at 9-1-1-3-1-2-1 = 0.
        switch (itemType) {
            case 0:

                onBindHeaderViewHolder((HeadViewHolder) holder, position);
                break;
            case 1:
                // The extra 1 skips the head-title row that always comes just before the items.
                onBindItemViewHolder((ItemViewHolder) holder, position - 1-headViewCount-imageType-imageTitle-topicType-topicTitle-headBottom);

                break;


            case 2:


                onBindHeadTitleHolder((HeadTitleHolder) holder, position-headViewCount-imageType-imageTitle-topicType-topicTitle-headBottom);
                break;


            case 3:


                // The 1 here skips the image-title row, which sits between the topic block and the
                // first image.
                onBindImageViewHolder((ImageViewHolder) holder, position-1-headViewCount-topicType-topicTitle-headBottom);
                break;
            case 4:



                onBindImageTitleHolder((ImageTitleHolder) holder, position-headViewCount-topicType-topicTitle-headBottom);

                break;



            case 5:

                onBindTopicHolder((TopicHolder) holder, position-headViewCount-topicTitle-headBottom);

                break;

            case 6:

                onBindTopicTitleHolder((TopicTitleHolder) holder, position-headViewCount-headBottom);

                break;

            case 7:

                // The head bottom follows the heads directly, so only headViewCount is subtracted.
                onBindHeadBottomHolder((HeadBottomHolder) holder, position-headViewCount);

                break;



            default:

                break;

        }

    }

    @Override

    public final int getItemCount() {
        Log.e("recyclersize",""+getHeadViewCount()+getItemViewCount()+"1");
        // Final, so the total is always the section counts plus the one head-title row. With 1
        // head, 4 items, 3 images, titles of 1, 2 topics and no head bottom, this gives
        // 1+4+1+3+1+2+1+0 = 13 rows.
        return getHeadViewCount() + getItemViewCount()+1+getImageViewCount()+getImageTitleCount()+getTopicCount()+getTopicTitleCount()+getHeadBottomCount();

    }

    @Override
    public int getItemViewType(int position) {

        int headViewCount = getHeadViewCount();

        getItemViewCount();
        int imageViewCount=getImageViewCount();
        getImageTitleCount();
        int topicCount=getTopicCount();
        int headBottomCount=getHeadBottomCount();


        if (position < headViewCount) {  //前N个item为头部

            return TYPE_HEAD;


        } else {  //其他是普通的列表样式

            // With images, the rows after the heads run in this order: the head bottom if present,
            // the topic title and topics if present, the image title and images, then the head
            // title. For example, 1 head, 2 topics and 3 images give head 0, topic title 1, topics
            // 2 to 3, image title 4, images 5 to 7, head title 8, and items from 9.
            if(imageViewCount>0) {
                //有题型图片

                //有话题讨论
                if (topicCount!=0){
                    //但是没有讲义
                    if (headBottomCount==0){
                        //话题标题位置
                        if (position==headViewCount){
                            return TYPE_TOPIC_TITLE;
                        }else if(position>headViewCount&&position<headViewCount+1+topicCount){
                            return TYPE_TOPIC;
                        }else if (position==headViewCount+topicCount+1){
                            //题图标题位置
                            return TYPE_IMAGETITLE;
                        }else if (position>headViewCount+topicCount+1&&position<headViewCount+topicCount+2+imageViewCount){
                            return TYPE_IMAGEVIEW;
                        }else if (position==headViewCount+imageViewCount+topicCount+2){
                            return TYPE_HEADTITLE;


                        }

                    }else{

                        //话题标题位置
                        if (position==headViewCount+1){
                            return TYPE_TOPIC_TITLE;
                        }else if(position==headViewCount){
                            // A head bottom takes position headViewCount and shifts every later
                            // row in this branch down by one.
                            return TYPE_HEAD_BOTTOM;
                        }else if(position>headViewCount+1&&position<headViewCount+topicCount+1+1){
                            return TYPE_TOPIC;
                        }else if (position==headViewCount+topicCount+1+1){
                            //题图标题位置
                            return TYPE_IMAGETITLE;
                        }else if (position>headViewCount+topicCount+1+1&&position<headViewCount+topicCount+2+1+imageViewCount){
                            return TYPE_IMAGEVIEW;
                        }else if (position==headViewCount+imageViewCount+topicCount+1+1+1){
                            return TYPE_HEADTITLE;


                        }

                    }
                }else{
                    //但是没有讲义
                    if (headBottomCount==0){
                        // Without topics, the image title sits right at headViewCount and the head
                        // title right after the last image.
                        if (position==headViewCount+1+imageViewCount){
                            return TYPE_HEADTITLE;
                        }else if (position==headViewCount){
                            return TYPE_IMAGETITLE;
                        }else if (position>headViewCount&&position<headViewCount+1+imageViewCount){
                            return TYPE_IMAGEVIEW;
                        }


                    }else{
                        // This is the same order shifted by the head-bottom row at headViewCount.
                        // For example, 1 head and 2 images give head bottom 1, image title 2,
                        // images 3 to 4 and head title 5.
                        if (position==headViewCount+1+imageViewCount+1){
                            return TYPE_HEADTITLE;
                        }else if(position==headViewCount+1){
                            return TYPE_IMAGETITLE;
                        }else if(position==headViewCount){
                            return TYPE_HEAD_BOTTOM;
                        }else if (position>headViewCount+1&&position<headViewCount+1+imageViewCount+1){
                            return TYPE_IMAGEVIEW;
                        }
                    }

                }




            }else{
                //无题型图片

                //有话题讨论
                if (topicCount!=0){

                    // Without images, the topic rows come directly after the heads.
                    if (headBottomCount==0) {
                        //无讲义
                        if (position==headViewCount){
                            // For example, 2 heads and 3 topics give topic title 2, topics 3 to 5
                            // and head title 6.
                            return TYPE_TOPIC_TITLE;
                        }else if (position>headViewCount&&position<headViewCount+1+topicCount){
                            return TYPE_TOPIC;
                        }else  if (position==headViewCount+topicCount+1){
                            return TYPE_HEADTITLE;
                        }

                    }else{
                        //有讲义
                        if (position==headViewCount+1){
                            return TYPE_TOPIC_TITLE;
                        }else if(position==headViewCount){
                            return TYPE_HEAD_BOTTOM;
                        }else if(position>headViewCount+1&&position<headViewCount+1+1+topicCount){
                            return TYPE_TOPIC;
                        }else if (position==headViewCount+topicCount+1+1){
                            return TYPE_HEADTITLE;
                        }
                    }

                }else  {

                    // 无话题讨论
                    if (headBottomCount==0) {
                        // With no images and no topics, the head title is the only section row; it
                        // sits at headViewCount, or one later when a head bottom is present.
                        if (position==headViewCount){
                            return TYPE_HEADTITLE;
                        }

                    }else{

                        if (position==headViewCount+1){
                            return TYPE_HEADTITLE;
                        }else if(position==headViewCount){
                            return TYPE_HEAD_BOTTOM;
                        }

                    }

                }


            }


            // Positions after the section rows, and any position no branch matches, are plain
            // items.
            return TYPE_ITEM;

        }

    }

}
