/*
 * Renders one live-session row from a C0LiveBean. Each constructor stores the context and calls
 * init, which inflates the row layout into this view and caches its child views. setData then
 * fills those children, choosing labels and colors from the bean's status code, and setline hides
 * the divider view.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.C0LiveBean;

public class C0LiveViewNew extends LinearLayout{
    private View layout;
    private ToastOnly toastOnly;
    private TextView tv_status,tv_date,tv_time,tv_teacher,tv_title;
    private Context mContext;
    private LinearLayout layout_live;
    private View line;
    public C0LiveViewNew(Context context) {
        super(context);
        this.mContext=context;
        init();
    }
    public C0LiveViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public C0LiveViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        init();
    }
    /**
     * Passing this as the root attaches the inflated children to this LinearLayout and returns
     * this, so the later findViewById calls search this view's own subtree.
     */
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout= LayoutInflater.from(getContext()).inflate(R.layout.c0_live_new_layout, this);
       tv_title=(TextView)layout.findViewById(R.id.tv_newlive_title);
        tv_time=(TextView) layout.findViewById(R.id.tv_newlive_time);
        tv_status=(TextView) layout.findViewById(R.id.tv_newlive_button);
        tv_teacher=(TextView) layout.findViewById(R.id.tv_newlive_teacher);
        tv_date=(TextView) layout.findViewById(R.id.tv_newlive_date);
        layout_live=(LinearLayout) layout.findViewById(R.id.layout_live);
        line=layout.findViewById(R.id.view_live);
    }
    /**
     * Only hides the divider. Nothing in this class makes it visible again, so a reused instance
     * keeps it hidden.
     */
    public void setline(){
        line.setVisibility(GONE);
    }
    /**
     * The status is compared as the strings "0", "2" and "1". Any other value leaves the status
     * label, date, time and colors as the layout or an earlier call left them, and only the title
     * and speaker line change. A null status throws NullPointerException.
     */
    public void setData(C0LiveBean mliveise){
        tv_title.setText(mliveise.getName());
        // Status "0" uses only fixed texts and gray, so livetime is never read and may be absent.
        if (mliveise.getStatus().equals("0")){
            tv_status.setText("回放");
            tv_status.setBackgroundResource(R.drawable.faxian_textview_outline_c0b);
            tv_date.setTextColor(Color.parseColor("#666666"));
            tv_date.setText("回放");
            tv_time.setText("直播");
            tv_time.setBackgroundColor(Color.parseColor("#666666"));
            layout_live.setBackgroundColor(Color.parseColor("#666666"));
        }else if (mliveise.getStatus().equals("2")){
            tv_status.setText("观看");
            tv_status.setBackgroundResource(R.drawable.faxian_textview_outline_e85308);
            tv_date.setTextColor(Color.parseColor("#e85308"));
            // substring(5, 10) assumes a "yyyy-MM-dd HH:mm" style value and keeps the MM-dd part.
            // A string shorter than 10 characters throws StringIndexOutOfBoundsException.
            tv_date.setText(mliveise.getLivetime().substring(5, 10));
            tv_time.setText("直播中");
            tv_time.setBackgroundColor(Color.parseColor("#e85308"));
            layout_live.setBackgroundColor(Color.parseColor("#e85308"));
        }else if(mliveise.getStatus().equals("1")){
            tv_status.setText("报名");
            tv_status.setBackgroundResource(R.drawable.faxian_textview_outline_green);
            tv_date.setTextColor(Color.parseColor("#5fb41b"));
            tv_date.setText(mliveise.getLivetime().substring(5, 10));
            // substring(11) skips the date and the separator after it, leaving only the HH:mm
            // part.
            tv_time.setText(mliveise.getLivetime().substring(11));
            tv_time.setBackgroundColor(Color.parseColor("#5fb41b"));
            layout_live.setBackgroundColor(Color.parseColor("#5fb41b"));
        }
        // Set on every call, whatever the status.
        tv_teacher.setText("主播："+mliveise.getExpert());
    }
}
