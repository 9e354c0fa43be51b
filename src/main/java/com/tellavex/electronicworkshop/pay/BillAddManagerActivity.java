/*
 * Shows the user's address list from the server, reloads it on each resume, and lets the user add,
 * open, set as default or delete an entry. getAddrList posts uid and user_token to the list
 * endpoint. On success, Gson parses "data" into a BillAddrManager, and setData swaps addrList and
 * binds a fresh AddrManagerAdapter. setDefaultAddr and delAddr post the same credentials plus an
 * address id, and on success call getAddrList again so the rows match the server. All three
 * response handlers share one status scheme: 1 is success, -100 calls getNewToken and finishes,
 * -200 goes to login and finishes, and any other code finishes and toasts the server's "info",
 * converted to traditional characters when languageType is 2.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Address list screen; addrList is shared by the adapter, the click listeners and setData, and
 * dialog holds the delete confirmation so the delete callback can close it.
 */
public class BillAddManagerActivity extends BaseActivity {

    private LinearLayout layout_noaddress;
    private ListView lv_addr;
    private ImageView iv_back;
    private TextView tv_title;


    private ToastOnly toastOnly;
    /**
     * Last parsed list response; setData takes its list from here.
     */
    private BillAddrManager billAddrManager;
    /**
     * Backing list for the adapter; it starts empty in init and is replaced by reference, not
     * refilled, in setData.
     */
    private ArrayList<BillAddress> addrList;

