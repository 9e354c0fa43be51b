/*
 * Shows one lesson's video list, built from the JSON lesson passed in the "lessonDetail" extra,
 * and sends a tapped video to the right player. Each row takes its title, duration and thumbnail
 * from the lesson's catalog entry. Its download status comes from the local database record for
 * the current user and that video. A tap picks online playback, local playback or the
 * incomplete-download screen, based on the size of the expected local file and that database
 * record. A receiver is registered in onCreate and removed in onDestroy. It rebinds all rows when
 * download broadcasts arrive and rebuilds the screen through init after login or a new token.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.LessonVideoAdapter;
import com.tellavex.electronicworkshop.bean.NewLearnCidBean;
import com.tellavex.electronicworkshop.bean.NewLearnVidBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.utils.FileUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Lesson video list screen; the row binding logic lives in the anonymous adapter built by init.
 */
public class ShowVideoIdActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private LessonVideoAdapter videoAdapter;
    private NewLearnCidBean cidBean;
    /**
     * Set to true only by the title bar edit click; while true each bound row shows its selection
     * layout instead of a download status.
     */
    private Boolean editing = false;
    /**
     * Current user id from the cache, defaulting to ""; combined with each video id to look up
     * that user's download record.
     */
    private String uid;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video_id);
	    changeTitleBar();
        init();
        registerBoradcastReceiver();
    }

    private void init() {
        toastOnly = new ToastOnly(ShowVideoIdActivity.this);
        uid = CacheUtil.getString(this, "uid", "");
        // Every row reads from this bean's catalog, so it must be parsed before the adapter below
        // is created and attached.
        cidBean = new Gson().fromJson(getIntent().getStringExtra("lessonDetail"), NewLearnCidBean.class);

        //标题栏
        TextView title = findViewById(R.id.titlebar_title);
        title.setText(cidBean.getName());
        // A languageType of 2 swaps in the traditional-script form of the name; if the converter
        // throws IOException, the name set just above stays.
        if(CacheUtil.getInt(this,"languageType",-1)==2){
            try {
                JChineseConvertor conv=JChineseConvertor.getInstance();
                title.setText(conv.s2t(cidBean.getName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final ImageView iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView titlebar_edit = findViewById(R.id.titlebar_edit);
        // The edit action is hidden here; when clicked it turns on editing and rebinds every row
        // so the selection layouts appear.
        titlebar_edit.setVisibility(View.GONE);
        titlebar_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editing = true;
                videoAdapter.notifyDataSetChanged();
            }
        });

        //设置recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter reads cidBean at bind time rather than copying it, so rebinding always
        // reflects the catalog currently held.
        videoAdapter = new LessonVideoAdapter<LessonVideoHolder>() {
            @Override
            public LessonVideoHolder onCreateLessonVideoHolder(ViewGroup parent, int viewType) {
                View inflatedView = LayoutInflater.from(ShowVideoIdActivity.this).inflate(R.layout.item_learn_vv, parent, false);
                return new LessonVideoHolder(inflatedView);
            }

            @Override
            public void onBindLessonVideoHolder(LessonVideoHolder holder, final int position) {

                // A pending value of "1" greys the title, makes the row's click do nothing and
                // shows the "please wait" status further down.
                if (cidBean.getCatalog().get(position).getPending().equals("1")) {
                    holder.tv_lesson_title.setTextColor(Color.parseColor("#929294"));
                } else {
                    holder.tv_lesson_title.setTextColor(Color.parseColor("#000000"));
                }
                holder.tv_lesson_title.setText(cidBean.getCatalog().get(position).getName());
                // Same traditional-script conversion as the title bar, done on every bind.
                if(CacheUtil.getInt(ShowVideoIdActivity.this,"languageType",-1)==2){
                    try {
                        JChineseConvertor conv=JChineseConvertor.getInstance();
                        holder.tv_lesson_title.setText(conv.s2t(cidBean.getCatalog().get(position).getName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The duration label is shown only for a non-null, non-empty time length;
                // otherwise it is hidden so a recycled row keeps no old text.
                if (cidBean.getCatalog().get(position).getTime_length() != null && !cidBean.getCatalog().get(position).getTime_length().equals("")) {
                    holder.tv_update_lable.setVisibility(View.VISIBLE);
                    holder.tv_update_lable.setText(cidBean.getCatalog().get(position).getTime_length());
                } else {
                    holder.tv_update_lable.setVisibility(View.GONE);
                }
                // A thumbnail load is started only when a screenshot URL is present; the
                // placeholder and error images are the same no-picture resource, and ALL caches
                // both the fetched and the resized image on disk.
                if (!cidBean.getCatalog().get(position).getVideo_screen().equals("")) {
                    String url = cidBean.getCatalog().get(position).getVideo_screen();
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.learn_video_nopic)
                            .error(R.mipmap.learn_video_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getApplicationContext()).load(url).apply(options).into(holder.iv_special);
                }

                // The record is read once per bind and captured by the click listener, so a tap
                // acts on the state as of the last bind; the download broadcasts trigger rebinds
                // that refresh it.
                final CollectVidDownload vidDownload = DbManager.getInstance(ShowVideoIdActivity.this).selectInnerVidDownload(uid, cidBean.getCatalog().get(position).getVid());
                holder.layout_learn_vv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!cidBean.getCatalog().get(position).getPending().equals("1")) {
                            //1.检测本地是否已经下载
                            String path1 = new_download_path + cidBean.getName() + "/" + cidBean.getCatalog().get(position).getName() + ".mp4";
                            long size = FileUtil.getAutoFileOrFilesSize(path1);
                            // A size of 0 is treated as no usable local copy, so the video is
                            // streamed by lesson and video id.
                            if (size == 0) {
                                //跳转在线播放
                                Intent intent2 = new Intent(ShowVideoIdActivity.this, HotLessonPlayActivity.class);
                                intent2.putExtra("cid", "" + cidBean.getCid());
                                intent2.putExtra("vid", "" + cidBean.getCatalog().get(position).getVid());
                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                            } else {
                                //本地有文件（数据完整性不确定）
                                if (vidDownload == null || vidDownload.getDownload_complete() == null) {
                                    // 跳转在线播放
                                    Intent intent2 = new Intent(ShowVideoIdActivity.this, HotLessonPlayActivity.class);
                                    intent2.putExtra("cid", "" + cidBean.getCid());
                                    intent2.putExtra("vid", "" + cidBean.getCatalog().get(position).getVid());
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent2);
                                } else {
                                    //判断数据完整性,若完整就播放
                                    if (vidDownload.getDownload_complete()) {
                                        Intent intent2 = new Intent(ShowVideoIdActivity.this, HorPlay2Activity.class);
                                        intent2.putExtra("path", "" + path1);
                                        intent2.putExtra("type", "1");
                                        intent2.putExtra("vid", "" + cidBean.getCatalog().get(position).getVid());
                                        startActivity(intent2);
                                    } else {
                                        Intent intent2 = new Intent(ShowVideoIdActivity.this, VidNoComActivity.class);
                                        intent2.putExtra("cid", "" + cidBean.getCid());
                                        intent2.putExtra("vid", "" + cidBean.getCatalog().get(position).getVid());
                                        startActivity(intent2);
                                    }
                                }
                            }
                        }
                    }
                });

                // In editing mode the status text is left as last bound and only the selection
                // layout is shown.
                if (editing) {
                    holder.layout_select.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_select.setVisibility(View.GONE);
                    if (cidBean.getCatalog().get(position).getPending().equals("1")) {
                        holder.tv_video_stu.setText(R.string.please_wait);
                        holder.tv_video_stu.setTextColor(Color.parseColor("#929294"));
                    } else {
                        // An is_down of "0" marks a video that may not be downloaded, and the
                        // muted status is shown regardless of any local record.
                        if (cidBean.getCatalog().get(position).getIs_down().equals("0")) {
                            holder.tv_video_stu.setText(R.string.can_not_download);
                            holder.tv_video_stu.setTextColor(Color.parseColor("#929294"));
                        } else {
                            // No record for this user and video means the download was never
                            // started.
                            if (vidDownload == null) {
                                holder.tv_video_stu.setTextColor(Color.parseColor("#fc3030"));
                                holder.tv_video_stu.setText(getResources().getString(R.string.not_downloaded));
                            } else {
                                if (vidDownload.getDownload_complete()) {
                                    holder.tv_video_stu.setTextColor(Color.parseColor("#929294"));
                                    holder.tv_video_stu.setText(R.string.already_download);
                                } else {
                                    // 设置下载进度（从数据库里面取出）
                                    long t1 = cidBean.getCatalog().get(position).getAlready_size();
                                    if (vidDownload != null) {
                                        t1 = vidDownload.getDownload_size();
                                    }
                                    // The file size is stored as text; Long.parseLong throws
                                    // NumberFormatException if it is not a whole number.
                                    long s2 = Long.parseLong(vidDownload.getFile_size());
                                    int value = 0;
                                    // A zero file size would divide by zero, so progress is forced
                                    // to 0 instead.
                                    if (s2 == 0) {
                                        value = 0;
                                    } else {
                                        value = (int) ((100 * t1) / s2);
                                        if (value > 95) {
                                            value = 95;
                                        }
                                    }
                                    // With no bytes downloaded the row shows "not downloaded"
                                    // rather than "0%".
                                    if (t1 != 0) {
                                        holder.tv_video_stu.setTextColor(Color.parseColor("#929294"));
                                        holder.tv_video_stu.setText(value + "%");
                                    } else {
                                        holder.tv_video_stu.setTextColor(Color.parseColor("#fc3030"));
                                        holder.tv_video_stu.setText(getResources().getString(R.string.not_downloaded));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public int getItemViewCount() {
                // One row per catalog entry; the count is reread each time the adapter asks.
                return cidBean.getCatalog().size();
            }
        };
        recyclerView.setAdapter(videoAdapter);

    }

    /****  视频章节holder ***/
    private class LessonVideoHolder extends RecyclerView.ViewHolder {

        public TextView tv_update_lable;
        public TextView tv_lesson_title;
        public TextView tv_already_download;
        public ImageView iv_download;
        public RelativeLayout layout_download;
        public ImageView iv_special;
        public ImageView iv_select;
        public RelativeLayout layout_select;
        public RelativeLayout layout_learn_vv;
        public View meeting_diver;
        public TextView tv_video_stu;

        /**
         * Looks up the row's views once so rebinding a recycled row needs no further findViewById
         * calls.
         */
        public LessonVideoHolder(View itemView) {
            super(itemView);
            tv_update_lable = (TextView) itemView.findViewById(R.id.tv_update_lable);
            tv_lesson_title = (TextView) itemView.findViewById(R.id.tv_lesson_title);
            tv_already_download = (TextView) itemView.findViewById(R.id.tv_already_download);
            tv_video_stu = (TextView) itemView.findViewById(R.id.tv_video_stu);
            layout_learn_vv = (RelativeLayout) itemView.findViewById(R.id.layout_learn_vv);
            iv_special = (ImageView) itemView.findViewById(R.id.iv_special);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            layout_select = (RelativeLayout) itemView.findViewById(R.id.layout_select);
            meeting_diver = itemView.findViewById(R.id.meeting_diver);

        }
    }

    //广播监听
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // After a new token or a login, init rereads the user id and lesson extra and attaches
            // a fresh adapter, so the rows use the new user's download records.
            if (action.equals("newactoken")) {
                //再次刷新视频课件
                init();
            }
            if (action.equals("actoken")) {
                // getNewToken is inherited from the base activity.
                getNewToken();
            }
            if (action.equals("login")) {
                //再次刷新视频课件
                init();
            }
            if (action.equals("sigout")) {
                // 退出登录时不做处理
            }
            // Both download broadcasts rebind every row, which rereads each video's record and so
            // refreshes its progress or completion text.
            if (action.equals("LearnDownloadsize")) {
                videoAdapter.notifyDataSetChanged();
            }
            if (action.equals("LearnVidComplete")) {
                int position = intent.getIntExtra("position", -1);
                videoAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("LearnDownloadsize");
        myIntentFilter.addAction("LearnVidComplete");
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would keep the
        // destroyed activity reachable and still get broadcasts.
        unregisterReceiver(mBroadcastReceiver);
    }

}
