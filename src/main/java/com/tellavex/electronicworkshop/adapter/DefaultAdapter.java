/*
 * Placeholder adapter that always reports exactly one row. When it was given a description, it
 * shows that text in a status TextView with an icon drawn above it. The two-argument and
 * three-argument constructors both store the description.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

/**
 * 描述: 默认的Adapter
 */

public class DefaultAdapter extends BaseAdapter {
    private Context mContext;
    private TextView tv, tvtotal;
    private String descString = "";

    public DefaultAdapter(Context context) {
        mContext = context;
    }

    public DefaultAdapter(Context context, String des) {
        this.mContext = context;
        this.descString = des;
    }

    public DefaultAdapter(Context context, String des, int i) {
        this.mContext = context;
        this.descString = des;
    }


    @Override
    public int getCount() {
        // The count is fixed at 1 whatever the data, so a list using this adapter shows only the
        // placeholder row.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // tv and tvtotal are looked up only when a view is inflated; a recycled view keeps the
        // references found at its inflation.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_default, null);
            tv = (TextView) view.findViewById(R.id.tvDesNoData);
            tvtotal = (TextView) view.findViewById(R.id.tvStatus);
        }
        // An empty description leaves the status view just as the layout inflated it.
        if (!TextUtils.isEmpty(descString)) {
            Drawable img = mContext.getResources().getDrawable(R.mipmap.icon_none);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have zero size.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvtotal.setVisibility(View.VISIBLE);
            tvtotal.setCompoundDrawables(null, img, null, null);
            tvtotal.setText(descString);
        }
        return view;
    }
}
