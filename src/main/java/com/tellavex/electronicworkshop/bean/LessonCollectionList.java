/*
 * Holds one item of a collection as four read-only strings: number, name, length and id. length is
 * text and needs parsing before any arithmetic.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A course of a course collection.
 */
public class LessonCollectionList {
    private String num;
    private String name;
    private String length;
    private String cid;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getLength() {
        return length;
    }

    public String getCid() {
        return cid;
    }
}
