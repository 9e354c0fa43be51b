/*
 * Hosts a Learn237Fragment in R.id.layout_copy under a translucent status bar whose content
 * extends behind it.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.fragment.Learn237Fragment;

public class MyLearnCopyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_copy);
        changeTitleBar();
        StatusBarUtils.setTranslucentStatus(this);
        // If dark status-bar icons cannot be set, the bar gets 0x55000000 instead: black with
        // alpha 0x55 (85 of 255, about one third opacity).
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {//false表示不支持修改字体颜色，设置状态栏为半透明
            //设置状态栏半透明
            StatusBarUtils.setStatusBarColor(this, 0x55000000);

        }
        // With fitsSystemWindows off, the root layout is not padded for the status bar, so content
        // draws behind it.
        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        // Only added on first creation; after recreation the FragmentManager restores the existing
        // fragment, and adding another would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            Learn237Fragment fragment = new Learn237Fragment();
            FragmentTransaction actionBar = getSupportFragmentManager().beginTransaction();
            actionBar.add(R.id.layout_copy,fragment,"tag");
            actionBar.commit();
        }

    }
}
