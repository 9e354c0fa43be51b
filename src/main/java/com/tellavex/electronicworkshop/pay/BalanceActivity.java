/*
 * Shows the user's balance and a two-column grid of recharge products from the server, and lets
 * the user pay for the selected product through the Alipay or WeChat SDK. getData posts the cached
 * uid and user_token, and setData puts the returned product list into recharges, which
 * RechargeAdapter reads directly, with choosePosition as the selected index. Tapping recharge
 * opens a popup, and each payment choice asks the server to create an order for
 * recharges.get(choosePosition), then hands the returned trade info to the matching SDK. An Alipay
 * result comes back through mHandler, which on success checks the order with the server using
 * aliTradeNo and then reloads the data. Replies are read by their status: 1 is success, while -100
 * and -200 lead to a new token or a new login and end the screen.
 */
package com.tellavex.electronicworkshop.pay;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * The fields hold both view references and payment state; recharges and choosePosition are shared
 * by the adapter, the popup and both order requests, so they must agree before an order is placed.
 */
public class BalanceActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_recharge;
    private TextView tv_title;
    private TextView tv_balance;
    private TextView tv_reminder;
    private TextView tv_mx;
    private RecyclerView recy_balance;
    private RechargeAdapter adapter;//充值列表Adapter
    private RechargeInfo rechargeInfo;
    /**
     * Starts empty in init and is replaced, not changed in place, by setData; the adapter and the
     * recharge button both read it, so an empty list keeps the payment popup closed.
     */
    private ArrayList<RechargeDetail> recharges;
    private ToastOnly toastOnly;
    /**
     * Rebuilt on each recharge tap; the field lets the click handlers inside the popup dismiss it.
     */
    private PopupWindow popupWindow;
    private RelativeLayout layout_activity;
    /**
     * Shown by mHandler when Alipay reports success and dismissed by AliCheck's callbacks, so it
     * covers the verification request.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate with Constants.APP_ID and used only by wxPay to send the payment
     * request.
     */
    private IWXAPI api;
    private int choosePosition = 1;//充值选项 默认选择第二条
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    /**
     * Set from the order response in AliPay before the SDK is started, so AliCheck can send it
     * back once the payment succeeds.
     */
    private String aliTradeNo="";//支付宝单号
    /**
     * Filled by wxPay and also written to the cache under trade_no.
     */
    private String wxTradeNo="";//微信单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        changeTitleBar();
        // Created before init and getData so that wxPay can use it as soon as a product list
        // arrives.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        init();
        getData();
    }

    private void init() {
        //初始化ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在验证,请稍后");
        adapter = new RechargeAdapter();
        // An empty list, not null, so getItemCount and the isEmpty check below work before the
        // first response.
        recharges = new ArrayList<>();
        toastOnly = new ToastOnly(this);
        layout_activity = (RelativeLayout) findViewById(R.id.layout_activity);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires both the fast-click check and a non-empty list, because the order
                // requests index recharges with choosePosition.
                if (ClickUtil.isNotFastClick() && !recharges.isEmpty()) {
                    creatPopwindowHead();
                }
            }
        });

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.my_balance);
        tv_mx = (TextView) findViewById(R.id.tv_mx);
        tv_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick()) {
                    Intent it = new Intent(BalanceActivity.this, YxsPayMxActivity.class);
                    startActivity(it);
                }
            }
        });
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);
        recy_balance = (RecyclerView) findViewById(R.id.recy_balance);
        // Two columns, and each cell is one product bound by RechargeAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recy_balance.setLayoutManager(layoutManager);
        recy_balance.setAdapter(adapter);

    }

    /**
     * 获取充值页面数据
     */
    private void getData() {
        // uid and user_token are read from the cache with empty-string defaults, as in every
        // request in this class.
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(BalanceActivity.this, "uid", "")),//用户id
                new Param("user_token", CacheUtil.getString(BalanceActivity.this, "user_token", "")),//用户token
                new Param("app_type", "0")//设备类型 0安卓
        };
        // The access token is appended to the URL as a query string while the form parameters
        // carry the user identity; AliPay, wxPay and AliCheck use the same pattern.
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BalanceActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL138_USER_BALANCE_LIST + token, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged, and the screen keeps whatever it showed
                // before.
                Log.e("余额充值页面失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("余额充值页面成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    // getInt throws JSONException if status is missing or not numeric, and the
                    // outer catch then leaves the screen unchanged.
                    final int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A data value of "" or "[]" is treated as no content and only shows a
                        // toast; a missing data key makes getString throw into the catch below.
                        if((jsonObject.getString("data")==null)||(jsonObject.getString("data").equals(""))||(jsonObject.getString("data").equals("[]"))){
                            toastOnly.toastShowShort("暂无更多数据");
                        }else{
                            // Gson maps the data object onto RechargeInfo, and setData then
                            // spreads it over the product list and the labels.
                            rechargeInfo = gson.fromJson(jsonObject.getString("data"), RechargeInfo.class);
                            setData();
                        }

                    } else if (status == -100) { //token错误 需要重新获取
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {  //帐号信息错误 需要重新登陆
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Any other status ends the screen and shows the server's info text: as is
                        // when languageType is 1, converted to traditional characters when it is
                        // 2, and not at all for other values such as the default -1.
                        finish(); //结束当前界面
                        if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 1) {  //简体字
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 2) {  //繁体字
                            try {
                                // s2t converts simplified text to traditional; if getInstance
                                // throws IOException, the message is not shown.
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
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
     * 装配数据
     */
    private void setData() {
        // The adapter reads this field on every call, so replacing the list and notifying is
        // enough. choosePosition falls back to the first item when the new list is too short.
        recharges = rechargeInfo.getProduct();
        // For example, with the default choosePosition of 1 and a one-item list, the index becomes
        // 0, so the order requests read a valid item.
        if (choosePosition >= recharges.size()) {
            choosePosition = 0;
        }
        adapter.notifyDataSetChanged();
        // The balance string is shown as received; only the reminder below is converted for
        // traditional Chinese.
        tv_balance.setText(rechargeInfo.getUser_balance());
        tv_reminder.setText(rechargeInfo.getBuytips_android());
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {//繁体字
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                // Converts the text that was just set by reading it back from the view.
                tv_reminder.setText(jChineseConvertor.s2t(tv_reminder.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length == 0) {
                return;
            }
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so the balance reloads after a
        // payment app or PayFailActivity closes; on first start it follows the call made in
        // onCreate.
        getData();
    }

    /**
     * 阿里支付 充值
     */
    private void AliPay() {
        // pid comes from the product at choosePosition, so the order is for whichever cell is
        // highlighted when the popup option is tapped.
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(BalanceActivity.this, "uid", "")),//用户id
                new Param("user_token", CacheUtil.getString(BalanceActivity.this, "user_token", "")),//用户token
                new Param("pid", recharges.get(choosePosition).getPid()),//充值商品id
                new Param("way", "1"),//支付方式（1 支付宝 2 微信）
                new Param("app_type", "0")//设备类型 0安卓
        };
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BalanceActivity.this, "access_token", "");
        // Alipay and WeChat orders go to the same endpoint, and only the way parameter tells them
        // apart.
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL145_PAY_BALANCE + token, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("支付宝充值失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("支付宝充值成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    final int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        if((jsonObject.getString("data")==null)||(jsonObject.getString("data").equals(""))||(jsonObject.getString("data").equals("[]"))){
                            toastOnly.toastShowShort("暂无更多数据");
                        }else{
                            // data and trade_info come as nested JSON strings and are each parsed
                            // again; order_str is the signed order passed to the SDK.
                            JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                            JSONObject tradeJson = new JSONObject(dataJson.getString("trade_info"));
                            String order_str=tradeJson.getString("order_str");
                            // Saved before AiliPay starts so that AliCheck can send it after the
                            // SDK reports success.
                            aliTradeNo=tradeJson.getString("out_trade_no");
                            AiliPay(order_str);
                        }

                    }else if (status == -100) { //token错误 需要重新获取
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {  //帐号信息错误 需要重新登陆
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Other codes end the screen and show the server message under the same
                        // language rule as in getData.
                        finish(); //结束当前界面
                        if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 1) {  //简体字
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 2) {  //繁体字
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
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
     * 微信支付 充值
     */
    private void wxPay() {
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(BalanceActivity.this, "uid", "")),//用户id
                new Param("user_token", CacheUtil.getString(BalanceActivity.this, "user_token", "")),//用户token
                new Param("pid", recharges.get(choosePosition).getPid()),//充值商品id
                new Param("way", "2"),//支付方式（1 支付宝 2 微信）
                new Param("app_type", "0")//设备类型 0安卓
        };
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BalanceActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL145_PAY_BALANCE + token, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("微信充值失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("微信充值成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    final int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        if((jsonObject.getString("data")==null)||(jsonObject.getString("data").equals(""))||(jsonObject.getString("data").equals("[]"))){
                            toastOnly.toastShowShort("暂无更多数据");
                        }else{
                            JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                            // Each PayReq field is copied one to one from trade_info; if any of
                            // these keys is missing, getString throws and the catch ends the
                            // attempt before sendReq.
                            JSONObject tradeJson = new JSONObject(dataJson.getString("trade_info"));
                            // 构造微信支付请求
                            PayReq request = new PayReq();
                            request.appId = tradeJson.getString("appid");
                            request.partnerId = tradeJson.getString("partnerid");
                            request.prepayId = tradeJson.getString("prepayid");
                            request.nonceStr = tradeJson.getString("noncestr");
                            request.timeStamp = tradeJson.getString("timestamp");
                            request.packageValue = tradeJson.getString("package");
                            request.sign = tradeJson.getString("sign");
                            wxTradeNo=tradeJson.getString("out_trade_no");
                            // The origin tag and order number are stored in the cache before
                            // sendReq so they outlive this activity while the WeChat app handles
                            // the payment; this class does not check the WeChat result itself.
                            CacheUtil.putString(BalanceActivity.this,"payfrom","balance");
                            CacheUtil.putString(BalanceActivity.this,"trade_no",wxTradeNo);
                            api.sendReq(request);
                        }

                    }else if (status == -100) { //token错误 需要重新获取
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {  //帐号信息错误 需要重新登陆
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Same status handling and language rule for the message as in AliPay.
                        finish(); //结束当前界面
                        if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 1) {  //简体字
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 2) {  //繁体字
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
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
     * 处理支付宝支付结果
     */
    private static final int SDK_PAY_FLAG = 1;//支付
    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may use
     * the toast and progress dialog, which the pay thread must not touch.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.e("testpayResult", "" + payResult);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("testpay", "" + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toastOnly.toastShowShort("支付成功");
                        // The dialog stays up until AliCheck gets an answer; the local status
                        // alone does not update the balance, which reloads only after the server
                        // confirms.
                        progressDialog.show();
                        AliCheck();
                    } else {
                        toastOnly.toastShowShort("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * AliPay sdk支付
     */
    private void AiliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes the Alipay flow, so it runs on its own
                // thread; true asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask(BalanceActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map reaches the main thread as msg.obj, tagged with SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 阿里支付充值后的验证
     */
    private void AliCheck() {
        // Sends the order number saved by AliPay so the server can confirm the recharge.
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(BalanceActivity.this, "uid", "")),//用户id
                new Param("user_token", CacheUtil.getString(BalanceActivity.this, "user_token", "")),//用户token
                new Param("out_trade_no", aliTradeNo),//充值交易号
        };
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BalanceActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL146_ALIPAY_PAY_BALANCE_LOOK + token, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks dismiss the dialog first, so it closes whether the request fails
                // or answers.
                progressDialog.dismiss();
                Log.e("支付宝充值验证失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("支付宝充值验证成功", "" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    final int status = jsonObject.getInt("status");
                    if (status == 1) {
                        progressDialog.dismiss();
                        // A confirmed order reloads the balance and product list through getData.
                        getData();
                    }  else if (status == -100) { //token错误 需要重新获取
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {  //帐号信息错误 需要重新登陆
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Unlike the other requests, an unconfirmed order keeps this screen open,
                        // starts PayFailActivity on top, then shows the server message under the
                        // languageType rule.
                        Intent it = new Intent(BalanceActivity.this, PayFailActivity.class);
                        startActivity(it);
                        if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 1) {  //简体字
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 2) {  //繁体字
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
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
     * 弹出选择支付方式popwindow
     */
    public void creatPopwindowHead() {
        // Screen coordinates of the root layout are used to place the popup.
        int[] location = new int[2];
        layout_activity.getLocationOnScreen(location);
        View v = getLayoutInflater().inflate(R.layout.pop_pay_type, null, false);
        // The popup spans the full width, its height comes from DensityUtil.dip2px(this, 120), and
        // passing true makes it focusable.
        popupWindow = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 120), true);
        RelativeLayout layout_weixinpay = (RelativeLayout) v.findViewById(R.id.layout_weixinpay);
        layout_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener before the order request starts.
                popupWindow.dismiss();
                wxPay();

            }
        });
        RelativeLayout layout_alipay = (RelativeLayout) v.findViewById(R.id.layout_alipay);
        layout_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AliPay();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        // y is the layout's bottom edge minus the popup height; for example, a layout at y 0 that
        // is 1920 px tall with a 360 px popup places it at 1560.
        popupWindow.showAtLocation(layout_activity, Gravity.NO_GRAVITY, location[0], location[1] + layout_activity.getHeight() - popupWindow.getHeight());
    }


    /**
     * Reads recharges and choosePosition straight from the activity and keeps no copy, so
     * notifyDataSetChanged is enough to show a new list.
     */
    class RechargeAdapter extends RecyclerView.Adapter<RechargeHolder> {
        @Override
        public RechargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BalanceActivity.this).inflate(R.layout.item_recharhe, parent, false);
            RechargeHolder holder = new RechargeHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RechargeHolder holder, final int position) {
            // Prices get a ￥ prefix; names are converted for traditional Chinese further down.
            holder.tv_prize.setText("￥" + recharges.get(position).getPrize());
            holder.tv_yxs_recharge.setText(recharges.get(position).getName());
            // The listener captures the bound position; tapping another cell moves the selection
            // and rebinds every cell so the old highlight clears.
            holder.layout_prize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choosePosition != position) {
                        choosePosition = position;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            if (choosePosition == position) {//选中状态
                holder.layout_prize.setBackgroundResource(R.drawable.recharge_outline_ff6030);
            } else {//未选中 白色填充
                holder.layout_prize.setBackgroundResource(R.drawable.recharge_outline_fff);
            }
            if (CacheUtil.getInt(BalanceActivity.this, "languageType", -1) == 2) {//繁体字
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    // Conversion runs on the name set earlier in this same bind, so a recycled
                    // holder is never converted twice.
                    holder.tv_yxs_recharge.setText(jChineseConvertor.s2t(holder.tv_yxs_recharge.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the first response arrives, since recharges starts as an empty list.
            return recharges.size();
        }
    }

    /**
     * Keeps the three views of one grid cell so that binding does not look them up again.
     */
    class RechargeHolder extends RecyclerView.ViewHolder {
        public TextView tv_prize;
        public TextView tv_yxs_recharge;
        public LinearLayout layout_prize;

        public RechargeHolder(View itemView) {
            super(itemView);
            tv_prize = (TextView) itemView.findViewById(R.id.tv_prize);
            tv_yxs_recharge = (TextView) itemView.findViewById(R.id.tv_yxs_recharge);
            layout_prize = (LinearLayout) itemView.findViewById(R.id.layout_prize);
        }
    }
}
