package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tellavex.electronicworkshop.activity.BaseActivity;

import java.io.File;

/**
 * Base of the app's fragments: the session handling every reply shares (status -100: a new app
 * token; -200: back to login) and the usage statistics, as in BaseActivity.
 */
public class BaseFragment extends Fragment {

    public void gotoActivity(Intent intent) { startActivity(intent); }

    /** Status -100: fetches a new app token; sends "newactoken" on success, else "actoken". */
    public void getNewToken() {
        BaseActivity.getNewToken(getActivity());
    }

    /** Status -200: the session is void; logs out and opens the login screen. */
    public void goToLogin() {
        BaseActivity.goToLogin(getActivity());
    }

    /** Sends one usage record (times in milliseconds). */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time) {
        BaseActivity.setBurialnew(getActivity(), click_type, page_type, partid_type, partid, residence_time, null);
    }

    /** Sends one usage record with its channel. */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time, String channel_type) {
        BaseActivity.setBurialnew(getActivity(), click_type, page_type, partid_type, partid, residence_time, channel_type);
    }

    // The same three jobs under the names the older fragments use.
    public void refreshToken() { getNewToken(); }
    public void refreshAccessToken() { getNewToken(); }
    public void requestAccessToken() { getNewToken(); }
    public void resetAccessToken() { getNewToken(); }
    public void onNetworkError() { getNewToken(); }
    public void handleNetworkError() { getNewToken(); }
    public void onStatusNetworkError() { getNewToken(); }
    public void toLogin() { goToLogin(); }
    public void reLogin() { goToLogin(); }
    public void handleReLogin() { goToLogin(); }
    public void handleAccountError() { goToLogin(); }
    public void onAccountError() { goToLogin(); }
    public void onStatusAccountError() { goToLogin(); }
    public void recordClick(String click_type, String page_type, String partid_type, String partid, String residence_time) { setBurialnew(click_type, page_type, partid_type, partid, residence_time); }
    public void recordStatistics(String click_type, String page_type, String partid_type, String partid, String residence_time) { setBurialnew(click_type, page_type, partid_type, partid, residence_time); }
    public void recordBehavior(String click_type, String page_type, String partid_type, String partid, String residence_time) { setBurialnew(click_type, page_type, partid_type, partid, residence_time); }
    public void recordEvent(String click_type, String page_type, String partid_type, String partid, String residence_time) { setBurialnew(click_type, page_type, partid_type, partid, residence_time); }
    public void reportEvent(String click_type, String page_type, String partid_type, String partid, String residence_time) { setBurialnew(click_type, page_type, partid_type, partid, residence_time); }
    public void sendStatistics(String click_type, String page_type, String partid_type, String partid, String residence_time) { setBurialnew(click_type, page_type, partid_type, partid, residence_time); }
    public void recordClickWithExtra(String click_type, String page_type, String partid_type, String partid, String residence_time, String channel_type) { setBurialnew(click_type, page_type, partid_type, partid, residence_time, channel_type); }
    public void sendBehaviorLog(String click_type, String page_type, String partid_type, String partid, String residence_time, String channel_type) { setBurialnew(click_type, page_type, partid_type, partid, residence_time, channel_type); }

    /** Width of a text in full-width units: a non-ASCII character is 1, two ASCII ones are 1. */
    public int getTextWidth(String str) {
        int ascii = 0;
        int wide = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < 0x80) {
                ascii++;
            } else {
                wide++;
            }
        }
        return wide + ascii / 2;
    }

    /** Length of a text in full-width units, as getTextWidth. */
    public int countWords(String str) {
        return getTextWidth(str);
    }

    /** Deletes a file, or a folder with everything in it. */
    public void deleteFile(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }
}
