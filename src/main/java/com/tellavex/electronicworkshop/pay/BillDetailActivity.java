/*
 * Renders one UserBill, received serialized under "userbill", as a read-only detail screen and
 * lets the user copy its tracking number. onCreate reads the bill before init and setData, because
 * setData dereferences it. setData first fills every view with simplified-Chinese labels plus the
 * bill's values, then, when languageType is 2, rewrites each view's text to traditional Chinese,
 * keeping the status line's colour spans.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 发票详情页
 */

public class BillDetailActivity extends BaseActivity {

    private TextView tv_title,tv_bill_status,tv_apply_time,tv_head_type,tv_bill_type,tv_bill_content,tv_tax_num,
            tv_bill_prize,tv_tracking_num,tv_copy,tv_bill_head;
    private UserBill userBill;
    private ImageView iv_back;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        userBill = (UserBill) getIntent().getSerializableExtra("userbill");
        toastOnly = new ToastOnly(this);
        changeTitleBar();
        init();
        setData();
    }

    private void init() {
        tv_bill_head = (TextView) findViewById(R.id.tv_bill_head);

        tv_bill_status = (TextView) findViewById(R.id.tv_bill_status);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        tv_bill_type = (TextView) findViewById(R.id.tv_bill_type);
        tv_head_type = (TextView) findViewById(R.id.tv_head_type);
        tv_tax_num = (TextView) findViewById(R.id.tv_tax_num);
        tv_bill_content = (TextView) findViewById(R.id.tv_bill_content);

        tv_bill_prize = (TextView) findViewById(R.id.tv_bill_prize);
        tv_tracking_num = (TextView) findViewById(R.id.tv_tracking_num);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the raw tracking number, without the "快递单号：" prefix shown in the view.
                ClipData mClipData = ClipData.newPlainText("Label", userBill.getTracking_num());
                cmb.setPrimaryClip(mClipData);
                toastOnly.toastShowShort(getResources().getString(R.string.already_copy));
            }
        });

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.bill_detail);
    }

    private void setData() {
        // Status "0" (being issued) and "1" (issued) each render a label and a value in two
        // colours via HTML; any other status leaves the layout's default text.
        if (userBill.getStatus().equals("0")) {
            tv_bill_status.setText(Html.fromHtml("<font color='#909599'>发票状态: </font><font color='#FF6030'>正在开票</font>"));
        } else if (userBill.getStatus().equals("1")) {
            tv_bill_status.setText(Html.fromHtml("<font color='#909599'>发票状态: </font><font color='#0087FF'>已开票</font>"));
        }

        // head_type "1" is treated as a company bill and shows the tax number; any other value is
        // treated as personal and hides it, matching the "1" and "2" codes BillComfirmActivity
        // sends.
        if (userBill.getHead_type().equals("1")) {
            tv_head_type.setText("发票抬头：企业");
            tv_tax_num.setVisibility(View.VISIBLE);
        } else {
            tv_head_type.setText("发票抬头：个人");
            tv_tax_num.setVisibility(View.GONE);
        }

        tv_apply_time.setText("申请时间："+userBill.getApply_time());
        tv_bill_head.setText("发票抬头："+userBill.getHead());

        tv_bill_type.setText("发票类型："+userBill.getType());
        tv_bill_prize.setText("发票金额：¥"+userBill.getPrize());
        tv_bill_content.setText("发票内容："+userBill.getContent());
        tv_tax_num.setText("税        号："+userBill.getTax_num());
        // Set first, then replaced with "暂无" (none yet), and the copy button hidden, when the
        // number is an empty string.
        tv_tracking_num.setText("快递单号："+userBill.getTracking_num());
        if (userBill.getTracking_num().equals("")) {
            tv_tracking_num.setText("快递单号："+"暂无");
            tv_copy.setVisibility(View.GONE);
        }

        // Conversion runs after every text is set, so it also converts the placeholder and the
        // prefixed labels.
        if (CacheUtil.getInt(BillDetailActivity.this,"languageType",-1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                // The status text carries colour spans that toString drops, so copySpansFrom
                // reapplies them at the same offsets; those offsets assume the conversion keeps
                // each character's position.
                CharSequence statusText = tv_bill_status.getText();
                SpannableString convertedStatus = new SpannableString(jChineseConvertor.s2t(statusText.toString()));
                TextUtils.copySpansFrom(new SpannableString(statusText), 0, statusText.length(), Object.class, convertedStatus, 0);
                tv_bill_status.setText(convertedStatus);
                tv_head_type.setText(jChineseConvertor.s2t(tv_head_type.getText().toString()));
                tv_apply_time.setText(jChineseConvertor.s2t(tv_apply_time.getText().toString()));
                tv_bill_type.setText(jChineseConvertor.s2t(tv_bill_type.getText().toString()));
                tv_bill_content.setText(jChineseConvertor.s2t(tv_bill_content.getText().toString()));
                tv_tax_num.setText(jChineseConvertor.s2t(tv_tax_num.getText().toString()));
                tv_bill_prize.setText(jChineseConvertor.s2t(tv_bill_prize.getText().toString()));
                tv_tracking_num.setText(jChineseConvertor.s2t(tv_tracking_num.getText().toString()));
                tv_bill_head.setText(jChineseConvertor.s2t(tv_bill_head.getText().toString()));
            } catch (IOException e) {
                // If the converter fails to load, views not yet converted keep their simplified
                // text.
                e.printStackTrace();
            }
        }
    }
}
