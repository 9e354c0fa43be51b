/*
 * Lets the user pick paid orders awaiting an invoice and starts the invoice form for them. init
 * parses the "waitbills" extra into a UserBillList and binds the views, then setData posts a task
 * that adds one BillListView per wait_list entry to a LinearLayout. Row taps and the select-all
 * icon edit selectList, and each change calls setChange, which refreshes the total and count
 * through changePrice. changePrice also keeps the select-all flag and icon in step with the
 * selection. The apply button passes the joined trade ids and the formatted total to
 * WriteBillActivity.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.NormalHelpActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class DrawBillActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title,tv_bill_info,tv_bill_prompt,tv_apply_invoice,tv_total_price,tv_select_count;
    private ImageView iv_select_all;

    /**
     * Tracks whether every wait_list entry is selected; changePrice resets it from the list sizes
     * on every recompute.
     */
    private boolean selectall=false;
    /**
     * Selected entries. They are the same objects as in wait_list, so contains and remove match
     * the tapped row.
     */
    private ArrayList<UserBill> selectList;
    private UserBillList userBillList;

    private String waitbills;
    private String bill_prompt;//开票说明
    private String bill_prompt2;

    private LinearLayout layout_bill_trade_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_bill);
        changeTitleBar();
        waitbills=getIntent().getStringExtra("waitbills");
        bill_prompt=getIntent().getStringExtra("bill_prompt");
        Log.e("drawbill",""+waitbills);
        init();
        setData();
    }

    private void init(){
        Gson gson=new Gson();
        try {
            JSONObject jsonObject=new JSONObject(waitbills);
            // A JSONException is only printed, leaving userBillList null.
            userBillList=gson.fromJson(jsonObject.getString("data"),UserBillList.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectList=new ArrayList<>();

        layout_bill_trade_list=(LinearLayout)findViewById(R.id.layout_bill_trade_list);
        tv_apply_invoice=(TextView)findViewById(R.id.tv_apply_invoice);
        tv_apply_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while no order is selected.
                if(selectList!=null&&selectList.size()!=0){
                    String trade_no="";
                    // Joins the trade ids with commas and no trailing comma, e.g. ids 11, 12 and
                    // 15 give "11,12,15".
                    for(int i=0;i<selectList.size();i++){
                        trade_no=trade_no+selectList.get(i).getTrade_id();
                        if(i!=selectList.size()-1){
                            trade_no=trade_no+",";
                        }
                    }
                    // "0.00" always prints two decimals, e.g. a total of 15.5 becomes "15.50" and
                    // 0.999 rounds to "1.00".
                    DecimalFormat decimalFormat=new DecimalFormat("0.00");
                    String out= decimalFormat.format(changePrice());

                    Intent intent=new Intent(DrawBillActivity.this,WriteBillActivity.class);
                    intent.putExtra("price",""+out);
                    intent.putExtra("trade_no",""+trade_no);
                    startActivity(intent);
                }
            }
        });

        tv_bill_info=(TextView)findViewById(R.id.tv_bill_info);
        tv_bill_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DrawBillActivity.this, NormalHelpActivity.class);
                intent.putExtra("content",""+userBillList.getBill_prompt2());
                intent.putExtra("title",""+getResources().getString(R.string.bill_explain));
                DrawBillActivity.this.startActivity(intent);
            }
        });

        tv_bill_prompt=(TextView)findViewById(R.id.tv_bill_prompt);
        tv_bill_prompt.setText(bill_prompt);
        // Language type 2 converts the prompt already set from the extra into traditional
        // characters.
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_bill_prompt.setText(jChineseConvertor.s2t(tv_bill_prompt.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        tv_total_price=(TextView)findViewById(R.id.tv_total_price);
        tv_select_count=(TextView)findViewById(R.id.tv_select_count);

        iv_select_all=(ImageView)findViewById(R.id.iv_select_all);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.draw_bill);

    }

    private void setData(){
        // Runs before any row exists, so the first total shows 0.00 and the count 0.
        setChange();

        iv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing: empties selectList and calls selected() with no argument on each row,
                // the same call a row tap uses.
                if(selectall==true){
                    selectall=false;
                    selectList.clear();
                    // Child i is taken to be the row for wait_list entry i, which is the order
                    // addRows adds them in.
                    for(int i=0;i<userBillList.getWait_list().size();i++){
                        ((BillListView)layout_bill_trade_list.getChildAt(i)).selected();
                    }
                    setChange();
                }else {
                    // Selecting all: copies every wait_list entry into selectList and passes "all"
                    // to each row.
                    selectall=true;
                    selectList.clear();
                    selectList.addAll(userBillList.getWait_list());
                    for(int i=0;i<userBillList.getWait_list().size();i++){
                        ((BillListView)layout_bill_trade_list.getChildAt(i)).selected("all");
                    }
                    setChange();
                }
            }
        });


        // Rows are built in a Runnable posted to the container, so they are added after onCreate
        // returns rather than during it.
        Runnable addRows = new Runnable() {
            @Override
            public void run() {

                for(int i=0;i<userBillList.getWait_list().size();i++){
                    final BillListView billListView=new BillListView(DrawBillActivity.this);
                    // position is captured per row so the click handler looks up the matching
                    // wait_list entry.
                    final int position=i;
                    billListView.setData(DrawBillActivity.this,userBillList.getWait_list().get(i));
                    layout_bill_trade_list.addView(billListView);
                    billListView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap calls the row's selected(), toggles its entry's membership
                            // in selectList, then refreshes the totals.
                            billListView.selected();
                            if(selectList.contains(userBillList.getWait_list().get(position))){
                                selectList.remove(userBillList.getWait_list().get(position));
                            }else {
                                selectList.add(userBillList.getWait_list().get(position));
                            }
                            setChange();
                        }
                    });
                }

            }
        };

        layout_bill_trade_list.post(addRows);



    }


    private void setChange(){

        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        String out= decimalFormat.format(changePrice());
        // An empty selection prints "0.00" directly, but out is still computed so that changePrice
        // updates the select-all icon.
        String totalHtml="总计：<font color= '#FF4000'><big>¥" + (selectList.size()==0?"0.00":out)
                +"</big></font> ";
        tv_total_price.setText(Html.fromHtml(totalHtml));
        // The count text is built in simplified Chinese and converted below when languageType is
        // 2.
        tv_select_count.setText("已选："+selectList.size()+"个订单");

        if (CacheUtil.getInt(DrawBillActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                // Conversion runs on the whole HTML string, which is then parsed again.
                tv_total_price.setText(Html.fromHtml(jChineseConvertor.s2t(totalHtml)));
                tv_select_count.setText(jChineseConvertor.s2t(tv_select_count.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Besides summing prices, this syncs selectall and the select-all icon by comparing the
     * selection and wait_list sizes; an empty wait_list with nothing selected counts as all
     * selected.
     */
    private double changePrice(){

        if(selectList.size()==userBillList.getWait_list().size()){
            selectall=true;
            iv_select_all.setImageResource(R.mipmap.allin);
        }else {
            selectall=false;
            iv_select_all.setImageResource(R.mipmap.allno);
        }

        double price=0;
        for(int i=0;i<selectList.size();i++){
            // Each prize_real string is parsed as a double, and a null or non-numeric value throws
            // without being caught here. E.g. "12.5" and "3" sum to 15.5.
            price=price+Double.parseDouble(selectList.get(i).getPrize_real());
        }

        return price;
    }


}
