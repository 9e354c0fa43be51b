/*
 * Shows one image banner whose size comes from a "width*height" string and the screen width, and
 * sends a tap on it to a screen chosen by the item's url. The constructors call init, which
 * inflates R.layout.modle_image into this view and keeps the image and the divider. setData must
 * run before the banner shows anything or reacts to taps. Each tap first reports a tracking event
 * through setBurialnew, with the time since begin_time, and then navigates. setBurialnew posts the
 * event asynchronously and shows a toast only when the server's status is not 1.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.UserInfo2;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NagtiveLiveActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.SaturdayActivity;
import com.tellavex.electronicworkshop.activity.SpecialLessonActivity;
import com.tellavex.electronicworkshop.activity.TILessonActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModleImagesView extends LinearLayout {

    /**
     * Context passed to the constructor; used to start activities, send the broadcast, read prefs,
     * load images and build the tracking request.
     */
    private Context mContext;
    private ImageView iv_modle;

    private View layout;
    private View modle_line;
    /**
     * Built once in init and reused by the response callback of every report.
     */
    private ToastOnly toastOnly;
    private long begin_time;

    public ModleImagesView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleImagesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Every constructor calls this. Inflating with this as root attaches the layout's children
     * directly under this LinearLayout, so the lookups below search this view's own children.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.modle_image, this);

        modle_line = layout.findViewById(R.id.modle_line);
        iv_modle = (ImageView) layout.findViewById(R.id.iv_modle);

    }

    /**
     * Sizes the image, loads it for the current language, sets the divider and installs the click
     * router. The size, url, image and go_saturday strings are compared with equals, so they are
     * expected to be non-null.
     */
    public void setData(final AlltypeInfo info, boolean isLast, int screenWidth, long begin_time) {

        String size = info.getSize();
        // An empty size falls back to 335*125, so the banner keeps that aspect ratio when the item
        // carries none.
        if (size.equals("")) {
            size = "335*125";
        }
        // Width is the text before the first '*' and height the text after it; a value without '*'
        // or with non-digits makes substring or parseInt throw.
        int size1 = Integer.parseInt(size.substring(0, size.indexOf("*")));
        int size2 = Integer.parseInt(size.substring(size.indexOf("*") + 1));
        // Evaluated left to right with integer division, so the height keeps the image's ratio
        // over the drawable width (screen minus 40dp). With a 1080px screen, 40dp as 120px and
        // size 335*125, 960*125/335 truncates to 358, then (358*10+5)/10 is again 358, giving a
        // 960x358 image.
        int  height = ((screenWidth - DensityUtil.dip2px(getContext(), 40)) * size2 / size1 * 10 + 5) / 10;

        // 宽度为屏幕宽度减去40dp，高度按照图片尺寸的比例
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                screenWidth - DensityUtil.dip2px(getContext(), 40),
                height);
        // The 20dp left and right margins take up the 40dp subtracted from the width, so image
        // plus margins span the full screen width.
        param.bottomMargin = DensityUtil.dip2px(getContext(), 20);
        param.topMargin = DensityUtil.dip2px(getContext(), 20);
        param.leftMargin = DensityUtil.dip2px(getContext(), 20);
        param.rightMargin = DensityUtil.dip2px(getContext(), 20);
        iv_modle.setLayoutParams(param);
        // FIT_XY stretches the bitmap to the computed box, which already has the declared ratio,
        // so the image is not distorted when the size string is accurate.
        iv_modle.setScaleType(ImageView.ScaleType.FIT_XY);


        // languageType 1 loads getImg with its placeholder, and 2 loads getImg_tw with the _tw
        // placeholder. Any other value, including the unset default -1, loads nothing. Each
        // branch skips loading when the address it loads is empty.
        if (PrefsUtil.getInt(mContext, "languageType", -1) == 1) {

            if (!info.getImg().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.home_image_nopic)
                        .error(R.mipmap.home_image_nopic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide.with on this context ties the request to that host's lifecycle;
                // DiskCacheStrategy.ALL caches both the source and the transformed image.
                Glide.with(mContext)
                        .load(info.getImg())
                        .apply(options)
                        .into(iv_modle);
            }
        } else if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
            if (!info.getImg_tw().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.home_image_nopic_tw)
                        .error(R.mipmap.home_image_nopic_tw)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext)
                        .load(info.getImg_tw())
                        .apply(options)
                        .into(iv_modle);
            }
        }



        // The divider under the banner is hidden only for the last item of the list.
        if (isLast) {
            modle_line.setVisibility(GONE);
        } else {
            modle_line.setVisibility(VISIBLE);
        }

        // 跳转不同页面(目前包括 直播列表、推荐课程列表、会议列表及跳转外链)
        iv_modle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 停留时间
                long residence_time = System.currentTimeMillis() - begin_time;

                // The tap is reported before the url is checked, so even a banner with no target
                // logs event 163 with its bid and the elapsed milliseconds since the begin_time
                // passed to setData.
                setBurialnew("163", "1", "1", info.getBid() + "", residence_time + "", "");

                // An empty url leaves the banner with nothing to open after logging.
                if (info.getUrl().equals("")) {
                    return;
                }
                // 跳转到专题列表(推荐课程列表)
                if (info.getUrl().equals("course_list")) {
                    // Keyword urls match only in exact case; "Course_list", for example, falls
                    // through to the prefix checks below.
                    Intent intent = new Intent(mContext, SpecialLessonActivity.class);
                    mContext.startActivity(intent);

                }
                // 跳转到直播列表
                else if (info.getUrl().equals("live_list")) {
                    Intent intent = new Intent(mContext, NagtiveLiveActivity.class);
                    mContext.startActivity(intent);

                }
                // 跳转到会议列表
                else if (info.getUrl().equals("meeting_list")) {
                    Intent intent = new Intent(mContext, MettingListActivity.class);
                    mContext.startActivity(intent);

                }

                // 跳转到TI课程
                else if (info.getUrl().equals("ti_edu")) {
                    Intent intent = new Intent(mContext, TILessonActivity.class);
                    mContext.startActivity(intent);

                }
                //跳转推广大使
                else if (info.getUrl().equals("promotion_ambassador")) {
                    // This keyword starts no activity: it broadcasts action "changepage" with page
                    // 3, and only a receiver registered for that action reacts.
                    Intent intent = new Intent("changepage");
                    intent.putExtra("page", 3);
                    mContext.sendBroadcast(intent);
                }
                // 按前缀跳转详情页或外链
                else {
                    // The first three characters choose the target, and ids are read from index 4,
                    // so one separator character after the prefix is skipped; for example "mid:57"
                    // yields "57". A url shorter than three characters makes substring throw.
                    String prefix = info.getUrl().substring(0, 3);
                    // Checked only after the cid, tid and mid prefixes. A matching address begins
                    // with http or https, so it cannot carry the pdf prefix, and it gets the same
                    // WebViewADActivity intent as the final fallback.
                    Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
                    if (prefix.equals("cid")) {
                        // 跳转到热门课程详情
                        String cid = info.getUrl().substring(4);
                        String islist;
                        // Text after the first '-' becomes islist, so "cid:57-1" gives islist "1"
                        // and "cid:57" gives "0"; the cid extra still carries the whole "57-1".
                        if (cid.contains("-")){
                            islist = cid.substring(cid.indexOf("-")+1);
                        }else {
                            islist = "0";
                        }
                        Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                        intent.putExtra("cid", info.getUrl().substring(4) + "");
                        intent.putExtra("islist", islist);
                        mContext.startActivity(intent);
                    } else if (prefix.equals("tid")) {
                        // go_saturday "1" opens SaturdayActivity whatever the id and the login
                        // state. Otherwise the live room opens only when isLogin is true, and a
                        // logged-out user is sent to LoginActivity without the tid.
                        if(info.getGo_saturday().equals("1")){
                            // 跳转到星期六活动页面
                            Intent intent = new Intent(mContext, SaturdayActivity.class);
                            mContext.startActivity(intent);
                        }else {
                            if (PrefsUtil.getBoolean(mContext, "isLogin", false)) {
                                // 跳转到直播间(新版)
                                Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                                intent.putExtra("tid", info.getUrl().substring(4) + "");
                                mContext.startActivity(intent);
                            } else {
                                // 跳转到登录页面
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                        }

                    } else if (prefix.equals("mid")) {
                        // 跳转到会议详情
                        Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                        intent.putExtra("meeting_id", info.getUrl().substring(4));
                        mContext.startActivity(intent);
                    } else if (pattern.matcher(info.getUrl()).matches()) {
                        // 跳转到WebView页面
                        Intent intent1 = new Intent(mContext, WebViewADActivity.class);
                        intent1.putExtra("url", info.getUrl() + "");
                        mContext.startActivity(intent1);
                    } else if (prefix.equals("pdf")) {
                        // 跳转到PDF页面
                        Intent intent = new Intent(mContext, PDFActivity.class);
                        // pdf_url is the text after "pdf" and one separator character; pdf_from
                        // marks the banner as the source.
                        intent.putExtra("pdf_url", info.getUrl().substring(4) + "");
                        intent.putExtra("pdf_from", "banner");
                        mContext.startActivity(intent);
                    } else {
                        // 跳转到web页面
                        Intent intent = new Intent(mContext, WebViewADActivity.class);
                        intent.putExtra("url", info.getUrl() + "");
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 埋点
     *
     * @param click_type     点击类型
     * @param page_type      页面类型
     * @param partidType     模块类型
     * @param partid         模块id
     * @param residence_time 停留时间
     * @param channel_type   渠道类型
     */
    public void setBurialnew(String click_type, String page_type, String partidType, String partid, String residence_time, String channel_type) {
        // Gathers app and user details, then posts the thirteen event fields asynchronously. A
        // missing package leaves app_version empty rather than stopping the report.
        String versionName = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // app_id stays empty when the local store holds no user info.
        UserInfo2 info2 = DownloadDao.getInstance(mContext).getUserInfo();
        String app_id = "";
        if (info2 != null) {
            app_id = info2.getAppId();
        }
        String net_type = "";
        // getNetworkType returning 1 is sent as net_type "2"; every other return value is sent as
        // "1".
        if (OkHttpManager.getNetworkType(mContext) == 1) {
            net_type = "2";
        } else {
            net_type = "1";
        }

        // The array length must match the indexes filled below; a new field needs a larger array,
        // or its assignment throws ArrayIndexOutOfBoundsException.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[13];
        params[0] = new OkHttpClientManager.Param("click_type", click_type + "");
        params[1] = new OkHttpClientManager.Param("page_type", page_type + "");
        params[2] = new OkHttpClientManager.Param("partid_type", partidType + "");
        params[3] = new OkHttpClientManager.Param("partid", partid + "");
        params[4] = new OkHttpClientManager.Param("residence_time", residence_time + ""); // 停留时间
        params[5] = new OkHttpClientManager.Param("add_time", System.currentTimeMillis() / 1000 + ""); // 当前时间戳(秒)
        params[6] = new OkHttpClientManager.Param("app_type", "0"); // app类型，Android为0
        params[7] = new OkHttpClientManager.Param("app_version", versionName + ""); // app版本号
        params[8] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(mContext, "uid", "")); // 用户id
        params[9] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(mContext, "user_token", "")); // token
        params[10] = new OkHttpClientManager.Param("net_type", net_type);
        params[11] = new OkHttpClientManager.Param("app_id", app_id );
        params[12] = new OkHttpClientManager.Param("channel_type", channel_type );

        // client_id and the stored access_token travel in the query string while the event fields
        // go as params; no separator is added between the setBurialnew path and this string.
        String loginAppId = "client_id=YOUR_CLIENT_ID"
                + "&access_token=" + PrefsUtil.getString(mContext, "access_token", "");

        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.setBurialnew + loginAppId, new OkHttpClientManager.ResultCallback<String>() {
            // Network failures are dropped here: no toast, no retry and no log.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The raw response is logged at error level on every reply. A body that isn't JSON
                // or has no integer status throws JSONException, which is caught below, so nothing
                // is shown.
                try {
                    Log.e("埋点", response + "");
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("status");
                    if (code != 1) {
                        // -100 and -200 use local strings. Other failures show the server's info
                        // as is for languageType 1, pass it through JChineseConvertor for 2, and show nothing
                        // for other values.
                        if (code == -100) {
                            // -100 and -200 are checked before languageType, so these local
                            // messages appear for every language setting.
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        } else if (code == -200) {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        } else if (PrefsUtil.getInt(mContext, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(translator.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params);
    }
}
