/*
 * Lists the current user's downloads in one group and lets them be multi-selected and deleted,
 * with a bar showing the device's used and total system memory. The user id comes from the "uid"
 * preference and the group from the "groupname" intent extra, and both are passed to DownloadDao.
 * The title-bar button switches the editMode flag. The adapter reads that flag on every getView to
 * choose between selection checkmarks and opening HorPlayActivity. The select-all, delete and
 * row-click handlers all share selectedItems. A receiver is registered in onCreate and
 * unregistered in onDestroy, and it refreshes the memory bar and the list when a download
 * completes.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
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

import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import taobe.tec.jcc.JChineseConvertor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadComDetailActivity extends BaseActivity {
    private ImageView backButton,editButton;
    private TextView titleText,memoryText;
    private ListView listView;
    private View bottomLine;
    private LinearLayout bottomLayout;
    private TextView selectAllText,deleteText;
    /**
     * items is the group's list as last read from DownloadDao, and selectedItems holds the rows
     * checked in edit mode; membership is tested with contains and remove, so it relies on the
     * items' equals.
     */
    private List<DownloadItem2> items,selectedItems;
    private ProgressBar memoryProgress;
    /**
     * Both values in bytes are written as side effects of formatAvailMemory and formatTotalMemory,
     * and refreshMemory reads them only after building its text.
     */
    private long availMem,totalMem;
    private boolean editMode = false,allSelected = false;
    /**
     * Both layouts fill the parent; editListParams also leaves a 20dp bottom margin and is applied
     * only while the selection bar is shown.
     */
    private LinearLayout.LayoutParams fullListParams,editListParams;
    private DownloadComDetailActivity.DownloadAdapter adapter;
    private String groupName = "";
    private long startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_no_com);
        startTime=System.currentTimeMillis();
        // Views and the adapter must exist before the receiver is registered, because onReceive
        // calls refreshMemory and adapter.notifyDataSetChanged.
        initViews();
        registerDownloadReceiver();
    }

    private void initViews() {
        // If the extra is missing this is null, and it is passed to getDownloadsByGroup unchanged.
        groupName = getIntent().getStringExtra("groupname");
        fullListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        editListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        editListParams.setMargins(0, 0, 0, DensityUtil.dip2px(DownloadComDetailActivity.this,20));

        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleText.setText(getResources().getString(R.string.offline_cache));
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadComDetailActivity.this.onBackPressed();
            }
        });
        editButton = (ImageView) findViewById(R.id.titlebar_iv);
        editButton.setVisibility(ImageView.VISIBLE);
        editButton.setImageResource(R.mipmap.del);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the bottom bar, not editMode, decides which way the toggle
                // goes. Leaving edit mode clears the selection so old checkmarks do not return on
                // the next entry.
                if(bottomLayout.getVisibility() == LinearLayout.VISIBLE){
                    editMode = false;
                    bottomLayout.setVisibility(LinearLayout.GONE);
                    bottomLine.setVisibility(LinearLayout.GONE);
                    listView.setLayoutParams(fullListParams);
                    selectedItems.clear();
                    adapter.notifyDataSetChanged();
                }else{
                    editMode = true;
                    bottomLayout.setVisibility(LinearLayout.VISIBLE);
                    bottomLine.setVisibility(LinearLayout.VISIBLE);
                    listView.setLayoutParams(editListParams);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Assigned after the edit listener is attached, which works because that listener reads
        // bottomLayout only when clicked.
        bottomLayout = (LinearLayout)findViewById(R.id.layout_select_bottom);
        bottomLine = findViewById(R.id.select_bottom_line);
        selectAllText = (TextView)findViewById(R.id.tv_selectall);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps selectedItems free of duplicates when select-all is tapped
                // again.
                selectedItems.clear();
                selectedItems.addAll(items);
                adapter.notifyDataSetChanged();
                allSelected = true;
            }
        });
        deleteText = (TextView)findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion does not touch the in-memory list, so items is re-read from the
                // DAO; the adapter reads the items field on every call, so reassigning it and
                // notifying is enough.
                DownloadDao.getInstance(DownloadComDetailActivity.this).deleteDownloads(PrefsUtil.getString(DownloadComDetailActivity.this, "uid", ""), selectedItems);
                selectedItems.clear();
                items = DownloadDao.getInstance(DownloadComDetailActivity.this).getDownloadsByGroup(PrefsUtil.getString(DownloadComDetailActivity.this, "uid", ""), groupName);
                adapter.notifyDataSetChanged();
                // Once the group is empty, edit mode is closed and the full-height layout
                // restored, since nothing is left to select.
                if(items.size() == 0){
                    editMode = false;
                    bottomLine.setVisibility(LinearLayout.GONE);
                    bottomLayout.setVisibility(LinearLayout.GONE);
                    listView.setLayoutParams(fullListParams);
                    selectedItems.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView = (ListView)findViewById(R.id.lv_download_nocom);
        selectedItems = new ArrayList<>();
        items = DownloadDao.getInstance(DownloadComDetailActivity.this).getDownloadsByGroup(PrefsUtil.getString(DownloadComDetailActivity.this, "uid", ""), groupName);
        adapter = new DownloadComDetailActivity.DownloadAdapter();
        listView.setAdapter(adapter);
        memoryText = (TextView)findViewById(R.id.tv_memory);
        memoryProgress = (ProgressBar)findViewById(R.id.under_progressbar);
        // Runs last because it writes to memoryText and memoryProgress, which are looked up just
        // above.
        refreshMemory();
    }
    private void refreshMemory(){
        // The two format calls inside this expression set availMem and totalMem, so they must run
        // before the progress line reads them.
        memoryText.setText("   "+getResources().getString(R.string.available_space)
				+ formatAvailMemory() + "/ " + getResources().getString(R.string.total_space)
				+ formatTotalMemory());
        // The progress is the used share as a percentage, multiplied before dividing so the long
        // arithmetic keeps its precision. For example, total 4,000,000,000 and available
        // 1,000,000,000 give 3,000,000,000*100/4,000,000,000 = 75.
        memoryProgress.setProgress((int) ((totalMem - availMem) * 100 / totalMem));
    }
    private String formatAvailMemory() {
        // Reads available system memory from ActivityManager.MemoryInfo, not storage space, and
        // keeps the byte count for refreshMemory.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        availMem = mi.availMem;
        return Formatter.formatFileSize(getBaseContext(), mi.availMem);
    }
    // The first line of /proc/meminfo holds the total memory in kB
    private String formatTotalMemory() {
        long totalTem = 0;
        String firstLine;
        String[] tokens;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            firstLine = reader.readLine();
            // Splitting on runs of whitespace gives tokens such as "MemTotal:", the number and
            // "kB", so the value is at index 1.
            tokens = firstLine.split("\\s+");
            for (String num : tokens) {
                Log.i(firstLine, num + "\t");
            }
            // Multiplying by the long 1024L turns kB into bytes without int overflow. For example,
            // 3869428 kB becomes 3,962,294,272 bytes.
            long initial_memory = Integer.valueOf(tokens[1]).intValue() * 1024L;
            reader.close();
            totalTem = initial_memory;
        } catch (IOException e) {
        }
        // If reading the file throws an IOException, totalMem and the displayed total stay 0.
        totalMem = totalTem;
        return Formatter.formatFileSize(getBaseContext(), totalTem);
    }
    public void registerDownloadReceiver(){
        // Three actions are subscribed to, but onReceive acts only on "downloadcomplete".
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        filter.addAction("downloadcomplete");
        // From API 33 the NOT_EXPORTED flag keeps the receiver private. On older versions, only
        // senders holding the permission named by IntentFlag can deliver to it, and the null
        // handler runs onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver,filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver,filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("downloadcomplete")){
                refreshMemory();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(downloadReceiver);
    }

    class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on each call, so a list reassigned after a delete shows up on the
            // next notifyDataSetChanged.
            return items.size();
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
            // Rows are inflated once and their child views cached in the tag, so recycled rows
            // skip the findViewById lookups.
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DownloadComDetailActivity.this).inflate(R.layout.item_download_comdetail, null);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
                viewHolder.infoView = (TextView)convertView.findViewById(R.id.tv_info);
                viewHolder.selectView = (ImageView)convertView.findViewById(R.id.iv_select);
                viewHolder.blueView = (ImageView)convertView.findViewById(R.id.iv_blue);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The value is shown with an MB suffix, so getSize is treated as a byte count divided
            // by 1024 twice.
            float filesize = items.get(position).getSize() / 1024 / 1024;
            // Only languageType 1 (raw name) and 2 (name run through JChineseConvertor) set the name. For
            // any other value, the name text is not set here.
            if(PrefsUtil.getInt(DownloadComDetailActivity.this, "languageType", -1) == 1){
                viewHolder.nameView.setText(items.get(position).getName());
            }else if(PrefsUtil.getInt(DownloadComDetailActivity.this, "languageType", -1) == 2){
                // If the convertor cannot be loaded, the IOException is printed and the name view
                // keeps whatever text it already had.
                try {
                    JChineseConvertor t=JChineseConvertor.getInstance();
                    viewHolder.nameView.setText(t.s2t(items.get(position).getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            viewHolder.infoView.setText(getResources().getString(R.string.size)+"："+filesize+"MB"+"   "+getResources().getString(R.string.duration)+"："+items.get(position).getDuration());

            // In edit mode each row shows its selection icon in place of the blue marker. The icon
            // is chosen by whether the item is in selectedItems.
            if(editMode){
                viewHolder.selectView.setVisibility(ImageView.VISIBLE);
                viewHolder.blueView.setVisibility(ImageView.GONE);
                if(selectedItems.contains(items.get(position)))
                    viewHolder.selectView.setImageResource(R.mipmap.allin);
                else
                    viewHolder.selectView.setImageResource(R.mipmap.allno);

                // The click listener belongs to the whole ListView and is replaced each time a row
                // is bound. Every row in a pass sees the same editMode, so the active listener
                // matches the current mode. The inner position parameter shadows the outer one, so
                // the clicked row is used.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap toggles membership and updates only the clicked row's icon, with
                        // no full adapter refresh.
                        if(selectedItems.contains(items.get(position))){
                            selectedItems.remove(items.get(position));
                            ((ImageView)view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.allno);
                        }else{
                            selectedItems.add(items.get(position));
                            ((ImageView)view.findViewById(R.id.iv_select)).setImageResource(R.mipmap.allin);
                        }
                    }
                });
            }else{
                viewHolder.blueView.setVisibility(ImageView.VISIBLE);
                viewHolder.selectView.setVisibility(ImageView.GONE);
                // Outside edit mode, tapping a row opens HorPlayActivity and passes the item's
                // path as the "path" string extra.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        long backTime=System.currentTimeMillis();
                        Intent intent = new Intent(DownloadComDetailActivity.this, HorPlayActivity.class);
                        intent.putExtra("path",""+items.get(position).getPath());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
        /**
         * Caches the four child views of a row layout so recycled rows can be rebound directly.
         */
        class ViewHolder{
            TextView nameView;
            TextView infoView;
            ImageView selectView;
            ImageView blueView;
        }
    }
}
