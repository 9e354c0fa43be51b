/*
 * Shows the current user's unfinished downloads, read from DownloadDao by the "uid" preference,
 * along with the device's data-partition space. Rows can be paused or resumed, or selected and
 * deleted in an edit mode. Each action writes a status to DownloadDao and then starts or binds
 * DownloadService; binding always makes the service pause its running download. Broadcasts from
 * the service reload the list, and each reload replaces downloadItems with a fresh list from the
 * DAO. The receiver and any service binding are released in onDestroy.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PreferenceUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyAdapter;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.service.DownloadService;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 离线缓存(未完成)
 */
public class DownloadNoComActivity extends BaseActivity {

	private TextView titleText;
	private TextView memoryText;// 剩余空间的text
	private ImageView backButton;//返回键
	private ImageView deleteButton;//编辑Img
	private LinearLayout bottomLayout;//底部编辑
	private View bottomLine;//底部line
	private TextView selectAllText;
	private TextView deleteText;
	private ListView downloadListView;//下载的listView
	private DownloadListAdapter listAdapter;//下载的adapter
	private ProgressBar storageProgressBar;//底部蓝色进度条
	
	/**
	 * Rebuilt from DownloadDao on every broadcast, deletion and some clicks, so row objects do not
	 * keep their identity across reloads.
	 */
	private List<DownloadItem2> downloadItems;//所有的数据
	/**
	 * Filled by row taps or select-all in edit mode, and emptied after a delete or on leaving edit
	 * mode.
	 */
	private List<DownloadItem2> selectedItems;//被选中的数据

	/**
	 * The list's bottom margin is 20dp outside edit mode and 68dp inside it (shortLayoutParams),
	 * which leaves room for the bottom bar.
	 */
	private LayoutParams fullLayoutParams;
	private LayoutParams shortLayoutParams;

	/**
	 * Read by getView to choose between the selection UI and the pause/resume click handler.
	 */
	private boolean editMode = false;//是否显示编辑

	private boolean allSelected = false;//是否全选
	
	/**
	 * Both byte counts are filled in as a side effect of the two space-text helpers, and
	 * updateStorageInfo reads them afterwards.
	 */
	private long availableBytes = 0;//剩余空间
	private long totalBytes = 0;// 总空间

	// 要操作的intent
	private Intent serviceIntent;

