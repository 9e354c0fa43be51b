/*
 * A confirmation screen with two buttons, both of which send an implicit broadcast with the action
 * "close" and then finish this activity. One of them also opens BaomingActivity. Receivers
 * registered for that action elsewhere can close themselves in response.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class YuYueCompleteActivity extends AppCompatActivity {
private TextView tv_gointent,tv_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue_complete);
        tv_gointent= (TextView) findViewById(R.id.tv_gointent);
        tv_gointent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent("close");
                YuYueCompleteActivity.this.sendBroadcast(intent);
                // finish() only schedules the close, so the startActivity call below still runs
                // from this activity.
                finish();
                Intent intent2baoming = new Intent(YuYueCompleteActivity.this, BaomingActivity.class);
                startActivity(intent2baoming);
            }
        });
        tv_confirm= (TextView) findViewById(R.id.tv_comfirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same broadcast as the other button but opens nothing afterwards.
                Intent intent=new Intent("close");
                YuYueCompleteActivity.this.sendBroadcast(intent);
                finish();
            }
        });
    }
}
