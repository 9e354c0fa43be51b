/*
 * Fills one special-topic row from a C0specialBean. init inflates the item layout and caches the
 * text, image and spacer views. setData writes the three texts, hides the spacer, loads the
 * speaker image with Picasso, and sets the "new" marker and the name width from the is_new flag
 * and the given screen width.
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
import com.tellavex.electronicworkshop.bean.C0specialBean;
import com.squareup.picasso.Picasso;

public class C0SpecialView extends LinearLayout{
    private View layout;
    private ToastOnly toastOnly;
    private TextView tv_special_title,tv_special_info,tv_special_name;
    private View view_blank;
    private ImageView iv_special_isnew,iv_special_zj;
    private Context mContext;
    public C0SpecialView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }
    public C0SpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public C0SpecialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        init();
    }
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout= LayoutInflater.from(getContext()).inflate(R.layout.item_specialview, this);
        tv_special_title=(TextView)layout.findViewById(R.id.tv_zl_title);
        tv_special_info=(TextView) layout.findViewById(R.id.tv_zl_info);
        tv_special_name=(TextView) layout.findViewById(R.id.tv_zl_name);

        iv_special_isnew=(ImageView)layout.findViewById(R.id.iv_special_isnew);

        iv_special_zj=(ImageView)layout.findViewById(R.id.iv_special_zj);

        view_blank=layout.findViewById(R.id.view_blank);

    }

    /**
     * The context passed here replaces the one from the constructor and is the one used for
     * Picasso and the dp conversion. Appending "" turns a null getter result into the text "null"
     * rather than throwing.
     */
    public void setData(Context mContext, C0specialBean mSpecialbean, int screenWidth){
        this.mContext=mContext;
        tv_special_title.setText(mSpecialbean.getTitle()+"");
        tv_special_info.setText(mSpecialbean.getInfo()+"");
        tv_special_name.setText(mSpecialbean.getNew_label()+"");
        // Hidden on every call, so this method never shows the spacer.
        view_blank.setVisibility(GONE);

        // A null image URL throws NullPointerException. An empty one skips loading, so the image
        // view keeps whatever it showed before, without even the placeholder.
        if (!mSpecialbean.getSpeaker_img().equals("")){
            Picasso.with(mContext)
                    .load(mSpecialbean.getSpeaker_img())
                    .placeholder(R.mipmap.zl_nopic)
                    .error(R.mipmap.zl_nopic)
                    .into(iv_special_zj);
        }
        // When is_new is null, neither the marker image nor the maximum name width is touched.
        if (mSpecialbean.getIs_new()!=null){
            if (mSpecialbean.getIs_new().equals("1")){
                iv_special_isnew.setImageResource(R.mipmap.lessonpoint_blue);
                // The maximum width is the screen width minus 78 dp in pixels. If dip2px returns
                // 234 for 78 dp, a 1080 px screen gives 846 px. Both branches set the same width
                // and differ only in the marker image.
                tv_special_name.setMaxWidth(screenWidth- DensityUtil.dip2px(mContext, 78));
            }else {
                iv_special_isnew.setImageResource(R.mipmap.lessonpoint_gray);
                tv_special_name.setMaxWidth(screenWidth- DensityUtil.dip2px(mContext, 78));
            }
        }

    }

}
