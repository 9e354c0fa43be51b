/*
 * Shows lesson search results for the text passed in the launching intent under "content". Results
 * come page by page from the SEARCH_LESSON endpoint into a pull-to-refresh list. initViews reads
 * the text, converts it for one language setting and builds the list, with pull-down restarting
 * from page 0 and pull-up continuing from the stored cursor. requestSearch posts the query and, on
 * success, replaces or extends the shared lessons list; showResults then saves the server's
 * next_page and init_time as the next pull-up cursor and refreshes the adapter. Error statuses
 * call the token refresh or re-login handlers from BaseActivity.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.UserInfo2;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.adapter.LessonAdapter;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.NewTuijianListBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity{

    /**
     * Most recent non-empty page parsed from the server; showResults reads its list and paging
     * cursor.
     */
    private NewTuijianListBean listBean;
    /**
     * Sent as next_page on pull-up. It starts at 0 so the first request fetches the first page,
     * and each non-empty response overwrites it.
     */
    private int nextPage = 0;
    /**
     * Sent as init_time together with nextPage. It starts at 0 and is replaced by the server's
     * init_time, so later page requests carry the value the server returned.
     */
    private long initTime = 0;

    private PullToRefreshListView listView;
    private LessonAdapter adapter;
    /**
     * Backing list shared with the adapter; responses clear it or append to it, and showResults
     * then calls notifyDataSetChanged.
     */
    private ArrayList<TuijianLessonBean> lessons;
    private TextView titleView;
    private ToastOnly toast;
    private ImageView backView;
    private int displayWidth;

    private String displayContent = ""; //搜索内容显示在页面上的文本
    private String queryContent = "";  //搜索内容请求时发的文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        initViews();
        // Must run after initViews, because the request reads queryContent and the callback uses
        // the listView and toast set up there.
        refreshSearch();
    }

    private void initViews(){
        Intent intent = getIntent();
        displayContent = intent.getStringExtra("content");
        // Both start as the raw intent text; only the languageType 2 branch below makes them
        // differ.
        queryContent = displayContent;

        int languageType = PrefsUtil.getInt(SearchResultActivity.this,"languageType",-1);
        // For languageType 2 the query sent to the server goes through t2s and the title shown
        // goes through s2t. If the converter throws IOException, both keep the raw text.
        if(languageType==2){
            try {
                JChineseConvertor translator1 = JChineseConvertor.getInstance();
                queryContent = translator1.t2s(queryContent);
                displayContent = translator1.s2t(displayContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        toast = new ToastOnly(this);
        titleView = (TextView)findViewById(R.id.titlebar_title);
        titleView.setText(displayContent);
        backView = (ImageView)findViewById(R.id.ivback);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lessons = new ArrayList<TuijianLessonBean>();
        // Kept in a field because an empty pull-down swaps in a hint adapter, and the next
        // non-empty pull-down must put this one back.
        adapter = new LessonAdapter(this,lessons,0,0L);
        listView = (PullToRefreshListView)findViewById(R.id.lv_search_result);
        // BOTH enables the pull-down and pull-up gestures, which map to the two listener callbacks
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 0 and init_time 0, and the response replaces the whole
                // list.
                requestSearch(0,0L,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the cursor saved by the last showResults, and the response is
                // appended.
                requestSearch(nextPage,initTime,false);
            }
        });
    }

    private void refreshSearch(){
        // Uses the current cursor fields, which are 0 on first launch. When called again from the
        // token receiver, it requests the stored cursor but still replaces the list, since it
        // passes isPullDown true.
        requestSearch(nextPage,initTime,true);
    }

    private void requestSearch(int page,long inittime,final boolean isPullDown){
        DownloadDao dao = DownloadDao.getInstance(SearchResultActivity.this);
        // app_id comes from the stored current user; with no user it is sent as an empty string.
        final UserInfo2 currentUser = dao.getCurrentUser();
        String weiboid = "";
        if(currentUser!=null){
            weiboid = currentUser.getAppId();
        }

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("next_page", page + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("init_time", inittime + "");
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("content", queryContent + "");
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("uid", PrefsUtil.getString(SearchResultActivity.this, "uid", ""));
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(SearchResultActivity.this, "user_token", ""));
        OkHttpClientManager.Param param6 = new OkHttpClientManager.Param("app_id",weiboid + "");

        // The access token goes in the URL query string, while the search fields go in the POST
        // body.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(SearchResultActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL+ ApiUrls.SEARCH_LESSON+urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("搜索获取失败",e.toString() + "" );
                // The refresh animation is ended on failure too; otherwise the list would stay in
                // its refreshing state.
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(Object response) {
                String str = (String)response;
                Log.e("搜索获取成功", str + "");
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    if (jsonObject.getInt("status") == 1) {
                        Gson gson = new Gson();
                        // A data value of "" or "[]" means no results. The toast is shown and the
                        // list is left as it was, even on pull-down.
                        if(jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")){
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        // The data is parsed twice: once as raw JSON to count the list entries,
                        // and once through Gson into the bean that supplies the items and cursor.
                        JSONObject jo = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = jo.getJSONArray("list");
                        NewTuijianListBean mBean = gson.fromJson(jsonObject.getString("data"), NewTuijianListBean.class);
                        //下拉刷新
                        if(isPullDown) {
                            lessons.clear();
                            if (jsonArray.length() == 0) {
                                // An empty first page replaces the adapter with a hint row;
                                // lessons was already cleared just above.
                                listView.setAdapter(new EmptyHintAdapter(SearchResultActivity.this,"暂无更多内容"));
                                return;
                            }
                            listBean = mBean;
                            listView.setAdapter(adapter);
                            lessons.addAll(listBean.getList());
                        }else{//上拉加载
                            // An empty pull-up page returns before listBean changes, so the cursor
                            // does not advance and the next pull-up asks for the same page.
                            if (jsonArray.length() == 0) {
                                toast.toastShowShort(getResources().getString(R.string.nomore_data));
                                return;
                            }
                            listBean = mBean;
                            lessons.addAll(listBean.getList());
                        }
                        showResults();

                    } else {
                        // Status -100 calls refreshAccessToken and -200 calls reLogin. Any other
                        // status that is not 1 shows the server's info text: raw for languageType
                        // 1, passed through s2t for languageType 2, and not at all for other
                        // values.
                        if(jsonObject.getInt("status") == -100){
                            refreshAccessToken();
                            toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        }else if(jsonObject.getInt("status") == -200){
                            reLogin();
                            toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }else {
                            int languageType = PrefsUtil.getInt(SearchResultActivity.this,"languageType",-1);
                            if(languageType==1)
                                toast.toastShowShort(jsonObject.getString("info"));
                            else if(languageType==2){
                                try {
                                    JChineseConvertor translator = JChineseConvertor.getInstance();
                                    toast.toastShowShort(translator.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks status or data.list, lands here with only
                    // a stack trace; the refresh animation was already stopped.
                    e.printStackTrace();
                }
            }
        }, param1, param2,param3,param4,param5,param6);
    }

    /**
     * Returns before touching the cursor when there are no items. The refresh listener is attached
     * once in initViews.
     */
    private void showResults(){
        if (listBean == null ||
                listBean.getList()==null || listBean.getList().size()==0) {
            return;
        }
        // These become the arguments of the next pull-up request.
        nextPage = listBean.getNext_page();
        initTime = listBean.getInit_time();
        adapter.notifyDataSetChanged();
        // A new click listener replaces the previous one on every non-empty response; each one
        // reads the shared lessons list at click time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the one-row offset below, a position greater than lessons.size() has no
                // matching lesson, so the click is ignored.
                if (position > lessons.size()) {
                    return;
                }
                Intent intent = new Intent(SearchResultActivity.this, HotLessonPlayActivity.class);
                // position - 1 skips the pull-to-refresh header row, so position 1 opens
                // lessons.get(0).
                intent.putExtra("cid",lessons.get(position - 1).getCid());
                startActivity(intent);
            }
        });
    }

    // 刷新token
    public void registerTokenReceiver() {
        // Two actions are accepted: "newactoken" reloads the search and "actoken" calls
        // refreshAccessToken.
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");

        // From API 33 the receiver is registered with the RECEIVER_NOT_EXPORTED flag. Earlier
        // versions instead require the broadcaster to hold the IntentFlag permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tokenReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter only admits the two named actions, so exactly one of these branches runs
            // per broadcast.
            if (action.equals("newactoken")) {
                refreshSearch();
            }
            if (action.equals("actoken")) {
                refreshAccessToken();
            }
        }
    };
}
