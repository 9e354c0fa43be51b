/*
 * Shows a course's comments in a pull-to-refresh list, loaded page by page from the lesson comment
 * endpoint. onCreateView reads the course id from the "cid" argument, builds the views, then asks
 * for the first page. Pull-down and setCid ask for the first page again, and pull-up asks for the
 * next one. loadComments posts a paging cursor plus cid, and its callback replaces or extends the
 * shared comments list, stores the returned cursor and notifies CommentAdapter, which draws each
 * comment with its avatar and an optional admin reply.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.bean.LessonPingLunBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评论列表
 */
public class HotLessonPLFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView listView;
    private CommentAdapter adapter;
    /**
     * Read by CommentAdapter on every getCount and getView. A refresh points this field at the
     * newly parsed list instead of copying into it, so the adapter works only because it reads the
     * field each time rather than keeping a reference.
     */
    private ArrayList<LessonPingLunDetailBean> comments;
    private ToastOnly toast;
    private String cid;
    // 下一页
    private int nextPage = 0;
    // 上次加载的时间
    private long initTime = 0;
    // 列表当前是否显示空提示
    private boolean hintShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_lesson_pl, container, false);
        // getArguments() must carry "cid". initViews runs before the first load because the
        // response callback uses listView, adapter, comments and toast.
        cid = getArguments().getString("cid");
        initViews();
        loadComments(0, 0, true);
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        adapter = new CommentAdapter();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_pl);
        comments = new ArrayList<>();
        listView.setAdapter(adapter);
        // Mode.BOTH enables both gestures handled below: pull-down reloads page one and pull-up
        // continues from the saved cursor.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the cursor saved from the last non-empty response. An empty
                // refresh resets it to the first page.
                loadComments(nextPage, initTime, false);
            }
        });
    }

    public void setCid(String cid) {
        // Switches course and reloads with a zero cursor. A refresh that returns a list replaces
        // the previous course's comments instead of appending to them.
        this.cid = cid;
        loadComments(0, 0, true);
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    // 评论列表
    private void loadComments(int next_page, long init_time, final boolean isRefresh) {
        // next_page and init_time form the paging cursor. For example, the first load sends 0 and
        // 0; if the reply holds next_page 2 and init_time T, the next pull-up sends 2 and T.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page", next_page + ""),
                new OkHttpClientManager.Param("init_time", init_time + ""),
                new OkHttpClientManager.Param("cid", cid + ""),
        };
        // The access token comes from shared preferences, with an empty string as default, and is
        // appended to the endpoint URL, while the cursor and cid go in the POST body.
        String plParams = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_COMMENT_LIST + plParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("评论列表失败", e.toString() + "");
                // Stops the spinner on failure too, so the list does not stay in its refreshing
                // state; the data and cursor are left as they were.
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e("评论列表成功", response + "");
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    int status = jsonObj.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty or "[]" data field ends here with a toast, before any change to
                        // the list, cursor or adapter, for both refresh and load-more.
                        if (jsonObj.getString("data") == null || jsonObj.getString("data").equals("") || jsonObj.getString("data").equals("[]")) {
                            toast.toastShowShort("暂无更多评论");
                            return;
                        }
                        // data is read twice: as a JSONObject for the raw list length and the next
                        // cursor, and through Gson into LessonPingLunBean for the items
                        // themselves.
                        JSONObject bodyObj = new JSONObject(jsonObj.getString("data"));
                        JSONArray list = bodyObj.getJSONArray("list");
                        // 解析数据
                        LessonPingLunBean pingLunBean = gson.fromJson(jsonObj.getString("data"), LessonPingLunBean.class);
                        // A refresh with no items empties comments, resets the cursor and swaps in
                        // a hint adapter until a page loads. A load-more with no items only shows a
                        // toast.
                        if (isRefresh) {
                            if (list.length() == 0) {
                                comments.clear();
                                nextPage = 0;
                                initTime = 0;
                                listView.setAdapter(new EmptyHintAdapter(getActivity(), "暂无更多评论"));
                                hintShown = true;
                                return;
                            }
                            comments.clear();
                            comments = pingLunBean.getList();
                        } else {
                            if (list.length() == 0) {
                                toast.toastShowShort("暂无更多评论");
                                return;
                            }
                            comments.addAll(pingLunBean.getList());
                        }
                        // The cursor is stored only after a non-empty page, so an empty load-more
                        // leaves it alone and the next pull-up asks for the same page again.
                        nextPage = bodyObj.getInt("next_page");
                        initTime = bodyObj.getLong("init_time");
                        // If the empty hint was showing, the comment adapter is put back so the
                        // new rows become visible.
                        if (hintShown) {
                            listView.setAdapter(adapter);
                            hintShown = false;
                        }
                        adapter.notifyDataSetChanged();
                    } else if (status == -100) {
                        handleNetworkError();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        handleAccountError();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        toast.toastShowShort(jsonObj.getString("info"));
                    }
                } catch (JSONException e) {
                    // A parse failure or a missing key is only printed; the spinner has already
                    // been stopped above.
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Draws rows straight from the comments field by position. getItem and getItemId return null
     * and 0.
     */
    class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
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
            final CommentHolder holder;
            // The row is inflated once and its views are cached in a CommentHolder tag. Recycled
            // rows reuse that holder, so every field below is set again on each call.
            if (convertView == null) {
                holder = new CommentHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lessonpinglunlist_view, null);
                holder.username = (TextView) convertView.findViewById(R.id.tv_pinglun_username);
                holder.time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_pinglun_cotent);
                holder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
                holder.avatar = (ImageView) convertView.findViewById(R.id.rv_pinglun_head);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            holder.username.setText(comments.get(position).getUsername());
            holder.time.setText(comments.get(position).getAddtime());
            holder.content.setText(comments.get(position).getContent());
            String imgPath = comments.get(position).getPhoto();
            // A non-empty photo URL loads through Glide, using the default head image as
            // placeholder and error image and caching on disk. Otherwise clear cancels any load
            // still pending on this recycled ImageView before the default image is set, so a late
            // result cannot overwrite it.
            if (imgPath != null && !imgPath.equals("")) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.class_head).error(R.mipmap.class_head).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getActivity().getApplicationContext()).load(imgPath).apply(options).into(holder.avatar);
            } else {
                Glide.with(getActivity().getApplicationContext()).clear(holder.avatar);
                holder.avatar.setImageResource(R.mipmap.class_head);
            }
            // The admin reply is rendered as HTML with a blue prefix. Rows without a reply hide
            // the view, which also removes a reply left over on a recycled row.
            if (comments.get(position).getReply() != null
                    && !comments.get(position).getReply().equals("")) {
                String reply = "<font color='#0779f7'>管理员：</font>" + comments.get(position).getReply();
                holder.reply.setText(Html.fromHtml(reply));
                holder.reply.setVisibility(View.VISIBLE);
            } else {
                holder.reply.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the cached row views, stored as the row's tag by getView.
     */
    class CommentHolder {
        private ImageView avatar;    // 头像
        private TextView username;   // 用户名
        private TextView time;       // 时间
        private TextView content;    // 内容
        private TextView reply;      // 回复
    }
}
