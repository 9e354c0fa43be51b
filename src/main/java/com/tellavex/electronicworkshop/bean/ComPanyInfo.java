/*
 * Holds one company entry as four read-only strings: name, description, logo link and jump link.
 * All are null until something outside assigns them.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A company shown on a live introduction.
 */
public class ComPanyInfo {
    private String company_name;
    private String info;
    private String company_logo;
    private String jump_url;

    public String getCompany_name() {
        return company_name;
    }

    public String getInfo() {
        return info;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getJump_url() {
        return jump_url;
    }
}
