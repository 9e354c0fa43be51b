/*
 * Selectable row widget for one UserBill order. init inflates item_bill_trade into this layout,
 * setData fills in the order number, type, order time and real price, and two selected methods
 * change a selection flag shown only through the allin/allno icon. The flag has no getter in this
 * class, so callers that need it track selection themselves.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 开发票时使用的CheckBox
 */

public class BillListView extends LinearLayout {

    private Context mContext;
    /**
     * Starts false; the two selected methods are its only writers.
     */
    private boolean isSelect = false;
    private View layout;
    private TextView tv_trade_no,tv_content,tv_apply_time,tv_prize;
    private RelativeLayout layout_bill_trade;
    private ImageView iv_select;
    private ToastOnly toastOnly;

    /**
     * All three constructors store the context and call init, so the child views exist whichever
     * constructor inflation uses.
     */
    public BillListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BillListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);

        // Passing this as the root attaches the item layout as children of this LinearLayout, so
        // inflate returns this view and the lookups below search those new children.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_bill_trade, this);


        tv_trade_no = (TextView) layout.findViewById(R.id.tv_trade_no);
        tv_content = (TextView) layout.findViewById(R.id.tv_content);
        tv_apply_time = (TextView) layout.findViewById(R.id.tv_apply_time);
        tv_prize = (TextView) layout.findViewById(R.id.tv_prize);
        iv_select = (ImageView) layout.findViewById(R.id.iv_select);
        layout_bill_trade = (RelativeLayout) layout.findViewById(R.id.layout_bill_trade);
    }

    /**
     * The context argument is used only to read the cached languageType.
     */
    public void setData(Context context, UserBill userBill) {
        tv_trade_no.setText("订单编号："+userBill.getTrade_num());
        tv_content.setText(userBill.getType());
        tv_apply_time.setText("下单时间："+userBill.getAdd_time());
        tv_prize.setText("¥ "+userBill.getPrize_real());

        // languageType 2 reconverts the three Chinese texts to traditional Chinese; the price is
        // left as it is, and a failed converter load leaves all texts simplified.
        if (CacheUtil.getInt(context,"languageType",-1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_trade_no.setText(jChineseConvertor.s2t("订单编号："+userBill.getTrade_num()));
                tv_content.setText(jChineseConvertor.s2t(userBill.getType()));
                tv_apply_time.setText(jChineseConvertor.s2t("下单时间："+userBill.getAdd_time()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Toggles: for example, false becomes true with the allin icon, and a second call returns to
     * false with allno.
     */
    public void selected () {
        if (isSelect) {
            isSelect = false;
            iv_select.setImageResource(R.mipmap.allno);
        } else {
            isSelect = true;
            iv_select.setImageResource(R.mipmap.allin);
        }
    }

    /**
     * The String argument is ignored; this always selects, so repeated calls keep the row
     * selected, unlike the toggle.
     */
    public void selected (String s) {
            isSelect = true;
            iv_select.setImageResource(R.mipmap.allin);
    }

}
