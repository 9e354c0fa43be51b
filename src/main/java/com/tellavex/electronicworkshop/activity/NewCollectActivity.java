/*
 * Shows a two-tab collections screen, with a TabLayout bound to a ViewPager whose pages are a
 * live-stream collect fragment and an offline-training collect fragment. onCreate records the
 * entry time, then init builds the adapter, both fragments and the empty lists and wires the back
 * button, and setTab fills the lists and picks the starting tab. The adapter reads fragmentslist
 * and titles directly, so the two lists must keep the same length and order. Leaving through the
 * back icon reports the time spent on the screen through setBurialnew.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.LivingCollectFragment;
import com.tellavex.electronicworkshop.fragment.MeetingCollectFragment;

import java.util.ArrayList;

/**
 * 收藏页面
 */
public class NewCollectActivity extends BaseActivity{

    private TabLayout mTableLayout;
    private TextView tv_title;
    private ImageView ivback;
    private TextView tv_meeting,tv_live;
    private View line_meeting,line_live;
    private RelativeLayout layout_meeting,layout_live;
    private MeetingCollectFragment meetingCollectFragment;
    private LivingCollectFragment livingCollectFragment;
    private ViewPager viewPager;
    /**
     * Entry time in milliseconds from onCreate; the back click subtracts it to get the stay
     * duration.
     */
    private long begin_time;
    /**
     * Pager pages; index i here pairs with index i in titles.
     */
    private ArrayList<Fragment> fragmentslist;
    private ArrayList<String> titles;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_collect);
        begin_time = System.currentTimeMillis();
        changeTitleBar();
        // init must run before setTab, because setTab fills the lists and adapter that init
        // creates.
        init();
        setTab();
    }

    private void init(){
        adapter = new MyAdapter(getSupportFragmentManager());
        meetingCollectFragment = new MeetingCollectFragment();
        livingCollectFragment = new LivingCollectFragment();
        fragmentslist = new ArrayList<>();
        titles = new ArrayList<>();
        ivback= (ImageView)findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end_time = System.currentTimeMillis();
                long resideTime = end_time - begin_time;
                // Sends the stay duration as text, e.g. entry at 10000 ms and back click at 25000
                // ms gives "15000".
                setBurialnew("146", "24", "", "", "" + resideTime);
                onBackPressed();
            }
        });
        tv_title = findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.my_collect));
        viewPager = (ViewPager)findViewById(R.id.viewpager_haf);
        // The lists are still empty here, so the pager shows nothing until setTab notifies the
        // adapter.
        viewPager.setAdapter(adapter);
        // A limit of 5 is more than the two pages, so both fragments stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(5);
    }

    /**
     * 设置tab
     */
    private void setTab(){
        mTableLayout = (TabLayout)findViewById(R.id.main_tab);
        // Tabs are built from the adapter's page titles and rebuilt when the adapter is notified,
        // so linking before the lists are filled still yields both tabs.
        mTableLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。
        mTableLayout.setTabMode(TabLayout.MODE_FIXED);  //设置tab模式，当前为系统默认模式
        fragmentslist.add(livingCollectFragment);
        titles.add("线上直播");
        fragmentslist.add(meetingCollectFragment);
        titles.add("线下培训");
        // One notify after both adds makes the pager and tabs pick up the two pages together.
        adapter.notifyDataSetChanged();
        // The "position" extra selects the start tab: 0 is live streams, 1 is offline training. It
        // defaults to 0, and ViewPager clamps out-of-range values.
        int pos=getIntent().getIntExtra("position",0);
        viewPager.setCurrentItem(pos);
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentslist.get(position);
        }

        @Override
        public int getCount() {
            return fragmentslist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
