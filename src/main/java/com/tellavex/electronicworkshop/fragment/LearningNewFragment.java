/*
 * Shows the signed-in user's learned courses and videos with per-row download controls, a batch
 * edit mode for downloading or deleting them, and a list of recommended courses. loadData chooses
 * the source: with no network it rebuilds the lists from DownloadDao records and posts message 2
 * to messageHandler, otherwise requestLearnData pages through the server and fills learnData and
 * recommendList. The anonymous LearnAdapter built in initAdapter reads learnData, recommendList,
 * editMode, downloadQueue and the selection lists on each count and bind. downloadQueue mirrors
 * the persisted queue; the whole list goes to DownloadNewService as "downList", entry 0 is treated
 * as the item in progress, pausing goes through a bind whose connection calls topause, and
 * actionReceiver advances the queue when a download finishes.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.CourseDownloadInfo;
import com.tellavex.electronicworkshop.DownloadItem;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LocalVideoInfo;
import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.VideoDownloadInfo;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.DownloadShowActivity;
import com.tellavex.electronicworkshop.activity.HorPlay2Activity;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.activity.ShowVideoIdActivity;
import com.tellavex.electronicworkshop.activity.SpecialLessonActivity;
import com.tellavex.electronicworkshop.activity.VidNoComActivity;
import com.tellavex.electronicworkshop.adapter.LearnAdapter;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.NewLearnBean;
import com.tellavex.electronicworkshop.bean.NewLearnCidBean;
import com.tellavex.electronicworkshop.bean.NewLearnVidBean;
import com.tellavex.electronicworkshop.bean.NewMyLearnBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.service.DownloadNewService;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.CircleProgressBar;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.FileUtil;
import com.tellavex.electronicworkshop.utils.LearningNoDataView;
import com.tellavex.electronicworkshop.utils.LearningUnLoginView;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SwipeToLoadLayout calls onRefresh on a pull-down and onLoadMore on a pull-up. initViews
 * registers this fragment for both, and its scroll listener also switches load-more on when the
 * list reaches its bottom, so paging can start without a pull gesture.
 */
public class LearningNewFragment extends BaseFragment implements com.aspsine.swipetoloadlayout.OnLoadMoreListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener {
    private View rootView;
    private TextView editText, downloadText, deleteText, reloadText;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private ToastOnly toast;
    /**
     * Built only by the offline branch of loadData from local DownloadDao records. messageHandler
     * attaches it to learnData once both its course list and its video list have been assigned.
     */
    private NewMyLearnBean myLearn;
    private RelativeLayout rootLayout, oldDownloadLayoutBottom, oldDownloadLayout, editLayout, noWifiLayout;
    private int screenWidth;
    /**
     * While true, rows show select icons instead of download controls, the recommend section
     * reports zero items, and taps on rows do not open a player. The title-bar edit button toggles
     * it. A batch download, a batch delete and a finished delete reload (message 1) clear it.
     */
    private boolean editMode = false;
    private ErrShow errShow;
    private LearnAdapter lessonAdapter;
    /**
     * Recommended courses shown under the learned lists. The first server page clears and refills
     * it, later pages append to it, and the offline load clears it without refilling. The adapter
     * reads this list directly, not a copy, so changes show on the next rebind.
     */
    private ArrayList<TuijianLessonBean> recommendList;
    /**
     * startTime is taken in onCreateView and may be replaced by MainActivity.renTime(1). initTime
     * is sent as init_time alongside next_page and is replaced by the value in each successful
     * page; loadData resets it to 0. downloadStartTime is reset to 0 after a completion broadcast
     * is handled.
     */
    private long startTime = 0, initTime = 0, downloadStartTime = 0, lastRefreshTime = 0;
    private LearningNoDataView noDataView;
    private LearningUnLoginView unLoginView;
    /**
     * learnData is what every adapter count and bind reads through getMy_learn(). A first server
     * page replaces it with learnBean, while the offline path keeps the instance created in
     * initViews and sets its my_learn. learnBean holds the most recently parsed page, whose
     * next_page and init_time feed the following request.
     */
    private NewLearnBean learnData, learnBean;
    /**
     * In-memory copy of the persisted download queue for this uid, filled from DownloadDao in
     * initViews and kept in step with addQueueItem and removeFromQueue calls. Entry 0 is treated
     * as the download in progress. The full list is passed to DownloadNewService as the "downList"
     * extra each time the service is started. Membership checks rely on DownloadItem.equals
     * matching a newly built item against a queued one.
     */
    public ArrayList<DownloadItem> downloadQueue;//当前下载队列
    /**
     * Filled by the select icons in edit mode and by showDeletePopup. Their combined size is the
     * number of unfavorite replies favoriteLesson waits for before it posts message 1.
     */
    private ArrayList<DownloadItem> selectedCourses, selectedVideos;//已选择
    /**
     * Set only by the offline branch of loadData: one when its course list is assigned and one
     * when its video list is assigned. Message 2 builds the adapter only when both are true.
     * Nothing in this class sets them back to false.
     */
    private boolean videoLoaded = false, courseLoaded = false;
    /**
     * Bound to the thread that constructs the fragment, normally the main thread. Used for the
     * delayed DownloadNewService starts and for hiding the swipe indicators 500 ms after a refresh
     * or load-more.
     */
    private Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * nextPage is sent as next_page by requestLearnData and replaced from each successful page.
     * collectCount counts unfavorite replies during a delete; message 1 and a failed collect
     * request reset it to 0.
     */
    private int loadCount = 0, nextPage = 0, collectCount = 0;
    private String uid;
    /**
     * Non-null while this fragment holds a bind to DownloadNewService. Each path that binds first
     * checks this field, unbinds and clears it, then binds again with a new intent, so at most one
     * bind through serviceConnection is held. onDestroy releases the last one.
     */
    private Intent serviceIntent;

