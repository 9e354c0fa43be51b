/*
 * Lists lessons from the SEARCH_LESSON endpoint, with ti_edu fixed at 1, in a pull-to-refresh list
 * headed by a category view. onCreate records pageStartTime, builds the views and loads page 0.
 * Pull-down reloads page 0 and replaces the list; pull-up requests the saved cursor and appends.
 * Each successful response also stores the category list, and updateLessons adds the TIHeadView
 * header once, updates the cursor and refreshes the adapter. Time elapsed since pageStartTime is
 * passed to reportEvent on the search, back and item clicks.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.adapter.LessonAdapter;
import com.tellavex.electronicworkshop.bean.CategoryBean;
import com.tellavex.electronicworkshop.bean.TILessonBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.TIHeadView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TILessonActivity extends BaseActivity {

    private TILessonBean lessonBean;
    private TextView titleView;
    private ImageView backView;
    private ToastOnly toast;
    private ImageView searchView;

    /**
     * Replaced by every successful response, but the header only receives the value present when
     * it is first added.
     */
    private ArrayList<CategoryBean> categories;
    private int displayWidth;
    private int itemHeight;
    private LessonAdapter adapter;
    private ArrayList<TuijianLessonBean> lessons;
    /**
     * Cursor from the last non-empty page. Inside requestLessons, the parameters of the same names
     * shadow these fields.
     */
    private int nextPage;
    private long initTime;
    private PullToRefreshListView listView;
    private ListView list;
    /**
     * Guards addHeaderView so the category header is added once, on the first response that
     * reaches updateLessons.
     */
    private boolean headerAdded = false;

    /**
     * Set once in onCreate. Every reportEvent duration is measured from it, and the adapter and
     * header also receive it.
     */
    private long pageStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tilesson);
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        displayWidth = wm.getDefaultDisplay().getWidth();
        // Works out to displayWidth * 17 / 36 with integer truncation, because (x * 10 + 5) / 10
        // returns x for an integer x. For 1080 px: 18360 / 36 = 510, then (5100 + 5) / 10 = 510.
        itemHeight = (displayWidth * 17 / 36 * 10 + 5) / 10;

        pageStartTime = System.currentTimeMillis();
        initViews();
        // Loads page 0 with init_time 0 as a pull-down, so the first response clears the list and
        // fills it.
        requestLessons(0,0L,true);
    }

    private void initViews(){
        toast = new ToastOnly(this);
        categories = new ArrayList<CategoryBean>();
        lessons = new ArrayList<TuijianLessonBean>();
        titleView = (TextView)findViewById(R.id.titlebar_title);
        titleView.setText(getResources().getString(R.string.ti_training));
        searchView=(ImageView)findViewById(R.id.titlebar_iv);
        searchView.setVisibility(View.VISIBLE);
        searchView.setImageResource(R.mipmap.icon_newsearch);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeDifference = System.currentTimeMillis() - pageStartTime;
                // The elapsed milliseconds are sent as the last reportEvent argument before the
                // search screen opens.
                reportEvent("91", "13", "", "", "" +  timeDifference);
                Intent intent = new Intent(TILessonActivity.this, NewSearchActivity.class);
                startActivity(intent);
            }
        });
        backView = (ImageView)findViewById(R.id.ivback);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeDifference = System.currentTimeMillis() - pageStartTime;
                reportEvent("90","13","","",""+timeDifference);
                onBackPressed();
            }
        });

        listView = (PullToRefreshListView)findViewById(R.id.lv_tilist);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView is kept for addHeaderView and for the empty-hint adapter.
        list = listView.getRefreshableView();

        lessons = new ArrayList<TuijianLessonBean>();
        adapter = new LessonAdapter(this,lessons,8,pageStartTime);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLessons(0,0L,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLessons(nextPage,initTime,false);
            }
        });
    }

    private void requestLessons(int nextPage,long initTime,final boolean isPullDown){
        OkHttpClientManager instance = OkHttpClientManager.getInstance();
        instance.getmOkHttpClient();

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("next_page", nextPage + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("init_time", initTime + "");
        // Unlike the search screen, no content, uid, token or app_id fields are sent; only the
        // cursor and ti_edu are.
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("ti_edu", "1");

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(TILessonActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL+ApiUrls.SEARCH_LESSON+urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("ti列表获取失败", e.toString() + "");
                // The refresh animation is ended on failure too, so the list does not stay in its
                // refreshing state.
                listView.onRefreshComplete();
            }
            @Override
            public void onResponse(Object response) {
                String str = (String)response;
                Log.e("ti列表获取成功", str + "");
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    if (jsonObject.getInt("status") == 1) {
                        Gson gson = new Gson();
                        if(jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")){
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        // The parsed object is discarded. The call only makes a data value that is
                        // not a JSON object throw JSONException before Gson runs.
                        new JSONObject(jsonObject.getString("data"));
                        TILessonBean mBean = gson.fromJson(jsonObject.getString("data"), TILessonBean.class);

                        // Categories are taken from every successful response, including ones
                        // whose lesson list turns out empty.
                        categories = mBean.getTi_categorys();

                        //下拉刷新
                        if(isPullDown) {
                            lessons.clear();
                            // Emptiness is read here from the Gson bean, and the hint adapter goes
                            // on the inner ListView.
                            if (mBean.getList().size() == 0) {
                                list.setAdapter(new EmptyHintAdapter(TILessonActivity.this,"暂无更多内容"));
                                return;
                            }
                            lessonBean = mBean;
                            lessons.addAll(lessonBean.getList());
                            // Puts the lesson adapter back in case an empty page left the hint.
                            listView.setAdapter(adapter);
                        }else{//上拉加载
                            // An empty pull-up page returns before lessonBean changes, so the
                            // cursor stays put and the next pull-up asks for the same page.
                            if (mBean.getList().size() == 0) {
                                toast.toastShowShort(getResources().getString(R.string.nomore_data));
                                return;
                            }
                            lessonBean = mBean;
                            lessons.addAll(lessonBean.getList());
                        }

                        updateLessons();

                    } else {
                        // Status -100 calls refreshAccessToken and -200 calls reLogin. Any other
                        // status that is not 1 shows the info text: raw for languageType 1,
                        // through s2t for languageType 2, and not at all otherwise.
                        if(jsonObject.getInt("status") == -100){
                            refreshAccessToken();
                            toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        }else if(jsonObject.getInt("status") == -200){
                            reLogin();
                            toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }else {
                            int languageType = PrefsUtil.getInt(TILessonActivity.this,"languageType",-1);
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
                    e.printStackTrace();
                }
            }
        }, param1, param2, param3);
    }

    private void updateLessons(){
        // The header is built from the categories of the first response that reaches here and is
        // never rebuilt afterwards.
        if(!headerAdded) {
            TIHeadView headerView = new TIHeadView(TILessonActivity.this);
            headerView.setData(this, categories, displayWidth,pageStartTime);
            list.addHeaderView(headerView);
            headerAdded = true;
        }

        if (lessonBean == null||
                lessonBean.getList()==null || lessonBean.getList().size()==0) {
            return;
        }
        // The server's next_page and init_time become the arguments of the next pull-up.
        nextPage = lessonBean.getNext_page();
        initTime = lessonBean.getInit_time();
        adapter.notifyDataSetChanged();
        // A new click listener replaces the previous one on every non-empty response, and it reads
        // lessons at click time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // two header rows (pull-to-refresh header and TIHeadView) precede the items
                if (position < 2) {
                    return;
                }
                long timeDifference = System.currentTimeMillis() - pageStartTime;
                // position - 2 maps the first lesson row, position 2, to lessons.get(0). Its cid
                // is both reported and passed to the player.
                reportEvent("96","13","3",lessons.get(position - 2).getCid() + "",timeDifference  +"");
                Intent intent = new Intent(TILessonActivity.this, HotLessonPlayActivity.class);
                intent.putExtra("cid",lessons.get(position - 2).getCid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
