/*
 * Handles push messages: it parses the "body" extra into a UMessage, logs its fields, reports the
 * click through UTrack, then reads "topic" from the message's custom JSON and compares it with two
 * topic strings. Any exception from parsing or from a missing key is caught and logged, so a bad
 * message ends here quietly.
 */
package com.tellavex.electronicworkshop.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

    private static final String logTag = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));

            UmLog.d(logTag, "message="+message);//系统收到的消息
            UmLog.d(logTag,"custom="+msg.custom);//自定义消息的内容
            UmLog.d(logTag,"title="+msg.title);//通知标题
            UmLog.d(logTag,"text="+msg.text);//通知内容
            Log.e("deviceToken", "message="+message);//系统收到的消息
            Log.e("deviceToken","custom="+msg.custom);//自定义消息的内容
            Log.e("deviceToken","title="+msg.title);//通知标题
            Log.e("deviceToken","text="+msg.text);//通知内容

            // The click is recorded before the custom payload is parsed, so it is reported even
            // when the custom JSON is invalid.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

            //自定义消息的内容
            JSONObject json = new JSONObject(msg.custom);
            // getString throws when "topic" is absent, and the catch block below handles that.
            String topic = json.getString("topic");
            UmLog.d(logTag,"topic="+topic);
            if(topic!=null && topic.equals("appName:startService")){

            }else if(topic==null || !topic.equals("appName:stopService")){

            }

        }catch (Exception e) {
            UmLog.e(logTag,e.getMessage());
        }
    }
}
