/*
 * Binds one row of a ranking list: setData shows the username, converted to traditional characters
 * when the cached languageType is 2, picks a rank icon from the row position and shows the
 * popularity followed by a localized suffix. The three children are found once in init, in the
 * item_tg_rank layout inflated into this view.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.TuiguangRank;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class TuiguangRankView extends LinearLayout {
    private Context mContext;
    private View layout;
    private TextView tv_name,tv_renqizhi;
    private ImageView iv_rank_left;
    private ToastOnly toastOnly;

    public TuiguangRankView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TuiguangRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TuiguangRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init(){
        toastOnly=new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_tg_rank, this);

        tv_name=layout.findViewById(R.id.tv_name);
        tv_renqizhi=layout.findViewById(R.id.tv_renqizhi);
        iv_rank_left=layout.findViewById(R.id.iv_rank_left);
    }
    public void setData(TuiguangRank tuiguangRank,int position){
        tv_name.setText(tuiguangRank.getUsername());
        // The plain name is set first and replaced only when conversion succeeds; an IOException
        // from getInstance leaves it as is.
        if(CacheUtil.getInt(mContext,"languageType",-1)==2) {//简体翻繁体
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_name.setText(jChineseConvertor.s2t(tuiguangRank.getUsername()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Positions 0, 1 and 2 get the first three rank icons, and 3 and 4 share icon_rank_other;
        // any other position leaves the icon and popularity text unchanged from an earlier setData
        // call.
        if(position==0){
            iv_rank_left.setImageResource(R.mipmap.icon_rank1);
            // An empty popularity clears the text instead of showing the suffix alone; otherwise,
            // for popularity 120, the text is 120 followed by the popularity string.
            if(!tuiguangRank.getPopularity().equals("")){
                tv_renqizhi.setText(tuiguangRank.getPopularity()+getResources().getString(R.string.popularity));
            }else{
                tv_renqizhi.setText("");
            }

        }else if(position==1){
            iv_rank_left.setImageResource(R.mipmap.icon_rank2);
            if(!tuiguangRank.getPopularity().equals("")){
                tv_renqizhi.setText(tuiguangRank.getPopularity()+getResources().getString(R.string.popularity));
            }else{
                tv_renqizhi.setText("");
            }

        }else if(position==2){
            iv_rank_left.setImageResource(R.mipmap.icon_rank3);
            if(!tuiguangRank.getPopularity().equals("")){
                tv_renqizhi.setText(tuiguangRank.getPopularity()+getResources().getString(R.string.popularity));
            }else{
                tv_renqizhi.setText("");
            }

        }else if(position==3){
            iv_rank_left.setImageResource(R.mipmap.icon_rank_other);
            if(!tuiguangRank.getPopularity().equals("")){
                tv_renqizhi.setText(tuiguangRank.getPopularity()+getResources().getString(R.string.popularity));
            }else{
                tv_renqizhi.setText("");
            }

        }else if(position==4){
            iv_rank_left.setImageResource(R.mipmap.icon_rank_other);
            if(!tuiguangRank.getPopularity().equals("")){
                tv_renqizhi.setText(tuiguangRank.getPopularity()+getResources().getString(R.string.popularity));
            }else{
                tv_renqizhi.setText("");
            }

        }

    }


}
