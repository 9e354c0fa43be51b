/*
 * Binds one row per lesson video in a list that has two modes: a selection mode for picking videos
 * in bulk, and a download mode that shows each video's download state and starts or stops its
 * download. In both modes, tapping the row opens the online player (paid or free) or the local
 * player, depending on the local file and its stored record. Download state lives in three places
 * that are kept in step: the in-memory downList queue, the DbManager download-list rows, and the
 * per-video VidDownload record. The head of downList is treated as the video now downloading.
 * Starting hands the whole queue to DownloadNewService after a 2000 ms delay on the main thread,
 * and stopping binds to that service only to call topause. Changes to selection are announced
 * through IntentFlag broadcasts rather than callbacks.
 */
package com.tellavex.electronicworkshop.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.VidDownload;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.HorPlay2Activity;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.VidNoComActivity;
import com.tellavex.electronicworkshop.bean.NewLearnVidBean;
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

public class LearnLessonVidAdapter extends BaseRecyclerAdapter<NewLearnVidBean> {
    private Context mContext;
    public static final int Nomal_ITEM = 1;
    public static final int TWO_ITEM = 2;
    private int clickPosition = 0;
    /**
     * DownList records for the selected rows, kept in step with vidSelects so each selection shows
     * up in both lists. The getter below returns this live list, so callers see later changes.
     */
    private ArrayList<DownList> vidSelectList;
    /**
     * Beans for the selected rows. Bind uses them to pick the checked icon, and their count is
     * compared with getCount() to decide whether every row is selected.
     */
    private ArrayList<NewLearnVidBean> vidSelects;
    /**
     * Download queue shared with DownloadNewService: index 0 is compared with a clicked item to
     * decide whether it is the one downloading now, and the whole list is sent to the service by
     * startServiceD.
     */
    public ArrayList<DownList> downList;
    /**
     * Read once at construction, with "" as the default. Every DB lookup and every DownList built
     * here uses this value.
     */
    private String uid;
    /**
     * Non-null only while this adapter holds a binding made to pause the service. The next
     * download click unbinds and clears it before doing anything else.
     */
    private Intent myServiceIntent;
    /**
     * Chooses the branch convert takes: selection mode when true, download mode otherwise.
     * Changing it does not rebind rows already on screen.
     */
    private boolean editing = false;

    public LearnLessonVidAdapter(Context context, int layoutResId, List<NewLearnVidBean> data) {
        super(context, layoutResId, data);
        mContext = context;
        vidSelectList = new ArrayList<DownList>();
        vidSelects = new ArrayList<NewLearnVidBean>();
        downList = new ArrayList<DownList>();
        uid = CacheUtil.getString(mContext, "uid", "");
    }

    public ArrayList<DownList> getVidSelectList() {
        return vidSelectList;
    }

    /**
     * Only stores the flag. Rows change mode only when they are bound again.
     */
    public void setEdit(boolean edit) {
        this.editing = edit;
    }

    /**
     * Appends the beans to vidSelects, then builds a DownList with type "2" for every bean now in
     * vidSelects, not just the new ones, and adds each to vidSelectList. Each position is the
     * bean's index within vidSelects.
     */
    public void addList(ArrayList<NewLearnVidBean> datas) {
        vidSelects.addAll(datas);
        for (int i = 0; i < vidSelects.size(); i++) {
            DownList infoBean = new DownList();
            infoBean.setUid(uid);
            infoBean.setCid(vidSelects.get(i).getCid());
            infoBean.setPosition(i);
            infoBean.setName(vidSelects.get(i).getName());
            infoBean.setVid(vidSelects.get(i).getVid());
            infoBean.setVidpath(vidSelects.get(i).getFile_url());
            infoBean.setType("2");
            vidSelectList.add(infoBean);
        }
    }

    /**
     * Appends as given, with no duplicate check and no DB write. The caller is expected to pass
     * entries already stored through DbManager.
     */
    public void addDownList(ArrayList<DownList> downList) {
        this.downList.addAll(downList);
    }