    /**
     * Most recent delete confirmation; showDialog overwrites it and delAddr's success path
     * dismisses it.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_add_manager);
        // Runs after setContentView so the title bar belongs to the inflated layout.
        changeTitleBar();
        // init must come after setContentView because every findViewById in it searches that
        // layout.
        init();
    }
    /**
     * Creates the toast helper and the empty list, finds the views, wires the add and back clicks
     * and sets the title; no data is loaded here, onResume does that.
     */
    private void init() {
        toastOnly = new ToastOnly(this);
        addrList = new ArrayList<BillAddress>();
        layout_noaddress = (LinearLayout) findViewById(R.id.layout_noaddress);
        layout_noaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isNotFastClick drops rapid repeat taps, so a double tap does not open two editor
                // screens.
                if (ClickUtil.isNotFastClick()) {
                    // A new entry is sent as a BillAddress with empty strings in every field
                    // except is_default "1", together with hasDefaultAddr "1"; existing entries
                    // are sent from the item click in setData instead.
                    BillAddress billAddress = new BillAddress();
                    billAddress.setAddress_id("");
                    billAddress.setUid("");
                    billAddress.setName("");
                    billAddress.setPhone("");
                    billAddress.setProvinces("");
                    billAddress.setDetail_address("");
                    billAddress.setIs_default("1");
                    billAddress.setAdd_time("");
                    Intent intent = new Intent(BillAddManagerActivity.this, TradeAddressActivity.class);
                    intent.putExtra("billAddress", billAddress);
                    intent.putExtra("hasDefaultAddr", "1");
                    startActivity(intent);
                }
            }
        });
        lv_addr = (ListView) findViewById(R.id.lv_address);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.add_manager);
    }
    @Override
    protected void onResume() {
        // Reloading on every resume lets changes made in TradeAddressActivity show when the user
        // comes back, at the cost of one request per resume.
        super.onResume();
        getAddrList();
    }
    // 获取地址列表
    private void getAddrList() {
        // Credentials come from CacheUtil and fall back to an empty string when nothing is cached.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(BillAddManagerActivity.this, "user_token", "")),
        };
        // The query text is concatenated straight onto the URL constant with no separator added,
        // so the constant itself must end where a query can begin.
        String id_key = "client_id=YOUR_CLIENT_ID&" + "access_token=" + CacheUtil.getString(BillAddManagerActivity.this, "access_token", "");
        String url = Constants.BASE_URL + Constants.URL133_USER_ADDRESS_LIST + id_key;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure leaves the current list and adapter as they were; only a toast
                // appears.
                Log.e("地址列表失败", "" + e.toString());
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }
            @Override
            public void onResponse(String response) {
                Log.e("地址列表成功", "" + response);
                try {
                    // getInt throws JSONException when "status" is absent or not a number, and the
                    // catch at the end only prints it, so nothing on screen changes.
                    JSONObject resJson = new JSONObject(response.toString());
                    int status = resJson.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Only non-empty "data" other than "[]" replaces the list. Otherwise the
                        // toast shows and the list is emptied. A missing "data" key throws
                        // JSONException and is only logged.
                        if (resJson.getString("data") != null && !resJson.getString("data").equals("") && !resJson.getString("data").equals("[]")) {
                            // Gson maps the "data" object onto BillAddrManager, whose list field
                            // receives the addresses.
                            billAddrManager = gson.fromJson(resJson.getString("data"), BillAddrManager.class);
                            if (billAddrManager != null) {
                                setData();
                            }
                        } else {
                            toastOnly.toastShowShort("暂无更多数据");
                            // Clearing before the new adapter is set makes getCount return 0, so
                            // the last row disappears after the last address is deleted.
                            addrList.clear();
                            lv_addr.setAdapter(new AddrManagerAdapter());
                        }
                    } else if (status==-100){
                        // Status -100 calls getNewToken and closes this screen; the list request
                        // is not retried here.
                        getNewToken();
                        BillAddManagerActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status==-200){
                        // Status -200 sends the user to the login flow and closes this screen.
                        goToLogin();
                        BillAddManagerActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        // Any other status closes the screen, then toasts "info" unchanged for
                        // languageType 1 or converted for languageType 2; for any other value,
                        // including the default -1, no toast is shown.
                        BillAddManagerActivity.this.finish();
                        if(CacheUtil.getInt(BillAddManagerActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(resJson.getString("info"));
                        }else if(CacheUtil.getInt(BillAddManagerActivity.this,"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                                // s2t converts simplified to traditional Chinese; if getInstance
                                // throws IOException the trace is printed and no toast appears.
                                toastOnly.toastShowShort(jChineseConvertor.s2t(resJson.getString("info")));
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
     * Asks the server to make addrId the default. A success with non-empty data reloads the whole
     * list so the default flags and icons come from the server rather than being edited locally;
     * rows call this only while their is_default is not "1".
     */
    private void setDefaultAddr(String addrId) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(BillAddManagerActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("address_id", addrId)
        };
        String id_key = "client_id=YOUR_CLIENT_ID&" + "access_token=" + CacheUtil.getString(BillAddManagerActivity.this, "access_token", "");
        String url = Constants.BASE_URL + Constants.URL136_USER_ADDRESS_DEFAULT + id_key;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure is only logged; the row keeps its unselected icon and can be tapped
                // again.
                Log.e("默认地址失败", "" + e.toString());
            }
            @Override
            public void onResponse(String response) {
                Log.e("默认地址成功", "" + response);
                try {
                    JSONObject resJson = new JSONObject(response.toString());
                    int status = resJson.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // The same data test as the list call: status 1 with empty or "[]" data
                        // shows the no-more-data toast and does not reload.
                        if (resJson.getString("data") != null && !resJson.getString("data").equals("") && !resJson.getString("data").equals("[]")) {
                            // Every row is refreshed, so the old default loses its flag in the
                            // same step that the new one gains it.
                            getAddrList();
                        } else {
                            toastOnly.toastShowShort("暂无更多数据");
                        }
                    } else if (status==-100){
                        getNewToken();
                        BillAddManagerActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status==-200){
                        goToLogin();
                        BillAddManagerActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        BillAddManagerActivity.this.finish();
                        if(CacheUtil.getInt(BillAddManagerActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(resJson.getString("info"));
                        }else if(CacheUtil.getInt(BillAddManagerActivity.this,"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(resJson.getString("info")));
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
    // 删除地址
    private void delAddr(String addrId) {
        // Sends the same credentials plus address_id; on success the confirmation dialog is closed
        // before the list reloads.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(BillAddManagerActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("address_id", addrId)
        };
        String id_key = "client_id=YOUR_CLIENT_ID&" + "access_token=" + CacheUtil.getString(BillAddManagerActivity.this, "access_token", "");
        String url = Constants.BASE_URL + Constants.URL135_USER_ADDRESS_DEL + id_key;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("删除地址失败", "" + e.toString());
            }
            @Override
            public void onResponse(String response) {
                Log.e("删除地址成功", "" + response);
                try {
                    JSONObject resJson = new JSONObject(response.toString());
                    int status = resJson.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (resJson.getString("data") != null && !resJson.getString("data").equals("") && !resJson.getString("data").equals("[]")) {
                            // delAddr is called only from the dialog's confirm button, so dialog
                            // has already been assigned when this runs.
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                            // On an error or empty data this branch is skipped and the dialog
                            // stays open, so the user can press confirm again or cancel.
                            getAddrList();
                        } else {
                            toastOnly.toastShowShort("暂无更多数据");
                        }
                    } else if (status==-100){
                        getNewToken();
                        BillAddManagerActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status==-200){
                        goToLogin();
                        BillAddManagerActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        BillAddManagerActivity.this.finish();
                        if(CacheUtil.getInt(BillAddManagerActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(resJson.getString("info"));
                        }else if(CacheUtil.getInt(BillAddManagerActivity.this,"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(resJson.getString("info")));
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
     * Builds a custom confirmation from the dialog_ios layout for deleting addr_id. The texts are
     * set in simplified Chinese first and overwritten with converted text when languageType is 2;
     * if the converter throws, the simplified texts stay.
     */
    private void showDialog(final String addr_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_ios, null);
        final TextView tv_dialog_title= (TextView) view.findViewById(R.id.tv_dialog_title);
        final TextView tv_dialog_message= (TextView) view.findViewById(R.id.tv_dialog_message);
        final TextView tv_left= (TextView) view.findViewById(R.id.tv_left);
        final TextView tv_right= (TextView) view.findViewById(R.id.tv_right);
        tv_dialog_title.setText("提示");
        tv_dialog_message.setText("确认删除地址？");
        tv_left.setText("取消");
        tv_right.setText("确定");
        if (CacheUtil.getInt(BillAddManagerActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_dialog_title.setText(jChineseConvertor.s2t("提示"));
                tv_dialog_message.setText(jChineseConvertor.s2t("确认删除地址？"));
                tv_left.setText(jChineseConvertor.s2t("取消"));
                tv_right.setText(jChineseConvertor.s2t("确定"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field, which builder.show below assigns before any click can arrive.
                dialog.dismiss();
            }
        });
        // Confirm does not close the dialog itself; delAddr closes it only after the server
        // reports success.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除
                delAddr(addr_id);
            }
        });
        builder.setView(view);
        // show both creates and displays the dialog; the returned instance is kept so the cancel
        // button and delAddr can dismiss it.
        dialog=builder.show();
        //点击空白区域,dialog是否消失
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Empties the previous list object, then points addrList at the parsed list and attaches a new
     * adapter and item click handler. Because the adapter and every row listener read the field
     * when they run, this reassignment is what makes them see the new data.
     */
    private void setData() {
        addrList.clear();
        // From here on addrList is the same object as billAddrManager's list.
        addrList = billAddrManager.getList();
        lv_addr.setAdapter(new AddrManagerAdapter());
        lv_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BillAddress billAddress = new BillAddress();
                billAddress = addrList.get(i);
                // Opens the editor with the tapped address and passes its own is_default as
                // hasDefaultAddr, whereas the add path always passes "1".
                Intent intent = new Intent(BillAddManagerActivity.this, TradeAddressActivity.class);
                intent.putExtra("billAddress", billAddress);
                intent.putExtra("hasDefaultAddr", billAddress.getIs_default());
                startActivity(intent);
            }
        });
    }
    /**
     * Reads the addrList field on every call instead of holding its own copy; when the data
     * changes, a new instance is set rather than calling notifyDataSetChanged.
     */
    class AddrManagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addrList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View holder reuse: child views are looked up once per inflated row and cached in the
            // row's tag, and recycled rows get them back from getTag.
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(BillAddManagerActivity.this).inflate(R.layout.item_addr_list,
                        null);
                holder.tv_receive_info = (TextView) view
                        .findViewById(R.id.tv_receive_info);
                holder.tv_todefault= (TextView) view
                        .findViewById(R.id.tv_todefault);
                holder.tv_contact_phone = (TextView) view
                        .findViewById(R.id.tv_contact_phone);
                holder.tv_default=(TextView)view
                        .findViewById(R.id.tv_default);
                holder.tv_addr = (TextView) view.findViewById(R.id.tv_addr);
                holder.iv_select_default = (ImageView) view
                        .findViewById(R.id.iv_select_default);
                holder.iv_addr_del = (ImageView) view
                        .findViewById(R.id.iv_addr_del);
                holder.iv_addr_change = (ImageView) view
                        .findViewById(R.id.iv_addr_change);
                holder.layout_select_default=(RelativeLayout)view
                        .findViewById(R.id.layout_select_default);
                holder.view_for_last=view
                        .findViewById(R.id.view_for_last);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The address line joins provinces and detail_address with no separator, so "A" and
            // "B" show as "AB".
            holder.tv_receive_info.setText(addrList.get(position).getName());
            holder.tv_contact_phone.setText(addrList.get(position).getPhone());
            holder.tv_addr.setText(addrList.get(position).getProvinces()+addrList.get(position).getDetail_address());
            // For languageType 2 the same three texts are set again after s2t conversion; if the
            // converter throws, the unconverted texts set above remain.
            if (CacheUtil.getInt(BillAddManagerActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_receive_info.setText(jChineseConvertor.s2t(addrList.get(position).getName()));
                    holder.tv_contact_phone.setText(jChineseConvertor.s2t(addrList.get(position).getPhone()));
                    holder.tv_addr.setText(jChineseConvertor.s2t(addrList.get(position).getProvinces()+addrList.get(position).getDetail_address()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // Recycled rows keep whatever the previous row set, so both branches must set the
            // label, icon and listeners. Setting the listeners to null on the default row stops it
            // from keeping a set-default action left by a non-default row. A null is_default would
            // throw NullPointerException here.
            if(addrList.get(position).getIs_default().equals("1")){
                holder.tv_default.setVisibility(View.VISIBLE);
                holder.iv_select_default.setImageResource(R.mipmap.allin);
                holder.iv_select_default.setOnClickListener(null);
                holder.tv_todefault.setOnClickListener(null);
            }else {
                holder.tv_default.setVisibility(View.GONE);
                holder.iv_select_default.setImageResource(R.mipmap.allno);
                holder.iv_select_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickUtil.isNotFastClick()) {
                            // Checks the flag again at click time, reading addrList by the
                            // captured position.
                            if(!addrList.get(position).getIs_default().equals("1")){
                                setDefaultAddr(addrList.get(position).getAddress_id());
                            }

                        }
                    }
                });
                holder.tv_todefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickUtil.isNotFastClick()) {
                            if(!addrList.get(position).getIs_default().equals("1")){
                                setDefaultAddr(addrList.get(position).getAddress_id());
                            }

                        }
                    }
                });
            }

            holder.iv_addr_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Deleting always goes through the confirmation dialog; the request is sent only from
            // its confirm button.
            holder.iv_addr_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(addrList.get(position).getAddress_id());
                }
            });
            // view_for_last shows only on the final row, e.g. position 2 of 3 addresses; the GONE
            // branch is needed to hide it again on a recycled row.
            if (position == addrList.size() - 1) {
                holder.view_for_last.setVisibility(View.VISIBLE);
            } else {
                holder.view_for_last.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Cached child views of one row, stored as that row view's tag.
         */
        class ViewHolder {
            TextView tv_receive_info;
            TextView tv_contact_phone;
            TextView tv_addr;
            TextView tv_default;
            TextView tv_todefault;
            ImageView iv_select_default;
            RelativeLayout layout_select_default;
            ImageView iv_addr_del;
            ImageView iv_addr_change;
            View view_for_last;
        }

    }
}
