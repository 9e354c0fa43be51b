package com.tellavex.electronicworkshop.utils;

import android.util.Log;

import java.net.InetAddress;

/**
 * Resolves a host name.
 */
public class Domain2IP {

    /** The host's IP address as text, or "" when it cannot be resolved. */
    public static String getINetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            Log.e("Domain2IP", "" + e);
            return "";
        }
    }
}
