/*
 * Holds the views of one purchased-lesson row for a RecyclerView adapter. Each view is looked up
 * once in the constructor, so binding code can reuse the references when the row is recycled.
 * Every field is public and is null if the inflated layout lacks that id.
 */
package com.tellavex.electronicworkshop.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class BoughtLableViewHolder extends RecyclerView.ViewHolder {
	public TextView tv_lesson_title, tv_lesson_time, tv_vid_play, tv_nolook;
	public ImageView iv_lesson, iv_vid_play;
	public LinearLayout layout_main;
	public RelativeLayout layout_nolook;

	/**
	 * The view passed in must be the inflated row layout that holds these ids.
	 */
	public BoughtLableViewHolder(View view) {
		super(view);
		tv_lesson_title = (TextView) view.findViewById(R.id.tv_lesson_title);
		tv_lesson_time = (TextView) view.findViewById(R.id.tv_lesson_time);
		tv_vid_play = (TextView) view.findViewById(R.id.tv_vid_play);
		iv_lesson = (ImageView) view.findViewById(R.id.iv_lesson);
		iv_vid_play = (ImageView) view.findViewById(R.id.iv_vid_play);
		layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
		tv_nolook = (TextView) view.findViewById(R.id.tv_nolook);
		layout_nolook = (RelativeLayout) view.findViewById(R.id.layout_nolook);
	}
}
