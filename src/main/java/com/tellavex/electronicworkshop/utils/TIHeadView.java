/*
 * Builds a row of category entries from a list of CategoryBean. setData defers creating one
 * C0CategoryView per category until layout_category processes a posted task, then adds the entries
 * in list order. Tapping an entry reports a tracking event through setBurialnew, tagged by the
 * entry's position and the time elapsed since begin_time, and then opens LessonListActivity for
 * that category. setBurialnew posts the event fields to the burial endpoint and reads only the
 * reply's status. init must run before setData because setData adds children to layout_category,
 * so every constructor calls it.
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
import com.tellavex.electronicworkshop.activity.LessonListActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.CategoryBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TIHeadView extends LinearLayout {


    private Context mContext;
    private  View layout;
    private  LinearLayout layout_category;
    /**
     * Created in init but not read by any method here.
     */
    private ToastOnly toastOnly;


    public TIHeadView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TIHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TIHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // Inflating with this view as root attaches the layout, so layout is this view and
        // layout_category is found among its children.
        layout = mInflater.inflate(R.layout.item_tihead, this);
        layout_category = (LinearLayout) layout.findViewById(R.id.layout_category);
    }
    /**
     * A null list returns at once and an empty list adds nothing; each call appends new entries
     * and never removes earlier ones, and the context parameter is not read here.
     */
    public void setData(final Context context, final ArrayList<CategoryBean> category, final int width, final long begin_time){
        if(category ==null) return;
        final Runnable runnable = new Runnable() { // 这个Runnable在layout的内存空间大小已知后才被调用
            @Override
            public void run() {
                for(int i=0;i<category.size();i++){
                    // Copied per iteration so each listener captures its own position rather than
                    // the loop variable.
                    int index = i;
                    C0CategoryView c0CategoryView = new C0CategoryView(mContext);
                    // Each entry receives its bean, the shared width and the total count of
                    // categories.
                    c0CategoryView.setData(category.get(i),width,category.size());
                    final String name = category.get(i).getName();
                    final String cid = category.get(i).getCategory_id()+"";
                    c0CategoryView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Positions 0 to 3 map to the fixed part ids; position 4 and later
                            // send an empty string.
                            String partid="";
                            if(index ==0){
                                partid = "92";
                            }else if(index ==1){
                                partid = "93";
                            }else if(index ==2){
                                partid = "94";
                            }else if(index ==3){
                                partid = "95";
                            }

                            long end_time = System.currentTimeMillis()-begin_time;
                            // By position, partid fills click_type, "13" fills page_type,
                            // partid_type and partid are empty, and the elapsed time fills
                            // residence_time; e.g. the second entry tapped 2000 ms after
                            // begin_time sends click_type "93" and residence_time "2000".
                            setBurialnew(partid, "13", "", "", end_time+"");
                            Intent intent = new Intent(mContext, LessonListActivity.class);
                            intent.putExtra("datatype",6);
                            intent.putExtra("name",name);
                            // cid is already a string, so the appended empty string leaves it
                            // unchanged.
                            intent.putExtra("category_id",cid+"");
                            mContext.startActivity(intent);
                        }
                    });
                    layout_category.addView(c0CategoryView);
                }
            }
        };
        // post queues the runnable on the view's message queue, so setData returns before any
        // entry exists and the entries are added later on the UI thread.
        layout_category.post(runnable);
    }

    /**
     * Posts one tracking event asynchronously with the caller's fields plus timestamp,
     * versionName, uid, token, network type and app id; unlike the lesson row's version, it sends
     * no channel_type.
     */
    public void setBurialnew(String click_type,String page_type,String partid_type,String partid,String residence_time){
        String versionCode = "";
        try {
            PackageInfo pi= mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
            // app_version stays empty if the package lookup throws NameNotFoundException.
            versionCode = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        UserInfo2 userInfo2 = DownloadDao.getInstance(mContext).getUserInfo();
        String app_id = "";
        if(userInfo2!=null){
            app_id = userInfo2.getAppId();
        }
        // A network type of 1 is sent as "2", and every other value is sent as "1".
        String netType = OkHttpManager.getNetworkType(mContext) == 1 ? "2" : "1";
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[] {
                new OkHttpClientManager.Param("click_type",click_type+""),
                new OkHttpClientManager.Param("page_type",page_type+""),
                new OkHttpClientManager.Param("partid_type",partid_type+""),
                new OkHttpClientManager.Param("partid",partid+""),
                new OkHttpClientManager.Param("residence_time",residence_time+""),
                new OkHttpClientManager.Param("add_time",System.currentTimeMillis()/1000+""),
                new OkHttpClientManager.Param("app_type",0+""),
                new OkHttpClientManager.Param("app_version",""+versionCode),
                new OkHttpClientManager.Param("uid",PrefsUtil.getString(getContext(),"uid","")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(getContext(),"user_token","")),
                new OkHttpClientManager.Param("net_type",""+netType),
                new OkHttpClientManager.Param("app_id",""+app_id),
        };
        String apiUrlPre = ApiUrls.BASE_URL+ApiUrls.BURIAL_PATH;
        // The query string is appended directly after BASE_URL plus BURIAL_PATH, with the access
        // token from prefs, empty if absent.
        String apiUrlAft = "client_id=YOUR_CLIENT_ID" + "&access_token=" + PrefsUtil.getString(getContext(), "access_token", "");
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("埋点",""+response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The status is read and discarded, so no reply changes the UI; a missing
                    // status or a non-JSON body only prints a stack trace.
                    jsonObject.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        };
        OkHttpClientManager.postAsyn(apiUrlPre + apiUrlAft, resultCallback, param);
    }
}
