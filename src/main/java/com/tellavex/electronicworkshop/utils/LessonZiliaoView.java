/*
 * Builds a row with the material's name and a size label. setData stores the DownloadInfoBean and
 * fills both; a tap on the row starts PDFActivity with the stored bean's url and name as extras.
 * The three-argument setData passes through to the two-argument one.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.bean.DownloadInfoBean;

import java.text.DecimalFormat;

/**
 * One material (PDF) of a course: its name and size; a tap opens it in PDFActivity.
 */
public class LessonZiliaoView extends LinearLayout {

    private TextView tv_name, tv_size;
    /**
     * Set by setData; until then a tap does nothing.
     */
    private DownloadInfoBean download;

    public LessonZiliaoView(Context context) {
        super(context);
        init();
    }

    public LessonZiliaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tv_name = new TextView(getContext());
        tv_name.setTextColor(Color.parseColor("#333333"));
        addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_size = new TextView(getContext());
        tv_size.setTextColor(Color.parseColor("#999999"));
        addView(tv_size);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (download == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), PDFActivity.class);
                // Prefixing "" makes each extra a String, also when the getter returns null.
                intent.putExtra("filePath", "" + download.getUrl());
                intent.putExtra("filename", "" + download.getName());
                getContext().startActivity(intent);
            }
        });
    }

    public void setData(DownloadInfoBean download, String courseName) {
        this.download = download;
        tv_name.setText(download.getName());
        String size = download.getFile_size();
        if (!TextUtils.isEmpty(size)) {
            try {
                // file_size is divided by 1024 twice and shown with two decimals, e.g. "3145728"
                // gives "3.00M"; text that is not a number is kept as it came.
                size = new DecimalFormat("0.00").format(Double.parseDouble(size) / 1024 / 1024) + "M";
            } catch (NumberFormatException e) {
                // shown as sent
            }
        }
        // A null size is shown as empty text.
        tv_size.setText(size == null ? "" : size);
    }

    public void setData(Context context, DownloadInfoBean download, long startTime) {
        setData(download, "");
    }
}
