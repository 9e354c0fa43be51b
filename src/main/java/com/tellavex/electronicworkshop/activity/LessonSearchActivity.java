/*
 * Runs a lesson search screen with three parts: a grid of hot keywords fetched from the server, a
 * list of saved search history, and a pull-to-refresh result list. Submitting from the keyboard,
 * tapping a hot word and tapping a history row all call searchLessons. Each of those callers then
 * saves the keyword through LessonDbManager and rebuilds historyItems with a trailing clear-all
 * row. A successful search response replaces or extends hotBeans, then bindSearchResults attaches
 * the adapter, the paging listeners and the next_page/init_time cursor. A broadcast receiver
 * registered in onCreate and removed in onDestroy reloads data or refreshes the token.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.SearchHistoryItem;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.adapter.HotLessonAdapter2;
import com.tellavex.electronicworkshop.db.LessonDbManager;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonHotData;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.EditTextWithDel;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonSearchActivity extends BaseActivity {
	private ImageView back;
	private GridView hotWordGrid;
	private HotWordAdapter hotWordAdapter;
	private ArrayList<String> hotWords;
	private ErrShow errorView;
	/**
	 * Display width in pixels, read once in onCreate and passed to each HotLessonAdapter2 that is
	 * created.
	 */
	private int screenWidth;
	private LessonSearchActivity.HistoryAdapter historyAdapter;
	/**
	 * Backing list for the history ListView; when not empty, its last element is a synthetic
	 * clear-all row rather than a saved keyword.
	 */
	private ArrayList<SearchHistoryItem> historyItems;
	private PullToRefreshListView historyListView;
	/**
	 * Last keyword sent to searchLessons; the pull-down and pull-up listeners reuse it so paging
	 * stays on the same query.
	 */
	private String keyword;
	private PullToRefreshListView searchListView;
	/**
	 * Search results shown by lessonAdapter; a refresh response replaces this list and a load-more
	 * response appends to it.
	 */
	private ArrayList<HotBean> hotBeans;
	/**
	 * Null while the result list shows an EmptyTipAdapter; bindSearchResults creates a fresh
	 * adapter when it finds null.
	 */
	private HotLessonAdapter2 lessonAdapter;
	/**
	 * Paging cursor copied from the last bound response; a pull-up passes both values to
	 * searchLessons, while a pull-down sends 0 and 0 instead.
	 */
	private int nextPage = 0;
	private long initTime = 0;
	/**
	 * Most recent non-empty parsed response; bindSearchResults reads its list and cursor from this
	 * field.
	 */
	private LessonHotData lessonHotData;
	private EditTextWithDel searchInput;
	private LinearLayout historyLayout;
	private ToastOnly toast;
	private TextView titleView;
	/**
	 * Handles two broadcasts: "newactoken" reloads hot words and history through initData, and
	 * "actoken" calls refreshAccessToken. It only receives between registerBroadcast in onCreate
	 * and unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramAnonymousContext,
				Intent paramAnonymousIntent) {
			String action = paramAnonymousIntent.getAction();
			if (action.equals("newactoken"))
				initData();
			if (action.equals("actoken"))
				refreshAccessToken();
		}
	};

	/**
	 * Order matters here. screenWidth must be set before initView builds HotLessonAdapter2, and
	 * initView must create the views, lists and adapters before initData uses errorView and
	 * historyItems.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_lesson_search);
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		initData();
		registerBroadcast();

	}

	/**
	 * Looks up views and creates the shared lists and adapters; no data is loaded here.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		toast = new ToastOnly(this);
		errorView = ((ErrShow) findViewById(R.id.errshow_search));
		historyLayout = ((LinearLayout) findViewById(R.id.layout_his));
		back = ((ImageView) findViewById(R.id.iv_back));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				LessonSearchActivity.this.onBackPressed();
			}
		});
		searchInput = ((EditTextWithDel) findViewById(R.id.ed_search_del));
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					// Runs the search on the IME send action or a hardware Enter key; returning
					// true consumes the event, and false lets other keys pass.
					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						if (arg1 == EditorInfo.IME_ACTION_SEND
								|| (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							// Shows the ErrShow overlay as type 1 before the request; every
							// callback path in searchLessons hides it again.
							LessonSearchActivity.this.errorView.setType(1,
									LessonSearchActivity.this);
							LessonSearchActivity.this.errorView
									.setVisibility(View.VISIBLE);
							LessonSearchActivity.this.searchLessons(0, 0, true,
									searchInput.getText().toString());
							// Saves the keyword, then reloads history from the database so the new
							// entry appears. The clear-all row is re-appended only when at least
							// one keyword exists.
							LessonDbManager.getInstance(
									LessonSearchActivity.this).saveHistory(
									searchInput.getText().toString(),
									System.currentTimeMillis());
							historyItems.clear();
							historyItems.addAll(LessonDbManager.getInstance(
									LessonSearchActivity.this).getHistory());
							if (historyItems.size() != 0) {
								SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
								searchHistoryItem.setKeyword("清除所有记录");
								historyItems.add(searchHistoryItem);
							}
							historyAdapter.notifyDataSetChanged();
							LessonSearchActivity.this.hideSoftInput();
							return true;
						}
						return false;
					}
				});
		hotWordGrid = ((GridView) findViewById(R.id.gv_hotWord));
		hotWords = new ArrayList<String>();
		historyItems = new ArrayList();
		hotWordAdapter = new HotWordAdapter();
		hotBeans = new ArrayList<HotBean>();
		historyAdapter = new HistoryAdapter();
		historyListView = ((PullToRefreshListView) findViewById(R.id.list_his));
		searchListView = ((PullToRefreshListView) findViewById(R.id.list_search));
		// BOTH enables pull-down for a fresh search and pull-up for the next page; the listeners
		// are attached later in bindSearchResults.
		searchListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts with the empty hotBeans so the list has an adapter before any search returns.
		lessonAdapter = new HotLessonAdapter2(this, hotBeans, screenWidth);
		searchListView.setAdapter(lessonAdapter);
	}

	/**
	 * Shows the overlay, starts the asynchronous hot-word request and fills history from the
	 * database; it also runs again when the "newactoken" broadcast arrives.
	 */
	private void initData() {
		errorView.setType(1, this);
		errorView.setVisibility(View.VISIBLE);
		loadHotWords();
		bindHistoryList();
	}

	/**
	 * Holds the row views so recycled rows skip findViewById.
	 */
	class HistoryViewHolder {
		TextView contentText;
		ImageView deleteButton;
	}

	/**
	 * Adapter over historyItems. getItem and getItemId return placeholders because clicks read
	 * historyItems directly.
	 */
	class HistoryAdapter extends BaseAdapter {

		public int getCount() {
			return historyItems.size();
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0L;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final HistoryViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HistoryViewHolder();
				convertView = LayoutInflater.from(LessonSearchActivity.this)
						.inflate(R.layout.item_history, null);
				viewHolder.contentText = ((TextView) convertView
						.findViewById(R.id.tv_content));
				viewHolder.deleteButton = ((ImageView) convertView
						.findViewById(R.id.iv_delete));
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (HistoryViewHolder) convertView.getTag();
			}
			// Here position is the index into historyItems with no header offset, unlike the
			// ListView click listener in bindHistoryList.
			final String text = historyItems.get(position).getKeyword();
			viewHolder.contentText.setText(text);
			// A new listener is set on every bind, so a recycled row never deletes the keyword of
			// the row it showed before.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					LessonDbManager.getInstance(LessonSearchActivity.this)
							.deleteHistory(text);
					// If one element is left after removal, it is the clear-all row, so the list
					// is emptied. With 2 keywords plus clear-all (3 items), deleting one leaves 2;
					// deleting the next leaves 1, and the list empties.
					historyItems.remove(position);
					if (historyItems.size() == 1) {
						historyItems.clear();
					}
					historyAdapter.notifyDataSetChanged();
				}
			});
			// the last row is the "clear all" entry
			if (historyItems.size() - 1 == position) {
				// The clear-all row gets no delete button and a highlight color. Other rows get
				// gray text and a visible button, reset here because rows are recycled.
				viewHolder.deleteButton.setVisibility(View.GONE);
				viewHolder.contentText.setTextColor(Color.parseColor("#188eee"));

			} else {
				viewHolder.contentText.setTextColor(Color.parseColor("#999999"));
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Posts to the hot-words endpoint with the stored access token in the query string and one
	 * empty form parameter; results arrive asynchronously in the callback.
	 */
	private void loadHotWords() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
		params[0] = new OkHttpClientManager.Param("", "");
		String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="
				+ PrefsUtil.getString(this, "access_token", "");
		OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.hotWordsPath
				+ urlSuffix, new OkHttpClientManager.ResultCallback() {
			public void onError(Request paramAnonymousRequest,
					Exception paramAnonymousException) {
				// A failed request only hides the overlay and logs; the grid keeps whatever it
				// showed before.
				LessonSearchActivity.this.errorView.setVisibility(View.GONE);
				Log.e("热词获取失败", paramAnonymousException.toString() + "");
			}

			public void onResponse(Object paramAnonymousObject) {
				String response = (String) paramAnonymousObject;
				Log.e("热词获取成功", response + "");
				try {
					JSONArray words;
					LessonSearchActivity.this.errorView.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(response.toString());
					// Status 1 carries data.words; -100 calls refreshAccessToken, -200 calls
					// reLogin, and any other status shows the server's info text. A JSONException
					// from any step is caught and printed, with the overlay already hidden.
					int status = jsonObject.getInt("status");
					if (status == 1) {
						JSONObject dataObject = new JSONObject(
								jsonObject.getString("data"));
						words = dataObject.getJSONArray("words");
						// An empty words array leaves the previous hot words and grid untouched.
						if (words.length() == 0) {
							return;
						}
						hotWords.clear();
						for (int i = 0; i < words.length(); i++) {
							String word = (String) words.get(i);
							hotWords.add(word);
							// Binding runs once, after the last word is added; with 3 words it
							// runs when i is 2.
							if (i == words.length() - 1) {
								LessonSearchActivity.this.bindHotWordGrid();
							}
						}

					} else if (status == -100) {
						LessonSearchActivity.this.refreshAccessToken();
						LessonSearchActivity.this.errorView
								.setVisibility(View.GONE);
						LessonSearchActivity.this.toast
								.toastShowShort("网络不好，请稍后再试");
					} else if (status == -200) {
						LessonSearchActivity.this.reLogin();
						LessonSearchActivity.this.errorView
								.setVisibility(View.GONE);
						LessonSearchActivity.this.toast
								.toastShowShort("账号异常，请重新登陆");
					} else {
						LessonSearchActivity.this.errorView
								.setVisibility(View.GONE);
						LessonSearchActivity.this.toast.toastShowShort(jsonObject
								.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * Attaches the adapter and click handler. GridView positions have no header, so the position
	 * indexes hotWords directly.
	 */
	private void bindHotWordGrid() {
		hotWordGrid.setAdapter(hotWordAdapter);
		hotWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
					View paramAnonymousView, int paramAnonymousInt,
					long paramAnonymousLong) {
				// Tapping a hot word fills the input and runs the same search-and-save sequence as
				// the keyboard action.
				keyword = hotWords.get(paramAnonymousInt);
				searchInput.setText(keyword);
				LessonSearchActivity.this.errorView.setType(1,
						LessonSearchActivity.this);
				LessonSearchActivity.this.errorView
						.setVisibility(View.VISIBLE);
				searchLessons(0, 0, true, keyword);
				LessonDbManager.getInstance(LessonSearchActivity.this)
						.saveHistory(keyword, System.currentTimeMillis());
				historyItems.clear();
				historyItems.addAll(LessonDbManager.getInstance(
						LessonSearchActivity.this).getHistory());
				if (historyItems.size() != 0) {
					SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
					searchHistoryItem.setKeyword("清除所有记录");
					historyItems.add(searchHistoryItem);
				}
				historyAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Loads saved keywords, appends the clear-all row when any exist, and binds the
	 * pull-to-refresh history list.
	 */
	private void bindHistoryList() {
		historyItems.clear();
		historyItems.addAll(LessonDbManager.getInstance(this).getHistory());
		if (historyItems.size() != 0) {
			SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
			searchHistoryItem.setKeyword("清除所有记录");
			historyItems.add(searchHistoryItem);
		}
		historyListView.setAdapter(historyAdapter);

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
					View paramAnonymousView, int paramAnonymousInt,
					long paramAnonymousLong) {
				// positions are shifted by the list header, so the last row is "clear all"
				if (historyItems.size() == paramAnonymousInt) {
					// With 3 keywords the list holds 4 items, and the clear-all row arrives as
					// position 4, which equals size. The fixed key "delete_allhis" is passed to
					// deleteHistory instead of a keyword, and the in-memory list is emptied to
					// match.
					LessonDbManager.getInstance(LessonSearchActivity.this)
							.deleteHistory("delete_allhis");
					historyItems.clear();
					historyAdapter.notifyDataSetChanged();
				} else {
					LessonSearchActivity.this.errorView.setType(1,
							LessonSearchActivity.this);
					LessonSearchActivity.this.errorView
							.setVisibility(View.VISIBLE);
					// Other rows subtract 1 to skip the header. The keyword is read before
					// historyItems is cleared and reloaded below.
					searchInput.setText(historyItems.get(paramAnonymousInt - 1)
							.getKeyword());
					searchLessons(
							0,
							0,
							true,
							historyItems.get(paramAnonymousInt - 1)
									.getKeyword());
					LessonDbManager.getInstance(LessonSearchActivity.this)
							.saveHistory(
									historyItems.get(paramAnonymousInt - 1)
											.getKeyword(),
									System.currentTimeMillis());
					historyItems.clear();
					historyItems.addAll(LessonDbManager.getInstance(
							LessonSearchActivity.this).getHistory());
					if (historyItems.size() != 0) {
						SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
						searchHistoryItem.setKeyword("清除所有记录");
						historyItems.add(searchHistoryItem);
					}
					historyAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * nextPage and initTime are the next_page and init_time cursor from the previous response.
	 * isRefresh true replaces the results and false appends to them.
	 */
	private void searchLessons(int nextPage, final long initTime,
			final boolean isRefresh, final String keyword) {
		// Stores the keyword on the field so the pull listeners set in bindSearchResults repeat
		// this query.
		this.keyword = keyword;
		hideSoftInput();
		// Form body: data_type fixed at 5, the cursor values as decimal strings, the keyword as
		// content, and an empty category_id.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[5];
		params[0] = new OkHttpClientManager.Param("data_type", "5");
		params[1] = new OkHttpClientManager.Param("next_page",
				new StringBuilder().append(nextPage).append("").toString());
		params[2] = new OkHttpClientManager.Param("init_time",
				new StringBuilder().append(initTime).append("").toString());
		params[3] = new OkHttpClientManager.Param("content", keyword + "");
		params[4] = new OkHttpClientManager.Param("category_id", "");
		String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="
				+ PrefsUtil.getString(this, "access_token", "");
		OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.searchPath
				+ urlSuffix, new OkHttpClientManager.ResultCallback() {
			// On network failure the pull indicator is stopped and the overlay hidden; the current
			// results stay on screen.
			public void onError(Request paramAnonymousRequest, Exception e) {
				Log.e("search获取失败", e.toString() + "");
				LessonSearchActivity.this.searchListView.onRefreshComplete();
				LessonSearchActivity.this.errorView.setVisibility(View.GONE);

			}

			public void onResponse(Object paramAnonymousObject) {
				String response = (String) paramAnonymousObject;
				Log.e("search获取成功", response + "");
				LessonSearchActivity.this.errorView.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					int status = jsonObject.getInt("status");
					// Status handling matches loadHotWords: 1 is parsed, -100 refreshes the token,
					// -200 re-logs in, and any other value shows info.
					if (status == 1) {
						Gson gson = new Gson();
						// An empty-string or "[]" data value on a refresh swaps in an
						// EmptyTipAdapter, drops item clicks and nulls lessonAdapter, so the next
						// successful bind builds a new one. On load-more it only toasts. A missing
						// data key makes getString throw, which the catch below handles.
						if (jsonObject.getString("data") == null
								|| jsonObject.getString("data").equals("")
								|| jsonObject.getString("data").equals("[]")) {
							if (isRefresh) {
								hotBeans = new ArrayList<HotBean>();
								searchListView.setOnItemClickListener(null);
								searchListView
										.setAdapter(new EmptyTipAdapter(
												LessonSearchActivity.this,
												"暂无数据"));
								lessonAdapter = null;
							}
							toast.toastShowShort("暂无更多数据");
							return;
						}
						Log.e("search", jsonObject.getString("data") + "");
						JSONObject jsonObject1 = new JSONObject(
								jsonObject.getString("data"));
						LessonSearchActivity.this.searchListView
								.onRefreshComplete();
						// Gson maps data into LessonHotData, whose list and cursor drive
						// everything after this point.
						LessonHotData lessonHotData = gson
								.fromJson(jsonObject.getString("data"),
										LessonHotData.class);
						JSONArray jsonArray;
						if (isRefresh) {
							jsonArray = jsonObject1.getJSONArray("list");
							// A refresh with an empty list clears hotBeans and shows the empty
							// tip, like the empty-data case above, and also hides the history
							// panel.
							if (lessonHotData == null || lessonHotData.getList() == null || lessonHotData.getList().size() == 0) {
								toast
										.toastShowShort("暂无更多数据");
								historyLayout.setVisibility(View.GONE);
								lessonAdapter = null;
								hotBeans = new ArrayList<HotBean>();
								searchListView.setOnItemClickListener(null);
								searchListView
										.setAdapter(new EmptyTipAdapter(
												LessonSearchActivity.this,
												"暂无数据"));
								return;
							}
							// The field is updated before bindSearchResults because that method
							// reads its list and cursor from the field, not from this local.
							LessonSearchActivity.this.lessonHotData = lessonHotData;
							hotBeans = lessonHotData.getList();
						} else {
							jsonArray = jsonObject1.getJSONArray("list");
							// A load-more with no new rows keeps the current results;
							// lessonAdapter is nulled, so a later bind creates a new adapter.
							if (lessonHotData == null || lessonHotData.getList() == null || lessonHotData.getList().size() == 0) {
								toast
										.toastShowShort("暂无更多数据");
								historyLayout.setVisibility(View.GONE);
								lessonAdapter = null;
								return;
							}
							LessonSearchActivity.this.lessonHotData = lessonHotData;
							// Appends to the rows already shown. For example, 10 rows plus a page
							// of 10 gives 20, all passed to setData in bindSearchResults.
							hotBeans.addAll(lessonHotData.getList());
						}
						bindSearchResults();
					} else if (status == -100) {
						LessonSearchActivity.this.refreshAccessToken();
						LessonSearchActivity.this.errorView
								.setVisibility(View.GONE);
						LessonSearchActivity.this.toast
								.toastShowShort("网络不好，请稍后再试");
					} else if (status == -200) {
						LessonSearchActivity.this.reLogin();
						LessonSearchActivity.this.errorView
								.setVisibility(View.GONE);
						LessonSearchActivity.this.toast
								.toastShowShort("账号异常，请重新登陆");
					} else {
						LessonSearchActivity.this.errorView
								.setVisibility(View.GONE);
						LessonSearchActivity.this.toast.toastShowShort(jsonObject
								.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	/**
	 * Connects hotBeans to the result list, hides history, installs paging and click listeners,
	 * then saves the cursor for the next pull-up.
	 */
	private void bindSearchResults() {
		if (lessonHotData == null || lessonHotData.getList() == null
				|| lessonHotData.getList().size() == 0) {
			return;
		}
		// Recreated after any empty-result path set it to null and put an EmptyTipAdapter on the
		// list.
		if (lessonAdapter == null) {
			lessonAdapter = new HotLessonAdapter2(this, hotBeans, screenWidth);
			searchListView.setAdapter(lessonAdapter);
		}
		historyLayout.setVisibility(View.GONE);
		lessonAdapter.setData(hotBeans);
		lessonAdapter.notifyDataSetChanged();
		// The listeners read keyword, nextPage and initTime when the pull happens, so they see the
		// values saved at the end of this method.
		searchListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> paramAnonymousPullToRefreshBase) {
						searchLessons(0, 0, true, keyword);
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> paramAnonymousPullToRefreshBase) {
						searchLessons(nextPage, initTime, false, keyword);
					}
				});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
					View paramAnonymousView, int paramAnonymousInt,
					long paramAnonymousLong) {

				// Positions are shifted by the list header, hence the -1. A null is_yxscourse or
				// any value other than "1" opens LessonPlayActivity, and "1" opens
				// HotLessonPlay2Activity. Both get cid, and the pending value as "islist".
				if (hotBeans.get(paramAnonymousInt - 1).getIs_yxscourse() == null) {
					Intent lessonIntent = new Intent(LessonSearchActivity.this,
							LessonPlayActivity.class);
					lessonIntent.putExtra("cid",
							hotBeans.get(paramAnonymousInt - 1).getCid());
					lessonIntent.putExtra("islist", hotBeans
							.get(paramAnonymousInt - 1).getPending());
					startActivity(lessonIntent);
				} else {
					if (hotBeans.get(paramAnonymousInt - 1).getIs_yxscourse()
							.equals("1")) {
						Intent lessonIntent = new Intent(
								LessonSearchActivity.this,
								HotLessonPlay2Activity.class);
						lessonIntent.putExtra("cid",
								hotBeans.get(paramAnonymousInt - 1).getCid());
						lessonIntent.putExtra("islist", hotBeans
								.get(paramAnonymousInt - 1).getPending());
						startActivity(lessonIntent);
					} else {
						Intent lessonIntent = new Intent(
								LessonSearchActivity.this,
								LessonPlayActivity.class);
						lessonIntent.putExtra("cid",
								hotBeans.get(paramAnonymousInt - 1).getCid());
						lessonIntent.putExtra("islist", hotBeans
								.get(paramAnonymousInt - 1).getPending());
						startActivity(lessonIntent);
					}
				}
			}
		});
		// The cursor is saved last, so a pull-up sends the next_page and init_time of the response
		// just bound.
		this.nextPage = this.lessonHotData.getNext_page();
		this.initTime = this.lessonHotData.getInit_time();
	}

	/**
	 * While results cover the screen, back only re-shows the history panel; a second back, with
	 * history visible, finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (historyLayout.getVisibility() == View.VISIBLE) {
			finish();

		} else {
			historyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows each hot word in a text cell, reusing a recycled view when one is passed in. getItem
	 * and getItemId return placeholders because clicks read hotWords by position.
	 */
	public class HotWordAdapter extends BaseAdapter {
		public HotWordAdapter() {

		}

		public int getCount() {
			return hotWords.size();
		}

		public Object getItem(int paramInt) {
			return null;
		}

		public long getItemId(int paramInt) {
			return 0L;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			if (paramView == null)
				paramView = View.inflate(LessonSearchActivity.this,
						R.layout.item_gv_search_text, null);
			((TextView) paramView.findViewById(R.id.tv_gv_search_hotword))
					.setText(hotWords.get(paramInt));
			return paramView;
		}
	}

	/**
	 * On API 33 and newer the receiver is registered as not exported. Older versions instead
	 * require senders to hold the permission named by
	 * IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
	 */
	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("newactoken");
		intentFilter.addAction("actoken");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.broadcastReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate so it is not left attached after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.broadcastReceiver);
	}
}
