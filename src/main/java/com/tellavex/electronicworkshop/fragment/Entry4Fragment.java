/*
 * Last introduction page: it sets a fixed title and a start button whose click opens MainActivity
 * and then closes the host activity.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MainActivity;

/**
 * Last page of the first-run introduction: its button leads on to MainActivity and closes the
 * introduction.
 */
public class Entry4Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_entry4, container, false);
        ((TextView) view.findViewById(R.id.tv_entry4_title)).setText("积分好礼 学习有奖");
        TextView tv_start = (TextView) view.findViewById(R.id.tv_entry4_start);
        tv_start.setText("立即体验");
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host removes the introduction from the back stack, so Back from
                // MainActivity does not return to it.
                getActivity().finish();
            }
        });
        return view;
    }
}
