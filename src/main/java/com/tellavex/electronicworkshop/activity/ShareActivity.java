/*
 * Builds an invitation poster (caption, avatar, background and a QR code of a share URL) and sends
 * a screenshot of it to one of four social platforms through the Umeng share SDK. The URL comes
 * from the "share_url" intent extra, or, when that extra is absent, from a POST to the ambassador
 * endpoint. Both paths then run the same layout steps, sizing every element from the screen width,
 * drawing the QR bitmap and saving it as a JPEG under base_download_path. A tap on a platform tile
 * strips the caption's edit styling, then proShare captures the ScrollView into the UMImage that
 * the ShareAction sends. onActivityResult hands results back to UMShareAPI so the SDK can finish
 * the share.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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

import taobe.tec.jcc.JChineseConvertor;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four platform tiles, each routed to this activity's onClick; they are bound only once a
     * share URL is known, so taps do nothing before that.
     */
    private RelativeLayout layout_wx, layout_qq, layout_circle, layout_sina;
    private LinearLayout layout_share_bottom;
    private FrameLayout layout_share_head;
    private TextView tv_share_cancle;
    private ImageView share_head, iv_background, iv_erweima;
    private TextView share_name;
    private EditText ed_share_content;
    /**
     * Set by proShare and read by onClick straight after it, so it always holds the screenshot of
     * the latest tap; null before the first tap.
     */
    private UMImage image;
    private ScrollView sc_share;
    /**
     * Screen width in pixels, taken in onCreate before init runs, because every poster size and
     * margin below is scaled from it.
     */
    private int pWidth;
    /**
     * Content encoded in the QR code. The intent extra or the server's share_url replaces it
     * before the QR bitmap is drawn.
     */
    private String share_out = "https://share.example";
    /**
     * Time the screen opened, in milliseconds; each platform tap reports the time elapsed since
     * then.
     */
    private long begin_time = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        changeTitleBar();
        // Must be read before init, which divides this width into the background, avatar and QR
        // sizes.
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        init();
    }

    private void init() {
        // With a URL in the intent the poster is built at once; otherwise it is built only after
        // the server returns a non-empty share_url.
        if (getIntent().getStringExtra("share_url") != null) {
            share_out = getIntent().getStringExtra("share_url");
            share_name = (TextView) findViewById(R.id.share_name);
            // The caption is the cached username plus the simplified-Chinese invitation text.
            share_name.setText(CacheUtil.getString(ShareActivity.this, "username", "") + " 请你加入“电子研习社”");

            //当前语言为繁体时，将简体转换为繁体显示。
            if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    share_name.setText(CacheUtil.getString(ShareActivity.this, "username", "") + jChineseConvertor.s2t(" 请你加入“电子研习社”"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ed_share_content = (EditText) findViewById(R.id.ed_share_content);
            // Tapping the caption restores the edit background and cursor that onClick removes
            // before the screenshot is taken.
            ed_share_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ed_share_content.setBackgroundResource(R.drawable.share_f0d7a8);
                    ed_share_content.setCursorVisible(true);
                }
            });
            layout_share_head = (FrameLayout) findViewById(R.id.layout_share_head);

            layout_wx = (RelativeLayout) findViewById(R.id.layout_wx);
            layout_wx.setOnClickListener(this);

            layout_circle = (RelativeLayout) findViewById(R.id.layout_circle);
            layout_circle.setOnClickListener(this);

            layout_qq = (RelativeLayout) findViewById(R.id.layout_qq);
            layout_qq.setOnClickListener(this);

            layout_sina = (RelativeLayout) findViewById(R.id.layout_sina);
            layout_sina.setOnClickListener(this);

            tv_share_cancle = (TextView) findViewById(R.id.tv_share_cancle);
            tv_share_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity.this.finish();
                }
            });
            sc_share = (ScrollView) findViewById(R.id.sc_share);

            layout_share_bottom = (LinearLayout) findViewById(R.id.layout_share_bottom);
            share_head = (ImageView) findViewById(R.id.share_head);
            iv_background = (ImageView) findViewById(R.id.iv_background);
            iv_erweima = (ImageView) findViewById(R.id.iv_erweima);


            // Integer steps truncate. For a width of 1080 px, 1080*1708/960 gives 1921, and
            // (19210+5)/10 gives 1921 again, so the background keeps a 960:1708 ratio.
            int share_bgroundbg_height = (pWidth * 1708 / 960 * 10 + 5) / 10;
            // The avatar is a 60 dp square, so its size follows density rather than screen width.
            int share_head_hw = DensityUtil.dip2px(ShareActivity.this, 60);
            // Positions come from a 750-unit-wide design scaled to the screen. For 1080 px, the
            // avatar top is 1080*340/750 = 489 and the QR top is 1080*1044/750 = 1503.
            int share_head_top = (pWidth * 340 / 750 * 10 + 5) / 10;
            int share_erweima_top = (pWidth * 1044 / 750 * 10 + 5) / 10;

            //动态设置字体大小
            ed_share_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(ShareActivity.this, 18));
            // Sizes are converted to pixels from dp and applied in px units, so the user's
            // font-scale setting does not change them and the text stays in place on the poster.
            share_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(ShareActivity.this, 14));


            // Full-width background whose height was computed above.
            RelativeLayout.LayoutParams params_iv_background = new RelativeLayout.LayoutParams(pWidth, share_bgroundbg_height);
            iv_background.setLayoutParams(params_iv_background);

            //当前语言为简体时，分享朋友圈背景显示简体字，繁体显示繁体字。
            if (CacheUtil.getInt(this, "languageType", -1) == 1){
                iv_background.setImageResource(R.mipmap.share_bottom);
            } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                iv_background.setImageResource(R.mipmap.share_bottom_tw);
            }

            // The 60 dp avatar is centred under a 62 dp frame set 1 dp higher, so the frame
            // extends 1 dp past the avatar on every side.
            RelativeLayout.LayoutParams params_share_headbg = new RelativeLayout.LayoutParams(share_head_hw, share_head_hw);
            params_share_headbg.topMargin = share_head_top;
            params_share_headbg.addRule(RelativeLayout.CENTER_HORIZONTAL);
            share_head.setLayoutParams(params_share_headbg);

            RelativeLayout.LayoutParams params_share_head = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ShareActivity.this, 62), DensityUtil.dip2px(ShareActivity.this, 62));
            params_share_head.topMargin = share_head_top - DensityUtil.dip2px(ShareActivity.this, 1);
            params_share_head.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout_share_head.setLayoutParams(params_share_head);

            // A logged-in user with a cached head_url gets that image, with user_head as
            // placeholder and on error. A logged-in user without one keeps the layout's image. A
            // logged-out user gets user_head. The application context keeps the load independent
            // of this activity.
            if (CacheUtil.getBoolean(ShareActivity.this, "isLogin", false)) {
                if (!CacheUtil.getString(ShareActivity.this, "head_url", "").equals("")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.user_head)
                            .error(R.mipmap.user_head)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(ShareActivity.this.getApplicationContext()).load(CacheUtil.getString(ShareActivity.this, "head_url", "")).apply(options).into(share_head);
                }
            } else {
                Glide.with(ShareActivity.this.getApplicationContext()).load(R.mipmap.user_head).into(share_head);
            }

            // Square QR view 160/750 of the screen width, e.g. 1080*160/750 = 230 px.
            RelativeLayout.LayoutParams params_iv_erweima = new RelativeLayout.LayoutParams((pWidth * 160 / 750 * 10 + 5) / 10, (pWidth * 160 / 750 * 10 + 5) / 10);
            params_iv_erweima.topMargin = share_erweima_top;
            params_iv_erweima.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iv_erweima.setLayoutParams(params_iv_erweima);
            iv_erweima.setScaleType(ImageView.ScaleType.FIT_XY);
            // The QR bitmap is generated at the same pixel size as its view; FIT_XY stretches it
            // to fill the view exactly.
            Bitmap bitmap = ZXingUtils.createBitmap(share_out, (pWidth * 160 / 750 * 10 + 5) / 10);
            iv_erweima.setImageBitmap(bitmap);
            // Written to a fixed path, replacing any earlier file; the returned path is not used
            // here.
            saveBitmap(ShareActivity.this, bitmap, base_download_path + "/share/shareEWM.jpg");

        } else {
            // Form parameters for the POST, read from the cached login values.
            OkHttpClientManager.Param[] paramsss = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(ShareActivity.this, "uid", "")),
                    new OkHttpClientManager.Param("user_token", "" + CacheUtil.getString(this, "user_token", "")),
            };

            // Client id and cached access token travel as a query string appended to the endpoint
            // path.
            String urlSuffix = "client_id=YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(ShareActivity.this, "access_token", "");

            String url;

            // When CHANGE_BASE_URL is set, the cached NEW_BASE_URL replaces Constants.BASE_URL as
            // the host part.
            boolean change_url = CacheUtil.getBoolean(ShareActivity.this, IntentFlag.CHANGE_BASE_URL, false);
            if (change_url) {
                url = CacheUtil.getString(ShareActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL103_AMBASSADOR + urlSuffix;
            } else {
                url = Constants.BASE_URL + Constants.URL103_AMBASSADOR + urlSuffix;
            }

            // uid and user_token are posted as form parameters. A failed request closes the screen
            // after a toast, as there is no poster to share without the URL.
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    new ToastOnly(ShareActivity.this).toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    finish();
                }

                @Override
                public void onResponse(String response) {
                    // Logs the raw response body.
                    Log.e("我的学习获取成功", "" + response);

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // Only status 1 leads on. Any other status, an empty or "[]" data field, a
                        // missing user or an empty share_url stops here, and the screen stays as
                        // inflated.
                        int status = object.getInt("status");

                        if (status == 1) {
                            Gson gson = new Gson();

                            // getString throws JSONException when "data" is absent; the catch
                            // below handles it.
                            if (object.getString("data") != null && !object.getString("data").equals("") && !object.getString("data").equals("[]")) {
                                TuiguangBean tuiguangBean = gson.fromJson(object.getString("data"), TuiguangBean.class);

                                if (tuiguangBean.getUser() != null) {
                                    if (tuiguangBean.getUser().getShare_url() != null && !tuiguangBean.getUser().getShare_url().equals("")) {
                                        // share_out is updated and cached under "share_out" before
                                        // the QR is drawn, so the code encodes the server's URL.
                                        share_out = tuiguangBean.getUser().getShare_url();
                                        CacheUtil.putString(ShareActivity.this, "share_out", tuiguangBean.getUser().getShare_url());
                                        // From here on the steps repeat the share_url branch with
                                        // the server URL; a change to one branch needs the same
                                        // change in the other to keep both posters alike.
                                        share_name = (TextView) findViewById(R.id.share_name);
                                        share_name.setText(CacheUtil.getString(ShareActivity.this, "username", "") + " 请你加入“电子研习社”");

                                        //当前语言为繁体时，将简体转换为繁体显示。
                                        if (CacheUtil.getInt(ShareActivity.this, "languageType", -1) == 2) {
                                            try {
                                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                                share_name.setText(CacheUtil.getString(ShareActivity.this, "username", "") + jChineseConvertor.s2t(" 请你加入“电子研习社”"));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        ed_share_content = (EditText) findViewById(R.id.ed_share_content);
                                        ed_share_content.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ed_share_content.setBackgroundResource(R.drawable.share_f0d7a8);
                                                ed_share_content.setCursorVisible(true);
                                            }
                                        });
                                        layout_share_head = (FrameLayout) findViewById(R.id.layout_share_head);

                                        layout_wx = (RelativeLayout) findViewById(R.id.layout_wx);
                                        layout_wx.setOnClickListener(ShareActivity.this);

                                        layout_circle = (RelativeLayout) findViewById(R.id.layout_circle);
                                        layout_circle.setOnClickListener(ShareActivity.this);

                                        layout_qq = (RelativeLayout) findViewById(R.id.layout_qq);
                                        layout_qq.setOnClickListener(ShareActivity.this);

                                        layout_sina = (RelativeLayout) findViewById(R.id.layout_sina);
                                        layout_sina.setOnClickListener(ShareActivity.this);

                                        tv_share_cancle = (TextView) findViewById(R.id.tv_share_cancle);
                                        tv_share_cancle.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ShareActivity.this.finish();
                                            }
                                        });
                                        sc_share = (ScrollView) findViewById(R.id.sc_share);

                                        layout_share_bottom = (LinearLayout) findViewById(R.id.layout_share_bottom);
                                        share_head = (ImageView) findViewById(R.id.share_head);
                                        iv_background = (ImageView) findViewById(R.id.iv_background);
                                        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);


                                        // Same width-scaled sizes as the other branch; for 1080 px
                                        // they give a background height of 1921, an avatar top of
                                        // 489 and a QR top of 1503.
                                        int share_bgroundbg_height = (pWidth * 1708 / 960 * 10 + 5) / 10;
                                        int share_head_hw = DensityUtil.dip2px(ShareActivity.this, 60);
                                        int share_head_top = (pWidth * 340 / 750 * 10 + 5) / 10;
                                        int share_erweima_top = (pWidth * 1044 / 750 * 10 + 5) / 10;

                                        //动态设置字体大小
                                        ed_share_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(ShareActivity.this, 18));
                                        share_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(ShareActivity.this, 14));


                                        RelativeLayout.LayoutParams params_iv_background = new RelativeLayout.LayoutParams(pWidth, share_bgroundbg_height);
                                        iv_background.setLayoutParams(params_iv_background);

                                        //当前语言为简体时，分享朋友圈背景显示简体字，繁体显示繁体字。
                                        if (CacheUtil.getInt(ShareActivity.this, "languageType", -1) == 1) {
                                            iv_background.setImageResource(R.mipmap.share_bottom);
                                        } else if (CacheUtil.getInt(ShareActivity.this, "languageType", -1) == 2) {
                                            iv_background.setImageResource(R.mipmap.share_bottom_tw);
                                        }

                                        RelativeLayout.LayoutParams params_share_headbg = new RelativeLayout.LayoutParams(share_head_hw, share_head_hw);
                                        params_share_headbg.topMargin = share_head_top;
                                        params_share_headbg.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        share_head.setLayoutParams(params_share_headbg);

                                        RelativeLayout.LayoutParams params_share_head = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ShareActivity.this, 62), DensityUtil.dip2px(ShareActivity.this, 62));
                                        params_share_head.topMargin = share_head_top - DensityUtil.dip2px(ShareActivity.this, 1);
                                        params_share_head.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        layout_share_head.setLayoutParams(params_share_head);

                                        // Same avatar choice as the other branch: cached URL,
                                        // nothing, or the default image.
                                        if (CacheUtil.getBoolean(ShareActivity.this, "isLogin", false)) {
                                            if (!CacheUtil.getString(ShareActivity.this, "head_url", "").equals("")) {
                                                RequestOptions options = new RequestOptions()
                                                        .placeholder(R.mipmap.user_head)
                                                        .error(R.mipmap.user_head)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                                Glide.with(ShareActivity.this.getApplicationContext()).load(CacheUtil.getString(ShareActivity.this, "head_url", "")).apply(options).into(share_head);
                                            }
                                        } else {
                                            Glide.with(ShareActivity.this.getApplicationContext()).load(R.mipmap.user_head).into(share_head);
                                        }

                                        RelativeLayout.LayoutParams params_iv_erweima = new RelativeLayout.LayoutParams((pWidth * 160 / 750 * 10 + 5) / 10, (pWidth * 160 / 750 * 10 + 5) / 10);
                                        params_iv_erweima.topMargin = share_erweima_top;
                                        params_iv_erweima.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        iv_erweima.setLayoutParams(params_iv_erweima);
                                        iv_erweima.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // The QR code encodes the share_out value just taken from
                                        // the response.
                                        Bitmap bitmap = ZXingUtils.createBitmap(share_out, (pWidth * 160 / 750 * 10 + 5) / 10);
                                        iv_erweima.setImageBitmap(bitmap);
                                        saveBitmap(ShareActivity.this, bitmap, base_download_path + "/share/shareEWM.jpg");
                                    }
                                }
                            }
                        }


                    } catch (JSONException e) {
                        // A malformed body is only printed; the screen stays open without a
                        // poster.
                        e.printStackTrace();
                    }
                }
            }, paramsss);
        }

    }

    /**
     * All four callbacks are empty, so start, success, error and cancel of a share produce no
     * feedback on this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享的出错的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Captures the poster as currently laid out and wraps it as both the shared image and its
     * thumbnail, so the two share one bitmap.
     */
    private void proShare() {
        Bitmap bitmap = shotScrollView(sc_share);
        image = new UMImage(this, bitmap);
        // Only the last assignment holds, so QUALITY is the compression style in effect.
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        UMImage thumb = new UMImage(this, bitmap);
        image.setThumb(thumb);
    }

    //截取scrollview的屏幕
    public static Bitmap shotScrollView(ScrollView scrollView) {
        // The height is the sum of the ScrollView's children, so the bitmap covers the whole
        // content, not just the visible part. Each child gets a white background because RGB_565
        // stores no alpha; this change stays on the views after the capture.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        // Bitmap.createBitmap throws if the width or summed height is zero, e.g. when the view has
        // not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // draw renders the view tree onto the bitmap through the canvas.
        scrollView.draw(canvas);
        return bitmap;
    }


    /**
     * 保存Bitmap图片到指定路径
     *
     * @param bitmap
     * @return 保存成功时返回文件的绝对路径，失败时返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String bitName) {
        // Creates any missing parent folders and the file, then writes the bitmap as a JPEG.
        // Returns the absolute path on success or null after an IOException; an existing file is
        // overwritten.
        File file;
        FileOutputStream fileOutputStream = null;
        try {
            file = new File(bitName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            /** 保存图片 **/
            fileOutputStream = new FileOutputStream(file);
            // JPEG at quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the stream is closed if it was opened, and any error from the close
            // itself is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }


    @Override
    public void onClick(View view) {
        // All four tiles run the same steps and differ only in the platform and in the last
        // setBurialnew argument, "1" to "4". The elapsed time since begin_time is passed as a
        // string of milliseconds.
        switch (view.getId()) {
            case R.id.layout_wx://微信
                setBurialnew("162", "29", "", "", "" + (System.currentTimeMillis() - begin_time), "1");
                // An empty caption is filled with its hint text, so the screenshot always shows a
                // message.
                if (ed_share_content.getText().toString().equals("")) {
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                // Removing the edit background and cursor keeps them out of the screenshot;
                // tapping the caption brings them back.
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                // proShare must run before the ShareAction is built, because it sets the image the
                // action sends.
                proShare();
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_circle://朋友圈
                setBurialnew("162", "29", "", "", "" + (System.currentTimeMillis() - begin_time), "2");
                if (ed_share_content.getText().toString().equals("")) {
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_qq://qq
                setBurialnew("162", "29", "", "", "" + (System.currentTimeMillis() - begin_time), "3");
                if (ed_share_content.getText().toString().equals("")) {
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(shareListener).share();
                break;
            case R.id.layout_sina://新浪微博
                setBurialnew("162", "29", "", "", "" + (System.currentTimeMillis() - begin_time), "4");
                if (ed_share_content.getText().toString().equals("")) {
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(shareListener).share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng SDK, which needs it to complete platform share flows
        // that return through activity results.
        UMShareAPI.get(ShareActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
