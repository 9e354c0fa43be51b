package com.tellavex.electronicworkshop.bean;

/**
 * An answer video of a theme.
 */
public class NewThemeAnswerBean {
    private String answers_id;
    private String name;
    private String url;
    private String image;
    private String time_length;

    public String getAnswers_id() {
        return answers_id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getTime_length() {
        return time_length;
    }
}
