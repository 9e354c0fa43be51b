package com.tellavex.electronicworkshop;

/**
 * One search history row (a SearchHistory content) in the old search screen.
 */
public class SearchHistoryItem {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
