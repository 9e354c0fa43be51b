/*
 * Shows a list of weekly lessons under a header view, with two tabs, a share flow and event
 * logging. onCreate builds the views, then loadData posts to the lesson endpoint. A status-1 reply
 * is parsed with Gson into listData, and populateLists flattens its month groups into displayList
 * with a parallel months list, rebuilds the header and calls applyTabMode. Tab taps, login changes
 * and share requests all arrive as broadcasts to actionReceiver, which is registered in onCreate
 * and unregistered in onDestroy, so a tab tap changes flag only through that round trip. Share
 * data from a broadcast is kept in the share fields and webMedia for the board listener to read
 * later, and each tracked action logs the milliseconds elapsed since onCreate.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SaturdayListBean;
import com.tellavex.electronicworkshop.bean.SaturdayReplayBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.SaturdayHeadView2;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import taobe.tec.jcc.JChineseConvertor;
import org.json.JSONException;
import org.json.JSONObject;

public class SaturdayActivity extends BaseActivity {
    private LinearLayout layoutReplay, layoutRecent, stickyHead;
    private ImageView ivBack, ivShare, ivExtra;
    private TextView titleText;
    private ListView listView;
    private LinearLayout headerContainer;
    private SaturdayHeadView2 headView;
    private SaturdayActivity.LessonAdapter lessonAdapter;
    /**
     * Rows the adapter shows: displayList index i is ListView position i + 1, because the header
     * takes position 0.
     */
    private ArrayList<SaturdayReplayBean> displayList;
    /**
     * Every lesson from the last successful load, used to refill displayList on the first tab; it
     * stays empty if the reply had no course groups.
     */
    private ArrayList<SaturdayReplayBean> recentList;
    /**
     * Null until the first status-1 reply, which keeps the share button inert until data has
     * loaded.
     */
    private SaturdayListBean listData;
    private ToastOnly toast;
    private ErrShow errShow;
    private TextView tvRecent, tvReplay;
    private View viewRecent, viewReplay;
    /**
     * The five share fields hold the data from the latest SaturdayShare broadcast; openShareBoard
     * does nothing while shareUrl is empty.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareImg = "";
    private String shareContent = "";
    private String shareTid = "";
    /**
     * Built by openShareBoard and read by boardListener when a platform is picked, so it matches
     * the last board opened.
     */
    private UMWeb webMedia;
    /**
     * Month string for each displayList entry, index for index; getView reads it to label and
     * group rows.
     */
    private ArrayList<String> months;
    /**
     * Created while the activity is constructed on the main thread, so message 1, posted from the
     * load timer, hides the error view on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                errShow.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Set in onCreate; every logged stay time is the current time minus this value, in
     * milliseconds.
     */
    private long time;
    /**
     * Screen width in pixels, passed to the header and used to compute the header height while
     * scrolling.
     */
    private int w = 0;
    private boolean isFirst = true;
    /**
     * Active tab mode, set only by the changeData broadcasts: 0 fills the list from recentList, 1
     * empties it. applyTabMode reads it.
     */
    private int flag = 0;
    private int flag2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saturday);
        time = System.currentTimeMillis();
        w = getWindowManager().getDefaultDisplay().getWidth();
        // Views, lists and the adapter must exist before loadData, whose callbacks touch errShow,
        // the list and the header.
        initViews();
        loadData();
        // Tab taps take effect only through this receiver, so it stays registered until onDestroy.
        registerActionReceiver();
    }

    private void initViews() {
        toast = new ToastOnly(this);
        errShow = (ErrShow) findViewById(R.id.errshow);
        ivBack = (ImageView) findViewById(R.id.ivback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time1 = System.currentTimeMillis();
                long stayTime = time1 - time;
                logEvent("20", "2", "", "", stayTime + "");

                onBackPressed();
            }
        });
        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleText.setText("学技术 看周六");
        ivShare = (ImageView) findViewById(R.id.titlebar_iv);
        ivShare.setImageResource(R.mipmap.iv_lesson_share);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen; a logged-in user gets
                // nothing until listData has loaded.
                if (PrefsUtil.get(SaturdayActivity.this, "isLogin", false)) {
                    if (listData == null) {
                        return;
                    }
                    //成功打开周六分享
                    long endTime = System.currentTimeMillis();
                    long stayTime = endTime - time;
                    // Event 22 carries shareTid from the last share broadcast, which is the empty
                    // string until one arrives.
                    logEvent("22", "2", "2", shareTid+"", stayTime+"");

                    Intent intent = new Intent(SaturdayActivity.this, SaturdayShareActivity.class);
                    intent.putExtra("share_url", listData.getShare_url() + "");
                    intent.putExtra("share_title", "每天进步一点点，发现更强大的自己！");
                    intent.putExtra("share_tid", shareTid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SaturdayActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        stickyHead = (LinearLayout) findViewById(R.id.layout_head2);
        listView = (ListView) findViewById(R.id.lv_saturday);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position - 1 >= 0) {
                    //成功打开周六列表项
                    long time1 = System.currentTimeMillis();
                    long stayTime = time1 - time;
                    // Subtracting one maps the list position past the header to a displayList
                    // index, e.g. position 3 opens displayList.get(2).
                    logEvent("27", "2", "3", displayList.get(position - 1).getCid() + "", stayTime + "");

                    //播放进入界面
                    Intent intent = new Intent(SaturdayActivity.this, HotLessonPlayActivity.class);
                    intent.putExtra("cid", displayList.get(position - 1).getCid() + "");
                    startActivity(intent);
                }

            }
        });
        // Created once and reused; populateLists detaches and reattaches this same view on each
        // load.
        headView = new SaturdayHeadView2(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // header height at a 375:250 ratio of the screen width, rounded
                int h = ((w * 250 * 10 / 375) + 5) / 10;

                // Reads the header's top edge in window coordinates, which goes negative as it
                // scrolls off. With w = 1080, h = 720, and a top of -700, the header bottom sits
                // 20 px below the window top.
                int[] l = new int[2];
                headView.getLocationInWindow(l);
                // The sticky tab bar stays hidden while the header bottom is more than 49dp below
                // the window top, and appears once the header has scrolled up past that line.
                if (h + l[1] > DensityUtil.dip2px(SaturdayActivity.this, 49)) {

                    stickyHead.setVisibility(View.GONE);
                } else {

                    stickyHead.setVisibility(View.VISIBLE);
                }
            }
        });


        viewRecent = findViewById(R.id.view_recent);
        tvRecent = (TextView) findViewById(R.id.tv_recent);
        tvReplay = (TextView) findViewById(R.id.tv_replay);
        viewReplay = findViewById(R.id.view_replay);

        layoutRecent = (LinearLayout) findViewById(R.id.layout_recent);
        layoutRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recolours the tabs at once, then relies on the changeData1 broadcast coming back
                // through actionReceiver to set flag and rebuild the list.
                tvRecent.setTextColor(Color.parseColor("#0779f7"));
                viewRecent.setBackgroundColor(Color.parseColor("#0779f7"));
                tvReplay.setTextColor(Color.parseColor("#666666"));
                viewReplay.setBackgroundColor(Color.parseColor("#d1d1d1"));
                headView.setChange(0);
                Intent intent = new Intent("changeData1");
                sendBroadcast(intent);

            }
        });
        layoutReplay = (LinearLayout) findViewById(R.id.layout_replay);
        layoutReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRecent.setTextColor(Color.parseColor("#666666"));
                viewRecent.setBackgroundColor(Color.parseColor("#d1d1d1"));
                tvReplay.setTextColor(Color.parseColor("#0779f7"));
                viewReplay.setBackgroundColor(Color.parseColor("#0779f7"));
                headView.setChange(1);
                // Same round trip as the first tab, but changeData2 sets flag to 1.
                Intent intent = new Intent("changeData2");
                sendBroadcast(intent);
            }
        });

        lessonAdapter = new SaturdayActivity.LessonAdapter();

        displayList = new ArrayList<>();
        recentList = new ArrayList<>();
        // The adapter is attached only after displayList exists, since getCount reads it.
        listView.setAdapter(lessonAdapter);
        months = new ArrayList<>();
        // Holds headView as the list's header; populateLists removes this container from the list
        // and empties it before each rebuild.
        headerContainer = new LinearLayout(this);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(containerParams);

    }

    private void loadData() {
        // Type 1 with the view visible covers the screen during the request; the reply path hides
        // it through handler, or switches it to the retry type 0.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);

        // uid and user_token go in the POST body, while the access token from preferences is
        // appended to the query string; missing preferences are sent as empty strings.
        OkHttpClientManager.Param uid = new OkHttpClientManager.Param("uid", PrefsUtil.get(this, "uid", ""));
        OkHttpClientManager.Param user_token = new OkHttpClientManager.Param("user_token", PrefsUtil.get(this, "user_token", ""));
        String urlSuffix = "client_id=UFavl5bUQXEnEzV33Oz2&access_token=" + PrefsUtil.get(this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.SATURDAY_PATH + urlSuffix, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a failed request the view turns into the retry type, and its callback runs
                // loadData again, which restores the loading state.
                Log.e("周六获取失败", e.toString() + "");
                errShow.setType(0, SaturdayActivity.this);
                errShow.setCallBack(new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        loadData();
                    }
                });
            }

            public void parseResponse(String responseStr) {
                Log.e("周六获取成功", responseStr + "");
                // The task runs once immediately, posts message 1 and cancels its timer, so the
                // error view is hidden on the thread that owns the handler, not on the timer
                // thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                        timer.cancel();
                    }
                }, 0, 1500);
                try {
                    JSONObject responseJson = new JSONObject(responseStr.toString());
                    // A missing or non-numeric status throws JSONException, which is caught below
                    // and shows the error view with a retry.
                    int status = responseJson.getInt("status");
                    // Only status 1 replaces listData and refreshes the lists; every other status
                    // leaves the previous rows on screen.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // The data field is taken as a string and parsed on its own into
                        // SaturdayListBean.
                        listData = gson.fromJson(responseJson.getString("data"), SaturdayListBean.class);
                        populateLists();
                    } else if (status == -100) {
                        showNetworkError();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        showAccountError();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        // Other statuses show the server's info text: unchanged for language type
                        // 1, passed through the converter's s2t for type 2, and not at all for any
                        // other or unset type.
                        if (PrefsUtil.getInt(SaturdayActivity.this, "languageType", -1) == 1) {
                            toast.toastShowShort(responseJson.getString("info"));
                        } else if (PrefsUtil.getInt(SaturdayActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(responseJson.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stops the timer and drops any queued message 1, so a late hide does not undo
                    // the error view set just below.
                    timer.cancel();
                    handler.removeMessages(1);
                    errShow.setVisibility(View.VISIBLE);
                    errShow.setType(0, SaturdayActivity.this);
                    errShow.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            loadData();
                        }
                    });
                }
            }
        }, uid, user_token);
    }

    private void applyTabMode() {

        if (flag == 0) {

            // Mode 0 hides the header section with id layout_visibility and shows the sticky tab
            // bar instead.
            RelativeLayout rl = (RelativeLayout) headView.findViewById(R.id.layout_visibility);
            rl.setVisibility(View.GONE);

            stickyHead.setVisibility(View.VISIBLE);
            selectTab(0);
            // Refills the rows from recentList and returns to the top. months needs no change,
            // because recentList holds the same lessons in the same order that months was built
            // for.
            displayList.clear();
            displayList.addAll(recentList);
            lessonAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else if (flag == 1) {
            // Mode 1 empties the rows so only the header shows, with its layout_visibility section
            // visible; months is left as is for the next switch back to mode 0.
            RelativeLayout rl = (RelativeLayout) headView.findViewById(R.id.layout_visibility);
            rl.setVisibility(View.VISIBLE);
            stickyHead.setVisibility(View.GONE);
            displayList.clear();
            selectTab(1);
            lessonAdapter.notifyDataSetChanged();
        }


    }

    private void populateLists() {
        // Returns without touching the screen if the reply lacks either list, so a partial reply
        // keeps the previous rows.
        if (listData == null || listData.getCourse_list() == null
                || listData.getLive_list() == null) {
            return;
        }
        displayList.clear();
        recentList.clear();
        months.clear();

        // The container is detached and emptied first, so headView has no parent when
        // refreshHeader adds it again; adding a view that already has a parent throws
        // IllegalStateException.
        listView.removeHeaderView(headerContainer);
        headerContainer.removeAllViews();
        refreshHeader();
        // Flattens the month groups in reply order: for groups of 2 and 3 lessons, displayList
        // gets 5 entries, and months gets the first month twice, then the second three times.
        for (int i = 0; i < listData.getCourse_list().size(); i++) {
            displayList.addAll(listData.getCourse_list().get(i).getList());
            // one month entry per lesson, so months stays aligned with the list positions
            for (int j = 0; j < listData.getCourse_list().get(i).getList().size(); j++) {
                months.add(listData.getCourse_list().get(i).getMonth());
            }
            // On the last group displayList holds every lesson, so recentList becomes a full copy;
            // with no groups the loop never runs and recentList stays empty.
            if (i == listData.getCourse_list().size() - 1) {
                recentList.addAll(displayList);
                lessonAdapter.notifyDataSetChanged();
            }

        }

        // Applies the current flag, so a reload keeps whichever tab was last chosen; in mode 1
        // this empties the rows just filled.
        applyTabMode();


    }


    private void refreshHeader() {

        // Passes the new data, the onCreate time and the screen width to the header before it is
        // attached.
        headView.setData(listData, time, w);
        headerContainer.addView(headView);
        listView.addHeaderView(headerContainer);
        lessonAdapter.notifyDataSetChanged();
    }


    /**
     * Expects at least four characters with the year first, e.g. 202403 becomes 2024年03月; shorter
     * input makes substring throw StringIndexOutOfBoundsException.
     */
    private String formatMonth(String month) {
        return month.substring(0, 4) + "年" + month.substring(4) + "月";
    }

    /**
     * Renders displayList rows; positions here count from the first lesson, not from the header.
     */
    private class LessonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SaturdayActivity.ViewHolder holder;
            // New rows inflate the lesson layout and cache their child views in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new SaturdayActivity.ViewHolder();
                convertView = LayoutInflater.from(SaturdayActivity.this).inflate(R.layout.saturday_lesson_layout, null);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_saturday_lesson_time);
                holder.tvLessonTitle = (TextView) convertView.findViewById(R.id.tv_saturday_lesson_title);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvTimer = (TextView) convertView.findViewById(R.id.tv_timer);
                holder.ivLesson = (ImageView) convertView.findViewById(R.id.iv_saturday_lesson);
                holder.ivVoice = (ImageView) convertView.findViewById(R.id.iv_special_voice);
                holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv_special_video);
                holder.diver = convertView.findViewById(R.id.saturday_diver);
                convertView.setTag(holder);
            } else {
                holder = (SaturdayActivity.ViewHolder) convertView.getTag();
            }
            holder.tvTime.setText(displayList.get(position).getSaturday_title() + "：" + displayList.get(position).getSaturday_live_time());
            // An empty image string means the lesson has no picture; the value is expected to be
            // non-null.
            if (!displayList.get(position).getLearn_img().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.lesson_nopic)
                        .error(R.mipmap.lesson_nopic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loads through the application context, with the placeholder shown while loading
                // and on failure, and caches both source and resized images on disk.
                Glide.with(getApplicationContext()).load(displayList.get(position).getLearn_img()).apply(options).into(holder.ivLesson);
            } else {
                // Clearing the recycled view's Glide request first keeps an earlier row's pending
                // load from replacing the placeholder.
                Glide.with(getApplicationContext()).clear(holder.ivLesson);
                holder.ivLesson.setImageResource(R.mipmap.lesson_nopic);
            }
            holder.tvDate.setText(formatMonth(months.get(position)));
            holder.tvTimer.setText(displayList.get(position).getLength() + " / 共" + displayList.get(position).getVideo_total() + "课");

            // show the month label only on the first lesson of each month
            if (position == 0) {
                holder.tvDate.setVisibility(View.VISIBLE);
            } else {
                // For months 202403, 202403, 202402, the label shows on rows 0 and 2 and is hidden
                // on row 1.
                if (months.get(position).equals(months.get(position - 1))) {
                    holder.tvDate.setVisibility(View.GONE);
                } else {
                    holder.tvDate.setVisibility(View.VISIBLE);
                }
            }
            holder.tvLessonTitle.setText(displayList.get(position).getExpert() + " | " + displayList.get(position).getFantasy_name());
            // The listener is replaced on every bind, so it uses this row's position rather than
            // that of a recycled row.
            holder.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goon is 1 when this lesson's cid equals the lastVoiceCid preference,
                    // otherwise 0.
                    String id = PrefsUtil.get(SaturdayActivity.this, "lastVoiceCid", "");
                    String type = "";
                    if (displayList.get(position).getCid().equals(id)) {
                        type = "1";
                    } else {
                        type = "0";
                    }
                    //音频界面打开
                    long time1 = System.currentTimeMillis();
                    long stayTime = time1 - time;
                    logEvent("28", "2", "3", displayList.get(position).getCid() + "", stayTime + "");

                    // Opens the player in audio mode with the cid, the goon value, and the
                    // lesson's pending value as islist.
                    Intent intent = new Intent(SaturdayActivity.this, HotLessonPlayActivity.class);
                    intent.putExtra("cid", displayList.get(position).getCid());
                    intent.putExtra("isvoice", "1");
                    intent.putExtra("goon", type);
                    intent.putExtra("islist", displayList.get(position).getPending());

                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag so getView skips repeated findViewById
     * calls.
     */
    class ViewHolder {
        private TextView tvTime;
        private TextView tvSpare1, tvSpare2;
        private TextView tvLessonTitle, tvDate;
        private ImageView ivLesson, ivVoice, ivVideo;
        private View diver;
        private TextView tvTimer;


    }

    /**
     * Recolours both tab labels and underlines: 0 highlights the first tab, and any other value
     * highlights the second.
     */
    public void selectTab(int tabMode) {
        if (tabMode == 0) {
            tvRecent.setTextColor(Color.parseColor("#0779f7"));
            viewRecent.setBackgroundColor(Color.parseColor("#0779f7"));
            tvReplay.setTextColor(Color.parseColor("#666666"));
            viewReplay.setBackgroundColor(Color.parseColor("#d1d1d1"));
        } else {
            tvRecent.setTextColor(Color.parseColor("#666666"));
            viewRecent.setBackgroundColor(Color.parseColor("#d1d1d1"));
            tvReplay.setTextColor(Color.parseColor("#0779f7"));
            viewReplay.setBackgroundColor(Color.parseColor("#0779f7"));
        }
    }

    /**
     * Reports the outcome of a platform share with a short toast naming the platform; errors also
     * log the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SaturdayActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SaturdayActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SaturdayActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles taps on the share board: a null platform means the custom poster button, matched by
     * its keyword, and a real platform logs event 25 with a channel code and shares webMedia.
     */
    private ShareBoardlistener boardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                Log.e("types", "" + snsPlatform.mKeyword);
                // The keyword has to match the one given to addButton in openShareBoard, or the
                // tap is ignored.
                if (snsPlatform.mKeyword.equals("生成海报")) {
                    if (PrefsUtil.get(SaturdayActivity.this, "isLogin", false)) {
                        //生成海报
                        long endTime = System.currentTimeMillis();
                        long stayTime = endTime - time;
                        // Event 26 logs the poster request; the poster screen gets the URL and
                        // title from the share broadcast, not from listData.
                        logEvent("26", "2", "2", shareTid+"", stayTime+"");

                        Intent intent = new Intent(SaturdayActivity.this, SaturdayShareActivity.class);
                        intent.putExtra("share_url", shareUrl + "");
                        intent.putExtra("share_title", shareTitle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SaturdayActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                // Channel codes 1 to 4 follow the order WEIXIN, WEIXIN_CIRCLE, QQ, SINA, the four
                // platforms shown on the board.
                if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                    //微信分享
                    long endTime = System.currentTimeMillis();
                    long stayTime = endTime - time;
                    logEvent("25", "2", "2", shareTid+"", stayTime+"","1");
                } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    //朋友圈分享
                    long endTime = System.currentTimeMillis();
                    long stayTime = endTime - time;
                    logEvent("25", "2", "2", shareTid+"", stayTime+"","2");
                } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                    //qq分享
                    long endTime = System.currentTimeMillis();
                    long stayTime = endTime - time;
                    logEvent("25", "2", "2", shareTid+"", stayTime+"","3");
                } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                    //新浪分享
                    long endTime = System.currentTimeMillis();
                    long stayTime = endTime - time;
                    logEvent("25", "2", "2", shareTid+"", stayTime+"","4");
                }
                // Shares the webMedia built by openShareBoard, which this listener is attached to
                // before any board opens.
                new ShareAction(SaturdayActivity.this).setPlatform(share_media).setCallback(shareListener).withMedia(webMedia).share();
            }
        }
    };

    private void openShareBoard() {
        // With no URL there is nothing to share, so no board opens.
        if (shareUrl == null || shareUrl.equals("")) {
            return;
        }
        // The thumbnail is built from the shareImg URL and compressed by scaling.
        UMImage image = new UMImage(SaturdayActivity.this, shareImg);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(shareTitle);//标题
        webMedia.setThumb(image);  //缩略图
        webMedia.setDescription(shareContent);//描述
        ShareAction shareAction = new ShareAction(SaturdayActivity.this);
        // Board at the bottom with round icons and a title, without the indicator or a cancel
        // button.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setIndicatorVisibility(false);
        config.setTitleVisibility(true);
        config.setCancelButtonVisibility(false);
        // Shows the four platforms plus a custom poster button; taps go to boardListener, and
        // share results go to shareListener.
        shareAction.withMedia(webMedia)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .addButton("生成海报", "生成海报", "share_pic", "share_pic")
                .setShareboardclickCallback(boardListener).setCallback(shareListener).open(config);
    }

    public void registerActionReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("SaturdayShare");
        actionFilter.addAction("login");
        actionFilter.addAction("sigout");
        actionFilter.addAction("changeData1");
        actionFilter.addAction("changeData2");
        // From Android 13 the flag keeps outside apps from reaching the receiver. Older versions
        // instead limit senders to those holding the IntentFlag permission, and the null handler
        // runs callbacks on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, actionFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Each action is checked on its own: login and sign-out both reload the data, and changeData1
     * or changeData2 set flag to 0 or 1 before applyTabMode.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("SaturdayShare")) {
                // Replaces all five share fields from the extras; a missing share_url extra gives
                // null, and openShareBoard then does nothing.
                shareUrl = intent.getStringExtra("share_url");
                shareTitle = intent.getStringExtra("share_title");
                shareImg = intent.getStringExtra("share_img");
                shareContent = intent.getStringExtra("share_content");
                shareTid = intent.getStringExtra("share_tid");
                openShareBoard();
            }
            if (action.equals("login")) {
                loadData();
            }
            if (action.equals("sigout")) {
                loadData();
            }
            if (action.equals("changeData1")) {
                flag = 0;
                applyTabMode();
            }
            if (action.equals("changeData2")) {
                flag = 1;
                applyTabMode();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, so results coming back from platform apps reach the
        // share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
