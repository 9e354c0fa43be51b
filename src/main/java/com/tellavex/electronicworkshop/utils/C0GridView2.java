/*
 * A compound LinearLayout that builds a home section from two lists. Each HotBean becomes a
 * C0ListView row in layout_views, and each CategoryBean becomes a C0CategoryView in
 * layout_category. Lesson rows open HotLessonPlay2Activity when is_yxscourse is "1" and
 * LessonPlayActivity otherwise, and category views open LessonListActivity. setData only adds
 * views, so a second call appends a second set after the first.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlay2Activity;
import com.tellavex.electronicworkshop.activity.LessonListActivity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
import com.tellavex.electronicworkshop.bean.CategoryBean;
import com.tellavex.electronicworkshop.bean.HotBean;

import java.util.ArrayList;

public class C0GridView2 extends LinearLayout {
    private Context mContext;
    private ToastOnly toastOnly;
    private LinearLayout layout_home;
    private LinearLayout layout_category;
    private LinearLayout layout_views;
    private MyGridView gridView;

    public C0GridView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private View layout;
    private TextView textView;
    private ListView listview;

    public C0GridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    ;

    public C0GridView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    ;

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Inflating with this as root attaches the section's children directly to this view.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_gride2, this);
        textView = (TextView) layout.findViewById(R.id.title);
        gridView = (MyGridView) layout.findViewById(R.id.layout_grid);
        layout_category = (LinearLayout) layout.findViewById(R.id.layout_category);
        layout_views = (LinearLayout) layout.findViewById(R.id.layout_views);
    }

    public void setData(int width, ArrayList<HotBean> list, final ArrayList<CategoryBean> list1) {
        for (int i = 0; i < list.size(); i++) {
            final C0ListView view = new C0ListView(mContext);
            view.setData(mContext, list.get(i), width);
            // The row's values are copied into final locals so each listener keeps its own row's
            // data instead of reading the loop index later.
            final String cid = list.get(i).getCid();
            final String islist = list.get(i).getPending();
            final String is_yxscourse = list.get(i).getIs_yxscourse();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // null is checked before equals to avoid a NullPointerException; null and any
                    // value other than "1" both open LessonPlayActivity with the same extras.
                    if (is_yxscourse == null) {
                        Intent intent = new Intent(mContext, LessonPlayActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("islist", islist);
                        mContext.startActivity(intent);
                    } else if (is_yxscourse.equals("1")) {
                        Intent intent = new Intent(mContext, HotLessonPlay2Activity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("islist", islist);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LessonPlayActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("islist", islist);
                        mContext.startActivity(intent);
                    }
                }
            });
            layout_views.addView(view);
        }
        for (int i = 0; i < list1.size(); i++) {
            C0CategoryView view = new C0CategoryView(mContext);
            // Each category view gets its bean, the width and the total number of categories.
            view.setData(list1.get(i), width, list1.size());
            final String name = list1.get(i).getName();
            // Concatenation turns the category id into a string, for example 12 becomes "12",
            // before it is captured for the listener.
            final String cid = list1.get(i).getCategory_id() + "";
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, LessonListActivity.class);
                    intent.putExtra("datatype", 6);
                    intent.putExtra("name", name);
                    intent.putExtra("category_id", "" + cid);
                    mContext.startActivity(intent);
                }
            });
            layout_category.addView(view);
        }
    }

}
