/*
 * Wraps the list of download entries held in downloads_arr; it is null until set, and the getter
 * returns the stored list itself rather than a copy.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 下载PDF需要的bean
 */

public class ZiliaoOffLinePdfBean {
    private ArrayList<ZiliaoOffLinePdfDeatilBean> downloads_arr;

    public ArrayList<ZiliaoOffLinePdfDeatilBean> getDownloads_arr() {
        return downloads_arr;
    }

    public void setDownloads_arr(ArrayList<ZiliaoOffLinePdfDeatilBean> downloads_arr) {
        this.downloads_arr = downloads_arr;
    }
}
