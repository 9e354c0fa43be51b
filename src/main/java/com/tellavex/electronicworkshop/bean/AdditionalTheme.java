/*
 * Holds three string values for one theme entry: an id, a name and a live date. Each is set and
 * read through plain accessors with no checks, so a field never set stays null.
 */
package com.tellavex.electronicworkshop.bean;

public class AdditionalTheme {
    private String additional_id;
    private String name;
    private String live_date;

    public String getAdditional_id() {
        return additional_id;
    }

    public void setAdditional_id(String additional_id) {
        this.additional_id = additional_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLive_date() {
        return live_date;
    }

    public void setLive_date(String live_date) {
        this.live_date = live_date;
    }
}
