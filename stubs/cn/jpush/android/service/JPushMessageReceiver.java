// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush, push host service): a receiver whose
// callbacks the push SDK calls. Here a broadcast carrying EXTRA_NOTIFICATION_EXTRAS is handed to
// onNotifyMessageOpened, as when the user opens a notification.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION_EXTRAS = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_EXTRAS)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = intent.getStringExtra(EXTRA_NOTIFICATION_EXTRAS);
            onNotifyMessageOpened(context, message);
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }
}
