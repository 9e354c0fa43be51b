// Stand-in for cn.jpush.android.service.JCommonService (JPush, push host service): the SDK's service, idle here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
