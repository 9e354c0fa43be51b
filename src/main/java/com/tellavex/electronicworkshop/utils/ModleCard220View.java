/*
 * Card block of an image, a group of two captioned images and an optional full-width banner,
 * filled from an AlltypeInfo by setData. Sizes are computed from the row width the caller passes
 * in, not from measurement. The first image and the group share a row weighted 3:4, and the row
 * height follows the first image's share. The banner's height follows its declared aspect ratio,
 * with a fixed ratio as fallback. Taps on the first image and the banner open a web page with
 * their url, and taps on the other two images open list pages.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * C0
 */

public class ModleCard220View extends LinearLayout {

    private Context mContext;
    private View layout;
    private RelativeLayout layout_card2, layout_card3;
    private LinearLayout layout_card23;
    private ImageView iv_card1, iv_card2, iv_card3, iv_card4;
    private LinearLayout layout_card1;
    private ToastOnly toastOnly;
    private TextView tv_card2, tv_card3;

    public ModleCard220View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleCard220View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleCard220View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_card_layout, this);
        layout_card2 = layout.findViewById(R.id.layout_card2);
        layout_card3 = layout.findViewById(R.id.layout_card3);
        layout_card23 = layout.findViewById(R.id.layout_card23);
        layout_card1 = layout.findViewById(R.id.layout_card1);
        iv_card1 = layout.findViewById(R.id.iv_card1);
        iv_card2 = layout.findViewById(R.id.iv_card2);
        iv_card3 = layout.findViewById(R.id.iv_card3);
        iv_card4 = layout.findViewById(R.id.iv_card4);
        tv_card2 = layout.findViewById(R.id.tv_card2);
        tv_card3 = layout.findViewById(R.id.tv_card3);


    }


    /**
     * windWidth is the row width: 24 dp of side margins is subtracted from it below. Each
     * image path, and img4's width, height and show, must be non-null.
     */
    public void setData(final AlltypeInfo info, int windWidth) {


        // Every step truncates. With windWidth 1080 and 31 dp as 93 px: 987 * 3 / 7 = 423, then
        // 423 * 140 / 150 = 394.
        int height = (windWidth - DensityUtil.dip2px(mContext, 31)) * 3 / 7 * 140 / 150;
        // In integer arithmetic this step returns height unchanged: 394 gives (3940 + 5) / 10 =
        // 394.
        height = (height * 10 + 5) / 10;
        // Width 0 with weight 3 gives iv_card1 three sevenths of the row, matching the 3 / 7 in
        // the height. The 31 dp equals the 24 dp of side margins plus the 7 dp gap given to
        // layout_card23 below.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, height);
        params1.weight = 3;
        iv_card1.setLayoutParams(params1);
        // An empty path skips the load, so the image keeps whatever drawable it already had.
        if (!info.getImg1().getPath().equals("")) {
            Glide.with(mContext.getApplicationContext()).load(info.getImg1().getPath()).into(iv_card1);
        }

        // Uses the same height as iv_card1 so both parts of the row line up; weight 4 takes the
        // other four sevenths.
        LinearLayout.LayoutParams paramsp1 = new LinearLayout.LayoutParams(0, height);
        paramsp1.leftMargin = DensityUtil.dip2px(mContext, 7);
        paramsp1.weight = 4;
        layout_card23.setLayoutParams(paramsp1);


        if (!info.getImg2().getPath().equals("")) {
            Glide.with(mContext.getApplicationContext()).load(info.getImg2().getPath()).into(iv_card2);
        }
        if (!info.getImg3().getPath().equals("")) {
            Glide.with(mContext.getApplicationContext()).load(info.getImg3().getPath()).into(iv_card3);
        }

        // An empty or "0" width falls back to a fixed 82:351 ratio, which also keeps the other
        // branch from dividing by zero. With windWidth 1080 and 24 dp as 72 px, width 1008 gives
        // 1008 * 82 / 351 = 235.
        if (info.getImg4().getWidth().equals("") || info.getImg4().getWidth().equals("0")) {

            int width = windWidth - DensityUtil.dip2px(mContext, 24);
            height = width * 82 / 351;
            height = (height * 10 + 5) / 10;
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
            // The 12 dp margins on each side match the 24 dp taken from width.
            params2.rightMargin = DensityUtil.dip2px(mContext, 12);
            params2.leftMargin = DensityUtil.dip2px(mContext, 12);
            iv_card4.setLayoutParams(params2);
        } else {
            int width = windWidth - DensityUtil.dip2px(mContext, 24);
            // Height follows the banner's declared ratio: height "200" and width "750" with width
            // 1008 give 201600 / 750 = 268. A non-numeric value makes parseInt throw
            // NumberFormatException.
            height = width * Integer.parseInt(info.getImg4().getHeight()) / Integer.parseInt(info.getImg4().getWidth());
            height = (height * 10 + 5) / 10;
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
            params2.rightMargin = DensityUtil.dip2px(mContext, 12);
            params2.leftMargin = DensityUtil.dip2px(mContext, 12);
            iv_card4.setLayoutParams(params2);
        }

        // Only show "1" displays and wires up the banner. Any other value sets it GONE so it takes
        // no space, and a listener set by an earlier call stays attached.
        if (info.getImg4().getShow().equals("1")) {
            iv_card4.setVisibility(VISIBLE);

            iv_card4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebViewADActivity.class);
                    // Appending "" passes the text "null" as the url when the value is null.
                    intent.putExtra("url", info.getImg4().getUrl() + "");
                    mContext.startActivity(intent);
                }
            });
            if (!info.getImg4().getPath().equals("")) {
                Glide.with(mContext.getApplicationContext()).load(info.getImg4().getPath()).into(iv_card4);
            }
        } else {
            iv_card4.setVisibility(GONE);
        }
        iv_card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewADActivity.class);
                intent.putExtra("url", info.getImg1().getUrl() + "");
                mContext.startActivity(intent);
            }
        });

        // These two images open fixed list pages and put no extras on the Intent.
        iv_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewLiveListActivity.class);
                mContext.startActivity(intent);
            }
        });

        iv_card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MettingListActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Captions are set first. When the cached languageType is 2 (the default is -1), they are
        // replaced by their s2t conversion. If the converter fails to load, the IOException is
        // printed and the original captions stay.
        tv_card2.setText(info.getStr().getLive());
        tv_card3.setText(info.getStr().getMeeting());
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_card2.setText(jChineseConvertor.s2t(tv_card2.getText().toString()));
                tv_card3.setText(jChineseConvertor.s2t(tv_card3.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


}
