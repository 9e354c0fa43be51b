package com.tellavex.electronicworkshop.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.squareup.okhttp.Request;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.AssetUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Base of the app's screens: status bar styling, the session handling every reply shares
 * (status -100: a new app token; -200: back to login), usage statistics, popup dimming,
 * the version check and material downloads.
 */
public class BaseActivity extends AppCompatActivity {
    /** Downloaded courses: a folder per course, videos as name + ".mp4". */
    public static String base_download_path = Environment.getExternalStorageDirectory().getPath() + "/download/ele/";
    /** Downloaded videos of the current download service. */
    public static String new_download_path = Environment.getExternalStorageDirectory().getPath() + "/Download/newele/";
    /** Downloads of the v1 screens. */
    public static String downloadPath = base_download_path;
    public static String downloadDir = base_download_path;
    /** Root of the share pictures (share/shareEWM.jpg, share/shareAPP.jpg). */
    public static String storagePath = base_download_path;

    /** Status bar of the white title bar screens: dark icons, else a dimmed bar. */
    public void changeTitleBar() {
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
    }

    /** Status -100: fetches a new app token; sends "newactoken" on success, else "actoken". */
    public void getNewToken() {
        getNewToken(this);
    }

    /** Status -200: the session is void; logs out and opens the login screen. */
    public void goToLogin() {
        goToLogin(this);
    }

