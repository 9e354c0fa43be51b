/*
 * Shows a paged, pull-to-refresh list of lessons and opens the player for the lesson the user
 * taps. onCreate reads the intent extras and sets up the views through initViews, asks for the
 * first page through loadLessons, and registers tokenReceiver. loadLessons posts the filter and
 * paging fields with the stored access token. A successful, non-empty reply replaces or extends
 * lessonList, and bindLessonList then saves the server's paging cursor and installs the refresh
 * and item-click listeners. Status -100 calls refreshToken, and a later "newactoken" broadcast
 * reloads the first page, so the receiver must stay registered until onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.LessonAdapter;
import com.tellavex.electronicworkshop.bean.NewTuijianListBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonListActivity extends BaseActivity {


    /**
     * Backing list shared with lessonAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same instance.
     */
    private ArrayList<TuijianLessonBean> lessonList;
    /**
     * Stays -1 when the intent carries no "datatype". Only the value 6 makes initViews read
     * "category_id".
     */
    private int dataType = -1;
    private String categoryId = "";
    /**
     * Sent as the "ti_edu" parameter, passed to LessonAdapter as an int, and used to pick the
     * event ids in the item-click handler.
     */
    private String tiEdu = "";
    private ImageView backButton;
    private TextView titleView;
    private PullToRefreshListView listView;
    private LessonAdapter lessonAdapter;
    private NewTuijianListBean lessonListBean;
    private ToastOnly toast;
    /**
     * Together with initTime this is the paging cursor. Both start at 0 for the first request and
     * are overwritten from the server's next_page and init_time after each non-empty page.
     */
    private int nextPage = 0;
    private long initTime = 0;
    public static TextView timelineText;
    private RelativeLayout timelineLayout;
    private View timelineView;
    private int screenWidth;
    /**
     * Set once in onCreate. Item clicks report the milliseconds elapsed since this moment.
     */
    private long openTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        openTime = System.currentTimeMillis();
        initViews();
        // The fields are still 0 here, so the first request asks for page 0 with init_time 0 and
        // replaces the list.
        loadLessons(nextPage, initTime, true);
        registerTokenReceiver();
    }

    private void initViews() {
        dataType = getIntent().getIntExtra("datatype", -1);
        String title = getIntent().getStringExtra("name");
        if (dataType == 6) {
            // categoryId keeps its "" default for every other datatype, and that empty value
            // decides tiEdu below.
            categoryId = getIntent().getStringExtra("category_id");
        }
        titleView = (TextView) findViewById(R.id.titlebar_title);
        // languageType 1 shows the title as passed in, and 2 shows it converted by JChineseConvertor. Any
        // other value leaves the layout's own title text.
        if (PrefsUtil.getInt(LessonListActivity.this, "languageType", -1) == 1) {
            titleView.setText(title);
        } else if (PrefsUtil.getInt(LessonListActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                titleView.setText(translator.s2t(title));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toast = new ToastOnly(LessonListActivity.this);
        lessonList = new ArrayList<TuijianLessonBean>();
        // tiEdu is "1" whenever a category id is present. Otherwise it is "0".
        if (!categoryId.equals("")) tiEdu = "1";
        else tiEdu = "0";

        listView = (PullToRefreshListView) findViewById(R.id.lessonlist);
        // The adapter gets tiEdu as a number, so it receives 0 or 1.
        lessonAdapter = new LessonAdapter(LessonListActivity.this, lessonList, Integer.parseInt(tiEdu), openTime);
        // BOTH turns on pull-down and pull-up. The handlers for them are only attached in
        // bindLessonList.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(lessonAdapter);
        timelineText = (TextView) findViewById(R.id.tv_timeline);
        timelineLayout = (RelativeLayout) findViewById(R.id.layout_timeline);
    }

    /**
     * 加载进来课程的列表
     */
    private void loadLessons(int page, long initTime, final boolean isRefresh) {
        // All five parameters are always sent. category_id goes out as "" when none was passed in,
        // and content is always "".
        OkHttpClientManager.Param[] paramslesson = new OkHttpClientManager.Param[5];
        paramslesson[0] = new OkHttpClientManager.Param("ti_edu", tiEdu + "");
        paramslesson[1] = new OkHttpClientManager.Param("next_page", page + "");
        paramslesson[2] = new OkHttpClientManager.Param("init_time", initTime + "");
        paramslesson[3] = new OkHttpClientManager.Param("content", "");
        paramslesson[4] = new OkHttpClientManager.Param("category_id", categoryId + "");
        // The token comes from preferences ("" if absent) and is appended to the path as a query
        // string, while the other fields travel as POST parameters.
        String token_client = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(LessonListActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.lessonListPath + token_client, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程列表获取失败", "" + e.toString());
                // Ends the pull indicator on failure as well. Otherwise a pull that fails would
                // keep spinning.
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                Log.e("课程列表获取成功", "" + result);
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // "data" counts as empty if it is missing text, "" or the literal "[]".
                        // The user sees the no-more-data toast and the list stays as it is.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        JSONObject object1 = new JSONObject(jsonObject.getString("data"));
                        // An object with an empty "list" array also means no more data. It returns
                        // before the cursor or listeners change.
                        if (object1.getJSONArray("list").length() == 0) {
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        NewTuijianListBean newTuijianListBean = gson.fromJson(jsonObject.getString("data"), NewTuijianListBean.class);
                        // Both branches keep the response as lessonListBean. A refresh (page zero)
                        // replaces the items in lessonList, and a next page appends to them.
                        if (isRefresh) {
                            lessonListBean = newTuijianListBean;
                            lessonList.clear();
                            lessonList.addAll(newTuijianListBean.getList());
                        } else {
                            lessonListBean = newTuijianListBean;
                            lessonList.addAll(newTuijianListBean.getList());
                        }
                        bindLessonList();
                    } else if (status == -100) {
                        refreshToken();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // -200 is ignored without a message.
                        return;
                    } else {
                        // Other statuses show the server's "info" text, either unchanged
                        // (languageType 1) or converted (2). For any other languageType nothing is
                        // shown.
                        if (PrefsUtil.getInt(LessonListActivity.this, "languageType", -1) == 1) {
                            toast.toastShowShort(jsonObject.getString("info"));
                        } else if (PrefsUtil.getInt(LessonListActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramslesson);
    }

    /**
     * Runs after each successful load. It advances the paging cursor, redraws the adapter and sets
     * the listeners again, so until the first non-empty page arrives the list has no refresh or
     * click handlers.
     */
    private void bindLessonList() {
        // A missing or empty page returns before the cursor is touched, so the next pull-up asks
        // for the same page again.
        if (lessonListBean == null || lessonListBean.getList() == null || lessonListBean.getList().size() == 0)
            return;
        nextPage = lessonListBean.getNext_page();
        initTime = lessonListBean.getInit_time();
        lessonAdapter.notifyDataSetChanged();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 0 with init_time 0 and, since isRefresh is true,
                // replaces the current items.
                loadLessons(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the cursor saved from the last reply and appends the result.
                loadLessons(nextPage, initTime, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String moduleID = "";
                String pageID = "";
                String actionID = "";
                // Only the tiEdu values "1" to "4" pick ids. For any other value all three ids
                // stay "" when reported.
                if (tiEdu.equals("1")) {
                    moduleID = "98";
                    pageID = "14";
                    actionID = "3";
                } else if (tiEdu.equals("2")) {
                    moduleID = "100";
                    pageID = "15";
                    actionID = "3";
                } else if (tiEdu.equals("3")) {
                    moduleID = "102";
                    pageID = "16";
                    actionID = "3";
                } else if (tiEdu.equals("4")) {
                    moduleID = "104";
                    pageID = "17";
                    actionID = "3";
                }
                long closeTime = System.currentTimeMillis();
                // position is one higher than the lesson's index, so position 1 maps to
                // lessonList.get(0). The last argument is the milliseconds since onCreate, as a
                // string.
                reportEvent(moduleID, pageID, actionID, "" + lessonList.get(position - 1).getCid(), (closeTime - openTime) + "");
                Intent intent = new Intent(LessonListActivity.this, HotLessonPlayActivity.class);
                intent.putExtra("cid", lessonList.get(position - 1).getCid());
                startActivity(intent);
            }
        });

    }

    /**
     * "newactoken" reloads from the first page, and "actoken" asks for a token refresh. Other
     * actions are ignored.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("newactoken")) {
                loadLessons(0, 0, true);
            }
            if (action.equals("actoken")) {
                refreshToken();
            }
        }
    };

    public void registerTokenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newactoken");
        intentFilter.addAction("actoken");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED. Older versions
        // instead require senders to hold the IntentFlag permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tokenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tokenReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver never outlives the activity.
        unregisterReceiver(tokenReceiver);
    }

}
