/*
 * Drives a search screen where a query can be typed or picked from hot-word and history chips.
 * Each search is saved to local history, sent to a count endpoint, and shown as four result pages
 * under a tab indicator. onCreate builds the views, lays out the tabs once with no counts, wires
 * the editor and chips, and starts the hot-word request. That request's reply calls setData again
 * to draw the word chips. The count reply stores searchCount and calls initViewpager, which
 * rebuilds every tab and jumps to the first one with results. setHis reloads the history chips
 * from the database on a worker thread, and onResume calls it again.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.SearchHistory;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.bean.HotwordBean;
import com.tellavex.electronicworkshop.bean.SearchCount;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.fragment.LessonCategoryFragment;
import com.tellavex.electronicworkshop.fragment.LiveSearchFragment;
import com.tellavex.electronicworkshop.fragment.MeetingResultFragment;
import com.tellavex.electronicworkshop.fragment.SpeakerListFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.FlowLayout;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class NewSearchActivity extends BaseActivity {
    private EditText ed_search;
    private FlowLayout layout_hotword, layout_history;
    private ImageView iv_his_clear;
    private ToastOnly toastOnly;
    private ArrayList<String> poplist;
    /**
     * Rows read by setHis. They are cleared and refilled on the main thread just before the
     * history chips are drawn, and emptied directly by the clear icon.
     */
    private ArrayList<SearchHistory> list_history;
    /**
     * Hot words from the server, already passed through s2t when languageType is 2. The chip
     * builder posted by setData reads this list.
     */
    private ArrayList<String> list_grid;
    private HotwordBean hotwordBean;
    private RelativeLayout layout_result;
    private RelativeLayout layout_homesearch;
    private TextView tv_cancle;
    private ListView pop_list;
    private MagicIndicator magicIndicator;
    private ViewPager viewpager_result;

    /**
     * titles and fragments run in parallel: entry i of titles labels the tab whose page is entry i
     * of fragments. initViewpager clears both and refills each with four entries.
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private int pWidth = 0;
    private MyAdapter mAdapter;
    /**
     * Null until the first count reply with status 1. While it is null, the tabs show bare titles
     * and no tab is picked by count.
     */
    private SearchCount searchCount;
    private int sPosition = 0;

    /**
     * Created while the activity is constructed, so its messages run on the main looper after the
     * current callback returns. Chip clicks send message 1 before setting the text, yet getCount
     * still reads the new text, because the message is handled only once the click handler has
     * finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                layout_result.setVisibility(View.VISIBLE);
                getCount();
            }
        }
    };
    /**
     * Set in beforeTextChanged and checked in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private RelativeLayout activity_new_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        changeTitleBar();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        // init must run first because initViewpager and setData use the views and lists it
        // creates. getHotWord goes last, since its reply calls setData again.
        init();
        initViewpager();
        setData();
        getHotWord();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        poplist = new ArrayList<String>();
        titles = new ArrayList<String>();
        fragments = new ArrayList<Fragment>();
        list_history = new ArrayList<SearchHistory>();
        list_grid = new ArrayList<String>();
        layout_result = (RelativeLayout) findViewById(R.id.layout_result);
        layout_homesearch = (RelativeLayout) findViewById(R.id.layout_homesearch);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_result);
        viewpager_result = (ViewPager) findViewById(R.id.viewpager_result);
        iv_his_clear = (ImageView) findViewById(R.id.iv_his_clear);
        // Deletes every stored history row, then empties the list and the chips directly, so no
        // reload through setHis is needed.
        iv_his_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbManager.getInstance(NewSearchActivity.this).deleteHis("delete_allhis");
                list_history.clear();
                layout_history.removeAllViews();
            }
        });
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ed_search = (EditText) findViewById(R.id.ed_search);

        // Only hides the result panel. Showing it again is left to a search action or a chip tap.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                temp = arg0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = ed_search.getSelectionStart();
                editEnd = ed_search.getSelectionEnd();

                // temp is the sequence passed to beforeTextChanged; when its length is 0 here, the
                // results pane collapses.
                if (temp.length() == 0) {
                    layout_result.setVisibility(View.GONE);
                }
            }
        };
        ed_search.addTextChangedListener(mTextWatcher);

        layout_hotword = (FlowLayout) findViewById(R.id.layout_hotword);

        layout_history = (FlowLayout) findViewById(R.id.layout_history);

    }

    /**
     * Sends the current query to the content count endpoint and, on status 1, stores the counts
     * and rebuilds the tabs. Status -100 asks for a new token and shows a retry toast, and -200
     * only shows a re-login toast. Any other status shows the server's info text, passed through
     * s2t for languageType 2 and not shown for other language types.
     */
    private void getCount() {
        String content = ed_search.getText().toString();
        // For languageType 2 the query goes through t2s. If the convertor throws IOException,
        // content keeps the raw text assigned above, so a request is still sent.
        if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 2) {
            JChineseConvertor jChineseConvertor = null;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                content = jChineseConvertor.t2s(ed_search.getText().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            content = ed_search.getText().toString();
        }

        Log.e("搜索结果数量",""+content);
        // app_id stays empty when no ShareInfo row exists.
        ShareInfo info = DbManager.getInstance(this).selectShareInfo();
        String app_id = "";
        if (info != null) {
            app_id = info.getAppID();
        }
        Param param[] = {new Param("content", content),
                new Param("uid", CacheUtil.getString(NewSearchActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(NewSearchActivity.this, "user_token", "")),
                new Param("app_id",app_id)
        };
        // The cached access token is appended to the query string, as an empty string when none is
        // cached.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewSearchActivity.this, "access_token", "");
        // With CHANGE_BASE_URL set, the cached NEW_BASE_URL replaces BASE_URL as the prefix; if
        // that override is unset, the URL is just the path and the suffix.
        boolean change = CacheUtil.getBoolean(NewSearchActivity.this, IntentFlag.CHANGE_BASE_URL, false);
        String url;
        if (change) {
            url = CacheUtil.getString(NewSearchActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL152_SEARCH_CONTENT + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL152_SEARCH_CONTENT + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("搜索结果数量失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("搜索结果数量成功", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // data is read as a JSON string and handed to Gson to build SearchCount.
                        String data = jsonObject.getString("data");
                        searchCount = gson.fromJson(data, SearchCount.class);
                        // Runs after searchCount is set, so the rebuilt titles carry counts and a
                        // tab is chosen by them.
                        initViewpager();
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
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
        }, param);
    }

    /**
     * Rebuilds the tabs from scratch on each call. Each call makes new titles and four fresh
     * fragments that share one Bundle holding the query under content. It also makes a new
     * navigator and a new adapter.
     */
    private void initViewpager() {
        titles.clear();
        fragments.clear();
        Bundle bundle = new Bundle();

        // Under languageType 2 the query is stored after t2s. If the convertor fails, the bundle
        // gets no content key at all.
        if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 2) {
            JChineseConvertor jChineseConvertor = null;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                bundle.putString("content", jChineseConvertor.t2s(ed_search.getText().toString()));

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            bundle.putString("content", ed_search.getText().toString());
        }
        Log.e("live_content_s", "" + ed_search.getText().toString());
        // Without counts the titles are plain. With counts each title gains the number in
        // brackets, so a course count of 3 gives the lesson title followed by (3).
        if (searchCount == null) {
            titles.add(getResources().getString(R.string.lesson));
            titles.add(getResources().getString(R.string.living));
            titles.add(getResources().getString(R.string.xianxia));
            titles.add(getResources().getString(R.string.zhuanjia));
        } else {
            titles.add(getResources().getString(R.string.lesson) + "(" + searchCount.getCourse() + ")");
            titles.add(getResources().getString(R.string.living) + "(" + searchCount.getLive() + ")");
            titles.add(getResources().getString(R.string.xianxia) + "(" + searchCount.getMeeting() + ")");
            titles.add(getResources().getString(R.string.zhuanjia) + "(" + searchCount.getExpert() + ")");
        }

        Fragment fragment1 = new LessonCategoryFragment();
        Fragment fragment2 = new LiveSearchFragment();
        Fragment fragment3 = new MeetingResultFragment();
        Fragment fragment4 = new SpeakerListFragment();
        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);
        fragment3.setArguments(bundle);
        fragment4.setArguments(bundle);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        // A limit of 20 is above the four pages, so every page stays in memory once created.
        viewpager_result.setOffscreenPageLimit(20);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the shared titles list, so the indicator shows as many tabs as
                // initViewpager last added.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView scalePagerTitleView = new ScalePagerTitleView(context);
                scalePagerTitleView.setNormalColor(getResources().getColor(R.color.newftext));
                scalePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                scalePagerTitleView.setTextSize(14);
                scalePagerTitleView.setText(titles.get(index));
                scalePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title keeps its own page number for the click.
                        viewpager_result.setCurrentItem(index);
                    }
                });
                return scalePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.mainColor));

                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolls and page changes.
        ViewPagerHelper.bind(magicIndicator, viewpager_result);

        // A new adapter is set on each rebuild, replacing the previous pages.
        mAdapter = new MyAdapter(getSupportFragmentManager());
        viewpager_result.setAdapter(mAdapter);
        // Picks the first tab, in the order course, live, meeting, expert, whose count is nonzero,
        // and falls back to page 0 when all are zero. For example, course 0, live 0, meeting 5 and
        // expert 2 selects page 2. With no counts the pager keeps its default page.
        if (searchCount != null) {
            if (searchCount.getCourse() == 0) {
                if (searchCount.getLive() == 0) {
                    if (searchCount.getMeeting() == 0) {
                        if (searchCount.getExpert() == 0) {
                            viewpager_result.setCurrentItem(0);
                        } else {
                            viewpager_result.setCurrentItem(3);
                        }

                    } else {
                        viewpager_result.setCurrentItem(2);
                    }
                } else {
                    viewpager_result.setCurrentItem(1);
                }
            } else {
                viewpager_result.setCurrentItem(0);
            }
        }
    }

    /**
     * Runs from onCreate and again once hot words arrive. Each run reloads history, installs the
     * editor listener (replacing any earlier one) and posts a rebuild of the hot-word chips.
     */
    private void setData() {
        setHis();
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send action, or an Enter key press on its down event. Any other
                // action returns false, so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                } else {
                    return false;
                }
                // Empty text consumes the action without searching. Otherwise the query is stored
                // with the current time, the panel is shown and counts are requested. The history
                // chips are not redrawn until setHis runs again.
                if (!ed_search.getText().toString().equals("")) {
                    DbManager.getInstance(NewSearchActivity.this).insertSearchHis(ed_search.getText().toString(), System.currentTimeMillis());
                    layout_result.setVisibility(View.VISIBLE);
                    getCount();
                }
                return true;
            }
        });

        //热词
        Runnable showHotWord = new Runnable() {
            public void run() {
                // setData runs from onCreate and again after the hot words arrive, so the chips
                // are rebuilt from list_grid instead of added twice.
                layout_hotword.removeAllViews();
                for (int i = 0; i < list_grid.size(); i++) {
                    TextView tv = (TextView) LayoutInflater.from(NewSearchActivity.this).inflate(R.layout.item_flow,
                            layout_hotword, false);
                    // 设置tv相关属性
                    tv.setText(list_grid.get(i));
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setPadding(DensityUtil.dip2px(NewSearchActivity.this, 10), DensityUtil.dip2px(NewSearchActivity.this, 3),
                            DensityUtil.dip2px(NewSearchActivity.this, 10), DensityUtil.dip2px(NewSearchActivity.this, 3));
                    // Copied into a final local so the click listener keeps this chip's word.
                    final String content = list_grid.get(i);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Steps run in order: store history, queue message 1, show the panel,
                            // then set the text. The text watcher fires during setText. The queued
                            // message then shows the panel again and runs getCount with the new
                            // text.
                            DbManager.getInstance(NewSearchActivity.this).insertSearchHis(content, System.currentTimeMillis());
                            handler.sendEmptyMessage(1);
                            layout_result.setVisibility(View.VISIBLE);
                            ed_search.setText(content);

                        }
                    });
                    // 将tv加入到ViewGroup中
                    layout_hotword.addView(tv);
                }
            }
        };
        // Posting defers the chip build until the hot-word layout's queue runs it on the UI
        // thread.
        layout_hotword.post(showHotWord);
    }

    /**
     * Fetches the hot-word list into list_grid, then calls setData so the chips get drawn.
     */
    private void getHotWord() {
        // Cleared before the request, so the reply fills a fresh list.
        list_grid.clear();
        // The endpoint gets a single parameter with an empty name and value.
        Param param[] = {new Param("", ""),}; //参数
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewSearchActivity.this, "access_token", "");
        String url;
        boolean change = CacheUtil.getBoolean(NewSearchActivity.this, IntentFlag.CHANGE_BASE_URL, false);
        if (change) {
            url =CacheUtil.getString(NewSearchActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL33_HOT_WORD + urlSuffix;
        }else {
            url = Constants.BASE_URL + Constants.URL33_HOT_WORD + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("热词失败", "" + e.toString());
            }

            @Override
            public void onResponse(final String response) {
                Log.e("热词成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // data is itself a JSON string, so it is parsed again to reach the words
                        // array.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray array = data.getJSONArray("words");
                        // An empty array leaves list_grid empty and skips setData, so the hot-word
                        // area stays as onCreate drew it from the empty list.
                        if (array.length() == 0) {
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                String str = (String) array.get(i);
                                // Words are kept as sent for languageType 1, converted with s2t
                                // for 2, and dropped for any other value. A word whose conversion
                                // throws IOException is skipped.
                                if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 1) {
                                    list_grid.add(str);
                                } else if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 2) {
                                    //转繁体
                                    JChineseConvertor jChineseConvertor = null;
                                    try {
                                        jChineseConvertor = JChineseConvertor.getInstance();
                                        list_grid.add(jChineseConvertor.s2t(str));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // setData runs again here so the hot word chips are added once the
                            // list is filled.
                            setData();
                        }

                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // Unlike the -200 branch in getCount, this one also calls goToLogin before
                        // the toast.
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NewSearchActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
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
        }, param);
    }

    /**
     * Reloads stored history through DbManager.selectContents and rebuilds the history chips. The
     * chips use the same style and click path as the hot-word chips.
     */
    private void setHis() {
        // The database read runs off the main thread. When it is done, the chips are rebuilt from
        // list_history on the main thread, so two calls close together leave one set of chips.
        final Runnable showHis = new Runnable() {
            public void run() {
                for (int i = 0; i < list_history.size(); i++) {
                    TextView tv = (TextView) LayoutInflater.from(
                            NewSearchActivity.this).inflate(R.layout.item_flow,
                            layout_hotword, false);
                    // 设置tv相关属性
                    tv.setText(list_history.get(i).getContent());
                    tv.setTextColor(Color.parseColor("#666666"));
                    tv.setPadding(DensityUtil.dip2px(NewSearchActivity.this, 10), DensityUtil.dip2px(NewSearchActivity.this, 3),
                            DensityUtil.dip2px(NewSearchActivity.this, 10), DensityUtil.dip2px(NewSearchActivity.this, 3));
                    final String content = list_history.get(i).getContent();
                    tv.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Tapping a history chip stores the word again with
                                                  // the current time, then runs the same queued search
                                                  // as a hot-word chip.
                                                  DbManager.getInstance(NewSearchActivity.this).insertSearchHis(content, System.currentTimeMillis());
                                                  handler.sendEmptyMessage(1);
                                                  layout_result.setVisibility(View.VISIBLE);
                                                  ed_search.setText(content);
                                              }
                                          }
                    );
                    // 将tv加入到ViewGroup中
                    layout_history.addView(tv);
                }
            }
        };
        // Each call starts a new thread for the database read. Only the posted runnable touches
        // list_history and the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final java.util.List<SearchHistory> histories = DbManager.getInstance(NewSearchActivity.this).selectContents();
                layout_history.post(new Runnable() {
                    public void run() {
                        // Clearing, removing and refilling happen together in one posted task, so
                        // the chip loop never sees a half-filled list.
                        list_history.clear();
                        layout_history.removeAllViews();
                        list_history.addAll(histories);
                        showHis.run();
                    }
                });
            }
        }).start();

    }

    @Override
    protected void onResume() {
        // Reloads history every time the screen returns. This picks up searches saved in the
        // meantime, including those from the editor, which setData does not redraw.
        super.onResume();
        setHis();
    }

    /**
     * Serves pages straight from the fragments list, so its size and order follow whatever
     * initViewpager last built.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            //防止Fragment不更新
            return POSITION_NONE;
        }
    }

    /**
     * Listens for YUYUE_SUCCESS. On API 33 and later the receiver is registered as not exported.
     * On older releases, senders must hold DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Opens OpenRemindActivity only when status is "1" and img_code is non-empty, passing img_code
     * as the url extra. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance
     * of that screen in the task.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(IntentFlag.YUYUE_SUCCESS)) {
                String status = intent.getStringExtra("status");
                String imgcode = intent.getStringExtra("img_code");
                if (status.equals("1") && !TextUtils.isEmpty(imgcode)) {
                    Intent intent1 = new Intent(NewSearchActivity.this, OpenRemindActivity.class);
                    intent1.putExtra("url", "" + imgcode);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }
            }
        }
    };
}
