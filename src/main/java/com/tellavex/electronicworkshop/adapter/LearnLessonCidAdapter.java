/*
 * Binds one row per course in a course list, showing title, speaker line, cover image, paid and
 * bought tags, and a download control whose state comes from the course and video download records
 * read through DbManager. In edit mode the download area is hidden and each row gets a select
 * toggle that updates two selection lists and sends broadcasts. Outside edit mode, clicking the
 * download button edits downList, a queue of DownList entries whose index 0 is the active course:
 * the head is paused by binding DownloadNewService and calling topause, and a course is only
 * started when it sits at the head. Starting a course first writes its course and per-video rows,
 * then calls startServiceD, which hands the whole queue to DownloadNewService, in most paths 2
 * seconds later. The host can switch edit mode, seed selections and the queue, and drop the head
 * entry through the public methods.
 */
package com.tellavex.electronicworkshop.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.CollectCidDownload;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.ShowVideoIdActivity;
import com.tellavex.electronicworkshop.bean.NewLearnCidBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.service.DownloadNewService;
import com.tellavex.electronicworkshop.utils.CircleProgressBar;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.FileUtil;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

public class LearnLessonCidAdapter extends BaseRecyclerAdapter<NewLearnCidBean> {
    public static final int Nomal_ITEM = 1;
    public static final int TWO_ITEM = 2;
    private Context mContext;
    private int clickPosition = 0;
    /**
     * Read on every bind; changing it through setEdit has no visible effect until rows are bound
     * again.
     */
    private boolean editing = false;
    /**
     * Selected courses as DownList entries (type "1", empty vid); getCidSelectList returns this
     * list itself, not a copy.
     */
    private ArrayList<DownList> cidSelectList;
    /**
     * The same selection held as the course beans, kept in step with cidSelectList by the toggle
     * and removeSelect; its size is what the toggle compares against getCount().
     */
    private ArrayList<NewLearnCidBean> cidSelects;
    /**
     * Download queue shared with DownloadNewService through startServiceD; the click handler
     * treats index 0 as the course being downloaded.
     */
    public ArrayList<DownList> downList;
    /**
     * Non-null only while this adapter holds a binding made to pause the service; the next
     * download click unbinds it first.
     */
    private Intent myServiceIntent;
    /**
     * Read once from the cache in the constructor, with "" when absent; every DownList and
     * database query built here uses this value.
     */
    private String uid;

