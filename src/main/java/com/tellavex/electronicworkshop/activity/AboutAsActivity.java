/*
 * Builds the about screen: a translucent status bar, a title, a picture chosen from the cached
 * language setting, a back arrow, and two rows that each open YinsiActivity with a different type
 * extra.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;

public class AboutAsActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout yinsitiaokuan;
	private RelativeLayout yinsixieyi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_as);
		StatusBarUtils.setRootViewFitsSystemWindows(this, true);
		StatusBarUtils.setTranslucentStatus(this);
		// setStatusBarDarkTheme reports whether dark icons were applied; when it returns false, a
		// semi-transparent black bar colour is set instead.
		if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
			StatusBarUtils.setStatusBarColor(this, 0x55000000);
		}
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.about_us);
		ImageView iv_aboutus = (ImageView)findViewById(R.id.iv_aboutus);
		// A cached languageType of 2 swaps in about_us_tw; any other value, including the -1
		// default when nothing is cached, keeps the layout's picture.
		if (CacheUtil.getInt(this,"languageType",-1) ==2){
			iv_aboutus.setImageResource(R.mipmap.about_us_tw);
		}
		iv_back = (ImageView) findViewById(R.id.ivback);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutAsActivity.this.onBackPressed();
			}
		});
		yinsitiaokuan = (RelativeLayout)findViewById(R.id.yinsitiaokuan);
		yinsitiaokuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row sends type "2" and the yonghuxieyi row below sends "1"; the two rows
				// differ only in that extra.
				Intent private_intent = new Intent(AboutAsActivity.this,YinsiActivity.class);
				private_intent.putExtra("type","2");
				startActivity(private_intent);
			}
		});
		yinsixieyi = (RelativeLayout)findViewById(R.id.yonghuxieyi);
		yinsixieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent private_intent = new Intent(AboutAsActivity.this,YinsiActivity.class);
				private_intent.putExtra("type","1");
				startActivity(private_intent);
			}
		});
	}
}
