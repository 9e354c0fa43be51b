/*
 * Holds the Saturday page data: a share address, a banner, a list of live heads and month groups
 * of replays. Each CourseMonthBean pairs a month string with its own replay list. Every list is
 * returned as stored, without a copy.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The Saturday page (ApiUrls.SATURDAY_PATH): lives and replays by month.
 */
public class SaturdayListBean {
    private String share_url;
    private ArrayList<CourseMonthBean> course_list;
    private ArrayList<HeadListBean> live_list;
    private String banner;

    public String getShare_url() {
        return share_url;
    }

    public ArrayList<CourseMonthBean> getCourse_list() {
        return course_list;
    }

    public ArrayList<HeadListBean> getLive_list() {
        return live_list;
    }

    public String getBanner() {
        return banner;
    }

    /**
     * The replays of one month.
     */
    public static class CourseMonthBean {
        /**
         * month is a plain String label, and nothing here sorts groups by month, so they keep the
         * order of course_list.
         */
        private String month;
        private ArrayList<SaturdayReplayBean> list;

        public String getMonth() {
            return month;
        }

        public ArrayList<SaturdayReplayBean> getList() {
            return list;
        }
    }
}
