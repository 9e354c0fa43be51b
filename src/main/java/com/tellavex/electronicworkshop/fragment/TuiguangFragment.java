/*
 * Shows the promotion-ambassador screen. It fetches the user's promotion data, parses it into a
 * TuiguangBean and renders a week or month ranking: the user's own popularity, rank and gap, a
 * prize image, the rules and the service text. loadData is the only fetch path. It runs on view
 * creation, on pull-down, on error-view retry and when the receiver gets a login, logout or
 * new-token broadcast. A successful fetch stores bean and shareUrl, which showRank and the share
 * button read later. Text is converted to traditional script when the stored languageType is 2,
 * and click handlers report the time elapsed since startTime before navigating.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.activity.RenqiActivity;
import com.tellavex.electronicworkshop.activity.ShareActivity;
import com.tellavex.electronicworkshop.bean.TuiguangBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.TuiguangRankView;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, because onCreateView casts getActivity() to that type; any other
 * host throws ClassCastException there.
 */
public class TuiguangFragment extends BaseFragment {

    private View rootView;
    private ErrShow errShow;
    private TextView rankTitleText, ruleText, popularityText, disparityText, monthButton, weekButton,
            detailText, serviceText, rankText, loginText, shareText;
    private TuiguangRankView rankView1, rankView2, rankView3, rankView4, rankView5;
    private LinearLayout loginLayout, unloginLayout, rankLayout;
    private ToastOnly toast;
    /**
     * Base for the spentTime values sent with reportEvent. It is set at view creation, replaced by
     * the host's stored time when that is nonzero, and can be reset through setStartTime.
     */
    private long startTime;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Last parsed response. It is null until the first fetch that returns data, and showRank
     * returns early while it is null. A later fetch with empty data keeps the previous bean.
     */
    private TuiguangBean bean;
    private ImageView giftImage;
    //屏幕尺寸
    private int screenWidth;
    /**
     * Passed to ShareActivity. It is overwritten only when a response carries a non-empty user
     * share_url, so otherwise it keeps this initial value.
     */
    private String shareUrl = "https://share.example/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tuiguang, container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();//获取屏宽
        startTime = System.currentTimeMillis();
        // If the host returns a nonzero time for argument 2, that value replaces the current time,
        // so reported durations count from it; a zero result leaves the current time in place.
        if (((MainActivity) getActivity()).renTime(2) != 0){
            startTime = ((MainActivity) getActivity()).renTime(2);
        }
        // initViews must run before loadData, because loadData uses errShow and toast and its
        // callbacks use refreshScrollView, all of which initViews assigns.
        initViews();
        loadData();
        // Registered on every view creation and unregistered in onDestroy(). Both must stay paired, or the
        // receiver leaks or unregistering throws IllegalArgumentException.
        registerActionReceiver();
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        toast = new ToastOnly(getActivity());
        ((TextView)rootView.findViewById(R.id.titlebar_title)).setText(getResources().getString(R.string.promotion_ambassador));
        ImageView searchIV = (ImageView)rootView.findViewById(R.id.titlebar_iv);
        searchIV.setVisibility(View.VISIBLE);
        searchIV.setImageResource(R.mipmap.top_search_black);
        searchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The elapsed time in milliseconds is sent as a decimal string, e.g. a start 4500
                // ms ago gives "4500", before the search screen opens.
                long spentTime = System.currentTimeMillis() - startTime;
                reportEvent("119", "19", "", "", spentTime + "");
                Intent searchIntent = new Intent(getActivity(),NewSearchActivity.class);
                getActivity().startActivity(searchIntent);
            }
        });
        // A later lookup replaces this reference, so the ErrShow that loadData drives is the one
        // with id errShow.
        errShow = (ErrShow) rootView.findViewById(R.id.errshow_learning);
        rankView1 = (TuiguangRankView) rootView.findViewById(R.id.view_rank1);
        rankView2 = (TuiguangRankView) rootView.findViewById(R.id.view_rank2);
        rankView3 = (TuiguangRankView) rootView.findViewById(R.id.view_rank3);
        rankView4 = (TuiguangRankView) rootView.findViewById(R.id.view_rank4);
        rankView5 = (TuiguangRankView) rootView.findViewById(R.id.view_rank5);
        rankTitleText = (TextView) rootView.findViewById(R.id.tv_ranktitle);
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView);
        // Only pull from the start is enabled. A pull-down reruns loadData, and both of its
        // callbacks call onRefreshComplete to end the refresh indicator.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        unloginLayout = (LinearLayout) rootView.findViewById(R.id.layout_unlogin);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.layout_islogin);
        rankLayout = (LinearLayout) rootView.findViewById(R.id.layout_rank);
        giftImage = (ImageView) rootView.findViewById(R.id.iv_gift);
        ruleText = (TextView) rootView.findViewById(R.id.tv_rule);
        rankText = (TextView) rootView.findViewById(R.id.tv_rank);
        serviceText = (TextView) rootView.findViewById(R.id.tv_qq);
        detailText = (TextView) rootView.findViewById(R.id.tv_tg_mx);
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is read at click time, so a login made after the view was built takes
                // effect here without a reload. Logged-in users get an event reported and go to
                // RenqiActivity; others go to LoginActivity with no event.
                if(PrefsUtil.getBoolean(getActivity(), "isLogin", false)){
                    //已经登录过了，无需重新登录
                    long spentTime = System.currentTimeMillis() - startTime;
                    reportEvent("121", "19", "", "", spentTime + "");
                    Intent intent = new Intent(getContext(), RenqiActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        loginText = (TextView) rootView.findViewById(R.id.tv_toLogin);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports its own event before opening login. If a "login" broadcast is sent
                // afterwards, the receiver below reloads the data.
                long spentTime = System.currentTimeMillis() - startTime;
                reportEvent("120", "19", "", "", "" + spentTime);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        popularityText = (TextView) rootView.findViewById(R.id.tv_renqi);
        disparityText = (TextView) rootView.findViewById(R.id.tv_renqicha);
        shareText = (TextView) rootView.findViewById(R.id.tv_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long spentTime = System.currentTimeMillis() - startTime;
                reportEvent("122", "19", "", "", spentTime + "");
                Intent intent = new Intent(getContext(), ShareActivity.class);
                // Sends whatever shareUrl holds at click time: the server value after a fetch that
                // supplied one, otherwise the initial value.
                intent.putExtra("share_url", shareUrl);
                startActivity(intent);
            }
        });
        monthButton = (TextView) rootView.findViewById(R.id.tv_bt_yue);
        // The month tab passes "2" and the week tab "1"; showRank treats any value other than "1"
        // as month. Taps before the first successful load do nothing, because bean is still null.
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRank("2");
            }
        });
        errShow = (ErrShow) rootView.findViewById(R.id.errShow);
        weekButton = (TextView) rootView.findViewById(R.id.tv_bt_zhou);
        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRank("1");
            }
        });
    }

    /**
     * 进入推广大使界面的时间
     * @param startTime
     */
    public void setStartTime(long startTime) {
        // Replaces the base for reported durations, so the next spentTime is measured from this
        // value.
        this.startTime = startTime;
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // Puts the error view into type 1 and shows it before the request. Each response path
        // later hides it or switches it to type 0.
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);
        // uid and user_token are read from preferences and sent as POST form parameters; a missing
        // value falls back to an empty string.
        OkHttpClientManager.Param params[] = {
                new OkHttpClientManager.Param("uid", "" + PrefsUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", "" + PrefsUtil.getString(getActivity(), "user_token", ""))
        };
        // The query is concatenated straight after ApiUrls.PROMOTION with no separator added, so
        // that constant must supply whatever precedes client_id.
        String sub = "client_id=YOUR_CLIENT_ID";
        sub += "&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.PROMOTION + sub, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // onRefreshComplete runs before the getContext check, so the pull
                        // indicator stops even if the fragment has been detached; once detached,
                        // nothing else is touched.
                        Log.e("我的学习获取失败", e.toString() + "");
                        refreshScrollView.onRefreshComplete();
                        if (getContext() == null) return;
                        errShow.setVisibility(View.VISIBLE);
                        errShow.setType(0, getActivity());
                        // Tapping the error view retries the whole loadData, which shows the type
                        // 1 state again.
                        errShow.setCallBack(new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("我的学习获取成功", "" + response);
                        refreshScrollView.onRefreshComplete();
                        // Returns when the fragment is detached, because getResources and
                        // getActivity below need a host.
                        if (getContext() == null) return;
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // status picks the branch. 1 renders data, -100 calls refreshToken and
                            // shows a network toast, -200 shows a relogin toast, and any other
                            // value shows the server's info text.
                            int status = object.getInt("status");
                            if (status == 1) {
                                // 成功
                                Gson gson = new Gson();
                                // An empty string or "[]" counts as no data. A toast is shown,
                                // the loading view is hidden, and shareUrl is left as it was.
                                if(object.getString("data")==null
                                        || object.getString("data").equals("")
                                        || object.getString("data").equals("[]")){
                                    errShow.setVisibility(View.GONE);
                                    toast.toastShowShort(getResources().getString(R.string.nomore_data));
                                }else{
                                    refreshScrollView.onRefreshComplete();
                                    errShow.setVisibility(View.GONE);
                                    // The new bean replaces the old one before showRank reads it,
                                    // so both tabs show this response from now on.
                                    bean = gson.fromJson(object.getString("data"), TuiguangBean.class);
                                    // The share URL is stored in shareUrl and saved under
                                    // share_out in preferences only when the user object and its
                                    // URL are present and non-empty.
                                    if (bean.getUser() != null && bean.getUser().getShare_url() != null && !bean.getUser().getShare_url().equals("")){
                                        shareUrl = bean.getUser().getShare_url();
                                        PrefsUtil.putString(getContext(), "share_out", bean.getUser().getShare_url());
                                    }
                                    // Each successful load switches the view back to the week tab,
                                    // even if the month tab was selected.
                                    showRank("1");
                                    // Sends a "renqi" broadcast after each successful load. This
                                    // fragment's receiver does not register that action.
                                    Intent intent = new Intent("renqi");
                                    getActivity().sendBroadcast(intent);
                                }
                            }else if(status == -100){
                                errShow.setVisibility(View.GONE);
                                // No reload happens on this path. A later "newactoken" broadcast
                                // to the receiver would run loadData again.
                                refreshToken();
                                toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            }else if(status == -200){
                                errShow.setVisibility(View.GONE);
                                toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else{
                                errShow.setVisibility(View.GONE);
                                // The retry callback and type are set while the view is hidden, so
                                // they take effect only if the view is shown again.
                                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        loadData();
                                    }
                                };
                                errShow.setCallBack(callBack);
                                errShow.setType(1, getActivity());
                                // The info text is shown as is for languageType 1, converted with
                                // s2t for 2, and not shown at all for any other value, including
                                // the -1 default.
                                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    // 简体中文
                                    toast.toastShowShort(object.getString("info"));
                                } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                    // 繁体中文
                                    try {
                                        JChineseConvertor translator = JChineseConvertor.getInstance();
                                        toast.toastShowShort(translator.s2t(object.getString("info")));
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body with no status key, or a non-object body, ends up here. It is
                            // routed to onError with a null request, which shows the retry view.
                            onError(null, e);
                        }
                    }
                },
                params);
    }

    /**
     * Renders from the cached bean with no network call: the week ranking for type "1" and the
     * month ranking otherwise. Login state picks which layout is visible, and only logged-in users
     * get their own popularity, rank and gap lines filled.
     */
    private void showRank(String type) {
        if(bean == null){
            return;
        }
        // 判断登录与未登录
        if (PrefsUtil.getBoolean(getContext(), "isLogin", false)) {
            loginLayout.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);
        }else{
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
        if (type.equals("1")) {
            // 周榜
            if (PrefsUtil.getBoolean(getContext(), "isLogin", false)) {
                // The number is wrapped in a font tag that Html.fromHtml renders in blue. The gap
                // line is plain text.
                String popularityS = "本周人气：<font color='#0779f7'>"+bean.getUser().getWeek().getPopularity()+"</font>";
                popularityText.setText(Html.fromHtml(popularityS));
                String rankS = "当前排名：第 <font color='#0779f7'>" + bean.getUser().getWeek().getRanking() + "</font> 名";
                rankText.setText(Html.fromHtml(rankS));
                disparityText.setText("距离前一名只差" + bean.getUser().getWeek().getDisparity() + "人气哦");
                // When popularity is exactly the string "0", the rank text becomes dashes and the
                // gap line is cleared.
                if (bean.getUser().getWeek().getPopularity().equals("0")) {
                    rankText.setText("当前排名：第--名");
                    disparityText.setText("");
                }
                // For traditional script, the HTML strings are converted before parsing, so the
                // tags pass through s2t with the text. The gap line is converted from the text the
                // view holds at that point.
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        popularityS = translator.s2t(popularityS);
                        rankS = translator.s2t(rankS);
                        popularityText.setText(Html.fromHtml(popularityS));
                        rankText.setText(Html.fromHtml(rankS));
                        disparityText.setText(translator.s2t(disparityText.getText().toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Tab styling: the selected tab gets its _select background and white text, and the
            // other tab gets its plain background and blue text.
            rankTitleText.setText(getResources().getString(R.string.last_week_rank));
            weekButton.setBackgroundResource(R.drawable.tuiguang_left_select);
            weekButton.setTextColor(Color.parseColor("#ffffff"));
            monthButton.setBackgroundResource(R.drawable.tuiguang_right);
            monthButton.setTextColor(Color.parseColor("#0779f7"));
            // The prize image loads only for languageType 1 or 2 and a non-empty URL; otherwise
            // giftImage keeps whatever it showed before. Glide is given the application context,
            // so the load follows the application lifecycle rather than this fragment's, and
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                if (!bean.getWeek_prize_img().equals("")) {
                    RequestOptions options=new RequestOptions()
                            .placeholder(R.mipmap.tuiguang)
                            .error(R.mipmap.tuiguang)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);                           //硬盘缓存
                    Glide.with(getActivity().getApplicationContext()).
                            load(bean.getWeek_prize_img()).
                            apply(options).
                            into(giftImage);
                }
            } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                // The traditional variant uses the _tw image field and the _tw placeholder, which
                // is also shown on load error.
                if (!bean.getWeek_prize_img_tw().equals("")){
                    RequestOptions options=new RequestOptions()
                            .placeholder(R.mipmap.tuiguang_tw)
                            .error(R.mipmap.tuiguang_tw)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);                           //硬盘缓存
                    Glide.with(getActivity().getApplicationContext()).
                            load(bean.getWeek_prize_img_tw()).
                            apply(options).
                            into(giftImage);
                }
            }

            // One row per entry of the week ranking, up to five; rows past a shorter ranking are
            // hidden, and shown again by a longer one.
            TuiguangRankView[] rankViews = {rankView1, rankView2, rankView3, rankView4, rankView5};
            // setData gets the entry and its zero-based index. For example, with three entries,
            // rows one to three get entries 0 to 2 and rows four and five are hidden.
            for (int i = 0; i < rankViews.length; i++) {
                rankViews[i].setVisibility(i < bean.getLast_week_ranking().size() ? View.VISIBLE : View.GONE);
                if (i < bean.getLast_week_ranking().size()) rankViews[i].setData(bean.getLast_week_ranking().get(i), i);
            }
        } else {
            // 月榜
            if (PrefsUtil.getBoolean(getContext(), "isLogin", false)) {
                String popularityS = "本月人气：<font color='#0779f7'>"+bean.getUser().getMonth().getPopularity()+"</font>";
                popularityText.setText(Html.fromHtml(popularityS));
                String rankS = "当前排名：第 <font color='#0779f7'>" + bean.getUser().getMonth().getRanking() + "</font> 名";
                rankText.setText(Html.fromHtml(rankS));
                disparityText.setText("距离前一名只差" + bean.getUser().getMonth().getDisparity() + "人气哦");
                if (bean.getUser().getMonth().getPopularity().equals("0")) {
                    rankText.setText("当前排名：第--名");
                    disparityText.setText("");
                }
                if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        popularityS = translator.s2t(popularityS);
                        rankS = translator.s2t(rankS);
                        popularityText.setText(Html.fromHtml(popularityS));
                        rankText.setText(Html.fromHtml(rankS));
                        disparityText.setText(translator.s2t(disparityText.getText().toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            rankTitleText.setText(getResources().getString(R.string.last_month_rank));
            weekButton.setBackgroundResource(R.drawable.tuiguang_left);
            weekButton.setTextColor(Color.parseColor("#0779f7"));
            monthButton.setBackgroundResource(R.drawable.tuiguang_right_select);
            monthButton.setTextColor(Color.parseColor("#ffffff"));
            // Both language variants of the month image use the same new_banner_nopic placeholder
            // and error image.
            if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                if (!bean.getMonth_prize_img().equals("")){
                    RequestOptions options=new RequestOptions()
                            .placeholder(R.mipmap.new_banner_nopic)
                            .error(R.mipmap.new_banner_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);                           //硬盘缓存
                    Glide.with(getActivity().getApplicationContext()).
                            load(bean.getMonth_prize_img()).
                            apply(options).
                            into(giftImage);
                }
            } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                if (!bean.getMonth_prize_img_tw().equals("")){
                    RequestOptions options=new RequestOptions()
                            .placeholder(R.mipmap.new_banner_nopic)
                            .error(R.mipmap.new_banner_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);                           //硬盘缓存
                    Glide.with(getActivity().getApplicationContext()).
                            load(bean.getMonth_prize_img_tw()).
                            apply(options).
                            into(giftImage);
                }
            }

            // One row per entry of the month ranking, up to five; rows past a shorter ranking are
            // hidden, and shown again by a longer one.
            TuiguangRankView[] rankViews = {rankView1, rankView2, rankView3, rankView4, rankView5};
            // Same fill as the week loop, but driven by the month ranking list. Switching tabs
            // re-fills every row, so no rows are left over from the other tab.
            for (int i = 0; i < rankViews.length; i++) {
                rankViews[i].setVisibility(i < bean.getLast_month_ranking().size() ? View.VISIBLE : View.GONE);
                if (i < bean.getLast_month_ranking().size()) rankViews[i].setData(bean.getLast_month_ranking().get(i), i);
            }
        }
        // Service and rule text come from the bean for both tabs. For languageType 2 they are
        // converted; if conversion fails, the simplified text already set stays.
        serviceText.setText(bean.getCustomer_service());
        ruleText.setText(bean.getRule());
        // The converter is fetched again on each call; any IOException is only printed, so the
        // screen still shows the simplified text.
        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
            try {
                // 繁简体专用
                JChineseConvertor translator = JChineseConvertor.getInstance();
                String cs = translator.s2t(bean.getCustomer_service());
                serviceText.setText(cs);
                String rule = translator.s2t(bean.getRule());
                ruleText.setText(rule);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 广播监听token及登录登出
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each action is checked on its own. "newactoken", "login" and "sigout" rerun loadData,
        // and "actoken" calls refreshToken. The receiver runs on the main thread, so a reload can
        // start while an earlier request is still pending.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("newactoken")){
                //有新的token，刷新界面数据
                loadData();
            }
            if(action.equals("actoken")){
                refreshToken();
            }
            if(action.equals("login")){
                //登录成功，刷新界面数据
                loadData();
            }
            if(action.equals("sigout")){
                //登出成功，刷新界面数据
                loadData();
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerActionReceiver(){
        // Registers the same four actions that onReceive checks; other actions, such as "renqi",
        // are never delivered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newactoken");
        intentFilter.addAction("actoken");
        intentFilter.addAction("login");
        intentFilter.addAction("sigout");
        // From API level TIRAMISU, RECEIVER_NOT_EXPORTED limits these actions to broadcasts from
        // this app. Before that, only senders holding the IntentFlag permission can reach the
        // receiver, and the null scheduler keeps delivery on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the host activity it was registered with, so broadcasts stop
        // triggering loadData after the fragment is destroyed.
        getActivity().unregisterReceiver(receiver);
    }
}
