/*
 * Drives the screen where a signed-in user proves control of their phone by SMS code before
 * replacing the account email. The phone number arrives in the "phone" intent extra and is shown
 * read-only. Tapping the message label, or receiving the "checksuccess" broadcast, starts a
 * 60-second countdown thread and requests a code. The submit button posts the typed code and opens
 * CheckNewEmailActivity on status 1. The countdown thread passes each remaining second to the
 * handler, which updates the label on the main thread and makes it clickable again at zero; both
 * requests handle status -100 (new token), -200 (login) and others (server info text) the same
 * way.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 手机更换邮箱获取验证码
 */

public class ChangeEmailFromPhoneActivity extends BaseActivity {

	private RelativeLayout layout_country;
	private TextView tv_forgetphone_msg;
	private ImageView iv_back;
	private TextView tv_title;
	private EditText ed_phone;
	private EditText ed_checkcode;
	private TextView tv_submit;
	private int second= 0;
	/**
	 * Shared by the main thread (set to 60 in TimeDesc, reset to 0 by the handler) and the
	 * countdown thread, which reads it each loop and decrements it while holding the activity
	 * lock.
	 */
	private volatile int countdown;
	/**
	 * Only the thread stored here may keep ticking; a thread that finds it has been replaced or
	 * cleared returns without touching countdown.
	 */
	private Thread countdownThread;
	private ProgressDialog mDialog;
	private ToastOnly toastOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_phone);
		changeTitleBar();
		init();
		// Registration here pairs with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
	}

	/**
	 * msg.what carries the remaining seconds, e.g. 45 shows "45" followed by the reget-suffix
	 * string and blocks clicks; 0 restores the reget text and allows a new request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {//验证码文字提示
			super.handleMessage(msg);
			if (msg.what != 0) {
				tv_forgetphone_msg.setClickable(false);
				tv_forgetphone_msg.setText(msg.what + getResources().getString(R.string.second_for_reget));
			} else {
				// Forcing countdown to 0 means the running thread's next decrement takes it to -1
				// and ends its loop, so error paths that send 0 also stop the countdown after its
				// current sleep.
				countdown=0;
				tv_forgetphone_msg.setClickable(true);
			    tv_forgetphone_msg.setText(getResources().getString(R.string.reget));
			}
		}
	};

	private void init() {
		toastOnly = new ToastOnly(this);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.now_checking));
		layout_country = (RelativeLayout) findViewById(R.id.layout_country);
		layout_country.setVisibility(View.GONE);//隐藏国家代码
		tv_forgetphone_msg = (TextView) findViewById(R.id.tv_forgetphone_msg);
		// Network type 0 shows only a toast; any other type starts the countdown and requests a
		// code with app_control "2", while the broadcast path uses "1".
		tv_forgetphone_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络情况
				if(OkHttpManager.getNetworkType(ChangeEmailFromPhoneActivity.this)==0){//当前网络不可用
					toastOnly.toastShowShort(getResources().getString(R.string.check_your_network));
				}else if(OkHttpManager.getNetworkType(ChangeEmailFromPhoneActivity.this)==1){
					TimeDesc();
					toGetCode("2");
				}else{
					TimeDesc();
					toGetCode("2");
				}

			}
		});
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.check_phone);
		iv_back = (ImageView) findViewById(R.id.ivback);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		// Appending "" makes a missing extra display as the text "null" rather than failing.
		ed_phone.setText(getIntent().getStringExtra("phone")+"");
		// The number is display-only; the request sends only the cached uid and token, not this
		// field.
		ed_phone.setFocusable(false);
		ed_phone.setEnabled(false);
		ed_checkcode = (EditText) findViewById(R.id.ed_checkcode);
		tv_submit = (TextView) findViewById(R.id.tv_bind);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toNewEmail();
			}
		});
	}

	//提交验证码
	private void toNewEmail() {
		// The dialog is shown before posting and dismissed in both callbacks. The code is sent
		// exactly as typed, with no local check for empty input.
		mDialog.show();
		OkHttpClientManager.Param params[] = {
				new OkHttpClientManager.Param("uid", CacheUtil.getString(ChangeEmailFromPhoneActivity.this, "uid", "")),
				new OkHttpClientManager.Param("user_token", CacheUtil.getString(ChangeEmailFromPhoneActivity.this, "user_token", "")),
				new OkHttpClientManager.Param("code", ed_checkcode.getText().toString())
		};
		String postUrl= "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(ChangeEmailFromPhoneActivity.this,"access_token","");
		// If the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL replaces
		// Constants.BASE_URL. The endpoint path and the client id / access token query are then
		// appended directly.
		OkHttpClientManager.postAsyn(CacheUtil.getBoolean(ChangeEmailFromPhoneActivity.this,IntentFlag.CHANGE_BASE_URL,false)?
						CacheUtil.getString(ChangeEmailFromPhoneActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL43_EMAIL_REPLACE_NEXT2+postUrl:
						Constants.BASE_URL+Constants.URL43_EMAIL_REPLACE_NEXT2+postUrl,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.e("邮箱验证码验证失败", "" + e.toString());
						mDialog.dismiss();
						toastOnly.toastShowShort(getResources().getString(R.string.email_checkcode_err));
					}

					@Override
					public void onResponse(String response) {
						Log.e("邮箱验证码验证成功", "" + response);
						mDialog.dismiss();
						try {
							JSONObject responsedata = new JSONObject(response.toString());
							// getInt throws JSONException if "status" is missing or not numeric;
							// the outer catch only logs it.
							int status = responsedata.getInt("status");
							if (status == 1) {
							 Intent intent=new Intent(ChangeEmailFromPhoneActivity.this,CheckNewEmailActivity.class);
								startActivity(intent);
							} else if(status==-100){
								getNewToken();
								toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
							}else if(status==-200){
								goToLogin();
								toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
							}else{
								// languageType 1 shows the server's info unchanged, 2 converts it
								// from simplified to traditional Chinese, and any other value,
								// including the default -1, shows nothing.
								if(CacheUtil.getInt(ChangeEmailFromPhoneActivity.this,"languageType",-1)==1){//语言环境，识别服务器返回的info串
                                    toastOnly.toastShowShort(responsedata.getString("info"));
                                }else if(CacheUtil.getInt(ChangeEmailFromPhoneActivity.this,"languageType",-1)==2) {
                                    try {
                                        JChineseConvertor s2t = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(s2t.s2t(responsedata.getString("info")));
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}

	//获取验证码
	private void toGetCode(String app_control) {
		mDialog.show();
		OkHttpClientManager.Param params[] = {
				new OkHttpClientManager.Param("uid", CacheUtil.getString(ChangeEmailFromPhoneActivity.this, "uid", "")),
				new OkHttpClientManager.Param("user_token", CacheUtil.getString(ChangeEmailFromPhoneActivity.this, "user_token", "")),
				new OkHttpClientManager.Param("app_control",app_control),
		};
		String postUrl= "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(ChangeEmailFromPhoneActivity.this,"access_token","");
		OkHttpClientManager.postAsyn(CacheUtil.getBoolean(ChangeEmailFromPhoneActivity.this,IntentFlag.CHANGE_BASE_URL,false)?
						CacheUtil.getString(ChangeEmailFromPhoneActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL46_EMAIL_REPLACE_MESSAGE+postUrl:
						Constants.BASE_URL+Constants.URL46_EMAIL_REPLACE_MESSAGE+postUrl,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.e("手机换邮箱验证码获取失败", "" + e.toString());
						// Sending 0 resets the label so the user can request a code again after a
						// failed call.
						handler.sendEmptyMessage(0);
						mDialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						Log.e("手机换邮箱验证码获取成功", "" + response);
						try {
							JSONObject responsedata = new JSONObject(response.toString());
							int status = responsedata.getInt("status");
							// The dialog is dismissed only after status parses; if parsing throws,
							// the catch block dismisses it instead.
							mDialog.dismiss();
							if (status == 1) {
								// The "60" text appears at once; the countdown thread's next
								// message overwrites it.
								tv_forgetphone_msg.setText(60+ getResources().getString(R.string.second_for_reget));
							} else if(status==-100){
								getNewToken();
								handler.sendEmptyMessage(0);
								toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
							}else if(status==-200){
								handler.sendEmptyMessage(0);
								goToLogin();
								toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
							}else{
								handler.sendEmptyMessage(0);
								if(CacheUtil.getInt(ChangeEmailFromPhoneActivity.this,"languageType",-1)==1){//语言环境，识别服务器返回的info串
                                    toastOnly.toastShowShort(responsedata.getString("info"));
                                }else if(CacheUtil.getInt(ChangeEmailFromPhoneActivity.this,"languageType",-1)==2) {
                                    try {
                                        JChineseConvertor s2t = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(s2t.s2t(responsedata.getString("info")));
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mDialog.dismiss();
							handler.sendEmptyMessage(0);
						}
					}
				}, params);
	}

	/**
	 * Locking the activity makes interrupting the old thread, resetting countdown to 60 and
	 * installing the new thread one step relative to the thread's check-and-decrement. If the
	 * interrupt arrives outside sleep, the identity check still stops the old thread.
	 */
	private void TimeDesc() {    //60倒计时
		synchronized (this) {
			if (countdownThread != null) countdownThread.interrupt();
			countdown=60;
			countdownThread = new Thread(new Runnable() {
				public void run() {
					// Sends 60, 59, … 0, one second apart (61 messages); after sending 0 it sleeps
					// once more, decrements to -1 and exits.
					while (countdown >= 0) {
						try {
							second= countdown;
							handler.sendEmptyMessage(countdown);
							Thread.sleep(1000);
							synchronized (ChangeEmailFromPhoneActivity.this) {
								// A replaced thread returns before decrementing, so it cannot
								// shorten the new countdown.
								if (countdownThread != Thread.currentThread()) return;
								countdown--;
							}
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});
			countdownThread.start();
		}
	}

	/**
	 *  动态注册广播接收者
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("actoken");
		myIntentFilter.addAction("checksuccess");
		// From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED; older versions
		// instead require senders to hold IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	//广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("actoken")) {//获得新token
				getNewToken();
			}
			if(action.equals("checksuccess")){//验证成功后开始倒计时并获取验证码
				TimeDesc();
				toGetCode("1");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		// Clearing the field under the lock makes a thread still sleeping return at its identity
		// check, even if it missed the interrupt.
		synchronized (this) {
			if (countdownThread != null) countdownThread.interrupt();
			countdownThread = null;
		}
		// Removes queued countdown messages so the handler does not update views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
