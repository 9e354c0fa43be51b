/*
 * A compound LinearLayout that inflates a titled grid section into itself. Each constructor stores
 * the context and calls init, which finds the title, the container and the grid. setData must be
 * called afterwards: it fills the grid through HotLessonAdapter and sets the title and background.
 * A tap on a grid cell opens LessonPlayActivity for that lesson, and a tap on the section
 * container opens LessonListActivity for its category.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.HotLessonAdapter;
import com.tellavex.electronicworkshop.activity.LessonListActivity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
import com.tellavex.electronicworkshop.bean.HotBean;

import java.util.ArrayList;

public class C0GridView extends LinearLayout {
    private Context mContext;
    private ToastOnly toastOnly;
    private MyGridView gridView;
    private LinearLayout layout_home;
    public C0GridView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    private View layout;
    private TextView textView;
    public C0GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    };
    public C0GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs ,defStyle);
        mContext = context;
        init();
    };
    private void init(){
        toastOnly=new ToastOnly(mContext);
        // Passing this as the root attaches the inflated children straight to this view, so the
        // returned layout is this view itself.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_gride,this);
        layout_home=(LinearLayout)layout.findViewById(R.id.layout_home);
        textView=(TextView)layout.findViewById(R.id.title);
        gridView=(MyGridView)layout.findViewById(R.id.layout_grid);
    }
    /**
     * isFirst picks the background: backColor for the first section, fffColor for every other.
     * Calling setData again replaces the adapter and both listeners.
     */
    public void setData(int width,ArrayList<HotBean> list, boolean isFirst,String title,String category_id){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext, LessonPlayActivity.class);
                // position indexes list directly and reads it at tap time, so later changes to the
                // same list change the target.
                intent.putExtra("cid",list.get(position).getCid());
                intent.putExtra("islist", list.get(position).getPending());
                mContext.startActivity(intent);
            }
        });
        HotLessonAdapter adapter=new HotLessonAdapter(mContext,list,width);
        gridView.setAdapter(adapter);
        textView.setText(title);
        if (isFirst) {
            layout_home.setBackgroundResource(R.color.backColor);
        } else {
            layout_home.setBackgroundResource(R.color.fffColor);
        }
        layout_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, LessonListActivity.class);
                // datatype 6 is sent with the section title and category id; the concatenation
                // turns a null id into the string "null".
                intent.putExtra("datatype", 6);
                intent.putExtra("name", title);
                intent.putExtra("category_id", "" + category_id);
                mContext.startActivity(intent);
            }
        });
    }
}
