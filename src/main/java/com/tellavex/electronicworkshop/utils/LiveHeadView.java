/*
 * Hosts a banner ViewPager for the header of a live list. setData builds a TestPagerAdapter over a
 * copy of the bean's top banners, sets the pager far from index zero, and registers a page change
 * listener. The pager is looked up once in init, which every constructor runs, so setData can be
 * called any time after construction.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.TestPagerAdapter;
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveTopBanner;

import java.util.ArrayList;
import java.util.List;

public class LiveHeadView extends LinearLayout{

    private Context mContext;
    private View layout;

    private ToastOnly toastOnly;
    private ViewPager mViewPager;
private List<LiveTopBanner> list;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    public LiveHeadView(Context context) {
        super(context);
        mContext = context;
    /*init*/
        init();
    }

    /**
     * Inflates item_live_head into this view and caches its ViewPager.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_live_head, this);

        mViewPager = (ViewPager) layout.findViewById(R.id.viewPager);

    }

    public LiveHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LiveHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * The banners are copied into a new list on each call. Every call also replaces the page
     * change listener added by the previous call.
     */
    public void setData(final LiveListBean bean, final int postion) {
        // getTop_banner must not return null, because ArrayList.addAll throws NullPointerException
        // on a null collection.
        list = new ArrayList<>();
        list.addAll(bean.getTop_banner());
        // postion is handed to the adapter unchanged.
        TestPagerAdapter pagerAdapter = new TestPagerAdapter(list, mContext,postion);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, instead of the default of
        // one.
        mViewPager.setOffscreenPageLimit(5);

        // Starting at list size times 100 leaves many pages to the left as well as the right. With
        // 3 banners the pager is asked for item 300, and 300 % 3 = 0 lines it up with the first
        // banner, which is the same modulo the listener applies. ViewPager clamps the index if the
        // adapter reports fewer items.
        mViewPager.setCurrentItem(list.size() * 100);

        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int p = position % list.size();


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }




    class MyScale implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {
            view.setScaleX(1.f);
            view.setScaleY(1.f);
        }
    }
}
