/*
 * Shows a paged, pull-to-refresh list of special lessons fetched from the server. requestSpecials
 * posts a next_page/init_time cursor: pulling down or a newactoken broadcast reloads from 0/0 and
 * replaces the list, while pulling up sends the cursor saved by updateList and appends. Each
 * response is parsed once as JSON for the status and emptiness checks and once with Gson into
 * NewSpecialListBean. The status code then selects between updating the list, resetting the token,
 * reporting an account error and arming a retry. Tapping a row opens HotLessonPlayActivity for
 * that lesson and logs the time elapsed since startTime.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.adapter.SpecialLessonAdapter;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.C0NewSpecial;
import com.tellavex.electronicworkshop.bean.NewSpecialListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品课程
 */
public class LessonSpecialFragment extends BaseFragment{

    private View rootView;
    private PullToRefreshListView listView;
    private ArrayList<C0NewSpecial> specialList;
    private SpecialLessonAdapter adapter;
    private NewSpecialListBean listBean;
    /**
     * Paging cursor from the server; both values stay 0 until updateList stores the first accepted
     * page, so a pull-up before then asks for page 0 but appends it.
     */
    private int nextPage = 0;
    private long initTime = 0;
    private ToastOnly toast;
    private ErrShow errShow;
    private ViewPager viewPager;

    private int screenWidth;

