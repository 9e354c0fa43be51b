/*
 * Renders one live-session card from an AlltypeInfo and turns taps into navigation plus a tracking
 * report. The constructors inflate the layout once and cache the child views. setData then sizes
 * the card, fills the texts and the image, and uses the status code to choose the badge, the
 * button text and the click behavior. The sign-up button and the live-room route both check the
 * stored isLogin flag before opening a booking or detail screen, and fall back to the login screen
 * otherwise. setBurialnew posts a tracking event asynchronously and shows a toast only when the
 * reply reports an error status.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewYuyueActivity;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.LiveDetailTheme;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.UserInfo2;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//直播
public class ModleLivingView extends LinearLayout{
    /**
     * Context passed to the constructor; it is used for resources, preferences, Glide and for
     * starting every activity this card launches.
     */
    private Context mContext;
    //    初始化控件
    private View layout;

    /**
     * Child views are looked up once in init(); setData only changes their content and visibility,
     * so the same view can be bound again with new data.
     */
    private TextView tv_living_title, tv_living_timer, tv_speaker, tv_status, tv_issaturday;
    private ImageView icon_yugao, iv_live_background;
    private View modle_line;
    private RelativeLayout layout_live;


    public ModleLivingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleLivingView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }


    /**
     * Must run before setData. It creates the toast helper that the tracking callback uses,
     * inflates the layout into this view as its parent, and caches the child views.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.modle_living, this);

        tv_living_title = (TextView) layout.findViewById(R.id.tv_living_title);
        tv_living_timer = (TextView) layout.findViewById(R.id.tv_living_timer);
        icon_yugao = (ImageView) layout.findViewById(R.id.iv_modle_live_lefttop);
        tv_issaturday = (TextView) layout.findViewById(R.id.tv_issaturday);
        tv_speaker = (TextView) layout.findViewById(R.id.tv_speaker);
        tv_status = (TextView) layout.findViewById(R.id.tv_status);
        modle_line = layout.findViewById(R.id.modle_line);
        layout_live = (RelativeLayout) layout.findViewById(R.id.layout_live);
        iv_live_background = (ImageView) layout.findViewById(R.id.iv_live_background);
    }

    /**
     * horizonal is the available width in pixels. livingIds holds the tids of sessions already
     * signed up for. email is copied into the booking payload. begin_time is the millisecond
     * timestamp from which on-screen time is measured when the card is tapped.
     */
    public void setData(final AlltypeInfo info, boolean isHideLine, int horizonal, final ArrayList<String> livingIds, final String email, final long begin_time) {
        //控制高度 实际：670*377
        int h = ((horizonal - DensityUtil.dip2px(mContext, 40)) * 377 / 670 * 10 + 5) / 10;
        // h keeps a 670:377 ratio to the width left after the two 20dp side margins. If 40dp is
        // 120px and the width is 1080, then 960*377/670 = 540, and (5400+5)/10 = 540 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        layoutParams.rightMargin = DensityUtil.dip2px(mContext, 20);
        layoutParams.leftMargin = DensityUtil.dip2px(mContext, 20);
        layoutParams.topMargin = DensityUtil.dip2px(mContext, 20);
        layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 20);
        // These params replace any size or margins from the XML: full width, height h, and 20dp on
        // every side.
        layout_live.setLayoutParams(layoutParams);

        // Only the exact string "1" shows the label; any other value hides it.
        if (info.getIs_saturday().equals("1")) {
            tv_issaturday.setVisibility(View.VISIBLE);
        } else {
            tv_issaturday.setVisibility(View.GONE);
        }

        if (isHideLine) {
            modle_line.setVisibility(View.GONE);
        } else {
            modle_line.setVisibility(View.VISIBLE);
        }

        // An empty expert name hides the speaker line instead of leaving a blank row.
        if (info.getExpert().equals("")) {
            tv_speaker.setVisibility(View.GONE);
        } else {
            tv_speaker.setVisibility(View.VISIBLE);
            tv_speaker.setText(info.getExpert());
        }

        // Untranslated texts are set first so they remain shown if the JChineseConvertor below throws
        // IOException.
        tv_living_title.setText(info.getName());
        tv_living_timer.setText(info.getLive_time());

        // languageType 2 overwrites title, time and speaker with JChineseConvertor output. Other values
        // keep the texts set above.
        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                tv_living_title.setText(translator.s2t(info.getName()));
                tv_living_timer.setText(translator.s2t(info.getLive_time()));
                // Speaker visibility is decided again with the same rule, so it matches the
                // earlier branch; only the text changes to the converted form.
                if (info.getExpert().equals("")) {
                    tv_speaker.setVisibility(View.GONE);
                } else {
                    tv_speaker.setVisibility(View.VISIBLE);
                    tv_speaker.setText(translator.s2t(info.getExpert()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The 10dp corner radius is applied only when an image request is made below.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 10));

        // With an empty URL no request is made, and the background keeps whatever drawable it
        // already has. Otherwise the placeholder shows while loading and also on failure. The
        // request is bound to the application context, not to an activity lifecycle.
        if (!info.getLive_img().equals("")) {
            RequestOptions mOptions = new RequestOptions().placeholder(R.mipmap.banner3s_nopic).error(R.mipmap.banner3s_nopic);
            mOptions = mOptions.transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext()).load(info.getLive_img())
                    .apply(mOptions)
                    .into(iv_live_background);
        }

        // Status "0" means ended with a playback button, "1" means upcoming with sign-up, and "2"
        // means live with watch. Any other value leaves the badge and the button as they were.
        if (info.getStatus().equals("0")) {
            //已结束
            RelativeLayout.LayoutParams layoutParamsM = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 55), DensityUtil.dip2px(mContext, 23));
            icon_yugao.setLayoutParams(layoutParamsM);
            icon_yugao.setImageResource(R.mipmap.icon_finish);
            // Under languageType 2 the default badge is set first and then swapped for the _tw
            // variant.
            if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                icon_yugao.setImageResource(R.mipmap.icon_finish_tw);
            }
            tv_status.setText(getResources().getString(R.string.playback));
            tv_status.setBackgroundResource(R.drawable.linear_outline_0779f7);

        } else if (info.getStatus().equals("1")) {
            //需预约
            RelativeLayout.LayoutParams layoutParamsM = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 55), DensityUtil.dip2px(mContext, 23));
            icon_yugao.setLayoutParams(layoutParamsM);
            icon_yugao.setImageResource(R.mipmap.icon_yugao);
            if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                icon_yugao.setImageResource(R.mipmap.icon_yugao_tw);
            }
            // A tid found in livingIds gets the greyed already-signed-up state, and no click
            // handler is set for it here; otherwise the button leads to booking.
            if (livingIds.contains(info.getTid())) {
                tv_status.setText(getResources().getString(R.string.already_sign_up));
                tv_status.setBackgroundResource(R.drawable.linear_outline_a3a3a3);
            } else {
                tv_status.setText(getResources().getString(R.string.sign_up));
                tv_status.setBackgroundResource(R.drawable.linear_outline_0779f7);
                tv_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PrefsUtil.getBoolean(getContext(), "isLogin", false)) {
                            // The booking screen receives the whole payload as one JSON string.
                            // info is serialized and parsed back as a LiveDetailTheme, so fields
                            // with matching JSON names carry over and the rest stay unset; the
                            // email sits beside the theme.
                            Gson gson = new Gson();
                            LiveDetailInfo liveDetailInfo = new LiveDetailInfo();
                            LiveDetailTheme liveDetailTheme = new LiveDetailTheme();
                            liveDetailInfo.setCommon_email(email);
                            liveDetailInfo.setTheme(gson.fromJson(gson.toJson(info), LiveDetailTheme.class));
                            Intent intent = new Intent(getContext(), NewYuyueActivity.class);
                            intent.putExtra("jsonString", gson.toJson(liveDetailInfo));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                            // CLEAR_TOP removes activities above an existing LoginActivity in the
                            // task instead of stacking another copy on top.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent1);
                        }
                    }
                });
            }

        } else if (info.getStatus().equals("2")) {
            //正在直播中
            RelativeLayout.LayoutParams layoutParamsM = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 23));
            // The live badge is 60dp wide, 5dp wider than the badges for the other two states.
            icon_yugao.setLayoutParams(layoutParamsM);
            icon_yugao.setImageResource(R.mipmap.icon_living);
            if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                icon_yugao.setImageResource(R.mipmap.icon_living);
            }
            tv_status.setText(getResources().getString(R.string.watch));
            tv_status.setBackgroundResource(R.drawable.linear_outline_fc3030);
        }
        layout_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed milliseconds since begin_time; for example, begin_time 1,000 and a tap
                // at 6,500 send "5500". The report goes out before navigation and does not wait
                // for a reply.
                long residence_time = System.currentTimeMillis() - begin_time;
                setBurialnew("165", "1", "2", info.getTid() + "", residence_time + "", "");
                // A non-null cid other than "0" opens the lesson player with no login check. Any
                // other cid goes to the live room, which requires isLogin.
                if (info.getCid() != null && !info.getCid().equals("0")) {
                    ///上课吧
                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid", info.getCid());
                    mContext.startActivity(intent);
                } else {
                    ///直播间
                    if (PrefsUtil.getBoolean(mContext, "isLogin", false)) {
                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                        intent.putExtra("tid", info.getTid() + "");
                        mContext.startActivity(intent);
                    } else {
                        // This login route starts LoginActivity without the CLEAR_TOP flag that
                        // the sign-up button uses.
                        Intent intent1 = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);
                    }
                }
            }
        });

    }

    //    Toast
    private ToastOnly toastOnly;

    //    埋点信息
    public void setBurialnew(String click_type, String page_type, String partid_type, final String partid, String residence_time, String channel_type) {
//*版本名
        String pName = "";
        // If the package is not found, app_version is sent empty and the report still goes out.
        try {
            pName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appId = "";
        // app_id stays empty when no stored user info exists.
        UserInfo2 userInfo = DownloadDao.getInstance(mContext).getUserInfo();
        if (userInfo != null) {
            appId = userInfo.getAppId();
        }
        int netWorkState = OkHttpManager.getNetworkType(mContext);
        //net_type : 网络类型* 1 wifi； 2 移动流量
        String net_type = "1";
        // Only network type 1 maps to net_type "2"; every other value, including unrecognised
        // ones, is reported as "1".
        if (netWorkState == 1) {
            net_type = "2";
        }
        // These parameters are sent as the POST body. add_time is in whole seconds, while
        // residence_time is sent exactly as the caller formatted it.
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
        // This query text is appended straight after BURIAL_PATH with no separator added here. The
        // stored access_token, empty if absent, travels in the URL rather than in the body.
        par = par + "client_id=YOUR_CLIENT_ID&access_token=" + access_token + "";

        // The call is asynchronous, and onError is empty, so a transport failure produces no toast
        // and no retry.
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.BURIAL_PATH + par, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点", response + "");
                    // A reply that is not JSON, or that lacks status, throws JSONException, which
                    // is only printed.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");

                    // Status 1 stays silent, -100 and -200 show fixed localized messages, and any
                    // other code shows the server's info text.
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
                        // The info text is shown as-is under languageType 1 and converted under 2.
                        // Under any other setting, including the default -1, nothing is shown.
                        if (PrefsUtil.getInt(mContext, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (PrefsUtil.getInt(mContext,"languageType",-1)==2){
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
