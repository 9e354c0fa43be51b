// Stand-in for com.aliyun.player.nativeclass.PlayerConfig (Aliyun AliPlayer, host service): player settings.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Whether SEI data in the stream is reported to OnSeiDataListener. */
    public boolean mEnableSEI = false;
}
