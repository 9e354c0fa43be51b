/*
 * Holds one product link of a live as plain fields with getters and setters. Nothing is derived or
 * checked, so each value is whatever a caller last stored.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * The product link shown in a live.
 */
public class LiveOutLinkBean {
    private String product_id;
    private String name;
    private String img;
    private String url;
    /**
     * status is a primitive int, so it holds 0 until setStatus is called.
     */
    private int status;
    /**
     * is_taobao is a String, so any test on it must use equals, not ==.
     */
    private String is_taobao;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_taobao(String is_taobao) {
        this.is_taobao = is_taobao;
    }
}
