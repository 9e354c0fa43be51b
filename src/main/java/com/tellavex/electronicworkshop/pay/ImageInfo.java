package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * One picture of a course or live introduction: its url and its size as "width*height".
 */
public class ImageInfo implements Serializable {
    private String img;
    private String size;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
