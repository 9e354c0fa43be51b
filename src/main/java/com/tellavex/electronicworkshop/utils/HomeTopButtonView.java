/*
 * Builds a grid of fifteen tappable tiles for the home screen. Each tile has an image, a label and
 * a clickable container. It fills them from a list of HomeTop items and turns a tap into
 * navigation. Every constructor calls init, which inflates the layout and looks up all 45 tile
 * views. setData must run afterwards to bind list positions 0–4 to the top1–top5 tiles, 5–9 to the
 * top11–top51 tiles and 10–14 to the top12–top52 tiles. Each tile's click hands that item's url
 * string to dataSkip. dataSkip either starts a screen chosen by the string's content or sends a
 * broadcast.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonCourseListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.NewTIListActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.SpeakerListActivity;
import com.tellavex.electronicworkshop.activity.ThematicTrainingActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.HomeTop;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The custom view holds no data of its own beyond the view references. What a tile shows and where
 * it leads both come from the list given to setData.
 */
public class HomeTopButtonView extends LinearLayout {
    private Context mContext;
    private View layout;
    private ToastOnly toastOnly;
    /**
     * Tile views follow one naming scheme: the bare numbers 1–5 plus a "1" and a "2" variant of
     * each number. The iv_, tv_ and layout_ fields with the same suffix belong to the same tile.
     */
    private ImageView iv_top1, iv_top2, iv_top3, iv_top4, iv_top5, iv_top11, iv_top12, iv_top21, iv_top22, iv_top31, iv_top32, iv_top41, iv_top42, iv_top51, iv_top52;
    private TextView tv_top1, tv_top2, tv_top3, tv_top4, tv_top5, tv_top11, tv_top12, tv_top21, tv_top22, tv_top31, tv_top32, tv_top41, tv_top42, tv_top51, tv_top52;
    private View view_top5;
    private RelativeLayout layout_top1, layout_top2, layout_top3, layout_top4, layout_top5, layout_top11,  layout_top12, layout_top21, layout_top22, layout_top31, layout_top32, layout_top41, layout_top42, layout_top51, layout_top52;

