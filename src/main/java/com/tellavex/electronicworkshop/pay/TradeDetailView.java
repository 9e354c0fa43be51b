/*
 * Compound view that inflates the order summary layout into itself and fills it from a
 * TradeDetail. Each constructor stores the context and calls init, which looks up the text views
 * and wires the copy button to put the order number on the system clipboard. setData then derives
 * the discount from the two prices and maps the payment code to a label.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;

public class TradeDetailView extends LinearLayout {
    private TextView tv_copy;
    private TextView tv_trade_no;
    private TextView tv_amount_prize;
    private TextView tv_discount;
    private TextView tv_actual_payment;
    private TextView tv_pay_method;
    private TextView tv_pay_time;
    private View layout;
    private Context mContext;
    private ToastOnly toastOnly;
    public TradeDetailView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public TradeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public TradeDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }

    private void init() {
        toastOnly=new ToastOnly(mContext);
        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // so the returned layout is this view itself.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.trade_detail_view, this);
        tv_trade_no = layout.findViewById(R.id.tv_trade_no);
        tv_amount_prize = layout.findViewById(R.id.tv_amount_prize);
        tv_discount = layout.findViewById(R.id.tv_discount);
        tv_actual_payment = layout.findViewById(R.id.tv_actual_payment);
        tv_pay_method = layout.findViewById(R.id.tv_pay_method);
        tv_pay_time = layout.findViewById(R.id.tv_pay_time);

        //复制订单号到剪切板
        tv_copy = layout.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isNotFastClick()){
                    // 从全局取出系统剪切板服务
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 新建普通文本的剪切板数据(纯文本形式)
                    ClipData cd = ClipData.newPlainText("simple text", tv_trade_no.getText().toString());
                    // 把数据设置到全局的剪切板服务中
                    cm.setPrimaryClip(cd);
                    toastOnly.toastShowShort("已复制到剪切板");
                }
            }
        });
    }

    public void setData(Context context, TradeDetail tradeDetail){
        Log.e("tradeDetail",""+tradeDetail.getTrade_num());
        // Discount is total minus paid, both parsed as doubles and turned into BigDecimal through
        // their decimal text so the subtraction avoids binary rounding; for example "99.00" and
        // "79.5" give 19.5. Both prices must parse as numbers or parseDouble throws.
        BigDecimal tradeDis = BigDecimal.valueOf(Double.parseDouble(tradeDetail.getPrize_total()))
                .subtract(BigDecimal.valueOf(Double.parseDouble(tradeDetail.getPrize_real())));
        tv_trade_no.setText(tradeDetail.getTrade_num());
        tv_amount_prize.setText("¥"+tradeDetail.getPrize_total());

        tv_discount.setText("¥"+tradeDis.toPlainString());
        tv_actual_payment.setText("¥"+tradeDetail.getPrize_real());
        // Codes "1", "2" and "3" select the three payment labels; any other code leaves the method
        // text as the layout set it. getPay_type must be non-null.
        if (tradeDetail.getPay_type().equals("1")){
            tv_pay_method.setText(R.string.alipay);
        }else if (tradeDetail.getPay_type().equals("2")){
            tv_pay_method.setText(R.string.wechatpay);
        }else if (tradeDetail.getPay_type().equals("3")){
            tv_pay_method.setText(R.string.yxspay);
        }
        tv_pay_time.setText(tradeDetail.getPay_time());
    }
}
