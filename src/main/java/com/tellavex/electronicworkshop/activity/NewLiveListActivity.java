/*
 * Shows live sessions under two fixed tabs, upcoming notices and playback, each backed by its own
 * fragment in a ViewPager with a MagicIndicator tab strip. titleList and fragments are built in
 * the same order, so tab i always shows fragment i. The filter bar is shown only while the
 * playback tab is selected. Tapping it only sends a "creatPop" broadcast and opens nothing itself;
 * whatever receiver registers that action handles it. init must run before initView, because the
 * navigator reads titleList and binds to the pager that init sets up.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.LivePlayBackFragment;
import com.tellavex.electronicworkshop.fragment.LiveRecentFragment;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 *  新版直播列表
 */
public class NewLiveListActivity extends BaseActivity {


    private ImageView iv_back;
    private TextView tv_title;

    private ViewPager live_view_pager;
    private MagicIndicator live_magic_indicator;

    private ArrayList<String> titleList;
    private ArrayList<Fragment>   fragments;

    /**
     * Filter bar whose visibility follows the selected page: visible on page 1, gone on page 0.
     */
    private LinearLayout  layout_screen ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_live_list);
        changeTitleBar();
        init();
        initView();

    }

    private void init() {
        findViewById(R.id.bar_line).setVisibility(View.GONE);
        iv_back = findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
        }
        });
        tv_title = findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.living_px);

        ImageView searchIv = (ImageView)findViewById(R.id.titlebar_iv);
        searchIv.setVisibility(View.VISIBLE);
        searchIv.setImageResource(R.mipmap.top_search_black);
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(NewLiveListActivity.this,NewSearchActivity.class);
                startActivity(it);
            }
        });
        live_view_pager = findViewById(R.id.live_view_pager);
        layout_screen = findViewById(R.id.layout_screen);
        //筛选直播回看的分类
        layout_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Implicit broadcast with the action "creatPop" and no extras; this activity does
              // not listen for it.
              Intent it = new Intent("creatPop");
              sendBroadcast(it);
            }
        });
        live_magic_indicator   = findViewById(R.id.live_magic_indicator);

        // Order sets the pairing: index 0 is the notice title with LiveRecentFragment, and index 1
        // is the playback title with LivePlayBackFragment.
        titleList = new ArrayList<>();
        titleList.add(getResources().getString(R.string.live_notice));
        titleList.add(getResources().getString(R.string.marvellous_playback));

        fragments = new ArrayList<>();
        fragments.add(new LiveRecentFragment());
        fragments.add(new LivePlayBackFragment());

        live_view_pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The pager's adapter is set before the listener, and the navigator is bound later in
        // initView.
        live_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
               // Only page 1, playback, shows the filter bar. The first page shown is not reported
               // here, so at start the bar keeps whatever visibility the layout gives it.
               if(i==1){
                   layout_screen.setVisibility(View.VISIBLE);
               }else{
                   layout_screen.setVisibility(View.GONE);
               }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initView() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard reports zero tabs if the list is missing; here it is always
                // filled with two entries by init.
                return  titleList == null ? 0 : titleList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newftext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, and the bound strip then follows the page
                        // change.
                        live_view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }
        });
        live_magic_indicator.setNavigator(commonNavigator);
        // Links the strip to the pager so the indicator line tracks scrolling and selection.
        ViewPagerHelper.bind(live_magic_indicator, live_view_pager);

    }
    /**
     * Returns the two fixed fragments by position; the count is always two.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size() ;
        }
    }
}
