/*
 * Binds a list of bought courses to RecyclerView cards. Each card shows the course name, duration
 * and lesson count, the video name when the entry has a vid, and a cover image through Glide.
 * Tapping a card opens PayPlayActivity with the course and video ids. After binding, the text is
 * converted to traditional characters when languageType is 2.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class LessonBoughtAdapter  extends RecyclerView.Adapter<BoughtLableViewHolder>{
    private Context context;
    /**
     * The initializer is replaced by the constructor argument, which may be null; getItemCount
     * returns 0 in that case.
     */
    private ArrayList<UserBought> mlist = new ArrayList<>();

    public LessonBoughtAdapter(Context context, ArrayList<UserBought> mlist) {
        this.context = context;
        this.mlist=mlist;
    }

    @Override
    public BoughtLableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.lesson_bought_lable, parent,
                false);
        return new BoughtLableViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final BoughtLableViewHolder holder, final int position) {
        holder.tv_lesson_title.setText(mlist.get(position).getCname());
        // E.g. total_time "3:20" and content_num 12 give "3:20 / 共12课".
        holder.tv_lesson_time.setText(mlist.get(position).getTotal_time()+" / 共"+mlist.get(position).getContent_num()+"课");
        holder.tv_vid_play.setText(mlist.get(position).getCname());


        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids are sent as strings; a null id becomes the text "null" through the string
                // concatenation.
                Intent intent=new Intent(context,PayPlayActivity.class);
                intent.putExtra("cid",""+mlist.get(position).getCid());
                intent.putExtra("vid",""+mlist.get(position).getVid());
                context.startActivity(intent);
            }
        });

        // A non-empty vid shows the video block with vname, replacing the course name set above;
        // otherwise only the tv_nolook label is visible.
        if(mlist.get(position).getVid()!=null&&!mlist.get(position).getVid().equals("")){
            holder.layout_nolook.setVisibility(View.VISIBLE);
            holder.tv_nolook.setVisibility(View.GONE);

            holder.tv_vid_play.setText(mlist.get(position).getVname());
        }else {
            holder.layout_nolook.setVisibility(View.GONE);
            holder.tv_nolook.setVisibility(View.VISIBLE);
        }


        // A non-empty image URL loads with 4dp rounded corners and falls back to nopic_lesson
        // while loading or on error.
        if(!mlist.get(position).getImg().equals("")){
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context,4));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide
                    .with(context.getApplicationContext())
                    .load(mlist.get(position).getImg())
                    .apply(options)
                    .into(holder.iv_lesson);
        }else {
            // Clearing cancels any request still tied to this recycled holder, so an older image
            // cannot land on it after the placeholder is set.
            Glide.with(context.getApplicationContext()).clear(holder.iv_lesson);
            holder.iv_lesson.setImageResource(R.mipmap.nopic_lesson);
        }

        //简体繁体转换
        if (CacheUtil.getInt(context, "languageType", -1) == 2) {
            // Conversion reads back the text already set on the views, so it must stay after every
            // setText above.
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                holder.tv_lesson_title.setText(jChineseConvertor.s2t(holder.tv_lesson_title.getText().toString()));
                holder.tv_lesson_time.setText(jChineseConvertor.s2t(holder.tv_lesson_time.getText().toString()));
                holder.tv_vid_play.setText(jChineseConvertor.s2t(holder.tv_vid_play.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mlist==null){
            Log.e("getItemCount","getItemCount");
            return 0;
        }

        return mlist.size();
    }



}
