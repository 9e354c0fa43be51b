package com.tellavex.electronicworkshop.activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.GGAdapter;
import com.tellavex.electronicworkshop.adapter.TTTAdapter;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private ArrayList<String> headListlm;
    private long begin_time;
    private CountDownTimer cdTimer_lm;
    private PopupWindow popupWindow;
    private  AliPlayer mAliyunVodPlayer = null;
    private ToastOnly toastOnly;
    private SurfaceView mSurfaceView = null;
    private ErrShow errShow, ttt_err;
    private boolean isCanFinish = false;

    private PowerManager.WakeLock mWakeLock = null;
    private String mTid = "";
    private ImageView iv_my_ask_close;
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    private LiveDetailInfo detailInfo;
    private ArrayList<GGListBean> ggListBeans;
    private GGAdapter ggAdapter;
    private TTTAdapter tttAdapter;
    private ArrayList<TTTConnectListBean> tttConnectListBeans;
    private LinearLayout.LayoutParams params;
    private ArrayList<WordListBean> wordListBeans;
    private RelativeLayout layout_detail_activity;


    private void getTTTList(final boolean isFirst) {
        Param[] params1 = new Param[]{
                new Param("live_id", mTid),

        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        // When CHANGE_BASE_URL is set the cached base URL is used instead of the built-in one. The
        // client credentials are appended to the URL, not sent as form params.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL197_CONNECT_LIST + client_id_secret
                : Constants.BASE_URL + Constants.URL197_CONNECT_LIST + client_id_secret, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("requestErr", "" + e.toString());
                ttt_err.setType(0, NewLiveDetailActivity.this);
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        // The retry passes false, so a retry after a failed load refreshes the
                        // full list, not the avatars.
                        getTTTList(false);
                    }
                };
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("连麦列表成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    // status 1 means success. Any other status shows the server's info text, and a
                    // malformed body is only logged.
                    if (object.getInt("status") == 1) {
                        //需要特殊处理的data部分
                        Type type = new TypeToken<List<TTTConnectListBean>>() {
                        }.getType();
                        ArrayList<TTTConnectListBean> list = gson.fromJson(object.getString("data"), type);
                        // The first load only fills the avatar strip through the handler. Later
                        // loads replace the full connect list and hide the error view.
                        if (isFirst) {
                            if (list == null || list.size() == 0) {
                            } else {
                                headListlm.clear();
                                // At most three avatars are shown. With five entries only the
                                // first three icons are added and the message goes out once, after
                                // the third; an empty list on the first load leaves headListlm and
                                // the view unchanged.
                                int num = list.size() > 3 ? 3 : list.size();
                                for (int i = 0; i < num; i++) {
                                    headListlm.add(list.get(i).getIcon_url());
                                    if (i == num - 1) {
                                        handler.sendEmptyMessage(310023);
                                    }
                                }

                            }
                        } else {
                            tttConnectListBeans.clear();
                            tttConnectListBeans.addAll(list);
                            tttAdapter.notifyDataSetChanged();
                            ttt_err.setVisibility(View.GONE);
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    private void getGGList(String isAll) {
        // Only "1" asks for the full notice list. Any other value sends an empty is_all.
        String is_all = isAll.equals("1") ? "1" : "";
        Param[] params1 = new Param[]{
                new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("is_all", is_all),
        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL9_GET_NOTICE
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL9_GET_NOTICE, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("公告列表Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("公告列表成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        // The list is cleared only on success, so a failed request keeps the
                        // notices already shown.
                        ggListBeans.clear();
                        //需要特殊处理的data部分
                        Type type = new TypeToken<List<GGListBean>>() {
                        }.getType();
                        ggListBeans.addAll((ArrayList<GGListBean>) gson.fromJson(object.getString("data"), type));
                        ggAdapter.notifyDataSetChanged();
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    /**
     * 创建公告弹框
     */
    private void creatGGList(String isAll) {
        // Both popups share one field, so an open popup is closed before the new one replaces it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final int[] location = new int[2];
        RelativeLayout layout_detail = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout_detail.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_gg_list, null, false);
        Rect outRect = new Rect();
        // 获取可见区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // 屏幕宽度（像素）
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Popup height is the visible window height minus a 16:9 video area as wide as the screen.
        // With width 1080, 1080 * 9 / 16 gives 607 in integer math, (607 * 10 + 5) / 10 is 607
        // again, so height = outRect.height() - 607.
        int height = outRect.height() - (width * 9 / 16 * 10 + 5) / 10;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        ListView lv_gg = (ListView) view.findViewById(R.id.lv_gg);
        ImageView iv_my_ask_close = (ImageView) view.findViewById(R.id.iv_my_ask_close);
        iv_my_ask_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The adapter is bound to ggListBeans, so getGGList refilling that same list updates this
        // popup once the response arrives.
        ggAdapter = new GGAdapter(this, ggListBeans);
        lv_gg.setAdapter(ggAdapter);
        getGGList(isAll);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Showing a popup on a finishing activity would fail because its window is going away.
        if (!NewLiveDetailActivity.this.isFinishing()) {
            // The y offset puts the popup's bottom edge on the bottom edge of layout_detail, so
            // the popup rises from the bottom of the screen over the area below the video.
            popupWindow.showAtLocation(layout_detail, Gravity.NO_GRAVITY, location[0], location[1] + layout_detail.getHeight() - popupWindow.getHeight());
        }
    }

    /**
     * 创建连麦时的弹框
     */
    private void creatWaringLm() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final int[] location = new int[2];
        RelativeLayout layout_detail = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout_detail.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_waring_lm, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        final TextView tv_lm_djs = (TextView) view.findViewById(R.id.tv_lm_djs);
        // Five-second countdown with one tick per second. The label shows the remaining
        // milliseconds cut down to whole seconds, so 4999 shows 4.
        cdTimer_lm = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                tv_lm_djs.setText(l / 1000 + "");
                // Each tick scales the number from half to double size around its centre. The
                // one-second duration matches the tick interval, so each pulse ends as the next
                // one starts.
                ScaleAnimation scale = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(1000);
                tv_lm_djs.startAnimation(scale);
            }

            @Override
            public void onFinish() {
                // Close the warning first, then join. The join is posted to the UI thread so it
                // runs after the dismiss has been handled.
                popupWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannel();
                    }
                });
            }
        }.start();

        ImageView iv_lm_rightnow = (ImageView) view.findViewById(R.id.iv_lm_rightnow);
        iv_lm_rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel the countdown before joining, otherwise onFinish would call joinChannel a
                // second time when the five seconds run out.
                if (cdTimer_lm != null) {
                    cdTimer_lm.cancel();
                    cdTimer_lm = null;
                }
                popupWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannel();
                    }
                });

            }
        });


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!NewLiveDetailActivity.this.isFinishing()) {
            popupWindow.showAtLocation(layout_detail, Gravity.NO_GRAVITY, location[0], location[1] + layout_detail.getHeight() - popupWindow.getHeight());
        }

    }

    /**
     * 获取问题详情
     */
    private void getMyAskRrplyList(String no1ask_id) {
        Param[] params1 = new Param[]{
                new Param("ask_id", no1ask_id),
                new Param("is_yxs", "1"),
        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this,
                IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL12_GET_ONE_ASK :
                Constants.BASE_LIVE_URL + Constants.LIVE_URL12_GET_ONE_ASK, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("问题详情Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("问题详情成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        NewQuestionDetail questionDetail = gson.fromJson(object.getString("data"), NewQuestionDetail.class);
                        // The detail is marked "show" before it is handed to the reply list.
                        questionDetail.setNoshow("show");
                        creatMyNewReplyList(questionDetail);
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    /**
     * 获取常用词列表
     */
    private void getWordList() {
        // The word list takes no arguments, so one empty pair is sent.
        Param[] params1 = new Param[]{
                new Param("", ""),
        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL8_WORDS_LIST
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL8_WORDS_LIST, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("常用词列表Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("常用词列表成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        //需要特殊处理的data部分
                        Type type = new TypeToken<List<WordListBean>>() {
                        }.getType();
                        // The field is replaced with a new list, not refilled, so anything holding
                        // the old list keeps the old words.
                        wordListBeans = gson.fromJson(object.getString("data"), type);
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    /**
     * The lock keeps the screen bright while it is held. A new lock is created only after
     * releaseWakeLock has cleared the old one.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    /**
     * Must follow acquireWakeLock, since the field is null otherwise. Clearing it makes the next
     * acquire build a fresh lock.
     */
    private void releaseWakeLock() {
        mWakeLock.release();
        mWakeLock = null;
    }

    /**
     * 开始播放
     */
    private boolean startToPlay() {
        Log.d("aliplay", "start play.");
        // The player is created only once. Listeners, display surface and SEI setting are attached
        // only at creation, so a player made elsewhere would lack them.
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            // 设置回调
            mAliyunVodPlayer.setOnPreparedListener(new NewLiveDetailActivity.VideoPlayerPreparedListener());
            mAliyunVodPlayer.setOnErrorListener(new NewLiveDetailActivity.VideoPlayerErrorListener());
            mAliyunVodPlayer.setOnInfoListener( new NewLiveDetailActivity.VideoPlayerInfoListener());
            mAliyunVodPlayer.setOnStateChangedListener(new NewLiveDetailActivity.VideoPlayerStateChangedListener());
            mAliyunVodPlayer.setOnCompletionListener(new NewLiveDetailActivity.VideoPlayerCompletionListener());
            mAliyunVodPlayer.setOnRenderingStartListener(new NewLiveDetailActivity.VideoPlayerRenderingStartListener());
            mAliyunVodPlayer.setOnSeiDataListener(new IPlayer.OnSeiDataListener() {
                @Override
                public void onSeiData(int i, byte[] bytes) {
                    Log.e("onSeiData", "213123");
                    if (bytes != null && bytes.length > 0) {
                        String ss = new String(bytes);
                        Log.e("onSeiData", "i``" + i + "``bytes```" + bytes.length + "`ss`" + ss);

                    }
                }
            });
            mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
            PlayerConfig config = mAliyunVodPlayer.getConfig();
            // SEI parsing is turned on so onSeiData receives the data embedded in the stream. The
            // config is read, changed and written back to take effect.
            config.mEnableSEI = true;
            mAliyunVodPlayer.setConfig(config);
        }
        Log.e("startPlay", "" + (mAliyunVodPlayer == null));
        // Always returns true, whether or not a player was created.
        return true;
    }

    /**
     * 结束播放
     */
    private void stop() {
        Log.d("aliplay", "AudioRender: stop play");
        if (mAliyunVodPlayer != null) {
            // Stop, release and clear the field so the next startToPlay builds a new player with
            // all listeners attached.
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }

    }

    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
        @Override
        public void onStateChanged(int newState) {
            mPlayerState = newState;

            // 5: 已停止
            if (mPlayerState == 5) {
                isStopPlayer = true;
            }
        }
    }

    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Log.e("urlSource", "onPrepared");
            // The player may already have been released by stop() when the prepared callback
            // arrives.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.start();
            }
        }
    }

    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            // Only position updates are kept. Other info codes are ignored.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = infoBean.getExtraValue();
            }

        }
    }


    /**
     * 连续点击两次退出播放
     */
    private void exitBy2Click() {
        // The first press opens a 2.5-second window. A second press inside it finishes the
        // activity, and the timer thread closes the window again.
        if (isCanFinish == false) {
            isCanFinish = true;
            toastOnly.toastShowShort("再按一次退出播放");
            Timer timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            };
            timer.schedule(task, 2500);
        } else {
            System.currentTimeMillis();
            long begin_time = this.begin_time;
            finish();
        }
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
