/*
 * Backs a ListView of series courses with a row built entirely in code on each getView call.
 * convertView is ignored, so no row is recycled. The list is held by reference, and setList only
 * swaps it, so the caller has to call notifyDataSetChanged afterwards. The constructor's type and
 * startTime arguments are not stored.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.C0NewSpecial;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;

import java.util.ArrayList;

/**
 * List of series courses: picture, title, speaker and lesson count. A paid one (is_pay "1")
 * opens PayPlayActivity, the others HotLessonPlayActivity.
 */
public class SpecialLessonAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<? extends C0NewSpecial> list;
    /**
     * Width in pixels from which the picture size is derived; the picture takes a third of it.
     */
    private int width;

    public SpecialLessonAdapter(Context context, ArrayList<? extends C0NewSpecial> list, int width, int type, long startTime) {
        this.context = context;
        this.list = list;
        this.width = width;
    }

    public void setList(ArrayList<? extends C0NewSpecial> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for none.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels: at density 3 the padding is 30 px.
        int pad = (int) (10 * density);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imgWidth = width / 3;
        // The picture takes a third of the width at a 16:9 ratio. A width of 1080 gives 360 by 202
        // px after integer division.
        row.addView(iv, new LinearLayout.LayoutParams(imgWidth, imgWidth * 9 / 16));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, 0, 0, 0);
        TextView tv_title = new TextView(context);
        tv_title.setTextColor(Color.parseColor("#333333"));
        column.addView(tv_title);
        TextView tv_speaker = new TextView(context);
        tv_speaker.setTextColor(Color.parseColor("#999999"));
        column.addView(tv_speaker);
        // Weight 1 with zero width lets the text column take whatever space the picture leaves.
        row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        final C0NewSpecial special = list.get(position);
        tv_title.setText(special.getTitle());
        // The speaker and lesson count share one line, joined with a fixed suffix.
        tv_speaker.setText(special.getSpeaker() + "  共" + special.getVideo_total() + "课");
        // Without a picture URL, the image view stays empty. Because each row gets a new
        // ImageView, no earlier picture can show through.
        if (!TextUtils.isEmpty(special.getImg_new())) {
            Glide.with(context.getApplicationContext()).load(special.getImg_new()).into(iv);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing from the literal sends a null is_pay to HotLessonPlayActivity; only
                // the exact string "1" routes to the paid player. Either way, only the cid extra
                // is passed.
                Intent intent = new Intent(context, "1".equals(special.getIs_pay()) ? PayPlayActivity.class : HotLessonPlayActivity.class);
                intent.putExtra("cid", special.getCid());
                context.startActivity(intent);
            }
        });
        return row;
    }
}
