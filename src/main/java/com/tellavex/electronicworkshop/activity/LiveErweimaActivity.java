/*
 * Shows a pager of two ErweimaFragment pages with a close button that finishes the activity. init
 * wires the views and calls setData. setData builds one argument bundle per page, carrying the
 * title, erweima_url and a step of 1 or 2, then attaches ErweimaAdapter, which serves pages
 * straight from fragments_er.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.ErweimaFragment;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.ArrayList;

public class LiveErweimaActivity extends BaseActivity {
    private ImageView iv_erweima_close;
    private ViewPager vp_qd_home;
    private ToastOnly toastOnly;
    private ArrayList<Fragment> fragments_er;
    /**
     * Both fields stay empty strings in this class and are passed unchanged to both pages.
     */
    private String title = "";
    private String erweima_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_erweima);
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        fragments_er = new ArrayList<>();
        vp_qd_home = (ViewPager) findViewById(R.id.vp_qd_home);
        iv_erweima_close = (ImageView) findViewById(R.id.iv_erweima_close);
        iv_erweima_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setData();
    }

    /**
     * The two bundles differ only in step, so both fragments get the same title and URL and are
     * told apart by step alone.
     */
    private void setData() {
        Bundle bundle_er1 = new Bundle();
        bundle_er1.putString("title", title);
        bundle_er1.putString("erweima_url", erweima_url);
        bundle_er1.putInt("step", 1);

        Bundle bundle_er2 = new Bundle();
        bundle_er2.putString("title", title);
        bundle_er2.putString("erweima_url", erweima_url);
        bundle_er2.putInt("step", 2);

        ErweimaFragment fragment_er1 = new ErweimaFragment();
        ErweimaFragment fragment_er2 = new ErweimaFragment();
        fragment_er1.setArguments(bundle_er1);
        fragment_er2.setArguments(bundle_er2);
        fragments_er.add(fragment_er1);
        fragments_er.add(fragment_er2);
        vp_qd_home.setAdapter(new ErweimaAdapter(getSupportFragmentManager()));
    }

    /**
     * The adapter reads fragments_er on every call, so the list must be filled before setAdapter,
     * as setData does. getCount then returns 2.
     */
    class ErweimaAdapter extends FragmentPagerAdapter {
        public ErweimaAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments_er.get(position);
        }

        @Override
        public int getCount() {
            return fragments_er.size();
        }
    }
}