	/**
	 * Any bind made through this connection pauses the service's current download once it
	 * connects. serviceIntent stays non-null while a binding is held, so it also marks that an
	 * unbind is due.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((DownloadService.DownloadBinder) service).getService().topause();

		}
	};

	/**
	 * 注册广播
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		// Both actions reload the unfinished list; only "downloadcomplete" also refreshes the
		// storage display, since a finished file changes free space.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("downloadcomplete")) {
				// 更新内存显示
				updateStorageInfo();
				// 更新listView
				downloadItems = DownloadDao.getInstance(DownloadNoComActivity.this).getUnfinishedDownloads(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));
				listAdapter.notifyDataSetChanged();
			}
			if (action.equals("downloadsize")) {
				downloadItems = DownloadDao.getInstance(DownloadNoComActivity.this).getUnfinishedDownloads(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));
				listAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_no_com);

		// initViews runs before the receiver is registered because onReceive uses listAdapter and
		// memoryText, which initViews creates.
		initViews();
		registerDownloadReceiver();
	}

	private void initViews() {
		fullLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		fullLayoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 20));
		
		shortLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		shortLayoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 68));

		titleText = (TextView) findViewById(R.id.titlebar_title);
		titleText.setText(getResources().getString(R.string.offline_cache));
		
		backButton = (ImageView) findViewById(R.id.ivback);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		

		deleteButton = (ImageView) findViewById(R.id.titlebar_iv);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setImageResource(R.mipmap.del);
		deleteButton.setOnClickListener(new OnClickListener() {

			// The bottom bar's visibility serves as the edit-mode state. Leaving edit mode also
			// clears the selection, so a later entry starts with nothing selected.
			@Override
			public void onClick(View v) {
				// 如果显示多选按钮，再次点击隐藏多选按钮
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					editMode = false;

					bottomLayout.setVisibility(View.GONE);

					downloadListView.setLayoutParams(fullLayoutParams);

					selectedItems.clear();
					allSelected = false;

					listAdapter.notifyDataSetChanged();
				} else {
					editMode = true;

					bottomLayout.setVisibility(View.VISIBLE);

					downloadListView.setLayoutParams(shortLayoutParams);

					listAdapter.notifyDataSetChanged();
				}
			}
		});

		// 底部全选
		bottomLayout = (LinearLayout) findViewById(R.id.layout_select_bottom);
		bottomLine = findViewById(R.id.select_bottom_line);
		selectAllText = (TextView) findViewById(R.id.tv_selectall);
		selectAllText.setOnClickListener(new OnClickListener() {

			// Selecting all copies every loaded row into selectedItems, and the redraw then marks
			// each row by id.
			@Override
			public void onClick(View v) {
				selectedItems.clear();
				selectedItems.addAll(downloadItems);
				allSelected = true;
				listAdapter.notifyDataSetChanged();
			}
		});
		
		// 底部删除按钮
		deleteText = (TextView) findViewById(R.id.tv_delete);
		deleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before deleting, the item the service is downloading is looked up. If it is
				// among the selected rows, the current-download record is cleared and the service
				// is bound so that it pauses.
				DownloadItem2 item = DownloadDao.getInstance(DownloadNoComActivity.this).getDownloadingItem(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));
				if (item != null) {
					for (int i = 0; i < selectedItems.size(); i++) {
						if (selectedItems.get(i).getId().equals(item.getId())) {
							DownloadDao.getInstance(DownloadNoComActivity.this).clearCurrentDownload();
							serviceIntent = new Intent(DownloadNoComActivity.this, DownloadService.class);
							bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
						}
					}
				}
				// Removal is handed to the DAO, and the list is then reloaded rather than edited
				// in place.
				DownloadDao.getInstance(DownloadNoComActivity.this).deleteDownloads(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""),selectedItems);
				selectedItems.clear();
				allSelected = false;
				downloadItems = DownloadDao.getInstance(DownloadNoComActivity.this).getUnfinishedDownloads(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));
				listAdapter.notifyDataSetChanged();
				// Once the last item is deleted, edit mode ends and the list gets its full height
				// back.
				if (downloadItems.size() == 0) {
					editMode = false;

					bottomLayout.setVisibility(View.GONE);

					downloadListView.setLayoutParams(fullLayoutParams);

					selectedItems.clear();

					listAdapter.notifyDataSetChanged();
				}

			}
		});

		downloadListView = (ListView) findViewById(R.id.lv_download_nocom);
		
		selectedItems = new ArrayList<DownloadItem2>();

		// Rows are loaded only after selectedItems exists, because getView reads both lists.
		downloadItems = DownloadDao.getInstance(this).getUnfinishedDownloads(PreferenceUtil.getString(this,"uid", ""));
		
		listAdapter = new DownloadListAdapter();
		// A null or empty result installs EmptyAdapter with a placeholder text; listAdapter is
		// still created because the receiver and buttons call it.
		if (downloadItems == null || downloadItems.size() == 0) {
			downloadListView.setAdapter(new EmptyAdapter(this,"暂无数据"));
		}else {
			downloadListView.setAdapter(listAdapter);
		}

		storageProgressBar = (ProgressBar) findViewById(R.id.under_progressbar);
		memoryText = (TextView) findViewById(R.id.tv_memory);

		updateStorageInfo();

	}

	/**
	 * 显示内存信息
	 */
	private void updateStorageInfo() {
		// The string concatenation calls both space helpers first, so availableBytes and
		// totalBytes are fresh before the percentage is computed.
		memoryText.setText("   " + getResources().getString(R.string.available_space) + getAvailableSpaceText() + "/ "
				+ getResources().getString(R.string.total_space) + getTotalSpaceText());
		// The used share is computed in long arithmetic before truncation. For example, 64 GB
		// total with 16 GB free gives (48 * 100) / 64 = 75.
		int percent = (int) ((totalBytes - availableBytes) * 100 / totalBytes);
		storageProgressBar.setProgress(percent);
	}

