/*
 * Fills a product row with the product name, a description and a related design title, and makes
 * the name and the design title open their URLs in WebViewADActivity. init looks up the views once
 * for every constructor, and setData then fills them and attaches the click handlers.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.LiveProductBean;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class LiveProductView extends LinearLayout {

    private Context mContext;
    private View layout;

    private ToastOnly toastOnly;
    private TextView tv_product;
    private TextView tv_product_dis;
    private TextView tv_design;
    private LinearLayout layout_design;

    public LiveProductView(Context context) {
        super(context);
        mContext = context;
    /*init*/
        init();
    }

    /**
     * Inflates live_product_view with this view as root and caches the three texts and the design
     * container.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.live_product_view, this);
        tv_product = (TextView) layout.findViewById(R.id.tv_product);
        tv_product_dis = (TextView) layout.findViewById(R.id.tv_product_dis);
        tv_design = (TextView) layout.findViewById(R.id.tv_design);
        layout_design = (LinearLayout) layout.findViewById(R.id.layout_design);
    }

    public LiveProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LiveProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Returns without changes for a null bean. Values are joined with an empty string, so a null
     * name, info or title shows as the text null. The context argument starts the web activities,
     * while the language check reads mContext from construction.
     */
    public void setData(final Context context, final LiveProductBean productBean) {
        if (productBean == null) return;
        tv_product.setText("" + productBean.getName());
        // Paint.setFlags replaces the whole flag set, leaving only the underline flag on this
        // text's paint.
        tv_product.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_product.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewADActivity.class);
                // The URL is read from the bean at click time, and a null URL is sent as the
                // string null.
                intent.putExtra("url", "" + productBean.getUrl());
                context.startActivity(intent);
            }
        });
        tv_product_dis.setText("" + productBean.getInfo());
        tv_design.setText("" + productBean.getDesign_title());
        // A stored languageType of 2 re-sets all three texts through JChineseConvertor.s2t; an
        // IOException from the converter leaves the texts set above.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor
                        .getInstance();
                tv_product.setText(jChineseConvertor.s2t(productBean.getName() + ""));
                tv_product_dis.setText(jChineseConvertor.s2t(productBean.getInfo() + ""));
                tv_design.setText(jChineseConvertor.s2t(productBean.getDesign_title() + ""));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The check uses the raw bean title, before any conversion. The underline and click
        // handler below are still attached when the block is hidden.
        if (productBean.getDesign_title() == null || productBean.getDesign_title().equals(""))
            layout_design.setVisibility(GONE);
        tv_design.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_design.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewADActivity.class);
                intent.putExtra("url", "" + productBean.getDesign_url());
                context.startActivity(intent);
            }
        });

    }





}
