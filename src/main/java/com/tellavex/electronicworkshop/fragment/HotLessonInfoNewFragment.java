/*
 * Shows a lesson's description as a list header, followed by a paged list of user comments fetched
 * from the server. onCreateView reads the "cid" and "theme" arguments, builds the list with
 * NewLessonInfoView as its header and requests the first page. Pulling up at the end of the list
 * requests the next page, using the next_page and init_time cursor that the previous response
 * returned. On status 1 the response replaces or extends the comments list that
 * LessonCommentAdapter reads, and other statuses lead to error handlers or a toast. Texts are
 * converted from Simplified to Traditional Chinese when the stored languageType is 2.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.bean.LessonPingLunBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.NewLessonInfoView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotLessonInfoNewFragment extends BaseFragment {
    private View rootView;
    private int screenWidth;

    private PullToRefreshListView listView;
    private HotLessonInfoNewFragment.LessonCommentAdapter adapter;

    private ToastOnly toast;

    private String cid = "";
    /**
     * Backing list for LessonCommentAdapter, which reads this field on every call, so replacing
     * the reference on a first load is picked up by notifyDataSetChanged.
     */
    private ArrayList<LessonPingLunDetailBean> comments;
    private String theme = "";
    /**
     * Paging cursor, together with initTime, taken from the last non-empty response and sent back
     * with the next pull-up request; both start at 0 for the first page.
     */
    private int nextPage = 0;
    private long initTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_lesson_info_new, container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        theme = getArguments().getString("theme");
        cid = getArguments().getString("cid");
        initViews();
        // flag true marks the first load: an empty result swaps in an empty-hint adapter, and a
        // non-empty one replaces the list.
        loadComments(0,0,true);
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        ListView refListView = listView.getRefreshableView();
        NewLessonInfoView newLessonInfoView = new NewLessonInfoView(getContext());
        // The lesson JSON from the arguments goes to the header view, which renders the
        // description above the comments.
        newLessonInfoView.setData(theme);
        comments = new ArrayList<LessonPingLunDetailBean>();
        adapter = new HotLessonInfoNewFragment.LessonCommentAdapter();
        // The header is added before setAdapter, because older ListView versions throw if a header
        // is added after an adapter is set.
        refListView.addHeaderView(newLessonInfoView);
        listView.setAdapter(adapter);
        // Only pulling up at the end of the list is enabled, so onPullDownToRefresh is not
        // triggered in this mode and is left empty.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the cursor saved from the last non-empty response; flag false makes the
                // new page append to the list.
                loadComments(nextPage,initTime,false);
            }
        });
    }

    /*加载评论*/
    private void loadComments(int next_page, long init_time, final boolean flag) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page", "" + next_page),
                new OkHttpClientManager.Param("init_time", "" + init_time),
                new OkHttpClientManager.Param("cid", "" + cid),
        };
        // The access token is read from preferences, falling back to an empty string, and is put
        // in the URL, while cid and the paging fields go in params.
        String parameter = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.lessonCommentsPath + parameter, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                String str = (String) response;
                handleResponse(str);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("评论列表失败", e.toString() + "");
                // The refresh indicator is stopped on failure too, so the pull-up control can be
                // used again for a retry.
                listView.onRefreshComplete();
            }

            public void handleResponse(String response) {
                Log.e("评论列表成功", response + "");
                // The indicator is stopped before parsing, so it ends whatever status comes back.
                listView.onRefreshComplete();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int success = json.getInt("status");
                    if (success == 1) {
                        Gson gson = new Gson();
                        // data given as an empty string or "[]" means no comments; this branch
                        // shows the no-more-data toast even on the first load.
                        if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        // data is parsed twice: once as a JSONObject to read the list length and
                        // the cursor fields, and once with Gson into LessonPingLunBean for the
                        // items.
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        JSONArray array = jsonObject.getJSONArray("list");
                        LessonPingLunBean resultBean = gson.fromJson(json.getString("data"), LessonPingLunBean.class);

                        if (flag) {
                            if (array.length() == 0 ) {
                                // An empty first page replaces the list adapter with a one-message
                                // hint adapter instead of showing an empty list.
                                listView.setAdapter(new EmptyHintAdapter(getActivity(), getResources().getString(R.string.nomore_data)));
                                return;
                            }
                            comments.clear();
                            // The field now points at the bean's own list; the adapter reads
                            // comments through the field, so it shows the new list after
                            // notifyDataSetChanged.
                            comments = resultBean.getList();
                        } else {
                            if (array.length() == 0) {
                                toast.toastShowShort(getResources().getString(R.string.nomore_data));
                                return;
                            }
                            // A later page is appended to the current list, so earlier comments
                            // keep their positions.
                            comments.addAll(resultBean.getList());
                        }
                        // The cursor is saved only after a non-empty page, so an empty later page
                        // leaves it as is and the next pull-up asks for the same page again.
                        nextPage = jsonObject.getInt("next_page");
                        initTime = jsonObject.getLong("init_time");
                        adapter.notifyDataSetChanged();
                        return;
                    }else if(success == -100){
                        handleNetworkError();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        return;
                    }else if(success == -200){
                        handleAccountError();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        return;
                    } else {
                        // languageType 1 shows "info" as is, and 2 passes it through JChineseConvertor.getInstance().s2t
                        // first. Any other value, including unset -1, shows nothing.
                        if (PrefsUtil.getInt(getActivity(), "languageType" , -1) == 1){
                            toast.toastShowShort(json.getString("info"));
                        }else if (PrefsUtil.getInt(getActivity(), "languageType" , -1) == 2){
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(json.getString("info")));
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

    // 评论列表项的视图持有者
    class CommentViewHolder {
        private TextView userNameView;
        private TextView timeView;
        private TextView contentView;
        private TextView replyView;
        private ImageView headImage;
    }

    /**
     * 评论适配器
     */
    class LessonCommentAdapter extends BaseAdapter {
        /**
         * The count follows the comments field only; ListView wraps this adapter to add the header
         * row on top.
         */
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            HotLessonInfoNewFragment.CommentViewHolder viewHolder = null;
            View view = null;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder stored as the tag; otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new HotLessonInfoNewFragment.CommentViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.lessonpinglunlist_new, null);
                viewHolder.userNameView = (TextView) view.findViewById(R.id.tv_pinglun_username);
                viewHolder.timeView = (TextView) view.findViewById(R.id.tv_pinglun_time);
                viewHolder.contentView = (TextView) view.findViewById(R.id.tv_pinglun_cotent);
                viewHolder.replyView = (TextView) view.findViewById(R.id.tv_reply);
                viewHolder.headImage = (ImageView) view.findViewById(R.id.rv_pinglun_head);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (HotLessonInfoNewFragment.CommentViewHolder) convertView.getTag();
            }

            // 设置资源
            viewHolder.userNameView.setText(comments.get(position).getUsername());
            viewHolder.timeView.setText(comments.get(position).getAddtime());
            viewHolder.contentView.setText(comments.get(position).getContent());
            // This runs after the plain texts are set, so if the JChineseConvertor call throws, the untranslated
            // texts stay.
            if(PrefsUtil.getInt(getActivity(), "languageType" , -1) == 2){
                try {
                    JChineseConvertor translator = JChineseConvertor.getInstance();
                    viewHolder.userNameView.setText(translator.s2t(comments.get(position).getUsername()));
                    viewHolder.timeView.setText(translator.s2t(comments.get(position).getAddtime()));
                    viewHolder.contentView.setText(translator.s2t(comments.get(position).getContent()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An empty photo URL skips Glide. Otherwise the image loads with class_head as both
            // placeholder and error image, and is cached on disk.
            String url = comments.get(position).getPhoto();
            if (!url.equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.class_head)
                        .error(R.mipmap.class_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide is given the application context, so the request is not tied to the
                // activity's lifecycle.
                Glide.with(getActivity().getApplicationContext())
                        .load(url)
                        .apply(options)
                        .into(viewHolder.headImage);
            }
            // The reply line is hidden when the reply is null or empty and shown otherwise; both
            // branches set visibility because a recycled row may carry the state of an earlier
            // comment.
            if (comments.get(position).getReply() != null && !comments.get(position).getReply().equals("")) {
                // The reply is built as HTML with a coloured prefix and rendered through
                // Html.fromHtml. With languageType 2, the whole string, tag included, goes through
                // JChineseConvertor.getInstance().s2t.
                String reply1  = "<font color='#0779f7'>管理员：</font>" + comments.get(position).getReply();
                if (PrefsUtil.getInt(getActivity(), "languageType" , -1) == 2){
                    try {
                        reply1 = JChineseConvertor.getInstance().s2t(reply1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.replyView.setText(Html.fromHtml(reply1));
                viewHolder.replyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.replyView.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
