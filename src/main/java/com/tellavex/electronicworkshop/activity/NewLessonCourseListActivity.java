/*
 * Loads the course label list from the server and builds one swipeable tab per label, each a
 * LessonLableFragment given that label's id. onCreate runs init to set up views and empty lists,
 * then getData posts the request. A successful response is parsed into a LessonCourseBean, setData
 * fills mTitleDataList and ids in matching order, and setViewpagerData builds the fragments, the
 * MagicIndicator navigator, the pager adapter and the starting page. The expand icon opens
 * creatClass's popup grid of all labels, which works only after canZk is set by a successful load.
 * finalTime holds the selected label title that the grid uses to highlight a cell.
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
import com.tellavex.electronicworkshop.bean.LessonCourseBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.fragment.LessonLableFragment;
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

/**
 * 课程分类标签页，加载分类标签及对应的课程列表
 */
public class NewLessonCourseListActivity extends BaseActivity {
    private ImageView iv_lesson_zk;
    private MagicIndicator magicIndicator;//标签
    private ViewPager mViewpager;
    private MyAdapter mAdapter;//标签对换fragment的adpater
    private ArrayList<Fragment> fragments;
    private ArrayList<String> mTitleDataList;
    private ToastOnly toastOnly;
    private int pWidth = 0;
    private PopupWindow popupWindow;
    /**
     * Title of the currently selected label, set on page swipe and on grid tap; the grid
     * highlights the cell whose text equals it.
     */
    private String finalTime;
    private int page_index = 0;
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    private long begin_time = 0, request_time = 0;
    private String ti_edu = "1";
    private String category_id = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lesson_list);
        changeTitleBar();
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        toastOnly = new ToastOnly(this);
        init();
        getData();
    }

    private void init() {
        findViewById(R.id.bar_line).setVisibility(View.GONE);
        TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText(getResources().getString(R.string.all) + getResources().getString(R.string.lesson));
        ImageView iv_finish = (ImageView) findViewById(R.id.ivback);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView titlebar_iv = findViewById(R.id.titlebar_iv);
        titlebar_iv.setVisibility(View.VISIBLE);
        titlebar_iv.setImageResource(R.mipmap.top_search_black);
        titlebar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLessonCourseListActivity.this, NewSearchActivity.class);
                startActivity(intent);
            }
        });
        iv_lesson_zk = (ImageView) findViewById(R.id.iv_lesson_zk);
        iv_lesson_zk.setVisibility(View.VISIBLE);
        iv_lesson_zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatClass();
            }
        });
        // The lists are created before getData so the response callback can fill them.
        mTitleDataList = new ArrayList<>();
        fragments = new ArrayList<>();
        tuijianLessonBeans = new ArrayList<>();
        ids=new ArrayList<>();
    }

    /**
     * Label ids, kept parallel to mTitleDataList: id i belongs to tab i and is passed to fragment
     * i as "label_id".
     */
    private ArrayList<String>ids;
    //设置id与其对应fragment
    private void setViewpagerData() {
        for (int i = 0; i < ids.size(); i++) {
            Bundle bundle=new Bundle();
            bundle.putString("label_id",ids.get(i));
            LessonLableFragment fragment=new LessonLableFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewpager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to 20 pages on each side alive, so loaded label tabs are not rebuilt when
        // swiping across them.
        mViewpager.setOffscreenPageLimit(20);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list so the navigator shows zero titles instead of
                // failing.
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
                        // Tapping a title moves the pager; the binding below keeps the indicator
                        // in step.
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
        // Forwards pager scroll and selection events to the indicator so the underline follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, mViewpager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        // The adapter is set after the fragments list is filled, so the first getCount sees every
        // label.
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps finalTime in sync with swipes, so the popup grid highlights the page now
                // shown.
                finalTime = mTitleDataList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        String towhere = getIntent().getStringExtra("towhere");
        // With a non-empty "towhere" extra and at least three tabs, the pager is set to the first
        // page.
        if (!TextUtils.isEmpty(towhere)) {
            if (fragments.size() >= 3) {
                mViewpager.setCurrentItem(0);
            }
        }
        String classId=getIntent().getStringExtra("classId");
        // Picks the tab whose id matches the "classId" extra, e.g. ids ["5","9","12"] with classId
        // "9" selects page 1. A missing or unknown id leaves the pager on page 0.
        if(!TextUtils.isEmpty(classId)&&ids.contains(classId)){
            for(int i=0;i<ids.size();i++){
                if(ids.get(i).equals(classId))
                {
                    mViewpager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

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

    /**
     * Stays false until label data is parsed and the pager is built; creatClass does nothing
     * before that.
     */
    private boolean canZk = false;

    private void getData() {
        // Sends the cached uid and user_token, with label_id empty.
        OkHttpClientManager.Param params[] = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("label_id", ""),
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The base URL comes from the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is true,
        // else Constants.BASE_URL; the endpoint path and the access-token query follow it.
        boolean isOperation = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        String url = "";
        if (isOperation) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL161_COURSE_LABLE_LIST + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL161_COURSE_LABLE_LIST + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the error is only logged, so no tabs are built and canZk stays false.
                Log.e("标签列表获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("标签列表获取成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status 1 means success, -100 requests a new token and shows a retry toast,
                    // -200 is ignored, and any other value shows the server's "info" text.
                    int state = jsonObject.getInt("status");
                    if (state == 1) {
                        Gson gson = new Gson();
                        // Empty data or "[]" means no labels, shown as a no-more-data toast. A
                        // missing "data" key makes getString throw JSONException, which the outer
                        // catch swallows.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            // Parsing data as an object first throws JSONException for any
                            // non-object value, so setData is skipped and canZk stays false.
                            new JSONObject(jsonObject.getString("data"));
                            LessonCourseBean lessonLableFragmentBean = gson.fromJson(jsonObject.getString("data"), LessonCourseBean.class);
                            setData(lessonLableFragmentBean);
                            canZk = true;
                        }
                    } else if (state == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (state == -200) {
                    } else {
                        // languageType 1 shows "info" as sent and 2 converts it from simplified to
                        // traditional Chinese first. Any other value, including the default -1,
                        // shows no toast.
                        if (CacheUtil.getInt(NewLessonCourseListActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NewLessonCourseListActivity.this, "languageType", -1) == 2) {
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

    private void setData(LessonCourseBean lessonCourseBeen) {
        mTitleDataList.clear();
        // Appends each label's name and id at the same index, so title i, id i and tab i line up.
        for(int i=0;i<lessonCourseBeen.getLabel_list().size();i++){
            mTitleDataList.add(lessonCourseBeen.getLabel_list().get(i).getLabel_name());
            ids.add(lessonCourseBeen.getLabel_list().get(i).getLabel_id());
        }
        setViewpagerData();
    }

    /**
     * Builds a popup grid of all label titles over the pager; tapping a cell jumps to that page
     * and closes the popup.
     */
    public void creatClass() {
        if (canZk) {
            Rect outRect1 = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            // Popup height is the visible window height minus 44dp, e.g. a 1800 px frame at
            // density 3 gives 1800 - 132 = 1668 px.
            int height = outRect1.height() - DensityUtil.dip2px(this, 44);
            int[] location = new int[2];
            // The pager's on-screen position anchors the popup placement below.
            mViewpager.getLocationOnScreen(location);
            View mPopView = getLayoutInflater().inflate(R.layout.pop_screen_lesson, null, false);
            GridView gridView = (GridView) mPopView.findViewById(R.id.gridview_time);
            ImageView view = (ImageView) mPopView.findViewById(R.id.icon_lesson_tosq);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            final GridAdapter gridAdapter = new GridAdapter(NewLessonCourseListActivity.this);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The grid position equals the pager index because both read titles in
                    // mTitleDataList order. Setting finalTime before notify makes the tapped cell
                    // highlighted.
                    finalTime = mTitleDataList.get(position);
                    gridAdapter.notifyDataSetChanged();
                    mViewpager.setCurrentItem(position);
                    popupWindow.dismiss();
                }
            });
            // Width -1 is MATCH_PARENT; the focusable window lets back presses and outside touches
            // dismiss it.
            popupWindow = new PopupWindow(mPopView, -1, height, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is needed for outside touches to dismiss the popup on older
            // Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new poponDismissListener());
            backgroundAlpha(1f);
            // y = pager top + pager height - popup height + 44dp, e.g. top 400, height 1400, popup
            // 1668 and 44dp = 132 gives 400 + 1400 - 1668 + 132 = 264.
            popupWindow.showAtLocation(mViewpager, Gravity.NO_GRAVITY, location[0], location[1] + mViewpager.getHeight() - popupWindow.getHeight() + DensityUtil.dip2px(this, 44));
        }
    }

    /**
     * One grid cell per label title, read straight from mTitleDataList, so the grid always matches
     * the tab list.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        public GridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mTitleDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; callers use the position alone to find the title.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a cell only when no recycled view is given, and caches its TextView in a
            // holder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, parent, false);
                holder = new ViewHolder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item.setText(mTitleDataList.get(position));
            // finalTime starts null, and equals(null) is false, so no cell is highlighted until a
            // page is swiped or a cell is tapped.
            if (mTitleDataList.get(position).equals(finalTime)) {
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_selected_outline));
            } else {
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_unselected_outline));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item;
        }
    }
}
