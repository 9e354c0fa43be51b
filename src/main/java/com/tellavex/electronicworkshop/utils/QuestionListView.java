/*
 * One question-and-reply row. setData fills in the user name, time, content and a reply line that
 * starts with a blue label. When the cached languageType is 2, the time, content and reply are
 * converted from simplified to traditional Chinese before display. The user name is never
 * converted. The reply row is hidden when the bean's reply is empty.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.QuestionDetailBean;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class QuestionListView extends LinearLayout {
    private Context mContext;
    private View layout;
    private TextView tv_pinglun_username;
    private TextView tv_pinglun_time;
    private TextView tv_pinglun_cotent;
    private TextView tv_reply;
    private ToastOnly toastOnly;

    public QuestionListView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public QuestionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public QuestionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        toastOnly=new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.questionlist_view, this);
        tv_pinglun_username=layout.findViewById(R.id.tv_pinglun_username);
        tv_pinglun_time=layout.findViewById(R.id.tv_pinglun_time);
        tv_pinglun_cotent=layout.findViewById(R.id.tv_pinglun_cotent);
        tv_reply=layout.findViewById(R.id.tv_reply);


    }
    public void setData(QuestionDetailBean bean){
        tv_pinglun_username.setText(bean.getUsername());
        tv_pinglun_time.setText(bean.getAddtime());
        tv_pinglun_cotent.setText(bean.getContent());
        // The font tag colours only the label, #188eee. The string is built before conversion so
        // the label is converted too.
        String  replystr="<font color='#188eee'>专家："+"</font>"+bean.getReply();
        // The default of -1 covers an unset value, so only a stored value of 2 triggers
        // conversion.
        if(CacheUtil.getInt(mContext,"languageType",-1)==2){
            try {

                JChineseConvertor s2tConvertor = JChineseConvertor.getInstance();
                tv_pinglun_time.setText(s2tConvertor.s2t(bean.getAddtime()));
                tv_pinglun_cotent.setText(s2tConvertor.s2t(bean.getContent()));
                replystr=s2tConvertor.s2t(replystr);
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        tv_reply.setText(Html.fromHtml(replystr));

        // Visibility depends on the raw reply from the bean, not on the converted HTML string.
        if(bean.getReply().equals("")){
            tv_reply.setVisibility(GONE);
        }else{
            tv_reply.setVisibility(VISIBLE);
        }

    }
}
