/*
 * Builds a share poster and sends it to one of four SHARE_MEDIA targets. initViews sizes the
 * background, the name line and the QR code from the screen width, draws the QR code for shareUrl
 * and saves it to a file. A tap on a target reports the event, makes the text field look like
 * plain text, captures the whole ScrollView into a bitmap with captureScrollView, saves it with
 * saveBitmap through prepareShareImage, and hands it to ShareAction. onActivityResult forwards
 * results to UMShareAPI.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ZXingUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import taobe.tec.jcc.JChineseConvertor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaturdayShareActivity extends BaseActivity implements View.OnClickListener {


    private int screenWidth;
    private EditText contentEdit;
    private TextView shareNameView;
    private RelativeLayout wxLayout;
    private RelativeLayout circleLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout sinaLayout;
    private TextView cancelView;
    private ScrollView shareScroll;
    private UMImage shareImage;
    private LinearLayout bottomLayout;
    private ImageView backgroundView;
    private ImageView qrcodeView;
    /**
     * Default target encoded in the QR code. It is replaced when the intent carries "share_url".
     */
    private String shareUrl = "https://share.example";
    private String shareTid = "";
    /**
     * Set in onCreate. Each share reports the milliseconds elapsed since then.
     */
    private long openTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saturday_share);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        openTime = System.currentTimeMillis();
        initViews();
    }

    private void initViews() {
        if (getIntent().getStringExtra("share_url") != null) {
            shareUrl = getIntent().getStringExtra("share_url");
        }
        if (getIntent().getStringExtra("share_tid") != null) {
            shareTid = getIntent().getStringExtra("share_tid");
        }
        shareNameView = (TextView) findViewById(R.id.share_name);
        shareNameView.setText(PrefsUtil.getString(SaturdayShareActivity.this, "username", "") + " 邀请你一起学习");

        // With languageType 2 the text is set again, keeping the username as stored and converting
        // only the fixed suffix.
        if (PrefsUtil.getInt(SaturdayShareActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                shareNameView.setText(PrefsUtil.getString(SaturdayShareActivity.this, "username", "") + translator.s2t(" 邀请你一起学习"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        contentEdit = (EditText) findViewById(R.id.ed_share_content);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shows the edit background and cursor. onClick removes both again before
                // the poster is captured.
                contentEdit.setBackgroundResource(R.drawable.share_f0d7a8);
                contentEdit.setCursorVisible(true);
            }
        });
        wxLayout = (RelativeLayout) findViewById(R.id.layout_wx);
        wxLayout.setOnClickListener(this);
        circleLayout = (RelativeLayout) findViewById(R.id.layout_circle);
        circleLayout.setOnClickListener(this);
        qqLayout = (RelativeLayout) findViewById(R.id.layout_qq);
        qqLayout.setOnClickListener(this);
        sinaLayout = (RelativeLayout) findViewById(R.id.layout_sina);
        sinaLayout.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_share_cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareScroll = (ScrollView) findViewById(R.id.sc_share);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_share_bottom);
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        qrcodeView = (ImageView) findViewById(R.id.iv_erweima);

        // All three sizes scale with screenWidth. For a width of 1080: 1080*1708/960 gives 1921,
        // *10 is 19210, +5 is 19215, /10 gives 1921 px for the background height. The same steps
        // give 518 for the name offset and 230 for the QR size.
        int iHeight = (screenWidth * 1708 / 960 * 10 + 5) / 10;//图片高度适应比例
        int iHeight2 = (screenWidth * 360 / 750 * 10 + 5) / 10;//名字的高度
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(SaturdayShareActivity.this, 18.0F));
        shareNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(SaturdayShareActivity.this, 14.0F));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, iHeight);
        backgroundView.setLayoutParams(lp);
        // languageType 1 and 2 pick different background images. Any other value keeps whatever
        // the layout sets.
        if (PrefsUtil.getInt(SaturdayShareActivity.this, "languageType", -1) == 1) {//简体
            backgroundView.setImageResource(R.mipmap.saturday_share);
        } else if (PrefsUtil.getInt(SaturdayShareActivity.this, "languageType", -1) == 2) {
            backgroundView.setImageResource(R.mipmap.saturday_share_tw);
        }

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = iHeight2;
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareNameView.setLayoutParams(lp2);

        qrcodeView.setScaleType(ImageView.ScaleType.FIT_XY);
        int iHeight3 = (screenWidth * 160 / 750 * 10 + 5) / 10;
        // The QR bitmap is square, iHeight3 px on each side, and encodes shareUrl. It is also
        // written to share/shareEWM.jpg under storagePath.
        Bitmap bitmap = ZXingUtils.createBitmap(shareUrl, iHeight3);
        qrcodeView.setImageBitmap(bitmap);
        saveBitmap(SaturdayShareActivity.this, bitmap, storagePath + "/share/shareEWM.jpg");

    }

    /**
     * Captures the whole scroll content and saves it as shareAPP.jpg. If that file is missing
     * afterwards, the captured bitmap is used directly.
     */
    private void prepareShareImage() {
        // Must run after the field has been styled in onClick, because the capture records the
        // views as they look at that moment.
        Bitmap poster = captureScrollView(shareScroll);
        saveBitmap(SaturdayShareActivity.this, poster, storagePath + "/share/shareAPP.jpg");
        File file = new File(storagePath + "/share/shareAPP.jpg");
        if (file.exists()) {
            shareImage = new UMImage(SaturdayShareActivity.this, file);
            shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
            shareImage.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩
        } else {
            shareImage = new UMImage(SaturdayShareActivity.this, poster);
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * 将scrollview 转化为图片
     *
     * @return scrollview 的截图
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // Adds up the heights of all children, so the bitmap covers the full scrollable content,
        // not just the visible part.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // Paints each child white before drawing. RGB_565 has no alpha channel, and this also
            // changes the live views' backgrounds.
            scrollView.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // draw renders the whole child tree onto the canvas, starting at the top of the content.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 将bitmap 转化为img格式的文件
     *
     * @return 文件路径，失败时为 null
     */
    public static String saveBitmap(Context content, Bitmap pBitmap, String strFileName) {
        FileOutputStream out = null;
        File file;
        try {
            file = new File(strFileName);
            // Missing parent folders and the file itself are created first. An existing file is
            // overwritten by the stream.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Writes JPEG at quality 80, whatever the file name's extension.
            pBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On any IOException the method returns null instead of a path. prepareShareImage
            // ignores the return value and checks whether the file exists.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }


    @Override
    public void onClick(View v) {
        long closeTime;
        // The four cases differ only in the last reporting argument ("1" to "4") and the
        // SHARE_MEDIA target.
        switch (v.getId()) {
            case R.id.layout_wx:
                closeTime = System.currentTimeMillis();
                reportShareEvent("26", "2", "2", "" + shareTid, (closeTime - openTime) + "", "1");
                // An empty field takes its hint text, so the poster never shows a blank message
                // area.
                if (contentEdit.getText().toString().equals("")) {
                    contentEdit.setText(contentEdit.getHint().toString());
                }
                // White text, no background and a hidden cursor make the field look like plain
                // text in the captured poster.
                contentEdit.setTextColor(Color.WHITE);
                contentEdit.setBackgroundDrawable(null);
                contentEdit.setCursorVisible(false);
                prepareShareImage();
                new ShareAction(SaturdayShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareImage).setCallback(shareListener).share();
                break;
            case R.id.layout_circle:
                closeTime = System.currentTimeMillis();
                reportShareEvent("26", "2", "2", "" + shareTid, (closeTime - openTime) + "", "2");
                if (contentEdit.getText().toString().equals("")) {
                    contentEdit.setText(contentEdit.getHint().toString());
                }
                contentEdit.setTextColor(Color.WHITE);
                contentEdit.setBackgroundDrawable(null);
                contentEdit.setCursorVisible(false);
                prepareShareImage();
                new ShareAction(SaturdayShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareImage).setCallback(shareListener).share();
                break;
            case R.id.layout_qq:
                closeTime = System.currentTimeMillis();
                reportShareEvent("26", "2", "2", "" + shareTid, (closeTime - openTime) + "", "3");
                if (contentEdit.getText().toString().equals("")) {
                    contentEdit.setText(contentEdit.getHint().toString());
                }
                contentEdit.setTextColor(Color.WHITE);
                contentEdit.setBackgroundDrawable(null);
                contentEdit.setCursorVisible(false);
                prepareShareImage();
                new ShareAction(SaturdayShareActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(shareImage).setCallback(shareListener).share();
                break;
            case R.id.layout_sina:
                closeTime = System.currentTimeMillis();
                reportShareEvent("26", "2", "2", "" + shareTid, (closeTime - openTime) + "", "4");
                if (contentEdit.getText().toString().equals("")) {
                    contentEdit.setText(contentEdit.getHint().toString());
                }
                contentEdit.setTextColor(Color.WHITE);
                contentEdit.setBackgroundDrawable(null);
                contentEdit.setCursorVisible(false);
                prepareShareImage();
                new ShareAction(SaturdayShareActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(shareImage).setCallback(shareListener).share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share SDK so that it can finish its platform
        // flows.
        UMShareAPI.get(SaturdayShareActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
