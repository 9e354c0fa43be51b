/*
 * Shows the user's courses in a pull-to-refresh list, loaded page by page from the server or, with
 * no network, rebuilt from stored download records. A broadcast receiver registered when the view
 * is created drives the rest of the screen. Login, logout and token broadcasts reload the list,
 * and edit broadcasts toggle selection. Download broadcasts queue the selected courses for
 * DownloadNewService, and delete broadcasts remove them by un-collecting each one on the server
 * and deleting its database rows and folder. downList is a queue shared with the adapter and
 * passed whole to the service, and a completion broadcast pops its head and starts the service
 * again for the next item. A Handler finishes the offline load (message 2) and a batch delete
 * (message 1).
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.CollectCidDownload;
import com.tellavex.electronicworkshop.CollectVidDownload;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.adapter.LearnLessonCidAdapter;
import com.tellavex.electronicworkshop.adapter.TuijianLearnLessonAdapter;
import com.tellavex.electronicworkshop.bean.NewLearnBean;
import com.tellavex.electronicworkshop.bean.NewLearnCidBean;
import com.tellavex.electronicworkshop.bean.NewLearnVidBean;
import com.tellavex.electronicworkshop.bean.NewMyLearnBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.service.DownloadNewService;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LearningNoDataView;
import com.tellavex.electronicworkshop.utils.LearningUnLoginView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.pullrecycle.PullRecyclerView;
import com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager.XLinearLayoutManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 我的课程
 */
public class Learn2371Fragment extends BaseFragment {

