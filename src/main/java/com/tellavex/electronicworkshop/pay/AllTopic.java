package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The units of a paid course and its buying rules (URL137_ALL_TOPIC).
 */
public class AllTopic implements Serializable {
    private ArrayList<LessonPayTopic> topic_data;
    private String topic_img;
    private ArrayList<BuyRuleBean> buy_rule;
    private String buy_mul_num;
    private String buy_tips_warm;

    public ArrayList<LessonPayTopic> getTopic_data() {
        return topic_data;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public ArrayList<BuyRuleBean> getBuy_rule() {
        return buy_rule;
    }

    public String getBuy_mul_num() {
        return buy_mul_num;
    }

    public String getBuy_tips_warm() {
        return buy_tips_warm;
    }

    /**
     * A buying rule: buy num units, get a discount, valid for term months.
     */
    public static class BuyRuleBean implements Serializable {
        private String discount;
        private String num;
        private String term;

        public String getDiscount() {
            return discount;
        }

        public String getNum() {
            return num;
        }

        public String getTerm() {
            return term;
        }
    }
}
