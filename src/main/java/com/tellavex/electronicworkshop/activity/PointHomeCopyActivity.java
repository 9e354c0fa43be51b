/*
 * Hosts PointsHomeFragment inside layout_copy under a translucent status bar whose text and colour
 * are set in onCreate.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.fragment.PointsHomeFragment;

public class PointHomeCopyActivity extends BaseActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_learn_copy );
        changeTitleBar();

        StatusBarUtils.setTranslucentStatus( this );
        // If dark status-bar text cannot be applied, a semi-transparent black bar (ARGB
        // 0x55000000) is used instead.
        if (!StatusBarUtils.setStatusBarDarkTheme( this,true )){
            StatusBarUtils.setStatusBarColor( this,0x55000000 );
        }
        StatusBarUtils.setRootViewFitsSystemWindows( this,false );

        // After recreation the fragment manager restores the fragment tagged "tag" by itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            PointsHomeFragment pointsHomeFragment=new PointsHomeFragment();
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            transaction.add( R.id.layout_copy,pointsHomeFragment ,"tag");
            transaction.commit();
        }
    }
}