    /**
     * All three constructors store the context before calling init, because init builds its
     * ToastOnly from mContext. The views therefore exist right after construction, whichever
     * constructor the layout inflater picks.
     */
    public HomeTopButtonView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeTopButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    public HomeTopButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * 通过inflate方式加载布局界面
     */
    private void init() {
        //吐司工具
        toastOnly = new ToastOnly(mContext);
        //通过inflate方式加载布局界面
        layout = LayoutInflater.from(getContext()).inflate(R.layout.view_home_top_button, this);

        // inflate was given this view as the root, so it attaches the layout here and returns this
        // view. The lookups below search the inflated children. Each cast assumes the id in the
        // layout refers to a view of that exact type.
        iv_top1 = (ImageView) layout.findViewById(R.id.iv_top1);
        iv_top11 = (ImageView) layout.findViewById(R.id.iv_top11);
        iv_top12 = (ImageView) layout.findViewById(R.id.iv_top12);

        iv_top2 = (ImageView) layout.findViewById(R.id.iv_top2);
        iv_top21 = (ImageView) layout.findViewById(R.id.iv_top21);
        iv_top22 = (ImageView) layout.findViewById(R.id.iv_top22);

        iv_top3 = (ImageView) layout.findViewById(R.id.iv_top3);
        iv_top31 = (ImageView) layout.findViewById(R.id.iv_top31);
        iv_top32 = (ImageView) layout.findViewById(R.id.iv_top32);

        iv_top4 = (ImageView) layout.findViewById(R.id.iv_top4);
        iv_top41 = (ImageView) layout.findViewById(R.id.iv_top41);
        iv_top42 = (ImageView) layout.findViewById(R.id.iv_top42);

        iv_top5 = (ImageView) layout.findViewById(R.id.iv_top5);
        iv_top51 = (ImageView) layout.findViewById(R.id.iv_top51);
        iv_top52 = (ImageView) layout.findViewById(R.id.iv_top52);

        tv_top1 = (TextView) layout.findViewById(R.id.tv_top1);
        tv_top11 = (TextView) layout.findViewById(R.id.tv_top11);
        tv_top12 = (TextView) layout.findViewById(R.id.tv_top12);

        tv_top2 = (TextView) layout.findViewById(R.id.tv_top2);
        tv_top21 = (TextView) layout.findViewById(R.id.tv_top21);
        tv_top22 = (TextView) layout.findViewById(R.id.tv_top22);

        tv_top3 = (TextView) layout.findViewById(R.id.tv_top3);
        tv_top31 = (TextView) layout.findViewById(R.id.tv_top31);
        tv_top32 = (TextView) layout.findViewById(R.id.tv_top32);

        tv_top4 = (TextView) layout.findViewById(R.id.tv_top4);
        tv_top41 = (TextView) layout.findViewById(R.id.tv_top41);
        tv_top42 = (TextView) layout.findViewById(R.id.tv_top42);

        tv_top5 = (TextView) layout.findViewById(R.id.tv_top5);
        tv_top51 = (TextView) layout.findViewById(R.id.tv_top51);
        tv_top52 = (TextView) layout.findViewById(R.id.tv_top52);

        view_top5 = layout.findViewById(R.id.view_top5);

        layout_top1 = (RelativeLayout) layout.findViewById(R.id.layout_top1);
        layout_top11 = (RelativeLayout) layout.findViewById(R.id.layout_top11);
        layout_top12 = (RelativeLayout) layout.findViewById(R.id.layout_top12);

        layout_top2 = (RelativeLayout) layout.findViewById(R.id.layout_top2);
        layout_top21 = (RelativeLayout) layout.findViewById(R.id.layout_top21);
        layout_top22 = (RelativeLayout) layout.findViewById(R.id.layout_top22);

        layout_top3 = (RelativeLayout) layout.findViewById(R.id.layout_top3);
        layout_top31 = (RelativeLayout) layout.findViewById(R.id.layout_top31);
        layout_top32 = (RelativeLayout) layout.findViewById(R.id.layout_top32);

        layout_top4 = (RelativeLayout) layout.findViewById(R.id.layout_top4);
        layout_top41 = (RelativeLayout) layout.findViewById(R.id.layout_top41);
        layout_top42 = (RelativeLayout) layout.findViewById(R.id.layout_top42);

        layout_top5 = (RelativeLayout) layout.findViewById(R.id.layout_top5);
        layout_top51 = (RelativeLayout) layout.findViewById(R.id.layout_top51);
        layout_top52 = (RelativeLayout) layout.findViewById(R.id.layout_top52);

    }

