package com.tellavex.electronicworkshop.activity;

import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.aliyun.player.AliPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.AskListBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.RoomBean;
import com.tellavex.electronicworkshop.fragment.ErweimaDialogFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Live detail screen: pages through a live session's question list, tracks a co-host request, runs
 * countdown timers and releases the player, socket and timers on destroy.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener{
    private ToastOnly toastOnly;
    private Timer timer;
    private PullToRefreshListView listview_question;
    private String last_ask_id="";
    private ArrayList<NewQuestionDetail> questions;
    private QuestionAdapter questionAdapter;
    private LiveDetailInfo detailInfo;
    private RelativeLayout layout_nodata;
    private String mTid = "";
    private String room_id="";
    private PowerManager.WakeLock mWakeLock = null;
    private boolean isConnect=false;
    private WebSocketClient mSocketClient;
    /**
     * Every response in this class is parsed with this instance, so null-string handling stays the
     * same across beans.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .create();
    private ApplyInfoBean applyInfoBean;
    private boolean iswait = false;
    private Timer bottomTimer;
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * lastAskId is the paging cursor. is_first fills an empty list, and later calls prepend older
     * pages. Only questions with is_pass "1" are shown.
     */
    private void getHisQuestion(String lastAskId,
                                final boolean is_first,String canal_uid) {

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("channel_id",detailInfo.getLive_data().getChannel_id());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("last_ask_id",lastAskId);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("canal_uid",canal_uid);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("canal_id",detailInfo.getLive_cancal_id());
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("is_not_yxs","1");
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_LIVE_BASE_URL,"")+Constants.LIVE_URL7_MORE_ASK:Constants.BASE_LIVE_URL+ Constants.LIVE_URL7_MORE_ASK,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的提问列表失败", "" + e.toString());
                listview_question.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                listview_question.onRefreshComplete();
                LogUtils.LogShitou(response + "提问列表成功");
                try {
                    JSONObject responseJson = new JSONObject(response.toString());
                    int status = responseJson.getInt("status");
                    // status 1 is success. data that is an empty string or "[]" counts as no data
                    // and is dropped without a toast. getString throws JSONException if the key is
                    // absent.
                    if (status == 1) {
                        //status = 1表示请求成功
                        if (responseJson.getString("data")==null||
                                responseJson.getString("data").equals("")||
                                responseJson.getString("data").equals("[]")){

                        }else {
                            JSONObject jsonObject = new JSONObject(responseJson.getString("data"));
                            final AskListBean details = gson.fromJson(jsonObject.getString("ask_content"), AskListBean.class);
                            if (details!=null&&details.getAsk_list()!=null){
                                // The first page keeps server order, is appended, and scrolls to
                                // the newest entry at the bottom.
                                if (is_first) {
                                    if (details.getAsk_list().size() == 0 & layout_nodata != null) {
                                        layout_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_nodata.setVisibility(View.GONE);
                                        for (int i = 0; i < details.getAsk_list().size(); i++) {
                                            if (details.getAsk_list().get(i).getIs_pass().equals("1")){
                                                details.getAsk_list().get(i).setNoshow("noshow");
                                                questions.add(details.getAsk_list().get(i));
                                            }
                                            // The cursor comes from every fetched item, passed or
                                            // not. On the first page it takes the ask_id at index
                                            // 0, not the last item's.
                                            if (i==details.getAsk_list().size()-1){
                                                last_ask_id=details.getAsk_list().get(0).getAsk_id();
                                            }
                                        }
                                        questionAdapter.notifyDataSetChanged();
                                        ((ListView) listview_question.getRefreshableView()).setSelection(questions.size() - 1);
                                    }
                                } else {
                                    // Each item goes in at index 0, so a page [a, b, c] ends up at
                                    // the top as c, b, a. The cursor takes the last fetched item's
                                    // id.
                                    if (details.getAsk_list() != null && details.getAsk_list().size() != 0) {
                                        for (int i = 0; i < details.getAsk_list().size(); i++) {
                                            if (details.getAsk_list().get(i).getIs_pass().equals("1")){
                                                details.getAsk_list().get(i).setNoshow("noshow");
                                                questions.add(0, details.getAsk_list().get(i));
                                            }
                                            if (i==details.getAsk_list().size()-1){
                                                last_ask_id=details.getAsk_list().get(i).getAsk_id();
                                            }
                                        }
                                        // The selection index equals the number of fetched items,
                                        // so the view lands near the row that was on top before
                                        // the prepend.
                                        questionAdapter.notifyDataSetChanged();
                                        ((ListView) listview_question.getRefreshableView()).setSelection(details.getAsk_list().size());
                                    } else {
                                        toastOnly.toastShowShort("暂无更多数据");
                                    }
                                }
                            }else {
                                toastOnly.toastShowShort("暂无更多数据");
                            }

                        }
                    } else{
                        toastOnly.toastShowShort(responseJson.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param1,param2,param3,param4,param5);
    }
    /**
     * mWakeLock is dereferenced without a null check, so a wake lock must have been assigned
     * before this runs. Afterwards the field is null, and a second call throws.
     */
    private void releaseWakeLock() {
        mWakeLock.release();
        mWakeLock = null;
    }
    @Override
    protected void onDestroy() {
        Log.e("aliplay",
                "AudioRender: onDestroy.");

        // A pending co-host request is withdrawn with apply_status=false before the screen goes
        // away.
        if (iswait) {
            applyToRoom(false);
        }
        // unregisterReceiver throws IllegalArgumentException if registerBoradcastReceiver was
        // never called for this instance.
        unregisterReceiver(mBroadcastReceiver);
        releaseWakeLock();
        if (mAliyunVodPlayer != null) {
            stop();
        }
        // Each timer is cancelled so a scheduled task cannot post to the handlers after the
        // activity is gone. The fields are nulled so the checks stay valid.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (bottomTimer!=null){
            bottomTimer.cancel();
            bottomTimer=null;
        }
        if (changeTimer!=null){
            changeTimer.cancel();
            changeTimer=null;
        }
        if (liveTimer!=null){
            liveTimer.cancel();
            liveTimer=null;
        }
        if (drawTimer!=null){
            drawTimer.cancel();
            drawTimer=null;
        }
        if (drawThread!=null){
            drawThread.interrupt();
            drawThread=null;
        }
        if (waitThread!=null){
            waitThread.interrupt();
            waitThread=null;
        }

        // The socket is closed only if it is marked connected. The flag is cleared first, so
        // anything checking isConnect during the close already sees false.
        if (mSocketClient != null&&isConnect) {
            isConnect=false;
            mSocketClient.close();
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        Log.e("aliplay","onResume");
        super.onResume();
        // Playback resumes only if a player instance already exists. onPause does not pause it
        // here.
        if (mAliyunVodPlayer!=null){
            mAliyunVodPlayer.start();
        }
    }

    @Override
    protected void onStart() {
        Log.e("aliplay","onStart.");
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * The live_id Param is built but not sent. The id goes only into the query string, so
     * URL189_GET_ROOM_ID must end where a parameter can follow directly.
     */
    private void getRoomid(String live_id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("live_id",live_id);
        String url = CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL189_GET_ROOM_ID:Constants.BASE_URL + Constants.URL189_GET_ROOM_ID;
        OkHttpClientManager.getAsyn(url+"live_id="+live_id,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("直播房间获取失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou(response + "直播房间");
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            int status = responseJson.getInt("status");
                            if (status == 1) {
                                    //status = 1表示请求成功
                                    if (responseJson.getString("data")==null||
                                            responseJson.getString("data").equals("")||
                                            responseJson.getString("data").equals("[]")){
                                        toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                    }else {
                                        RoomBean roomBean = gson.fromJson(responseJson.getString("data"), RoomBean.class);
                                        room_id=roomBean.getRoom_id();
                                    }
                            } else {
                                // -100 means the token is refreshed and the user is asked to
                                // retry. -200 sends the user to login, and the toast depends on
                                // whether a uid is cached.
                                if (status==-100){
                                    getNewToken();
                                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                                }else  if (status==-200){
                                    goToLogin();
                                    if (CacheUtil.getString(PorLiveDetailActivity.this,"uid","").equals("")) {
                                        toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                                    }else {
                                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                                    }
                                }else {
                                    // languageType 1 shows the server text as is. 2 converts
                                    // simplified to traditional Chinese with s2t. Any other value
                                    // shows nothing.
                                    if (CacheUtil.getInt(PorLiveDetailActivity.this,"languageType",-1)==1){
                                        toastOnly.toastShowShort(responseJson.getString("info"));
                                    }else if (CacheUtil.getInt(PorLiveDetailActivity.this,"languageType",-1)==2){
                                        try {
                                            JChineseConvertor jChineseConvertor = null;
                                            jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(responseJson.getString("info")));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    /**
     * The boolean is concatenated into the query, so the server receives "true" or "false" as
     * text.
     */
    private void applyToRoom(boolean apply_status) {
        String url = CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL190_APPLY_ANCHOR_ROOM:Constants.BASE_URL + Constants.URL190_APPLY_ANCHOR_ROOM;
        OkHttpClientManager.getAsyn(url+"user_id=" + CacheUtil.getString(this,"uid","") + "&live_id=" + mTid+ "&apply_status=" + apply_status,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("链接断开房间失败", "" + e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou( "链接断开成功" + response);
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String info = responseJson.getString("info");
                            // A full co-host session ("当前连麦已满") is ignored without a message. Any
                            // other non-success info is shown as a toast.
                            if (info.equals("success")) {
                                JSONObject data = new JSONObject(responseJson.getString("data"));
                                data.getBoolean("apply_result");
                            }else if (info.equals("当前连麦已满")){

                            } else{
                                toastOnly.toastShowShort(responseJson.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    private void getApplyInfo() {
        String url = CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL192_GET_APPLY_INFO:Constants.BASE_URL + Constants.URL192_GET_APPLY_INFO;
        // The parameter is appended with a leading "&", so URL192_GET_APPLY_INFO must already
        // contain a query string.
        OkHttpClientManager.getAsyn(url + "&live_id=" + mTid ,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("连麦信息失败", "" + e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou( "连麦信息成功" + response);
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String info = responseJson.getString("info");
                            if (info.equals("success")) {
                                applyInfoBean = gson.fromJson(responseJson.getString("data"),ApplyInfoBean.class);
                                applyInfoBean.getMy_num();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    /**
     * Must be called before onDestroy, which unregisters mBroadcastReceiver without checking.
     * Every action listed here is delivered to that one receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("muluplay");
        myIntentFilter.addAction("closepdf");
        myIntentFilter.addAction("update_num");
        myIntentFilter.addAction("newPDF");
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        myIntentFilter.addAction("cancle_yuyue");
        myIntentFilter.addAction("live_status");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("toOpen");
        myIntentFilter.addAction("toDownload");
        myIntentFilter.addAction("talktop");
        myIntentFilter.addAction("info_bottom_share");

        myIntentFilter.addAction(IntentFlag.LIVEBIGPIC);
        myIntentFilter.addAction(IntentFlag.LIVE_BEGIN);
        myIntentFilter.addAction(IntentFlag.PLAY_PAUSE);
        myIntentFilter.addAction(IntentFlag.QUESTIONNAIRE);
        myIntentFilter.addAction(IntentFlag.OPENLIVETALK);
        myIntentFilter.addAction(IntentFlag.OPENLIVEQUESTION);

        myIntentFilter.addAction(IntentFlag.ASKREPLY);
        myIntentFilter.addAction(IntentFlag.MYQUESTION);
        myIntentFilter.addAction(IntentFlag.LIVEGGOPEN);
        myIntentFilter.addAction(IntentFlag.LIVESHARE);

        myIntentFilter.addAction(IntentFlag.CLICKMYASKREPLY);
        myIntentFilter.addAction(IntentFlag.CLICKYY);

        myIntentFilter.addAction(IntentFlag.LIVENEWASK);
        myIntentFilter.addAction(IntentFlag.PASSASK);
        myIntentFilter.addAction(IntentFlag.LIVEDELETEASK);
        myIntentFilter.addAction(IntentFlag.LIVENEWTALK);
        myIntentFilter.addAction(IntentFlag.PASSTALK);
        myIntentFilter.addAction(IntentFlag.LIVEDELETETALK);
        myIntentFilter.addAction(IntentFlag.LIVENEWREPLY);
        myIntentFilter.addAction(IntentFlag.PASSREPLY);
        myIntentFilter.addAction(IntentFlag.LIVEGG);
        myIntentFilter.addAction(IntentFlag.LIVEDELETEREPLY);
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private Timer changeTimer,liveTimer,drawTimer;
    /**
     * tme is in seconds, and only 0..86400 is scheduled. Values outside that range are ignored
     * without notice. 86400 becomes 86,400,000 ms, which still fits in an int. Fires handler
     * message 4 once.
     */
    private void TimeDesc(int tme){
        if (tme>86400||tme<0){
        }else {
            // Every call replaces changeTimer, and onDestroy cancels only the timer held in the
            // field at that time.
            changeTimer=new Timer();
            changeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(4);
                }
            },tme*1000);
        }
    }
    /**
     * Same range rule as TimeDesc, but fires handler message 5 once on liveTimer.
     */
    private void TimeDescLive(int tme){
        if (tme>86400||tme<0){
        }else {
            liveTimer=new Timer();
            liveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(5);
                }
            },tme*1000);
        }
    }
    private long drawSecond=0;
    private Thread drawThread;
    /**
     * Counts down once per second, sending the remaining seconds to drawHandler down to 0
     * inclusive. For example, tme=3 sends 3, 2, 1, 0, which is four messages over about 3 seconds.
     * The 86400 cap keeps the (int) cast lossless.
     */
    private void TimeDescDraw(long tme){
        if (tme>86400||tme<0){
        }else {

            drawSecond=tme;
            // Only one countdown thread is started. A later call only resets drawSecond, and the
            // running thread continues from the new value.
            if (drawThread==null){
                drawThread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // drawSecond is written here and in TimeDescDraw from different threads,
                        // so a reset can land between a send and a decrement.
                        while (drawSecond>=0){
                            try {
                                drawHandler.sendEmptyMessage((int) drawSecond);
                                Thread.sleep(1000);
                                drawSecond-=1;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                drawThread.start();
            }

        }
    }
    /**
     * Shows the session's code text and image in a dialog tagged "edit".
     */
    private void openTemQd() {
        ErweimaDialogFragment dialogFragment = ErweimaDialogFragment.newInstance(detailInfo.getTheme().getCode_text(),detailInfo.getTheme().getCode_img());
        dialogFragment.show(getSupportFragmentManager(),"edit");
    }
    /**
     * Fetches a single question by ask_id and hands it to creatQuesDetail.
     */
    private void getMyAskRrplyList(String ask_id) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("ask_id",ask_id);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("is_yxs","1");
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_LIVE_BASE_URL,"")+Constants.LIVE_URL12_GET_ONE_ASK:Constants.BASE_LIVE_URL+ Constants.LIVE_URL12_GET_ONE_ASK,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("问题详情Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("问题详情成功", "" + response.toString());
                try {
                    JSONObject responseJson = new JSONObject(response.toString());
                    int status = responseJson.getInt("status");
                    if (status == 1) {
                        NewQuestionDetail detail = gson.fromJson(responseJson.getString("data"), NewQuestionDetail.class);
                        // Questions loaded this way are marked "show". Questions from the history
                        // list are marked "noshow".
                        detail.setNoshow("show");
                        creatQuesDetail(detail);
                    } else{
                        toastOnly.toastShowShort(responseJson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param1,param2);
    }
    private Thread waitThread;
}
