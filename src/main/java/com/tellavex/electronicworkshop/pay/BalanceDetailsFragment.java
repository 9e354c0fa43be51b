/*
 * Shows a list of balance transactions parsed from a JSON string passed in under the "theme"
 * argument. onCreateView reads the arguments, init builds the views and adapter, and getData
 * checks the JSON status before either handing "data" to Gson and setData or showing a toast.
 * setData picks one of three lists by the "type" argument and uses a placeholder adapter when that
 * list is empty. DetailsAdapter reads the shared details field, so setData must assign it before
 * the list is drawn.
 */
package com.tellavex.electronicworkshop.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class BalanceDetailsFragment extends Fragment {
    private View view;
    private PullToRefreshListView lv_eff_list;
    private ErrShow errShow;
    private String mTheme;
    /**
     * Selects the list setData shows: 0 for details, 1 for income, 2 for pay.
     */
    private int type;
    private ToastOnly toastOnly;
    private BalanceDetail balanceDetail;
    private DetailsAdapter adapter;
    /**
     * Starts as the empty list from init and is replaced in setData, so getCount is 0 until then.
     */
    private ArrayList<PayDetail> details;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated before init, because init looks up the list and error view
        // inside it.
        view = inflater.inflate(R.layout.fragment_balance_details, container,false);
        mTheme = getArguments().getString("theme");
        // Bundle.getInt returns 0 when "type" is absent, which selects the full details list.
        type = getArguments().getInt("type");
        Log.e("balancedetail","`mTheme`"+mTheme+"`type`"+type);
        init();
        getData();
        return view;
    }
    private void init() {
        toastOnly=new ToastOnly(this.getActivity());
        details = new ArrayList<PayDetail>();
        lv_eff_list = (PullToRefreshListView) view.findViewById(R.id.lv_eff_list);
        errShow = (ErrShow) view.findViewById(R.id.errshow_eff_list);
        adapter = new DetailsAdapter();
    }

    /**
     * A status of 1 parses the data, -100 and -200 show fixed messages, and any other status sets
     * a retry callback and shows the server's "info" text. A JSONException from malformed JSON or
     * a missing key is only printed, leaving the list without an adapter.
     */
    private void getData() {
        try {
            JSONObject obj = new JSONObject(mTheme);
            int status = obj.getInt("status");
            if (status == 1) {
                Gson gson = new Gson();
                // An absent "data" key, an empty string or an empty JSON array counts as no
                // records, so only a toast is shown.
                if (obj.optString("data") == null||obj.optString("data").equals("")||obj.optString("data").equals("[]")) {
                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                } else {
                    errShow.setVisibility(View.GONE);
                    balanceDetail = gson.fromJson(obj.getString("data"), BalanceDetail.class);
                    setData();
                }

            } else if (status == -100) {
                errShow.setVisibility(View.GONE);
                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
            } else if (status == -200) {
                errShow.setVisibility(View.GONE);
                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
            } else {
                errShow.setVisibility(View.GONE);
                // The retry calls getData again on the same mTheme string, so it re-parses the
                // same response instead of fetching a new one.
                ErrShow.ErrCallBack err = new ErrShow.ErrCallBack() {

                    @Override
                    public void execute() {
                        getData();
                    }
                };
                errShow.setCallBack(err);
                errShow.setType(1, getContext());
                // A languageType of 1 shows "info" as it is, and 2 converts it from simplified to
                // traditional Chinese with s2t. The default of -1, or any other value, shows no
                // toast.
                if (CacheUtil.getInt(getContext(), "languageType", -1) == 1) {
                    toastOnly.toastShowShort(obj.getString("info"));
                } else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                    try {
                    	JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
						toastOnly.toastShowShort(jChineseConvertor.s2t(obj.getString("info")));
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // For example, type 1 assigns getIncome(). A type outside 0 to 2 keeps the empty list from
        // init, so the placeholder is shown.
        if (type == 0) {
            details = balanceDetail.getDetails();
        } else if (type == 1) {
            details = balanceDetail.getIncome();
        } else if (type == 2) {
            details = balanceDetail.getPay();
        }
        // A null list, as Gson leaves it when the field is absent from the data, is treated like
        // an empty one and shown as the "no more data" row.
        if (details == null || details.size() == 0) {
                lv_eff_list.setAdapter(new DefaultAdapter(getActivity(),getActivity().getResources().getString(
                                        R.string.nomore_data)));
        } else {
            lv_eff_list.setAdapter(adapter);
        }
    }

    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_prize;
        private TextView tv_yxs_con;
    }

    class DetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's field on each call, so reassigning details in setData changes
            // the count without a new adapter.
            return details.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_balance_details, null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
                holder.tv_yxs_con = (TextView) convertView.findViewById(R.id.tv_yxs_con);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(details.get(position).getContent());
            // add_time holds seconds since the epoch as a string; multiplying by 1000L gives the
            // milliseconds that Date expects, so "1500000000" becomes 1500000000000. A non-numeric
            // value throws NumberFormatException.
            Date date = new Date(Long.parseLong(details.get(position).getAdd_time()) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.tv_time.setText(sdf.format(date));
            // Type "1" is shown as a credit with a plus sign and type "2" as a debit with a minus
            // sign. Any other type keeps the recycled row's previous amount text and colour.
            if (details.get(position).getType().equals("1")) {
                holder.tv_prize.setTextColor(getActivity().getResources().getColor(R.color.live_living_end));
                holder.tv_prize.setText("+" + details.get(position).getNumber());
            } else if (details.get(position).getType().equals("2")) {
                holder.tv_prize.setTextColor(getActivity().getResources().getColor(R.color.newmaintext));
                holder.tv_prize.setText("-" + details.get(position).getNumber());
            }
            // Only the content text, already set above, is converted to traditional Chinese; the
            // time and amount are left as they are.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                try {
                	JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
					holder.tv_content.setText(jChineseConvertor.s2t(holder.tv_content.getText().toString()));
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            return convertView;
        }

    }
}
