/*
 * Shows an order form for redeeming a points gift: the gift arrives as JSON in the "gift_info"
 * intent extra and is parsed once in init. Each time the page resumes, getData fetches the user's
 * address list and available points, and setData renders them beside the gift. Rows in the nested
 * AddrAdapter can open the address editor, be made the default through setDefaultAddr, or be
 * deleted through showDialog and delAddr; both call getData again on success so the rows are
 * redrawn. giftRedeem sends the gift id with the default address from addrList and opens a success
 * page. Every request posts uid and user_token from CacheUtil, and every response branches on
 * "status": 1 is success, -100 calls getNewToken, -200 calls goToLogin, and any other value toasts
 * the server's "info" text, converted to traditional characters when the cached languageType is 2.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.JfAddrBean;
import com.tellavex.electronicworkshop.bean.PointsHomeGiftBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.BillAddress;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 积分兑换填写订单
 */
public class PointsExchangeActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_gift;
    private TextView tv_gift_name;
    private TextView tv_gift_point;
    private TextView tv_expire;
    private TextView tv_all_expire;
    private TextView tv_order_amount;
    private TextView tv_ljdh;
    /**
     * Raw JSON from the "gift_info" extra; it is only read once, in init, to build giftBean.
     */
    private String gift_info = "";
    /**
     * Set only in init; setData reads its name, points and image, and giftRedeem reads its gift
     * id.
     */
    private PointsHomeGiftBean giftBean; //积分礼品列表首页礼品详情
    private RecyclerView recy_receive_info;
    private RelativeLayout layout_new_address;

    /**
     * Replaced by each status-1 getData response whose "data" is not empty; setData reads its
     * will_lost text, points balance and address list.
     */
    private JfAddrBean addrBean;  //地址列表
    /**
     * The rows the adapter shows, at most three; setData clears and refills it, and giftRedeem
     * scans it for the default address.
     */
    private ArrayList<BillAddress> addrList; //地址列表
    private ErrShow err_point_exchange;
    private ToastOnly toastOnly;
    /**
     * The delete confirmation most recently opened by showDialog; its own cancel button and the
     * delAddr response dismiss it.
     */
    private AlertDialog dialog;


    /**
     * init only parses the gift and wires the views; the first address load happens in onResume,
     * which runs right after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_exchange);
        init();
    }

    /**
     * Reloading on every resume means an address added or edited in GiftNewAddrActivity shows up
     * as soon as the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Must run before any getData call, because the callbacks use toastOnly, addrList and the
     * views found here.
     */
    private void init() {
        toastOnly = new ToastOnly(this);
        addrList = new ArrayList<BillAddress>();
        //积分兑换页面数据解析
        Gson gson = new Gson();
        gift_info = getIntent().getStringExtra("gift_info");
        // Parsed once per page; setData and giftRedeem both rely on giftBean, so later changes to
        // the extra are not seen.
        giftBean = gson.fromJson(gift_info, PointsHomeGiftBean.class);

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.fill_in_order));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout_new_address = (RelativeLayout) findViewById(R.id.layout_new_address);
        // Opens the editor with a blank address; setData shows this button only while there are
        // fewer than three addresses.
        layout_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is started only when ClickUtil.isNotFastClick() returns true, so a
                // tap it rejects does nothing.
                if (ClickUtil.isNotFastClick()) {
                    // Every field is an empty string except is_default, which is "1", so the
                    // editor receives a blank entry already marked as default.
                    BillAddress addressEntity = new BillAddress();
                    addressEntity.setAddress_id("");
                    addressEntity.setUid("");
                    addressEntity.setName("");
                    addressEntity.setPhone("");
                    addressEntity.setProvinces("");
                    addressEntity.setDetail_address("");
                    addressEntity.setIs_default("1");
                    addressEntity.setAdd_time("");
                    Intent giftDetail = new Intent(PointsExchangeActivity.this, GiftNewAddrActivity.class);
                    giftDetail.putExtra("billAddress", addressEntity);
                    giftDetail.putExtra("hasDefaultAddr", "1");
                    startActivity(giftDetail);
                }
            }
        });
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_gift_point = (TextView) findViewById(R.id.tv_gift_point);
        tv_expire = (TextView) findViewById(R.id.tv_expire);
        tv_all_expire = (TextView) findViewById(R.id.tv_all_expire);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
        tv_ljdh = (TextView) findViewById(R.id.tv_ljdh);
        err_point_exchange = (ErrShow) findViewById(R.id.err_point_exchange);
        recy_receive_info = (RecyclerView) findViewById(R.id.recy_receive_info);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount); //订单总计
        tv_ljdh = (TextView) findViewById(R.id.tv_ljdh); //立即兑换
        // The redeem button; giftRedeem itself checks that a default address exists before sending
        // anything.
        tv_ljdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick()) {
                    giftRedeem();
                }
            }
        });
    }

    //地址列表请求
    private void getData() {
        // The ErrShow view is shown with type 1 while the request runs, and both callbacks hide it
        // again.
        err_point_exchange.setVisibility(View.VISIBLE);
        err_point_exchange.setType(1, PointsExchangeActivity.this);
        // uid and user_token come from CacheUtil and fall back to "" when nothing is cached.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(PointsExchangeActivity.this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(PointsExchangeActivity.this, "user_token", ""));
        // urlSuffix is appended to the endpoint with no separator, so the endpoint constant has to
        // end with whatever goes before the query string. The base is the cached NEW_BASE_URL when
        // CHANGE_BASE_URL is set, else Constants.BASE_URL.
        String urlSuffix = "client_id=YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString
                (PointsExchangeActivity.this, "access_token", "");
        //服务器地址 + 接口地址 + urlSuffix（统一固定的参数） = 请求url
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL169_POINT_ADDR_LIST + urlSuffix : Constants.BASE_URL + Constants.URL169_POINT_ADDR_LIST + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, final Exception e) {
                Log.e("地址列表提交失败", "" + e.toString());
                // On a network error the view is only hidden, so any rows from an earlier load
                // stay on screen.
                err_point_exchange.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(final String response) {
                // Hidden before parsing, so it disappears even when the response turns out not to
                // be JSON.
                err_point_exchange.setVisibility(View.GONE);
                Log.e("地址列表提交成功", "" + response);
                try {
                    // A body that is not JSON, or that has no "status", throws a JSONException; it
                    // is caught at the bottom and the user sees nothing.
                    JSONObject json = new JSONObject(response.toString());
                    int statusCode = json.getInt("status");
                    if (statusCode == 1) {
                        Gson gson = new Gson();
                        // "data" counts as empty when its string form is "" or "[]". For example,
                        // a user with no addresses gets "[]": a toast appears, setData is not
                        // called, and addrBean and the shown rows keep their previous values.
                        if (json.getString("data") == null || json.getString("data").equals("") ||
                                json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            // A non-empty "data" becomes the new addrBean, and setData then
                            // redraws the gift, the points and the rows.
                            addrBean = gson.fromJson(json.getString("data"), JfAddrBean.class);
                            setData();
                        }

                    } else if (statusCode == -100) {
                        // The page stays open after getNewToken, so the list is fetched again only
                        // on the next resume.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (statusCode == -200) {
                        // goToLogin runs before finish, so the login page is opened before this
                        // one closes.
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // The server message is toasted only for languageType 1 or 2; any other
                        // value, including the default -1 when nothing is cached, shows nothing.
                        if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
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
     * Requires non-null giftBean and addrBean, so it is only called after a successful list parse;
     * each call rebuilds the gift text, the points text and the rows.
     */
    private void setData() {
        // With a gift worth 500 points this reads "订单总计：500积分"; the gift point label below reads
        // "500积分".
        tv_order_amount.setText("订单总计：" + giftBean.getPoints() + "积分");
        tv_gift_name.setText(giftBean.getName());
        tv_gift_point.setText(giftBean.getPoints() + "积分");
        tv_expire.setText(addrBean.getWill_lost());
        tv_all_expire.setText("可用 " + addrBean.getPoints() + " 积分 ");
        //转繁体
        if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_order_amount.setText(jChineseConvertor.s2t(tv_order_amount.getText().toString()));
                tv_gift_name.setText(jChineseConvertor.s2t(tv_gift_name.getText().toString()));
                tv_gift_point.setText(jChineseConvertor.s2t(tv_gift_point.getText().toString()));
                tv_expire.setText(jChineseConvertor.s2t(tv_expire.getText().toString()));
                tv_all_expire.setText(jChineseConvertor.s2t(tv_all_expire.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared first so that repeated loads, one per resume, do not stack duplicate rows.
        addrList.clear();
        // Capped at three. Five addresses show rows 0 to 2 and hide the add button; exactly three
        // also hide it; two show both rows plus the button.
        if (addrBean.getList().size() >= 3) {
            // addAll copies the first three elements out of the subList view into addrList.
            addrList.addAll(addrBean.getList().subList(0, 3)); //最多显示前三条地址
            //隐藏"+新增地址"按钮
            layout_new_address.setVisibility(View.GONE);
        } else {
            addrList.addAll(addrBean.getList());
            //显示"+新增地址"按钮
            layout_new_address.setVisibility(View.VISIBLE);
        }

        // The image is loaded with the application context rather than the activity.
        Glide.with(getApplicationContext()).load(giftBean.getImg()).into(iv_gift);

        // Overriding canScrollVertically to return false turns off the list's own vertical
        // scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_receive_info.setLayoutManager(manager);
        // A new adapter is attached on each call; it reads addrList directly, so it always shows
        // the list just refilled above.
        recy_receive_info.setAdapter(new AddrAdapter());
    }

    //设置默认地址
    private void setDefaultAddr(String addr_id) {
        // Posts uid, user_token and the chosen address_id, and on success calls getData so the
        // default marker moves to the new row.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(PointsExchangeActivity.this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(PointsExchangeActivity.this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("address_id", addr_id);
        String urlSuffix = "client_id=YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString
                (PointsExchangeActivity.this, "access_token", "");
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL170_POINT_ADDR_DEFAULT + urlSuffix : Constants.BASE_URL + Constants.URL170_POINT_ADDR_DEFAULT + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, final Exception e) {
                Log.e("默认地址失败", "" + e.toString());
            }

            @Override
            public void onResponse(final String response) {
                Log.e("默认地址成功", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int statusCode = json.getInt("status");
                    if (statusCode == 1) { // 获得服务器数据
                        Gson gson = new Gson();
                        // With status 1 and empty data it only toasts; the rows are refreshed only
                        // when "data" is non-empty.
                        if (json.getString("data") == null || json.getString("data").equals("") ||
                                json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            getData();
                        }
                    } else if (statusCode == -100) { // token过期，请重新获取token
                        getNewToken();
                        // Unlike getData, a -100 response here closes the page after asking for a
                        // new token.
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (statusCode == -200) { // 帐号在其他地方登录，跳到登录页面
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // For any status other than 1, -100 or -200, the page is closed and the
                        // server's reason is toasted.
                        finish();
                        //显示失败原因
                        if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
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

    //删除地址
    private void delAddr(String addr_id) {
        // Posts the same three parameters as setDefaultAddr, to the delete endpoint, and reloads
        // the list through getData once the server confirms.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(PointsExchangeActivity.this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(PointsExchangeActivity.this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("address_id", addr_id);
        String urlSuffix = "client_id=YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString
                (PointsExchangeActivity.this, "access_token", "");
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL171_POINT_ADDR_DEL + urlSuffix : Constants.BASE_URL + Constants.URL171_POINT_ADDR_DEL + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, final Exception e) {
                Log.e("删除地址失败", "" + e.toString());
            }

            @Override
            public void onResponse(final String response) {
                Log.e("删除地址成功", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int statusCode = json.getInt("status");
                    // Any status other than 1 dismisses the confirm dialog first, before the
                    // branches below that may close the page.
                    if (statusCode != 1 && dialog != null) {
                        dialog.dismiss();
                    }
                    if (statusCode == 1) { // 获得服务器数据
                        Gson gson = new Gson();
                        if (json.getString("data") == null || json.getString("data").equals("") ||
                                json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            // On status 1 the confirm dialog closes only with non-empty data; other
                            // statuses close it with this page. On a network error it stays open.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            getData();
                        }
                    } else if (statusCode == -100) { // token过期，请重新获取token
                        getNewToken();
                        // As in setDefaultAddr, -100 closes the page after calling getNewToken.
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (statusCode == -200) { // 帐号在其他地方登录，跳到登录页面
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        finish();
                        //显示失败原因
                        if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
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

    /***
     * @param addr_id
     *            对话框----删除地址
     */
    private void showDialog(String addr_id) {
        // Final copy of the address id so the confirm button's anonymous listener can capture it.
        final String addr_ids = addr_id;
        AlertDialog.Builder builder = new AlertDialog.Builder(PointsExchangeActivity.this);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(PointsExchangeActivity.this).inflate(R.layout.dialog_ios, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) view.findViewById(R.id.tv_dialog_message);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_title.setText("提示");
        tv_dialog_message.setText("确认删除地址？");
        tv_left.setText("取消");
        tv_right.setText("确定");
        //转繁体
        if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_title.setText(jChineseConvertor.s2t("提示"));
                tv_dialog_message.setText(jChineseConvertor.s2t("确认删除地址？"));
                tv_left.setText(jChineseConvertor.s2t("取消"));
                tv_right.setText(jChineseConvertor.s2t("确定"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Uses the dialog field, which is assigned by builder.show() below before any tap can
        // reach this listener.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The confirm button only starts delAddr; the dialog stays open until delAddr's response
        // dismisses it.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delAddr(addr_ids);
            }
        });
        builder.setView(view);
        // The result of show() is kept in the field so that the cancel listener and delAddr can
        // dismiss the dialog.
        dialog = builder.show();
        // Taps outside the dialog do not close it, so it ends only through one of its buttons or
        // the delete response.
        dialog.setCanceledOnTouchOutside(false);
    }

    //积分兑换
    private void giftRedeem() {
        // Scans every shown row and keeps the last one whose is_default is "1". For rows with "0",
        // "1", "0" the second row's address_id is sent. Only addresses in addrList, at most three,
        // are ever considered.
        String addr_id = "";
        for (int i = 0; i < addrList.size(); i++) {
            if (addrList.get(i).getIs_default().equals("1")) {
                addr_id = addrList.get(i).getAddress_id();
            }
        }
        // No default among the shown rows, or no rows at all, leaves addr_id empty: the prompt is
        // toasted, converted when languageType is 2, and no request is made.
        if (TextUtils.isEmpty(addr_id)) {
            if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    toastOnly.toastShowShort(jChineseConvertor.s2t("请选择默认地址"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                toastOnly.toastShowShort("请选择默认地址");
            }

            return;
        }

        // Four parameters: the cached uid and user_token, the gift id from giftBean and the chosen
        // address id.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(PointsExchangeActivity.this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(PointsExchangeActivity.this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("gift_id", giftBean.getGift_id());
        params[3] = new OkHttpClientManager.Param("address_id", addr_id);
        String urlSuffix = "client_id=YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString
                (PointsExchangeActivity.this, "access_token", "");
        //服务器地址 + 接口地址 + urlSuffix（统一固定的参数） = 请求url
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL168_POINT_EXCHANGE + urlSuffix : Constants.BASE_URL + Constants.URL168_POINT_EXCHANGE + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, final Exception e) {
                Log.e("兑换礼品提交失败", "" + e.toString());
                // A network failure only toasts; the form stays open so the user can tap redeem
                // again.
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
            }

            @Override
            public void onResponse(final String response) {
                Log.e("兑换礼品提交成功", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int statusCode = json.getInt("status");
                    // Success with non-empty data opens ExchangeSuccessActivity and finishes this
                    // page, so pressing back does not return to the submitted form.
                    if (statusCode == 1) {
                        Gson gson = new Gson();
                        if (json.getString("data") == null || json.getString("data").equals("") ||
                                json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            Intent exchange = new Intent(PointsExchangeActivity.this, ExchangeSuccessActivity.class);
                            startActivity(exchange);
                            finish();
                        }
                    } else if (statusCode == -100) {
                        // Unlike the address calls, a -100 response here keeps the page open after
                        // getNewToken.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (statusCode == -200) {
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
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
     * Binds one item_addr_list row per entry in addrList and forwards row actions to the
     * activity's methods for editing, setting the default and deleting.
     */
    public class AddrAdapter extends RecyclerView.Adapter<AddrHolder> {
        @Override
        public AddrHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(PointsExchangeActivity.this).inflate(
                    R.layout.item_addr_list, parent, false);
            return new AddrHolder(view);
        }

        @Override
        public void onBindViewHolder(AddrHolder holder, final int position) {

            // A tap on the address body opens the editor with this entry, and passes its
            // is_default value as "hasDefaultAddr".
            holder.layout_detail_addr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillAddress billAddress = new BillAddress();
                    billAddress = addrList.get(position);
                    Intent giftDetail = new Intent(PointsExchangeActivity.this, GiftNewAddrActivity.class);
                    giftDetail.putExtra("billAddress", billAddress);
                    giftDetail.putExtra("hasDefaultAddr", billAddress.getIs_default());
                    startActivity(giftDetail);
                }
            });
            holder.tv_receive_info.setText(addrList.get(position).getName());
            holder.tv_contact_phone.setText(addrList.get(position).getPhone());
            // Province text and detail address are joined with no separator, both here and in the
            // converted form below.
            holder.tv_addr.setText(addrList.get(position).getProvinces() + addrList.get(position).getDetail_address());

            //转繁体
            if (CacheUtil.getInt(PointsExchangeActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_receive_info.setText(jChineseConvertor.s2t(addrList.get(position).getName()));
                    holder.tv_contact_phone.setText(jChineseConvertor.s2t(addrList.get(position).getPhone()));
                    holder.tv_addr.setText(jChineseConvertor.s2t(addrList.get(position).getProvinces() + addrList.get(position).getDetail_address()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The default row shows the default label and the allin icon. Other rows show allno,
            // and both the icon and tv_todefault call setDefaultAddr for that row.
            if (addrList.get(position).getIs_default().equals("1")) {
                holder.tv_default.setVisibility(View.VISIBLE);
                holder.iv_select_default.setImageResource(R.mipmap.allin);
            } else {
                holder.tv_default.setVisibility(View.GONE);
                holder.iv_select_default.setImageResource(R.mipmap.allno);
                holder.iv_select_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isNotFastClick()) {
                            // The default flag is checked again at tap time, so a row that has
                            // become the default sends no request.
                            if (!addrList.get(position).getIs_default().equals("1")) {
                                //将此地址设置为默认地址
                                setDefaultAddr(addrList.get(position).getAddress_id());
                            }
                        }
                    }
                });
                holder.tv_todefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isNotFastClick()) {
                            if (!addrList.get(position).getIs_default().equals("1")) {
                                //将此地址设置为默认地址
                                setDefaultAddr(addrList.get(position).getAddress_id());
                            }
                        }
                    }
                });
            }
            holder.iv_addr_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The delete icon only opens the confirm dialog with this row's id; the actual delete
            // waits for the confirm button.
            holder.iv_addr_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(addrList.get(position).getAddress_id());
                }
            });
            // view_for_last is visible only on the final row; for example, with three rows only
            // position 2 shows it.
            if (position == addrList.size() - 1) {
                holder.view_for_last.setVisibility(View.VISIBLE);
            } else {
                holder.view_for_last.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return addrList.size();
        }
    }

    /**
     * Looks up every view of an item_addr_list row once, in the constructor, so onBindViewHolder
     * can set text, icons and listeners without searching the row again.
     */
    class AddrHolder extends RecyclerView.ViewHolder {
        public TextView tv_receive_info;
        public TextView tv_todefault;
        public TextView tv_contact_phone;
        public TextView tv_default;
        public TextView tv_addr;
        public ImageView iv_select_default;
        public ImageView iv_addr_del;
        public ImageView iv_addr_change;
        public RelativeLayout layout_select_default;
        public View view_for_last;
        public LinearLayout layout_detail_addr;

        public AddrHolder(View view) {
            super(view);
            tv_receive_info = (TextView) view.findViewById(R.id.tv_receive_info);
            tv_todefault = (TextView) view.findViewById(R.id.tv_todefault);
            tv_contact_phone = (TextView) view.findViewById(R.id.tv_contact_phone);
            tv_default = (TextView) view.findViewById(R.id.tv_default);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            iv_select_default = (ImageView) view.findViewById(R.id.iv_select_default);
            iv_addr_del = (ImageView) view.findViewById(R.id.iv_addr_del);
            iv_addr_change = (ImageView) view.findViewById(R.id.iv_addr_change);
            layout_select_default = (RelativeLayout) view.findViewById(R.id.layout_select_default);
            view_for_last = view.findViewById(R.id.view_for_last);
            layout_detail_addr = (LinearLayout) view.findViewById(R.id.layout_detail_addr);
        }
    }
}
