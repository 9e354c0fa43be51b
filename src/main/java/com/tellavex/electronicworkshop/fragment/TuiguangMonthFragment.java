/*
 * Shows the monthly promotion ranking screen: the user's own standing, last month's top entries, a
 * prize image, rule rows and a customer-service line. getData posts the cached uid and token and
 * parses the "data" object into the tuiguangBean field. setData reads only that field, so it has
 * an effect only after a successful response. Pull-down refresh, the error view's retry button and
 * the "newactoken", "login" and "sigout" broadcasts all run getData again. The receiver is
 * registered in onCreateView and unregistered in onDestroy, and begin_time is shared by the click
 * handlers to report elapsed time.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.activity.ShareNewActivity;
import com.tellavex.electronicworkshop.bean.TuiguangBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.TuiguangRankView;
import com.tellavex.electronicworkshop.utils.TuiguangRuleView;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 推广（月排行榜）
 */
public class TuiguangMonthFragment extends BaseFragment {

    /**
     * Root of the inflated layout; init looks up every child view from it, so it must be set
     * before init runs.
     */
    private View view;
    private int pWidth;
    private TextView tv_renqi, tv_rank, tv_renqicha, tv_week_renqi, tv_qq, tv_share,
            tv_mingxi, tv_bt_yue, tv_bt_zhou, tv_ranktitle, tv_toLogin;
    private LinearLayout layout_islogin, layout_unlogin, layout_rule, layout_rank;
    private ToastOnly toastOnly;
    private ImageView iv_friend100, iv_rank, iv_gift;
    private PullToRefreshScrollView scrollView;
    /**
     * Latest parsed server data; null until the first successful response, and setData returns
     * early while it is null.
     */
    private TuiguangBean tuiguangBean;
    private TuiguangRankView rankView1, rankView2, rankView3, rankView4, rankView5;

    private ErrShow errShow;

    /**
     * Start point in milliseconds for the elapsed time sent with each click event. It comes from
     * the clock, MainActivity or setClickTime.
     */
    private long begin_time;

    /**
     * Link passed to ShareNewActivity; replaced by the server's share_url whenever the response
     * carries a non-empty one.
     */
    private String share_out = "https://promo.example/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuiguang, container, false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        begin_time = System.currentTimeMillis();

        MainActivity mainActivity = (MainActivity) getActivity();
        // A non-zero renTime(2) from the activity replaces the current clock value; zero keeps the
        // time just read.
        if (mainActivity.renTime(2) != 0) {
            begin_time = mainActivity.renTime(2);
        }

        // init must run before getData, because the request callbacks use errShow, scrollView and
        // toastOnly, which init assigns.
        init();

        getData();

