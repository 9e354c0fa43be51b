// Stand-in for com.umeng.message.UmengMessageService (Umeng push, a host service): a service that hands each
// start intent to onMessage on a worker thread. No push channel delivers to it here.
package com.umeng.message;

import android.app.IntentService;
import android.content.Intent;
import android.content.Context;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}
