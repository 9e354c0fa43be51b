/*
 * A broadcast receiver whose onReceive ignores every intent, so broadcasts delivered here have no
 * effect.
 */
package com.tellavex.electronicworkshop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
