/*
 * Binds each live-session entry into a card with a title and a time line (converted by s2t when
 * the cached languageType is 2), a status badge and button chosen by the status string, and a
 * nested vertical list of experts. Taps on the card or the button pick a screen from the status,
 * the cid, is_pay and the cached isLogin flag: the paid or free player, the tid detail page, or
 * the login page. clickPosition keeps the row last opened into the detail page from some of these
 * taps, for callers to read back. The nested LiveTeacherAdapter shows only three rows when there
 * are more than three experts, the third being a "more" row. Tapping that row sets isShow to 99 on
 * the item, and the list then shows all of them.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.bean.LiveExpertDetailBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 直播列表Adapter
 */

public class NewLiveRecyAdapter extends BaseRecyclerAdapter<LiveListDetail> {
    /**
     * Used for resources, cache reads, inflating rows and starting activities, both here and in
     * the nested adapter.
     */
    private Context mContext;
    /**
     * View type codes for the nested expert list: Nomal_ITEM is an expert row and TWO_ITEM is the
     * expand row.
     */
    public static final int Nomal_ITEM = 0x01;
    public static final int TWO_ITEM = 0x02;

    /**
     * Written only by click handlers, never while binding, so it holds the last tapped position;
     * it stays 0 until the first such tap.
     */
    private int clickPosition = 0;

    public NewLiveRecyAdapter(Context context, int layoutId,
                           List<LiveListDetail> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }


    /**
     * Updated only by a card tap on a status other than "0" and by a logged-in tap on the status
     * "2" button. Taps on ended cards and on sign-up buttons leave it unchanged.
     */
    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Does all the binding for one card. The handlers capture item and position as finals, so each
     * listener acts on the data of the bind that created it.
     */
    @Override
    protected void convert(BaseVHolder holder, final LiveListDetail item, final int position) {
        final View diverTop15 = holder.getView(R.id.diver_top15);
        View diverTop5 = holder.getView(R.id.diver_top5);

        ImageView ivLiveLefttop = (ImageView) holder.getView(R.id.iv_live_lefttop);
        TextView tvLiveLefttop = (TextView) holder.getView(R.id.tv_live_lefttop);
        final ImageView ivLiveBackground = (ImageView) holder.getView(R.id.iv_live_background);
        RecyclerView recyTeacher = (RecyclerView) holder.getView(R.id.recy_teacher);
        TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
        ImageView ivLiveSaturday = (ImageView) holder.getView(R.id.iv_live_saturday);
        ivLiveLefttop = (ImageView) holder.getView(R.id.iv_live_lefttop);
        TextView tvLivingTimer = (TextView) holder.getView(R.id.tv_living_timer);
        TextView tvLivingTitle = (TextView) holder.getView(R.id.tv_living_title);
        LinearLayout layout_live228 = (LinearLayout) holder.getView(R.id.layout_live228);

        // Card tap: a status of "0" opens a player when there is a usable cid, otherwise the
        // detail page or login. Every other status goes straight to the detail page.
        layout_live228.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getStatus() is dereferenced directly, so every item needs a non-null status.
                if (item.getStatus().equals("0")){//已结束
                    // A cid that is non-null and not "0" selects a player; a null cid or "0" falls
                    // through to the tid detail page.
                    if (item.getCid() != null && !item.getCid().equals("0")){
                        // Appending "" turns is_pay into text whatever its type. For example, 1
                        // gives "1" and PayPlayActivity; 0 or null gives "0" or "null" and
                        // HotLessonPlayActivity.
                        if ("1".equals(item.getIs_pay() + "")){
                            Intent intent = new Intent(mContext, PayPlayActivity.class);
                            intent.putExtra("cid", item.getCid());
                            mContext.startActivity(intent);
                        }else{
                            Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                            intent.putExtra("cid", item.getCid());
                            mContext.startActivity(intent);
                        }

                    }else {
                        // On the card tap, login is checked only in this no-cid branch; the player
                        // branches above start without it.
                        if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                            Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                            intent.putExtra("tid", item.getTid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginNewActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }else {//其他状态
                    // Any status other than "0", including values not handled below, records the
                    // position and opens the detail page without a login check.
                    clickPosition = position;
                    Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                    intent.putExtra("tid", item.getTid());
                    mContext.startActivity(intent);
                }
            }
        });


        // Only position 0 shows diverTop5, and diverTop15 is always hidden. Both are set on every
        // bind because recycled holders keep the visibility of their previous row.
        if(position == 0){
            diverTop5.setVisibility(View.VISIBLE);
        }else{
            diverTop5.setVisibility(View.GONE);
        }

