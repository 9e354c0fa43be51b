/*
 * Shows a vertical list of topic cards built from a module's topic_json inside the inflated
 * new_modle_3 layout. setData copies the topics, cut to cut_num entries when cut_type is "1", and
 * installs a fresh adapter. hyh later replaces the shown topics and depends on setData having
 * created lists and the adapter. Each card binds an image and three text lines, and a tap opens
 * HotLessonPlayActivity for URLs containing "cid" and WebViewADActivity otherwise. The handler
 * lets hyh ask for a second refresh 1000 ms after the first.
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
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.HomeModleBean;
import com.tellavex.electronicworkshop.bean.Modle3Bean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class NewModle3View extends LinearLayout {

    private Context mContext;
    private View layout;
    private RecyclerView recyclerView;
    private ToastOnly toastOnly;
    private HomeModleBean modleBean;
    private MyRecyclerViewAdapter adapter;
    private ArrayList<Modle3Bean>lists;
    private View meeting_diver;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * view; message what 1 triggers a full adapter refresh, and other codes are ignored.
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

    public NewModle3View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewModle3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewModle3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Inflates new_modle_3 into this view and finds its RecyclerView; every constructor calls this
     * before any setData.
     */
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_modle_3, this);
        recyclerView=(RecyclerView)layout.findViewById(R.id.recyclerView);

    }

    /**
     * When cut_type is "1", cut_num is parsed with Integer.parseInt, and a non-numeric value
     * throws NumberFormatException. It caps the count: with cut_num "3", five topics keep the
     * first 3, while two topics keep both. Any other cut_type shows every topic.
     */
    public void setData(HomeModleBean modleBeans){

        this.modleBean = modleBeans;

        lists = new ArrayList<>();

        if (modleBeans.getCut_type().equals("1")) {
            int cutNum_model3=Integer.parseInt(modleBeans.getCut_num());
            if (cutNum_model3<modleBeans.getTopic_json().size()) {
                // subList is only a view, but addAll copies its elements into lists, so lists no
                // longer depends on topic_json.
                lists.addAll(modleBeans.getTopic_json().subList(0,cutNum_model3));
            }else {
                lists.addAll(modleBeans.getTopic_json());
            }
        }else {
            lists.addAll(modleBeans.getTopic_json());
        }


        adapter = new MyRecyclerViewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Swaps the shown topics and refreshes the list at once, then again 1000 ms later through
     * the handler. Must follow setData, which creates lists and the adapter.
     */
    public void hyh( ArrayList<Modle3Bean>list){
        lists.clear();
        lists.addAll(list);
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(1, 1000);
    }
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<VHolder>{

        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(mContext).inflate(R.layout.modle_3detail,null,false);
            VHolder vHolder=new VHolder(view);
            return vHolder;
        }

        @Override
        public void onBindViewHolder(VHolder holder, final int position) {
            // Uses the same rounded, disk-cached request as the lesson cards, with nopic_teacher
            // as both placeholder and error image.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext,4)))
                    .placeholder(R.mipmap.nopic_teacher)
                    .error(R.mipmap.nopic_teacher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext.getApplicationContext())
                    .load(lists.get(position).getTopic_img())
                    .apply(requestOptions)
                    .into(holder.iv_modle3);

            // If topic_url contains "cid" anywhere, its first four characters are dropped to form
            // the cid; for example, "cid=57" gives "57". Other URLs go to the web view unchanged
            // under the "url" extra.
            holder.layout_modle3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lists.get(position).getTopic_url().contains("cid")) {
                        Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                        intent.putExtra("cid", lists.get(position).getTopic_url().substring(4)+"");
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, WebViewADActivity.class);
                        intent.putExtra("url", lists.get(position).getTopic_url() + "");
                        mContext.startActivity(intent);
                    }
                }
            });

            // topic_title3 fills the time line, topic_title2 the second line and topic_title the
            // main title.
            holder.tv_modle3_time.setText(lists.get(position).getTopic_title3());
            holder.tv_modle3_second_title.setText(lists.get(position).getTopic_title2());
            holder.tv_modle3_title.setText(lists.get(position).getTopic_title());


            //切换简体繁体
            if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                // Conversion reads back the texts just set, so it must come after them; an
                // IOException is only printed, and unconverted texts stay as set.
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_modle3_time.setText(jChineseConvertor.s2t(holder.tv_modle3_time.getText().toString()));
                    holder.tv_modle3_second_title.setText(jChineseConvertor.s2t(holder.tv_modle3_second_title.getText().toString()));
                    holder.tv_modle3_title.setText(jChineseConvertor.s2t(holder.tv_modle3_title.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public int getItemCount() {
            // The count comes from lists, which both setData and hyh refill.
            return lists.size();
        }
    }

    /**
     * Holds one topic card's views, looked up once per inflated item.
     */
    public class VHolder extends RecyclerView.ViewHolder{
        LinearLayout layout_modle3;
        TextView tv_modle3_time,tv_modle3_second_title,tv_modle3_title;
        ImageView iv_modle3;

        public VHolder(View itemView) {
            super(itemView);

            layout_modle3=(LinearLayout) itemView.findViewById(R.id.layout_modle3);
            tv_modle3_time=(TextView) itemView.findViewById(R.id.tv_modle3_time);
            tv_modle3_second_title=(TextView) itemView.findViewById(R.id.tv_modle3_second_title);
            tv_modle3_title=(TextView) itemView.findViewById(R.id.tv_modle3_title);
            iv_modle3=(ImageView) itemView.findViewById(R.id.iv_modle3);

        }
    }
}
