/*
 * Lets the user create or edit one shipping address and post it to the server. onCreate reads a
 * BillAddress and a default flag from the intent, picks "new" or "change" mode by whether the
 * address has an id, and setData fills the title, fields and default icon. The region field is
 * filled from ProCityActivity through request code 88 and onActivityResult. saveData checks that
 * all four fields are non-empty, then posts them with the cached uid and tokens, and the response
 * callback closes the screen on success or reacts to the status code.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.ProCityActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class TradeAddressActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_addr_save;
    private ImageView iv_default_addr;
    private EditText ed_write_addressee;
    private EditText ed_write_contact_phone;
    private EditText ed_detailed_address;
    private TextView tv_please_choose;
    /**
     * "new" when the incoming address has a null or empty id and "change" otherwise; setData
     * branches on it.
     */
    private String type = "";
    /**
     * Default flag passed by the caller; setData calls equals on it, so the intent must carry this
     * extra.
     */
    private String hasDefaultAddr = "";
    /**
     * "1" marks the address as default and "0" as not; it is sent as is_default and flipped by the
     * icon click.
     */
    private String isDefault = "1";
    private BillAddress billAddress;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_address);
        changeTitleBar();
        init();

        // The intent must carry a BillAddress because its id is read straight away; a null or
        // empty id means a new address.
        billAddress = (BillAddress) getIntent().getSerializableExtra("billAddress");
        hasDefaultAddr = getIntent().getStringExtra("hasDefaultAddr");
        if (billAddress.getAddress_id() == null || billAddress.getAddress_id().equals("")) {
            type = "new";
        } else {
            type = "change";
        }
        // Overwrites the address's own flag with the caller's, so in change mode setData reads
        // this same value back through getIs_default and never meets a null flag unless the extra
        // was null.
        billAddress.setIs_default(hasDefaultAddr);

        // Must run after init, which looks up the views setData writes to, and after type is set.
        setData();

    }

    private void init() {
        toastOnly = new ToastOnly(this);
        //返回
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //标题
        tv_title = (TextView) findViewById(R.id.titlebar_title);

        //保存
        tv_addr_save = (TextView) findViewById(R.id.tv_addr_save);
        tv_addr_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick()) {
                    saveData();
                }
            }
        });

        //设为默认地址
        iv_default_addr = (ImageView) findViewById(R.id.iv_default_addr);
        iv_default_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag between "1" and "0" and swaps the icon to match;
                // icon_defaulted_addr shows the "1" state.
                if (isDefault.equals("1")) {
                    isDefault = "0";
                    iv_default_addr.setImageResource(R.mipmap.icon_default_addr);
                } else {
                    isDefault = "1";
                    iv_default_addr.setImageResource(R.mipmap.icon_defaulted_addr);
                }
            }
        });
        //收件人
        ed_write_addressee = (EditText) findViewById(R.id.ed_write_addressee);
        //联系电话
        ed_write_contact_phone = (EditText) findViewById(R.id.ed_write_contact_phone);
        //详细地址
        ed_detailed_address = (EditText) findViewById(R.id.ed_detailed_address);
        //省市区
        tv_please_choose = (TextView) findViewById(R.id.tv_please_choose);
        tv_please_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick()) {
                    Intent intent = new Intent(TradeAddressActivity.this, ProCityActivity.class);
                    // Request code 88 is matched in onActivityResult to take the chosen region
                    // back into this screen.
                    startActivityForResult(intent, 88);
                }
            }
        });

    }

    private void setData() {
        if (type.equals("new")) {
            tv_title.setText(R.string.new_bill_addr);
            isDefault = "1";
        } else if (type.equals("change")) {
            tv_title.setText(R.string.change_bill_addr);
            // In change mode the form is prefilled from the address and the icon follows its flag.
            if (billAddress.getIs_default().equals("1")) {
                iv_default_addr.setImageResource(R.mipmap.icon_defaulted_addr);
            } else {
                iv_default_addr.setImageResource(R.mipmap.icon_default_addr);
            }
            isDefault = billAddress.getIs_default();

            ed_write_addressee.setText(billAddress.getName());
            ed_write_contact_phone.setText(billAddress.getPhone());
            ed_detailed_address.setText(billAddress.getDetail_address());
            tv_please_choose.setText(billAddress.getProvinces());
        }
        // Runs in both modes after the branch above, so the icon and isDefault always end up
        // following hasDefaultAddr; for example with hasDefaultAddr "0" a new address starts as
        // "0" even though the new branch set "1".
        if (hasDefaultAddr.equals("1")) {
            iv_default_addr.setImageResource(R.mipmap.icon_defaulted_addr);
        } else {
            iv_default_addr.setImageResource(R.mipmap.icon_default_addr);
        }
        isDefault = hasDefaultAddr;
    }

    private void saveData(){
        // Checks run in form order and stop at the first empty field with a toast naming it, so
        // only one message shows per tap.
        if (TextUtils.isEmpty(ed_write_addressee.getText())){
            toastOnly.toastShowShort(getResources().getString(R.string.please_write)+getResources().getString(R.string.receiver));
            return;
        }

        if (TextUtils.isEmpty(ed_write_contact_phone.getText())){
            toastOnly.toastShowShort(getResources().getString(R.string.write_contact_phone));
            return;
        }

        if (TextUtils.isEmpty(ed_detailed_address.getText())){
            toastOnly.toastShowShort(getResources().getString(R.string.please_write)+getResources().getString(R.string.detailed_address));
            return;
        }

        if (TextUtils.isEmpty(tv_please_choose.getText())){
            toastOnly.toastShowShort(getResources().getString(R.string.please_write)+getResources().getString(R.string.provinces));
            return;
        }

        // address_id carries the existing id in change mode and the null or empty id in new mode;
        // the other values are read from the form at the moment of the tap.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(TradeAddressActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(TradeAddressActivity.this, "user_token", "")),

                new OkHttpClientManager.Param("address_id", billAddress.getAddress_id()),
                new OkHttpClientManager.Param("name", ed_write_addressee.getText().toString()),
                new OkHttpClientManager.Param("phone", ed_write_contact_phone.getText().toString()),
                new OkHttpClientManager.Param("provinces", tv_please_choose.getText().toString()),
                new OkHttpClientManager.Param("detail_address", ed_detailed_address.getText().toString()),
                new OkHttpClientManager.Param("is_default", isDefault),
        };
        // The cached access token is appended to the save URL as a query string, while uid and
        // user_token go in the form body.
        String  endStr="client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(TradeAddressActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL134_USER_ADDRESS_SAVE + endStr, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("地址c/n失败", "" + e.toString());
                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

            }

            @Override
            public void onResponse(String response) {
                Log.e("地址c/n成功", "" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    // Status 1 with data that is empty text or "[]" shows a no-data toast and
                    // keeps the form open; any other data closes the screen and shows success. A
                    // missing data key throws JSONException, which is caught below, so nothing is
                    // shown.
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                            return;
                        }
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.success));

                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Other statuses show the server's info text as-is for languageType 1,
                        // converted from simplified to traditional Chinese for 2, and not at all
                        // for any other value, including the -1 default.
                        if (CacheUtil.getInt(TradeAddressActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(TradeAddressActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and other request codes.
        if (resultCode == RESULT_OK && requestCode == 88) {
            //获取省市区
            if (CacheUtil.getInt(TradeAddressActivity.this, "languageType", -1) == 1) {
                tv_please_choose.setText(data.getStringExtra("cityname"));
            } else if (CacheUtil.getInt(TradeAddressActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    tv_please_choose.setText(jChineseConvertor.s2t(data.getStringExtra("cityname")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                tv_please_choose.setText(data.getStringExtra("cityname"));
            }
        }
    }
}
