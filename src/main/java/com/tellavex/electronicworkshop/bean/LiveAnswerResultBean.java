package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The result of a live quiz question: right answers and the share of each option.
 */
public class LiveAnswerResultBean {
    private ArrayList<OptionArr2Bean> option_arr2;
    private String question_id;
    private ArrayList<String> answer;
    private String title;
    private String type;

    public ArrayList<OptionArr2Bean> getOption_arr2() {
        return option_arr2;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public ArrayList<String> getAnswer() {
        return answer;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * An option with the share of people who chose it.
     */
    public static class OptionArr2Bean {
        private String option;
        private String percentage;
        private double app_percentage;

        public String getOption() {
            return option;
        }

        public String getPercentage() {
            return percentage;
        }

        public double getApp_percentage() {
            return app_percentage;
        }
    }
}
