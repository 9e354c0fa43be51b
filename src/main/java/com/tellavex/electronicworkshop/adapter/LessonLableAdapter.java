/*
 * Shows a lesson's labels as a row of text chips, one per LableBean. Tapping a chip opens
 * NewLessonCourseListActivity for that label. The list given to the constructor is held as passed,
 * and its size is the item count.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NewLessonCourseListActivity;
import com.tellavex.electronicworkshop.bean.LableBean;
import com.tellavex.electronicworkshop.holder.LableViewHolder;

import java.util.ArrayList;

public class LessonLableAdapter extends RecyclerView.Adapter<LableViewHolder> {

    private Context context;
    private ArrayList<LableBean> mlist;
    public LessonLableAdapter(Context context, ArrayList<LableBean> mlist){
        this.context=context;
        this.mlist=mlist;
    }

    @Override
    public LableViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.lesson_lable, viewGroup, false);
        LableViewHolder lableViewHolder = new LableViewHolder(inflate);

        return lableViewHolder;
    }

    @Override
    public void onBindViewHolder(LableViewHolder labelViewHolder, final int i) {

        labelViewHolder.textview.setText(mlist.get(i).getLabel_name());
        labelViewHolder.textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is read from the list when the chip is tapped, using the position
                // captured at bind. The id is passed as text, so a null id arrives as "null".
                String label_id = mlist.get(i).getLabel_id();
                Intent intent = new Intent(context, NewLessonCourseListActivity.class);
                intent.putExtra("classId",""+label_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
