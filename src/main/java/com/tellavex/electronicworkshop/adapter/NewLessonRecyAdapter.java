/*
 * Fills one recommended-lesson card from a TuijianLessonBean. convert sets the title, speaker line
 * and rounded cover image, and fills a horizontal label list through LessonLableAdapter. A tap
 * opens PayPlayActivity for paid lessons or HotLessonPlayActivity otherwise, passing the lesson
 * cid. Badge, price and buyer-count visibility is chosen in order: new lesson, then paid, then
 * free. The views are set on each bind so a recycled card does not keep the state of a previous
 * item.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.LableBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;

import java.util.ArrayList;
import java.util.List;

//Description:新版新课推荐

public class NewLessonRecyAdapter extends BaseRecyclerAdapter<TuijianLessonBean> {
    /**
     * Kept for Glide, starting activities, string resources and the nested label adapter.
     */
    private Context mContext;

    public NewLessonRecyAdapter(Context context, int layoutId, List<TuijianLessonBean> dataList) {
        super(context, layoutId, dataList);
        mContext = context;
    }

    @Override
    protected void convert(BaseVHolder holder, final TuijianLessonBean item) {
        //课程图片
        ImageView iv_special = (ImageView) holder.getView(R.id.iv_special);
        //课程名字
        TextView tv_special_title = (TextView) holder.getView(R.id.tv_special_title);
        //老师、课程课时
        TextView tv_speaker = (TextView) holder.getView(R.id.tv_speaker);
        //精品课
        TextView iv_jp = (TextView) holder.getView(R.id.iv_jp);
        //付费金额
        TextView tv_prize = (TextView) holder.getView(R.id.tv_prize);
        //购买人数
        TextView tv_buy_num = (TextView) holder.getView(R.id.tv_buy_num);
        //付费图片
        TextView iv_fufei = (TextView) holder.getView(R.id.iv_fufei);
        //标签动态
        TextView tv_static = (TextView) holder.getView(R.id.tv_static);
        //每个item整体点击
        RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
        //标签
        RecyclerView recyclerView_lable = (RecyclerView) holder.getView(R.id.recyclerView_lable);
        //分界线
        holder.getView(R.id.meeting_diver);


        tv_special_title.setText(item.getName());
        // The line reads expert, two spaces, length, " / ", then 共 plus the video total and 课.
        tv_speaker.setText(item.getExpert() + "  " + item.getLength() + " / " + "共"+ item.getVideo_total() +"课");

        // The image is only loaded when Img_new, turned into a string, is not empty; else the
        // placeholder is shown.
        if (!"".equals(item.getImg_new() + "")){
            // A 4dp corner radius converted to pixels for the current screen density.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
            RequestOptions options = new RequestOptions();
            // The same placeholder covers both loading and load failure, and Glide may cache both
            // the source and the transformed image on disk.
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson).diskCacheStrategy(DiskCacheStrategy.ALL);
            // The application context ties the request to the application lifecycle instead of the
            // hosting screen.
            Glide.with(mContext.getApplicationContext()).load(item.getImg_new()).apply(options).into(iv_special);
        } else {
            // Clearing first cancels any load still pending for a recycled view, so it cannot
            // replace the placeholder set next.
            Glide.with(mContext.getApplicationContext()).clear(iv_special);
            iv_special.setImageResource(R.mipmap.nopic_lesson);
        }

        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" compares the string form of the pay flag, so only a value that
                // prints as "1" opens the paid player.
                if ("1".equals(item.getIs_pay() + "")) {
                    Intent mIntent = new Intent(mContext, PayPlayActivity.class);
                    // The cid goes to either activity as a string extra under "cid".
                    mIntent.putExtra("cid", item.getCid() + "");
                    mContext.startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, HotLessonPlayActivity.class);
                    mIntent.putExtra("cid", item.getCid() + "");
                    mContext.startActivity(mIntent);
                }



            }
        });

        // A new horizontal layout manager is set on each bind so the label row always scrolls
        // sideways.
        LinearLayoutManager manage = new LinearLayoutManager(mContext);
        manage.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_lable.setLayoutManager(manage);
        if (item.getLabel()!=null){
            // The labels are copied into a new list before being handed to the label adapter.
            ArrayList<LableBean> lable = new ArrayList<>();
            lable.addAll(item.getLabel());
            LessonLableAdapter lessonLableAdapter = new LessonLableAdapter(mContext,lable);
            recyclerView_lable.setAdapter(lessonLableAdapter);
        } else {
            // A null adapter empties the label row a recycled card may still show.
            recyclerView_lable.setAdapter(null);
        }

        // Shown only for a non-empty count other than "0"; for example, "3" shows 已看3课.
        if (!TextUtils.isEmpty(item.getCourse_content_num())&&!"0".equals(item.getCourse_content_num())){
            tv_static.setVisibility(View.VISIBLE);
            tv_static.setText("已看"+item.getCourse_content_num()+"课");
        }else {
            tv_static.setVisibility(View.GONE);
        }

        // The new-lesson badge takes priority over the paid and free layouts below.
        if ("新课".equals(item.getUpdate_text())){
            iv_jp.setVisibility(View.VISIBLE);
            iv_jp.setText("新课");
            iv_jp.setBackgroundResource(R.drawable.lesson_newcid);
            // Only a free new lesson drops the price views a recycled card may show.
            if (!"1".equals(item.getIs_pay())) {
                recyclerView_lable.setVisibility(View.VISIBLE);
                tv_prize.setVisibility(View.GONE);
                tv_buy_num.setVisibility(View.GONE);
                iv_fufei.setVisibility(View.GONE);
            }
        }else if ("1".equals(item.getIs_pay())) {
            // INVISIBLE keeps the space of the label row while the price views are shown in its
            // place.
            recyclerView_lable.setVisibility(View.INVISIBLE);
            tv_prize.setVisibility(View.VISIBLE);
            tv_buy_num.setVisibility(View.VISIBLE);
            iv_fufei.setVisibility(View.VISIBLE);
            //已购买不显示精品课，显示已购买
            if ("1".equals(item.getIs_buy())) {
                iv_jp.setText("" + mContext.getResources().getString(R.string.purchased));
                iv_jp.setVisibility(View.VISIBLE); //已购买
                tv_prize.setVisibility(View.GONE);
                iv_fufei.setVisibility(View.GONE);
            } else {
                iv_jp.setText("" + mContext.getResources().getString(R.string.boutique));
                iv_jp.setVisibility(View.GONE); //选择购买显示精品课
                iv_fufei.setVisibility(View.VISIBLE);
                tv_prize.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView_lable.setVisibility(View.VISIBLE);
            tv_prize.setVisibility(View.GONE);
            tv_buy_num.setVisibility(View.GONE);
            iv_fufei.setVisibility(View.GONE);
            // An empty special id hides the badge, and otherwise the id must be numeric text,
            // because Integer.parseInt throws on anything else.
            if (TextUtils.isEmpty(item.getSpecial_id())) {
                iv_jp.setVisibility(View.GONE);
            } else {
                if (Integer.parseInt(item.getSpecial_id()) > 0) {
                    iv_jp.setVisibility(View.VISIBLE);
                } else {
                    iv_jp.setVisibility(View.GONE);
                }
            }

        }

        // The texts are set whatever the visibility is, so they are correct once a later bind
        // shows these views.
        tv_buy_num.setText("已有"+ item.getBought_num()+"人购买");
        tv_prize.setText("¥ "+item.getPrize());

        // A free-trial lesson replaces both texts with the trial viewer count and the trial label.
        if ("1".equals(item.getIs_free()+"")){
            tv_buy_num.setText("已有"+ item.getSee_num()+"人试看");
            tv_prize.setText("试看");
        }

    }
}
