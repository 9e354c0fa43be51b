/*
 * Offers online learning for the lesson given by the cid and vid extras, forwarding both unchanged
 * to HotLessonPlayActivity; cancel acts like the back key.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class VidNoComActivity extends BaseActivity {
   private TextView tv_online_learn;
   private TextView tv_cancle;
   private String cid;
   private String vid;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_vid_nocom);
      changeTitleBar();
      init();
   }

   private void init(){
      // The ids are kept in fields so the click listener can forward them, and a missing extra is
      // read and passed on as null.
      cid = getIntent().getStringExtra("cid");
      vid = getIntent().getStringExtra("vid");
      tv_online_learn = (TextView) findViewById(R.id.tv_online_learn);
      tv_online_learn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            //在线学习
            Intent intent = new Intent(VidNoComActivity.this,HotLessonPlayActivity.class);
            intent.putExtra("cid",cid);
            intent.putExtra("vid",vid);
            startActivity(intent);
            // Finishing after starting the player drops this screen from the back stack, so
            // leaving the player does not return here.
            finish();
         }
      });
      tv_cancle = (TextView) findViewById(R.id.tv_cancle);
      tv_cancle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Cancel goes through onBackPressed so it gets the same handling as the system back
            // key.
            onBackPressed();
         }
      });
   }

}
