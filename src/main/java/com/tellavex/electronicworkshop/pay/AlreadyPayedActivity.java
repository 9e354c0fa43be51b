/*
 * Static confirmation screen with fixed texts. Both the title bar's back icon and the
 * return-to-course button just finish the activity, which returns to the screen that started it.
 */
package com.tellavex.electronicworkshop.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;

/**
 * "Payment succeeded" screen, opened only after the server confirmed the order. Going back
 * returns to the course, which reloads itself on BroadInfo.PAY_SUCCESS.
 */
public class AlreadyPayedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_payed);
        TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("支付成功");
        // One listener is shared by both buttons, so back and done behave the same way.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The layout must provide R.id.ivback, tv_payed_info and tv_payed_done; if any is missing,
        // findViewById gives null and the call on it throws.
        ImageView iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(close);
        ((TextView) findViewById(R.id.tv_payed_info)).setText("支付成功，快去学习吧");
        TextView tv_done = (TextView) findViewById(R.id.tv_payed_done);
        tv_done.setText("返回课程");
        tv_done.setOnClickListener(close);
    }
}
