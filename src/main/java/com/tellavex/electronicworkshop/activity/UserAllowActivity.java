/*
 * Shows a consent notice whose two document titles are blue and tappable and open YinsiActivity,
 * then returns the user's answer to the activity that started it. Both answer buttons set
 * RESULT_OK and finish, so the choice is carried only in the "user_select" extra: "1" means agree
 * and "2" means decline.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;

public class UserAllowActivity extends BaseActivity {
	private TextView tv_info;
	/**
	 * The span offsets in init() are character indices into this text. The greeting is 10
	 * characters, followed by 2 newlines, then runs of 18, 14 and 5 characters, which puts the
	 * first 《 at index 49. Any edit before the titles means all four spans must move.
	 */
	private String info = "感谢选择示范知识站！\n"+"\n"+
			"我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，请认真阅读《用户协议》、《隐私条款》的全部内容。\n"+"\n"+
			"如您已阅读完毕并同意以上协议的内容，请点击“同意并开始使用”；若选择不同意，将无法使用我们的产品，并退出应用。\n";
	private TextView tv_user_allow;
	private TextView tv_user_not_allow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_allow);

		init();

	}

	private void init(){
		tv_info = (TextView) findViewById(R.id.tv_info);

		SpannableString ss = new SpannableString(info);
		// 创建文本
		ss = new SpannableString(info);
		// Tapping 《用户协议》 opens YinsiActivity with type "2", and the 《隐私条款》 span below sends "1".
		ClickableSpan span1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(UserAllowActivity.this,YinsiActivity.class);
				intent.putExtra("type","2");
				startActivity(intent);
			}
		};
		ClickableSpan span2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(UserAllowActivity.this,YinsiActivity.class);
				intent.putExtra("type","1");
				startActivity(intent);
			}
		};
		// End offsets are exclusive, so 49 to 55 covers the six characters of 《用户协议》 and 56 to 62
		// covers 《隐私条款》, leaving out the 、 at index 55.
		ss.setSpan(span1,49,55,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(span2,56,62,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Two separate color span objects are needed because setting the same span object again on
		// a Spannable moves it instead of adding a second range.
		ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#0087FF"));
		ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#0087FF"));
		ss.setSpan(span3, 49, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(span4, 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
		tv_info.setMovementMethod(LinkMovementMethod.getInstance());
		tv_info.setText(ss);

		tv_user_allow = (TextView) findViewById(R.id.tv_user_allow);
		tv_user_allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("user_select","1");
				setResult(RESULT_OK,intent);
				// Calling finish() after setResult delivers this intent and its extra to the
				// caller's result callback.
				finish();
			}
		});
		tv_user_not_allow = (TextView) findViewById(R.id.tv_user_not_allow);
		tv_user_not_allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("user_select","2");
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
}
