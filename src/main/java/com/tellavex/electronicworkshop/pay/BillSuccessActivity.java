/*
 * Confirmation screen shown after invoice details are submitted. The details link and the back
 * action, including the system back key, both open BillManagerActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, which finishes any screens stacked above an existing instance of it.
 * The home link does the same for MainActivity.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;

/**
 * 提交发票信息成功页面
 * 
 */
public class BillSuccessActivity extends BaseActivity {

	private TextView tv_view_details, tv_goback_home, tv_bill_type;
	private TextView tv_title;
	private ImageView iv_back;
	private String bill_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_success);
		// The bill_type extra is read into a field; it is null when the starting intent has no
		// such extra.
		bill_type = getIntent().getStringExtra("bill_type");
		changeTitleBar();
		init();
	}

	private void init() {
		tv_bill_type = (TextView) findViewById(R.id.tv_bill_type);
		tv_view_details = (TextView) findViewById(R.id.tv_view_details);
		tv_view_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toManager();
			}
		});
		tv_goback_home = (TextView) findViewById(R.id.tv_goback_home);
		tv_goback_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BillSuccessActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.bill_success);
		iv_back = (ImageView) findViewById(R.id.ivback);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillSuccessActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Shared by the details link and back, so both land on the same invoice list.
	 */
	private void toManager() {
		Intent intent = new Intent(BillSuccessActivity.this, BillManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

	/**
	 * Back does not simply finish this screen; it returns to the invoice list through toManager.
	 */
	@Override
	public void onBackPressed() {
		toManager();
	}
}
