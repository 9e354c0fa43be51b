/*
 * Shows the TI training lessons as a row of tabs over a ViewPager, with one tab per category the
 * server returns and a leading "all" tab. Control runs onCreate → init (creates the lists and
 * wires the title bar) → getData (async POST) → onResponse parses the categories into
 * categoryBeans_list → setData fills the titles and ids → setViewpagerData builds the fragments,
 * the indicator and the adapter. init must run before getData because the response callback
 * appends to the lists that init creates. mTitleDataList and fragments stay aligned by index:
 * index 0 is the unfiltered fragment, and index i+1 is category ids[i].
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import com.tellavex.electronicworkshop.bean.CategoryBean;
import com.tellavex.electronicworkshop.bean.TILessonBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.fragment.LessonTICategoryFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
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

public class NewTIListActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager mViewpager;
    private MyAdapter mAdapter;
    /**
     * Tab captions in display order; entry 0 is the "all" caption and entry i+1 is the name of
     * category i.
     */
    private ArrayList<String> mTitleDataList;
    /**
     * Pages the adapter serves directly by position; built in setViewpagerData so that they line
     * up with mTitleDataList.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    /**
     * Category ids in server order; setViewpagerData passes ids[i] to the fragment at pager
     * position i+1.
     */
    private ArrayList<String> ids;

    private int pWidth =0;
    private ToastOnly toastOnly;
    private int page_index = 0;
    private long begin_time=0;
    private long request_time=0;
    private String ti_edu = "1";
    private String category_id = "1";
    private ArrayList<CategoryBean> categoryBeans_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lesson_list);
        changeTitleBar();
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        toastOnly = new ToastOnly(this);
        // init has to come first because getData's callback fills the lists created there.
        init();
        getData();
    }

    private void init() {
        ((TextView)findViewById(R.id.titlebar_title)).setText("TI "+getResources().getString(R.string.train));
        ((ImageView)findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleDataList = new ArrayList<>();
        fragments =new ArrayList<>();
        tuijianLessonBeans = new ArrayList<>();
        ids = new ArrayList<>();
        ImageView iv_top = (ImageView) findViewById(R.id.titlebar_iv);
        iv_top.setVisibility(View.VISIBLE);
        iv_top.setImageResource(R.mipmap.top_search_black);
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewTIListActivity.this,NewSearchActivity.class);
                startActivity(intent);
            }
        });

    }

    private void setViewpagerData(){
        // This first fragment gets no arguments, so no category_id reaches it; it sits under the
        // "all" caption at position 0.
        fragments.add(new LessonTICategoryFragment());
        // Example: ids ["5","8"] gives fragments [all, category 5, category 8], which matches the
        // titles [all, name of 5, name of 8].
        for(int i = 0; i<ids.size(); i++){
            Bundle bundle = new Bundle();
            bundle.putString("category_id",ids.get(i));
            LessonTICategoryFragment fragment = new LessonTICategoryFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewpager = (ViewPager)findViewById(R.id.view_pager);
        // Keeps up to 20 pages on each side of the current one alive, so swiping between that many
        // categories does not recreate them.
        mViewpager.setOffscreenPageLimit(20);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero tabs while the title list is null.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newftext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewpager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                // MODE_EXACTLY draws the underline at a fixed width instead of stretching it to
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }

        });

        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, mViewpager);

        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mAdapter);
        // All three callbacks are empty; tab syncing is done by ViewPagerHelper.bind above.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
     * Serves pages straight from the fragments list. Being a state adapter, it may destroy pages
     * beyond the offscreen limit and keep only their saved state.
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
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt.
            return POSITION_NONE;
        }
    }

    private void getData(){
        OkHttpClientManager.getInstance().getmOkHttpClient();
        String url = "";
        // The request always asks for the first page with init_time "0" and ti_edu "1" as literal
        // values; the fields ti_edu and category_id do not feed these parameters.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("next_page", "0"), new OkHttpClientManager.Param("init_time", "0"),new OkHttpClientManager.Param("ti_edu", "1")};
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The base URL comes from cache when the CHANGE_BASE_URL flag is set, otherwise from
        // Constants.BASE_URL. The query suffix carries the cached access token.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL97_COURSE_LIST2 + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL97_COURSE_LIST2 + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("ti列表获取失败",""+e.toString());
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }


            @Override
            public void onResponse(String response) {
                Log.e("ti列表获取成功",""+response);


                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        Gson gson = new Gson();
                        // "data" counts as empty when it is the empty string or "[]". getString
                        // throws JSONException if the key is missing, which the outer catch
                        // handles.
                        if(jsonObject.getString("data")!=null&&!jsonObject.getString("data").equals("")&&!jsonObject.getString("data").equals("[]")){
                            JSONObject js_ti_category = new JSONObject(jsonObject.getString("data"));
                            TILessonBean tiLessonBean = gson.fromJson(js_ti_category.toString(),TILessonBean.class);
                            categoryBeans_list = tiLessonBean.getTi_categorys();
                            setData();
                        }else{
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        }
                    }else if(status==-100){
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status ==-200){
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // For any other status, the server's "info" text is shown as-is when
                        // languageType is 1 and converted from simplified to traditional with s2t
                        // when it is 2. For any other languageType no message appears.
                        if(CacheUtil.getInt(NewTIListActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if(CacheUtil.getInt(NewTIListActivity.this,"languageType",-1)==2){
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

        }, params);

    }

    private void setData(){
        // The titles are rebuilt from scratch on every call.
        mTitleDataList.clear();
        // The "all" caption joins the "all" and "lesson" strings with no separator.
        mTitleDataList.add(getResources().getString(R.string.all)+getResources().getString(R.string.lesson));
        for(int i = 0; i<categoryBeans_list.size(); i++){
            mTitleDataList.add(categoryBeans_list.get(i).getName());
            ids.add(categoryBeans_list.get(i).getCategory_id());
        }
        setViewpagerData();

    }

}
