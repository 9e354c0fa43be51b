/*
 * Shows a home module as a horizontally paged carousel with one page per list entry, a row of thin
 * indicator bars under it and a look-more link. init inflates the layout and builds the shared bar
 * LayoutParams; setData then builds one Modle1DetailView per entry into detailViews, which
 * Myadapter serves as pages and by which the page listener and the bar builder both size
 * themselves. The bars are created in a Runnable posted to the pager. InternaHanlder advances the
 * pager one page per message, wrapping to the first page, and AutoSwithPagerRunnable sends it one
 * such message per run.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.HomeModleBean;

import java.util.ArrayList;

public class NewModle1View extends LinearLayout {
    private View layout;
    private ViewPager vp_sat;// 轮播
    private LinearLayout layout_vp_point;// 轮播图标点
    private ArrayList<Modle1DetailView> detailViews;
    private View meeting_diver;
    private Myadapter myadapter;
    /**
     * Shared by every indicator bar: 10dp wide, 2dp tall, with 5dp left and right margins,
     * converted to pixels once in init.
     */
    private LinearLayout.LayoutParams params;
    private InternaHanlder hanlder;
    private RelativeLayout layout_look_more;
    //整个View
    private RelativeLayout layout_modle1;
    private ToastOnly toastOnly;
    private Context mContext;

    public NewModle1View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewModle1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    public NewModle1View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_modle_1, this);
        vp_sat = layout.findViewById(R.id.vp_sat);
        layout_vp_point = layout.findViewById(R.id.layout_vp_point);
        layout_look_more = layout.findViewById(R.id.layout_look_more);
        layout_modle1 = layout.findViewById(R.id.layout_modle1);
        params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(
                mContext, 2));
        params.setMargins(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 0), DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 0));
        detailViews = new ArrayList<>();
        myadapter = new Myadapter();

    }


    /**
     * Can be called again with new data, because the pages, the page listener and the bars are
     * each cleared before being rebuilt.
     */
    public void setData(final HomeModleBean homeModleBean) {
        layout_look_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the module's more link in WebViewADActivity; appending an empty string
                // turns a null link into the text null.
                Intent intent = new Intent(mContext, WebViewADActivity.class);
                intent.putExtra("url", homeModleBean.getMore_link() + "");
                mContext.startActivity(intent);
            }
        });
        // 为每一项创建详情页
        detailViews.clear();
        // Each page gets the whole bean and its own index, so the detail view picks its entry from
        // the list.
        for (int i = 0; i < homeModleBean.getList().size(); i++) {
            Modle1DetailView modle1DetailView = new Modle1DetailView(mContext);
            modle1DetailView.setData(homeModleBean, i);
            detailViews.add(modle1DetailView);
        }

        // 翻页时更新指示点
        vp_sat.clearOnPageChangeListeners();
        // Listeners are cleared first so repeated setData calls do not stack them.
        vp_sat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Reads bar i from layout_vp_point by page index, giving the selected one
                // mainColor and every other one vp_point.
                for (int i = 0; i < detailViews.size(); i++) {
                    if (i == arg0) {
                        TextView textView = (TextView) layout_vp_point
                                .getChildAt(i);
                        textView.setBackgroundColor(getResources().getColor(R.color.mainColor));
                    } else {
                        TextView textView = (TextView) layout_vp_point
                                .getChildAt(i);
                        textView.setBackgroundColor(getResources().getColor(R.color.vp_point));
                    }
                }
            }
        });
        // 创建轮播图片下的点
        layout_vp_point.removeAllViews();
        // Tells an adapter already attached by a previous call that the page count changed.
        myadapter.notifyDataSetChanged();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Bar 0 starts highlighted to match the first page. With a single page no bar is
                // added and the row is hidden; with two or more the row is shown and one bar per
                // page is added.
                for (int i = 0; i < detailViews.size(); i++) {
                    TextView textView = new TextView(mContext);
                    if (i == 0) {
                        textView.setLayoutParams(params);
                        textView.setBackgroundColor(getResources().getColor(R.color.mainColor));
                    } else {
                        textView.setLayoutParams(params);
                        textView.setBackgroundColor(getResources().getColor(R.color.vp_point));
                    }
                    if (detailViews.size() > 1) {
                        layout_vp_point.setVisibility(View.VISIBLE);
                        layout_vp_point.addView(textView);
                    } else {
                        layout_vp_point.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Posting defers building the bars to a later pass on the UI thread, after the adapter
        // below is set.
        vp_sat.post(runnable);
        vp_sat.setAdapter(myadapter);

    }

    class Myadapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt detail views themselves, so each view is its own key and
            // isViewFromObject compares by identity.
            container.addView(detailViews.get(position));
            return detailViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return detailViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    class AutoSwithPagerRunnable implements Runnable {

        @Override
        public void run() {
            // Each run sends one empty message, which the handler turns into a single page
            // advance.
            hanlder.obtainMessage().sendToTarget();
        }
    }

    class InternaHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // With three pages, from page 1 the index becomes 2 and the pager scrolls there
            // smoothly; from page 2 it becomes 0 and jumps back without animation. An empty list
            // does nothing, which also keeps the modulo from dividing by zero.
            if (detailViews.size() != 0) {
                int index = vp_sat.getCurrentItem();
                index = (index + 1) % detailViews.size();
                if (index == 0) {
                    vp_sat.setCurrentItem(index, false);

                } else {
                    vp_sat.setCurrentItem(index);
                }
            }
        }
    }
}
