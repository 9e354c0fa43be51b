/*
 * Shows a slider check that the user passes by dragging the SeekBar all the way to its maximum.
 * Releasing it anywhere short of that resets it to 0. Reaching the end broadcasts "checksuccess"
 * with the name and type extras taken from the launching intent, then finishes. The close icon
 * broadcasts "checkclose" instead, so the caller learns the outcome only through these broadcasts.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ToastOnly;

public class ScrollCheckActivity extends AppCompatActivity {

    private TextView tv_toast;
    private SeekBar sbProgress;
    private ImageView iv_close;
    private ToastOnly toastOnly;
    private String name = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_check);
        toastOnly = new ToastOnly(this);
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        // type falls back to "1" when the intent carries no type extra. name gets no fallback, so
        // it can be null in the success broadcast.
        if(type==null){
            type = "1";
        }
        tv_toast = findViewById(R.id.tv_toast);
        iv_close = findViewById(R.id.iv_check_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent("checkclose");
                sendBroadcast(intent);
                finish();
            }
        });
        sbProgress = findViewById(R.id.sb_progress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This check runs only when the finger lifts, so passing the maximum during a drag
                // counts only if the thumb is released there. For example, with a max of 100,
                // releasing at 99 resets to 0.
                if (seekBar.getProgress() != seekBar.getMax()) {
                 seekBar.setProgress(0);
                } else {
                    toastOnly.toastShowShort(getResources().getString(R.string.check_success));
                    Intent intent = new Intent("checksuccess");
                    intent.putExtra("name",name);
                    intent.putExtra("type",type);
                    sendBroadcast(intent);
                    finish();
                }
            }
        });
    }
}
