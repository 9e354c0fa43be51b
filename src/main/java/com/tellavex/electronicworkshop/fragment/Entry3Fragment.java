/*
 * Third introduction page: it inflates its layout and writes fixed title and info texts into its
 * two text views.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

/**
 * Page 3 of the first-run introduction (FirstEntryActivity).
 */
public class Entry3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_entry3, container, false);
        ((TextView) view.findViewById(R.id.tv_entry3_title)).setText("会议报名签到");
        ((TextView) view.findViewById(R.id.tv_entry3_info)).setText("线上报名，扫码签到，资料一键获取");
        return view;
    }
}
