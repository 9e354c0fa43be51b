/*
 * Shows a paged history of point changes in a pull-to-refresh list. A pull down, or the first
 * load, requests with empty cursors and replaces the list. A pull up sends back the `next_page`
 * and `init_time` values the previous response returned and appends the results. Each request
 * shows the ErrShow overlay while loading and hides it when the response or an error arrives. The
 * inner adapter renders each entry as a signed amount with a color, plus its event and time. It
 * can also run text through a Chinese converter, depending on a cached language setting.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.IntegralBean;
import com.tellavex.electronicworkshop.bean.IntegralDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class IntegralDetailFragment extends BaseFragment {

    private View view;
    private ToastOnly toastOnly;

    /**
     * Display width in pixels, captured when the view is created.
     */
    private int pWidth;
    private ErrShow errShow;

    private PullToRefreshListView lv_live_list;
    private  ListAdapter adapter;
    private DefaultAdapter defaultAdapter;

    /**
     * Backing list for ListAdapter. It is replaced on a pull down and appended to on a pull up.
     */
    private ArrayList<IntegralDetailBean> myrenqi_list;

    /**
     * Creation timestamp in milliseconds, recorded in onCreateView.
     */
    private long begin_time =0;
    private IntegralBean integralBean;

    /**
     * Paging cursors from the last successful response, echoed on the next pull-up request. Empty
     * strings mean first page.
     */
    private String page_index="";
    private String request_time="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.integral_detail,container,false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        init();
        // The initial load is treated as a pull down: empty cursors and replace mode.
        getData("","",true);
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getContext());
        myrenqi_list = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.err_renqi);
        lv_live_list = (PullToRefreshListView) view.findViewById(R.id.lv_mx);
        defaultAdapter = new DefaultAdapter(getContext(),getContext().getResources().getString(R.string.nomore_data));
        adapter = new ListAdapter();
        lv_live_list.setAdapter(adapter);
        // BOTH enables pull down and pull up; getData switches to start-only when the first page
        // is empty.
        lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_live_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData("","",true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more reuses the cursors saved from the previous response rather than
                // computing a page number.
                getData(page_index,request_time,false);
            }
        });
    }

    /**
     * isdown chooses replace (true) versus append (false). The captured flag decides how the
     * asynchronous response is merged into myrenqi_list.
     */
    private void getData(String next_page, String init_time, final boolean isdown) {
        Log.e("积分明细","page````"+next_page+"time```"+init_time);
        // The overlay is made visible in its loading form for the request; each response branch
        // and onError hide it again.
        errShow.setVisibility(View.VISIBLE);errShow.setType(1,getActivity());
        OkHttpClientManager.Param[] params ={
                new OkHttpClientManager.Param("uid",  CacheUtil.getString(getContext(),"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(getContext(),"user_token","")),
                new OkHttpClientManager.Param("next_page", next_page+""),
                new OkHttpClientManager.Param("init_time", init_time+"")
        };
        String suffix = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(getContext(),"access_token","");
        String url="";

        if(CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)){
            url = CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"")+ Constants.URL174_POINT_DETAIL+suffix;
        }else {
            url = Constants.BASE_URL+Constants.URL174_POINT_DETAIL+suffix;
        }
        OkHttpClientManager.postAsyn(url ,
                new OkHttpClientManager.ResultCallback<String>()
                {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only hides the loader and ends the refresh animation,
                        // with no message. The cursors stay unchanged, so the next pull up retries
                        // the same page.
                        errShow.setVisibility(View.GONE);
                        lv_live_list.onRefreshComplete();
                    }
                    @Override
                    public void onResponse(String response) {
                       LogUtils.LogShitou("积分明细"+response);
                        // Refresh completion is signalled before the detach check so the spinner
                        // stops in every case.
                        lv_live_list.onRefreshComplete();
                        if (getContext() == null) return;

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if( status == 1){
                                Gson gson = new Gson();

                                // An empty data payload ends with a no-more-data toast, and the
                                // list and cursors stay as they were.
                                if(jsonObject.getString("data")==null||
                                        jsonObject.getString("data").equals("")||
                                        jsonObject.getString("data").equals("[]")){
                                    errShow.setVisibility(View.GONE);
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                    return;
                                }
                                errShow.setVisibility(View.GONE);

                                integralBean = gson.fromJson(jsonObject.getString("data"),IntegralBean.class);
                                // Cursors are saved before the list check, so even an empty
                                // appended page advances them.
                                page_index = integralBean.getNext_page();
                                request_time = integralBean.getInit_time();
                                if(isdown){
                                    myrenqi_list.clear();
                                    myrenqi_list.addAll(integralBean.getList());
                                    // An empty first page swaps in a DefaultAdapter that shows the
                                    // no-more-data message and limits the list to pulling from the
                                    // start, so load-more cannot fire. Otherwise the real adapter
                                    // and both directions are restored.
                                    if(myrenqi_list.size()==0){
                                        lv_live_list.setAdapter(new DefaultAdapter(getContext(),getContext().getResources().getString(R.string.nomore_data)));
                                        lv_live_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }else {
                                        // Re-setting the adapter makes the list redraw from the
                                        // refilled myrenqi_list, so no notify call is needed in
                                        // this branch.
                                        lv_live_list.setAdapter(adapter);
                                        lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }else {
                                    // An empty or null appended page leaves the existing rows
                                    // untouched and only shows a toast.
                                    if(integralBean.getList()==null||integralBean.getList().size()==0){
                                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                    }else {
                                        myrenqi_list.addAll(integralBean.getList());
                                        // An append has to notify because the adapter reads
                                        // myrenqi_list directly.
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }else if(status == -100){
                                errShow.setVisibility(View.GONE);
                                // -100 requests a fresh token via the base class, and the user has
                                // to pull again.
                                getNewToken();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            }else if(status == -200){
                                errShow.setVisibility(View.GONE);
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            }else {
                                errShow.setVisibility(View.GONE);
                                // For other statuses, a retry callback is attached to the overlay
                                // that reloads from the first page in replace mode.
                                ErrShow.ErrCallBack errCallBack =new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        getData("","",true);
                                    }
                                };
                                errShow.setCallBack(errCallBack);
                                errShow.setType(1,getContext());
                                // The server's info message is shown unchanged when languageType
                                // is 1 and passed through JChineseConvertor.s2t when it is 2. Any
                                // other value, including the -1 default, shows no toast.
                                if(CacheUtil.getInt(getContext(),"languageType",-1)==1){
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                }else if(CacheUtil.getInt(getContext(),"languageType",-1)==2){
                                    JChineseConvertor jChineseConvertor;
                                    try {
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
                },params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row adapter over myrenqi_list. getItem and getItemId return fixed placeholders, so row data
     * is always read by position from the list.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list; otherwise the list size.
            return (myrenqi_list!=null&&myrenqi_list.size()!=0)?myrenqi_list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Standard holder recycling: a new row inflates item_renqi and caches its three
            // TextViews in a tag, and a recycled row reuses that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.item_renqi, null);
                viewHolder.tv_renqi_title = (TextView) view.findViewById(R.id.tv_renqi_title);
                viewHolder.tv_renqi_time = (TextView) view.findViewById(R.id.tv_renqi_time);
                viewHolder.tv_renqi_value = (TextView) view.findViewById(R.id.tv_renqi_value);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Only is_add equal to "1" counts as a gain: it shows "+num" in mainColor. Any other
            // value shows "-num" in live_living_end, e.g. num "20" with is_add "0" renders "-20".
            if(myrenqi_list.get(position).getIs_add().equals("1")){
                viewHolder.tv_renqi_value.setText("+"+myrenqi_list.get(position).getNum());
                viewHolder.tv_renqi_value.setTextColor(getResources().getColor(R.color.mainColor));
            }else {
                viewHolder.tv_renqi_value.setText("-"+myrenqi_list.get(position).getNum());
                viewHolder.tv_renqi_value.setTextColor(getResources().getColor(R.color.live_living_end));
            }
            viewHolder.tv_renqi_title.setText(myrenqi_list.get(position).getEvent());
            viewHolder.tv_renqi_time.setText(myrenqi_list.get(position).getAdd_time());

            // With languageType 2, the title and time set just above are overwritten with
            // converted text. The amount is not converted.
            if(  CacheUtil.getInt(getActivity(),"languageType",-1)==2){
                JChineseConvertor jChineseConvertor;
                try {
                    jChineseConvertor = JChineseConvertor.getInstance();
                    viewHolder.tv_renqi_title.setText(jChineseConvertor.s2t(myrenqi_list.get(position).getEvent()));
                    viewHolder.tv_renqi_time.setText(jChineseConvertor.s2t(myrenqi_list.get(position).getAdd_time()));

                } catch (IOException e) {
                    // If the converter fails to load, the row keeps the unconverted text set
                    // earlier.
                    e.printStackTrace();
                }
            }
            return view;
        }

        class ViewHolder{
            private TextView tv_renqi_title,tv_renqi_time,tv_renqi_value;
        }
    }

}
