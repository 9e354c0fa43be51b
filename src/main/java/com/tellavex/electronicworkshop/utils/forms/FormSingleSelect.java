/*
 * Compound row for a single-choice form field. init inflates form_single_select into this layout.
 * setFormText shows the label, the chosen text, the required marker and a hint, converts the shown
 * text to Traditional script when that language is selected, and makes the content line broadcast
 * FORMS_CLICK with the row index. The view has no picker of its own: what it shows comes from the
 * text argument or the content's stored value.
 */
package com.tellavex.electronicworkshop.utils.forms;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

//单选框
public class FormSingleSelect extends  LinearLayout {
    private View layout;
    private Context mContext;
    private ToastOnly toastOnly;
    private ImageView iv_forms_require;
    private TextView tv_form_name,tv_form_content;

    public FormSingleSelect(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FormSingleSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FormSingleSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext())
                .inflate(R.layout.form_single_select, this);
        iv_forms_require = (ImageView) layout.findViewById(R.id.iv_forms_require);
        tv_form_name = (TextView) layout.findViewById(R.id.tv_form_name);
        tv_form_content = (TextView) layout.findViewById(R.id.tv_form_content);

    }

    /**
     * position is final because the click listener captures it.
     */
    public void setFormText(FormsContent content,final int position,String text){
        tv_form_name.setText(content.getLabel());
        // An empty text falls back to content.getValue(); otherwise text is shown in place of the
        // stored value.
        if(TextUtils.isEmpty(""+text)){
            tv_form_content.setText(content.getValue());
        }else {
            tv_form_content.setText(text);
        }
        if("true".equals(content.getRequired())){
            iv_forms_require.setVisibility(View.VISIBLE);
        }else {
            iv_forms_require.setVisibility(View.INVISIBLE);
        }
        // The hint depends on the stored value, not on text, and is the prompt prefix followed by
        // the label.
        if(TextUtils.isEmpty(content.getValue())){
            tv_form_content.setHint("请输入"+content.getLabel());
        }

        // Runs after the setText calls above because it converts the text they left in the views;
        // the hint is not converted.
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
        // Each call replaces the previous listener, so a click reports the latest position.
        tv_form_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntentFlag.FORMS_CLICK);
                intent.putExtra("clickposition",position);
                mContext.sendBroadcast(intent);
            }
        });
    }
}
