/*
 * Bundles a LearningCollectBean with a list of TuijianLessonBean items plus next_page and
 * init_time values; list, next_page and init_time are public fields that also have accessors, so
 * callers may use either route.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LearningBean {

    private LearningCollectBean my_collect;

    public ArrayList<TuijianLessonBean> list;

    /**
     * Primitive int and long fields read 0 if never set, unlike the reference fields, which start
     * null.
     */
    public int next_page;

    public long init_time;

    public LearningCollectBean getMy_collect() {
        return my_collect;
    }

    public void setMy_collect(LearningCollectBean my_collect) {
        this.my_collect = my_collect;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public ArrayList<TuijianLessonBean> getList() {

        return list;
    }

    public void setList(ArrayList<TuijianLessonBean> list) {
        this.list = list;
    }
}
