package com.tellavex.electronicworkshop;

/**
 * Broadcast actions of the pay screens.
 */
public class BroadInfo {
    /** Sent once the server has confirmed a payment. */
    public static final String PAY_SUCCESS = "com.tellavex.electronicworkshop.pay_success";
    public static final String PAYPLAY_OPEN = "com.tellavex.electronicworkshop.payplay_open";
}
