package com.tellavex.electronicworkshop.bean;

/**
 * The questionnaire of a live.
 */
public class QuestionNaireBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
