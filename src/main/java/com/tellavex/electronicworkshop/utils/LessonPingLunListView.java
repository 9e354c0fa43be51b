/*
 * Builds a comment row in code: a 36 dp picture on the left and a column of name, time, text and
 * reply filling the rest. setData copies the bean's fields into these views, loads the picture
 * with Glide and shows the reply line only when there is a reply.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.bean.LessonPingLunDetailBean;

/**
 * One comment on a course: the writer's picture and name, the time, the text and the
 * administrator's reply if there is one.
 */
public class LessonPingLunListView extends LinearLayout {

    private ImageView iv_head;
    private TextView tv_name, tv_time, tv_content, tv_reply;

    public LessonPingLunListView(Context context) {
        super(context);
        init();
    }

    public LessonPingLunListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // 10 dp padding round the row; the column adds the same gap after the picture.
        int pad = (int) (10 * density);
        setPadding(pad, pad, pad, pad);
        iv_head = new ImageView(getContext());
        addView(iv_head, new LayoutParams((int) (36 * density), (int) (36 * density)));
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setPadding(pad, 0, 0, 0);
        tv_name = new TextView(getContext());
        tv_name.setTextColor(Color.parseColor("#666666"));
        column.addView(tv_name);
        tv_time = new TextView(getContext());
        tv_time.setTextColor(Color.parseColor("#999999"));
        column.addView(tv_time);
        tv_content = new TextView(getContext());
        tv_content.setTextColor(Color.parseColor("#333333"));
        column.addView(tv_content);
        tv_reply = new TextView(getContext());
        column.addView(tv_reply);
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(LessonPingLunDetailBean bean) {
        if (!TextUtils.isEmpty(bean.getPhoto())) {
            // The application context ties the Glide load to the application's lifetime rather
            // than an activity's. With no photo the view keeps whatever image it already shows.
            Glide.with(getContext().getApplicationContext()).load(bean.getPhoto()).into(iv_head);
        }
        tv_name.setText(bean.getUsername());
        tv_time.setText(bean.getAddtime());
        tv_content.setText(bean.getContent());
        // A null or empty reply hides the line; otherwise the reply is rendered as HTML after a
        // coloured administrator prefix, so markup inside the reply text is interpreted too.
        if (bean.getReply() != null && !bean.getReply().equals("")) {
            tv_reply.setVisibility(VISIBLE);
            tv_reply.setText(Html.fromHtml("<font color='#0779f7'>管理员：</font>" + bean.getReply()));
        } else {
            tv_reply.setVisibility(GONE);
        }
    }
}
