package com.tellavex.electronicworkshop.utils.pullrecycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-layout RecyclerView adapter over a list it shares with its caller: each row is inflated
 * from layoutResId and bound by the subclass's convert methods.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseVHolder> {

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseVHolder holder, T item);

    /**
     * Binding that also needs the row's position; rows bound by convert(holder, item) alone
     * leave this empty.
     */
    protected void convert(BaseVHolder holder, T item, int position) {
    }

    /**
     * The number of rows (the shared list's size).
     */
    public int getCount() {
        return mData.size();
    }

    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public BaseVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return new BaseVHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseVHolder holder, int position) {
        T item = mData.get(position);
        convert(holder, item);
        convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
