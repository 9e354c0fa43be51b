/*
 * Builds the header of a Saturday live-course list: a banner sized to the given width, up to two
 * month sections of live-session rows, and a two-tab switch between recent and replay content.
 * setData fills the banner and the sections from a SaturdayListBean, then defers building the row
 * views with View.post. The list1 and list2 fields hold the rows each section shows, and both the
 * posted builders and each row's click handler read them. The tab highlight is set either by a
 * tap, which also broadcasts "changeData1" or "changeData2", or from outside through setChange,
 * which only recolors.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.bean.HeadListBean;
import com.tellavex.electronicworkshop.bean.SaturdayHeadBean;
import com.tellavex.electronicworkshop.bean.SaturdayListBean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class SaturdayHeadView2 extends LinearLayout {
    private Context mContext;

    private View layout;
    private LinearLayout layout_head;
    private ImageView iv_saturday_banner;
    private TextView tv_head_point1;
    private TextView tv_head_point2;
    private TextView tv_head_point3;
    private RelativeLayout layout_head1;
    private RelativeLayout layout_head2;
    private RelativeLayout layout_head3;
    private LinearLayout layout_head_detail1;
    private LinearLayout layout_head_detail2;
    /**
     * Rows of the first and second month section. They are replaced on every setData call and read
     * later by the posted row builders and by row click handlers.
     */
    private ArrayList<SaturdayHeadBean> list1;
    private ArrayList<SaturdayHeadBean> list2;
    private ToastOnly toastOnly;
    private LinearLayout layout_headqie;
    private View view_recent;
    private View view_replay;
    private TextView tv_recent;
    private TextView tv_replay;
    private LinearLayout layout_recent;
    private LinearLayout layout_replay;
    private LinearLayout layout_replayqie;
    private View view12;
    private View view23;
    private View view13;

    public SaturdayHeadView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SaturdayHeadView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SaturdayHeadView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Runs from every constructor, so each instance inflates saturday_headview2 once and starts
     * with empty row lists.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so layout.findViewById and the plain findViewById calls below search the same tree.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.saturday_headview2, this);
        iv_saturday_banner = (ImageView) layout.findViewById(R.id.iv_saturday_banner);
        tv_head_point1 = (TextView) layout.findViewById(R.id.tv_head_point1);
        tv_head_point2 = (TextView) layout.findViewById(R.id.tv_head_point2);
        tv_head_point3 = (TextView) layout.findViewById(R.id.tv_head_point3);
        layout_head1 = (RelativeLayout) layout.findViewById(R.id.layout_head1);
        layout_head2 = (RelativeLayout) layout.findViewById(R.id.layout_head2);
        layout_head3 = (RelativeLayout) layout.findViewById(R.id.layout_head3);
        layout_head_detail1 = (LinearLayout) layout.findViewById(R.id.layout_head_detail1);
        layout_head_detail2 = (LinearLayout) layout.findViewById(R.id.layout_head_detail2);
        layout_replay = (LinearLayout) layout.findViewById(R.id.layout_replay);
        view12 = layout.findViewById(R.id.onetwo);
        view23 = layout.findViewById(R.id.twothree);
        view13 = layout.findViewById(R.id.onethree);
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        layout_headqie = findViewById(R.id.layout_headqie);
        view_recent = findViewById(R.id.view_recent);
        tv_recent = findViewById(R.id.tv_recent);
        tv_replay = findViewById(R.id.tv_replay);
        view_replay = findViewById(R.id.view_replay);

        layout_recent = (LinearLayout) findViewById(R.id.layout_recentqie);
        // Tapping the recent tab gives its label and underline "#0779f7" and mutes the replay tab,
        // the same colors setChange(0) applies.
        layout_recent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_recent.setTextColor(Color.parseColor("#0779f7"));
                view_recent.setBackgroundColor(Color.parseColor("#0779f7"));
                tv_replay.setTextColor(Color.parseColor("#666666"));
                view_replay.setBackgroundColor(Color.parseColor("#d1d1d1"));
                // The broadcast carries only its action string and no extras, so the receiver must
                // choose the list from the action alone.
                Intent intent = new Intent("changeData1");
                getContext().sendBroadcast(intent);
            }
        });
        // From here on the layout_replay field holds the layout_replayqie tab container, which is
        // the view setData hides when there are no courses.
        layout_replay = (LinearLayout) findViewById(R.id.layout_replayqie);
        layout_replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_recent.setTextColor(Color.parseColor("#666666"));
                view_recent.setBackgroundColor(Color.parseColor("#d1d1d1"));
                tv_replay.setTextColor(Color.parseColor("#0779f7"));
                view_replay.setBackgroundColor(Color.parseColor("#0779f7"));
                Intent intent = new Intent("changeData2");
                getContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * Needs a non-null bean whose live and course lists are non-null. begin_time is passed
     * unchanged to each row view, and imageWidth sets the banner width in pixels.
     */
    public void setData(SaturdayListBean saturdayListBean, final long begin_time, int imageWidth) {
        // banner keeps a 375:250 aspect ratio, rounded
        int height = (imageWidth * 250 * 10 / 375 + 5) / 10;
        // Traced for a width of 1000: 1000*250*10 = 2500000, /375 = 6666, +5 = 6671, /10 = 667.
        // That is 666.67 rounded up, where plain division would truncate to 666.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, height);
        iv_saturday_banner.setLayoutParams(params);
        // With no banner URL no load is started, and the image view keeps whatever drawable it
        // already shows.
        if (saturdayListBean.getBanner() != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.saturday_nopic)
                    .error(R.mipmap.saturday_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide is bound to the application context, so the request follows the app lifecycle
            // rather than the hosting activity's.
            Glide.
                    with(mContext.getApplicationContext()).
                    load(saturdayListBean.getBanner()).
                    apply(options).
                    into(iv_saturday_banner);
        }
        // Zero entries hide both sections, one entry fills section 1, and two or more fill
        // sections 1 and 2 from the first two entries only.
        if (saturdayListBean.getLive_list().size() != 0) {
            if (saturdayListBean.getLive_list().size() == 1) {
                layout_head1.setVisibility(VISIBLE);
                layout_head2.setVisibility(GONE);
                layout_head_detail1.setVisibility(VISIBLE);
                layout_head_detail2.setVisibility(GONE);
                view12.setVisibility(GONE);
                view23.setVisibility(GONE);
                view13.setVisibility(VISIBLE);
                tv_head_point1.setText(saturdayListBean.getLive_list().get(0).getMonth());
                // The plain month text is set first, so if the converter throws IOException that
                // text stays visible. Only languageType 2 triggers conversion through s2t.
                if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_head_point1.setText(jChineseConvertor.s2t(saturdayListBean.getLive_list().get(0).getMonth()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This month's raw value is shown as is. changeText is used only on the two-month
                // path.
                list1 = saturdayListBean.getLive_list().get(0).getList();
                // Old rows are cleared right away and again when the deferred rebuild runs, so
                // calling setData again replaces the rows instead of appending to them.
                layout_head_detail1.removeAllViews();
                // Deferred with post, so the rows are built on the UI thread after the current
                // layout pass. By then list1 may have changed if setData was called again.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        layout_head_detail1.removeAllViews();
                        for (int i = 0; i < list1.size(); i++) {
                            SaturdayLivingView saturdayLivingView = new SaturdayLivingView(mContext);
                            // Each row gets its own session bean plus the shared begin_time.
                            saturdayLivingView.setData(list1.get(i), begin_time);
                            final int finalI = i;
                            saturdayLivingView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The handler looks up list1 by index when tapped, not when
                                    // built. A logged-in user opens the live detail screen with
                                    // the tid as a string, and anyone else is sent to the login
                                    // screen.
                                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                                        intent.putExtra("tid", "" + list1.get(finalI).getTid());
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                            layout_head_detail1.addView(saturdayLivingView);
                        }
                    }
                };
                layout_head_detail1.post(r);
            } else {
                // Two or more entries. The section visibilities and divider views are set the same
                // way whatever the count.
                layout_head1.setVisibility(VISIBLE);
                layout_head2.setVisibility(VISIBLE);
                layout_head_detail2.setVisibility(VISIBLE);
                layout_head_detail2.setVisibility(VISIBLE);
                view12.setVisibility(GONE);
                view23.setVisibility(GONE);
                view13.setVisibility(VISIBLE);
                // 1: both months in the same year, show month names only; 2: show year and month
                int type;

                // The first four characters of each month string are its year, so each string
                // needs at least four characters or substring throws. Matching years pick the
                // month-name form, and differing years pick the year-and-month form.
                if (saturdayListBean.getLive_list().get(0).getMonth().substring(0, 4).equals(saturdayListBean.getLive_list().get(1).getMonth().substring(0, 4))) {
                    type = 1;
                } else {
                    type = 2;
                }

                tv_head_point1.setText(changeText(type, saturdayListBean.getLive_list().get(0).getMonth()));
                tv_head_point2.setText(changeText(type, saturdayListBean.getLive_list().get(1).getMonth()));
                // Same fallback as the single-month path: the unconverted labels set above stay if
                // conversion fails.
                if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_head_point1.setText(jChineseConvertor.s2t(changeText(type, saturdayListBean.getLive_list().get(0).getMonth())));
                        tv_head_point2.setText(jChineseConvertor.s2t(changeText(type, saturdayListBean.getLive_list().get(1).getMonth())));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Both fields are reassigned before either runnable is posted, so each builder
                // reads the lists from this call unless a later call replaces them first.
                list1 = saturdayListBean.getLive_list().get(0).getList();
                list2 = saturdayListBean.getLive_list().get(1).getList();
                layout_head_detail1.removeAllViews();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        layout_head_detail1.removeAllViews();
                        for (int i = 0; i < list1.size(); i++) {
                            SaturdayLivingView saturdayLivingView = new SaturdayLivingView(mContext);
                            saturdayLivingView.setData(list1.get(i), begin_time);
                            final int finalI = i;
                            saturdayLivingView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                                        intent.putExtra("tid", "" + list1.get(finalI).getTid());
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                            layout_head_detail1.addView(saturdayLivingView);
                        }
                    }
                };
                layout_head_detail1.post(r);

                // Section 2 is cleared and rebuilt the same way, in its own posted runnable, with
                // click handlers that index list2.
                layout_head_detail2.removeAllViews();
                Runnable r2 = new Runnable() {
                    @Override
                    public void run() {
                        layout_head_detail2.removeAllViews();
                        for (int i = 0; i < list2.size(); i++) {
                            final SaturdayLivingView saturdayLivingView = new SaturdayLivingView(mContext);
                            saturdayLivingView.setData(list2.get(i), begin_time);
                            final int finalI = i;
                            saturdayLivingView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                                        intent.putExtra("tid", "" + list2.get(finalI).getTid());
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                            layout_head_detail2.addView(saturdayLivingView);
                        }
                    }
                };
                layout_head_detail2.post(r2);
            }
        } else {
            // Hides only the two section containers. The banner and the tab switch stay visible.
            layout_head1.setVisibility(GONE);
            layout_head2.setVisibility(GONE);
        }

        // An empty course list hides the tab switch. A non-empty one leaves its visibility
        // unchanged.
        if (saturdayListBean.getCourse_list().size()==0){
            layout_replay.setVisibility(GONE);
        }
    }

    /**
     * Recolors the tabs without broadcasting, for callers that already know the selection. 0
     * highlights the recent tab, and any other value highlights replay.
     */
    public void setChange(int i) {
        if (i == 0) {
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

    /**
     * Turns a month string, with the year in the first four characters and the month after them,
     * into a label. Type 1 maps a two-digit month "01" through "12" to a month name, and type 2
     * joins year and month around 年 and 月.
     */
    private String changeText(int type, String s) {
        String result = "";
        if (type == 1) {
            // Type 1 drops the year. A month suffix outside "01" to "12", such as "1", matches no
            // case and gives "".
            String month = s.substring(4);
            switch (month) {
                case "01":
                    result = "一月";
                    break;
                case "02":
                    result = "二月";
                    break;
                case "03":
                    result = "三月";
                    break;
                case "04":
                    result = "四月";
                    break;
                case "05":
                    result = "五月";
                    break;
                case "06":
                    result = "六月";
                    break;
                case "07":
                    result = "七月";
                    break;
                case "08":
                    result = "八月";
                    break;
                case "09":
                    result = "九月";
                    break;
                case "10":
                    result = "十月";
                    break;
                case "11":
                    result = "十一月";
                    break;
                case "12":
                    result = "十二月";
                    break;
            }
        } else if (type == 2) {
            // The month keeps its digits as given, so a suffix of "03" shows with its leading
            // zero. A type other than 1 or 2 returns "".
            result = s.substring(0, 4) + "年" + s.substring(4) + "月";
        }

        return result;
    }

}
