/*
 * Shows the user's points total and the points about to expire, above two swipeable tabs (points
 * detail and exchange record) linked to a MagicIndicator title bar. onCreate runs init (views,
 * titles, fragments, pager adapter), then initView (an indicator built over titleList and bound to
 * the pager), then getData. getData posts uid and user_token to the point-log endpoint. A status 1
 * reply with data is parsed into ExchangeBean, and setData fills the header and selects the tab
 * named by the intent's "position" extra. Other statuses lead to a token refresh or the server's
 * message. When the cached languageType is 2, server text and header values pass through
 * JChineseConvertor.s2t before display.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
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
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.ExchangeBean;
import com.tellavex.electronicworkshop.fragment.ExchangeDetailFragment;
import com.tellavex.electronicworkshop.fragment.IntegralDetailFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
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

/**
 * 人气中心
 */

public class MyIntegralActivity extends BaseActivity {

    private ImageView iv_back;//返回
    private TextView tv_title;//标题
    private TextView tv_integral;//积分
    private TextView tv_gq_jf;//即将过期
    private TextView tv_more_integral;//更多积分
    /**
     * Tab labels; index i labels the fragment at index i of fragments, so both lists must keep the
     * same order and length.
     */
    private ArrayList<String> titleList;
    private ArrayList<Fragment> fragments;
    private MagicIndicator magic_indicator_integral;
    private ViewPager vp_integral;
    private ToastOnly toastOnly;
    /**
     * Set by getData on a status 1 reply with data, and read only by setData.
     */
    private ExchangeBean exchangeBean;
    /**
     * The exchange-record page, also kept in its own field next to its slot in fragments.
     */
    private ExchangeDetailFragment exchangeDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        init();
        // Must follow init, because the navigator adapter reads titleList and binds to
        // vp_integral, which init sets up.
        initView();
        getData();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        titleList = new ArrayList<>();
        fragments = new ArrayList<>();
        iv_back=findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title=findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.mypopularity));
        tv_integral=findViewById(R.id.tv_integral);
        tv_gq_jf=findViewById(R.id.tv_gq_jf);
        tv_more_integral=findViewById(R.id.tv_more_integral);
        tv_more_integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIntegralActivity.this, PointHomeCopyActivity.class);
                // CLEAR_TOP brings an existing PointHomeCopyActivity in the task to the front and
                // finishes the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //添加标题
        magic_indicator_integral=findViewById(R.id.magic_indicator_integral);
        vp_integral=findViewById(R.id.vp_integral);
        titleList = new ArrayList<>();
        titleList.add(getResources().getString(R.string.jfmx));
        titleList.add(getResources().getString(R.string.exchange_record));
        fragments = new ArrayList<>();
        //添加Fragment页面
        fragments.add(new IntegralDetailFragment());
        exchangeDetailFragment = new ExchangeDetailFragment();
        fragments.add(exchangeDetailFragment);
        // MyAdapter reads fragments on demand, so both pages are added before the adapter is set.
        vp_integral.setAdapter(new MyAdapter(getSupportFragmentManager()));

    }

    /**
     * 初始化MagicIndicator
     */
    private void initView(){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check makes the navigator show zero tabs if titleList was never built.
                return titleList == null? 0 : titleList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // One scaling title per tab, with normal and selected colours. Tapping it moves
                // the pager to that tab's index.
                SimplePagerTitleView clipPagerTitleView = new ScalePagerTitleView(context);
                clipPagerTitleView.setNormalColor(getResources().getColor(R.color.newftext));
                clipPagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                clipPagerTitleView.setTextSize(14);
                clipPagerTitleView.setText(titleList.get(index));
                clipPagerTitleView .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp_integral.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Underline indicator in the main colour, drawn under the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        magic_indicator_integral.setNavigator(commonNavigator);
        // Keeps the indicator's selection and scroll in step with ViewPager swipes.
        ViewPagerHelper.bind(magic_indicator_integral, vp_integral);
    }

    /**
     * ViewPager的适配器
     */
    class MyAdapter extends FragmentPagerAdapter {

        /**
         * Serves the prebuilt fragments in list order: 0 is the points detail page and 1 is the
         * exchange record page.
         */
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

    /**
     * Loads the header figures. The tab pages are given no data here; this only fills the totals
     * and selects the starting tab.
     */
    private void getData(){
        OkHttpClientManager.Param[] paramsKuaisudenglu = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(MyIntegralActivity.this, "uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(MyIntegralActivity.this, "user_token", ""))
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(MyIntegralActivity.this, "access_token", "");
        String url = "";
        if (CacheUtil.getBoolean(MyIntegralActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {//已自动切换过ip
            url = CacheUtil.getString(MyIntegralActivity.this, IntentFlag.NEW_BASE_URL, "");
        } else {
            url = Constants.BASE_URL;
        }
        // Base URL chosen the same way as in the other screens: the cached switched URL, or
        // Constants.BASE_URL.
        OkHttpClientManager.postAsyn(url+Constants.URL173_POINT_LOG+urlSuffix,new OkHttpClientManager.ResultCallback<String>(){
            @Override
            public void onError(Request request,Exception e){
                Log.e("礼品兑换记录失败", e.toString()+"");
                // On a network failure only a toast is shown; the header keeps its layout
                // defaults.
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }
            @Override
            public void onResponse(String response) {
                Log.e("礼品兑换记录成功", response+"");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A missing status key throws JSONException, caught at the end and only
                    // printed.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // getString throws JSONException for a missing key, which is caught below.
                        // A JSON null, an empty string or "[]" counts as no data: a toast is shown and the
                        // header and tab selection stay unchanged.
                        if (jsonObject.get("data")==JSONObject.NULL||jsonObject.getString("data")==null||
                                jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        }else {
                            exchangeBean = gson.fromJson(jsonObject.getString("data"),ExchangeBean.class);
                            // Only reached with a non-empty object in data, so setData never sees
                            // a null exchangeBean from this path.
                            setData();
                        }
                    } else if (status == -100) {//token失效
                        // An expired token triggers getNewToken, but getData is not called again,
                        // so the header stays unfilled until the screen is reopened.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                    } else if (status == -200) {//账号异常，不做处理

                    } else {
                        // languageType 1 shows info as sent, and 2 shows it after s2t. Any other
                        // value, including the default -1 when nothing is cached, shows no
                        // message.
                        if (CacheUtil.getInt(MyIntegralActivity.this,"languageType",-1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(MyIntegralActivity.this,"languageType",-1) == 2){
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
        },paramsKuaisudenglu);
    }

    /**
     * Fills the header from exchangeBean and selects the starting tab; it must only run after
     * exchangeBean is set.
     */
    private void setData(){
        if (getIntent()!=null){
            // The caller picks the tab with the "position" extra. With no extra this is 0, the
            // points detail page, and 1 opens the exchange record.
            int position = getIntent().getIntExtra("position", 0);
            vp_integral.setCurrentItem(position);
        }
        tv_integral.setText(exchangeBean.getPoints());
        tv_gq_jf.setText(exchangeBean.getWill_lost());
        // The header is set first and then converted in place, so languages other than 2 keep the
        // server's text unchanged.
        if (CacheUtil.getInt(MyIntegralActivity.this,"languageType",-1) == 2){
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_integral.setText(jChineseConvertor.s2t(tv_integral.getText().toString()));
                tv_gq_jf.setText(jChineseConvertor.s2t(tv_gq_jf.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
