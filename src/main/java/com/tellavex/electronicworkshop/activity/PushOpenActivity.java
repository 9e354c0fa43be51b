/*
 * Opens when the user taps a push notification, pulls the notification JSON from the intent, shows
 * its fields in a plain TextView and routes to a screen chosen from the extras. handleOpenClick
 * reads the payload from the intent's data URI, falls back to the JMessageExtra extra, and
 * finishes at once when both are empty. It parses msg_id, rom_type, n_title, n_content and
 * n_extras, then passes the n_extras text to skip, which picks a target activity by the key the
 * text contains and then finishes. getPushSDKName only turns the rom_type number into a label for
 * the display text.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.bean.JPushBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转Activity
 */
public class PushOpenActivity extends Activity {
    /**
     * Keys of the notification JSON read in handleOpenClick.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String TAG = "PushOpenActivity";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        handleOpenClick();
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        Log.d(TAG,"用户点击打开了通知") ;
        //消息内容
        String data = null;
        // The data URI is used first when present; the extra is consulted only when that gives
        // null or an empty string.
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }

        //消息内容为空 获取附加字段
        if (TextUtils.isEmpty(data)) {
            if (getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
        }
        Log.e(TAG, "msg content is " + data);

        // With no payload from either source there is nothing to show or route, so the screen
        // closes immediately.
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String msgId = jsonObject.optString(KEY_MSGID);
            // optInt yields 0 when rom_type is absent or not a number, which getPushSDKName
            // reports as jpush; the byte cast keeps the low eight bits, so 257 would become 1.
            byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
            String title = jsonObject.optString(KEY_TITLE);
            String content = jsonObject.optString(KEY_CONTENT);
            // optString gives an empty string when n_extras is missing; that matches none of the
            // keys in skip and so leads to SplashActivity.
            String extras = jsonObject.optString(KEY_EXTRAS);

            String msgIdStr = String.valueOf(msgId);
            String titleStr = String.valueOf(title);
            String contentStr = String.valueOf(content);
            String extrasStr = String.valueOf(extras);
            String whichPushSDKName = getPushSDKName(whichPushSDK);
            mTextView.setText("msgId:" + msgIdStr + "\ntitle:" + titleStr + "\ncontent:"
                    + contentStr + "\nextras:" + extrasStr + "\nplatform:" + whichPushSDKName);
            //进行页面跳转
            skip(String.valueOf(extras));
        } catch (JSONException e) {
            Log.e(TAG, "parse notification error");
        }
    }

    /**
     * 通过服务端传来的data，解析实体字段，对应跳转
     */
    private void skip(String data) {
        Gson gson = new Gson();
        // Keys are tested in this order, so extras containing several of them are routed by the
        // first match; each branch parses the whole text into JPushBean and reads the matching
        // field.
        if (data.contains("yanxishecid")){
            JPushBean jPushBean = gson.fromJson(data, JPushBean.class);
            String courseId = jPushBean.getYanxishecid();
            // substring(4) drops the first four characters of the value, so a value of cid:57
            // sends 57 as the cid extra.
            if (courseId.contains("cid")){
                Intent intent = new Intent(PushOpenActivity.this, HotLessonPlayActivity.class);
                intent.putExtra("cid",""+courseId.substring(4));
                // CLEAR_TOP closes any activities above an already running instance of the target;
                // every launch in this method sets both of these flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        }else if (data.contains("yanxishetid")){
            JPushBean jPushBean = gson.fromJson(data, JPushBean.class);
            String tid = jPushBean.getYanxishetid();
            if (tid.contains("tid")){
                // Live details and meeting details need the isLogin flag; without it the user is
                // sent to LoginNewActivity and the id is not passed on.
                if (CacheUtil.getBoolean(PushOpenActivity.this,"isLogin",false)){
                    Intent intent = new Intent(PushOpenActivity.this, NewLiveDetailActivity.class);
                    intent.putExtra("tid",""+tid.substring(4));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    Intent intent2 = new Intent(this,LoginNewActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                }
            }
        }else if (data.contains("yanxishemid")){
            JPushBean jPushBean = gson.fromJson(data, JPushBean.class);
            String meetingid = jPushBean.getYanxishemid();
            if (meetingid.contains("mid")){
                if (CacheUtil.getBoolean(PushOpenActivity.this,"isLogin",false)){
                    Intent intent2 = new Intent(this,MeetingDetailActivity.class);
                    intent2.putExtra("meeting_id",""+meetingid.substring(4));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                }else{
                    Intent intent2 = new Intent(PushOpenActivity.this, LoginNewActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                }
            }
        }else if (data.contains("yanxisheurl")){
            JPushBean jPushBean = gson.fromJson(data, JPushBean.class);
            String url = jPushBean.getYanxisheurl();
            // A url: prefix is four characters, so url:abc opens abc; a value without that prefix
            // is passed to WebViewADActivity unchanged.
            if (url.contains("url:")){
                Intent intent = new Intent(this, WebViewADActivity.class);
                intent.putExtra("url",""+url.substring(4));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, WebViewADActivity.class);
                intent.putExtra("url",""+url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }else {
            // Extras matching no key fall back to the splash screen.
            startActivity(new Intent(this, SplashActivity.class));
        }
        // Runs after every branch, including those whose inner check fails and start nothing, so
        // this screen always closes once routing is done.
        finish();
    }

    /**
     * 推送渠道判断
     */
    private String getPushSDKName(byte whichPushSDK) {
        // Codes 1 to 6 and 8 have names; 0, 7 and any other value keep the jpush default.
        String name = "jpush";
        switch (whichPushSDK) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
        }
        return name;
    }
}
