/*
 * Builds its layout in code: a vertical column with a 22 dp icon over an 11 sp title fills the
 * frame, and a hidden badge TextView with id R.id.redpoint sits at the top centre. This view never
 * shows or fills the badge itself; other code reaches it by its id. setImageView sets the title
 * from a fixed four-entry table, applies the selected state to the icon and the title, and picks
 * the title colour.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

/**
 * One tab of MainActivity's bottom bar: an icon, a title and (for the Me tab) the unread badge
 * R.id.redpoint. setImageView(index, selected, hasBackground) picks the title of tab index
 * (0 home, 1 learning, 2 points, 3 me) and its selected colour; over a server background image
 * the unselected titles turn white.
 */
public class BottomBarView extends FrameLayout {

    /**
     * setImageView indexes into this table; an index outside 0 to 3 keeps whatever title was set
     * before.
     */
    private static final String[] TITLES = {"首页", "学习", "积分", "我的"};

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView redpoint;

    public BottomBarView(Context context) {
        super(context);
        init();
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iv_icon = new ImageView(getContext());
        column.addView(iv_icon, new LinearLayout.LayoutParams((int) (22 * density), (int) (22 * density)));
        tv_title = new TextView(getContext());
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv_title.setGravity(Gravity.CENTER);
        column.addView(tv_title);
        // Added before the badge, so in the FrameLayout the badge draws on top of the icon column.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        redpoint = new TextView(getContext());
        // The fixed id lets code that holds the tab reach the badge through findViewById.
        redpoint.setId(R.id.redpoint);
        redpoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        redpoint.setTextColor(Color.WHITE);
        redpoint.setBackgroundColor(Color.parseColor("#ff3b30"));
        redpoint.setGravity(Gravity.CENTER);
        redpoint.setVisibility(View.GONE);
        addView(redpoint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setImageView(int index, boolean selected, boolean hasBackground) {
        if (index >= 0 && index < TITLES.length) {
            tv_title.setText(TITLES[index]);
        }
        iv_icon.setSelected(selected);
        tv_title.setSelected(selected);
        // Selected wins over the background case. For example, selected with hasBackground true
        // still gives blue #0087ff, unselected with a background gives white, and unselected
        // without one gives grey.
        if (selected) {
            tv_title.setTextColor(Color.parseColor("#0087ff"));
        } else if (hasBackground) {
            tv_title.setTextColor(Color.WHITE);
        } else {
            tv_title.setTextColor(Color.parseColor("#999999"));
        }
    }
}
