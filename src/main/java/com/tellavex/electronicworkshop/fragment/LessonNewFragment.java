/*
 * Hosts a two-page lesson screen: a title bar with back and search buttons, two tab headers, and a
 * ViewPager over the special-lesson page (index 0) and the LessonTuijianFragment page (index 1).
 * Tapping a header or swiping selects a page, and the page-change listener recolors the header
 * texts and underlines to match. startTime is set on view creation or through setStartTime, and it
 * is the baseline for the elapsed milliseconds that the back and search buttons report. A receiver
 * registered in onCreateView and unregistered in onDestroyView lets broadcasts refresh the pager
 * or switch its page.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;

import java.util.ArrayList;

public class LessonNewFragment extends BaseFragment{

    private View rootView;
    private RelativeLayout selectLessonLayout, allLessonLayout;
    /**
     * Static, so it holds the pager of whichever instance created its view last; the tab headers,
     * the rollto preference and the changepage broadcast all move it.
     */
    public static ViewPager viewPager;
    private LessonPagerAdapter pagerAdapter;
    private TextView allLessonText, selectLessonText;
    private ArrayList<Fragment> fragments;
    private LessonTuijianFragment tuijianFragment;
    private LessonSpecialFragment specialFragment;
    private View allLessonLine, selectLessonLine;
    private ImageView backIcon, searchIcon;
    private TextView titleText;

    /**
     * Baseline in epoch milliseconds for the durations logged by the title-bar buttons;
     * onCreateView sets it and setStartTime may overwrite it.
     */
    private long startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_newlesson, container, false);
        initViews();
        startTime = System.currentTimeMillis();
        // When the stored rollto index is not -1, the pager opens on that page; for example,
        // rollto 1 opens the second page, and the header styling follows because initViews has
        // already attached the page-change listener.
        if (PrefsUtil.getInt(getActivity(), "rollto", -1) != -1) {
            viewPager.setCurrentItem(PrefsUtil.getInt(getActivity(), "rollto", -1));
        }
        // Registered only after initViews, because the receiver uses pagerAdapter and viewPager;
        // onDestroyView undoes this registration.
        registerChangeReceiver();
        return rootView;
    }

    /**
     * 用来接收记录时间返回的时间戳
     * @param time
     */
    public void setStartTime(long time) {
        // Later back and search taps measure from this value instead of the view creation time.
        this.startTime = time;
    }

    private void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.titlebar_title);
        titleText.setText(getResources().getString(R.string.lesson));

        backIcon = (ImageView) rootView.findViewById(R.id.ivback);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTime = System.currentTimeMillis();
                // Elapsed time since startTime: opened at 10000 ms and tapped at 13500 ms gives
                // 3500, sent as the last recordEvent argument before the activity goes back.
                long record = endTime - startTime;

                recordEvent("61", "8", "", "", "" + record);

                getActivity().onBackPressed();
            }
        });

        searchIcon = (ImageView) rootView.findViewById(R.id.titlebar_iv);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setImageResource(R.mipmap.top_search_black);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this already holds the elapsed duration, not a timestamp.
                long endTime = System.currentTimeMillis() - startTime;

                recordEvent("62", "8", "", "", "" + endTime);

                Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        specialFragment = new LessonSpecialFragment();
        //精选课程
        tuijianFragment = new LessonTuijianFragment();
        fragments = new ArrayList<>();
        fragments.clear();
        // The insertion order fixes the page indices: specialFragment is page 0 (all-lesson
        // header) and tuijianFragment is page 1 (select-lesson header), matching the header click
        // handlers and onPageSelected.
        fragments.add(specialFragment);
        fragments.add(tuijianFragment);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_lesson);
        // With only two pages, a limit of 5 keeps both fragments alive while the other is shown.
        viewPager.setOffscreenPageLimit(5);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new LessonPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        allLessonLayout = (RelativeLayout) rootView.findViewById(R.id.layout_alllesson);
        allLessonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        selectLessonLayout = (RelativeLayout) rootView.findViewById(R.id.layout_selectlesson);
        selectLessonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // onPageSelected uses header views that are assigned at the end of initViews, so it must
        // not fire before initViews returns.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are styled: the selected header gets the first color and
                // the mainColor underline, the other gets the second color and the fffColor
                // underline.
                if (position == 0) {
                    allLessonText.setTextColor(Color.parseColor("#188eee"));
                    selectLessonText.setTextColor(Color.parseColor("#929294"));
                    allLessonLine.setBackgroundResource(com.tellavex.electronicworkshop.R.color.mainColor);
                    selectLessonLine.setBackgroundResource(com.tellavex.electronicworkshop.R.color.fffColor);
                } else if (position == 1) {
                    allLessonText.setTextColor(Color.parseColor("#929294"));
                    selectLessonText.setTextColor(Color.parseColor("#188eee"));
                    allLessonLine.setBackgroundResource(com.tellavex.electronicworkshop.R.color.fffColor);
                    selectLessonLine.setBackgroundResource(com.tellavex.electronicworkshop.R.color.mainColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        allLessonText = (TextView) rootView.findViewById(R.id.tv_alllesson);
        selectLessonText = (TextView) rootView.findViewById(R.id.tv_selectlesson);
        allLessonLine = rootView.findViewById(R.id.line_alllesson);
        selectLessonLine = rootView.findViewById(R.id.line_selectlesson);
    }

    /**
     * 精品课程<br>
     * 精选课程<br>
     */
    class LessonPagerAdapter extends FragmentPagerAdapter {

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments instead of creating new ones; FragmentPagerAdapter
            // calls this only when no fragment for the position is attached yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("LessonFpage", "onResume");
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so a recreated view can register again
        // without a duplicate receiver.
        getActivity().unregisterReceiver(changePageReceiver);
        super.onDestroyView();
    }

    /**
     * 注册刷新和切换页面的广播
     */
    public void registerChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("resume");
        filter.addAction("changepage");
        // From API 33 the not-exported flag is passed directly; older versions instead require
        // senders to hold the permission named by
        // IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(changePageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(changePageReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * resume asks the pager adapter to refresh; changepage moves the pager to the page given in
     * the item extra.
     */
    private BroadcastReceiver changePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("changepage", "" + intent.getAction());

            String action = intent.getAction();
            if (action.equals("resume")) {

                pagerAdapter.notifyDataSetChanged();
            }

            if (action.equals("changepage")) {
                // A missing item extra falls back to 0, the first page; ViewPager clamps indices
                // outside 0 to 1 into that range.
                final int item = intent.getIntExtra("item", 0);
                Log.e("changepage", "" + item);
                viewPager.setCurrentItem(item);
            }
        }
    };
}
