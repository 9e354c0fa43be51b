/*
 * Holds promotion data: week and month prize images, last week's and last month's rankings, a rule
 * list, rule text, a customer_service value and the current user's standing. Most fields have a
 * plain getter and setter, and lists are stored and returned by reference. Fields that are never
 * set read as null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class TuiguangBean {
    /**
     * week_prize_img_tw and week_prize_img are separate fields, as are the two month image fields;
     * filling one leaves its partner unchanged.
     */
    private String week_prize_img_tw;

    public String getWeek_prize_img_tw() {
        return week_prize_img_tw;
    }

    public void setWeek_prize_img_tw(String week_prize_img_tw) {
        this.week_prize_img_tw = week_prize_img_tw;
    }

    public String getMonth_prize_img_tw() {
        return month_prize_img_tw;
    }

    public void setMonth_prize_img_tw(String month_prize_img_tw) {
        this.month_prize_img_tw = month_prize_img_tw;
    }

    private String month_prize_img_tw;
    /**
     * last_week_ranking and last_month_ranking are separate lists, so a change to one does not
     * affect the other.
     */
    private ArrayList<TuiguangRank> last_week_ranking;

    public ArrayList<TuiguangRank> getLast_week_ranking() {
        return last_week_ranking;
    }

    public void setLast_week_ranking(ArrayList<TuiguangRank> last_week_ranking) {
        this.last_week_ranking = last_week_ranking;
    }

    public ArrayList<TuiguangRank> getLast_month_ranking() {
        return last_month_ranking;
    }

    public void setLast_month_ranking(ArrayList<TuiguangRank> last_month_ranking) {
        this.last_month_ranking = last_month_ranking;
    }

    private ArrayList<TuiguangRank> last_month_ranking;


    public String getWeek_prize_img() {
        return week_prize_img;
    }

    public void setWeek_prize_img(String week_prize_img) {
        this.week_prize_img = week_prize_img;
    }

    public String getMonth_prize_img() {
        return month_prize_img;
    }

    public void setMonth_prize_img(String month_prize_img) {
        this.month_prize_img = month_prize_img;
    }

    private String week_prize_img;

    public ArrayList<RuleBean> getRule_arr() {
        return rule_arr;
    }

    public void setRule_arr(ArrayList<RuleBean> rule_arr) {
        this.rule_arr = rule_arr;
    }

    /**
     * rule_arr and rule are stored independently, so a bean can hold a list of rules and a null
     * rule text, or the reverse.
     */
    private ArrayList<RuleBean> rule_arr;
    private String rule;

    /**
     * rule has only this getter. No method in this class assigns it, so it reads as null unless it
     * is filled some other way.
     */
    public String getRule() {
        return rule;
    }

    private String month_prize_img;
    private String customer_service;

    public String getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(String customer_service) {
        this.customer_service = customer_service;
    }

    public TuiguangMyUser getUser() {
        return user;
    }

    public void setUser(TuiguangMyUser user) {
        this.user = user;
    }

    /**
     * user is a nested object and is null until setUser runs, so callers must check it before
     * reading week or month from it.
     */
    private TuiguangMyUser user;
}
