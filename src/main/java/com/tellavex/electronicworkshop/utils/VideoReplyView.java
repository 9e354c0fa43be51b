/*
 * Shows one meeting entry as a card: setData fills the title, room, place-and-time line, status
 * label and rounded cover image from an AlltypeInfo, and wires a tap that opens
 * MeetingDetailActivity. Before opening the detail screen, the tap reports a statistics event
 * through setBurialnew, passing how long the card has been on screen since the caller's
 * begin_time. setBurialnew gathers the app version, stored app id, network type and cached user
 * credentials into thirteen form parameters and posts them asynchronously. It shows a toast only
 * when the server answers with a non-success status. Every constructor runs init, which inflates
 * the layout and looks up the child views that setData writes to.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class VideoReplyView extends LinearLayout {
    private View layout;
    private TextView tv_status,tv_meeting_title,tv_addr,tv_timer;
    private ImageView icon_meeting;
    private View meeting_diver;
    /**
     * Constructor context, used to start activities, read cached settings, load images and build
     * the statistics request.
     */
    private Context mContext;
    private ImageView iv_meeting;
    private TextView tv_lovenum,tv_looknum,tv_meeting_status,tv_meeting_time,tv_city;
    private RelativeLayout layout_meeting;
    /**
     * Shows the server's error messages from the statistics callback.
     */
    private ToastOnly toastOnly;
    public VideoReplyView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public VideoReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
    public VideoReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }
    private void init(){
        toastOnly = new ToastOnly(mContext);
        //加载布局
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_meeting_layout209,this);
        tv_meeting_title = (TextView) layout.findViewById(R.id.tv_meeting_title);
        icon_meeting = (ImageView) layout.findViewById(R.id.icon_meeting);
        tv_addr = (TextView) layout.findViewById(R.id.tv_addr);
        meeting_diver = layout.findViewById(R.id.meeting_diver);
        iv_meeting = (ImageView) layout.findViewById(R.id.iv_meeting);
        tv_timer = (TextView) layout.findViewById(R.id.tv_meeting_placetime);
        layout_meeting = layout.findViewById(R.id.layout_meeting);
        tv_meeting_status = layout.findViewById(R.id.tv_meeting_status);
    }
    /**
     * begin_time is subtracted from System.currentTimeMillis on tap, so it must be a wall-clock
     * millisecond value taken when the card was shown.
     */
    public void setData(final AlltypeInfo info, boolean isGone, int item_pos, final long begin_time) {
        layout_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点
                long endtime = System.currentTimeMillis();//点击时间
                // For example, begin_time 1000 and a tap at 8500 give 7500 ms.
                long residencetime = endtime - begin_time;//记录驻留时间
                // The dwell time is passed as a millisecond string; setBurialnew turns it into
                // whole seconds, so 7500 becomes 7.
                setBurialnew("166", "1", "4", ""+info.getMeeting_id(), ""+residencetime,"");

                Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                // The detail screen receives only the meeting id and must load everything else
                // itself.
                intent.putExtra("meeting_id", info.getMeeting_id());
                mContext.startActivity(intent);
            }
        });
        Log.e("meetstatus",""+info.getStatus()+"");
        //预告状态
        if(info.getStatus().equals("1")){
            icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
            tv_meeting_status.setText(getResources().getString(R.string.sign_up_ing));
        }
        //已结束
        else if(info.getStatus().equals("0")){
            icon_meeting.setImageResource(R.mipmap.live_lable_ending);
            tv_meeting_status.setText(getResources().getString(R.string.already_done));
        }
        // An empty image URL skips the load, and iv_meeting keeps whatever it showed before.
        if(!info.getImg_new().equals("")){
            //圆角
            RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(mContext,4));
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_meeting).error(R.mipmap.nopic_meeting);
            RequestOptions requestOptions= options.transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL);
            // The application context ties the request to the app rather than to the hosting
            // activity's lifecycle; DiskCacheStrategy.ALL caches both the source and the rounded
            // result.
            Glide.with(mContext.getApplicationContext()).load(info.getImg_new()).apply(requestOptions).into(iv_meeting);
        }
        //是否隐藏分割线
        if(isGone){
            meeting_diver.setVisibility(View.GONE);
        }else {
            meeting_diver.setVisibility(View.VISIBLE);
        }
        // languageType 1 shows place and start time. 2 shows the same, converted to traditional
        // characters. Any other value, including -1 when unset, leaves the texts unchanged.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
            tv_timer.setText(info.getPlace()+"·"+info.getStart_time());
            tv_addr.setText(""+info.getRoom());
            tv_meeting_title.setText(info.getTitle());
        } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_timer.setText(jChineseConvertor.s2t(info.getPlace()+"·"+info.getStart_time()));
                tv_addr.setText(jChineseConvertor.s2t(""+info.getRoom()));
                tv_meeting_title.setText(jChineseConvertor.s2t(info.getTitle()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //统计埋点
    public void setBurialnew(String click_type, String page_type, String partid_type,
                             String partid, String residence_time, String chnnel_type) {
        // Stays empty when the package lookup fails, and is still sent that way.
        String app_version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            app_version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DbManager instance = DbManager.getInstance(mContext);
        ShareInfo shareInfo = instance.selectShareInfo();
        // Empty when the database holds no ShareInfo.
        String app_id = "";
        if (shareInfo != null) {
            app_id = shareInfo.getAppID();
        }
        int res_type = OkHttpManager.getNetworkType(mContext);
        String net_type;
        // Network type 1 is sent as "2"; every other result, including unknown types, is sent as
        // "1".
        if (res_type == 1) {
            net_type = "2";
        } else {
            net_type = "1";
        }
        long residencetime=0;
        // An empty string sends 0; otherwise milliseconds are truncated to seconds, so "7500"
        // sends 7 and "999" sends 0.
        if (!residence_time.equals("")){
            residencetime=Long.parseLong(residence_time)/1000;
        }
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[13];
        params[0] = new OkHttpClientManager.Param("click_type", ""+click_type);
        params[1] = new OkHttpClientManager.Param("page_type", ""+page_type);
        params[2] = new OkHttpClientManager.Param("partid_type", ""+partid_type);
        params[3] = new OkHttpClientManager.Param("partid", ""+partid);
        params[4] = new OkHttpClientManager.Param("residence_time", ""+residencetime);
        // Seconds since the epoch, matching the unit of residence_time.
        params[5] = new OkHttpClientManager.Param("add_time", ""+System.currentTimeMillis() / 1000);
        params[6] = new OkHttpClientManager.Param("app_type", "0");
        params[7] = new OkHttpClientManager.Param("app_version", ""+app_version);
        params[8] = new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", ""));
        params[9] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", ""));
        params[10] = new OkHttpClientManager.Param("net_type", net_type);
        params[11] = new OkHttpClientManager.Param("app_id", app_id);
        params[12] = new OkHttpClientManager.Param("channel_type", chnnel_type);
        // The query string is appended directly after the endpoint path, carrying the client id
        // and the cached access token.
        String tourl = "client_id=" + "YOUR_CLIENT_ID" + "&access_token=" +
                CacheUtil.getString(mContext, "access_token", "");
        String URL;
        // When the base-URL switch is set in the cache, the cached alternative base URL replaces
        // Constants.BASE_URL; the endpoint path and query are the same in both branches.
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            URL = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL0_BURIAL_STATIS + tourl;
        } else {
            URL = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS + tourl;
        }
        // The post runs asynchronously, so setBurialnew returns before any answer. A failed
        // request ends in the empty onError and shows nothing to the user.
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    Log.e("埋点", "" + response);
                    jsonObject = new JSONObject(response.toString());
                    // A response without an integer status throws JSONException, which is caught
                    // below and only printed.
                    int status = jsonObject.getInt("status");
                    // Status 1 needs no action.
                    if (status == 1) {

                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Other failure statuses show the server's own info text, converted to
                        // traditional characters for languageType 2; any other languageType shows
                        // nothing.
                        if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Unparseable responses are printed and otherwise ignored, so the user sees no
                    // message.
                    e.printStackTrace();
                }

            }


        }, params);
    }
}
