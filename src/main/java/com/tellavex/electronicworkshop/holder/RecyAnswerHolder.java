/*
 * Caches the views of one answer option row: its number, content text, selection image and
 * enclosing layout, each found once by id.
 */
package com.tellavex.electronicworkshop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class RecyAnswerHolder extends RecyclerView.ViewHolder {

    public TextView tv_select_no, tv_select_content;
    public ImageView iv_answer_select;
    public RelativeLayout layout_answer_select_item;

    public RecyAnswerHolder(View v) {
        super(v);

        tv_select_no = (TextView) v.findViewById(R.id.tv_select_no);
        tv_select_content = (TextView) v.findViewById(R.id.tv_select_content);

        iv_answer_select = (ImageView) v.findViewById(R.id.iv_answer_select);

        // The row container is kept beside its children so the adapter can reach the whole option
        // area as well as its parts.
        layout_answer_select_item = (RelativeLayout) v.findViewById(R.id.layout_answer_select_item);

    }

}
