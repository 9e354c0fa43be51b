/*
 * Wraps an AliPlayer that draws into a 300×300 SurfaceView. The constructor creates the player,
 * registers its listeners, and places the surface inside the inflated item_player layout, which
 * goes into the given Window or into this view. playUrl sets the source and starts preparing. The
 * prepared and canplay flags make start run only after both preparation and surface creation, in
 * whichever order they finish. Position reports from the player are kept in mCurrentPosition.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.R;

/**
 * Plays a URL through AliPlayer into a SurfaceView that is added to a Window, or to this view
 * when it has none.
 */
public class PlayerView extends FrameLayout {
    private Context mContext;
    private View layout;
    private TextureView mTextureView;
    /**
     * Created once per view in init, from the application context rather than the view's context.
     */
    private AliPlayer mAliyunVodPlayer = null;
    private SurfaceView surfaceView;
    private FrameLayout layout_player;
    private Window window;
    private ToastOnly toastOnly;
    /**
     * The last value the player reported with InfoCode.CurrentPosition.
     */
    private long mCurrentPosition=0;
    /**
     * Set once the surface exists. Playback starts when both this and prepared are true, from
     * whichever of onPrepared or surfaceCreated happens last.
     */
    private boolean canplay=false;
    /**
     * Set by onPrepared and cleared by playUrl, so a new source never starts on the previous
     * source's flag.
     */
    private boolean prepared=false;
    private Handler handler = new Handler();


    public PlayerView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public PlayerView(Context context, Window window) {
        super(context);
        this.mContext = context;
        this.window=window;
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        toastOnly=new ToastOnly(mContext);
        // Not attached here. initSurf adds the layout to the window, or to this view without one.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_player, this,false);
        layout_player = (FrameLayout)layout.findViewById(R.id.layout_player);
        // The player must exist before initSurf runs, because the surface callbacks call
        // setDisplay on it.
        mAliyunVodPlayer=  AliPlayerFactory.createAliPlayer(mContext.getApplicationContext());
        initVideo();
        initSurf();
    }

    private void initVideo() {
        mAliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("AliPlayer", "onPrepared1");
                // If preparing finishes before the surface is created, surfaceCreated starts it.
                prepared = true;
                if (canplay) {
                    mAliyunVodPlayer.start();
                }
            }
        });
        mAliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {

            }
        });
        mAliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                Log.e("AliPlayer", "onRenderingStart1");
            }
        });
        // 记录当前播放进度
        mAliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = infoBean.getExtraValue();
                }
            }
        });
    }
    public void initSurf(){
        surfaceView=new SurfaceView(mContext);
        // The same fixed 300×300 pixel params size both the SurfaceView and the layout that holds
        // it.
        FrameLayout.LayoutParams  p1 = new FrameLayout.LayoutParams(300, 300);
        Log.e("AliPlayer", "postDelayed");
        surfaceView.setLayoutParams(p1);
        // Puts the surface above its hosting window, so nothing in that window draws over the
        // video.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Log.e("AliPlayer", "surfaceCreated");
                surfaceHolder.setKeepScreenOn(true);
                // The holder is attached before canplay is set, so any start that follows already
                // has a display.
                mAliyunVodPlayer.setDisplay(surfaceHolder);
                canplay=true;
                if (prepared) {
                    mAliyunVodPlayer.start();
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                // Asks the player to redraw after the surface's format or size changes.
                mAliyunVodPlayer.redraw();
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                // Detaches the player from the surface that is going away. canplay is left as it
                // was.
                mAliyunVodPlayer.setDisplay(null);
            }
        });

        // Empties the container so it holds only the new surface.
        layout_player.removeAllViews();
        layout_player.addView(surfaceView);
        // With a Window, the layout is added as extra content of that window. Otherwise it becomes
        // a child of this FrameLayout.
        if (window != null) {
            window.addContentView(layout,p1);
        } else {
            addView(layout,p1);
        }

    }
    /**
     * Playback begins once preparing has finished and the surface has been created.
     */
    public void playUrl(String url){
        Log.e("playUrl", url + "");
        UrlSource urlSource =new UrlSource();
        urlSource.setUri(url);
        mAliyunVodPlayer.setDataSource(urlSource);
        // Cleared before prepare, so only the onPrepared from this prepare call can set it again.
        prepared = false;
        mAliyunVodPlayer.prepare();
    }
}
