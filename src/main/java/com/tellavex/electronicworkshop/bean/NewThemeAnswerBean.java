/*
 * Holds one answer video of a theme, with a getter and a setter for each field, so it can be built
 * in code field by field.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * An answer video of a theme.
 */
public class NewThemeAnswerBean {
    private String answers_id;
    private String name;
    private String url;
    private String image;
    /**
     * time_length is kept as a String, so any sum or sort by length has to parse it first.
     */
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

    public void setAnswers_id(String answers_id) {
        this.answers_id = answers_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }
}
