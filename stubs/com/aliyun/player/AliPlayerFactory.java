// Stand-in for com.aliyun.player.AliPlayerFactory (Aliyun AliPlayer, host service): makes the stand-in player.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInAliPlayer();
    }
}
