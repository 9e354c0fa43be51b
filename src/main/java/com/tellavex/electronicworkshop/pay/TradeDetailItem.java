/*
 * Read-only serializable order line of name, price and picture address as Strings, with getters
 * only and no checks.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * A course of an order.
 */
public class TradeDetailItem implements Serializable {
    private String name;
    private String prize;
    private String img;

    public String getName() {
        return name;
    }

    public String getPrize() {
        return prize;
    }

    public String getImg() {
        return img;
    }
}