    public LearnLessonCidAdapter(Context context, int layoutId, List<NewLearnCidBean> mData) {
        super(context, layoutId, mData);
        this.mContext = context;
        cidSelectList = new ArrayList<>();
        cidSelects = new ArrayList<>();
        downList = new ArrayList<>();
        uid = CacheUtil.getString(mContext, "uid", "");
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public ArrayList<DownList> getCidSelectList() {
        return cidSelectList;
    }

    public void setEdit(boolean edit) {
        this.editing = edit;
    }

    /**
     * The loop walks all of cidSelects after appending, not only the new items, so earlier items
     * get entries again: adding 3 items and then 2 more leaves 3 + 5 = 8 entries in cidSelectList.
     * Position is the index within cidSelects.
     */
    public void addList(ArrayList<NewLearnCidBean> list) {
        cidSelects.addAll(list);
        for (int i = 0; i < cidSelects.size(); i++) {
            DownList downItem = new DownList();
            downItem.setUid(uid);
            downItem.setCid(cidSelects.get(i).getCid());
            downItem.setPosition(i);
            downItem.setName(cidSelects.get(i).getName());
            downItem.setVid("");
            downItem.setType("1");
            cidSelectList.add(downItem);
        }
    }

    /**
     * Appends without a duplicate check; an entry present twice still passes contains() after one
     * remove().
     */
    public void addDownList(ArrayList<DownList> list) {
        downList.addAll(list);
    }

    /**
     * Clears both selection lists together and sends TV_SELECT_ALL, the same broadcast the toggle
     * sends when a row is deselected.
     */
    public void removeSelect() {

        cidSelects.clear();
        cidSelectList.clear();
        Intent intent = new Intent(IntentFlag.TV_SELECT_ALL);
        mContext.sendBroadcast(intent);
    }

    /**
     * Drops the queue head and does nothing on an empty queue; entries behind it move up, so the
     * next one becomes the head that the click handler compares against.
     */
    public void removeDownloadTop() {
        if (downList != null && downList.size() != 0) {
            downList.remove(0);
        }
    }

    /**
     * Left empty; all binding happens in the overload below, which also receives the position that
     * the DownList entries and click handlers need.
     */
    @Override
    protected void convert(BaseVHolder holder, final NewLearnCidBean item) {

    }

    /**
     * Rebuilds the whole row on each bind, including fresh click listeners; the listeners capture
     * item, position and the ciddownload record read at bind time, so a click acts on the state as
     * of the last bind.
     */
    @SuppressLint("SetTextI18n")
    protected void convert(BaseVHolder holder, NewLearnCidBean item, int position) {
        TextView tv_special_title = (TextView) holder.getView(R.id.tv_special_title);
        TextView tv_speaker = (TextView) holder.getView(R.id.tv_speaker);
        TextView tv_downloadsize = (TextView) holder.getView(R.id.tv_downloadsize);
        TextView tv_downloadleft = (TextView) holder.getView(R.id.tv_downloadsize_left);
        TextView cannotDownload = (TextView) holder.getView(R.id.tv_cannot_download);

        TextView tv_pay = (TextView) holder.getView(R.id.iv_fufei);
        TextView tv_bought = (TextView) holder.getView(R.id.iv_yigou);
        ImageView iv_offlineVoice = (ImageView) holder.getView(R.id.iv_special);
        ImageView iv_have_update = holder.getView(R.id.iv_have_update);
        ImageView iv_download_button = holder.getView(R.id.iv_download_button);
        ImageView iv_select = holder.getView(R.id.iv_select);

        RelativeLayout layoutDownload = holder.getView(R.id.layout_download);
        RelativeLayout layoutLessonC = holder.getView(R.id.layout_learn_c);

        CircleProgressBar progress_percent = holder.getView(R.id.progress_percent);
        progress_percent.setFirstColor(Color.parseColor("#dddddd"));
        progress_percent.setCircleWidth(2);

        holder.getView(R.id.meeting_diver);

        // Null when no course download record exists for this uid and course; the display branches
        // and the click handler choose their path from this record.
        CollectCidDownload ciddownload = DbManager.getInstance(mContext).selectCidDownload(uid, item.getCid());

        // Row clicks are ignored in edit mode and for pending courses ("1"); otherwise the course
        // opens online or from local files.
        layoutLessonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!editing && !item.getPending().equals("1")) {
                    String path = BaseActivity.new_download_path + item.getName(); // 保存到sdcard的路径
                    // A size of 0 at the course's folder under new_download_path means nothing is
                    // stored locally, so the course is played online; any other size opens the
                    // local view.
                    long size = FileUtil.getAutoFileOrFilesSize(path);
                    if (size == 0) {
                        // Prefixing "" turns any is_pay value into a string, so only a value
                        // printing as "1" picks the paid player; null prints "null" and goes to
                        // HotLessonPlayActivity.
                        if ("1".equals("" + item.getIs_pay())) { //付费
                            Intent intentPlay = new Intent(mContext, PayPlayActivity.class);
                            intentPlay.putExtra("cid", "" + item.getCid());
                            intentPlay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intentPlay);
                        } else {
                            Intent intentPlay = new Intent(mContext, HotLessonPlayActivity.class);
                            intentPlay.putExtra("cid", "" + item.getCid());
                            intentPlay.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intentPlay);
                        }
                    } else {
                        // The full bean is serialized with Gson and passed as a string under
                        // "lessonDetail", so ShowVideoIdActivity gets the catalog without another
                        // query.
                        String data = new Gson().toJson(item, NewLearnCidBean.class);
                        Intent intent3 = new Intent(mContext, ShowVideoIdActivity.class);
                        intent3.putExtra("lessonDetail", "" + data);
                        mContext.startActivity(intent3);
                    }
                }
            }
        });

        tv_special_title.setText(item.getName());
        tv_speaker.setText(item.getExpert() + " " + item.getLength() + " / 共" + item.getVideo_total() + "课");
        tv_downloadleft.setText(item.getSize_total());
        // When the cached languageType is 2, the three texts are set again through the converter's
        // s2t mapping; if getInstance throws IOException the texts set above stay.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = null;
                jChineseConvertor = JChineseConvertor.getInstance();
                tv_special_title.setText(jChineseConvertor.s2t(item.getName()));
                tv_speaker.setText(jChineseConvertor.s2t(item.getExpert() + " " + item.getLength() + " / 共" + item.getVideo_total() + "课"));
                tv_downloadleft.setText(jChineseConvertor.s2t(item.getSize_total()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Parsed as an int for the update check below; a non-numeric down_num throws
        // NumberFormatException here and the row fails to bind.
        int localCidSql = Integer.parseInt(item.getDown_num());

        // Counts this course's video download rows; a null result counts as 0. Compared with
        // down_num to detect newly added videos.
        List<CollectVidDownload> vidDownlist = DbManager.getInstance(mContext).selectCVDownloads(uid, item.getCid());
        int localSql = 0;
        if (vidDownlist != null) {
            localSql = vidDownlist.size();
        }

        // Only a non-empty URL is loaded; with rounded 4dp corners, the same placeholder and error
        // image, and DiskCacheStrategy.ALL.
        if (!item.getImg_new().equals("")) {
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext()).load(item.getImg_new()).apply(options)
                    .into(iv_offlineVoice);
        }

        // Edit mode swaps the download area for the select icon; the entry built here has the same
        // fields addList sets, so contains() can match entries from either place under DownList's
        // equals.
        if (editing) {
            layoutDownload.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            DownList downItem = new DownList();
            downItem.setUid(uid);
            downItem.setCid(item.getCid());
            downItem.setPosition(position);
            downItem.setName(item.getName());
            downItem.setType("1");
            downItem.setVid("");
            if (cidSelectList != null && cidSelectList.size() != 0) {
                if (cidSelectList.contains(downItem)) {
                    iv_select.setImageResource(R.mipmap.icon_selected);
                } else {
                    iv_select.setImageResource(R.mipmap.icon_select);
                }
            } else {
                iv_select.setImageResource(R.mipmap.icon_select);
            }

            // Replaces the raw size_total text set above with the formatted size; Long.parseLong
            // throws if size_total is not a number.
            tv_downloadleft.setText(FileUtil.FormetFileSize(Long.parseLong(item.getSize_total())));

            // Each tap builds a fresh entry and toggles it in both selection lists, so matching
            // again depends on DownList's equals rather than on identity.
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownList downItem = new DownList();
                    downItem.setUid(uid);
                    downItem.setCid(item.getCid());
                    downItem.setPosition(position);
                    downItem.setName(item.getName());
                    downItem.setType("1");
                    downItem.setVid("");
                    if (cidSelectList.contains(downItem)) {
                        cidSelectList.remove(downItem);
                        cidSelects.remove(item);
                        iv_select.setImageResource(R.mipmap.icon_select);
                        Intent intent = new Intent(IntentFlag.TV_SELECT_ALL);
                        mContext.sendBroadcast(intent);
                    } else {
                        cidSelectList.add(downItem);
                        cidSelects.add(item);
                        iv_select.setImageResource(R.mipmap.icon_selected);
                        // Sends TV_CANCLE_ALL only when the selection reaches getCount(); for
                        // example with 5 rows, the fifth selected row triggers it, and removing
                        // any row later sends TV_SELECT_ALL.
                        if (cidSelects.size() == getCount()) {
                            Intent intent = new Intent(IntentFlag.TV_CANCLE_ALL);
                            mContext.sendBroadcast(intent);
                        }
                    }

                    // Sent after every toggle, whether the row was added or removed.
                    Intent intent = new Intent(IntentFlag.CID_LEARN);
                    mContext.sendBroadcast(intent);
                }
            });
        } else {
            // Entry used only for the queue lookups below; it sets no uid, unlike the entries
            // built in edit mode and in the click handler.
            DownList downItem = new DownList();
            downItem.setCid(item.getCid());
            downItem.setPosition(position);
            downItem.setName(item.getName());
            downItem.setType("1");
            downItem.setVid("");
            long filesize_down;
            if (ciddownload == null) {
                filesize_down = 0;
            } else {
                filesize_down = ciddownload.getDownload_size();
            }
            // Size and downloaded bytes are longs, so filesize_down * 100 is computed in long
            // before the cast to int.
            long filesize_tot = Long.parseLong(item.getSize_total());
            int progress = 0;
            // A total of 0 keeps progress at 0 and avoids dividing by zero; otherwise progress is
            // capped at 95, e.g. 300 of 1000 bytes gives 30 while 990 of 1000 gives 99, shown as
            // 95.
            if(filesize_tot != 0) {
                progress = (int) (filesize_down * 100 / filesize_tot);
                if(progress > 95){
                    progress = 95;
                }
            }

            Log.e("filesize_tot", "" + filesize_tot);
            Log.e("filesize_down", "" + filesize_down);
            Log.e("filesize_progress", "" + progress);

            layoutDownload.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
            // Fewer local video rows than down_num on a completed course shows the update badge,
            // and the in-memory record is marked incomplete; the checks below and the captured
            // record in the click handler then see it as unfinished, so it shows the continue icon
            // and a click takes the resume path. E.g. down_num 12 with 10 local rows shows the
            // badge.
            if (localSql < localCidSql && ciddownload != null && ciddownload.getDownload_complete()) {
                iv_have_update.setVisibility(View.VISIBLE);
                ciddownload.setDownload_complete(false);
            }
            tv_downloadleft.setText(FileUtil.FormetFileSize(Long.parseLong(item.getSize_total())));
            // A pending course shows the please-wait text and no download control; the click
            // handler also returns early for it.
            if(item.getPending().equals("1")){
                layoutDownload.setVisibility(View.GONE);
                progress_percent.setVisibility(View.GONE);
                cannotDownload.setVisibility(View.VISIBLE);
                cannotDownload.setText(mContext.getResources().getString(R.string.please_wait));
            }else {
                // A down_num of "0" means no downloadable videos: the control is hidden and the
                // click handler returns before queueing.
                if (item.getDown_num().equals("0")) {
                    layoutDownload.setVisibility(View.GONE);
                    progress_percent.setVisibility(View.GONE);
                    cannotDownload.setVisibility(View.VISIBLE);
                    cannotDownload.setText(mContext.getResources().getString(R.string.can_not_download));
                } else {
                    cannotDownload.setVisibility(View.GONE);
                    // A completed course is taken out of the queue here, so it cannot show as
                    // active below.
                    if (ciddownload != null && ciddownload.getDownload_complete()) {
                        downList.remove(downItem);
                    }
                    // Display order: queued (pause icon and progress), no record (download icon
                    // with the literal label), complete (complete icon), otherwise partial
                    // (continue icon and progress).
                    if (downList.contains(downItem)) {
                        iv_download_button.setVisibility(View.VISIBLE);
                        iv_download_button.setImageResource(R.mipmap.le_pause);
                        progress_percent.setVisibility(View.VISIBLE);
                        progress_percent.setProgress(progress);
                        tv_downloadsize.setText(progress + "%");
                    } else if (ciddownload == null) {
                        iv_download_button.setVisibility(View.VISIBLE);
                        iv_download_button.setImageResource(R.mipmap.icon_learn_download);
                        progress_percent.setVisibility(View.GONE);
                        tv_downloadsize.setText("点击缓存");
                    } else if (ciddownload.getDownload_complete()) {
                        iv_download_button.setVisibility(View.VISIBLE);
                        iv_download_button.setImageResource(R.mipmap.icon_learn_complete);
                        progress_percent.setVisibility(View.GONE);
                        tv_downloadsize.setText(mContext.getResources().getString(R.string.already_download));
                    } else {
                        iv_download_button.setVisibility(View.VISIBLE);
                        iv_download_button.setImageResource(R.mipmap.le_continue_down);
                        progress_percent.setVisibility(View.VISIBLE);
                        progress_percent.setProgress(progress);
                        tv_downloadsize.setText(progress + "%");
                    }
                }
            }
        }

        ImageView iv_download_button2 = iv_download_button;
        CircleProgressBar progress_percent2 = progress_percent;
        // Toggles this course in the download queue: a queued course is paused or dropped, an
        // unqueued one is started or resumed; a complete course with no update badge falls through
        // every branch and nothing happens.
        iv_download_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases a binding left from an earlier pause before anything else, so at most
                // one binding made by this adapter is open.
                if (myServiceIntent != null) {
                    mContext.unbindService(mServiceConnection);
                    myServiceIntent = null;
                }
                // Checked after the unbind, so a click on a pending course still releases an open
                // binding.
                if(item.getPending().equals("1")){
                    return;
                }
                // Same fields as the edit-mode entries, including uid; this entry is what gets
                // queued, stored with insertDownList and removed.
                DownList infoBean = new DownList();
                infoBean.setUid(uid);
                infoBean.setCid(item.getCid());
                infoBean.setPosition(position);
                infoBean.setName(item.getName());
                infoBean.setType("1");
                infoBean.setVid("");
                if (downList.contains(infoBean)) {
                    iv_download_button2.setImageResource(R.mipmap.le_continue_down);
                    progress_percent2.setVisibility(View.VISIBLE);
                    // Only the head is being downloaded, so only it needs the service paused:
                    // binding with BIND_AUTO_CREATE leads to onServiceConnected, which calls
                    // topause.
                    if (downList.get(0).getCid().equals(item.getCid())) {
                        myServiceIntent = new Intent(mContext, DownloadNewService.class);
                        mContext.bindService(myServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        // The entry leaves both the in-memory queue and its stored copy, so it is
                        // not restored with the queue.
                        downList.remove(infoBean);
                        DbManager.getInstance(mContext).deleteDownList(uid, infoBean.getCid(), "", "");
                        if (downList.size() > 0) {
                            // When entries remain after the pause, the service is started again
                            // with the rest of the queue. startServiceD runs 2 seconds later on
                            // the main thread, where the queue is changed.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startServiceD();
                                }
                            }, 2000);
                        }
                    } else {
                        // A queued course that is not the head is only taken out of the queue and
                        // the store; the service is not touched.
                        downList.remove(infoBean);
                        DbManager.getInstance(mContext).deleteDownList(uid, infoBean.getCid(), "", "");
                    }
                } else {
                    // Mirrors the display rule: with down_num "0" nothing is queued.
                    if (item.getDown_num().equals("0")) {
                        return;
                    }
                    // No course record means a fresh download: any leftover folder for this course
                    // name is deleted first, then the course and its videos are recorded from
                    // zero.
                    if (ciddownload == null) {
                        String tempPath = Environment.getExternalStorageDirectory().getPath() + "/Download/newele/" + item.getName();
                        File tempFile = new File(tempPath);
                        deleteFile(tempFile);
                        String nettype = NetWorkUtil.getNetWorkType(mContext);
                        // On a network reported as "MOBILE" the queueing runs only after the user
                        // confirms the dialog; on any other type it runs at once in the else
                        // branch.
                        if (nettype.equals("MOBILE")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                            builder.setMessage(mContext.getResources().getString(R.string.notwifi_suretodownload));

                            builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Queue entry, stored entry, pause icon and 0% progress are
                                    // set together, before any database record for the course is
                                    // written.
                                    downList.add(infoBean);
                                    DbManager.getInstance(mContext).insertDownList(infoBean);
                                    iv_download_button2.setImageResource(R.mipmap.le_pause);
                                    progress_percent2.setVisibility(View.VISIBLE);
                                    progress_percent2.setProgress(0);

                                    // New course record with complete false and a downloaded size
                                    // of 0; this dialog path stores the learn_img value where the
                                    // other paths store img_new.
                                    DbManager.getInstance(mContext).insertCidDownload(item.getCid(), uid, item.getName(), false, item.getVideo_total(), item.getLearn_img(),
                                            item.getExpert(), item.getVideo_update(), item.getLength(), item.getSize_total(), item.getDown_num(), 0, item.getPending());

                                    // Adds a video row only for catalog entries with no row yet,
                                    // so rows from an earlier attempt keep their stored state.
                                    for (int a = 0; a < item.getCatalog().size(); a++) {
                                        CollectVidDownload vidDownload = DbManager.getInstance(mContext).selectInnerVidDownload(uid, item.getCatalog().get(a).getVid());
                                        if (vidDownload == null) {
                                            DbManager.getInstance(mContext).insertVidInnerDownload(item.getCatalog().get(a).getCid(), uid, item.getCatalog().get(a).getVid(), item.getCatalog().get(a).getName(),
                                                    false, item.getCatalog().get(a).getTime_length(), item.getCatalog().get(a).getFile_url(), item.getCatalog().get(a).getIs_down(),
                                                    item.getCatalog().get(a).getFile_size(), item.getCatalog().get(a).getVideo_screen(), false, a, 0, item.getCatalog().get(a).getPending());
                                        }
                                        // The start is scheduled once, from the last catalog
                                        // entry, after all rows are written, and only if this
                                        // course is at the head; otherwise the service picks it up
                                        // when earlier entries finish.
                                        if (a == item.getCatalog().size() - 1) {
                                            if (downList.get(0).getCid().equals(item.getCid())) {
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startServiceD();
                                                    }
                                                }, 2000);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Cancelling leaves the queue, the stored entries and the icons
                            // unchanged.
                            builder.setNegativeButton(mContext.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();

                        } else {
                            // Same steps as the confirmed dialog, run directly; the course record
                            // here stores img_new.
                            downList.add(infoBean);
                            DbManager.getInstance(mContext).insertDownList(infoBean);
                            iv_download_button2.setImageResource(R.mipmap.le_pause);
                            progress_percent2.setVisibility(View.VISIBLE);
                            progress_percent2.setProgress(0);

                            DbManager.getInstance(mContext).insertCidDownload(item.getCid(), uid, item.getName(), false, item.getVideo_total(), item.getImg_new(),
                                    item.getExpert(), item.getVideo_update(), item.getLength(), item.getSize_total(), item.getDown_num(), 0, item.getPending());

                            // With an empty catalog the loop body never runs, so no start is
                            // scheduled for this course.
                            for (int a = 0; a < item.getCatalog().size(); a++) {
                                CollectVidDownload vidDownload = DbManager.getInstance(mContext).selectInnerVidDownload(uid, item.getCatalog().get(a).getVid());
                                if (vidDownload == null) {
                                    DbManager.getInstance(mContext).insertVidInnerDownload(item.getCatalog().get(a).getCid(), uid, item.getCatalog().get(a).getVid(), item.getCatalog().get(a).getName(),
                                            false, item.getCatalog().get(a).getTime_length(), item.getCatalog().get(a).getFile_url(), item.getCatalog().get(a).getIs_down(),
                                            item.getCatalog().get(a).getFile_size(), item.getCatalog().get(a).getVideo_screen(), false, a, 0, item.getCatalog().get(a).getPending());
                                }
                                if (a == item.getCatalog().size() - 1) {
                                    // downList cannot be empty here because infoBean was added
                                    // above, so get(0) is always valid.
                                    if (downList.get(0).getCid().equals(item.getCid())) {
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startServiceD();
                                            }
                                        }, 2000);
                                    }
                                }
                            }
                        }

                    } else {
                        //启动下载
                        if (!ciddownload.getDownload_complete()) {//没下载完成的

                            // Resume path for an incomplete course, with the same mobile-network
                            // confirmation as the fresh path.
                            String nettype = NetWorkUtil.getNetWorkType(mContext);
                            if (nettype.equals("MOBILE")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                                builder.setMessage(mContext.getResources().getString(R.string.notwifi_suretodownload));

                                builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {


                                        // Re-queues the course; its existing course and video rows
                                        // keep their downloaded sizes.
                                        downList.add(infoBean);
                                        DbManager.getInstance(mContext).insertDownList(infoBean);
                                        iv_download_button2.setImageResource(R.mipmap.le_pause);
                                        iv_download_button.setTag("downloading");
                                        progress_percent2.setVisibility(View.VISIBLE);

                                        // The update badge means new videos were found at bind
                                        // time: the course record is written again with current
                                        // totals and any missing video rows are added before the
                                        // start.
                                        if (iv_have_update.getVisibility() == View.VISIBLE) {
                                            // The record is read again here instead of using the
                                            // captured one, whose complete flag was set false in
                                            // memory at bind time.
                                            CollectCidDownload cidDownload = DbManager.getInstance(mContext).selectCidDownload(uid, item.getCid());
                                            if (cidDownload == null) {
                                                DbManager.getInstance(mContext).insertCidDownload(item.getCid(), uid, item.getName(), false, item.getVideo_total(), item.getImg_new(),
                                                        item.getExpert(), item.getVideo_update(), item.getLength(), item.getSize_total(), item.getDown_num(), 0, item.getPending());
                                            } else {
                                                if (!cidDownload.getDownload_complete()) {
                                                    // Keeps the stored downloaded size, so the restart
                                                    // counts bytes from where the course stopped.
                                                    DbManager.getInstance(mContext).insertCidDownload(cidDownload.getCid(), uid,
                                                            cidDownload.getName(), false, item.getVideo_total(), item.getImg_new(),
                                                            item.getExpert(), item.getVideo_update(), item.getLength(), item.getSize_total(), item.getDown_num(), cidDownload.getDownload_size(), item.getPending());
                                                }

                                            }
                                            // Each catalog entry ends in one of three cases:
                                            // missing rows are added with size 0, incomplete rows
                                            // are rewritten keeping their stored size, and
                                            // complete rows are left as they are.
                                            for (int a = 0; a < item.getCatalog().size(); a++) {
                                                CollectVidDownload vidDownload = DbManager.getInstance(mContext).selectInnerVidDownload(uid, item.getCatalog().get(a).getVid());
                                                if (vidDownload == null) {
                                                    DbManager.getInstance(mContext).insertVidInnerDownload(item.getCatalog().get(a).getCid(), uid, item.getCatalog().get(a).getVid(), item.getCatalog().get(a).getName(),
                                                            false, item.getCatalog().get(a).getTime_length(), item.getCatalog().get(a).getFile_url(), item.getCatalog().get(a).getIs_down(),
                                                            item.getCatalog().get(a).getFile_size(), item.getCatalog().get(a).getVideo_screen(), false, a, 0, item.getCatalog().get(a).getPending());
                                                    // In the update path, the delayed start is scheduled
                                                    // from the last catalog entry, whether that entry is
                                                    // inserted here, rewritten below or already complete.
                                                    if (a == item.getCatalog().size() - 1) {
                                                        if (downList.get(0).getCid().equals(item.getCid())) {
                                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startServiceD();
                                                                }
                                                            }, 2000);
                                                        }
                                                    }

                                                } else if (!vidDownload.getDownload_complete()) {
                                                    // Rewritten with current catalog values but the
                                                    // stored downloaded size, so finished bytes are not
                                                    // lost.
                                                    DbManager.getInstance(mContext).insertVidInnerDownload(item.getCatalog().get(a).getCid(), uid, item.getCatalog().get(a).getVid(), item.getCatalog().get(a).getName(),
                                                            false, item.getCatalog().get(a).getTime_length(), item.getCatalog().get(a).getFile_url(), item.getCatalog().get(a).getIs_down(),
                                                            item.getCatalog().get(a).getFile_size(), item.getCatalog().get(a).getVideo_screen(), false, a, vidDownload.getDownload_size(), item.getCatalog().get(a).getPending());
                                                    if (a == item.getCatalog().size() - 1) {
                                                        if (downList.get(0).getCid().equals(item.getCid())) {
                                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startServiceD();
                                                                }
                                                            }, 2000);
                                                        }
                                                    }
                                                } else if (a == item.getCatalog().size() - 1) {
                                                    // Last entry already complete: no row is written,
                                                    // but the delayed start is still scheduled.
                                                    if (downList.get(0).getCid().equals(item.getCid())) {
                                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                startServiceD();
                                                            }
                                                        }, 2000);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Without the badge no rows change, so the service
                                            // starts at once, without the 2-second delay, if this
                                            // course is at the head.
                                            if (downList.get(0).getCid().equals(item.getCid())) {
                                                startServiceD();
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton(mContext.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {

                                // Same as the confirmed resume dialog, run directly when the
                                // network type is not "MOBILE".
                                downList.add(infoBean);
                                DbManager.getInstance(mContext).insertDownList(infoBean);
                                iv_download_button2.setImageResource(R.mipmap.le_pause);
                                iv_download_button.setTag("downloading");
                                progress_percent2.setVisibility(View.VISIBLE);
                                // Same update-badge handling as the dialog path: rewrite the
                                // course record, add or rewrite video rows, then schedule the
                                // start from the last catalog entry.
                                if (iv_have_update.getVisibility() == View.VISIBLE) {
                                    CollectCidDownload cidDownload = DbManager.getInstance(mContext).selectCidDownload(uid, item.getCid());
                                    if (cidDownload == null) {
                                        DbManager.getInstance(mContext).insertCidDownload(item.getCid(), uid, item.getName(), false, item.getVideo_total(), item.getImg_new(),
                                                item.getExpert(), item.getVideo_update(), item.getLength(), item.getSize_total(), item.getDown_num(), 0,item.getPending());
                                    } else {
                                        if (!cidDownload.getDownload_complete()) {
                                            DbManager.getInstance(mContext).insertCidDownload(cidDownload.getCid(), uid,
                                                    cidDownload.getName(), false, item.getVideo_total(), item.getImg_new(),
                                                    item.getExpert(), item.getVideo_update(), item.getLength(), item.getSize_total(), item.getDown_num(), cidDownload.getDownload_size(),item.getPending());
                                        }

                                    }
                                    for (int a = 0; a < item.getCatalog().size(); a++) {
                                        CollectVidDownload vidDownload = DbManager.getInstance(mContext).selectInnerVidDownload(uid, item.getCatalog().get(a).getVid());
                                        if (vidDownload == null) {
                                            DbManager.getInstance(mContext).insertVidInnerDownload(item.getCatalog().get(a).getCid(), uid, item.getCatalog().get(a).getVid(), item.getCatalog().get(a).getName(),
                                                    false, item.getCatalog().get(a).getTime_length(), item.getCatalog().get(a).getFile_url(), item.getCatalog().get(a).getIs_down(),
                                                    item.getCatalog().get(a).getFile_size(), item.getCatalog().get(a).getVideo_screen(), false, a, 0,item.getCatalog().get(a).getPending());
                                            if (a == item.getCatalog().size() - 1) {
                                                if (downList.get(0).getCid().equals(item.getCid())) {
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startServiceD();
                                                        }
                                                    }, 2000);
                                                }
                                            }

                                        } else if (!vidDownload.getDownload_complete()) {
                                            DbManager.getInstance(mContext).insertVidInnerDownload(item.getCatalog().get(a).getCid(), uid, item.getCatalog().get(a).getVid(), item.getCatalog().get(a).getName(),
                                                    false, item.getCatalog().get(a).getTime_length(), item.getCatalog().get(a).getFile_url(), item.getCatalog().get(a).getIs_down(),
                                                    item.getCatalog().get(a).getFile_size(), item.getCatalog().get(a).getVideo_screen(), false, a, vidDownload.getDownload_size(),item.getCatalog().get(a).getPending());
                                            if (a == item.getCatalog().size() - 1) {
                                                if (downList.get(0).getCid().equals(item.getCid())) {
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startServiceD();
                                                        }
                                                    }, 2000);
                                                }
                                            }
                                        } else if (a == item.getCatalog().size() - 1) {
                                            if (downList.get(0).getCid().equals(item.getCid())) {
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startServiceD();
                                                    }
                                                }, 2000);
                                            }
                                        }
                                    }
                                } else {
                                    // No rows to rewrite, so the service starts immediately when
                                    // this course is the head.
                                    if (downList.get(0).getCid().equals(item.getCid())) {
                                        startServiceD();
                                    }
                                }
                            }
                        }

                    }
                }
            }
        });
        // The "" prefix makes a null is_pay print as "null", which hides both tags; the bought tag
        // appears only under the paid tag.
        if ("1".equals("" + item.getIs_pay())) { //只有is_pay为1的时候才显示为付费课程
            tv_pay.setVisibility(View.VISIBLE);
            if ("1".equals("" + item.getIs_buy())) {
                tv_bought.setVisibility(View.VISIBLE);
            } else
                tv_bought.setVisibility(View.GONE);

        } else {
            tv_bought.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
        }


    }

    /**
     * Sends the whole queue, not just the head, as the "downList" extra, so the service sees the
     * current order. From API 26 it uses startForegroundService, which requires the service to
     * call startForeground soon after starting.
     */
    private void startServiceD() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent().setClass(mContext, DownloadNewService.class);
            intent.putExtra("downList", downList);
            // 启动服务
            mContext.startForegroundService(intent);
        } else {
            Intent intent = new Intent().setClass(mContext, DownloadNewService.class);
            intent.putExtra("downList", downList);
            mContext.startService(intent);
        }
    }

    /**
     * Used only to pause: bound from the download click when the head is clicked, and unbound on
     * the next click through myServiceIntent.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        // Casts the binder to DownloadNewService.MyBinder and pauses as soon as the connection is
        // made; the binding stays open until the next download click.
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadNewService mDownloadService = ((DownloadNewService.MyBinder) service).getMyService();
            mDownloadService.topause();
        }
    };


    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory; a path that does not exist is left alone, and delete results are not checked.
     */
    public void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

}
