/*
 * Builds a horizontally scrolling row of tiles from a home module's list. Each tile is a square
 * picture above a one-line name. init creates the scroll view and its inner row once. Each setData
 * call clears that row and fills it again. Tile width comes from the width the caller passes in. A
 * tap on a tile opens NewThemeActivity with the record's column and classify ids.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.activity.NewThemeActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.HomeModleBean;

/**
 * Home module 7: a horizontal strip of company columns; a tap opens the column page.
 */
public class NewModleQyView extends LinearLayout {

    private LinearLayout layout_items;

    public NewModleQyView(Context context) {
        super(context);
        init();
    }

    public NewModleQyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        // The scroll bar is hidden; the row still scrolls.
        scrollView.setHorizontalScrollBarEnabled(false);
        layout_items = new LinearLayout(getContext());
        layout_items.setOrientation(HORIZONTAL);
        scrollView.addView(layout_items);
        addView(scrollView);
    }

    public void setData(HomeModleBean modleBean, int pWidth) {
        // The old tiles are removed first, so calling setData again does not add a second set.
        layout_items.removeAllViews();
        // A null list leaves the strip empty.
        if (modleBean.getList() == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // 3.5 tiles fit in the given width, so half a tile shows at the edge. For pWidth 1080,
        // itemWidth is 308.
        int itemWidth = (int) (pWidth / 3.5f);
        for (int i = 0; i < modleBean.getList().size(); i++) {
            final AlltypeInfo record = modleBean.getList().get(i).getRecord();
            // Entries without a record are skipped and leave no gap.
            if (record == null) {
                continue;
            }
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (6 * density);
            item.setPadding(pad, pad, pad, pad);
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture is square and fits inside the tile's padding. At density 3.0, pad is 18,
            // so 308 - 36 = 272 px each way.
            item.addView(iv, new LayoutParams(itemWidth - 2 * pad, itemWidth - 2 * pad));
            if (!TextUtils.isEmpty(record.getImg())) {
                Glide.with(getContext().getApplicationContext()).load(record.getImg()).into(iv);
            }
            TextView tv = new TextView(getContext());
            tv.setText(record.getName());
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setSingleLine(true);
            item.addView(tv);
            // The listener captures this tile's final record, so each tile opens its own column.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NewThemeActivity.class);
                    // Appending "" sends both ids as String extras, whatever type the getters
                    // return.
                    intent.putExtra("column_id", record.getColumn_id() + "");
                    intent.putExtra("classify_id", record.getClassify_id() + "");
                    getContext().startActivity(intent);
                }
            });
            layout_items.addView(item, new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        }
    }
}
