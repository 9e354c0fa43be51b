/*
 * Shows a HomeModleBean's labels as a horizontal tab strip above a vertical list of the chosen
 * label's courses, inside a LinearLayout that inflates new_modle_3 into itself. setData fills the
 * shared lists field from the first label, cut to cut_num when cut_type is "1". It builds the tab
 * adapter only when label_ids is non-empty. Tapping a tab stores its index in choosePosition and
 * in CacheUtil, then updateData refills lists from that label and refreshes both adapters, so the
 * highlight and the courses change together. Both adapters read the outer fields directly.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.HomeModleBean;
import com.tellavex.electronicworkshop.bean.LabelListBean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class NewModle6View extends LinearLayout {

    private Context mContext;

    private View layout, meeting_diver;
    private RecyclerView recyclerView, recyclerView_hor;
    private MyRecyclerViewAdapter adapter;
    private ModleLable6Adapter adapter1;
    private HomeModleBean modleBean;
    /**
     * Index of the highlighted tab and of the label whose courses lists holds. It starts at 0 to
     * match setData, which reads the first label.
     */
    private int choosePosition = 0;
    private ArrayList<AlltypeInfo> lists;
    private ToastOnly toastOnly;
    /**
     * Label names in label_list order, so a tab's position is also its index into label_list.
     */
    private ArrayList<String> lableList;

    public NewModle6View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewModle6View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewModle6View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_modle_3, this);
        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView_hor = layout.findViewById(R.id.recyclerView_hor);
        // The horizontal strip is made visible here even if setData later finds no label_ids and
        // gives it no adapter.
        recyclerView_hor.setVisibility(VISIBLE);
    }

    /**
     * Requires label_list to have at least one entry, because the first label is read
     * unconditionally. When cut_type is "1", a non-integer cut_num throws NumberFormatException.
     */
    public void setData(HomeModleBean modleBean) {
        this.modleBean = modleBean;
        lists = new ArrayList<>();

        if (modleBean.getCut_type().equals("1")) {
            int num = Integer.parseInt(modleBean.getCut_num());
            if (num < modleBean.getLabel_list().get(0).getList().size()) {
                lists.addAll(modleBean.getLabel_list().get(0).getList().subList(0, num));
            } else {
                lists.addAll(modleBean.getLabel_list().get(0).getList());
            }
        } else {
            lists.addAll(modleBean.getLabel_list().get(0).getList());
        }
        adapter = new MyRecyclerViewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        lableList = new ArrayList<>();
        // Tabs are built only when label_ids is non-empty. Otherwise the strip has no adapter and
        // shows nothing.
        if (!TextUtils.isEmpty(this.modleBean.getLabel_ids())) {
            for (int i = 0; i < this.modleBean.getLabel_list().size(); i++) {
                lableList.add(this.modleBean.getLabel_list().get(i).getName());
            }

            LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
            manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView_hor.setLayoutManager(manager1);
            adapter1 = new ModleLable6Adapter();
            recyclerView_hor.setAdapter(adapter1);
        }
    }

    /**
     * Re-runs notifyDataSetChanged for message 1, the delayed refresh that hyh queues.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Replaces the shown courses in place and refreshes at once, and again 1000 ms later. A later
     * tab click rebuilds lists from modleBean and drops these entries.
     */
    public void hyh(ArrayList<AlltypeInfo> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Every course row uses the modle_4detail card.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<VHolder> {

        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.modle_4detail, parent, false);
            VHolder holder = new VHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(VHolder holder, final int position) {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4)))
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext())
                    .load(lists.get(position).getImg_new())
                    .apply(options)
                    .into(holder.iv_modle4);
            holder.layout_modle4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each course opens the lesson player with its cid passed as a string extra.
                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid", lists.get(position).getCid() + "");
                    mContext.startActivity(intent);
                }
            });
            // Builds the time line from length and video_total. For example, length L and
            // video_total 12 give 总时长：L | 12课时.
            holder.tv_modle4_time.setText("总时长：" + lists.get(position).getLength() + " | " + lists.get(position).getVideo_total() + "课时");
            // An empty expert_post shows the expert alone; otherwise the line reads expert • post.
            // expert_post must not be null, since equals is called on it.
            String expert = lists.get(position).getExpert_post().equals("") ? lists.get(position).getExpert() : lists.get(position).getExpert() + " • " + lists.get(position).getExpert_post();
            holder.tv_modle4_second_title.setText(expert);
            holder.tv_modle4_title.setText(lists.get(position).getName());

            // When the cached languageType is 2, all three texts are converted from simplified to
            // traditional Chinese after being set. An IOException prints its trace and leaves the
            // texts unconverted.
            int cacheLanguageType = CacheUtil.getInt(mContext, "languageType", -1);
            if (cacheLanguageType == 2) {
                try {
                    JChineseConvertor jChineseConvertor;
                    jChineseConvertor = JChineseConvertor.getInstance();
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
            return lists.size();
        }
    }

    public class VHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_modle4;
        ImageView iv_modle4;
        TextView tv_modle4_title, tv_modle4_second_title, tv_modle4_time;

        public VHolder(View itemView) {
            super(itemView);
            layout_modle4 = itemView.findViewById(R.id.layout_modle4);
            tv_modle4_time = itemView.findViewById(R.id.tv_modle4_time);
            tv_modle4_second_title = itemView.findViewById(R.id.tv_modle4_second_title);
            tv_modle4_title = itemView.findViewById(R.id.tv_modle4_title);
            iv_modle4 = itemView.findViewById(R.id.iv_modle4);
        }
    }

    public class ModleLable6Adapter extends RecyclerView.Adapter<LableHolder> {
        @Override
        public LableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.modle_lable, parent, false);
            LableHolder holder = new LableHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(LableHolder holder, final int position) {
            holder.textview.setText(lableList.get(position));

            // Only the tab at choosePosition gets the main colour and the forms_grid_blue
            // background, and the others get the plain style. Rebinding after a choice therefore
            // moves the highlight.
            if (position == choosePosition) {
                holder.textview.setTextColor(getResources().getColor(R.color.mainColor));
                holder.textview.setBackgroundResource(R.drawable.forms_grid_blue);
            } else {
                holder.textview.setTextColor(getResources().getColor(R.color.newftext));
                holder.textview.setBackgroundResource(R.drawable.linear_outline_grid_10rad);
            }

            holder.textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index captured when the tab was bound. It is saved under
                    // HOMEMODLE6_CLICK before the course list is rebuilt.
                    choosePosition = position;
                    CacheUtil.putInt(mContext, IntentFlag.HOMEMODLE6_CLICK, choosePosition);
                    updateData();
                }
            });
        }

        @Override
        public int getItemCount() {
            return lableList.size();
        }
    }

    public class LableHolder extends RecyclerView.ViewHolder {
        TextView textview;

        public LableHolder(View itemView) {
            super(itemView);
            textview = itemView.findViewById(R.id.tv_lesson_lable);
        }
    }

    /**
     * Cuts to cut_num only when cut_type is "1", as setData does. Otherwise the whole list of the
     * chosen label is shown.
     */
    private void updateData() {
        lists.clear();
        // Integer.MAX_VALUE makes the cut below never apply. With cut_num "3", a label of 5
        // courses shows the first 3, while cut_num "8" shows all 5.
        int num = modleBean.getCut_type().equals("1") ? Integer.parseInt(modleBean.getCut_num()) : Integer.MAX_VALUE;
        if (num < modleBean.getLabel_list().get(choosePosition).getList().size()) {
            lists.addAll(modleBean.getLabel_list().get(choosePosition).getList().subList(0, num));
        } else {
            lists.addAll(modleBean.getLabel_list().get(choosePosition).getList());
        }
        // Refreshing the tab adapter rebinds every tab so the new choosePosition is highlighted.
        // The course adapter then redraws from the refilled lists.
        adapter1.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }
}
