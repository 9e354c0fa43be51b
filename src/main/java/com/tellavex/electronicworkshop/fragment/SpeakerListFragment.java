/*
 * Shows a pull-to-refresh list of speakers loaded page by page from a server endpoint, filtered by
 * a search text taken from the fragment arguments or from a "search" broadcast. onCreateView reads
 * that text, builds the views, requests the first page and registers the broadcast receiver.
 * Pulling down reloads from page 0, and pulling up continues from the next_page and init_time
 * cursor that the last response returned. Each response replaces or extends speakerlist, which
 * SpeakerAdapter renders. setData swaps in a placeholder adapter while the list is empty and wires
 * item clicks that open NewThemeActivity for the chosen speaker.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.activity.NewThemeActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.LessonSpeakerBean;
import com.tellavex.electronicworkshop.bean.SpeakerListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class SpeakerListFragment extends BaseFragment {
    private View view;
    private Context mContext;
    private ArrayList<SpeakerListBean> speakerlist;
    private ToastOnly toastOnly;
    private LessonSpeakerBean lessonSpeakerBean;
    private LinearLayout layout_titlebar;
    private TextView tv_title;
    private ImageView ivback;
    private ImageView iv_search;
    private PullToRefreshListView refreshListView;
    private SpeakerAdapter speakerAdapter;
    /**
     * Paging cursor stored from the last successful response; 0 and 0 mean the first page.
     * getData's parameters shadow these fields, so the response handler writes them through
     * SpeakerListFragment.this.
     */
    private int next_page=0;
    private long init_time=0;
    /**
     * Search text sent with every request; it is replaced when a "search" broadcast arrives.
     */
    private String content;
    /**
     * True while the list shows DefaultAdapter instead of speakerAdapter, so setData swaps back
     * only once data arrives.
     */
    private boolean defaultAdapterShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_speaker_list, container, false);
        // Falls back to an empty string so the request's content+"" sends an empty value rather
        // than the text "null".
        if(getArguments()!=null&&getArguments().getString("content")!=null){
            content=getArguments().getString("content");
        }else {
            content="";
        }
        mContext=getActivity();
        init();
        // The first load uses the initial cursor 0, 0 with isDown true, so the list is filled from
        // scratch.
        getData(next_page,init_time,true);
        // Registered after init, so a broadcast's call to getData finds refreshListView already
        // set.
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout_titlebar = (LinearLayout) view.findViewById(R.id.layout_titlebar);
        // The title bar is hidden, so the back and search listeners below sit on views the user
        // cannot see.
        layout_titlebar.setVisibility(View.GONE);
        ivback = (ImageView) view.findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.titlebar_iv);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, NewSearchActivity.class);
                startActivity(intent);
            }
        });
        tv_title = (TextView) view.findViewById(R.id.titlebar_title);
        tv_title.setText(getContext().getResources().getString(R.string.speaker_jt));
        speakerlist = new ArrayList<>();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_speaker);
        speakerAdapter = new SpeakerAdapter();
        refreshListView.setAdapter(speakerAdapter);
        // BOTH enables pull down (reload) and pull up (next page).
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down resets the cursor to 0, 0 and replaces the list; the fields are
                // refreshed from the response.
                getData(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up sends the stored cursor and appends the returned rows.
                getData(next_page,init_time,false);
            }
        });

    }

    // 网络请求
    private void getData(int next_page,long init_time,final boolean isDown) {
        // Sends the cached uid, the cursor and the search text as POST parameters.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("next_page", next_page + ""),
                new OkHttpClientManager.Param("init_time", init_time + ""),
                new OkHttpClientManager.Param("content", content+""),
        };
        String url;
        // The query string with the client id and cached access token is appended after base URL
        // and endpoint path.
        url = "client_id=YOUR_CLIENT_ID&" + "access_token=" + CacheUtil.getString(mContext, "access_token", "");
        // When the cached CHANGE_BASE_URL flag is true, the stored alternate base URL replaces
        // Constants.BASE_URL.
        if (CacheUtil.getBoolean(getContext(),IntentFlag.CHANGE_BASE_URL,false)){
            url=CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"")+Constants.URL119_FAMOUS_LIST+url;
        }else {
            url=Constants.BASE_URL+Constants.URL119_FAMOUS_LIST+url;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("讲师列表获取失败", e.toString() + "");
                // On failure only the refresh indicator stops; list and cursor stay unchanged.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e("讲师列表获取成功", response + "");
                refreshListView.onRefreshComplete();
                // A null context means the fragment is detached, so it returns before reading
                // resources; the indicator was already stopped above.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty or "[]" data value only shows a no-more-data toast and leaves
                        // list and cursor as they are. A missing key makes getString throw
                        // JSONException, which the outer catch prints.
                        if (jsonObject.getString("data")==null|| jsonObject.getString("data").equals("")
                                ||jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                        }else {
                            lessonSpeakerBean = gson.fromJson(jsonObject.getString("data"),LessonSpeakerBean.class);
                            // Stores the cursor the server returned, which the next pull up sends
                            // back.
                            SpeakerListFragment.this.next_page=lessonSpeakerBean.getNext_page();
                            SpeakerListFragment.this.init_time=lessonSpeakerBean.getInit_time();
                            // Pull down clears before adding; pull up appends. For example 10
                            // shown rows plus a 10-row page give 20.
                            if (isDown){
                                speakerlist.clear();
                                speakerlist.addAll(lessonSpeakerBean.getFamous_list());
                            }else {
                                speakerlist.addAll(lessonSpeakerBean.getFamous_list());
                            }
                            setData();

                        }
                    }  else if (status == -100) {
                        //token 失效，获取新的token
                        getNewToken();
                        // The failed request is not repeated after requesting a new token; the
                        // toast asks the user to retry.
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        //跳转到登录
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // For other statuses the server's info text is shown as is when
                        // languageType is 1, converted from simplified to traditional Chinese with
                        // s2t when it is 2, and not at all otherwise.
                        if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor;
                                jChineseConvertor = JChineseConvertor.getInstance();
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
        }, params);


    }

    private void setData() {
        // An empty list swaps in DefaultAdapter, which shows the no-more-data message as a single
        // row.
        if (speakerlist.size() == 0) {
            refreshListView.setAdapter(new DefaultAdapter(getActivity(), getContext().
                    getResources().getString(R.string.nomore_data)));
            defaultAdapterShown = true;
        } else if (defaultAdapterShown) {
            refreshListView.setAdapter(speakerAdapter);
            defaultAdapterShown = false;
        }
        speakerAdapter.notifyDataSetChanged();

        // The item-click listener is attached only here. It therefore exists only after the
        // first response that carries data, and each later load replaces it.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards clicks on the placeholder row shown while the list is empty.
                if (speakerlist.isEmpty()) {
                    return;
                }
                // Click positions are read at position-1, treating position 0 as a row before the
                // first speaker; the speaker's column and classify ids are passed as strings.
                Intent intent=new Intent(mContext,NewThemeActivity.class);
                // 栏目ID
                intent.putExtra("column_id",""+speakerlist.get(position-1).getFan_list().getColumn_id());
                // 分类ID
                intent.putExtra("classify_id",""+speakerlist.get(position-1).getFan_list()
                                .getClassify_id());
                mContext.startActivity(intent);
            }
        });

    }

    class SpeakerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the shared speakerlist; getView indexes the list directly, so
            // getItem and getItemId return fixed values.
            return speakerlist.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag instead of finding the views
            // again.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_speaker_list, null);
                holder.tv_speaker_name = (TextView) view.findViewById(R.id.tv_speaker_name);
                holder.tv_speaker_info = (TextView) view.findViewById(R.id.tv_speaker_info);
                holder.iv_speaker_detail_top = (ImageView) view.findViewById(R.id.iv_speaker_detail_top);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // An empty image URL clears any pending Glide load on the recycled view, so an earlier
            // request cannot fill it later, then shows the default picture.
            if (!speakerlist.get(i).getImg().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.lesson_nopic)
                        .error(R.mipmap.lesson_nopic);
                // Circle-cropped, with the same default picture while loading and on error, and
                // all versions cached on disk.
                RequestOptions optionsRound = options.circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loading through the application context ties the request to the app rather than
                // to this fragment's lifecycle.
                Glide.with(getActivity().getApplicationContext()).load(speakerlist.get(i).getImg())
                        .apply(optionsRound).into(holder.iv_speaker_detail_top);
            } else {
                Glide.with(getActivity().getApplicationContext()).clear(holder.iv_speaker_detail_top);
                holder.iv_speaker_detail_top.setImageResource(R.mipmap.lesson_nopic);
            }
            // The same language rule as the error toast: names and info are set directly for 1 and
            // converted to traditional Chinese for 2.
            if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
                holder.tv_speaker_name.setText(speakerlist.get(i).getName());
                holder.tv_speaker_info.setText(speakerlist.get(i).getInfo());
            } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor;
                    jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_speaker_name.setText(jChineseConvertor.s2t(speakerlist.get(i).getName()));
                    holder.tv_speaker_info.setText(jChineseConvertor.s2t(speakerlist.get(i).getInfo()));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return view;
        }

        /**
         * Caches the three child views of a row so getView does not look them up again.
         */
        class ViewHolder {
            private TextView tv_speaker_name;
            private TextView tv_speaker_info;
            private ImageView iv_speaker_detail_top;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "search" broadcast stores the new text and reloads from page 0, replacing the
            // list.
            if (intent.getAction().equals("search")) {
                // 得到广播中得到的数据，并显示出来
                content = intent
                        .getStringExtra("content");
                getData(0, 0,true);
            }
        }
    };
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("search");
        // From API 33 a dynamic receiver must declare whether it is exported, so
        // RECEIVER_NOT_EXPORTED is passed. Older versions register with a permission string, so
        // only senders holding that permission can deliver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView on the same activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }


}
