/*
 * Holds one batch of live listings. It has an init_time, next_page and offset, three lists of
 * LiveListDetail (list, live_near and live_back), a type_list of LiveType, a common_email String
 * and a top_banner list of LiveTopBanner. Every field except top_banner is public, so code may
 * read or write those directly without the accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LiveListBean {

    public long init_time;
    public int next_page;
    public int offset;
    /**
     * list, live_near and live_back share an element type but are separate lists. Nothing here
     * stops one entry from appearing in several of them. LiveListDetail.equals matches entries by
     * cid and tid alone, so contains or indexOf on these lists compares only those two fields.
     */
    public ArrayList<LiveListDetail> list;
    public ArrayList<LiveType> type_list;
    public ArrayList<LiveListDetail> live_near;
    public ArrayList<LiveListDetail> live_back;
    public String common_email;
    /**
     * top_banner is the only private field here, so getTop_banner and setTop_banner are the only
     * way to reach it.
     */
    private ArrayList<LiveTopBanner> top_banner;

    public ArrayList<LiveTopBanner> getTop_banner() {
        return top_banner;
    }

    public void setTop_banner(ArrayList<LiveTopBanner> top_banner) {
        this.top_banner = top_banner;
    }

    public String getCommon_email() {
        return common_email;
    }

    public void setCommon_email(String common_email) {
        this.common_email = common_email;
    }

    public ArrayList<LiveListDetail> getList() {
        return list;
    }

    public void setList(ArrayList<LiveListDetail> list) {
        this.list = list;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public ArrayList<LiveType> getType_list() {
        return type_list;
    }

    public void setType_list(ArrayList<LiveType> type_list) {
        this.type_list = type_list;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ArrayList<LiveListDetail> getLive_near() {
        return live_near;
    }

    public void setLive_near(ArrayList<LiveListDetail> live_near) {
        this.live_near = live_near;
    }

    public ArrayList<LiveListDetail> getLive_back() {
        return live_back;
    }

    public void setLive_back(ArrayList<LiveListDetail> live_back) {
        this.live_back = live_back;
    }
}
