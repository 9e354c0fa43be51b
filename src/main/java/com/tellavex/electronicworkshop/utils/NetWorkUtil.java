/*
 * Reports the current connection type as a string, choosing the ConnectivityManager API by
 * platform level. getNetWorkType stores the application context in a static field that both
 * private checks read, so those checks work only after it has run.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 获取网络连接类型
 */

public class NetWorkUtil {
    /**
     * Holds the application context rather than the caller's context, so no activity is kept alive
     * by this static field.
     */
    private static Context mContext;
    /**
     * Returns "WIFI", "MOBILE", or "none" below API 23. From API 23 it returns the type name of
     * the active network, or "none".
     */
    public static String getNetWorkType(Context context) {
        mContext=context.getApplicationContext();
        // getActiveNetwork exists only from API 23 (M); older versions query each network type
        // separately.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return checkState_23();
        }else {
            return checkState_23orNew();
        }
    }

    private static String checkState_23orNew(){
        ConnectivityManager connMan = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        Network network = connMan.getActiveNetwork();
        StringBuilder sb = new StringBuilder();
        // Only the active network is reported. Its type name is returned as it is.
        if(network!=null){
            NetworkInfo networkInfo = connMan.getNetworkInfo(network);
            // Gives values such as "WIFI" or "MOBILE" exactly as the platform reports them.
            return networkInfo.getTypeName();
        }else {
            return "none";
        }
    }

    private static String checkState_23() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Boolean isWifi = wifiInfo != null && wifiInfo.isConnected(); // wifi连接状态
        // Devices without a mobile radio return null for TYPE_MOBILE, so this check comes before
        // isConnected is called on it.
        if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null){
            return isWifi ? "WIFI" : "none";
        }
        Boolean isMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected(); // Mobile连接状态
        // WiFi is checked first, so the result is "WIFI" when both WiFi and mobile are connected.
        if (isWifi) {
            return "WIFI";
        } else if (isMobile) {
            return "MOBILE";
        } else {
            return "none";
        }
    }

}
