/*
 * Not-logged-in panel whose login text first reports a click event to a statistics endpoint and
 * then opens LoginNewActivity. setBurialnew collects the app version from the package manager, the
 * app id from the local database, a network-type flag, a residence time turned from milliseconds
 * into seconds, and the cached user id and tokens. It posts them asynchronously to the default
 * base URL or to an override base URL stored in the cache. The reply is only logged and parsed,
 * and errors are ignored, so the report never changes what the user sees.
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
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MainActivity;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningUnLoginView extends LinearLayout {

    private View layout;
    private TextView tv_learning_login;
    private Context mContext;
    private View line;
    private ToastOnly toastOnly;

    public LearningUnLoginView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public LearningUnLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LearningUnLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.learning_unlogin, this);
        tv_learning_login = (TextView)layout.findViewById(R.id.tv_learning_login);

        tv_learning_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the view to live inside MainActivity; any other host context
                // makes the click throw ClassCastException.
                MainActivity mainActivity = (MainActivity) mContext ;
                // Milliseconds since the time MainActivity.renTime(1) returns; setBurialnew later
                // divides it by 1000.
                long  residenceTime =  System.currentTimeMillis() - mainActivity.renTime(1);
                setBurialnew("107","18","","",""+residenceTime);
                Intent intent = new Intent(mContext, LoginNewActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    public  void setBurialnew(String clickType, String pageType, String partidType, String partid, String residenceTime){
        // Stays empty if the package lookup fails, and is sent that way.
        String version = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ShareInfo shareInfo  = DbManager.getInstance(mContext).selectShareInfo();

        // Sent empty when the database holds no ShareInfo row.
        String app_id = "" ;


        if(shareInfo != null ){
            app_id= shareInfo.getAppID();
        }

        // The value is "2" only when getNetworkType returns 1, and "1" for any other result.
        String net_type ="1";
        if( OkHttpManager.getNetworkType(mContext) ==1) {
            net_type = "2";
        }
        long  rTime = 0 ;
        // Whole seconds by integer division, e.g. "45678" gives 45; an empty string gives 0, and a
        // non-numeric string throws NumberFormatException.
        if(!residenceTime.equals("")){
            rTime = Long.parseLong(residenceTime);
            rTime = rTime/1000;
        }
        // Every value is sent as a string; add_time is the current epoch time in seconds, and uid
        // and user_token are empty when not cached.
        Param[] params = new Param[] {
                new Param("click_type" , ""+clickType  ),
                new Param("page_type", ""+pageType),
                new Param("partid_type", ""+partidType),
                new Param("partid", ""+partid),
                new Param("residence_time" , ""+rTime  ),
                new Param("add_time" , ""+System.currentTimeMillis()/1000   ),
                new Param("app_type" , "0"   ),
                new Param("app_version", ""+version),
                new Param("uid" ,   CacheUtil.getString(getContext(), "uid", "")),
                new Param("user_token" , CacheUtil.getString(getContext(), "user_token", "")),
                new Param("net_type", net_type),
                new Param("app_id" , app_id)
        };


        // The query string is appended directly to base URL plus path, with the access token read
        // from the cache.
        String sUrl = Constants.BASE_URL+Constants.URL0_BURIAL_STATIS+"client_id=YOUR_CLIENT_ID"+
                "&access_token="+ CacheUtil.getString(getContext(), "access_token", "");
        // When the CHANGE_BASE_URL flag is set, the stored base URL replaces the default; its
        // empty default leaves only the path.
        boolean change  = CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL,false);
        if(change){
            String baseUrl = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL,"");
            sUrl = baseUrl+Constants.URL0_BURIAL_STATIS+"client_id=YOUR_CLIENT_ID"+
                    "&access_token="+ CacheUtil.getString(getContext(), "access_token", "");
        }
        // Fire-and-forget: the click handler starts the login activity without waiting, and
        // onError is empty so failures pass silently.
        OkHttpClientManager.postAsyn(sUrl, new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("埋点",""+response);
                            // A body that is not JSON only prints a stack trace.
                            JSONObject object = new JSONObject(response.toString());
                            int status = object.getInt("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, params    );



    }



}
