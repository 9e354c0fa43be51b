package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private LiveAnswerResultBean answerBean;
    private ApplyInfoBean applyInfoBean;
    private LiveDetailInfo detailInfo;
    private DrawBean drawBean;
    private LiveAnswerBean liveAnswerBean;
    private WebSocketClient mSocketClient;
    private TalkListAdapter talkAdapter;
    private NewWinBean winBean;
    private String room_id = "";
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

    private String chat_num = "";
    private String audience_num = "";
    private String ask_num = "";

    /**
     * Reset to 0 on every successful open.
     */
    private int reconnect_count = 0;

    private ArrayList<String> headListlm;

    /**
     * True only between onOpen and onClose.
     */
    private boolean isConnect = false;

    /**
     * Queue position of this user in the call line. -1 means not in the queue.
     */
    private long lm_index = -1;

    /**
     * Written only as "1" or "0" by 30501 frames. Empty until the first one arrives.
     */
    private String is_watch = "";

    /**
     * RTMP play URL taken from the last 30502 frame whose in_play was "1". Stays empty until the
     * first one arrives.
     */
    private String  msURI = "";

    /**
     * Opens the live-room WebSocket from a background thread. Does nothing when the gateway host
     * is empty; otherwise message 101 is queued for 30 seconds later before any connect attempt,
     * so it fires even if the connection never opens.
     */
    private void OpenConn() {
        if (TextUtils.isEmpty(detailInfo.getGateway_live().getHost_live())) {
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(101, 30 * 1000);
        }

        final String connUrl = "wss://" + detailInfo.getGateway_live().getHost_live() + ":" + detailInfo.getGateway_live().getPort_live() + "/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI mUri;
                try {
                    mUri = new URI(connUrl);
                    mSocketClient = new WebSocketClient(mUri) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            Log.e("新长连接", "打开通道" + handshakedata.getHttpStatus());
                            // A successful open resets the retry counter, so retries elsewhere
                            // count from zero again.
                            reconnect_count = 0;
                            isConnect = true;
                        }

                        @Override
                        public void onMessage(String message) {
                            // Runs on the socket's own thread, so UI changes go through handler.
                            // Fields are set before the matching handler message is sent, so the
                            // handler reads the new value.
                            LogUtils.LogShitou("新长连接消息" + message);
                            try {
                                // Every frame is an envelope: "data" holds long_status, a code
                                // that picks the branch, and long_data, the payload. getString
                                // accepts "data" and "long_data" either as nested objects or as
                                // JSON-encoded strings, because a nested object comes back as its
                                // JSON text. A missing key throws JSONException, which drops the
                                // whole frame at the outer catch.
                                JSONObject objct = new JSONObject(message);
                                JSONObject dfa = new JSONObject(objct.getString("data"));
                                int long_status = dfa.getInt("long_status");
                                JSONObject longdata = new JSONObject(dfa.getString("long_data"));
                                switch (long_status) {
                                    //连接成功,需要绑定分组
                                    case 30101:
                                        // Binding runs on a separate thread so the socket thread
                                        // can keep reading frames.
                                        final String longId = "" + longdata.getString("long_id");
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BindGroup(longId);
                                            }
                                        }).start();


                                        break;
                                    //有新回答
                                    case 30312:
                                        Intent intent = new Intent(IntentFlag.LIVENEWREPLY);
                                        intent.putExtra("new_reply", longdata.toString());
                                        sendBroadcast(intent);
                                        break;
                                    //聊天数更新
                                    case 30401:
                                        // The counter is always stored, but the handler is only
                                        // told when the theme status is not "1". While the status
                                        // is "1", the value waits in the field.
                                        chat_num = longdata.getString("chat_num");
                                        if (!detailInfo.getTheme().getStatus().equals("1")) {
                                            handler.sendEmptyMessage(30401);
                                        }
                                        break;
                                    case 30402:
                                        //提问数更新
                                        ask_num = longdata.getString("ask_num");
                                        if (!detailInfo.getTheme().getStatus().equals("1")) {
                                            handler.sendEmptyMessage(30402);
                                        }
                                        break;
                                    //观众数更新
                                    case 30405:
                                        audience_num = longdata.getString("audience_num");
                                        if (!detailInfo.getTheme().getStatus().equals("1")) {
                                            handler.sendEmptyMessage(30405);
                                        }
                                        break;
                                    case 30501:
                                        // A missing is_watch key is caught here, so the rest of
                                        // the frame handling is unaffected.
                                        try {
                                            // This local shadows the field, which is why the
                                            // writes below are qualified with
                                            // PorLiveDetailActivity.this. An empty value leaves
                                            // the field and UI unchanged. Anything other than "1"
                                            // counts as "0".
                                            String is_watch = longdata.getString("is_watch");
                                            Log.e("is_watch30501", "" + is_watch);
                                            if (!TextUtils.isEmpty(is_watch)) {
                                                if (is_watch.equals("1")) {
                                                    PorLiveDetailActivity.this.is_watch = "1";
                                                    handler.sendEmptyMessage(305011);
                                                } else {
                                                    PorLiveDetailActivity.this.is_watch = "0";
                                                    handler.sendEmptyMessage(30501);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30502:
                                        String isplay = longdata.getString("in_play");
                                        if (!TextUtils.isEmpty(isplay)) {
                                            if (isplay.equals("1")) {
                                                // msURI must be set before 305021 is sent, because
                                                // the handler needs the new stream URL. When in_play
                                                // is not "1", msURI keeps its last value.
                                                JSONObject strem = new JSONObject(longdata.getString("stream"));
                                                msURI = strem.getString("play_lhd_url_rtmp");
                                                handler.sendEmptyMessage(305021);
                                            } else {
                                                handler.sendEmptyMessage(30502);
                                            }
                                        }
                                        break;
                                    case 30801:
                                        drawBean = gson.fromJson(longdata.getJSONObject("renew_draw").toString(), DrawBean.class);
                                        handler.sendEmptyMessage(30801);
                                        break;
                                    case 30802:
                                        winBean = gson.fromJson(longdata.getJSONObject("new_win").toString(), NewWinBean.class);
                                        handler.sendEmptyMessage(30802);
                                        break;
                                    //新聊天
                                    case 30204:
                                        Intent livenewtalk = new Intent(IntentFlag.LIVENEWTALK);
                                        livenewtalk.putExtra("new_chat", longdata.toString());
                                        sendBroadcast(livenewtalk);
                                        // The Message is sent with what left at 0, so the handler
                                        // has to tell 30204 and 30205 apart by the "num" string in
                                        // the bundle. The same payload also goes out as a
                                        // broadcast.
                                        Bundle newChatData = new Bundle();
                                        newChatData.putString("num", "30204");
                                        newChatData.putString("new_chat", longdata.toString());
                                        Message newChatMsg = new Message();
                                        newChatMsg.setData(newChatData);
                                        handler.sendMessage(newChatMsg);
                                        break;
                                    //聊天审核通过
                                    case 30205:
                                        Intent livenewchat = new Intent(IntentFlag.PASSTALK);
                                        livenewchat.putExtra("pass_chat", longdata.toString());
                                        sendBroadcast(livenewchat);
                                        Bundle data = new Bundle();
                                        data.putString("num", "30205");
                                        data.putString("pass_chat", longdata.toString());
                                        Message msg = new Message();
                                        msg.setData(data);
                                        handler.sendMessage(msg);
                                        break;
                                    //删除聊天
                                    case 30209:
                                        deleteChats(longdata.getString("chat_id"), true);
                                        talkAdapter.notifyDataSetChanged();
                                        break;
                                    case 30902:
                                        handler.sendEmptyMessage(30902);
                                        break;
                                    //新公告
                                    case 31004:
                                        String notice = longdata.getString("is_notice");
                                        String noticetitle = longdata.getString("title");
                                        Intent livegg = new Intent(IntentFlag.LIVEGG);
                                        livegg.putExtra("notice_title", "" + noticetitle);
                                        livegg.putExtra("is_notice", "" + notice);
                                        sendBroadcast(livegg);
                                        break;
                                    case 31005:
                                        // Parsed from the raw long_data string, not from longdata,
                                        // into a typed bean for the handler.
                                        liveAnswerBean = gson.fromJson(dfa.getString("long_data"), LiveAnswerBean.class);
                                        handler.sendEmptyMessage(31005);
                                        break;
                                    case 31006:
                                        answerBean = gson.fromJson(dfa.getString("long_data"), LiveAnswerResultBean.class);
                                        handler.sendEmptyMessage(31006);
                                        break;
                                    //连麦信号
                                    case 31007:
                                        String type = longdata.getString("type");
                                        String canal_uid = longdata.getString("canal_uid");
                                        // The call-state signal only counts when both the room and
                                        // the canal_uid match this room and the cached uid. The
                                        // head-image list below is replaced for every 31007 frame,
                                        // whatever the room.
                                        if (longdata.getString("room_id").equals(room_id) && canal_uid.equals(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""))) {
                                            if (type.equals("1")) {
                                                handler.sendEmptyMessage(310021);
                                            } else {
                                                handler.sendEmptyMessage(310022);
                                            }
                                        }
                                        // headimgurl comes from the envelope, not from long_data.
                                        // headListlm must already exist before frames arrive, or
                                        // clear() throws NullPointerException.
                                        List<String> headimgs = JSON.parseArray(dfa.getString("headimgurl"), String.class);
                                        headListlm.clear();
                                        headListlm.addAll(headimgs);
                                        handler.sendEmptyMessage(310023);
                                        break;
                                    //直播间号
                                    case 31009:
                                        String newRoomId = longdata.getString("room_id");
                                        // With type "1" the room id is replaced only when a
                                        // non-empty one arrives. 310011 is sent even when the id
                                        // is empty.
                                        if (longdata.getString("type").equals("1")) {
                                            if (!TextUtils.isEmpty(newRoomId)) {
                                                detailInfo.getTheme().setRoom_id(newRoomId);
                                            }
                                            handler.sendEmptyMessage(310011);
                                        } else {
                                            handler.sendEmptyMessage(310012);
                                        }
                                        break;
                                    //开启/关闭推荐位
                                    case 31010:
                                        String product_id = longdata.getString("product_id");
                                        String name = longdata.getString("name");
                                        String url = longdata.getString("url");
                                        String img = longdata.getString("img");
                                        // status and is_taobao must be JSON numbers, or getInt
                                        // throws and the whole update is lost. is_taobao is stored
                                        // as its decimal string, for example 1 becomes "1".
                                        int status = longdata.getInt("status");
                                        int is_taobao = longdata.getInt("is_taobao");

                                        detailInfo.getLive_data().getProduct().setProduct_id(product_id);
                                        detailInfo.getLive_data().getProduct().setName(name);
                                        detailInfo.getLive_data().getProduct().setUrl(url);
                                        detailInfo.getLive_data().getProduct().setImg(img);
                                        detailInfo.getLive_data().getProduct().setStatus(status);
                                        detailInfo.getLive_data().getProduct().setIs_taobao("" + is_taobao);
                                        handler.sendEmptyMessage(31010);

                                        break;
                                    //连麦排序位置变化
                                    case 31008:
                                        String room_id31003 = longdata.getString("room_id");
                                        // Uses the same long_data, parsed twice: once for room_id
                                        // and once into the typed bean.
                                        LianMai31003 lianMai = gson.fromJson(dfa.getString("long_data"), LianMai31003.class);
                                        if (room_id31003.equals(room_id)) {
                                            if (applyInfoBean != null) {
                                                // wait_num is only updated once applyInfoBean
                                                // exists. Until then the count is dropped, but
                                                // lm_index is still updated.
                                                applyInfoBean.setWait_num("" + lianMai.getCount_num());
                                            }
                                            // lm_index is this user's position in sort_arr,
                                            // counted from 0. It is -1 when the cached uid is not
                                            // in the list, matching the field's initial value. For
                                            // example, if the uid is the third entry, lm_index is
                                            // 2.
                                            lm_index = lianMai.getSort_arr().indexOf(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
                                            // Position changes are reported under message 31003,
                                            // not 31008.
                                            handler.sendEmptyMessage(31003);
                                        }
                                        // Like 31007, the head list is replaced whatever room the
                                        // frame names.
                                        headListlm.clear();
                                        Log.e("310023", "" + lianMai.getHeadimgurl().size());
                                        headListlm.addAll(lianMai.getHeadimgurl());
                                        handler.sendEmptyMessage(310023);

                                        break;
                                    case 31011:
                                        handler.sendEmptyMessage(31011);
                                        break;
                                    //新提问
                                    case 30304:
                                        Intent livenewask = new Intent(IntentFlag.LIVENEWASK);
                                        livenewask.putExtra("new_ask", longdata.toString());
                                        sendBroadcast(livenewask);
                                        break;
                                    case 30305:
                                        Intent passask = new Intent(IntentFlag.PASSASK);
                                        passask.putExtra("pass_ask", longdata.toString());
                                        sendBroadcast(passask);
                                        break;
                                    // Status 30306 is received and deliberately ignored. Codes not
                                    // listed here are also dropped without error.
                                    case 30306:

                                        break;
                                    //删除提问
                                    case 30307:
                                        Intent delask = new Intent(IntentFlag.LIVEDELETEASK);
                                        delask.putExtra("ask_id", longdata.getString("ask_id"));
                                        sendBroadcast(delask);
                                        break;
                                    case 30308:
                                        Intent passreply = new Intent(IntentFlag.PASSREPLY);
                                        passreply.putExtra("pass_reply", longdata.toString());
                                        sendBroadcast(passreply);
                                        break;
                                    case 30309:
                                        Intent delreply = new Intent(IntentFlag.LIVEDELETEREPLY);
                                        delreply.putExtra("ask_id", longdata.getString("ask_id"));
                                        delreply.putExtra("reply_id", longdata.getString("reply_id"));
                                        sendBroadcast(delreply);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            // Only the flag is cleared here. Nothing in this listener reconnects,
                            // and reconnect_count is not changed.
                            isConnect = false;
                            Log.e("新长连接", "通道关闭" + reason + "``code``" + code + "``remote``" + remote);

                        }

                        @Override
                        public void onError(Exception ex) {
                            Log.e("新长连接", "链接错误" + ex.toString());
                        }
                    };

                    // Passing null key and trust managers to init makes TLS fall back to the
                    // platform defaults, so the server certificate is checked against the system
                    // trust store.
                    SSLContext sc = SSLContext.getInstance("TLS");
// 使用系统默认的证书校验

                    sc.init(null, null, new SecureRandom());
                    SSLSocketFactory factory = sc.getSocketFactory();
//这行代码去执行把factory装到WebSocketImpl里面去。
                    mSocketClient.setSocketFactory(factory);

                    mSocketClient.connect();

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                }
            }
        }).start();
    }
}
