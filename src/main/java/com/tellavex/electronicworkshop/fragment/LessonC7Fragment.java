/*
 * Shows a pull-to-refresh list of specials fetched page by page from the server. onCreateView
 * builds the views, requests the first page with a zero cursor and registers a broadcast receiver.
 * Each successful response is parsed into a SpecialListBean, whose next_page and init_time become
 * the cursor for the next pull-up. Pull-down restarts from page 0 and replaces the rows, while
 * pull-up appends to them. An ErrShow view shows the loading and retry states, and token-related
 * statuses or broadcasts hand off to refreshAccessToken or reLogin.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.activity.LessonDetailActivity;
import com.tellavex.electronicworkshop.bean.C0specialBean;
import com.tellavex.electronicworkshop.bean.SpecialListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏列表
 */
public class LessonC7Fragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView listView;
    private SpecialAdapter adapter;
    /**
     * The last parsed page; its next_page and init_time become the paging cursor only when the
     * page holds at least one item.
     */
    private SpecialListBean specialList;
    /**
     * Rows read by the adapter on every call, so reassigning this field on a first load is enough
     * for the adapter to show the new list; later pages are appended to it.
     */
    private ArrayList<C0specialBean> specials;
    /**
     * Paging cursor sent as init_time and next_page; both start at 0, which is what the first
     * request sends.
     */
    private long initTime;
    private int nextPage;
    private ErrShow errShow;
    /**
     * Screen width in pixels, used later to cap the width of each row's label text.
     */
    private int screenWidth;
    private int itemWidth;
    private ViewPager viewPager;
    private ToastOnly toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_c5, container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Scales the screen width by 210/660 with integer math; for 1080 px, 1080*210/660 gives
        // 343, then (3430+5)/10 stays 343.
        itemWidth = (screenWidth *210/660*10 + 5)/10;
        initViews();
        // initViews must run before the first request, because the request and its callbacks use
        // errShow, listView and adapter.
        loadFirstPage();
        registerActionReceiver();
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        specials = new ArrayList<C0specialBean>();
        adapter = new SpecialAdapter();
        errShow = (ErrShow) rootView.findViewById(R.id.errshow);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_selectlesson);
        // BOTH enables pull-down and pull-up, but the refresh listener is only attached in
        // bindSpecials after a page has been bound.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setAdapter(adapter);
    }

    private void loadFirstPage() {
        requestSpecials(nextPage, initTime, true);
    }

    //专栏http请求
    private void requestSpecials(int nextPage, long initTime, final boolean isFirstLoad) {

        // The loading state (type 1) is shown before every request; it turns into the retry state
        // on error and is hidden once a page arrives.
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);

        // The parameters shadow the cursor fields, so a retry or pull-down can send 0 and 0 while
        // the stored cursor stays as it is.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("next_page", nextPage + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("init_time", initTime + "");
        // The token is read from preferences on every request, so a token stored after a refresh
        // is used by the next call; it is empty if nothing is stored.
        String access_token = PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.SPECIAL_LIST +
                "client_id=YOUR_CLIENT_ID&access_token=" + access_token, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("专栏列表获取失败", "" + e.toString());
                        // Type 0 is the retry state, and tapping it reloads from the first page.
                        errShow.setType(0, getActivity());
                        errShow.setCallBack(new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                requestSpecials(0, 0, true);
                            }
                        });
                        // Ending the pull animation on every path keeps the list from staying
                        // stuck in its refreshing state.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;

                        Log.e("专栏列表获取成功", "" + result);
                        try {
                            JSONObject response_json = new JSONObject(result.toString());
                            // Status 1 is success, -100 triggers a token refresh, -200 forces a
                            // new login, and any other value shows the server's info text with a
                            // retry option.
                            int isSuccess = response_json.getInt("status");
                            if(isSuccess == 1) {
                                Gson gson = new Gson();
                                // A null, empty or "[]" data value counts as no more data: the
                                // rows and the cursor are left unchanged.
                                if(response_json.getString("data") == null || response_json.getString("data").equals("") || response_json.getString("data").equals("[]")) {
                                    errShow.setVisibility(View.GONE);
                                    listView.onRefreshComplete();
                                    toast.toastShowShort("暂无更多数据");
                                } else {
                                    errShow.setVisibility(View.GONE);
                                    JSONObject data = new JSONObject(response_json.getString("data"));
                                    listView.onRefreshComplete();

                                    // The raw list is read only to test for an empty page on
                                    // load-more; if the key is missing, getJSONArray throws and
                                    // the catch block handles it.
                                    JSONArray list = data.getJSONArray("list");

                                    SpecialListBean tempSpecialList = gson.fromJson(response_json.getString("data"), SpecialListBean.class);
                                    // A first load replaces the rows and sets the real adapter
                                    // again, because bindSpecials may have swapped in an
                                    // EmptyTipAdapter earlier.
                                    if(isFirstLoad) {
                                        specialList = tempSpecialList;
                                        specials = specialList.getList();
                                        listView.setAdapter(adapter);
                                    }else {
                                        // An empty later page returns before bindSpecials, so the
                                        // cursor stays where it was and the next pull-up asks for
                                        // the same page.
                                        if (list.length() == 0) {
                                            toast.toastShowShort("暂无更多数据");
                                            return;
                                        }
                                        specialList = tempSpecialList;
                                        specials.addAll(specialList.getList());

                                    }
                                    bindSpecials();
                                }
                            }else if(isSuccess == -100){
                                errShow.setVisibility(View.GONE);
                                listView.onRefreshComplete();
                                refreshAccessToken();
                                toast.toastShowShort("网络不好，请稍后再试");
                            }else if(isSuccess ==  -200){
                                errShow.setVisibility(View.GONE);
                                listView.onRefreshComplete();
                                reLogin();
                                toast.toastShowShort("账号异常，请重新登陆");
                            }else {
                                // For unknown statuses the retry state is set up so a tap reloads
                                // from the first page.
                                ErrShow.ErrCallBack requestNotice = new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        requestSpecials(0,0,true);
                                    }
                                };
                                errShow.setCallBack(requestNotice);
                                errShow.setType(0,getActivity());
                                listView.onRefreshComplete();
                                toast.toastShowShort(response_json.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON hides the status view and only shows a toast; no
                            // retry callback is set here.
                            errShow.setVisibility(View.GONE);
                            listView.onRefreshComplete();
                            toast.toastShowShort("网络不好，请稍后再试");
                        }
                    }
                },param1,param2);
    }

    private void bindSpecials() {
        // The cursor only moves for a non-empty page, so an empty first page keeps whatever cursor
        // was stored before.
        if (specialList != null && specialList.getList() != null && specialList.getList().size() != 0) {
            nextPage = specialList.getNext_page();
            initTime = specialList.getInit_time();
        }

        if (specials.size() == 0) {
            // With no rows, a tip adapter replaces the list's adapter; the next first load sets
            // the real adapter back.
            listView.setAdapter(new EmptyTipAdapter(getActivity(), "暂无更多内容"));
        }
        adapter.notifyDataSetChanged();

        // These listeners are set again on every bind, and none is set before the first page has
        // been bound.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSpecials(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the cursor stored by the last non-empty page.
                requestSpecials(nextPage,initTime,false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                // The pull-to-refresh list counts its header row as position 0, so the data index
                // is position-1.
                intent.putExtra("special_id",specials.get(position-1).getSpecial_id());
                getActivity().startActivity(intent);
            }
        });

    }

    // ----------------Adapter的内部类--------------------
    class SpecialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return specials.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0 for every row; getView reads rows
            // straight from specials by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpecialViewHolder specialViewHolder;
           // A new row is inflated only when there is no view to recycle, and its child views are
           // cached in a holder stored as the tag.
           if (convertView == null) {
               specialViewHolder = new SpecialViewHolder();
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_specialview, null);
               specialViewHolder.speakerImage = (ImageView) convertView.findViewById(R.id.iv_special_zj);
               specialViewHolder.newIcon = (ImageView) convertView.findViewById(R.id.iv_special_isnew);
               specialViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_zl_title);
               specialViewHolder.infoText = (TextView) convertView.findViewById(R.id.tv_zl_info);
               specialViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_zl_name);
               convertView.setTag(specialViewHolder);
           }else {
               specialViewHolder = (SpecialViewHolder) convertView.getTag();
           }
            specialViewHolder.titleText.setText(specials.get(position).getTitle());
            specialViewHolder.infoText.setText(specials.get(position).getInfo());
            specialViewHolder.nameText.setText(specials.get(position).getNew_label());

            // For an empty URL, any pending Picasso load on the recycled view is cancelled so an
            // earlier row's image cannot arrive later, and the placeholder is shown instead.
            if (!specials.get(position).getSpeaker_img().equals("")) {
                Picasso.with(getActivity()).load(specials.get(position).getSpeaker_img())
                        .placeholder(R.mipmap.news_nopic)
                        .error(R.mipmap.news_nopic)
                        .into(specialViewHolder.speakerImage);
            } else {
                Picasso.with(getActivity()).cancelRequest(specialViewHolder.speakerImage);
                specialViewHolder.speakerImage.setImageResource(R.mipmap.news_nopic);
            }

            // An is_new of "1" shows the blue dot and anything else the gray one; both branches
            // cap the label at the screen width minus 78 dp.
            if (specials.get(position).getIs_new().equals("1")) {
                specialViewHolder.newIcon.setImageResource(R.mipmap.lessonpoint_blue);
                specialViewHolder.nameText.setMaxWidth(screenWidth - DensityUtil.dip2px(getActivity(), 78));
            } else {
                specialViewHolder.newIcon.setImageResource(R.mipmap.lessonpoint_gray);
                specialViewHolder.nameText.setMaxWidth(screenWidth - DensityUtil.dip2px(getActivity(), 78));
            }
            return convertView;
        }
    }

    class SpecialViewHolder {
        private ImageView speakerImage;
        private ImageView newIcon;
        private TextView titleText;
        private TextView infoText;
        private TextView nameText;
    }


    /**
     * "newactoken" reloads the first page and "actoken" asks for a token refresh; one intent is
     * checked against both actions.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("newactoken")){
                requestSpecials(0, 0, true);
            }
            if(action.equals("actoken")){
                refreshAccessToken();
            }
        }
    };
    /**
     * Registered when the view is built; it has to be matched by the unregister in onDetach().
     */
    public void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        // From API 33 the registration must state whether the receiver is exported; older versions
        // pass a permission instead, so only senders holding it can deliver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver,filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver,filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This matches the registration made in onCreateView through registerActionReceiver.
        getActivity().unregisterReceiver(receiver);
    }
}
