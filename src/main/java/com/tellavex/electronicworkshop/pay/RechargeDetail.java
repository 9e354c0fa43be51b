/*
 * Read-only serializable option of pid, prize and name, all Strings, filled only by
 * deserialization because there are no setters.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * A recharge option.
 */
public class RechargeDetail implements Serializable {
    private String pid;
    private String prize;
    private String name;

    public String getPid() {
        return pid;
    }

    public String getPrize() {
        return prize;
    }

    public String getName() {
        return name;
    }
}
