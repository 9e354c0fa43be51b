/*
 * Renders one meeting row from an AlltypeInfo and logs taps to the same statistics endpoint the
 * live row uses. init inflates c0_meeting_layout209 into this view and caches its children.
 * setData then installs the tap listener and sets the status badge, the cover image, the divider
 * and the localized texts. A tap calls setBurialnew with the meeting id and the time since
 * begin_time, then opens MeetingDetailActivity.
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

public class ModleMeeting209View extends LinearLayout {
    private TextView tv_meeting_title;
    private View layout;
    private ToastOnly toastOnly;
    private RelativeLayout layout_meeting;
    private ImageView iv_meeting;
    private TextView tv_status;
    private ImageView icon_meeting;
    private View meeting_diver;
    private TextView tv_timer;
    private TextView tv_lovenum;
    private TextView tv_looknum;
    private TextView tv_addr;
    private Context mContext;
    private TextView tv_city;
    private TextView tv_meeting_status;

    public ModleMeeting209View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleMeeting209View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleMeeting209View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_meeting_layout209, this);
        tv_meeting_title = layout.findViewById(R.id.tv_meeting_title);
        icon_meeting = layout.findViewById(R.id.icon_meeting);
        tv_addr = layout.findViewById(R.id.tv_addr);
        meeting_diver = layout.findViewById(R.id.meeting_diver);
        iv_meeting = layout.findViewById(R.id.iv_meeting);
        tv_timer = layout.findViewById(R.id.tv_meeting_placetime);
        layout_meeting = layout.findViewById(R.id.layout_meeting);
        tv_meeting_status = layout.findViewById(R.id.tv_meeting_status);
    }

    /**
     * isGone hides meeting_diver, and begin_time is the epoch-millisecond start of the residence
     * time reported on tap. getStatus, getImg_new and the getters read inside the listener are
     * dereferenced, so getStatus and getImg_new must not return null.
     */
    public void setData(final AlltypeInfo info, boolean isGone, int parntid, final long begin_time) {
        layout_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports click type "166", page type "1" and partid type "4" with the
                // meeting id. For example, a tap 2300 ms after begin_time sends a residence time
                // of 2 seconds; the detail screen then opens with meeting_id.
                long residence_time = System.currentTimeMillis() - begin_time;
                setBurialnew("166", "1", "4", info.getMeeting_id() + "", residence_time + "", "");
                mContext.startActivity(new Intent(mContext, MeetingDetailActivity.class).putExtra("meeting_id", info.getMeeting_id()));
            }
        });

        Log.e("meetstatus",""+info.getStatus());
        // Only statuses "1" and "0" change the badge image and status label; any other status
        // leaves what a previous bind set.
        if (info.getStatus().equals("1")) {
            icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
            tv_meeting_status.setText(getResources().getString(R.string.sign_up_ing));
        } else if (info.getStatus().equals("0")) {
            icon_meeting.setImageResource(R.mipmap.live_lable_ending);
            tv_meeting_status.setText(getResources().getString(R.string.already_done));
        }

        // An empty image URL skips loading, so iv_meeting keeps its current drawable. Otherwise
        // the cover gets 4 dp rounded corners, shows nopic_meeting while loading or on error, and
        // is disk-cached in both original and transformed form. The application context ties the
        // request to the app's lifecycle rather than to the hosting activity's.
        if (!info.getImg_new().equals("")) {

            RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(mContext,4));

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.nopic_meeting)
                    .error(R.mipmap.nopic_meeting);
            options = options.transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext.getApplicationContext()).load(info.getImg_new()).apply(options).into(iv_meeting);

        }
        if (isGone) {
            meeting_diver.setVisibility(GONE);
        } else {
            meeting_diver.setVisibility(VISIBLE);
        }

        // languageType 1: 简体, 2: 简体转繁体
        if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
            // languageType 1 shows the text as received and 2 converts it first. Any other value,
            // including the -1 default when nothing is cached, leaves the title, time line and
            // room untouched. The time line joins place and start_time with a middle dot.
            tv_timer.setText(info.getPlace() + "·" + info.getStart_time());
            tv_addr.setText(info.getRoom() + "");
            tv_meeting_title.setText(info.getTitle());
        } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            // If the converter throws IOException, these three views keep whatever text they
            // already held, because no plain text was set beforehand.
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_timer.setText(jChineseConvertor.s2t(info.getPlace() + "·" + info.getStart_time()));
                tv_addr.setText(jChineseConvertor.s2t(info.getRoom() + ""));
                tv_meeting_title.setText(jChineseConvertor.s2t(info.getTitle()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts one click record asynchronously and returns nothing to the caller. It carries the app
     * versionName (empty if the lookup fails), the app id from the stored ShareInfo (empty when
     * none), a network code, the cached uid and user_token, and the caller's fields.
     */
    public void setBurialnew(String clickTyp, String pageTyp, String partidTyp, String partid, String residenceTim, String channelTyp) {
        String version = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ShareInfo shareInfoGet = DbManager.getInstance(mContext).selectShareInfo();
        String appid = "";
        if (shareInfoGet != null) {
            appid = shareInfoGet.getAppID();
        }
        int type = OkHttpManager.getNetworkType(mContext);
        // Network type 1 maps to "2"; any other value maps to "1".
        String net_type = type == 1 ? "2" : "1";
        // Milliseconds become whole seconds by integer division, so "2300" is sent as "2". An
        // empty string is sent as "0", and other non-numeric text throws NumberFormatException
        // before the request is built.
        if (residenceTim.equals("")) {
            residenceTim = "0";
        } else {
            residenceTim = (Long.parseLong(residenceTim) / 1000) + "";
        }
        OkHttpClientManager.Param paramsclick = new OkHttpClientManager.Param("click_type", clickTyp + "");
        OkHttpClientManager.Param paramspage = new OkHttpClientManager.Param("page_type", pageTyp + "");
        OkHttpClientManager.Param paramsptype = new OkHttpClientManager.Param("partid_type", partidTyp + "");
        OkHttpClientManager.Param paramspartid = new OkHttpClientManager.Param("partid", partid + "");
        OkHttpClientManager.Param paramsresidence = new OkHttpClientManager.Param("residence_time", residenceTim + "");
        OkHttpClientManager.Param paramsadd_time = new OkHttpClientManager.Param("add_time", System.currentTimeMillis() / 1000 + "");
        OkHttpClientManager.Param paramsApp_type = new OkHttpClientManager.Param("app_type", "0");
        OkHttpClientManager.Param paramsverson = new OkHttpClientManager.Param("app_version", version + "");
        OkHttpClientManager.Param paramuid = new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", ""));
        OkHttpClientManager.Param paramtoken = new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", ""));
        OkHttpClientManager.Param paramsnettyp = new OkHttpClientManager.Param("net_type", net_type);
        OkHttpClientManager.Param paramsappid = new OkHttpClientManager.Param("app_id", appid);
        OkHttpClientManager.Param paramsChanneltyp = new OkHttpClientManager.Param("channel_type", channelTyp);

        String token = CacheUtil.getString(mContext, "access_token", "");
        String url = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + token + "";
        // The cached NEW_BASE_URL replaces Constants.BASE_URL when the CHANGE_BASE_URL flag is
        // set. In both cases the client id and access token query follows URL0_BURIAL_STATIS
        // directly.
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            String change_base_url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "");
            url = change_base_url + Constants.URL0_BURIAL_STATIS + url;
        } else {
            url = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS + url;
        }

        // Failures are dropped in onError. Status 1 is silent, and -100 and -200 show fixed
        // messages. Other statuses show the server's info only for languageType 1, or converted
        // for 2. JSON parse errors are only printed.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {

                try {
                    Log.e("埋点",response+"");
                    JSONObject jsonObject = new JSONObject(response.toString());

                    int status = -1;
                    status = jsonObject.getInt("status");
                    if (status == 1) {
                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsclick, paramspage, paramsptype, paramspartid, paramsresidence, paramsadd_time, paramsApp_type, paramsverson, paramuid, paramtoken, paramsnettyp, paramsappid, paramsChanneltyp);
    }
}
