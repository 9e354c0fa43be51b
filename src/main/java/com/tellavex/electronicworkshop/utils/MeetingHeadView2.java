/*
 * Two-tab header that inflates meeting_headview2 into itself and shows which tab is selected.
 * Tapping a tab recolors both labels, shows the tapped tab's underline and hides the other's, then
 * sends a broadcast: "changeData1" for the recent tab and "changeData2" for the replay tab. Any
 * receiver registered for those actions can act on the change. setChange selects a tab from code
 * and sends no broadcast.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class MeetingHeadView2 extends LinearLayout {

    private Context mContext;
    private View layout;
    private RelativeLayout layout_recent,layout_replay;
    private TextView tv_title,tv_recent,tv_replay;
    private View view_recent,view_replay;
    private ToastOnly toastOnly;

    public MeetingHeadView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MeetingHeadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MeetingHeadView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Passing this as the root attaches the inflated views to this LinearLayout, which is why
        // the lookups below can search this view directly.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.meeting_headview2, this);

        view_recent = findViewById(R.id.view_recent);
        tv_recent = findViewById(R.id.tv_recent);

        tv_replay = findViewById(R.id.tv_replay);
        view_replay = findViewById(R.id.view_replay);
        layout_recent = findViewById(R.id.layout_recentqie);
        layout_recent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_recent.setTextColor(getResources().getColor(R.color.mainColor));
                view_recent.setVisibility(VISIBLE);
                tv_replay.setTextColor(getResources().getColor(R.color.newfmaintextColor));
                view_replay.setVisibility(GONE);
                // The Intent carries only an action and no extras, so a receiver can tell which
                // tab was chosen only from the action.
                Intent intent = new Intent("changeData1");
                getContext().sendBroadcast(intent);

            }
        });
        layout_replay = findViewById(R.id.layout_replayqie);
        layout_replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_recent.setTextColor(getResources().getColor(R.color.newfmaintextColor));
                view_recent.setVisibility(GONE);
                tv_replay.setTextColor(getResources().getColor(R.color.mainColor));
                view_replay.setVisibility(VISIBLE);
                Intent intent = new Intent("changeData2");
                getContext().sendBroadcast(intent);

            }
        });
    }
    /**
     * Column 0 selects the recent tab, and any other value selects replay. Unlike the click
     * handlers, this uses hard-coded color strings instead of color resources. It recolors the
     * underlines' backgrounds rather than toggling their visibility, so an underline hidden by an
     * earlier tap stays hidden.
     */
    public void setChange(int column) {
        if (column == 0) {
            tv_recent.setTextColor(Color.parseColor("#0779f7"));
            view_recent.setBackgroundColor(Color.parseColor("#0779f7"));
            tv_replay.setTextColor(Color.parseColor("#666666"));
            view_replay.setBackgroundColor(Color.parseColor("#d1d1d1"));
        } else {
            tv_recent.setTextColor(Color.parseColor("#666666"));
            view_recent.setBackgroundColor(Color.parseColor("#d1d1d1"));
            tv_replay.setTextColor(Color.parseColor("#0779f7"));
            view_replay.setBackgroundColor(Color.parseColor("#0779f7"));
        }

    }

}
