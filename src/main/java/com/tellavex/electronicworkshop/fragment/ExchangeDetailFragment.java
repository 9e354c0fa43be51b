/*
 * Shows the signed-in user's gift exchange records as a scrolling list. When the view is created,
 * init builds the views and an empty record list, and then getData posts the cached uid and user
 * token to the point-log endpoint. A successful reply is parsed with Gson into an ExchangeBean,
 * and setData appends its records to the shared list before refreshing the adapter. ListAdapter
 * reads that same list to draw each row and picks which detail block to show from the record's
 * status. It converts every text to traditional characters when the cached language setting is 2.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.ExchangeBean;
import com.tellavex.electronicworkshop.bean.ExchangeDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 礼品兑换记录页面
 */
public class ExchangeDetailFragment extends BaseFragment {

    private View view;
    private ToastOnly toastOnly;
    private PullToRefreshListView lv_live_list;
    private DefaultAdapter defaultAdapter;
    private ErrShow errShow;
    private int pWidth;   //屏幕宽度
    private long begin_time = 0;
    private ListAdapter adapter;
    private ExchangeBean exchangeBean;
    /**
     * Holds every record drawn by ListAdapter. setData only appends to it, and init creates a new
     * one each time the view is built, so one load fills it from empty.
     */
    private ArrayList<ExchangeDetailBean> myrenqi_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated before init, since init looks up its children in it. init must
        // run before getData so the list and adapter exist when the response arrives.
        view = inflater.inflate(R.layout.fragment_live_list, container, false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        init();
        getData();
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getContext());
        myrenqi_list = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.errshow_live_list);
        lv_live_list = (PullToRefreshListView) view.findViewById(R.id.lv_live_list);
        defaultAdapter = new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data));
        adapter = new ListAdapter();
        lv_live_list.setAdapter(adapter);
        // Pull gestures are turned off, so the records are fetched once per created view and never
        // refreshed or paged from this screen.
        lv_live_list.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void getData() {
        // The client id and the cached access token travel in the query string, while uid and
        // user_token go as POST form parameters. A missing cache entry becomes an empty string.
        String parameters = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.Param param[] = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", ""))
        };
        // When the cached CHANGE_BASE_URL flag is set, the stored NEW_BASE_URL replaces
        // Constants.BASE_URL as the host prefix. The path and query string are the same either
        // way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(getActivity(), IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(getActivity(), IntentFlag.NEW_BASE_URL, "") + Constants.URL173_POINT_LOG + parameters : Constants.BASE_URL + Constants.URL173_POINT_LOG + parameters,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure is only logged: no toast is shown and the list stays
                        // empty.
                        Log.e("礼品兑换记录失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("礼品兑换记录成功", response + "");
                        // The reply may arrive after the fragment has left its activity. Returning
                        // here keeps getResources and CacheUtil from being used without one.
                        if (getContext() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // Status 1 is success and -100 leads to getNewToken. -200 is ignored
                            // without a message, and any other value shows the server's info text.
                            if (status == 1) {
                                Gson gson = new Gson();
                                // A JSON null, an empty string or "[]" in data means no records, so the page
                                // shows a toast and the list stays as it is. If the data key is
                                // missing, getString throws, and the catch below swallows it
                                // without any message.
                                if (jsonObject.get("data") == JSONObject.NULL || jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                } else {
                                    exchangeBean = gson.fromJson(jsonObject.getString("data"), ExchangeBean.class);
                                    setData();
                                }
                            } else if (status == -100) {
                                // getNewToken is called, but this request is not sent again from
                                // this method. The user only sees the network-error toast.
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status != -200) {    //正常错误操作
                                // The info text is shown as sent for setting 1 and passed through
                                // s2t for setting 2. With any other language value, including the
                                // -1 default, no message appears.
                                if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {    //简体
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if ((CacheUtil.getInt(getActivity(), "languageType", -1) == 2)) { //繁体
                                    try {
                                        JChineseConvertor j = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(j.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing status or info key lands here and is
                            // only printed, so the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                }, param);
    }

    private void setData() {
        // Appends rather than replaces. exchangeBean.getList() must not be null, since
        // ArrayList.addAll throws on a null collection.
        myrenqi_list.addAll(exchangeBean.getList());
        adapter.notifyDataSetChanged();
    }

    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null or empty list reports zero rows, so the list view draws nothing until setData
            // has added records.
            if (myrenqi_list == null || myrenqi_list.size() == 0) {
                return 0;
            } else {
                return myrenqi_list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound straight from myrenqi_list by position, so getItem and getItemId
            // carry no data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up only when a row is first inflated. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(getContext()).inflate(
                                R.layout.item_exchange, null);
                holder.layout_already_send = (LinearLayout) convertView.findViewById(R.id.layout_already_send);
                holder.layout_failed_pass = (LinearLayout) convertView.findViewById(R.id.layout_failed_pass);
                holder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
                holder.tv_exchange = (TextView) convertView.findViewById(R.id.tv_exchange);
                holder.tv_exchange_status = (TextView) convertView.findViewById(R.id.tv_exchange_status);
                holder.tv_exchange_time = (TextView) convertView.findViewById(R.id.tv_exchange_time);
                holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.tv_gift_point = (TextView) convertView.findViewById(R.id.tv_gift_point);
                holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
                holder.tv_logistics = (TextView) convertView.findViewById(R.id.tv_logistics);
                holder.tv_logistics_trade = (TextView) convertView.findViewById(R.id.tv_logistics_trade);
                holder.tv_trade_copy = (TextView) convertView.findViewById(R.id.tv_trade_copy);
                holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Glide.with(getActivity())
                    .load(myrenqi_list.get(position).getImg())
                    .into(holder.iv_gift);
            // The listener is set again on every bind so the captured position matches the record
            // now shown in this possibly recycled row. Copying puts that record's tracking number
            // on the clipboard, and any failure is dropped without a message.
            holder.tv_trade_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", myrenqi_list.get(position).getFast_num());
                        cm.setPrimaryClip(mClipData);
                        toastOnly.toastShowShort(getResources().getString(R.string.already_copy));
                    } catch (Exception e) {

                    }
                }
            });
            holder.tv_gift_name.setText(myrenqi_list.get(position).getName());
            // For example, a record with points 500 shows as 500积分.
            holder.tv_gift_point.setText(myrenqi_list.get(position).getPoints() + "积分");
            holder.tv_exchange.setText("兑换状态：");
            holder.tv_addr.setText("邮寄地址：" + myrenqi_list.get(position).getAddress());
            holder.tv_exchange_time.setText(myrenqi_list.get(position).getAdd_time());
            // status and remark keep their HTML markup so the traditional conversion below can
            // convert and parse them again. They stay empty when the matching branch does not run.
            String status = "";
            String remark = "";
            // Status "1" hides both detail blocks, "2" shows the shipping block with logistics
            // info and tracking number, and "3" shows the rejection block with the remark. Any
            // other value sets no status text and leaves both blocks as the reused row had them.
            if (myrenqi_list.get(position).getStatus().equals("1")) {
                holder.layout_already_send.setVisibility(View.GONE);
                holder.layout_failed_pass.setVisibility(View.GONE);
                status = "<font color='#0087FF'>等待发货</font>";
                holder.tv_exchange_status.setText(Html.fromHtml(status));
            } else if (myrenqi_list.get(position).getStatus().equals("2")) {
                holder.layout_already_send.setVisibility(View.VISIBLE);
                holder.layout_failed_pass.setVisibility(View.GONE);
                status = "<font color='#303233'>已发货</font>";
                holder.tv_exchange_status.setText(Html.fromHtml(status));
                holder.tv_logistics.setText("物流信息：" + myrenqi_list.get(position).getFast_info());
                holder.tv_logistics_trade.setText("物流单号：" + myrenqi_list.get(position).getFast_num());
            } else if (myrenqi_list.get(position).getStatus().equals("3")) {
                holder.layout_already_send.setVisibility(View.GONE);
                holder.layout_failed_pass.setVisibility(View.VISIBLE);
                status = "<font color='#FF6030'>未通过审核</font>";
                holder.tv_exchange_status.setText(Html.fromHtml(status));
                remark = "<font color='#303233'>未通过审核：</font><font color='#909599'>" + myrenqi_list.get(position).getRemark() + "</font>";
                holder.tv_reason.setText(Html.fromHtml(remark));
            }

            // This pass reads back the text already set above, so it must stay after every
            // setText. For statuses 1 and 2 the remark is empty, so tv_reason is cleared to empty
            // text.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {    //繁体
                try {
                    JChineseConvertor j = JChineseConvertor.getInstance();
                    holder.tv_gift_name.setText(j.s2t(holder.tv_gift_name.getText().toString()));
                    holder.tv_gift_point.setText(j.s2t(holder.tv_gift_point.getText().toString()));
                    holder.tv_exchange.setText(j.s2t(holder.tv_exchange.getText().toString()));
                    holder.tv_addr.setText(j.s2t(holder.tv_addr.getText().toString()));
                    holder.tv_logistics.setText(j.s2t(holder.tv_logistics.getText().toString()));
                    holder.tv_logistics_trade.setText(j.s2t(holder.tv_logistics_trade.getText().toString()));
                    holder.tv_exchange_status.setText(Html.fromHtml(j.s2t(status)));
                    holder.tv_reason.setText(Html.fromHtml(j.s2t(remark)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that getView avoids repeating findViewById calls for
     * recycled rows.
     */
    class ViewHolder {
        private ImageView iv_gift;
        private TextView tv_gift_name, tv_gift_point, tv_exchange_status, tv_exchange, tv_addr, tv_logistics, tv_exchange_time, tv_logistics_trade, tv_trade_copy, tv_reason;
        private LinearLayout layout_already_send, layout_failed_pass;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
