/*
 * Runs the checkout screen for buying a set of lesson units, which is opened with the chosen
 * units, rule text, price, duration and purchase count passed as intent extras. onCreate reads
 * those extras, builds the views in init, fetches the user's balance with getData and registers
 * for PAY_SUCCESS broadcasts. The pay button picks Alipay, WeChat Pay or balance pay from the
 * shared type field, but only while alowPay has been set through the agreement checkbox. Alipay
 * goes from an order request, to the SDK call on a worker thread, to the result handed back
 * through mHandler, to server verification in AliCheck. Balance pay is a single server call, and
 * WeChat Pay hands a PayReq to the WeChat app. Success paths start AlreadyPayedActivity and
 * broadcast PAY_SUCCESS, and that broadcast also closes this screen.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.alipay.sdk.app.PayTask;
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
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Click handlers and network callbacks write the fields below and the pay handlers read them, so
 * their values at pay time depend on the order of the user's taps and of the server responses.
 */
public class PayTradeActivity extends BaseActivity{
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    private RecyclerView recy_pay;
    private ImageView iv_back,iv_xieyi,iv_alipay,iv_weixinpay,iv_yxspay;
    private TextView tv_title,tv_goto_pay,tv_reminder,tv_accept_and_agree,tv_chongzhi,tv_zk,tv_topic_count;
    private TextView tv_pay_time,tv_prize,tv_yxs_con,tv_yxs_xieyi;
    private RelativeLayout layout_alipay,layout_weixinpay,layout_yxspay;
    private ToastOnly toastOnly;
    private LinearLayout layout_zk;
    private ArrayList<LessonPayTopic> topics;
    /**
     * Selected payment method: "0" is Alipay, "1" is WeChat Pay and "2" is balance. It stays empty
     * until the user taps a row or getData preselects balance, and while it is empty the pay
     * button only shows a prompt.
     */
    private String type="";
    /**
     * All three come straight from the intent: tips is shown in tv_reminder, prize is the display
     * price string that buy_prize and total_prize are parsed from, and timelength is shown as text
     * only.
     */
    private String tips,prize,timelength;
    private ChooseAdapter adapter;
    /**
     * Set from the latest Alipay order response and sent by AliCheck, so verification always uses
     * the most recent order this screen created.
     */
    private String aliTradeNo="";//支付宝订单号
    private String wxTradeNo="";//微信平台订单号
    /**
     * Passed through unchanged from the intent to every purchase request; it is never parsed or
     * checked here.
     */
    private String buy_count="";
    /**
     * Price sent to the server, always with two decimals, since onCreate formats it with
     * DecimalFormat "0.00".
     */
    private String buy_prize="";//买课支付价格
    /**
     * builder and alertDialog belong to the agreement dialog, and dialog belongs to the
     * balance-pay confirmation. Each is reassigned every time its dialog is opened, so a listener
     * dismisses the latest instance.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private AlertDialog dialog;
    /**
     * Agreement checkbox state. Both the icon and its text flip it, and the pay button does
     * nothing but show a prompt until it is true.
     */
    private boolean alowPay=false;
    /**
     * Whether the unit list is currently expanded to full height. It only matters when there are
     * more than two units.
     */
    private boolean showall=false;
    /**
     * Set by getData when the balance does not exceed the price. While it is true, tapping the
     * balance row opens BalanceActivity instead of selecting balance pay.
     */
    private boolean needcz=false;
    /**
     * WeChat API handle created in onCreate and used only by wxPay to send the PayReq.
     */
    private IWXAPI api;
    private RechargeInfo rechargeInfo;
    /**
     * Both stay 0 until getData succeeds, so the balance row cannot be preselected before the
     * balance response arrives.
     */
    private double balance=0;
    private double total_prize=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_trade);
        changeTitleBar();
        // Created before any click can reach wxPay, which calls api.sendReq without a null check.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        topics=new ArrayList<LessonPayTopic>();
        // The empty list created on the line above is replaced by the intent extra. If the
        // "chooselist" extra is missing, topics becomes null and init fails at topics.size().
        topics=(ArrayList<LessonPayTopic>) getIntent().getSerializableExtra("chooselist");
        tips=getIntent().getStringExtra("rule");
        prize=getIntent().getStringExtra("prize");
        timelength=getIntent().getStringExtra("time");
        buy_count=getIntent().getStringExtra("buy_count");
        // Drops the first character of prize and parses the rest, so "¥12.5" becomes "12.50". A
        // null, empty or non-numeric prize throws here and stops the activity from starting.
        buy_prize=new DecimalFormat("0.00").format(Double.parseDouble(prize.substring(1)));
        // init must run before getData because the balance callback writes to tv_chongzhi,
        // iv_yxspay and tv_yxs_con, which init looks up.
        init();
        getData();
        // Registered at the end of onCreate and paired with unregisterReceiver in onDestroy. A
        // PAY_SUCCESS sent by any purchase path then finishes this activity.
        registerBoradcastReceiver();
    }

    /**
     * Looks up every view and wires the listeners. It uses topics, timelength, prize and tips as
     * read in onCreate, so it must not run before those fields are set.
     */
    private void init() {
        toastOnly=new ToastOnly(this);
        tv_zk=(TextView)findViewById(R.id.tv_zk);
        tv_topic_count=(TextView)findViewById(R.id.tv_topic_count);
        // Shows the unit count, for example three topics give 包含3个单元.
        tv_topic_count.setText("包含"+topics.size()+"个单元");
        tv_pay_time=(TextView)findViewById(R.id.tv_pay_time);
        tv_pay_time.setText(timelength);
        tv_prize=(TextView)findViewById(R.id.tv_prize);
        tv_prize.setText(prize);
        iv_back=(ImageView)findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back button.
                PayTradeActivity.this.onBackPressed();
            }
        });
        tv_title=(TextView)findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.trade_pay);
        iv_xieyi=(ImageView)findViewById(R.id.iv_xieyi);
        tv_accept_and_agree=(TextView)findViewById(R.id.tv_accept_and_agree);
        iv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtil.isNotFastClick filters rapid repeat taps, so a double tap cannot flip
                // the checkbox twice and leave it unchanged.
                if (ClickUtil.isNotFastClick()){
                    if(alowPay){
                        alowPay=false;
                        iv_xieyi.setImageResource(R.mipmap.allno);
                    }else{
                        alowPay=true;
                        iv_xieyi.setImageResource(R.mipmap.allin);
                    }
                }
            }
        });
        // The agreement text toggles the same alowPay flag and icon as the checkbox image, so
        // either one can be tapped.
        tv_accept_and_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isNotFastClick()){
                    if(alowPay){
                        alowPay=false;
                        iv_xieyi.setImageResource(R.mipmap.allno);
                    }else{
                        alowPay=true;
                        iv_xieyi.setImageResource(R.mipmap.allin);
                    }
                }
            }
        });

        tv_goto_pay=(TextView)findViewById(R.id.tv_goto_pay);
        tv_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: tap debounce, then the agreement flag, then the method
                // in type. An unchecked agreement therefore hides a missing method.
                if (ClickUtil.isNotFastClick()){
                    if(alowPay){
                        if(type.equals("0")){//0支付宝  1微信  2余额
                            AliPay();
                        }else if(type.equals("1")){
                            wxPay();
                        }else if(type.equals("2")){
                            confirmPay();
                        }else{
                            //请选择支付方式
                            String msg = "请选择支付方式";
					        // languageType 2 means Traditional Chinese here. If conversion throws
					        // IOException, the Simplified message is still shown.
					        if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
						        try {
						        	JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
						        	msg=jchineseConvertor.s2t(msg);
						        } catch (IOException e) {
						        	e.printStackTrace();
						        }
					        }
                            toastOnly.toastShowShort(msg);
                        }
                    }else{
                        //购买前请阅读并接受服务协议
                        String msg = "购买前请阅读并接受《电子研习社服务协议》";
					    // Same Traditional Chinese conversion as above, applied to the agreement
					    // reminder.
					    if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){//繁体中文
						    try {
						    	JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
						    	msg=jchineseConvertor.s2t(msg);
						    } catch (IOException e) {
						    	e.printStackTrace();
						    }
					    }
                        toastOnly.toastShowShort(msg);
                    }
                }
            }
        });
        layout_zk=(LinearLayout)findViewById(R.id.layout_zk);
        tv_reminder=(TextView) findViewById(R.id.tv_reminder);
        tv_reminder.setText(tips);
        tv_yxs_con=(TextView) findViewById(R.id.tv_yxs_con);
        tv_yxs_xieyi=(TextView) findViewById(R.id.tv_yxs_xieyi);
        tv_yxs_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is disabled while the dialog is open so repeated taps cannot stack
                // several agreement dialogs. Only the close icon turns it back on.
                tv_yxs_xieyi.setClickable(false);
                View dialogView=LayoutInflater.from(PayTradeActivity.this).inflate(R.layout.activity_text,null);
                TextView tv_xieyi_title=(TextView)dialogView.findViewById(R.id.text_xieyi);
                ImageView iv_back=(ImageView)dialogView.findViewById(R.id.ivback);
                iv_back.setImageResource(R.mipmap.close);
                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With setCancelable(false), this close icon is the only way out of the
                        // dialog, and it also restores the link and hides the keyboard.
                        alertDialog.dismiss();
                        tv_yxs_xieyi.setClickable(true);
                        HideInput();
                    }
                });
                TextView mTitle=(TextView)dialogView.findViewById(R.id.titlebar_title);
                mTitle.setText(getResources().getString(R.string.service_xy));
                // Read once per tap, so a language change takes effect the next time the agreement
                // is opened.
                int languageType= CacheUtil.getInt(PayTradeActivity.this,"languageType",-1);
                // This local tips shadows the field of the same name, so the reminder text shown
                // in tv_reminder is not affected.
                String tips="电子研习社平台付费服务协议\n" +
                        "尊敬的用户您好，在同意本协议前，请您认真阅读并充分知悉、理解电子研习社的各项规则及要求，以及国家关于该类互联网信息服务的法律法规等。如果您对本协议的任何条款表示异议，您可以选择不使用；使用则意味着您将同意遵守本协议下全部规定，以及我们后续对使用协议随时所作的任何修改，并完全服从于我们的统一管理。本协议已对与您的权益有或可能具有重大关系的条款，及对电子研习社具有或可能具有免责或限制责任的条款用粗体字予以标注，请您注意。\n" +
                        "一、购买服务程序\n" +
                        "1. 充值虚拟币购买\n" +
                        "（1） “虚拟币”是电子研习社向用户提供的用于在电子研习社上进行相关消费的虚拟货币，用户可依照购买规则，先进行账户充值，购买虚拟币，然后使用充值账号内的“虚拟币”购买电子研习社某项产品或服务。用户了解及确认，用户购买及使用“虚拟币”的范围以电子研习社认可的范围为准。\n" +
                        "（2） 用户了解并确认，各应用商店可能会对充值渠道、充值频率等进行限定，并可能会要求电子研习社隔离不同系统、不同应用商店适用的移动客户端及/或未来增加的电子研习社平台的账号信息，包括账号余额、账号交易记录等。\n" +
                        "2. 直接购买\n" +
                        "（1） 用户可按照购买规则，通过电子研习社认可的支付方式，直接购买电子研习社的某项产品或服务。如用户希望使用直接购买服务，需先登录用户的电子研习社账号。用户了解及确认，用户可直接购买的电子研习社服务以电子研习社认可的范围为准。\n" +
                        "二、充值服务及/或购买服务规则\n" +
                        "1. 用户在使用充值服务及/或购买服务时，务必仔细了解本协议及电子研习社不时公布和更新的各项规则，并根据电子研习社操作提示，确认自己的账号并选择相关操作选项。使用充值服务及/或购买服务时，用户应确保用户是该充值及/或购买账号的权利人，可合法、有效使用该账号且未侵犯任何第三方合法权益，否则因此造成充值及/或购买账户实际所有人损失的，用户应单独负责解决由此产生的纠纷并承担全部法律责任。\n" +
                        "2. 一旦账户充值成功，除法律规定的情形及本协议另有约定外，电子研习社不会就账户内的“虚拟币”余额提供任何退还或逆向兑换（即“虚拟币”兑换为人民币或其他货币）服务。\n" +
                        "3. 用户在使用购买服务时，应仔细核对电子研习社账号名称、课程名称、课程费用、课程有效期等具体信息。一旦购买成功，除法律规定的情形及本协议另有约定外，电子研习社不予退还已收取的费用/虚拟币。\n" +
                        "4. 用户够买时，请仔细阅读购买规则，购买课程限制条件包括有效期和有效观看次数，达到任一临界值就视为该服务内容失效。购买成功请合理安排观看时间。\n" +
                        "5. 用户使用购买服务购买的内容仅限于用户自行使用，不能在不同的电子研习社用户账号之间转移。不能就购买的内容进行复制、销售或进行其他传播行为。\n" +
                        "三、权利声明\n" +
                        "1. 用户可在电子研习社 “个人中心”页面查看其“虚拟币”的余额情况及/或查看电子研习社服务的购买情况。如用户对上述记录有异议，应立即向电子研习社提出，电子研习社调查核对后确有错误的，将予以更正。否则用户同意电子研习社上的交易记录将作为“虚拟币”交易、余额情况、电子研习社服务购买情况的唯一有效依据。\n" +
                        "2. 因用户自身的原因导致电子研习社无法提供充值服务/购买服务或提供充值服务/购买服务时发生任何错误而产生的任何损失，由用户自行负责，电子研习社不提供退、换服务，亦不会作出任何补偿或赔偿，包括但不限于：\n" +
                        "（1） 用户未按照本协议或电子研习社不时公布和更新的规则进行充值服务/购买服务操作；\n" +
                        "（2） 因用户的账号失效、丢失、被封停；\n" +
                        "（3） 因用户自身输入账号错误、操作不当等因素造成充错账号、错选购买种类、错选购买金额、错选购买服务有效期；\n" +
                        "（4） 因用户绑定的第三方支付账户之原因导致的损失，包括但不限于第三方支付账户被冻结、查封等；\n" +
                        "（5） 因用户设置或保管密码不当导致的财产损失；\n" +
                        "（6） 因用户个人的故意或重大过失所造成的财产损失。\n" +
                        "四、处罚规则\n" +
                        "1. 如用户实施了下列行为之一：\n" +
                        "（1） 以营利为目的为自己或他人获得充值服务及/或购买服务的；\n" +
                        "（2） 将通过充值服务及/或购买服务获得的任何内容用于复制、销售、传播或本协议约定之外用途的；\n" +
                        "（3） 盗用他人电子研习社账号进行充值服务及/或购买或使用的；\n" +
                        "（4） 以任何系统BUG、漏洞、机器人软件、蜘蛛软件、爬虫软件、刷屏软件或其它非正规方式获得充值服务及/或购买服务的；\n" +
                        "（5） 其他通过不正当手段或以违反诚实信用原则的行为获得充值服务及/或购买服务的。\n" +
                        "电子研习社及其关联公司有完全的权利在不通知用户的情况下，视严重情况，对用户同时采取以下单项或多项措施进行处罚，同时电子研习社及其关联公司无须给予用户任何补偿和退费、不予返还用户购买“虚拟币”所支付的对价，由此产生的责任由用户自行独立承担。因此给电子研习社及其关联公司或第三方造成损失的，用户应负责全额赔偿（包括但不限于赔偿金、罚金、和解费、诉讼仲裁费、合理的律师费支出等）。\n" +
                        "（1） 暂停或终止提供全部或部分电子研习社服务；\n" +
                        "（2） 暂时限制或永久封禁相关用户电子研习社账号；\n" +
                        "（3） 对相关用户电子研习社账户中全部或部分的“虚拟币”余额进行冻结或清空；\n" +
                        "五、法律\n" +
                        "1. 本协议适用中华人民共和国大陆地区施行的法律。当本协议的任何内容与中华人民共和国法律相抵触时，应当以法律规定为准，同时相关协议将按法律规定进行修改或重新解释，而本协议其他部分的法律效力不变。\n" +
                        "2. 凡因本合同引起的或与本合同有关的任何争议，均应提交中国国际经济贸易仲裁委员会，按照申请仲裁时该会现行有效的仲裁规则进行仲裁。仲裁裁决是终局的，对双方均有约束力。\n";
                // The whole agreement is converted in one s2t call, and on IOException the
                // Simplified text is shown instead.
                if(languageType==2){//繁体中文
                    try {
                        JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
                        tips=jchineseConvertor.s2t(tips);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                tv_xieyi_title.setText(tips);
                // A new builder and dialog are made on each open, and alertDialog always points at
                // the latest one for the close listener.
                builder=new AlertDialog.Builder(PayTradeActivity.this);
                alertDialog=builder.create();
                alertDialog.setView(dialogView);
                alertDialog.show();
                // Set after show() so that neither back nor an outside tap closes the dialog.
                alertDialog.setCancelable(false);
            }
        });
        tv_chongzhi=(TextView)findViewById(R.id.tv_chongzhi);
        recy_pay=(RecyclerView)findViewById(R.id.recy_pay);
        iv_alipay=(ImageView)findViewById(R.id.iv_alipay);
        iv_weixinpay=(ImageView)findViewById(R.id.iv_weixinpay);
        iv_yxspay=(ImageView)findViewById(R.id.iv_yxspay);
        layout_alipay=(RelativeLayout)findViewById(R.id.layout_alipay);
        layout_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking Alipay clears the other two icons, so only one of the three rows is
                // marked at a time.
                iv_alipay.setImageResource(R.mipmap.allin);
                iv_weixinpay.setImageResource(R.mipmap.allno);
                iv_yxspay.setImageResource(R.mipmap.allno);
                type="0";
            }
        });
        layout_weixinpay=(RelativeLayout)findViewById(R.id.layout_weixinpay);
        layout_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exclusive selection as the Alipay row, with type set to "1".
                iv_alipay.setImageResource(R.mipmap.allno);
                iv_weixinpay.setImageResource(R.mipmap.allin);
                iv_yxspay.setImageResource(R.mipmap.allno);
                type="1";
            }
        });
        layout_yxspay=(RelativeLayout)findViewById(R.id.layout_yxspay);
        layout_yxspay.setOnClickListener(new View.OnClickListener() {//余额充值
            @Override
            public void onClick(View v) {
                // When the balance is not enough, the row opens recharge instead of selecting
                // balance pay, and type keeps its earlier value.
                if (needcz){
                    Intent intent=new Intent(PayTradeActivity.this,BalanceActivity.class);
                    startActivity(intent);
                }else{
                    iv_alipay.setImageResource(R.mipmap.allno);
                    iv_weixinpay.setImageResource(R.mipmap.allno);
                    iv_yxspay.setImageResource(R.mipmap.allin);
                    type="2";
                }
            }
        });
        // Looks up the same view again, so recy_pay still refers to the one list.
        recy_pay=(RecyclerView)findViewById(R.id.recy_pay);
        int dip;
		//单元数不超过2项时直接显示所有，否则需要加一个折叠按钮
		if (topics.size() > 2){
			dip = DensityUtil.dip2px(this, 215);
			layout_zk.setVisibility(View.VISIBLE);
			layout_zk.setOnClickListener(new View.OnClickListener() {//如果单元数在3条以上
                @Override
                public void onClick(View v) {
                    // showall records the state before the tap: true means collapse back to 215dp,
                    // false means grow to fit all units.
                    if(showall){//点击时为展开状态
						int height= DensityUtil.dip2px(PayTradeActivity.this,215);
                        showall=false;
                        tv_zk.setText(R.string.zk_more);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                        recy_pay.setLayoutParams(params);
                    }else{//点击时为折叠状态
						// The full height is recomputed from topics.size() on every tap, for
						// example 3 units give 320dp.
						int height= DensityUtil.dip2px(PayTradeActivity.this,topics.size()*105+5);
                        showall=true;
                        tv_zk.setText(R.string.sq_more);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                        recy_pay.setLayoutParams(params);
                    }
                }
            });
        }else{
			// With one or two units the list is sized to fit them exactly, for example 110dp for
			// one and 215dp for two, and the toggle is hidden.
			dip = DensityUtil.dip2px(this,topics.size()*105+5);
			layout_zk.setVisibility(View.GONE);
        }
		//设置列表的LayoutParams
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip);
		// The height is set through explicit LayoutParams so the RecyclerView does not size itself
		// from its content.
		recy_pay.setLayoutParams(params);
        adapter=new ChooseAdapter();
        // Scrolling stays on, so rows cut off by the collapsed 215dp height can still be reached
        // inside the list.
        LinearLayoutManager manager=new LinearLayoutManager(PayTradeActivity.this){
            @Override
            public boolean canScrollVertically() {
                // 直接返回true
                return true;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_pay.setLayoutManager(manager);
        recy_pay.setAdapter(adapter);
    }
    /**
     * Asks for confirmation before balance pay. Cancel only closes the dialog, while confirm calls
     * yxsPay and leaves the dialog showing until the activity moves on.
     */
    private void confirmPay() {
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        View mView= LayoutInflater.from(this).inflate(R.layout.dialog_ios, null);
        TextView tv_title=(TextView)mView.findViewById(R.id.tv_dialog_title);
        TextView tv_msg=(TextView) mView.findViewById(R.id.tv_dialog_message);
        TextView tv_left=(TextView) mView.findViewById(R.id.tv_left);
        TextView tv_right=(TextView) mView.findViewById(R.id.tv_right);
        //提示
        tv_title.setText("提示");
        //确认使用余额支付？
        tv_msg.setText("确认使用余额支付？");
        //取消
        tv_left.setText("取消");
        //确定
        tv_right.setText("确定");
		// All four labels are replaced by their Traditional Chinese forms at once. If conversion
		// fails, the Simplified texts set above remain.
		if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
			try {
				JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
				tv_title.setText(jchineseConvertor.s2t("提示"));
				tv_msg.setText(jchineseConvertor.s2t("确认使用余额支付？"));
				tv_left.setText(jchineseConvertor.s2t("取消"));
				tv_right.setText(jchineseConvertor.s2t("确定"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yxsPay();
            }
        });
        builder.setView(mView);
        // builder.show() both creates and shows the dialog, and the result is kept in the dialog
        // field so the cancel listener can dismiss it.
        dialog=builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Only PERMISSIONS_REQUEST_CODE is handled, and any other request code falls through the
     * switch with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                if (grantResults.length == 0) {
                    return;
                }
                for (int gResult : grantResults) {
                    // An empty result or any denial returns, and a full grant just breaks out;
                    // neither case triggers further action here.
                    if (gResult == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                break;
        }
    }
    //余额支付
    private void yxsPay() {
        // Joins each topic's cid with commas, for example cids 3, 7 and 9 give "3,7,9". An empty
        // topics list gives an empty string.
        String cids="";
        for(int i=0;i<topics.size();i++){
            cids=cids+topics.get(i).getCid();
            if(i!=topics.size()-1){
                cids=cids+",";
            }
        }
        // Identity comes from the cached uid and user_token, and an empty string is sent if either
        // is missing. app_type "0" is sent the same way as in getData.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("cids",cids),
                new OkHttpClientManager.Param("buy_count",buy_count),
                new OkHttpClientManager.Param("prize",buy_prize),
                new OkHttpClientManager.Param("app_type","0")};
        // The client id and cached access token are added as a query string directly after the
        // endpoint constant, and this is repeated for every request in this class.
        String param="client_id=YOUR_CLIENT_ID&"+"access_token="+CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL+ Constants.URL140_BALANCE_PAY_COURSE+param , new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged, so the user gets no toast and the screen stays
                // as it was.
                Log.e("余额购买失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("余额购买成功",""+response);
                try {
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    // Status 1 is success, -100 leads to a token refresh, -200 to a new login, and
                    // any other value carries a server message in "info".
                    if(status==1){
                        Gson gson=new Gson();
                        // org.json getString throws JSONException when "data" is absent rather
                        // than returning null. That exception is caught below and only printed.
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            // Shows the purchased screen first, then the broadcast makes the
                            // receiver below finish this activity.
                            Intent intent=new Intent(PayTradeActivity.this,AlreadyPayedActivity.class);
                            startActivity(intent);
                            Intent broadIntent=new Intent(BroadInfo.PAY_SUCCESS);
                            sendBroadcast(broadIntent);
                        }
                    }else if(status==-100){
                        // After getNewToken the screen closes, and the toast still shows because
                        // finish only schedules the close.
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        // Sends the user to log in again, closes this screen and explains why.
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // The server message is shown only for languageType 1 or 2. Any other
                        // value shows nothing, and balance pay leaves the screen open.
                        if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
                            try {
                                JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jchineseConvertor.s2t(object.getString("info")));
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
     * Asks the server for an Alipay order with way "1" and the same cids, count and price as
     * balance pay. The response supplies the order string for the SDK and the trade number for
     * later verification.
     */
    private void AliPay() {
        //获取阿里订单
        String cids="";
        // Same comma-joined cid list as in yxsPay.
        for(int i=0;i<topics.size();i++){
            cids=cids+topics.get(i).getCid();
            if(i!=topics.size()-1){
                cids=cids+",";
            }
        }
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("cids",cids),
                new OkHttpClientManager.Param("way","1"),
                new OkHttpClientManager.Param("buy_count",buy_count),
                new OkHttpClientManager.Param("prize",buy_prize)};
        String param="client_id=YOUR_CLIENT_ID&"+"access_token="+CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL+ Constants.URL142_PAY_COURSE+param , new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("支付宝购买失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("支付宝购买成功",""+response);
                try {
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    if(status==1){
                        Gson gson=new Gson();
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            // The order sits two levels down, in data.trade_info, and each level
                            // is stored as a JSON string, so it is parsed again at each level.
                            JSONObject data=new JSONObject(object.getString("data"));
                            JSONObject trade_info=new JSONObject(data.getString("trade_info"));
                            String order_str=trade_info.getString("order_str");
                            // Saved before the SDK is started so AliCheck can verify this exact
                            // order once the SDK reports back.
                            aliTradeNo=trade_info.getString("out_trade_no");
                            AiliPay(order_str);
                        }
                    }else if(status==-100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // Unlike balance pay, an order failure closes the screen before the
                        // message is shown.
                        finish();
                        if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
                            try {
                                JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jchineseConvertor.s2t(object.getString("info")));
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
     * Asks the server for a WeChat prepay order with way "2". Success fills a PayReq and passes it
     * to the WeChat app, and this activity does not check the payment result itself.
     */
    private void wxPay() {
        //获取微信订单
        String cids="";
        for(int i=0;i<topics.size();i++){
            cids=cids+topics.get(i).getCid();
            if(i!=topics.size()-1){
                cids=cids+",";
            }
        }
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("cids",cids),
                new OkHttpClientManager.Param("way","2"),
                new OkHttpClientManager.Param("buy_count",buy_count),
                new OkHttpClientManager.Param("prize",buy_prize)};
        String param="client_id=YOUR_CLIENT_ID&"+"access_token="+CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL+ Constants.URL142_PAY_COURSE+param , new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("微信购买失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("微信购买成功",""+response);
                try {
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    if(status==1){
                        Gson gson=new Gson();
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            JSONObject data=new JSONObject(object.getString("data"));
                            JSONObject trade_info=new JSONObject(data.getString("trade_info"));
                            // Every PayReq field is copied one to one from trade_info keys, and a
                            // missing key throws JSONException, so the request is then never sent.
                            PayReq request = new PayReq();
                            request.appId = trade_info.getString("appid");
                            request.partnerId = trade_info.getString("partnerid");
                            request.prepayId= trade_info.getString("prepayid");
                            request.nonceStr= trade_info.getString("noncestr");
                            request.timeStamp= trade_info.getString("timestamp");
                            request.packageValue = trade_info.getString("package");
                            request.sign= trade_info.getString("sign");
                            wxTradeNo=trade_info.getString("out_trade_no");
                            CacheUtil.putString(PayTradeActivity.this, "payfrom", "lesson");//支付结果返回哪一页
                            CacheUtil.putString(PayTradeActivity.this, "trade_no", wxTradeNo);//订单号
                            // sendReq only starts the WeChat app. This screen closes later only if
                            // a PAY_SUCCESS broadcast arrives.
                            api.sendReq(request);
                        }
                    }else if(status==-100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // Order failures close the screen, as on the Alipay path.
                        finish();
                        if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
                            try {
                                JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jchineseConvertor.s2t(object.getString("info")));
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
    // 支付宝支付业务
    private void AiliPay(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread, and the
        // result map is posted to mHandler for handling on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayTradeActivity.this);
                // The second argument true lets the SDK show its loading view while it works.
                Map<String,String> result  = alipay.payV2(orderInfo,true);
                Log.e("orderInfoR",result.toString());
                Log.e("orderInfo",orderInfo);
                Message msg = new Message();
                // what 1 is the only case mHandler handles, and it marks an Alipay result.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(payRunnable);
        thread.start();
    }
    /**
     * Created with the default constructor during field initialisation, so it is bound to the
     * thread that creates the activity, which is where the pay result toasts and AliCheck run.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult wraps the SDK's result map, and only the status code decides what
                    // happens next.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.e("testpayResult", payResult + "");
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("testpay", resultInfo + "");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功,需要依赖服务端的异步通知。
                        toastOnly.toastShowShort("支付成功");
                        // Status "9000" is only the SDK's own report, so AliCheck then asks the
                        // server to confirm the order in aliTradeNo before the purchase is treated
                        // as done.
                        AliCheck();
                    } else {
                        // Any status other than "9000" only shows 支付失败. The screen stays open so
                        // another method can be tried.
                        toastOnly.toastShowShort("支付失败");
                    }
                    break;
            }
        };
    };
    //验证支付结果
    private void AliCheck() {
        // Verification sends only the user identity and the trade number saved by AliPay. If
        // AliPay was never called, aliTradeNo is still the empty string.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("out_trade_no",aliTradeNo)};
        String param="client_id=YOUR_CLIENT_ID&"+"access_token="+CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL+ Constants.URL143_ALIPAY_PAY_LOOK+param , new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("支付宝买课验证失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    // Confirmed on the server, so the purchase is handled the same way as a
                    // balance payment: the purchased screen opens and PAY_SUCCESS closes this one.
                    if(status==1){
                        Log.e("支付宝买课验证成功",""+response);
                        Intent intent=new Intent(PayTradeActivity.this,AlreadyPayedActivity.class);
                        startActivity(intent);
                        Intent broadIntent=new Intent(BroadInfo.PAY_SUCCESS);
                        sendBroadcast(broadIntent);
                    }else if(status==-100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // A rejected verification opens the failure screen, and this screen stays
                        // beneath it.
                        Intent intent=new Intent(PayTradeActivity.this,PayFailActivity.class);
                        startActivity(intent);
                        if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){

                            try {
                                JChineseConvertor jchineseConvertor= JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jchineseConvertor.s2t(object.getString("info")));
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
     * Loads the user's balance so the balance row can be labelled and either preselected or
     * switched into a link to recharge.
     */
    private void getData() {//获取余额充值相关信息
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("app_type","0")};
        String param="client_id=YOUR_CLIENT_ID&"+"access_token="+CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postAsyn(Constants.BASE_URL+ Constants.URL138_USER_BALANCE_LIST+param , new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("余额充值页面失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("余额充值页面成功",""+response);
                try {
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    if(status==1){
                        Gson gson=new Gson();
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            // user_balance arrives as a string and is parsed to a double, so a
                            // non-numeric value throws NumberFormatException.
                            rechargeInfo=gson.fromJson(object.getString("data"), RechargeInfo.class);
                            balance=Double.parseDouble(rechargeInfo.getUser_balance());
                            // The price compared against the balance is parsed from the third
                            // character of prize onward, not from buy_prize.
                            total_prize=Double.parseDouble(prize.substring(2));
                            // The comparison is strict, so a balance exactly equal to the price
                            // still counts as not enough. For example, a balance of 20 against a
                            // price of 20 sets needcz and shows the recharge hint.
                            if(balance>total_prize){
                                iv_yxspay.setImageResource(R.mipmap.allin);
                                // Preselects balance pay only when it is enough. The Alipay and
                                // WeChat icons are not touched here.
                                type="2";
                                tv_chongzhi.setVisibility(View.GONE);
                                needcz=false;
                            }else{
                                needcz=true;
                                tv_chongzhi.setVisibility(View.VISIBLE);
                            }
                            // The label is the yxspay string resource followed by the raw balance
                            // text from the server.
                            tv_yxs_con.setText(getResources().getString(R.string.yxspay)+rechargeInfo.getUser_balance());
                        }
                    }else if(status==-100){
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        // Any other status closes the checkout before the message is shown, so the
                        // screen cannot be used without a balance response.
                        finish();
                        if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
                            try {
                                JChineseConvertor jchineseConvertor= JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jchineseConvertor.s2t(object.getString("info")));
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
     * Shows one read-only row per chosen unit, with its cover, title and price, in the same order
     * as topics.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseHolder>{

        @Override
        public ChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(PayTradeActivity.this).inflate(R.layout.item_tradeno_detail,parent,false);
            ChooseHolder holder=new ChooseHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ChooseHolder holder, final int position) {
            // The price is shown as "¥" followed by the topic's prize value as it is, while the
            // title is converted to Traditional Chinese when languageType is 2.
            holder.tv_video_title.setText(topics.get(position).getName());
            holder.tv_vid_price.setText("¥"+topics.get(position).getPrize());
			if(CacheUtil.getInt(PayTradeActivity.this, "languageType",-1)==2){
				try {
					JChineseConvertor jchineseConvertor=JChineseConvertor.getInstance();
					holder.tv_video_title.setText(jchineseConvertor.s2t(topics.get(position).getName()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//圆角矩形
			RoundedCorners roundedCorners=new RoundedCorners(DensityUtil.dip2px(PayTradeActivity.this,4));
			RequestOptions options=new RequestOptions();
			//设置占位图
			options=RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson).diskCacheStrategy(DiskCacheStrategy.ALL);
			// Glide is called only for a non-empty img_new. With an empty URL any pending load is
			// cleared and the placeholder is shown.
			if (!topics.get(position).getImg_new().equals("")){
				Glide
						.with(PayTradeActivity.this)
						.load(topics.get(position).getImg_new())
						.apply(options)
						.into(holder.iv_video);
			}else {
				Glide.with(PayTradeActivity.this).clear(holder.iv_video);
				holder.iv_video.setImageResource(R.mipmap.nopic_lesson);
			}

        }

        @Override
        public int getItemCount() {
            // The row count follows topics, which never changes after onCreate, so the adapter is
            // never told about any changes.
            return topics.size();
        }
    }
    /**
     * Holds the views of one unit row, looked up once per created row.
     */
    class ChooseHolder extends RecyclerView.ViewHolder{
        private TextView tv_vid_price,tv_video_title;
        private ImageView iv_video,iv_select;

        public ChooseHolder(View itemView) {
            super(itemView);
            tv_vid_price=(TextView)itemView.findViewById(R.id.tv_vid_price);
            tv_video_title=(TextView)itemView.findViewById(R.id.tv_video_title);
            iv_video=(ImageView)itemView.findViewById(R.id.iv_video);
            iv_select=(ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy. Unregistering a receiver that is not
     * registered throws, so the two calls must stay paired.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any PAY_SUCCESS sent within this app closes this screen, including this activity's own
            // broadcasts after balance pay or Alipay verification.
            if(intent.getAction().equals(BroadInfo.PAY_SUCCESS)){
                finish();
            }
        }
    };

    /**
     * Only PAY_SUCCESS is listened for. On API 33 and above the receiver is registered as not
     * exported. Below that, it requires the sender to hold the IntentFlag permission.
     */
    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter=new IntentFilter();
        myIntentFilter.addAction(BroadInfo.PAY_SUCCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver,myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Removes the receiver registered in onCreate, so it cannot finish an activity that has
     * already been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
