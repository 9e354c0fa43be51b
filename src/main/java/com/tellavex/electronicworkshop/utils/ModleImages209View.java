/*
 * Shows one banner image in a LinearLayout, sized to the banner's width-to-height ratio, and turns
 * a tap on it into a click-statistics post plus navigation. A caller builds the view, which
 * inflates its layout and finds the image and divider, then calls setData with an AlltypeInfo, the
 * available width and the time the page started. The click listener made in setData captures that
 * info and start time. It reports the elapsed time through setBurialnew, then opens a screen,
 * sends a broadcast or opens a web page chosen from the banner's url string. setBurialnew reads
 * cached login, token, language and base-URL settings and shows any error status as a toast.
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
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.NewTIListActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class ModleImages209View extends LinearLayout {
    private Context mContext;
    private View modle_line;
    private ImageView iv_modle;
    private ToastOnly toastOnly;
    private View layout;
    private long begin_time;
    /**
     * Each constructor stores the context and runs init, so the image and divider exist before
     * setData is called.
     */
    public ModleImages209View(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public ModleImages209View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public ModleImages209View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    private void init() {
        toastOnly = new  ToastOnly(mContext);
        // Inflating with this view as root attaches modle_image209 to the view itself, so layout
        // is this view and the lookups below find its children.
        layout=LayoutInflater.from(getContext()).inflate(R.layout.modle_image209, this);
        modle_line = layout.findViewById(R.id.modle_line);
        iv_modle = (ImageView) layout.findViewById(R.id.iv_modle);
    }
    public void setData(final AlltypeInfo info, boolean hideline, int w, long begin_time) {
        // The size string is "width*height", and an empty one falls back to 335*125; any other
        // value must hold a '*' with an integer on each side, or parsing throws.
        String ad_size=info.getSize();
        if(ad_size.equals("")){
            ad_size="335*125";
        }
        // For example "335*125" splits into 335 before the '*' and 125 after it.
        int ad_size_w=Integer.parseInt(ad_size.substring(0,ad_size.indexOf("*")));
        int ad_size_h=Integer.parseInt(ad_size.substring(ad_size.indexOf("*")+1));

        // scale the image height to the ad's "width*height" ratio
        int height=(w-DensityUtil.dip2px(getContext(),24f))*ad_size_h/ad_size_w;
        // Worked example for the height above: if the 24dp inset is 72px and w is 1080, then
        // 1008*125/335 is 376 in integer division, and need_h keeps 376 because (3760+5)/10 is
        // 376.
        int need_h=(height*10+5)/10;
        // The image is w minus 24dp wide, which the 12dp left and right margins make up, so image
        // plus margins spans w; 10dp top and bottom keep banners apart.
        LinearLayout.LayoutParams linearParams_advertiser =new LinearLayout.LayoutParams(w-DensityUtil.dip2px(getContext(),24f),need_h);
        linearParams_advertiser.bottomMargin=DensityUtil.dip2px(getContext(),10f);
        linearParams_advertiser.topMargin=DensityUtil.dip2px(getContext(),10f);
        linearParams_advertiser.leftMargin=DensityUtil.dip2px(getContext(), 12f);
        linearParams_advertiser.rightMargin=DensityUtil.dip2px(getContext(), 12f);
        iv_modle.setLayoutParams(linearParams_advertiser);
        iv_modle.setScaleType(ImageView.ScaleType.FIT_XY);
        // Language type 1 loads getImg and type 2 loads getImg_tw; any other value, including the
        // default -1, and an empty URL make no image request.
        if(CacheUtil.getInt(mContext,"languageType",-1)==1){
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
            RequestOptions options = new RequestOptions();
            // The options round the corners by 4dp, show home_image_nopic while loading and on
            // failure, and cache both the source and the transformed image on disk.
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.home_image_nopic)
                    .error(R.mipmap.home_image_nopic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            if(!info.getImg().equals("")){
                // Loading with the application context ties the Glide request to the app's
                // lifetime rather than to an Activity.
                Glide.with(mContext.getApplicationContext()).load(info.getImg()).apply(options).into(iv_modle);
            }
        }else if(CacheUtil.getInt(mContext,"languageType",-1)==2){
            if(!info.getImg_tw().equals("")){
                RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
                RequestOptions options = new RequestOptions();
                options = RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.mipmap.home_image_nopic)
                        .error(R.mipmap.home_image_nopic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext.getApplicationContext()).load(info.getImg_tw()).apply(options).into(iv_modle);
            }
        }
        // GONE removes the divider together with its space; hideline false shows it again.
        if(hideline){
            modle_line.setVisibility(View.GONE);
        }else {
            modle_line.setVisibility(View.VISIBLE);
        }
        iv_modle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This begin_time is setData's parameter captured by the listener, not the field;
                // the elapsed milliseconds go as a string, so 12500 becomes 12 seconds in
                // setBurialnew.
                long use_time= System.currentTimeMillis()- begin_time;
                setBurialnew("163","1","1",""+info.getBid(),""+use_time,"");
                // The click is reported before the url is checked, so an empty url still sends
                // statistics and then does nothing more.
                if(info.getUrl().equals("")){

                }else {
                    // Exact keywords are tested first, so a url equal to one of them never reaches
                    // the prefix and web-address checks below.
                    if(info.getUrl().equals("course_list")){
                        Intent intent=new Intent(mContext, NewLessonListActivity.class);
                        mContext.startActivity(intent);
                    }else if(info.getUrl().equals("live_list")){
                        Intent intent=new Intent(mContext, NewLiveListActivity.class);
                        mContext.startActivity(intent);
                    }else if(info.getUrl().equals("meeting_list")){
                        Intent intent=new Intent(mContext, MettingListActivity.class);
                        mContext.startActivity(intent);
                    }else if(info.getUrl().equals("ti_edu")){
                        Intent intent=new Intent(mContext, NewTIListActivity.class);
                        mContext.startActivity(intent);
                    }else if(info.getUrl().equals("promotion_ambassador")){
                        // This keyword starts no activity; it broadcasts the "changepage" action
                        // with page 3 for any receiver registered for it.
                        Intent intent=new Intent("changepage");
                        intent.putExtra("page",3);
                        mContext.sendBroadcast(intent);
                    }else {
                        // The prefix is the first three characters; substring(4) below skips the
                        // fourth as a separator, and a url shorter than three characters makes
                        // substring throw.
                        String prefix=info.getUrl().substring(0,3);
                        String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
                        Pattern pattern= Pattern.compile(regex);
                        if(prefix.equals("cid")){
                            // For "cid:88-1", t is "88-1" and islist is "1", while the cid extra
                            // keeps the whole "88-1"; with no dash islist stays "0".
                            String t=info.getUrl().substring(4);
                            String islist="0";
                            if(t.contains("-")){
                                islist=t.substring(t.indexOf("-")+1);
                            }
                            Intent intent=new Intent(mContext,HotLessonPlayActivity.class);
                            intent.putExtra("cid",""+info.getUrl().substring(4));
                            intent.putExtra("islist",islist);
                            mContext.startActivity(intent);
                        }else if(prefix.equals("pid")){
                            String t=info.getUrl().substring(4);
                            String islist="0";
                            if(t.contains("-")){
                                islist=t.substring(t.indexOf("-")+1);
                            }
                            // The pid branch opens PayPlayActivity with the same text after the
                            // separator, passed as its cid extra.
                            Intent intent=new Intent(mContext, PayPlayActivity.class);
                            intent.putExtra("cid",""+info.getUrl().substring(4));
                            mContext.startActivity(intent);
                        }else if(prefix.equals("tid")){
                            // When go_saturday is "1" the tap does nothing beyond statistics;
                            // otherwise a logged-in user gets the live detail and anyone else the
                            // login screen.
                            if(info.getGo_saturday().equals("1")){
                            }else {
                                if(CacheUtil.getBoolean(mContext,"isLogin",false)){
                                    Intent intent=new Intent(mContext,NewLiveDetailActivity.class);
                                    intent.putExtra("tid",""+info.getUrl().substring(4));
                                    mContext.startActivity(intent);
                                }else {
                                    Intent intent=new Intent(mContext, LoginNewActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }
                        }else if(prefix.equals("mid")){
                            Intent intent=new Intent(mContext, MeetingDetailActivity.class);
                            intent.putExtra("meeting_id",info.getUrl().substring(4));
                            mContext.startActivity(intent);
                        }else if(pattern.matcher(info.getUrl()).matches()){
                            Intent intent=new Intent(mContext, WebViewADActivity.class);
                            intent.putExtra("url",""+info.getUrl());
                            mContext.startActivity(intent);
                        }else if(prefix.equals("pdf")) {
                            Intent intent = new Intent(mContext, PDFActivity.class);
                            // pdf_url is the text after the separator, and pdf_from marks the
                            // request as coming from a banner.
                            intent.putExtra("pdf_url", "" + info.getUrl().substring(4));
                            intent.putExtra("pdf_from", "banner");
                            mContext.startActivity(intent);
                        }else {
                            // Any url that matches nothing above still opens in the web view
                            // unchanged.
                            Intent intent=new Intent(mContext, WebViewADActivity.class);
                            intent.putExtra("url",""+info.getUrl());
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
    }
    /**
     * Posts one click-statistics record built from the given arguments plus app version, app id,
     * network type, cached uid and token, then shows a toast for error statuses in the reply.
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time, String channel_type) {
        String version_name="";
        try {
            // If the package lookup throws, the version is sent as an empty string.
            version_name=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // app_id stays empty when the database holds no ShareInfo row.
        ShareInfo shareInfo = DbManager.getInstance(mContext).selectShareInfo();
        String app_id="";
        if(null!=shareInfo){
            app_id=shareInfo.getAppID();
        }
        // net_type is "2" when getNetworkType returns 1, otherwise "1".
        int netState=OkHttpManager.getNetworkType(mContext);
        String net_type="1";
        if(netState==1){
            net_type="2";
        }
        long res_time=0;
        // Milliseconds become whole seconds, e.g. "12500" gives 12; an empty string gives 0, and
        // non-numeric text throws NumberFormatException.
        if(!residence_time.equals("")){
            res_time=((Long.parseLong(residence_time)))/1000;
        }
        // Every value is sent as text; add_time is the current time in epoch seconds, and uid and
        // user_token default to empty when not cached.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("click_type", "" + click_type),
                new OkHttpClientManager.Param("page_type", "" + page_type),
                new OkHttpClientManager.Param("partid_type", "" + partid_type),
                new OkHttpClientManager.Param("partid", "" + partid),
                new OkHttpClientManager.Param("residence_time", "" + res_time),
                new OkHttpClientManager.Param("add_time", "" + (System.currentTimeMillis())/1000),
                new OkHttpClientManager.Param("app_type", "0"),
                new OkHttpClientManager.Param("app_version", "" + version_name),
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("net_type", net_type),
                new OkHttpClientManager.Param("app_id", app_id),
                new OkHttpClientManager.Param("channel_type", channel_type)
        };
        String base_url;
        // The access token travels in the query string appended after the statistics path; the
        // base is the cached NEW_BASE_URL when CHANGE_BASE_URL is set, otherwise
        // Constants.BASE_URL.
        String params2 = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(mContext,"access_token","");
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            String s = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "");
            base_url = s + Constants.URL0_BURIAL_STATIS+params2;
        } else {
            base_url = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS+params2;
        }
        // Request errors are ignored; a reply is parsed as JSON and its integer status decides
        // what the user sees.
        OkHttpClientManager.postAsyn(base_url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点",""+response);
                    JSONObject object=new JSONObject(response.toString());
                    int status=object.getInt("status");
                    // Status 1 shows nothing, -100 shows the network error text, -200 asks the
                    // user to log in again, and any other status shows the server's info message.
                    if ((status == 1)) {
                    } else if ((status == -100)) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if ((status == -200)) {
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Language 1 shows info as sent, language 2 converts it from simplified to
                        // traditional Chinese first, and any other language shows nothing; a
                        // converter IOException is only logged.
                        if(CacheUtil.getInt(mContext,"languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if(CacheUtil.getInt(mContext,"languageType",-1)==2){
                            try {
                                JChineseConvertor convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing status or info field is only logged, so the user
                    // sees no toast.
                    e.printStackTrace();
                }
            }
        },params);
    }
}
