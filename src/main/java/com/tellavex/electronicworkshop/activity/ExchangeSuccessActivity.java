/*
 * Shows an exchange-complete screen stamped with the current time. Both the back icon and the
 * confirm button route through success(), which opens PointHomeCopyActivity and closes this
 * screen. When the cached languageType is 2, the title and two static texts are converted to
 * traditional Chinese after they are set.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import taobe.tec.jcc.JChineseConvertor;

public class ExchangeSuccessActivity extends BaseActivity{
    private TextView tv_title;
    private TextView tv_sm;
    private ImageView iv_back;
    private TextView tv_gift_success;
    private TextView tv_ex_time;
    private TextView tv_ex_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success();
            }
        });

        tv_sm = (TextView) findViewById(R.id.tv_sm);
        tv_gift_success = (TextView) findViewById(R.id.tv_gift_success);
        tv_ex_time = (TextView) findViewById(R.id.tv_ex_time);
        // Formats the current time to the second using the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time=Long.valueOf(System.currentTimeMillis());
        tv_ex_time.setText(sdf.format(new Date(lcc_time)));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("兑换完成");
        tv_ex_success = (TextView) findViewById(R.id.tv_ex_success);
        tv_ex_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success();
            }
        });
        // This runs after the title is set, so the conversion reads the title assigned above,
        // while tv_gift_success and tv_sm are converted from their layout text. The time view is
        // left as is. If getInstance throws IOException, the texts stay unconverted.
        if (CacheUtil.getInt(ExchangeSuccessActivity.this,
                "languageType", -1) == 2) {
            JChineseConvertor jChineseConvertor = null;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                tv_title.setText(jChineseConvertor.s2t(tv_title.getText().toString()));
                tv_gift_success.setText(jChineseConvertor.s2t(tv_gift_success.getText().toString()));
                tv_sm.setText(jChineseConvertor.s2t(tv_sm.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishing after the start removes this screen from the back stack, so returning from the
     * points screen does not land here again.
     */
    private void success() {
        Intent intent = new Intent(ExchangeSuccessActivity.this, PointHomeCopyActivity.class);
        startActivity(intent);
        finish();
    }
}