	// 手机内存区剩余空间
	private String getAvailableSpaceText() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Each block count is multiplied by the block size in long so the byte total cannot
		// overflow int.
		availableBytes = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		return Formatter.formatFileSize(getBaseContext(), availableBytes);
	}

	// 手机内存区总空间
	private String getTotalSpaceText() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		totalBytes = (long) stat.getBlockSize() * (long) stat.getBlockCount();
		return Formatter.formatFileSize(getBaseContext(), totalBytes);
	}

	/**
	 * 注册下载广播
	 */
	public void registerDownloadReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("downloadcomplete");
		filter.addAction("downloadsize");
		// From API 33 the receiver is registered as not exported. Older versions instead require
		// senders to hold the permission in IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(downloadReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
		// The service is unbound only while serviceIntent is set, because unbinding a connection
		// that is not bound throws.
		if (serviceIntent != null) {
			unbindService(serviceConnection);
			serviceIntent = null;
		}
	}

	/**
	 * Reads the activity's downloadItems directly, so assigning a new list only shows up after
	 * notifyDataSetChanged.
	 */
	class DownloadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Caches the row's child views in the view tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView nameText;
			TextView sizeText;
			ImageView selectImg;
			ImageView statusImg;
			ProgressBar sizeProgress;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A null convertView means a fresh row is inflated; otherwise the recycled view and
			// its holder are reused.
			if (null == convertView) {
				holder = new ViewHolder();
				view = LayoutInflater.from(DownloadNoComActivity.this).inflate(R.layout.item_download_nocom, null);
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.sizeText = (TextView) view.findViewById(R.id.tv_down_size);
				holder.selectImg = (ImageView) view.findViewById(R.id.iv_select);
				holder.statusImg = (ImageView) view.findViewById(R.id.iv_blue);
				holder.sizeProgress = (ProgressBar) view.findViewById(R.id.progressbar_size);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Statuses 0, 1 and 3 select the waiting, downloading and paused icons. Any other
			// value keeps whatever icon the recycled row last showed.
			if (downloadItems.get(position).getStatus() == 0) {
				holder.statusImg.setImageResource(R.mipmap.waiting);
			} else if (downloadItems.get(position).getStatus() == 1) {
				holder.statusImg.setImageResource(R.mipmap.downloading);
			} else if (downloadItems.get(position).getStatus() == 3) {
				holder.statusImg.setImageResource(R.mipmap.pause);
			}

			DecimalFormat decimal = new DecimalFormat("######0.00");
			// Dividing by 1048576f turns bytes into MiB. For example, 5242880 bytes becomes 5.0,
			// which prints as "5.00".
			float totalSize = downloadItems.get(position).getTotalSize() / 1048576f;
			float downloadSize = downloadItems.get(position).getDownloadedSize() / 1048576f;

            // languageType 1 shows the stored title. For 2 the title goes through JChineseConvertor first,
            // and an IOException leaves the name text unchanged. Any other value leaves the text
            // unchanged too.
            if (PreferenceUtil.getInt(DownloadNoComActivity.this,"languageType",-1)==1){
                holder.nameText.setText(downloadItems.get(position).getTitle());
            }else   if (PreferenceUtil.getInt(DownloadNoComActivity.this,"languageType",-1)==2)
                try {
                    taobe.tec.jcc.JChineseConvertor translator = taobe.tec.jcc.JChineseConvertor.getInstance();
                    String translation = translator.s2t(downloadItems.get(position).getTitle());
                    holder.nameText.setText(translation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
			holder.sizeText.setText(getResources().getString(R.string.size) + "：" + decimal.format(totalSize)
					+ "MB   " + getResources().getString(R.string.duration) + "："
					+downloadItems.get(position).getDuration()
					);

			// 进度条
			int pro = (int)(downloadSize*100/totalSize);
			// pro is the downloaded share as a truncated percent, computed in float. For example,
			// 30 MB of 120 MB gives 25. A zero total produces NaN or Infinity instead of throwing.
			holder.sizeProgress.setProgress(pro);

			// 编辑状态改变ui
			if (editMode) {
				holder.selectImg.setVisibility(View.VISIBLE);

				// The list is reloaded on every progress broadcast, so a row is matched by id.
				boolean selected = false;
				// A row counts as selected if any selected item has the same id.
				for (DownloadItem2 selectedItem : selectedItems) {
					if (selectedItem.getId().equals(downloadItems.get(position).getId())) {
						selected = true;
					}
				}
				if (selected) {
					holder.selectImg.setImageResource(R.mipmap.allin);
				} else {
					holder.selectImg.setImageResource(R.mipmap.allno);
				}

				// The list's click listener is replaced on every getView call, so it always
				// follows the editMode in force at the latest redraw.
				downloadListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping toggles membership and updates the tick icon in place without a
						// full redraw. The contains and remove calls rely on DownloadItem2
						// equality, not on the id match used above.
						if (selectedItems.contains(downloadItems.get(position))) {
							selectedItems.remove(downloadItems.get(position));
							((ImageView) view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.allno);
						} else {
							selectedItems.add(downloadItems.get(position));
							((ImageView) view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.allin);
						}
					}
				});
			} else {
				// Outside edit mode the status icon is shown and the selection tick is hidden.
				holder.statusImg.setVisibility(View.VISIBLE);
				holder.selectImg.setVisibility(View.GONE);

				downloadListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Reads the item the service is downloading before reloading the list, so
						// the branch below depends on whether anything is running.
						DownloadItem2 item = DownloadDao.getInstance(DownloadNoComActivity.this).getDownloadingItem(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));

						downloadItems = DownloadDao.getInstance(DownloadNoComActivity.this).getUnfinishedDownloads(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));

						// Any earlier binding is dropped first, so a new bind below connects again
						// and runs topause once more.
						if (serviceIntent != null) {
							unbindService(serviceConnection);
							serviceIntent = null;
						}

						// With nothing running, only a paused row reacts: it becomes waiting (0),
						// and the service is started to pick it up.
						if (item == null) {

							if (downloadItems.get(position).getStatus() == 3) {
								DownloadDao.getInstance(DownloadNoComActivity.this).updateStatus(downloadItems.get(position).getId(), 0);
								Intent intent = new Intent().setClass(DownloadNoComActivity.this, DownloadService.class);
								startService(intent);

								((ImageView) view.findViewById(R.id.iv_blue)).setImageResource(R.mipmap.downloading);
							}
						} else {
							// While a download is running, a waiting row becomes paused and a
							// paused row becomes waiting, with no service call.
							if (downloadItems.get(position).getStatus() == 0) {
								DownloadDao.getInstance(DownloadNoComActivity.this).updateStatus(downloadItems.get(position).getId(), 3);

								((ImageView) view.findViewById(R.id.iv_blue)).setImageResource(R.mipmap.pause);
							} else if (downloadItems.get(position).getStatus() == 1) {
								// This binding makes onServiceConnected call topause on the
								// running download before it is marked paused.
								serviceIntent = new Intent(DownloadNoComActivity.this, DownloadService.class);
								bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

								DownloadDao.getInstance(DownloadNoComActivity.this).updateStatus(downloadItems.get(position).getId(), 3);

								// After the running item is paused, the service is started again
								// 2000 ms later from the Timer thread, and the timer then cancels
								// itself.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										Intent intent = new Intent().setClass(DownloadNoComActivity.this, DownloadService.class);
										startService(intent);
										timer.cancel();
									}
								}, 2000);

								// Reloads the rows at once so the paused status appears without
								// waiting for a broadcast.
								downloadItems = DownloadDao.getInstance(DownloadNoComActivity.this).getUnfinishedDownloads(PreferenceUtil.getString(DownloadNoComActivity.this,"uid", ""));
								listAdapter.notifyDataSetChanged();

							} else if (downloadItems.get(position).getStatus() == 3) {
								DownloadDao.getInstance(DownloadNoComActivity.this).updateStatus(downloadItems.get(position).getId(), 0);

								((ImageView) view.findViewById(R.id.iv_blue)).setImageResource(R.mipmap.waiting);

							}
						}
					}
				});
			}
			return view;
		}
	}

}
