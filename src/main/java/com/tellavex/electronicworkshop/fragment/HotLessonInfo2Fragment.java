/*
 * Builds the course introduction page entirely in code: an inner scroll view holding a vertical
 * layout that showLesson fills from a LessonDetailBean. The host may call setParentScrollView and
 * setChildHeight before or after the view exists. The values are kept in fields and applied in
 * onCreateView, or pushed straight to the live view. showLesson renders only after onCreateView
 * has created the content layout.
 */
package com.tellavex.electronicworkshop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.utils.InnerScrollView;
import com.tellavex.electronicworkshop.utils.LiveDetailBright;
import com.tellavex.electronicworkshop.utils.LiveDetailTeatherView;

/**
 * Introduction page of the older course player (HotLessonPlay2Activity): the course's name and
 * text, its highlights and speakers, in a scroll view nested in the player's outer one.
 */
public class HotLessonInfo2Fragment extends Fragment {

    /**
     * Created in onCreateView and null until then, which the setters check.
     */
    private InnerScrollView childScrollView;
    private LinearLayout content;
    private ScrollView parentScrollView;
    /**
     * Pixel height requested for the inner scroll view; 0 means none was requested, so no layout
     * params are set at creation.
     */
    private int childHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        childScrollView = new InnerScrollView(getActivity());
        // Links the inner view to the outer one; a parent given earlier through
        // setParentScrollView takes effect here.
        childScrollView.parentScrollView = parentScrollView;
        content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // 12dp of padding converted to pixels; at density 2.0 that is 24px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        childScrollView.addView(content);
        // A height set before the view existed is applied now.
        if (childHeight > 0) {
            childScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, childHeight));
        }
        return childScrollView;
    }

    public ScrollView getChildScrollView() {
        return childScrollView;
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
        if (childScrollView != null) {
            childScrollView.parentScrollView = scrollView;
        }
    }

    public void setChildHeight(int height) {
        this.childHeight = height;
        if (childScrollView != null) {
            ViewGroup.LayoutParams lp = childScrollView.getLayoutParams();
            // Without layout params the new height is only stored, and it takes effect the next
            // time onCreateView runs.
            if (lp != null) {
                lp.height = height;
                childScrollView.setLayoutParams(lp);
            }
        }
    }

    public void showLesson(RelativeLayout rootLayout, ScrollView scrollView, LessonDetailBean lessonDetail, String courseId) {
        setParentScrollView(scrollView);
        // The parent scroll view is recorded first, so it is kept even when the view or the data
        // is not ready yet.
        if (content == null || lessonDetail == null) {
            return;
        }
        // Each call rebuilds the page, so showing a lesson twice does not duplicate its rows.
        content.removeAllViews();
        if (lessonDetail.getCourse() != null) {
            TextView tv_name = new TextView(getActivity());
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv_name.setTextColor(Color.parseColor("#333333"));
            tv_name.setText(lessonDetail.getCourse().getName());
            content.addView(tv_name);
            TextView tv_info = new TextView(getActivity());
            tv_info.setTextColor(Color.parseColor("#666666"));
            tv_info.setText(lessonDetail.getCourse().getInfo());
            content.addView(tv_info);
        }
        // Highlights and then speakers are appended in list order after the name and text; a null
        // list adds nothing.
        if (lessonDetail.getBright() != null) {
            for (int i = 0; i < lessonDetail.getBright().size(); i++) {
                LiveDetailBright bright = new LiveDetailBright(getActivity());
                bright.setData(lessonDetail.getBright().get(i));
                content.addView(bright);
            }
        }
        if (lessonDetail.getSpeaker() != null) {
            for (int i = 0; i < lessonDetail.getSpeaker().size(); i++) {
                LiveDetailTeatherView teacher = new LiveDetailTeatherView(getActivity());
                teacher.setData(lessonDetail.getSpeaker().get(i), "1");
                content.addView(teacher);
            }
        }
    }
}
