/*
 * Compound row for a free-text form field. init inflates form_text into this layout. setFormText
 * writes the label and stored value into an editable field, shows the required marker, and adds a
 * label-based hint when the value is empty. It also converts both texts to Traditional script when
 * that language is chosen. Nothing here listens for input or broadcasts; typed text stays in the
 * EditText.
 */
package com.tellavex.electronicworkshop.utils.forms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.FormsContent;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class FormText extends LinearLayout{
    private View layout;
    private Context mContext;
    private ToastOnly toastOnly;
    private ImageView iv_forms_require;
    private TextView tv_form_name;
    private EditText tv_form_content;

    public FormText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FormText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FormText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext())
                .inflate(R.layout.form_text, this);
        iv_forms_require = (ImageView) layout.findViewById(R.id.iv_forms_require);
        tv_form_name = (TextView) layout.findViewById(R.id.tv_form_name);
        tv_form_content = (EditText) layout.findViewById(R.id.tv_form_content);
    }

    public void setFormText(FormsContent formsContent){
        tv_form_name.setText(formsContent.getLabel());
        // The value is loaded as editable text, and nothing in this class copies user edits back
        // into formsContent.
        tv_form_content.setText(formsContent.getValue());
        if("true".equals(formsContent.getRequired()))
            iv_forms_require.setVisibility(View.VISIBLE);
        else
            iv_forms_require.setVisibility(View.INVISIBLE);
        if(TextUtils.isEmpty(formsContent.getValue())){
            // The hint shows only while the field is empty and is the prompt prefix followed by
            // the label.
            tv_form_content.setHint("请输入"+formsContent.getLabel());
        }

        // Must follow the setText calls above, since it converts the text they left in the views;
        // the hint keeps its original script.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            //繁体中文
            try {
                // 繁简转换类
                JChineseConvertor instance = JChineseConvertor.getInstance();
                tv_form_name.setText(instance.s2t(tv_form_name.getText().toString()));
                tv_form_content.setText(instance.s2t(tv_form_content.getText().toString()));
                // 简体转繁体
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
