/*
 * Shows one lesson knowledge point as a title and a body text. onCreateView inflates the layout
 * and finds both text views; bind later fills them from a LessonDetailCatalogBean, taking the
 * title from getName and the body from getStrong.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;

public class HotLessonPointFragment extends BaseFragment {
    private View rootView;
    //标题
    private TextView titleView;
    //知识点内容
    private TextView infoView;

    private LessonDetailCatalogBean catalogBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_lesson_point, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        infoView = (TextView) rootView.findViewById(R.id.tv_info);
    }

    /**
     * Must run after onCreateView, because the two text views it writes to are only looked up in
     * initViews.
     */
    public void bind(LessonDetailCatalogBean bean) {
        this.catalogBean = bean;
        infoView.setText(catalogBean.getStrong());
        titleView.setText(catalogBean.getName());
    }
}
