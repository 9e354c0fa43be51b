/*
 * Shows an image passed in by URL and lets the user share it to WeChat, WeChat Moments or QQ
 * through the Umeng share SDK. onCreate reads the "url", "type" and "id" extras and notes the
 * start time, and init loads the image into the background view. Each platform click records the
 * elapsed time, rebuilds the shared UMImage with proShare and starts a ShareAction. When the SDK
 * reports success, the listener posts a points request to either the live endpoint or the course
 * endpoint, depending on "type". onActivityResult must forward results to UMShareAPI for those
 * callbacks to arrive.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享
 */
public class ImageShareActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout layout_wx;
    private RelativeLayout layout_circle;
    private RelativeLayout layout_qq;
    private TextView tv_share_cancle;
    private int pWidth;
    private ToastOnly toastOnly;
    private ImageView iv_background;

    /**
     * Set in onCreate; each share click passes the milliseconds elapsed since then to
     * setBurialnew.
     */
    private long begin_time=0;
    private String imageUrl="";
    /**
     * Rebuilt by proShare on every share click, so each ShareAction gets a fresh image for the
     * current imageUrl.
     */
    private UMImage image;
    private ImageView iv_erweima;
    private TextView tv_renqi;

    /**
     * Sent as "tid" or "cid" in the points request, depending on type.
     */
    private String id = "";
    /**
     * Must be "cid" or "tid" for a successful share to earn points; any other value makes onResult
     * do nothing.
     */
    private String type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share);
        changeTitleBar();
        toastOnly = new ToastOnly(this);
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        imageUrl = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        init();
    }

    private void init(){
        tv_renqi = (TextView)findViewById(R.id.tv_renqi);
        tv_renqi.setVisibility(View.GONE);
        layout_wx = (RelativeLayout)findViewById(R.id.layout_wx);
        layout_circle = (RelativeLayout)findViewById(R.id.layout_circle);
        layout_qq = (RelativeLayout)findViewById(R.id.layout_qq);
        tv_share_cancle = (TextView)findViewById(R.id.tv_share_cancle);
        layout_wx.setOnClickListener(this);
        layout_circle.setOnClickListener(this);
        layout_qq.setOnClickListener(this);
        tv_share_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_background = (ImageView)findViewById(R.id.iv_background);


        // An empty URL skips the Glide load and leaves the background view unset.
        if(!"".equals(imageUrl)){
            // Passing the application context ties the Glide request to the app's lifetime rather
            // than to this activity.
            Glide.with(getApplicationContext()).load(imageUrl).into(iv_background);
        }

    }

    private void proShare(){
        image = new UMImage(this, imageUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
        // This assignment overrides the line above, so QUALITY is the style actually used.
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
        // The thumbnail is a second UMImage built from the same URL.
        image.setThumb(new UMImage(this, imageUrl));
    }

    @Override
    public void onClick(View v) {
        // Each case passes a platform code to setBurialnew (1 WeChat, 2 Moments, 3 QQ) and calls
        // proShare before building the ShareAction, because withMedia reads the image field that
        // proShare fills.
        switch (v.getId()){
            case R.id.layout_wx:
                setBurialnew("162","29","","","" +(System.currentTimeMillis()-begin_time),"1");
                proShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_circle:
                setBurialnew("162","29","","","" +(System.currentTimeMillis()-begin_time),"2");
                proShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_qq:
                setBurialnew("162","29","","","" +(System.currentTimeMillis()-begin_time),"3");
                proShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(shareListener).share();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SDK so it can finish a share that returned through another
        // app and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onResult acts; start, error and cancel events are ignored, so a failed or cancelled
     * share shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) { }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // "cid" awards points through the course endpoint and "tid" through the live endpoint.
            if(type.equals("cid")){
                shareForPointCid();
            }else  if(type.equals("tid")){
                shareForPointTid();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) { }

        @Override
        public void onCancel(SHARE_MEDIA platform) { }
    };


    private void shareForPointTid() {
        // The user id and token come from CacheUtil; if nothing is cached they are sent as empty
        // strings.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(ImageShareActivity.this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(ImageShareActivity.this,"user_token","")),
                new OkHttpClientManager.Param("tid", id)
        };
        // The access token goes in the query string, while the remaining values travel as POST
        // params.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(ImageShareActivity.this,"access_token","");
        // Uses the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is true and
        // Constants.BASE_URL otherwise; the endpoint path and suffix are the same either way.
        OkHttpClientManager.postAsyn( CacheUtil.getBoolean(ImageShareActivity.this,IntentFlag.CHANGE_BASE_URL,false)  ?CacheUtil.getString(ImageShareActivity.this, IntentFlag.NEW_BASE_URL,"") + Constants.URL186_POINT_SHARE_LIVE +urlSuffix: Constants.BASE_URL + Constants.URL186_POINT_SHARE_LIVE + urlSuffix,
                new OkHttpClientManager.ResultCallback<String>() {
                    // Network failures are dropped without any message to the user.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("分享加分", "" +response);
                            JSONObject object = new JSONObject(response.toString());
                            // Only status 1 shows the server's "info" text; any other status, or a
                            // body that fails to parse, shows nothing.
                            if (object.getInt("status") ==1) {
                                toastOnly.toastShowShort(object.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }


    private void shareForPointCid() {
        // Mirrors shareForPointTid but sends "cid" and posts to the course endpoint, with the same
        // base URL choice and response handling.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(ImageShareActivity.this,"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(ImageShareActivity.this,"user_token","")),
                new OkHttpClientManager.Param("cid", id)
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(ImageShareActivity.this,"access_token","");
        OkHttpClientManager.postAsyn( CacheUtil.getBoolean(ImageShareActivity.this,IntentFlag.CHANGE_BASE_URL,false)  ?CacheUtil.getString(ImageShareActivity.this, IntentFlag.NEW_BASE_URL,"") + Constants.URL179_POINT_SHARE_COURSE +urlSuffix: Constants.BASE_URL + Constants.URL179_POINT_SHARE_COURSE + urlSuffix,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("分享加分", "" +response);
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getInt("status") ==1) {
                                toastOnly.toastShowShort(object.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

}
