/*
 * Inflates the c0_special_layout209 layout into this LinearLayout and looks up its special title
 * text view, while preparing an empty label list and a ToastOnly helper. All three constructors
 * store the context and run the same init, so the view ends up in the same state whether it is
 * built in code or inflated from XML with attributes.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.LessonLableAdapter;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.LableBean;

import java.util.ArrayList;

/**
 * 专访
 */
public class LiveTalkView extends LinearLayout{

    private Context mContext;
    private View layout;
    private RecyclerView recyclerView;
    private ArrayList<LableBean> lableList;
    private LessonLableAdapter adapter;
    private ImageView iv_special;
    private TextView tv_special_title;
    private TextView tv_speaker;
    private TextView tv_buy_num;
    private TextView iv_fufei;
    private TextView iv_jing;
    private TextView tv_prize;
    private TextView tv_static;
    private View meeting_diver;
    private RelativeLayout layout_modle_live;
    private RelativeLayout layout_item;

    private ToastOnly toastOnly;
    public LiveTalkView(Context context) {
        super(context);
        mContext = context;
    /*init*/
        init();
    }



    /**
     * Inflating with this as root attaches the layout as a child of this view, so callers add the
     * view itself to their containers. The label list starts empty on every construction and is
     * not shared between instances.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        lableList = new ArrayList<>();
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_special_layout209, this);
        tv_special_title = (TextView) layout.findViewById(R.id.tv_special_title);
        
    }

    public LiveTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LiveTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    public void setData(final AlltypeInfo bean, final boolean playvideo, final int playPosition, final long startTime) {

    }

}