    /** Sends one usage record (times in milliseconds). */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time) {
        setBurialnew(this, click_type, page_type, partid_type, partid, residence_time, null);
    }

    /** Sends one usage record with its channel (share target). */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time, String channel_type) {
        setBurialnew(this, click_type, page_type, partid_type, partid, residence_time, channel_type);
    }

    // The same three jobs under the names the older screens use.
    public void refreshAccessToken() { getNewToken(); }
    public void refreshToken() { getNewToken(); }
    public void handleNetworkError() { getNewToken(); }
    public void handleBadNetwork() { getNewToken(); }
    public void showNetworkError() { getNewToken(); }
    public void toLogin() { goToLogin(); }
    public void reLogin() { goToLogin(); }
    public void handleAccountError() { goToLogin(); }
    public void showAccountError() { goToLogin(); }
    public void logEvent(String a, String b, String c, String d, String e) { setBurialnew(a, b, c, d, e); }
    public void logEvent(String a, String b, String c, String d, String e, String f) { setBurialnew(a, b, c, d, e, f); }
    public void reportEvent(String a, String b, String c, String d, String e) { setBurialnew(a, b, c, d, e); }
    public void uploadUserAction(String a, String b, String c, String d, String e) { setBurialnew(a, b, c, d, e); }
    public void reportShareEvent(String a, String b, String c, String d, String e, String f) { setBurialnew(a, b, c, d, e, f); }

    /** Dims (0.5) or restores (1) the window behind a popup. */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void setWindowAlpha(float alpha) { backgroundAlpha(alpha); }
    public void setBackgroundAlpha(float alpha) { backgroundAlpha(alpha); }

    /** Restores the window when a popup closes. */
    public class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public class BackgroundAlphaResetListener extends poponDismissListener {
    }

    /** Hides the soft keyboard. */
    public void HideInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideSoftInput() { HideInput(); }

    /** Brings up the soft keyboard (the live rooms then open their input bar above it). */
    public void ShowInput2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Takes away the keyboard ShowInput2 brought up. */
    public void HideInput2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }

    /** Hides the soft keyboard of the given view's window. */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Version check. The installed version is the one offered (the app has no update channel);
     * the time it was first seen is kept as "versiontime", sent as install_time.
     * @param fromUser true when the user asked: the current version is then shown
     */
    public void checkversion(boolean fromUser) {
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            if (CacheUtil.getString(this, "versiontime", "").equals("")) {
                CacheUtil.putString(this, "versiontime", "" + info.lastUpdateTime / 1000);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (fromUser) {
            new ToastOnly(this).toastShowShort("V" + versionName);
        }
    }

    /** Explains why a permission is needed and offers the app's system settings. */
    public void openAppDetails(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.sdsq), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancle), null);
        builder.show();
    }

    public void showPermissionDenied(String message) { openAppDetails(message); }

    /** Whether a QQ client is installed. */
    public static boolean isQQClientAvailable(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if (info.packageName.equals("com.tencent.mobileqq") || info.packageName.equals("com.tencent.qqlite")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads a material (PDF) to download/pdf/&lt;name&gt;.pdf through the system download
     * manager, which broadcasts ACTION_DOWNLOAD_COMPLETE when done.
     */
    public void uploadNewApk(Context context, String url, String name) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + name + ".pdf");
        file.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /** Text of a file in the app's assets (the city and school lists); "" when it can't be read. */
    public String getFromAssets(String fileName) {
        try {
            return AssetUtils.read(this, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Length of a text in full-width units: a non-ASCII character is 1, two ASCII ones are 1. */
    public int getTextLength(String text) {
        int ascii = 0;
        int wide = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < 0x80) {
                ascii++;
            } else {
                wide++;
            }
        }
        return wide + ascii / 2;
    }

    /** The server address: the cached one when the switch is on, else Constants.BASE_URL. */
    public static String baseUrl(Context context) {
        return CacheUtil.getBoolean(context, IntentFlag.CHANGE_BASE_URL, false)
                ? CacheUtil.getString(context, IntentFlag.NEW_BASE_URL, "") : Constants.BASE_URL;
    }

    public static void getNewToken(final Context context) {
        OkHttpClientManager.getAsyn(baseUrl(context) + Constants.URL1_API_TOKEN
                + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("getNewToken", "" + e);
                context.sendBroadcast(new Intent("actoken"));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        CacheUtil.putString(context, "access_token", data.getString("access_token"));
                        context.sendBroadcast(new Intent("newactoken"));
                    } else {
                        context.sendBroadcast(new Intent("actoken"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    context.sendBroadcast(new Intent("actoken"));
                }
            }
        });
    }

    public static void goToLogin(Context context) {
        CacheUtil.putBoolean(context, "isLogin", false);
        CacheUtil.putString(context, "uid", "");
        CacheUtil.putString(context, "user_token", "");
        CacheUtil.putString(context, "share_out", "");
        context.sendBroadcast(new Intent("sigout"));
        Intent intent = new Intent(context, LoginNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** Posts one record to URL0_BURIAL_STATIS; residence_time goes in seconds. */
    public static void setBurialnew(Context context, String click_type, String page_type, String partid_type, String partid,
                             String residence_time, String channel_type) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ShareInfo shareInfo = DbManager.getInstance(context).selectShareInfo();
        String app_id = shareInfo == null ? "" : shareInfo.getAppID();
        String net_type = OkHttpManager.getNetworkType(context) == 1 ? "2" : "1";
        long page_time = 0;
        if (residence_time != null && !residence_time.equals("")) {
            page_time = Long.parseLong(residence_time) / 1000;
        }
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("click_type", "" + click_type),
                new OkHttpClientManager.Param("page_type", "" + page_type),
                new OkHttpClientManager.Param("partid_type", "" + partid_type),
                new OkHttpClientManager.Param("partid", "" + partid),
                new OkHttpClientManager.Param("residence_time", "" + page_time),
                new OkHttpClientManager.Param("add_time", "" + System.currentTimeMillis() / 1000),
                new OkHttpClientManager.Param("app_type", "0"),
                new OkHttpClientManager.Param("app_version", "" + version),
                new OkHttpClientManager.Param("uid", CacheUtil.getString(context, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(context, "user_token", "")),
                new OkHttpClientManager.Param("net_type", net_type),
                new OkHttpClientManager.Param("app_id", app_id),
                new OkHttpClientManager.Param("channel_type", channel_type == null ? "" : channel_type)};
        String url = baseUrl(context) + Constants.URL0_BURIAL_STATIS + "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(context, "access_token", "");
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("setBurialnew", "" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.e("setBurialnew", "" + response);
            }
        }, params);
    }
}