    private long startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_new, container, false);
        // Measured before initViews, which passes it to SpecialLessonAdapter.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        // Set before initViews so the adapter receives the same baseline that the item-click
        // logging uses.
        startTime = System.currentTimeMillis();
        initViews();
        // The first load starts before the token receiver is registered, so a newactoken broadcast
        // that arrives later triggers a second first-page load.
        loadFirstPage();
        registerTokenReceiver();
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        specialList = new ArrayList<>();
        errShow = (ErrShow) rootView.findViewById(R.id.errshow);
        adapter = new SpecialLessonAdapter(getActivity(), specialList, screenWidth, 1, startTime);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_c1);
        // BOTH enables pull-down (reload from 0/0) and pull-up (next page from the saved cursor).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSpecials(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the cursor from the last page that updateList accepted.
                requestSpecials(nextPage, initTime, false);
            }
        });
    }

    /**
     * Sends a 0/0 cursor with isFresh true, so the list is replaced starting from the first page.
     */
    private void loadFirstPage() {
        requestSpecials(0, 0, true);
    }

    /**
     * 获取精品课程
     * @param page
     */
    private void requestSpecials(final int page, final long time, final boolean isFresh) {
        // The error view, type 1, is shown for the whole request. It is hidden on network error,
        // malformed responses, or when status 1 arrives.
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);
        // Both cursor values are sent as decimal strings; page 2 and time 1500 become next_page=2
        // and init_time=1500.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("next_page", page + ""),
        new OkHttpClientManager.Param("init_time", time + "")};
        // The stored access token goes into the URL query, not the post body; when none is stored,
        // an empty token is sent.
        String access_token = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.
                getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.SPECIAL_LESSON_LIST + access_token,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("精品课程获取失败", e.toString() + "");
                        // The pull animation is also ended on failure, so the list does not stay
                        // in the refreshing state.
                        listView.onRefreshComplete();
                        errShow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The callback is expected to deliver the body as a String.
                        String result = (String) response;
                        Log.e("精品课程获取成功", result + "");
                        listView.onRefreshComplete();

                        try {
                            // A missing status or data key, or a data value that is not an object
                            // with a list array, throws JSONException; the catch below then hides
                            // the error view and shows the retry toast.
                            JSONObject object = new JSONObject(result.toString());
                            int status = object.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();

                                // getString gives data as text, so an empty string or "[]" counts
                                // as no more data and leaves the list unchanged.
                                if (object.getString("data") == null || object.getString("data").equals("")
                                        || object.getString("data").equals("[]")) {
                                    errShow.setVisibility(View.GONE);
                                    toast.toastShowShort(getResources().getString(R.string.
                                            nomore_data));
                                } else {
                                    errShow.setVisibility(View.GONE);
                                    // This array is read only to detect an empty page on
                                    // load-more; Gson parses the same data into listBean.
                                    JSONArray jsonArray = new JSONObject(object.getString("data")).
                                            getJSONArray("list");
                                    listBean = gson.fromJson(object.getString("data"),
                                            NewSpecialListBean.class);
                                    // A fresh load replaces the list reference and hands the new
                                    // reference to the adapter through setList().
                                    if (isFresh) {
                                        specialList = listBean.getList();
                                        adapter.setList(specialList);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty appended page returns before updateList, so
                                        // nextPage and initTime keep their old values and the next
                                        // pull-up repeats the same request.
                                        if (jsonArray.length() == 0) {
                                            toast.toastShowShort(getResources().getString(R.string.
                                                    nomore_data));
                                            return;
                                        } else {
                                            // Appends to the list that the last fresh load
                                            // installed, which the adapter also holds, so the new
                                            // rows appear once updateList notifies it.
                                            specialList.addAll(listBean.getList());
                                        }
                                    }
                                    updateList();
                                }
                            } else if (status == -100) {
                                // Status -100 calls resetAccessToken and shows a try-again toast;
                                // the list and the error view are left as they are.
                                resetAccessToken();

                                toast.toastShowShort(getResources().getString(R.string.
                                        network_err_please_try_again));
                            } else if(status == -200) {
                                // Status -200 calls handleAccountError and asks the user to log in
                                // again.
                                handleAccountError();

                                toast.toastShowShort(getResources().getString(R.string.
                                        account_number_err_please_relogin));
                            } else {
                                // Any other status arms the error view with a retry that reloads
                                // from the first page.
                                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        requestSpecials(0, 0, true);
                                    }
                                };

                                errShow.setCallBack(callBack);
                                errShow.setType(1, getActivity());

                                // The server's info message is shown only for languageType 1 (as
                                // sent) or 2 (passed through s2t); other values, including the -1
                                // default, show nothing.
                                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    toast.toastShowShort(object.getString("info"));
                                } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor converter = JChineseConvertor.getInstance();
                                        toast.toastShowShort(converter.s2t(object.
                                                getString("info")));
                                    } catch (IOException e1) {
                                        // If the converter cannot be loaded, no message is shown.
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errShow.setVisibility(View.GONE);
                            toast.toastShowShort(getResources().getString(R.string.
                                    network_err_please_try_again));
                        }
                    }
                }, params);
    }

    private void updateList() {
        // With no list data, the cursor is not advanced and the click listener is not installed.
        if (listBean == null || listBean.getList() == null || listBean.getList().size() == 0) {
            return;
        }

        if (listBean.getList().size() == 0) {
            listView.setAdapter(new EmptyHintAdapter(getActivity(), getResources().
                    getString(R.string.nomore_data)));
        }

        // Saves the server's cursor so that the next pull-up continues after this page.
        nextPage = listBean.getNext_page();
        initTime = listBean.getInit_time();
        adapter.setList(specialList);
        adapter.notifyDataSetChanged();

        // Reinstalled for every accepted page; the listener reads specialList when clicked, so it
        // sees the current list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long endTime = System.currentTimeMillis() - startTime;

                // The row position is one past the index in specialList, so position 1 maps to
                // element 0.
                recordEvent("63", "8", "7", "" + specialList.get(position - 1).getCid(), "" + endTime);

                Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                intent.putExtra("cid", specialList.get(position - 1).getCid());
                // The lesson's pending value travels under the islist key.
                intent.putExtra("islist", specialList.get(position - 1).getPending());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 注册接收新的access_token的广播
     */
    public void registerTokenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        // Same API-level split as the page receiver in LessonNewFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tokenReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * newactoken reloads the first page with the new token; actoken only calls resetAccessToken.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A new token reloads through loadFirstPage(), which starts from the first page.
            if (action.equals("newactoken")) {
                loadFirstPage();
            }

            if (action.equals("actoken")) {
                resetAccessToken();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        getActivity().unregisterReceiver(tokenReceiver);
    }
}
