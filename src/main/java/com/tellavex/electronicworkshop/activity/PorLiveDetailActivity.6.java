package com.tellavex.electronicworkshop.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.Timer;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Portrait-layout live detail screen. getData loads the live info and, for an open live, sets up
 * the player surface, its data, the socket and the chat lists.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private LiveDetailInfo detailInfo;

    private Timer timer, xttimer, changeTimer, liveTimer, drawTimer;//设置计时器（用来设置定时任务）
    private DrawBean drawBean;//画点
    private WebSocketClient mSocketClient;
    private boolean usePorplayer = false;//是否使用竖屏播放器
    private Thread drawThread, waitThread;

    private ToastOnly toastOnly;//公用的提示信息
    private ErrShow errShow;

    private String mTid = "";

    //json中取出来的详细内容后的json字符串
    private String jsonString = "";
    /**
     * Screen size in pixels; every player size below is derived from these.
     */
    private int pWidth = 0;
    private int pHeight = 0;

    /**
     * Only when this is true does getData close the socket before reloading.
     */
    private boolean isConnect = false;//绑定Socket的是否成功的标识
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    private RelativeLayout layout_hor_group;
    private FrameLayout layout_hor_player, layout_por_player;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;

    /**
     * The additional_id value is passed as time. The error retry sends "".
     */
    private void getData(String time) {
        // The socket, timers and threads from an earlier load are torn down first, so a reload or
        // retry starts with none of them running. The flag is cleared before close so nothing sees
        // a closing socket as connected.
        if (mSocketClient != null && isConnect) {
            isConnect = false;
            mSocketClient.close();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (xttimer != null) {
            xttimer.cancel();
            xttimer = null;
        }

        if (changeTimer != null) {
            changeTimer.cancel();
            changeTimer = null;
        }

        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }
        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
        // Type 1 shows the loading state. onError switches it to type 0 with a retry callback.
        errShow.setType(1, PorLiveDetailActivity.this);
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param uidParam = new OkHttpClientManager.Param("uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
        OkHttpClientManager.Param tokenParam = new OkHttpClientManager.Param("user_token", CacheUtil.getString(PorLiveDetailActivity.this, "user_token", ""));
        OkHttpClientManager.Param tidParam = new OkHttpClientManager.Param("tid", mTid + "");
        OkHttpClientManager.Param timeParam = new OkHttpClientManager.Param("additional_id", time);
        // The query string is appended after the base URL and the endpoint path.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        // A cached base URL replaces Constants.BASE_URL only when the CHANGE_BASE_URL flag is set.
        if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL84_LIVE_GO2 + url;
        } else {
            url = Constants.BASE_URL + Constants.URL84_LIVE_GO2 + url;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播详情获取失败", e.toString() + "");
                errShow.setType(0, PorLiveDetailActivity.this);
                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData("");
                    }
                };
                errShow.setCallBack(callBack);
            }

            @Override
            public void onResponse(String response) {

                LogUtils.LogShitou(response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A missing "data" key throws JSONException, which the catch below takes.
                        // An empty string or "[]" counts as no data.
                        if (jsonObject.getString("data") == null ||
                                jsonObject.getString("data").equals("") ||
                                jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            //已经没有更多的数据
                        } else {
                            // Keeps the raw data JSON alongside the parsed detailInfo.
                            jsonString = jsonObject.getString("data");
                            detailInfo = gson.fromJson(jsonObject.getString("data"), LiveDetailInfo.class);
                            // Sets the vertical flag to "2", the value the check below treats as
                            // portrait.
                            detailInfo.getTheme().setIs_vertical("2");

                            // An empty is_open skips both the player setup and the can-not-see
                            // page. The room id request after this block still runs.
                            if (!TextUtils.isEmpty(detailInfo.getLive_data().getIs_open())) {
                                // Any value other than "1" opens CanNotSeeActivity and finishes
                                // this screen.
                                if (detailInfo.getLive_data().getIs_open().equals("1")) {
                                    //公开的，可以看直播
                                    drawBean = detailInfo.getLive_data().getDraw();
                                    //是否竖屏
                                    if (detailInfo.getTheme().getIs_vertical().equals("2")) {
                                        usePorplayer = true;
                                    } else {
                                        usePorplayer = false;
                                    }
                                    if (usePorplayer) {
                                        //竖屏

                                        layout_hor_group.setVisibility(View.INVISIBLE);
                                        //高按 375:210 的比例由屏幕宽算出
                                        int hei = pWidth * 210 / 375;
                                        // Integer math. For pWidth 1080: 1080*210/375 = 604, then
                                        // (6040+5)/10 = 604.
                                        hei = (hei * 10 + 5) / 10;
                                        RelativeLayout.LayoutParams fl_params = new RelativeLayout.LayoutParams(pWidth, hei);
                                        LinearLayout.LayoutParams group_params = new LinearLayout.LayoutParams(pWidth, hei);
                                        layout_hor_group.setLayoutParams(group_params);
                                        layout_hor_player.setLayoutParams(fl_params);

                                        mSurfaceView = new SurfaceView(PorLiveDetailActivity.this);
                                        // The portrait surface fills pWidth x pHeight. The 375:210
                                        // horizontal group above is hidden.
                                        FrameLayout.LayoutParams surface_params = new FrameLayout.LayoutParams(pWidth, pHeight);
                                        mSurfaceView.setLayoutParams(surface_params);
                                        // Removing the old views keeps repeated loads from
                                        // stacking surfaces in the container.
                                        layout_por_player.removeAllViews();
                                        layout_por_player.addView(mSurfaceView);
                                        mSurfaceView.setZOrderOnTop(false);
                                        mSurfaceHolder = mSurfaceView.getHolder();
                                        // mSurfaceHolderCB is told when this surface is created,
                                        // changed or destroyed.
                                        mSurfaceHolder.addCallback(mSurfaceHolderCB);

                                    } else {
                                        //横屏

                                        layout_hor_group.setVisibility(View.VISIBLE);
                                        // Same 375:210 height as the portrait branch. pWidth 750
                                        // gives 750*210/375 = 420.
                                        int vps_h = ((pWidth * 210 / 375 * 10) + 5) / 10;
                                        RelativeLayout.LayoutParams fl_params = new RelativeLayout.LayoutParams(pWidth, vps_h);
                                        LinearLayout.LayoutParams group_params = new LinearLayout.LayoutParams(pWidth, vps_h);
                                        layout_hor_group.setLayoutParams(group_params);
                                        layout_hor_player.setLayoutParams(fl_params);

                                        mSurfaceView = new SurfaceView(PorLiveDetailActivity.this);
                                        FrameLayout.LayoutParams surface_params = new FrameLayout.LayoutParams(pWidth, vps_h);
                                        mSurfaceView.setLayoutParams(surface_params);
                                        layout_hor_player.removeAllViews();
                                        layout_hor_player.addView(mSurfaceView);
                                        mSurfaceView.setZOrderOnTop(false);
                                        mSurfaceHolder = mSurfaceView.getHolder();
                                        mSurfaceHolder.addCallback(mSurfaceHolderCB);
                                    }
                                    // Playback is started before setData, the socket connection
                                    // and the word and chat history requests.
                                    startToPlay();//开始播放器
                                    //设置它的其他信息
                                    setData(jsonObject.getString("data") + "");
                                    OpenConn();
                                    getWordList();
                                    getHisChat(true);
                                } else {
                                    //不公开的，跳转到无法观看页面
                                    Intent intent = new Intent(PorLiveDetailActivity.this, CanNotSeeActivity.class);
                                    startActivity(intent);
                                    PorLiveDetailActivity.this.finish();
                                }

                            }
                            //得到的房间号的网络请求
                            getRoomid(detailInfo.getTheme().getTid());
                        }
                    } else if (status == -100) {
                        // Status -100 asks for a new token and closes the screen.
                        getNewToken();
                        PorLiveDetailActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // Status -200 sends the user to login. The toast text depends on whether a
                        // uid is cached.
                        goToLogin();
                        PorLiveDetailActivity.this.finish();

                        if (CacheUtil.getString(PorLiveDetailActivity.this, "uid", "").equals("")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        // Any other status closes the screen and shows the server's info text.
                        PorLiveDetailActivity.this.finish();
                        // languageType 1 shows info as sent. Type 2 converts it with s2t. Other
                        // values show no toast.
                        if (CacheUtil.getInt(PorLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(PorLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, uidParam, tokenParam, tidParam, timeParam);
    }

}
