/*
 * Shows a paged, pull-to-refresh list of news headlines in image and text-only row layouts, with a
 * search button and a news detail page opened on tap. loadList shows errView while a request runs,
 * then on a status 1 reply parses HeadLineBean and either replaces or appends to headLineList.
 * refreshList stores the nextPage/initTime cursor for the next pull-up and has HeadLineAdapter
 * redraw. The adapter reads headLineList on every call and picks each row's layout from the item's
 * is_images flag. Other statuses refresh the token, send the user to login, or show the server's
 * message and close the page.
 */
package com.tellavex.electronicworkshop.activity;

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
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.bean.HeadLineBean;
import com.tellavex.electronicworkshop.bean.HeadLineDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条新闻页面
 *
 */
public class HeadLineActivity extends BaseActivity {
    private TextView titleView;
    /**
     * The search button reuses the title bar's image view and opens the search page.
     */
    private ImageView backButton,searchButton;
    private PullToRefreshListView listView;
    private ToastOnly toast;
    private ErrShow errView;
    private HeadLineAdapter adapter;
    private HeadLineBean headLineData;
    private ArrayList<HeadLineDetailBean> headLineList;
    /**
     * Page cursor for the next pull-up, copied from each non-empty response in refreshList; 0
     * until then.
     */
    private int nextPage;
    /**
     * Time value copied from each non-empty response and sent back with the next pull-up; a fresh
     * load sends 0.
     */
    private long initTime;
    /**
     * These are the getItemViewType values. ListView uses them as indexes into its recycle bins,
     * so they must stay within 0 to getViewTypeCount()-1.
     */
    private final int TYPE_IMAGE =0,TYPE_TEXT =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_line);
        initViews();
        loadList(0,0,true);
    }

    private void initViews() {
        toast = new ToastOnly(this);
        headLineList = new ArrayList<HeadLineDetailBean>();
        errView = (ErrShow) findViewById(R.id.errshow_headline);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        titleView.setText("技术头条");
        searchButton=(ImageView) findViewById(R.id.titlebar_iv);
        searchButton.setImageResource(R.mipmap.icon_newsearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeadLineActivity.this,NewSearchActivity.class);
                startActivity(intent);
            }
        });
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv_headline);
        adapter = new HeadLineAdapter();
        listView.setAdapter(adapter);
        // BOTH turns on pulling down to refresh and pulling up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadList(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadList(nextPage,initTime, false);
            }
        });
    }

    /**
     * 列表数据加载
     * @param next_page
     */
    private void loadList(int next_page, long init_time, final boolean isrefresh){
        // errView is shown with type 1 for the length of the request. It is hidden once the
        // request finishes.
        errView.setType(1, HeadLineActivity.this);
        errView.setVisibility(View.VISIBLE);

        //客户端参数
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("next_page",""+next_page);
        // Unlike the course list, no data_type field is sent.
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("init_time",""+init_time);
        String param = "client_id=YOUR_CLIENT_ID&access_token="+ PrefsUtil.getString(HeadLineActivity.this, "access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.NEWS_LIST_URL + param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("news列表获取失败", ""+e.toString());
                // Each exit path of the request hides errView and stops the refresh animation.
                errView.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e("news列表获取成功", ""+response);
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    int status = jo.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A data value of "" or "[]" only shows a toast and ends loading, because
                        // parsing it as a JSONObject would throw.
                        if (jo.getString("data") == null||jo.getString("data").equals("")||jo.getString("data").equals("[]")) {
                            listView.onRefreshComplete();
                            errView.setVisibility(View.GONE);
                            toast.toastShowShort("暂无更多数据");
                        }else{
                            JSONObject jo2 = new JSONObject(jo.getString("data"));
                            listView.onRefreshComplete();
                            errView.setVisibility(View.GONE);
                            JSONArray jsonarray = jo2.getJSONArray("list");
                            // jsonarray is only used to count the page when loading more.
                            HeadLineBean data = gson.fromJson(jo.getString("data"), HeadLineBean.class);
                            // A refresh replaces the list and notifies at once, so an empty first
                            // page clears the rows while the cursor stays unchanged.
                            if (isrefresh) {
                                headLineData = data;
                                headLineList = headLineData.getList();
                                adapter.notifyDataSetChanged();

                            } else {
                                // An empty load-more page returns before refreshList, leaving the
                                // list and the cursor as they were.
                                if (jsonarray.length()==0){
                                    toast.toastShowShort("暂无更多数据");
                                    return;
                                }
                                headLineData = data;
                                headLineList.addAll(headLineData.getList());
                            }
                            refreshList();
                        }
                    } else if (status == -100) {
                        listView.onRefreshComplete();
                        errView.setVisibility(View.GONE);
                        getNewToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        listView.onRefreshComplete();
                        errView.setVisibility(View.GONE);
                        goToLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        // For any other status, a retry callback that reloads the first page is
                        // registered on errView, the server's info is toasted, and the activity is
                        // closed.
                        ErrShow.ErrCallBack callback = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadList(0, 0, true);
                            }
                        };
                        errView.setCallBack(callback);
                        errView.setType(1, HeadLineActivity.this);
                        toast.toastShowShort(jo.getString("info"));
                        finish();
                        toast.toastShowShort(jo.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    errView.setVisibility(View.GONE);
                }
            }
        },param2,param3);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Only a page with items updates the cursor and rebinds the click listener.
        if (headLineData!=null&&headLineData.getList() != null && headLineData.getList().size() != 0) {
            if (headLineList.size() == 0) {
                listView.setAdapter(new EmptyTipAdapter(HeadLineActivity.this, "暂无更多内容"));
            }
            nextPage = headLineData.getNext_page();
            initTime = headLineData.getInit_time();
            adapter.notifyDataSetChanged();
            // Positions count the pull-to-refresh header row, so i=1 is headLineList index 0.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(HeadLineActivity.this, NewsDetailActivity.class);
                    //新闻详情页需要传递的参数
                    intent.putExtra("new_id", "" + headLineList.get(i -1).getNew_id());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Adapter with two row layouts, one with a cover image and one text-only, both drawn from
     * headLineList.
     */
    class HeadLineAdapter extends BaseAdapter{

        @Override
        public int getItemViewType(int position) {
            // is_images "1" gives the image layout; any other value gives the text layout.
            return headLineList.get(position).getIs_images().equals("1") ? TYPE_IMAGE : TYPE_TEXT;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two codes TYPE_IMAGE and TYPE_TEXT.
            return 2;
        }

        @Override
        public int getCount() {
            return headLineList.size();
        }

        @Override
        public Object getItem(int i) {
            return headLineList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HeadLineImageHolder holder1 = null;
            HeadLineTextHolder holder2 = null ;
            // A recycled view passed in here always has the same type as position i, so the tag
            // casts below match.
            int viewType = getItemViewType(i);
            if (view == null){
                switch (viewType) {
                    case TYPE_IMAGE:
                        //有图
                        holder1 = new HeadLineImageHolder();
                        // Inflating with the parent and false applies the parent's layout params
                        // without attaching the row.
                        view = LayoutInflater.from(HeadLineActivity.this).inflate(R.layout.item_newsview, viewGroup, false);
                        holder1.coverImage = (ImageView) view.findViewById(R.id.iv_zx_spic);
                        holder1.titleText = (TextView) view.findViewById(R.id.tv_zx_title);
                        holder1.authorText = (TextView) view.findViewById(R.id.tv_zx_auther);
                        holder1.labelText = (TextView) view.findViewById(R.id.tv_zx_biaoqian);
                        holder1.browseText = (TextView) view.findViewById(R.id.tv_looknumber);
                        holder1.titleLayout = view.findViewById(R.id.news_title);
                        view.setTag(holder1);
                        break;
                    case TYPE_TEXT:
                        holder2 = new HeadLineTextHolder();
                        view = LayoutInflater.from(HeadLineActivity.this).inflate(R.layout.item_newsview2, viewGroup, false);
                        holder2.titleText = (TextView) view.findViewById(R.id.tv_zx_title);
                        holder2.authorText = (TextView) view.findViewById(R.id.tv_zx_auther);
                        holder2.labelText = (TextView) view.findViewById(R.id.tv_zx_biaoqian);
                        holder2.browseText = (TextView) view.findViewById(R.id.tv_looknumber);
                        holder2.titleLayout = view.findViewById(R.id.news_title);
                        view.setTag(holder2);
                        break;
                }
            }else {
                // Reuses the holder stored when this row was first inflated.
                switch (viewType) {
                    case TYPE_IMAGE:
                        holder1 = (HeadLineImageHolder) view.getTag();
                        break;
                    case TYPE_TEXT:
                        holder2 = (HeadLineTextHolder) view.getTag();
                        break;
                }
            }
            switch (viewType) {
                case TYPE_IMAGE:
                    holder1.titleLayout.setVisibility(View.VISIBLE);
                    Log.e("headLinelist", "" + headLineList.get(i).getTitle());
                    holder1.titleText.setText(headLineList.get(i).getTitle());
                    holder1.authorText.setText(headLineList.get(i).getAuthor());
                    // An empty label hides the label view; its text is still set, so a recycled
                    // row never keeps an old label.
                    if (headLineList.get(i).getLabel().equals("")) {
                        holder1.labelText.setVisibility(View.GONE);
                    } else {
                        holder1.labelText.setVisibility(View.VISIBLE);
                    }
                    holder1.labelText.setText(headLineList.get(i).getLabel());
                    holder1.browseText.setText(headLineList.get(i).getBrowses());
                    // An empty image URL skips the load call and shows the no-picture image.
                    if (!headLineList.get(i).getImages().equals("")) {
                        Picasso.with(HeadLineActivity.this)
                                .load(headLineList.get(i).getImages())
                                .placeholder(R.mipmap.news_nopic)
                                .error(R.mipmap.news_nopic)
                                .into(holder1.coverImage);
                    } else {
                        // Cancelling stops a pending load started for an earlier item in this
                        // recycled view, which could otherwise replace the no-picture image.
                        Picasso.with(HeadLineActivity.this).cancelRequest(holder1.coverImage);
                        holder1.coverImage.setImageResource(R.mipmap.news_nopic);
                    }
                    break;
                case TYPE_TEXT:
                    holder2.titleLayout.setVisibility(View.VISIBLE);
                    Log.e("headLinelist", "" + headLineList.get(i).getTitle());
                    holder2.titleText.setText(headLineList.get(i).getTitle());
                    holder2.authorText.setText(headLineList.get(i).getAuthor());
                    if (headLineList.get(i).getLabel().equals("")) {
                        holder2.labelText.setVisibility(View.GONE);
                    } else {
                        holder2.labelText.setVisibility(View.VISIBLE);
                    }
                    holder2.labelText.setText(headLineList.get(i).getLabel());
                    holder2.browseText.setText(headLineList.get(i).getBrowses());
                    break;
            }
            return view;
        }
    }

    /**
     * Holds the image layout's subviews, including the cover.
     */
    class HeadLineImageHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView authorText;
        private TextView labelText;
        private TextView browseText;
        private View titleLayout;
    }
    /**
     * Holds the same text fields as the image holder, without a cover image.
     */
    class HeadLineTextHolder{
        private TextView titleText;
        private TextView authorText;
        private TextView labelText;
        private TextView browseText;
        private View titleLayout;
    }

}
