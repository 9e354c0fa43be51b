/*
 * Shows one course card in a list and, when the card is tapped, posts a tracking event and opens a
 * player screen. Every constructor runs init, which inflates the card layout into this
 * LinearLayout and caches its child views. The caller then calls setData for each item bound to
 * the card. setData fills the texts, cover image, tag row and badges from an AlltypeInfo and
 * installs the click listener. On a tap, the listener measures the time since begin_time, passes
 * it to setBurialnew, and starts the paid or free player depending on is_pay. setBurialnew builds
 * form parameters from cached user values and posts them asynchronously, and shows a toast only
 * when the server status is not 1.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.tellavex.electronicworkshop.adapter.LessonLableAdapter;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.LableBean;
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

public class ModleSpecial209View extends LinearLayout {

    private Context mContext;
    private View layout;
    //  课程标题   讲师   价格   购买人数
    private TextView tv_special_title, tv_speaker,tv_prize,tv_buy_num;
    /**
     * Badge view shared by three cases: it can show the 新课 text, the purchased text or the
     * boutique text.
     */
    private TextView iv_jing;
    /**
     * Backing list handed to the tag adapter; setData empties and refills it on every bind.
     */
    private ArrayList<LableBean> lableList;
    private RecyclerView recyclerView;
    private LessonLableAdapter adapter;
    private ImageView iv_special;
    private RelativeLayout layout_item;
    private ToastOnly toastOnly;
    private TextView tv_static;

    /**
     * Divider under the card, hidden for the last item of the list.
     */
    private View meeting_diver;

    public ModleSpecial209View(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Paid marker, visible only for paid courses that have not been bought.
     */
    private TextView iv_fufei;

    public ModleSpecial209View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ModleSpecial209View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Must run before setData, because every view field used there is looked up here.
     */
    private void init() {
        toastOnly =new ToastOnly(mContext);
        lableList = new ArrayList<>();
        // Because this view is passed as the root and attached, the inflater returns this view
        // itself, so layout and this are the same object.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_special_layout209, this);
        tv_special_title = (TextView) layout.findViewById(R.id.tv_special_title);
        tv_speaker = (TextView) layout.findViewById(R.id.tv_speaker);
        iv_special = (ImageView) layout.findViewById(R.id.iv_special);
        tv_prize = (TextView) layout.findViewById(R.id.tv_prize);
        tv_buy_num = (TextView) layout.findViewById(R.id.tv_buy_num);
        iv_fufei=(TextView)layout.findViewById(R.id.iv_fufei);
        layout_item = (RelativeLayout) layout.findViewById(R.id.layout_item);
        iv_jing = (TextView) layout.findViewById(R.id.iv_jp);
        tv_static = (TextView) layout.findViewById(R.id.tv_static);//已看3课
        meeting_diver = layout.findViewById(R.id.meeting_diver);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView_lable);
    }

    /**
     * position is not read here. The adapter is rebuilt on each call, so a reused card never shows
     * tags from an earlier item.
     */
    public void setData(final AlltypeInfo info, boolean isLast, int position, final long begin_time) {

        // Clearing first stops tags from a previous bind from piling up when the view is reused.
        lableList.clear();
        if (info.getLabel() != null) {
            lableList.addAll(info.getLabel());
        }

        layout_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Time is in milliseconds here; setBurialnew divides it by 1000, so 4500 ms is
                // sent as 4.
                long residence_time = System.currentTimeMillis() - begin_time;
                setBurialnew("164", "1", "3", info.getCid() + "", residence_time + "", "");
                // Appending "" turns any type into a string, so the check works whatever getIs_pay
                // returns. Only "1" goes to PayPlayActivity; anything else, including null (which
                // becomes "null"), goes to the free player.
                if ("1".equals(info.getIs_pay()+"")){
                    Intent intent=new Intent(mContext,PayPlayActivity.class);
                    intent.putExtra("cid",info.getCid()+"");
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid", info.getCid() + "");
                    mContext.startActivity(intent);
                }
            }
        });

        //设置 横向滑动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation puts the tags in one sideways-scrolling row.
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LessonLableAdapter(mContext, lableList);
        recyclerView.setAdapter(adapter);

        tv_special_title.setVisibility(View.VISIBLE);
        // The plain title is set first, so it stays on screen if the conversion below throws.
        tv_special_title.setText(info.getTitle());
        //判断是繁体 还是简体
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2){ //繁体
            try {
                JChineseConvertor instance = JChineseConvertor.getInstance();
                tv_special_title.setText(instance.s2t(info.getTitle()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //已看课数
        if (TextUtils.isEmpty(info.getCourse_content_num()) || "0".equals(info.getCourse_content_num())) {
            tv_static.setVisibility(View.GONE);
        } else {
            tv_static.setVisibility(View.VISIBLE);
            tv_static.setText("已看" + info.getCourse_content_num() + "课");
        }

        //分割线
        if (isLast == true) {
            meeting_diver.setVisibility(View.GONE);
        } else {
            meeting_diver.setVisibility(View.VISIBLE);
        }
        // An image load is started only when img_new is not empty; otherwise no load is issued for
        // this bind.
        if (!info.getImg_new().equals("")) {
            // The 4 dp corner radius is converted to pixels for the current screen density.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
            RequestOptions options = new RequestOptions();
            // The same placeholder is used while loading and on failure. DiskCacheStrategy.ALL
            // caches both the source image and the transformed one.
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson).diskCacheStrategy(DiskCacheStrategy.ALL);
            // Using the application context ties the request to the app's lifecycle rather than to
            // an activity.
            Glide.with(mContext.getApplicationContext()).load(info.getImg_new()).apply(options).into(iv_special);
        }
        // For example, speaker "X", length "2h" and a total of 10 give "X  2h / 共10课".
        tv_speaker.setText(info.getSpeaker() + "  " + info.getLength() + " / 共" + info.getVideo_total() + "课");

        // The three branches are tested in order and only one runs. When update_text is 新课 that
        // branch wins, and the tag row, price, buyer count and paid marker keep whatever
        // visibility they already had.
        if ("新课".equals(info.getUpdate_text())) {
            iv_jing.setVisibility(VISIBLE);
            iv_jing.setText("新课");
            iv_jing.setBackgroundResource(R.drawable.lesson_newcid);

        }else if ("1".equals(info.getIs_pay())){
            // INVISIBLE rather than GONE, so the hidden tag row still takes up its space in the
            // layout.
            recyclerView.setVisibility(View.INVISIBLE);
            tv_prize.setVisibility(View.VISIBLE);
            tv_buy_num.setVisibility(View.VISIBLE);
            iv_fufei.setVisibility(View.VISIBLE);

            // A bought course shows the purchased badge and hides the price and the paid marker.
            // Otherwise the boutique text is set, but the badge stays hidden.
            if ("1".equals(info.getIs_buy())){
                iv_jing.setText(getResources().getString(R.string.purchased));
                iv_jing.setVisibility(View.VISIBLE);//已购买
                iv_fufei.setVisibility(View.GONE);
                tv_prize.setVisibility(View.GONE);
            }else {
                iv_jing.setText(getResources().getString(R.string.boutique));
                iv_jing.setVisibility(View.GONE);
                iv_fufei.setVisibility(View.VISIBLE);
                tv_prize.setVisibility(View.VISIBLE);
            }
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            tv_prize.setVisibility(View.GONE);
            tv_buy_num.setVisibility(View.GONE);
            iv_fufei.setVisibility(View.GONE);

            // For a free course the badge is shown only when special_id is greater than zero: "12"
            // shows it, "0" or an empty value hides it.
            if (TextUtils.isEmpty(info.getSpecial_id())) {
                iv_jing.setVisibility(View.GONE);
            } else {
                if (Integer.parseInt(info.getSpecial_id()) > 0) {
                    iv_jing.setVisibility(View.VISIBLE);
                } else {
                    iv_jing.setVisibility(View.GONE);
                }
            }
        }
        // These texts are set whatever their visibility. An is_free of "1" overrides both, so
        // see_num 20 gives 已有20人试看 and the price text becomes 试看.
        tv_buy_num.setText("已有"+info.getBought_num()+"人购买");
        tv_prize.setText("¥ "+info.getPrize());
        if ("1".equals(info.getIs_free()+"")){
            tv_buy_num.setText("已有"+info.getSee_num()+"人试看");
            tv_prize.setText("试看");
        }
    }


    /**
     * 埋点统计接口   字段：click_type page_type partid_type
     * partid residence_time uid user_token app_type app_version add_time client_id access_token
     * 请求方法：POST
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid,
                             String residence_time, String channel_type) {

        //获取版本号
        String versionName = "";
        // If the package lookup fails, versionName stays empty and is sent that way.
        try {
            versionName = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionName; //getPackageName()是你当前类的包名，0代表是获取版本信息
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //应用渠道ID
        ShareInfo shareInfo = DbManager.getInstance(mContext).selectShareInfo();
        // app_id is sent empty when no ShareInfo is stored.
        String app_id = "";
        if (shareInfo != null) {
            app_id = shareInfo.getAppID();
        }
        //网络类型
        String net = "1";
        // A network type of 1 is sent as net_type "2"; any other value is sent as "1".
        if (OkHttpManager.getNetworkType(mContext) == 1) {
            net = "2";
        } else {
            net = "1";
        }
        //停留时间

        if (!residence_time.equals("")) {
            // Milliseconds become whole seconds by integer division, so "12999" is sent as "12".
            // An empty value is sent as "0".
            residence_time = Long.parseLong(residence_time) / 1000 + "";
        } else {
            residence_time = "0";
        }

        // add_time is the current time in epoch seconds. uid and user_token fall back to empty
        // strings when nothing is cached.
        final OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("click_type", "" + click_type),
                new OkHttpClientManager.Param("page_type", "" + page_type),
                new OkHttpClientManager.Param("partid_type", "" + partid_type),
                new OkHttpClientManager.Param("partid", "" + partid),
                new OkHttpClientManager.Param("residence_time", "" + residence_time),
                new OkHttpClientManager.Param("add_time", "" + System.currentTimeMillis() / 1000),

                new OkHttpClientManager.Param("app_type", "0"), //手机类型    默认值0
                new OkHttpClientManager.Param("app_version", "" + versionName),  //APP版本号
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("net_type", "" + net),
                new OkHttpClientManager.Param("app_id", app_id),
                new OkHttpClientManager.Param("channel_type", channel_type),
        };

        String url = "";
        // The access token is taken from the cache and added to the query string.
        url = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS + "client_id=YOUR_CLIENT_ID"
                + "&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        //是否跟换API地址
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false) == true) {
            url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL0_BURIAL_STATIS + "client_id=YOUR_CLIENT_ID"
                    + "&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        }

        // postAsyn returns without waiting for the reply, and onError ignores failures, so the
        // click handler carries on at once.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点", "" + response);
                    // A reply that is not JSON or has no status field only logs the JSONException.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 is silent. -100 and -200 show fixed string resources. Any other
                    // status shows the server's info text, converted to traditional Chinese for
                    // languageType 2, and shows nothing at all when languageType is neither 1 nor
                    // 2.
                    if (status != 1) {
                        if (status == -100) {
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        } else if (status == -200) {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        } else {
                            //中文
                            if (CacheUtil.getInt(mContext, "languageType", -1) == 1){
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                            } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2){ //繁体
                                try {
                                    JChineseConvertor instance = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(instance.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);

    }
}
