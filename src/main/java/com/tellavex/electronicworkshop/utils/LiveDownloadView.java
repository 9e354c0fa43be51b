/*
 * Shows one downloadable document entry (its name and type) in a list row and connects its buttons
 * to opening or fetching the PDF. setData checks whether the file already exists on external
 * storage to decide which of the two buttons is visible. It then attaches click handlers that
 * recheck storage permissions, report the click through setBurialnew, and either broadcast an open
 * or download request or start TICheckWebviewActivity. Click handlers exist only after setData has
 * run, and they read the bean and context that setData stored last. Server replies are not acted
 * on beyond logging.
 */
package com.tellavex.electronicworkshop.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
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
import com.tellavex.electronicworkshop.activity.TICheckWebviewActivity;
import com.tellavex.electronicworkshop.bean.DownLoadDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LiveDownloadView extends LinearLayout {

    /**
     * Replaced by the context passed to setData, so click handlers use that one for broadcasts,
     * activity starts and permission checks.
     */
    private Context mContext;
    private View layout;
    /**
     * Bean from the latest setData call; the click handlers read this field rather than their
     * captured parameter.
     */
    private DownLoadDetailBean mDownLoadDetailBean;

    private TextView tv_download_content;
    private TextView tv_download_type;
    private TextView ziliao_look;
    private TextView ziliao_download;
    /**
     * Storage permissions that are still denied, recomputed on each click; an empty list means
     * both are granted.
     */
    private List<String> list_per;
    private View line;
    private ToastOnly toastOnly;
    private String mTid = "";

    public LiveDownloadView(Context context) {
        super(context);
        mContext = context;
    /*init*/
        init();
    }

    /**
     * Inflates item_live_download with this view as root and caches the title, type, view and
     * download text views; every constructor calls it, so the views exist before setData runs.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_live_download, this);
        tv_download_content = (TextView) layout.findViewById(R.id.tv_ziliao_title);
        tv_download_type = (TextView) layout.findViewById(R.id.tv_ziliao_type);
        ziliao_look = (TextView) layout.findViewById(R.id.ziliao_look);
        ziliao_download = (TextView) layout.findViewById(R.id.ziliao_download);
    }




    public LiveDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LiveDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Does nothing for a null bean. begin_time is a System.currentTimeMillis value taken when the
     * page opened, and each click subtracts it to get the stay in milliseconds. When the file is
     * absent, getTypes() must not be null, since equals is called on it.
     */
    public void setData(Context context, final DownLoadDetailBean downLoadDetailBean, final long begin_time, String tid) {
        if (downLoadDetailBean == null)return;
        mTid = tid;
        mContext = context;
        mDownLoadDetailBean = downLoadDetailBean;
        tv_download_content.setText(downLoadDetailBean.getName());
        tv_download_type.setText(downLoadDetailBean.getDownload_type());
        // When the stored languageType is 2, both texts are set again through
        // JChineseConvertor.s2t; if the converter throws IOException, the plain texts set just
        // above stay shown.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor
                        .getInstance();
                tv_download_content.setText(jChineseConvertor.s2t(downLoadDetailBean.getName()));
                tv_download_type.setText(jChineseConvertor.s2t(downLoadDetailBean.getDownload_type()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The expected local copy is <external storage>/download/pdf/<name>.pdf, keyed only by the
        // bean name, so two entries with the same name map to one file.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + downLoadDetailBean.getName() + ".pdf";
        File file = new File(filePath);
        list_per = new ArrayList<>();
        list_per = MPermission.findDeniedPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE); //检查缺失的权限

        // An existing file shows only the view button; otherwise only the download button is
        // shown. Visibility is set in both branches, so a reused row does not keep its previous
        // state.
        if (file.exists()) {
            ziliao_look.setVisibility(View.VISIBLE);
            ziliao_download.setVisibility(View.GONE);
            ziliao_look.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Click type 60 is reported for viewing a saved file, and 59 for both download
                    // branches below. With begin_time 10000 and a click at 16500, page_time is
                    // 6500 ms, which setBurialnew sends as 6 seconds.
                    long end_time = System.currentTimeMillis(); //获取结束时间
                    long page_time = end_time - begin_time;//获取页面停留时间
                    setBurialnew("60", "7", "8", "" + mDownLoadDetailBean.getDow_id(), "" + page_time);

                    // Checked again at click time because permissions may have been granted or
                    // revoked since setData ran.
                    list_per = MPermission.findDeniedPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE); //检查缺失的权限
                    if (list_per.size() == 0) {
                        // The open request is a broadcast that carries only the file name, not the
                        // path built above.
                        Intent intent = new Intent("toOpen");
                        intent.putExtra("name", "" + mDownLoadDetailBean.getName());
                        mContext.sendBroadcast(intent);
                    } else {
                        // If either permission is missing, they are requested with request code 3
                        // and nothing else happens on this click, so the user has to tap again
                        // after granting.
                        MPermission.requestPermisstion(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }
                }
            });
        } else {
            ziliao_look.setVisibility(View.GONE);
            ziliao_download.setVisibility(View.VISIBLE);

            // Any types value other than 1, including an empty string, takes the broadcast route
            // in the else branch.
            if (downLoadDetailBean.getTypes().equals("1")) {
/*types 为 1 时交给网页页面下载*/
                ziliao_download.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        long end_time = System.currentTimeMillis(); //获取结束时间
                        long page_time = end_time - begin_time;//获取页面停留时间
                        setBurialnew("59", "7", "8", "" + mDownLoadDetailBean.getDow_id(), "" + page_time);

                        list_per = MPermission.findDeniedPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE); //检查缺失的权限
                        if (list_per.size() == 0) {
                            // The button label switches to the downloading text before the
                            // activity starts, and this view does not reset it.
                            ziliao_download.setText(getResources().getString(R.string.noe_downloading));

                            // The web activity receives the remote download URL under the key
                            // path, together with the name and a fixed type of tid.
                            Intent intentPdf = new Intent(mContext, TICheckWebviewActivity.class);
                            intentPdf.putExtra("type", "tid");
                            intentPdf.putExtra("path", "" + mDownLoadDetailBean.getDownload_url());
                            intentPdf.putExtra("name", "" + mDownLoadDetailBean.getName());
                            mContext.startActivity(intentPdf);
                        } else {
                            MPermission.requestPermisstion(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                        }

                    }
                });
            } else {

                ziliao_download.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        long end_time = System.currentTimeMillis(); //获取结束时间
                        long page_time = end_time - begin_time;//获取页面停留时间
                        setBurialnew("59", "7", "8", "" + mDownLoadDetailBean.getDow_id(), "" + page_time);

                        list_per = MPermission.findDeniedPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE); //检查缺失的权限
                        if (list_per.size() == 0) {
                            ziliao_download.setText(getResources().getString(R.string.noe_downloading));
                            // The download request goes out as a broadcast with URL, name and type
                            // tid, and the counter request to the bean's statis URL is sent right
                            // after without waiting for any download result.
                            Intent intent = new Intent("toDownload");
                            intent.putExtra("type", "tid");
                            intent.putExtra("url", "" + mDownLoadDetailBean.getDownload_url());
                            intent.putExtra("name", "" + mDownLoadDetailBean.getName());
                            mContext.sendBroadcast(intent);
                            countZiliao(mDownLoadDetailBean.getStatis());
                        } else {
                            MPermission.requestPermisstion(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                        }

                    }
                });
            }

        }

    }



    /*下载资料统计请求*/
    private void countZiliao(String url) {
        // Sends a GET to the statistics URL from the bean, with the client credentials appended as
        // a query string starting with ?, so the URL should carry no query of its own. Success and
        // failure are only logged.
        OkHttpClientManager.getAsyn(url+ "?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("失败", "" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("成功", "" + response.toString());
                    }
                });
    }

    /*下载资料统计积分*/
    private void ziliaoJf(String download_id) {
        //uid      String   是        35         用户uid
        //user_token       String   是        235xd       用户token
        //tid      String   是        27035   专题id
        //download_id      String   是        yy12  积分下载统计接口id
        String url = null;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("tid", mTid);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("download_id", download_id);
        OkHttpClientManager.Param[] paramsPost = new OkHttpClientManager.Param[]{param1, param2, param3, param4};
        String clientBian = "client_id=YOUR_CLIENT_ID";
        String tokenBian="&access_token=" + CacheUtil.getString(mContext, "access_token", "");
if(CacheUtil.getBoolean(mContext,IntentFlag.CHANGE_BASE_URL,false)){
    url=CacheUtil.getString(mContext,IntentFlag.NEW_BASE_URL,"")+Constants.URL178_DOWNLOAD_STATIS+clientBian+tokenBian;
}else {
    url=Constants.BASE_URL + Constants.URL178_DOWNLOAD_STATIS+clientBian+tokenBian;
          }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("资料加积分失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.e("资料加积分成功", response + "");
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, paramsPost);

    }
    /**
     * 埋点统计
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time) {
        // app_version falls back to an empty string when the package lookup fails.
        String version = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //app_id
        DbManager dbManager = DbManager.getInstance(mContext);
        ShareInfo shareInfo = dbManager.selectShareInfo();
        String app_id = "";
        if (shareInfo != null) {
            app_id = shareInfo.getAppID();
        }

        //net_type
        int networkType = OkHttpManager.getNetworkType(mContext);
        String net_type = "1";
        if (networkType == 1) {
            net_type = "2";
        }else {
            net_type = "1";
        }


        // residence_time arrives in milliseconds and is sent in whole seconds, so 6500 becomes 6.
        // An empty string sends 0, and non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        long page_time = 0;
        if (!residence_time.equals("")) {
            page_time = Long.parseLong(residence_time) / 1000;//停留时间
        }


        OkHttpClientManager.Param param0 = new OkHttpClientManager.Param("click_type", "" + click_type);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("page_type", "" + page_type);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("partid_type", "" + partid_type);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("partid", "" + partid);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("residence_time", "" + page_time);
        // add_time is the current Unix time in seconds; app_type is always sent as 0.
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("add_time", "" + System.currentTimeMillis()/1000);
        OkHttpClientManager.Param param6 = new OkHttpClientManager.Param("app_type", "" + "0");
        OkHttpClientManager.Param param7 = new OkHttpClientManager.Param("app_version", "" + version);
        OkHttpClientManager.Param param8 = new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", ""));
        OkHttpClientManager.Param param9 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", ""));
        OkHttpClientManager.Param param10 = new OkHttpClientManager.Param("net_type", "" + net_type);
        OkHttpClientManager.Param param11 = new OkHttpClientManager.Param("app_id", app_id);

        OkHttpClientManager.Param[] paramsPost = new OkHttpClientManager.Param[]{param0, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11};
        String clientBian = "client_id=YOUR_CLIENT_ID";
        String tokenBian="&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String url = null;
        // When CHANGE_BASE_URL is stored as true, the saved NEW_BASE_URL replaces
        // Constants.BASE_URL. client_id and the stored access_token follow the endpoint path
        // directly, with no separator added here.
        if(CacheUtil.getBoolean(mContext,IntentFlag.CHANGE_BASE_URL,false)){
            url=CacheUtil.getString(mContext,IntentFlag.NEW_BASE_URL,"")+Constants.URL0_BURIAL_STATIS+clientBian+tokenBian;
        }else {
            url=Constants.BASE_URL + Constants.URL0_BURIAL_STATIS+clientBian+tokenBian;
        }
        // The twelve fields are posted as a form. Failures are ignored and the reply is only
        // logged and parsed, so a lost event is not retried.
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {


                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("埋点", "" + response);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, paramsPost);
    }

}
