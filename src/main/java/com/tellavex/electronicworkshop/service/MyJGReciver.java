/*
 * Routes a tapped JPush notification to a screen, based on which key appears in its extras string.
 * The extras are parsed as JSON into JPushBean, and the matching field's value, minus its first
 * four characters, becomes the id or url passed to the activity. Keys are tested in the order
 * yanxishecid, yanxishetid, yanxishemid, yanxisheurl, and the first one found wins. The live and
 * meeting screens need the cached login flag; without it the login screen opens instead. Extras
 * with none of these keys go to the default handler.
 */
package com.tellavex.electronicworkshop.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.JPushBean;

public class MyJGReciver extends JPushMessageReceiver {
    /**
     * These fields hold only the latest notification's data and are overwritten on each open.
     */
    private String mMessage = "";
    private Gson gson = new Gson();
    private JPushBean jPushBean;

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("onNotifyMessageOpened", ""+notificationMessage.notificationExtras);
        mMessage = notificationMessage.notificationExtras;
        if (mMessage.contains("yanxishecid")) {
            jPushBean = gson.fromJson(mMessage, JPushBean.class);
            String cid = jPushBean.getYanxishecid();
            if(cid.contains("cid")){
                Intent intent = new Intent(context, HotLessonPlayActivity.class);
                // substring(4) drops a four-character prefix, so a value cid:123 passes 123;
                // values without cid open nothing.
                intent.putExtra("cid",""+cid.substring(4));
                // NEW_TASK is required because the receiver's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if(mMessage.contains("yanxishetid")){
            jPushBean = gson.fromJson(mMessage, JPushBean.class);
            String tid = jPushBean.getYanxishetid();
            if(tid.contains("tid")){
                // The cached isLogin flag must be true; otherwise the user is sent to login and
                // the tid is not passed on.
                if (CacheUtil.getBoolean(context, "isLogin", false)){
                    Intent intent = new Intent(context, NewLiveDetailActivity.class);
                    intent.putExtra("tid",""+tid.substring(4));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, LoginNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        } else if(mMessage.contains("yanxishemid")){
            jPushBean = gson.fromJson(mMessage, JPushBean.class);
            String mid = jPushBean.getYanxishemid();
            if(mid.contains("mid")){
                if (CacheUtil.getBoolean(context, "isLogin", false)) {
                    Intent intent = new Intent(context, MeetingDetailActivity.class);
                    // The id is passed under the extra meeting_id rather than mid.
                    intent.putExtra("meeting_id", "" + mid.substring(4));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, LoginNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        } else if(mMessage.contains("yanxisheurl")){
            jPushBean = gson.fromJson(mMessage, JPushBean.class);
            String url = jPushBean.getYanxisheurl();
            // When the value contains url:, its first four characters are dropped (url:abc becomes
            // abc); otherwise the whole value is passed.
            if (url.contains("url:")) {
                Intent intent = new Intent(context, WebViewADActivity.class);
                intent.putExtra("url", "" + url.substring(4));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, WebViewADActivity.class);
                intent.putExtra("url", "" + url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
                // No known key is present, so JPush's default handling applies.
                super.onNotifyMessageOpened(context, notificationMessage);
        }
    }
}
