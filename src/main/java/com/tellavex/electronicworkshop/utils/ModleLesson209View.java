/*
 * Renders one course entry as a card: it fills a title, speaker line, cover image, horizontal tag
 * list, price and badges from an AlltypeInfo, and opens a play screen on tap. The constructors
 * inflate the layout and look up all child views once in init(), so setData can rebind the same
 * view to a new record any number of times. On each tap, setBurialnew is called before navigation.
 * It posts a statistics event with the card's course id and the time since the caller-supplied
 * start time, and turns the server's status code into a toast.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

public class ModleLesson209View extends LinearLayout{
    /**
     * The inflated layout: because inflate() is given this view as root, it attaches the children
     * here and returns this view itself.
     */
    private  View layout;
    private Context mContext;
    private RelativeLayout layout_item;
    private TextView tv_special_title,tv_speaker, tv_static;
    private TextView tv_prize,tv_buy_num,iv_jing,iv_fufei;
    private ImageView iv_special;
    private View meeting_diver;
    private RecyclerView recyclerView;
    private LessonLableAdapter adapter;
    /**
     * Backing list for the tag adapter, cleared and refilled on every setData call.
     */
    private ArrayList<LableBean> lableList;
    private ToastOnly toastOnly;
    public ModleLesson209View(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public ModleLesson209View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public ModleLesson209View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }

    /**
     * Runs once from each constructor, so every view field is non-null before setData can be
     * called.
     */
    private void init(){
        toastOnly=new ToastOnly(mContext);
        lableList=new ArrayList<>();
        layout= LayoutInflater.from(getContext()).inflate(R.layout.c0_special_layout209,this);
        tv_special_title=(TextView)layout.findViewById(R.id.tv_special_title);
        tv_speaker=(TextView) layout.findViewById(R.id.tv_speaker);
        iv_special=(ImageView)layout.findViewById(R.id.iv_special);
        tv_prize=(TextView)layout.findViewById(R.id.tv_prize);
        tv_buy_num=(TextView)layout.findViewById(R.id.tv_buy_num);
        iv_fufei=(TextView)layout.findViewById(R.id.iv_fufei);
        layout_item=(RelativeLayout)layout.findViewById(R.id.layout_item);
        iv_jing=(TextView)layout.findViewById(R.id.iv_jp);
        tv_static=(TextView)layout.findViewById(R.id.tv_static);
        meeting_diver=layout.findViewById(R.id.meeting_diver);
        recyclerView=(RecyclerView)layout.findViewById(R.id.recyclerView_lable) ;
    }

    /**
     * Binds one record; isshow hides the divider, position is not read, and begin_time is the
     * start time in milliseconds used to measure how long the user stayed before tapping.
     */
    public void setData(final AlltypeInfo info, boolean isshow, int position, final long begin_time){
        // Clearing first keeps tags from an earlier binding from piling up when the view is
        // reused; a null label list leaves the tags empty.
        lableList.clear();
        if (info.getLabel()!=null){
            lableList.addAll(info.getLabel());
        }
        layout_item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                long endTime=System.currentTimeMillis();
                // Elapsed milliseconds between begin_time and the tap, e.g. start at 10000 and tap
                // at 14500 gives 4500, which setBurialnew reduces to 4 seconds.
                long residenceTime=endTime-begin_time;
                // The event is queued before the activity starts, and the fixed codes are passed
                // through unchanged as click, page and part types.
                setBurialnew("164","1","3",info.getCid()+"",residenceTime+"","");
                // Appending "" turns the pay flag into a string, so the comparison with "1" works
                // whatever type the getter returns; a paid course opens the pay-play screen, any
                // other value opens the free player.
                if ("1".equals(info.getIs_pay()+"")){
                    Intent intent=new Intent(mContext, PayPlayActivity.class);
                    intent.putExtra("cid",info.getCid()+"");
                    mContext.startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid",info.getCid()+"");
                    mContext.startActivity(intent);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter over the shared list is built on each binding instead of notifying the old
        // one.
        adapter=new LessonLableAdapter(mContext, lableList);
        recyclerView.setAdapter(adapter);
        tv_special_title.setVisibility(VISIBLE);
        // The plain name is set first, so if the traditional-Chinese converter fails to load, the
        // title still shows the untranslated name.
        tv_special_title.setText(info.getName());
        if (CacheUtil.getInt(mContext,"languageType",-1)==2){
            //繁体中文
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_special_title.setText(jChineseConvertor.s2t(info.getName()));
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        // An empty count or "0" hides the watched-lessons label; any other value is shown as is.
        if(TextUtils.isEmpty(info.getCourse_content_num()) || "0".equals(info.getCourse_content_num())){
            tv_static.setVisibility(View.GONE);
        }else{
            tv_static.setVisibility(View.VISIBLE);
            tv_static.setText("已看"+info.getCourse_content_num()+"课");
        }
        if (isshow){
            meeting_diver.setVisibility(GONE);
        }else{
            meeting_diver.setVisibility(VISIBLE);
        }
        RequestOptions options;
        // A non-empty image URL loads with 4dp rounded corners, and both the placeholder and the
        // error image are the default lesson picture.
        if (!info.getImg_new().equals("")){
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext,4));
            options = new RequestOptions()  ;
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext()).load(info.getImg_new()).apply(options).into(iv_special);
        }else{
            // Clearing the Glide request for this ImageView stops an earlier load started for a
            // previous record from landing on the reused view before the default picture is set.
            Glide.with(mContext.getApplicationContext()).clear(iv_special);
            iv_special.setImageResource(R.mipmap.nopic_lesson);
        }
        // Speaker, duration and total lesson count share one line, separated by two spaces and a
        // slash.
        tv_speaker.setText(info.getExpert()+"  "+info.getLength()+" / 共"+info.getVideo_total()+"课");
        // The new-course badge takes precedence; when it applies, the paid and free branches below
        // are skipped and their visibility changes are not made.
        if ("新课".equals(info.getUpdate_text())){
            iv_jing.setVisibility(View.VISIBLE);
            iv_jing.setText("新课");
            iv_jing.setBackgroundResource(R.drawable.lesson_newcid);
        }else{
            //0免费1付费
            if ("1".equals(info.getIs_pay())){
                // INVISIBLE rather than GONE keeps the tag row's space, so the price and buyer
                // count sit in the same layout as in the free case.
                recyclerView.setVisibility(INVISIBLE);
                tv_prize.setVisibility(VISIBLE);
                tv_buy_num.setVisibility(VISIBLE);
                iv_fufei.setVisibility(VISIBLE);
                //1已购买
                if ("1".equals(info.getIs_buy())){
                    iv_jing.setText(getResources().getString(R.string.purchased));
                    iv_jing.setVisibility(VISIBLE);
                    iv_fufei.setVisibility(GONE);
                    tv_prize.setVisibility(GONE);
                }else{
                    // The boutique text is set, but the badge stays hidden for unpurchased paid
                    // courses; only the paid marker and the price show.
                    iv_jing.setText(getResources().getString(R.string.boutique));
                    iv_jing.setVisibility(GONE);
                    iv_fufei.setVisibility(VISIBLE);
                    tv_prize.setVisibility(VISIBLE);
                }
            }else {
                recyclerView.setVisibility(VISIBLE);
                tv_prize.setVisibility(GONE);
                tv_buy_num.setVisibility(GONE);
                iv_fufei.setVisibility(GONE);
                // For free courses the badge shows only when special_id parses to a positive
                // number; empty, zero or negative hides it.
                if (TextUtils.isEmpty(info.getSpecial_id())){
                    iv_jing.setVisibility(GONE);
                }else if (Integer.parseInt(info.getSpecial_id())>0){
                    iv_jing.setVisibility(View.VISIBLE);
                }else{
                    iv_jing.setVisibility(GONE);
                }
            }
        }
        // Both texts are always rewritten, even when their views are hidden, so a reused card
        // never keeps the previous record's values.
        tv_buy_num.setText("已有"+info.getBought_num()+"人购买");
        tv_prize.setText("¥ "+ info.getPrize());
        // A free-trial course overrides both: the count becomes trial viewers instead of buyers,
        // and the price becomes the trial label.
        if ("1".equals(info.getIs_free())){
            tv_buy_num.setText("已有"+info.getSee_num()+"人试看");
            tv_prize.setText("试看");
        }
    }

    /**
     * Sends one statistics event asynchronously; residenceTime is a millisecond count as a string,
     * and an empty string is sent as zero.
     */
    public void setBurialnew(String clickType, String pageType, String partidType, String partid, String residenceTime, String channelType){
        PackageManager manager = null;
        String appversion="";
        String net_type="1";
        String app_id="";
        try {
            manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // If the package lookup fails, the version stays empty and the event is still sent.
            appversion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The app id comes from the stored share info; with no stored row it is sent as an empty
        // string.
        ShareInfo shareInfo=DbManager.getInstance(mContext).selectShareInfo();
        if (shareInfo!=null){
            app_id=shareInfo.getAppID();
        }
        // The network type is sent as "2" only when OkHttpManager reports type 1; every other
        // result is sent as "1".
        if (1==OkHttpManager.getNetworkType(mContext)){
            net_type="2";
        }
        long residencetime=0L;
        if (!residenceTime.equals("")){
            // Milliseconds are cut down to whole seconds by integer division, e.g. "4500" becomes
            // 4 and "999" becomes 0.
            residencetime=Long.parseLong(residenceTime)/1000;
        }
        // add_time is the current Unix time in seconds, and uid and the user token fall back to
        // empty strings when they are not cached.
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("click_type", clickType+""),
                new OkHttpClientManager.Param("page_type", pageType+""),
                new OkHttpClientManager.Param("partid_type",partidType+""),
                new OkHttpClientManager.Param("partid",partid+""),
                new OkHttpClientManager.Param("residence_time",residencetime+""),
                new OkHttpClientManager.Param("add_time",System.currentTimeMillis()/1000L+""),
                new OkHttpClientManager.Param("app_type","0"),
                new OkHttpClientManager.Param("app_version",appversion+""),
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext,"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(mContext, "user_token","")),
                new OkHttpClientManager.Param("net_type",net_type),
                new OkHttpClientManager.Param("app_id", app_id),
                new OkHttpClientManager.Param("channel_type", channelType)
        };
        String client_id2 = "client_id=YOUR_CLIENT_ID";
        String params2 = "&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        // The query string with the client id and the cached access token goes directly after the
        // statistics path.
        String p2 = client_id2 + params2;
        // When the base-URL switch flag is set, the cached replacement base is used instead of the
        // built-in one.
        boolean is = (Boolean) CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false);
        String url;
        if (is) {
            url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL0_BURIAL_STATIS + p2;
        }else {
            url = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS + p2;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("埋点",""+response);
                            // A body that is not JSON, or has no integer status field, throws
                            // JSONException, which is only printed.
                            JSONObject jsonObjects=new JSONObject(response.toString());
                            int status = jsonObjects.getInt("status");
                            // Status 1 means success and shows nothing, -100 shows a network-error
                            // toast, and -200 asks the user to log in again.
                            if (status == 1) {
                                //查询成功
                            } else if(status==-100) {
                                //失败
                                toastOnly.toastShowShort(mContext.getResources().getString(R.string.network_err_please_try_again));
                            }else if (status==-200){
                                toastOnly.toastShowShort(mContext.getResources().getString(R.string.account_number_err_please_relogin));
                            }else{
                                // For any other status the server's info message is shown, as is
                                // for language type 1 and converted to traditional Chinese for
                                // type 2. No message is shown for any other language setting.
                                if (CacheUtil.getInt(mContext,"languageType",-1)==1){
                                    //简体中文
                                    toastOnly.toastShowShort(jsonObjects.getString("info"));
                                }else if (CacheUtil.getInt(mContext,"languageType",-1)==2){
                                    //繁体中文
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObjects.getString("info")));
                                    }catch (IOException e){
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