        // Registration happens after the first request starts; later broadcasts can start more
        // requests of their own.
        registerBoradcastReceiver();

        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getActivity());
        errShow = view.findViewById(R.id.errShow);

        iv_rank = view.findViewById(R.id.iv_rank);
        tv_week_renqi = view.findViewById(R.id.tv_week_renqi);
        // The layout is shared, so the popularity label is switched to the monthly wording here.
        tv_week_renqi.setText(getContext().getResources().getString(R.string.month_renqi));
        rankView1 = view.findViewById(R.id.view_rank1);
        rankView2 = view.findViewById(R.id.view_rank2);
        rankView3 = view.findViewById(R.id.view_rank3);
        rankView4 = view.findViewById(R.id.view_rank4);
        rankView5 = view.findViewById(R.id.view_rank5);
        tv_ranktitle = view.findViewById(R.id.tv_ranktitle);
        scrollView = view.findViewById(R.id.scrollView_tg);
        // Only pull-down is enabled, so the empty pull-up handler below is never triggered.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        layout_unlogin = view.findViewById(R.id.layout_unlogin);
        layout_islogin = view.findViewById(R.id.layout_islogin);
        layout_rank = view.findViewById(R.id.layout_rank);
        iv_gift = view.findViewById(R.id.iv_gift);
        tv_rank = view.findViewById(R.id.tv_rank);
        tv_qq = view.findViewById(R.id.tv_qq);
        tv_toLogin = view.findViewById(R.id.tv_toLogin);
        tv_toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed time since begin_time, e.g. begin_time 1000 and a click at 6500 send
                // "5500" as the last argument.
                long clickTime = System.currentTimeMillis() - begin_time;
                setBurialnew("120", "19", "", "", clickTime + "");
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                startActivity(intent);
            }
        });
        layout_rule = view.findViewById(R.id.layout_rule);
        tv_renqi = view.findViewById(R.id.tv_renqi);
        tv_renqicha = view.findViewById(R.id.tv_renqicha);
        iv_friend100 = view.findViewById(R.id.iv_friend100);
        iv_friend100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis() - begin_time;
                setBurialnew("122", "19", "", "", clickTime + "");
                Intent share2 = new Intent(getActivity(), ShareNewActivity.class);
                // share_out is read at click time, so after a successful load it carries the
                // server's share_url.
                share2.putExtra("share_url", share_out);
                startActivity(share2);
            }
        });
    }

    /**
     * Lets other classes reset the start point used for the elapsed click times.
     */
    public void setClickTime(long time) {
        this.begin_time = time;
    }

    private void getData() {
        // Shows the loading state (type 1) before the request; the callbacks below hide it or
        // switch it to the error state.
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);
        // Cached uid and user_token are sent as post parameters; each falls back to an empty
        // string when nothing is cached.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "") + ""),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", "") + ""),
        };

        // The query string is rebuilt on every call, so a newly cached access_token is picked up
        // on the next request.
        String resultUrl = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String urlBase;
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            urlBase = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL103_AMBASSADOR + resultUrl;
        } else {
            urlBase = Constants.BASE_URL + Constants.URL103_AMBASSADOR + resultUrl;
        }

        OkHttpClientManager.postAsyn(urlBase, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // The pull indicator is stopped before the context check, so it also stops if the
                // fragment has been detached.
                scrollView.onRefreshComplete();
                // getContext() is null once the fragment is detached; the UI is then left
                // untouched.
                if (getContext() == null) return;
                errShow.setVisibility(View.VISIBLE);
                // Type 0 is the failure state; its retry callback runs getData again, which sets
                // the loading state first.
                errShow.setType(0, getActivity());
                errShow.setCallBack(new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("tuig获取成功"+response);
                scrollView.onRefreshComplete();
                if (getContext() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status 1 is success, -100 asks for a new token, -200 asks the user to log in
                    // again, and any other value shows the server's "info" text.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();

                        //判断获取到数据为空
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            errShow.setVisibility(View.GONE);
                            return;
                        }

                        errShow.setVisibility(View.GONE);
                        // Gson maps the "data" object onto TuiguangBean; setData relies on the
                        // fields read here.
                        tuiguangBean = gson.fromJson(jsonObject.getString("data"), TuiguangBean.class);
                        // Only a non-empty share_url replaces share_out, and the same value is
                        // cached under "share_out" for later use.
                        if (tuiguangBean.getUser() != null
                                && tuiguangBean.getUser().getShare_url() != null && !tuiguangBean.getUser().getShare_url().equals("")) {
                            share_out = tuiguangBean.getUser().getShare_url();
                            CacheUtil.putString(getActivity(), "share_out", tuiguangBean.getUser().getShare_url());
                        }
                        setData("2");

                        // A "renqi" broadcast goes out after each successful load and view update.
                        Intent rankAll = new Intent("renqi");
                        getActivity().sendBroadcast(rankAll);
                    } else if (status == -100) {
                        errShow.setVisibility(View.GONE);
                        // Requests a new token; the receiver below runs getData again when a
                        // "newactoken" broadcast arrives.
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData();
                            }
                        };
                        errShow.setCallBack(callBack);
                        errShow.setType(1, getActivity());
                        // languageType 1 shows "info" as sent, 2 shows it converted to traditional
                        // characters, and any other value shows no toast.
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
                } catch (JSONException e) {
                    // On a parse failure the error view keeps whatever state it had before, which
                    // can be the loading state set at the start.
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Fills every section from tuiguangBean. The rule list is rebuilt on each call, while the
     * other views are overwritten in place.
     */
    private void setData(String flag) {
        if (tuiguangBean == null) {
            return;
        }

        // The cached login flag decides whether the personal-ranking block or the login prompt is
        // visible.
        if (CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
            layout_islogin.setVisibility(View.VISIBLE);
            layout_unlogin.setVisibility(View.GONE);
        } else {
            layout_unlogin.setVisibility(View.VISIBLE);
            layout_islogin.setVisibility(View.GONE);
        }

        // Rule rows are cleared first so that repeated loads do not stack duplicate rows.
        layout_rule.removeAllViews();
        if (CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
            // In the logged-in branch the user's month data is read without a null check, so it
            // must be present in the response.
            String str_renqi = tuiguangBean.getUser().getMonth().getPopularity();
            tv_renqi.setText(Html.fromHtml(str_renqi));
            // The rank number is wrapped in a coloured font tag and rendered through
            // Html.fromHtml.
            String str_rank = "当前排名：第 <font color='#FFAE00'>" + tuiguangBean.getUser().getMonth().getRanking() + "</font> 名";
            tv_rank.setText(Html.fromHtml(str_rank));
            tv_renqicha.setText("距离前一名只差" + tuiguangBean.getUser().getMonth().getDisparity() + "人气呦");
            // Popularity "0" means no ranking yet: the rank shows "--" and the gap text is
            // cleared.
            if (tuiguangBean.getUser().getMonth().getPopularity().equals("0")) {
                tv_rank.setText("当前排名：第--名");
                tv_renqicha.setText("");
            }
            // Ranks 1 to 3 get their own icons, and rank 1 also clears the gap text because no one
            // is ahead. Every other rank uses icon_rank_other.
            if (tuiguangBean.getUser().getMonth().getRanking().equals("1")) {
                iv_rank.setImageResource(R.mipmap.icon_rank1);
                tv_renqicha.setText("");
            } else if (tuiguangBean.getUser().getMonth().getRanking().equals("2")) {
                iv_rank.setImageResource(R.mipmap.icon_rank2);
            } else if (tuiguangBean.getUser().getMonth().getRanking().equals("3")) {
                iv_rank.setImageResource(R.mipmap.icon_rank3);
            } else {
                if (tuiguangBean.getUser().getMonth().getPopularity().equals("0")) {
                    iv_rank.setImageResource(R.mipmap.icon_rank_other);
                } else {
                    iv_rank.setImageResource(R.mipmap.icon_rank_other);
                }
            }
            // For languageType 2 the stored HTML strings and the current gap text are converted to
            // traditional characters and set again.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    str_renqi = jChineseConvertor.s2t(str_renqi);
                    str_rank = jChineseConvertor.s2t(str_rank);
                    tv_renqi.setText(Html.fromHtml(str_renqi));
                    tv_rank.setText(Html.fromHtml(str_rank));
                    tv_renqicha.setText(jChineseConvertor.s2t(tv_renqicha.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        tv_ranktitle.setText(getContext().getResources().getString(R.string.last_month_rank));
        // The prize image follows the language: 1 loads month_prize_img, 2 loads
        // month_prize_img_tw, and other values load nothing. An empty URL keeps the current image.
        if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
            if (!tuiguangBean.getMonth_prize_img().equals("")) {
                RequestOptions options = new RequestOptions().
                        placeholder(R.mipmap.new_banner_nopic).
                        error(R.mipmap.new_banner_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide uses the application context, shows the no-picture banner while loading
                // and on error, and caches on disk.
                Glide.with(getActivity().getApplicationContext()).
                        load(tuiguangBean.getMonth_prize_img()).
                        apply(options).
                        into(iv_gift);
            }
        } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
            if (!tuiguangBean.getMonth_prize_img_tw().equals("")) {
                RequestOptions options = new RequestOptions().
                        placeholder(R.mipmap.new_banner_nopic).
                        error(R.mipmap.new_banner_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getActivity().getApplicationContext()).
                        load(tuiguangBean.getMonth_prize_img_tw()).
                        apply(options).
                        into(iv_gift);
            }
        }
        // One row per entry of the ranking list, up to five; rows past a shorter list are hidden.
        // The second argument is the 0-based position.
        TuiguangRankView[] rankViews = {rankView1, rankView2, rankView3, rankView4, rankView5};
        // With three ranking entries, rows 0 to 2 are shown and filled, and rows 3 and 4 are
        // hidden; entries beyond five are not shown.
        for (int i = 0; i < rankViews.length; i++) {
            rankViews[i].setVisibility(i < tuiguangBean.getLast_month_ranking().size() ? View.VISIBLE : View.GONE);
            if (i < tuiguangBean.getLast_month_ranking().size()) rankViews[i].setData(tuiguangBean.getLast_month_ranking().get(i), i);
        }


        // Customer-service text is shown as sent, then replaced with its traditional form when
        // languageType is 2.
        tv_qq.setText(tuiguangBean.getCustomer_service());
        if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_qq.setText(jChineseConvertor.s2t(tuiguangBean.getCustomer_service()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // One rule view is added per rule entry, given its content, image and 0-based index.
        for (int i = 0; i < tuiguangBean.getRule_arr().size(); i++) {
            TuiguangRuleView ruleView = new TuiguangRuleView(getActivity());
            ruleView.setData(tuiguangBean.getRule_arr().get(i).getContent(), tuiguangBean.getRule_arr().get(i).getImg(), i);
            layout_rule.addView(ruleView);
        }
    }

    // ==== 初始化广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The checks are separate ifs: "newactoken", "login" and "sigout" reload the data, and
            // "actoken" only requests a new token.
            if (action.equals("newactoken")) {
                getData();
            }
            if (action.equals("actoken")) {
                getNewToken();
            }
            if (action.equals("login")) {
                getData();

            }

            if (action.equals("sigout")) {
                getData();
            }
        }
    };

    // ==== 注册广播  ====
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView, on the same activity, so no
        // callbacks arrive after destruction.
        getActivity().unregisterReceiver(mBroadcastReceiver);

    }
}
