/*
 * Hosts a two-page ViewPager for online and offline materials, with clickable tab headers above
 * it. Clicking a header moves the pager, and the page-change listener recolors the header text and
 * underline to show the selected page. Fragment order in fragmentslist sets the page indices: 0 is
 * online, 1 is offline. An intent extra "type" of "1" opens directly on the offline page.
 */
package com.tellavex.electronicworkshop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.ZiliaoOfflineFragment;
import com.tellavex.electronicworkshop.fragment.ZiliaoOnlineFragment;

import java.util.ArrayList;

/**
 * 资料下载
 */
public class ZiliaoNewActivity extends BaseActivity {
    private TextView tv_online;
    private TextView tv_offline;
    private View line_live;
    private View line_meeting;
    private RelativeLayout layout_online;
    private RelativeLayout layout_offline;
    /**
     * Index 0 holds the online fragment and index 1 the offline one; the header clicks and the
     * type check rely on this order.
     */
    private ArrayList<Fragment> fragmentslist;
    private MyAdapter adapter;
    private ZiliaoOnlineFragment onlineFragment;
    private ZiliaoOfflineFragment offlineFragment;
    private ImageView ivback;
    private TextView tv_title;
    private ViewPager viewPager;
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ziliao_new);
        changeTitleBar();
        // Read before init(), which compares it with "1" once the pager is set up.
        type=getIntent().getStringExtra("type");
        init();
    }

    private void init() {
        tv_online= (TextView) findViewById(R.id.tv_online);
        tv_offline= (TextView) findViewById(R.id.tv_offline);
        line_live= findViewById(R.id.line_live);
        line_meeting= findViewById(R.id.line_meeting);
        layout_online= (RelativeLayout) findViewById(R.id.layout_online);
        layout_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the online fragment, matching its position in fragmentslist.
                viewPager.setCurrentItem(0);
            }
        });
        layout_offline= (RelativeLayout) findViewById(R.id.layout_offline);
        layout_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        adapter=new MyAdapter(getSupportFragmentManager());
        onlineFragment=new ZiliaoOnlineFragment();
        offlineFragment=new ZiliaoOfflineFragment();
        // Built before setAdapter, since the adapter reads its count and pages from this list.
        fragmentslist=new ArrayList<Fragment>();
        fragmentslist.add(onlineFragment);
        fragmentslist.add(offlineFragment);

        ivback= (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZiliaoNewActivity.this.onBackPressed();
            }
        });
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("资料管理");
        viewPager=(ViewPager) findViewById(R.id.viewpager_haf);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 highlights the online tab; every other index, which can only be 1 here,
                // highlights the offline tab.
                if(i==0){
                    tv_online.setTextColor(Color.parseColor("#188eee"));
                    line_live.setBackgroundResource(R.color.mainColor);
                    tv_offline.setTextColor(Color.parseColor("#999999"));
                    line_meeting.setBackgroundResource(R.color.fffColor);
                }else{
                    tv_online.setTextColor(Color.parseColor("#999999"));
                    line_live.setBackgroundResource(R.color.fffColor);
                    tv_offline.setTextColor(Color.parseColor("#188eee"));
                    line_meeting.setBackgroundResource(R.color.mainColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener is added before this, so the jump to page 1 below runs onPageSelected and
        // repaints the tabs; the default page 0 fires no such callback, so its colors come from
        // the layout.
        viewPager.setAdapter(adapter);
        if(type.equals("1")){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Serves the two fragments straight from fragmentslist by position, so the page count is
     * always that list's size.
     */
    class MyAdapter extends FragmentPagerAdapter{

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
    }
}