    /**
     * A list with fewer than 15 items leaves every tile unbound, with no listener, image or text.
     * Items past the fifteenth are ignored. The listeners hold the list reference and read the url
     * only when tapped, so later changes to that list change where a tap goes.
     */
    public void setData(final ArrayList<HomeTop> homeTops) {
        if(homeTops.size()<15){
            return;
        }
        // The five bare-numbered tiles take list positions 0 to 4 in order.
        layout_top1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(0).getUrl());
            }
        });
        layout_top2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(1).getUrl());
            }
        });
        layout_top3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(2).getUrl());
            }
        });
        layout_top4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(3).getUrl());
            }
        });
        layout_top5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(4).getUrl());
            }
        });

        // Positions 5 to 9 go to the tiles whose names end in 1, from top11 to top51.
        layout_top11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(5).getUrl());
            }
        });
        layout_top21.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(6).getUrl());
            }
        });
        layout_top31.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(7).getUrl());
            }
        });
        layout_top41.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(8).getUrl());
            }
        });
        layout_top51.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(9).getUrl());
            }
        });
        // Positions 10 to 14 go to the tiles whose names end in 2, from top12 to top52.
        layout_top12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(10).getUrl());
            }
        });
        layout_top22.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(11).getUrl());
            }
        });
        layout_top32.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(12).getUrl());
            }
        });
        layout_top42.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(13).getUrl());
            }
        });
        layout_top52.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSkip(homeTops.get(14).getUrl());
            }
        });

        // One options object serves all fifteen loads. The same default icon shows while an image
        // loads and stays if the load fails. DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.icon_top_default)
                .error(R.mipmap.icon_top_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Loads go through the application context, so Glide ties these requests to the app's
        // lifetime rather than to the host screen's lifecycle. Image order mirrors the listener
        // order above, so a tile's image, label and target all come from the same item.
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(0).getImg()).apply(options).into(iv_top1);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(1).getImg()).apply(options).into(iv_top2);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(2).getImg()).apply(options).into(iv_top3);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(3).getImg()).apply(options).into(iv_top4);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(4).getImg()).apply(options).into(iv_top5);

        Glide.with(mContext.getApplicationContext()).load(homeTops.get(5).getImg()).apply(options).into(iv_top11);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(6).getImg()).apply(options).into(iv_top21);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(7).getImg()).apply(options).into(iv_top31);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(8).getImg()).apply(options).into(iv_top41);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(9).getImg()).apply(options).into(iv_top51);

        Glide.with(mContext.getApplicationContext()).load(homeTops.get(10).getImg()).apply(options).into(iv_top12);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(11).getImg()).apply(options).into(iv_top22);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(12).getImg()).apply(options).into(iv_top32);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(13).getImg()).apply(options).into(iv_top42);
        Glide.with(mContext.getApplicationContext()).load(homeTops.get(14).getImg()).apply(options).into(iv_top52);

        // Labels use the same index-to-tile mapping as the images and listeners.
        tv_top1.setText(homeTops.get(0).getName());
        tv_top2.setText(homeTops.get(1).getName());
        tv_top3.setText(homeTops.get(2).getName());
        tv_top4.setText(homeTops.get(3).getName());
        tv_top5.setText(homeTops.get(4).getName());

        tv_top11.setText(homeTops.get(5).getName());
        tv_top21.setText(homeTops.get(6).getName());
        tv_top31.setText(homeTops.get(7).getName());
        tv_top41.setText(homeTops.get(8).getName());
        tv_top51.setText(homeTops.get(9).getName());

        tv_top12.setText(homeTops.get(10).getName());
        tv_top22.setText(homeTops.get(11).getName());
        tv_top32.setText(homeTops.get(12).getName());
        tv_top42.setText(homeTops.get(13).getName());
        tv_top52.setText(homeTops.get(14).getName());

    }

    /**
     * Routes a tile's url value to a screen. Branch order matters: the two contains checks run
     * before the exact matches, so any value containing "course_list" (other than
     * "course_list_interest") or "label_list" is handled there. A null value throws at the first check.
     */
    private void dataSkip(String skip) {
        String skip_tag = skip;
        if (skip_tag.contains("course_list") && !skip_tag.equals("course_list_interest")) { //课程列表（可带type）
            // For "course_list?type=7", indexOf finds the start of "?type=" and adding its six
            // characters skips past it, so classId is "7". Everything after that point is taken,
            // including any further parameters.
            if (skip_tag.contains("?type=")) {
                String s = skip_tag.substring(skip_tag.indexOf("?type=") + 6);
                Intent intent = new Intent(mContext, NewLessonListActivity.class);
                intent.putExtra("classId", "" + s);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, NewLessonListActivity.class);
                mContext.startActivity(intent);
            }
        } else if (skip_tag.contains("label_list")) { //标签课程列表（可带label_id）
            if (skip_tag.contains("?label_id=")) {
                // Same scheme with the ten-character "?label_id=". For example,
                // "label_list?label_id=12" yields classId "12".
                String s = skip_tag.substring(skip_tag.indexOf("?label_id=") + 10);
                Intent intent = new Intent(mContext, NewLessonCourseListActivity.class);
                intent.putExtra("classId", "" + s);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, NewLessonCourseListActivity.class);
                mContext.startActivity(intent);
            }
        } else if (skip_tag.equals("live_list")) { //直播列表
            Intent intent = new Intent(mContext, NewLiveListActivity.class);
            mContext.startActivity(intent);
        } else if (skip_tag.equals("meeting_list")) { //会议列表
            Intent intent = new Intent(mContext, MettingListActivity.class);
            mContext.startActivity(intent);
        }  else if (skip_tag.equals("course_list_interest")) { //猜你喜欢
            Intent intent = new Intent(getContext(), NewLessonListActivity.class);
            intent.putExtra("towhere", "interest");
            mContext.startActivity(intent);
        }  else if (skip_tag.equals("ti_edu")) { //TI课堂
            Intent intent = new Intent(mContext, NewTIListActivity.class);
            mContext.startActivity(intent);
        }  else if (skip_tag.equals("promotion_ambassador")) { //推广大使
            // This target starts no activity. It broadcasts the action "changepage" with page 3,
            // and whichever receiver is registered for that action decides what happens.
            Intent intent = new Intent("changepage");
            intent.putExtra("page", 3);
            mContext.sendBroadcast(intent);
        }  else if (skip_tag.equals("famous_list")) { //讲师列表
            Intent intent = new Intent(mContext, SpeakerListActivity.class);
            mContext.startActivity(intent);
        } else if (skip_tag.equals("topic_list")) { //专题培训
            Intent intent = new Intent(mContext, ThematicTrainingActivity.class);
            mContext.startActivity(intent);
        } else {//带cid、pid、tid、mid、pdf的scheme类和http（s）类
            // Anything else is classified by its first three characters. The later substring(4)
            // calls drop those three letters plus one separator character.
            String skip_tag_http = skip_tag.substring(0, 3);
            String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
            Pattern pattern = Pattern.compile(regex);
            // For "cid:42-1", tag is "42-1" and islist becomes "1", the text after the first dash.
            // The cid extra still carries the whole "42-1". Without a dash, islist stays "0".
            if (skip_tag_http.equals("cid")) { //cid scheme链接
                String islist = "0";
                String tag = skip_tag.substring(4);
                if (tag.contains("-")) {
                    islist = tag.substring(tag.indexOf("-") + 1);
                }
                Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                intent.putExtra("cid", "" + skip_tag.substring(4));
                intent.putExtra("islist", islist);
                mContext.startActivity(intent);
            } else if (skip_tag_http.equals("pid")) { //pid scheme链接
                String islist = "0";
                String tag = skip_tag.substring(4);
                if (tag.contains("-")) {
                    islist = tag.substring(tag.indexOf("-") + 1);
                }
                // Only the remainder after the four-character prefix is passed, under the key
                // "cid".
                Intent intent = new Intent(mContext, PayPlayActivity.class);
                intent.putExtra("cid", "" + skip_tag.substring(4));
                mContext.startActivity(intent);
            } else if (skip_tag_http.equals("tid")) { //tid scheme链接
                // The login flag is read from CacheUtil and defaults to false. When it is not set,
                // the login screen opens and the tid from this value is not forwarded.
                if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                    Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                    intent.putExtra("tid", "" + skip_tag.substring(4));
                    mContext.startActivity(intent);
                } else {
                    Intent intent1 = new Intent(mContext, LoginNewActivity.class);
                    mContext.startActivity(intent1);
                }
            } else if (skip_tag_http.equals("mid")) { //mid scheme链接（会议详情）
                // The meeting id is the text after "mid" and its separator, passed unchanged
                // without the "" + concatenation used elsewhere.
                Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                intent.putExtra("meeting_id", skip_tag.substring(4));
                mContext.startActivity(intent);
            } else if (pattern.matcher(skip_tag).matches()) { //http，https链接
                Intent intent = new Intent(mContext, WebViewADActivity.class);
                intent.putExtra("url", "" + skip_tag);
                mContext.startActivity(intent);
            } else if (skip_tag_http.equals("pdf")) { //pdf类
                // For "pdf:files/a.pdf", pdf_url is "files/a.pdf", and pdf_from is always "banner"
                // from this view.
                Intent intent = new Intent(mContext, PDFActivity.class);
                intent.putExtra("pdf_url", "" + skip_tag.substring(4));
                intent.putExtra("pdf_from", "banner");
                mContext.startActivity(intent);
            } else {
                // Any value no earlier branch recognized still opens the web view with the raw
                // string as its url.
                Intent intent = new Intent(mContext, WebViewADActivity.class);
                intent.putExtra("url", "" + skip_tag);
                mContext.startActivity(intent);
            }
        }
    }
}
