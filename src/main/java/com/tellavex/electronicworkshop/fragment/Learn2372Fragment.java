/*
 * Shows the signed-in user's video lessons in a pull-to-refresh list, loaded page by page from the
 * server, or built from the local download records when there is no network. A list of recommended
 * lessons with a header view takes the list's place when the user is logged out or has no videos.
 * Broadcasts drive editing, select-all, queueing downloads and deleting selected videos. vidBeans
 * backs vidAdapter, and downList is the download queue whose first item is the one
 * DownloadNewService handles. Deletion sends one collect request per item and counts the replies
 * in deleteNum until handler message 1 reloads the page.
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
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.VidDownload;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.adapter.LearnLessonVidAdapter;
import com.tellavex.electronicworkshop.adapter.TuijianLearnLessonAdapter;
import com.tellavex.electronicworkshop.bean.NewLearnBean;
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
 * 视频课
 */
public class Learn2372Fragment extends BaseFragment {

    /**
     * Hosts either vidAdapter or tuijianListAdapter; setData and the delete branch swap the
     * adapter on this view rather than keeping two lists.
     */
    private PullRecyclerView recy_test;
    /**
     * Bound to vidBeans. It is recreated by initData (online) and by handler message 2 (offline);
     * the broadcast receiver ignores every action until it is non-null.
     */
    private LearnLessonVidAdapter vidAdapter;
    /**
     * Recommended-lesson adapter over tuijianLessonBeans, attached when the user is logged out,
     * when a refresh returns no videos, or when every video is deleted.
     */
    private TuijianLearnLessonAdapter tuijianListAdapter;
    private View view;

    /**
     * Key for the local database queries; read once in init and read again from the cache on the
     * login and sigout broadcasts.
     */
    private String uid;

    /**
     * Backing list of vidAdapter: cleared and refilled on refresh, appended on load more.
     * Selection positions from the adapter (getPosition) index into this list, so its order must
     * match what the adapter shows.
     */
    public ArrayList<NewLearnVidBean> vidBeans;
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    /**
     * Download queue. Index 0 is the item being downloaded; LearnDownloadComplete drops it and
     * restarts the service while items remain, and the whole list is passed to the service in
     * startServiceD.
     */
    public ArrayList<DownList> downList;
    /**
     * Snapshot of the adapter's selection taken on download or delete; during deletion its size is
     * the number of confirmed replies that ends the operation.
     */
    private ArrayList<DownList> vidSelectList;
    /**
     * Cleared together with vidSelectList when editing finishes.
     */
    private ArrayList<NewLearnVidBean> vidSelects;

    /**
     * 提示框
     */
    private ErrShow errShow;
    /**
     * 网络不好的时候的布局
     */
    private RelativeLayout layout_nowifi;
    /**
     * Gets its click handler only on the offline path, where a tap reruns initData and so checks
     * the network again.
     */
    private TextView tv_reloading;

    /**
     * Paging cursor returned by the previous response and sent back on load more; initData and
     * pull-to-refresh both restart from 0 and 0.
     */
    private int page_index = 0;
    private long request_time = 0;
    /**
     * Last parsed page; setData checks its page lists to tell whether load more brought anything
     * new.
     */
    private NewLearnBean newlearningBean;
    private View view_top_hide;
    /**
     * Built only on the offline path from database rows and read by handler message 2.
     */
    private NewMyLearnBean myLearnBean;

    /**
     * Header views are kept as fields so setData knows a header is present and removes it before
     * adding another.
     */
    private LearningNoDataView noDataView;
    private LearningUnLoginView noLoginView;

    /**
     * Incremented for each collect reply reporting 0. For example, with 3 selected videos, the
     * third such reply makes it 3, equal to vidSelectList.size(), and message 1 is posted. It is
     * reset to 0 by message 1 and by a failed request.
     */
    private int deleteNum = 0;//校验删除成功的个数
    /**
     * Shown for the whole deletion; dismissed by handler message 1, by a failed collect request or
     * by a non-success status.
     */
    private ProgressDialog dialog;
    private ToastOnly toastOnly;

