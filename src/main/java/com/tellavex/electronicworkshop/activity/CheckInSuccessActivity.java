/*
 * Shows a fixed check-in confirmation screen whose title is set in code and whose other texts come
 * from the layout. When the cached languageType is 2, the title and the four message views are
 * each rewritten through JChineseConvertor.s2t; otherwise they stay as set.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Extends AppCompatActivity rather than BaseActivity, so changeTitleBar, which the other screens
 * call, is not called here.
 */
public class CheckInSuccessActivity extends AppCompatActivity {
    private TextView tv_title;
    private TextView tv_check_in_success;
    private TextView tv_show;
    private TextView tv_wxts;
    private TextView tv_wxts_detail;
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_success);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_check_in_success = (TextView) findViewById(R.id.tv_check_in_success);
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_wxts = (TextView) findViewById(R.id.tv_wxts);
        tv_wxts_detail = (TextView) findViewById(R.id.tv_wxts_detail);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        // Set before the conversion below, so the title is converted along with the layout texts.
        tv_title.setText("签到成功");
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_title.setText(jChineseConvertor.s2t(tv_title.getText().toString()));
                tv_check_in_success.setText(jChineseConvertor.s2t(tv_check_in_success.getText().toString()));
                tv_show.setText(jChineseConvertor.s2t(tv_show.getText().toString()));
                tv_wxts.setText(jChineseConvertor.s2t(tv_wxts.getText().toString()));
                tv_wxts_detail.setText(jChineseConvertor.s2t(tv_wxts_detail.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
