/*
 * Builds the points mall home screen: onCreateView finds and wires the views, then posts a request
 * for the page data, parses the reply into a PointsHomeBean and lets setData fill the header
 * texts, the sign-in button, a seven-day sign-in strip, a task list and a two-column gift grid.
 * The bean and three lists (dataList, missonList, giftList) are shared state that setData refills
 * and the inner adapters read when binding rows. Signing in, toggling the sign-in reminder and
 * broadcast events each lead back to getData or to direct view updates. The receiver is registered
 * on the host activity in onCreateView and removed in onDestroy.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.GiftDetailActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.activity.MeDataNewActivity;
import com.tellavex.electronicworkshop.activity.MyIntegralActivity;
import com.tellavex.electronicworkshop.activity.NewLessonCourseListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.ShareNewActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.PointsHomeBean;
import com.tellavex.electronicworkshop.bean.PointsHomeGiftBean;
import com.tellavex.electronicworkshop.bean.PointsHomeTaskBean;
import com.tellavex.electronicworkshop.bean.SevenLineBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 积分商城首页
 */

public class PointsHomeFragment extends BaseFragment {

    /**
     * Loading and error overlay: getData puts it in type 1 while a request is pending, and puts it
     * in type 0 with a retry callback when the request fails or the reply cannot be parsed.
     */
    private ErrShow err_pointhome;
    private RelativeLayout layout_point_top;
    private ImageView iv_point_help;
    private ImageView iv_remind_qd;
    private RecyclerView recy_point_misson;
    private RecyclerView recy_point_gift, recy_lxqd;
    private TextView tv_jfdh;
    private TextView tv_jfmx;
    private TextView tv_today_point;
    private TextView tv_all_point;
    private TextView tv_qd_time;
    private TextView tv_qd;
    private NestedScrollView scrollview_point_home;
    /**
     * Backing list for GiftAdapter; setData clears and refills it from the bean on every
     * successful load.
     */
    private ArrayList<PointsHomeGiftBean> giftList;
    private View view;
    private ToastOnly toastOnly;
    /**
     * Stays null until the first reply with status 1 arrives, which is why the help icon checks it
     * before use; later loads replace it.
     */
    private PointsHomeBean pointsHomeBean;
    private ArrayList<PointsHomeTaskBean> missonList;
    private ImageView iv_jfsc_back;
    private long begin_time = 0;
    /**
     * Display width in pixels, read once from the default display when the view is created.
     */
    private int pWidth = 0;
    /**
     * Backing list for TimeLineAdapter, the seven-day sign-in strip.
     */
    private ArrayList<SevenLineBean> dataList;
    /**
     * Kept as a field so the button listeners built inside showDialog can dismiss the dialog that
     * builder.show() returns afterwards.
     */
    private android.support.v7.app.AlertDialog dialog;

