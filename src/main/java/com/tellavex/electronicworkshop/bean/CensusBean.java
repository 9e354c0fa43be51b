package com.tellavex.electronicworkshop.bean;

/**
 * The counts of a live: comments, questions and viewers.
 */
public class CensusBean {
    private String comment;
    private String ask;
    private String population;

    public String getComment() {
        return comment;
    }

    public String getAsk() {
        return ask;
    }

    public String getPopulation() {
        return population;
    }
}
