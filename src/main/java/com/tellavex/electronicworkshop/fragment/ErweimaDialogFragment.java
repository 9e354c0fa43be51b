/*
 * Shows a dialog with a caption and a QR-code image, both passed in as arguments, plus a close
 * button. newInstance packs the two strings into the arguments bundle, and onCreateView reads them
 * back under the same keys, so the dialog is meant to be created through newInstance.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
 * Dialog of a live room with the room's QR code and its text; a long press saves the code.
 */
public class ErweimaDialogFragment extends DialogFragment {

    public static ErweimaDialogFragment newInstance(String codeText, String codeImg) {
        ErweimaDialogFragment fragment = new ErweimaDialogFragment();
        Bundle args = new Bundle();
        args.putString("code_text", codeText);
        args.putString("code_img", codeImg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_erweima_dialog, container, false);
        final String img = getArguments().getString("code_img");
        ((TextView) view.findViewById(R.id.tv_erweima_text)).setText(getArguments().getString("code_text"));
        ImageView iv_code = (ImageView) view.findViewById(R.id.iv_erweima_code);
        // With an empty or missing image URL, nothing is loaded and no long-press handler is set,
        // so there is nothing to save.
        if (!TextUtils.isEmpty(img)) {
            // Glide gets the application context, so the load is not bound to this dialog's
            // lifecycle.
            Glide.with(getActivity().getApplicationContext()).load(img).into(iv_code);
            iv_code.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DownloadSaveImg.downloadImg(getActivity(), img);
                    // Returning true consumes the long press, so no further click handling runs
                    // for it.
                    return true;
                }
            });
        }
        view.findViewById(R.id.iv_erweima_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
