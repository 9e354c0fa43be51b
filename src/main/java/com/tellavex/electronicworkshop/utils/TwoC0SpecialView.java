/*
 * Shows one special item as a card with an image, update label, title, speaker, and a line
 * combining length and lesson count, and handles taps on its voice icon. The constructors inflate
 * the layout into this LinearLayout and cache the child views. setData binds a C0NewSpecial and
 * installs the click handler. A tap first records the event with its dwell time through
 * setBurialnew, then opens HotLessonPlayActivity in voice mode. It also passes whether audio
 * already playing for the same cid should continue.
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
import com.tellavex.electronicworkshop.bean.C0NewSpecial;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoC0SpecialView extends LinearLayout {
    private View layout;

    private View meeting_diver;
    private Context mContext;

    private ImageView iv_special_voice;
    private ImageView iv_special_video;
    private ImageView iv_special;
    private TextView tv_update_lable;
    private TextView tv_special_title;
    private TextView tv_special_length;
    private TextView tv_speaker;


    private ToastOnly toastOnly;




    public TwoC0SpecialView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public TwoC0SpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public TwoC0SpecialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }
    /**
     * 初始化控件
     */
    private void init() {
        toastOnly=new ToastOnly(mContext);
        // Inflating with this as root adds the layout's views under this card. The lookups that
        // follow must run before setData uses the fields.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_special_layout2, this);
        tv_special_title= (TextView) layout.findViewById(R.id.tv_special_title);
        tv_special_length= (TextView) layout.findViewById(R.id.tv_special_length);

        tv_update_lable= (TextView) layout.findViewById(R.id.tv_update_lable);
        tv_speaker= (TextView) layout.findViewById(R.id.tv_speaker);
        iv_special= (ImageView) layout.findViewById(R.id.iv_special);

        iv_special_voice= (ImageView) layout.findViewById(R.id.iv_special_voice);
        iv_special_video= (ImageView) layout.findViewById(R.id.iv_special_video);


        meeting_diver=layout.findViewById(R.id.meeting_diver);

    }




    /**
     * 设置数据
     */
    public void setData(final C0NewSpecial c0NewSpecial, final long begin_time){
        //加载图片
        if (!c0NewSpecial.getSpeaker_img().equals("")){
            // getSpeaker_img() must be non-null. An empty string skips loading and shows
            // the placeholder.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)    //占位图
                    .error(R.mipmap.lesson_nopic)      //加载出错占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);  //都缓存
            // Binding Glide to the application context keeps the load independent of the hosting
            // activity's lifecycle; the image is cached on disk.
            Glide.with(mContext.getApplicationContext())
                    .load(c0NewSpecial.getSpeaker_img()).apply(options).into(iv_special);
        } else {
            // Clearing first cancels any request still pending for this view from an earlier bind.
            // Without it, a late result could overwrite the placeholder set on the next line.
            Glide.with(mContext.getApplicationContext()).clear(iv_special);
            iv_special.setImageResource(R.mipmap.lesson_nopic);
        }
        tv_update_lable.setText(c0NewSpecial.getNew_label());
        tv_special_title.setText(c0NewSpecial.getTitle());
        tv_speaker.setText(c0NewSpecial.getSpeaker());
        // With length L and a video total of 5, the text reads L / 共5课. Both values are
        // concatenated as they are, so a null prints as null.
        tv_special_length.setText(c0NewSpecial.getLength()+" / "+ "共"+c0NewSpecial.getVideo_total()+"课");

        // Each setData call replaces the previous listener, so a recycled card always acts on the
        // item it was last bound to.
        iv_special_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dwell time is in milliseconds since begin_time: 2000 and a tap at 9000 give
                // 7000. The event is posted before the playback check, with click type 10, page
                // type 1, part type 7 and the special id as part id.
                long residenceTime = (System.currentTimeMillis() - begin_time);
                setBurialnew("10","1","7",""+c0NewSpecial.getSpecial_id(),""+residenceTime);

                String lastVoiceCid=PrefsUtil.getString(getContext(), "lastVoiceCid", "");
                PlayingMusicServices playingMusicServices = new PlayingMusicServices();
                String goon="0";
                // goon becomes 1 only if a player exists, is playing, and this item's cid equals
                // the stored lastVoiceCid. Otherwise it stays 0. getCid must be non-null.
                if (playingMusicServices.getMediaPlayer()!=null&&(playingMusicServices.getMediaPlayer().isPlaying())&&c0NewSpecial.getCid().equals(lastVoiceCid)){
                    goon="1";
                }


                Intent intent= new Intent(mContext, HotLessonPlayActivity.class);
                intent.putExtra("cid",c0NewSpecial.getCid());
                intent.putExtra("isvoice","1");
                intent.putExtra("goon",goon);
                // islist carries the item's pending value rather than a fixed string, and no vid
                // extra is sent.
                intent.putExtra("islist",c0NewSpecial.getPending());
                mContext.startActivity(intent);



            }
        });

    }
    /**
     * Sends one statistics event without blocking. The caller's five values go out as given, and
     * the timestamp, version, user, token and network fields are gathered here.
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time){
        //统计
        PackageManager manager = mContext.getPackageManager();
        // If the package lookup throws, the version is sent as an empty string.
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

        // Only network type 1 is reported as net_type 2; all other values become 1.
        int type = OkHttpManager.getNetworkType(mContext);
        String net_type="1";
        if (type==1){
            net_type="2";
        }

        // add_time is whole seconds: 98765432 ms gives 98765. The empty-string prefix turns a null
        // argument into the text null. Missing uid or user_token are sent empty.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("click_type", ""+click_type),new OkHttpClientManager.Param("page_type", ""+page_type),new OkHttpClientManager.Param("partid_type",""+partid_type),new OkHttpClientManager.Param("partid",""+partid),new OkHttpClientManager.Param("residence_time",""+residence_time),new OkHttpClientManager.Param("add_time",""+System.currentTimeMillis()/1000),new OkHttpClientManager.Param("app_type","0"),new OkHttpClientManager.Param("app_version",""+versionName),new OkHttpClientManager.Param("uid",PrefsUtil.getString(getContext(), "uid", "")),new OkHttpClientManager.Param("user_token",PrefsUtil.getString(getContext(), "user_token", "")),new OkHttpClientManager.Param("net_type",net_type),new OkHttpClientManager.Param("app_id",appId)};
        // The access token from preferences is appended to the query string directly after the API
        // path.
        String path="client_id=YOUR_CLIENT_ID&access_token="+PrefsUtil.getString(getContext(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl+ApiUrls.apiPath+path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点",""+response);
                    // The response is logged before parsing. Invalid JSON, or a missing or
                    // non-integer status, ends in the catch, which only prints the stack trace.
                    JSONObject object=new JSONObject(response.toString());
                    int status = object.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
