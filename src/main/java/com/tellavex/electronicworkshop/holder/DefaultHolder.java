/*
 * Caches the two text views of a row shown in place of list data, found once by id when the holder
 * is built.
 */
package com.tellavex.electronicworkshop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class DefaultHolder extends RecyclerView.ViewHolder{

    //没有选修课的文字提示
    public TextView tv;

    public TextView tvtotal;

    public DefaultHolder(View v) {

        super(v);

        tv = (TextView) v.findViewById(R.id.tvDesNoData);
        tvtotal = (TextView) v.findViewById(R.id.tvStatus);
    }

}
