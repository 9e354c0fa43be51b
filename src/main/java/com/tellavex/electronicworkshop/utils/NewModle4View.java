/*
 * Shows a vertical list of lesson cards from a module's list, reusing the new_modle_3 layout and
 * its recyclerView. setData copies the lessons, cut to cut_num entries when cut_type is "1", and
 * installs a fresh adapter. hyh replaces them later and relies on setData having run first. Each
 * card binds the lesson image, a duration and lesson-count line, the expert with an optional post,
 * and the name, and a tap opens HotLessonPlayActivity with the record's cid. The handler gives hyh
 * a second refresh 1000 ms after the first.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.HomeModleBean;
import com.tellavex.electronicworkshop.bean.ModleDetailBean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class NewModle4View extends LinearLayout {

    private Context mContext;
    private View layout;
    private RecyclerView recyclerView;
    private ToastOnly toastOnly;
    private HomeModleBean modleBean;
    private MyRecyclerViewAdapter adapter;
    private ArrayList<ModleDetailBean>lists;
    private View meeting_diver;
    /**
     * Bound to the looper of the thread that builds the view; message what 1, posted by hyh,
     * refreshes the whole adapter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public NewModle4View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewModle4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewModle4View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Inflates the same new_modle_3 layout as the topic list, so the RecyclerView is found under
     * R.id.recyclerView.
     */
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_modle_3, this);
        recyclerView=(RecyclerView)layout.findViewById(R.id.recyclerView);

    }

    /**
     * When cut_type is "1", cut_num is parsed as an int, and a non-numeric value throws
     * NumberFormatException. It limits the lessons: with cut_num "2", four lessons keep the first
     * 2, while one lesson keeps it. Any other cut_type keeps all of them, and addAll copies them
     * so lists is independent of the bean.
     */
    public void setData(HomeModleBean modleBeans){

        this.modleBean = modleBeans;

        lists = new ArrayList<>();

        if (modleBeans.getCut_type().equals("1")) {
            int cutNum_model3=Integer.parseInt(modleBeans.getCut_num());
            if (cutNum_model3<modleBeans.getList().size()) {
                lists.addAll(modleBeans.getList().subList(0,cutNum_model3));
            }else {
                lists.addAll(modleBeans.getList());
            }
        }else {
            lists.addAll(modleBeans.getList());
        }


        adapter = new MyRecyclerViewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Replaces the lessons and refreshes the list immediately, and again 1000 ms later. Must follow setData,
     * which creates lists and the adapter.
     */
    public void hyh( ArrayList<ModleDetailBean>list){
        lists.clear();
        lists.addAll(list);
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(1, 1000);
    }
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<VHolder>{

        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, so the item gets RecyclerView layout
            // params and the RecyclerView adds it.
            View view= LayoutInflater.from(mContext).inflate(R.layout.modle_4detail,parent,false);
            VHolder vHolder=new VHolder(view);
            return vHolder;
        }

        @Override
        public void onBindViewHolder(VHolder holder, final int position) {

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext,4)))
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext.getApplicationContext())
                    .load(lists.get(position).getRecord().getImg_new())
                    .apply(requestOptions)
                    .into(holder.iv_modle4);

            // The cid is passed as a String through +"", so a null cid arrives as the text "null".
            holder.layout_modle4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,HotLessonPlayActivity.class);
                    intent.putExtra("cid",lists.get(position).getRecord().getCid()+"");
                    mContext.startActivity(intent);
                }
            });

            // Joins a fixed label, the length, " | ", video_total and a fixed suffix; for example,
            // length 90 and video_total 12 put "90 | 12" between the label and the suffix.
            holder.tv_modle4_time.setText("总时长："+lists.get(position).getRecord().getLength()+" | "+
                    lists.get(position).getRecord().getVideo_total()+"课时");

            // An empty expert_post shows only the expert; otherwise the two are joined by a
            // bullet, so expert A and post B give "A • B".
            String teacherName="";
            if (lists.get(position).getRecord().getExpert_post().equals("")) {
                teacherName=lists.get(position).getRecord().getExpert();
            }else {
                teacherName=lists.get(position).getRecord().getExpert()+" \u2022 "+lists.get(position).getRecord().getExpert_post();
            }



            holder.tv_modle4_second_title.setText(teacherName);
            holder.tv_modle4_title.setText(lists.get(position).getRecord().getName());


            //切换简体繁体
            if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                // Runs after the three texts are set because it converts what each TextView now
                // holds; an IOException is only printed, and remaining texts stay unconverted.
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_modle4_time.setText(jChineseConvertor.s2t(holder.tv_modle4_time.getText().toString()));
                    holder.tv_modle4_second_title.setText(jChineseConvertor.s2t(holder.tv_modle4_second_title.getText().toString()));
                    holder.tv_modle4_title.setText(jChineseConvertor.s2t(holder.tv_modle4_title.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public int getItemCount() {
            // The count comes from lists, refilled by setData and hyh.
            return lists.size();
        }
    }

    /**
     * Holds one lesson card's views, looked up once when the item is inflated.
     */
    public class VHolder extends RecyclerView.ViewHolder{
        LinearLayout layout_modle4;
        TextView tv_modle4_time,tv_modle4_second_title,tv_modle4_title;
        ImageView iv_modle4;

        public VHolder(View itemView) {
            super(itemView);

            layout_modle4=(LinearLayout) itemView.findViewById(R.id.layout_modle4);
            tv_modle4_time=(TextView) itemView.findViewById(R.id.tv_modle4_time);
            tv_modle4_second_title=(TextView) itemView.findViewById(R.id.tv_modle4_second_title);
            tv_modle4_title=(TextView) itemView.findViewById(R.id.tv_modle4_title);
            iv_modle4=(ImageView) itemView.findViewById(R.id.iv_modle4);

        }
    }
}
