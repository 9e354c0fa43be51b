/*
 * Shows a month calendar grid marking days that have live streams, meetings or the user's
 * sign-ups, and under it the live streams or meetings of a chosen day. getCalendar fixes the
 * opening month and calls getData, whose reply goes through setData, which refills the three date
 * lists, and then requestData, which rebuilds datas for the grid adapter. Only on the first load
 * does setData also call getDetail for today; its reply fills chooseDayBean, and setDetail builds
 * the list for the tab held in choosePosition. Arrow taps move offset and recompute nowYear and
 * nowMouth before calling getData again, and day taps set clickday and call getDetail. A
 * registered broadcast marks the live entry last opened (changedDetail) as signed up.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.adapter.RecyDefaultAdapter;
import com.tellavex.electronicworkshop.bean.CalendarChooseDayBean;
import com.tellavex.electronicworkshop.bean.CalendarDataBean;
import com.tellavex.electronicworkshop.bean.LiveExpertDetailBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.bean.MyCalendarBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Calls getNewToken and goToLogin without declaring them, so they are inherited; the response
 * handlers use them for status -100 and -200.
 */
public class CalendarActivity extends BaseActivity {
    private ImageView iv_back;//返回
    private ImageView iv_calendar_left;//日历左移
    private ImageView iv_calendar_right;//日历右移
    private RelativeLayout layout_online;//点击线上直播
    private RelativeLayout layout_offline;//点击线下会议

    private TextView tv_recent;//最近直播
    private TextView tv_replay;//回放
    /**
     * Underline markers under the two tab headers; the tab click handlers keep exactly one of them
     * visible, view_recent for online live and view_replay for offline meetings.
     */
    private View view_recent;
    private View view_replay;
    private TextView tv_title;//标题
    private TextView tv_calendar_month;//日历月份
    private RecyclerView recy_calendar;//日历
    private RecyclerView recy_detail;//详情
    private TextView tv_goto_checkin;//签到按钮


    /**
     * currYear, currMouth and currDay are read once in getCalendar and stay fixed; currMouth is
     * zero-based (0 to 11) as Calendar.MONTH returns it, while nowMouth is one-based (1 to 12).
     */
    private Calendar calendar;
    private int currYear = 0;//当前年份
    private int currMouth = 0;//当前月份
    private int currDay = 0;//当前天
    private int mouthDays = 0;//当月总天数
    /**
     * Number of arrow taps away from the opening month, negative for earlier months; the arrow
     * handlers derive nowYear and nowMouth from currYear, currMouth and this value.
     */
    private int offset = 0;//日历偏移
    private int nowYear;//当前月的年份
    private int nowMouth;//当前月的月份

    /**
     * Read only by MyAdapter; getCalendar creates it as an empty list.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<LiveListDetail> list_live;//直播列表
    private LiveViewAdapter liveAdapter;//直播适配器
    private ArrayList<MettingDetailBean> list_meeting;//会议列表
    private CalendarChooseDayBean chooseDayBean;//选天详情
    /**
     * The three date lists hold the server's date strings; requestData marks a day only when one
     * of them contains exactly the zero-padded form year-MM-dd it builds.
     */
    private ArrayList<String> sign_list;//所有已报名的日期
    private ArrayList<String> live_list;//所有有直播的日期
    private ArrayList<String> meeting_list;//所有有会议的日期
    /**
     * One entry per grid cell, leading blank cells with data -1 first, then days 1 to mouthDays;
     * MyRecyclerViewAdapter reads it by position.
     */
    private ArrayList<CalendarDataBean> datas;
    private MyCalendarBean calendarBean;//日历类
    private MyRecyclerViewAdapter recyclerViewAdapter;//日历适配器
    private ArrayList<String> titleList;//tab标题
    private ToastOnly toastOnly;
    /**
     * Set whenever a live row is opened, so the broadcast receiver can find that entry again in
     * list_live.
     */
    private LiveListDetail changedDetail;//预约成功
    /**
     * Empty until a day is tapped; afterwards holds the tapped date as year-month-day without zero
     * padding, which onBindViewHolder compares against each cell to choose its highlight.
     */
    private String clickday = "";
    /**
     * View types for LiveTeacherAdapter: an ordinary expert row, or the row that expands the list.
     */
    public static final int Nomal_ITEM = 1;//正常的项
    public static final int TWO_ITEM = 2;//两条内容的项
    /**
     * Remembered so a later getDetail reply redraws the tab the user is on rather than resetting
     * to the first one.
     */
    private int choosePosition = 0;//  0 为online  1为meeting

