/*
 * Shows the paged list of live sessions and routes each row's action button to a replay, a
 * reservation or a running session. loadLiveList sends the stored paging cursor (next_page,
 * init_time) and either replaces or extends liveList, which LiveAdapter renders and the item
 * listeners index into. Row buttons start activities or call reserveNonMyTi and loadLiveAddress,
 * whose responses update flags in liveList or open a web view with the live URL. All three
 * requests read status the same way: 1 is success, -100 is a network error, -200 sends the user to
 * login, and any other value shows the server's info text. A broadcast receiver lives from
 * onCreateView to onDestroyView and reloads or updates the list when login-related events arrive.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiConfig;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.SharedPrefsUtil;
import com.tellavex.electronicworkshop.activity.LiveDetailActivity;
import com.tellavex.electronicworkshop.activity.LiveReplayNewActivity;
import com.tellavex.electronicworkshop.activity.TIWebviewActivity;
import com.tellavex.electronicworkshop.activity.YuYueListActivity;
import com.tellavex.electronicworkshop.activity.YuyueActivity;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavLiveFragment extends BaseFragment {

	private TextView titleText;
	private ImageView backImage;
	private PullToRefreshListView listView;
	private ArrayList<LiveListDetail> liveList;
	private LiveAdapter liveAdapter;
	private View rootView;
	/**
	 * Paging cursor returned by the server; both values are sent back on the next pull-up so the
	 * server continues from where the last page ended.
	 */
	private int nextPage;
	private long initTime;
	private EmptyTipAdapter emptyAdapter;
	/**
	 * Last parsed response; it is kept only as the source of the list that is assigned to or
	 * appended into liveList.
	 */
	private LiveListBean liveListBean;
	private ToastOnly toast;
	private int screenWidth;
	private ProgressDialog progressDialog;
	/**
	 * Index into liveList of the row whose reservation opened YuyueActivity; the return_app
	 * broadcast uses it to mark that row reserved.
	 */
	private int clickedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nav_live, container, false);
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		initViews();
		// On the first creation nextPage and initTime still hold their default 0, so this loads
		// the first page in replace mode.
		loadLiveList(nextPage, initTime, true);
		registerLoginReceiver();
		return rootView;
	}

	private void initViews() {
		toast = new ToastOnly(getActivity());
		liveAdapter = new LiveAdapter();
		emptyAdapter = new EmptyTipAdapter(getActivity(), "暂无数据");
		liveList = new ArrayList<LiveListDetail>();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在跳转...");
		titleText = (TextView) rootView.findViewById(R.id.titlebar_title);
		titleText.setText("直播");
		backImage = (ImageView) rootView.findViewById(R.id.ivback);
		backImage.setVisibility(View.GONE);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_nav_live);
		listView.setAdapter(liveAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// listView点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Passes the row's current button text to the detail screen, e.g. "+回放", "已预约",
				// "+预约" or "+进入", so the detail screen gets the same state label the row shows.
				TextView stateText = (TextView) itemView.findViewById(R.id.tv_live_states);
				Intent detailIntent = new Intent(getActivity(), LiveDetailActivity.class);
				// The click position counts one leading row before the first live entry, so entry
				// i of liveList is at position i + 1.
				detailIntent.putExtra("tid", liveList.get(position - 1).getTid());
				detailIntent.putExtra("typecontent", stateText.getText().toString());
				detailIntent.putExtra("status", liveList.get(position - 1).getMyti_status() + "");
				getActivity().startActivity(detailIntent);
			}
		});
		// 刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passing 0/0 discards the stored cursor and asks for the first page, which
				// replaces the whole list.
				loadLiveList(0, 0, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the cursor saved from the previous response and appends to the list instead
				// of replacing it.
				loadLiveList(nextPage, initTime, false);
			}
		});
	}

	/**
	 * 获取直播列表,依据上次刷新时间
	 * 
	 * @param nextPage
	 * @param initTime
	 * @param isRefresh
	 */
	private void loadLiveList(final int nextPage, final long initTime, final boolean isRefresh) {
		// The method parameters shadow the fields of the same names, so the request uses the
		// arguments, while the response writes the fields through NavLiveFragment.this.
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("uid", SharedPrefsUtil.getString(getActivity(), "uid", "")),
				new OkHttpClientManager.Param("user_token", SharedPrefsUtil.getString(getActivity(), "user_token", "")),
				new OkHttpClientManager.Param("next_page", nextPage + ""),
				new OkHttpClientManager.Param("init_time", initTime + "") };
		String queryInfo = "client_id=YOUR_CLIENT_ID&access_token="
				+ SharedPrefsUtil.getString(getActivity(), "access_token", "");
		OkHttpClientManager.postAsyn(ApiConfig.baseUrl + ApiConfig.liveListUrl + queryInfo,
				new OkHttpClientManager.ResultCallback() {
			@Override
			public void onResponse(Object response) {
				parseLiveList((String) response);
			}

			@Override
			public void onError(Request request, Exception e) {
				Log.e("live列表获取失败", e.toString() + "");
				listView.onRefreshComplete();
			}

			public void parseLiveList(String str) {
				Log.e("直播列表获取成功", str + "");
				listView.onRefreshComplete();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str.toString());
					// A missing status key throws JSONException, which skips all UI updates below
					// apart from the refresh indicator that was already stopped.
					int status = jsonObject.getInt("status");
					if (status == 1) {
						Gson gson = new Gson();
						// A data value of "" or "[]" counts as no more data, and the cursor is
						// left unchanged.
						if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
								|| jsonObject.getString("data").equals("[]")) {
							toast.toastShowShort("暂无更多数据");
							return;
						}
						// data is read twice: once as a JSONObject for the list length and cursor
						// fields, and once below through Gson into LiveListBean for the entries.
						JSONObject jsonObject_1 = new JSONObject(jsonObject.getString("data"));
						listView.onRefreshComplete();
						JSONArray jsonArray = jsonObject_1.getJSONArray("list");
						// 下拉刷新
						if (isRefresh) {
							if (jsonArray.length() == 0) {
								toast.toastShowShort("暂无更多数据");
								listView.setAdapter(emptyAdapter);
								return;
							}
							liveListBean = gson.fromJson(jsonObject.getString("data"), LiveListBean.class);
							if (liveListBean == null || liveListBean.getList() == null
									|| liveListBean.getList().size() == 0) {
								listView.setAdapter(emptyAdapter);
								return;
							}
							// Replaces the reference, so LiveAdapter and the click listeners read
							// this new list from now on.
							liveList = liveListBean.getList();
						} else {
							liveListBean = gson.fromJson(jsonObject.getString("data"), LiveListBean.class);
							if (liveListBean == null || liveListBean.getList() == null
									|| liveListBean.getList().size() == 0) {
								toast.toastShowShort("暂无更多数据");
								return;
							} else {
								// A pull-up appends to the existing list, so the positions of rows
								// already shown stay the same.
								liveList.addAll(liveListBean.getList());
							}
						}
						// The cursor is only advanced after a non-empty page has been merged.
						// Example: a response with next_page 2 makes the next pull-up send
						// next_page=2 together with the returned init_time.
						NavLiveFragment.this.nextPage = jsonObject_1.getInt("next_page");
						NavLiveFragment.this.initTime = jsonObject_1.getLong("init_time");
						if (liveList.size() == 0) {
							emptyAdapter = new EmptyTipAdapter(getActivity(), "暂无数据");
							listView.setAdapter(emptyAdapter);
						} else {
							// After an empty refresh the list may still show emptyAdapter, so a
							// refresh puts liveAdapter back. A pull-up keeps the current adapter
							// and only calls notify.
							if (isRefresh) {
								listView.setAdapter(liveAdapter);
							}
							liveAdapter.notifyDataSetChanged();
						}
					} else if (status == -100) {
						onNetworkError();
						toast.toastShowShort("网络不好，请稍后再试");
					} else if (status == -200) {
						toLogin();
						toast.toastShowShort("账号异常，请重新登陆");
					} else {
						toast.toastShowShort(jsonObject.getString("info"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * 非myti的预约
	 * 
	 * @param tid
	 * @param stateText
	 */
	private void reserveNonMyTi(final String tid, final TextView stateText) {
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("uid", SharedPrefsUtil.getString(getActivity(), "uid", "")),
				new OkHttpClientManager.Param("user_token", SharedPrefsUtil.getString(getActivity(), "user_token", "")),
				new OkHttpClientManager.Param("tid", tid + "") };
		String queryInfo = "client_id=YOUR_CLIENT_ID&access_token="
				+ SharedPrefsUtil.getString(getActivity(), "access_token", "");
		OkHttpClientManager.postAsyn(ApiConfig.baseUrl + ApiConfig.reserveUrl + queryInfo,
				new OkHttpClientManager.ResultCallback() {
			@Override
			public void onResponse(Object response) {
				parseReserveResult((String) response);
			}

			@Override
			public void onError(Request request, Exception e) {
				Log.e("非myTI预约失败", e.toString() + "");
			}

			public void parseReserveResult(String str) {
				Log.e("非myTI预约成功", str + "");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str.toString());
					int status = jsonObject.getInt("status");
					if (status == 1) {
						if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
								|| jsonObject.getString("data").equals("[]")) {
							toast.toastShowShort("暂无更多数据");
							return;
						}
						// Every entry with the reserved tid gets sign "1". On the next render its
						// button shows "已预约" and its click listener is removed.
						for (LiveListDetail detail : liveList) {
							if (tid.equals(detail.getTid())) {
								detail.setSign("1");
							}
						}
						liveAdapter.notifyDataSetChanged();
					} else if (status == -100) {
						onNetworkError();
						toast.toastShowShort("网络不好，请稍后再试");
					} else if (status == -200) {
						toLogin();
						toast.toastShowShort("账号异常，请重新登陆");
					} else {
						toast.toastShowShort(jsonObject.getString("info"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * 获取直播地址,实现跳转
	 * 
	 * @param tid
	 * @param uid
	 * @param userToken
	 */
	private void loadLiveAddress(final String tid, String uid, String userToken) {
		// uid and user_token come from the caller: empty strings for public sessions, and the
		// stored login values otherwise.
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("uid", uid),
				new OkHttpClientManager.Param("user_token", userToken),
				new OkHttpClientManager.Param("tid", tid + "") };
		String queryInfo = "client_id=YOUR_CLIENT_ID&access_token="
				+ SharedPrefsUtil.getString(getActivity(), "access_token", "");
		OkHttpClientManager.postAsyn(ApiConfig.baseUrl + ApiConfig.liveAddressUrl + queryInfo,
				new OkHttpClientManager.ResultCallback() {
			@Override
			public void onResponse(Object response) {
				parseLiveAddress((String) response);
			}

			@Override
			public void onError(Request request, Exception e) {
				Log.e("直播地址获取失败", e.toString() + "");
				listView.onRefreshComplete();
				progressDialog.dismiss();
			}

			public void parseLiveAddress(String str) {
				Log.e("直播地址获取成功", str + "");
				progressDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(str.toString());
					int status = jsonObject.getInt("status");
					// The progress dialog is dismissed before this point, so every status value
					// ends with it hidden.
					if (status == 1) {
						if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
								|| jsonObject.getString("data").equals("[]")) {
							toast.toastShowShort("暂无更多数据");
						} else {
							JSONObject jsonObject_01 = new JSONObject(jsonObject.getString("data"));
							String liveUrl = jsonObject_01.getString("mobile_live_url");
							// 跳转到获取的直播地址
							Intent tiSocketIntent = new Intent(getActivity(), TIWebviewActivity.class);
							tiSocketIntent.putExtra("path", liveUrl);
							getActivity().startActivity(tiSocketIntent);
							progressDialog.dismiss();
						}
					} else if (status == -100) {
						onNetworkError();
						toast.toastShowShort("网络不好，请稍后再试");
					} else if (status == -200) {
						toLogin();
						toast.toastShowShort("账号异常，请重新登陆");
					} else {
						toast.toastShowShort(jsonObject.getString("info"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * Cached child views of one row. defaultTimeIcon keeps the icon from the inflated layout so
	 * that a recycled row can undo the live icon set for status "2".
	 */
	class ViewHolder {
		TextView titleText, authorText, stateText, timeText;
		ImageView timeIcon, coverImage;
		View lastDivider;
		Drawable defaultTimeIcon;
	}

	class LiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list both give 0, so getView is never called with an empty list.
			return liveList == null || liveList.size() == 0 ? 0 : liveList.size();
		}

		@Override
		public Object getItem(int i) {
			// Items are read straight from liveList by position, so getItem and getItemId are not
			// used for lookup.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_nav_live, null);
				holder.timeText = (TextView) view.findViewById(R.id.tv_nav_time);
				holder.titleText = (TextView) view.findViewById(R.id.tv_live_title);
				holder.authorText = (TextView) view.findViewById(R.id.tv_live_auth);
				holder.stateText = (TextView) view.findViewById(R.id.tv_live_states);
				holder.timeIcon = (ImageView) view.findViewById(R.id.iv_nav_time);
				holder.defaultTimeIcon = holder.timeIcon.getDrawable();
				holder.coverImage = (ImageView) view.findViewById(R.id.iv_livebackground);
				holder.lastDivider = view.findViewById(R.id.view_last);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Only the last entry shows the bottom divider; each other row hides it, because a
			// recycled view may still have it visible.
			if (position == liveList.size() - 1) {
				holder.lastDivider.setVisibility(View.VISIBLE);
			} else {
				holder.lastDivider.setVisibility(View.GONE);
			}
			holder.titleText.setText(liveList.get(position).getName());
			holder.authorText.setText("主播：" + liveList.get(position).getExpert());
			// Resets the icon first, because a recycled row may still show the live icon from a
			// status "2" entry.
			holder.timeIcon.setImageDrawable(holder.defaultTimeIcon);
			// status "0" means the session has ended. playback_type "0" opens the in-app replay
			// activity; any other value opens mobile_playback_url in the web view.
			if (liveList.get(position).getStatus().equals("0")) {
				holder.stateText.setText("+回放");
				holder.stateText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						if (liveList.get(position).getPlayback_type().equals("0")) {
							Intent videoIntent = new Intent(getActivity(), LiveReplayNewActivity.class);
							videoIntent.putExtra("tid", liveList.get(position).getTid());
							getActivity().startActivity(videoIntent);
						} else {
							Intent briefIntent = new Intent(getActivity(), TIWebviewActivity.class);
							briefIntent.putExtra("path", liveList.get(position).getMobile_playback_url());
							getActivity().startActivity(briefIntent);
						}
					}
				});
				holder.stateText.setBackgroundResource(R.drawable.live_outline_e85308);
				holder.timeText.setText("直播已结束...");
				holder.timeText.setTextColor(Color.parseColor("#bbbbbb"));
			} else if (liveList.get(position).getStatus().equals("1")) {
				// sign "1" means the user has already reserved. Setting the listener to null
				// removes a click handler that a recycled view may still hold.
				if (liveList.get(position).getSign().equals("1")) {
					holder.stateText.setText("已预约");
					holder.stateText.setOnClickListener(null);
				} else {
					holder.stateText.setText("+预约");
					final ViewHolder finalHolder = holder;
					holder.stateText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							// myti_status "1" reservations go through YuyueActivity. The position
							// is remembered so that a later return_app broadcast with status
							// "true" can set this row's sign.
							if (liveList.get(position).getMyti_status().equals("1")) {
								Intent yuyueIntent = new Intent(getActivity(), YuyueActivity.class);
								yuyueIntent.putExtra("tid", liveList.get(position).getTid());
								getActivity().startActivity(yuyueIntent);
								clickedPosition = position;
							} else {
								// Other reservations need a logged-in user. sign_from "1" opens
								// the reservation list screen, and sign_from "0" reserves directly
								// through reserveNonMyTi.
								if (SharedPrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
									if (liveList.get(position).getSign_from().equals("1")) {
										Intent myti_yuyueIntent = new Intent(getActivity(), YuYueListActivity.class);
										myti_yuyueIntent.putExtra("tid", liveList.get(position).getTid() + "");
										startActivity(myti_yuyueIntent);
									} else if (liveList.get(position).getSign_from().equals("0")) {
										reserveNonMyTi(liveList.get(position).getTid(), finalHolder.stateText);
									}
								} else {
									toLogin();
								}
							}
						}
					});
				}
				holder.stateText.setBackgroundResource(R.drawable.live_outline_blue);
				holder.timeText.setText(liveList.get(position).getLive_time());
				holder.timeText.setTextColor(Color.parseColor("#666666"));
			} else if (liveList.get(position).getStatus().equals("2")) {
				holder.stateText.setText("+进入");
				holder.stateText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						// live_public "1" means anyone may join, so the address is requested with
						// an empty uid and token and no login check. Any live_public value other
						// than "1" or "0" does nothing.
						if (liveList.get(position).getLive_public().equals("1")) {
							loadLiveAddress(liveList.get(position).getTid(), "", "");
						} else if (liveList.get(position).getLive_public().equals("0")) {
							if (SharedPrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
								// The dialog is shown only on the logged-in path; both callbacks
								// of loadLiveAddress dismiss it.
								progressDialog.show();
								loadLiveAddress(liveList.get(position).getTid(),
										SharedPrefsUtil.getString(getActivity(), "uid", ""),
										SharedPrefsUtil.getString(getActivity(), "user_token", ""));
							} else {
								toLogin();
							}
						}
					}
				});
				holder.stateText.setBackgroundResource(R.drawable.live_outline_green);
				holder.timeIcon.setImageResource(R.mipmap.living);
				holder.timeText.setText("正在直播中...");
				holder.timeText.setTextColor(Color.parseColor("#5fb41b"));
			}
			// The cover spans the screen width minus 32dp. For example, if the screen is 1080px
			// wide and 32dp converts to 96px, the width is 984.
			int itemWidth = screenWidth - DensityUtil.dip2px(getActivity(), 32);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(itemWidth,
					(itemWidth * 5 / 11 * 10 + 5) / 10);
			imageParams.setMargins(4, 0, 4, 0);
			holder.coverImage.setLayoutParams(imageParams);
			holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// With an empty image URL, any pending Picasso load for this recycled ImageView is
			// cancelled, so it cannot later overwrite the fallback image set below.
			if (!liveList.get(position).getLive_img().equals("")) {
				Picasso.with(getActivity()).load(liveList.get(position).getLive_img())
						.placeholder(R.mipmap.banner_nopic).error(R.mipmap.banner_nopic)
						.into(holder.coverImage);
			} else {
				Picasso.with(getActivity()).cancelRequest(holder.coverImage);
				holder.coverImage.setImageResource(R.mipmap.banner_nopic);
			}
			return view;
		}
	}

	/**
	 * The login, sigout and close actions all reload the first page in replace mode, so flags such
	 * as sign match the current account.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("login")) {
				loadLiveList(0, 0, true);
			}
			if (action.equals("sigout")) {
				loadLiveList(0, 0, true);
			}
			if (action.equals("close")) {
				loadLiveList(0, 0, true);
			}
			// return_app with status "true" marks the row at clickedPosition as reserved without a
			// network reload.
			if(action.equals("return_app")){
				if(intent.getStringExtra("status").equals("true")){
					liveList.get(clickedPosition).setSign("1");
					liveAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	// 注册广播
	public void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("login");
		filter.addAction("sigout");
		filter.addAction("close");
		filter.addAction("return_app");
		// From API 33, receivers must state whether they are exported, so RECEIVER_NOT_EXPORTED
		// limits delivery to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33, only senders that hold the given permission can deliver to this
			// receiver. The null handler makes onReceive run on the main thread.
			getActivity().registerReceiver(loginReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView. Each view creation registers once, so this
		// call must stay here to keep the registrations balanced.
		getActivity().unregisterReceiver(loginReceiver);
	}
}
