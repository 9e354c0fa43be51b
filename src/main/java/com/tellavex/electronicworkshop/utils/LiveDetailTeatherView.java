/*
 * Builds a speaker card: a 48 dp square picture on the left and a column on the right holding the
 * name, the post and an introduction that is hidden at first. Both setData overloads end in the
 * two-argument one. It shows the introduction only when the type is "1" and the text is not empty,
 * and hides it in every other case.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.bean.LiveDetailExperts;

/**
 * One speaker card: picture, name, post and (type "1") the introduction.
 */
public class LiveDetailTeatherView extends LinearLayout {

    private ImageView iv_head;
    private TextView tv_name, tv_post, tv_info;

    public LiveDetailTeatherView(Context context) {
        super(context);
        init();
    }

    public LiveDetailTeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        setPadding(pad, pad, pad, pad);
        iv_head = new ImageView(getContext());
        // The picture is 48 dp square. At density 3.0 this is 144 px.
        addView(iv_head, new LayoutParams((int) (48 * density), (int) (48 * density)));
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        // Only a left pad is set, to keep the text column apart from the picture.
        column.setPadding(pad, 0, 0, 0);
        tv_name = new TextView(getContext());
        tv_name.setTextColor(Color.parseColor("#333333"));
        column.addView(tv_name);
        tv_post = new TextView(getContext());
        tv_post.setTextColor(Color.parseColor("#666666"));
        column.addView(tv_post);
        tv_info = new TextView(getContext());
        tv_info.setTextColor(Color.parseColor("#999999"));
        tv_info.setVisibility(GONE);
        column.addView(tv_info);
        // Width 0 with weight 1 makes the column take all the width the picture leaves.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The context argument is not used. The type "0" means this overload never shows the
     * introduction.
     */
    public void setData(Context context, LiveDetailExperts expert) {
        setData(expert, "0");
    }

    public void setData(LiveDetailExperts expert, String type) {
        tv_name.setText(expert.getName());
        tv_post.setText(expert.getPost());
        // Both a type of "1" and a non-empty info are needed to show the introduction.
        if ("1".equals(type) && !TextUtils.isEmpty(expert.getInfo())) {
            tv_info.setText(expert.getInfo());
            tv_info.setVisibility(VISIBLE);
        } else {
            // The view is hidden again here, so a view filled before with type "1" does not keep
            // showing an old introduction.
            tv_info.setVisibility(GONE);
        }
        // With no image address, the picture is left as it was.
        if (!TextUtils.isEmpty(expert.getImg())) {
            Glide.with(getContext().getApplicationContext()).load(expert.getImg()).into(iv_head);
        }
    }
}
