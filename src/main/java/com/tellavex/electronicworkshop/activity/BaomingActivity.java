/*
 * Shows the user's registrations as two pages, live and meeting, in a ViewPager. Tapping a header
 * picks a page, and swiping recolours the header texts and underlines to match. The two fragments
 * are created once and stored in a list whose order defines page indexes: 0 is live, 1 is meeting.
 * When the back arrow is tapped, the screen reports how many whole seconds it was open through
 * setBurialnew, then goes back.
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
import com.tellavex.electronicworkshop.fragment.LiveBaomFragment;
import com.tellavex.electronicworkshop.fragment.MeetingBaomFragment;

import java.util.ArrayList;

/**
 * 我的报名（直播 / 会议）
 */
public class BaomingActivity extends BaseActivity {
    private ImageView ivback;
    private TextView tv_title,tv_live,tv_meeting;
    private ViewPager viewPager;
    private MyAdapter adapter;
    private ArrayList<Fragment> fragmentslist;
    private LiveBaomFragment liveBaomFragment;
    private MeetingBaomFragment meetingBaomFragment;
    /**
     * Set in onCreate and used only by the back-arrow handler to measure how long the screen was
     * shown.
     */
    private long begin_time;
    private View line_live,line_meeting;//下画线
    private RelativeLayout layout_live,layout_meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoming);
        begin_time = System.currentTimeMillis();
        changeTitleBar();
        init();
    }

    private void init() {
        tv_live = (TextView)findViewById(R.id.tv_live);
        tv_meeting = (TextView)findViewById(R.id.tv_meeting);
        line_live = findViewById(R.id.line_live);
        line_meeting = findViewById(R.id.line_meeting);
        layout_live = (RelativeLayout)findViewById(R.id.layout_live);
        // The page indexes these header clicks select must match the order in which the fragments
        // are added to fragmentslist below.
        layout_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        layout_meeting = (RelativeLayout)findViewById(R.id.layout_meeting);
        layout_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        adapter = new MyAdapter(getSupportFragmentManager());
        // Each fragment is created once per activity instance, and the adapter hands back these
        // same objects.
        liveBaomFragment = new LiveBaomFragment();
        meetingBaomFragment = new MeetingBaomFragment();
        fragmentslist = new ArrayList<Fragment>();
        fragmentslist.add(liveBaomFragment);
        fragmentslist.add(meetingBaomFragment);
        ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end_time = System.currentTimeMillis();
                // Elapsed milliseconds are truncated to whole seconds by integer division. For
                // example, 12,345 ms is sent as "12".
                long show_time = end_time - begin_time;
                setBurialnew("151","25","","",(show_time/1000)+"");
                onBackPressed();
            }
        });
        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.my_baoming));
        viewPager = (ViewPager)findViewById(R.id.viewpager_haf);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0, which here can only be 1, highlights the meeting tab
                // and greys the live tab.
                if(position == 0){
                    tv_live.setTextColor(Color.parseColor("#188eee"));
                    line_live.setBackgroundResource(R.color.mainColor);
                    tv_meeting.setTextColor(Color.parseColor("#999999"));
                    line_meeting.setBackgroundResource(R.color.fffColor);
                }else {
                    tv_live.setTextColor(Color.parseColor("#999999"));
                    line_live.setBackgroundResource(R.color.fffColor);
                    tv_meeting.setTextColor(Color.parseColor("#188eee"));
                    line_meeting.setBackgroundResource(R.color.mainColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached only after fragmentslist is filled, because getItem and getCount
        // read that list directly.
        viewPager.setAdapter(adapter);
    }


    /**
     * An inner class, so it reads the activity's fragmentslist. The page count is the list size,
     * which is two.
     */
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
    }


}
