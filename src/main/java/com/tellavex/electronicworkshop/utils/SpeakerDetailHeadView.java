/*
 * Builds the header of a speaker detail screen: setData sizes the top image to the window width,
 * parses a JSON response into a SpeakerDetailBean, fills the name, post and info texts, and loads
 * the large image with Glide. When the cached languageType is 2, the three texts are rewritten
 * through JChineseConvertor.s2t. A click on the expand row toggles the info text between 3 and 99
 * lines, and iszk holds which state it is in.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SpeakerDetailBean;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class SpeakerDetailHeadView extends LinearLayout{
    private Context mContext;
    private ToastOnly toastOnly;
    private View layout;
    private ImageView iv_speaker_detail_top;
    private TextView tv_teacher_name,tv_teacher_post,tv_teacher_info,tv_teacher_zk;
    private LinearLayout layout_zkorsq;
    /**
     * True while the info text is expanded; it starts false, so the first click expands.
     */
    private Boolean iszk=false;
    public SpeakerDetailHeadView(Context context) {
        super(context);
        mContext=context;
        init();
    }
    public SpeakerDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }
    public SpeakerDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    private void init(){
        toastOnly=new ToastOnly(mContext);
        // Inflates speaker_detail_head with this view as parent, so the children attach here and
        // each findViewById below searches that tree.
        layout= LayoutInflater.from(getContext()).inflate(R.layout.speaker_detail_head,this);
        iv_speaker_detail_top=layout.findViewById(R.id.iv_speaker_detail_top);
        layout_zkorsq=layout.findViewById(R.id.layout_zkorsq);
        // The listener uses tv_teacher_info and tv_teacher_zk, which are looked up only after this
        // call; this works because it runs on a click, after init has returned.
        layout_zkorsq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iszk){
                    iszk=false;
                    tv_teacher_zk.setText(getResources().getString(R.string.zk_more));
                    tv_teacher_info.setMaxLines(3);
                }else{
                    iszk=true;
                    tv_teacher_zk.setText(getResources().getString(R.string.sq_more));
                    tv_teacher_info.setMaxLines(99);
                }
            }
        });
        tv_teacher_info=layout.findViewById(R.id.tv_teacher_info);
        tv_teacher_zk=layout.findViewById(R.id.tv_teacher_zk);
        tv_teacher_post=layout.findViewById(R.id.tv_teacher_post);
        tv_teacher_name=layout.findViewById(R.id.tv_teacher_name);
    }

    public void setData(String data,int windowWidth){
            // 按 375:211 的宽高比计算顶部图片高度
            int livingWH_diff=(windowWidth*211/375*10+5)/10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowWidth,
                    livingWH_diff);
            // The size is set before parsing, so it applies even when the JSON below fails.
            iv_speaker_detail_top.setLayoutParams(layoutParams);
            iv_speaker_detail_top.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                JSONObject jsonObject=new JSONObject(data);
                // The value under the data key is read as a string and parsed again by Gson; a
                // missing key throws JSONException, which skips all text and image setting.
                String dataStr=jsonObject.getString("data");
                SpeakerDetailBean speakerDetailBean=new Gson().fromJson(dataStr,SpeakerDetailBean.class);
                tv_teacher_name.setText(speakerDetailBean.getExpert().getName());
                tv_teacher_post.setText(speakerDetailBean.getExpert().getPost());
                tv_teacher_info.setText(speakerDetailBean.getExpert().getInfo());
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_living)
                        .error(R.mipmap.nopic_living)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The request uses the application context, not the hosting screen; the same
                // mipmap shows while loading and on failure, and results are kept in the disk
                // cache.
                Glide.with(mContext.getApplicationContext())
                        .load(speakerDetailBean.getExpert().getBig_img())
                        .apply(options)
                        .into(iv_speaker_detail_top);
                // CacheUtil gives -1 when no language is stored, so only an explicit 2 converts;
                // the converted texts overwrite those set above, and if getInstance throws
                // IOException the plain ones stay.
                if(CacheUtil.getInt(mContext,"languageType",-1)==2){//简体翻繁体
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_teacher_name.setText(jChineseConvertor.s2t(speakerDetailBean.getExpert().getName()));
                        tv_teacher_post.setText(jChineseConvertor.s2t(speakerDetailBean.getExpert().getPost()));
                        tv_teacher_info.setText(jChineseConvertor.s2t(speakerDetailBean.getExpert().getInfo()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
