package com.tellavex.electronicworkshop.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;


/** What the course and learning job tests share: rows of lists. */
final class CourseJobSupport {
    private CourseJobSupport() {
    }

    /** The texts of the visible TextViews under a (detached) row view, each after a '|'. */
    static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('|').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Row i of a recycler adapter, bound as its list binds it. */
    @SuppressWarnings("unchecked")
    static View bind(Activity screen, RecyclerView.Adapter a, int i) {
        FrameLayout parent = new FrameLayout(screen);
        RecyclerView.ViewHolder h = a.createViewHolder(parent, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }
}
