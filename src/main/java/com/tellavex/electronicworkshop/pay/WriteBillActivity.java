/*
 * Collects an invoice request for one paid trade. The price and trade number arrive as intent
 * extras, and every resume posts to the user bill-info endpoint, parses the reply into billInfo,
 * and fills in the invoice type, content and last used address. A popup sets type to "1" or "2"
 * from the two poplist entries. That choice both shows the tax field and decides which history
 * list a result from ChooseBillHeadActivity reads. Submitting checks the fields in screen order
 * and forwards them to BillComfirmActivity. billInfo is set only by a successful fetch, so history
 * selection and submission depend on it.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.ProCityActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Implements OnClickListener itself so that init can register this activity on most clickable
 * views, with onClick dispatching on the view id.
 */
public class WriteBillActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_bill_head_type;
    private TextView tv_bill_type;
    private TextView tv_bill_content;
    private TextView tv_bill_price;
    private TextView tv_bill_head_type;
    private EditText tv_bill_head;
    private EditText tv_bill_duty_paragraph;
    private TextView tv_change;
    private TextView tv_receive_info;
    private TextView tv_contact_phone;
    private TextView tv_provinces;
    private TextView tv_commit;
    private TextView tv_detailed_address;
    private RelativeLayout layout_new_address;
    private RelativeLayout layout_change;
    private LinearLayout layout_bill_his;
    private LinearLayout layout_hasaddress;
    private LinearLayout layout_noaddress;
    private RelativeLayout layout_bill_head;
    private RelativeLayout layout_paragraph;
    /**
     * Trade number from the launching intent, forwarded as the trade_id extra on submit.
     */
    private String trade_no;
    /**
     * Price text from the launching intent; setData shows it, and it is forwarded unchanged as
     * bill_prize.
     */
    private String bill_price;
    /**
     * Head-type labels in fixed order: index 0 (personal) maps to type "1" and index 1
     * (enterprise) to type "2" in the popup item handler.
     */
    private ArrayList<String> poplist;

    private RelativeLayout activity_write_bill;
    private ListView pop_list;
    private PopupWindow popupWindow;

    private TextView tv_cancle;
    private ToastOnly toastOnly;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Selected head type: empty until the popup is used, then "1" or "2". Only "2" makes the tax
     * number required, and any value other than "1" makes result 89 read the company history list.
     */
    private String type = "";
    /**
     * Parsed data object of the last fetch that carried data; it stays null until one arrives and
     * is kept when a later reply has empty data.
     */
    private BillInfo billInfo;
    /**
     * Raw body of the latest fetch reply, stored whatever its status, and handed to
     * ChooseBillHeadActivity as the hisdata extra.
     */
    private String his_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_bill);
        toastOnly = new ToastOnly(this);
        changeTitleBar();
        // Extras are read before init; the price reaches the screen only when setData runs after a
        // fetch.
        bill_price = getIntent().getStringExtra("price");
        trade_no = getIntent().getStringExtra("trade_no");
        init();
    }

    /**
     * Fills poplist in the personal-then-enterprise order the popup handler relies on, then binds
     * the views and registers this activity as the click listener for the head type, history,
     * commit and address controls.
     */
    private void init() {
        poplist =new ArrayList<>();
        poplist.add(getResources().getString(R.string.personal));
        poplist.add(getResources().getString(R.string.enterprise));
        layout_bill_head = (RelativeLayout) findViewById(R.id.layout_bill_head);
        layout_paragraph = (RelativeLayout) findViewById(R.id.layout_paragraph);
        layout_bill_his = (LinearLayout) findViewById(R.id.layout_bill_his);
        layout_bill_his.setOnClickListener(this);
        activity_write_bill =(RelativeLayout)findViewById(R.id.activity_write_bill);
        iv_bill_head_type = (ImageView) findViewById(R.id.iv_bill_head_type);
        iv_bill_head_type.setOnClickListener(this);
        tv_bill_type = (TextView) findViewById(R.id.tv_bill_type);
        tv_bill_content = (TextView) findViewById(R.id.tv_bill_content);
        tv_bill_price = (TextView) findViewById(R.id.tv_bill_price);
        tv_bill_head_type = (TextView) findViewById(R.id.tv_bill_head_type);
        tv_bill_head_type.setOnClickListener(this);
        tv_bill_head = (EditText) findViewById(R.id.tv_bill_head);
        tv_bill_duty_paragraph = (EditText) findViewById(R.id.tv_bill_duty_paragraph);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_receive_info = (TextView) findViewById(R.id.tv_receive_info);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_provinces = (TextView) findViewById(R.id.tv_provinces);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        tv_detailed_address = (TextView) findViewById(R.id.tv_detailed_address);
        layout_new_address = (RelativeLayout) findViewById(R.id.layout_new_address);
        layout_new_address.setOnClickListener(this);
        layout_change = (RelativeLayout) findViewById(R.id.layout_change);
        layout_change.setOnClickListener(this);
        layout_hasaddress = (LinearLayout) findViewById(R.id.layout_hasaddress);
        layout_noaddress = (LinearLayout) findViewById(R.id.layout_noaddress);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.receive_info);
        iv_back = (ImageView) findViewById(R.id.ivback);
        // The title-bar arrow behaves exactly like the system back key.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes bill data and the saved address each
        // time the user returns. This includes returning from the address screens that
        // layout_change and layout_new_address start without a result.
        getHisInfo();
    }

    private void getHisInfo() {
        // Identity goes in the POST body, while the client id and access token are appended to the
        // URL as a query string.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""))
        };
        String data = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL131_USER_BILL_INFO + data, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("回显抬头历史和收件信息失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                // Saved before parsing, so even an error reply replaces the history later passed
                // to the chooser.
                his_data = response;
                Log.e("回显抬头历史和收件信息成功", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 carries data; -100 starts a token refresh and -200 sends the user
                    // to login, both closing this screen; any other status closes it and shows the
                    // server's info message.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A reply whose data is empty or "[]" only shows a toast, leaving any
                        // earlier billInfo and the views as they were.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            billInfo = gson.fromJson(jsonObject.getString("data"), BillInfo.class);
                            if (billInfo != null) {
                                setData();
                            }
                        }
                    } else if (status == -100) {
                        // finish runs right after the token refresh or login is started, so the
                        // user has to reopen this screen afterwards.
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        finish();
                        // languageType 1 shows the message as sent, 2 converts it from simplified
                        // to traditional Chinese, and any other value shows no message at all.
                        if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing status, data or info key, lands here; the
                    // screen stays open and shows a network error toast.
                    e.printStackTrace();
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }

            }
        }, params);
    }

    private void setData() {
        // Views are filled with the received text first, so if the traditional conversion below
        // throws, the simplified text stays visible.
        tv_bill_type.setText(billInfo.getBill_type());
        tv_bill_content.setText(billInfo.getBill_content());
        tv_bill_price.setText(bill_price);
        // The saved address counts as present only when its add_time is non-null; otherwise the
        // no-address panel replaces the address block.
        if (billInfo.getHistory_address() != null && billInfo.getHistory_address().getAdd_time() != null) {
            layout_hasaddress.setVisibility(View.VISIBLE);
            layout_noaddress.setVisibility(View.GONE);
            tv_receive_info.setText(billInfo.getHistory_address().getName());
            tv_contact_phone.setText(billInfo.getHistory_address().getPhone());
            tv_provinces.setText(billInfo.getHistory_address().getProvinces());
            tv_detailed_address.setText(billInfo.getHistory_address().getDetail_address());
        } else {
            layout_hasaddress.setVisibility(View.GONE);
            layout_noaddress.setVisibility(View.VISIBLE);
        }
        // Only type and content are converted; the address fields and the price are shown as
        // received.
        if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_bill_type.setText(jChineseConvertor.s2t(tv_bill_type.getText().toString()));
                tv_bill_content.setText(jChineseConvertor.s2t(tv_bill_content.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void toComfirm() {
        // Checks run in on-screen order and stop at the first empty field, toasting the
        // please-write prefix joined with that field's label. For example, an empty head with
        // everything else filled shows the head label and starts nothing.
        if (TextUtils.isEmpty(tv_bill_type.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.bill_type));
            return;
        }
        if (TextUtils.isEmpty(tv_bill_content.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.bill_content));
            return;
        }
        if (TextUtils.isEmpty(tv_bill_price.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.bill_price));
            return;
        }
        if (TextUtils.isEmpty(tv_bill_head_type.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.bill_head_type));
            return;
        }
        if (TextUtils.isEmpty(tv_bill_head.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.bill_head));
            return;
        }
        // The tax number is required only for enterprise heads; with type "1" or "" it may be
        // blank.
        if (type.equals("2") && TextUtils.isEmpty(tv_bill_duty_paragraph.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.bill_duty_paragraph));
            return;
        }
        if (TextUtils.isEmpty(tv_receive_info.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.receive_info));
            return;
        }
        if (TextUtils.isEmpty(tv_contact_phone.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.contact_phone));
            return;
        }
        if (TextUtils.isEmpty(tv_provinces.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.provinces));
            return;
        }
        if (TextUtils.isEmpty(tv_detailed_address.getText())) {
            toastOnly.toastShowShort(getResources().getString(R.string.please_write) + getResources().getString(R.string.detailed_address));
            return;
        }
        // Type and content come from billInfo rather than the views, so the extras carry the text
        // as fetched even when the screen shows converted text. Concatenating with "" turns each
        // value into a String, so a null trade_no arrives as the text "null".
        Intent intent = new Intent(this, BillComfirmActivity.class);
        intent.putExtra("trade_id", "" + trade_no);
        intent.putExtra("bill_type", "" + billInfo.getBill_type());
        intent.putExtra("bill_content", "" + billInfo.getBill_content());
        intent.putExtra("bill_head", "" + tv_bill_head.getText().toString());
        intent.putExtra("bill_head_type", "" + tv_bill_head_type.getText().toString());
        // Sent for every head type; after choosing personal in the popup it is the empty string,
        // because the handler clears the field.
        intent.putExtra("tax_num", "" + tv_bill_duty_paragraph.getText().toString());
        intent.putExtra("bill_prize", "" + bill_price);
        intent.putExtra("receive_info", "" + tv_receive_info.getText().toString());
        intent.putExtra("provinces", "" + tv_provinces.getText().toString());
        intent.putExtra("contact_phone", "" + tv_contact_phone.getText().toString());
        intent.putExtra("detailed_address", "" + tv_detailed_address.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bill_head_type://选择抬头类型
            case R.id.iv_bill_head_type:
                // isNotFastClick filters rapid repeat taps, so one tap cannot open the popup or a
                // screen twice.
                if (ClickUtil.isNotFastClick()) {
                    creatPopwindowHead();
                }
                break;
            case R.id.tv_provinces://选择地区
            case R.id.iv_provinces:
                if (ClickUtil.isNotFastClick()) {
                    Intent intent = new Intent(this, ProCityActivity.class);
                    // Request code 88 is matched in onActivityResult, which reads the cityname
                    // extra from the result.
                    this.startActivityForResult(intent, 88);
                }
                break;
            case R.id.layout_bill_his:
                if (ClickUtil.isNotFastClick()) {
                    Intent intent = new Intent(this, ChooseBillHeadActivity.class);
                    // The chooser gets the raw reply and the current type; its result under code
                    // 89 returns only a position into the matching history list.
                    intent.putExtra("hisdata", "" + his_data);
                    intent.putExtra("type", "" + type);
                    startActivityForResult(intent, 89);
                }
                break;
            case R.id.layout_change:
                if (ClickUtil.isNotFastClick()) {
                    startActivity(new Intent(this, BillAddManagerActivity.class));
                }
                break;
            case R.id.layout_new_address:
                if (ClickUtil.isNotFastClick()) {
                    // A blank address with is_default set to "1" is passed for creation; the new
                    // address appears here only after onResume fetches again.
                    BillAddress billAddress = new BillAddress();
                    billAddress.setAddress_id("");
                    billAddress.setUid("");
                    billAddress.setName("");
                    billAddress.setPhone("");
                    billAddress.setProvinces("");
                    billAddress.setDetail_address("");
                    billAddress.setIs_default("1");
                    billAddress.setAdd_time("");
                    Intent intent = new Intent(this, TradeAddressActivity.class);
                    intent.putExtra("billAddress", billAddress);
                    intent.putExtra("hasDefaultAddr", "1");
                    startActivity(intent);
                }
                break;
            case R.id.tv_commit:
                if (ClickUtil.isNotFastClick()) {
                    toComfirm();
                }
                break;
        }
    }

    /**
     * Builds a new bottom popup on each call, listing poplist, and dims the activity to half alpha
     * while it shows.
     */
    public void creatPopwindowHead() {
        RelativeLayout contant_view = activity_write_bill;
        int location[] = new int[2];
        contant_view.getLocationOnScreen(location);
        View popupwindow = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // Full width and a fixed 171 dp height converted to pixels; the final true makes the
        // window focusable.
        popupWindow = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 171), true);
        PopAdapter adapter = new PopAdapter();
        TextView tv_title = (TextView) popupwindow.findViewById(R.id.tv_select_title);
        tv_title.setVisibility(View.GONE);
        pop_list = (ListView) popupwindow.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_bill_head_type.setText(poplist.get(position));
                // Changing head type clears both head and tax fields, so a head picked for one
                // type is not submitted under the other; the tax row is shown only for enterprise.
                if (position == 0) {
                    type = "1";
                    tv_bill_head.setText("");
                    tv_bill_duty_paragraph.setText("");
                    layout_bill_head.setVisibility(View.VISIBLE);
                    layout_paragraph.setVisibility(View.GONE);
                } else {
                    type = "2";
                    tv_bill_head.setText("");
                    tv_bill_duty_paragraph.setText("");
                    layout_bill_head.setVisibility(View.VISIBLE);
                    layout_paragraph.setVisibility(View.VISIBLE);
                }
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(adapter);
        tv_cancle = (TextView) popupwindow.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true); //设置可让PopupWindow取得焦点
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow显示透明背景
        popupWindow.setOnDismissListener(new poponDismissListener());

        backgroundAlpha((float) 0.5);
        // The y offset puts the popup's top edge at the root view's bottom minus the popup height,
        // which anchors it to the bottom. For example, a root at y 0 that is 1920 px tall with a
        // 513 px popup gives y 1407.
        popupWindow.showAtLocation(contant_view, Gravity.NO_GRAVITY, location[0], location[1] + contant_view.getHeight() - popupWindow.getHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Region picker. For a languageType other than 1 or 2, the region is shown
                // unconverted.
                case 88:
                    if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==1) {
                        tv_provinces.setText(data.getStringExtra("cityname"));
                    } else if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            tv_provinces.setText(jChineseConvertor.s2t(data.getStringExtra("cityname")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        tv_provinces.setText(data.getStringExtra("cityname"));
                    }
                    break;
                case 89:
                    // Position defaults to 0 if the chooser omits it. It indexes the person list
                    // when type is "1" and the company list for any other type, so it must match
                    // the list the chooser showed for the type passed to it.
                    int position = data.getIntExtra("position", 0);
                    if (type.equals("1")) {
                        tv_bill_head.setText(billInfo.getHistory_head().getPerson().get(position).getHead());
                        if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                tv_bill_head.setText(jChineseConvertor.s2t(billInfo.getHistory_head().getPerson().get(position).getHead()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        tv_bill_head.setText(billInfo.getHistory_head().getCompany().get(position).getHead());
                        // Company heads also fill the tax number; when languageType is 2, the
                        // converted versions then overwrite the raw text.
                        tv_bill_duty_paragraph.setText(billInfo.getHistory_head().getCompany().get(position).getTax_num());
                        if (CacheUtil.getInt(WriteBillActivity.this,"languageType",-1)==2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                tv_bill_head.setText(jChineseConvertor.s2t(billInfo.getHistory_head().getCompany().get(position).getHead()));
                                tv_bill_duty_paragraph.setText(jChineseConvertor.s2t(billInfo.getHistory_head().getCompany().get(position).getTax_num()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Feeds the head-type popup. Rows reuse recycled views through a ViewHolder2 tag, so a row
     * view is inflated only when no recycled one is offered.
     */
    class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return poplist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(WriteBillActivity.this).inflate(R.layout.item_choselist, null);
                holder.tvContext = (TextView) view.findViewById(R.id.mycontent);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tvContext.setText(poplist.get(position));
            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row id equals the position; the item click handler indexes poplist by position
            // rather than going through the adapter.
            return position;
        }
    }

    /**
     * Caches the row's text view so getView skips findViewById on reused rows.
     */
    class ViewHolder2 {
        TextView tvContext;
    }
}
