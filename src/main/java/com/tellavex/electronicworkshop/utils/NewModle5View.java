/*
 * Shows a HomeModleBean's topics as a vertical list inside a LinearLayout that inflates
 * new_modle_3 into itself. setData copies topic_json into the shared lists field, cut to the first
 * cut_num entries when cut_type is "1", and installs a new adapter. hyh later replaces those
 * entries in place. The adapter reads lists and pWidth directly. It draws row 0 as a large image
 * card and every later row as a compact card, and it opens a lesson or a web page on tap. setData
 * must run before hyh, because hyh uses the lists and the adapter that setData creates.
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
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.HomeModleBean;
import com.tellavex.electronicworkshop.bean.Modle3Bean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class NewModle5View extends LinearLayout {

    private Context mContext;

    private View layout, meeting_diver;
    private RecyclerView recyclerView;
    private MyRecyclerViewAdapter adapter;
    private HomeModleBean modleBean;
    /**
     * Width in pixels passed to setData. The first row's image width is this value minus 24 dp, so
     * it stays 0 until setData runs.
     */
    private int pWidth = 0;
    /**
     * Rows shown by the adapter. setData creates this list anew and hyh refills it in place, so
     * the adapter always reads this field rather than a copy.
     */
    private ArrayList<Modle3Bean> lists;
    private ToastOnly toastOnly;

    public NewModle5View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewModle5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewModle5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Inflating with this view as the root attaches the layout to the view itself, so
        // recyclerView is found inside it.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_modle_3, this);
        recyclerView = layout.findViewById(R.id.recyclerView);
    }

    /**
     * Throws NumberFormatException when cut_type is "1" and cut_num is not an integer. For
     * example, cut_num "3" with five topics keeps the first three, and cut_num "8" keeps all five.
     * Each call creates a new adapter and replaces the old one on the RecyclerView.
     */
    public void setData(HomeModleBean modleBean, int pWidth) {
        this.pWidth = pWidth;
        this.modleBean = modleBean;
        lists = new ArrayList<>();

        if (modleBean.getCut_type().equals("1")) {
            int num = Integer.parseInt(modleBean.getCut_num());
            if (num < modleBean.getTopic_json().size()) {
                lists.addAll(modleBean.getTopic_json().subList(0, num));
            } else {
                lists.addAll(modleBean.getTopic_json());
            }
        } else {
            lists.addAll(modleBean.getTopic_json());
        }
        adapter = new MyRecyclerViewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Bound to the looper of the thread that builds the view. Message 1 only re-runs
     * notifyDataSetChanged, which is the delayed refresh that hyh queues.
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
     * Replaces the contents in place because the adapter reads the outer lists field. The list is
     * refreshed at once and again 1000 ms later through the handler, and every call queues its own
     * refresh.
     */
    public void hyh(ArrayList<Modle3Bean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Binds lists to rows. getItemViewType chooses the layout: item 0 inflates modle_5detail into
     * a VBHolder, and every other item inflates modle_4detail into a VHolder.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.modle_5detail, parent, false);
                VBHolder holder = new VBHolder(view);
                return holder;
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.modle_4detail, parent, false);
                VHolder holder = new VHolder(view);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof VBHolder) {
                VBHolder holder1 = (VBHolder) holder;
                holder1.layout_modle5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A topic URL containing "cid" opens the lesson player with everything
                        // after its first four characters as the cid extra, so "cid=123" gives
                        // "123". Any other URL opens the web page activity with the full URL.
                        if (lists.get(position).getTopic_url().contains("cid")) {
                            Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                            intent.putExtra("cid", lists.get(position).getTopic_url().substring(4) + "");
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, WebViewADActivity.class);
                            intent.putExtra("url", lists.get(position).getTopic_url() + "");
                            mContext.startActivity(intent);
                        }
                    }
                });
                // Appending "" turns a null title into the text "null" instead of failing.
                holder1.tv_modle5_title.setText(lists.get(position).getTopic_title() + "");
                holder1.tv_modle5_time.setText(lists.get(position).getTopic_title2() + "");
                // image height follows the "width*height" topic size, or a 351:170 ratio by default
                int dp304;
                int dp470;
                // An empty or missing size and a size without "*" both fall back to the 351:170
                // ratio.
                if (TextUtils.isEmpty(lists.get(position).getTopic_size())) {
                    dp304 = pWidth - DensityUtil.dip2px(mContext, 24);
                    // With an image width of 1008 px, 1008*170 = 171360, which divides by 351 to
                    // 488 in integer division. Then (4880+5)/10 = 488 px high.
                    dp470 = (dp304 * 170 / 351 * 10 + 5) / 10;
                } else {
                    int index = lists.get(position).getTopic_size().indexOf("*");
                    if (index != -1) {
                        // Both sides of "*" must parse as integers, or NumberFormatException is
                        // thrown. A width of 0 throws ArithmeticException in the division below.
                        int width = Integer.parseInt(lists.get(position).getTopic_size().substring(0, index));
                        int height = Integer.parseInt(lists.get(position).getTopic_size().substring(index + 1));
                        dp304 = pWidth - DensityUtil.dip2px(mContext, 24);
                        // Keeps the size's aspect ratio. For "750*400" and a width of 1008,
                        // 400*1008 = 403200, which divides by 750 to 537. Then (5370+5)/10 = 537
                        // px.
                        dp470 = (height * dp304 / width * 10 + 5) / 10;
                    } else {
                        dp304 = pWidth - DensityUtil.dip2px(mContext, 24);
                        dp470 = (dp304 * 170 / 351 * 10 + 5) / 10;
                    }
                }
                // A fixed pixel size on the image makes Glide fill a box of the computed shape.
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(dp304, dp470);
                holder1.iv_modle5.setLayoutParams(layoutParams);
                RequestOptions options = RequestOptions
                        .bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4)))
                        .placeholder(R.mipmap.nopic_lesson)
                        .error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loading through the application context ties the request to the app's lifecycle,
                // not to this view's context. The placeholder shows both while loading and on
                // error, and the 4 dp rounded corners are applied to the bitmap.
                Glide.with(mContext.getApplicationContext())
                        .load(lists.get(position).getTopic_img())
                        .apply(options)
                        .into(holder1.iv_modle5);

                // The cached languageType defaults to -1. Only the value 2 converts the texts just
                // set from simplified to traditional Chinese. On IOException the stack trace is
                // printed and the unconverted texts stay.
                int cacheLanguageType = CacheUtil.getInt(mContext, "languageType", -1);
                if (cacheLanguageType == 2) {
                    try {
                        JChineseConvertor jChineseConvertor;
                        jChineseConvertor = JChineseConvertor.getInstance();
                        holder1.tv_modle5_title.setText(jChineseConvertor.s2t(holder1.tv_modle5_title.getText().toString()));
                        holder1.tv_modle5_time.setText(jChineseConvertor.s2t(holder1.tv_modle5_time.getText().toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                VHolder holder1 = (VHolder) holder;
                // Compact rows use the same tap rule as the first row.
                holder1.layout_modle4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (lists.get(position).getTopic_url().contains("cid")) {
                            Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                            intent.putExtra("cid", lists.get(position).getTopic_url().substring(4) + "");
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, WebViewADActivity.class);
                            intent.putExtra("url", lists.get(position).getTopic_url() + "");
                            mContext.startActivity(intent);
                        }
                    }
                });
                holder1.tv_modle4_title.setText(lists.get(position).getTopic_title() + "");
                holder1.tv_modle4_time.setText(lists.get(position).getTopic_title2() + "");
                RequestOptions options = RequestOptions
                        .bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4)))
                        .placeholder(R.mipmap.nopic_lesson)
                        .error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Compact rows get no computed size, so the image keeps its layout size.
                Glide.with(mContext.getApplicationContext())
                        .load(lists.get(position).getTopic_img())
                        .apply(options)
                        .into(holder1.iv_modle4);
                // Applies the same conversion as the first row to the title and the second line.
                int cacheLanguageType = CacheUtil.getInt(mContext, "languageType", -1);
                if (cacheLanguageType == 2) {
                    try {
                        JChineseConvertor jChineseConvertor;
                        jChineseConvertor = JChineseConvertor.getInstance();
                        holder1.tv_modle4_title.setText(jChineseConvertor.s2t(holder1.tv_modle4_title.getText().toString()));
                        holder1.tv_modle4_time.setText(jChineseConvertor.s2t(holder1.tv_modle4_time.getText().toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Holds the views of the modle_5detail card used for the first row.
     */
    public class VBHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_modle5;
        ImageView iv_modle5;
        TextView tv_modle5_title, tv_modle5_time;

        public VBHolder(View itemView) {
            super(itemView);
            layout_modle5 = itemView.findViewById(R.id.layout_modle5);
            tv_modle5_time = itemView.findViewById(R.id.tv_modle5_time);
            tv_modle5_title = itemView.findViewById(R.id.tv_modle5_title);
            iv_modle5 = itemView.findViewById(R.id.iv_modle5);
        }
    }

    /**
     * Holds the views of the modle_4detail card used for every row after the first.
     */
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
}
