/*
 * Shows the weekly promotion page. On creation and on each pull-down, getData posts uid and
 * user_token to the ambassador endpoint, parses the data object into tuiguangBean and hands it to
 * setData. setData fills in the user's weekly popularity and rank, last week's top rows, the prize
 * image, the contact text and the rule rows. Login state, language type and the share link are
 * read from CacheUtil, and language type 2 routes displayed text through JChineseConvertor.s2t. A
 * receiver registered in onCreateView and removed in onDestroy reloads the page on login, sign-out
 * and new-token broadcasts, while the login and share clicks report the milliseconds elapsed since
 * begin_time through setBurialnew.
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
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.TuiguangRankView;
import com.tellavex.electronicworkshop.utils.TuiguangRuleView;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class TuiguangWeekFragment extends BaseFragment{

    private View view;
    private TextView tv_week_renqi;
    private ImageView iv_rank;
    private TuiguangRankView rankView1,rankView2,rankView3,rankView4,rankView5;
    private TextView tv_ranktitle;
    private LinearLayout layout_rule;
    private LinearLayout layout_islogin,layout_unlogin;
    /**
     * Link handed to ShareNewActivity; replaced by the server's share_url whenever one is
     * non-empty, and then also written to the cache under share_out.
     */
    private String share_out = "https://share.example/";
    private LinearLayout layout_rank;
    private ImageView iv_gift;
    /**
     * Last successfully parsed response; setData returns early while it is null, and a reply with
     * empty data leaves the previous value and views in place.
     */
    private TuiguangBean tuiguangBean;
    private TextView tv_rank,tv_renqi,tv_renqicha,tv_qq,tv_toLogin;
    private TextView tv_bt_zhou,tv_bt_yue,tv_mingxi,tv_share;
    private ImageView iv_friend100;
    private PullToRefreshScrollView scrollView;
    private ToastOnly toastOnly;
    private ErrShow errShow;
    /**
     * Start point for the elapsed times reported on clicks; set in onCreateView and replaceable
     * through setClickTime.
     */
    private long begin_time;
    private int pWidth;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuiguang,container,false);
        // Display width in pixels, read once when the view is created.
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        // A nonzero renTime(2) from the host replaces the current time as the start point; zero
        // keeps System.currentTimeMillis().
        if (mainActivity.renTime(2)!=0){
            begin_time = mainActivity.renTime(2);
        }
        // init must run before getData, since getData and its callbacks use errShow, scrollView
        // and the other views found there.
        init();
        getData();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getActivity());
        errShow = (ErrShow) view.findViewById(R.id.errShow);
        tv_week_renqi = (TextView) view.findViewById(R.id.tv_week_renqi);
        iv_rank = (ImageView) view.findViewById(R.id.iv_rank);
        rankView1 = (TuiguangRankView) view.findViewById(R.id.view_rank1);
        rankView2 = (TuiguangRankView) view.findViewById(R.id.view_rank2);
        rankView3 = (TuiguangRankView) view.findViewById(R.id.view_rank3);
        rankView4 = (TuiguangRankView) view.findViewById(R.id.view_rank4);
        rankView5 = (TuiguangRankView) view.findViewById(R.id.view_rank5);
        tv_ranktitle = (TextView) view.findViewById(R.id.tv_ranktitle);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView_tg);
        // Only pulling from the top is enabled; each pull reruns getData, whose callbacks end the
        // refresh indicator.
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
        layout_rule = (LinearLayout) view.findViewById(R.id.layout_rule);
        layout_unlogin = (LinearLayout) view.findViewById(R.id.layout_unlogin);
        layout_islogin = (LinearLayout) view.findViewById(R.id.layout_islogin);
        layout_rank = (LinearLayout) view.findViewById(R.id.layout_rank);
        iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
        tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_toLogin = (TextView) view.findViewById(R.id.tv_toLogin);
        tv_toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed time since begin_time goes as the last argument as a string, e.g.
                // begin_time 10000 and a click at 13500 send "3500".
                long now_time = System.currentTimeMillis();
                long use_time = now_time - begin_time;
                setBurialnew("120","19","","",""+use_time);
               Intent intent = new Intent(getActivity(), LoginNewActivity.class);
               startActivity(intent);
            }
        });

        tv_renqi = (TextView) view.findViewById(R.id.tv_renqi);
        tv_renqicha = (TextView) view.findViewById(R.id.tv_renqicha);
        iv_friend100 = (ImageView) view.findViewById(R.id.iv_friend100);
        iv_friend100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now_time = System.currentTimeMillis();
                long use_time = now_time - begin_time;
                // Same report with code 122; the share screen gets share_out as it stands at click
                // time, which is the default until a response carries a share_url.
                setBurialnew("122","19","","",""+use_time);
                Intent intent = new Intent(getActivity(), ShareNewActivity.class);
                intent.putExtra("share_url",share_out);
                startActivity(intent);
            }
        });

    }
    /**
     * Resets the start point so the next click reports time measured from the given moment.
     */
    public void setClickTime(long begin_time){
        this.begin_time = begin_time;
    }
    private void getData() {
        // errShow is shown with type 1 while the request is in flight; each response branch below
        // hides it or changes its type.
        errShow.setType(1,getActivity());
        errShow.setVisibility(View.VISIBLE);

        // uid and user_token travel in the POST body; missing cache entries are sent as empty
        // strings.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(getActivity(), "uid","")),
                new OkHttpClientManager.Param("user_token", "" + CacheUtil.getString(getActivity(), "user_token",""))
        };
        // access_token rides in the query string appended to the endpoint path.
        String url = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(getActivity(),"access_token","");
        boolean isChangeBaseUrl = CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false);
        String base_url = "";
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix; an empty cached value leaves the URL starting at the
        // endpoint path.
        if (isChangeBaseUrl) {
            base_url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "");
            base_url +=Constants.URL103_AMBASSADOR + url;
        } else {
            base_url = Constants.BASE_URL + Constants.URL103_AMBASSADOR + url;
        }
        OkHttpClientManager.postAsyn(base_url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // The refresh indicator is ended before the null-context check, so it stops even
                // after the fragment has been detached; the view updates after the check need a
                // live context.
                scrollView.onRefreshComplete();
                if (getContext() == null) return;
                errShow.setVisibility(View.VISIBLE);
                errShow.setType(0, getActivity());
                // The retry callback reruns the whole request.
                errShow.setCallBack(new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData();
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                scrollView.onRefreshComplete();
                if (getContext() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // status 1 is success, -100 calls getNewToken and asks the user to retry, -200
                    // asks for a new login, and any other value shows the server's info message
                    // and sets a retry.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A data value of "" or "[]" ends here before parsing, keeping the earlier
                        // tuiguangBean and views; a missing data key makes getString throw, and
                        // the JSONException handler only logs it.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            errShow.setVisibility(View.GONE);
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        tuiguangBean = gson.fromJson(jsonObject.getString("data"), TuiguangBean.class);
                        // share_out changes only for a non-empty share_url, so a reply without one
                        // keeps the last known link.
                        if (tuiguangBean.getUser() != null && tuiguangBean.getUser().getShare_url() != null && !tuiguangBean.getUser().getShare_url().equals(""))
                        {
                            share_out = tuiguangBean.getUser().getShare_url();
                            CacheUtil.putString(getActivity(),"share_out",tuiguangBean.getUser().getShare_url());
                        }

                        // The only caller passes "1", which selects the weekly branch of setData.
                        setData("1");
                        // A "renqi" broadcast goes out through the activity only after the views
                        // have been filled.
                        Intent intent = new Intent("renqi");
                        getActivity().sendBroadcast(intent);
                    } else if (status == -100) {
                        errShow.setVisibility(View.GONE);
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);
                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData();
                            }
                        };
                        errShow.setCallBack(errCallBack);
                        errShow.setType(1, getActivity());
                        // Language type 1 shows info unchanged, type 2 shows it after s2t, and any
                        // other value shows no message; a conversion IOException is only logged.
                        int language = CacheUtil.getInt(getActivity(), "languageType", -1);
                        if (language == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (language == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor
                                        .getInstance();
                                String strCN = jChineseConvertor.s2t(jsonObject.getString
                                        ("info"));
                                toastOnly.toastShowShort(strCN);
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

    /**
     * The list argument picks the section: only "1" fills the personal rank, prize and last-week
     * rows, while the login layouts, contact text and rules are set for any value.
     */
    private void setData(String list) {
        if (tuiguangBean == null)
            return;
        if (CacheUtil.getBoolean(getActivity(), "isLogin", false)){
            layout_islogin.setVisibility(View.VISIBLE);
            layout_unlogin.setVisibility(View.GONE);
        }else {
            layout_unlogin.setVisibility(View.VISIBLE);
            layout_islogin.setVisibility(View.GONE);
        }
        // Rules are cleared first because they are added again at the end of every call; without
        // this each refresh would append another copy.
        layout_rule.removeAllViews();
        if (list.equals("1")) {
            // Personal numbers are filled only when the cached isLogin flag is true, and in that
            // case getUser().getWeek() must be non-null.
            if (CacheUtil.getBoolean(getActivity(), "isLogin", false)){
                String str_renqi = tuiguangBean.getUser().getWeek().getPopularity();
                tv_renqi.setText(Html.fromHtml(str_renqi));
                // The rank number is wrapped in a font tag so that Html.fromHtml colours it
                // #FFAE00.
                String str_rank = "当前排名：第 <font color='#FFAE00'>" + tuiguangBean.getUser().getWeek().getRanking() + "</font> 名";
                tv_rank.setText(Html.fromHtml(str_rank));
                tv_renqicha.setText("距离前一名只差"
                        + tuiguangBean.getUser().getWeek().getDisparity() + "人气呦");
                // Zero popularity means no rank yet: the rank line shows dashes and the gap line
                // is emptied.
                if (tuiguangBean.getUser().getWeek().getPopularity().equals("0")) {
                    tv_rank.setText("当前排名：第--名");
                    tv_renqicha.setText("");
                }
                // Ranks 1 to 3 get their own icons, and everything else, including zero
                // popularity, gets icon_rank_other; rank 1 also empties the gap line because no
                // one is ahead.
                if (tuiguangBean.getUser().getWeek().getRanking().equals("1"))
                {
                    iv_rank.setImageResource(R.mipmap.icon_rank1);
                    tv_renqicha.setText("");
                }
                else if (tuiguangBean.getUser().getWeek().getRanking().equals("2"))
                    iv_rank.setImageResource(R.mipmap.icon_rank2);
                else if (tuiguangBean.getUser().getWeek().getRanking().equals("3"))
                    iv_rank.setImageResource(R.mipmap.icon_rank3);
                else if (tuiguangBean.getUser().getWeek().getPopularity().equals("0"))
                    iv_rank.setImageResource(R.mipmap.icon_rank_other);
                else
                    iv_rank.setImageResource(R.mipmap.icon_rank_other);
            // For language type 2 the popularity and rank lines are rebuilt from the original HTML
            // strings after s2t, and the gap line is converted from whatever text it currently
            // holds.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    String strCN = jChineseConvertor.s2t(str_renqi);
                    String strCN1 = jChineseConvertor.s2t(str_rank);
                    tv_renqi.setText(Html.fromHtml(strCN));
                    tv_rank.setText(Html.fromHtml(strCN1));
                    tv_renqicha.setText(jChineseConvertor.s2t(tv_renqicha.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            }
            // The title and the rows below come from last_week_ranking, not from the user's
            // current week.
            tv_ranktitle.setText(getContext().getResources().getString(R.string.last_week_rank));
            int language = CacheUtil.getInt(getActivity(), "languageType", -1);
            // The prize image follows the language type: 1 loads week_prize_img, 2 loads
            // week_prize_img_tw with its own placeholder, and other types load nothing; an empty
            // URL leaves iv_gift unchanged.
            if (language == 1) {
                if (!tuiguangBean.getWeek_prize_img().equals("")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.tuiguang)
                            .error(R.mipmap.tuiguang)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Glide is bound to the application context, so the load is not tied to this
                    // fragment's lifecycle; ALL keeps both the source and the transformed image in
                    // the disk cache.
                    Glide.with(getActivity().getApplicationContext()).load(tuiguangBean.getWeek_prize_img()).apply(options)
                            .into(iv_gift);
                }
            } else if (language == 2) {
                if (!tuiguangBean.getWeek_prize_img_tw().equals("")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.tuiguang_tw)
                            .error(R.mipmap.tuiguang_tw)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getActivity().getApplicationContext()).load(tuiguangBean.getWeek_prize_img_tw())
                            .apply(options)   .into(iv_gift);
                }

            }
            // One row per entry of last_week_ranking, up to five; rows past a shorter ranking are
            // hidden. The second argument is the zero-based position.
            TuiguangRankView[] rankViews = {rankView1, rankView2, rankView3, rankView4, rankView5};
            for (int i = 0; i < rankViews.length; i++) {
                rankViews[i].setVisibility(i < tuiguangBean.getLast_week_ranking().size() ? View.VISIBLE : View.GONE);
                if (i < tuiguangBean.getLast_week_ranking().size()) rankViews[i].setData(tuiguangBean.getLast_week_ranking().get(i), i);
            }
        }
        // The contact text is set for any list value and converted for language type 2.
        tv_qq.setText(tuiguangBean.getCustomer_service());
        if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor
                        .getInstance();
                String strCN = jChineseConvertor.s2t(tuiguangBean.getCustomer_service());

                tv_qq.setText(strCN);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Each rule entry becomes a new TuiguangRuleView, added in response order with its
        // content, image and zero-based index.
        for (int i=0;i<tuiguangBean.getRule_arr().size();i++){
            TuiguangRuleView ruleView = new TuiguangRuleView(getActivity());
            ruleView.setData(tuiguangBean.getRule_arr().get(i).getContent(),tuiguangBean.getRule_arr().get(i).getImg(),i);
            layout_rule.addView(ruleView);
        }

    }
    /**
     * newactoken, login and sigout each reload the page, while actoken only calls getNewToken.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("newactoken")) {
                getData();
            }
            if (action.equals("actoken")) {
                getNewToken();
            }
            if (action.equals("login")){
                getData();
            }
            if (action.equals("sigout")){
                getData();
            }
        }
    };
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");

        // On API 33 and later the receiver is registered as not exported; earlier versions instead
        // require senders to hold the permission named by
        // IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreateView, while getActivity() still returns the host.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
