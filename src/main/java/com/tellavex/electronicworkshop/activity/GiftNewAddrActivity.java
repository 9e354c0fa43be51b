/*
 * Form screen that creates a new bill address or edits an existing one, then saves it to the
 * server. onCreate builds the views and listeners in init, reads the BillAddress and
 * hasDefaultAddr extras, decides between new and change mode and fills the form in setData. The
 * save button validates the four fields and posts them with the user's credentials; a province
 * choice comes back from ProCityActivity through onActivityResult. isDefault holds the
 * default-address switch as "1" or "0" and is what gets sent.
 */
package com.tellavex.electronicworkshop.activity;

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
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.BillAddress;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class GiftNewAddrActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_addr_save;
    private ImageView iv_default_addr;
    /**
     * Either "new" or "change", set in onCreate from whether the address has an id; setData
     * branches on it.
     */
    private String type = "";
    private EditText ed_write_addressee;
    private EditText ed_write_contact_phone;
    private EditText ed_detailed_address;
    private TextView tv_please_choose;
    private ToastOnly toastOnly;
    private BillAddress billAddress;
    /**
     * Value sent as is_default; the toggle flips it between "1" and "0".
     */
    private String isDefault = "1";
    private String hasDefaultAddr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_new_addr);
        changeTitleBar();
        // init runs before the extras are read, so the views already exist when setData fills
        // them.
        init();
        billAddress = (BillAddress) getIntent().getSerializableExtra("billAddress");
        hasDefaultAddr = getIntent().getStringExtra("hasDefaultAddr");
        // A null or empty address_id means a new address; e.g. an id of "12" opens the form in
        // change mode with its fields filled.
        if (billAddress.getAddress_id() == null || billAddress.getAddress_id().equals("")) {
            type = "new";
        } else {
            type = "change";
        }
        // The address's own is_default is replaced by the hasDefaultAddr extra before setData
        // reads it.
        billAddress.setIs_default(hasDefaultAddr);
        setData();
    }

    private void init() {
        toastOnly = new ToastOnly(GiftNewAddrActivity.this);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_addr_save = (TextView) findViewById(R.id.tv_addr_save);
        tv_addr_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs only when ClickUtil.isNotFastClick() returns true.
                if (ClickUtil.isNotFastClick()) {
                    saveData();
                }
            }
        });
        iv_default_addr = (ImageView) findViewById(R.id.iv_default_addr);
        iv_default_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // icon_defaulted_addr marks the address as default and icon_default_addr as not
                // default, matching the branches in setData.
                if (isDefault.equals("1")) {
                    isDefault = "0";
                    iv_default_addr.setImageResource(R.mipmap.icon_default_addr);
                } else {
                    isDefault = "1";
                    iv_default_addr.setImageResource(R.mipmap.icon_defaulted_addr);
                }
            }
        });
        ed_write_addressee = (EditText) findViewById(R.id.ed_write_addressee);
        ed_write_contact_phone = (EditText) findViewById(R.id.ed_write_contact_phone);
        ed_detailed_address = (EditText) findViewById(R.id.ed_detailed_address);

        tv_please_choose = (TextView) findViewById(R.id.tv_please_choose);
        tv_please_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick()) {
                    Intent intent = new Intent(GiftNewAddrActivity.this, ProCityActivity.class);
                    // Request code 88 is the one onActivityResult matches to take the chosen city.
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
            // Since onCreate copied hasDefaultAddr into is_default, this branch shows the same
            // state as the block after it.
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

        // Runs after either mode, so the switch icon and isDefault always start from the
        // hasDefaultAddr extra.
        if (hasDefaultAddr.equals("1")) {
            iv_default_addr.setImageResource(R.mipmap.icon_defaulted_addr);
        } else {
            iv_default_addr.setImageResource(R.mipmap.icon_default_addr);
        }
        isDefault = hasDefaultAddr;
    }

    private void saveData() {
        // Checks run in form order and stop at the first empty field with a toast, so nothing is
        // posted until receiver, phone, detailed address and province are all filled.
        if (TextUtils.isEmpty(ed_write_addressee.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.receiver));
            return;
        }
        if (TextUtils.isEmpty(ed_write_contact_phone.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.write_contact_phone));
            return;
        }
        if (TextUtils.isEmpty(ed_detailed_address.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.detailed_address));
            return;
        }
        if (TextUtils.isEmpty(tv_please_choose.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.provinces));
            return;
        }
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        // For a new address this sends the id as it came in, null or empty.
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("address_id", billAddress.getAddress_id());
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("name", ed_write_addressee.getText().toString());
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("phone", ed_write_contact_phone.getText().toString());
        OkHttpClientManager.Param param6 = new OkHttpClientManager.Param("provinces", tv_please_choose.getText().toString());
        OkHttpClientManager.Param param7 = new OkHttpClientManager.Param("detail_address", ed_detailed_address.getText().toString());
        OkHttpClientManager.Param param8 = new OkHttpClientManager.Param("is_default", isDefault);
        // The access token goes in the query string, while the other values go to postAsyn as
        // Param values.
        String urlParam = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = "";
        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL172_POINT_ADDR_SAVE + urlParam;
        } else {
            url = Constants.BASE_URL + Constants.URL172_POINT_ADDR_SAVE + urlParam;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("地址c/n失败", e + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("地址c/n成功", response + "");
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    // Status 1 with data that is empty text or "[]" shows a no-more-data toast and
                    // keeps the form open; any other data closes the screen and shows success.
                    if (status == 1) {
                        Gson gson = new Gson();
                        if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                            // 解析为空
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            GiftNewAddrActivity.this.finish();
                            toastOnly.toastShowShort(getResources().getString(R.string.success));
                        }
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Other statuses show the server's info text as-is for languageType 1 and
                        // through JChineseConvertor.s2t for 2; any other languageType shows
                        // nothing.
                        if (CacheUtil.getInt(GiftNewAddrActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(GiftNewAddrActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                String chineseString = jChineseConvertor.s2t(json.getString("info"));
                                toastOnly.toastShowShort(chineseString);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param1, param2, param3, param4, param5, param6, param7, param8);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the city name only from a successful return of the ProCityActivity request.
        if (resultCode == RESULT_OK && requestCode == 88) {
            // The same language rule applies: for a languageType other than 1 or 2 the chosen city
            // is written unconverted.
            if (CacheUtil.getInt(GiftNewAddrActivity.this, "languageType", -1) == 1) {
                tv_please_choose.setText(data.getStringExtra("cityname"));
            } else if (CacheUtil.getInt(GiftNewAddrActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    String chineseString = jChineseConvertor.s2t(data.getStringExtra("cityname"));
                    tv_please_choose.setText(chineseString);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                tv_please_choose.setText(data.getStringExtra("cityname"));
            }

        }
    }
}
