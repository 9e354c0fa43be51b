// Stand-in for com.aliyun.player.AliPlayer (Aliyun AliPlayer, host service): a player of a URL or media-id source.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidMps;

public interface AliPlayer extends IPlayer {

    void setDataSource(UrlSource source);

    void setDataSource(VidMps source);

    /** Whether the player is in the started state (the app asks this of the audio service's player). */
    boolean isPlaying();
}
