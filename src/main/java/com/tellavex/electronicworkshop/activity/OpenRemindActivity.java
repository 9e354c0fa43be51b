/*
 * Builds the reminder screen from the intent extra. It sets the fixed hint text and makes the
 * close icon finish the screen. Only when the url extra is non-empty does it load the picture and
 * attach the long-press save. With no url, the image stays blank and a long press does nothing,
 * because no listener is ever set.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.images.DownloadSaveImg;

/**
 * After a booking: shows the QR code (extra "url") that turns on reminders for the live;
 * a long press saves the code to the gallery.
 */
public class OpenRemindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_remind);
        final String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_remind_info)).setText("长按保存二维码，扫码开启直播提醒");
        ImageView iv_close = (ImageView) findViewById(R.id.iv_remind_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_code = (ImageView) findViewById(R.id.iv_remind_code);
        if (!TextUtils.isEmpty(url)) {
            // Glide is given the application context, so this load follows the application's
            // lifecycle rather than this activity's.
            Glide.with(getApplicationContext()).load(url).into(iv_code);
            iv_code.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DownloadSaveImg.downloadImg(OpenRemindActivity.this, url);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }
}
