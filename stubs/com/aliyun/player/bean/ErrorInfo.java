// Stand-in for com.aliyun.player.bean.ErrorInfo (Aliyun AliPlayer, host service): an error report.
package com.aliyun.player.bean;

public class ErrorInfo {
    private String mMsg;
    private String mExtra;

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
