package com.tellavex.electronicworkshop;

/**
 * Addresses of the oldest live screens: baseUrl + path + "client_id=...&access_token=...".
 * baseUrl follows ApiUrls.BASE_URL (a setting, see there).
 */
public class ApiConfig {
    public static String baseUrl = ApiUrls.BASE_URL;
    public static final String liveListUrl = "v0/live_list?";
    public static final String reserveUrl = "v0/live_reserve?";
    public static final String liveAddressUrl = "v0/live_address?";
}
