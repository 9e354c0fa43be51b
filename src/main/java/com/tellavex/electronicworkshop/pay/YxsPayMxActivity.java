/*
 * Shows the signed-in user's balance history in three swipeable tabs, for all entries, income and
 * expenditure. onCreate sets the layout, binds the title bar and empty pager views in init, then
 * posts one request in getData. Only a successful reply with a non-empty "data" field reaches
 * initView. initView keeps the whole raw response and hands the same JSON to three
 * BalanceDetailsFragment pages, which differ only by a "type" argument of 0, 1 or 2. It then links
 * a MagicIndicator tab strip to the ViewPager so tapping a title and swiping stay in step.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class YxsPayMxActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private ToastOnly toastOnly;
    /**
     * Raw JSON text of the last successful balance response. It is set just before initView runs
     * and copied into each tab's arguments under "theme".
     */
    private String jsonString;
    private MagicIndicator magic_indicator;
    private ViewPager viewpager;
    /**
     * 显示的tab
     */
    private ArrayList<String> titleList;
    /**
     * 切换全部===收入===支出
     */
    private ArrayList<Fragment> fragments;
    /**
     * Pager adapter over the fragments list. It is created only once a successful response has
     * filled that list.
     */
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxs_pay_mx);
        changeTitleBar();
        // init must run before getData because the response callbacks use toastOnly and the views
        // bound there.
        init();
        getData();
    }

    private void init() {
        fragments = new ArrayList<>();
        titleList = new ArrayList<>();
        toastOnly = new ToastOnly(this);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.balance_details);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    private void getData() {
        // The credentials come from CacheUtil with empty-string defaults, so a missing login is
        // still posted as empty uid and token values rather than skipped.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("app_type", "0");
        String client_id = "client_id=YOUR_CLIENT_ID";
        String access_token = "&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The client id and access token go in the URL query, while uid, user_token and app_type
        // are sent as the three posted params.
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL139_USER_BALANCE_DETAIL + client_id + access_token,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure is logged and the user is told to try again.
                        Log.e("余额明细失败", e.toString() + "");
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("余额明细成功", response + "");
                        try {
                            // A missing "status", "data" or "info" key makes getInt or getString
                            // throw JSONException. That is only printed at the end, so the user
                            // sees no message for it.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                //请求正常
                                Gson gson = new Gson();
                                // An empty JSON array comes back from getString as the text "[]".
                                // Checking for it keeps an empty history from building tabs and
                                // shows the no-more-data toast instead.
                                if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {
                                    jsonString = response;
                                    initView();
                                } else {
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                }
                            } else if (status == -100) {
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        getData();
                                    }
                                };
                                // A languageType of 1 shows "info" unchanged, and 2 converts it
                                // from simplified to traditional Chinese first. Any other value,
                                // including the -1 default, shows no message.
                                if (CacheUtil.getInt(YxsPayMxActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(YxsPayMxActivity.this, "languageType", -1) == 2) {
                                    //繁体
                                    JChineseConvertor jChineseConvertor = null;
                                    try {
                                        // getInstance can throw IOException. It is caught here so
                                        // a failed conversion only drops this toast instead of
                                        // reaching the outer JSON handler.
                                        jChineseConvertor = JChineseConvertor.getInstance();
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
                }, params);
    }

    /**
     * Each call appends three more fragments and titles to the shared lists. The tab order fixed
     * here, all then income then expenditure, is what the "type" values 0, 1 and 2 index.
     */
    private void initView() {
        BalanceDetailsFragment all = new BalanceDetailsFragment();
        BalanceDetailsFragment income = new BalanceDetailsFragment();
        BalanceDetailsFragment expenditure = new BalanceDetailsFragment();
        // Each fragment gets its own Bundle, so they can carry different "type" values while
        // sharing the same jsonString.
        Bundle bundle = new Bundle();
        bundle.putString("theme", jsonString);
        bundle.putInt("type", 0);
        fragments.add(all);
        all.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString("theme", jsonString);
        bundle1.putInt("type", 1);
        fragments.add(income);
        income.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("theme", jsonString);
        bundle2.putInt("type", 2);
        fragments.add(expenditure);
        expenditure.setArguments(bundle2);

        titleList.add(getResources().getString(R.string.all));
        titleList.add(getResources().getString(R.string.income));
        titleList.add(getResources().getString(R.string.expenditure));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titleList, which has the same three entries as fragments.
                // Tab index n therefore selects pager page n.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newftext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(14);
                // index is final so the click listener below can capture it and switch the pager
                // to the matching page.
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // 在LinePagerIndicator中，提供了静态变量MODE_EXACTLY, MODE_MATCH_EDGE,  MODE_WRAP_CONTENT.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(getResources().getColor(R.color.mainColor));
                return linePagerIndicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator. Without it,
        // the highlighted tab would not follow swipes.
        ViewPagerHelper.bind(magic_indicator, viewpager);

        mAdapter = new MyAdapter(getSupportFragmentManager());
        // The adapter is set after fragments is filled, so the pager's first getCount already
        // returns 3.
        viewpager.setAdapter(mAdapter);
        // All three callbacks are empty, so this listener has no effect on paging.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An inner class that reads the activity's fragments list directly, so pages come from
     * whatever initView has added.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // get throws for a position outside the list. The pager only asks for positions below
            // getCount, which uses the same list.
            return fragments == null ? null : fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
