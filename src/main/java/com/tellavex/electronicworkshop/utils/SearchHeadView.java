/*
 * One tab header in a row of category tabs linked to a ViewPager. setData sizes the header, sets
 * its label and makes a click open its page, and isSelected switches the colors for the active
 * state. The click listener reads mViewPager and mPosition when the click happens, so a later
 * setData call changes which page it opens. Clicks do nothing useful until setData has run. The
 * label is converted to Traditional Chinese only when the stored language type is 2.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class SearchHeadView extends LinearLayout{

    private View layout;
    private Context mContext;

    private ToastOnly toastOnly;
    private TextView tv_class;
    private RelativeLayout layout_class;
    private int mPosition = 0;
    private View line_class;
    private ViewPager mViewPager;

    public SearchHeadView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SearchHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_searchhead, this);
        tv_class = (TextView) layout.findViewById(R.id.tv_class);
        layout_class = (RelativeLayout) layout.findViewById(R.id.layout_class);
        line_class = layout.findViewById(R.id.line_class);
    }
    public void setData(final String s, int width, int pos, ViewPager viewPager) {
        mViewPager = viewPager;
        mPosition = pos;
        // The caller gives the width in pixels, while the height is fixed at 35dp converted to
        // pixels.
        LayoutParams layoutParams = new LayoutParams(width, DensityUtil.dip2px(mContext, 35));
        layout_class.setLayoutParams(layoutParams);
        layout_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mPosition);
            }
        });
        // Concatenating with "" shows a null label as the text "null".
        tv_class.setText(s + "");
        // The setting defaults to -1 when it has never been stored, so the label is not converted.
        int languageType = CacheUtil.getInt(mContext, "languageType",-1);
        if (languageType == 2){
            // The plain label is already set above, so if loading the converter throws
            // IOException, that text stays on screen.
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_class.setText(jChineseConvertor.s2t(s+""));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void isSelected(boolean b) {
        if (b){
            // The selected tab has blue text and a blue underline; the unselected tab has grey
            // text and a white underline.
            tv_class.setTextColor(Color.parseColor("#188eee"));
            line_class.setBackgroundColor(Color.parseColor("#188eee"));
        }else {
            tv_class.setTextColor(Color.parseColor("#999999"));
            line_class.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }
}
