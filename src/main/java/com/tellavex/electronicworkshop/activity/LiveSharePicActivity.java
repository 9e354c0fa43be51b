/*
 * Builds a shareable card for a live session from the "jsonString" intent extra, which Gson parses
 * into detailInfo, and fills the title, time, outline, highlights, cover image, code image and one
 * view per expert. Three buttons each capture the whole scroll view as a bitmap at click time. One
 * saves the bitmap as a JPEG under DCIM and registers it with the gallery; the other two share it
 * through Umeng to WeChat chat or Moments. A share that reports success calls shareForPoint, which
 * posts uid, token and tid to a points endpoint and shows the server's info text when status is 1.
 * onCreate must parse detailInfo and read the screen width before init looks up views and setData
 * fills them.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NewLessonTeacherView;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播分享卡片页面
 */

public class LiveSharePicActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private ScrollView sc_share;
    private RelativeLayout layout_haibao, layout_wx, layout_circle;
    private TextView tv_live_outline, tv_live_bright, tv_live_time, tv_live_title;
    private LinearLayout layout_teachers, layout_live_bright, layout_live_outline;
    private ImageView iv_live_ewm, iv_image_top;

    /**
     * Screen width in pixels, read once in onCreate; setData uses it to size the cover image at a
     * fixed 210:375 aspect.
     */
    private int pWidth = 0;
    private String jsonString;
    /**
     * Parsed once in onCreate and never reassigned; setData and shareForPoint call getTheme() on
     * it without null checks.
     */
    private LiveDetailInfo detailInfo;
    /**
     * Replaced on every WeChat or Moments click, so it always holds the most recent capture.
     */
    private UMImage image;

    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_share_pic);
        Gson gson = new GsonBuilder()
                //配置你的Gson
                .registerTypeAdapterFactory(
                        new NullStringToEmptyAdapterFactory())
                .create();

        jsonString = getIntent().getStringExtra("jsonString");
        Log.e("LiveSharePicActivity", jsonString + "");
        // Gson returns null for a null JSON string, so a missing extra leaves detailInfo null and
        // setData then fails on its first getTheme() call.
        detailInfo = gson.fromJson(jsonString, LiveDetailInfo.class);
        pWidth = getWindowManager().getDefaultDisplay().getWidth();
        toastOnly = new ToastOnly(this);

        // init must run first because setData writes into the view fields that init assigns.
        init();
        setData();
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("分享给好友");

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sc_share = (ScrollView) findViewById(R.id.sc_share);
        layout_haibao = (RelativeLayout) findViewById(R.id.layout_haibao);
        layout_wx = (RelativeLayout) findViewById(R.id.layout_wx);
        layout_circle = (RelativeLayout) findViewById(R.id.layout_circle);

        tv_live_outline = (TextView) findViewById(R.id.tv_live_outline);
        tv_live_bright = (TextView) findViewById(R.id.tv_live_bright);
        tv_live_time = (TextView) findViewById(R.id.tv_live_time);
        tv_live_title = (TextView) findViewById(R.id.tv_live_title);

        layout_live_outline = (LinearLayout) findViewById(R.id.layout_live_outline);
        layout_live_bright = (LinearLayout) findViewById(R.id.layout_live_bright);
        layout_teachers = (LinearLayout) findViewById(R.id.layout_teachers);

        iv_live_ewm = (ImageView) findViewById(R.id.iv_live_ewm);
        iv_image_top = (ImageView) findViewById(R.id.iv_image_top);
    }

    private void setData() {
        tv_live_title.setText(detailInfo.getTheme().getName());

        String liveTime = "直播时间：" + detailInfo.getTheme().getShare_live_time();
        // setNumSize returns a spannable in which the year, month and day characters are drawn at
        // 14dp, while the rest keeps the TextView's own size.
        tv_live_time.setText(setNumSize(liveTime));

        // TextUtils.isEmpty treats null the same as "", so either value hides both the section
        // container and its text.
        if (TextUtils.isEmpty(detailInfo.getTheme().getOutline())) {
            layout_live_outline.setVisibility(View.GONE);
            tv_live_outline.setVisibility(View.GONE);
        } else {
            layout_live_outline.setVisibility(View.VISIBLE);
            tv_live_outline.setVisibility(View.VISIBLE);
            tv_live_outline.setText(detailInfo.getTheme().getOutline());
        }

        if (TextUtils.isEmpty(detailInfo.getTheme().getBright_new())) {
            layout_live_bright.setVisibility(View.GONE);
            tv_live_bright.setVisibility(View.GONE);
        } else {
            layout_live_bright.setVisibility(View.VISIBLE);
            tv_live_bright.setVisibility(View.VISIBLE);
            tv_live_bright.setText(detailInfo.getTheme().getBright_new());
        }
        // Integer math for a 210:375 height: with pWidth 1080, 1080*210/375 truncates to 604, and
        // (6040+5)/10 is still 604.
        int i = (pWidth * 210 / 375 * 10 + 5) / 10;

        // LinearLayout.LayoutParams is used here, so the cover's parent in the layout must be a
        // LinearLayout for these params to apply.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pWidth, i);
        iv_image_top.setLayoutParams(lp);
        iv_image_top.setScaleType(ImageView.ScaleType.FIT_XY);

        // The cover is loaded only when its URL is non-empty, with 4dp rounded corners, the
        // nopic_lesson image as placeholder and on error, and full disk caching; otherwise the
        // view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(detailInfo.getTheme().getGo_live_img())) {
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(this, 4));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_image_top);
        }

        // Unlike the cover, this load has no empty check and no placeholder.
        Glide.with(getApplicationContext()).load(detailInfo.getTheme().getShare_img_code()).into(iv_live_ewm);

        // Each expert is appended as a new view and nothing clears layout_teachers first, so
        // setData must run only once, as onCreate does.
        for (int j = 0; j < detailInfo.getExperts().size(); j++) {
            NewLessonTeacherView newLessonTeacherView = new NewLessonTeacherView(this);
            newLessonTeacherView.setData(detailInfo.getExperts().get(j), "");
            layout_teachers.addView(newLessonTeacherView);
        }

        layout_haibao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture reflects whatever Glide has drawn by the moment of the click, so an
                // image that is still loading is missing from the saved file.
                Bitmap bitmap = shotScrollView(sc_share);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name is a 14-digit timestamp down to the second plus ".JPEG", so two saves
                // within the same second share one name.
                saveBitmap(bitmap, sdf.format(new Date()) + ".JPEG");
            }
        });

        layout_wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = shotScrollView(sc_share);
                image = new UMImage(LiveSharePicActivity.this, bitmap);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                // This assignment overwrites the one above, so QUALITY is the style in effect when
                // the share runs.
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享

                //缩略图
                UMImage thumb = new UMImage(LiveSharePicActivity.this, bitmap);
                // The thumbnail is built from the same full-size capture as the main image.
                image.setThumb(thumb);
                // shareListener's onResult triggers shareForPoint, so points are requested only
                // after the platform reports success.
                new ShareAction(LiveSharePicActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image).setCallback(shareListener).share();
            }
        });

        layout_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = shotScrollView(sc_share);
                image = new UMImage(LiveSharePicActivity.this, bitmap);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享

                //缩略图
                UMImage thumb = new UMImage(LiveSharePicActivity.this, bitmap);
                image.setThumb(thumb);
                // Same flow as the WeChat button, but targeting Moments.
                new ShareAction(LiveSharePicActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image).setCallback(shareListener).share();
            }
        });
    }

    //截屏
    public static Bitmap shotScrollView(ScrollView scrollView) {
        // Sums the heights of the scroll view's children to get the full content height, including
        // the off-screen part, and paints each child white. The white paint stays on the live
        // views, and it gives the alpha-less RGB_565 bitmap an opaque background.
        // Bitmap.createBitmap throws if the width or the summed height is 0, so this must run
        // after layout.
        int h = 0;
        Bitmap bitmap = null;
        // 获取ScrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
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


    /**
     * 获取控件的图片
     *
     * @param sourceView
     */
    public void SaveBitmapFromView(View sourceView) {

        // Renders sourceView into an ARGB_8888 bitmap at its current size, scales the bitmap by
        // half and saves it through saveBitmap. For example, a 1080x1920 view is saved as 540x960.
        int width = sourceView.getWidth();
        int height = sourceView.getHeight();

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);   //画板
        // Calling layout moves the view to (0,0) at its current size before drawing; the parent's
        // next layout pass decides its position again.
        sourceView.layout(0, 0, width, height);//重新布局
        sourceView.draw(canvas);            //画上去

        Matrix m = new Matrix();
        m.postScale(0.5f, 0.5f);   //长和宽放大缩小的比例
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        saveBitmap(bmp, sdf.format(new Date()) + ".JPEG");
    }


    //保存bitmap到本地
    public void saveBitmap(Bitmap bm, String picName) {
        // The target folder depends on Build.BRAND: the brand string checked below writes into the
        // Camera subfolder of DCIM, and every other brand writes into DCIM itself. The file is
        // written first and then inserted into MediaStore. A broadcast and a toast follow only
        // when no exception was thrown.
        String fileName = "";
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera/" + picName;
        } else {  // Meizu 、Oppo
            fileName = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + picName;
        }
        File f = new File(fileName);
        // An existing file with the same timestamp name is deleted first, so a second save within
        // the same second replaces the first.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            // JPEG at quality 90. Flushing and inserting into the gallery happen only when
            // compress reports success.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                // The finally block closes the stream again; a second close on a FileOutputStream
                // has no further effect.
                out.close();
                // 保存图片后插入系统图库
                MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), picName, null);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here skips the scan broadcast and the "saved" toast, so a failed write
            // gives the user no message.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
        toastOnly.toastShowShort("已保存图片");
    }


    /**
     * Scans every character and gives each year, month or day character its own 14dp span (the
     * true flag means dip units). For example, "直播时间：3月5日" gets two spans, one on 月 and one on 日.
     * An input with none of these characters comes back unstyled.
     */
    public static SpannableStringBuilder setNumSize(String str) {

        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '日' || c == '月' || c == '年') {
                AbsoluteSizeSpan assSpan = new AbsoluteSizeSpan(14, true);

                spannable.setSpan(assSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Only a successful result does anything; start, error and cancel events are ignored with no
     * feedback to the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareForPoint();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Posts uid, user_token and the session's tid, with uid and token read from CacheUtil and
     * defaulting to "". The query string is appended straight after the endpoint constant. The
     * base URL is the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is set, and
     * Constants.BASE_URL otherwise.
     */
    private void shareForPoint() {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("tid",  detailInfo.getTheme().getTid());
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL186_POINT_SHARE_LIVE + params;
        } else {
            url = Constants.BASE_URL + Constants.URL186_POINT_SHARE_LIVE + params;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("分享加分","" + response);
                            JSONObject respanse = new JSONObject(response.toString());
                            // Only status 1 shows the server's info text; other statuses are
                            // silent, and a missing key throws JSONException, which is caught and
                            // logged.
                            if (respanse.getInt("status") == 1) {
                                toastOnly.toastShowShort(respanse.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param1, param2, param3);
    }
}
