/*
 * Shows the signed-in user's offline downloads as a list of groups, with a header for the current
 * or next download and a bar for device storage. Data comes from DownloadDao, keyed by the "uid"
 * preference. refreshData rebuilds groupNames, and the inner adapter renders it row by row,
 * fetching each group's items and its folder size on disk. A title-bar button toggles an edit mode
 * in which rows and the header are picked into selectedItems and selectedGroupNames, and the
 * delete action removes them from the DAO, binding DownloadService when the active download is
 * among them. A receiver registered in onCreate and removed in onDestroy refreshes the screen on
 * "downloadcomplete" and moves the header bar on "downloadsize".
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.service.DownloadService;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import taobe.tec.jcc.JChineseConvertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadShowActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backButton, deleteButton, selectIcon;
    private TextView memoryText, downloadCountText, nowDownloadNameText;
    private ListView downloadList;
    private ProgressBar progressBar, underProgressBar;
    /**
     * Written as a side effect by getAvailableMemory and getTotalMemory; updateMemoryInfo reads
     * both only after calling those two methods.
     */
    private long availableBytes = 0, totalBytes = 0;
    /**
     * selectedItems holds what the delete action removes; it is kept alongside selectedGroupNames,
     * which decides each row's picked icon.
     */
    private List<DownloadItem2> allItems, selectedItems;
    /**
     * One entry per group, in the order the DAO returns them; its size is the adapter's row count
     * and list positions index into it.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<String> selectedGroupNames = new ArrayList<>();
    private LinearLayout nowDownloadLayout, selectBottomLayout;
    /**
     * allSelected makes every row draw as picked until a row is unpicked, a delete runs, or edit
     * mode is left.
     */
    private boolean editMode = false, allSelected = false;
    /**
     * The normal params fill the parent; the select params add a 68dp bottom margin so the bottom
     * bar does not cover the last row.
     */
    private LinearLayout.LayoutParams normalListParams;
    private LinearLayout.LayoutParams listSelectParams;
    private TextView deleteText, selectAllText;
    private DownloadAdapter adapter;
    /**
     * Creation time; the back button and row clicks report the elapsed milliseconds since then.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_show);
        startTime = System.currentTimeMillis();
        // Views and the adapter must exist before the receiver is registered, because a
        // "downloadcomplete" broadcast runs refreshData, which uses both.
        initViews();
        registerDownloadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        groupNames.clear();
        // Runs on every resume, so changes made on the screens opened from here show on return;
        // refreshData also attaches the adapter that initViews created.
        refreshData();
    }

    private void initViews() {
        selectedItems = new ArrayList<>();
        normalListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listSelectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // DensityUtil turns 68 dp into pixels for this screen's density.
        listSelectParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 68));
        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleText.setText(getResources().getString(R.string.offline_cache));
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long userTime = System.currentTimeMillis() - startTime;
                uploadUserAction("144", "23", "", "", userTime + "");
                onBackPressed();
            }
        });
        deleteButton = (ImageView) findViewById(R.id.titlebar_iv);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setImageResource(R.mipmap.del);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "downloadDelete" broadcast goes out on every toggle, whether edit mode is
                // being entered or left.
                Intent intent = new Intent("downloadDelete");
                sendBroadcast(intent);

                // The bottom bar's visibility serves as the edit-mode state. Leaving clears all
                // picks and resets the select icon; entering keeps the picks as they stand, which
                // leaving or a delete has already emptied.
                if (selectBottomLayout.getVisibility() == View.VISIBLE) {
                    editMode = false;
                    selectBottomLayout.setVisibility(View.GONE);
                    downloadList.setLayoutParams(normalListParams);
                    selectedItems.clear();
                    selectedGroupNames.clear();
                    allSelected = false;
                    selectIcon.setImageResource(R.mipmap.allno);
                    adapter.notifyDataSetChanged();
                    selectIcon.setVisibility(View.GONE);
                } else {
                    selectIcon.setVisibility(View.VISIBLE);
                    editMode = true;
                    selectBottomLayout.setVisibility(View.VISIBLE);
                    downloadList.setLayoutParams(listSelectParams);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        // allItems is read at creation and read again by each select-all, so select-all also
        // picks downloads added or deleted since, and records the group names they use.
        allItems = DownloadDao.getInstance(this).getAllItems(PrefsUtil.getString(this, "uid", ""));
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        selectBottomLayout = (LinearLayout) findViewById(R.id.layout_select_bottom);
        selectAllText = (TextView) findViewById(R.id.tv_selectall);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allItems = DownloadDao.getInstance(DownloadShowActivity.this).getAllItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""));
                selectedItems.clear();
                selectedItems.addAll(allItems);
                selectedGroupNames.clear();
                for (DownloadItem2 item : allItems) {
                    if (!selectedGroupNames.contains(item.getGroupName())) {
                        selectedGroupNames.add(item.getGroupName());
                    }
                }
                allSelected = true;
                adapter.notifyDataSetChanged();
                selectIcon.setImageResource(R.mipmap.allin);
            }
        });
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The active download is looked up before deleting so it can be compared with the
                // picks by downloadId.
                DownloadItem2 data = DownloadDao.getInstance(DownloadShowActivity.this).getDownloadingItem(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""));
                if (data!=null){
                    for (int i=0;i<selectedItems.size();i++){
                        // When the item being downloaded is among those selected, its downloading
                        // mark is cleared before binding. Once bound, onServiceConnected calls
                        // startService, and the service picks the next waiting download.
                        if (selectedItems.get(i).getDownloadId().equals(data.getDownloadId())){
                            DownloadDao.getInstance(DownloadShowActivity.this).clearDownloading();
                            Intent cancelAllIntent = new Intent(DownloadShowActivity.this, DownloadService.class);
                            bindService(cancelAllIntent, serviceConnection, DownloadShowActivity.this.BIND_AUTO_CREATE);
                        }
                    }
                }

                // Removes the picked rows for this uid, then resets every pick and the select-all
                // state.
                DownloadDao.getInstance(DownloadShowActivity.this).deleteItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""), selectedItems);
                selectedItems.clear();
                selectedGroupNames.clear();
                allSelected = false;
                selectIcon.setImageResource(R.mipmap.allno);
                groupNames.clear();
                // The header is hidden only when nothing unfinished is left; otherwise it keeps
                // its old text until the next refreshData.
                List<DownloadItem2> noFinishData = DownloadDao.getInstance(DownloadShowActivity.this).getUnfinishedItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""));
                if (noFinishData == null || noFinishData.size() == 0) {
                    nowDownloadLayout.setVisibility(View.GONE);
                }
                // The same grouping pass as in refreshData rebuilds the rows from what the DAO
                // still holds.
                List<DownloadItem2> alldata = DownloadDao.getInstance(DownloadShowActivity.this).getGroupedItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""));
                String lastName = "";
                for (int i = 0; i < alldata.size(); i++) {
                    if (!alldata.get(i).getGroupName().equals(lastName)) {
                        groupNames.add(alldata.get(i).getGroupName());
                    }
                    lastName = alldata.get(i).getGroupName();
                }
                adapter.notifyDataSetChanged();
                // With no downloads left, edit mode is ended, so the bottom bar and select icon
                // disappear and the list fills the screen again.
                if (alldata.size()==0){
                    editMode = false;
                    selectBottomLayout.setVisibility(View.GONE);
                    selectIcon.setVisibility(View.GONE);
                    downloadList.setLayoutParams(normalListParams);
                    selectedItems.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        memoryText = (TextView) findViewById(R.id.tv_memory);
        downloadCountText = (TextView) findViewById(R.id.tv_down_num);
        nowDownloadNameText = (TextView) findViewById(R.id.tv_nowdownload_name);
        downloadList = (ListView) findViewById(R.id.list_download);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        underProgressBar = (ProgressBar) findViewById(R.id.under_progressbar);
        nowDownloadLayout = (LinearLayout) findViewById(R.id.layout_nowdownload);
        nowDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the header acts as a pick toggle; otherwise it opens
                // DownloadNoComActivity.
                if (editMode) {
                    List<DownloadItem2> data = DownloadDao.getInstance(DownloadShowActivity.this).getUnfinishedItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""));
                    // Toggles the unfinished items as one group, keyed by the first item's group
                    // name. The header also shows when only finished items are left, and then
                    // there is nothing to toggle.
                    if (data.size() == 0) {
                        return;
                    }
                    if (selectedGroupNames.contains(data.get(0).getGroupName())) {
                        selectedGroupNames.remove(data.get(0).getGroupName());
                        // The DAO returns new objects, which equal none of the picked ones, so the picks are
                        // matched by downloadId.
                        for (DownloadItem2 item : data) {
                            for (int k = selectedItems.size() - 1; k >= 0; k--) {
                                if (selectedItems.get(k).getDownloadId().equals(item.getDownloadId())) {
                                    selectedItems.remove(k);
                                }
                            }
                        }
                        // The screen-level iv_select icon is switched to "allno" when the header
                        // group is unpicked and to "allin" when it is picked.
                        selectIcon.setImageResource(R.mipmap.allno);
                    } else {
                        selectedGroupNames.add(data.get(0).getGroupName());
                        selectedItems.addAll(data);
                        selectIcon.setImageResource(R.mipmap.allin);
                    }
                } else {
                    Intent intent = new Intent(DownloadShowActivity.this, DownloadNoComActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Created here but attached to the list only in refreshData.
        adapter = new DownloadAdapter();
    }

    class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per group name.
            return groupNames.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows carry no item object or id; everything is addressed by position in groupNames.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and reused; the ViewHolder tag saves repeated findViewById
            // calls.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(DownloadShowActivity.this).inflate(R.layout.item_download, null);
                holder.infoText = (TextView) view.findViewById(R.id.tv_download_info);
                holder.titleText = (TextView) view.findViewById(R.id.tv_download_title);
                holder.icon = (ImageView) view.findViewById(R.id.iv_item_download);
                holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Only languageType 1 and 2 set the title. Any other value, including the -1 default,
            // leaves the text unchanged. For 2 the name goes through JChineseConvertor.s2t, and an IOException
            // there also leaves the text unchanged.
            if (PrefsUtil.getInt(DownloadShowActivity.this,"languageType",-1)== 1){
                holder.titleText.setText(groupNames.get(position));
            } else if (PrefsUtil.getInt(DownloadShowActivity.this,"languageType",-1)==2) {
                try {
                    JChineseConvertor translator = JChineseConvertor.getInstance();
                    holder.titleText.setText(translator.s2t(groupNames.get(position)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The size comes from walking the folder downloadDir + group name + "/" on every bind.
            String size = getFileSize(downloadDir + groupNames.get(position) + "/");
            // The group's items are fetched on every bind; the first one supplies the cover image
            // and, in normal mode, the video id reported on click.
            final List<DownloadItem2> groupItems = DownloadDao.getInstance(DownloadShowActivity.this).getGroupItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""), groupNames.get(position));
            // For example, 3 items in a 1.5 MB folder shows "3", the count label, then "/1.50MB".
            holder.infoText.setText(groupItems.size() + getResources().getString(R.string.download_video_count) + "/" + size);
            if (!groupItems.get(0).getImageUrl().equals("")) {
                // Glide shows list_nopic while loading and on error, and caches every variant on
                // disk; with an empty URL no load is started.
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.list_nopic).error(R.mipmap.list_nopic).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(groupItems.get(0).getImageUrl()).apply(options).into(holder.icon);
            }

            if (editMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                // A reused row keeps its last icon, so each row is set to "allin" or "allno" by
                // whether its group is picked.
                if (allSelected || selectedGroupNames.contains(groupNames.get(position))) {
                    holder.selectIcon.setImageResource(R.mipmap.allin);
                } else {
                    holder.selectIcon.setImageResource(R.mipmap.allno);
                }
                // The listener belongs to the whole ListView and is replaced on each bind, so the
                // mode in force at the last bind decides what a click does; notifyDataSetChanged
                // after each toggle reruns getView.
                downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        String groupname = groupNames.get(position);
                        // The group is fetched again at click time, so the picks hold what the DAO
                        // has now.
                        List<DownloadItem2> data = DownloadDao.getInstance(DownloadShowActivity.this).getGroupItems(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""), groupname);
                        if (selectedGroupNames.contains(data.get(0).getGroupName())) {
                            // The DAO returns new objects, which equal none of the picked ones, so the picks are
                            // matched by downloadId.
                            for (DownloadItem2 item : data) {
                                for (int k = selectedItems.size() - 1; k >= 0; k--) {
                                    if (selectedItems.get(k).getDownloadId().equals(item.getDownloadId())) {
                                        selectedItems.remove(k);
                                    }
                                }
                            }
                            selectedGroupNames.remove(data.get(0).getGroupName());
                            // Unpicking any group clears allSelected, so the other rows are no
                            // longer forced to draw as picked.
                            allSelected = false;
                            ((ImageView)view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.allno);
                        } else {
                            // Picking adds the group name and all of its current items.
                            selectedGroupNames.add(data.get(0).getGroupName());
                            selectedItems.addAll(data);
                            ((ImageView)view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.allin);
                        }
                    }
                });
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        long userTime = System.currentTimeMillis() - startTime;
                        // Reports the fixed codes shown together with the elapsed time since
                        // creation.
                        uploadUserAction("145", "23", "5", groupItems.get(0).getVideoId(), userTime + "");
                        Intent intent = new Intent(DownloadShowActivity.this, DownloadComDetailActivity.class);
                        // The detail screen receives the group name under the "groupname" extra.
                        intent.putExtra("groupname", groupNames.get(position));
                        startActivity(intent);
                    }
                });
            }

            return view;
        }

        class ViewHolder {
            TextView titleText, infoText;
            ImageView icon, selectIcon;
        }
    }

    //         可用存储空间
    private String getAvailableMemory() {

        // Statistics are taken for the data partition.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Also stored for updateMemoryInfo's percentage.
        availableBytes = blockSize * availableBlocks;

        // Formatter produces a size string in the device's units and locale.
        return Formatter.formatFileSize(getBaseContext(), availableBlocks * blockSize);
    }

    //    总的存储空间
    private String getTotalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Also stored for updateMemoryInfo's percentage.
        totalBytes = blockSize * totalBlocks;

        return Formatter.formatFileSize(getBaseContext(), blockSize * totalBlocks);
    }

    private void updateMemoryInfo() {
        // String concatenation runs left to right, so both memory getters execute and fill
        // availableBytes and totalBytes before the percentage below is computed.
        memoryText.setText("   可用空间" + getAvailableMemory() + "/ 总空间" + getTotalMemory());
        // Used percent, multiplied in long before dividing: 64 GB total with 16 GB free gives (48
        // × 100) / 64 = 75.
        int used = (int) ((totalBytes - availableBytes) * 100 / totalBytes);
        underProgressBar.setProgress(used);
    }

    private void refreshData() {
        groupNames.clear();
        // Setting the adapter again redraws the list from its current groupNames.
        downloadList.setAdapter(adapter);
        List<DownloadItem2> alldata = DownloadDao.getInstance(this).getGroupedItems(PrefsUtil.getString(this, "uid", ""));
        String lastName = "";
        // A name is added only when it differs from the previous item's, so items of one group
        // must arrive adjacent; for example A, A, B gives A, B.
        for (int i = 0; i < alldata.size(); i++) {
            if (!alldata.get(i).getGroupName().equals(lastName)) {
                groupNames.add(alldata.get(i).getGroupName());
            }
            lastName = alldata.get(i).getGroupName();
        }
        updateMemoryInfo();
        List<DownloadItem2> succeed = DownloadDao.getInstance(this).getSucceedItems(PrefsUtil.getString(this, "uid", ""));
        List<DownloadItem2> noFinishData = DownloadDao.getInstance(this).getUnfinishedItems(PrefsUtil.getString(this, "uid", ""));
        // The header falls back to the first succeeded item, or to the first unfinished one when
        // nothing has succeeded.
        if (succeed == null || succeed.size() == 0) {
            succeed = noFinishData;
        }

        DownloadItem2 data = DownloadDao.getInstance(this).getDownloadingItem(PrefsUtil.getString(this, "uid", ""));
        // With no active download, the header shows the fallback item, or is hidden when there is
        // none.
        if (data == null) {
            if (succeed== null || succeed.size() == 0) {
                nowDownloadLayout.setVisibility(View.GONE);
            } else {
                nowDownloadLayout.setVisibility(View.VISIBLE);
                // The count shows unfinished items up to 10; for example 11 shows "...".
                if (noFinishData.size() > 10) {
                    downloadCountText.setText("...");
                } else {

                    downloadCountText.setText(noFinishData.size() + "");
                }
                if (PrefsUtil.getInt(this,"languageType",-1)== 1){
                    nowDownloadNameText.setText(succeed.get(0).getTitle());
                } else if (PrefsUtil.getInt(this,"languageType",-1)==2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        nowDownloadNameText.setText(translator.s2t(succeed.get(0).getTitle()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Percent done, computed in long: 30 of 120 units gives 3000 / 120 = 25.
                int progress = (int) (succeed.get(0).getCompletedSize() * 100 / succeed.get(0).getTotalSize());
                progressBar.setProgress(progress);
            }
        } else {
            // With an active download, the header's count, name and progress come from that item.
            if (noFinishData.size() > 10) {
                downloadCountText.setText("...");
            } else {
                downloadCountText.setText(noFinishData.size() + "");
            }
            if (PrefsUtil.getInt(this,"languageType",-1)== 1){
                nowDownloadNameText.setText(data.getTitle());
            } else if (PrefsUtil.getInt(this,"languageType",-1)==2) {
                try {
                    JChineseConvertor translator = JChineseConvertor.getInstance();
                    nowDownloadNameText.setText(translator.s2t(data.getTitle()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            int progress = (int) (data.getCompletedSize() * 100 / data.getTotalSize());
            progressBar.setProgress(progress);
        }
    }

    public static String getFileSize(String filePath) {
        long blockSize = 0;
        try {
            File file = new File(filePath);
            // Directories are summed recursively and anything else is measured as a single file;
            // any exception leaves blockSize at 0, which formats as "0B".
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(blockSize);
    }

    /**
     * 获取文件大小，文件不存在时返回0
     */
    private static long getFileLength(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                // The byte count is taken from available() on a freshly opened stream, which
                // try-with-resources then closes; a missing file counts as 0.
                size = fis.available();
            }
        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取指定目录内所有文件大小
     */
    private static long getDirectorySize(File file) throws Exception {
        long size = 0;
        File flist[] = file.listFiles();
        // Subdirectories recurse, so the total covers the whole tree beneath the folder.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    private static String formatSize(long fileS) {
        // "#.00" gives two decimals, and 1048576 and 1073741824 are 1024² and 1024³; for example
        // 1536 gives "1.50KB" and 500 gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A finished download can change every group and the header, so the whole screen is
            // rebuilt.
            if (action.equals("downloadcomplete")) {
                refreshData();

            }
            if (action.equals("downloadsize")) {
                // Only the header bar moves; the value is read from the DAO rather than from the
                // intent.
                DownloadItem2 data = DownloadDao.getInstance(DownloadShowActivity.this).getDownloadingItem(PrefsUtil.getString(DownloadShowActivity.this, "uid", ""));
                if (data != null) {
                    int progress = (int) (data.getCompletedSize() * 100 / data.getTotalSize());
                    progressBar.setProgress(progress);
                }
            }
        }
    };

    public void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloadcomplete");
        intentFilter.addAction("downloadsize");
        // On API 33 and above the receiver is registered as not exported; below that, senders must
        // hold the permission named in IntentFlag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            DownloadShowActivity.this.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            DownloadShowActivity.this.registerReceiver(downloadReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) iBinder;
            startService(new Intent(DownloadShowActivity.this, DownloadService.class));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
