/*
 * Renders one recommended-course row from an AlltypeInfo: title, cover, update label, speaker and
 * a "length / 共N课" line, with the divider hidden on the last row. The constructors call init,
 * which inflates R.layout.c0_special_layout2 and keeps the views. setData fills them and installs
 * the tap handler. A tap first reports event 164 through setBurialnew and then opens
 * HotLessonPlayActivity for the course id. When languageType is 2 the visible texts go through
 * JChineseConvertor.s2t after the plain values are set.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.UserInfo2;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModleLessonView extends LinearLayout {

    private TextView tv_special_title;
    private ImageView iv_jing, iv_special, iv_special_voice, iv_special_video;
    private TextView tv_special_title2;
    private TextView tv_special_length;
    private TextView tv_speaker, tv_update_lable;
    private RelativeLayout layout_all, layout_item;

    private View layout;
    private View meeting_diver;
    private ToastOnly toastOnly;
    /**
     * Context passed to the constructor; used for prefs, the tap's activity start, the reporting
     * request and the toasts.
     */
    private Context mContext;

    public ModleLessonView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleLessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleLessonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Every constructor calls this. Inflating with this as root attaches the layout's views under
     * this LinearLayout. Every lookup result is used in setData without a null check, so the
     * layout must define all these ids.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_special_layout2, this);
        tv_special_title = (TextView) layout.findViewById(R.id.tv_special_title);
        tv_special_title2 = (TextView) layout.findViewById(R.id.tv_special_title2);
        tv_special_length = (TextView) layout.findViewById(R.id.tv_special_length);
        tv_speaker = (TextView) layout.findViewById(R.id.tv_speaker);
        tv_update_lable = (TextView) layout.findViewById(R.id.tv_update_lable);
        iv_special = (ImageView) layout.findViewById(R.id.iv_special);
        iv_special_voice = (ImageView) layout.findViewById(R.id.iv_special_voice);
        iv_special_video = (ImageView) layout.findViewById(R.id.iv_special_video);
        layout_all = (RelativeLayout) layout.findViewById(R.id.layout_all);
        layout_item = (RelativeLayout) layout.findViewById(R.id.layout_item);
        iv_jing = (ImageView) layout.findViewById(R.id.iv_jp);

        meeting_diver = layout.findViewById(R.id.meeting_diver);

    }

    /**
     * The listener is set on layout_item only. It captures begin_time, so residence time runs from
     * the value passed here to the moment of the tap.
     */
    public void setData(final AlltypeInfo info, boolean isLast, int screenWidth, final long begin_time) {

        layout_item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击推荐课程item的埋点
                // 停留时间
                long residence_time = System.currentTimeMillis() - begin_time;

                // Reported with partid_type "3" and the course cid before the activity starts, so
                // the event is sent even when the screen that follows fails to open.
                setBurialnew("164", "1", "3", info.getCid() + "", residence_time + "", "");

                Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                // cid goes as a String, the same extra key HotLessonPlayActivity receives from
                // ModleImagesView; no islist extra is added here.
                intent.putExtra("cid", info.getCid() + "");
                mContext.startActivity(intent);
            }
        });

        // The single-line title is hidden and the layout_all block shown, so this row always uses
        // the second title view.
        tv_special_title.setVisibility(GONE);
        layout_all.setVisibility(VISIBLE);
        tv_special_title2.setText(info.getName());

        // For languageType 2 the name is passed through JChineseConvertor. On IOException the name set above
        // stays.
        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor translator2 = JChineseConvertor.getInstance();
                tv_special_title2.setText(translator2.s2t(info.getName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 隐藏精品推荐图片
        iv_jing.setVisibility(View.GONE);

        // 底部的横线
        if (isLast) {
            meeting_diver.setVisibility(GONE);
        } else {
            meeting_diver.setVisibility(VISIBLE);
        }

        // An empty learn_img skips loading and leaves whatever image iv_special already shows.
        // Loading through the application context lets the request run past the host screen's
        // lifecycle instead of stopping with it.
        if (!info.getLearn_img().equals("")) {

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)
                    .error(R.mipmap.lesson_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext())
                    .load(info.getLearn_img())
                    .apply(options)
                    .into(iv_special);
        }

        tv_update_lable.setText(info.getUpdate_text());
        tv_speaker.setText(info.getExpert());
        // Built before the conversion block so that block converts the whole string; for example
        // length "45:10" and video_total 8 give "45:10 / 共8课".
        String length;
        // 时长 / 共N课
        length = info.getLength() + " / 共" + info.getVideo_total() + "课";

        tv_special_length.setText(length);

        // Each setText here replaces a value set above. If s2t throws partway, the texts already
        // converted stay converted and the rest keep their plain values.
        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
            JChineseConvertor translator = null;
            try {
                translator = JChineseConvertor.getInstance();
                String result = translator.s2t(info.getUpdate_text());
                tv_update_lable.setText(result);
                tv_speaker.setText(translator.s2t(info.getExpert()));
                tv_special_length.setText(translator.s2t(length));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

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
        // Same reporting steps as ModleImagesView.setBurialnew: version name, app_id and net_type
        // are gathered, then the thirteen fields are posted asynchronously with client_id and
        // access_token in the query string.
        String versionName = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserInfo2 info2 = DownloadDao.getInstance(mContext).getUserInfo();
        String app_id = "";
        if (info2 != null) {
            app_id = info2.getAppId();
        }
        String net_type = "";
        // getNetworkType returning 1 is sent as "2"; any other value is sent as "1".
        if (OkHttpManager.getNetworkType(mContext) == 1) {
            net_type = "2";
        } else {
            net_type = "1";
        }

        // Thirteen slots, one per index assigned below; a new field needs a larger array.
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

        String loginAppId = "client_id=YOUR_CLIENT_ID"
                + "&access_token=" + PrefsUtil.getString(mContext, "access_token", "");

        OkHttpClientManager.postAsyn(ApiUrls.baseUrl + ApiUrls.setBurialnew + loginAppId, new OkHttpClientManager.ResultCallback<String>() {
            // Failures are ignored: nothing is shown or logged.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点", response + "");
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A body without an integer status throws JSONException, which is caught
                    // below, so the user sees nothing.
                    int code = jsonObject.getInt("status");
                    if (code != 1) {
                        // -100 and -200 use local strings. Other failures show info as is for
                        // languageType 1, pass it through JChineseConvertor for 2, and show nothing otherwise.
                        if (code == -100) {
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
