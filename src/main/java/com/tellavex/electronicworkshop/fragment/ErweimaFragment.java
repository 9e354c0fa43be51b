/*
 * Builds one page of a two-step QR-code guide from its arguments: a title, a step caption, and a
 * code image that a long press saves.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.images.DownloadSaveImg;

/**
 * One step of the live QR-code guide (arguments title, erweima_url, step): step 1 saves the
 * code (long press), step 2 tells the user to scan it.
 */
public class ErweimaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_erweima, container, false);
        // Without arguments an empty bundle is used, so the defaults below apply: no URL, step 1
        // and an empty title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String url = args.getString("erweima_url", "");
        // Only step 1 gets the save caption; any other value, such as 2 or 3, shows the scan
        // caption.
        int step = args.getInt("step", 1);
        ((TextView) view.findViewById(R.id.tv_erweima_title)).setText(args.getString("title", ""));
        ((TextView) view.findViewById(R.id.tv_erweima_step)).setText(step == 1
                ? "第一步：长按保存二维码到相册" : "第二步：打开微信扫一扫，识别相册中的二维码");
        ImageView iv_code = (ImageView) view.findViewById(R.id.iv_erweima);
        // An empty URL skips both the image load and the long-press save.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getActivity().getApplicationContext()).load(url).into(iv_code);
            iv_code.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DownloadSaveImg.downloadImg(getActivity(), url);
                    // true consumes the long press.
                    return true;
                }
            });
        }
        return view;
    }
}
