/*
 * Fills a list with a single placeholder row that shows an empty-state picture above a
 * no-more-data text, regardless of any data.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.holder.DefaultHolder;

/**
 * 缺省为空的布局
 */

public class RecyDefaultAdapter extends RecyclerView.Adapter<DefaultHolder> {
    private Context mContext;
    public RecyDefaultAdapter(Context context){
        this.mContext=context;
    }
    @Override
    public DefaultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.adapter_default,parent,false);
        return new DefaultHolder(v);
    }

    @Override
    public void onBindViewHolder(DefaultHolder holder, int position) {
        // setCompoundDrawables draws with the drawable's own bounds, and a drawable without bounds
        // has zero size, so the bounds are set to the minimum size first.
        Drawable drawable= mContext.getResources().getDrawable(R.mipmap.none);
        drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        holder.tvtotal.setVisibility(View.VISIBLE);
        holder.tvtotal.setCompoundDrawables(null,drawable,null,null);
        holder.tvtotal.setText(mContext.getResources().getString(R.string.nomore_data));

    }

    @Override
    public int getItemCount() {
        // Exactly one row, so the placeholder appears once.
        return 1;
    }

}
