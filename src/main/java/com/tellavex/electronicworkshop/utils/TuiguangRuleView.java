/*
 * Binds one rule row: setData shows the rule text, converted to traditional characters when
 * languageType is 2, and loads an image URL with Glide into iv_tg_rule, with a placeholder chosen
 * by row position. The views come from item_tg_rule, inflated into this view in init.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class TuiguangRuleView extends LinearLayout {
    private Context mContext;
    private View layout,diver;
    private TextView tv_tg_rule;
    private ImageView iv_tg_rule;
    private ToastOnly toastOnly;

    public TuiguangRuleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TuiguangRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TuiguangRuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init(){
        toastOnly=new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_tg_rule, this);

        tv_tg_rule=layout.findViewById(R.id.tv_tg_rule);
        iv_tg_rule=layout.findViewById(R.id.iv_tg_rule);
    }
    public void setData(String str,String imgUrl,int position){
        tv_tg_rule.setText(str);
        // The converted text replaces the plain text only when JChineseConvertor loads; an
        // IOException leaves the original.
        if(CacheUtil.getInt(mContext,"languageType",-1)==2) {//简体翻繁体
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_tg_rule.setText(jChineseConvertor.s2t(str));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Positions 0 to 3 map to four placeholder images, and any other position keeps the
        // tg_share default.
        int placeholder_resid=R.mipmap.tg_share;
        if(position==0){
            placeholder_resid=R.mipmap.tg_share;
        }else if(position==1){
            placeholder_resid=R.mipmap.tg_share2;
        }else if(position==2){
            placeholder_resid=R.mipmap.tg_gift;
        }else if(position==3){
            placeholder_resid=R.mipmap.tg_kefu;
        }
        // With an empty URL no request is made, so the image view keeps what it showed before; the
        // placeholder is also the error image, so a failed load still shows that position's icon.
        if(!imgUrl.equals("")){
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholder_resid)
                    .error(placeholder_resid)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext())
                    .load(imgUrl)
                    .apply(options)
                    .into(iv_tg_rule);
        }

    }


}
