/*
 * Inflates one live-session row and fills it from a SaturdayHeadBean: a teacher image, title with
 * time, speaker line, description and sign-up status. Tapping the row's share area broadcasts
 * "SaturdayShare" with the bean's share fields, for a receiver elsewhere to handle. setCollection
 * posts a collect request with the stored user credentials and, when the reply carries a collect
 * flag, switches the collect icon and shows a toast.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SaturdayHeadBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class SaturdayLivingView extends LinearLayout {

    private Context mContext;

    private View layout;
    private ImageView iv_saturday_living;
    private TextView tv_saturday_time;
    private TextView tv_saturday_speaker;
    private TextView tv_saturday_info;
    private LinearLayout layout_love_num;
    private ImageView iv_collect_num;
    private TextView tv_collect_num;
    private ToastOnly toastOnly;
    private LinearLayout layout_share;
    private TextView tv_status;

    public SaturdayLivingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SaturdayLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SaturdayLivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Runs from every constructor and inflates saturday_living_view into this view, binding six of
     * the child views.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.saturday_living_view, this);
        iv_saturday_living = (ImageView) layout.findViewById(R.id.iv_saturday_living);
        tv_saturday_time = (TextView) layout.findViewById(R.id.tv_saturday_time);
        tv_saturday_speaker = (TextView) layout.findViewById(R.id.tv_saturday_speaker);
        tv_saturday_info = (TextView) layout.findViewById(R.id.tv_saturday_info);
        layout_share = (LinearLayout) layout.findViewById(R.id.layout_share);
        tv_status = (TextView) layout.findViewById(R.id.tv_status);
    }

    /**
     * A null bean returns at once and leaves the views as they were. Otherwise each call
     * overwrites all texts and the share listener.
     */
    public void setData(final SaturdayHeadBean saturdayHeadBean, long begin_time) {
        if (saturdayHeadBean == null) {
            return;
        }
        // The image loads only for a non-empty URL, with teacher_nopic as placeholder and error
        // image. Without one, the view keeps its layout drawable.
        if (saturdayHeadBean.getSaturday_img() != null && !saturdayHeadBean.getSaturday_img().equals("")) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.teacher_nopic)
                    .error(R.mipmap.teacher_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.
                    with(mContext.getApplicationContext()).
                    load(saturdayHeadBean.getSaturday_img()).
                    apply(options).
                    into(iv_saturday_living);
        }
        // String concatenation turns a null getter result into the text "null" instead of failing.
        tv_saturday_time.setText(saturdayHeadBean.getSaturday_title() + "：" + saturdayHeadBean.getLive_time());
        tv_saturday_speaker.setText(saturdayHeadBean.getExpert() + " | " + saturdayHeadBean.getName());
        tv_saturday_info.setText(saturdayHeadBean.getSaturday_info());
        // The unconverted texts are already set, so they remain if the converter throws
        // IOException.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_saturday_time.setText(jChineseConvertor.s2t(saturdayHeadBean.getSaturday_title() + "：" + saturdayHeadBean.getLive_time()));
                tv_saturday_speaker.setText(jChineseConvertor.s2t(saturdayHeadBean.getExpert() + " | " + saturdayHeadBean.getName()));
                tv_saturday_info.setText(jChineseConvertor.s2t(saturdayHeadBean.getSaturday_info()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // getSign must be non-null here. "1" shows the already-signed-up text, and any other value
        // shows the sign-up prompt.
        if (saturdayHeadBean.getSign().equals("1")){
            tv_status.setText(getResources().getString(R.string.already_sign_up));
        }else{
            tv_status.setText(getResources().getString(R.string.sign_up_rightnow));
        }
        layout_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" prefix makes every extra a String, and a null field is sent as "null".
                // The receiver reads the values by these key names.
                Intent it = new Intent("SaturdayShare");
                it.putExtra("share_url", "" + saturdayHeadBean.getShare_url());
                it.putExtra("share_title", "" + saturdayHeadBean.getShare_title());
                it.putExtra("share_img", "" + saturdayHeadBean.getShare_img());
                it.putExtra("share_content", "" + saturdayHeadBean.getShare_content());
                it.putExtra("share_tid", "" + saturdayHeadBean.getTid());
                mContext.sendBroadcast(it);
            }
        });
    }

    /**
     * 收藏
     */
    private void setCollection(String tid) {
        // POST form fields: the cached uid and user_token, the target tid, and a fixed type of
        // "2". Missing cache entries are sent as empty strings.
        OkHttpClientManager.Param[] paramsCollect = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("tid", tid),
                new OkHttpClientManager.Param("type", "2"),
        };
        // The query is appended straight after the path constant, so that constant must end in a
        // way that accepts this query text.
        String param = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        String urlCollect = "";
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix.
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            urlCollect = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + param;
        } else {
            urlCollect = Constants.BASE_URL + Constants.URL101_USER_COLLECT + param;
        }
        // Asynchronous: the method returns before the reply arrives, and errors are only logged.
        OkHttpClientManager.postAsyn(urlCollect, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("收藏", "" + response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.toString());
                    // Only status 1 is a success. Any other status shows the server's info text as
                    // a toast.
                    if (obj.getInt("status") == 1) {
                        // An empty string or "[]" in data means there is nothing to apply, so the
                        // icon and toast are left alone.
                        if (obj.getString("data") == null || obj.getString("data").equals("") || obj.getString("data").equals("[]")) {
                            return;
                        }
                        obj = new JSONObject(obj.getString("data"));
                        // The data field is itself JSON text and is parsed again. collect 1 means
                        // collected and 0 means removed, and any other value changes nothing.
                        int collect = obj.getInt("collect");
                        if (collect == 1) {
                            iv_collect_num.setImageResource(R.mipmap.iv_lesson_loved);
                            toastOnly.toastShowShort("收藏成功");
                        } else if (collect == 0) {
                            iv_collect_num.setImageResource(R.mipmap.iv_lesson_love);
                            toastOnly.toastShowShort("已取消收藏");
                        }
                    } else {
                        toastOnly.toastShowShort(obj.getString("info"));
                        Log.e("ssb", obj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsCollect);
    }

}
