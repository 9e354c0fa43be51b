/*
 * Subclasses the AliVc media player with only a pass-through constructor, and declares a callback
 * interface that reports a boolean controller visibility state.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;

public class MyVideoPLayer extends AliVcMediaPlayer {

    public MyVideoPLayer(Context context, Surface surfaceView) {
        super(context, surfaceView);
    }

    public interface MediaControllerVisible {
        void getMediaState(boolean isisVisible);
    }
}
