/*
 * Shows a four-page introduction in a ViewPager under a translucent status bar. init() builds the
 * fragment list once, and MyAdapter serves pages straight from that list, so the page order and
 * page count follow the list exactly. The status-bar setup runs before init(), and a fallback bar
 * color is applied only when dark status text is not supported.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.fragment.Entry1Fragment;
import com.tellavex.electronicworkshop.fragment.Entry2Fragment;
import com.tellavex.electronicworkshop.fragment.Entry3Fragment;
import com.tellavex.electronicworkshop.fragment.Entry4Fragment;

import java.util.ArrayList;

public class FirstEntryActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentArrayList;
    private Entry1Fragment entry1Fragment;
    private Entry2Fragment entry2Fragment;
    private Entry3Fragment entry3Fragment;
    private Entry4Fragment entry4Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_entry);
        //设置根布局的参数
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatus(this);
        //一般的手机的状况栏透明化，需要使用这句话才能将状态栏字符文字变成黑色
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置状态栏字符文字颜色，则添加灰色
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        init();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.vp_first_entry);
        // The order in which fragments are added is the page order: entry 1 is position 0 and
        // entry 4 is position 3.
        fragmentArrayList = new ArrayList<>();
        entry1Fragment = new Entry1Fragment();
        entry2Fragment = new Entry2Fragment();
        entry3Fragment = new Entry3Fragment();
        entry4Fragment = new Entry4Fragment();
        fragmentArrayList.add(entry1Fragment);
        fragmentArrayList.add(entry2Fragment);
        fragmentArrayList.add(entry3Fragment);
        fragmentArrayList.add(entry4Fragment);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }


    /**
     * The inner adapter reads the outer fragmentArrayList, so the list must be filled before
     * setAdapter is called; otherwise getCount would report the wrong number of pages.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter reuses a fragment that the FragmentManager already holds for a
         * position. As a result, getItem is consulted only the first time each page is created.
         */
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
            // The pager asks only for positions below getCount, so with four fragments the valid
            // indices are 0 to 3.
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //暂停当前Activity时，（譬如又弹出一个（或继续创建）一个Activity）
    @Override
    public void onPause() {
        super.onPause();
    }
}
