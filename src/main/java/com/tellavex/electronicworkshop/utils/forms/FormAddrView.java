/*
 * Compound row for an address form field, built as a fixed region line and a detail line. Each
 * constructor runs init, which inflates form_addrt into this layout and finds the child views, so
 * they exist before setFormText is called. setFormText splits a slash-separated value across the
 * two lines and shows the required marker. It then converts the shown text to Traditional script
 * when that language is chosen, and makes the region line broadcast FORMS_ADDR_CLICK with the row
 * index.
 */
package com.tellavex.electronicworkshop.utils.forms;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.FormsContent;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class FormAddrView extends LinearLayout {
    private View layout;
    private Context mContext;
    private ToastOnly toastOnly;
    private ImageView iv_forms_require, iv_forms_require_d;
    private TextView tv_form_name,tv_form_name_d,tv_form_content;
    private EditText tv_form_content_d;

    public FormAddrView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FormAddrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FormAddrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // With this as the root, inflate attaches the layout's children to this LinearLayout and
        // returns this view itself, so the lookups below search this row.
        layout = LayoutInflater.from(getContext())
                .inflate(R.layout.form_addrt, this);
        iv_forms_require = (ImageView) layout.findViewById(R.id.iv_forms_require);
        iv_forms_require_d = (ImageView) layout.findViewById(R.id.iv_forms_require_d);
        tv_form_name = (TextView) layout.findViewById(R.id.tv_form_name);
        tv_form_name_d = (TextView) layout.findViewById(R.id.tv_form_name_d);
        tv_form_content = (TextView) layout.findViewById(R.id.tv_form_content);
        tv_form_content_d = (EditText) layout.findViewById(R.id.tv_form_content_d);
    }

    /**
     * position is the row index reported in the click broadcast. It is final because the anonymous
     * listener below captures it.
     */
    public void setFormText(FormsContent content,final int position){
        // Both labels are fixed strings here, not content.getLabel() as in the other form rows.
        tv_form_name.setText("地址".trim());
        tv_form_name_d.setText("详细地址".trim());
        if("true".equals(content.getRequired())){
            iv_forms_require.setVisibility(View.VISIBLE);
        }else {
            iv_forms_require.setVisibility(View.INVISIBLE);
        }
        Log.e("formsaddr",""+content.getValue());
        // A null or empty value leaves both lines showing their hints.
        if(TextUtils.isEmpty(content.getValue())){
            tv_form_content.setHint("请输入省市区");
            tv_form_content_d.setHint("请输入详细地址");
        }else {
            // String.split drops trailing empty strings, so "A/B/C" and "A/B/C/" both give three
            // parts (region only). "A/B/C/D" gives four (region plus detail), and any other count,
            // such as "A/B", falls back to hints.
            String []ss =  content.getValue().split("/");
            if(ss.length==3){
                // The three region parts are joined with U+2000, a wide space, into one line.
                tv_form_content.setText(ss[0]+"\u2000"+ss[1]+"\u2000"+ss[2]);
                tv_form_content_d.setHint("请输入详细地址");
            }else if(ss.length==4){
                tv_form_content.setText(ss[0]+"\u2000"+ss[1]+"\u2000"+ss[2]);
                tv_form_content_d.setText(ss[3]);
            }else {
                tv_form_content.setHint("请输入省市区");
                tv_form_content_d.setHint("请输入详细地址");
            }
        }
        // The conversion reads back the text the branches above just set, so it must stay after
        // them. Only text is converted; hints keep the script they were set in.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            //繁体中文
            try {
                // 繁简转换类
                JChineseConvertor instance = JChineseConvertor.getInstance();
                tv_form_name.setText(instance.s2t(tv_form_name.getText().toString()));
                tv_form_name_d.setText(instance.s2t(tv_form_name_d.getText().toString()));
                tv_form_content.setText(instance.s2t(tv_form_content.getText().toString()));
                tv_form_content_d.setText(instance.s2t(tv_form_content_d.getText().toString()));
                // 简体转繁体
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Each call replaces any earlier listener, so a click reports the position from the latest
        // call.
        tv_form_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntentFlag.FORMS_ADDR_CLICK);
                intent.putExtra("clickposition",position);
                mContext.sendBroadcast(intent);
            }
        });
    }
}