    /**
     * initViews must run before loadData because it creates errShow, the lists, learnData and
     * noWifiLayout that loadData and messageHandler use. uid is read once here and used for the
     * DownloadDao calls, so a later login or logout reaches those calls only when the view is
     * created again; requestLearnData and favoriteLesson read uid from preferences on each call
     * instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_learning, container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        startTime = System.currentTimeMillis();
        // Falls back to an empty string when no uid is stored. This value keys the DownloadDao
        // queries throughout the class, so records saved under one uid are not seen under another.
        uid = PrefsUtil.getString(getActivity(), "uid", "");

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // renTime(1) is asked twice. A non-zero result replaces the time taken a few steps
            // above; zero keeps that time.
            if (mainActivity.renTime(1) != 0) {
                startTime = mainActivity.renTime(1);
            }
        }
        initViews();//设置头部栏 控件等

        loadData();//初始加载数据

        registerReceivers();//注册广播接收者

        return rootView;
    }

    //数据更新时要用到的handler
    private Handler messageHandler = new Handler() {
        // Runs on the thread that created the fragment. Message 1 ends a delete after
        // favoriteLesson has counted enough unfavorite replies. Message 2 is posted by the offline
        // load once after its course list and once after its video list are ready, so a load sends
        // it at most twice, and none for a part whose DAO result was null.
        @Override
        public void handleMessage(Message msg) {//处理消息队列
            super.handleMessage(msg);
            // Edit mode and the counter are reset before loadData so the reloaded list is bound in
            // normal mode and the next delete counts from zero.
            if (msg.what == 1) {
                toast.toastShowShort(getResources().getString(R.string.delete_success));
                progressDialog.dismiss();
                editMode = false;
                collectCount = 0;
                loadData();//加载数据并更新数据
            }
            if (msg.what == 2) {//课程和视频都加载成功后的回调
                // In a newly created fragment, the first message 2 of a load finds only one flag
                // set and does nothing; the second message finds both set and builds the adapter.
                if (courseLoaded && videoLoaded) {
                    learnData.setMy_learn(myLearn);
                    // With neither courses nor videos stored locally, the offline screen is shown
                    // instead of the list and no adapter is built, so the loading view is hidden
                    // here before returning.
                    if (myLearn.getLearn_course().size() == 0
                            && myLearn.getLearn_video().size() == 0) { //如果什么都没有
                        noWifiLayout.setVisibility(View.VISIBLE);
                        errShow.setVisibility(View.GONE);
                        return;
                    }
                    // recommendList was cleared at the start of the offline load, so offline the
                    // recommend section is empty.
                    learnData.setList(recommendList);//设置recommendList

                    // initAdapter replaces any previous adapter and hides the offline screen
                    // before the loading view is hidden below.
                    initAdapter();
                    errShow.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Exists to reach the running DownloadNewService and ask it to pause. Each bind made in the
     * delete and pause paths leads here, where the binder is cast to the service's MyBinder and
     * topause is called on the service instance. Nothing is done when the connection drops.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadNewService.MyBinder downloadBinder = (DownloadNewService.MyBinder) service;
            DownloadNewService downloadService = downloadBinder.getMyService();
            downloadService.topause();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Builds the views, listeners, selection lists and learnData, and restores downloadQueue from
     * the database; it must run before loadData. Old downloads are fetched once here, so the two
     * old-download entries keep their visibility until the view is created again.
     */
    private void initViews() {
        toast = new ToastOnly(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.now_deleting));
        errShow = (ErrShow) rootView.findViewById(R.id.errshow_learning);
        noDataView = new LearningNoDataView(getContext());
        unLoginView = new LearningUnLoginView(getContext());
        selectedCourses = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        recommendList = new ArrayList<>();
        learnData = new NewLearnBean();//学习视频 bean类 里面包含了 list
        oldDownloadLayout = (RelativeLayout) rootView.findViewById(R.id.layout_look_old_download);
        // Old downloads stored for this uid decide whether the top and bottom old-download entries
        // are shown. Both entries open DownloadShowActivity.
        List<DownloadItem2> oldVideoList = DownloadDao.getInstance(getActivity()).getOldDownloads(uid);
        if (oldVideoList == null || oldVideoList.size() == 0) {//历史下载判断 有就显示没有就不显示
            oldDownloadLayout.setVisibility(View.GONE);
        } else {
            oldDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DownloadShowActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

        // Retry on the offline screen reruns the full load, which checks the network again and
        // picks the offline or online path.
        reloadText = (TextView) rootView.findViewById(R.id.tv_reloading);
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        noWifiLayout = (RelativeLayout) rootView.findViewById(R.id.layout_nowifi);

        // rootLayout anchors the delete and guide popups, which are placed at its position on
        // screen.
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layout_main_learn);
        //仅供我的学习页面显示标题
        TextView titleText = (TextView) rootView.findViewById(R.id.titlebar_title);
        titleText.setText(getResources().getString(R.string.my_learn));
        ImageView backImageView = (ImageView) rootView.findViewById(R.id.ivback);
        RelativeLayout top = (RelativeLayout) rootView.findViewById(R.id.layout_main_learn);
        // Inside MainActivity there is no back arrow. Under another activity the arrow delegates
        // to that activity's back handling, and the root layout is stretched to fill its parent.
        if (getActivity() instanceof MainActivity) {
            backImageView.setVisibility(View.GONE);
        } else {
            backImageView.setVisibility(View.VISIBLE);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            top.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        editText = (TextView) rootView.findViewById(R.id.titlebar_edit);

        editText.setVisibility(View.VISIBLE);
        // Toggling edit mode rebinds the rows through notifyDataSetChanged, which also changes the
        // adapter's counts because the recommend section reports zero items in edit mode. Entering
        // clears both selections so a new batch starts empty; leaving keeps them until the next
        // time edit mode is entered.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    editMode = false;
                    if (lessonAdapter != null) {
                        lessonAdapter.notifyDataSetChanged();
                    }
                    editLayout.setVisibility(View.GONE);
                } else {
                    editMode = true;
                    selectedCourses.clear();
                    selectedVideos.clear();
                    if (lessonAdapter != null) {
                        lessonAdapter.notifyDataSetChanged();
                    }
                    editLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // downList starts as an empty list but is reassigned straight away. A null DAO result
        // leaves the queue empty.
        downloadQueue = new ArrayList<>();
        List<DownloadItem> downList = new ArrayList<>();
        downList = DownloadDao.getInstance(getActivity()).getDownloadQueue(uid);
        if (downList != null && downList.size() != 0) {
            downloadQueue.addAll(downList);
        }

        downloadText = (TextView) rootView.findViewById(R.id.tv_download);
        // Batch download of the edit-mode selection. Selected courses are appended to the queue
        // before the loop so the head check inside it can find them. Each course is then stored
        // with saveCourse and every catalog video with saveCourseVideo, passing the index j as its
        // order. The DownloadItem position indexes learnData's course list, so the selection has
        // to come from the data currently bound.
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadQueue.addAll(selectedCourses);//添加选择课程到 下载队列
                for (int i = 0; i < selectedCourses.size(); i++) {//保存该课程及其下面所有的视频
                    DownloadDao.getInstance(getActivity()).addQueueItem(selectedCourses.get(i));//下载课程
                    // Every field comes from the course at the selected item's position; the 0
                    // passed near the end is the downloaded size so far.
                    DownloadDao.getInstance(getActivity()).saveCourse(learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCid(), uid, learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getName(), false, learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getVideo_total(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getLearn_img(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getExpert(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getVideo_update(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getLength(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getSize_total(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getDown_num(), 0, learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getPending());//下载该课程的数据（因为还没下载所以下载大小暂时为0）
                    for (int j = 0; j < learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().size(); j++) {
                        DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getCid(), uid, learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getVid(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getName(), false, learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getTime_length(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getFile_url(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getIs_down(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getFile_size(), learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().get(j).getVideo_screen(), false, j, 0, learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getPending());//下载视频数据
                        // After the course's last catalog video is stored, the service is started
                        // only if this course is at the queue head, as when the queue was empty
                        // before the batch. If another item is at the head, the completion
                        // broadcast later hands the queue on to the service. A course with an
                        // empty catalog does not reach this check. The start runs 2000 ms later on
                        // the handler.
                        if (j == learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCatalog().size() - 1) {//最后一个视频加完后，若队列第一项是该课程则启动下载服务
                            if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(selectedCourses.get(i).getPosition()).getCid())) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                        downServiceIntent.putExtra("downList", downloadQueue);
                                        getActivity().startService(downServiceIntent);
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
                // Selected videos follow the courses in the queue. Each is stored with saveVideo
                // and, when it is the queue head, the service is started at once, without the
                // delay used for courses.
                downloadQueue.addAll(selectedVideos);
                for (int i = 0; i < selectedVideos.size(); i++) {
                    DownloadDao.getInstance(getActivity()).addQueueItem(selectedVideos.get(i));
                    DownloadDao.getInstance(getActivity()).saveVideo(learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getCid(), uid, learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getVid(), learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getName(), false, learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getTime_length(), learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getFile_url(), learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getIs_down(), learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getFile_size(), learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getVideo_screen(), true, 0, learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getPending());
                    // A queue head with a null vid ends the whole click handler here, before any
                    // remaining videos are stored and before edit mode is left.
                    if (downloadQueue.get(0).getVid() == null) {
                        return;
                    }
                    if (downloadQueue.get(0).getVid().equals(learnData.getMy_learn().getLearn_video().get(selectedVideos.get(i).getPosition()).getVid())) {
                        Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                        downServiceIntent.putExtra("downList", downloadQueue);
                        getActivity().startService(downServiceIntent);
                    }
                }
                // Leaving edit mode and rebinding shows the new queue state, with pause icons on
                // the queued rows.
                editMode = false;
                editLayout.setVisibility(View.GONE);
                lessonAdapter.notifyDataSetChanged();
            }
        });

        deleteText = (TextView) rootView.findViewById(R.id.tv_delete);
        // Batch delete of the selection. For each item favoriteLesson sends the collect request,
        // the item is taken out of the in-memory queue if present, and its course or video records
        // and its queue entry are removed from the database. The progress dialog shown first is
        // closed by message 1 after the last unfavorite reply or by a failed request; with nothing
        // selected no dialog appears.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCourses.size() + selectedVideos.size() > 0) {
                    progressDialog.show();
                }
                for (int i = 0; i < selectedCourses.size(); i++) {
                    favoriteLesson(selectedCourses.get(i));
                    if (downloadQueue.contains(selectedCourses.get(i))) {
                        // When the item being deleted is the queue head, a fresh bind reaches
                        // serviceConnection, which calls topause on the service. Any earlier bind
                        // is released first so only one is held.
                        if (downloadQueue.get(0).equals(selectedCourses.get(i))) {
                            //结束线程
                            if (serviceIntent != null) {
                                getActivity().unbindService(serviceConnection);
                                serviceIntent = null;
                            }
                            serviceIntent = new Intent(getActivity(), DownloadNewService.class);
                            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                        downloadQueue.remove(selectedCourses.get(i));
                    }
                    // Course entries leave the persisted queue by cid with an empty vid; video
                    // entries below are removed by both cid and vid.
                    DownloadDao.getInstance(getActivity()).deleteCourse(uid, selectedCourses.get(i).getCid());
                    DownloadDao.getInstance(getActivity()).removeFromQueue(uid, selectedCourses.get(i).getCid(), "", "");
                }
                for (int i = 0; i < selectedVideos.size(); i++) {
                    favoriteLesson(selectedVideos.get(i));
                    if (downloadQueue.contains(selectedVideos.get(i))) {
                        if (downloadQueue.get(0).equals(selectedVideos.get(i))) {
                            //结束线程
                            if (serviceIntent != null) {
                                getActivity().unbindService(serviceConnection);
                                serviceIntent = null;
                            }
                            serviceIntent = new Intent(getActivity(), DownloadNewService.class);
                            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                        downloadQueue.remove(selectedVideos.get(i));
                    }
                    DownloadDao.getInstance(getActivity()).deleteVideo(uid, selectedVideos.get(i).getVid());
                    DownloadDao.getInstance(getActivity()).removeFromQueue(uid, selectedVideos.get(i).getCid(), selectedVideos.get(i).getVid(), "");
                }

                // The list is refreshed by loadData when message 1 arrives; this rebind only
                // leaves edit mode in the meantime.
                editMode = false;
                editLayout.setVisibility(View.GONE);
                lessonAdapter.notifyDataSetChanged();
            }
        });

        // Same old-download entry as at the top, placed at the bottom; both use the visibility
        // decision taken from oldVideoList.
        oldDownloadLayoutBottom = (RelativeLayout) rootView.findViewById(R.id.layout_look_old_download1);
        if (oldVideoList == null || oldVideoList.size() == 0) {
            oldDownloadLayoutBottom.setVisibility(View.GONE);
        } else {
            oldDownloadLayoutBottom.setVisibility(View.VISIBLE);
            oldDownloadLayoutBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DownloadShowActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        }

        editLayout = (RelativeLayout) rootView.findViewById(R.id.layout_learn_sl);

        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.layout_swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // When scrolling stops and the list cannot scroll further down, the load-more indicator is
        // switched on, which leads the swipe layout to call onLoadMore.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        // Change animations are turned off because progress broadcasts rebind the whole list
        // often, and change animations would cross-fade the rows on each update. The cast assumes
        // the default item animator, which extends SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    /**
     * Asks for the page after the last one received, using nextPage and initTime stored from that
     * response. isFirst false makes the reply append to recommendList. The indicator is hidden
     * after 500 ms whatever the request's outcome.
     */
    @Override
    public void onLoadMore() {
        requestLearnData(nextPage, initTime, false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setLoadingMore(false);
            }
        }, 500);
    }

    /**
     * Runs the same full reload as the first open, so paging restarts at page 0 and init_time 0.
     * The indicator is hidden after 500 ms.
     */
    @Override
    public void onRefresh() {
        loadData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Long-press confirmation for removing one row. type "1" means position indexes the course
     * list; any other value means the video list. Confirming replaces the selection with just this
     * item, so favoriteLesson's counter target becomes 1 and its reply triggers the reload through
     * message 1. The popup covers the screen from the root layout's screen position and dims the
     * window while open.
     */
    public void showDeletePopup(final int position, final String type) {
        View parent = rootLayout;
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);
        final View contentView = getLayoutInflater().inflate(R.layout.pop_delete2, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final TextView confirmDeleteText = (TextView) contentView.findViewById(R.id.pop_delete);
        confirmDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first makes selectedCourses.size() + selectedVideos.size() equal 1 once
                // the item is added, which is the number of unfavorite replies needed to finish.
                selectedCourses.clear();
                selectedVideos.clear();
                if (type.equals("1")) {
                    DownloadItem item = new DownloadItem();
                    item.setUid(uid);
                    item.setCid(learnData.getMy_learn().getLearn_course().get(position).getCid());
                    item.setPosition(position);
                    item.setName(learnData.getMy_learn().getLearn_course().get(position).getName());
                    item.setType("1");
                    item.setVid("");
                    favoriteLesson(item);
                    selectedCourses.add(item);
                    // A course at the queue head is paused through the bind, removed from the
                    // in-memory and persisted queue, and, if anything remains, the service is
                    // started again with the shorter queue after 2000 ms.
                    if (downloadQueue.size() != 0) {
                        if (downloadQueue.get(0).equals(item)) {
                            //结束线程
                            if (serviceIntent != null) {
                                getActivity().unbindService(serviceConnection);
                                serviceIntent = null;
                            }
                            serviceIntent = new Intent(getActivity(), DownloadNewService.class);
                            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                            downloadQueue.remove(item);
                            DownloadDao.getInstance(getActivity()).removeFromQueue(uid, item.getCid(), "", "");
                            if (downloadQueue.size() > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                        downServiceIntent.putExtra("downList", downloadQueue);
                                        getActivity().startService(downServiceIntent);
                                    }
                                }, 2000);
                            }
                        }
                    }
                    // The course's stored records are deleted whether or not it was queued, and
                    // the success toast appears without waiting for the server's reply.
                    DownloadDao.getInstance(getActivity()).deleteCourse(uid, learnData.getMy_learn().getLearn_course().get(position).getCid());
                    toast.toastShowShort(getActivity().getResources().getString(R.string.delete_success));
                } else {
                    // For a video at the queue head, the service is paused through the bind. The
                    // stored video record is then deleted after the collect request has been sent.
                    DownloadItem item = new DownloadItem();
                    item.setCid(learnData.getMy_learn().getLearn_video().get(position).getCid());
                    item.setUid(uid);
                    item.setPosition(position);
                    item.setName(learnData.getMy_learn().getLearn_video().get(position).getName());
                    item.setVid(learnData.getMy_learn().getLearn_video().get(position).getVid());
                    item.setFileUrl(learnData.getMy_learn().getLearn_video().get(position).getFile_url());
                    item.setType("2");
                    selectedVideos.add(item);
                    if (downloadQueue.size() != 0) {
                        if (downloadQueue.get(0).equals(item)) {
                            //结束线程
                            if (serviceIntent != null) {
                                getActivity().unbindService(serviceConnection);
                                serviceIntent = null;
                            }
                            serviceIntent = new Intent(getActivity(), DownloadNewService.class);
                            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    }

                    favoriteLesson(item);
                    DownloadDao.getInstance(getActivity()).deleteVideo(uid, learnData.getMy_learn().getLearn_video().get(position).getVid());
                }
                popupWindow.dismiss();
            }
        });
        TextView cancleText = (TextView) contentView.findViewById(R.id.pop_cancle);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置弹出窗体可点击
        popupWindow.setFocusable(true);
        // With focus and outside touch enabled, a tap outside or the back key dismisses the popup.
        // A background drawable is set because PopupWindow on older platforms does not react to
        // outside touches without one.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupDismissListener());
        //设置背景半透明
        setWindowAlpha(0.5f);
        // Dimmed to half opacity just before showing; PopupDismissListener restores it whichever
        // way the popup closes.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Guide overlay. It is neither focusable nor dismissible from outside, so only a tap on the
     * image closes it, and that tap also stores false under "v205learn".
     */
    public void showFirstGuide() {
        View parent = rootLayout;
        final int[] location = new int[2];
        parent.getLocationOnScreen(location);
        final View contentView = getLayoutInflater().inflate(R.layout.pop_first, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final TextView cancleText = (TextView) contentView.findViewById(R.id.tv_skip);
        cancleText.setVisibility(View.GONE);
        ImageView iv = (ImageView) contentView.findViewById(R.id.iv_first);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PrefsUtil.putBoolean(getActivity(), "v205learn", false);
            }
        });
        // 设置弹出窗体不可点击
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupDismissListener());
        // No dim is applied here, yet the shared dismiss listener still sets the window alpha back
        // to 1.0.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Entry point for a full reload: shows the loading view, restarts paging, then either rebuilds
     * the lists from local records (no network) or requests the first server page. It is called
     * from onCreateView, retry, refresh, message 1 and several broadcasts.
     */
    private void loadData() {
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);
        nextPage = 0;
        initTime = 0;
        // NetWorkUtil reports "none" without a connection; any other value, including "MOBILE",
        // goes to the server.
        if (NetWorkUtil.getNetWorkType(getActivity()).equals("none")) {
            // A new NewMyLearnBean per offline load; it reaches learnData only through message 2.
            myLearn = new NewMyLearnBean();  //实例化对象
            recommendList.clear();
            ArrayList<NewLearnCidBean> coursesList = new ArrayList<>();
            ArrayList<NewLearnVidBean> videoList = new ArrayList<>();
            ArrayList<NewLearnVidBean> catalog = new ArrayList<>();
            List<CourseDownloadInfo> courseDownloadInfos = DownloadDao.getInstance(getActivity()).getCourses(uid);
            List<LocalVideoInfo> localVideoInfos = DownloadDao.getInstance(getActivity()).getVideos(uid);
            // A null course list leaves courseLoaded unset by this load and posts no message. An
            // empty list sets it at once with an empty course list.
            if (courseDownloadInfos != null) {//没有数据下不执行
                if (courseDownloadInfos.size() == 0) {
                    myLearn.setLearn_course(coursesList);
                    courseLoaded = true;
                    messageHandler.sendEmptyMessage(2);
                }
                // Each stored course becomes a NewLearnCidBean with fields copied from its
                // CourseDownloadInfo. fantasy_name and update_text have no local source and are
                // set to empty strings.
                for (int i = 0; i < courseDownloadInfos.size(); i++) {//课程数据
                    List<VideoDownloadInfo> videoDownloadInfos = DownloadDao.getInstance(getActivity()).getCourseVideos(uid, courseDownloadInfos.get(i).getCid());
                    NewLearnCidBean cidBean = new NewLearnCidBean();
                    // A fresh catalog per course keeps one course's videos out of the next
                    // course's catalog.
                    catalog = new ArrayList<>();

                    cidBean.setAlready_size(courseDownloadInfos.get(i).getAlreadySize());//课程data下的数据，每项内容
                    cidBean.setCid(courseDownloadInfos.get(i).getCid());
                    cidBean.setName(courseDownloadInfos.get(i).getName());
                    cidBean.setFantasy_name("");
                    cidBean.setVideo_total(courseDownloadInfos.get(i).getVideoTotal());
                    cidBean.setUpdate_text("");
                    cidBean.setLearn_img(courseDownloadInfos.get(i).getLearnImg());
                    cidBean.setExpert(courseDownloadInfos.get(i).getExpert());
                    cidBean.setVideo_update(courseDownloadInfos.get(i).getVideoUpdate());
                    cidBean.setLength(courseDownloadInfos.get(i).getLength());
                    cidBean.setSize_total(courseDownloadInfos.get(i).getSizeTotal());
                    cidBean.setDown_num(courseDownloadInfos.get(i).getDownNum());
                    cidBean.setPending(courseDownloadInfos.get(i).getPending());

                    if (videoDownloadInfos != null) {
                        for (int j = 0; j < videoDownloadInfos.size(); j++) {//视频数据
                            NewLearnVidBean vidBean = new NewLearnVidBean();
                            vidBean.setVid(videoDownloadInfos.get(j).getVid());
                            vidBean.setCid(videoDownloadInfos.get(j).getCid());//赋值给视频节点里面的数据
                            vidBean.setName(videoDownloadInfos.get(j).getName());
                            vidBean.setTime_length(videoDownloadInfos.get(j).getTimeLength());
                            vidBean.setFile_url(videoDownloadInfos.get(j).getFileUrl());
                            vidBean.setIs_down(videoDownloadInfos.get(j).getIsDown());
                            vidBean.setFile_size(videoDownloadInfos.get(j).getFileSize());
                            vidBean.setVideo_screen(videoDownloadInfos.get(j).getVideoScreen());
                            vidBean.setAlready_size(videoDownloadInfos.get(j).getAlreadySize());
                            vidBean.setPending(videoDownloadInfos.get(j).getPending());

                            catalog.add(vidBean);//视频递增

                            // The course joins coursesList when its last stored video is copied,
                            // so a course whose video list is null or empty is left out of the
                            // offline list. setCatalog after the add still works because the list
                            // holds the same cidBean object.
                            if (j == videoDownloadInfos.size() - 1) {//一个课程下面的所有视频加完
                                coursesList.add(cidBean);//添加完成课程下面所有视频和记下课程信息，添加到数组
                                cidBean.setCatalog(catalog);
                            }
                        }
                    }
                    // Publishes the courses once, after the last stored course: with three courses
                    // the message is posted at i == 2.
                    if (i == courseDownloadInfos.size() - 1) {//所有课程都加完
                        myLearn.setLearn_course(coursesList);
                        courseLoaded = true;
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
            // The list from getVideos follows the same pattern: an empty list publishes at once,
            // otherwise publishing happens after the last entry, and null posts nothing.
            if (localVideoInfos != null) {
                if (localVideoInfos.size() == 0) {
                    myLearn.setLearn_video(videoList);
                    videoLoaded = true;
                    messageHandler.sendEmptyMessage(2);
                }
                for (int i = 0; i < localVideoInfos.size(); i++) {//视频数据
                    NewLearnVidBean vidBean = new NewLearnVidBean();

                    vidBean.setVid(localVideoInfos.get(i).getVid());
                    vidBean.setCid(localVideoInfos.get(i).getCid());
                    vidBean.setName(localVideoInfos.get(i).getName());
                    vidBean.setTime_length(localVideoInfos.get(i).getTimeLength());
                    vidBean.setFile_url(localVideoInfos.get(i).getFileUrl());
                    vidBean.setIs_down(localVideoInfos.get(i).getIsDown());
                    vidBean.setFile_size(localVideoInfos.get(i).getFileSize());
                    vidBean.setVideo_screen(localVideoInfos.get(i).getVideoScreen());
                    vidBean.setAlready_size(localVideoInfos.get(i).getAlreadySize());
                    vidBean.setPending(localVideoInfos.get(i).getPending());

                    videoList.add(vidBean);

                    if (i == localVideoInfos.size() - 1) {
                        myLearn.setLearn_video(videoList);
                        videoLoaded = true;
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
        } else {
            // nextPage and initTime were just reset to 0, so this asks for the first page, whose
            // reply replaces the data and rebuilds the adapter.
            requestLearnData(nextPage, initTime, true);
        }
    }

    /**
     * Posts the my-learn request for one page. page and time become next_page and init_time.
     * isFirst true replaces learnData and recommendList and rebuilds the adapter; false appends
     * recommendations to the existing adapter. uid and user_token are read from preferences on
     * each call.
     */
    private void requestLearnData(int page, long time, final boolean isFirst) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page", page + ""),
                new OkHttpClientManager.Param("init_time", time + ""),
                new OkHttpClientManager.Param("uid", "" + PrefsUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", "" + PrefsUtil.getString(getActivity(), "user_token", ""))
        };
        // Query string appended to the endpoint. The access token is read from preferences at call
        // time, so a token refreshed after a -100 reply is used by the next request.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" +
                PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.myLearn + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseLearnResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a failed request only the loading view is hidden; nothing is retried and the
                // list keeps its previous contents.
                Log.e("我的学习获取失败", "" + e.toString());
                errShow.setVisibility(View.GONE);
            }

            public void parseLearnResponse(String response) {
                Log.e("我的学习2获取成功", "" + response);
                try {
                    JSONObject js1 = new JSONObject(response.toString());
                    // status 1 carries data, -100 triggers an access token refresh, -200 reports
                    // an account problem, and any other value shows the server's info text and
                    // sets the error view's retry.
                    int status = js1.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Empty, blank or "[]" data ends paging: a toast says there is no more,
                        // and nextPage and initTime keep their previous values, so a further pull
                        // asks for the same page again.
                        if (js1.getString("data") == null || js1.getString("data").equals("")
                                || js1.getString("data").equals("[]")) {
                            errShow.setVisibility(View.GONE);
                            toast.toastShowShort(getActivity().getResources().getString(R.string.nomore_data));
                            return;
                        } else {
                            errShow.setVisibility(View.GONE);
                            learnBean = gson.fromJson(js1.getString("data"), NewLearnBean.class);
                            // Stored for the next page request made in onLoadMore(). loadData resets both
                            // to 0.
                            nextPage = learnBean.getNext_page();
                            initTime = learnBean.getInit_time();
                            // The adapter is rebuilt before recommendList is refilled; it reads
                            // recommendList directly rather than a copy. A later page only appends
                            // and rebinds.
                            if (isFirst) {//首次加载时替换数据
                                learnData = learnBean;
                                initAdapter();
                                recommendList.clear();//清空list数组里的东西
                                recommendList.addAll(learnBean.getList());
                            } else {
                                recommendList.addAll(learnBean.getList());
                                if (lessonAdapter != null) {
                                    lessonAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (status == -100) {//请求不到最新accessToken
                        errShow.setVisibility(View.GONE);
                        // actionReceiver reloads the data when a "newactoken" broadcast arrives,
                        // which is how a fresh token leads back into this request.
                        refreshAccessToken();
                        toast.toastShowShort(getActivity().getResources().
                                getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        errShow.setVisibility(View.GONE);
                        toast.toastShowShort(getActivity().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {//业务异常
                        errShow.setVisibility(View.GONE);
                        // The retry asks for the first page with time 0, the same request as a
                        // fresh load.
                        ErrShow.ErrCallBack errBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                requestLearnData(0, 0, true);
                            }
                        };
                        errShow.setCallBack(errBack);
                        errShow.setType(1, getActivity());
                        // languageType 1 shows info as received, 2 passes it through
                        // JChineseConvertor's s2t, and any other value shows no toast.
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                            toast.toastShowShort(js1.getString("info"));
                        } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translate = JChineseConvertor.getInstance();
                                toast.toastShowShort(translate.s2t(js1.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Builds a new adapter on each call. It holds no data of its own and answers counts and binds
     * from learnData, recommendList and the fragment's fields, so notifyDataSetChanged is enough
     * to reflect changes to them. The bind methods use their position as an index into the
     * matching list; section order comes from LearnAdapter.
     */
    private void initAdapter() {
        // The offline screen is hidden whenever data is about to be shown.
        noWifiLayout.setVisibility(View.GONE);//有网时隐藏
        lessonAdapter = new LearnAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateCourseViewHolder(ViewGroup parent, int viewType) {
                return createCourseHolder(parent, viewType);
            }

            @Override
            public void onBindCourseViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindCourseItem((CourseHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateVideoViewHolder(ViewGroup parent, int viewType) {
                return createVideoHolder(parent, viewType);
            }

            @Override
            public void onBindVideoViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindVideoItem((VideoHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateRecommendViewHolder(ViewGroup parent, int viewType) {
                return createRecommendHolder(parent, viewType);
            }

            @Override
            public void onBindRecommendViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindRecommendItem((RecommendHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateCourseTitleViewHolder(ViewGroup parent, int viewType) {
                return createCourseTitleHolder(parent, viewType);
            }

            @Override
            public void onBindCourseTitleViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindCourseTitle((CourseTitleHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateVideoTitleViewHolder(ViewGroup parent, int viewType) {
                return createVideoTitleHolder(parent, viewType);
            }

            @Override
            public void onBindVideoTitleViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindVideoTitle((VideoTitleHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateEmptyStateViewHolder(ViewGroup parent, int viewType) {
                return createEmptyHolder(parent, viewType);
            }

            @Override
            public void onBindEmptyStateViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindEmptyState((EmptyStateHolder) holder, position);
            }

            // Empty-state row from item_learn_st, which carries the login and no-data prompts
            // handled in bindEmptyState.
            public EmptyStateHolder createEmptyHolder(final ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_st, parent, false);
                return new EmptyStateHolder(view);
            }

            public CourseHolder createCourseHolder(final ViewGroup parent, final int viewType) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_c, parent, false);
                return new CourseHolder(view);
            }

            public VideoHolder createVideoHolder(final ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_v, parent, false);
                return new VideoHolder(view);
            }

            public RecommendHolder createRecommendHolder(final ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.c0_special_layout2, parent, false);
                return new RecommendHolder(view);
            }

            public CourseTitleHolder createCourseTitleHolder(final ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_ct, parent, false);
                return new CourseTitleHolder(view);
            }

            public VideoTitleHolder createVideoTitleHolder(final ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_vt, parent, false);
                return new VideoTitleHolder(view);
            }

            // Title rows are static layouts and need no binding.
            public void bindCourseTitle(final CourseTitleHolder holder, final int position) {
            }

            public void bindVideoTitle(final VideoTitleHolder holder, final int position) {
            }

            // Binds one learned course. Row state is derived on each bind from the server data,
            // the stored CourseDownloadInfo and downloadQueue, so a rebind after a queue or
            // database change shows the new state.
            public void bindCourseItem(final CourseHolder holder, final int position) {
                if (learnData.getMy_learn().getLearn_course().size() - 1 == position) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                boolean isPending = false;
                if (learnData.getMy_learn().getLearn_course().get(position).getPending().equals("1")) {
                    isPending = true;
                }
                // Looked up once per bind and captured by the listeners below, so the download
                // button acts on the record as it was when the row was bound.
                final CourseDownloadInfo courseDownloadInfo = DownloadDao.getInstance(getActivity()).getCourse(uid,
                        learnData.getMy_learn().getLearn_course().get(position).getCid());
                holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside edit mode and when not pending, the size of the folder under
                        // downloadPath named after the course picks the destination: 0 bytes opens
                        // the course online in HotLessonPlayActivity with its cid; otherwise
                        // ShowVideoIdActivity receives the whole course bean as JSON under
                        // "lessonDetail".
                        if (!editMode && !learnData.getMy_learn().getLearn_course().get(position).getPending().equals("1")) {
                            long size = FileUtil.getAutoFileOrFilesSize(
                                    BaseActivity.downloadPath + learnData.getMy_learn().getLearn_course().get(position).getName());
                            if (size == 0) {
                                Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                                intent.putExtra("cid", "" + learnData.getMy_learn().getLearn_course().get(position).getCid());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            } else {
                                Gson gson = new Gson();
                                String lessonDetail = gson.toJson(learnData.getMy_learn().getLearn_course().get(position),
                                        NewLearnCidBean.class);
                                Intent intent = new Intent(getActivity(), ShowVideoIdActivity.class);
                                intent.putExtra("lessonDetail", "" + lessonDetail);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
                holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeletePopup(position, "1");
                        return true;
                    }
                });

                holder.titleText.setText(learnData.getMy_learn().getLearn_course().get(position).getName());
                // Shown as the length, a slash and the video total in the "共…课" counter text, for
                // example "<length> / 共12课" for a course of twelve videos.
                holder.lengthText.setText(learnData.getMy_learn().getLearn_course().get(position).getLength()
                        + " / 共" + learnData.getMy_learn().getLearn_course().get(position).getVideo_total() + "课");
                holder.speakerText.setText(learnData.getMy_learn().getLearn_course().get(position).getExpert());
                holder.downloadSizeText.setText(learnData.getMy_learn().getLearn_course().get(position).getSize_total());

                // With languageType 2 the four texts are replaced by their s2t-converted forms; if
                // the convertor throws an IOException the unconverted texts stay.
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translate = JChineseConvertor.getInstance();
                        holder.titleText.setText(translate.s2t(learnData.getMy_learn().getLearn_course().get(position).getName()));
                        holder.lengthText.setText(translate.s2t(learnData.getMy_learn().getLearn_course().get(position).getLength()
                                + " / 共" + learnData.getMy_learn().getLearn_course().get(position).getVideo_total() + "课"));
                        holder.speakerText.setText(translate.s2t(learnData.getMy_learn().getLearn_course().get(position).getExpert()));
                        holder.downloadSizeText.setText(translate.s2t(learnData.getMy_learn().getLearn_course().get(position).getSize_total()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // down_num must be a numeric string. It is compared below with the number of this
                // course's videos saved locally to detect newly published videos.
                int downNum = Integer.parseInt(learnData.getMy_learn().getLearn_course().get(position).getDown_num());
                List<VideoDownloadInfo> vList = DownloadDao.getInstance(getActivity()).getSavedCourseVideos(uid, learnData.getMy_learn().getLearn_course().get(position).getCid());
                int catalogNum = 0;
                if (vList != null) {
                    catalogNum = vList.size();
                }
                // The cover is loaded only for a non-empty learn_img. Glide is given the
                // application context, so the request is not tied to this fragment's lifecycle,
                // and DiskCacheStrategy.ALL caches both source and resized images.
                if (!learnData.getMy_learn().getLearn_course().get(position).getLearn_img().equals("")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.lesson_nopic)
                            .error(R.mipmap.lesson_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存策略
                    Glide.with(getContext().getApplicationContext()).load(learnData.getMy_learn().getLearn_course().get(position).getLearn_img()).apply(options).into(holder.coverImage);
                }

                // Edit mode swaps the download controls for a select icon and shows the
                // already-downloaded label only for a course whose stored record is complete.
                if (editMode) {//选择模式
                    holder.layoutDownload.setVisibility(View.GONE);
                    holder.layoutSelect.setVisibility(View.VISIBLE);
                    if (courseDownloadInfo == null) {
                        holder.alreadyDownloadText.setVisibility(View.GONE);
                    } else if (courseDownloadInfo.isComplete()) {
                        holder.alreadyDownloadText.setVisibility(View.VISIBLE);
                    } else {//未完成
                        holder.alreadyDownloadText.setVisibility(View.GONE);
                    }
                    // A probe item built with the same fields the select click uses, so contains
                    // can find the matching selected entry through DownloadItem.equals.
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setUid(uid);
                    downloadItem.setCid(learnData.getMy_learn().getLearn_course().get(position).getCid());
                    downloadItem.setPosition(position);
                    downloadItem.setName(learnData.getMy_learn().getLearn_course().get(position).getName());
                    downloadItem.setType("1");
                    downloadItem.setVid("");

                    if (selectedCourses == null || selectedCourses.size() == 0) {//是否有 选择的课程
                        holder.selectIcon.setImageResource(R.mipmap.icon_select);
                    } else if (selectedCourses.contains(downloadItem)) {   //有无选择此项目
                        holder.selectIcon.setImageResource(R.mipmap.icon_selected);
                    } else {
                        holder.selectIcon.setImageResource(R.mipmap.icon_select);
                    }
                    // Each tap builds its own item and toggles it in selectedCourses, updating the
                    // icon directly instead of rebinding the row.
                    holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadItem downloadItem = new DownloadItem();
                            downloadItem.setUid(uid);
                            downloadItem.setCid(learnData.getMy_learn().getLearn_course().get(position).getCid());
                            downloadItem.setPosition(position);
                            downloadItem.setName(learnData.getMy_learn().getLearn_course().get(position).getName());
                            downloadItem.setType("1");
                            downloadItem.setVid("");
                            if (selectedCourses.contains(downloadItem)) {//有无选择此项目
                                selectedCourses.remove(downloadItem);
                                holder.selectIcon.setImageResource(R.mipmap.icon_select);
                            } else {
                                selectedCourses.add(downloadItem);
                                holder.selectIcon.setImageResource(R.mipmap.icon_selected);
                            }
                        }
                    });
                } else {//下载选择模式
                    // Download mode: the percent, update badge and button state are derived below
                    // from the stored record and the queue.
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setCid(learnData.getMy_learn().getLearn_course().get(position).getCid());
                    downloadItem.setPosition(position);
                    downloadItem.setName(learnData.getMy_learn().getLearn_course().get(position).getName());
                    downloadItem.setType("1");
                    downloadItem.setVid("");
                    long downlaodSize = 0;
                    if (courseDownloadInfo == null) {
                    } else {
                        downlaodSize = courseDownloadInfo.getAlreadySize();
                    }
                    // size_total must parse as a long. The percent is the stored
                    // already-downloaded size times 100 over the total, capped at 95: 450 of 1000
                    // gives 45, and 990 of 1000 gives 99, which becomes 95. A total of 0 leaves it
                    // at 0.
                    long totalSize = Long.parseLong(
                            learnData.getMy_learn().getLearn_course().get(position).getSize_total());
                    int downPercent = 0;
                    if (totalSize != 0) {
                        downPercent = (int) (downlaodSize * 100 / totalSize);
                        if (downPercent > 95) {
                            downPercent = 95;
                        }
                    }
                    holder.layoutDownload.setVisibility(View.VISIBLE);
                    holder.layoutSelect.setVisibility(View.GONE);
                    holder.haveUpdateIcon.setVisibility(View.GONE);
                    // When fewer videos are saved than down_num reports, for example 10 saved
                    // against 12, a complete course gets the update badge and its record object is
                    // marked incomplete. That sends it to the continue state below, and a later
                    // download tap takes the update branch that saves the missing catalog videos.
                    if (catalogNum < downNum) {
                        if (courseDownloadInfo != null && courseDownloadInfo.isComplete()) {
                            holder.haveUpdateIcon.setVisibility(View.VISIBLE);
                            courseDownloadInfo.setComplete(false);
                        }
                    }
                    // States are checked in this order: pending shows a wait text, down_num "0"
                    // cannot download, queued shows pause and progress, no record shows the full
                    // size, complete shows done, and anything else shows continue with its
                    // progress.
                    if (learnData.getMy_learn().getLearn_course().get(position).getPending().equals("1")) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(getResources().getString(R.string.please_wait));
                    } else if (learnData.getMy_learn().getLearn_course().get(position).getDown_num().equals("0")) {//不可下载
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(getResources().getString(R.string.can_not_download));
                    } else if (downloadQueue.contains(downloadItem)) {//正在下载或者等待下载
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadButton.setImageResource(R.mipmap.le_pause);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(downPercent);
                        holder.downloadSizeText.setText(downPercent + "%");
                    } else {
                        if (courseDownloadInfo == null) {//未下载过
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setImageResource(R.mipmap.icon_learn_download);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadSizeText.setText(FileUtil.FormetFileSize(Long.parseLong(
                                    learnData.getMy_learn().getLearn_course().get(position).getSize_total())));
                        } else if (courseDownloadInfo.isComplete()) {//下载完成
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setImageResource(R.mipmap.icon_learn_complete);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadSizeText.setText(getResources().getString(R.string.already_download));
                        } else {//未完成
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadButton.setImageResource(R.mipmap.le_continue_down);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.setProgress(downPercent);
                            holder.downloadSizeText.setText(downPercent + "%");
                        }
                    }
                }


                //点击下载或暂停
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    // Download or pause tap. A previous bind is released first, so the bind made
                    // in the pause path below is the only one held.
                    @Override
                    public void onClick(View v) {
                        if (serviceIntent != null) {
                            getActivity().unbindService(serviceConnection);
                            serviceIntent = null;
                        }
                        // Pending courses ignore the tap.
                        if (learnData.getMy_learn().getLearn_course().get(position).getPending().equals("1")) {
                            return;
                        }
                        // Built with the same fields as the queued items so contains and remove
                        // can match it through equals.
                        final DownloadItem downloadItem = new DownloadItem();
                        downloadItem.setUid(uid);
                        downloadItem.setCid(learnData.getMy_learn().getLearn_course().get(position).getCid());
                        downloadItem.setPosition(position);
                        downloadItem.setName(learnData.getMy_learn().getLearn_course().get(position).getName());
                        downloadItem.setType("1");
                        downloadItem.setVid("");

                        // A queued course is paused. At the head, the running service is paused
                        // through the bind and the rest of the queue is restarted; further back,
                        // it is only taken out of both queues. The row switches to the continue
                        // icon straight away.
                        if (downloadQueue.contains(downloadItem)) {//课程正在下载或等待 想要暂停
                            holder.downloadButton.setImageResource(R.mipmap.le_continue_down);
                            holder.progressBar.setVisibility(View.VISIBLE);

                            if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                serviceIntent = new Intent(getActivity(), DownloadNewService.class);
                                getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);//绑定服务，结束线程
                                downloadQueue.remove(downloadItem);
                                DownloadDao.getInstance(getActivity()).removeFromQueue(uid, downloadItem.getCid(), "", "");
                                // The next item is started on the main thread after 2000 ms.
                                // bindService connects asynchronously, so the delay gives
                                // onServiceConnected time to stop the paused course before the
                                // service receives the shortened queue.
                                if (downloadQueue.size() > 0) {//继续执行下一个队列
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                            downServiceIntent.putExtra("downList", downloadQueue);
                                            getActivity().startService(downServiceIntent);
                                        }
                                    }, 2000);
                                }
                            } else {
                                downloadQueue.remove(downloadItem);
                                DownloadDao.getInstance(getActivity()).removeFromQueue(uid, downloadItem.getCid(), "", "");
                            }
                        } else {//课程未下载或暂停
                            // down_num "0" means the course cannot be downloaded, so the tap does
                            // nothing.
                            if (learnData.getMy_learn().getLearn_course().get(position).getDown_num().equals("0")) {//不可下载
                                return;
                            }

                            // No stored record yet: the course is queued, saved with a downloaded
                            // size of 0, and its catalog videos are saved unless already stored.
                            // On a mobile connection these steps run only after the user confirms;
                            // cancelling leaves nothing queued.
                            if (courseDownloadInfo == null) {//未下载过

                                if (NetWorkUtil.getNetWorkType(getContext()).equals("MOBILE")) {
                                    AlertDialog.Builder confirmAlert = new AlertDialog.Builder(getActivity());
                                    confirmAlert.setMessage(getActivity().getResources().getString(R.string.notwifi_suretodownload));
                                    confirmAlert.setPositiveButton(getActivity().getResources().getString(R.string.confirm)
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    downloadQueue.add(downloadItem);
                                                    DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                                    holder.downloadButton.setImageResource(R.mipmap.le_pause);
                                                    holder.progressBar.setVisibility(View.VISIBLE);
                                                    holder.progressBar.setProgress(0);
                                                    DownloadDao.getInstance(getActivity()).saveCourse(learnData.getMy_learn().getLearn_course().get(position).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getVideo_total(), learnData.getMy_learn().getLearn_course().get(position).getLearn_img(), learnData.getMy_learn().getLearn_course().get(position).getExpert(), learnData.getMy_learn().getLearn_course().get(position).getVideo_update(), learnData.getMy_learn().getLearn_course().get(position).getLength(), learnData.getMy_learn().getLearn_course().get(position).getSize_total(), learnData.getMy_learn().getLearn_course().get(position).getDown_num(), 0, learnData.getMy_learn().getLearn_course().get(position).getPending());
                                                    for (int i = 0; i < learnData.getMy_learn().getLearn_course().get(position).getCatalog().size(); i++) {
                                                        //将数据存储到数据库中
                                                        if (DownloadDao.getInstance(getActivity()).getCourseVideo(uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid()) == null) {//验证此数据是否存在
                                                            DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getTime_length(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_url(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getIs_down(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_size(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVideo_screen(), false, i, 0, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getPending());
                                                        }
                                                        // Within this loop the service is started at most
                                                        // once, after the last catalog video, and only when
                                                        // this course is the queue head, as on a queue that
                                                        // was empty before. With another head, the
                                                        // completion broadcast later hands the queue on.
                                                        if (i == learnData.getMy_learn().getLearn_course().get(position).getCatalog().size() - 1) { //写到最后一个的时候看一下下载队列 此时队列中的第一个和此时课程对比，若相同，开启下载服务
                                                            if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                        downServiceIntent.putExtra("downList", downloadQueue);
                                                                        getActivity().startService(downServiceIntent);
                                                                    }
                                                                }, 2000);
                                                            }
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                    confirmAlert.setNegativeButton(getActivity().getResources().getString(R.string.cancle)
                                            , new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {//此处是取消的点击事件
                                                    dialog.dismiss();
                                                }
                                            });
                                    confirmAlert.show();
                                } else {
                                    // Non-mobile connections queue the course without asking; the
                                    // steps match the confirmed branch above.
                                    downloadQueue.add(downloadItem);
                                    DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                    holder.downloadButton.setImageResource(R.mipmap.le_pause);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.progressBar.setProgress(0);
                                    DownloadDao.getInstance(getActivity()).saveCourse(learnData.getMy_learn().getLearn_course().get(position).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getVideo_total(), learnData.getMy_learn().getLearn_course().get(position).getLearn_img(), learnData.getMy_learn().getLearn_course().get(position).getExpert(), learnData.getMy_learn().getLearn_course().get(position).getVideo_update(), learnData.getMy_learn().getLearn_course().get(position).getLength(), learnData.getMy_learn().getLearn_course().get(position).getSize_total(), learnData.getMy_learn().getLearn_course().get(position).getDown_num(), 0, learnData.getMy_learn().getLearn_course().get(position).getPending());
                                    for (int i = 0; i < learnData.getMy_learn().getLearn_course().get(position).getCatalog().size(); i++) {
                                        //将数据存储到数据库中
                                        if (DownloadDao.getInstance(getActivity()).getCourseVideo(uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid()) == null) {//验证此数据是否存在
                                            DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getTime_length(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_url(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getIs_down(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_size(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVideo_screen(), false, i, 0, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getPending());
                                        }
                                        if (i == learnData.getMy_learn().getLearn_course().get(position).getCatalog().size() - 1) { //写到最后一个的时候看一下下载队列 此时队列中的第一个和此时课程对比，若相同，开启下载服务
                                            if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                        downServiceIntent.putExtra("downList", downloadQueue);
                                                        getActivity().startService(downServiceIntent);
                                                    }
                                                }, 2000);
                                            }
                                        }
                                    }
                                }

                            } else {
                                // An existing but incomplete record is resumed; a complete course
                                // falls through with no action.
                                if (!courseDownloadInfo.isComplete()) {//课程未下载完成
                                    if (NetWorkUtil.getNetWorkType(getContext()).equals("MOBILE")) {
                                        AlertDialog.Builder confirmAlert = new AlertDialog.Builder(getActivity());
                                        confirmAlert.setMessage(getActivity().getResources().getString(R.string.notwifi_suretodownload));
                                        confirmAlert.setPositiveButton(getActivity().getResources().getString(R.string.confirm)
                                                , new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        downloadQueue.add(downloadItem);
                                                        DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                                        holder.downloadButton.setImageResource(R.mipmap.le_pause);
                                                        holder.downloadButton.setTag("downloading");
                                                        holder.progressBar.setVisibility(View.VISIBLE);
                                                        // The update badge means new catalog videos exist.
                                                        // The course record is saved again keeping its
                                                        // already-downloaded size, missing videos are saved
                                                        // with size 0, and incomplete ones are saved again
                                                        // with their own progress; complete videos are left
                                                        // as they are. The start check runs at the last
                                                        // catalog index only when that video was missing or
                                                        // incomplete.
                                                        if (holder.haveUpdateIcon.getVisibility() == View.VISIBLE) {//有更新时维护本地数据库
                                                            CourseDownloadInfo html = DownloadDao.getInstance(getActivity()).getCourse(uid, learnData.getMy_learn().getLearn_course().get(position).getCid());
                                                            if (html == null) {//本地无此课程
                                                                DownloadDao.getInstance(getActivity()).saveCourse(learnData.getMy_learn().getLearn_course().get(position).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getVideo_total(), learnData.getMy_learn().getLearn_course().get(position).getLearn_img(), learnData.getMy_learn().getLearn_course().get(position).getExpert(), learnData.getMy_learn().getLearn_course().get(position).getVideo_update(), learnData.getMy_learn().getLearn_course().get(position).getLength(), learnData.getMy_learn().getLearn_course().get(position).getSize_total(), learnData.getMy_learn().getLearn_course().get(position).getDown_num(), 0, learnData.getMy_learn().getLearn_course().get(position).getPending());
                                                            } else {
                                                                DownloadDao.getInstance(getActivity()).saveCourse(html.getCid(), uid, html.getName(), false, learnData.getMy_learn().getLearn_course().get(position).getVideo_total(), learnData.getMy_learn().getLearn_course().get(position).getLearn_img(), learnData.getMy_learn().getLearn_course().get(position).getExpert(), learnData.getMy_learn().getLearn_course().get(position).getVideo_update(), learnData.getMy_learn().getLearn_course().get(position).getLength(), learnData.getMy_learn().getLearn_course().get(position).getSize_total(), learnData.getMy_learn().getLearn_course().get(position).getDown_num(), html.getAlreadySize(), learnData.getMy_learn().getLearn_course().get(position).getPending());
                                                            }
                                                            for (int i = 0; i < learnData.getMy_learn().getLearn_course().get(position).getCatalog().size(); i++) {
                                                                //将数据存储到数据库中
                                                                VideoDownloadInfo videoDownloadInfo = DownloadDao.getInstance(getActivity()).getCourseVideo(uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid());
                                                                if (videoDownloadInfo == null) {//验证此数据是否存在
                                                                    DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getTime_length(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_url(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getIs_down(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_size(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVideo_screen(), false, i, 0, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getPending());
                                                                    if (i == learnData.getMy_learn().getLearn_course().get(position).getCatalog().size() - 1) { //写到最后一个的时候看一下下载队列 此时队列中的第一个和此时课程对比，若相同，开启下载服务
                                                                        if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                                                            handler.postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                                                    getActivity().startService(downServiceIntent);
                                                                                }
                                                                            }, 2000);
                                                                        }
                                                                    }
                                                                } else if (!videoDownloadInfo.isComplete()) {//视频未下载完成
                                                                    DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getTime_length(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_url(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getIs_down(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_size(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVideo_screen(), false, i, videoDownloadInfo.getAlreadySize(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getPending());
                                                                    if (i == learnData.getMy_learn().getLearn_course().get(position).getCatalog().size() - 1) { //写到最后一个的时候看一下下载队列 此时队列中的第一个和此时课程对比，若相同，开启下载服务
                                                                        if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                                                            handler.postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                                                    getActivity().startService(downServiceIntent);
                                                                                }
                                                                            }, 2000);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {//课程是否与下载队列中的第一项相同
                                                            Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                            downServiceIntent.putExtra("downList", downloadQueue);
                                                            getActivity().startService(downServiceIntent);
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                        confirmAlert.setNegativeButton(getActivity().getResources().getString(R.string.cancle)
                                                , new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {//此处是取消的点击事件
                                                        dialog.dismiss();
                                                    }
                                                });
                                        confirmAlert.show();
                                    } else {
                                        // Same resume steps as the confirmed branch, without the
                                        // dialog, when not on mobile data.
                                        downloadQueue.add(downloadItem);
                                        DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                        holder.downloadButton.setImageResource(R.mipmap.le_pause);
                                        holder.downloadButton.setTag("downloading");
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        if (holder.haveUpdateIcon.getVisibility() == View.VISIBLE) {//有更新时维护本地数据库
                                            CourseDownloadInfo html = DownloadDao.getInstance(getActivity()).getCourse(uid, learnData.getMy_learn().getLearn_course().get(position).getCid());
                                            if (html == null) {//本地无此课程
                                                DownloadDao.getInstance(getActivity()).saveCourse(learnData.getMy_learn().getLearn_course().get(position).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getVideo_total(), learnData.getMy_learn().getLearn_course().get(position).getLearn_img(), learnData.getMy_learn().getLearn_course().get(position).getExpert(), learnData.getMy_learn().getLearn_course().get(position).getVideo_update(), learnData.getMy_learn().getLearn_course().get(position).getLength(), learnData.getMy_learn().getLearn_course().get(position).getSize_total(), learnData.getMy_learn().getLearn_course().get(position).getDown_num(), 0, learnData.getMy_learn().getLearn_course().get(position).getPending());
                                            } else {
                                                DownloadDao.getInstance(getActivity()).saveCourse(html.getCid(), uid, html.getName(), false, learnData.getMy_learn().getLearn_course().get(position).getVideo_total(), learnData.getMy_learn().getLearn_course().get(position).getLearn_img(), learnData.getMy_learn().getLearn_course().get(position).getExpert(), learnData.getMy_learn().getLearn_course().get(position).getVideo_update(), learnData.getMy_learn().getLearn_course().get(position).getLength(), learnData.getMy_learn().getLearn_course().get(position).getSize_total(), learnData.getMy_learn().getLearn_course().get(position).getDown_num(), html.getAlreadySize(), learnData.getMy_learn().getLearn_course().get(position).getPending());
                                            }
                                            for (int i = 0; i < learnData.getMy_learn().getLearn_course().get(position).getCatalog().size(); i++) {
                                                //将数据存储到数据库中
                                                VideoDownloadInfo videoDownloadInfo = DownloadDao.getInstance(getActivity()).getCourseVideo(uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid());
                                                if (videoDownloadInfo == null) {//验证此数据是否存在
                                                    DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getTime_length(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_url(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getIs_down(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_size(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVideo_screen(), false, i, 0, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getPending());
                                                    if (i == learnData.getMy_learn().getLearn_course().get(position).getCatalog().size() - 1) { //写到最后一个的时候看一下下载队列 此时队列中的第一个和此时课程对比，若相同，开启下载服务
                                                        if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                                    getActivity().startService(downServiceIntent);
                                                                }
                                                            }, 2000);
                                                        }
                                                    }
                                                } else if (!videoDownloadInfo.isComplete()) {//视频未下载完成
                                                    DownloadDao.getInstance(getActivity()).saveCourseVideo(learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getCid(), uid, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVid(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getName(), false, learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getTime_length(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_url(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getIs_down(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getFile_size(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getVideo_screen(), false, i, videoDownloadInfo.getAlreadySize(), learnData.getMy_learn().getLearn_course().get(position).getCatalog().get(i).getPending());
                                                    if (i == learnData.getMy_learn().getLearn_course().get(position).getCatalog().size() - 1) { //写到最后一个的时候看一下下载队列 此时队列中的第一个和此时课程对比，若相同，开启下载服务
                                                        if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                                    getActivity().startService(downServiceIntent);
                                                                }
                                                            }, 2000);
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (downloadQueue.get(0).getCid().equals(learnData.getMy_learn().getLearn_course().get(position).getCid())) {//课程是否与下载队列中的第一项相同
                                            Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                            downServiceIntent.putExtra("downList", downloadQueue);
                                            getActivity().startService(downServiceIntent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Binds one learned video. The divider is hidden for the last video; other positions
            // keep the visibility they already have.
            public void bindVideoItem(final VideoHolder holder, final int position) {
                if (learnData.getMy_learn().getLearn_video().size() - 1 == position) {
                    holder.divider.setVisibility(View.GONE);
                }

                // Long press opens the delete confirmation with type "2", so position indexes the
                // video list.
                holder.layoutVideo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeletePopup(position, "2");
                        return true;
                    }
                });
                // Outside edit mode and when not pending, the local file downloadPath + name +
                // ".mp4" picks the player: no file opens the online player with cid and vid; a
                // file without a stored record also plays online; a complete record plays the file
                // in HorPlay2Activity with type "2"; an incomplete record opens VidNoComActivity.
                holder.layoutVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editMode && !learnData.getMy_learn().getLearn_video().get(position).getPending().equals("1")) {
                            LocalVideoInfo localVideoInfo;
                            String path = BaseActivity.downloadPath + learnData.getMy_learn().getLearn_video().get(position).getName() + ".mp4";
                            long size = FileUtil.getAutoFileOrFilesSize(path);
                            if (size == 0) {
                                Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                                intent.putExtra("cid", "" + learnData.getMy_learn().getLearn_video().get(position).getCid());
                                intent.putExtra("vid", "" + learnData.getMy_learn().getLearn_video().get(position).getVid());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            } else {
                                localVideoInfo = DownloadDao.getInstance(getActivity()).getVideo(uid, learnData.getMy_learn().getLearn_video().get(position).getVid());
                                if (localVideoInfo == null) {
                                    Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                                    intent.putExtra("cid", "" + learnData.getMy_learn().getLearn_video().get(position).getCid());
                                    intent.putExtra("vid", "" + learnData.getMy_learn().getLearn_video().get(position).getVid());
                                    getActivity().startActivity(intent);
                                } else if (localVideoInfo.isComplete()) {
                                    Intent intent = new Intent(getActivity(), HorPlay2Activity.class);
                                    intent.putExtra("path", "" + path);
                                    intent.putExtra("type", "2");
                                    intent.putExtra("vid", "" + learnData.getMy_learn().getLearn_video().get(position).getVid());
                                    getActivity().startActivity(intent);
                                } else {//未完成
                                    Intent intent = new Intent(getActivity(), VidNoComActivity.class);
                                    intent.putExtra("cid", "" + learnData.getMy_learn().getLearn_video().get(position).getCid());
                                    intent.putExtra("vid", "" + learnData.getMy_learn().getLearn_video().get(position).getVid());
                                    getActivity().startActivity(intent);
                                }
                            }

                        }
                    }
                });

                // Pending videos get grey title text and others black; both branches set a color,
                // so a recycled row does not keep the previous one.
                if (learnData.getMy_learn().getLearn_video().get(position).getPending().equals("1")) {
                    holder.lessonTitle.setTextColor(Color.parseColor("#929294"));
                } else {
                    holder.lessonTitle.setTextColor(Color.parseColor("#000000"));
                }
                holder.lessonTitle.setText(learnData.getMy_learn().getLearn_video().get(position).getName());
                // The time label is hidden for a null or empty time_length and shown with the
                // value otherwise.
                if (learnData.getMy_learn().getLearn_video().get(position).getTime_length() == null ||
                        learnData.getMy_learn().getLearn_video().get(position).getTime_length().equals("")) {
                    holder.updateLabel.setVisibility(View.GONE);
                } else {
                    holder.updateLabel.setVisibility(View.VISIBLE);
                    holder.updateLabel.setText(learnData.getMy_learn().getLearn_video().get(position).getTime_length());
                }

                // languageType 2 replaces the title and time label with s2t-converted text.
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translate = JChineseConvertor.getInstance();
                        holder.lessonTitle.setText(translate.s2t(learnData.getMy_learn().getLearn_video().get(position).getName()));
                        holder.updateLabel.setText(translate.s2t(learnData.getMy_learn().getLearn_video().get(position).getTime_length()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (!learnData.getMy_learn().getLearn_video().get(position).getVideo_screen().equals("")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.learn_video_nopic)
                            .error(R.mipmap.learn_video_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存策略
                    Glide.with(getContext().getApplicationContext()).load(learnData.getMy_learn().getLearn_video().get(position).getVideo_screen()).apply(options).into(holder.coverImage);
                }
                // One item per bind, captured by the select and download listeners. Its fields
                // match those of the items added to selectedVideos and downloadQueue, so
                // equals-based checks find them.
                final DownloadItem downloadItem = new DownloadItem();
                downloadItem.setUid(uid);
                downloadItem.setCid(learnData.getMy_learn().getLearn_video().get(position).getCid());
                downloadItem.setPosition(position);
                downloadItem.setName(learnData.getMy_learn().getLearn_video().get(position).getName());
                downloadItem.setVid(learnData.getMy_learn().getLearn_video().get(position).getVid());
                downloadItem.setFileUrl(learnData.getMy_learn().getLearn_video().get(position).getFile_url());
                downloadItem.setType("2");
                // Edit mode shows the select icon, reflecting membership in selectedVideos, and
                // the already-downloaded label only for a complete stored video.
                if (editMode) {
                    holder.layoutDownload.setVisibility(View.GONE);
                    holder.layoutSelect.setVisibility(View.VISIBLE);
                    if (selectedVideos == null || selectedVideos.size() == 0) {
                        holder.selectIcon.setImageResource(R.mipmap.icon_select);
                    } else if (selectedVideos.contains(downloadItem)) {
                        holder.selectIcon.setImageResource(R.mipmap.icon_selected);
                    } else {
                        holder.selectIcon.setImageResource(R.mipmap.icon_select);
                    }

                    LocalVideoInfo localVideoInfo = DownloadDao.getInstance(getActivity()).getVideo(uid, learnData.getMy_learn().getLearn_video().get(position).getVid());
                    if (localVideoInfo == null) {//判断是否下载过
                        holder.alreadyDownloadText.setVisibility(View.GONE);
                    } else if (localVideoInfo.isComplete()) {
                        holder.alreadyDownloadText.setVisibility(View.VISIBLE);
                    } else {
                        holder.alreadyDownloadText.setVisibility(View.GONE);
                    }
                    holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedVideos.contains(downloadItem)) {
                                holder.selectIcon.setImageResource(R.mipmap.icon_select);
                                selectedVideos.remove(downloadItem);
                            } else {
                                holder.selectIcon.setImageResource(R.mipmap.icon_selected);
                                selectedVideos.add(downloadItem);
                            }
                        }
                    });
                } else {//下载模式
                    // Download mode computes progress from the stored already-downloaded size
                    // against file_size, capped at 95 as for courses: 300 of 400 gives 75.
                    LocalVideoInfo localVideoInfo = DownloadDao.getInstance(getActivity()).getVideo(uid, learnData.getMy_learn().getLearn_video().get(position).getVid());
                    long downlaodSize = 0;
                    if (localVideoInfo == null) {
                    } else {
                        downlaodSize = localVideoInfo.getAlreadySize();
                    }
                    long totalSize = Long.parseLong(
                            learnData.getMy_learn().getLearn_video().get(position).getFile_size());
                    int downPercent = 0;
                    if (totalSize != 0) {
                        downPercent = (int) (downlaodSize * 100 / totalSize);
                        if (downPercent > 95) {
                            downPercent = 95;
                        }
                    }
                    holder.layoutDownload.setVisibility(View.VISIBLE);
                    holder.layoutSelect.setVisibility(View.GONE);
                    Log.e("learnvid", "po``" + position + "pending``" + learnData.getMy_learn().getLearn_video().get(position).getPending());
                    // State order: pending, is_down "0", queued, no record, complete, started but
                    // incomplete (a non-zero stored size), and finally a record with zero bytes,
                    // which shows the full size like a new download.
                    if (learnData.getMy_learn().getLearn_video().get(position).getPending().equals("1")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(getResources().getString(R.string.please_wait));
                    } else if (learnData.getMy_learn().getLearn_video().get(position).getIs_down().equals("0")) {//不可下载
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(getResources().getString(R.string.can_not_download));
                    } else if (downloadQueue.contains(downloadItem)) {//本地课程是否存在于下载队列
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(R.mipmap.le_pause);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(downPercent);
                        holder.downloadSizeText.setText(downPercent + "%");
                    } else if (localVideoInfo == null) {//无该课程的本地数据
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(R.mipmap.icon_learn_download);
                        holder.downloadIcon.setTag("nodownload");
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(FileUtil.FormetFileSize(Long.parseLong(
                                learnData.getMy_learn().getLearn_video().get(position).getFile_size())));
                    } else if (localVideoInfo.isComplete()) {//下载完成
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(R.mipmap.icon_learn_complete);
                        holder.downloadIcon.setTag("download_complete");
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(getResources().getString(R.string.already_download));
                    } else if (downlaodSize != 0) {//下载开始 未下载完成
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(R.mipmap.le_continue_down);
                        holder.downloadIcon.setTag("download_pause");
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(downPercent);
                        holder.downloadSizeText.setText(downPercent + "%");
                    } else {//未开始下载
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(R.mipmap.icon_learn_download);
                        holder.downloadIcon.setTag("nodownload");
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadSizeText.setText(FileUtil.FormetFileSize(Long.parseLong(
                                learnData.getMy_learn().getLearn_video().get(position).getFile_size())));
                    }

                    holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Releases any earlier bind so at most one is held after this tap.
                            if (serviceIntent != null) {
                                getActivity().unbindService(serviceConnection);
                                serviceIntent = null;
                            }
                            if (learnData.getMy_learn().getLearn_video().get(position).getPending().equals("1")) {
                                return;
                            }
                            // The record is looked up again at tap time instead of reusing the one
                            // from binding.
                            final LocalVideoInfo localVideoInfo = DownloadDao.getInstance(getActivity()).getVideo(uid, learnData.getMy_learn().getLearn_video().get(position).getVid());
                            long downlaodSize = 0;
                            if (localVideoInfo == null) {
                            } else {
                                downlaodSize = localVideoInfo.getAlreadySize();
                            }
                            long totalSize = Long.parseLong(
                                    learnData.getMy_learn().getLearn_video().get(position).getFile_size());
                            int downPercent = 0;
                            if (totalSize != 0) {
                                downPercent = (int) (downlaodSize * 100 / totalSize);
                            }

                            // A queued video is paused and the row shows the continue icon at
                            // once. A head with a null vid ends the tap here.
                            if (downloadQueue.contains(downloadItem)) {
                                holder.downloadIcon.setImageResource(R.mipmap.le_continue_down);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                if (downloadQueue.get(0).getVid() == null) {
                                    return;
                                }
                                // When this video is the head, the service is paused through the
                                // bind, the video leaves both queues and, if anything remains, the
                                // service is started again after 2000 ms with the shorter queue. A
                                // video waiting further back is only removed from both queues.
                                if (downloadQueue.get(0).getVid().equals(learnData.getMy_learn().getLearn_video().get(position).getVid())) {
                                    serviceIntent = new Intent(getActivity(), DownloadNewService.class);
                                    getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);//绑定服务，结束线程
                                    if (downloadQueue.contains(downloadItem)) {
                                        downloadQueue.remove(downloadItem);
                                        DownloadDao.getInstance(getActivity()).removeFromQueue(uid, downloadItem.getCid(), learnData.getMy_learn().getLearn_video().get(position).getVid(), "");
                                    }

                                    if (downloadQueue.size() > 0) {//继续执行下一个队列
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                downServiceIntent.putExtra("downList", downloadQueue);
                                                getActivity().startService(downServiceIntent);
                                            }
                                        }, 2000);
                                    }
                                } else if (downloadQueue.contains(downloadItem)) {
                                    downloadQueue.remove(downloadItem);
                                    DownloadDao.getInstance(getActivity()).removeFromQueue(uid, downloadItem.getCid(), downloadItem.getVid(), "");
                                }
                            } else if (!learnData.getMy_learn().getLearn_video().get(position).getIs_down().equals("0")) {//是否 不可下载
                                // No stored record: the video is queued, its full size shown, and
                                // it is saved with a downloaded size of 0; the service starts
                                // after 2000 ms only if the video is now the head. On mobile data
                                // these steps wait for confirmation.
                                if (localVideoInfo == null) {
                                    if (NetWorkUtil.getNetWorkType(getContext()).equals("MOBILE")) {
                                        AlertDialog.Builder confirmAlert = new AlertDialog.Builder(getActivity());
                                        confirmAlert.setMessage(getActivity().getResources().getString(R.string.notwifi_suretodownload));
                                        confirmAlert.setPositiveButton(getActivity().getResources().getString(R.string.confirm)
                                                , new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        holder.downloadIcon.setImageResource(R.mipmap.le_pause);
                                                        downloadQueue.add(downloadItem);
                                                        DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                                        holder.progressBar.setVisibility(View.VISIBLE);
                                                        holder.downloadSizeText.setText(
                                                                FileUtil.FormetFileSize(Long.parseLong(
                                                                        learnData.getMy_learn().getLearn_video().get(position).getFile_size())));
                                                        DownloadDao.getInstance(getActivity()).saveVideo(learnData.getMy_learn().getLearn_video().get(position).getCid(), uid, learnData.getMy_learn().getLearn_video().get(position).getVid(), learnData.getMy_learn().getLearn_video().get(position).getName(), false, learnData.getMy_learn().getLearn_video().get(position).getTime_length(), learnData.getMy_learn().getLearn_video().get(position).getFile_url(), learnData.getMy_learn().getLearn_video().get(position).getIs_down(), learnData.getMy_learn().getLearn_video().get(position).getFile_size(), learnData.getMy_learn().getLearn_video().get(position).getVideo_screen(), false, 0, learnData.getMy_learn().getLearn_video().get(position).getPending());
                                                        if (downloadQueue.get(0).getVid() == null) {
                                                            return;
                                                        }
                                                        if (downloadQueue.get(0).getVid().equals(learnData.getMy_learn().getLearn_video().get(position).getVid())) {
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                                    getActivity().startService(downServiceIntent);
                                                                }
                                                            }, 2000);
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                        confirmAlert.setNegativeButton(getActivity().getResources().getString(R.string.cancle)
                                                , new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {//此处是取消的点击事件
                                                        dialog.dismiss();
                                                    }
                                                });
                                        confirmAlert.show();
                                    } else {
                                        holder.downloadIcon.setImageResource(R.mipmap.le_pause);
                                        downloadQueue.add(downloadItem);
                                        DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.downloadSizeText.setText(FileUtil.FormetFileSize(Long.parseLong(learnData.getMy_learn().getLearn_video().get(position).getFile_size())));
                                        DownloadDao.getInstance(getActivity()).saveVideo(learnData.getMy_learn().getLearn_video().get(position).getCid(), uid, learnData.getMy_learn().getLearn_video().get(position).getVid(), learnData.getMy_learn().getLearn_video().get(position).getName(), false, learnData.getMy_learn().getLearn_video().get(position).getTime_length(), learnData.getMy_learn().getLearn_video().get(position).getFile_url(), learnData.getMy_learn().getLearn_video().get(position).getIs_down(), learnData.getMy_learn().getLearn_video().get(position).getFile_size(), learnData.getMy_learn().getLearn_video().get(position).getVideo_screen(), false, 0, learnData.getMy_learn().getLearn_video().get(position).getPending());
                                        if (downloadQueue.get(0).getVid() == null) {
                                            return;
                                        }
                                        if (downloadQueue.get(0).getVid().equals(learnData.getMy_learn().getLearn_video().get(position).getVid())) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                    getActivity().startService(downServiceIntent);
                                                }
                                            }, 2000);
                                        }
                                    }
                                } else if (!localVideoInfo.isComplete()) {//是否下载完成
                                    if (NetWorkUtil.getNetWorkType(getContext()).equals("MOBILE")) {
                                        AlertDialog.Builder confirmAlert = new AlertDialog.Builder(getActivity());
                                        confirmAlert.setMessage(getActivity().getResources().getString(R.string.notwifi_suretodownload));
                                        confirmAlert.setPositiveButton(getActivity().getResources().getString(R.string.confirm)
                                                , new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        holder.downloadIcon.setImageResource(R.mipmap.le_pause);
                                                        downloadQueue.add(downloadItem);
                                                        DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                                        holder.progressBar.setVisibility(View.VISIBLE);
                                                        holder.downloadSizeText.setText(FileUtil.FormetFileSize(localVideoInfo.getAlreadySize()));
                                                        if (downloadQueue.get(0).getVid() != null && downloadQueue.get(0).getVid().equals(learnData.getMy_learn().getLearn_video().get(position).getVid())) {
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                                    getActivity().startService(downServiceIntent);
                                                                }
                                                            }, 2000);
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                });
                                        confirmAlert.setNegativeButton(getActivity().getResources().getString(R.string.cancle)
                                                , new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {//此处是取消的点击事件
                                                        dialog.dismiss();
                                                    }
                                                });
                                        confirmAlert.show();
                                    } else {
                                        holder.downloadIcon.setImageResource(R.mipmap.le_pause);
                                        downloadQueue.add(downloadItem);
                                        DownloadDao.getInstance(getActivity()).addQueueItem(downloadItem);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.downloadSizeText.setText(FileUtil.FormetFileSize(localVideoInfo.getAlreadySize()));
                                        if (downloadQueue.get(0).getVid() != null && downloadQueue.get(0).getVid().equals(learnData.getMy_learn().getLearn_video().get(position).getVid())) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                                                    downServiceIntent.putExtra("downList", downloadQueue);
                                                    getActivity().startService(downServiceIntent);
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

            // Binds one recommended course from recommendList; a tap on the row opens its course
            // page with CLEAR_TOP.
            public void bindRecommendItem(final RecommendHolder holder, final int position) {
                holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", recommendList.get(position).getCid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

                // layoutAll is hidden and titleText shown, so only the titleText form of this
                // shared layout is used here.
                holder.layoutAll.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(recommendList.get(position).getName());
                if (!recommendList.get(position).getLearn_img().equals("")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.lesson_nopic)
                            .error(R.mipmap.lesson_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存策略
                    Glide.with(getContext().getApplicationContext()).load(recommendList.get(position).getLearn_img()).apply(options).into(holder.coverImage);
                }
                holder.updateLabel.setText(recommendList.get(position).getUpdate_text());
                holder.speakerText.setText(recommendList.get(position).getExpert());
                // Same "<length> / 共N课" text as the course rows, followed by the same s2t
                // conversion for languageType 2.
                holder.lengthText.setText(recommendList.get(position).getLength() + " / 共" +
                        recommendList.get(position).getVideo_total() + "课");


                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translate = JChineseConvertor.getInstance();
                        holder.titleText.setText(translate.s2t(recommendList.get(position).getName()));
                        holder.updateLabel.setText(translate.s2t(recommendList.get(position).getUpdate_text()));
                        holder.speakerText.setText(translate.s2t(recommendList.get(position).getExpert()));
                        holder.lengthText.setText(translate.s2t(recommendList.get(position).getLength() + " / 共" +
                                recommendList.get(position).getVideo_total() + "课"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Opens the course in audio mode. goOn becomes "1" only when the media player from
                // a newly constructed PlayingMusicServices is playing and this course's cid equals
                // the stored "lastVoiceCid"; it is passed as "goon", and pending is passed as
                // "islist".
                holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String playingId = PrefsUtil.getString(getContext(), "lastVoiceCid", "");
                        PlayingMusicServices playService = new PlayingMusicServices();
                        String goOn = "0";
                        if (playService.getMediaPlayer() != null && playService.getMediaPlayer().isPlaying() && recommendList.get(position).
                                getCid().equals(playingId)) {
                            goOn = "1";
                        }

                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", recommendList.get(position).getCid());
                        intent.putExtra("isvoice", "1");
                        intent.putExtra("goon", "" + goOn);
                        intent.putExtra("islist", recommendList.get(position).getPending());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);

                    }
                });
            }

            // Empty-state row. Logged in, it shows the no-data prompt and hides the edit button
            // when learnData has no my_learn or both lists are null or empty. Logged out, it shows
            // the login prompt and hides the edit button and old-download entry. The edit button's
            // visibility is therefore set by this bind each time the row is bound.
            public void bindEmptyState(final EmptyStateHolder holder, final int position) {
                if (PrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
                    holder.layoutNoLogin.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    //已经登录
                    if (learnData.getMy_learn() == null) {
                        holder.layoutNoData.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.GONE);
                    } else {
                        if ((learnData.getMy_learn().getLearn_course() == null
                                || learnData.getMy_learn().getLearn_course().size() == 0)
                                && (learnData.getMy_learn().getLearn_video() == null
                                || learnData.getMy_learn().getLearn_video().size() == 0)) {
                            //没有数据显示底view
                            holder.layoutNoData.setVisibility(View.VISIBLE);
                            editText.setVisibility(View.GONE);
                        } else {
                            //有已学习内容
                            holder.layoutNoData.setVisibility(View.GONE);
                        }
                    }
                    holder.findLessonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SpecialLessonActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                } else {
                    //未登录
                    holder.layoutNoLogin.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.GONE);
                    holder.layoutNoData.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.layoutOldDownload.setVisibility(View.GONE);
                    holder.loginText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });

                }
            }

            // Section counts read learnData.getMy_learn() directly. Each title section counts 1
            // when its list is non-empty and 0 otherwise.
            @Override
            public int getCourseTitleCount() {
                if ((learnData.getMy_learn().getLearn_course() == null
                        || learnData.getMy_learn().getLearn_course().size() == 0)) {
                    return 0;
                }
                return 1;
            }

            @Override
            public int getVideoTitleCount() {
                if ((learnData.getMy_learn().getLearn_video() == null
                        || learnData.getMy_learn().getLearn_video().size() == 0
                )) {
                    return 0;
                }
                return 1;
            }

            @Override
            public int getVideoCount() {
                if (learnData.getMy_learn().getLearn_video() != null) {
                    return learnData.getMy_learn().getLearn_video().size();
                }
                return 0;
            }

            @Override
            public int getCourseCount() {
                if (learnData.getMy_learn().getLearn_course() != null) {
                    return learnData.getMy_learn().getLearn_course().size();
                }
                return 0;
            }

            // In edit mode the recommend section and its title count 0, which hides them while
            // selecting; this is why toggling edit mode calls notifyDataSetChanged.
            @Override
            public int getRecommendCount() {
                if (editMode) {
                    return 0;
                }
                if (recommendList != null) {
                    return recommendList.size();
                }
                return 0;
            }

            @Override
            public int getRecommendTitleCount() {
                if (editMode) {
                    return 0;
                }
                if (recommendList != null && recommendList.size() != 0) {
                    return 1;
                }
                return 0;
            }
        };
        // Setting a new adapter discards the previous one, so all rows are created and bound
        // again.
        recyclerView.setAdapter(lessonAdapter);
    }

    /**
     * Toggles the favorite state of one item on the server. A non-empty vid sends key "vid" with
     * type "4"; otherwise "cid" with type "1". Both delete paths call it, and a reply with collect
     * 0 counts toward the message that reloads the list.
     */
    private void favoriteLesson(final DownloadItem downloadItem) {//收藏或取消收藏 传递cid或vid和uid
        String key;
        String id;
        String type;
        if (downloadItem.getVid() != null && !downloadItem.getVid().equals("")) {
            key = "vid";
            id = downloadItem.getVid();
            type = "4";
        } else {
            key = "cid";
            id = downloadItem.getCid();
            type = "1";
        }

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(), "user_token", "")),
                new OkHttpClientManager.Param(key, id),
                new OkHttpClientManager.Param("type", type)
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" +
                PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.collect + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseFavoriteResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed request closes the progress dialog and restarts the count, so a partly
                // finished batch delete does not reload the list.
                Log.e("收藏、取消收藏失败", "" + e.toString());
                collectCount = 0;
                progressDialog.dismiss();
            }

            public void parseFavoriteResponse(String response) {
                Log.e("收藏", "" + response);
                try {
                    JSONObject js = new JSONObject(response.toString());
                    int status = js.getInt("status");
                    if (status == 1) {
                        // An empty data field returns without counting, so this reply does not
                        // move the delete toward message 1.
                        if (js.getString("data") == null || js.getString("data").equals("")
                                || js.getString("data").equals("[]")) {
                            return;
                        } else {
                            JSONObject data = new JSONObject(js.getString("data"));
                            int favoriteCode = data.getInt("collect");
                            if (favoriteCode == 1) {//收藏成功

                            } else if (favoriteCode == 0) {//取消收藏成功
                                // Only a reply of collect 0 counts toward finishing a delete.
                                // Message 1 closes the progress dialog and reloads the list. It is
                                // sent when the count equals the current selection size: 2 courses
                                // and 1 video selected give a target of 3. A reply of collect 1 adds
                                // nothing; a failed request closes the dialog and restarts the count.
                                collectCount++;
                                if (collectCount == selectedCourses.size() + selectedVideos.size()) {
                                    messageHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                    } else {
                        // On a status other than 1 the server's info is shown as the language
                        // setting allows, as in requestLearnData.
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                            toast.toastShowShort(js.getString("info"));
                        } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translate = JChineseConvertor.getInstance();
                                toast.toastShowShort(translate.s2t(js.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Sets the alpha of the window from getActivity().getWindow(). 0.5 dims it behind a popup, and
     * PopupDismissListener sets it back to 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Attached to the delete and guide popups; restores full opacity whichever way they close.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * Holds the login prompt, no-data prompt and old-download entry of the item_learn_st row;
     * bindEmptyState sets their visibility.
     */
    class EmptyStateHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutNoData, layoutNoLogin, layoutOldDownload;
        private TextView loginText, findLessonText;
        private View divider;

        public EmptyStateHolder(View itemView) {
            super(itemView);
            findLessonText = (TextView) itemView.findViewById(R.id.tv_find_lesson);
            loginText = (TextView) itemView.findViewById(R.id.tv_learning_login);
            layoutOldDownload = (RelativeLayout) itemView.findViewById(R.id.layout_look_old_download);
            layoutNoData = (RelativeLayout) itemView.findViewById(R.id.layout_nodata);
            layoutNoLogin = (RelativeLayout) itemView.findViewById(R.id.layout_nologin);
            divider = itemView.findViewById(R.id.diver);
        }
    }

    class CourseTitleHolder extends RecyclerView.ViewHolder {
        public CourseTitleHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoTitleHolder extends RecyclerView.ViewHolder {
        public VideoTitleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * View references for item_learn_v rows. The progress circle gets a light grey base color and
     * a width of 2 once, at creation, so binds only set its progress.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutVideo, layoutDownload, layoutSelect;
        public View divider;
        public TextView alreadyDownloadText, updateLabel, lessonTitle, downloadSizeText;
        public ImageView selectIcon, coverImage, downloadIcon;
        public CircleProgressBar progressBar;

        public VideoHolder(View itemView) {
            super(itemView);
            alreadyDownloadText = (TextView) itemView.findViewById(R.id.tv_already_download);
            updateLabel = (TextView) itemView.findViewById(R.id.tv_update_lable);
            lessonTitle = (TextView) itemView.findViewById(R.id.tv_lesson_title);
            downloadSizeText = (TextView) itemView.findViewById(R.id.tv_download_size);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_special);
            downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
            layoutDownload = (RelativeLayout) itemView.findViewById(R.id.layout_download);
            layoutSelect = (RelativeLayout) itemView.findViewById(R.id.layout_select);
            layoutVideo = (RelativeLayout) itemView.findViewById(R.id.layout_learn_v);
            progressBar = (CircleProgressBar) itemView.findViewById(R.id.progress_percent);
            progressBar.setFirstColor(Color.parseColor("#dddddd"));
            progressBar.setCircleWidth(2);
            divider = itemView.findViewById(R.id.meeting_diver);
        }
    }

    /**
     * View references for item_learn_c rows, with the same progress circle setup as the video
     * rows.
     */
    class CourseHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutDownload, layoutSelect, layoutItem;
        public TextView titleText, lengthText, speakerText, downloadSizeText, alreadyDownloadText;
        public ImageView coverImage, haveUpdateIcon, downloadButton, selectIcon;
        public CircleProgressBar progressBar;
        public View divider;

        public CourseHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_special_title);
            lengthText = (TextView) itemView.findViewById(R.id.tv_special_length);
            speakerText = (TextView) itemView.findViewById(R.id.tv_speaker);
            downloadSizeText = (TextView) itemView.findViewById(R.id.tv_downloadsize);
            alreadyDownloadText = (TextView) itemView.findViewById(R.id.tv_already_download);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_special);
            haveUpdateIcon = (ImageView) itemView.findViewById(R.id.iv_have_update);
            downloadButton = (ImageView) itemView.findViewById(R.id.iv_download_button);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            layoutDownload = (RelativeLayout) itemView.findViewById(R.id.layout_download);
            layoutSelect = (RelativeLayout) itemView.findViewById(R.id.layout_select);
            progressBar = (CircleProgressBar) itemView.findViewById(R.id.progress_percent);
            progressBar.setFirstColor(Color.parseColor("#dddddd"));
            progressBar.setCircleWidth(2);
            divider = itemView.findViewById(R.id.meeting_diver);
            layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_learn_c);
        }
    }

    /**
     * View references for c0_special_layout2 rows; bindRecommendItem binds only some of them.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutAll;
        public ImageView selectIcon, coverImage, videoIcon, voiceIcon;
        public TextView titleText, titleText2, lengthText, speakerText, updateLabel;
        public RelativeLayout layoutItem;

        public RecommendHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_special_title);
            titleText2 = (TextView) itemView.findViewById(R.id.tv_special_title2);
            lengthText = (TextView) itemView.findViewById(R.id.tv_special_length);
            speakerText = (TextView) itemView.findViewById(R.id.tv_speaker);
            updateLabel = (TextView) itemView.findViewById(R.id.tv_update_lable);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_special);
            voiceIcon = (ImageView) itemView.findViewById(R.id.iv_special_voice);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_special_video);
            layoutAll = (RelativeLayout) itemView.findViewById(R.id.layout_all);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_jp);
            layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Called on every onCreateView and undone in onDestroy(), so the two must stay paired.
     */
    public void registerReceivers() {
        // Download progress and completion, token and login state, and favorite changes reach this
        // fragment as broadcasts on these actions.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("LearnDownloadsize");
        actionFilter.addAction("LearnDownloadComplete");
        actionFilter.addAction("LearnVidComplete");
        actionFilter.addAction("newactoken");
        actionFilter.addAction("actoken");
        actionFilter.addAction("login");
        actionFilter.addAction("sigout");
        actionFilter.addAction("collect_change");
        // API 33 and later take RECEIVER_NOT_EXPORTED so other apps cannot send these actions;
        // earlier versions register with a broadcast permission from IntentFlag, which a sender
        // must hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(actionReceiver, actionFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Runs on the main thread. Token, login, logout and favorite changes reload the page; progress
     * broadcasts only rebind; a completion removes the queue head and starts the next queued item.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("newactoken")) {//token更新成功，再次请求
                loadData();
            }
            if (action.equals("actoken")) {
                //access token过期
                refreshAccessToken();
            }
            if (action.equals("login")) {//登录成功
                loadData();
            }
            if (action.equals("sigout")) {//登出
                loadData();
            }
            // Rows recompute their percentages from the database on rebind, so this code reads
            // nothing from the progress broadcast itself.
            if (action.equals("LearnDownloadsize")) {
                //更新进度
                if (lessonAdapter != null) {
                    lessonAdapter.notifyDataSetChanged();
                }
            }
            if (action.equals("LearnDownloadComplete")) {
                //更新进度
                if (lessonAdapter != null) {
                    lessonAdapter.notifyDataSetChanged();
                }
                // The finished item is taken to be the head: its queue row is removed, with its
                // vid when the broadcast's type is "2" and with an empty vid otherwise, it is
                // dropped from the list, and the service is started with the rest. With a queue of
                // course A then video B, completion of A leaves only B and starts the service with
                // it.
                if (downloadQueue.size() > 0) {
                    String vid = "";
                    if (intent.getStringExtra("type").equals("2")) {
                        vid = downloadQueue.get(0).getVid();//vid
                    }
                    DownloadDao.getInstance(getActivity()).removeFromQueue(uid, downloadQueue.get(0).getCid(), vid, "");
                    downloadQueue.remove(0);//移除下载完毕项
                    if (downloadQueue == null || downloadQueue.size() == 0) {
                    } else {//执行下一个
                        Intent downServiceIntent = new Intent().setClass(getActivity(), DownloadNewService.class);
                        downServiceIntent.putExtra("downList", downloadQueue);
                        getActivity().startService(downServiceIntent);
                    }
                    // Reset after each handled completion, while the queue was non-empty.
                    downloadStartTime = 0;
                }
            }
            if (action.equals("LearnVidComplete")) {
                //更新进度
                if (lessonAdapter != null) {
                    lessonAdapter.notifyDataSetChanged();
                }
            }
            if (action.equals("collect_change")) {
                loadData();
            }
        }
    };

    /**
     * Pairs with registerReceivers from onCreateView and releases any bind still held through
     * serviceConnection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(actionReceiver);
        if (serviceIntent != null) {
            getActivity().unbindService(serviceConnection);
            serviceIntent = null;
        }
    }


}
