/*
 * Shows the user's recently studied lessons in a pull-to-refresh list, fetched page by page from
 * the lately-learning endpoint, and lets entries be selected and deleted through a second
 * endpoint. onCreateView builds the views, initData resets paging and issues the first request,
 * and each getData response updates the shared tuijianLessonBeans list before setData picks the
 * header view and edit permission. Entering edit mode, select-all, delete and reload are driven by
 * broadcasts caught in mBroadcastReceiver, which often answers with broadcasts of its own.
 * page_index and request_time carry the paging cursor between requests, and the receiver is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.LearnLessonRecentAdapter;
import com.tellavex.electronicworkshop.bean.NewLearnBean;
import com.tellavex.electronicworkshop.bean.NewMyLearnBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LearningUnLoginView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.RecentNoDataView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.pullrecycle.PullRecyclerView;
import com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager.XLinearLayoutManager;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class Learn2370Fragment extends BaseFragment {

    /**
     * Last parsed "data" payload; setData and the edit-mode check in the receiver read its
     * is_my_learn flag, so it must be set by a successful response before they rely on it.
     */
    private NewLearnBean newlearningBean;
    private NewMyLearnBean myLearnBean;
    /**
     * Backing list handed to every adapter instance; it is cleared and refilled in place so the
     * adapter sees new rows after notifyDataSetChanged without being rebuilt.
     */
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    private LearnLessonRecentAdapter tuijianListAdapter;
    private ToastOnly toastOnly;
    private ErrShow errShow;
    /**
     * Header references are kept only so setData knows a header is present and must be removed
     * before another one is added.
     */
    private RecentNoDataView noDataView;
    private LearningUnLoginView noLoginView;
    private ProgressDialog dialog;
    private RelativeLayout layout_nowifi;
    private TextView tv_reloading;
    private View view;
    private View view_top_hide;
    private PullRecyclerView recy_test;
    /**
     * Paging cursor: both values come from the server's next_page and init_time and are sent back
     * unchanged on load-more; 0 and 0 mean start from the first page.
     */
    private int page_index = 0;
    private int deleteNum = 0;
    private String uid;
    private long request_time = 0;
    /**
     * Snapshot of the adapter's selection taken when a delete broadcast arrives; deleteRecent
     * builds its cid list from it.
     */
    private ArrayList<TuijianLessonBean> selectLists;
    /**
     * init must run before initData because initData uses errShow, layout_nowifi and recy_test
     * found there. onResume runs after this and calls initData again, so the list restarts from
     * page 0 each time the fragment resumes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_learn_list237, container, false);
        toastOnly =  new ToastOnly(getContext());
        dialog = new ProgressDialog(getContext());
        // The dialog is created once here with the deleting message and only shown when a delete
        // request starts.
        dialog.setMessage(getContext().getResources().getString(R.string.now_deleting));
        init();
        initData();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        uid = CacheUtil.getString(getActivity(), "uid", "");
        tuijianLessonBeans = new ArrayList<TuijianLessonBean>();
        selectLists = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.errshow_live_list);
        tv_reloading = (TextView) view.findViewById(R.id.tv_reloading);
        layout_nowifi = (RelativeLayout) view.findViewById(R.id.layout_nowifi);
        recy_test = (PullRecyclerView) view.findViewById(R.id.recy237);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(getActivity());
        layoutManager.setOrientation(XLinearLayoutManager.VERTICAL);
        recy_test.setLayoutManager(layoutManager);

        // Pull-down calls getData(0, 0, true), replacing the list; load-more sends the stored
        // cursor with isDown false, appending to it.
        recy_test.setColorSchemeResources(R.color.mainColor);
        recy_test.enableLoadMore(true);
        recy_test.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {

            @Override
            public void onPullRefresh() {
                getData(0, 0, true);
            }

            @Override
            public void onLoadMore() {
                // Uses the cursor saved by the last successful response, e.g. if it returned
                // next_page 2 and init_time 1500 this posts next_page=2 and init_time=1500.
                getData(page_index, request_time, false);

            }
        });
    }

    private void initData() {
        // Shows the error view in loading state while the request runs; every response branch
        // hides it again.
        errShow.setType(1, getContext());
        errShow.setVisibility(View.VISIBLE);

        // Resets the cursor so a later load-more cannot continue from a page of the previous list.
        page_index = 0;
        request_time = 0;
        // With no network no request is made, and the adapter is not rebuilt, so whatever rows are
        // already bound stay as they are behind the no-wifi layout.
        if (NetWorkUtil.getNetWorkType(getContext()).equals("none")){
            errShow.setVisibility(View.GONE);
            layout_nowifi.setVisibility(View.VISIBLE);
        }else{
            layout_nowifi.setVisibility(View.GONE);
            // The adapter needs an Activity; a detached fragment returns here with the cursor
            // already reset.
            if(this.getActivity()==null){
                return;
            }
            // A fresh adapter is built on every call, so any edit mode or selection held by the
            // previous adapter is discarded on each reload.
            tuijianListAdapter = new LearnLessonRecentAdapter(getActivity(), R.layout.c0_special_layout237, tuijianLessonBeans);
            if (tuijianLessonBeans != null) {
                recy_test.setAdapter(tuijianListAdapter);
            }
            getData(0, 0, true);
        }
    }

    /**
     * 获取最近学习数据
     */
    private void getData(int nextPage, long inittime, final boolean isDown) {
        // All values are sent as strings; uid and user_token are read from the cache on every call
        // rather than from the uid field.
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page",  nextPage+""),
                new OkHttpClientManager.Param("init_time",  inittime+""),
                new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", "" + CacheUtil.getString(getContext(), "user_token", "")),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String URLs;
        // When the cached CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; the endpoint path and query suffix stay the same.
        if(CacheUtil.getBoolean(getContext(),IntentFlag.CHANGE_BASE_URL,false)){
            URLs = CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"") + Constants.URL213_LATELY_LEARNING + urlSuffix;
        }else{
            URLs = Constants.BASE_URL + Constants.URL213_LATELY_LEARNING + urlSuffix;
        }
        OkHttpClientManager.postAsyn(URLs,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure only stops both spinners; the list and cursor keep
                        // their previous values.
                        Log.e("最近学习获取失败", "" + e.toString());
                        errShow.setVisibility(View.GONE);
                        recy_test.stopRefresh();
                        recy_test.stopLoadMore();
                    }

                    @Override
                    public void onResponse(String response) {
                     // The response may arrive after the fragment is detached; continuing would
                     // fail on the getContext() calls below.
                     if (getContext() == null) return;
                     LogUtils.LogShitou("最近学习" + response);
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        int status = obj.getInt("status");
                        // Stops both spinners for any non-1 status or an empty "data" string or
                        // empty array, so the status branches below don't have to.
                        if (status != 1 || obj.getString("data") == null || obj.getString("data").equals("") || obj.getString("data").equals("[]")) {
                            recy_test.stopRefresh();
                            recy_test.stopLoadMore();
                        }
                        if (status == 1) {
                            Gson gson = new Gson();
                            if (obj.getString("data") != null && !obj.getString("data").equals("") && !obj.getString("data").equals("[]")) {
                                errShow.setVisibility(View.GONE);
                                newlearningBean = gson.fromJson(obj.getString("data"), NewLearnBean.class);
                                // Saves the cursor only from a non-empty payload, so a "no more
                                // data" answer leaves the next load-more request unchanged.
                                page_index = newlearningBean.getNext_page();
                                request_time = newlearningBean.getInit_time();
                                // A refresh replaces the rows with the first page; a load-more
                                // appends, e.g. 20 rows plus a page of 10 gives 30.
                                if (isDown) {
                                    recy_test.stopRefresh();
                                    tuijianLessonBeans.clear();
                                    tuijianLessonBeans.addAll(newlearningBean.getList());
                                } else {
                                    recy_test.stopLoadMore();
                                    tuijianLessonBeans.addAll(newlearningBean.getList());
                                }
                                // Called only after the list is updated, because setData may
                                // rebind or notify the adapter.
                                setData(isDown);
                            } else {
                                // Status 1 with empty data means the end of the list: no rows
                                // change and a short "no more data" toast is shown.
                                errShow.setVisibility(View.GONE);
                                Context context = getContext();
                                Resources res = context.getResources();
                                String text = res.getString(R.string.nomore_data);
                                toastOnly.toastShowShort(text);
                            }
                        } else if (status == -100) {
                            errShow.setVisibility(View.GONE);
                            getNewToken();
                            Context context = getContext();
                            Resources res = context.getResources();
                            String text = res.getString(R.string.network_err_please_try_again);
                            toastOnly.toastShowShort(text);
                        } else if (status == -200) {
                            errShow.setVisibility(View.GONE);
                            Context context = getContext();
                            Resources res = context.getResources();
                            String text = res.getString(R.string.account_number_err_please_relogin);
                            toastOnly.toastShowShort(text);
                        } else {
                            errShow.setVisibility(View.GONE);
                            // For any other status, the error view gets a retry callback that
                            // reloads from page 0.
                            ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData(0, 0, true);
                                }
                            };
                            errShow.setCallBack(callBack);
                            errShow.setType(1, getContext());
                            // The server's info text is shown as is when languageType is 1, passed
                            // through JChineseConvertor.s2t when it is 2, and not shown for any
                            // other value.
                            if (CacheUtil.getInt(getContext(),"languageType",-1)==1) {
                                toastOnly.toastShowShort(obj.getString("info"));
                            }else if(CacheUtil.getInt(getContext(),"languageType",-1)==2){
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(obj.getString("info")) );
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, param);

    }

    /**
     * data数据发生变化时，更新或设置Adapter
     */
    private void setData(boolean isDown) {
        //原来如果为我的课程，则时，编辑为灰色隐藏，如果为原来的课程则显示为可编辑
        if (newlearningBean.getIs_my_learn().equals("1")) {
            //我的课程
            tuijianListAdapter.setCanEdit(false);
        }else{
            // Editing is allowed only when is_my_learn is not "1"; the receiver applies the same
            // rule before entering edit mode.
            tuijianListAdapter.setCanEdit(true);
        }
        // A logged-out user always gets the not-logged-in header, whether this was a refresh or a
        // load-more.
        if (CacheUtil.getBoolean(getContext(), "isLogin", false)==false) {
            // Each existing header reference leads to one removeHeaderView call before the new
            // header is added.
            if (noDataView != null) {
                recy_test.removeHeaderView();
            }
            if (noLoginView != null) {
                recy_test.removeHeaderView();
            }
            noLoginView = new LearningUnLoginView(getContext());
            recy_test.addHeaderView(noLoginView);
        }else {
            // The header and adapter binding change only on a refresh; a load-more just notifies
            // the adapter of appended rows.
            if (isDown) {
                if (newlearningBean.getIs_my_learn().equals("1")) {
                    if (noLoginView != null) {
                        recy_test.removeHeaderView();
                    }
                    if (noDataView != null) {
                        recy_test.removeHeaderView();
                    }
                    // When is_my_learn is "1" a RecentNoDataView header is placed above the
                    // returned rows, and the adapter is set again after the header change.
                    noDataView = new RecentNoDataView(getContext());
                    recy_test.addHeaderView(noDataView);
                    recy_test.setAdapter(tuijianListAdapter);
                } else {
                    recy_test.setAdapter(tuijianListAdapter);
                    if (noLoginView != null) {
                        recy_test.removeHeaderView();
                    }
                    if (noDataView != null) {
                        recy_test.removeHeaderView();
                        // Nulling the reference keeps a later refresh from calling
                        // removeHeaderView for a header that is already gone.
                        noDataView = null;
                    }
                }
            } else {
                // Checks the page just returned, not the whole list, so an empty appended page
                // gives the toast instead of a refresh.
                if( newlearningBean.getList().size()==0){
                    toastOnly.toastShowShort("暂无更多数据");
                }else{
                    tuijianListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Joins the selected cids with commas, e.g. cids 12, 34 and 56 give "12,34,56"; the delete
     * broadcast only calls this when at least one item is selected.
     */
    private void deleteRecent() {
        String cidString = "";
        for (int i = 0; i < selectLists.size(); i++) {
            if (i==0){
                cidString += "" + selectLists.get(i).getCid();
            }else{
                cidString += "," + selectLists.get(i).getCid();
            }
        }
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", "" + CacheUtil.getString(getContext(), "user_token", "")),
                new OkHttpClientManager.Param("cid", "" + cidString),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String URLs;
        if(CacheUtil.getBoolean(getContext(),IntentFlag.CHANGE_BASE_URL,false)){
            URLs = CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"") + Constants.URL214_LATELY_LEARNING_SAVE + urlSuffix;
        }else{
            URLs = Constants.BASE_URL + Constants.URL214_LATELY_LEARNING_SAVE + urlSuffix;
        }
        OkHttpClientManager.postAsyn(URLs,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both the error and response paths dismiss the dialog and broadcast
                        // EDIT_STU "finish", which this fragment's own receiver also gets and uses
                        // to leave edit mode.
                        Log.e("删除最近学习失败", "" + e.toString());
                        dialog.dismiss();
                        // The dialog is dismissed before this check so it does not stay on screen
                        // if the fragment was detached.
                        if (getContext() == null) return;
                        Intent intent2 = new Intent(IntentFlag.EDIT_STU);
                        intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intent2);

                    }

                    @Override
                    public void onResponse(String response) {
                        if (getContext() == null) return;
                        Log.e("删除最近学习成功", "" + response);
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            int status = obj.getInt("status");
                            if (status == 1) {
                                dialog.dismiss();
                                toastOnly.toastShowShort(obj.getString("info"));
                                Intent intent2 = new Intent(IntentFlag.EDIT_STU);
                                intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                                getActivity().sendBroadcast(intent2);
                                // Both outcomes reload from page 0, so deleted rows vanish and the
                                // cursor restarts.
                                if (selectLists.size() == tuijianLessonBeans.size()) {
                                    initData();
                                }else{
                                    initData();
                                }
                            } else {
                                // On a failed status the server's info is shown and the list is
                                // still reloaded, so it matches the server state.
                                dialog.dismiss();
                                toastOnly.toastShowShort(obj.getString("info"));
                                initData();
                                Intent intent2 = new Intent(IntentFlag.EDIT_STU);
                                intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                                getActivity().sendBroadcast(intent2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param);
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; on a message with what 1 it
     * finishes a delete like deleteRecent's success path, and also resets deleteNum and
     * selectLists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Context context = getContext();
                Resources res = context.getResources();
                String text = res.getString(R.string.delete_success);
                toastOnly.toastShowShort(text);
                dialog.dismiss();
                deleteNum = 0;
                selectLists.clear();
                initData();
                Intent intent2  = new Intent(IntentFlag.EDIT_STU);
                intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                getActivity().sendBroadcast(intent2);
            }
        }
    };
    private boolean cidin = false;

    /**
     * Every action is ignored until initData has built an adapter, so broadcasts that arrive
     * before that, or while the first initData found no network, have no effect.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (tuijianListAdapter==null){
                return;
            }
            // Token refresh, login, logout and collect_change all lead to a full reload from page
            // 0.
            if (action.equals("newactoken")) {
                initData();
            }
            if (action.equals("actoken")) {
                getNewToken();
            }
            if (action.equals("login")) {
                initData();
            }
            if (action.equals("sigout")) {
                initData();
            }
            if (action.equals("LearnDownloadsize")) {

            }
            if (action.equals("LearnDownloadComplete")) {

            }
            if (action.equals("LearnVidComplete")) {
            }
            // This action both ends and starts edit mode: the "finish" extra ends it; any other
            // value with position 0 asks to start it. A string extra under the same key is
            // expected.
            if (action.equals(IntentFlag.EDIT_STU)){
                //从编辑返回的数据
                if (intent.getStringExtra(IntentFlag.EDIT_STU).equals("finish")){
                    if (tuijianListAdapter!=null){
                        // Selection is cleared before and after leaving edit mode, and the list is
                        // redrawn without checkboxes.
                        tuijianListAdapter.removeSelect();
                        tuijianListAdapter.setEdit(false);
                        tuijianListAdapter.removeSelect();
                        tuijianListAdapter.notifyDataSetChanged();

                    }
                }else{
                    //是我的最近学习
                    if (intent.getIntExtra("position",-1)==0){
                        // Edit mode is refused when no data has loaded yet or the list is flagged
                        // is_my_learn "1"; the refusal is announced by broadcasting "finish",
                        // which returns here and resets the adapter.
                        if (newlearningBean == null || newlearningBean.getIs_my_learn().equals("1")){
                            // 发送广播 —> 更新fragment中的页面
                            Intent intent2  = new Intent(IntentFlag.EDIT_STU);
                            intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                            getActivity().sendBroadcast(intent2);
                            toastOnly.toastShowShort("暂无可编辑内容");
                        }else{
                            // An empty list is refused the same way, since there is nothing to
                            // select.
                            if (tuijianLessonBeans==null||tuijianLessonBeans.size()==0){
                                Intent intent2  = new Intent(IntentFlag.EDIT_STU);
                                intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                                getActivity().sendBroadcast(intent2);
                                toastOnly.toastShowShort("暂无可编辑内容");
                            }else{
                                if (tuijianListAdapter != null) {
                                    tuijianListAdapter.setEdit(true);
                                    tuijianListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
            if (action.equals("collect_change")) {
                initData();
            }
            if(action.equals(IntentFlag.RECENT_LEARN)){
                if (tuijianListAdapter == null) {
                    return;
                }
                // Answers a count query with HASDELETE carrying the number of selected rows, e.g.
                // 3 selected rows give count 3.
                Intent intent2 = new Intent(IntentFlag.HASDELETE);
                intent2.putExtra("count", tuijianListAdapter.getSelectList().size());
                getActivity().sendBroadcast(intent2);
            }
            if (action.equals(IntentFlag.LEARN_SELECT_ALL)) {
                //是我的最近学习
                if (intent.getIntExtra("position",-1)==0){
                    if (tuijianListAdapter == null) {
                        return;
                    }
                    // If the incoming label is the deselect-all text, selection is cleared and
                    // TV_SELECT_ALL is sent; otherwise every loaded row is selected and
                    // TV_CANCLE_ALL is sent, so the sender's button flips to the opposite action.
                    if (intent.getStringExtra("text").equals("取消全选")) {
                        tuijianListAdapter.removeSelect();
                        tuijianListAdapter.notifyDataSetChanged();
                        Intent intent2 = new Intent(IntentFlag.TV_SELECT_ALL);
                        getActivity().sendBroadcast(intent2);
                    } else {
                        tuijianListAdapter.removeSelect();
                        tuijianListAdapter.addList(tuijianLessonBeans);
                        tuijianListAdapter.notifyDataSetChanged();
                        Intent intent2 = new Intent(IntentFlag.TV_CANCLE_ALL);
                        getActivity().sendBroadcast(intent2);
                    }
                    // The selected count is sent after either case, e.g. 0 after deselecting or
                    // the full list size after selecting all.
                    Intent intent2 = new Intent(IntentFlag.HASDELETE);
                    intent2.putExtra("count", tuijianListAdapter.getSelectList().size());
                    getActivity().sendBroadcast(intent2);
                }
            }
            if (action.equals(IntentFlag.LEARN_DELETE)) {
                //是我的最近学习
                if (intent.getIntExtra("position",-1)==0){
                    // After the clear, selectLists holds exactly the adapter's current selection,
                    // whatever it held from an earlier delete.
                    selectLists.addAll(tuijianListAdapter.getSelectList());
                    selectLists.clear();
                    selectLists.addAll(tuijianListAdapter.getSelectList());
                    // Nothing selected: no request is made, and edit mode is ended through the
                    // same "finish" broadcast.
                    if (selectLists.size() == 0) {
                        tuijianListAdapter.notifyDataSetChanged();
                        Intent intent2  = new Intent(IntentFlag.EDIT_STU);
                        intent2.putExtra(IntentFlag.EDIT_STU, "finish");
                        getActivity().sendBroadcast(intent2);
                        return;
                    }
                    // The dialog stays up until deleteRecent's callback dismisses it.
                    dialog.show();
                    deleteRecent();
                }
            }

        }
    };

    //动态注册广播
    public void registerBoradcastReceiver() {

        // The actions here must match the ones tested in mBroadcastReceiver; "editing" and the
        // three download actions are registered but lead to no handling.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LearnDownloadsize");
        filter.addAction("LearnDownloadComplete");
        filter.addAction("LearnVidComplete");
        filter.addAction("newactoken");
        filter.addAction("actoken");
        filter.addAction("login");
        filter.addAction("sigout");
        filter.addAction("collect_change");
        filter.addAction("editing");
        filter.addAction(IntentFlag.EDIT_STU);
        filter.addAction(IntentFlag.LEARN_SELECT_ALL);//全选与取消全选
        filter.addAction(IntentFlag.LEARN_DELETE);//删除
        filter.addAction(IntentFlag.RECENT_LEARN);//发送个数
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same getContext() used in registerBoradcastReceiver; each
        // registration needs one matching unregister while the context is still attached.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }
}
