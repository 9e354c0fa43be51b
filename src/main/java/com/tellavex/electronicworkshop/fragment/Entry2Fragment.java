/*
 * Second introduction page: it inflates its layout and sets fixed title and info texts, with no
 * state or listeners.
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
 * Page 2 of the first-run introduction (FirstEntryActivity).
 */
public class Entry2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_entry2, container, false);
        ((TextView) view.findViewById(R.id.tv_entry2_title)).setText("精彩直播互动");
        ((TextView) view.findViewById(R.id.tv_entry2_info)).setText("直播提问、讨论，回放随时看");
        return view;
    }
}
