/*
 * Shows a list of lessons, each with a name and a cover image loaded through Glide, and opens
 * HotLessonPlayActivity for the tapped lesson. Rows read straight from the list given to the
 * constructor.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.holder.RecyLearnHolder;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 听课中间的recyclerview类型适配器
 *
 */

public class RecyLearnAdapter extends RecyclerView.Adapter<RecyLearnHolder> {
    private Context context;
    private ArrayList<AlltypeInfo> mlist;

    /**
     * Keeps the caller's list reference without copying it, so changes to that list appear after
     * the usual notify calls.
     */
    public RecyLearnAdapter(Context context, ArrayList<AlltypeInfo> mlist){
        this.context=context;
        this.mlist=mlist;
    }

    @Override
    public RecyLearnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recyview_learn,parent,false);
        return new RecyLearnHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyLearnHolder holder, final int position) {
        //设置数据
        holder.layout_recy_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson id is passed as a string extra named "cid". FLAG_ACTIVITY_CLEAR_TOP
                // reuses a play screen already in the task and closes the screens above it,
                // instead of stacking another.
                Intent intent=new Intent(context,HotLessonPlayActivity.class);
                intent.putExtra("cid",mlist.get(position).getCid()+"");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });
        holder.tv_recy_learn.setText(mlist.get(position).getName());
        // getImg must not be null. An empty string skips loading and shows the placeholder.
        if (!mlist.get(position).getImg().equals("")){
            //设置缓存图片


            RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(context,4.0F));
            new RequestOptions();
            // Corners are rounded by 4 dp converted to pixels, and the lesson placeholder shows
            // while loading and on error. DiskCacheStrategy.ALL caches both the source image and
            // the transformed one.
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);


            //获取图片资源
            Glide.with(context.getApplicationContext())
                    .load(mlist.get(position).getImg())
                    .apply(options)
                    .into(holder.iv_recy_learn);

        } else {
            // Clearing cancels any request left from an earlier row on this recycled view, so a
            // late image cannot replace the placeholder.
            Glide.with(context.getApplicationContext()).clear(holder.iv_recy_learn);
            holder.iv_recy_learn.setImageResource(R.mipmap.nopic_lesson);
        }

    }

    @Override
    public int getItemCount() {

        // The size is read from the shared list on each call.
        return mlist.size();

    }
}