    /**
     * The toast helper and dialog are made before init and initData because later callbacks use
     * them. init must precede initData, which needs the views and lists. The receiver is
     * registered last, and it stays inert until initData or the handler has created vidAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_learn_list237, container, false);
        toastOnly = new ToastOnly(getContext());
        dialog = new ProgressDialog(getContext());
        dialog.setMessage(getContext().getResources().getString(R.string.now_deleting));
        init();
        initData();
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Reads uid, allocates every list and finds the views. Pull-to-refresh asks for page 0 at time
     * 0 and replaces the lists; load more sends the saved cursor and appends.
     */
    private void init() {
        uid = CacheUtil.getString(getActivity(), "uid", "");
        tuijianLessonBeans = new ArrayList<>();
        vidBeans = new ArrayList<>();
        downList = new ArrayList<>();
        vidSelectList = new ArrayList<>();
        vidSelects = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.errshow_live_list);
        tv_reloading = (TextView) view.findViewById(R.id.tv_reloading);

        layout_nowifi = (RelativeLayout) view.findViewById(R.id.layout_nowifi);
        recy_test = (PullRecyclerView) view.findViewById(R.id.recy237);
        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(XLinearLayoutManager.VERTICAL);//设置为垂直排列
        recy_test.setLayoutManager(linearLayoutManager);
        recy_test.setColorSchemeResources(R.color.mainColor);
        recy_test.enableLoadMore(true);
        recy_test.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // A refresh always starts from an empty cursor, whatever page was reached before.
                getData(0, 0, true);
            }

            @Override
            public void onLoadMore() {
                // Uses the cursor stored by the last successful response; before any response both
                // values are 0.
                getData(page_index, request_time, false);
            }
        });
    }

    /**
     * Shows the loading view, resets the cursor, then branches on connectivity. Offline, it builds
     * myLearnBean from the downloaded videos stored for uid and hands the result to the handler
     * with message 2. Online, it creates both adapters and requests the first page.
     */
    private void initData() {
        errShow.setType(1, getContext());
        errShow.setVisibility(View.VISIBLE);
        page_index = 0;
        request_time = 0;

        // A network type of "none" selects the offline path; any other value goes to the server.
        if (NetWorkUtil.getNetWorkType(getContext()).equals("none")) {

            // A new bean on each offline pass, so rows from an earlier pass never carry over.
            myLearnBean = new NewMyLearnBean();

            tuijianLessonBeans.clear();

            //无网络情况下的处理
            tv_reloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });

            ArrayList<NewLearnVidBean> list = new ArrayList<>();
            // Rows for this uid only. If the result is null, no message is posted and the loading
            // view stays as it is.
            List<VidDownload> vidDownloadList = DbManager.getInstance(getContext()).selectVids(uid);

            if (vidDownloadList != null) {
                // With no rows the loop body never runs, so this branch is the only place that
                // posts message 2; the handler then shows the no-network layout.
                if (vidDownloadList.size() == 0) {
                    myLearnBean.setLearn_video(list);
                    vidin = true;
                    handler.sendEmptyMessage(2);
                }
                // Copies each stored row into a list bean; the stored download size becomes the
                // bean's already_size so the adapter can show partial progress.
                for (int i = 0; i < vidDownloadList.size(); i++) {

                    NewLearnVidBean newLearnVidBean = new NewLearnVidBean();
                    newLearnVidBean.setVid(vidDownloadList.get(i).getVid());
                    newLearnVidBean.setCid(vidDownloadList.get(i).getCid());
                    newLearnVidBean.setName(vidDownloadList.get(i).getName());
                    newLearnVidBean.setTime_length(vidDownloadList.get(i).getTime_length());
                    newLearnVidBean.setFile_url(vidDownloadList.get(i).getFile_url());
                    newLearnVidBean.setIs_down(vidDownloadList.get(i).getIs_down());
                    newLearnVidBean.setFile_size(vidDownloadList.get(i).getFile_size());
                    newLearnVidBean.setVideo_screen(vidDownloadList.get(i).getVideo_screen());
                    newLearnVidBean.setAlready_size(vidDownloadList.get(i).getDownload_size());
                    newLearnVidBean.setPending(vidDownloadList.get(i).getPending());

                    list.add(newLearnVidBean);
                    // The list is attached and message 2 posted once, after the last row: with 3
                    // rows this happens when i is 2.
                    if (i == vidDownloadList.size() - 1) {
                        myLearnBean.setLearn_video(list);
                        vidin = true;
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        } else {
            // A detached fragment has no activity for the adapters, so nothing is created or
            // requested.
            if (getActivity() == null) {
                return;
            }
            // vidBeans is always allocated by init, so this adapter is attached right away and
            // later refreshed in place by setData.
            vidAdapter = new LearnLessonVidAdapter(getActivity(), R.layout.item_learn_lesson_v, vidBeans);
            if (vidBeans != null) {
                recy_test.setAdapter(vidAdapter);
            }
            // Created here but attached only when setData or the delete branch decides to show
            // recommendations.
            tuijianListAdapter = new TuijianLearnLessonAdapter(getActivity(), R.layout.c0_special_layout209, tuijianLessonBeans);
            layout_nowifi.setVisibility(View.GONE);
            // First page with an empty cursor, replacing whatever the lists held.
            getData(0, 0, true);
        }
    }

    /**
     * Set true by the offline path before it posts message 2; while it is false, message 2 only
     * shows the no-network layout.
     */
    private boolean vidin = false;
    /**
     * Created on the thread that builds the fragment, so messages run there. Message 1 means every
     * selected deletion was confirmed; message 2 means the offline list is ready.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // After deletion: reset the counter and selection, reload from scratch, and
                // broadcast EDIT_STU "finish". This same fragment's receiver also handles that
                // broadcast and leaves edit mode.
                toastOnly.toastShowShort(getContext().getResources().getString(R.string.delete_success));
                dialog.dismiss();
                deleteNum = 0;
                vidSelectList.clear();
                initData();
                Intent intent = new Intent(IntentFlag.EDIT_STU);
                intent.putExtra(IntentFlag.EDIT_STU, "finish");
                getActivity().sendBroadcast(intent);
            }

            if (msg.what == 2) {
                // Message 2 with an empty downloaded list shows the no-network layout; otherwise
                // vidBeans is replaced by the stored videos.
                if (vidin) {
                    if (myLearnBean != null) {
                        if (myLearnBean.getLearn_video() != null) {
                            if (myLearnBean.getLearn_video().size() == 0) {
                                layout_nowifi.setVisibility(View.VISIBLE);
                                errShow.setVisibility(View.GONE);
                            } else {
                                vidBeans.clear();
                                vidBeans.addAll(myLearnBean.getLearn_video());
                                // A new adapter is set because the offline path never created one;
                                // this also makes vidAdapter non-null, which the receiver requires
                                // before it handles broadcasts.
                                vidAdapter = new LearnLessonVidAdapter(getActivity(), R.layout.item_learn_lesson_v, vidBeans);
                                recy_test.setAdapter(vidAdapter);
                                errShow.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    layout_nowifi.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 获取所有数据
     */
    private void getData(int next_page, long init_time, final boolean isDown) {

        OkHttpClientManager.Param[] paramsVid = {
                new OkHttpClientManager.Param("next_page", next_page + ""),
                new OkHttpClientManager.Param("init_time", init_time + ""),
                new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", "" + CacheUtil.getString(getContext(), "user_token", ""))
        };

        // The access token is read from the cache on every call, so a refreshed token is used by
        // the next request without further changes here.
        String token = "client_id=YOUR_CLIENT_ID"
                + "&access_token="
                + CacheUtil.getString(getContext(), "access_token", "");
        String url = "";
        if(CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)){
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL122_LEARN_VID + token;
        }else {
            url = Constants.BASE_URL + Constants.URL122_LEARN_VID + token;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure hides the loading view and ends both indicators but leaves
                // the lists and the cursor as they were.
                Log.e("我的学习课节获取失败", e.toString() + "");
                errShow.setVisibility(View.GONE);
                recy_test.stopRefresh();
                recy_test.stopLoadMore();
            }

            @Override
            public void onResponse(String response) {
                // A reply arriving after the fragment has detached is dropped before any view or
                // resource is touched.
                if (getContext() == null) return;
                LogUtils.LogShitou("我的学习课节" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Both indicators stop before the status is checked, so whichever gesture
                    // started the request ends on every status.
                    recy_test.stopRefresh();
                    recy_test.stopLoadMore();
                    // Status 1 is success. An empty string or "[]" as data means nothing more to
                    // show: toast and return with the lists and cursor unchanged. A missing data
                    // key throws JSONException, which is caught at the end.
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (jsonObject.getString("data") == null
                                || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            errShow.setVisibility(View.GONE);
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        // The cursor saved here feeds the next load more: a reply with next_page 2
                        // and init_time T makes onLoadMore send 2 and T.
                        newlearningBean = gson.fromJson(jsonObject.getString("data"), NewLearnBean.class);
                        page_index = newlearningBean.getNext_page();
                        request_time = newlearningBean.getInit_time();
                        // A refresh replaces both lists and a load more appends to both; setData
                        // then decides which adapter is shown.
                        if (isDown) {
                            recy_test.stopRefresh();
                            vidBeans.clear();
                            vidBeans.addAll(newlearningBean.getLearn_video());
                            tuijianLessonBeans.clear();
                            tuijianLessonBeans.addAll(newlearningBean.getList());
                        } else {
                            recy_test.stopLoadMore();
                            vidBeans.addAll(newlearningBean.getLearn_video());
                            tuijianLessonBeans.addAll(newlearningBean.getList());
                        }
                        setData(isDown);
                    } else if (status == -100) {
                        errShow.setVisibility(View.GONE);
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {//其他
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsVid);
    }

    /**
     * Logged out: recommendations with the unlogin header, on every call. Logged in: a refresh
     * shows videos when vidBeans is non-empty, otherwise recommendations with the no-data header.
     * A load more only notifies the adapter already attached, or shows a toast when that page was
     * empty.
     */
    private void setData(boolean isDown) {
        if (!CacheUtil.getBoolean(getContext(), "isLogin", false)) {
            recy_test.setAdapter(tuijianListAdapter);//设置未登录的推荐列表
            // Each existing header reference causes a removeHeaderView call before the unlogin
            // header is added.
            if (noDataView != null) {
                recy_test.removeHeaderView();
            }
            if (noLoginView != null) {
                recy_test.removeHeaderView();
            }
            noLoginView = new LearningUnLoginView(getContext());
            recy_test.addHeaderView(noLoginView);//设置未登录的空视图
        } else {//登录之后
            // Both branches treat a refresh the same way. They differ on load more: which page
            // list is checked and which adapter is notified follows the adapter that is currently
            // attached.
            if (recy_test.getAdapter() instanceof LearnLessonVidAdapter) {
                if (isDown) {//第一次加载数据
                    if (vidBeans != null && vidBeans.size() != 0) {
                        recy_test.setAdapter(vidAdapter);
                        if (noLoginView != null) {
                            recy_test.removeHeaderView();
                        }
                        if (noDataView != null) {
                            recy_test.removeHeaderView();
                            // Cleared once the videos are shown, so a later pass does not count
                            // the no-data header as still present.
                            noDataView = null;
                        }
                        vidAdapter.notifyDataSetChanged();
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
                } else {//加载更多
                    // An empty page has appended nothing to vidBeans, so a toast replaces the
                    // redraw.
                    if (newlearningBean.getLearn_video().size() == 0) {
                        toastOnly.toastShowShort("暂无更多数据");
                        return;
                    }
                    vidAdapter.notifyDataSetChanged();
                }
            } else {//如果tuijianListAdapter
                if (isDown) {//第一次加载数据
                    if (vidBeans != null && vidBeans.size() != 0) {
                        recy_test.setAdapter(vidAdapter);
                        if (noLoginView != null) {
                            recy_test.removeHeaderView();
                        }
                        if (noDataView != null) {
                            recy_test.removeHeaderView();
                            noDataView = null;
                        }
                        vidAdapter.notifyDataSetChanged();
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
                } else {//加载更多
                    // Same check for the recommended list when it is the adapter being shown.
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
     * Sends one collect request for one selected item. A non-empty vid is sent with type "4";
     * otherwise the cid is sent with type "1" (for example, vid "" gives cid with type "1"). A
     * reply of collect 0 counts toward deleteNum, and the last expected reply triggers handler
     * message 1.
     */
    private void setCollection(DownList downList) {
        String vid;
        String type;
        if (downList.getVid() != null && !downList.getVid().equals("")) {
            vid = downList.getVid();
            type = "4";
        } else {
            vid = downList.getCid();
            type = "1";
        }
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "")),
                new OkHttpClientManager.Param("vid", vid),
                new OkHttpClientManager.Param("type", type),
        };

        String token = "client_id=YOUR_CLIENT_ID"
                + "&access_token="
                + CacheUtil.getString(getContext(), "access_token", "");
        String url = "";
        if(CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)){
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + token;
        }else {
            url = Constants.BASE_URL + Constants.URL101_USER_COLLECT + token;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", e.toString() + "");
                // The counter resets and the dialog closes before the detach check, so neither is
                // left pending when the fragment is gone.
                deleteNum = 0;
                dialog.dismiss();
                if (getContext() == null) return;
                initData();
                Intent intent = new Intent(IntentFlag.EDIT_STU);
                intent.putExtra(IntentFlag.EDIT_STU, "finish");
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onResponse(String response) {
                if (getContext() == null) return;
                Log.e("收藏成功", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (jsonObject.getString("data") == null
                                || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        int collect = jsonObject2.getInt("collect");
                        // A reply of 1 changes no counter, so it never advances the deletion
                        // toward completion.
                        if (collect == 1) {
                        } else if (collect == 0) {
                            deleteNum++;
                            Log.e("vidSelectList", vidSelectList.size() + "`deleteNum`" + deleteNum);
                            // Replies may arrive in any order; only their count is compared with
                            // the selection size.
                            if (deleteNum == vidSelectList.size()) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    } else {
                        dialog.dismiss();
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                        initData();
                        Intent intent = new Intent(IntentFlag.EDIT_STU);
                        intent.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * 开启下载服务
     */
    private void startServiceD() {
        // The whole queue goes in as the "downList" extra. API 26 and later use
        // startForegroundService and older versions startService; both paths deliver the same
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent startIntent = new Intent().setClass(getContext(), DownloadNewService.class);
            startIntent.putExtra("downList", downList);
            getContext().startForegroundService(startIntent);
        } else {
            Intent startIntent = new Intent().setClass(getContext(), DownloadNewService.class);
            startIntent.putExtra("downList", downList);
            getContext().startService(startIntent);
        }
    }

    /**
     * Returns early while vidAdapter is null, so broadcasts that arrive before the first adapter
     * exists are dropped. Each action is tested by its own if, and only the matching block runs.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (vidAdapter == null) {
                return;
            }
            // A new access token reloads the page; "actoken" calls getNewToken; login and sigout
            // re-read uid before reloading, so database queries use the new user.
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
            if (action.equals("LearnDownloadsize")) {//下载进度刷新
                if (vidAdapter != null) {
                    vidAdapter.notifyDataSetChanged();
                }
            }
            // Finishing a download removes the queue head from the database and from memory, drops
            // the adapter's top download entry, and starts the service again while items remain.
            // Type "2" passes the head's vid to deleteDownList; any other type passes an empty
            // vid.
            if (action.equals("LearnDownloadComplete")) {//下载视频完成之后刷新页面
                if (vidAdapter != null) {
                    vidAdapter.notifyDataSetChanged();
                    if (downList.size() > 0) {
                        String type = intent.getStringExtra("type");
                        String vid = "";
                        if (type.equals("2")) {
                            vid = downList.get(0).getVid();
                        }
                        DbManager.getInstance(getContext()).deleteDownList(uid, downList.get(0).getCid(), vid, "");
                        downList.remove(0);
                        vidAdapter.removeDownloadTop();
                        //判断下载队列是否为空，不空就继续下载
                        if (downList != null && downList.size() != 0) {
                            startServiceD();
                        }
                    }
                }
            }
            if (action.equals("LearnVidComplete")) {
                if (vidAdapter != null) {
                    vidAdapter.notifyDataSetChanged();
                }
            }

            // "finish" leaves edit mode and clears both selections. Otherwise, position 2 (this
            // list) enters edit mode when videos exist; with none it broadcasts "finish" and shows
            // a toast instead.
            if (action.equals(IntentFlag.EDIT_STU)) {
                if (intent.getStringExtra(IntentFlag.EDIT_STU).equals("finish")) {
                    vidSelectList.clear();
                    vidSelects.clear();
                    vidAdapter.setEdit(false);
                    vidAdapter.removeSelect();
                    vidAdapter.notifyDataSetChanged();
                } else if (intent.getIntExtra("position", -1) == 2) {
                    if (vidBeans != null && vidBeans.size() != 0) {
                        vidAdapter.setEdit(true);
                        vidAdapter.notifyDataSetChanged();
                    } else {
                        Intent intent1 = new Intent(IntentFlag.EDIT_STU);
                        intent1.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intent1);
                        toastOnly.toastShowShort("暂无可编辑内容");
                    }
                }
            }

            // 收藏改变，刷新
            if (action.equals("collect_change")) {
                initData();
            }
            // Reports the current selection size through HASDELETE so the host can update its
            // delete count.
            if (action.equals(IntentFlag.VIDLERAN)) {
                if (vidAdapter != null) {
                    Intent intent1 = new Intent(IntentFlag.HASDELETE);
                    intent1.putExtra("count", vidAdapter.getVidSelectList().size());
                    getActivity().sendBroadcast(intent1);
                }
            }

            // Only for position 2. When the text equals "取消全选" the selection is cleared and
            // TV_SELECT_ALL sent; any other text selects every item in vidBeans and sends
            // TV_CANCLE_ALL. The resulting count is reported either way.
            if (action.equals(IntentFlag.LEARN_SELECT_ALL) && intent.getIntExtra("position", -1) == 2) {
                if (vidAdapter != null) {
                    String text = intent.getStringExtra("text");
                    if (text.equals("取消全选")) {
                        vidAdapter.removeSelect();
                        vidAdapter.notifyDataSetChanged();
                        Intent intent1 = new Intent(IntentFlag.TV_SELECT_ALL);
                        getActivity().sendBroadcast(intent1);
                    } else {
                        vidAdapter.removeSelect();
                        vidAdapter.addList(vidBeans);
                        vidAdapter.notifyDataSetChanged();
                        Intent intent1 = new Intent(IntentFlag.TV_CANCLE_ALL);
                        getActivity().sendBroadcast(intent1);
                    }
                    Intent intent1 = new Intent(IntentFlag.HASDELETE);
                    intent1.putExtra("count", vidAdapter.getVidSelectList().size());
                    getActivity().sendBroadcast(intent1);
                }
            }

            // Queues the selection: append to downList, share the queue with the adapter, store
            // each item as a queue row, then end edit mode.
            if (action.equals(IntentFlag.LEARN_DOWNLOAD) && intent.getIntExtra("position", -1) == 2) {
                vidSelectList.clear();
                if (vidAdapter != null) {
                    vidSelectList.addAll(vidAdapter.getVidSelectList());
                    downList.addAll(vidSelectList);
                    vidAdapter.addDownList(downList);
                    for (int i = 0; i < vidSelectList.size(); i++) {
                        DbManager.getInstance(getContext()).insertDownList(vidSelectList.get(i));
                        // Only a video with no existing download record gets a leftover file
                        // removed and a fresh record inserted from its vidBeans entry; an existing
                        // record is kept as is.
                        if (DbManager.getInstance(getContext()).selectVidDownload(uid, vidBeans.get(vidSelectList.get(i).getPosition()).getVid()) == null) {
                            // The file path is the download directory plus the item name plus
                            // ".mp4"; delete uses the same rule, so names must stay stable between
                            // queueing and deletion.
                            String path = BaseActivity.new_download_path + vidSelectList.get(i).getName() + ".mp4";
                            File mFile = new File(path);
                            // 判断路径是否存在
                            if (mFile.exists()) {
                                // 删除这个路径
                                mFile.delete();
                            }
                            DbManager.getInstance(getContext()).insertVidDownload(vidBeans.get(vidSelectList.get(i).getPosition()).getCid(),
                                    uid,
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getVid(),
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getName(),
                                    false,
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getTime_length(),
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getFile_url(),
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getIs_down(),
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getFile_size(),
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getVideo_screen(),
                                    true,
                                    0L,
                                    vidBeans.get(vidSelectList.get(i).getPosition()).getPending());
                        }
                        // A head with a null vid returns here, which also skips the redraw and the
                        // "finish" broadcast below.
                        if (downList.get(0).getVid() == null) {
                            return;
                        }
                        // The service starts only when this selected item is the queue head, which
                        // happens when the queue was empty before. Otherwise the running download
                        // continues and LearnDownloadComplete reaches these items later.
                        if (downList.get(0).getVid().equals(vidBeans.get(vidSelectList.get(i).getPosition()).getVid())) {
                            //开始下载服务
                            startServiceD();
                        }
                    }

                    vidAdapter.notifyDataSetChanged();
                    Intent intent1 = new Intent(IntentFlag.EDIT_STU);
                    intent1.putExtra(IntentFlag.EDIT_STU, "finish");
                    getActivity().sendBroadcast(intent1);
                }


            }

            // With nothing selected, just leave edit mode. Otherwise show the dialog and, per
            // item, send the collect request, stop a download in progress for it, remove it from
            // the queue, delete its two database records and its file. The reload waits for the
            // collect replies.
            if (action.equals(IntentFlag.LEARN_DELETE) && intent.getIntExtra("position", -1) == 2) {
                vidSelectList.clear();
                if (vidAdapter != null) {
                    vidSelectList.addAll(vidAdapter.getVidSelectList());
                    if (vidSelectList.size() == 0) {
                        vidAdapter.notifyDataSetChanged();
                        Intent intent1 = new Intent(IntentFlag.EDIT_STU);
                        intent1.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intent1);
                    } else {
                        dialog.show();
                        for (int i = 0; i < vidSelectList.size(); i++) {
                            setCollection(vidSelectList.get(i));
                            if (downList.contains(vidSelectList.get(i))) {
                                if (downList.get(0).equals(vidSelectList.get(i))) {
                                    // myServiceIntent being non-null means a binding is held; the
                                    // old binding is released before a new one so at most one
                                    // connection is kept, and onDestroy checks the same field.
                                    if (myServiceIntent != null) {
                                        getContext().unbindService(mServiceConnection);
                                        myServiceIntent = null;
                                    }
                                    myServiceIntent = new Intent(getContext(), DownloadNewService.class);
                                    getContext().bindService(myServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                }
                                downList.remove(vidSelectList.get(i));
                            }
                            DbManager.getInstance(getContext()).deleteByVid(uid, vidSelectList.get(i).getVid());
                            DbManager.getInstance(getContext()).deleteDownList(uid, vidSelectList.get(i).getCid(), vidSelectList.get(i).getVid(), "");
                            String path = BaseActivity.new_download_path + vidSelectList.get(i).getName() + ".mp4";
                            File mFile = new File(path);
                            // 判断路径是否存在
                            if (mFile.exists()) {
                                // 删除这个路径
                                mFile.delete();
                            }
                        }
                        // When every video was selected the list switches to recommendations at
                        // once; otherwise the adapter redraws until message 1 reloads.
                        if (vidSelectList.size() == vidBeans.size()) {
                            recy_test.setAdapter(tuijianListAdapter);
                        } else {
                            vidAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }
    };

    /**
     * The binding exists only to pause the active download: on connect, topause is called through
     * the binder, and disconnection needs no handling.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // 暂停正在进行的下载
            ((DownloadNewService.MyBinder) service).getMyService().topause();
        }
    };
    private Intent myServiceIntent;

    /**
     * 动态注册广播
     */
    public void registerBoradcastReceiver() {
        // Every action handled by the receiver is listed here; an action missing from this filter
        // never reaches onReceive.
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
        myIntentFilter.addAction(IntentFlag.LEARN_SELECT_ALL);
        myIntentFilter.addAction(IntentFlag.LEARN_DOWNLOAD);
        myIntentFilter.addAction(IntentFlag.LEARN_DELETE);
        myIntentFilter.addAction(IntentFlag.VIDLERAN);
        // API 33 and later register the receiver as not exported; older versions require senders
        // to hold the permission named by IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView and releases a download-service
        // binding if one is still held.
        getContext().unregisterReceiver(mBroadcastReceiver);
        if (myServiceIntent != null) {
            getContext().unbindService(mServiceConnection);
            myServiceIntent = null;
        }
    }
}
