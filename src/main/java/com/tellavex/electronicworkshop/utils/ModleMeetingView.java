/*
 * Renders one meeting card from an AlltypeInfo and, on tap, reports a tracking event and then
 * opens the meeting detail screen. init inflates the layout and caches the views once. Each
 * setData call rebinds the click listener, the status badge, the image, the divider and the texts.
 * The four texts are filled only when languageType is 1 or 2. setBurialnew posts the event
 * asynchronously and reacts to the reply only by showing a toast for error statuses.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.UserInfo2;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModleMeetingView extends LinearLayout{

    /**
     * Context passed to the constructor; it is used for resources, preferences, Glide requests and
     * for starting the detail activity.
     */
    private Context mContext;
//    初始化控件
    private View layout;
//初始化控件
    private View meeting_diver;// 会议提示线
    private TextView tv_meeting_title;//标题
    private TextView tv_meeting_time;//开始时间（，以及共计几节课）
    private TextView tv_city;// 城市
    private ImageView iv_meeting;// 图片
    private ImageView icon_meeting;// 状态图标
    private TextView tv_status;
    private TextView tv_timer;//时间

    private TextView tv_lovenum;
    private TextView tv_addr;//地址
    private TextView tv_looknum;
    private RelativeLayout layout_meeting;


    public ModleMeetingView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public ModleMeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public ModleMeetingView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext=context;
        init();
    }

    /**
     * Must run before setData. It creates the toast helper that the tracking callback needs,
     * inflates c0_meeting_layout into this view, and caches the child views.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_meeting_layout, this);

        tv_meeting_title = (TextView) layout.findViewById(R.id.tv_meeting_title);
        icon_meeting = (ImageView) layout.findViewById(R.id.icon_meeting);
        tv_city = (TextView) layout.findViewById(R.id.tv_city);
        meeting_diver = layout.findViewById(R.id.meeting_diver);
        iv_meeting=(ImageView) layout.findViewById(R.id.iv_meeting);
        tv_status=(TextView) layout.findViewById(R.id.tv_status);
        tv_timer=(TextView) layout.findViewById(R.id.tv_timer);
        tv_addr=(TextView) layout.findViewById(R.id.tv_addr);
        layout_meeting=(RelativeLayout) layout.findViewById(R.id.layout_meeting);
    }

    //    数据绑定
    public void setData(final AlltypeInfo info, boolean hideDivider, int horizontal, final long begin_time) {

        // The listener is replaced on every bind, so it always captures the current info and
        // begin_time.
        layout_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //*用户在本公告的驻屏时间
                long residence_time = System.currentTimeMillis() - begin_time;
                // Tracking uses click_type "166" and partid_type "4" with the meeting id. For
                // example, begin_time 2,000 and a tap at 9,000 report "7000".
                setBurialnew("166", "1", "4", info.getMeeting_id() + "", residence_time + "", "");

                Intent intent = new Intent(mContext, MeetingDetailActivity.class);

                // The extra keeps the getter's own type, so the detail screen must read it back
                // with the same type.
                intent.putExtra("meeting_id", info.getMeeting_id());
                mContext.startActivity(intent);
            }
        });

        Log.e("meetstatus", "" + info.getStatus());
        // Only "1" and "0" set a badge. Any other status leaves the icon from the layout or from
        // an earlier bind.
        if (info.getStatus().equals("1")) {
            icon_meeting.setImageResource(R.mipmap.icon_yugao);
            if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                icon_meeting.setImageResource(R.mipmap.icon_yugao_tw);
            }
        } else if (info.getStatus().equals("0")) {
            icon_meeting.setImageResource(R.mipmap.icon_finish);
            if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                icon_meeting.setImageResource(R.mipmap.icon_finish_tw);
            }
        }

        // Non-empty URL: placeholder while loading and on error, with every cache level kept.
        if (!info.getPlace_img().equals("")) {
            RequestOptions mOptions = new RequestOptions().placeholder(R.mipmap.lesson_nopic).error(R.mipmap.lesson_nopic);
            mOptions = mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(info.getPlace_img())
                    .apply(mOptions)
                    .into(iv_meeting);
        } else {
            // An empty URL first cancels any pending request for this view, so a late load from an
            // earlier bind cannot replace the fallback image.
            Glide.with(mContext).clear(iv_meeting);
            iv_meeting.setImageResource(R.mipmap.lesson_nopic);
        }
        if (hideDivider) {
            meeting_diver.setVisibility(View.GONE);
        } else {
            meeting_diver.setVisibility(View.VISIBLE);
        }

        // Any languageType other than 1 or 2, including the default -1, sets none of the four
        // texts, so they keep their previous content.
        if (PrefsUtil.getInt(mContext, "languageType", -1) == 1) {

            tv_timer.setText(info.getStart_time());
            tv_addr.setText(info.getRoom());
            tv_meeting_title.setText(info.getTitle());
            tv_city.setText(info.getPlace());

        } else if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
            // If the JChineseConvertor throws IOException partway through, the fields already set keep
            // their converted text and the rest stay unset.
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                tv_timer.setText(translator.s2t(info.getStart_time()));
                tv_addr.setText(translator.s2t(info.getRoom()));
                tv_meeting_title.setText(translator.s2t(info.getTitle()));
                tv_city.setText(translator.s2t(info.getPlace()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //    Toast
    private ToastOnly toastOnly;


    //    埋点信息
    public void setBurialnew(String click_type, String page_type, String partid_type, final String partid, String residence_time, String channel_type) {
//*版本名
        String pName = "";
        // If the package is not found, app_version is sent empty rather than cancelling the
        // report.
        try {
            pName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appId = "";
        // app_id stays empty when no user info is stored.
        UserInfo2 userInfo = DownloadDao.getInstance(mContext).getUserInfo();
        if (userInfo != null) {
            appId = userInfo.getAppId();
        }
        int netWorkState = OkHttpManager.getNetworkType(mContext);
        //net_type : 网络类型* 1 wifi； 2 移动流量
        String net_type = "1";
        // Only network type 1 becomes net_type "2"; any other value is reported as "1".
        if (netWorkState == 1) {
            net_type = "2";
        }
        // Body parameters. add_time is whole seconds from the device clock, and residence_time is
        // sent exactly as the caller formatted it.
        OkHttpClientManager.Param[] click = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("click_type", click_type + ""),
                //*页面类型 1：表示列表页面，2：表示详细页面
                new OkHttpClientManager.Param("page_type", page_type + ""),
                new OkHttpClientManager.Param("partid_type", partid_type + ""),
                new OkHttpClientManager.Param("partid", partid + ""),
                //*用户在本公告的驻屏时间
                new OkHttpClientManager.Param("residence_time", residence_time + ""),
                //*添加时间
                new OkHttpClientManager.Param("add_time", System.currentTimeMillis() / 1000 + ""),
                new OkHttpClientManager.Param("app_type", 0 + ""),
                new OkHttpClientManager.Param("app_version", pName + ""),
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("net_type", net_type),
                new OkHttpClientManager.Param("app_id", appId),
                new OkHttpClientManager.Param("channel_type", channel_type)
        };

        String par = "";
        String access_token = PrefsUtil.getString(mContext, "access_token", "");
        // The query text follows BURIAL_PATH directly with no separator added here, and the
        // access_token rides in the URL.
        par = par + "client_id=YOUR_CLIENT_ID&access_token=" + access_token + "";

        // Asynchronous post. The empty onError drops transport failures without a toast or a
        // retry.
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.BURIAL_PATH + par, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点", response + "");
                    // Non-JSON replies, or replies missing status, end in the JSONException catch
                    // and are only printed.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");

                    // Status 1 is silent, -100 and -200 show fixed localized messages, and other
                    // codes fall through to the server's info text.
                    if (status == 1) {
                        //请求成功
                    } else if (status == -100) {
                        //网络错误
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        return;
                    } else if (status == -200) {
                        //帐号有误！
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // The info text is shown unchanged for languageType 1 and converted for 2.
                        // Any other setting shows no toast.
                        if (PrefsUtil.getInt(mContext, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(translator.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }, click);
    }
}
