/*
 * Shows a learning screen made of a header with four value-and-suffix statistics, a tab strip
 * bound to a three-page ViewPager, and an edit mode with select-all, delete and download buttons.
 * onCreateView reads the screen size, then init wires the views and pages, initView builds the tab
 * indicator, and the receiver is registered on the activity. Button taps do not change data here.
 * They broadcast an action that carries the current page index, and this fragment's own receiver
 * reacts to the EDIT_STU, select-all label and delete-count broadcasts to restyle the controls.
 * onResume posts a statistics request, and the JSON reply is mapped into a LearnTimeBean and shown
 * by setDate.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.bean.LearnTimeBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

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

public class Learn237Fragment extends BaseFragment {

    private View view;
    private TextView tv_title;
    private TextView tv_download,tv_delete,tv_edit,tv_selectall;//修改按钮/删除按钮
    private ImageView iv_back;
    private ViewPager live_view_pager;
    private ArrayList<String> titleList;
    private MagicIndicator live_magic_indicator;
    private ArrayList<Fragment> fragments;
    private TextView tv_learn_today,tv_learn_today_suffix;
    private TextView tv_grand_total,tv_grand_total_suffix;
    private TextView tv_course_num,tv_course_num_suffix;
    private TextView tv_live_num,tv_live_num_suffix;
    private String uid;
    private LinearLayout layout_bottom_button;
    private View view_bottom49,view_download,view_top_hide;
    private RelativeLayout layout_learn_top;
    private ImageView iv_blue_back;

    /**
     * Edit-mode flag. The edit button flips it, and then the EDIT_STU receiver overwrites it, so
     * it follows whichever state was last broadcast, including the "finish" sent when the selected
     * page changes.
     */
    private boolean editing =false;
    /**
     * Screen size in pixels, read in onCreateView. Only pWidth feeds the header height computation
     * in init.
     */
    private int pWidth=0;
    private int pHeight=0;

    private boolean hasItemToDelete=false;
    /**
     * Created in onCreateView, before the fragment resumes, so the callbacks from getData can show
     * toasts through it.
     */
    private ToastOnly toastOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_learn237, container,false);
        toastOnly=new ToastOnly(getContext());
        // The screen width must be read before init runs, because init sizes the header from
        // pWidth.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        pHeight = wm.getDefaultDisplay().getHeight();
        pWidth = wm.getDefaultDisplay().getWidth();

        // init must run first, because initView reads titleList and live_view_pager, which init
        // creates.
        init();
        initView();
        // Registered after init because the receiver writes to tv_delete, tv_edit, tv_selectall
        // and other views that init looks up.
        registerBoradcastReceiver();
        return view;
    }

    private void init(){
        uid= CacheUtil.getString(getContext(), "uid","");
        //初始化id
        layout_learn_top= (RelativeLayout) view.findViewById(R.id.layout_learn_top);
        iv_blue_back=(ImageView)view.findViewById(R.id.iv_blue_back);
        // 顶部高度按屏幕宽度 74/375 的比例四舍五入
        int topheight=(pWidth*74/375*10+5)/10;
        // The background image gets the same computed height as the header block.
        int iv_height=(pWidth*74/375*10+5)/10;
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,topheight);
        layout_learn_top.setLayoutParams(params);

        params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,iv_height);
        iv_blue_back.setLayoutParams(params);

        tv_selectall=(TextView)view.findViewById(R.id.tv_selectall);
        //全选按钮
        tv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is sent along with the page index, so a receiver can
                // branch on whether the label read select-all or cancel. The label itself changes
                // only when a TV_SELECT_ALL or TV_CANCLE_ALL broadcast arrives.
                Intent intent = new Intent(IntentFlag.LEARN_SELECT_ALL);
                intent.putExtra("position",live_view_pager.getCurrentItem());
                intent.putExtra("text",tv_selectall.getText().toString());
                getActivity().sendBroadcast(intent);
            }
        });

        //再次下载按钮
        tv_download=(TextView)view.findViewById(R.id.tv_download);
        //再次下载的点击事件
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a broadcast is sent, and the page index tells listeners which page is
                // showing. In edit mode the receiver hides this button on page 0.
                Intent intent=new Intent(IntentFlag.LEARN_DOWNLOAD);
                intent.putExtra("position",live_view_pager.getCurrentItem());
                getActivity().sendBroadcast(intent);
            }
        });
        //删除按钮的点击事件
        tv_delete=(TextView) view.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other bottom buttons, delete only broadcasts the current page index.
                // The button's color is driven separately by HASDELETE broadcasts.
                Intent intent=new Intent(IntentFlag.LEARN_DELETE);
                intent.putExtra("position",live_view_pager.getCurrentItem());
                getActivity().sendBroadcast(intent);
            }
        });
        //底部带有删除按钮的布局，有删除，全选，再次下载的控件
        layout_bottom_button=(LinearLayout)view.findViewById(R.id.layout_bottom_button);
        //底部fraglayout的隐藏布局
        view_bottom49=view.findViewById(R.id.view_bottom49);
        view_download=view.findViewById(R.id.view_download);
        view_top_hide=view.findViewById(R.id.view_top_hide);

        //修改的TextView
        tv_edit=(TextView) view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled and the new state is broadcast with the page index. This
                // fragment also listens for EDIT_STU, so its own receiver then restyles the edit
                // button and shows or hides the bottom bar.
                editing=!editing;
                String editState=null;
                if(editing){
                    editState="editing";
                }else{
                    editState="finish";
                }

                Intent intent=new Intent(IntentFlag.EDIT_STU);
                intent.putExtra(IntentFlag.EDIT_STU,editState);
                intent.putExtra("position",live_view_pager.getCurrentItem());
                getActivity().sendBroadcast(intent);
            }
        });

        //标题
        tv_title = (TextView) view.findViewById(R.id.titlebar_title);
        tv_title.setText(getContext().getResources().getString(R.string.my_learn));

        iv_back = (ImageView) view.findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Inside MainActivity the back arrow is hidden. In any other host it is shown and calls
        // the activity's onBackPressed.
        if (getActivity() instanceof MainActivity) {
            iv_back.setVisibility(View.GONE);
        }else {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        ImageView titlebar_iv=(ImageView)view.findViewById(R.id.titlebar_iv);
        titlebar_iv.setVisibility(View.VISIBLE);
        // The title-bar icon is shown with a search image and opens NewSearchActivity when tapped.
        titlebar_iv.setImageResource(R.mipmap.top_search_write);
        titlebar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        live_view_pager=(ViewPager)view.findViewById(R.id.main_viewpager);

        // In MainActivity the pager gets a 49dp bottom margin. In edit mode, view_bottom49 is
        // shown under the same host check.
        if (getActivity() instanceof MainActivity) {
            ((CoordinatorLayout.LayoutParams) live_view_pager.getLayoutParams()).bottomMargin = DensityUtil.dip2px(getActivity(), 49);
        }else {
            ((CoordinatorLayout.LayoutParams) live_view_pager.getLayoutParams()).bottomMargin = 0;
        }
        live_magic_indicator = (MagicIndicator)view.findViewById(R.id.magic_indicator_learn);

        // Each statistic is a pair of TextViews, one for the value and one for the suffix, and
        // setDate fills both.
        tv_learn_today= (TextView) view.findViewById(R.id.tv_learn_today);
        tv_learn_today_suffix= (TextView) view.findViewById(R.id.tv_learn_today_suffix);
        tv_grand_total= (TextView) view.findViewById(R.id.tv_grand_total);
        tv_grand_total_suffix= (TextView) view.findViewById(R.id.tv_grand_total_suffix);
        tv_course_num= (TextView) view.findViewById(R.id.tv_course_num);
        tv_course_num_suffix= (TextView) view.findViewById(R.id.tv_course_num_suffix);
        tv_live_num=(TextView) view.findViewById(R.id.tv_live_num);
        tv_live_num_suffix=(TextView) view.findViewById(R.id.tv_live_num_suffix);


        // Titles and fragments are matched by index: tab i selects pager page i. Both lists must
        // keep the same order and length.
        titleList = new ArrayList<>();
        titleList.add("最近学习");
        titleList.add(getContext().getResources().getString(R.string.my_lesson));
        titleList.add(getContext().getResources().getString(R.string.my_class_day));

        fragments = new ArrayList<>();
        fragments.add(new Learn2370Fragment());
        fragments.add(new Learn2371Fragment());
        fragments.add(new Learn2372Fragment());

        // Uses the child fragment manager, with the three page fragments created once per
        // view creation.
        MyAdapter adapter=new MyAdapter(getChildFragmentManager());

        // The pager holds the three pages created just above. The adapter reads them from the
        // fragments field, not from a copy.
        live_view_pager.setAdapter(adapter);
        live_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换页面的时候，退出编辑状态
                Intent intent=new Intent(IntentFlag.EDIT_STU);
                // No position extra is added here. Every page change leaves edit mode by sending
                // "finish" to the receiver, which resets editing, restores the edit button and
                // hides the bottom bar.
                intent.putExtra(IntentFlag.EDIT_STU,"finish");
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(){
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is null-checked, so the navigator shows no tabs if titleList was never
                // built.
                return titleList ==null?0:titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a ScalePagerTitleView with the normal and selected theme colors.
                // Tapping a title selects the page at the same index.
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getContext().getResources().getColor(R.color.newftext));
                simplePagerTitleView.setSelectedColor(getContext().getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        live_view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at a fixed line width rather than stretching it
                // to the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getContext().getResources().getColor(R.color.mainColor));
                return indicator;
            }
        });

        live_magic_indicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes and page changes on the pager.
        ViewPagerHelper.bind(live_magic_indicator, live_view_pager);

    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, so broadcasts stop reaching code that touches
        // this view hierarchy. This matches the registration done in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The statistics are requested again every time the fragment resumes, not only when it is
        // first created.
        getData();
    }

    private void getData(){
        // uid and user_token are posted as form parameters. When nothing is cached, the CacheUtil
        // default of an empty string is sent.
        OkHttpClientManager.Param[] param={
                new OkHttpClientManager.Param("uid", ""+CacheUtil.getString(getContext(), "uid","")),
                new OkHttpClientManager.Param("user_token", ""+CacheUtil.getString(getContext(), "user_token","")),
        };
        // client_id and access_token are carried as query text, appended directly after the
        // endpoint constant.
        String abUrl = "client_id=YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString(getContext(), "access_token", "");

        String finalUrl;
        // When the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL is used as the
        // prefix instead of Constants.BASE_URL. If that URL is absent, the prefix falls back to
        // the empty default.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            finalUrl = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL212_MYLEARNING_NUM + abUrl;
        }else {
            finalUrl = Constants.BASE_URL + Constants.URL212_MYLEARNING_NUM + abUrl;
        }
        OkHttpClientManager.postAsyn(finalUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(final Request request, final Exception e) {
                Log.e("学习时长详情失败", ""+e.toString());
            }

            @Override
            public void onResponse(final String response) {
                // The reply can arrive after the fragment has detached. getContext() then returns
                // null, and the resource lookups below would fail, so the reply is dropped.
                if (getContext() == null) return;
                LogUtils.LogShitou("学习时长详情"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // Status 1 shows the data. Status -100 calls getNewToken and shows a retry
                    // toast. Status -200 shows zeros, and any other value shows the server's info
                    // text. A missing key throws JSONException, which is only printed.
                    int status = jsonObject.getInt("status");
                    if(status == 1){
                        Gson gson=new Gson();
                        // An empty string or "[]" in data only produces a toast, and the header
                        // keeps whatever values it showed before.
                        if(jsonObject.getString("data")==null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")){
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                        }else{
                            // Gson maps the data object onto LearnTimeBean, and setDate then
                            // copies each value and its suffix into the matching TextView.
                            LearnTimeBean bean=gson.fromJson(jsonObject.getString("data"), LearnTimeBean.class);
                            setDate(bean);
                        }
                    } else if(status==-100){
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        // For -200 the header is filled with zero values, the minute and day
                        // suffixes, and empty suffixes. This is the same placeholder the receiver
                        // builds on sigout.
                        LearnTimeBean bean=new LearnTimeBean();
                        bean.setCourse_num("0");
                        bean.setGrand_total("0");
                        bean.setLearn_today("0");
                        bean.setLive_num("0");
                        bean.setLearn_today_suffix("分钟");
                        bean.setGrand_total_suffix("天");
                        bean.setCourse_num_suffix("");
                        bean.setLive_num_suffix("");
                        setDate(bean);
                    } else{
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param);
    }
    /**
     * A null bean leaves the header unchanged. Otherwise all eight TextViews are overwritten,
     * empty suffix strings included.
     */
    private void setDate(LearnTimeBean bean){
        if(bean==null){
            return;
        }

        tv_learn_today.setText(bean.getLearn_today());
        tv_learn_today_suffix.setText(bean.getLearn_today_suffix());
        tv_grand_total.setText(bean.getGrand_total());
        tv_grand_total_suffix.setText(bean.getGrand_total_suffix());
        tv_course_num.setText(bean.getCourse_num());
        tv_course_num_suffix.setText(bean.getCourse_num_suffix());
        tv_live_num.setText(bean.getLive_num());
        tv_live_num_suffix.setText(bean.getLive_num_suffix());

    }

    /**
     * Pages come from the shared fragments list, so getItem returns the instances created in init
     * rather than building new ones.
     */
    class MyAdapter extends FragmentPagerAdapter{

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

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is tested by a separate if, not an else-if chain, so every branch is
            // checked for each intent.
            String action = intent.getAction();
            // login requests the statistics again, while sigout resets the header to the zero
            // placeholder without sending a request.
            if(action.equals("login")){
                getData();
            }
            if(action.equals("sigout")){
                LearnTimeBean bean=new LearnTimeBean();
                        bean.setCourse_num("0");
                        bean.setGrand_total("0");
                        bean.setLearn_today("0");
                        bean.setLive_num("0");
                        bean.setLearn_today_suffix("分钟");
                        bean.setGrand_total_suffix("天");
                        bean.setCourse_num_suffix("");
                        bean.setLive_num_suffix("");
                setDate(bean);
            }
            if(action.equals(IntentFlag.HASDELETE)){
                // A missing count extra defaults to -1, which takes the non-zero branch and gives
                // the delete text its second color. Only a count of exactly 0 uses the first
                // color.
                int count=intent.getIntExtra("count",-1);
                if(count==0){
                    tv_delete.setTextColor(0xff909599);
                }else{
                    tv_delete.setTextColor(0xffff6030);

                }
            }
            if(action.equals(IntentFlag.TV_SELECT_ALL)){

                // These two actions only swap the select-all label, and the click handler later
                // sends that label with the next select-all broadcast.
                tv_selectall.setText("全选");
            }
            if(action.equals(IntentFlag.TV_CANCLE_ALL)){
                tv_selectall.setText("取消全选");
            }
            if(action.equals(IntentFlag.EDIT_STU)){
                String editState= intent.getStringExtra(IntentFlag.EDIT_STU);
                // Any value other than "finish" enters edit mode. The senders in this fragment
                // send either "editing" or "finish".
                if(editState.equals("finish")){
                    editing=false;
                    tv_edit.setTextColor(getContext().getResources().getColor(R.color.newmaintext));
                    tv_edit.setText(getContext().getResources().getString(R.string.learn_edit));
                    tv_edit.setBackground(getContext().getResources().getDrawable(R.drawable.learn_edit_outline));
                    // Leaving edit mode also resets the delete text to the same color used for a
                    // count of 0, and hides the bottom bar.
                    tv_delete.setTextColor(0xff909599);
                    layout_bottom_button.setVisibility(View.GONE);
                }else{
                    editing=true;
                    tv_edit.setTextColor(getContext().getResources().getColor(R.color.mainColor));
                    tv_edit.setText(getContext().getResources().getString(R.string.screen_done));
                    tv_edit.setBackground(getContext().getResources().getDrawable(R.drawable.learn_edit_false_outline));
                    layout_bottom_button.setVisibility(View.VISIBLE);
                    // The bottom spacer appears only when the host is MainActivity, which matches
                    // the 49dp pager margin set in init.
                    if (getActivity() instanceof MainActivity) {
                        view_bottom49.setVisibility(View.VISIBLE);
                    }else {
                        view_bottom49.setVisibility(View.GONE);
                    }

                    // The download button and its divider are hidden on page 0 and shown on every
                    // other page.
                    if (live_view_pager.getCurrentItem() == 0) {
                        tv_download.setVisibility(View.GONE);
                        view_download.setVisibility(View.GONE);
                    }else {
                        tv_download.setVisibility(View.VISIBLE);
                        view_download.setVisibility(View.VISIBLE);
                    }
                }
            }

            if(action.equals("changepage")){
                if (live_view_pager != null) {
                    // Moving to page 0 from another page also fires onPageSelected, which
                    // broadcasts "finish" and so leaves edit mode.
                    live_view_pager.setCurrentItem(0);
                }
            }
        }
    };

    /**
     * Registered on the hosting activity here and unregistered in onDestroyView, so it only
     * receives broadcasts sent while this fragment's view exists.
     */
    public void registerBoradcastReceiver() {
        // These are the actions the fragment subscribes to. The receiver has branches for login,
        // sigout, changepage, EDIT_STU, the two select-all label actions and HASDELETE.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("mainediting");
        myIntentFilter.addAction("changepage");
        myIntentFilter.addAction(IntentFlag.DELETEITEM);
        myIntentFilter.addAction(IntentFlag.EDIT_STU);
        myIntentFilter.addAction(IntentFlag.TV_SELECT_ALL);
        myIntentFilter.addAction(IntentFlag.TV_CANCLE_ALL);
        myIntentFilter.addAction(IntentFlag.HASDELETE);
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 (TIRAMISU) the receiver is registered with the RECEIVER_NOT_EXPORTED
            // flag.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions the four-argument overload delivers only broadcasts whose senders
            // hold the permission named by DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. The null
            // handler means onReceive runs on the main thread.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
}