    private View view;
    private PullRecyclerView recy_test;
    private ErrShow errShow;
    /**
     * Backs cidAdapter. It is cleared and refilled in place rather than replaced, so any adapter
     * built over it sees new rows after notifyDataSetChanged.
     */
    public ArrayList<NewLearnCidBean> cidBeans;
    /**
     * Recommended lessons for tuijianListAdapter, which setData shows when the user is logged out
     * or has no courses. It is replaced on refresh and appended on load-more, the same way as
     * cidBeans.
     */
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    private NewLearnBean newlearningBean;
    private String uid;
    private LearnLessonCidAdapter cidAdapter;
    private TuijianLearnLessonAdapter tuijianListAdapter;
    /**
     * Paging cursor. The server's next_page and init_time from the last response are stored here
     * and sent back on load-more. initData and pull-to-refresh start again from 0 and 0L.
     */
    private int page_index = 0;
    private long request_time = 0L;
    private LearningNoDataView noDataView;
    private RelativeLayout layout_nowifi;
    private LearningUnLoginView noLoginView;
    private TextView tv_reloading;
    /**
     * Download queue shared with cidAdapter and sent whole to the download service. Its first
     * element is the item at the head, which the completion broadcast removes before the service
     * is restarted.
     */
    public ArrayList<DownList> downList;
    /**
     * Non-null only while this fragment is bound to the download service to pause it. Unbinding
     * before rebinding, and in onDestroy, depends on this being set.
     */
    private Intent myServiceIntent;
    /**
     * Snapshot of the adapter's selection taken for one download or delete action. During a delete
     * its size is the number of un-collect responses that must report collect == 0 before message
     * 1 is sent.
     */
    private ArrayList<DownList> cidSelectList;
    private ArrayList<NewLearnCidBean> cidSelects;
    /**
     * Counts un-collect responses with collect == 0 during a batch delete. It is reset to 0 when
     * message 1 runs and when any un-collect request fails.
     */
    private int deleteNum = 0;
    private ToastOnly toastOnly;
    private ProgressDialog dialog;
    /**
     * Set once the offline list has been built. Message 2 does nothing until then.
     */
    private boolean cidin = false;
    /**
     * Holds the course list built from the local database in offline mode, for message 2 to read.
     */
    private NewMyLearnBean myLearnBean;
    private View view_top_hide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_learn_list237, container, false);

        toastOnly = new ToastOnly(getContext());
        dialog = new ProgressDialog(getContext());
        dialog.setMessage(getContext().getResources().getString(R.string.now_deleting));

        // init must run first because it creates the lists and finds the views that initData and
        // the receiver use. The receiver is registered after the first load has started, and it
        // ignores every broadcast until cidAdapter exists.
        init();
        initData();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        // uid is read once here and read again only on login and sign-out broadcasts. The offline
        // database queries and the download and delete handlers all use this cached value, while
        // getData reads uid fresh for each request.
        uid = CacheUtil.getString(getActivity(), "uid", "");
        tuijianLessonBeans = new ArrayList<>();
        cidBeans = new ArrayList<>();
        downList = new ArrayList<>();
        cidSelectList = new ArrayList<>();
        cidSelects = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.errshow_live_list);
        tv_reloading = (TextView) view.findViewById(R.id.tv_reloading);
        layout_nowifi = (RelativeLayout) view.findViewById(R.id.layout_nowifi);
        recy_test = (PullRecyclerView) view.findViewById(R.id.recy237);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(XLinearLayoutManager.VERTICAL);
        recy_test.setLayoutManager(linearLayoutManager);
        recy_test.setColorSchemeResources(R.color.mainColor);
        recy_test.enableLoadMore(true);
        // Pull-to-refresh restarts from page 0 with time 0 and isDown true, so both lists are
        // replaced. Load-more continues from the cursor that the last successful response stored,
        // and appends.
        recy_test.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                getData(0, 0, true);
            }

            @Override
            public void onLoadMore() {
                getData(page_index, request_time, false);
            }
        });
    }

    private void initData() {
        // The loading view is shown at the start of each load and hidden by each server response
        // path and by message 2. If the offline query returns null, no message is posted and it
        // stays visible.
        errShow.setType(1, getContext());
        errShow.setVisibility(View.VISIBLE);
        // Resets the cursor so the online request below starts from the first page, even when
        // initData is called again after a delete or a login.
        page_index = 0;
        request_time = 0L;

        //无wifi,离线状态
        if (NetWorkUtil.getNetWorkType(getContext()).equals("none")) {
            //离线点击重新加载
            myLearnBean = new NewMyLearnBean();
            tuijianLessonBeans.clear();
            // The reload label runs initData again, which checks the network again and may take
            // the online branch.
            tv_reloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
            // 查找视频表和课程表的数据
            ArrayList<NewLearnCidBean> newlearnCids = new ArrayList<>();
            List<CollectCidDownload> cidDownLoads = DbManager.getInstance(getContext()).selectCidDownloads(uid);
            DbManager.getInstance(getContext()).selectVids(uid);
            if (cidDownLoads != null) {
                // With no stored course downloads, message 2 is posted with an empty list, which
                // makes it show the no-network layout.
                if (cidDownLoads.size() == 0) {
                    myLearnBean.setLearn_course(newlearnCids);
                    cidin = true;
                    handler.sendEmptyMessage(2);
                }
                // Each stored course record becomes a NewLearnCidBean with its stored fields
                // copied. The fantasy name and update text are not stored, so they are left blank,
                // and both image fields get the stored learn image.
                for (int i = 0; i < cidDownLoads.size(); i++) {
                    List<CollectVidDownload> vidDownload = DbManager.getInstance(getContext()).selectVidDownloads(uid, cidDownLoads.get(i).getCid());
                    ArrayList<NewLearnVidBean> newlearnVids = new ArrayList<>();
                    NewLearnCidBean cidBean = new NewLearnCidBean();
                    cidBean.setAlready_size(cidDownLoads.get(i).getDownload_size());
                    cidBean.setCid(cidDownLoads.get(i).getCid());
                    cidBean.setName(cidDownLoads.get(i).getName());
                    cidBean.setFantasy_name("");
                    cidBean.setVideo_total(cidDownLoads.get(i).getVideo_total());
                    cidBean.setUpdate_text("");
                    cidBean.setLearn_img(cidDownLoads.get(i).getLearn_img());
                    cidBean.setExpert(cidDownLoads.get(i).getExpert());
                    cidBean.setVideo_update(cidDownLoads.get(i).getVideo_update());
                    cidBean.setLength(cidDownLoads.get(i).getLength());
                    cidBean.setSize_total(cidDownLoads.get(i).getSize_total());
                    cidBean.setDown_num(cidDownLoads.get(i).getDown_num());
                    cidBean.setPending(cidDownLoads.get(i).getPending());
                    cidBean.setImg_new(cidDownLoads.get(i).getLearn_img());
                    // Each stored video of the course becomes a NewLearnVidBean, and its
                    // downloaded size is copied into already_size.
                    if (vidDownload != null) {
                        //获取该课程下面的视频
                        for (int j = 0; j < vidDownload.size(); j++) {
                            NewLearnVidBean vidBean = new NewLearnVidBean();
                            vidBean.setVid(vidDownload.get(j).getVid());
                            vidBean.setCid(vidDownload.get(j).getCid());
                            vidBean.setName(vidDownload.get(j).getName());
                            vidBean.setTime_length(vidDownload.get(j).getTime_length());
                            vidBean.setFile_url(vidDownload.get(j).getFile_url());
                            vidBean.setIs_down(vidDownload.get(j).getIs_down());
                            vidBean.setFile_size(vidDownload.get(j).getFile_size());
                            vidBean.setVideo_screen(vidDownload.get(j).getVideo_screen());
                            vidBean.setAlready_size(vidDownload.get(j).getDownload_size());
                            vidBean.setPending(vidDownload.get(j).getPending());
                            newlearnVids.add(vidBean);

                            // A course is added to the list only when its last video is processed.
                            // For example, course A with 3 stored videos is added at j = 2, while
                            // course B with a null or empty video list is never added.
                            if (j == vidDownload.size() - 1) {
                                newlearnCids.add(cidBean);
                                cidBean.setCatalog(newlearnVids);
                            }
                        }
                    }
                    // Message 2 is posted once, after the last stored course. It is handled later
                    // on the handler's thread, after newlearnCids is complete.
                    if (i == cidDownLoads.size() - 1) {
                        //遍历完该课程下的所有课程
                        myLearnBean.setLearn_course(newlearnCids);
                        cidin = true;
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        } else {
            // The online branch needs an Activity to build adapters. When the fragment is detached
            // it stops here, leaving the loading view visible.
            if (getActivity() == null) {
                return;
            }
            // A new course adapter is built over the same cidBeans list on each load and attached
            // at once. setData may later swap in the recommended adapter.
            cidAdapter = new LearnLessonCidAdapter(getActivity(), R.layout.item_learn_lesson, cidBeans);
            if (cidBeans != null) {
                recy_test.setAdapter(cidAdapter);
            }
            // The recommended adapter is built but not attached here. setData decides whether it
            // is shown.
            tuijianListAdapter = new TuijianLearnLessonAdapter(getActivity(), R.layout.c0_special_layout209, tuijianLessonBeans);
            layout_nowifi.setVisibility(View.GONE);
            // Requests the first page with isDown true, so the response replaces both lists.
            getData(page_index, request_time, true);
        }
    }

    /**
     * 获取我的学习数据
     */
    private void getData(int page_index, long time_num, final boolean isDown) {
        // The paging cursor and the user's uid and token are sent as POST parameters. uid and
        // token are read fresh from the cache on each call.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page", page_index + ""),
                new OkHttpClientManager.Param("init_time", time_num + ""),
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "") + ""),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "") + "")
        };
        // The access token is appended as a query string after the endpoint path.
        String path = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String URLall = "";
        // When the cached switch is set, a cached base URL replaces Constants.BASE_URL for this
        // request.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            URLall = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL121_LEARN_CID + path;
        } else {
            URLall = Constants.BASE_URL + Constants.URL121_LEARN_CID + path;
        }
        OkHttpClientManager.postAsyn(URLall,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a transport failure the loading view is hidden and both spinners
                        // stop. Lists, cursor and adapter stay as they were.
                        Log.e("我的学习获取失败", "" + e.toString());
                        errShow.setVisibility(View.GONE);
                        recy_test.stopRefresh();
                        recy_test.stopLoadMore();
                    }

                    @Override
                    public void onResponse(final String response) {
                        // The response can arrive after the fragment is detached. Every later step
                        // needs a Context, so the callback returns early.
                        if (getContext() == null) return;
                        LogUtils.LogShitou("我的学习" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // Both spinners are stopped for any status that parses, before the
                            // branches below run.
                            recy_test.stopRefresh();
                            recy_test.stopLoadMore();
                            if (status == 1) {
                                Gson gson = new Gson();
                                // A missing, empty or "[]" data field is treated as no more data.
                                // Lists and cursor are left untouched, so the next load-more sends
                                // the same cursor again.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    errShow.setVisibility(View.GONE);
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                    return;
                                }
                                errShow.setVisibility(View.GONE);
                                newlearningBean = gson.fromJson(jsonObject.getString("data"), NewLearnBean.class);
                                // The method parameter hides the field, so the qualified name is
                                // needed to store the server's next page for the next load-more.
                                Learn2371Fragment.this.page_index = newlearningBean.getNext_page();
                                request_time = newlearningBean.getInit_time();
                                // isDown replaces both lists, and otherwise the new rows are
                                // appended. For example, a first page of 10 courses leaves
                                // cidBeans at 10, and a load-more returning 5 brings it to 15.
                                if (isDown) {
                                    recy_test.stopRefresh();
                                    cidBeans.clear();
                                    cidBeans.addAll(newlearningBean.getLearn_course());
                                    tuijianLessonBeans.clear();
                                    tuijianLessonBeans.addAll(newlearningBean.getList());
                                } else {
                                    recy_test.stopLoadMore();
                                    cidBeans.addAll(newlearningBean.getLearn_course());
                                    tuijianLessonBeans.addAll(newlearningBean.getList());
                                }
                                setData(isDown);
                            } else {
                                // For status -100, getNewToken is called and a retry toast is
                                // shown. The request itself is not repeated here; the list reloads
                                // only when a later broadcast or pull-to-refresh starts a new
                                // request.
                                if (status == -100) {
                                    errShow.setVisibility(View.GONE);
                                    getNewToken();
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                                } else if (status == -200) {
                                    errShow.setVisibility(View.GONE);
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                                } else {
                                    // For any other status, a callback that reloads page 0 is
                                    // attached to the error view. The server's info text is shown
                                    // as is when languageType is 1, and passed through s2t first
                                    // when it is 2; any other languageType shows no toast.
                                    errShow.setVisibility(View.GONE);
                                    ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                                        @Override
                                        public void execute() {
                                            getData(0, 0, true);
                                        }
                                    };
                                    errShow.setCallBack(errCallBack);
                                    errShow.setType(1, getContext());
                                    if (CacheUtil.getInt(getContext(), "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObject.getString("info"));
                                    } else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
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
     * Picks which adapter and header the list shows after a successful response. Logged-out users
     * always get the recommended list with the logged-out header, and any earlier header is
     * removed first.
     */
    private void setData(boolean isDown) {
        if (!CacheUtil.getBoolean(getContext(), "isLogin", false)) {
            recy_test.setAdapter(tuijianListAdapter);
            if (noDataView != null) {
                recy_test.removeHeaderView();
            }
            if (noLoginView != null) {
                recy_test.removeHeaderView();
            }
            noLoginView = new LearningUnLoginView(getContext());
            recy_test.addHeaderView(noLoginView);
        } else {
            // The branch on the current adapter matters only for load-more, where it decides which
            // adapter is told about the appended rows. The refresh paths in both branches behave
            // the same.
            if (recy_test.getAdapter() instanceof LearnLessonCidAdapter) {
                if (isDown) {
                    // With courses, the course adapter is shown and both headers are removed.
                    // noDataView is set to null so the next call does not remove a header that is
                    // no longer there.
                    if (cidBeans != null && cidBeans.size() != 0) {
                        recy_test.setAdapter(cidAdapter);
                        if (noLoginView != null) {
                            recy_test.removeHeaderView();
                        }
                        if (noDataView != null) {
                            recy_test.removeHeaderView();
                            noDataView = null;
                        }
                        cidAdapter.notifyDataSetChanged();
                    } else {
                        // With no courses, the recommended adapter is shown, and a new no-data
                        // header replaces any previous one.
                        recy_test.setAdapter(tuijianListAdapter);
                        if (noLoginView != null) {
                            recy_test.removeHeaderView();
                        }
                        if (noDataView != null) {
                            recy_test.removeHeaderView();
                        }
                        noDataView = new LearningNoDataView(getContext());
                        recy_test.addHeaderView(noDataView);
                    }
                } else {
                    // When load-more added no courses, only a toast is shown. The rows appended to
                    // the recommended list are not notified on this path.
                    if (newlearningBean.getLearn_course().size() == 0) {
                        toastOnly.toastShowShort("暂无更多数据");
                        return;
                    }
                    cidAdapter.notifyDataSetChanged();
                }
            } else {
                if (isDown) {
                    if (cidBeans != null && cidBeans.size() != 0) {
                        recy_test.setAdapter(cidAdapter);
                        if (noLoginView != null) {
                            recy_test.removeHeaderView();
                        }
                        if (noDataView != null) {
                            recy_test.removeHeaderView();
                            noDataView = null;
                        }
                        cidAdapter.notifyDataSetChanged();
                    } else {
                        recy_test.setAdapter(tuijianListAdapter);
                        if (noLoginView != null) {
                            recy_test.removeHeaderView();
                        }
                        if (noDataView != null) {
                            recy_test.removeHeaderView();
                        }
                        noDataView = new LearningNoDataView(getContext());
                        recy_test.addHeaderView(noDataView);
                    }
                } else {
                    // When the recommended adapter is showing, load-more checks only the appended
                    // recommended rows before notifying.
                    if (newlearningBean.getList().size() == 0) {
                        toastOnly.toastShowShort("暂无更多数据");
                        return;
                    }
                    tuijianListAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Created on the thread that builds the fragment, so both message handlers run there. Message
     * 1 ends a batch delete and message 2 ends an offline load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every selected item has been un-collected. Counters and selection are reset, the
            // list is reloaded, and a finish broadcast ends edit mode, which this fragment's own
            // receiver also handles.
            if (msg.what == 1) {
                toastOnly.toastShowShort(getContext().getResources().getString(R.string.delete_success));
                dialog.dismiss();
                deleteNum = 0;
                cidSelectList.clear();
                initData();
                Intent intent = new Intent(IntentFlag.EDIT_STU);
                intent.putExtra(IntentFlag.EDIT_STU, "finish");
                getActivity().sendBroadcast(intent);
            }

            if (msg.what == 2) {
                if (!cidin) {
                    return;
                }
                // Message 2 can arrive after a later initData has started. The cidin check and the
                // null checks keep it from reading a half-built bean.
                if (myLearnBean != null && myLearnBean.getLearn_course() != null) {
                    // An empty offline list shows the no-network layout in place of the list.
                    if (myLearnBean.getLearn_course().size() == 0) {
                        layout_nowifi.setVisibility(View.VISIBLE);
                        errShow.setVisibility(View.GONE);
                    } else {
                        cidBeans.clear();
                        cidBeans.addAll(myLearnBean.getLearn_course());
                        // The offline branch never creates cidAdapter, so it is built here. Until
                        // it exists, the receiver ignores every broadcast.
                        cidAdapter = new LearnLessonCidAdapter(getActivity(), R.layout.item_learn_lesson, cidBeans);
                        recy_test.setAdapter(cidAdapter);
                        errShow.setVisibility(View.GONE);
                    }

                }
            }
        }
    };

    /**
     * Sends one collect-toggle request for a selected item. An item with a null or empty vid is
     * sent as a course ("cid", type "1"), and any other item as a video ("vid", type "4"). For
     * example, cid "12" with vid "" posts cid=12 and type=1.
     */
    private void setCollection(DownList downList) {
        String id;
        String id_name;
        String type;
        if (downList.getVid() == null || downList.getVid().equals("")) {
            id = downList.getCid();
            id_name = "cid";
            type = "1";
        } else {
            id = downList.getVid();
            id_name = "vid";
            type = "4";
        }
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "")),
                new OkHttpClientManager.Param(id_name, id),
                new OkHttpClientManager.Param("type", type)
        };
        String path = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String URLall = "";
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            URLall = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + path;
        } else {
            URLall = Constants.BASE_URL + Constants.URL101_USER_COLLECT + path;
        }

        OkHttpClientManager.postAsyn(URLall,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Any failed un-collect request ends the whole batch at once. The count is
                        // reset, the dialog closed, the list reloaded and edit mode finished,
                        // while other requests of the batch may still be pending.
                        Log.e("收藏、取消收藏失败", "" + e.toString());
                        deleteNum = 0;
                        dialog.dismiss();
                        if (getContext() == null) return;
                        initData();
                        Intent intents = new Intent(IntentFlag.EDIT_STU);
                        intents.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intents);
                    }

                    @Override
                    public void onResponse(final String response) {
                        if (getContext() == null) return;
                        Log.e("收藏", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // A successful status with empty data returns without counting, so the
                            // batch cannot reach its target count.
                            if (status == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                int statuss = jsonObject1.getInt("collect");
                                // collect == 0 means the item is now un-collected. Once the count
                                // reaches the number of selected items, message 1 finishes the
                                // delete. If any request returns collect != 0, the count never
                                // matches and the dialog stays open.
                                if (statuss == 0) {
                                    deleteNum++;
                                    if (deleteNum == cidSelectList.size()) {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            } else {
                                // A non-success status ends the batch like a transport failure:
                                // the dialog closes, the server's info is shown, the list reloads
                                // and edit mode finishes.
                                dialog.dismiss();
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                                initData();
                                Intent intents = new Intent(IntentFlag.EDIT_STU);
                                intents.putExtra(IntentFlag.EDIT_STU, "finish");
                                getActivity().sendBroadcast(intents);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * The whole queue is passed as an extra on each start. From API 26 a service started from the
     * background has to go through startForegroundService, so that call is used there.
     */
    private void startServiceD() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent().setClass(getContext(), DownloadNewService.class);
            intent.putExtra("downList", downList);
            getContext().startForegroundService(intent);
        } else {
            Intent intent = new Intent().setClass(getContext(), DownloadNewService.class);
            intent.putExtra("downList", downList);
            getContext().startService(intent);
        }
    }

    /**
     * Listens for download progress, token, login, collect and edit-toolbar actions. The toolbar
     * actions carry a position extra, and only position 1 is handled by this fragment.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("LearnDownloadsize");
        myIntentFilter.addAction("LearnDownloadComplete");
        myIntentFilter.addAction("LearnVidComplete");

        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("collect_change");
        myIntentFilter.addAction("editing");
        myIntentFilter.addAction(IntentFlag.EDIT_STU);
        myIntentFilter.addAction(IntentFlag.LEARN_SELECT_ALL);//全选/取消全选按钮
        myIntentFilter.addAction(IntentFlag.LEARN_DOWNLOAD);//下载按钮
        myIntentFilter.addAction(IntentFlag.LEARN_DELETE);//删除按钮
        myIntentFilter.addAction(IntentFlag.CID_LEARN);//选中数量变化
        // From API 33 a runtime receiver must say whether it is exported, and here it is not.
        // Older versions register with a permission, so only senders holding that permission can
        // deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Every action is ignored until cidAdapter exists, that is, after an online load or an
            // offline load that found courses.
            if (cidAdapter == null) {
                return;
            }
            if (action.equals("newactoken")) {
                initData();
            }

            if (action.equals("actoken")) {
                getNewToken();
            }

            if (action.equals("login")) {
                uid = CacheUtil.getString(getActivity(), "uid", "");
                initData();
            }
            if (action.equals("sigout")) {
                uid = CacheUtil.getString(getActivity(), "uid", "");
                initData();
            }

            if (action.equals("LearnDownloadsize")) {
                if (cidAdapter != null) {
                    cidAdapter.notifyDataSetChanged();
                }
            }

            // A finished download always belongs to the queue head. When the type extra is "2",
            // the head's vid is passed to the database delete, and otherwise an empty vid. The
            // head is then removed from both the queue and the adapter, so the two stay in step,
            // and the service is started again if items remain.
            if (action.equals("LearnDownloadComplete")) {
                if (cidAdapter != null) {
                    cidAdapter.notifyDataSetChanged();
                    if (downList.size() > 0) {
                        String vid = "";
                        if (intent.getStringExtra("type").equals("2")) {
                            vid = downList.get(0).getVid();
                        }
                        DbManager.getInstance(getContext()).deleteDownList(uid, downList.get(0).getCid(), vid, "");
                        downList.remove(0);
                        cidAdapter.removeDownloadTop();
                        if (downList != null && downList.size() != 0) {
                            startServiceD();
                        }
                    }
                }
            }

            if (action.equals("LearnVidComplete")) {
                if (cidAdapter != null) {
                    cidAdapter.notifyDataSetChanged();
                }
            }

            // The finish value clears every selection and leaves edit mode. Position 1 enters edit
            // mode, but with no courses it sends finish instead, which this same receiver then
            // handles.
            if (action.equals(IntentFlag.EDIT_STU)) {
                if (intent.getStringExtra(IntentFlag.EDIT_STU).equals("finish")) {
                    cidSelectList.clear();
                    cidSelects.clear();
                    cidAdapter.setEdit(false);
                    cidAdapter.removeSelect();
                    cidAdapter.notifyDataSetChanged();
                } else if (intent.getIntExtra("position", -1) == 1) {
                    if (cidBeans == null || cidBeans.size() == 0) {
                        Intent intents = new Intent(IntentFlag.EDIT_STU);
                        intents.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intents);
                        toastOnly.toastShowShort("暂无可编辑内容");
                    } else {
                        cidAdapter.setEdit(true);
                        cidAdapter.notifyDataSetChanged();
                    }
                }
            }

            if (action.equals("collect_change")) {
                initData();
            }

            // Reports the current selection count through HASDELETE.
            if (action.equals(IntentFlag.CID_LEARN)) {
                if (cidAdapter != null) {
                    Intent intents = new Intent(IntentFlag.HASDELETE);
                    intents.putExtra("count", cidAdapter.getCidSelectList().size());
                    getActivity().sendBroadcast(intents);
                }
            }

            // Selecting all first clears the selection and then adds every course, so repeated
            // presses do not add items twice. The label broadcast and the HASDELETE count are sent
            // in both cases.
            if (action.equals(IntentFlag.LEARN_SELECT_ALL)) {
                if (intent.getIntExtra("position", -1) != 1) {
                    return;
                }
                if (cidAdapter == null) {
                    return;
                }
                if (intent.getStringExtra("text").equals("取消全选")) {
                    cidAdapter.removeSelect();
                    cidAdapter.notifyDataSetChanged();
                    Intent intents = new Intent(IntentFlag.TV_SELECT_ALL);
                    getActivity().sendBroadcast(intents);
                } else {
                    cidAdapter.removeSelect();
                    cidAdapter.addList(cidBeans);
                    cidAdapter.notifyDataSetChanged();
                    Intent intents = new Intent(IntentFlag.TV_CANCLE_ALL);
                    getActivity().sendBroadcast(intents);
                }
                Intent intents = new Intent(IntentFlag.HASDELETE);
                intents.putExtra("count", cidAdapter.getCidSelectList().size());
                getActivity().sendBroadcast(intents);
            }

            // Appends the selection to the queue and hands the queue to the adapter. Each
            // DownList's position indexes cidBeans, so the list must not have changed since the
            // items were selected.
            if (action.equals(IntentFlag.LEARN_DOWNLOAD)) {
                if (intent.getIntExtra("position", -1) != 1) {
                    return;
                }
                cidSelectList.clear();
                cidSelectList.addAll(cidAdapter.getCidSelectList());
                downList.addAll(cidSelectList);
                cidAdapter.addDownList(downList);
                for (int i = 0; i < cidSelectList.size(); i++) {
                    DbManager.getInstance(getContext()).insertDownList(cidSelectList.get(i));
                    // Only a course with no stored download record gets new rows. Any folder left
                    // over with its name is deleted first, then the course row and one row per
                    // catalog video are inserted, each video with its index j as order.
                    CollectCidDownload download = DbManager.getInstance(getContext()).selectCidDownload(uid, cidBeans.get(cidSelectList.get(i).getPosition()).getCid());
                    if (download == null) {
                        String path = Environment.getExternalStorageDirectory().getPath() + "/Download/newele/" + cidSelectList.get(i).getName();
                        File file = new File(path);
                        deleteFile(file);
                        DbManager.getInstance(getContext()).insertCidDownload(
                                cidBeans.get(cidSelectList.get(i).getPosition()).getCid(),
                                uid,
                                cidBeans.get(cidSelectList.get(i).getPosition()).getName(),
                                false,
                                cidBeans.get(cidSelectList.get(i).getPosition()).getVideo_total(),
                                cidBeans.get(cidSelectList.get(i).getPosition()).getImg_new(),
                                cidBeans.get(cidSelectList.get(i).getPosition()).getExpert(),
                                cidBeans.get(cidSelectList.get(i).getPosition()).getVideo_update(),
                                cidBeans.get(cidSelectList.get(i).getPosition()).getLength(),
                                cidBeans.get(cidSelectList.get(i).getPosition()).getSize_total(),
                                cidBeans.get(cidSelectList.get(i).getPosition()).getDown_num(),
                                0,
                                cidBeans.get(cidSelectList.get(i).getPosition()).getPending()
                        );

                        for (int j = 0; j < cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().size(); j++) {
                            DbManager.getInstance(getContext()).insertVidInnerDownload(
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getCid(),
                                    uid,
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getVid(),
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getName(),
                                    false,
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getTime_length(),
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getFile_url(),
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getIs_down(),
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getFile_size(),
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().get(j).getVideo_screen(),
                                    false,
                                    j,
                                    0,
                                    cidBeans.get(cidSelectList.get(i).getPosition()).getPending()
                            );

                            // After a course's last video row is inserted, the service is started
                            // 2 seconds later, but only if that course is the queue head. Courses
                            // queued behind an existing head, and courses already on record, start
                            // nothing here, because the completion broadcast moves the queue on.
                            if (j == cidBeans.get(cidSelectList.get(i).getPosition()).getCatalog().size() - 1) {
                                //最后一个视频入库后，若是队首课程则启动下载服务
                                if (downList.get(0).getCid().equals(cidBeans.get(cidSelectList.get(i).getPosition()).getCid())) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getContext() == null) return;
                                            startServiceD();
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                }
                cidAdapter.notifyDataSetChanged();

                // Ends edit mode through this fragment's own receiver, which clears the selection.
                Intent intents = new Intent(IntentFlag.EDIT_STU);
                intents.putExtra(IntentFlag.EDIT_STU, "finish");
                getActivity().sendBroadcast(intents);

            }

            if (action.equals(IntentFlag.LEARN_DELETE)) {
                if (intent.getIntExtra("position", -1) != 1) {
                    return;
                }
                cidSelectList.clear();
                cidSelectList.addAll(cidAdapter.getCidSelectList());
                // With nothing selected, delete just ends edit mode.
                if (cidSelectList.size() == 0) {
                    cidAdapter.notifyDataSetChanged();
                    Intent intents = new Intent(IntentFlag.EDIT_STU);
                    intents.putExtra(IntentFlag.EDIT_STU, "finish");
                    getActivity().sendBroadcast(intents);
                } else {
                    //确认删除
                    dialog.show();
                    for (int i = 0; i < cidSelectList.size(); i++) {
                        //取消收藏
                        setCollection(cidSelectList.get(i));
                        // The head is checked before removal, so when the head is removed, the
                        // next selected item that becomes head also binds the service, after the
                        // earlier binding is released.
                        if (downList.contains(cidSelectList.get(i))) {
                            if (downList.get(0).equals(cidSelectList.get(i))) {
                                //如果是正在下载的，先绑定服务暂停下载
                                if (myServiceIntent != null) {
                                    getContext().unbindService(mServiceConnection);
                                    myServiceIntent = null;
                                }
                                // Binding creates the service if needed. onServiceConnected pauses
                                // it, and the binding is kept until the next bind or onDestroy.
                                myServiceIntent = new Intent(getContext(), DownloadNewService.class);
                                getContext().bindService(myServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                            }
                            downList.remove(cidSelectList.get(i));
                        }
                        // The course's download rows, its queue row and its folder are removed
                        // straight away, whatever the un-collect request later returns.
                        DbManager.getInstance(getContext()).deleteByCid(uid, cidSelectList.get(i).getCid());
                        DbManager.getInstance(getContext()).deleteDownList(uid, cidSelectList.get(i).getCid(), "", "");
                        //删除文件夹
                        String folderPath = BaseActivity.new_download_path + cidSelectList.get(i).getName();
                        File file = new File(folderPath);
                        deleteFile(file);
                    }
                    //全选的话更新页面为初始状态
                    if (cidSelectList.size() == cidBeans.size()) {
                        recy_test.setAdapter(tuijianListAdapter);
                    } else {
                        cidAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Used only to pause the running download. On connect it gets the service from the binder and
     * calls topause, and a disconnect needs no action.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadNewService.MyBinder binder = (DownloadNewService.MyBinder) iBinder;
            DownloadNewService downService = binder.getMyService();
            downService.topause();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreateView is removed here, and the service binding is
        // released if one is still held.
        getContext().unregisterReceiver(mBroadcastReceiver);
        if (myServiceIntent != null) {
            getContext().unbindService(mServiceConnection);
            myServiceIntent = null;
        }
    }

}
