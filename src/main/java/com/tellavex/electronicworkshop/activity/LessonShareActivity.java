/*
 * Builds a shareable lesson poster and sends it to one of four social platforms through the Umeng
 * share SDK. onCreate reads the title, tracking fields and share URL from the launching intent. It
 * then lays out a background image, avatar, editable caption and a QR code of the share URL, all
 * sized from the screen width. Each share button records a tracking event, renders the whole
 * scroll view into one bitmap and hands it to a ShareAction. When a share succeeds, shareListener
 * posts to one of two points endpoints, chosen by partid_type.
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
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

public class LessonShareActivity extends BaseActivity implements View.OnClickListener{

    private TextView share_name,tv_share_cancle;
    private ImageView share_head,iv_erweima,iv_background;
    private EditText ed_share_content;
    private RelativeLayout layout_wx,layout_circle,layout_qq,layout_sina;
    private LinearLayout layout_share_bottom;
    private FrameLayout layout_share_head;
    private ScrollView sc_share;
    private UMImage image;
    /**
     * The empty defaults are replaced in onCreate by the intent extras, and getStringExtra returns
     * null for any extra the caller did not supply.
     */
    private String title,share_url,click_type="",page_type="",partid_type="",partid="" ;
    // 1=微信，2=朋友圈，3=QQ,4=新浪
    private int pWidth;
    /**
     * Set when the page opens; onClick subtracts it from the tap time to report how long the page
     * was open before sharing.
     */
    private long begin_time;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_share);
        changeTitleBar();
        toastOnly = new ToastOnly(this);
        pWidth=getWindowManager().getDefaultDisplay().getWidth();
        title = getIntent().getStringExtra("title");
        click_type = getIntent().getStringExtra("click_type");
        page_type = getIntent().getStringExtra("page_type");
        partid_type = getIntent().getStringExtra("partid_type");
        partid = getIntent().getStringExtra("partid");
        share_url = getIntent().getStringExtra("share_url");
        begin_time = System.currentTimeMillis();       //开始浏览时间
        // Must run after the extras are read, because init uses title for the caption hint and
        // share_url for the QR code.
        init();
    }

    private void init() {
        layout_share_head = (FrameLayout) findViewById(R.id.layout_share_head);
        share_name = (TextView) findViewById(R.id.share_name);
        share_name.setText(CacheUtil.getString(this,"username",""));
        ed_share_content = (EditText) findViewById(R.id.ed_share_content);
        // A languageType of 1 gives a simplified hint and 2 converts the same text to traditional
        // with s2t. Any other value, including the -1 default, keeps the layout's hint. If the
        // converter fails to load, the trace is printed and the hint is left unchanged.
        if(CacheUtil.getInt(this, "languageType",-1)==1){
            ed_share_content.setHint("邀请您一起学习\r\n" + title);
        }else if(CacheUtil.getInt(this,"languageType",-1)==2){
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                ed_share_content.setHint(jChineseConvertor.s2t("邀请您一起学习\r\n" + title));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Tapping the caption shows a background and cursor for editing; each share branch in
        // onClick removes both again so they do not appear in the captured image.
        ed_share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_share_content.setBackgroundResource(R.drawable.share_000000);
                ed_share_content.setCursorVisible(true);
            }
        });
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
            public void onClick(View v) {
                finish();
            }
        });
        sc_share = (ScrollView) findViewById(R.id.sc_share);
        layout_share_bottom = (LinearLayout) findViewById(R.id.layout_share_bottom);
        share_head = (ImageView) findViewById(R.id.share_head);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);

        // Background height keeps the 960:1708 ratio. For example, pWidth 1080 gives 1080*1708/960
        // = 1921 by integer division, then (19210+5)/10 = 1921 again. The margins below go through
        // the same steps.
        int bg_length_h=pWidth*1708/960;//图片实际比例是960*1708
        int bg_length=bg_length_h*10+5;
        bg_length=bg_length/10;

        // Avatar side is a fixed 115dp, converted to pixels.
        int isize=115;
        int isize_dp= DensityUtil.dip2px(this,isize);

        // Offsets are fractions of a 750-wide design. For pWidth 1080 this gives margin1 = 619
        // (avatar top), margin2 = 1575 (QR top) and margin3 = 144 (QR left).
        int margin1=pWidth*430/750;
        margin1=margin1*10+5;
        margin1=margin1/10;

        int margin2=pWidth*1094/750;
        margin2=margin2*10+5;
        margin2=margin2/10;

        int margin3=pWidth*100/750;
        margin3=margin3*10+5;
        margin3=margin3/10;

        // Sizes are converted from dp to pixels first, so they are applied in pixel units.
        ed_share_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(this,18));
        share_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dip2px(this,14));

        // The background spans the full width at the computed height, so the other offsets land on
        // the same spots of the artwork.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth,bg_length);
        iv_background.setLayoutParams(layoutParams);

        // Same language rule as the hint: 1 picks the simplified artwork, 2 the traditional one,
        // and any other value keeps the layout's image.
        if(CacheUtil.getInt(this,"languageType",-1)==1){
            iv_background.setImageResource(R.mipmap.other_share);
        }else if(CacheUtil.getInt(this,"languageType",-1)==2){
            iv_background.setImageResource(R.mipmap.other_share_tw);
        }

        // Avatar square, horizontally centred, with its top at margin1.
        RelativeLayout.LayoutParams layoutParams_head = new RelativeLayout.LayoutParams(isize_dp,isize_dp);
        layoutParams_head.topMargin=margin1;
        layoutParams_head.addRule(RelativeLayout.CENTER_HORIZONTAL);
        share_head.setLayoutParams(layoutParams_head);

        // The 127dp frame is centred and starts 6dp above the 115dp avatar. Since (127-115)/2 = 6,
        // it surrounds the avatar by 6dp on every side.
        RelativeLayout.LayoutParams layoutParams_manage = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,127),DensityUtil.dip2px(this,127));
        layoutParams_manage.topMargin=margin1-DensityUtil.dip2px(this,6);
        layoutParams_manage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_share_head.setLayoutParams(layoutParams_manage);

        // When logged in with a stored head_url, the avatar loads with the default image as
        // placeholder and error fallback and is disk-cached. When logged in with an empty
        // head_url, nothing is loaded and the layout's image stays. When not logged in, the
        // default avatar is shown.
        if(CacheUtil.getBoolean(this,"isLogin",false)){
            if(!CacheUtil.getString(this,"head_url","").equals("")){
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.user_head)
                        .error(R.mipmap.user_head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(CacheUtil.getString(this, "head_url","")).apply(options).into(share_head);
            }
        }else {
            Glide.with(getApplicationContext()).load(R.mipmap.user_head).into(share_head);
        }

        // QR side is 150/750 of the width; for pWidth 1080 that is 216 pixels.
        int iv_erweima_length=pWidth*150/750;
        iv_erweima_length=iv_erweima_length*10+5;
        iv_erweima_length=iv_erweima_length/10;

        RelativeLayout.LayoutParams layoutParams_erweima = new RelativeLayout.LayoutParams(iv_erweima_length,iv_erweima_length);
        layoutParams_erweima.topMargin=margin2;
        layoutParams_erweima.leftMargin=margin3;
        iv_erweima.setLayoutParams(layoutParams_erweima);
        iv_erweima.setScaleType(ImageView.ScaleType.FIT_XY);
        // The QR code encodes share_url at that pixel size. A JPEG copy is also written under
        // share/shareEWM.jpg; the returned path is ignored, so a failed write only prints a trace.
        Bitmap bitmap = ZXingUtils.createBitmap(share_url,iv_erweima_length);
        iv_erweima.setImageBitmap(bitmap);
        saveBitmap(this,bitmap,base_download_path+"/share/shareEWM.jpg");
    }

    /**
     * Captures the poster at the moment of the call, so the caption text and styling set in
     * onClick just before are included. The second compressStyle assignment overrides the first,
     * leaving QUALITY in effect. The same bitmap is reused as the thumbnail, and the result is
     * stored in image for the ShareAction that follows.
     */
    private void proShare() {
        Bitmap bitmap = shotScrollView(sc_share);
        image = new UMImage(this, bitmap);//bitmap文件
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
        image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享
        image.setThumb(new UMImage(this, bitmap));
    }

    /*截取scrollview的屏幕*/
    public static Bitmap shotScrollView(ScrollView scrollView){
        // Adds up the child heights so the bitmap covers the full scrollable content, not just the
        // visible part. A ScrollView holds at most one child. Its background is set permanently to
        // white so transparent areas come out white in the RGB_565 bitmap, which has no alpha
        // channel.
        int h = 0;
        for (int i = 0; i <scrollView.getChildCount() ; i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Bitmap.createBitmap throws IllegalArgumentException if the view width or the summed
        // height is zero, for example before layout has run.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(),h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Creates the parent directories and the file if missing, then writes the bitmap as JPEG at
     * quality 80. Returns the absolute path on success. On an IOException it prints the trace,
     * closes the stream if one was opened and returns null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String path) {
        // 创建文件对象
        File f = null;
        FileOutputStream fOut = null;
        try {
            f = new File(path);
            if(!f.exists()){
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            fOut = new FileOutputStream(f);
            // 以jpg图片保存
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        return f.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        long finish_time;
        switch(v.getId()){
            case R.id.layout_wx:
                // Elapsed milliseconds since the page opened, sent as a string; a tap 12.5 s after
                // opening sends "12500".
                finish_time = System.currentTimeMillis() - begin_time;
                setBurialnew(click_type, page_type, partid_type, partid, finish_time + "", "1");

                if(ed_share_content.getText().toString().equals("")){
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.layout_circle:
                finish_time = System.currentTimeMillis() - begin_time;
                setBurialnew(click_type, page_type, partid_type, partid, finish_time + "", "2");

                if(ed_share_content.getText().toString().equals("")){
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.layout_qq:
                finish_time = System.currentTimeMillis() - begin_time;
                setBurialnew(click_type, page_type, partid_type, partid, finish_time + "", "3");

                if(ed_share_content.getText().toString().equals("")){
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();

                break;
            case R.id.layout_sina:
                finish_time = System.currentTimeMillis() - begin_time;
                setBurialnew(click_type, page_type, partid_type, partid, finish_time + "", "4");

                if(ed_share_content.getText().toString().equals("")){
                    ed_share_content.setText(ed_share_content.getHint().toString());
                }
                ed_share_content.setBackgroundDrawable(null);
                ed_share_content.setCursorVisible(false);
                proShare();
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can deliver the platform outcome to
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onResult acts; start, error and cancel are ignored. A partid_type of "" awards
     * course-share points and "2" awards live-share points; any other value awards nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if(partid_type.equals("")){
                shareForPoint1();
            }else if(partid_type.equals("2")){
                shareForPoint();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    // 直播分享加分
    private void shareForPoint() {
        // Posts uid, user_token and tid = partid. The URL is the alternate base from the cache
        // when the CHANGE_BASE_URL flag is set, otherwise BASE_URL, followed by the endpoint
        // constant and the client id / access token query. A response with status 1 shows its info
        // message. Any other status, a JSON parse error or a network error shows nothing.
        OkHttpClientManager.Param[] paramData1 = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", partid)
        };

        // The query is appended directly after the endpoint constant, with no separator added
        // here.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String request_url;
        if(CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
             request_url =CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"") + Constants.URL186_POINT_SHARE_LIVE + url;
        }else {
            request_url = Constants.BASE_URL + Constants.URL186_POINT_SHARE_LIVE + url;
        }
        OkHttpClientManager.postAsyn(request_url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("分享加分", "" + response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramData1);
    }

    // 课程分享加分
    private void shareForPoint1() {
        // Same request flow as shareForPoint, but it sends the lesson as cid to the course-share
        // endpoint.
        OkHttpClientManager.Param[] paramData1 = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", partid)
        };

        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String request_url;
        if(CacheUtil.getBoolean(this,IntentFlag.CHANGE_BASE_URL,false)){
            request_url =CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"") + Constants.URL179_POINT_SHARE_COURSE + url;
        }else {
            request_url = Constants.BASE_URL + Constants.URL179_POINT_SHARE_COURSE + url;
        }
        OkHttpClientManager.postAsyn(request_url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("分享加分", "" + response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramData1);
    }
}
