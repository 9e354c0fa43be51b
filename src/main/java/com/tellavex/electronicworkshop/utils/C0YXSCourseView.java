/*
 * Shows one course card from a YXSCourseBean. init inflates the layout and caches the image, the
 * text views and the two optional blocks. setData writes the update text, sizes the image to a
 * fixed aspect from the given width, loads it with Picasso, and hides the outline and next-update
 * blocks when their texts are empty.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.YXSCourseBean;
import com.squareup.picasso.Picasso;

public class C0YXSCourseView extends LinearLayout{
    private View layout;
    private ToastOnly toastOnly;
    private TextView tv_dagang,tv_next,tv_course_info;
    private Context mContext;
    private ImageView iv_view;
    private LinearLayout layout_dagang,layout_next;
    public C0YXSCourseView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }
    public C0YXSCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public C0YXSCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        init();
    }
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout= LayoutInflater.from(getContext()).inflate(R.layout.c0_yxs_course, this);
        iv_view=(ImageView)layout.findViewById(R.id.iv_view);
        tv_dagang=(TextView)layout.findViewById(R.id.tv_dagang);
        tv_next=(TextView) layout.findViewById(R.id.tv_next);
        tv_course_info=(TextView) layout.findViewById(R.id.tv_course_info);
        layout_dagang=(LinearLayout)layout.findViewById(R.id.layout_dagang);
        layout_next=(LinearLayout) layout.findViewById(R.id.layout_next);
    }

    /**
     * mHeight is not read. The height comes from mWidth alone.
     */
    public void setData(YXSCourseBean myxsbean,int mWidth,int mHeight){
        tv_course_info.setText(myxsbean.getUpdate_text());
        // The calculation uses int arithmetic, so every division truncates. For mWidth 1080:
        // 1080*210 = 226800, /660 = 343, *10 = 3430, +5 = 3435, /10 = 343 px high.
        LayoutParams params=new LayoutParams(mWidth,(mWidth*210/660*10+5)/10);
        iv_view.setLayoutParams(params);
        // FIT_XY stretches the image to fill that 660:210 box, whatever the image's own
        // proportions.
        iv_view.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null image URL throws. An empty one skips loading and leaves the previous image.
        if (!myxsbean.getCoursetable_img().equals("")){
            Picasso.with(mContext)
                    .load(myxsbean.getCoursetable_img())
                    .placeholder(R.mipmap.list_nopic)
                    .error(R.mipmap.list_nopic)
                    .into(iv_view);
        }
        // The outline block is only ever hidden here, never set back to visible, so a hidden block
        // stays hidden on later calls. A null outline throws.
        if (myxsbean.getOutline().equals("")){
            layout_dagang.setVisibility(GONE);
        }else {
            tv_dagang.setText(myxsbean.getOutline());
        }
        // The same rule applies to the next-update block: an empty text hides it, and a non-empty
        // text only sets the text.
        if (myxsbean.getNext_update_text().equals("")){
            layout_next.setVisibility(GONE);
        }else {
            tv_next.setText(myxsbean.getNext_update_text());
        }
    }
}