    //接收
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only YUYUE_SUCCESS is in the filter, but the action is still checked before
            // list_live is touched.
            if (intent.getAction().equals(IntentFlag.YUYUE_SUCCESS)) {
                // indexOf compares with LiveListDetail.equals; it gives -1 when no entry of the
                // current list matches changedDetail, and then the broadcast changes nothing.
                int indexOf = list_live.indexOf(changedDetail);
                if (indexOf >= 0) {
                    // Setting sign to "1" and notifying makes the bound row show the
                    // already-signed-up label with its click listener removed.
                    list_live.get(indexOf).setSign("1");
                    liveAdapter.notifyDataSetChanged();
                    // Status "1" is the preview state; only then, and only when the extra "status"
                    // is "1" and img_code is not empty, does OpenRemindActivity open with img_code
                    // as its url extra.
                    if (list_live.get(indexOf).getStatus().equals("1")) {
                        String img = intent.getStringExtra("img_code");
                        String hasimg = intent.getStringExtra("status");
                        if (hasimg.equals("1") && !TextUtils.isEmpty(img)) {
                            Intent intent1 = new Intent(CalendarActivity.this, OpenRemindActivity.class);
                            intent1.putExtra("url", img + "");
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent1);
                        }
                    }
                }
            }

        }
    };

    /**
     * init must run before getCalendar, because getCalendar writes to tv_calendar_month and its
     * reply fills the lists and adapters init creates; the receiver is registered last since it
     * reads list_live and liveAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        //设置状态栏透明
        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this);
        init();
        getCalendar();
        registerBoradcastReceiver();

    }

    //初始化控件
    private void init() {
        list_live = new ArrayList<>();
        list_meeting = new ArrayList<>();
        toastOnly = new ToastOnly(this);
        // With vertical scrolling turned off, recy_detail does not take vertical drags itself.
        LinearLayoutManager llmanager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_detail = (RecyclerView) findViewById(R.id.recy_detail);
        recy_detail.setLayoutManager(llmanager);
        tv_replay = (TextView) findViewById(R.id.tv_replay);
        tv_recent = (TextView) findViewById(R.id.tv_recent);
        view_replay = findViewById(R.id.view_replay);
        view_recent = findViewById(R.id.view_recent);
        layout_online = (RelativeLayout) findViewById(R.id.layout_online);
        // A tab tap only redraws from the cached chooseDayBean, with no new request; before the
        // first detail reply, setDetail returns at once and the tap just changes colours and
        // underlines.
        layout_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置刷新页面
                choosePosition = 0;
                tv_recent.setTextColor(getResources().getColor(R.color.newmaintext));
                view_recent.setVisibility(View.VISIBLE);
                tv_replay.setTextColor(getResources().getColor(R.color.newfmaintextColor));
                view_replay.setVisibility(View.GONE);
                setDetail(choosePosition);

            }
        });

        layout_offline = (RelativeLayout) findViewById(R.id.layout_offline);
        layout_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePosition = 1;
                tv_recent.setTextColor(getResources().getColor(R.color.newfmaintextColor));
                view_recent.setVisibility(View.GONE);
                tv_replay.setTextColor(getResources().getColor(R.color.newmaintext));
                view_replay.setVisibility(View.VISIBLE);
                setDetail(choosePosition);

            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_calendar_month = (TextView) findViewById(R.id.tv_calendar_month);
        recy_calendar = (RecyclerView) findViewById(R.id.recy_calendar);
        // Seven columns, so each row is one week; the blank cells at the start of datas push day 1
        // under its weekday.
        GridLayoutManager manager = new GridLayoutManager(this, 7);
        recy_calendar.setLayoutManager(manager);
        recyclerViewAdapter = new MyRecyclerViewAdapter();
        recy_calendar.setAdapter(recyclerViewAdapter);
        // Opens PointHomeCopyActivity; nothing from it flows back to this screen.
        tv_goto_checkin = (TextView) findViewById(R.id.tv_goto_checkin);
        tv_goto_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarActivity.this, PointHomeCopyActivity.class);
                startActivity(intent);
            }
        });
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_calendar_left = (ImageView) findViewById(R.id.iv_calendar_left);
        // Moves one month back; the three branches below turn the opening month plus offset into
        // nowYear and a zero-based nowMouth, which is made one-based afterwards.
        iv_calendar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is emptied before the request, and told so at once; it is refilled only
                // in requestData, so on a network error or an empty "data" it stays empty.
                datas.clear();
                recyclerViewAdapter.notifyDataSetChanged();
                offset--;
                // Target past December, which the left arrow reaches only while offset is still
                // large and positive: e.g. currMouth 10 and offset 14 give newYear 24 / 12 = 2 and
                // nowMouth (10 + 2) % 12 = 0, so January two years on.
                if (offset + currMouth + 1 > 12) {
                    int newMouth = offset % 12;
                    int newYear = (currMouth + offset) / 12;
                    nowYear = currYear + newYear;
                    nowMouth = (currMouth + newMouth) % 12;
                } else if (offset + currMouth + 1 < 1) {
                    // Target before January, e.g. opening month January (currMouth 0) and offset
                    // -1: newMouth 1, newYear (1 - 0 + 11)/12 = 1, so the previous year and month
                    // (0 - 1 + 12) % 12 = 11, shown as 12.
                    int newMouth = Math.abs(offset) % 12;
                    int newYear = (Math.abs(offset) - currMouth + 11) / 12;
                    nowYear = currYear - newYear;
                    nowMouth = (currMouth - newMouth + 12) % 12;
                } else if (1 <= (offset + currMouth + 1) && (offset + currMouth + 1) <= 12) {
                    if (offset > 0) {
                        int newMouth = offset % 12;
                        nowYear = currYear;
                        nowMouth = currMouth + newMouth;

                    } else {
                        int newMouth = Math.abs(offset) % 12;
                        nowYear = currYear;
                        nowMouth = currMouth - newMouth;
                    }
                }
                // Converts to one-based; the same value is used for the label, for getMonthLastDay
                // and for the request, which sends the month without zero padding (month 3 goes as
                // year-3).
                nowMouth = nowMouth + 1;
                tv_calendar_month.setText(nowYear + "-" + nowMouth);
                mouthDays = getMonthLastDay(nowYear, nowMouth);
                // false means the reply refreshes only the grid; the detail list keeps showing the
                // day loaded before.
                getData(nowYear, nowMouth, false);
            }


        });
        iv_calendar_right = (ImageView) findViewById(R.id.iv_calendar_right);
        // Mirrors the left arrow with offset increased; the same clearing applies, so the grid is
        // empty until this month's reply arrives.
        iv_calendar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datas.clear();
                recyclerViewAdapter.notifyDataSetChanged();
                offset++;
                if (offset + currMouth + 1 > 12) {
                    // Target past December, e.g. opening month November (currMouth 10) and offset
                    // 2: newMouth 2, newYear (10 + 2)/12 = 1, so the next year and month
                    // (10 + 2) % 12 = 0, shown as 1.
                    int newMouth = offset % 12;
                    int newYear = (currMouth + offset) / 12;
                    nowYear = currYear + newYear;
                    nowMouth = (currMouth + newMouth) % 12;
                } else if (offset + currMouth + 1 < 1) {
                    int newMouth = Math.abs(offset) % 12;
                    int newYear = (Math.abs(offset) - currMouth + 11) / 12;
                    nowYear = currYear - newYear;
                    nowMouth = (currMouth - newMouth + 12) % 12;
                } else if (1 <= (offset + currMouth + 1) && (offset + currMouth + 1) <= 12) {
                    if (offset > 0) {
                        int newMouth = offset % 12;
                        nowYear = currYear;
                        nowMouth = currMouth + newMouth;
                    } else {
                        int newMouth = Math.abs(offset) % 12;
                        nowYear = currYear;
                        nowMouth = currMouth - newMouth;
                    }
                }
                nowMouth = nowMouth + 1;
                tv_calendar_month.setText(nowYear + "-" + nowMouth);
                mouthDays = getMonthLastDay(nowYear, nowMouth);
                getData(nowYear, nowMouth, false);
            }

        });
        // Created at the end of init but before getCalendar runs, so they already exist when the
        // first reply or any click arrives.
        titleList = new ArrayList<>();
        sign_list = new ArrayList<>();
        live_list = new ArrayList<>();
        meeting_list = new ArrayList<>();
        datas = new ArrayList<>();
        //总共2个页面
        titleList.add(getResources().getString(R.string.online_live));
        titleList.add(getResources().getString(R.string.offline_meeting));


    }

    //获取当前时间
    private void getCalendar() {
        // Takes the device's current date as the opening month; getMonthLastDay gets currMouth + 1
        // because it expects a one-based month.
        calendar = Calendar.getInstance();
        currYear = calendar.get(Calendar.YEAR);
        currMouth = calendar.get(Calendar.MONTH);
        currDay = calendar.get(Calendar.DAY_OF_MONTH);
        mouthDays = getMonthLastDay(currYear, currMouth + 1);
        nowYear = currYear;
        nowMouth = currMouth + 1;
        tv_calendar_month.setText(nowYear + "-" + nowMouth);
        fragments = new ArrayList<>();
        // true makes the first reply also load today's detail list; the arrow handlers pass false.
        getData(nowYear, nowMouth, true);
    }

    //切换月份，更改数据
    //setUpdate为true   表示需要设置详情，给详情赋值
    //为false，整个方法类似initData
    private void getData(int year, int mouth, boolean setUpdate) {
        // The start parameter is year-month without zero padding, as nowMouth is passed straight
        // in.
        String times = year + "-" + mouth;
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(CalendarActivity.this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(CalendarActivity.this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("start", times);
        // The access token travels in the URL query string, not in the POST parameters.
        String access_token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CalendarActivity.this, "access_token", "");
        String appurl = Constants.BASE_URL;
        // When the cached CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix; the same choice is made in getDetail.
        if (CacheUtil.getBoolean(CalendarActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            appurl = CacheUtil.getString(CalendarActivity.this, IntentFlag.NEW_BASE_URL, "");
        }
        String url = appurl + Constants.URL183_MY_CALENDAR + access_token;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("活动日历成功", "" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Status 1 is success, -100 asks for a new token and shows a network error,
                    // -200 does nothing here, and any other status shows the server's info text as
                    // it is for languageType 1 or converted to traditional script for languageType
                    // 2, and nothing for other values.
                    int status = object.getInt("status");
                    if (status == 1) {
                            /*
                            * 数据解析
                            * */
                        Gson gson = new Gson();
                        // An empty string or "[]" as data counts as no data: only a toast is
                        // shown, setData is not called, and the date lists keep the previous
                        // month's entries.
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            // The parsed calendarBean replaces the previous month's; setData
                            // copies its three lists and rebuilds the grid.
                            calendarBean = gson.fromJson(object.getString("data"), MyCalendarBean.class);
                            setData(setUpdate);
                        }
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                    } else {
                        if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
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

    //获取某月的最后一天（当月总天数）
    private int getMonthLastDay(int year, int month) {
        // Sets the month's first day and rolls DATE back one; roll wraps inside the month without
        // changing it, so day 1 becomes the last day, e.g. month 2 in a leap year gives 29.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // Calendar.MONTH is zero-based, hence month - 1 for the one-based month callers pass.
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        Log.e("getMonthLastDay", "month" + month + "```" + maxDate);
        // Returns the same value as maxDate; the log line only records it.
        return a.get(Calendar.DATE);
    }

    //上月最后一天是星期几，用于计算月初的空白格数
    private int getStartWeek() {
        Calendar a = Calendar.getInstance();
        // Day 0 of the month, accepted by the default lenient Calendar, means the last day of the
        // previous month; its DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        a.set(nowYear, nowMouth - 1, 0);
        return a.get(Calendar.DAY_OF_WEEK);
    }

    //初始化日历
    public void requestData() {
        // Needs nowYear, nowMouth, mouthDays and the three date lists to be set for the same
        // month, which setData ensures before calling it.
        datas.clear();
        int week = getStartWeek();
        // Previous month ending on Saturday (7) means day 1 is a Sunday and needs no blank cells;
        // otherwise the weekday number is the blank count, e.g. ending on Wednesday (4) puts four
        // blanks, Sunday to Wednesday, before a Thursday first.
        if (week > 6) {
            week = 0;
        }
        // Blank cells carry data -1, which onBindViewHolder shows as empty text and which never
        // equals currDay.
        for (int i1 = 0; i1 < week; i1++) {
            // datas was cleared above, so a reply that comes after another arrow tap's reply
            // fills the grid with one month, not a second one after the first.
            CalendarDataBean data1 = new CalendarDataBean();
            data1.setData(-1);
            data1.setMouth(false);
            data1.setHaslive(false);
            data1.setHasmeeting(false);
            data1.setHassign(false);
            datas.add(data1);
        }
        // Builds the zero-padded key year-MM-dd for each day, e.g. month 3 day 7 gives year-03-07;
        // the two branches differ only in padding the month.
        for (int i = 0; i < mouthDays; i++) {
            String date = "";
            if (nowMouth < 10) {
                date = nowYear + "-0" + nowMouth;
                if (i + 1 < 10) {
                    date = date + "-0" + (i + 1);
                } else {
                    date = date + "-" + (i + 1);
                }
            } else {
                date = nowYear + "-" + nowMouth;
                if (i + 1 < 10) {
                    date = date + "-0" + (i + 1);
                } else {
                    date = date + "-" + (i + 1);
                }
            }
            CalendarDataBean data = new CalendarDataBean();
            data.setData(i + 1);
            data.setMouth(true);//是否在本月
            if (live_list.contains(date)) {
                data.setHaslive(true);
            } else {
                data.setHaslive(false);
            }
            if (meeting_list.contains(date)) {
                data.setHasmeeting(true);
            } else {
                data.setHasmeeting(false);
            }
            if (sign_list.contains(date)) {
                data.setHassign(true);
            } else {
                data.setHassign(false);
            }
            datas.add(data);
        }
        // One notify after the whole rebuild, so the grid redraws once with leading blanks and
        // days together.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    //每个月的数据
    private void setData(boolean setUpdate) {
        // Clearing first keeps marks of the previously shown month from carrying over when the
        // lists are refilled.
        sign_list.clear();
        live_list.clear();
        meeting_list.clear();
        sign_list.addAll(calendarBean.getSign_list());//所有已报名的列表
        live_list.addAll(calendarBean.getLive_list());//所有有直播的列表
        meeting_list.addAll(calendarBean.getMeeting_list());//所有有会议的列表
        requestData();
        // setUpdate is true only from getCalendar, where nowYear is currYear and nowMouth is
        // currMouth + 1, so this requests today, unpadded, in the same form a day tap sends.
        if (setUpdate) {
            getDetail(currYear + "-" + nowMouth + "-" + currDay);
        }
    }


    //详情
    private void getDetail(String time) {
        // Same parameters, token and base URL choice as getData, but start holds a full day and
        // the endpoint is URL185_CALENDAR_LIST.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(CalendarActivity.this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(CalendarActivity.this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("start", time + "");

        String access_token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(CalendarActivity.this, "access_token", "");
        String appurl = Constants.BASE_URL;
        if (CacheUtil.getBoolean(CalendarActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            appurl = CacheUtil.getString(CalendarActivity.this, IntentFlag.NEW_BASE_URL, "");
        }
        String url = appurl + Constants.URL185_CALENDAR_LIST + access_token;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("日历会议失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("日历会议成功", "" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    // Same status handling as getData, except that -200 here sends the user to
                    // login with an account error toast.
                    if (status == 1) {
                            /*
                            * 数据解析
                            * */
                        Gson gson = new Gson();
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            // chooseDayBean holds both tabs' lists for the day, so switching tabs
                            // later needs no request; setDetail draws the current tab now.
                            chooseDayBean = gson.fromJson(object.getString("data"), CalendarChooseDayBean.class);
                            setDetail(choosePosition);
                        }
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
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

    /*
     * 设置详情
     * type  0  为直播  1  为会议
     * */
    private void setDetail(int type) {
        // chooseDayBean stays null until the first successful detail reply, so tab taps before
        // that do nothing.
        if (chooseDayBean == null) {
            return;
        }
        if (type == 0) {
            // Copies the day's live entries into list_live, which the adapter and the broadcast
            // receiver both read.
            list_live.clear();
            list_live.addAll(chooseDayBean.getLive_list());
            if (list_live.size() == 0) {
                // A day with no entries gets a RecyDefaultAdapter instead of an adapter over the
                // empty list.
                RecyDefaultAdapter recyDefaultAdapter = new RecyDefaultAdapter(this);
                recy_detail.setAdapter(recyDefaultAdapter);
            } else {
                // A new adapter is set each time; the field keeps it so the broadcast receiver can
                // notify the one being shown.
                liveAdapter = new LiveViewAdapter();
                recy_detail.setAdapter(liveAdapter);
            }
        } else if (type == 1) {
            list_meeting.clear();
            // The meeting tab takes its rows from getMeeting_near of the day's bean.
            list_meeting.addAll(chooseDayBean.getMeeting_near());
            if (list_meeting.size() == 0) {
                RecyDefaultAdapter recyDefaultAdapter = new RecyDefaultAdapter(this);
                recy_detail.setAdapter(recyDefaultAdapter);
            } else {
                MeetingViewAdapter meetingAdapter = new MeetingViewAdapter();
                recy_detail.setAdapter(meetingAdapter);
            }
        }
    }


    /**
     * Serves pages straight from fragments, one page per entry.
     */
    class MyAdapter extends FragmentPagerAdapter {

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
    }


    /*
     *
     * 日历适配器
     * */
    public class VHolder extends RecyclerView.ViewHolder {
        /**
         * iv_booked marks a signed-up day, tv_calendar_red a day with a live stream,
         * tv_calendar_blue a day with a meeting.
         */
        ImageView iv_booked;
        TextView tv_calendar_day;
        TextView tv_calendar_red;
        TextView tv_calendar_blue;
        RelativeLayout layout_calendar;

        public VHolder(View view) {
            super(view);
            layout_calendar = (RelativeLayout) view.findViewById(R.id.layout_calendar);
            tv_calendar_red = (TextView) view.findViewById(R.id.tv_calendar_red);
            tv_calendar_blue = (TextView) view.findViewById(R.id.tv_calendar_blue);
            tv_calendar_day = (TextView) view.findViewById(R.id.tv_calendar_day);
            iv_booked = (ImageView) view.findViewById(R.id.iv_booked);
        }
    }

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<VHolder> {
        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.item_calendar, null, false);
            VHolder holder = new VHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(VHolder holder, final int position) {
            // Blank cells (data -1) show no number.
            if (datas.get(position).getData() != -1) {
                holder.tv_calendar_day.setText(datas.get(position).getData() + "");
            } else {
                holder.tv_calendar_day.setText("");
            }
            // Today's number is coloured only while the shown month is the opening month; nowMouth
            // is one-based, so it is compared with currMouth + 1.
            if (nowYear == currYear && nowMouth == currMouth + 1 && datas.get(position).getData() == currDay) {
                holder.tv_calendar_day.setTextColor(getResources().getColor(R.color.mainColor));
            } else {
                holder.tv_calendar_day.setTextColor(getResources().getColor(R.color.newmaintext));
            }
            holder.layout_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped date is built unpadded as year-month-day, the same form the
                    // highlight check below compares; the full rebind then moves the highlight to
                    // this cell.
                    String date = nowYear + "-" + nowMouth + "-" + datas.get(position).getData();
                    clickday = date;
                    getDetail(date);
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            });
            // Before any tap, today's cell is highlighted; afterwards only the cell whose date
            // equals clickday is, and because clickday includes year and month, no cell is
            // highlighted in another month until one is tapped there.
            if (TextUtils.isEmpty(clickday)) {
                if (nowYear == currYear && nowMouth == currMouth + 1 && datas.get(position).getData() == currDay) {
                    holder.layout_calendar.setBackgroundColor(getResources().getColor(R.color.calendar_clicked));
                } else {
                    holder.layout_calendar.setBackgroundColor(getResources().getColor(R.color.fffColor));
                }
            } else {
                if (clickday.equals(nowYear + "-" + nowMouth + "-" + datas.get(position).getData())) {
                    holder.layout_calendar.setBackgroundColor(getResources().getColor(R.color.calendar_clicked));
                } else {
                    holder.layout_calendar.setBackgroundColor(getResources().getColor(R.color.fffColor));
                }
            }

            // Each marker is set both ways because holders are reused, so a cell never keeps a
            // marker from the day it showed before.
            if (datas.get(position).isHassign()) {
                holder.iv_booked.setVisibility(View.VISIBLE);
            } else {
                holder.iv_booked.setVisibility(View.GONE);
            }
            if (datas.get(position).isHaslive()) {
                holder.tv_calendar_red.setVisibility(View.VISIBLE);
            } else {
                holder.tv_calendar_red.setVisibility(View.GONE);
            }
            if (datas.get(position).isHasmeeting()) {
                holder.tv_calendar_blue.setVisibility(View.VISIBLE);
            } else {
                holder.tv_calendar_blue.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Draws list_live for the live tab; each row nests its own expert list.
     */
    public class LiveViewAdapter extends RecyclerView.Adapter<LiveHolder> {

        @Override
        public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.modle_living228, null, false);
            return new LiveHolder(view);
        }

        @Override
        public void onBindViewHolder(LiveHolder holder, final int position) {
            // Only the first row shows the top divider diver_top5; diver_top15 is hidden on every
            // row.
            if (position == 0) {
                holder.diver_top5.setVisibility(View.VISIBLE);
                holder.diver_top15.setVisibility(View.GONE);
            } else {
                holder.diver_top15.setVisibility(View.GONE);
                holder.diver_top5.setVisibility(View.GONE);
            }
            holder.diver_top15.setVisibility(View.GONE);
            // Saturday badge only when is_saturday is "1".
            if (list_live.get(position).getIs_saturday().equals("1")) {
                holder.iv_live_saturday.setVisibility(View.VISIBLE);
            } else {
                holder.iv_live_saturday.setVisibility(View.GONE);
            }
            // Tapping the card opens the live detail for tid when logged in and stores
            // changedDetail for the broadcast receiver; otherwise it opens login.
            holder.layout_live228.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //liveDetail  直播详情
                    if (CacheUtil.getBoolean(CalendarActivity.this, "isLogin", false)) {
                        changedDetail = list_live.get(position);
                        Intent intent = new Intent(CalendarActivity.this, NewLiveDetailActivity.class);
                        intent.putExtra("tid", list_live.get(position).getTid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CalendarActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
            });
            holder.tv_living_title.setText(list_live.get(position).getName());
            // The time text is assembled first and then, for languageType 2, converted as
            // displayed, along with the title.
            holder.tv_living_timer.setText(getResources().getString(R.string.living) + "" + getResources().getString(R.string.screen_time) + ":" + list_live.get(position).getLive_time());//直播
            if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_living_title.setText(jChineseConvertor.s2t(list_live.get(position).getName()));
                    holder.tv_living_timer.setText(jChineseConvertor.s2t(holder.tv_living_timer.getText().toString()));//直播
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each bind gives the nested expert list a fresh layout manager and adapter for this
            // row's entry.
            LinearLayoutManager manager = new LinearLayoutManager(CalendarActivity.this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(manager);
            // Touches on the nested list are passed to the card's onTouchEvent, so a tap on the
            // expert area acts as a tap on the card.
            holder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder.layout_live228.onTouchEvent(event);
                }
            });
            // The row index lets LiveTeacherAdapter read and set the expanded flag on this
            // list_live entry.
            holder.recyclerView.setAdapter(new LiveTeacherAdapter(list_live.get(position).getExpert_arr(), position));
            // Status "0" is ended, "1" preview and "2" live now; any other value leaves the badge,
            // texts and listener as the reused holder last had them.
            if (list_live.get(position).getStatus().equals("0")) {
                //直播已结束
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(CalendarActivity.this, 55), DensityUtil.dip2px(CalendarActivity.this, 23));
                holder.icon_yugao.setLayoutParams(layoutParams);
                holder.icon_yugao.setImageResource(R.mipmap.live_lable_ending);
                holder.tv_live_lefttop.setText(getResources().getString(R.string.end));
                holder.tv_status.setText(getResources().getString(R.string.playback));//回放
                holder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                // The listener is cleared because holders are reused and could still carry a
                // previous row's sign-up or watch listener.
                holder.tv_status.setOnClickListener(null);
            } else if (list_live.get(position).getStatus().equals("1")) {
                //直播预告
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(CalendarActivity.this, 55), DensityUtil.dip2px(CalendarActivity.this, 23));
                holder.icon_yugao.setLayoutParams(layoutParams);
                holder.icon_yugao.setImageResource(R.mipmap.live_lable_yugao);
                holder.tv_live_lefttop.setText(getResources().getString(R.string.yugao));
                // A signed-up preview shows a plain label with no action; otherwise the button
                // opens the detail with gotoYuyue true.
                if (list_live.get(position).getSign().equals("1")) {
                    holder.tv_status.setText(getResources().getString(R.string.already_sign_up));//已报名
                    holder.tv_status.setBackgroundResource(R.drawable.linear_outline_a3a3a3_5);
                    holder.tv_status.setOnClickListener(null);
                } else {
                    holder.tv_status.setText(getResources().getString(R.string.sign_up));//预约
                    holder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                    holder.tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CacheUtil.getBoolean(CalendarActivity.this, "isLogin", false)) {
                                // Stored before leaving so a YUYUE_SUCCESS broadcast can mark this
                                // entry as signed up.
                                changedDetail = list_live.get(position);
                                Intent intent = new Intent(CalendarActivity.this, NewLiveDetailActivity.class);
                                intent.putExtra("tid", list_live.get(position).getTid());
                                intent.putExtra("gotoYuyue", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CalendarActivity.this, LoginNewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                }

            } else if (list_live.get(position).getStatus().equals("2")) {
                //正在直播
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(CalendarActivity.this, 60), DensityUtil.dip2px(CalendarActivity.this, 23));
                holder.icon_yugao.setLayoutParams(layoutParams);
                holder.icon_yugao.setImageResource(R.mipmap.live_lable_living);
                holder.tv_live_lefttop.setText(getResources().getString(R.string.now_living));
                holder.tv_status.setText(getResources().getString(R.string.watch));//观看
                holder.tv_status.setBackgroundResource(R.drawable.linear_outline_fc3030_5);
                holder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CacheUtil.getBoolean(CalendarActivity.this, "isLogin", false)) {
                            changedDetail = list_live.get(position);
                            Intent intent = new Intent(CalendarActivity.this, NewLiveDetailActivity.class);
                            intent.putExtra("tid", list_live.get(position).getTid());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(CalendarActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return list_live.size();
        }
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Only YUYUE_SUCCESS is listened for; registration here is matched by unregisterReceiver
        // in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);

        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * icon_yugao is bound to iv_live_lefttop, the top-left status badge whose image and size the
     * status branches set.
     */
    public class LiveHolder extends RecyclerView.ViewHolder {
        private TextView tv_living_title;
        private TextView tv_living_timer;
        private ImageView icon_yugao, iv_live_saturday;
        private TextView tv_status;
        private RecyclerView recyclerView;
        private LinearLayout layout_live228;
        private ImageView iv_live_background;
        private TextView tv_live_lefttop;
        private View diver_top5, diver_top15;

        public LiveHolder(View view) {

            super(view);
            tv_living_title = (TextView) view.findViewById(R.id.tv_living_title);
            tv_living_timer = (TextView) view.findViewById(R.id.tv_living_timer);
            icon_yugao = (ImageView) view.findViewById(R.id.iv_live_lefttop);
            iv_live_saturday = (ImageView) view.findViewById(R.id.iv_live_saturday);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            recyclerView = (RecyclerView) view.findViewById(R.id.recy_teacher);
            layout_live228 = (LinearLayout) view.findViewById(R.id.layout_live228);
            iv_live_background = (ImageView) view.findViewById(R.id.iv_live_background);
            tv_live_lefttop = (TextView) view.findViewById(R.id.tv_live_lefttop);
            diver_top15 = view.findViewById(R.id.diver_top15);
            diver_top5 = view.findViewById(R.id.diver_top5);
        }
    }

    /**
     * Shows one live entry's experts; outPosition indexes list_live, where isShow equal to 99
     * marks the entry as expanded.
     */
    private class LiveTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<LiveExpertDetailBean> experts = new ArrayList<>();
        private int outPosition = 0;

        private LiveTeacherAdapter(ArrayList<LiveExpertDetailBean> experts, int position) {
            this.experts = experts;
            this.outPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == Nomal_ITEM) {
                View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.item_live_teacher, parent, false);
                return new LiveTeacherHolder(view);
            } else {
                View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.item_live_teacher_more, parent, false);
                return new LiveTeacherMoreHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // When there are more than three experts and the entry is not expanded (isShow is not
            // 99), the third row (position 2) becomes the "more" row.
            if (experts.size() > 3) {
                // Reading the flag from list_live rather than a field lets the expanded state
                // survive the outer row being rebound, since that creates a new adapter.
                if (list_live.get(outPosition).getIsShow() == 99) {
                    return Nomal_ITEM;
                } else {
                    if (position == 2) {
                        return TWO_ITEM;
                    } else {
                        return Nomal_ITEM;
                    }
                }
            } else {
                return Nomal_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Expert rows get an image and texts; the other view type is the expand row.
            if (holder instanceof LiveTeacherHolder) {
                LiveTeacherHolder teacherHolder = (LiveTeacherHolder) holder;
                if (!TextUtils.isEmpty(experts.get(position).getExpert_img())) {
                    // Circle-cropped image with nopic_teacher as placeholder and error image,
                    // cached on disk in all forms; it is loaded only when the URL is not empty.
                    RequestOptions options = new RequestOptions()

                            .placeholder(R.mipmap.nopic_teacher)

                            .error(R.mipmap.nopic_teacher)
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getApplicationContext())
                            .load(experts.get(position).getExpert_img())
                            .apply(options)
                            .into(teacherHolder.iv_live_teacher);
                }
                teacherHolder.tv_live_teacher.setText(experts.get(position).getExpert() + "");
                teacherHolder.tv_live_post.setText(experts.get(position).getPost() + "");
            } else {
                LiveTeacherMoreHolder lessonMoreHolder = (LiveTeacherMoreHolder) holder;
                lessonMoreHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the entry's flag to 99 and notifies, so the count becomes the full
                        // list and position 2 becomes an ordinary expert row.
                        list_live.get(outPosition).setIsShow(99);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (experts == null || experts.size() == 0) {
                return 0;
            } else {
                // Collapsed with more than three experts, e.g. five, gives three rows: experts 0
                // and 1, then the expand row; expanded gives all five.
                if (experts.size() > 3) {
                    if (list_live.get(outPosition).getIsShow() == 99) {
                        return experts.size();
                    } else {
                        return 3;
                    }

                } else {
                    return experts.size();
                }

            }
        }
    }

    class LiveTeacherHolder extends RecyclerView.ViewHolder {
        public ImageView iv_live_teacher;
        public TextView tv_live_teacher;
        public TextView tv_live_post;

        public LiveTeacherHolder(View itemView) {
            super(itemView);
            iv_live_teacher = (ImageView) itemView.findViewById(R.id.iv_live_teacher);
            tv_live_teacher = (TextView) itemView.findViewById(R.id.tv_live_teacher);
            tv_live_post = (TextView) itemView.findViewById(R.id.tv_live_post);
        }
    }

    class LiveTeacherMoreHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout_zk_more;

        public LiveTeacherMoreHolder(View itemView) {
            super(itemView);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
        }
    }

    /**
     * Draws list_meeting for the meeting tab; a tap opens MeetingDetailActivity with meeting_id.
     */
    public class MeetingViewAdapter extends RecyclerView.Adapter<MeetingHolder> {

        @Override
        public MeetingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.c0_meeting_layout209, null, false);
            return new MeetingHolder(view);
        }

        @Override
        public void onBindViewHolder(MeetingHolder holder, final int position) {
            holder.layout_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CalendarActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("meeting_id", list_meeting.get(position).getMeeting_id());
                    startActivity(intent);
                }
            });
            // The image is loaded only when img_new is not empty, with nopic_meeting as
            // placeholder and error image.
            if (!list_meeting.get(position).getImg_new().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_meeting)
                        .error(R.mipmap.nopic_meeting)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext())
                        .load(list_meeting.get(position).getImg_new())
                        .apply(options)
                        .into(holder.iv_meeting);
            }
            // Status "1" shows the signing-up badge and text, "0" the ended ones; other values
            // leave the reused holder's previous badge and text.
            if (list_meeting.get(position).getStatus().equals("1")) {
                holder.icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
                holder.tv_meeting_status.setText(getResources().getString(R.string.sign_up_ing));//报名中
            } else if (list_meeting.get(position).getStatus().equals("0")) {
                holder.icon_meeting.setImageResource(R.mipmap.live_lable_ending);
                holder.tv_meeting_status.setText(getResources().getString(R.string.already_done));//已结束
            }

            // languageType 1 shows the texts as they are, 2 converts them to traditional script;
            // any other value leaves the texts unset for this row.
            if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 1) {
                holder.tv_timer.setText(list_meeting.get(position).getPlace() + "·" + list_meeting.get(position).getStart_time());
                holder.tv_addr.setText(list_meeting.get(position).getRoom() + "");
                holder.tv_meeting_title.setText(list_meeting.get(position).getTitle());
            } else if (CacheUtil.getInt(CalendarActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_timer.setText(jChineseConvertor.s2t(list_meeting.get(position).getPlace() + "·" + list_meeting.get(position).getStart_time()));
                    holder.tv_addr.setText(jChineseConvertor.s2t(list_meeting.get(position).getRoom() + ""));
                    holder.tv_meeting_title.setText(jChineseConvertor.s2t(list_meeting.get(position).getTitle()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return list_meeting.size();
        }
    }

    /**
     * tv_timer is bound to tv_meeting_placetime and shows place and start time joined by a middle
     * dot.
     */
    public class MeetingHolder extends RecyclerView.ViewHolder {
        private ImageView iv_meeting, icon_meeting;
        private TextView  tv_meeting_title, tv_timer, tv_addr,
                tv_meeting_status;
        private RelativeLayout layout_meeting;

        public MeetingHolder(View view) {

            super(view);
            iv_meeting = (ImageView) view.findViewById(R.id.iv_meeting);
            icon_meeting = (ImageView) view.findViewById(R.id.icon_meeting);
            tv_meeting_title = (TextView) view.findViewById(R.id.tv_meeting_title);
            tv_timer = (TextView) view.findViewById(R.id.tv_meeting_placetime);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            tv_meeting_status = (TextView) view.findViewById(R.id.tv_meeting_status);
            layout_meeting = (RelativeLayout) view.findViewById(R.id.layout_meeting);
        }
    }
}
