// Stand-in for com.aliyun.player.bean.InfoCode (Aliyun AliPlayer, host service): kinds of player info.
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown, CurrentPosition
}
