/*
 * First introduction page: it inflates its layout and fills the title and info text views with
 * fixed strings, keeping no state.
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
 * Page 1 of the first-run introduction (FirstEntryActivity).
 */
public class Entry1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_entry1, container, false);
        ((TextView) view.findViewById(R.id.tv_entry1_title)).setText("海量精品课程");
        ((TextView) view.findViewById(R.id.tv_entry1_info)).setText("视频、音频、PPT同步，随时随地学习");
        return view;
    }
}
