/*
 * Renders one live-lesson row from an AlltypeInfo and reports taps on it to a statistics endpoint.
 * Each constructor inflates the layout and caches its child views in init. A caller then invokes
 * setData for each bound item, which sets divider visibility, the texts (converted to traditional
 * script when languageType is 2), the teacher avatar, the status badge and button, and the click
 * listeners. A row tap first calls setBurialnew, which posts the time elapsed since begin_time
 * along with device and account fields, then opens a player, detail or login screen. setData
 * relies on init having assigned every view field it touches.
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
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class ModleLiving209View extends LinearLayout {
    private TextView tv_living_title;
    private TextView tv_living_timer;
    private View layout;
    private TextView tv_speaker;
    private ToastOnly toastOnly;
    private TextView tv_status;
    private ImageView icon_yugao;
    private TextView tv_live_lefttop;
    private RelativeLayout layout_status;

    private Context mContext;

    private View modle_line;

    private ImageView iv_issaturday;

    private View layout_top15;

    private View layout_top5;
    private View layout_bottom15;

    private LinearLayout layout_live;

    private ImageView iv_teacher_head;

    public ModleLiving209View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleLiving209View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleLiving209View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflating with this as the root attaches the layout's views under this LinearLayout, and
     * inflate then returns this same view, so the lookups below search the row itself; icon_yugao
     * holds the iv_live_lefttop badge image and the three diver_ ids are spacer views.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.modle_living209, this);
        tv_living_title = layout.findViewById(R.id.tv_living_title);
        tv_living_timer = layout.findViewById(R.id.tv_living_timer);
        icon_yugao = layout.findViewById(R.id.iv_live_lefttop);
        tv_live_lefttop = layout.findViewById(R.id.tv_live_lefttop);
        tv_speaker = layout.findViewById(R.id.tv_live_teacher);
        tv_status = layout.findViewById(R.id.tv_status);
        modle_line = layout.findViewById(R.id.modle_line);
        layout_live = layout.findViewById(R.id.layout_live);
        layout_status = layout.findViewById(R.id.layout_status);
        iv_teacher_head = layout.findViewById(R.id.iv_live_teacher);
        iv_issaturday = layout.findViewById(R.id.iv_live_saturday);
        layout_top15 = layout.findViewById(R.id.diver_top15);
        layout_top5 = layout.findViewById(R.id.diver_top5);
        layout_bottom15 = layout.findViewById(R.id.diver_bootom15);
    }

    /**
     * isNoData and isFirst choose which spacers show, hidelastline controls the bottom line,
     * mlistyuyueId holds the tids already signed up, and begin_time is the epoch-millisecond start
     * of the residence time reported on tap. getIs_saturday, getExpert, getExpert_img and
     * getStatus must not return null, because equals is called on each of them.
     */
    public void setData(final AlltypeInfo info, boolean isNoData, boolean hidelastline, boolean isFirst, int parntid, final ArrayList<String> mlistyuyueId, String yuyueId, final long begin_time) {
        // When isNoData is set, layout_top5 and layout_bottom15 show, and layout_top15 shows only
        // for the first item; otherwise layout_top5 is hidden and the other two keep whatever
        // visibility an earlier bind gave them.
        if (isNoData) {
            if (isFirst) {
                layout_top5.setVisibility(VISIBLE);
                layout_top15.setVisibility(VISIBLE);
                layout_bottom15.setVisibility(VISIBLE);
            } else {
                layout_top5.setVisibility(VISIBLE);
                layout_top15.setVisibility(GONE);
                layout_bottom15.setVisibility(VISIBLE);
            }

        } else {
            layout_top5.setVisibility(GONE);
            if (hidelastline) {
                modle_line.setVisibility(GONE);
            } else {
                modle_line.setVisibility(VISIBLE);
            }
        }
        if (info.getIs_saturday().equals("1")) {
            iv_issaturday.setVisibility(VISIBLE);
        } else {
            iv_issaturday.setVisibility(GONE);
        }
        // This check runs after both branches above, so hidelastline alone decides the final
        // visibility of modle_line.
        if (hidelastline) {
            modle_line.setVisibility(GONE);
        } else {
            modle_line.setVisibility(VISIBLE);
        }

        // An empty expert string hides the speaker label rather than showing it blank.
        if (info.getExpert().equals("")) {
            tv_speaker.setVisibility(GONE);
        } else {
            tv_speaker.setVisibility(VISIBLE);
            tv_speaker.setText(info.getExpert());
        }
        // The plain texts are set first, so if the converter below throws IOException the
        // unconverted title and timer stay on screen. The timer text is the two resource strings
        // joined, then a colon and live_time.
        tv_living_title.setText(info.getName());
        tv_living_timer.setText(getResources().getString(R.string.living) + getResources().getString(R.string.screen_time) + ":" + info.getLive_time());
        // languageType 2: 简体转繁体
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            // Each field is set again from its converted source, and the speaker branch repeats
            // the empty check so that visibility matches the converted text.
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_living_title.setText(jChineseConvertor.s2t(info.getName()));
                tv_living_timer.setText(jChineseConvertor.s2t(getResources().getString(R.string.living) + getResources().getString(R.string.screen_time) + ":" + info.getLive_time()));
                if (info.getExpert().equals("")) {
                    tv_speaker.setVisibility(GONE);
                } else {
                    tv_speaker.setVisibility(VISIBLE);
                    tv_speaker.setText(jChineseConvertor.s2t(info.getExpert()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(mContext,10));
        // When expert_img is empty, no request is made and iv_teacher_head keeps its current
        // drawable. The application context ties the request to the app lifecycle rather than to
        // the hosting activity.
        if (!info.getExpert_img().equals("")) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.nopic_teacher)
                    .error(R.mipmap.nopic_teacher).circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext.getApplicationContext())
                    .load(info.getExpert_img()).apply(options).into(iv_teacher_head);
        }
        // Statuses "0", "1" and "2" each replace the badge image, the badge label and the
        // tv_status text and background; any other status leaves what an earlier bind set. The
        // badge is 23 dp high and 55 dp wide, or 60 dp wide for "2", converted to pixels by
        // DensityUtil.dip2px.
        if (info.getStatus().equals("0")) {
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,55), DensityUtil.dip2px(mContext,23));
            icon_yugao.setLayoutParams(layoutParams);
            icon_yugao.setImageResource(R.mipmap.live_lable_ending);
            tv_live_lefttop.setText(getResources().getString(R.string.end));
            tv_status.setText(getResources().getString(R.string.playback));
            tv_status.setBackgroundResource(R.drawable.livebutton_end_outline209);

        } else if (info.getStatus().equals("1")) {
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,55), DensityUtil.dip2px(mContext,23));
            icon_yugao.setLayoutParams(layoutParams);
            icon_yugao.setImageResource(R.mipmap.live_lable_yugao);
            tv_live_lefttop.setText(R.string.yugao);
            // A tid found in mlistyuyueId gets the already-signed-up look and no new listener; any
            // other tid gets a button whose listener starts the sign-up flow.
            if (mlistyuyueId.contains(info.getTid())) {
                tv_status.setText(getResources().getString(R.string.already_sign_up));
                tv_status.setBackgroundResource(R.drawable.livebutton_already_outline209);
            } else {
                tv_status.setText(getResources()
                        .getString(R.string.sign_up));
                tv_status.setBackgroundResource(R.drawable.livebutton_end_outline209);
                tv_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //先判断是否登陆
                        if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                            Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                            intent.putExtra("tid", info.getTid());
                            intent.putExtra("gotoYuyue", true);
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginNewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else if (info.getStatus().equals("2")) {

            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,60), DensityUtil.dip2px(mContext,23));
            icon_yugao.setLayoutParams(layoutParams);
            icon_yugao.setImageResource(R.mipmap.live_lable_living);
            tv_live_lefttop.setText(getResources().getString(R.string.now_living));
            tv_status.setText(getResources().getString(R.string.watch));
            tv_status.setBackgroundResource(R.drawable.livebutton_living_outline209);
        }
        // A fresh listener is installed on every bind. It sends the statistics report before it
        // navigates.
        layout_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed milliseconds since begin_time; for example, begin_time 10000 and a tap
                // at 14500 gives 4500, which setBurialnew sends as 4 seconds.
                long residence_time = System.currentTimeMillis() - begin_time;
                setBurialnew("165", "1", "2", info.getTid() + "", residence_time + "", "");
                // A non-null cid other than "0" opens a player with that cid and skips the login
                // check; every other item goes through the detail or login route below.
                if (info.getCid() != null && !info.getCid().equals("0")) {

                    // Concatenating with "" lets is_pay be compared as text whatever its type. A
                    // null value becomes "null" and therefore selects HotLessonPlayActivity.
                    if ("1".equals("" + info.getIs_pay())) {
                            mContext.startActivity(new Intent(mContext, PayPlayActivity.class).putExtra("cid", info.getCid()));
                    } else {
                        mContext.startActivity(new Intent(mContext, HotLessonPlayActivity.class).putExtra("cid", info.getCid()));
                    }

                } else {
                    // The detail screen requires a login; users who are not logged in get
                    // LoginNewActivity, started here without CLEAR_TOP.
                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                        intent.putExtra("tid", info.getTid() + "");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Posts one click record asynchronously and returns nothing to the caller. It gathers the app
     * versionName (empty if the package lookup fails), the app id from the stored ShareInfo (empty
     * if none is stored), a network code, the cached uid and user_token, and the caller's click,
     * page, partid and channel fields.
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
        // Network type 1 is sent as "2"; every other value is sent as "1".
        String net_type = type == 1 ? "2" : "1";
        // residenceTim arrives in milliseconds and is sent in whole seconds by integer division:
        // "4500" becomes "4" and "999" becomes "0". An empty string becomes "0", and other
        // non-numeric text makes Long.parseLong throw NumberFormatException before any request is
        // made.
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
        // add_time is the current Unix time in seconds.
        OkHttpClientManager.Param paramsadd_time = new OkHttpClientManager.Param("add_time", System.currentTimeMillis() / 1000 + "");
        OkHttpClientManager.Param paramsApp_type = new OkHttpClientManager.Param("app_type", "0");
        OkHttpClientManager.Param paramsverson = new OkHttpClientManager.Param("app_version", version + "");
        OkHttpClientManager.Param paramuid = new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", ""));
        OkHttpClientManager.Param paramtoken = new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", ""));
        OkHttpClientManager.Param paramsnettyp = new OkHttpClientManager.Param("net_type", net_type);
        OkHttpClientManager.Param paramsappid = new OkHttpClientManager.Param("app_id", appid);
        OkHttpClientManager.Param paramsChanneltyp = new OkHttpClientManager.Param("channel_type", channelTyp);

        // The client id and cached access token form a query string that is appended directly
        // after URL0_BURIAL_STATIS, with no separator added here. The base is the cached
        // NEW_BASE_URL when CHANGE_BASE_URL is set, and Constants.BASE_URL otherwise.
        String token = CacheUtil.getString(mContext, "access_token", "");
        String url = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + token + "";
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            String change_base_url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "");
            url = change_base_url + Constants.URL0_BURIAL_STATIS + url;
        } else {
            url = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS + url;
        }

        // onError drops failures. In onResponse, status 1 shows nothing, and -100 and -200 show
        // fixed resource messages. Any other status shows the server's info text only when
        // languageType is 1 or 2, converted for 2, and shows nothing for other settings. A body
        // that is not JSON or lacks status is caught as JSONException and only printed.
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
