/*
 * Shows a static screen from the activity_can_not_see layout and puts a fixed title in the title
 * bar. Both the back icon and the tv_goback text leave the screen through onBackPressed.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class CanNotSeeActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title,tv_goback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_not_see);
        init();
    }
    /**
     * Must run after setContentView, because every findViewById here searches that inflated
     * layout. A missing id would return null and fail at setOnClickListener.
     */
    private void init(){
        tv_goback =  findViewById(R.id.tv_goback);
        tv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title =  findViewById(R.id.titlebar_title);
        tv_title.setText("直播频道");
        iv_back =  findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
    }
}
