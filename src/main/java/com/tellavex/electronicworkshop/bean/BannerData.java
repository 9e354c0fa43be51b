/*
 * Wraps a public banner list. The accessors are named getList and setList, so property-based code
 * sees the name list while the field itself is banner.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class BannerData {
    public ArrayList<BannerInfo> banner;

    public ArrayList<BannerInfo> getList() {
        return banner;
    }

    public void setList(ArrayList<BannerInfo> banner) {
        this.banner = banner;
    }
}
