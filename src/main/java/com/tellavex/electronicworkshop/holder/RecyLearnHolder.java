/*
 * Caches a learning row's container layout, image and text, each found once by id so an adapter
 * binding many rows reuses them.
 */
package com.tellavex.electronicworkshop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class RecyLearnHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout_recy_learn;
    public ImageView iv_recy_learn;
    public TextView tv_recy_learn;

    public RecyLearnHolder(View v) {
        super(v);

        // If the row has no view with one of these ids, that field stays null.
        layout_recy_learn = (LinearLayout) v.findViewById(R.id.layout_recy_learn);
        iv_recy_learn = (ImageView) v.findViewById(R.id.iv_recy_learn);
        tv_recy_learn = (TextView) v.findViewById(R.id.tv_recy_learn);

    }

}
