/*
 * Shows the activity_tem_huodong layout inside a BaseActivity, with no further behavior of its
 * own.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;

import com.tellavex.electronicworkshop.R;

public class TemHuodongActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tem_huodong);
    }
}
