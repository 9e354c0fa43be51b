/*
 * Pairs a String part with an AlltypeInfo record, both null until set.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 名称：<b>ModleDetailBean</b><br/>
 */
public class ModleDetailBean {
    private String part;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public AlltypeInfo getRecord() {
        return record;
    }

    public void setRecord(AlltypeInfo record) {
        this.record = record;
    }

    /**
     * record is declared after its accessors; field order has no effect on behavior.
     */
    private AlltypeInfo record;

}
