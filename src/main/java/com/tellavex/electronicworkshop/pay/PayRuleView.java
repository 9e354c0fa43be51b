/*
 * Custom layout that inflates item_pay_rule into itself and shows the rule text passed to setData.
 * Each of the three constructors stores the context and runs init, so tv_rule is ready however the
 * view is created.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class PayRuleView extends LinearLayout {
    private Context mContext;
    private View layout;
    private TextView tv_rule;
    private ToastOnly toastOnly;

    public PayRuleView(Context c) {
        super(c);
        mContext = c;
        init();
    }

    public PayRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PayRuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(
                R.layout.item_pay_rule, this);
        tv_rule = (TextView) layout.findViewById(R.id.tv_rule);

    }

    /**
     * context is used only to read the languageType setting and is not stored.
     */
    public void setData(Context context, String content) {
        // The content is parsed as HTML, so its tags style the text instead of showing as markup.
        tv_rule.setText(Html.fromHtml(content));
        //繁体中文
        if (CacheUtil.getInt(context, "languageType", -1) == 2) {
            JChineseConvertor jChineseConvertor = null;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                tv_rule.setText(jChineseConvertor.s2t(tv_rule.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
