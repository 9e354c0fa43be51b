/*
 * Shows one points-shop gift in full and lets the user redeem it only when it is in stock and the
 * user has enough points. onCreate reads the screen width, then init parses the "gift_info" JSON
 * extra and binds the views, and setData fills them; setData depends on both, so it must follow
 * init. Redeeming opens PointsExchangeActivity with the same raw gift JSON.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.PointsHomeGiftBean;
import com.tellavex.electronicworkshop.utils.ToastOnly;

public class GiftDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private ImageView iv_gift;
    private TextView tv_title;
    private PointsHomeGiftBean giftBean;
    private TextView tv_gift_name;
    private TextView tv_gift_point, tv_ljdh;
    private TextView tv_gift_sm;
    private TextView tv_gift_info;
    private String gift_info = "";
    private String points = "";
    private TextView tv_gift_already_finish;
    private ToastOnly toastOnly;
    /**
     * Screen width in pixels, used for both sides of the gift image so it fills the width as a
     * square.
     */
    private int pWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        init();
        setData();
    }

    private void init() {
        Gson gson = new Gson();
        gift_info = "" + getIntent().getStringExtra("gift_info");
        points = "" + getIntent().getStringExtra("points");
        giftBean = gson.fromJson(gift_info, PointsHomeGiftBean.class);
        toastOnly = new ToastOnly(GiftDetailActivity.this);

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.gift_detail));
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_gift_point = (TextView) findViewById(R.id.tv_gift_point);
        tv_gift_sm = (TextView) findViewById(R.id.tv_gift_sm);
        tv_gift_info = (TextView) findViewById(R.id.tv_gift_info);
        tv_gift_already_finish = (TextView) findViewById(R.id.tv_gift_already_finish);
        tv_ljdh = (TextView) findViewById(R.id.tv_ljdh);
    }

    private void setData() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pWidth, pWidth);
        iv_gift.setLayoutParams(lp);
        Glide.with(getApplicationContext()).load(giftBean.getImg()).into(iv_gift);
        tv_gift_name.setText(giftBean.getName());
        tv_gift_point.setText(giftBean.getPoints() + "积分");
        tv_gift_info.setText(giftBean.getDetails());

        // Both points values arrive as text and are parsed here; the stock check comes first, so a
        // gift with zero or negative num shows the sold-out label even when the user could afford
        // it.
        int userPoints = Integer.parseInt(points);
        if (Integer.parseInt(giftBean.getNum()) <= 0) {
            tv_gift_already_finish.setVisibility(View.VISIBLE);
            tv_ljdh.setBackgroundResource(R.drawable.meeting_bottom_outline209_b7babc);
        } else if (userPoints < Integer.parseInt(giftBean.getPoints())){
            tv_gift_already_finish.setVisibility(View.GONE);
            tv_ljdh.setBackgroundResource(R.drawable.meeting_bottom_outline209_b7babc);
        } else {
            tv_gift_already_finish.setVisibility(View.GONE);
            tv_ljdh.setBackgroundResource(R.drawable.meeting_bottom_outline209_ff6030);
            tv_ljdh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GiftDetailActivity.this, PointsExchangeActivity.class);
                    // Passes the unparsed JSON string on rather than the bean.
                    intent.putExtra("gift_info", gift_info);
                    startActivity(intent);
                }
            });
        }
    }
}
