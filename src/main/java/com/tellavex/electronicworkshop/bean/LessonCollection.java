/*
 * Holds a collection's name, a renew value, an int count that defaults to 0, and its item list.
 * The list stays null until filled and is returned without copying.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The collection a course belongs to.
 */
public class LessonCollection {
    private ArrayList<LessonCollectionList> list;
    private String name;
    private String renew;
    private int count;

    public ArrayList<LessonCollectionList> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getRenew() {
        return renew;
    }

    public int getCount() {
        return count;
    }
}
