/*
 * Shows the current user's recently studied lessons, read from the local database by user id, and
 * lets the user open a lesson, delete one record through a long-press popup, or clear all records.
 * Rows are drawn by ListAdapter from the list_his field, and that field is replaced on every
 * reload, so each reload must be followed by an adapter swap or a notifyDataSetChanged. When the
 * list is empty, a DefaultAdapter showing a placeholder message takes its place. A broadcast
 * receiver registered in onCreate and removed in onDestroy reloads the data on "newactoken" and
 * calls getNewToken on "actoken". Each button and row tap passes the milliseconds elapsed since
 * onCreate to setBurialnew.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonHistory;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 最近学习的界面
 */
public class HistoryActivity extends BaseActivity {
	private PopupWindow popupWindow; // 长按菜单
	private ImageView iv_back;// 回退按钮
	private TextView tv_right; // 右侧全部删除的按钮
	private TextView tv_title; // 标题
	private LinearLayout activity_history; // 最近学习主布局
	private ListView refreshListView; // 最近学习列表
	private ListAdapter listAdapter; // listView的适配器
	private List<LessonHistory> list_his;// 数据源
	private TextView tv_delete; // 删除最近学习item的按钮
	private TextView tv_cancle; // 删除菜单的取消按钮
	/** 广播接收者，用于更新token后数据的更新 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("newactoken")) {
				getData();
			}
			if (action.equals("actoken")) {
				getNewToken();
			}
		}
	};
	/**
	 * Set in onCreate; the click handlers subtract it from the current time, so the value sent as
	 * time_minute is elapsed milliseconds, for example "90000" after a minute and a half.
	 */
	private long begin_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		begin_time=System.currentTimeMillis();
		changeTitleBar();
		init();
		// getData needs refreshListView and listAdapter, so it must run after init has created
		// them.
		getData();
		registerBoradcastReceiver();
	}

	private void init() {
		activity_history = (LinearLayout) findViewById(R.id.activity_history); // 布局
		iv_back = (ImageView) findViewById(R.id.ivback);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long end_time=System.currentTimeMillis();
				long time_minute=end_time-begin_time;
				setBurialnew("156", "27", "", "", time_minute+"");
				onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.titlebar_title); // 标题
		tv_title.setText(R.string.recent_history);
		tv_right = (TextView) findViewById(R.id.titlebar_edit); // 右侧全部删除的按钮
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(R.string.all_clear);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long end_time=System.currentTimeMillis();
				long time_minute=end_time-begin_time;
				setBurialnew("157", "27", "", "", time_minute+"");
				// The literal "deleteall" is passed where a single delete passes a lesson cid, so
				// DbManager removes every record for this uid.
				DbManager.getInstance(HistoryActivity.this).deleteLessonHis(
						CacheUtil.getString(HistoryActivity.this, "uid", ""),
						"deleteall");
				list_his.clear();
				// The list is reloaded rather than only cleared; notifyDataSetChanged works
				// because the adapter reads the list_his field afresh on every call.
				list_his = DbManager.getInstance(HistoryActivity.this)
						.selectLessonHis(
								CacheUtil.getString(HistoryActivity.this, "uid",
										""));
				listAdapter.notifyDataSetChanged();
			}
		});

		refreshListView = (ListView) findViewById(R.id.lv_history); // 列表
		list_his = new ArrayList<LessonHistory>();
		listAdapter = new ListAdapter();
		refreshListView.setAdapter(listAdapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long end_time=System.currentTimeMillis();
				long time_minute=end_time-begin_time;
				// Guards taps on rows with no matching record, such as the single placeholder row
				// shown by DefaultAdapter when the list is empty (position 0 with size 0).
				if (position >= list_his.size()) {
					return;
				}
				setBurialnew("158", "27", "3", list_his.get(position).getCid(), time_minute+"");
				// is_buy is turned into a string and compared with "1"; a record with "1" is
				// logged but opens nothing, while any other value opens the play screen.
				if (!"1".equals(list_his.get(position).getIs_buy() + "")) {
					HistoryActivity.this.startActivity(new Intent(HistoryActivity.this,HotLessonPlayActivity.class).putExtra("cid", list_his.get(position).getCid())
							.putExtra("islist", list_his.get(position).getPending())
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					// The play screen is started with CLEAR_TOP and this screen is then finished,
					// so it leaves the back stack.
					HistoryActivity.this.finish();
				}
			}
		});
		refreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) {
				if (position >= list_his.size()) {
					// Returning true consumes the long press, so a normal item click is not also
					// fired for the same gesture.
					return true;
				}
				creatPopwindowPhoto(position);
				return true;
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		list_his = DbManager.getInstance(HistoryActivity.this).selectLessonHis(
				CacheUtil.getString(HistoryActivity.this, "uid", ""));
		// An empty result swaps in the placeholder adapter; otherwise listAdapter is attached
		// again, which also replaces the placeholder after a reload that brings records back.
		if (list_his.size() == 0) {
			refreshListView.setAdapter(new DefaultAdapter(HistoryActivity.this, "暂无更多内容"));
		} else {
			refreshListView.setAdapter(listAdapter);
		}
	}

	/**
	 * 显示删除记录的弹窗
	 */
	public void creatPopwindowPhoto(final int position) {
		// position is final so the delete handler can read it later; it indexes list_his as it
		// stood when the popup opened.
		View parent = activity_history;
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		View view = getLayoutInflater().inflate(R.layout.pop_delete, null,
				false);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(this, 100), true);
		tv_cancle = (TextView) view.findViewById(R.id.pop_cancle);// 取消
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		tv_delete = (TextView) view.findViewById(R.id.pop_delete);// 删除
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup closes before the database work, so the dimmed background is restored
				// even if the reload throws.
				popupWindow.dismiss();
				DbManager.getInstance(HistoryActivity.this).deleteLessonHis(
						CacheUtil.getString(HistoryActivity.this, "uid", ""),
						list_his.get(position).getCid());
				list_his.clear();
				list_his = DbManager.getInstance(HistoryActivity.this)
						.selectLessonHis(
								CacheUtil.getString(HistoryActivity.this, "uid",
										""));
				// When the last record is deleted, the placeholder adapter replaces the list; the
				// instanceof check below then skips notifying listAdapter, which is no longer
				// attached.
				if (list_his.size() == 0) {
					refreshListView.setAdapter(new DefaultAdapter(HistoryActivity.this, "暂无更多内容"));
				}
				if (refreshListView.getAdapter() instanceof ListAdapter) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(0.5f);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] + parent.getHeight() - popupWindow.getHeight());
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming applied just before each popup is shown.
			backgroundAlpha(1f);
		}
	}

	@Override
	public void backgroundAlpha(float bgAlpha) {
		// Window alpha applies to the whole activity window, so 0.5 dims everything behind the
		// popup and 1 restores full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * listView的适配器
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_his.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(HistoryActivity.this).inflate(
						R.layout.item_historylist, null);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_time_and_count = (TextView) view.findViewById(R.id.tv_time_and_count);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// 根据语言的选择设置标题
			if (CacheUtil.getInt(HistoryActivity.this, "languageType", -1) == 1) {
				holder.tv_title.setText(list_his.get(i).getTitle());
			} else if (CacheUtil.getInt(HistoryActivity.this, "languageType",
					-1) == 2) {
				try {
					JChineseConvertor jChineseConvertor = JChineseConvertor
							.getInstance();
					holder.tv_title.setText(jChineseConvertor
							.s2t(list_his.get(i).getTitle()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 文字以及数字距离最接近的方式
			holder.tv_time_and_count
					.setText(TimeUtil.getTime(list_his.get(i).getTime().longValue())
							+ "\u2000-\u2000共"
							+ list_his.get(i).getCount() + "集");
			return view;
		}
	}
	class ViewHolder {
		private TextView tv_title;
		private TextView tv_time_and_count;
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("newactoken");
		myIntentFilter.addAction("actoken");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}
}
