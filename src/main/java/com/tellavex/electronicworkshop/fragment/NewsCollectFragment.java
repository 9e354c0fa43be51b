/*
 * Shows the user's collected news as a pull-to-refresh list that is loaded page by page from the
 * server. onCreateView builds the views, shows the loading state and requests the first page.
 * Pulling down asks for page 0 with init time 0 and replaces the list, while pulling up sends the
 * stored nextPage and initTime and appends. Each response is parsed in the callback, which updates
 * newsList, the two paging cursors and which adapter the list shows. NewsAdapter and the click
 * handler read the newsList field at call time, so they follow whatever list it currently points
 * to.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NewsDetailActivity;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.bean.HeadLineBean;
import com.tellavex.electronicworkshop.bean.HeadLineDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCollectFragment extends BaseFragment {
    /*
    view
     */
    private View rootView;
    /**
     * Both pull directions are handled by the same listener; each one ends with onRefreshComplete
     * in the response or error path.
     */
    private PullToRefreshListView newsListView;
    private NewsAdapter newsAdapter;
    private TextView titleView;
    private ImageView imageView;
    private ToastOnly toast;
    private ErrShow errShow;
    /*
    数据类
     */
    private HeadLineBean headLine;
    /**
     * Starts empty and, after a refresh with results, is replaced by the list parsed from the
     * response rather than filled in place.
     */
    private ArrayList<HeadLineDetailBean> newsList;
    /**
     * The paging cursor, together with nextPage: both start at 0, are overwritten after every
     * parsed non-empty response, and are sent back on pull-up.
     */
    private long initTime = 0;
    private int nextPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated against the container without attaching, since the fragment
        // returns it itself.
        rootView = inflater.inflate(R.layout.fragment_livebaom, container, false);
        initViews();
        //初始化加载页面
        errShow.setType(1, getActivity());
        // Stays visible until the first response is parsed, which hides it; a failed request
        // switches it to type 0 with a retry callback.
        errShow.setVisibility(View.VISIBLE);
        loadNews(nextPage, initTime, true);
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        errShow = (ErrShow) rootView.findViewById(R.id.errshow_yuyue);
        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter();
        newsListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_yuyue);
        // BOTH turns on pull-down and pull-up, so each of the listener's two callbacks can fire.
        newsListView.setMode(PullToRefreshBase.Mode.BOTH);
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                //下拉刷新
                loadNews(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                //上拉加载
                loadNews(nextPage, initTime, false);
            }
        });
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // List positions are shifted by one relative to newsList: position 1 maps to index
                // 0, and position 0 or any position past the list size is ignored.
                if (position < 1 || position > newsList.size()) {
                    return;
                }
                intent.putExtra("new_id", newsList.get(position - 1).getNew_id());
                gotoActivity(intent);
            }
        });

        newsListView.setAdapter(newsAdapter);
    }

    /**
     * page and initTime are sent as next_page and init_time, and refresh chooses between replacing
     * and appending. The initTime parameter shadows the field, which is why the field is written
     * through NewsCollectFragment.this.
     */
    private void loadNews(int page, long initTime, final boolean refresh) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(), "uid", "")),//
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(), "user_token", "")),//
                new OkHttpClientManager.Param("next_page", page + ""),
                new OkHttpClientManager.Param("init_time", initTime + ""),
        };
        // The client id and stored access token travel in the URL query, while uid, user_token and
        // the paging values go in the POST parameters; each pref is read with an empty-string
        // default.
        String sign_str = "client_id=YOUR_CLIENT_ID";
        String sign = "&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.collectNewsUrl + sign_str + sign,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("news收藏获取失败", e.toString() + "");
                        // Stops the pull spinner, then turns errShow into an error view whose
                        // retry reloads from page 0 as a full refresh.
                        newsListView.onRefreshComplete();
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadNews(0, 0, true);
                            }
                        };
                        errShow.setType(0, getActivity());
                        errShow.setCallBack(callBack);
                    }

                    public void parseResponse(String response) {
                        Log.e("news收藏获取成功", response + "");
                        // Any response that arrives, whatever its status, hides the loading view
                        // and stops the spinner before the JSON is checked.
                        errShow.setVisibility(View.GONE);
                        newsListView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                //服务器请求成功
                                Gson gson = new Gson();
                                // A "data" value of "" or "[]" is treated as no result, so the
                                // list and cursors stay unchanged.
                                if (jsonObject.getString("data") != null
                                        && !jsonObject.getString("data").equals("")
                                        && !jsonObject.getString("data").equals("[]")) {
                                    JSONObject objectnext = new JSONObject(jsonObject.getString("data"));
                                    // On refresh, an empty list clears newsList, shows the empty
                                    // tip and returns without touching the cursors. On load-more
                                    // it only shows a toast and falls through, so nothing is
                                    // appended but the cursors still update.
                                    if (objectnext.getJSONArray("list").length() == 0) {
                                        //若首次加载就没有数据
                                        if (refresh) {
                                            newsList.clear();
                                            // Swapping in the tip adapter detaches newsAdapter; a
                                            // later successful load sets it back.
                                            newsListView.setAdapter(new EmptyTipAdapter(getActivity(), "暂无数据"));
                                            return;
                                        } else {
                                            //若加载更多，在没有更多数据是提醒
                                            toast.toastShowShort("暂无更多数据");
                                        }
                                    }
                                    // The same "data" string is parsed again, this time into the
                                    // bean, for the list and the cursors.
                                    headLine = gson.fromJson(jsonObject.getString("data"), HeadLineBean.class);
                                    if (headLine != null && headLine.getList() != null) {
                                        if (refresh) {
                                            //刷新
                                            newsList.clear();
                                            if (headLine.getList().size() == 0) {
                                                newsListView.setAdapter(new EmptyTipAdapter(getActivity(), "暂无更多内容"));
                                            } else {
                                                // The field now points to the bean's list. The
                                                // adapter and click handler read the field on every
                                                // call; the adapter is set again because an earlier
                                                // empty result may have left the tip adapter on.
                                                newsList = headLine.getList();
                                                newsListView.setAdapter(newsAdapter);
                                            }
                                        } else {
                                            //加载附加数据
                                            boolean wasEmpty = newsList.isEmpty();
                                            // After a refresh, newsList is the list taken from the
                                            // previous bean, so this appends into that same list
                                            // object.
                                            newsList.addAll(headLine.getList());
                                            if (wasEmpty) {
                                                newsListView.setAdapter(newsAdapter);
                                            } else {
                                                newsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        // For example, a response with next_page 2 makes the next
                                        // pull-up request page 2 with this response's init_time.
                                        nextPage = headLine.getNext_page();
                                        NewsCollectFragment.this.initTime = headLine.getInit_time();
                                    }
                                }
                            } else if (status == -100) {
                                //网络异常
                                handleNetworkError();
                                // Status -100 and -200 first run the fragment's own handlers, then
                                // show a fixed message; any other status shows the server's info
                                // text.
                                toast.toastShowShort("网络不好，请稍后再试");
                            } else if (status == -200) {
                                //账号异常，需要重新登录
                                handleAccountError();
                                toast.toastShowShort("账号异常，请重新登陆");
                            } else {
                                toast.toastShowShort(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing status, data, list or info key, ends
                            // here; the spinner was already stopped above.
                            e.printStackTrace();
                        }
                    }
                }, params);

    }

    /**
     * Caches the two text views of a recycled row, so getView skips findViewById when a row is
     * reused.
     */
    class ViewHolder {
        private TextView itemTitleView;
        private TextView timeCountView;
    }

    /**
     * The count comes from newsList. getItem returns null and getItemId returns 0, which is why
     * the click handler indexes newsList itself.
     */
    class NewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated with a null parent, so the root's layout params from the XML
                // are not applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_historylist, null);
                holder.itemTitleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.timeCountView = (TextView) convertView.findViewById(R.id.tv_time_and_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemTitleView.setText(newsList.get(position).getTitle());
            // Shows the author with an author label prefix.
            holder.timeCountView.setText(
                    "作者:" + newsList.get(position).getAuthor());
            return convertView;
        }
    }




}
