/*
 * Shows the activity_meng_ban layout and adds no behaviour or input handling beyond BaseActivity's
 * own setup.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;

import com.tellavex.electronicworkshop.R;

public class MengBanActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meng_ban);
    }
}
