/*
 * Shows every lesson category as a swipeable tab. On creation it posts the cached uid to the
 * category endpoint, and only after a successful reply does it turn the data into category names
 * and ids and build one LessonCategoryFragment per id behind a MagicIndicator tab strip bound to
 * the ViewPager. The names, ids and fragments lists are filled in the same order, so position i
 * means the same category in each, and both the tab strip and the pop-up grid index into them by
 * position. A title-bar button opens that pop-up grid of names, but only after canZk has been set.
 * finalTime holds the selected name so the grid can outline it.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.AllLessonBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.fragment.LessonCategoryFragment;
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

public class NewLessonListActivity extends BaseActivity{
    private ViewPager mViewpager;
    /**
     * Category names in server order; entry i pairs with ids at i and fragments at i.
     */
    private ArrayList<String> mTitleDataList;
    private ArrayList<Fragment>  fragments;
    private MagicIndicator magicIndicator;
    private MyAdapter mAdapter ;
    private ToastOnly toastOnly;
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    private int pWidth = 0;
    private PopupWindow popupWindow;
    private int page_index = 0;
    private long begin_time = 0;
    private long request_time = 0;
    private String  ti_edu = "1";
    private String category_id = "1";
    /**
     * Name of the selected category, set by page selection and by grid clicks; the grid compares
     * against it to pick the outlined cell. It stays null until one of those happens, so no cell
     * is outlined at first.
     */
    private String finalTime;
    /**
     * Category ids as strings; each is handed to its fragment as "category_id" and matched against
     * the "classId" extra.
     */
    private ArrayList<String> ids;
    private ImageView iv_lesson_zk;
    /**
     * Becomes true only when a reply carries a non-empty data payload; until then creatClass
     * returns at once, so the grid cannot open over an empty list.
     */
    private boolean canZk = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lesson_list);
        changeTitleBar();
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        toastOnly = new ToastOnly(this);
        // init must run before getData, because the response callback writes into the lists that
        // init creates.
        init();
        getData();
    }

    private void init() { findViewById(R.id.bar_line).setVisibility(View.GONE);
        TextView tv = (TextView)findViewById(R.id.titlebar_title);
        tv.setText(getResources().getString(R.string.all) +getResources().getString(R.string.lesson));
        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView searchIv = (ImageView)findViewById(R.id.titlebar_iv);
        searchIv.setVisibility(View.VISIBLE);
        searchIv.setImageResource(R.mipmap.top_search_black);
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(NewLessonListActivity.this,NewSearchActivity.class);
                startActivity(it);
            }
        });
        iv_lesson_zk = (ImageView)findViewById(R.id.iv_lesson_zk);
        iv_lesson_zk.setVisibility(View.VISIBLE);
        iv_lesson_zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatClass();
            }
        });
        mTitleDataList = new ArrayList<>();
        fragments = new ArrayList<>();
        tuijianLessonBeans = new ArrayList<>();
        ids = new ArrayList<>();

    }
    /**
     * 初始化课程分类
     **/
    private void setViewpagerData(){
        // One fragment per id, each told its category through its arguments bundle, so fragment i
        // shows category ids[i].
        for (int i = 0; i < ids.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("category_id", ids.get(i));
            LessonCategoryFragment lessonCategoryFragment = new LessonCategoryFragment();
            lessonCategoryFragment.setArguments(bundle);
            fragments.add(lessonCategoryFragment);
        }
        //绑定viewpager
        magicIndicator = findViewById(R.id.magic_indicator);
        mViewpager = findViewById(R.id.view_pager);
        // Keeps up to 20 pages on each side of the current one alive, so swiping back among nearby
        // categories does not rebuild their fragment views.
        mViewpager.setOffscreenPageLimit(20);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard lets the navigator report zero tabs if the list is missing.
                return  mTitleDataList == null ? 0 : mTitleDataList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context,  final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);

                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newftext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(14);
                // index comes from the navigator and stays below getCount, so the list lookup is
                // in range.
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
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.mainColor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Makes the tab strip follow the pager's scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, mViewpager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection matters here: remembering the name makes the grid outline this
                // category the next time it opens. The first page shown is not reported here, so
                // finalTime stays null until the user moves.
                finalTime = mTitleDataList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A non-empty "towhere" extra sends the pager to the first page, but only when there are
        // at least three categories.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("towhere"))){
            if(fragments.size()>=3){
                mViewpager.setCurrentItem(0);
            }
        }
        // A "classId" extra jumps to the page whose id matches; for ids ["3","7","9"] and classId
        // "7" the pager lands on page 1. With no extra or no match the pager is left where it is.
        String classId = getIntent().getStringExtra("classId");
        if(!TextUtils.isEmpty(classId)){
            if(ids.contains(classId)){
                for(int i=0;i<ids.size();i++){
                    if(ids.get(i).equals(classId)){
                        mViewpager.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }
    /**
     * 获取课程分类的数据，
     */
    private void getData() {
        // The uid comes from the cache and falls back to an empty string.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(NewLessonListActivity.this,"uid","")),

        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(this,"access_token","");
        // The CHANGE_BASE_URL flag picks the base: the cached NEW_BASE_URL when true,
        // Constants.BASE_URL otherwise. The category path and the token query are then appended.
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false)? CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"") +Constants.URL124_ALL_CATEGORYS+urlSuffix : Constants.BASE_URL+Constants.URL124_ALL_CATEGORYS+urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程列表获取失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("课程列表获取成功", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int statu = jsonObject.getInt("status");
                    // Status 1 is success. -100 calls getNewToken and shows a retry toast without
                    // repeating the request. -200 is ignored. Any other status shows the "info"
                    // text: as sent when languageType is 1, converted to traditional characters
                    // when it is 2, and not at all otherwise.
                    if (statu == 1) {
                        Gson gson = new Gson();
                        // Only a payload other than empty or "[]" is parsed; anything else shows
                        // the no-more-data toast and leaves canZk false.
                        if (jsonObject.getString("data") != null &&
                                !jsonObject.getString("data").equals("") &&
                                !jsonObject.getString("data").equals("[]") ){
                            canZk = true;
                            JSONObject jo = new JSONObject(jsonObject.getString("data"));
                            // Gson maps the data object onto AllLessonBean, whose category list
                            // drives setData.
                            AllLessonBean allLessonBean = gson.fromJson(jsonObject.getString("data"), AllLessonBean.class);
                            setData(allLessonBean);
                        }else {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        }

                    } else if (statu == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(statu == -200){
                        // 状态 -200 不提示
                    }else{
                        if (CacheUtil.getInt(NewLessonListActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NewLessonListActivity.this, "languageType", -1) == 2) {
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
    /**
     * 设置数据
     * @param allLessonBean
     */
    private void setData(AllLessonBean allLessonBean) {
        // Copies each category's name and id in server order, then builds the pager from them.
        mTitleDataList.clear();
        for(int i=0;i<allLessonBean.getAll_categorys().size();i++){
            mTitleDataList.add(allLessonBean.getAll_categorys().get(i).getName());
            ids.add(allLessonBean.getAll_categorys().get(i).getCategory_id());
        }
        setViewpagerData();
    }
    /**
     * 弹出课程分类选择窗口
     */
    public void creatClass(){
        if(!canZk){
            return;
        }
        Rect r = new Rect();
        // The pop-up height is the visible window frame minus DensityUtil.dip2px(this,44); a
        // 1920-pixel frame with a 132-pixel offset gives 1788.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        int height = r.height() - DensityUtil.dip2px(this,44);

        View viewPos =  mViewpager;
        int[] point = new int[2];
        // The pager's on-screen position anchors where the pop-up is drawn.
        viewPos.getLocationOnScreen(point);

        LayoutInflater inflater = getLayoutInflater();
        View popContainer = inflater.inflate(R.layout.pop_screen_lesson,null,false);
        GridView gd = popContainer.findViewById(R.id.gridview_time);
        ImageView iv_cancel = popContainer.findViewById(R.id.icon_lesson_tosq);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The grid reads mTitleDataList directly, so cell i is tab i.
        final GridAdapter gridAdapter = new GridAdapter(this);
         gd.setAdapter(gridAdapter);
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the picked name and redraws the grid so the outline moves, then switches
                // the pager to that page and closes the pop-up.
                finalTime = mTitleDataList.get(i);
                gridAdapter.notifyDataSetChanged();
                mViewpager.setCurrentItem(i);
                popupWindow.dismiss();
            }
        });

        // The height from above is used, with full width. Being focusable and outside-touchable
        // with a non-null background drawable lets a tap outside dismiss it.
        popupWindow = new PopupWindow(popContainer,ViewGroup.LayoutParams.MATCH_PARENT,height,true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(1f);
        // y is the pager top plus the pager height, minus the pop-up height, plus the same offset;
        // with top 300, pager height 1500, pop-up 1788 and offset 132 this gives 144.
        popupWindow.showAtLocation(viewPos, Gravity.NO_GRAVITY,point[0],
                point[1]+viewPos.getHeight() - popupWindow.getHeight()+DensityUtil.dip2px(this,44));
    }
    /**
     * Builds one grid cell per category name and outlines the cell whose name equals finalTime.
     */
    public class GridAdapter extends BaseAdapter{
        private Context mContext;
        public GridAdapter(Context context) {
            this.mContext = context;
        }
        @Override
        public int getCount() {
            return mTitleDataList.size();
        }
        @Override
        public Object getItem(int i) {
            // Clicks are handled by position, so no item object is needed.
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled cells reuse the TextView stored in their tag instead of inflating again.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, viewGroup, false);
                holder = new ViewHolder();
                holder.tv_item = view.findViewById(R.id.tv_item_grid);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_item.setText(mTitleDataList.get(i));
            // Matching is by name, so two categories with the same name would both be outlined.
            if (mTitleDataList.get(i).equals(finalTime)) {
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_selected_outline));
            } else {
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_unselected_outline));
            }
            return view;
        }
        class ViewHolder {
            TextView tv_item;
        }
    }
    /**
     * Serves the prebuilt category fragments by position; FragmentPagerAdapter keeps them in the
     * fragment manager once created.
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
            return fragments.size() ;
        }
    }
}