    /**
     * Views are set up before the first request because the request callbacks write to
     * err_pointhome and to the views that init finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_point_home, container, false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        init();
        getData();
        begin_time = System.currentTimeMillis();
        // The matching unregister is in onDestroy and uses the same activity.
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Looks up the views and attaches the listeners that do not depend on server data; handlers
     * that need the fetched bean are attached later in setData.
     */
    private void init() {
        giftList = new ArrayList<>();
        dataList = new ArrayList<>();
        missonList = new ArrayList<>();
        toastOnly = new ToastOnly(getActivity());
        err_pointhome = (ErrShow) view.findViewById(R.id.err_pointhome);
        iv_point_help = (ImageView) view.findViewById(R.id.iv_point_help);
        iv_point_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page URL comes from the fetched data, so taps before the first
                // successful load do nothing.
                if (pointsHomeBean == null) {
                    return;
                }
                Intent intent1 = new Intent(getActivity(), WebViewADActivity.class);
                // Concatenating with an empty string makes a null help_url arrive as the text
                // "null" rather than a null extra.
                intent1.putExtra("url", "" + pointsHomeBean.getList().getHelp_url());
                getActivity().startActivity(intent1);
            }
        });
        iv_remind_qd = (ImageView) view.findViewById(R.id.iv_remind_qd);
        recy_point_misson = (RecyclerView) view.findViewById(R.id.recy_point_misson);
        recy_point_gift = (RecyclerView) view.findViewById(R.id.recy_point_gift);
        recy_lxqd = (RecyclerView) view.findViewById(R.id.recy_lxqd);
        tv_qd_time = (TextView) view.findViewById(R.id.tv_qd_time);
        tv_qd = (TextView) view.findViewById(R.id.tv_qd);
        tv_jfdh = (TextView) view.findViewById(R.id.tv_jfdh);
        tv_jfdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), MyIntegralActivity.class);
                // Page index 1 of MyIntegralActivity; the details button set up in setData opens
                // the same activity with index 0.
                intent1.putExtra("position", 1);
                getActivity().startActivity(intent1);
            }
        });
        View bottomSpacer = view.findViewById(R.id.view_bottom);
        iv_jfsc_back = (ImageView) view.findViewById(R.id.iv_jfsc_back);
        // When the fragment is a tab inside MainActivity the back arrow is hidden and a bottom
        // spacer is shown; hosted anywhere else, the arrow is shown and forwards to the activity's
        // back handling.
        if (getActivity() instanceof MainActivity) {
            iv_jfsc_back.setVisibility(View.GONE);
            bottomSpacer.setVisibility(View.VISIBLE);

        } else {
            bottomSpacer.setVisibility(View.GONE);
            iv_jfsc_back.setVisibility(View.VISIBLE);
            iv_jfsc_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        tv_jfmx = (TextView) view.findViewById(R.id.tv_jfmx);
        tv_all_point = (TextView) view.findViewById(R.id.tv_all_point);
        tv_today_point = (TextView) view.findViewById(R.id.tv_today_point);
        layout_point_top = (RelativeLayout) view.findViewById(R.id.layout_point_top);
        scrollview_point_home = (NestedScrollView) view.findViewById(R.id.scrollview_point_home);
        // Fades the top bar's blue background in over the first 44dp of scrolling so the header
        // becomes opaque once content slides under it.
        scrollview_point_home.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At or above the top the bar is fully transparent; past 44dp it is fully opaque.
                if (scrollY <= 0) {
                    layout_point_top.setBackgroundColor(Color.argb(0, 0, 135, 255));
                } else if (scrollY > 0 && scrollY <= DensityUtil.dip2px(getActivity(), 44)) {
                    // Alpha grows linearly with scroll distance: if 44dp comes to 132 px, scrollY
                    // 66 gives 66 / 132 * 255 = 127.5, cast to 127.
                    float al = (float) scrollY / DensityUtil.dip2px(getActivity(), 44) * 255;
                    layout_point_top.setBackgroundColor(Color.argb((int) al, 0, 135, 255));
                } else {
                    layout_point_top.setBackgroundColor(Color.argb(255, 0, 135, 255));
                }
            }
        });

    }

    /**
     * Fetches the whole page: the user id and token go as POST form fields, the client id and
     * access token go in the query string, and the reply drives setData, a logged-out view, or a
     * message.
     */
    private void getData() {
        // Shows the loading state first; the overlay is hidden as soon as any parsable response
        // arrives.
        err_pointhome.setVisibility(View.VISIBLE);
        err_pointhome.setType(1, getActivity());
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", ""))
        };
        // The access token is read from the cache on each call, so a token refreshed by
        // getNewToken is used on the next request.
        String tokenQuery = "client_id=YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String url = "";
        // A cached flag can swap the built-in BASE_URL for a base URL stored in the cache; the
        // endpoint path and query are appended either way.
        if (CacheUtil.getBoolean(getActivity(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getActivity(), IntentFlag.NEW_BASE_URL, "") + Constants.URL163_POINT_HOME + tokenQuery;
        } else {
            url = Constants.BASE_URL + Constants.URL163_POINT_HOME + tokenQuery;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the overlay switches to its error form with a retry
                        // callback that simply calls getData again.
                        Log.e("积分商城获取失败", "" + e.toString());
                        err_pointhome.setVisibility(View.VISIBLE);
                        // The retry wiring needs the activity, so it is skipped when the fragment
                        // has already been detached.
                        if (getActivity() != null) {
                            ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData();
                                }
                            };
                            err_pointhome.setCallBack(callBack);
                            err_pointhome.setType(0, getActivity());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // early keeps every later getActivity() call from receiving null.
                        if (getActivity() == null) {
                            return;
                        }
                        LogUtils.LogShitou("积分商城获取成功" + response);
                        // The overlay is hidden before the status is checked, so a non-success
                        // status leaves the previous content on screen with a toast.
                        err_pointhome.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int statu = jsonObject.getInt("status");
                            // Status 1 is success, -100 triggers getNewToken plus a retry hint,
                            // -200 asks the user to log in again, and any other value shows the
                            // server's info text according to the language setting.
                            if (statu == 1) {
                                Gson g = new Gson();
                                // The data field holds the payload as a nested JSON object, which
                                // is read back as a string and mapped by Gson onto PointsHomeBean.
                                pointsHomeBean = g.fromJson(jsonObject.getString("data"), PointsHomeBean.class);
                                setData();
                                // sigout runs after setData so that its placeholder texts and
                                // login button overwrite the values setData wrote; calling them
                                // the other way round would show point totals to a logged-out
                                // user.
                                if (!CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
                                    sigout();
                                }
                            } else if (statu == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getActivity().getResources().getString(R.string.network_err_please_try_again));
                            } else if (statu == -200) {
                                toastOnly.toastShowShort(getActivity().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (getActivity() != null) {
                                    // languageType 1 shows info unchanged and 2 converts it to
                                    // traditional characters first; any other value, including the
                                    // default -1, shows nothing.
                                    if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObject.getString("info"));
                                    } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            err_pointhome.setVisibility(View.VISIBLE);
                            err_pointhome.setCallBack(new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData();
                                }
                            });
                            err_pointhome.setType(0, getActivity());
                        }
                    }
                }, params);
    }

    /**
     * Pushes the loaded bean into the screen; it expects pointsHomeBean and its list to be
     * non-null and runs again on every successful getData.
     */
    private void setData() {
        // The reminder icon's tag, "clock" when the reminder is on and "unclock" when it is off,
        // is the state the click handler below reads; clockWarn updates both the image and the tag
        // after the server confirms a change.
        if (pointsHomeBean.getList().getClock_warn().equals("1")) {
            iv_remind_qd.setImageResource(R.mipmap.icon_defaulted_addr);
            iv_remind_qd.setTag("clock");
        } else {
            iv_remind_qd.setImageResource(R.mipmap.icon_default_addr);
            iv_remind_qd.setTag("unclock");
        }
        // Turning the reminder on goes straight to the server, while turning it off first asks for
        // confirmation through showDialog.
        iv_remind_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_remind_qd.getTag().equals("unclock")) {
                    clockWarn("1");
                } else {
                    showDialog();
                }
            }
        });
        String signText = "";
        // A sign_day of "0" gives the not-signed-yet sentence; otherwise the streak count is
        // wrapped in a font tag, so "3" shows as a coloured 3 inside the streak sentence.
        if ("0".equals(pointsHomeBean.getList().getSign_day())) {
            signText = "您今天还没签到";
        } else {
            signText = "已连续签到" + "<font color='#FFAE00'>" + pointsHomeBean.getList().getSign_day() + "</font>" + "天";
        }
        String todayText = "今日已获得" + "<font color='#FFAE00'> " + pointsHomeBean.getList().getPoints_count() + "</font> " + "积分";
        String totalText = "总积分：" + pointsHomeBean.getList().getPoints() + " 积分";
        // For the traditional-character setting the three strings are converted before
        // Html.fromHtml parses them; if the converter cannot load, the simplified text is shown.
        if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                signText = jChineseConvertor.s2t(signText);
                todayText = jChineseConvertor.s2t(todayText);
                totalText = jChineseConvertor.s2t(totalText);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tv_qd_time.setText(Html.fromHtml(signText));
        tv_today_point.setText(Html.fromHtml(todayText));
        // The total line carries no markup, so it is set as plain text.
        tv_all_point.setText(totalText);
        // Decides the button state from the seven-day list: the entry whose date label equals the
        // literal for today decides, a later match overrides an earlier one, and no match leaves
        // the flag false.
        boolean issiqn = false;
        for (int i = 0; i < pointsHomeBean.getList().getSeven_line().size(); i++) {
            if ("今天".equals(pointsHomeBean.getList().getSeven_line().get(i).getDate())) {
                if (pointsHomeBean.getList().getSeven_line().get(i).getIs_check().equals("0")) {
                    issiqn = false;
                } else {
                    issiqn = true;
                }
            }
        }
        // Once today is signed, the listener is removed so the greyed button does nothing;
        // otherwise it starts the sign-in request.
        if (issiqn) {
            tv_qd.setText(getActivity().getResources().getString(R.string.already_qiandao));
            tv_qd.setBackgroundResource(R.drawable.bg_jfsc_alreadysign);
            tv_qd.setOnClickListener(null);
        } else {
            tv_qd.setText(getActivity().getResources().getString(R.string.qiandao));
            tv_qd.setBackgroundResource(R.drawable.bg_qd);
            tv_qd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToQD();
                }
            });
        }
        // Page index 0 of MyIntegralActivity, as opposed to index 1 used by the exchange button in
        // init.
        tv_jfmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), MyIntegralActivity.class);
                intent1.putExtra("position", 0);
                getActivity().startActivity(intent1);
            }
        });


        // Seven spans in horizontal orientation for the sign-in strip; vertical scrolling is
        // disabled so the outer NestedScrollView handles all vertical drags.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        recy_lxqd.setLayoutManager(manager);
        // The list is refilled in place and a new adapter is set, so each reload rebinds every row
        // from fresh data.
        dataList.clear();
        dataList.addAll(pointsHomeBean.getList().getSeven_line());
        recy_lxqd.setAdapter(new TimeLineAdapter());


        // Task rows stack in a plain list whose height grows with its content, since it cannot
        // scroll on its own inside the outer scroll view.
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recy_point_misson.setLayoutManager(manager1);
        missonList.clear();
        missonList.addAll(pointsHomeBean.getList().getTask());
        recy_point_misson.setAdapter(new TaskAdapter());

        // Gifts are laid out two per row, again without their own vertical scrolling.
        GridLayoutManager manager2 = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_point_gift.setLayoutManager(manager2);
        giftList.clear();
        giftList.addAll(pointsHomeBean.getList().getGift());
        recy_point_gift.setAdapter(new GiftAdapter());

    }

    /**
     * Posts a sign-in for the current user; on status 1 it reloads the whole page with getData,
     * which recomputes the streak text, the button state and the seven-day strip from the server.
     */
    private void clickToQD() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", ""))
        };
        String tokenQuery = "client_id=YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String url = "";
        if (CacheUtil.getBoolean(getActivity(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getActivity(), IntentFlag.NEW_BASE_URL, "") + Constants.URL165_POINT_CHOCK_IN + tokenQuery;
        } else {
            url = Constants.BASE_URL + Constants.URL165_POINT_CHOCK_IN + tokenQuery;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a retry hint; the sign-in button keeps its
                        // listener, so the user can tap again.
                        Log.e("签到失败", "" + e.toString());
                        toastOnly.toastShowShort(getActivity().getResources().getString(R.string.network_err_please_try_again));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("签到成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int statu = jsonObject.getInt("status");
                            if (statu == 1) {
                                getData();
                            } else if (statu == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getActivity().getResources().getString(R.string.network_err_please_try_again));
                            } else if (statu == -200) {
                                toastOnly.toastShowShort(getActivity().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (getActivity() != null) {
                                    if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObject.getString("info"));
                                    } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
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
                }, params);
    }

    /**
     * Sets the daily sign-in reminder: str "1" turns it on and "0" turns it off, sent as the open
     * field; the icon and its tag change only after the server answers with status 1.
     */
    private void clockWarn(final String str) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", "")),
                new OkHttpClientManager.Param("open", str)
        };
        String tokenQuery = "client_id=YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String url = "";
        if (CacheUtil.getBoolean(getActivity(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getActivity(), IntentFlag.NEW_BASE_URL, "") + Constants.URL166_POINT_CLOCK_WARN + tokenQuery;
        } else {
            url = Constants.BASE_URL + Constants.URL166_POINT_CLOCK_WARN + tokenQuery;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("签到提醒失败", "" + e.toString());
                        toastOnly.toastShowShort(getActivity().getResources().getString(R.string.network_err_please_try_again));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("签到提醒成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int statu = jsonObject.getInt("status");
                            if (statu == 1) {
                                // str is final so this callback can read it; any value other than
                                // "1" is treated as switching the reminder off.
                                if (str.equals("1")) {
                                    iv_remind_qd.setImageResource(R.mipmap.icon_defaulted_addr);
                                    iv_remind_qd.setTag("clock");
                                } else {
                                    iv_remind_qd.setTag("unclock");
                                    iv_remind_qd.setImageResource(R.mipmap.icon_default_addr);
                                }
                            } else if (statu == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getActivity().getResources().getString(R.string.network_err_please_try_again));
                            } else if (statu == -200) {
                                toastOnly.toastShowShort(getActivity().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (getActivity() != null) {
                                    if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObject.getString("info"));
                                    } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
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
                }, params);
    }

    /**
     * Replaces the header with placeholder dashes and an invitation to log in, and turns the
     * sign-in button into a shortcut to the login screen; the lists that setData filled stay as
     * loaded.
     */
    private void sigout() {
        tv_today_point.setText(Html.fromHtml("今日已获得" + "<font color='#FFAE00'>" + "--" + "</font>" + "积分"));
        tv_all_point.setText(Html.fromHtml("总积分：" + "--" + "积分"));
        tv_qd_time.setText(getActivity().getResources().getString(R.string.jfsc_unlogin));
        tv_qd.setText(getActivity().getResources().getString(R.string.login));
        tv_qd.setBackgroundResource(R.drawable.bg_jfsc_unlogin);
        tv_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Builds the confirmation shown before the reminder is turned off, using a custom layout with
     * its title hidden and 26 px side margins on the content.
     */
    private void showDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ios, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_ios);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ps.leftMargin = 26;
        ps.rightMargin = 26;
        linearLayout.setLayoutParams(ps);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        title.setVisibility(View.GONE);
        TextView messageTV = (TextView) view.findViewById(R.id.tv_dialog_message);
        TextView leftTV = (TextView) view.findViewById(R.id.tv_left);
        TextView rightTV = (TextView) view.findViewById(R.id.tv_right);
        // 设置内容:
        title.setText(R.string.reminder);
        // The message and button labels are set in simplified characters and then converted in
        // place when the traditional-character setting is active.
        messageTV.setText("关闭签到提醒后，可能会错过每日签到哦");
        messageTV.setTextColor(getResources().getColor(R.color.maintextColor));
        // The left button keeps the reminder and just closes the dialog; the right one calls
        // clockWarn("0") and closes it without waiting for the server.
        leftTV.setText("继续提醒");
        leftTV.setTextColor(getResources().getColor(R.color.mainColor));
        rightTV.setText("关闭提醒");
        if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                messageTV.setText(jChineseConvertor.s2t(messageTV.getText().toString()));
                leftTV.setText(jChineseConvertor.s2t(leftTV.getText().toString()));
                rightTV.setText(jChineseConvertor.s2t(rightTV.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 设置按钮
        leftTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 设置按钮
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clockWarn("0");
                dialog.dismiss();
            }
        });
        builder.setView(view);
        // show() creates and displays the dialog and returns it; the field is assigned before any
        // button can be tapped, so the listeners above can dismiss it.
        dialog = builder.show();
        // Taps outside the dialog do not close it, so the user has to pick one of the two buttons
        // or use the back key.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Holds the views of one day in the sign-in strip: the points badge, the date label and the
     * timeline icon.
     */
    class TimeLineHolder extends RecyclerView.ViewHolder {
        public TextView tv_jfsc_qdjf;
        public TextView tv_jfsc_tl_date;
        public LinearLayout layout_jfsc_timeline;
        public ImageView iv_jfsc_timeline;

        public TimeLineHolder(View itemView) {
            super(itemView);
            tv_jfsc_qdjf = (TextView) itemView.findViewById(R.id.tv_jfsc_qdjf);
            tv_jfsc_tl_date = (TextView) itemView.findViewById(R.id.tv_jfsc_tl_date);
            layout_jfsc_timeline = (LinearLayout) itemView.findViewById(R.id.layout_jfsc_timeline);
            iv_jfsc_timeline = (ImageView) itemView.findViewById(R.id.iv_jfsc_timeline);
        }

    }

    /**
     * Binds each SevenLineBean in dataList to one day cell.
     */
    class TimeLineAdapter extends RecyclerView.Adapter<TimeLineHolder> {
        @Override
        public TimeLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_jfsc_timeline, parent, false);
            return new TimeLineHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeLineHolder holder, int position) {
            holder.tv_jfsc_qdjf.setText(dataList.get(position).getNum());
            holder.tv_jfsc_tl_date.setText(dataList.get(position).getDate());
            // is_check "1" gives the filled badge and the reached-timeline icon; any other value
            // gives the pale, unreached style.
            if (dataList.get(position).getIs_check().equals("1")) {
                holder.tv_jfsc_qdjf.setBackgroundResource(R.drawable.point_ffae00);
                holder.iv_jfsc_timeline.setImageResource(R.mipmap.icon_jfsc_timeline_aleady);
                holder.tv_jfsc_tl_date.setTextColor(getActivity().getResources().getColor(R.color.newmaintext));
                holder.tv_jfsc_qdjf.setTextColor(getActivity().getResources().getColor(R.color.fffColor));
            } else {
                holder.tv_jfsc_qdjf.setBackgroundResource(R.drawable.point_fff6e2);
                holder.iv_jfsc_timeline.setImageResource(R.mipmap.icon_jfsc_timeline_unready);
                holder.tv_jfsc_tl_date.setTextColor(getActivity().getResources().getColor(R.color.newfmaintextColor));
                holder.tv_jfsc_qdjf.setTextColor(getActivity().getResources().getColor(R.color.jfsc_already));
            }

            // A box flag of "1" replaces the timeline icon with the red-packet icon whether or not
            // the day is checked, because this runs after the check-state styling.
            if (dataList.get(position).getBox().equals("1")) {
                holder.iv_jfsc_timeline.setImageResource(R.mipmap.icon_jfsc_redbag);
            }
            // Conversion reads back the text just set and rewrites it, so it has to come after the
            // setText calls above.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_jfsc_qdjf.setText(jChineseConvertor.s2t(holder.tv_jfsc_qdjf.getText().toString()));
                    holder.tv_jfsc_tl_date.setText(jChineseConvertor.s2t(holder.tv_jfsc_tl_date.getText().toString()));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Holds one task row: icon, name, point text, an optional daily tag, the action button and a
     * collapsible rules section with its arrow.
     */
    class TaskHolder extends RecyclerView.ViewHolder {
        public ImageView iv_jfsc_taskhead;
        public ImageView iv_jfsc_jt;
        public TextView tv_task_point;
        public TextView tv_task_rules, tv_eve_task;
        public LinearLayout layout_jf_rule;
        public LinearLayout layout_jfsc_task;
        public TextView tv_task_name;
        public TextView tv_goto_finish;

        public TaskHolder(View itemView) {
            super(itemView);
            tv_task_point = (TextView) itemView.findViewById(R.id.tv_task_point);
            tv_task_name = (TextView) itemView.findViewById(R.id.tv_task_name);
            tv_eve_task = (TextView) itemView.findViewById(R.id.tv_eve_task);
            tv_goto_finish = (TextView) itemView.findViewById(R.id.tv_goto_finish);
            tv_task_rules = (TextView) itemView.findViewById(R.id.tv_task_rules);
            iv_jfsc_taskhead = (ImageView) itemView.findViewById(R.id.iv_jfsc_taskhead);
            iv_jfsc_jt = (ImageView) itemView.findViewById(R.id.iv_jfsc_jt);
            layout_jf_rule = (LinearLayout) itemView.findViewById(R.id.layout_jf_rule);
            layout_jfsc_task = (LinearLayout) itemView.findViewById(R.id.layout_jfsc_task);

        }

    }

    /**
     * Binds each PointsHomeTaskBean in missonList: image, texts, daily tag, completion state, the
     * button's destination and the rules toggle.
     */
    class TaskAdapter extends RecyclerView.Adapter<TaskHolder> {
        @Override
        public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_jfsc_task, parent, false);
            return new TaskHolder(view);
        }

        @Override
        public void onBindViewHolder(final TaskHolder holder, final int position) {
            Glide.with(getActivity().getApplicationContext())
                    .load(missonList.get(position).getImg())
                    .into(holder.iv_jfsc_taskhead);
            // The rules text contains the two-character sequences backslash-r and backslash-n
            // literally; replacing them with a real newline makes them display as line breaks.
            holder.tv_task_rules.setText(missonList.get(position).getTest3().toString().replace("\\r\\n", "\n"));
            holder.tv_task_name.setText(missonList.get(position).getText());
            holder.tv_task_point.setText(missonList.get(position).getTest2());

            // day "1" marks the task as a daily task and shows its tag.
            if (missonList.get(position).getDay().equals("1")) {
                holder.tv_eve_task.setVisibility(View.VISIBLE);
            } else {
                holder.tv_eve_task.setVisibility(View.GONE);
            }
            // is_completing "1" shows the finished label; otherwise the button shows go-to-finish
            // and opens a screen chosen by the task's url key.
            if (missonList.get(position).getIs_completing().equals("1")) {
                holder.tv_goto_finish.setText(getActivity().getResources().getString(R.string.already_finish));
                holder.tv_goto_finish.setBackgroundResource(R.drawable.livebutton_already_outline209);
            } else {
                holder.tv_goto_finish.setText(getActivity().getResources().getString(R.string.goto_finish));
                holder.tv_goto_finish.setBackgroundResource(R.drawable.download_002aff_0087ff);
                holder.tv_goto_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The url field is a key rather than a web address: course_list,
                        // theme_list, user_data and friend each open their own screen, and any
                        // other key does nothing.
                        if (missonList.get(position).getUrl().equals("course_list")) {
                            Intent intent = new Intent(getActivity(), NewLessonCourseListActivity.class);
                            getActivity().startActivity(intent);
                        } else if (missonList.get(position).getUrl().equals("theme_list")) {
                            Intent intent = new Intent(getActivity(), NewLiveListActivity.class);
                            getActivity().startActivity(intent);
                        } else if (missonList.get(position).getUrl().equals("user_data")) {
                            Intent intent1 = new Intent(getActivity(), MeDataNewActivity.class);
                            intent1.putExtra("mytype", "me");
                            // The stored user type is compared with the student string resource,
                            // using that same resource as the default, so a missing value counts
                            // as student and sends userType 1; anything else sends 0.
                            if (CacheUtil.getString(getActivity(), "userType", getActivity().getResources().getString(R.string.student)).equals(getActivity().getResources().getString(R.string.student))) {
                                intent1.putExtra("userType", 1);
                            } else {
                                intent1.putExtra("userType", 0);
                            }
                            getActivity().startActivity(intent1);
                        } else if (missonList.get(position).getUrl().equals("friend")) {
                            Intent intent = new Intent(getActivity(), ShareNewActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
            // Tapping the point text expands or collapses the rules section; the arrow's tag,
            // "show" or "unshow", records the current state and is flipped together with the icon
            // and visibility.
            holder.tv_task_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.iv_jfsc_jt.getTag().equals("show")) {
                        holder.iv_jfsc_jt.setImageResource(R.mipmap.icon_jfsc_task_down);
                        holder.iv_jfsc_jt.setTag("unshow");
                        holder.layout_jf_rule.setVisibility(View.GONE);
                    } else if (holder.iv_jfsc_jt.getTag().equals("unshow")) {
                        holder.iv_jfsc_jt.setImageResource(R.mipmap.icon_jfsc_task_up);
                        holder.iv_jfsc_jt.setTag("show");
                        holder.layout_jf_rule.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Converts the point, rules and name texts after they are set; the daily tag and
            // button label come from resources and are left unchanged.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_task_point.setText(jChineseConvertor.s2t(holder.tv_task_point.getText().toString()));
                    holder.tv_task_rules.setText(jChineseConvertor.s2t(holder.tv_task_rules.getText().toString()));
                    holder.tv_task_name.setText(jChineseConvertor.s2t(holder.tv_task_name.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return missonList.size();
        }
    }

    /**
     * Holds one gift cell: points label, name, image and the clickable container.
     */
    class GiftHolder extends RecyclerView.ViewHolder {
        public TextView tv_jfsc_point;
        public TextView tv_jfsc_giftname;
        public ImageView iv_jfsc_gift;
        public LinearLayout layout_gift;

        public GiftHolder(View itemView) {
            super(itemView);
            tv_jfsc_point = (TextView) itemView.findViewById(R.id.tv_jfsc_point);
            tv_jfsc_giftname = (TextView) itemView.findViewById(R.id.tv_jfsc_giftname);
            iv_jfsc_gift = (ImageView) itemView.findViewById(R.id.iv_jfsc_gift);
            layout_gift = (LinearLayout) itemView.findViewById(R.id.layout_gift);
        }

    }

    /**
     * Binds each PointsHomeGiftBean in giftList and routes taps on the cell.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_jfsc_gift, parent, false);
            return new GiftHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, final int position) {
            holder.layout_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users get the detail screen with the gift id, the whole gift
                    // serialized back to JSON, and their current total from the loaded bean;
                    // everyone else is sent to login.
                    if (CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
                        Gson g = new Gson();
                        Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
                        intent.putExtra("gift_id", giftList.get(position).getGift_id());
                        intent.putExtra("gift_info", g.toJson(giftList.get(position)));
                        intent.putExtra("points", pointsHomeBean.getList().getPoints());
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginNewActivity.class);
                        getActivity().startActivity(intent1);
                    }
                }
            });

            // The cost is shown as the gift's points followed by the points unit, for example 500
            // becomes 500 plus the unit text.
            holder.tv_jfsc_point.setText(giftList.get(position).getPoints() + "积分");
            holder.tv_jfsc_giftname.setText(giftList.get(position).getName());
            Glide.with(getActivity().getApplicationContext())
                    .load(giftList.get(position).getImg())
                    .into(holder.iv_jfsc_gift);
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_jfsc_point.setText(jChineseConvertor.s2t(holder.tv_jfsc_point.getText().toString()));
                    holder.tv_jfsc_giftname.setText(jChineseConvertor.s2t(holder.tv_jfsc_giftname.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return giftList.size();
        }
    }

    /**
     * Listens for three actions: the app's points-refresh action, login and sigout, all of which
     * reload the page.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.POINTFRESH);
        //登陆成功通知刷新界面
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        // Android 13 and later require an explicit export flag for runtime receivers, so
        // RECEIVER_NOT_EXPORTED is passed there; older versions register with a permission that a
        // broadcaster has to hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    // 定义一个广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Each of the three registered actions simply calls getData; whether the user is logged in
        // is read from the cache when the reply arrives.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login")) {
                getData();
            } else if (action.equals("sigout")) {
                getData();
            }
            if (action.equals(IntentFlag.POINTFRESH)) {
                getData();
            }
        }
    };

    /**
     * Unregisters from the same activity used in registerBoradcastReceiver so the receiver stops
     * reloading a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
