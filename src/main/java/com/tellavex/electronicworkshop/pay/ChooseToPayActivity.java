/*
 * Shows the course units whose ids arrive in the "clist" intent extra, lets the user pick the ones
 * not yet bought, and prices the pick against the server's tiered buy rules before handing off to
 * PayTradeActivity. onCreate reads the ids, init joins them into cids and wires the views, and
 * getData posts them and parses the reply into allTopic. setData then builds the topic, chosen and
 * bought lists and the rule text, and calls setDiscount. Every later selection change, from a row
 * click or the select-all icon, edits chooseTopic and reruns setDiscount, which rewrites the price
 * labels and refreshes the list. A PAY_SUCCESS broadcast receiver closes the screen; it is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.BroadInfo;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Holds all state as fields shared between the network callback, setDiscount and the adapter, so
 * all of them must run on the main thread, where OkHttpClientManager callbacks and click listeners
 * are expected to land.
 */
public class ChooseToPayActivity extends BaseActivity {

    private ImageView iv_choose_back,iv_select_all,iv_background;
    private TextView tv_discount,tv_prize,tv_discount_prize,tv_pay_time,tv_goto_pay;
    private RecyclerView lv_choose;
    /**
     * The adapter reads topics and chooseTopic directly, so any change to either list must be
     * followed by notifyDataSetChanged to keep rows in sync.
     */
    private ChooseAdapter adapter;
    private ToastOnly toastOnly;
    /**
     * Null until the first successful response; setData and setDiscount dereference it, so neither
     * may run before onResponse has parsed it.
     */
    private AllTopic allTopic;
    /**
     * topics is every unit from the server, and chooseTopic is the selected subset; every path
     * that adds to chooseTopic (setData, select-all, row click) admits only units whose is_buy is
     * "0".
     */
    private ArrayList<LessonPayTopic> topics,chooseTopic;
    /**
     * Units whose is_buy is "1"; its size is added to the chosen count in the select-all test and
     * in several tier thresholds.
     */
    private ArrayList<LessonPayTopic> alreadyPayTopic;
    private ArrayList<String> clist;
    /**
     * Screen width in pixels, set in onCreate before init, because init sizes the header image
     * from it.
     */
    private int pWidth=0;
    /**
     * cids is the comma-joined id list sent to the server; discount holds the HTML hint text last
     * built by setDiscount.
     */
    private String cids="",discount="";
    /**
     * Recomputed by setDiscount from list sizes, so the select-all click only decides which way to
     * toggle.
     */
    private Boolean selectAll=false;
    private LinearLayout layout_rule;
    private ErrShow err_c_topay;//网络问题
    /**
     * 支付成功广播监听
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadInfo.PAY_SUCCESS)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_to_pay);
        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this, 0xffffff);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read before init, which needs it to compute the header image height.
        pWidth = wm.getDefaultDisplay().getWidth();// 屏幕宽度
        clist=new ArrayList<String>();
        // init loops over clist, so the "clist" extra must be present; without it the intent
        // returns null and init's size() call throws.
        clist=getIntent().getStringArrayListExtra("clist");
        // init must run before getData, because the response callback writes to the views and
        // lists that init creates.
        init();
        getData();
        //注册购买成功广播
        registerBoradcastReceiver();
    }

    /**
     * 初始化数据
     */
    private void init(){
        toastOnly=new ToastOnly(this);
        topics=new ArrayList<LessonPayTopic>();
        chooseTopic=new ArrayList<LessonPayTopic>();
        alreadyPayTopic=new ArrayList<LessonPayTopic>();
        // Builds cids without a trailing comma: ["12","15","20"] gives "12,15,20", and an empty
        // clist leaves cids as "".
        for(int i=0;i<clist.size();i++){//主题id拼接
            cids+=clist.get(i);
            if(i!=clist.size()-1){
                cids+=",";
            }
        }
        iv_background=(ImageView)findViewById(R.id.iv_background);
        // Keeps the header at a 375:210 aspect ratio with integer arithmetic; for pWidth 1080,
        // 1080*210/375 is 604 after truncation, then (6040+5)/10 is 604.
        int high=(pWidth*210/375*10 +5)/10;//背景图高度
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(pWidth,high);
        iv_background.setLayoutParams(lp);
        err_c_topay=(ErrShow)findViewById(R.id.err_c_topay);
        lv_choose=(RecyclerView)findViewById(R.id.lv_choose);
        iv_choose_back=(ImageView) findViewById(R.id.iv_choose_back);
        iv_choose_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseToPayActivity.this.onBackPressed();
            }
        });
        layout_rule=(LinearLayout)findViewById(R.id.layout_rule);
        iv_select_all=(ImageView)findViewById(R.id.iv_select_all);
        tv_discount=(TextView)findViewById(R.id.tv_discount);
        tv_prize=(TextView)findViewById(R.id.tv_prize);
        tv_discount_prize=(TextView)findViewById(R.id.tv_discount_prize);
        tv_pay_time=(TextView)findViewById(R.id.tv_pay_time);
        tv_goto_pay=(TextView)findViewById(R.id.tv_goto_pay);
        adapter=new ChooseAdapter();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);//列表
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_choose.setLayoutManager(mLinearLayoutManager);
        lv_choose.setAdapter(adapter);

    }

    /**
     * 获取数据
     */
    private void getData(){
        Log.e("预购订单",""+cids);
        // Shows the loading state until the request ends; both onError and onResponse hide it
        // again before doing anything else.
        err_c_topay.setVisibility(View.VISIBLE);
        err_c_topay.setType(1,ChooseToPayActivity.this);
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("cids", ""+cids)
        };
        // The access token goes into the URL query string, while uid, user_token and cids go in
        // the POST body.
        String access_token="client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL+Constants.URL137_ALL_TOPIC+access_token, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                err_c_topay.setVisibility(View.GONE);
                Log.e("预购订单详情失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                err_c_topay.setVisibility(View.GONE);
                Log.e("预购订单详情成功",""+response);
                try {
                    // The body must be a JSON object with an integer "status"; a missing key or
                    // malformed text raises JSONException, which the catch at the end only prints,
                    // leaving the screen empty.
                    JSONObject jsonObject=new JSONObject(response.toString());
                    int status=jsonObject.getInt("status");
                    if(status==1){//返回状态成功
                        Gson gson=new Gson();
                        // An empty or "[]" data field stops here with a toast; allTopic stays null
                        // and setDiscount is never called.
                        if(jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                            return;
                        }
                        // The "data" string is parsed into AllTopic, and setData only runs after
                        // this succeeds.
                        allTopic=gson.fromJson(jsonObject.getString("data"),AllTopic.class);
                        setData();

                    }else if(status==-100){//access_token错误
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){//登录信息错误
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // Any other status closes the screen and shows the server's "info" text.
                        // The toast appears only for languageType 1 (as sent) or 2 (converted to
                        // traditional script), so other values close the screen silently.
                        finish();
                        //繁体和简体
                        if (CacheUtil.getInt(ChooseToPayActivity.this, "languageType", -1)==1){//简体
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if (CacheUtil.getInt(ChooseToPayActivity.this, "languageType", -1)==2){//繁体
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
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

    /**
     * 设置数据
     */
    private  void setData(){
        // Replaces the empty list from init, so getItemCount now reflects the server list once
        // notifyDataSetChanged runs below.
        topics=allTopic.getTopic_data();
        // Preselects the units that were requested and are not yet bought; for clist ["5","7"]
        // where unit 7 has is_buy "1", only unit 5 starts selected.
        for(int i=0;i<topics.size();i++){
            if (clist.contains(topics.get(i).getCid()) && topics.get(i).getIs_buy().equals("0")){
                chooseTopic.add(topics.get(i));
            }
        }
        // Collects bought units; each unit is either chosen, bought or left free, and
        // setDiscount's select-all test relies on that split.
        for (int j=0;j<topics.size();j++){
            if (topics.get(j).getIs_buy().equals("1")){//已经购买过的
                alreadyPayTopic.add(topics.get(j));
            }
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.nopic_lesson)
                .error(R.mipmap.nopic_lesson)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        //顶部标题图
        Glide.with(getApplicationContext()).load(allTopic.getTopic_img()).apply(options).into(iv_background);
        //设置list高
        int height= DensityUtil.dip2px(this,topics.size()*105+10);
        LinearLayout.LayoutParams listParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        lv_choose.setLayoutParams(listParams);

        String rule="";
        String discount_str="";
        // Writes one numbered line per buy rule; discount "0" reads as no discount. Rule 1 with
        // num 3, discount 8 and term 6 reads "1 、购买3个单元，打8折，有效期6个月".
        for(int i=0;i<allTopic.getBuy_rule().size();i++){
            if ("0".equals(allTopic.getBuy_rule().get(i).getDiscount())){
                discount_str="不打折";
            }else{
                discount_str="打<font color='#FF6030'>"+allTopic.getBuy_rule().get(i).getDiscount()+"折</font>";
            }
            rule=(i+1)+" 、购买<font color='#FF6030'>"
                    +allTopic.getBuy_rule().get(i).getNum()+"个单元</font>，"
                    +discount_str+"，有效期<font color='#FF6030'>"+allTopic.getBuy_rule().get(i).getTerm()+"个月</font>";
            PayRuleView ruleView=new PayRuleView(this);
            ruleView.setData(this,rule);
            layout_rule.addView(ruleView);
        }
        // Adds a closing line numbered one past the rule count, stating the viewing-count
        // multiplier buy_mul_num.
        PayRuleView ruleView=new PayRuleView(this);
        ruleView.setData(this,(allTopic.getBuy_rule().size()+1)+"、付费课程购买后，在有效期内视频观看次数总数 = 所购买单元的总集数 x"+allTopic.getBuy_mul_num());
        layout_rule.addView(ruleView);
        // Computes prices for the preselected units before the first redraw.
        setDiscount();
        adapter.notifyDataSetChanged();
        //顶部选择框选择点击事件
        iv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectAll){//如果是全选状态

                    selectAll=false;
                    chooseTopic.clear();
                   iv_select_all.setImageResource(R.mipmap.allno);


                }else{//如果是不选状态
                    selectAll=true;
                    chooseTopic.clear();
                    for(int i=0;i<topics.size();i++){
                        if (topics.get(i).getIs_buy().equals("0")){
                            chooseTopic.add(topics.get(i));
                        }
                    }
                    iv_select_all.setImageResource(R.mipmap.allin);
                }
                setDiscount();
            }
        });
    }

    /**
     * 优惠操作
     */
    private void setDiscount(){

        tv_discount.setVisibility(View.GONE);

        //设置全选按钮图片
        if(chooseTopic.size()+alreadyPayTopic.size() == topics.size()){
            selectAll=true;
            iv_select_all.setImageResource(R.mipmap.allin);
        }else{
            selectAll=false;
            iv_select_all.setImageResource(R.mipmap.allno);
        }

        // With nothing chosen, the labels reset to zero, but the tier branches below still run and
        // may overwrite the hint and term.
        if (chooseTopic.size()==0){
            tv_discount.setVisibility(View.GONE);
            //价格
            tv_prize.setText("¥ 0.00");
            tv_discount_prize.setText("¥ 0.00");
            tv_prize.setVisibility(View.GONE);
            tv_pay_time.setText("0个月");
        }else{
            tv_discount.setVisibility(View.VISIBLE);
            tv_prize.setVisibility(View.VISIBLE);
        }

        // With a single rule, the sum of the chosen units' prices is discounted only once the
        // chosen count reaches that rule's num. Prize and discount strings must parse (discount as
        // an integer), otherwise NumberFormatException escapes.
        if (allTopic.getBuy_rule().size()==1){//只有一条团购规则的时候
            tv_discount.setVisibility(View.GONE);
            double prize=0;
            for (int i=0;i<chooseTopic.size();i++){//总价格
                prize+=Double.parseDouble(chooseTopic.get(i).getPrize());
            }
            double dis_prize=0;

            // Below the threshold, the full price and one month are shown, and the hint asks for
            // num minus chosen more units. With num 3 and 1 chosen, it reads "再选2个单元". A discount
            // of "0" hides the hint.
            if(chooseTopic.size()<Integer.parseInt(allTopic.getBuy_rule().get(0).getNum())){
                tv_prize.setVisibility(View.GONE);
                tv_pay_time.setText("1个月");
                tv_discount.setVisibility(View.VISIBLE);
                discount="再选<font color='#FF6030'>"+(Integer.parseInt(allTopic.getBuy_rule().get(0).getNum())-chooseTopic.size())
                        +"</font>个单元，<font color='#FF6030'>享受"+allTopic.getBuy_rule().get(0).getDiscount()+"</font>折优惠";
                if (allTopic.getBuy_rule().get(0).getDiscount().equals("0")){
                    tv_discount.setVisibility(View.GONE);
                }
                tv_discount.setText(Html.fromHtml(discount));
                dis_prize=prize;
            }else{//符合团购条件
                // At or above the threshold, the discount is read in tenths: a sum of 100 with
                // discount "8" gives 100*8/10 = 80. Discount "0" means no reduction, and the
                // struck-through original price is hidden.
                if(allTopic.getBuy_rule().get(0).getDiscount().equals("0")){
                    tv_prize.setVisibility(View.GONE);
                    dis_prize=prize;
                }else{
                    tv_prize.setVisibility(View.VISIBLE);
                    dis_prize=prize*Integer.parseInt(allTopic.getBuy_rule().get(0).getDiscount())/10;
                }
                tv_pay_time.setText(allTopic.getBuy_rule().get(0).getTerm() + "个月");
            }

            // Formats both amounts with two decimals, so 80.0 becomes "80.00" and 0.0 becomes
            // "0.00".
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数

            String s_prize = df.format(Double.parseDouble(prize+""));
            String s_dis_prize = df.format(Double.parseDouble(dis_prize+""));
            tv_prize.setText("¥ "+s_prize);
            tv_discount_prize.setText("¥ "+s_dis_prize);
        }else{
            //全部团购规则循环
            for(int i=0;i<allTopic.getBuy_rule().size();i++){
                //从第二条规则开始判断
                if(i>0){
                    //判断选择课程数大于等于前者规则数，小于自己规则数
                    if (chooseTopic.size() < Integer.parseInt(allTopic.getBuy_rule().get(i).getNum()) &&
                            chooseTopic.size() >= Integer.parseInt(allTopic.getBuy_rule().get(i - 1).getNum())) {
                        // Runs when the chosen count falls in the band from rule i-1's num up to,
                        // but not including, rule i's num. The hint names rule i's discount, while
                        // the price and term use rule i-1, the tier already reached. With nums
                        // 3,5,8, discounts 9,8,7 and 4 chosen, the hint is "再选1个单元 8折" and a 100
                        // sum shows 90.00.
                        tv_discount.setVisibility(View.VISIBLE);
                        int ex = Integer.parseInt(allTopic.getBuy_rule().get(i).getNum()) - chooseTopic.size();//差集
                        if (allTopic.getBuy_rule().get(i).getDiscount().equals("0")) {//如果为0则不显示
                            tv_discount.setVisibility(View.GONE);
                        }
                        // Near the top tier, bought units also count toward the gap. With nums
                        // 3,5,8, 6 chosen and 1 bought, 6>5 and 6+1≤8, so ex is 8-6-1 = 1 instead
                        // of 2.
                        if (chooseTopic.size() > Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size() - 2).getNum())
                                && chooseTopic.size() + alreadyPayTopic.size() <= Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size() - 1).getNum())) {
                            ex = Integer.parseInt(allTopic.getBuy_rule().get(i).getNum()) - chooseTopic.size() - alreadyPayTopic.size();
                        }
                        discount = "再选<font color='#FF6030'>" + ex + "</font>个单元，<font color='#FF6030'>享受" + allTopic.getBuy_rule().get(i).getDiscount() + "</font>折优惠";
                        //如果大于规则要求最大课程数则不显示
                        if (ex + alreadyPayTopic.size() + chooseTopic.size() > Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size() - 1).getNum())) {
                            tv_discount.setVisibility(View.GONE);
                        } else {
                            tv_discount.setVisibility(View.VISIBLE);
                        }
                        tv_discount.setText(Html.fromHtml(discount));
                        double prize = 0;
                        for (int j = 0; j < chooseTopic.size(); j++) {//总价格
                            prize += Double.parseDouble(chooseTopic.get(j).getPrize());
                        }
                        double dis_prize = 0;

                        // A count below the first rule's num gets full price and one month,
                        // whatever band test matched.
                        if (chooseTopic.size() < Integer.parseInt(allTopic.getBuy_rule().get(0).getNum())) {
                            tv_prize.setVisibility(View.GONE);
                            tv_pay_time.setText("1个月");
                            dis_prize = prize;
                        } else {
                            if (allTopic.getBuy_rule().get(i - 1).getDiscount().equals("0")) {
                                tv_prize.setVisibility(View.GONE);
                                dis_prize = prize;
                            } else {
                                tv_prize.setVisibility(View.VISIBLE);
                                dis_prize = prize * Integer.parseInt(allTopic.getBuy_rule().get(i - 1).getDiscount()) / 10;
                            }
                            tv_pay_time.setText(allTopic.getBuy_rule().get(i - 1).getTerm() + "个月");
                        }

                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数

                        String s_prize = df.format(Double.parseDouble(prize + ""));
                        String s_dis_prize = df.format(Double.parseDouble(dis_prize + ""));
                        tv_prize.setText("¥ " + s_prize);
                        tv_discount_prize.setText("¥ " + s_dis_prize);
                    }
                }

                // Checked on every pass of the rule loop, and each pass writes the same values.
                // Once the chosen count reaches the last rule's num, that rule's discount and term
                // apply with no hint: nums 3,5,8, last discount 7, and a 200 sum give 140.00.
                if(chooseTopic.size() >= Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getNum())) {
                    tv_discount.setVisibility(View.GONE);
                    double prize = 0;
                    for (int k = 0; k < chooseTopic.size(); k++) {//总价格
                        prize += Double.parseDouble(chooseTopic.get(k).getPrize());
                    }
                    double dis_prize = 0;
                    if (chooseTopic.size() < Integer.parseInt(allTopic.getBuy_rule().get(0).getNum())){
                        tv_prize.setVisibility(View.GONE);
                        tv_pay_time.setText("1个月");
                        dis_prize=prize;
                    }else {
                        if (allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount().equals("0")) {
                            tv_prize.setVisibility(View.GONE);
                            dis_prize = prize;
                        } else {
                            tv_prize.setVisibility(View.VISIBLE);
                            dis_prize = prize * Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount()) / 10;
                        }
                        tv_pay_time.setText(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getTerm()+"个月");
                    }

                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数

                    String s_prize = df.format(Double.parseDouble(prize+""));
                    String s_dis_prize = df.format(Double.parseDouble(dis_prize+""));
                    tv_prize.setText("¥ "+s_prize);
                    tv_discount_prize.setText("¥ "+s_dis_prize);
                }
            }
            //判断选择课程小于第一条规则数
            if (chooseTopic.size()>0 && chooseTopic.size() < Integer.parseInt(allTopic.getBuy_rule().get(0).getNum())){
                tv_discount.setVisibility(View.VISIBLE);
                int ex=Integer.parseInt(allTopic.getBuy_rule().get(0).getNum())-chooseTopic.size();//差集
                if (allTopic.getBuy_rule().get(0).getDiscount().equals("0")){//如果为0则不显示
                    tv_discount.setVisibility(View.GONE);
                }
                discount="再选<font color='#FF6030'>"+ex+"</font>个单元，<font color='#FF6030'>享受"+allTopic.getBuy_rule().get(0).getDiscount()+"</font>折优惠";
                //如果大于规则要求最大课程数则不显示
                if (ex+alreadyPayTopic.size()+chooseTopic.size()>Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getNum())){
                    tv_discount.setVisibility(View.GONE);
                }else{
                    tv_discount.setVisibility(View.VISIBLE);
                }
                tv_discount.setText(Html.fromHtml(discount));
                double prize=0;
                for (int i=0;i<chooseTopic.size();i++){//总价格
                    prize+=Double.parseDouble(chooseTopic.get(i).getPrize());
                }
                double dis_prize=0;

                if (allTopic.getBuy_rule().get(0).getDiscount().equals("10")){
                    dis_prize=prize;
                }else{
                    dis_prize=prize*Integer.parseInt(allTopic.getBuy_rule().get(0).getDiscount())/10;
                }
                tv_pay_time.setText("1个月");
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数

                String s_prize = df.format(Double.parseDouble(prize+""));
                String s_dis_prize = df.format(Double.parseDouble(dis_prize+""));
                tv_prize.setText("¥"+s_prize);
                tv_prize.setVisibility(View.GONE);
                tv_discount_prize.setText("¥"+s_prize);
            }

            //规则不少于3条的情况
            if(allTopic.getBuy_rule().size()>=3){
                //判断选择课程数=倒数第二条规则数
                if (chooseTopic.size() == Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size() - 2).getNum())){
                    // These blocks run after the loop and overwrite whatever it wrote, so the last
                    // matching block wins. With three or more rules and a chosen count equal to
                    // the second-to-last num, the hint targets the last rule minus bought units:
                    // nums 3,5,8, 5 chosen and 1 bought give 2. The price uses the last rule's
                    // discount, with "10" meaning unchanged, and the term comes from the
                    // second-to-last rule.
                    tv_discount.setVisibility(View.VISIBLE);
                    discount="再选<font color='#FF6030'>"+(Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getNum()) - chooseTopic.size()-alreadyPayTopic.size())
                            +"</font>个单元，<font color='#FF6030'>享受"+allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount()+"</font>折优惠";
                    tv_discount.setText(Html.fromHtml(discount));
                    double prize=0;
                    for (int i=0;i<chooseTopic.size();i++){//总价格
                        prize+=Double.parseDouble(chooseTopic.get(i).getPrize());
                    }
                    double dis_prize=0;

                    if (allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount().equals("10")){
                        dis_prize=prize;
                    }else{
                        dis_prize=prize*Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount())/10;
                    }
                    tv_pay_time.setText(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-2).getTerm()+"个月");
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数

                    String s_prize = df.format(Double.parseDouble(prize+""));
                    String s_dis_prize = df.format(Double.parseDouble(dis_prize+""));
                    tv_prize.setText("¥"+s_prize);
                    tv_discount_prize.setText("¥"+s_dis_prize);
                }

                //判断选择课程大于倒数第二数，且加上已购数大于等于倒数第一数
                if (chooseTopic.size() > Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-2).getNum())
                        && chooseTopic.size()+alreadyPayTopic.size() >= Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getNum())){
                    // Past the second-to-last num, once chosen plus bought reaches the last num,
                    // the hint is hidden and the last rule's discount and term apply. With nums
                    // 3,5,8, 7 chosen and 1 bought, 7+1 ≥ 8 qualifies.
                    tv_discount.setVisibility(View.GONE);
                    double prize=0;
                    for (int i=0;i<chooseTopic.size();i++){//总价格
                        prize+=Double.parseDouble(chooseTopic.get(i).getPrize());
                    }
                    double dis_prize=0;

                    if (allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount().equals("10")){
                        dis_prize=prize;
                    }else{
                        dis_prize=prize*Integer.parseInt(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getDiscount())/10;
                    }
                    tv_pay_time.setText(allTopic.getBuy_rule().get(allTopic.getBuy_rule().size()-1).getTerm()+"个月");
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数

                    String s_prize = df.format(Double.parseDouble(prize+""));
                    String s_dis_prize = df.format(Double.parseDouble(dis_prize+""));
                    tv_prize.setText("¥"+s_prize);
                    tv_discount_prize.setText("¥"+s_dis_prize);
                }
            }
        }

        //设置横线
        tv_prize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The button shows how many units are chosen, for example the go_pay text followed by
        // "(3)".
        tv_goto_pay.setText(getResources().getString(R.string.go_pay)+"("+chooseTopic.size()+")");
        // Replaced on every setDiscount call, so only the newest listener is active. It reads the
        // label texts at click time, so PayTradeActivity gets the currently displayed price string
        // (with its "¥" prefix) and the term after any script conversion below.
        tv_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //防止重复点击
                    if (ClickUtil.isNotFastClick()){
                        if (chooseTopic==null || chooseTopic.size()==0){
                            toastOnly.toastShowShort("请选择要购买的课程");
                            return;
                        }
                        Intent intent=new Intent(ChooseToPayActivity.this,PayTradeActivity.class);
                        intent.putExtra("prize",""+tv_discount_prize.getText().toString());//实际价格
                        intent.putExtra("time",""+tv_pay_time.getText().toString());//购买时间
                        intent.putExtra("rule",""+allTopic.getBuy_tips_warm());//购买规则
                        // Sent through the Serializable overload of putExtra, so every
                        // LessonPayTopic in the list must itself be serializable at runtime.
                        intent.putExtra("chooselist",chooseTopic);//选择的课程
                        intent.putExtra("buy_count",""+alreadyPayTopic.size());//已购买过的数量
                        startActivity(intent);
                    }
            }
        });

        //繁体和简体
        if (CacheUtil.getInt(ChooseToPayActivity.this,"languageType",-1)==2){//繁体
            // For languageType 2, the hint is converted to traditional script, and spans from the
            // original are copied at the same offsets so the coloured markup from Html.fromHtml
            // carries over. The term label is converted as plain text; the price labels stay
            // unchanged.
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                CharSequence discountText = tv_discount.getText();
                SpannableString convertedDiscount = new SpannableString(jChineseConvertor.s2t(discountText.toString()));
                TextUtils.copySpansFrom(new SpannableString(discountText), 0, discountText.length(), Object.class, convertedDiscount, 0);
                tv_discount.setText(convertedDiscount);
                tv_pay_time.setText(jChineseConvertor.s2t(tv_pay_time.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Rebinds every row so selection icons follow chooseTopic after select-all or a row
        // toggle.
        adapter.notifyDataSetChanged();
    }
    /**
     * One row per entry in topics; a row's checked state is decided only by whether chooseTopic
     * contains that unit.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseHolder>{

        /**
         * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
         * an item.
         * <p>
         * This new ViewHolder should be constructed with a new View that can represent the items
         * of the given type. You can either create a new View manually or inflate it from an XML
         * layout file.
         * <p>
         * The new ViewHolder will be used to display items of the adapter using
         * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
         * different items in the data set, it is a good idea to cache references to sub views of
         * the View to avoid unnecessary {@link View#findViewById(int)} calls.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         * @see #getItemViewType(int)
         * @see #onBindViewHolder(ViewHolder, int)
         */
        @Override
        public ChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(ChooseToPayActivity.this).inflate(R.layout.item_tradeno_detail,parent,false);
            return new ChooseHolder(view);
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method should
         * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
         * position.
         * <p>
         * Note that unlike {@link ListView}, RecyclerView will not call this method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the <code>position</code> parameter while acquiring the related data item inside
         * this method and should not keep a copy of it. If you need the position of an item later
         * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
         * have the updated adapter position.
         * <p>
         * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
         * handle efficient partial bind.
         *
         * @param holder   The ViewHolder which should be updated to represent the contents of the
         *                 item at the given position in the data set.
         * @param position The position of the item within the adapter's data set.
         */
        @Override
        public void onBindViewHolder(final ChooseHolder holder, final int position) {
            // The listener keeps the position it was bound with. Bought rows ignore taps; other
            // rows add or remove their unit and call setDiscount. Because setDiscount ends with
            // notifyDataSetChanged, the row is rebound and its icon is set again from chooseTopic
            // membership below.
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!"1".equals("" + topics.get(position).getIs_buy())){
                        if (chooseTopic.contains(topics.get(position))) {//已选直接移除
                            chooseTopic.remove(topics.get(position));
                            iv_select_all.setImageResource(R.mipmap.allno);
                            holder.iv_select.setImageResource(R.mipmap.allin);
                        } else {//未选中的实行添加
                            chooseTopic.add(topics.get(position));
                            holder.iv_select.setImageResource(R.mipmap.allno);
                        }
                        setDiscount();
                    }

                }
            });

            // Bought units show the allbin icon and the iv_yigou label, and can never enter
            // chooseTopic from this row.
            if ("1".equals("" + topics.get(position).getIs_buy())){
                holder.iv_select.setImageResource(R.mipmap.allbin);
                holder.iv_yigou.setVisibility(View.VISIBLE);
            }else{
                holder.iv_yigou.setVisibility(View.GONE);
                if (chooseTopic.contains(topics.get(position))) {//已选中的
                    holder.iv_select.setImageResource(R.mipmap.allin);
                } else {//未选中的
                    holder.iv_select.setImageResource(R.mipmap.allno);
                }
            }
            holder.tv_video_title.setText(topics.get(position).getName());
            // Shows the price string exactly as the server sent it, without the two-decimal
            // formatting used in the totals.
            holder.tv_vid_price.setText("¥" + topics.get(position).getPrize());
            //繁体和简体
            if (CacheUtil.getInt(ChooseToPayActivity.this,"languageType",-1)==2){//繁体
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_video_title.setText(jChineseConvertor.s2t(topics.get(position).getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //图片圆角
            RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(ChooseToPayActivity.this,4));
            //通过RequestOptions扩展功能
            RequestOptions options = new RequestOptions();
            options=RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // getImg_new must not be null here, or equals throws. For an empty URL, the earlier
            // Glide request on this recycled view is cleared so an old image cannot arrive late,
            // and then the placeholder is shown.
            if (!topics.get(position).getImg_new().equals("")){
                Glide.with(ChooseToPayActivity.this).load(topics.get(position).getImg_new()).apply(options).into(holder.iv_video);
            }else {
                Glide.with(ChooseToPayActivity.this).clear(holder.iv_video);
                holder.iv_video.setImageResource(R.mipmap.nopic_lesson);
            }
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public int getItemCount() {
            // Returns 0 until setData replaces the empty list created in init.
            return topics.size();
        }
    }
    /**
     * Looks up the row's views once when the holder is created, so binding only sets content on
     * them.
     */
    class ChooseHolder extends RecyclerView.ViewHolder{

        private TextView tv_video_title,tv_vid_price;
        private TextView iv_yigou;
        private ImageView iv_video,iv_select;

        public ChooseHolder(View itemView) {
            super(itemView);
            iv_yigou=(TextView) itemView.findViewById(R.id.iv_yigou);
            tv_vid_price=(TextView) itemView.findViewById(R.id.tv_vid_price);
            tv_video_title=(TextView) itemView.findViewById(R.id.tv_video_title);
            iv_video=(ImageView) itemView.findViewById(R.id.iv_video);
            iv_select=(ImageView)itemView.findViewById(R.id.iv_select);
        }
    }


    /**
     * On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from reaching the receiver.
     * Earlier versions instead require senders to hold the permission named by IntentFlag, and
     * null runs onReceive on the main thread.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BroadInfo.PAY_SUCCESS);
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Pairs with the registration in onCreate; each instance registers exactly once, so a single
     * unregister releases it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
