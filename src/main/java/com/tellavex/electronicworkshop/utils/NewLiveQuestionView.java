/*
 * Shows one live question with its author, time, content, pinned and official badges, avatar, and
 * a vertical list of replies beneath it. Every constructor runs init, which inflates the item
 * layout into this view and prepares the reply list; setData must then be called to fill it.
 * setData copies the question's replies into the shared lists field and attaches a fresh
 * MyRecyclerViewAdapter, whose holders read that same list by position. Tapping the question or
 * any reply sends a LIVEREPLAY broadcast carrying the main id, the reply id (empty for the
 * question itself) and the name being answered.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveQuestionNewDetailBean;
import com.tellavex.electronicworkshop.bean.LiveQuestionReplyBean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class NewLiveQuestionView extends LinearLayout {
    private View layout;
    private TextView tv_live_qname;
    private TextView tv_newlive_qguan;// 官方
    private TextView tv_live_qtime;
    private TextView tv_live_qcontent;
    private TextView tv_live_qzhuanjia;// 专家
    private TextView tv_newlive_qtotop;
    private ImageView iv_live_questionhead;
    private RelativeLayout layout_quesetion;
    //底部回复
    private RecyclerView recy_huifu;
    /**
     * Reply rows shown by the adapter; setData clears and refills it, and the adapter reads it by
     * position both at bind time and inside click handlers.
     */
    private ArrayList<LiveQuestionReplyBean> lists;
    //分隔线
    private View line;
    private LiveQuestionNewDetailBean detailBean;//某个问题的数据

    private ToastOnly toastOnly;
    private Context mContext;

    public NewLiveQuestionView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewLiveQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    public NewLiveQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Inflating with this view as root attaches the layout's children directly here, so the
        // findViewById calls below search this view.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_livequestion, this);
        tv_live_qname = findViewById(R.id.tv_live_qname);
        tv_newlive_qguan = findViewById(R.id.tv_newlive_qguan);
        tv_live_qtime = findViewById(R.id.tv_live_qtime);
        tv_live_qcontent = findViewById(R.id.tv_live_qcontent);
        tv_live_qzhuanjia = findViewById(R.id.tv_live_qzhuanjia);
        tv_newlive_qtotop = findViewById(R.id.tv_newlive_qtotop);
        iv_live_questionhead = findViewById(R.id.iv_live_questionhead);
        layout_quesetion = findViewById(R.id.layout_quesetion);
        //回复
        recy_huifu = findViewById(R.id.recy_huifu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_huifu.setLayoutManager(layoutManager);
        lists = new ArrayList<>();

    }

    /**
     * A null bean returns before any view is touched, leaving the previous content shown. Each
     * call replaces the reply list and the adapter, so the same view can be rebound to another
     * question.
     */
    public void setData(final LiveQuestionNewDetailBean liveQuestionNewDetailBean) {
        if (liveQuestionNewDetailBean == null) {
            return;
        }
        lists.clear();
        this.detailBean = liveQuestionNewDetailBean;
        if (this.detailBean.getReply() != null && this.detailBean.getReply().size() != 0) {
            lists.addAll(this.detailBean.getReply());
        }
        // A new adapter on every call makes the list show the refilled replies without any notify
        // call.
        recy_huifu.setAdapter(new MyRecyclerViewAdapter());
        layout_quesetion.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The question itself has no reply id, so rid is sent empty; the bean is read from
                // detailBean at tap time, which is the question bound last.
                Intent intent = new Intent(IntentFlag.LIVEREPLAY);
                intent.putExtra("main_id", "" + detailBean.getMain_id());
                intent.putExtra("rid", "");
                intent.putExtra("name", "" + detailBean.getUsername());
                mContext.sendBroadcast(intent);
            }
        });
        if (liveQuestionNewDetailBean != null) {
            // A null or empty username falls back to the app_user string.
            if (liveQuestionNewDetailBean.getUsername() != null && !"".equals("" + liveQuestionNewDetailBean.getUsername())) {
                tv_live_qname.setText("" + liveQuestionNewDetailBean.getUsername());
            } else {
                tv_live_qname.setText(getResources().getString(R.string.app_user));
            }
        } else {
            tv_live_qname.setText(getResources().getString(R.string.app_user));
        }

        // Appending three zeros multiplies the add time by 1000 before it is formatted, for
        // example 1500000000 becomes 1500000000000.
        String time = SampDataUtil
                .stamptoData((liveQuestionNewDetailBean.getAdd_time()) + "000");
        // Only the formatted time from its sixth character onward is shown.
        tv_live_qtime.setText(time.substring(5));
        tv_live_qcontent.setText(liveQuestionNewDetailBean.getContent());
        // Language type 2 reruns the time and the content through the converter's s2t method; if
        // getting the converter throws IOException, the unconverted texts set above stay.
        int locInt = CacheUtil.getInt(mContext, "languageType", -1);
        if (locInt == 2) {
            JChineseConvertor jChineseConvertor;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                tv_live_qtime.setText(jChineseConvertor.s2t(time.substring(5)));
                tv_live_qcontent.setText(jChineseConvertor.s2t(liveQuestionNewDetailBean.getContent()));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // An is_top of 1 shows the pinned label and any other value hides it, which also resets a
        // view rebound from a pinned question.
        if (liveQuestionNewDetailBean.getIs_top().equals("1")) {// 1置顶 0未置顶
            tv_newlive_qtotop.setVisibility(View.VISIBLE);
        } else {
            tv_newlive_qtotop.setVisibility(View.GONE);
        }
        // Official authors get the badge and a different name color; both branches set the color,
        // so a rebound view never keeps the previous one.
        if (liveQuestionNewDetailBean.getIs_official().equals("1")) {// 0 普通用户 1官方用户
            tv_newlive_qguan.setVisibility(View.VISIBLE);
            tv_live_qname.setTextColor(Color.parseColor("#188eee"));
        } else {
            tv_newlive_qguan.setVisibility(View.GONE);
            tv_live_qname.setTextColor(Color.parseColor("#888888"));
        }
        // The avatar is loaded only while the stored isLogin flag is true; otherwise the image
        // view keeps whatever it showed before. Glide gets the application context, so the request
        // follows the application's lifecycle rather than this view's.
        if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
            Glide.with(getContext().getApplicationContext()).load(liveQuestionNewDetailBean.getPhoto()).into(iv_live_questionhead);
        }
    }

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<VHolder> {

        /* 在这里可以看出用来做View加载的实际上是我们写好的ViewHolder，
            这里会初始化我们在ViewHolder中定义好的内容*/
        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 实例化展示的View
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_live_reply, null, false);
            return new VHolder(v);
        }

        /* 在这里可以通过给出的 position 信息获取相应位置上的数据，并显示在 VH 的 View 上面
            上面说了 VH 就是每一项上用来显示的 View */
        @Override
        public void onBindViewHolder(final VHolder viewHolder, final int i) {
            // The listener captures position i from this bind; a tap sends LIVEREPLAY with this
            // reply's main id, reply id and author name.
            viewHolder.layout_live_reply.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntentFlag.LIVEREPLAY);
                    intent.putExtra("main_id", "" + lists.get(i).getMain_id());
                    intent.putExtra("rid", "" + lists.get(i).getReply_id());
                    intent.putExtra("name", "" + lists.get(i).getUsername());
                    mContext.sendBroadcast(intent);
                }
            });
            // The row is built as HTML so Html.fromHtml can color names with font tags: the
            // author, then an optional 回复 and target name, then the content. Official authors are
            // colored #FF6030 and others #0087FF; with no target the form is name: content.
            String s;
            if (TextUtils.isEmpty(lists.get(i).getRelpy_username())) {// 没有被回复人
                if ("1".equals(lists.get(i).getIs_official())) {
                    s = "<font color='#FF6030'>" + lists.get(i).getUsername() + "</font>: " + lists.get(i).getContent();
                } else {
                    s = "<font color='#0087FF'>" + lists.get(i).getUsername() + "</font>: " + lists.get(i).getContent();
                }
            } else {
                if ("1".equals(lists.get(i).getIs_official())) {//某个官方回复给别人
                    s = "<font color='#FF6030'>" + lists.get(i).getUsername() + "</font>回复" + "<font color='#0087FF'>" + lists.get(i).getRelpy_username() + "</font>：" + lists.get(i).getContent();
                } else if ("1".equals(lists.get(i).getRelpy_username())) {//某个用户给官方回复
                    s = "<font color='#0087FF'>" + lists.get(i).getUsername() + "</font>回复" + "<font color='#FF6030'>" + lists.get(i).getRelpy_username() + "</font>：" + lists.get(i).getContent();
                } else {// 用户之间回复
                    s = "<font color='#0087FF'>" + lists.get(i).getUsername() + "</font>回复" + "<font color='#0087FF'>" + lists.get(i).getRelpy_username() + "</font>：" + lists.get(i).getContent();
                }
            }
            viewHolder.tv_replay.setText(Html.fromHtml(s));
        }

        /* 下面这个方法是专用于告诉 程序需要显示的所有数据一共需要显示多少项内容 */
        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    //新建一个类来拿到布局中声明的View
    public class VHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row container, which takes the click, and the text view that shows the
         * formatted reply.
         */
        LinearLayout layout_live_reply;
        TextView tv_replay;

        public VHolder(final View itemView) {
            super(itemView);
            layout_live_reply = itemView.findViewById(R.id.layout_live_reply);
            tv_replay = itemView.findViewById(R.id.tv_replay);
        }
    }

}
