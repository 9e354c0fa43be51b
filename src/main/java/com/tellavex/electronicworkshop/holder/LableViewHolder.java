/*
 * Holds the single lesson label text view of a list row, found once in the constructor so an
 * adapter can set its text directly.
 */
package com.tellavex.electronicworkshop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class LableViewHolder extends RecyclerView.ViewHolder {
    public TextView textview;
    public LableViewHolder(View itemView) {
        super(itemView);
        textview = (TextView) itemView.findViewById(R.id.tv_lesson_lable);

    }
}