        if (position == 0){
            diverTop5.setVisibility(View.VISIBLE);
        }else {
            diverTop5.setVisibility(View.GONE);
        }
        diverTop15.setVisibility(View.GONE);


        tvLivingTitle.setText(item.getName());
        // The time line is built as living + screen_time + ":" + live_time, all in one TextView.
        tvLivingTimer.setText(mContext.getResources().getString(R.string.living) + mContext.getResources().getString(R.string.screen_time)
                + ":" + item.getLive_time());

        // The texts are set first and then converted, so if the convertor throws IOException the
        // unconverted text stays. The title is converted from the raw name, and the timer from its
        // already built text.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2){
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tvLivingTitle.setText(jChineseConvertor.s2t(item.getName()));
                tvLivingTimer.setText(jChineseConvertor.s2t(tvLivingTimer.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A new layout manager and adapter are made on each bind, so a recycled card never shows
        // the previous item's experts.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyTeacher.setLayoutManager(llm);
        // Touches on the nested list are passed to the card's layout, so taps on expert rows also
        // reach the card's click handling; the card's result decides whether the event is
        // consumed.
        recyTeacher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return layout_live228.onTouchEvent(event);
            }
        });
        // The item itself is shared with the nested adapter, so the isShow value set by "more"
        // stays on the data and survives later rebinds of this card.
        LiveTeacherAdapter liveTeacherAdapter = new LiveTeacherAdapter(item.getExpert_arr(), position, item);
        recyTeacher.setAdapter(liveTeacherAdapter);

        if(item.getStatus().equals("0")) {//已结束
            // The badge is sized 55 by 23 dp, converted to pixels with dip2px.
            ivLiveLefttop.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 55), DensityUtil.dip2px(mContext, 23)));
            ivLiveLefttop.setImageResource(R.mipmap.live_lable_ending);
            tvLiveLefttop.setText(mContext.getResources().getString(R.string.end));
            tvStatus.setText(mContext.getResources().getString(R.string.playback));
            tvStatus.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
            // Unlike the card tap, the playback button checks login before anything else. After
            // that it routes the same way: a usable cid opens the paid or free player by is_pay,
            // otherwise the detail page opens.
            tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击观看
                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                        if (item.getCid() != null && !item.getCid().equals("0")){
                            if ("1".equals(item.getIs_pay() + "")){
                                Intent intent = new Intent(mContext, PayPlayActivity.class);
                                intent.putExtra("cid", item.getCid());
                                mContext.startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                                intent.putExtra("cid", item.getCid());
                                mContext.startActivity(intent);
                            }

                        }else{
                            //直播详情页面
                            Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                            intent.putExtra("tid", item.getTid());
                            mContext.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }else if(item.getStatus().equals("1")){//预告
            // The preview badge uses the same 55 by 23 dp size as the ended badge.
            ivLiveLefttop.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 55), DensityUtil.dip2px(mContext, 23)));
            ivLiveLefttop.setImageResource(R.mipmap.live_lable_yugao);
            tvLiveLefttop.setText(mContext.getResources().getString(R.string.yugao) );
            // "1" means already booked. This branch clears any listener on tvStatus.
            if(item.getSign().equals("1")){
                //已预约
                tvStatus.setOnClickListener(null);
                tvStatus.setText(mContext.getResources().getString(R.string.already_sign_up));
                tvStatus.setBackgroundResource(R.drawable.linear_outline_a3a3a3_5);
            }else{
                tvStatus.setText(mContext.getResources().getString(R.string.sign_up));
                tvStatus.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                // The sign-up tap opens the detail page with gotoYuyue set to true, or opens login
                // if the user is not logged in.
                tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击预约
                        if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                            //跳转到直播详情页面并预约
                            Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                            intent.putExtra("tid", item.getTid());
                            intent.putExtra("gotoYuyue", true);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginNewActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing login activity in the task
                            // is brought forward and the activities above it are closed, instead
                            // of a new login activity being stacked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }else if(item.getStatus().equals("2")){//进行中
            // The live badge is wider, at 60 by 23 dp.
            ivLiveLefttop.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 23)));
            ivLiveLefttop.setImageResource(R.mipmap.live_lable_living);
            tvLiveLefttop.setText(mContext.getResources().getString(R.string.now_living));
            tvStatus.setText(mContext.getResources().getString(R.string.watch));
            tvStatus.setBackgroundResource(R.drawable.linear_outline_fc3030_5);
            tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击观看
                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                        //直播详情页面
                        clickPosition = position;
                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                        intent.putExtra("tid", item.getTid());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Left empty; the binding is done by the overload that takes the position.
     */
    @Override
    protected void convert(BaseVHolder holder, LiveListDetail detail) {
    }

    /**
     * 讲师加载
     */
    private class LiveTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Replaced by the constructor argument, which may be null; getItemCount guards against
         * that.
         */
        private ArrayList<LiveExpertDetailBean> experts = new ArrayList<>();
        private int outPosition = 0;
        /**
         * The outer card's item, whose isShow value decides between the collapsed and the full
         * expert list.
         */
        private LiveListDetail liveListDetail;

        private LiveTeacherAdapter(ArrayList<LiveExpertDetailBean> experts, int outPosition, LiveListDetail liveListDetail) {
            this.experts = experts;
            this.outPosition = outPosition;
            this.liveListDetail = liveListDetail;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Nomal_ITEM inflates item_live_teacher; any other type inflates the
            // item_live_teacher_more expand row.
            if (viewType == Nomal_ITEM){
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_live_teacher, parent, false);
                return new LiveTeacherHolder(itemView);
            }else {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_live_teacher_more, parent, false);
                return new LiveTeacherMoreHolder(itemView);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 5 experts and isShow not 99, positions 0 and 1 are experts and
            // position 2 is TWO_ITEM. After the expand tap sets 99, all 5 positions are
            // Nomal_ITEM. With 3 or fewer experts there is never an expand row.
            if (experts.size() > 3){
                if (liveListDetail.getIsShow() == 99){
                    return Nomal_ITEM;
                }else {
                    if (position == 2){
                        return TWO_ITEM;
                    }else {
                        return Nomal_ITEM;
                    }
                }

            }else {
                return Nomal_ITEM;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LiveTeacherHolder){
                LiveTeacherHolder liveTeacherHolder = (LiveTeacherHolder)holder;
                // The image is requested only for a non-empty URL: nopic_teacher is shown while it
                // loads and on error, the image is cropped to a circle, and all variants are
                // cached on disk.
                if (!TextUtils.isEmpty(experts.get(position).getExpert_img())){
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.nopic_teacher)//占位图
                            .error(R.mipmap.nopic_teacher)//错误图
                            .circleCrop()//圆形
                            .diskCacheStrategy(DiskCacheStrategy.ALL);//全缓存
                    // Loading through the application context ties the request to the
                    // application's lifecycle rather than to the hosting activity's.
                    Glide.with(mContext.getApplicationContext()).load((experts.get(position).getExpert_img()))
                            .apply(options)
                            .into(liveTeacherHolder.iv_live_teacher);
                }
                liveTeacherHolder.tv_live_teacher.setText("" + experts.get(position).getExpert());
                liveTeacherHolder.tv_live_post.setText("" + experts.get(position).getPost());
            }else {
                LiveTeacherMoreHolder liveTeacherMoreHolder = (LiveTeacherMoreHolder)holder;
                liveTeacherMoreHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击展开更多
                        liveListDetail.setIsShow(99);
                        notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0. More than 3 experts gives 3 while collapsed, or the
            // full size once isShow is 99. Otherwise the count is the size.
            if (experts == null || experts.size() == 0){
                return 0;
            }else {
                if (experts.size() > 3){
                    if (liveListDetail.getIsShow() == 99){
                        return experts.size();
                    }else {
                        return 3;
                    }

                }else {
                    return experts.size();
                }

            }

        }
    }

    /**
     * 讲师
     */
    class LiveTeacherHolder extends RecyclerView.ViewHolder{
        public ImageView iv_live_teacher;
        public TextView tv_live_teacher;
        public TextView tv_live_post;
        /**
         * The view lookups run once per inflated row; onBindViewHolder then only sets the image
         * and the texts.
         */
        public LiveTeacherHolder(View itemView) {
            super(itemView);
            iv_live_teacher = (ImageView) itemView.findViewById(R.id.iv_live_teacher);
            tv_live_teacher = (TextView) itemView.findViewById(R.id.tv_live_teacher);
            tv_live_post = (TextView) itemView.findViewById(R.id.tv_live_post);
        }
    }

    class LiveTeacherMoreHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout_zk_more;
        /**
         * Only the expand container is kept; its click listener is attached on each bind.
         */
        public LiveTeacherMoreHolder(View itemView) {
            super(itemView);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
        }
    }

}
