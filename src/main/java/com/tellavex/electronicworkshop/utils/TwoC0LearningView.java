/*
 * Shows one learning item as a card and handles taps on its voice icon. The constructors inflate
 * the card layout into this LinearLayout and cache its child views. setData then fills the text
 * and cover image from a C0NewLearning and attaches the click handler. A tap works out how long
 * the page has been open from the caller's begin_time, posts that as an event through
 * setBurialnew, and opens HotLessonPlayActivity in voice mode, saying whether audio already
 * playing for the same item should continue.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.UserInfo2;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.C0NewLearning;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoC0LearningView extends LinearLayout {
    private View layout;

    private View meeting_diver;
    private Context mContext;

    private ImageView iv_special_voice;
    private ImageView iv_special_video;

    private ImageView iv_learning;
    private TextView tv_learning_title;
    private TextView tv_learning_length;

    private ImageView iv_speaker;
    private TextView tv_speaker;

    private ToastOnly toastOnly;

    private TextView tv_learning_long_title;

    private TextView tv_lovenum;

    private TextView tv_looknum;


    public TwoC0LearningView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public TwoC0LearningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public TwoC0LearningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }
    /**
     * 初始化控件
     */
    private void init() {
        toastOnly=new ToastOnly(mContext);
        // Inflating with this as root attaches the layout's views straight to this LinearLayout,
        // so each findViewById below searches only this card. init must finish before setData, or
        // the view fields are still null.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_learning_layout, this);
        tv_learning_title= (TextView) layout.findViewById(R.id.tv_learning_title);
        tv_learning_long_title= (TextView) layout.findViewById(R.id.tv_learning_long_title);
        tv_learning_length= (TextView) layout.findViewById(R.id.tv_learning_length);

        iv_learning= (ImageView) layout.findViewById(R.id.iv_learning);

        iv_special_voice= (ImageView) layout.findViewById(R.id.iv_special_voice);
        iv_speaker= (ImageView) layout.findViewById(R.id.iv_speaker);
        tv_speaker= (TextView) layout.findViewById(R.id.tv_speaker);
        iv_special_video= (ImageView) layout.findViewById(R.id.iv_special_video);

        meeting_diver=layout.findViewById(R.id.meeting_diver);

    }




    /**
     * 设置数据
     */
    public void setData(final C0NewLearning c0NewLearning, final long begin_time){
        //加载图片
        if (!c0NewLearning.getLearn_img().equals("")){
            // getLearn_img must be non-null because equals is called on it. An empty URL makes no
            // request, so iv_learning keeps whatever drawable it already shows. Otherwise the
            // placeholder appears while loading and again on failure, and the result is cached on
            // disk.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)    //占位图
                    .error(R.mipmap.lesson_nopic)      //加载出错占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);  //都缓存
            // Glide is bound to the application context, so the load does not follow the lifecycle
            // of the hosting activity.
            Glide.with(mContext.getApplicationContext())
                    .load(c0NewLearning.getLearn_img()).apply(options).into(iv_learning);
        }
        tv_learning_title.setText(c0NewLearning.getCourse_name());
        tv_learning_long_title.setText(c0NewLearning.getVideo_name());
        tv_learning_length.setText("时长："+c0NewLearning.getLength());
        tv_speaker.setText(c0NewLearning.getExpert());

        // Each setData call replaces the earlier listener, so a reused card acts on the item it
        // was last bound to. The item and begin_time are captured as finals.
        iv_special_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastVoiceCid=PrefsUtil.getString(getContext(), "lastVoiceCid", "");
                PlayingMusicServices playingMusicServices = new PlayingMusicServices();
                String goon="0";
                // goon becomes 1 only when all three hold: a media player exists, it is playing,
                // and this item's cid equals the stored lastVoiceCid. Any other case sends 0.
                // getCid must be non-null here.
                if (playingMusicServices.getMediaPlayer()!=null&&(playingMusicServices.getMediaPlayer().isPlaying())&&c0NewLearning.getCid().equals(lastVoiceCid)){
                    goon="1";
                }
                // Dwell time is in milliseconds. With begin_time 10000 and a tap at 13500, the
                // value sent is 3500. The event uses click type 13, page type 1 and part type 3,
                // with the cid as part id.
                long residenceTime = (System.currentTimeMillis() - begin_time);
                setBurialnew("13","1","3",""+c0NewLearning.getCid(),""+residenceTime);

                // The player opens in voice mode with islist fixed at 0, and the video id is
                // passed as vid.
                Intent intent= new Intent(mContext, HotLessonPlayActivity.class);
                intent.putExtra("cid",c0NewLearning.getCid());
                intent.putExtra("isvoice","1");
                intent.putExtra("goon",goon);
                intent.putExtra("islist","0");
                intent.putExtra("vid",c0NewLearning.getVideo_id());
                mContext.startActivity(intent);

            }
        });


    }

    /**
     * Posts one statistics event asynchronously and returns at once. The five arguments are sent
     * as given, and the method adds the timestamp, app version, user and network fields itself.
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time){
        //统计
        PackageManager manager = mContext.getPackageManager();
        String versionName="";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // 当前版本的版本号
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserInfo2 userInfo = DownloadDao.getInstance(mContext).getUserInfo();
        String appId="";
        if (userInfo!=null){
            appId=userInfo.getAppId();
        }

        // Only a network type of 1 maps to net_type 2; every other value is reported as 1.
        int type = OkHttpManager.getNetworkType(mContext);
        String net_type="1";
        if (type==1){
            net_type="2";
        }

        // The request carries twelve form fields. add_time is whole seconds, so 12345678 ms
        // becomes 12345. Concatenating with an empty string turns a null argument into the text
        // null instead of throwing. uid and user_token fall back to empty strings.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("click_type", ""+click_type),new OkHttpClientManager.Param("page_type", ""+page_type),new OkHttpClientManager.Param("partid_type",""+partid_type),new OkHttpClientManager.Param("partid",""+partid),new OkHttpClientManager.Param("residence_time",""+residence_time),new OkHttpClientManager.Param("add_time",""+System.currentTimeMillis()/1000),new OkHttpClientManager.Param("app_type","0"),new OkHttpClientManager.Param("app_version",""+versionName),new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", "")),new OkHttpClientManager.Param("user_token",PrefsUtil.getString(getContext(), "user_token", "")),new OkHttpClientManager.Param("net_type",net_type),new OkHttpClientManager.Param("app_id",appId)};
        String path="client_id=YOUR_CLIENT_ID&access_token="+PrefsUtil.getString(getContext(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl+ApiUrls.apiPath+path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点",""+response);
                    // The reply is logged and then parsed. A body that is not a JSON object, or
                    // that has no integer status, lands in the JSONException branch and is only
                    // printed.
                    JSONObject object=new JSONObject(response.toString());
                    int status = object.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

}
