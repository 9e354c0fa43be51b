package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LianMai31003;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewWinBean;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

// This file shows one part of the NewLiveDetailActivity class. This part opens the live
// socket connection on a background thread and handles the incoming messages by type,
// updating state and broadcasting or posting to the handler.
// Used here, declared in other parts:
//   private Handler handler
//   private void BindGroup(String s)
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback  {

    /**
     * Latest chat, audience and question counts as strings; each is empty until its first push.
     */
    private String chat_num = "";
    private String audience_num = "";
    private String ask_num = "";
    /**
     * Compared against the room ids in 31007 and 31008 pushes.
     */
    private String room_id = "";
    private WebSocketClient mSocketClient;
    private LiveDetailInfo detailInfo;
    /**
     * Reset to 0 in onOpen.
     */
    private int reconnect_count=0;
    /**
     * Written from the socket thread in onOpen and onClose.
     */
    private boolean isConnect=false;
    /**
     * Used to parse the answer, result, draw, win and queue beans from push payloads.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    private String is_watch="";
    private LiveAnswerBean liveAnswerBean;
    private LiveAnswerResultBean answerBean;
    private DrawBean drawBean;
    private NewWinBean winBean;
    private ApplyInfoBean applyInfoBean;
    /**
     * -1 means this user is not in the queue. It is set from indexOf in 31008.
     */
    private long lm_index = -1l;
    /**
     * Must already hold a list when 31007 or 31008 arrives, since both clear and refill it in
     * place.
     */
    private ArrayList<String> headListlm;
    /**
     * Opens the live socket. It does nothing when no host is given. Otherwise it schedules message
     * 101 and builds and connects the client on a background thread.
     */
    private void OpenConn() {
        // Requires detailInfo and its gateway to be set. An empty host means no connection and no
        // 101 message.
        if(TextUtils.isEmpty(detailInfo.getGateway_live().getHost_live()))return;
        if (handler != null) {
            // Posted 30 s (1000 * 30 = 30000 ms) ahead, before the connection is even attempted,
            // so it fires whether or not the socket opens.
            handler.sendEmptyMessageDelayed(101,1000* 30);
        }
        String url = "wss://"+detailInfo.getGateway_live().getHost_live()+":"+detailInfo.getGateway_live().getPort_live()+"/";
        // Building the URI and TLS context and starting the client happen off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mSocketClient = new WebSocketClient(new URI(url)) {
                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            android.util.Log.e("新长连接","打开通道"+serverHandshake.getHttpStatus());
                            // A successful open resets the retry counter and marks the link as up.
                            reconnect_count=0;
                            isConnect=true;
                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtils.LogShitou("新长连接消息"+message);
                            JSONObject json;
                            try {
                                json = new JSONObject(message);
                                JSONObject dataJson = new JSONObject(json.getString("data"));
                                int long_status = dataJson.getInt("long_status");
                                // "long_data" must parse as an object even for statuses that never
                                // read it (30902, 31011, 30208); otherwise the outer catch drops
                                // the whole message and nothing is dispatched.
                                JSONObject long_dataJson = new JSONObject(dataJson.getString("long_data"));
                                switch (long_status) {
                                    case 30101:// 长链接下发的房间号(绑定群)
                                        try {
                                            // long_id is final so the Runnable can capture it.
                                            // BindGroup runs on its own thread, so this handler
                                            // does not wait for it.
                                            final String  long_id = ""+long_dataJson.getString("long_id");
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BindGroup(long_id);
                                                }
                                            }).start();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30204:// 长链接下发的新输入输出信息  ——  观众聊天
                                        {
                                            Intent intent = new Intent(IntentFlag.LIVENEWTALK);
                                            intent.putExtra("new_chat",long_dataJson.toString());
                                            sendBroadcast(intent);
                                            String new_chat = long_dataJson.toString();
                                            Bundle b = new Bundle();
                                            b.putString("num", "30204");
                                            b.putString("new_chat",new_chat);
                                            Message msg = new Message();
                                            msg.setData(b);
                                            // This message carries what = 0, so the handler can
                                            // tell it apart only by the bundle key "num".
                                            handler.sendMessage(msg);
                                        }
                                        break;
                                    case 30205:// 长链接下发的审核输入输出信息
                                        {
                                            Intent intent = new Intent(IntentFlag.PASSTALK);
                                            intent.putExtra("pass_chat",long_dataJson.toString());
                                            sendBroadcast(intent);
                                            String pass_chat = long_dataJson.toString();
                                            Bundle b = new Bundle();
                                            // As for 30204, "num" identifies the message and
                                            // "what" stays 0.
                                            b.putString("num", "30205");
                                            b.putString("pass_chat",pass_chat);
                                            Message msg = new Message();
                                            msg.setData(b);
                                            handler.sendMessage(msg);
                                        }
                                        break;
                                    case 30209: // 长链接下发的删除信息
                                        try {
                                            Intent intent = new Intent(IntentFlag.LIVEDELETETALK);
                                            intent.putExtra("chat_id",long_dataJson.getString("chat_id"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30401:// 长链接下发的聊天数量
                                        try {
                                            chat_num = long_dataJson.getString("chat_num");
                                            // The count is always stored, but the handler is told
                                            // only when the theme status is not "1".
                                            if(!detailInfo.getTheme().getStatus().equals("1")){
                                                handler.sendEmptyMessage(30401);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30402:// 长链接下发的问题数量
                                        try {
                                            ask_num = long_dataJson.getString("ask_num");
                                            if(!detailInfo.getTheme().getStatus().equals("1")){
                                                handler.sendEmptyMessage(30402);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30405:// 长链接下发的观众数量
                                        try {
                                            audience_num = long_dataJson.getString("audience_num");
                                            if(!detailInfo.getTheme().getStatus().equals("1")){
                                                handler.sendEmptyMessage(30405);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30304:// 长链接下发的新提问
                                        {
                                            Intent intent = new Intent(IntentFlag.LIVENEWASK);
                                            intent.putExtra("new_ask",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 30305:// 长链接下发的审核问题
                                        {
                                            Intent intent = new Intent(IntentFlag.PASSASK);
                                            intent.putExtra("pass_ask",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 30307:// 长链接下发的删除问题
                                        try {
                                            Intent intent = new Intent(IntentFlag.LIVEDELETEASK);
                                            intent.putExtra("ask_id",long_dataJson.getString("ask_id"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30308:// 长链接下发的审核回复
                                        {
                                            Intent intent = new Intent(IntentFlag.PASSREPLY);
                                            intent.putExtra("pass_reply",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 30309:// 长链接下发的删除回复
                                        try {
                                            Intent intent = new Intent(IntentFlag.LIVEDELETEREPLY);
                                            intent.putExtra("ask_id",long_dataJson.getString("ask_id"));
                                            intent.putExtra("reply_id",long_dataJson.getString("reply_id"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30902:
                                        handler.sendEmptyMessage(30902);
                                        break;
                                    case 30208:
                                        // Returning here has the same effect as break, because
                                        // nothing follows the switch; the status is ignored.
                                        return;
                                    case 30312:// 长链接下发的新回复
                                        {
                                            Intent intent = new Intent(IntentFlag.LIVENEWREPLY);
                                            intent.putExtra("new_reply",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 31004:
                                        try {
                                            String is_notice = long_dataJson.getString("is_notice");
                                            String notice_title = long_dataJson.getString("title");
                                            Intent intent = new Intent(IntentFlag.LIVEGG);
                                            intent.putExtra("notice_title",""+notice_title);
                                            intent.putExtra("is_notice",""+is_notice);
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31005:
                                        try {
                                            String t = dataJson.getString("long_data");
                                            // Gson parses the raw "long_data" text rather than
                                            // long_dataJson. The bean is stored before the handler
                                            // message is sent, so the handler sees the new value.
                                            liveAnswerBean=gson.fromJson(t,LiveAnswerBean.class);
                                            handler.sendEmptyMessage(31005);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31006:
                                        try {
                                            String t = dataJson.getString("long_data");
                                            answerBean=gson.fromJson(t,LiveAnswerResultBean.class);
                                            handler.sendEmptyMessage(31006);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30501:
                                        try {
                                            // The local is_watch shadows the field, hence the
                                            // qualified writes. An empty value changes nothing and
                                            // sends nothing; "1" sends 305011 and anything else
                                            // stores "0" and sends 30501.
                                            String is_watch = long_dataJson.getString("is_watch");
                                            Log.e("is_watch30501",""+is_watch);
                                            if(!TextUtils.isEmpty(is_watch)){
                                                if(is_watch.equals("1")){
                                                    NewLiveDetailActivity.this.is_watch="1";
                                                    handler.sendEmptyMessage(305011);
                                                }else{
                                                    NewLiveDetailActivity.this.is_watch="0";
                                                    handler.sendEmptyMessage(30501);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30801:
                                        try {
                                            // The draw data sits under the nested "renew_draw"
                                            // object. If that key is missing, the JSONException
                                            // skips the 30801 message.
                                            drawBean=gson.fromJson(long_dataJson.getJSONObject("renew_draw").toString(),DrawBean.class);
                                            handler.sendEmptyMessage(30801);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30802:
                                        try {
                                            // Likewise, 30802 is sent only when "new_win" is
                                            // present as an object.
                                            winBean=gson.fromJson(long_dataJson.getJSONObject("new_win").toString(),NewWinBean.class);
                                            handler.sendEmptyMessage(30802);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31007:
                                        try {
                                            String type = long_dataJson.getString("type");
                                            String uid = long_dataJson.getString("canal_uid");
                                            String room_id = long_dataJson.getString("room_id");
                                            // The local room_id shadows the field. The
                                            // type-specific message goes out only when both the
                                            // room and the cached "uid" match; the head list below
                                            // is refreshed for every 31007, whatever the room.
                                            if (room_id.equals(NewLiveDetailActivity.this.room_id) && uid.equals(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""))) {
                                                if (type.equals("1")) {
                                                   handler.sendEmptyMessage(310021);
                                                } else {
                                                    handler.sendEmptyMessage(310022);
                                                }
                                            }
                                            // Head images come from the outer "data" object, not
                                            // from "long_data". The list is cleared and refilled,
                                            // so it always holds exactly the latest server list.
                                            List<String>  headList=  JSON.parseArray(dataJson.getString("headimgurl"),String.class);
                                            headListlm.clear();
                                            headListlm.addAll(headList);
                                            handler.sendEmptyMessage(310023);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31011:
                                        handler.sendEmptyMessage(31011);
                                        break;
                                    case 31010:
                                        try {
                                            String product_id = long_dataJson.getString("product_id");
                                            String name = long_dataJson.getString("name");
                                            String url = long_dataJson.getString("url");
                                            String img = long_dataJson.getString("img");
                                            int status = long_dataJson.getInt("status");
                                            String is_taobao = long_dataJson.getString("is_taobao");
                                            // All keys are read before the first setter, so a
                                            // missing or non-numeric field throws before the
                                            // product is touched and no partial update happens.
                                            detailInfo.getLive_data().getProduct().setProduct_id(product_id);
                                            detailInfo.getLive_data().getProduct().setName(name);
                                            detailInfo.getLive_data().getProduct().setUrl(url);
                                            detailInfo.getLive_data().getProduct().setImg(img);
                                            detailInfo.getLive_data().getProduct().setStatus(status);
                                            detailInfo.getLive_data().getProduct().setIs_taobao(is_taobao);
                                            handler.sendEmptyMessage(31010);
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31008:
                                        try {
                                            String room_id = long_dataJson.getString("room_id");
                                            String longs = dataJson.getString("long_data");
                                            LianMai31003  lianMai31003=gson.fromJson(longs,LianMai31003.class);
                                            if(room_id.equals(NewLiveDetailActivity.this.room_id)){
                                                if(applyInfoBean!=null){
                                                    // The wait count updates only a bean that already
                                                    // exists. No bean is created here.
                                                    applyInfoBean.setWait_num(lianMai31003.getCount_num()+"");
                                                }
                                                // Position of this user in the queue, or -1 when
                                                // absent. Example: sort_arr ["7","12","3"] with
                                                // cached uid "12" gives 1.
                                                lm_index = lianMai31003.getSort_arr().indexOf(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""));
                                                // A 31008 push is reported to the handler as 31003,
                                                // and only for the current room. The head list below
                                                // is replaced for any room.
                                                handler.sendEmptyMessage(31003);
                                            }
                                           headListlm.clear();
                                            Log.e("310023",lianMai31003.getHeadimgurl().size()+"");
                                            headListlm.addAll(lianMai31003.getHeadimgurl());
                                            handler.sendEmptyMessage(310023);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31009:
                                        try {
                                            final String room_id = long_dataJson.getString("room_id");
                                            String type = long_dataJson.getString("type");
                                            // With type "1", the theme's room id is replaced only
                                            // by a non-empty value before 310011 is sent; any
                                            // other type sends 310012 and leaves it unchanged.
                                            if(type.equals("1")){
                                                if(!TextUtils.isEmpty(room_id)){
                                                    detailInfo.getTheme().setRoom_id(room_id);
                                                }
                                                handler.sendEmptyMessage(310011);
                                            }else{
                                                handler.sendEmptyMessage(310012);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClose(int i, String s, boolean b) {
                            // Only clears the connected flag. reconnect_count is left as it is.
                            isConnect=false;
                            android.util.Log.e("新长连接","通道关闭"+s+"``code``"+i+"``remote``"+b);
                        }

                        @Override
                        public void onError(Exception e) {
                            android.util.Log.e("新长连接","链接错误"+e.toString());
                        }
                    };
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // default trust managers: the server certificate is verified
                    sslContext.init(null, null, new SecureRandom());
                    SSLSocketFactory factory = sslContext.getSocketFactory();
                    // The factory must be set before connect() so the wss handshake uses this TLS
                    // context.
                    mSocketClient.setSocketFactory(factory);
                    // connect() hands the socket to the client's own thread, so every callback
                    // above runs off the main thread. That is why results reach the UI only
                    // through the handler and broadcasts.
                    mSocketClient.connect();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                }
            }
        }).start();
    }


}
