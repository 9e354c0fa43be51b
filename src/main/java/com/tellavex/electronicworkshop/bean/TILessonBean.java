/*
 * Holds one page of lesson items together with a list of categories, plus next_page and init_time
 * for paging. Both lists are stored and returned by reference, and the primitive fields read as 0
 * when unset.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class TILessonBean {
    private long init_time;
    private int next_page;

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public ArrayList<CategoryBean> getTi_categorys() {
        return ti_categorys;
    }

    public void setTi_categorys(ArrayList<CategoryBean> ti_categorys) {
        this.ti_categorys = ti_categorys;
    }

    public ArrayList<TuijianLessonBean> getList() {
        return list;
    }

    public void setList(ArrayList<TuijianLessonBean> list) {
        this.list = list;
    }

    /**
     * ti_categorys and list are public, so code can read or replace them without going through the
     * accessors; both routes change the same field.
     */
    public ArrayList<CategoryBean> ti_categorys;
    public ArrayList<TuijianLessonBean> list;

}
