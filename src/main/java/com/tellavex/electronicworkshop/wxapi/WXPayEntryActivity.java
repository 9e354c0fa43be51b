/*
 * Receives payment results from the WeChat open SDK and confirms them with the app's server.
 * onCreate, and onNewIntent for later deliveries, pass the intent to api.handleIntent, which calls
 * back onReq or onResp. A successful pay response runs wxCheck when the cached "payfrom" value is
 * "lesson" and wxCheck2 otherwise. Both post the cached uid, user token and trade number, then act
 * on the returned status code. Separately, the contact link opens a popup whose rows come from
 * poplist through PopAdapter; row 0 opens a chat link and row 1 opens the phone dialer.
 */
package com.tellavex.electronicworkshop.wxapi;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellavex.electronicworkshop.BroadInfo;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.AlreadyPayedActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	/**
	 * Created in onCreate and reused by onNewIntent for every later delivery.
	 */
	private IWXAPI api;
	private LinearLayout layout_activity;
	private ErrShow errshow;
	private ArrayList<String> poplist;
	private ListView pop_list;
	private TextView tv_cancle;
	/**
	 * Rebuilt on every creatPopwindowKefu call; the row and cancel handlers dismiss whichever
	 * window this field holds at that moment.
	 */
	private PopupWindow popupWindow;
	private TextView tv_lxkf;
	private TextView tv_goback_home;
	private ToastOnly toastOnly;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		errshow=(ErrShow)findViewById(R.id.errshow);
		layout_activity= (LinearLayout)findViewById(R.id.layout_activity);
		
		poplist = new ArrayList<>();
		
		tv_lxkf=(TextView)findViewById(R.id.tv_lxkf);
		tv_lxkf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 联系客服
				creatPopwindowKefu();
			}
		});
		
		tv_goback_home=(TextView)findViewById(R.id.tv_goback_home);
		tv_goback_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent=new Intent(WXPayEntryActivity.this, MainActivity.class);
				startActivity(mIntent);
			}
		});
		// The error view is shown before the SDK intent is handled and is hidden only when a pay
		// response carries a non-zero errCode.
		errshow.setType(1,this);
		errshow.setVisibility(View.VISIBLE);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// handleIntent must follow createWXAPI; it dispatches the launching intent to onReq or
		// onResp on this activity.
		api.handleIntent(getIntent(), this);
		toastOnly=new ToastOnly(this);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the response just delivered.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	//客服选择弹窗
	public void creatPopwindowKefu() {
		// 171 dp is converted to pixels; despite its name, this value is passed as the popup's
		// height, while the width fills the parent.
		int popwidth= DensityUtil.dip2px(this,171);
		View co_selectColorchoice=layout_activity;
		int[] ints=new int[2];
		// These screen coordinates of the activity's root layout serve as the anchor for placing
		// the popup.
		co_selectColorchoice.getLocationOnScreen(ints); // int[]{x,y}
		// 获取自定义布局文件pop.xml的视图
		View popupView = getLayoutInflater().inflate(R.layout.pop_base, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popwidth, true);
		// ListView
		PopAdapter adaper=new PopAdapter();
		
		TextView tv_select_title=(TextView)popupView.findViewById(R.id.tv_select_title);
		tv_select_title.setVisibility(View.GONE);
		pop_list=(ListView)popupView.findViewById(R.id.list_base);
		pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Row position decides the action. Row 0 opens the chat link when
				// isQQClientAvailable returns true and shows a toast otherwise, row 1 opens the
				// dialer with the support number, and any row dismisses the popup afterwards.
				if (i == 0) {
					if (isQQClientAvailable(WXPayEntryActivity.this)){
						Intent intent_qq = new Intent("android.intent.action.VIEW",
								Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));
						startActivity(intent_qq);
					}else {
						toastOnly.toastShowShort("请安装QQ客户端");
					}
				} else if (i == 1) {
					Intent intent_dial = new Intent(Intent.ACTION_DIAL);
					intent_dial.setData(Uri.parse("tel:"+IntentFlag.KEFU_PHONE));
					startActivity(intent_dial);
				}
				popupWindow.dismiss();
			}
		});
		pop_list.setAdapter(adaper);
		tv_cancle=(TextView)popupView.findViewById(R.id.pop_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// 获得焦点
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景，点击外边才可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(0.5f);//透明度
		// The y value puts the popup's bottom edge on the layout's bottom edge: a layout top of
		// 100 px, a height of 1800 px and a popup of 513 px give y = 100 + 1800 - 513 = 1387.
		popupWindow.showAtLocation(co_selectColorchoice, Gravity.NO_GRAVITY, ints[0], ints[1] + co_selectColorchoice.getHeight()-popupWindow.getHeight());
	}
	
	/**
	 * 微信请求回调
	 */
	@Override
	public void onReq(BaseReq req) {
		// Incoming SDK requests are only logged.
		Log.e("WXPayEntryActivity","req"+req);
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.e("onResp", "onPayFinish, errCode = " + resp.toString());
		// Only pay responses are acted on; other command types pass through with no effect.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.e("onResp", "errCode = " + resp.errCode+"payfrom``"+CacheUtil.getString(this,"payfrom","").equals("lesson"));
			// In the SDK, errCode 0 means success; cancel and failure codes skip server
			// verification and hide the error view.
			if (resp.errCode == 0) {
				// A missing "payfrom" entry defaults to "", so anything other than "lesson" is
				// verified as a recharge.
				if (CacheUtil.getString(this,"payfrom","").equals("lesson")) {
					wxCheck();//微信后台课程验证
				}else {
					wxCheck2();//微信后台充值验证
				}
			}else {
				errshow.setVisibility(View.GONE);
			}
		}
	}
	
	//微信课程购买后台验证
	private void wxCheck() {
		// Each value falls back to "" when it is absent from the cache, and the request is still
		// sent.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
		params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid",""));
		params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token",""));
		params[2] = new OkHttpClientManager.Param("out_trade_no", CacheUtil.getString(this,"trade_no",""));
		
		String str1="client_id=YOUR_CLIENT_ID";
		String str2="&"+"access_token="+CacheUtil.getString(this,"access_token","");
		String customURL=str1+str2;
		// The cached NEW_BASE_URL replaces Constants.BASE_URL only when the CHANGE_BASE_URL flag
		// is true; the query string is appended directly after the endpoint constant.
		String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)
				? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL144_WECHAT_PAY_LOOK + customURL
				: Constants.BASE_URL + Constants.URL144_WECHAT_PAY_LOOK + customURL;
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A network failure is only logged; the activity stays open and no message is
				// shown.
				Log.e("wx课程购买验证失败", e.toString() + "");
			}
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject mJSONObject = new JSONObject(response.toString());
					int status = mJSONObject.getInt("status");
					// Status 1 opens the paid screen, broadcasts PAY_SUCCESS so that listeners can
					// refresh, then finishes this activity. Status -100 and -200 show fixed string
					// resources, and any other status shows the server's "info" text.
					if (status == 1) {
						//支付成功跳转界面
						Log.e("wx课程购买验证成功", response.toString() + "");
						Intent jumpIntent = new Intent(WXPayEntryActivity.this, AlreadyPayedActivity.class);
						startActivity(jumpIntent);
						//发送广播更新界面
						Intent chongzhi_success = new Intent(BroadInfo.PAY_SUCCESS);
						WXPayEntryActivity.this.sendBroadcast(chongzhi_success);
						finish();
					} else if (status == -100) {
						toastOnly.toastShowShort(WXPayEntryActivity.this.getResources()
								.getString(R.string.network_err_please_try_again));
					} else if (status == -200) {
						toastOnly.toastShowShort(WXPayEntryActivity.this.getResources()
								.getString(R.string.account_number_err_please_relogin));
					} else {
						// languageType 1 shows "info" unchanged and 2 converts it from simplified
						// to traditional Chinese; any other value, including the default -1, shows
						// nothing.
						if (CacheUtil.getInt(WXPayEntryActivity.this, "languageType", -1) == 1) {
							toastOnly.toastShowShort(mJSONObject.getString("info"));
						} else if (CacheUtil.getInt(WXPayEntryActivity.this, "languageType", -1) == 2) {
							try {
								JChineseConvertor mJChineseConvertor = JChineseConvertor.getInstance();
								toastOnly.toastShowShort(mJChineseConvertor.s2t(mJSONObject.getString("info")));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					// A body that is not JSON, or one without a "status" or needed "info" key,
					// ends here and is only printed.
					e.printStackTrace();
				}
			}
		}, params);
	}
	
	//微信充值后台验证
	private void wxCheck2() {
		// Sends the same request as wxCheck but to the balance endpoint. The only difference in
		// handling is that status 1 just finishes the activity, with no jump or broadcast.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
		params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid",""));
		params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token",""));
		params[2] = new OkHttpClientManager.Param("out_trade_no", CacheUtil.getString(this,"trade_no",""));
		
		String str1="client_id=YOUR_CLIENT_ID";
		String str2="&"+"access_token="+CacheUtil.getString(this,"access_token","");
		String customURL=str1+str2;
		String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)
				? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL147_WECHAT_PAY_BALANCE_LOOK + customURL
				: Constants.BASE_URL + Constants.URL147_WECHAT_PAY_BALANCE_LOOK + customURL;
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("wx充值验证失败", e.toString() + "");
			}
			
			@Override
			public void onResponse(String response) {
				try {
					// Logged before parsing, so every response body appears here whatever its
					// status.
					Log.e("wx充值验证成功", response.toString() + "");
					JSONObject mJSONObject = new JSONObject(response.toString());
					int status = mJSONObject.getInt("status");
					if (status == 1) {
						finish();
					} else if (status == -100) {
						toastOnly.toastShowShort(WXPayEntryActivity.this.getResources()
								.getString(R.string.network_err_please_try_again));
					} else if (status == -200) {
						toastOnly.toastShowShort(WXPayEntryActivity.this.getResources()
								.getString(R.string.account_number_err_please_relogin));
					} else {
						if (CacheUtil.getInt(WXPayEntryActivity.this, "languageType", -1) == 1) {
							toastOnly.toastShowShort(mJSONObject.getString("info"));
						} else if (CacheUtil.getInt(WXPayEntryActivity.this, "languageType", -1) == 2) {
							try {
								JChineseConvertor mJChineseConvertor = JChineseConvertor.getInstance();
								toastOnly.toastShowShort(mJChineseConvertor.s2t(mJSONObject.getString("info")));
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
	
	//Pop条目
	class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows poplist, so the popup lists exactly the entries held there
			// when it is shown.
			return poplist.size();
		}
		
		@Override
		public Object getItem(int i) {
			// Returns null for every position; the click handler works from the position instead.
			return null;
		}
		
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder2 holder;
			// Reuses a recycled row and its cached holder when one is given; only new rows are
			// inflated and tagged.
			if (view == null) {
				holder = new ViewHolder2();
				view = LayoutInflater.from(WXPayEntryActivity.this).inflate(R.layout.item_choselist, null);
				holder.tvContext = (TextView) view.findViewById(R.id.mycontent);
				view.setTag(holder);
			} else {
				holder = (ViewHolder2) view.getTag();
			}
			holder.tvContext.setText(poplist.get(i));
			return view;
		}
	}
	/**
	 * Holds the row's TextView so that recycled rows skip findViewById.
	 */
	class ViewHolder2 {
		TextView tvContext;
	}
}