    /**
     * Clears both selection lists together, then broadcasts TV_SELECT_ALL, as a single deselect
     * does.
     */
    public void removeSelect() {
        vidSelects.clear();
        vidSelectList.clear();
        Intent intent = new Intent(IntentFlag.TV_SELECT_ALL);
        mContext.sendBroadcast(intent);
    }

    /**
     * Drops the queue head, the entry treated as downloading now. An empty queue is left as it is.
     */
    public void removeDownloadTop() {
        if (downList == null || downList.size() == 0) {
            return;
        }
        downList.remove(0);
    }

    /**
     * Binds nothing. All row binding is done by the overload below that also receives the
     * position.
     */
    @Override
    protected void convert(BaseVHolder holder, NewLearnVidBean item) {

    }

    @Override
    protected void convert(BaseVHolder holder, final NewLearnVidBean item, final int position) {
        // The views are looked up on every bind, and the listeners set below capture them. A
        // listener acts on the row it was last bound to.
        final TextView tvUpdateLabel = holder.getView(R.id.tv_update_lable);
        final TextView tvLessonTitle = holder.getView(R.id.tv_lesson_title);
        final TextView tv_download_size = holder.getView(R.id.tv_download_size);
        final TextView tvDownloadSizeLeft = holder.getView(R.id.tv_download_size_left);
        final TextView tvCannotDownload = holder.getView(R.id.tv_cannot_download);
        final ImageView ivSpecial = holder.getView(R.id.iv_special);
        final ImageView iv_download = holder.getView(R.id.iv_download);
        final ImageView iv_select = holder.getView(R.id.iv_select);
        final RelativeLayout layoutDownload = holder.getView(R.id.layout_download);
        final RelativeLayout layoutLearnVid = holder.getView(R.id.layout_learn_vid);
        final CircleProgressBar progress_percent = holder.getView(R.id.progress_percent);
        // Resets the ring's base color and stroke width on every bind, because rows are reused.
        progress_percent.setFirstColor(Color.parseColor("#dddddd"));
        progress_percent.setCircleWidth(2);
        holder.getView(R.id.meeting_diver);

        // file_size must be a decimal string. Null or non-numeric text makes Long.parseLong throw
        // here, before any other view is set.
        tvDownloadSizeLeft.setText(FileUtil.FormetFileSize(Long.parseLong(item.getFile_size())));

        // Row tap routes to a player. It does nothing while editing or while the lesson is
        // pending. With no local file it opens PayPlayActivity when is_pay is "1", else
        // HotLessonPlayActivity. With a file it checks the stored record: none opens the same
        // online players, a complete one opens HorPlay2Activity on the file, and a partial one
        // opens VidNoComActivity.
        layoutLearnVid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing){//处于编辑状态
                    return;
                }
                if (item.getPending().equals("1")) {//等待更新
                    return;
                }
                // The local file is found by lesson name alone. For example, the name "Intro" maps
                // to new_download_path + "Intro.mp4", the same path the download button deletes
                // from before a fresh download.
                String path = BaseActivity.new_download_path + item.getName() + ".mp4";
                long filesize = FileUtil.getAutoFileOrFilesSize(path);
                // A size of 0 from FileUtil counts as no local file, so this branch also covers a
                // file that exists but is empty.
                if (filesize == 0) {//没有该文件
                    if ("1".equals(item.getIs_pay())) {
                        Intent intent = new Intent(mContext, PayPlayActivity.class);
                        intent.putExtra("cid", "" + item.getCid());
                        intent.putExtra("vid", "" + item.getVid());
                        // Only the no-file branch adds FLAG_ACTIVITY_CLEAR_TOP. The branches for a
                        // file with no DB record start the same activities without it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                        intent.putExtra("cid", "" + item.getCid());
                        intent.putExtra("vid", "" + item.getVid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                } else {//有文件
                    VidDownload selectVidDownload = DbManager.getInstance(mContext).
                            selectVidDownload(uid, item.getVid());
                    if (selectVidDownload == null) {
                        // Prefixing "" turns a null is_pay into "null", so a null value falls
                        // through to the free player.
                        if ("1".equals("" + item.getIs_pay())) {
                            Intent intent = new Intent(mContext, PayPlayActivity.class);
                            intent.putExtra("cid", "" + item.getCid());
                            intent.putExtra("vid", "" + item.getVid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                            intent.putExtra("cid", "" + item.getCid());
                            intent.putExtra("vid", "" + item.getVid());
                            mContext.startActivity(intent);
                        }
                    } else {
                        if (selectVidDownload.getDownload_complete()) {
                            // Type "2" marks the source for HorPlay2Activity, and path is the same
                            // computed file path that was checked above.
                            Intent intent = new Intent(mContext, HorPlay2Activity.class);
                            intent.putExtra("path", "" + path);
                            intent.putExtra("type", "2");
                            intent.putExtra("vid", "" + item.getVid());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, VidNoComActivity.class);
                            intent.putExtra("cid", "" + item.getCid());
                            intent.putExtra("vid", "" + item.getVid());
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });

        // Pending lessons ("1") get the faded title color. getPending() must not be null, because
        // equals is called on it here and in both listeners.
        if (item.getPending().equals("1")) {
            tvLessonTitle.setTextColor(mContext.getResources().getColor(R.color.newfmaintext));
        } else {
            tvLessonTitle.setTextColor(mContext.getResources().getColor(R.color.newmaintext));
        }
        tvLessonTitle.setText(item.getName());
        // The time label is hidden only for null or empty text. Otherwise it shows time_length
        // exactly as stored.
        if (item.getTime_length() == null || item.getTime_length().equals("")) {
            tvUpdateLabel.setVisibility(View.GONE);
        } else {
            tvUpdateLabel.setVisibility(View.VISIBLE);
            tvUpdateLabel.setText(item.getTime_length());
        }
        // A languageType of 2 replaces the texts just set with traditional-script conversions. If
        // the converter fails with IOException, the stack trace is printed and the simplified
        // texts set above stay.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            JChineseConvertor jChineseConvertor;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                tvLessonTitle.setText(jChineseConvertor.s2t(item.getName()));
                tvUpdateLabel.setText(jChineseConvertor.s2t(item.getTime_length()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty video_screen skips the Glide request entirely. A null value throws here,
        // because equals is called on it.
        if (!item.getVideo_screen().equals("")) {
            // A 4 dp corner radius is converted to pixels for the current density before it is
            // handed to RoundedCorners.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners).
                    placeholder(R.mipmap.learn_video_nopic).
                    error(R.mipmap.learn_video_nopic).
                    diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext()).load(item.getVideo_screen()).apply(options).into(ivSpecial);
        }
        // Built fresh on every bind with the same fields as in addList. The contains and remove
        // calls on downList and vidSelectList can match stored entries only if DownList's equals
        // compares these field values.
        final DownList infoBean = new DownList();
        infoBean.setUid(uid);
        infoBean.setCid(item.getCid());
        infoBean.setPosition(position);
        infoBean.setName(item.getName());
        infoBean.setVid(item.getVid());
        infoBean.setVidpath(item.getFile_url());
        infoBean.setType("2");
        // In selection mode the download area is hidden and the checkbox icon is shown. Its state
        // comes from vidSelects, not vidSelectList.
        if (editing) {//编辑
            layoutDownload.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            if (vidSelects == null || vidSelects.size() == 0) {
                iv_select.setImageResource(R.mipmap.icon_select);
            } else {
                if (vidSelects.contains(item)) {
                    iv_select.setImageResource(R.mipmap.icon_selected);
                } else {
                    iv_select.setImageResource(R.mipmap.icon_select);
                }
            }
            // Toggles this row. Deselecting removes it from both lists and broadcasts
            // TV_SELECT_ALL. Selecting adds it to both lists, and when the count then equals
            // getCount() (for example, the 5th pick of 5 rows), it also broadcasts TV_CANCLE_ALL.
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The test uses vidSelectList with the freshly built infoBean, while the icon
                    // shown at bind time came from vidSelects.contains(item).
                    if (vidSelectList.contains(infoBean)) {
                        iv_select.setImageResource(R.mipmap.icon_select);
                        vidSelectList.remove(infoBean);
                        vidSelects.remove(item);
                        Intent intent = new Intent(IntentFlag.TV_SELECT_ALL);
                        mContext.sendBroadcast(intent);
                    } else {
                        iv_select.setImageResource(R.mipmap.icon_selected);
                        vidSelectList.add(infoBean);
                        vidSelects.add(item);
                        if (vidSelects.size() == getCount()) {
                            Intent intent = new Intent(IntentFlag.TV_CANCLE_ALL);
                            mContext.sendBroadcast(intent);
                        }
                    }
                    // Sent after every toggle, whichever way it went, so listeners can refresh
                    // counts.
                    Intent intent = new Intent(IntentFlag.VIDLERAN);
                    mContext.sendBroadcast(intent);
                }
            });
        } else {
            // Progress comes from the stored VidDownload record, not from the file on disk. No
            // record means 0 bytes.
            VidDownload selectVidDownload = DbManager.getInstance(mContext).
                    selectVidDownload(uid, item.getVid());
            long filesize = 0;
            if (selectVidDownload == null) {
                filesize = 0;
            } else {
                filesize = selectVidDownload.getDownload_size();
            }
            // The math is done in long before the cast, so sizes in gigabytes do not overflow.
            // Example: 47,000,000 of 50,000,000 bytes gives 94. A total of 0 leaves percent at 0
            // and avoids division by zero.
            long total = Long.parseLong(item.getFile_size()); //文件的总大小
            int percent = 0;
            if (total != 0) {
                percent = (int) (100 * filesize / total);
                // The ring never shows more than 95% for a download still in progress. For
                // example, 49 of 50 MB would give 98 but is shown as 95, so only a record marked
                // complete reaches the finished state below.
                if (percent > 95) {
                    percent = 95;
                }
            }
            layoutDownload.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
            // Pending lessons and lessons with is_down "0" hide the download controls and show a
            // message in their place. Pending is checked first, so a lesson that is both shows
            // please_wait.
            if (item.getPending().equals("1")) {//未更新
                layoutDownload.setVisibility(View.GONE);
                progress_percent.setVisibility(View.GONE);
                tvCannotDownload.setVisibility(View.VISIBLE);
                tvCannotDownload.setText(mContext.getResources().getString(R.string.please_wait));
            } else {
                if (item.getIs_down().equals("0")) {
                    layoutDownload.setVisibility(View.GONE);
                    progress_percent.setVisibility(View.GONE);
                    tvCannotDownload.setVisibility(View.VISIBLE);
                    tvCannotDownload.setText(mContext.getResources().getString(R.string.can_not_download));
                } else {
                    tvCannotDownload.setVisibility(View.GONE);
                    layoutDownload.setVisibility(View.VISIBLE);
                    // A completed record takes the video out of the in-memory queue during bind.
                    // The DB download-list row is not touched here.
                    if (selectVidDownload != null && selectVidDownload.getDownload_complete()) {
                        downList.remove(infoBean);
                    }
                    //下载列表中有这个章节
                    if (downList.contains(infoBean)) {
                        iv_download.setVisibility(View.VISIBLE);
                        iv_download.setImageResource(R.mipmap.le_pause);
                        progress_percent.setVisibility(View.VISIBLE);
                        progress_percent.setProgress(percent);
                        tv_download_size.setText(percent + "%");
                    } else {//下载列表中没有这个章节
                        // The tag marks the state shown ("nodownload", "download_complete" or
                        // "download_pause"). The queued branch above sets no tag, so a reused view
                        // keeps its earlier tag.
                        if (selectVidDownload == null) {//数据库也没有这个章节
                            iv_download.setVisibility(View.VISIBLE);
                            iv_download.setImageResource(R.mipmap.icon_learn_download);
                            iv_download.setTag("nodownload");
                            progress_percent.setVisibility(View.GONE);
                            tv_download_size.setText(mContext.getResources().getString(R.string.click_to_download));
                        } else {
                            if (selectVidDownload.getDownload_complete()) {//下载完成
                                iv_download.setVisibility(View.VISIBLE);
                                iv_download.setImageResource(R.mipmap.icon_learn_complete);
                                iv_download.setTag("download_complete");
                                progress_percent.setVisibility(View.GONE);
                                tv_download_size.setText(mContext.getResources().getString(R.string.already_download));
                            } else {
                                // A partial record with bytes shows the continue icon and the
                                // capped percent. A record with 0 bytes looks like a new download
                                // and shows the total file size.
                                if (filesize != 0) {//显示百分比
                                    iv_download.setVisibility(View.VISIBLE);
                                    iv_download.setImageResource(R.mipmap.le_continue_down);
                                    iv_download.setTag("download_pause");
                                    progress_percent.setVisibility(View.VISIBLE);
                                    progress_percent.setProgress(percent);
                                    tv_download_size.setText(percent + "%");
                                } else {
                                    iv_download.setVisibility(View.VISIBLE);
                                    iv_download.setImageResource(R.mipmap.icon_learn_download);
                                    iv_download.setTag("nodownload");
                                    progress_percent.setVisibility(View.GONE);
                                    tv_download_size.setText(FileUtil.FormetFileSize(Long.
                                            parseLong(item.getFile_size())));
                                }
                            }
                        }
                    }
                }
            }
            //下载按钮监听
            iv_download.setOnClickListener(new View.OnClickListener() {
                // Download button. A tap on a queued item stops or dequeues it. A tap on an
                // unqueued, downloadable item enqueues it in memory and in the DB, with a
                // confirmation dialog first on mobile data, and starts the service if the item
                // became the queue head. A tap on a completed item does nothing.
                @Override
                public void onClick(View v) {

                    // Releases the pause binding left by an earlier stop before any new action, so
                    // at most one such binding is held at a time.
                    if (myServiceIntent != null) {//如果已经存在这个服务，先去掉它
                        mContext.unbindService(mServiceConnection);
                        myServiceIntent = null;
                    }
                    if (item.getPending().equals("1")) {//未更新
                        return;
                    } else {
                        // The record is read again at tap time, because downloads can change it
                        // after the row was bound. Unlike at bind time, percent is not capped
                        // here.
                        VidDownload selectVidDownload = DbManager.getInstance(mContext).
                                selectVidDownload(uid, item.getVid());
                        long filesize = 0;
                        if (selectVidDownload == null) {
                            filesize = 0;
                        } else {
                            filesize = selectVidDownload.getDownload_size();
                        }
                        long total = Long.parseLong(item.getFile_size()); //文件的总大小
                        int percent = 0;
                        if (total != 0) {
                            percent = (int) (100 * filesize / total);
                        }
                        if (downList.contains(infoBean)) {//下载列表中有
                            iv_download.setImageResource(R.mipmap.le_continue_down);
                            progress_percent.setVisibility(View.VISIBLE);
                            // A null vid at the head makes the whole queued-item branch do
                            // nothing, although the pause icon was already set above.
                            if (downList.get(0).getVid() != null) {
                                if (downList.get(0).getVid().equals(item.getVid())) {
                                    // Stopping the active download binds to the service, and
                                    // onServiceConnected then calls topause. The item is then
                                    // removed from the in-memory queue and from the DB download
                                    // list.
                                    myServiceIntent = new Intent(mContext, DownloadNewService.class);
                                    mContext.bindService(myServiceIntent, mServiceConnection, mContext.BIND_AUTO_CREATE);
                                    if (downList.contains(infoBean)) {
                                        downList.remove(infoBean);
                                        DbManager.getInstance(mContext)
                                                .deleteDownList(uid, infoBean.getCid(), item.getVid(), "");
                                    }
                                    if (downList.size() > 0) {//有下一个就等服务被杀死以后再创建
                                        // The restart runs on the main thread after 2000 ms
                                        // and hands the remaining queue to the service.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startServiceD();
                                            }
                                        }, 2000);

                                    }
                                } else {//不是当前正在下载的
                                    // Dequeuing a waiting item only removes it from memory and the
                                    // DB. The running download is not interrupted.
                                    if (downList.contains(infoBean)) {
                                        downList.remove(infoBean);
                                        DbManager.getInstance(mContext)
                                                .deleteDownList(uid, infoBean.getCid(), infoBean.getVid(), "");
                                    }
                                }
                            }
                        } else {//下载列表中没有
                            if (!item.getIs_down().equals("0")) {//是否允许下载
                                // With no stored record, any file already at the name-based path
                                // is deleted, so a new download starts from zero bytes.
                                if (selectVidDownload == null) {//数据表没有
                                    String vidPath = BaseActivity.new_download_path
                                            + item.getName() + ".mp4";
                                    File file1 = new File(vidPath);
                                    if (file1.exists()) {
                                        file1.delete();
                                    }
                                    // On a "MOBILE" network the enqueue happens only after the
                                    // user confirms. Cancel just closes the dialog and leaves the
                                    // queue and DB unchanged.
                                    if (NetWorkUtil.getNetWorkType(mContext).equals("MOBILE")) {//移动网络
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setMessage(mContext.getResources().getString(R.string.notwifi_suretodownload));
                                        builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                iv_download.setImageResource(R.mipmap.le_pause);
                                                // Queue entry, DB download-list row and VidDownload
                                                // record (not complete, 0 bytes) are written in that
                                                // order before the head check.
                                                downList.add(infoBean);
                                                DbManager.getInstance(mContext)
                                                        .insertDownList(infoBean);
                                                progress_percent.setVisibility(View.VISIBLE);
                                                tv_download_size.setText(FileUtil.FormetFileSize(Long.
                                                        parseLong(item.getFile_size())));
                                                if (selectVidDownload == null) {//数据库没有
                                                    DbManager.getInstance(mContext)
                                                            .insertVidDownload(item.getCid(), uid, item.getVid(),
                                                                    item.getName(), false, item.getTime_length(),
                                                                    item.getFile_url(), item.getIs_down(), item.getFile_size()
                                                                    , item.getVideo_screen(), false, 0L, item.getPending());
                                                }
                                                if (downList.get(0).getVid() == null) {
                                                    return;
                                                }
                                                // The service is started only if this item is now
                                                // the head, meaning the queue was empty before.
                                                // Otherwise this tap only adds the entry to the
                                                // queue and the DB.
                                                if (downList.get(0).getVid().equals(item.getVid())) {
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            startServiceD();
                                                        }
                                                    }, 2000);

                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton(mContext.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                    } else {
                                        // Same steps as the confirm button above, without a
                                        // dialog, for any network type other than "MOBILE".
                                        iv_download.setImageResource(R.mipmap.le_pause);
                                        downList.add(infoBean);
                                        DbManager.getInstance(mContext)
                                                .insertDownList(infoBean);
                                        progress_percent.setVisibility(View.VISIBLE);
                                        tv_download_size.setText(FileUtil.FormetFileSize(Long.
                                                parseLong(item.getFile_size())));
                                        Log.e("filesize", "1111");
                                        DbManager.getInstance(mContext)
                                                .insertVidDownload(item.getCid(), uid, item.getVid(),
                                                        item.getName(), false, item.getTime_length(),
                                                        item.getFile_url(), item.getIs_down(), item.getFile_size()
                                                        , item.getVideo_screen(), false, 0L, item.getPending());

                                        if (downList.get(0).getVid() == null) {
                                            return;
                                        }
                                        if (downList.get(0).getVid().equals(item.getVid())) {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startServiceD();
                                                }
                                            }, 2000);

                                        }
                                    }
                                } else {//数据库有
                                    // A completed record leaves the tap with no effect.
                                    if (selectVidDownload.getDownload_complete()) {//已经下载完成，不做处理
                                    } else {//未下载完成
                                        // Resuming a partial download adds it to the queue again
                                        // but keeps the existing VidDownload record. The label
                                        // shows the bytes already downloaded instead of the total
                                        // size.
                                        if (NetWorkUtil.getNetWorkType(mContext).equals("MOBILE")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                            builder.setMessage(mContext.getResources().getString(R.string.notwifi_suretodownload));
                                            builder.setPositiveButton(mContext.getResources().getString(R.string.confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            iv_download.setImageResource(R.mipmap.le_pause);
                                                            downList.add(infoBean);
                                                            DbManager.getInstance(mContext)
                                                                    .insertDownList(infoBean);
                                                            progress_percent.setVisibility(View.VISIBLE);
                                                            tv_download_size
                                                                    .setText(FileUtil.FormetFileSize(selectVidDownload.
                                                                            getDownload_size()));
                                                            // This path dismisses the dialog before returning
                                                            // when the head vid is null. The first dialog's
                                                            // confirm button returns without calling dismiss.
                                                            if (downList.get(0).getVid() == null) {
                                                                dialog.dismiss();
                                                                return;
                                                            }
                                                            if (downList.get(0).getVid().equals(item.getVid())) {
                                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        startServiceD();
                                                                    }
                                                                }, 2000);

                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.setNegativeButton(mContext.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            // Resume without a dialog for any network type other
                                            // than "MOBILE". It ends with the same head check and
                                            // delayed start as the other paths.
                                            iv_download.setImageResource(R.mipmap.le_pause);
                                            downList.add(infoBean);
                                            DbManager.getInstance(mContext)
                                                    .insertDownList(infoBean);
                                            progress_percent.setVisibility(View.VISIBLE);
                                            tv_download_size
                                                    .setText(FileUtil.FormetFileSize(selectVidDownload.
                                                            getDownload_size()));
                                            if (downList.get(0).getVid() == null) {
                                                return;
                                            }
                                            if (downList.get(0).getVid().equals(item.getVid())) {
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
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hands the whole current queue to DownloadNewService. From API 26 a service started while the
     * app may be in the background must use startForegroundService. That service then has to call
     * startForeground within a few seconds, or the system stops it. It runs on the main thread,
     * where the queue is changed.
     */
    private void startServiceD() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent().setClass(mContext, DownloadNewService.class);
            // downList is read when this runs, not when the start was scheduled. A delayed start
            // therefore sends the queue as it is 2000 ms after the tap, including any changes made
            // in between.
            i.putExtra("downList", downList);
            mContext.startForegroundService(i);
        } else {
            Intent i = new Intent().setClass(mContext, DownloadNewService.class);
            i.putExtra("downList", downList);
            mContext.startService(i);
        }
    }

    //创建服务连接
    ServiceConnection mServiceConnection = new ServiceConnection() {
        //未连接上
        public void onServiceDisconnected(ComponentName arg0) {
        }

        //连接上
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the binder comes from DownloadNewService in this process.
            // Any other binder type throws ClassCastException.
            DownloadNewService.MyBinder myBinder = (DownloadNewService.MyBinder) service;
            DownloadNewService myService = myBinder.getMyService();
            // The binding is kept after the pause. It is released only by the next download tap,
            // in the unbind step at the start of that listener.
            myService.topause();
        }
    };
}
