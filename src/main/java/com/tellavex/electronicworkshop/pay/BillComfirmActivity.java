/*
 * Shows the invoice details passed in the launching Intent as a read-only summary, and on confirm
 * posts them, with the cached uid and user_token, to the bill-save endpoint. init copies every
 * extra into fields and binds the views, and uploadBill sends those same fields as request
 * parameters, so the request matches what the user saw. The server's status picks the next step: 1
 * opens BillSuccessActivity, -100 and -200 call the inherited getNewToken and goToLogin, and any
 * other status toasts the server's info text.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 发票确认页
 */
public class BillComfirmActivity extends BaseActivity {

    private TextView tv_cancle,tv_bill_confirm,tv_bill_type,tv_bill_content,tv_bill_head,tv_bill_duty_paragraph,
            tv_bill_price,tv_receiver,tv_contact_phone,tv_receiving_address;
    private RelativeLayout layout_tax_num;
    private ToastOnly toastOnly;

    /**
     * Raw Intent extras kept as strings; bill_head_type holds the displayed head-type label, not
     * the numeric code the server receives.
     */
    private String bill_type,bill_content,bill_prize,bill_head,tax_num,receive_info,contact_phone,detailed_address,trade_id,
            provinces,bill_head_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_comfirm);

        toastOnly = new ToastOnly(this);
        changeTitleBar();
        // init must run after setContentView because it looks views up by id; toastOnly is created
        // before it so the response callback already has it.
        init();
    }

    private void init() {
        // Any extra missing from the Intent stays null, and setText(null) then shows an empty row.
        Intent intent = getIntent();
        trade_id = intent.getStringExtra("trade_id");
        bill_content = intent.getStringExtra("bill_content");
        bill_type = intent.getStringExtra("bill_type");
        bill_head = intent.getStringExtra("bill_head");
        bill_head_type = intent.getStringExtra("bill_head_type");
        tax_num = intent.getStringExtra("tax_num");
        bill_prize = intent.getStringExtra("bill_prize");
        receive_info = intent.getStringExtra("receive_info");
        provinces = intent.getStringExtra("provinces");
        contact_phone = intent.getStringExtra("contact_phone");
        detailed_address = intent.getStringExtra("detailed_address");

        layout_tax_num = (RelativeLayout) findViewById(R.id.layout_tax_num);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_bill_confirm = (TextView) findViewById(R.id.tv_bill_confirm);
        tv_bill_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBill();
            }
        });

        // Prefixing with "" turns a null bill_head_type into the text "null", so equals cannot
        // throw here; the tax-number row is hidden only when the head type equals the localized
        // 'personal' string, so a company head or a missing extra keeps it visible.
        String personal = "" + getResources().getString(R.string.personal);
        String head_type = "" + bill_head_type;
        if (personal.equals(head_type)) {
            layout_tax_num.setVisibility(View.GONE);
        } else {
            layout_tax_num.setVisibility(View.VISIBLE);
        }

        tv_bill_type = (TextView) findViewById(R.id.tv_bill_type);
        tv_bill_type.setText(bill_type);

        tv_bill_content = (TextView) findViewById(R.id.tv_bill_content);
        tv_bill_content.setText(bill_content);

        tv_bill_head = (TextView) findViewById(R.id.tv_bill_head);
        tv_bill_head.setText(bill_head);

        tv_bill_duty_paragraph = (TextView) findViewById(R.id.tv_bill_duty_paragraph);
        tv_bill_duty_paragraph.setText(tax_num);

        tv_bill_price = (TextView) findViewById(R.id.tv_bill_price);
        tv_bill_price.setText(bill_prize);

        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_receiver.setText(receive_info);

        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_contact_phone.setText(contact_phone);

        tv_receiving_address = (TextView) findViewById(R.id.tv_receiving_address);
        tv_receiving_address.setText(detailed_address);

    }

    /**
     * Sends the invoice fields read in init; the result only arrives later in the callback, so
     * nothing after postAsyn can rely on it.
     */
    private void uploadBill() {
        String head_type;
        // Maps the display label to the server code: the 'personal' label becomes "2", any other
        // label becomes "1".
        if (bill_head_type.equals(getResources().getString(R.string.personal))) {
            head_type = "2";
        } else {
            head_type = "1";
        }


        // Parameter names are the server's field names, not the field names: for example,
        // receive_info goes out as "name", detailed_address as "detail_address" and bill_prize as
        // "prize"; uid and user_token fall back to "" when nothing is cached.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token","")),

                new OkHttpClientManager.Param("trade_id", trade_id),
                new OkHttpClientManager.Param("type", bill_type),
                new OkHttpClientManager.Param("content", bill_content),
                new OkHttpClientManager.Param("prize", bill_prize),
                new OkHttpClientManager.Param("head_type", head_type),
                new OkHttpClientManager.Param("head", bill_head),
                new OkHttpClientManager.Param("tax_num", tax_num),
                new OkHttpClientManager.Param("name", receive_info),
                new OkHttpClientManager.Param("phone", contact_phone),
                new OkHttpClientManager.Param("provinces", provinces),
                new OkHttpClientManager.Param("detail_address", detailed_address)
        };

        // client_id and access_token travel in the URL's query text, which is concatenated
        // straight after URL132_USER_BILL_SAVE with no '?' or '&' added, so any separator has to
        // come from that constant.
        String token = CacheUtil.getString(this, "access_token","");
        String parameter = "client_id=YOUR_CLIENT_ID&access_token="+token;

        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL132_USER_BILL_SAVE + parameter, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures are only logged; the user gets no toast and stays on this
                // screen.
                Log.e("发票提交失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("发票提交成功",""+response);
                try {
                    // A body that is not JSON or has no integer status throws JSONException, which
                    // the outer catch only prints.
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        // Only bill_type is passed on, and this activity is not finished, so Back
                        // from the success screen returns here.
                        Intent intent = new Intent(BillComfirmActivity.this, BillSuccessActivity.class);
                        intent.putExtra("bill_type", bill_type);
                        startActivity(intent);
                        toastOnly.toastShowShort(getResources().getString(R.string.commit_success));
                    } else if (status == -100) {
                        // Status -100 asks for a fresh token and tells the user to retry; the bill
                        // is not resent automatically.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200){
                        // Status -200 sends the user to log in again.
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // For other statuses, languageType 1 shows the server's info unchanged and
                        // 2 converts it to traditional Chinese with s2t; any other value,
                        // including the default -1 when nothing is cached, shows no message.
                        if (CacheUtil.getInt(BillComfirmActivity.this,"languageType",-1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(BillComfirmActivity.this,"languageType",-1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                // If the converter cannot load, no message is shown.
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

}
