/*
 * Wraps one list of CategoryBean entries. The field is public, so code can read or replace it
 * without going through the accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class AllLessonBean {
    public ArrayList<CategoryBean> all_categorys;

    public ArrayList<CategoryBean> getAll_categorys() {
        return all_categorys;
    }

    public void setAll_categorys(ArrayList<CategoryBean> all_categorys) {
        this.all_categorys = all_categorys;
    }
}
