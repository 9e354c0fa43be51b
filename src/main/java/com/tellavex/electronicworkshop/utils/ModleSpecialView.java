/*
 * Renders one lesson row from an AlltypeInfo. setData fills the titles, speaker, length and cover
 * image, and wires two click targets that both open HotLessonPlayActivity for the lesson's cid. A
 * row click first reports a tracking event through setBurialnew. That call posts the time elapsed
 * since the caller's begin_time, together with device, user and network fields, to the burial
 * endpoint, and shows a toast for some error statuses. The voice icon instead decides whether
 * playback should continue by comparing the stored last voice cid with this lesson while the music
 * service's player is playing. init must run before setData because setData uses the views it
 * finds, so every constructor calls it.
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
import android.widget.RelativeLayout;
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
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModleSpecialView  extends LinearLayout{

    /**
     * Context given to the constructor; used to start activities, read prefs, query the package
     * manager and build the toast helper.
     */
    private Context mContext;
    private TextView tv_special_title;
    private TextView tv_special_length;
    private TextView tv_update_lable;
    private TextView tv_speaker;
    private ImageView iv_special;
    private RelativeLayout layout_item;
    private ImageView iv_special_voice;
    private ImageView iv_special_video;
    private View meeting_diver;
    private View layout;
    private TextView tv_special_long_title;
    /**
     * Only setBurialnew's response callback uses this, to show server error messages.
     */
    private ToastOnly toastOnly;


    public ModleSpecialView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ModleSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ModleSpecialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Inflating with this view as root attaches the layout's children to it and returns this view
     * itself, so layout.findViewById searches this view's own children.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        layout = mInflater.inflate(R.layout.c0_special_layout2, this);

        tv_special_title = (TextView) layout.findViewById(R.id.tv_special_title);
        tv_special_length = (TextView) layout.findViewById(R.id.tv_special_length);
        tv_update_lable = (TextView) layout.findViewById(R.id.tv_update_lable);
        meeting_diver = layout.findViewById(R.id.meeting_diver);
        tv_speaker = (TextView) layout.findViewById(R.id.tv_speaker);
        iv_special = (ImageView) layout.findViewById(R.id.iv_special);
        iv_special_voice = (ImageView) layout.findViewById(R.id.iv_special_voice);
        iv_special_video = (ImageView) layout.findViewById(R.id.iv_special_video);
        layout_item = (RelativeLayout) layout.findViewById(R.id.layout_item);
    }
    /**
     * begin_time is a System.currentTimeMillis value from the caller; it is read only when the row
     * is clicked, to compute how long passed before the click.
     */
    public void setData(final AlltypeInfo info,boolean lastone, int itype, final long begin_time){
        layout_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed milliseconds since begin_time, e.g. begin_time 1000 and a click at 4500
                // gives 3500, sent as residence_time.
                long end_time = System.currentTimeMillis() - begin_time;
                // The fixed values go into click_type, page_type and partid_type in that order,
                // the lesson cid into partid, and channel_type is left empty.
                setBurialnew("164", "1", "3", info.getCid() + "", end_time + "", "");
                Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                intent.putExtra("cid", info.getCid()+"");
                mContext.startActivity(intent);
            }
        });
        // An empty image URL skips loading entirely, so iv_special keeps whatever drawable it
        // already had.
        if(!(info.getSpeaker_img().equals(""))){
            // The same placeholder shows while loading and on failure; DiskCacheStrategy.ALL
            // caches both the source and the transformed image on disk.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)
                    .error(R.mipmap.lesson_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide is bound to the application context, so the request follows the application's
            // lifecycle rather than an activity's.
            Glide.with(mContext.getApplicationContext())
                    .load(info.getSpeaker_img())
                    .apply(options)
                    .into(iv_special);
        }

        // Both branches set visibility, so a row later given lastone false shows its divider
        // again.
        if(lastone){
            meeting_diver.setVisibility(GONE);
        }else {
            meeting_diver.setVisibility(VISIBLE);
        }
        tv_update_lable.setText(info.getNew_label());
        tv_special_title.setText(info.getTitle());
        tv_speaker.setText(info.getSpeaker());
        // Joins length and total count, e.g. length "12:30" and video_total 8 give "12:30 / 共8课".
        tv_special_length.setText(info.getLength()+" / 共"+info.getVideo_total()+"课");

        // languageType 为 2 时转换显示文本
        if(PrefsUtil.getInt(mContext,"languageType" , -1) == 2){
            // If the convertor throws IOException, the unconverted texts set just above stay on
            // screen.
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                tv_update_lable.setText(translator.s2t(info.getNew_label()));
                tv_special_title.setText(translator.s2t(info.getTitle()));
                tv_speaker.setText(translator.s2t(info.getSpeaker()));
                tv_special_length.setText(translator.s2t(info.getLength()+" / 共"+info.getVideo_total()+"课"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        iv_special_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取Pref里存的上次播放的课id，正在播放且和当前课id相同时 goon=1，否则 goon=0
                String lastvoice_cid = PrefsUtil.getString(mContext, "lastVoiceCid", "");

                String goon = "0";
                PlayingMusicServices playingMusicServices = new PlayingMusicServices();
                // goon becomes "1" only when a player exists, it is playing, and its stored cid
                // equals this lesson's cid; e.g. playing "42" while tapping lesson "42" gives "1",
                // and tapping lesson "7" gives "0".
                if(playingMusicServices.getMediaPlayer()!=null &&playingMusicServices.getMediaPlayer().isPlaying()) {
                    if(info.getCid().equals(lastvoice_cid)){
                        goon = "1";
                    }
                }
                Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                intent.putExtra("cid", info.getCid());
                intent.putExtra("isvoice", "1");
                intent.putExtra("goon", goon);
                // islist carries the lesson's pending value through to the play screen unchanged.
                intent.putExtra("islist", info.getPending());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds and posts one tracking event asynchronously; the caller supplies the event-specific
     * fields and this method adds the timestamp, app version, uid, token, network type and app id.
     */
    public void setBurialnew(String click_type,String page_type,String partid_type,String partid,String residence_time,String channel_type){
        String versionCode = "";
        try {
            // Sends the versionName string as app_version; on NameNotFoundException it stays
            // empty.
            PackageInfo pi= mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
            versionCode = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // app_id stays empty when the local database holds no user info.
        UserInfo2 userInfo2 = DownloadDao.getInstance(mContext).getUserInfo();
        String app_id = "";
        if(userInfo2!=null){
            app_id = userInfo2.getAppId();
        }
        // A network type of 1 is sent as "2", and every other value is sent as "1".
        String netType = OkHttpManager.getNetworkType(mContext) == 1 ? "2" : "1";
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
                new OkHttpClientManager.Param("click_type",click_type+""),
                new OkHttpClientManager.Param("page_type",page_type+""),
                new OkHttpClientManager.Param("partid_type",partid_type+""),
                new OkHttpClientManager.Param("partid",partid+""),
                new OkHttpClientManager.Param("residence_time",residence_time+""),
                new OkHttpClientManager.Param("add_time",System.currentTimeMillis()/1000+""),
                new OkHttpClientManager.Param("app_type",0+""),
                new OkHttpClientManager.Param("app_version",""+versionCode),
                new OkHttpClientManager.Param("uid",PrefsUtil.getString(mContext,"uid","")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(mContext,"user_token","")),
                new OkHttpClientManager.Param("net_type",""+netType),
                new OkHttpClientManager.Param("app_id",""+app_id),
                new OkHttpClientManager.Param("channel_type",channel_type),
        };
        String apiUrlPre = ApiUrls.BASE_URL+ApiUrls.BURIAL_PATH;
        // The query string is appended directly after BASE_URL plus BURIAL_PATH; no separator is
        // added here, and the access token comes from prefs, empty if absent.
        String apiUrlAft = "client_id=YOUR_CLIENT_ID" + "&access_token=" + PrefsUtil.getString(mContext, "access_token", "");
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点",""+response);
                    // Non-JSON bodies and a missing or non-integer status throw JSONException,
                    // which is caught below with no toast.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 shows nothing; -100 and -200 show fixed string resources; any other
                    // status falls to the default.
                    switch (status){
                        case 1:
                            break;
                        case -100://网络错误，请重试
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            break;
                        case -200://账号异常，请重新登录
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            break;
                        default:
                            // The server's info text is shown as-is for languageType 1 and through
                            // s2t for languageType 2; with any other languageType no toast
                            // appears.
                            if(PrefsUtil.getInt(mContext,"languageType" , -1) == 1) {
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            }else if(PrefsUtil.getInt(mContext,"languageType" , -1) == 2) {
                                try {
                                    JChineseConvertor translator = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(translator.s2t(jsonObject.getString("info")));
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        };
        OkHttpClientManager.postAsyn(apiUrlPre + apiUrlAft, resultCallback, param);
    }
}
