/*
 * Shows a promotion page with a QR code for a share link and sends a snapshot of that page to
 * WeChat, WeChat Moments, QQ or Sina Weibo. The link comes from the "share_url" intent extra when
 * one is given; otherwise an ambassador request to the server supplies it. Either path draws the
 * QR code, saves it as a JPEG and only then wires the four platform buttons. A button tap logs an
 * event through setBurialnew, captures the ScrollView into a bitmap with proShare and hands it to
 * a ShareAction. onActivityResult passes results on to UMShareAPI so the share SDK can finish its
 * flows.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.TuiguangBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.ZXingUtils;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Platform buttons; they get this activity as click listener only once share_out holds a real
     * link, so taps before then do nothing.
     */
    private RelativeLayout layout_circle, layout_qq, layout_sina,
            layout_wx;
    // 截屏所需
    private ScrollView sc_share;
    private LinearLayout layout_share_bottom;
    // 二维码图片
    private ImageView iv_erweima;

    // 二维码指向的地址
    private String share_out = "https://app.example";
    private ToastOnly toastOnly;
    private ProgressDialog dialog;
    private TextView tv_share_cancle;

    /**
     * Set in onCreate; each share click logs the milliseconds since then.
     */
    private long begin_time = 0;
    private ImageView iv_background;
    private ImageView iv_info;
    private RelativeLayout layout_bottom;
    /**
     * Screen width in pixels; init scales every image and bar height from it.
     */
    private int pWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        changeTitleBar();
        // pWidth must be read before init, which derives all layout sizes from it.
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        toastOnly = new ToastOnly(this);
        // Shown only while the ambassador request runs and dismissed in both callbacks.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        init();
    }

    private void init() {
        iv_background = (ImageView) findViewById(R.id.iv_background);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        iv_info = (ImageView) findViewById(R.id.iv_info);

        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);

        // Scales the layout heights by width ratios, for example with pWidth 1080: v1 =
        // 1080*1948/1242 = 1693, v2 = 1080*312/1125 = 299, v3 = 1080*220/1242 = 191.
        int v1 = pWidth * 1948/1242;
        int v2 = pWidth*312/1125;
        int v3 = pWidth*220/1242;
        // With non-negative ints, (v*10 + 5)/10 gives back v, so the heights stay 1693, 299 and
        // 191 in that example.
        int height1 = (v1*10 + 5)/10;
        int height2 = (v2*10 + 5)/10;
        int height3 = (v3*10 + 5)/10;

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height1);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(pWidth,height2);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(pWidth,height2);
        // A square side of height3, so the QR image is as tall as it is wide.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(height3,height3);

        iv_background.setLayoutParams(layoutParams1);
        iv_info.setLayoutParams(layoutParams3);
        layout_bottom.setLayoutParams(layoutParams2);
        // The QR image sits vertically centred at the right edge of the bottom bar, 25dp in from
        // it.
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.rightMargin = DensityUtil.dip2px(this,25);
        iv_erweima.setLayoutParams(layoutParams4);

        tv_share_cancle = (TextView)findViewById(R.id.tv_share_cancle);

        tv_share_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An intent extra skips the network call entirely; the same setup is then repeated inside
        // the server callback for the other path.
        if (getIntent().getStringExtra("share_url") != null){
            share_out = getIntent().getStringExtra("share_url");
            layout_wx = (RelativeLayout) this
                    .findViewById(R.id.layout_wx);
            layout_wx.setOnClickListener(this);
            layout_circle = (RelativeLayout) this
                    .findViewById(R.id.layout_circle);
            layout_circle.setOnClickListener(this);
            layout_qq = (RelativeLayout) this
                    .findViewById(R.id.layout_qq);
            layout_qq.setOnClickListener(this);
            layout_sina = (RelativeLayout) this
                    .findViewById(R.id.layout_sina);
            layout_sina.setOnClickListener(this);
            sc_share = (ScrollView) this.findViewById(R.id.sc_share);
            layout_share_bottom = (LinearLayout) findViewById(R.id.layout_share_bottom);
            iv_erweima.setScaleType(ImageView.ScaleType.FIT_XY);
            // Renders share_out as a QR bitmap 110dp on a side.
            Bitmap erweimaBitmap = ZXingUtils.createBitmap(share_out, DensityUtil.dip2px(this,110));
            iv_erweima.setImageBitmap(erweimaBitmap);
            // Writes the QR image under base_download_path; the returned path is not used here.
            saveBitmap(this, erweimaBitmap, base_download_path + "/share/shareEWM.jpg");
        }else {
            //调用推广大使接口
            dialog.show();
            // Identifies the user to the server with the cached uid and user_token, each sent as
            // an empty string when nothing is cached.
            OkHttpClientManager.Param par[] = new OkHttpClientManager.Param[2];
            par[0] = new OkHttpClientManager.Param("uid",
                    "" + CacheUtil.getString(this,
                            "uid", ""));
            par[1] = new OkHttpClientManager.Param(
                    "user_token", "" + CacheUtil.getString(
                    this, "user_token",
                    ""));
            // The access token is read from the cache on each call, so it reflects the latest
            // stored value.
            String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
            String url;
            // The cached base URL replaces Constants.BASE_URL only while CHANGE_BASE_URL is true.
            // urlSuffix is appended with no separator.
            if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)){
                url= CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"")+ Constants.URL103_AMBASSADOR +urlSuffix;
            }else {
                url= Constants.BASE_URL+ Constants.URL103_AMBASSADOR +urlSuffix;
            }
            OkHttpClientManager.postAsyn(url,new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed request leaves the share buttons without listeners, so the page
                    // cannot share until it is reopened.
                    dialog.dismiss();
                    toastOnly.toastShowShort("加载失败");
                }
                @Override
                public void onResponse(String response) {
                    Log.e("推广大使成功",response + "");
                    dialog.dismiss();
                    JSONObject json;
                    try {
                        json = new JSONObject(response
                                .toString());
                        // Status 1 carries data, -200 means the account must log in again, and
                        // -100 or any other value is ignored.
                        int state = json.getInt("status");
                        switch (state) {
                            case 1:
                                Gson gson = new Gson();
                                // An empty "data" value or an empty array ends the callback before
                                // Gson runs, leaving the default share_out and no click handlers.
                                if (json.getString("data") == null
                                        || json.getString("data")
                                        .equals("")
                                        || json.getString("data").equals(
                                        "[]")) {
                                    return;
                                }

                                TuiguangBean tuiguangBean = gson
                                        .fromJson(
                                                json.getString("data"),
                                                TuiguangBean.class);
                                // 数据正常初始化
                                if (tuiguangBean.getUser() != null) {
                                    if (tuiguangBean.getUser()
                                            .getShare_url() != null
                                            && !tuiguangBean.getUser()
                                            .getShare_url()
                                            .equals("")) {

                                        share_out = tuiguangBean.getUser()
                                                .getShare_url();
                                        // Caches the link under "share_out" for later readers of
                                        // CacheUtil.
                                        CacheUtil.putString(
                                                ShareNewActivity.this,
                                                "share_out", tuiguangBean
                                                        .getUser().getShare_url());
                                        layout_wx = (RelativeLayout) ShareNewActivity.this
                                                .findViewById(R.id.layout_wx);
                                        layout_wx.setOnClickListener(ShareNewActivity.this);
                                        layout_circle = (RelativeLayout) ShareNewActivity.this
                                                .findViewById(R.id.layout_circle);
                                        layout_circle.setOnClickListener(ShareNewActivity.this);
                                        layout_qq = (RelativeLayout) ShareNewActivity.this
                                                .findViewById(R.id.layout_qq);
                                        layout_qq.setOnClickListener(ShareNewActivity.this);
                                        layout_sina = (RelativeLayout) ShareNewActivity.this
                                                .findViewById(R.id.layout_sina);
                                        layout_sina.setOnClickListener(ShareNewActivity.this);
                                        sc_share = (ScrollView) ShareNewActivity.this
                                                .findViewById(R.id.sc_share);
                                        layout_share_bottom = (LinearLayout) ShareNewActivity.this
                                                .findViewById(R.id.layout_share_bottom);
                                        // iv_erweima is looked up again here; it points at the
                                        // same view init already found.
                                        iv_erweima = (ImageView) ShareNewActivity.this.findViewById(R.id.iv_erweima);
                                        iv_erweima.setScaleType(ImageView.ScaleType.FIT_XY);
                                        Bitmap erweimaBitmap = ZXingUtils.createBitmap(share_out, DensityUtil.dip2px(ShareNewActivity.this,110));
                                        iv_erweima.setImageBitmap(erweimaBitmap);
                                        saveBitmap(ShareNewActivity.this, erweimaBitmap, base_download_path + "/share/shareEWM.jpg");
                                    }
                                }
                                break;
                            case -100:

                                break;
                            case -200:
                                // 帐号异常
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                                finish();
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },par);
        }
    }

    // 要分享的截图
    private UMImage image;

    // 截取分享页面并生成分享图片
    private void proShare() {
        // Captures the whole scroll content, including parts off screen, at the moment of the
        // click.
        Bitmap data = shotScrollView(sc_share);
        image = new UMImage(ShareNewActivity.this, data);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        // The thumbnail is a second UMImage built from the same bitmap.
        image.setThumb(new UMImage(ShareNewActivity.this, data));
    }

    /**
     * Draws a ScrollView into a new bitmap whose width is the view's width and whose height is the
     * sum of its children's heights, so content below the visible area is included.
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // As a side effect each child gets a white background, which stays after the capture.
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    // 保存bitmap，并返回文件路径
    public static String saveBitmap(Context context, Bitmap bit, String name) {
        try {
            File file = new File(name);
            // An existing file is overwritten by the FileOutputStream rather than created again.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream bos = new FileOutputStream(file);
            try {
                bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callback passed to every ShareAction; it takes no action on result, error, cancel or start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

    };

    @Override
    public void onClick(View v) {
        // Each case records the same event codes with elapsed time, where the last argument "1" to
        // "4" marks WeChat, Moments, QQ or Weibo, then builds the image and shares it to the
        // matching platform.
        switch (v.getId()) {
            case R.id.layout_wx:
                setBurialnew("162","29", "","", "" + (System.currentTimeMillis() - begin_time),"1");
                // proShare must run before withMedia reads image; otherwise the field would be
                // null or hold the previous snapshot.
                proShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_circle:

                setBurialnew("162","29", "","", "" + (System.currentTimeMillis() - begin_time), "2");
                proShare();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_qq:
                setBurialnew("162","29", "","", "" + (System.currentTimeMillis() - begin_time), "3");
                proShare();
                new ShareAction(ShareNewActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).withMedia(image).share();
                break;
            case R.id.layout_sina:

                setBurialnew("162","29", "","", "" + (System.currentTimeMillis() - begin_time), "4");
                proShare();
                new ShareAction(ShareNewActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).withMedia(image).share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this forwarding to receive the reply from the platform app it
        // opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
