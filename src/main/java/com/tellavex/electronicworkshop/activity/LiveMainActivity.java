/*
 * Shows a screen that only inflates the live main layout and has no behavior of its own.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;

import com.tellavex.electronicworkshop.R;

public class LiveMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_live_main);
	}
}
