/*
 * Shows one meeting summary row from a MettingDetailBean. init inflates the layout and caches
 * three TextViews, which setData fills with a date-and-region line and a speaker-and-title line.
 * The sign-up label is shown only when the status is "1".
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;

public class C0MeetingViewNew extends LinearLayout{
    private View layout;
    private ToastOnly toastOnly;
    private TextView tv_city_time,tv_teacher_info,tv_baoming;
    private Context mContext;
    public C0MeetingViewNew(Context context) {
        super(context);
        this.mContext=context;
        init();
    }
    public C0MeetingViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public C0MeetingViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        init();
    }
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout= LayoutInflater.from(getContext()).inflate(R.layout.layout_meetingviewnew, this);
        tv_city_time=(TextView)layout.findViewById(R.id.tv_city_time);
        tv_teacher_info=(TextView)layout.findViewById(R.id.tv_teacher_info);
        tv_baoming=(TextView)layout.findViewById(R.id.tv_baoming);
    }

    public void setData(MettingDetailBean mMeetingbean){
        String namespk,temp;
        // Every "/" becomes "-", so "a/b/c" is shown as "a-b-c".
        temp=mMeetingbean.getStart_date().replace("/", "-");
        namespk=mMeetingbean.getSpeaker_name();
        // split is called on the speaker name, so a null speaker name throws NullPointerException
        // here, before any view is updated.
        String[] ns = namespk.split("、");
        Log.e("namespk",""+mMeetingbean.getSpeaker_name());
        // Visibility is set in both branches, so a later call with a different status undoes the
        // earlier choice. A null status throws.
        if (mMeetingbean.getStatus().equals("1")){
            tv_baoming.setVisibility(View.VISIBLE);
        }else {
            tv_baoming.setVisibility(View.GONE);
        }
        // replace removes every occurrence of that character from the region, not just a trailing
        // one, before it is joined to the date with a middle dot.
        tv_city_time.setText(temp+"·"+mMeetingbean.getRegion().replace("市",""));
        tv_teacher_info.setText(mMeetingbean.getSpeaker_name()+"-"+mMeetingbean.getTitle());

    }

}
