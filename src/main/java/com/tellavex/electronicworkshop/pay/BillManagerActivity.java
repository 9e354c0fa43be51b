/*
 * Shows the user's invoices in a pull-to-refresh list, loaded page by page from the server.
 * Tapping a row opens its detail screen, and the request button opens the invoice request screen
 * when bills are waiting. getData posts the user id, token, page and time to the bill list
 * endpoint; on success it replaces billLists for a first-page load or appends to it otherwise,
 * then stores next_page and init_time for the next pull-up. The adapter reads billLists by index
 * on each draw, so every change to it is followed by notifyDataSetChanged. A server status other
 * than 1 closes the screen after refreshing the token, sending the user to login, or toasting the
 * server message.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 发票管理
 * 
 */
public class BillManagerActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView iv_apply_invoice, tv_title;
	private PullToRefreshListView lv_invoice;
	private InvoiceManagerAdapter adapter;
	private ToastOnly toastOnly;
	/**
	 * Rows shown by the adapter; replaced by the server's list on a first-page load and appended
	 * to on later pages.
	 */
	private ArrayList<UserBill> billLists;
	private RelativeLayout no_data;
	/**
	 * Prompt from the last first-page response, read when the request button is tapped so the
	 * latest value is passed on.
	 */
	private String bill_prompt;
	/**
	 * Paging cursor copied from each successful response and sent back on the next pull-up; both
	 * start at zero, the same values a first-page load sends.
	 */
	private int request_page = 0;
	private long request_time = 0;
	private ErrShow errShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_manager);
		changeTitleBar();
		init();
	}

	private void init() {
		toastOnly = new ToastOnly(this);
		billLists = new ArrayList<UserBill>();
		errShow = (ErrShow) findViewById(R.id.invoice_errshow);
		no_data = (RelativeLayout) findViewById(R.id.no_data);
		iv_apply_invoice = (TextView) findViewById(R.id.iv_apply_invoice);
		iv_back = (ImageView) findViewById(R.id.ivback);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillManagerActivity.this.onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(getResources().getString(R.string.apply_invoice));
		lv_invoice = (PullToRefreshListView) findViewById(R.id.lv_invoice);
		adapter = new InvoiceManagerAdapter();
		lv_invoice.setAdapter(adapter);
		
		//上拉加载监听
		lv_invoice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull-down does nothing; first-page loads come from onCreate, onResume and the error
			// retry.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last one received, e.g. a response with
				// next_page 2 makes this send next_page=2 with that response's init_time.
				getData(request_page, request_time, false);
			}
		});
		
		//listview的点击事件
		lv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BillManagerActivity.this, BillDetailActivity.class);
				// The click position counts the header row the pull-to-refresh list adds, so
				// position-1 is the index into billLists.
				intent.putExtra("userbill", (Serializable)billLists.get(position-1));
				startActivity(intent);
			}
		});
		
		getData(0, 0, true);
	}
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Every resume reloads the first page, so edits made on screens opened from here show up
	    // on return; on first start this follows the load in init.
	    getData(0, 0, true);
	}
	

	/**
	 * <P>获取我的发票</p>
	 * @param nextPage
	 * @param init_time
	 * @param is_down
	 */
	private void getData(int nextPage, long init_time, final boolean is_down) {
		// errShow is shown with type 1 while the request runs and hidden again once any response
		// arrives.
		errShow.setVisibility(View.VISIBLE);
		errShow.setType(1, this);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
			new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
			new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
			new OkHttpClientManager.Param("next_page", nextPage + ""),
			new OkHttpClientManager.Param("init_time", init_time + "")
		};
		// The access token travels in the query string appended straight to the endpoint URL,
		// while uid, user_token, page and time go in the POST body.
		String searchParam = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
		OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL130_USER_BILL_LIST + searchParam,
			new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					Log.e("发票列表获取失败", e.toString() + "");
					lv_invoice.onRefreshComplete();
					// On failure the view switches to type 0, and its callback retries with a
					// first-page load.
					errShow.setType(0, BillManagerActivity.this);
					ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
						@Override
						public void execute() {
							getData(0, 0, true);
						}
					};
					errShow.setCallBack(callBack);
				}
				@Override
				public void onResponse(final String response) {
					Log.e("发票列表获取成功", response + "");
					errShow.setVisibility(View.GONE);
					try {
						final JSONObject responseObject = new JSONObject(response
								.toString());
						// A missing status or data key throws JSONException, which is only
						// printed, leaving the list as it was.
						int status = responseObject.getInt("status");
						if (status == 1) {
							Gson gson = new Gson();
							// An empty or "[]" data value ends the refresh with a no-more-data
							// toast and leaves the rows and the paging cursor untouched.
							if (responseObject.getString("data") == null|| responseObject.getString("data").equals("") || responseObject.getString("data").equals("[]")) {
								toastOnly.toastShowShort("暂无更多数据");
								lv_invoice.onRefreshComplete();
								return;
							}
							lv_invoice.onRefreshComplete();
							UserBillList userBillList = gson.fromJson(responseObject.getString("data"), UserBillList.class);
							// A null parse result returns here, after the refresh indicator has
							// already been stopped.
							if(userBillList == null) return;
							bill_prompt = userBillList.getBill_prompt();
							// First-page load: the old rows are dropped, and the request button is
							// enabled only when the response has bills waiting to be invoiced.
							if(is_down){
								billLists.clear();
								if(userBillList.getBill_list().size() == 0){
									no_data.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								} else {
									// The field now points at the parsed list itself; the adapter
									// reads the field on every call, so it picks up the new list.
									billLists = userBillList.getBill_list();
									adapter.notifyDataSetChanged();
								}
								if(userBillList.getWait_list().size() == 0){
									iv_apply_invoice.setBackgroundResource(R.drawable.live_outline_grayd3d7dc);
									iv_apply_invoice.setClickable(false);
								} else {
									iv_apply_invoice.setBackgroundResource(R.drawable.live_outline_blue);
									iv_apply_invoice.setClickable(true);
									iv_apply_invoice.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg1) {
											Intent intent = new Intent(BillManagerActivity.this, DrawBillActivity.class);
											// The request screen receives the whole raw response
											// string, not just the waiting list.
											intent.putExtra("waitbills", response + "");
											intent.putExtra("bill_prompt", bill_prompt);
											startActivity(intent);
										}
									});
								}
							}else{
								// Later pages are appended after the current rows.
								billLists.addAll(userBillList.getBill_list());
								adapter.notifyDataSetChanged();
							}
							request_page = userBillList.getNext_page();
							request_time = userBillList.getInit_time();
						} else if (status == -100) {
							getNewToken();
							finish();
							toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
						} else if(status == -200){
							goToLogin();
							finish();
							toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
						} else {
							finish();
							// The server message is toasted as is for language 1 and converted to
							// traditional characters for language 2; any other language setting
							// shows no toast.
							if (CacheUtil.getInt(BillManagerActivity.this,"languageType", -1) == 1) {
								toastOnly.toastShowShort(responseObject.getString("info"));
							} else if (CacheUtil.getInt(BillManagerActivity.this,"languageType", -1) == 2) {
								try {
									JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
									toastOnly.toastShowShort(jChineseConvertor.s2t(responseObject.getString("info")));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			},params);
	}

	/**
	 * Draws one row per billLists entry; getItem and getItemId are not used for lookup, since
	 * clicks index billLists directly.
	 */
	class InvoiceManagerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return billLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BillManagerActivity.this).inflate(R.layout.item_bill_list,null);
				holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
				holder.tv_bill_status = (TextView) convertView.findViewById(R.id.tv_bill_status);
				holder.tv_bill_type = (TextView) convertView.findViewById(R.id.tv_bill_type);
				holder.tv_head_type = (TextView) convertView.findViewById(R.id.tv_head_type);
				holder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_look_detail = (TextView) convertView.findViewById(R.id.tv_look_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_apply_time.setText("申请时间：" + billLists.get(position).getApply_time());
			// Only status "0" (invoicing in progress, orange) and "1" (issued, blue) write the
			// status line.
			if(billLists.get(position).getStatus().equals("0")){
				holder.tv_bill_status.setText(Html.fromHtml("<font color='#909599'>发票状态: </font><font color='#FF6030'>正在开票</font>"));
			}else if(billLists.get(position).getStatus().equals("1")){
				holder.tv_bill_status.setText(Html.fromHtml("<font color='#909599'>发票状态: </font><font color='#0087FF'>已开票</font>"));
			}
			// Head type "1" shows an enterprise invoice title; any other value shows an individual
			// one.
			if(billLists.get(position).getHead_type().equals("1")){
				holder.tv_head_type.setText("发票抬头：企业");
			}else{
				holder.tv_head_type.setText("发票抬头：个人");
			}
			holder.tv_bill_type.setText("发票类型：" + billLists.get(position).getType());
			holder.tv_prize.setText("¥ " + billLists.get(position).getPrize());
			holder.tv_content.setText(billLists.get(position).getContent());
			// With language 2 the texts already set are converted to traditional characters in
			// place; the price is left as is.
			if (CacheUtil.getInt(BillManagerActivity.this,"languageType", -1) == 2) {
				try {
					JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
					holder.tv_apply_time.setText(jChineseConvertor.s2t(holder.tv_apply_time.getText().toString()));
					holder.tv_head_type.setText(jChineseConvertor.s2t(holder.tv_head_type.getText().toString()));
					// Converting to a plain string drops the colour spans made by Html.fromHtml,
					// so they are copied back from the original text at the same offsets.
					CharSequence statusText = holder.tv_bill_status.getText();
					SpannableString convertedStatus = new SpannableString(jChineseConvertor.s2t(statusText.toString()));
					TextUtils.copySpansFrom(new SpannableString(statusText), 0, statusText.length(), Object.class, convertedStatus, 0);
					holder.tv_bill_status.setText(convertedStatus);
					holder.tv_bill_type.setText(jChineseConvertor.s2t(holder.tv_bill_type.getText().toString()));
					holder.tv_content.setText(jChineseConvertor.s2t(holder.tv_content.getText().toString()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_apply_time, tv_bill_status, tv_head_type, tv_bill_type, tv_prize, tv_content, tv_look_detail;
		}
	}

}
