package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.ZoomImageView;
import com.squareup.okhttp.Request;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播详情界面
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener
{

    private RelativeLayout activity_por_live;
    private RelativeLayout layout_choujiang, layout_link;
    private LiveDetailInfo detailInfo;
    private ToastOnly toastOnly;
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<LiveDetailInfo>()).create();

    private boolean keyboardshow = false, usePorplayer = false;
    private String mTid = "";
    private int pWidth = 0;
    private AliPlayer mAliyunVodPlayer = null;

    private boolean isCanFinish = false;
    private String msURI = "";
    private ArrayList<NewChatDetail> newchats;
    private ArrayList<NewQuestionDetail> questions;
    private ArrayList<WordListBean> wordListBeans;

    private TextView tv_replay;
    private LinearLayout tv_new_msg;
    private LinearLayout layout_new_gg;
    private EditText ed_livetalk_hor;
    private TextView tv_gg_finish;
    private PullToRefreshListView listview_talk, listview_talk_hor;
    private LinearLayout layout_ask_reply;

    private ProgressBar progressbar_por,progressbar_hor;

    private ImageView iv_collect, iv_huifang_status;

    /**
     * Playback starts as soon as preparation ends, both on first load and after the replay button
     * calls prepare(). The null check covers a prepare that finishes after stop().
     */
    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Log.e("urlSource", "onPrepared");
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.start();
            }
        }
    }

    /**
     * Every state is kept in mPlayerState. The play/pause button pauses only when it holds 3. A
     * value of 5 also sets isStopPlayer.
     */
    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
        @Override
        public void onStateChanged(int newState) {
            mPlayerState = newState;
            if(mPlayerState == 5){//播放器已停止
                isStopPlayer = true;
            }
        }
    }

    /**
     * Of all info events, only CurrentPosition is kept. Its extra value becomes mCurrentPosition.
     */
    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = infoBean.getExtraValue();
            }
        }
    }

    /**
     * The replay button shown here reloads msURI through urlSource when tapped.
     */
    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            tv_replay.setVisibility(View.VISIBLE);
            iv_pro_background.setVisibility(View.VISIBLE);
        }
    }

    private int mPlayerState = 0; //播放器状态
    private UrlSource urlSource = new UrlSource();

    private int inputType = -1; //输入框类型

    private  boolean horToAsk = false;//横屏下发送内容是否作为提问
    private ImageView iv_toAsk_hor;

    private PopupWindow pop_bigpic;

    /**
     * Passed to getMyAskRrplyList when the reply banner is tapped.
     */
    private String my_ask_id = "";

    /**
     * Needs detailInfo loaded, since live data, the canal id and the live token all come from it.
     * With status 1 nothing more is done, whatever data holds. Any other status shows the server's
     * "message".
     */
    private void BindGroup(String long_id) {
        Param[] params = new Param[]{
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("long_id", long_id),
                new Param("nickname", CacheUtil.getString(PorLiveDetailActivity.this, "username", "")),
                new Param("headimgurl", CacheUtil.getString(PorLiveDetailActivity.this, "head_url", ""))
        };
        String url_1 = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");

        // When CHANGE_BASE_URL is set in the cache, the cached NEW_LIVE_BASE_URL replaces
        // Constants.BASE_LIVE_URL. The live token goes as its own argument, not as a parameter.
        OkHttpClientManager.postLiveAsyn((CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) ? CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL1_LONG_BIND
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL1_LONG_BIND, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新长连接绑定房间失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("新长连接绑定房间成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Builds and wires the player only while none exists. After stop() has nulled it, the next
     * call builds a fresh one. No data source is set here, and the result is always true.
     */
    private boolean startToPlay() {
        Log.d("aliplay", "start play.");
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            mAliyunVodPlayer.setOnPreparedListener(new VideoPlayerPreparedListener());
            mAliyunVodPlayer.setOnErrorListener(new VideoPlayerErrorListener());
            mAliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                }
            });
            mAliyunVodPlayer.setOnInfoListener(new VideoPlayerInfoListener());
            mAliyunVodPlayer.setOnStateChangedListener(new VideoPlayerStateChangedListener());
            mAliyunVodPlayer.setOnCompletionListener(new VideoPlayerCompletionListener());
            // 渲染开始监听事件
            mAliyunVodPlayer.setOnRenderingStartListener(new VideoPlayerRenderingStartListener());
            // 播放内嵌的sei消息的监听器
            mAliyunVodPlayer.setOnSeiDataListener(new IPlayer.OnSeiDataListener() {
                @Override
                public void onSeiData(int type, byte[] data) {
                    Log.e("onSeiData", "213123");
                    if (data != null && data.length > 0) {
                        String sei = new String(data);
                        Log.e("onSeiData", "i``" + type + "``bytes```" + data.length + "`ss`" + sei);
                    }
                }
            });
            mAliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
            // The config is read, changed and written back. Without the setConfig call, SEI stays
            // off and onSeiData never fires.
            PlayerConfig config = mAliyunVodPlayer.getConfig();
            config.mEnableSEI = true;
            mAliyunVodPlayer.setConfig(config);
        }
        Log.e("startPlay", "" + (mAliyunVodPlayer == null));
        return true;
    }


    /**
     * 停止播放
     */
    private void stop() {
        Log.d("aliplay", "AudioRender: stop play");
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
    }

    /**
     * A second back press within 2500 ms finishes the activity. Each first press schedules its own
     * Timer, whose thread clears the flag.
     */
    private void exitBy2Click() {
        if (!isCanFinish) {
            isCanFinish = true;
            toastOnly.toastShowShort("再按一次退出播放");

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            }, 2500);
        } else finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_por_close: //竖屏关闭
            case R.id.iv_por_close2: //竖屏关闭
                onBackPressed();
                break;
            case R.id.layout_live_info: //竖屏-介绍
                creatLiveInfo();
                break;
            case R.id.layout_choujiang: //竖屏-抽奖
                choujiang();
                break;
            case R.id.layout_link: //竖屏-抽奖-关联产品
                Uri uri = Uri.parse("" + detailInfo.getLive_data().getProduct().getUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
            case R.id.iv_cj_close://竖屏-抽奖-关闭
                layout_choujiang.setVisibility(View.GONE);
                break;
            case R.id.iv_por_gg://竖屏-公告列表
                creatGGList("1");
                break;
            case R.id.layout_new_gg://竖屏-公告
                tv_gg_finish.setVisibility(View.VISIBLE);
                creatGGList("2"); //调用获取列表的函数
                break;
            case R.id.tv_gg_finish://竖屏-公告-关闭
                layout_new_gg.setVisibility(View.GONE);
                tv_gg_finish.setVisibility(View.GONE);
                GGClick();
                break;
            case R.id.icon_liveoutlink_close:
                layout_link.setVisibility(View.GONE);
                break;
            case R.id.iv_por_wj://竖屏-问卷
                creatQuesAire(detailInfo.getLive_data().getQuestionnaire().getUrl());
                break;
            case R.id.iv_por_ask://竖屏-提问
                questions.clear();
                creatAskList();
                break;
            case R.id.iv_toHor://转横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_toPor://转竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_huifang_status: //播放、暂停
                // Any state other than 3 is treated as paused and calls start(). A player must
                // already exist for this case.
                if (mPlayerState == 3) {
                    iv_huifang_status.setImageResource(R.mipmap.icon_por_toplay);
                    mAliyunVodPlayer.pause();
                } else {
                    iv_huifang_status.setImageResource(R.mipmap.icon_por_topause);
                    mAliyunVodPlayer.start();
                }
                break;
            // urlSource is reused with the stored URI. Playback then starts from the prepared
            // listener, not from this case.
            case R.id.tv_replay: //重新播放
                tv_replay.setVisibility(View.GONE);
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();
                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_collect: //收藏
                setCollection();
                break;
            case R.id.iv_hor_share:
            case R.id.iv_por_share:
            case R.id.iv_por_share2:
                // Sharing always switches back to portrait first.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                toShare();
                break;
            case R.id.tv_live_send_hor:
                // In landscape, sending as a question resets the mode to chat afterwards, so only
                // one message goes as a question per toggle.
                if (horToAsk) {
                    keyboardshow = false;
                    sendQuestion(ed_livetalk_hor.getText().toString());
                    if (ed_livetalk_hor != null && iv_toAsk_hor != null) {
                        ed_livetalk_hor.setText("");
                        HideInput();

                        horToAsk = false;
                        iv_toAsk_hor.setImageResource(R.mipmap.icon_hor_totalk);
                    }
                } else {
                    sendChat(ed_livetalk_hor.getText().toString());
                    ed_livetalk_hor.setText("");
                    HideInput();
                }
                break;
            case R.id.tv_livetalk_por: //竖屏-说点什么
                // Portrait input opens only when the theme status is not "0". Landscape opens only
                // when it is "0". inputType records which one is in use.
                if (!detailInfo.getTheme().getStatus().equals("0")) {
                    keyboardshow = true;
                    inputType = 0;
                    ShowInput2();
                }
                break;
            case R.id.tv_livetalk_hor: //横屏-说点什么
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    keyboardshow = true;
                    inputType = 4;
                    ShowInput2();
                }
                break;
            case R.id.layout_ask_reply:
                layout_ask_reply.setVisibility(View.GONE);
                getMyAskRrplyList(my_ask_id);
                break;
            case R.id.tv_new_msg:
                tv_new_msg.setVisibility(View.GONE);
                // Both the portrait and the landscape chat lists jump to the newest message, so
                // either orientation shows it.
                listview_talk.getRefreshableView().setSelection(newchats.size() - 1);
                listview_talk_hor.getRefreshableView().setSelection(newchats.size() - 1);
                break;
            default:
                break;

        }
    }

    //收藏
    private void setCollection() {
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(PorLiveDetailActivity.this, "user_token", "")),
                new Param("tid", mTid),
                new Param("type", "2")
        };
        String url_1 = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");

        // Unlike the live calls, this endpoint takes the client id and access token appended to
        // the URL.
        OkHttpClientManager.postAsyn((CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) ? CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + url_1
                : Constants.BASE_URL + Constants.URL101_USER_COLLECT + url_1, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("收藏", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        } else {
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            int tag = object.getInt("collect");
                            if (tag == 1) {
                                iv_collect.setImageResource(R.mipmap.top_coled);
                                toastOnly.toastShowShort("收藏成功");
                            } else if (tag == 0) {
                                iv_collect.setImageResource(R.mipmap.top_col);
                                toastOnly.toastShowShort("已取消收藏");
                            }
                        }

                    } else {
                        // Failures here carry their text under "info", not "message".
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


    private void getWordList() {
        Param[] params = new Param[]{
                new Param("", ""),
        };
        String url_1 = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");

        OkHttpClientManager.postLiveAsyn((CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) ? CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL8_WORDS_LIST
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL8_WORDS_LIST, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("常用词列表Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("常用词列表成功", "" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        Type type = new TypeToken<List<WordListBean>>() {
                        }.getType();
                        // Each successful response replaces wordListBeans entirely rather than
                        // appending to it.
                        wordListBeans = gson.fromJson(jsonObject.getString("data"), type);

                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void creatBigPic(String daurl) {
        int[] location = new int[2];
        RelativeLayout link = (RelativeLayout) findViewById(R.id.activity_por_live);
        link.getLocationOnScreen(location);

        View mainView = getLayoutInflater().inflate(R.layout.pop_big_pic, null, false);

        Rect visibleRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        int screenWidth = windowManager.getDefaultDisplay().getWidth(); // 屏幕宽度
        // The popup fills the visible height minus a 16:9 strip the width of the screen. For a
        // 1080-pixel width, picHeight is 9720 / 16 = 607, and (6070 + 5) / 10 is still 607 in
        // integer division, so height1 equals picHeight. With a 1920-pixel visible frame the popup
        // is 1313 high.
        int picHeight = screenWidth * 9 / 16;
        int height1 = (picHeight * 10 + 5) / 10;
        int height = visibleRect.height() - height1;

        pop_bigpic = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        pop_bigpic.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout layout_pic = (RelativeLayout) mainView.findViewById(R.id.layout_pic);
        ZoomImageView img_big_pic = (ZoomImageView) mainView.findViewById(R.id.iv_big_pic);
        // The zoom view is capped at the stored pWidth and at 60 pixels less than the visible
        // frame height.
        img_big_pic.setMaxWidth(pWidth);
        img_big_pic.setMaxHeight(visibleRect.height() - 60);

        Glide.with(getApplicationContext()).load(daurl).into(img_big_pic);
        layout_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_bigpic != null) {
                    pop_bigpic.dismiss();
                }
            }
        });
        img_big_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_bigpic != null) {
                    pop_bigpic.dismiss();
                }
            }
        });

        img_big_pic.setOnLongOnClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SaveBitmapFromView(layout_pic);
                return false;
            }
        });

        pop_bigpic.setFocusable(true);
        pop_bigpic.setOutsideTouchable(false);
        // A non-null background with focus on lets the back key and touches handled by the popup
        // dismiss it.
        pop_bigpic.setBackgroundDrawable(new BitmapDrawable());
        pop_bigpic.setOnDismissListener(new poponDismissListener());

        // The y offset puts the popup's bottom edge on the bottom edge of activity_por_live.
        // Showing a popup from a finishing activity's window can throw, so it is skipped then.
        if (!this.isFinishing()) pop_bigpic.showAtLocation(link, Gravity.NO_GRAVITY, location[0], location[1] + link.getHeight() - pop_bigpic.getHeight());

    }

    public void SaveBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // w and h must both be above zero, or createBitmap throws IllegalArgumentException, for
        // example when the view has not been laid out yet.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        //如果不设置canvas画布为白色，则生成透明
        view.layout(0, 0, w, h);
        view.draw(c);
        Matrix matrix = new Matrix();
        // Halves both sides: a 1080x1920 capture is saved as 540x960.
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The name has one-second resolution, so two saves within the same second get the same
        // file name.
        String mFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG";

        saveBitmap(resizeBmp, mFileName);
    }

}
