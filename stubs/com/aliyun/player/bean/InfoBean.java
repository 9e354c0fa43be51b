// Stand-in for com.aliyun.player.bean.InfoBean (Aliyun AliPlayer, host service): one info report.
package com.aliyun.player.bean;

public class InfoBean {
    private InfoCode mCode = InfoCode.Unknown;
    private long mExtraValue;
    private String mExtraMsg;

    public InfoCode getCode() {
        return mCode;
    }

    public void setCode(InfoCode code) {
        mCode = code;
    }

    public long getExtraValue() {
        return mExtraValue;
    }

    public void setExtraValue(long extraValue) {
        mExtraValue = extraValue;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        mExtraMsg = extraMsg;
    }
}
