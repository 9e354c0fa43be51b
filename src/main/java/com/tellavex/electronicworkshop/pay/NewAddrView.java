/*
 * Custom layout that inflates item_bill_trade into itself and, when its layout_new_address area is
 * tapped, opens TradeAddressActivity with a newly built BillAddress passed as text and
 * hasDefaultAddr set to "1". Only the two constructors that take an AttributeSet run init, so a
 * view built with the context-only constructor inflates nothing and has no click handling.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ToastOnly;

public class NewAddrView extends LinearLayout {
    private Context mContext;
    private RelativeLayout layout_new_address;
    private View layout;
    private boolean isSelect = false;
    private ImageView iv_select;
    private TextView tv_trade_no;
    private TextView tv_content;
    private TextView tv_prize;
    private TextView tv_apply_time;
    private ToastOnly toastOnly;

    public NewAddrView(Context context) {
        super(context);
    }

    public NewAddrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public NewAddrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    private void init() {
        toastOnly=new ToastOnly(mContext);
        // Passing this as the root attaches the inflated views directly under this LinearLayout.
        layout = LayoutInflater.from(getContext()).inflate(
                R.layout.item_bill_trade, this);
        layout_new_address = (RelativeLayout) layout.findViewById(R.id.layout_new_address);
        layout_new_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BillAddress billAddress = new BillAddress();
                Intent intent = new Intent(mContext, TradeAddressActivity.class);
                // Appending "" puts the object's toString() text in the extra, not the object
                // itself.
                intent.putExtra("billAddress", billAddress + "");
                intent.putExtra("hasDefaultAddr", "1");//表明有默认地址
                mContext.startActivity(intent);
            }
        });

    }

}
