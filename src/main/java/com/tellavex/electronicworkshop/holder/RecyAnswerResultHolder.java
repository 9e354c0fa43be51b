/*
 * Caches one result row for an answer option: number, content, a seek bar and a percent label,
 * found by id once.
 */
package com.tellavex.electronicworkshop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class RecyAnswerResultHolder extends RecyclerView.ViewHolder {

    public TextView tv_select_no, tv_select_content, tv_percent;
    /**
     * The holder only stores the seek bar; it sets no progress, range or listener, so the binding
     * code must set them.
     */
    public SeekBar seekbar_answer;

    public RecyAnswerResultHolder(View v) {
        super(v);

        tv_select_no = (TextView) v.findViewById(R.id.tv_select_no);
        tv_select_content = (TextView) v.findViewById(R.id.tv_select_content);

        seekbar_answer = (SeekBar) v.findViewById(R.id.seekbar_answer);
        tv_percent = (TextView) v.findViewById(R.id.tv_percent);

    }

}
