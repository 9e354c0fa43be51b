/*
 * Hosts two C0LiveView cards from one inflated layout and wires a tap handler on each. setData1
 * and setData2 each bind a C0NewLive to one card and can be called separately. A tap records a
 * statistics event through setBurialnew, then routes by login state and course id. A logged-out
 * user goes to LoginActivity. An item without a course id opens NewLiveDetailActivity, and one
 * with a course id opens HotLessonPlayActivity.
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
import android.widget.LinearLayout;

import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.UserInfo2;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.C0NewLive;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoC0liveView extends LinearLayout {
    private View layout;

    private Context mContext;

    private ToastOnly toastOnly;
    private C0LiveView c0LiveView1;
    private C0LiveView c0LiveView2;


    public TwoC0liveView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public TwoC0liveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public TwoC0liveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }
    /**
     * 初始化控件
     */
    private void init() {
        toastOnly=new ToastOnly(mContext);
        // Inflating with this as root places both child cards under this view; the two lookups
        // must succeed before either setter runs.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_c0_live, this);
        c0LiveView1=(C0LiveView) layout.findViewById(R.id.c0liveView1);
        c0LiveView2=(C0LiveView) layout.findViewById(R.id.c0liveView2);

    }




    /**
     * 设置数据
     */
    public void setData1(final C0NewLive c0NewLive, final long begin_time){
        // Filling the card is delegated to C0LiveView. The listener set next replaces any earlier
        // one, so re-binding acts on the latest item.
        c0LiveView1.setData(c0NewLive);
        c0LiveView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long residenceTime = (System.currentTimeMillis() - begin_time);
                // Every tap is recorded before the login check, so logged-out taps are counted
                // too. The event uses click type 5, page type 1, part type 2 and the tid. Dwell is
                // in milliseconds: begin_time 500 and a tap at 4500 send 4000.
                setBurialnew("5","1","2",""+c0NewLive.getTid(),""+residenceTime);

                // isLogin defaults to false, so a device that never stored it is sent to
                // LoginActivity.
                if (PrefsUtil.getBoolean(mContext, "isLogin", false)){
                    // A null cid and the string 0 both mean no course is attached. null is tested
                    // first, so equals is never called on null.
                    if (c0NewLive.getCid() ==null|| c0NewLive.getCid().equals("0")){
                        Intent intent=new Intent(mContext, NewLiveDetailActivity.class);
                        // The empty-string prefix makes the tid a String extra whatever its
                        // declared type.
                        intent.putExtra("tid",""+c0NewLive.getTid());
                        mContext.startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext, HotLessonPlayActivity.class);
                        intent.putExtra("cid",""+c0NewLive.getCid());
                        mContext.startActivity(intent);
                    }

                }else{
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }


            }
        });

    }

    /**
     * Same flow as setData1, but for the second card and its own listener; routing changes must be
     * made in both setters.
     */
    public void setData2(final C0NewLive c0NewLive, final long begin_time){

        c0LiveView2.setData(c0NewLive);
        c0LiveView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long residenceTime = (System.currentTimeMillis() - begin_time);
                setBurialnew("5","1","2",""+c0NewLive.getTid(),""+residenceTime);

                if (PrefsUtil.getBoolean(mContext, "isLogin", false)){
                    if (c0NewLive.getCid() ==null|| c0NewLive.getCid().equals("0")){
                        Intent intent=new Intent(mContext, NewLiveDetailActivity.class);
                        intent.putExtra("tid",""+c0NewLive.getTid());
                        mContext.startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext, HotLessonPlayActivity.class);
                        intent.putExtra("cid",""+c0NewLive.getCid());
                        mContext.startActivity(intent);
                    }

                }else{
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });

    }


    /**
     * Posts one statistics event asynchronously and returns immediately. The caller's five values
     * are sent unchanged, alongside timestamp, app version, uid, token, network type and app id.
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time){
        //统计
        PackageManager manager = mContext.getPackageManager();
        String versionName="";
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // 当前版本的版本号
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // appId stays empty when the local database holds no user info.
        UserInfo2 userInfo = DownloadDao.getInstance(mContext).getUserInfo();
        String appId="";
        if (userInfo!=null){
            appId=userInfo.getAppId();
        }

        // Only a network type of 1 maps to net_type 2; any other value is sent as 1.
        int type = OkHttpManager.getNetworkType(mContext);
        String net_type="1";
        if (type==1){
            net_type="2";
        }

        // These are the twelve form fields. add_time divides milliseconds by 1000 and drops the
        // remainder. A null argument becomes the text null through the empty-string prefix.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("click_type", ""+click_type),new OkHttpClientManager.Param("page_type", ""+page_type),new OkHttpClientManager.Param("partid_type",""+partid_type),new OkHttpClientManager.Param("partid",""+partid),new OkHttpClientManager.Param("residence_time",""+residence_time),new OkHttpClientManager.Param("add_time",""+System.currentTimeMillis()/1000),new OkHttpClientManager.Param("app_type","0"),new OkHttpClientManager.Param("app_version",""+versionName),new OkHttpClientManager.Param("uid",PrefsUtil.getString(getContext(), "uid", "")),new OkHttpClientManager.Param("user_token",PrefsUtil.getString(getContext(), "user_token", "")),new OkHttpClientManager.Param("net_type",net_type),new OkHttpClientManager.Param("app_id",appId)};
        String path="client_id=YOUR_CLIENT_ID&access_token="+PrefsUtil.getString(getContext(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.baseUrl+ApiUrls.apiPath+path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点",""+response);
                    // The response is logged, then parsed for an integer status. A parse failure
                    // is printed and changes nothing on the cards.
                    JSONObject object=new JSONObject(response.toString());
                    int status = object.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
