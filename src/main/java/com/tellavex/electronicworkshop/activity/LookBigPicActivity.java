/*
 * Shows a full-screen ViewPager over the image URLs passed in the "list" extra, starting at the
 * "position" extra, with an "n/total" counter. Page changes update mPosition, which the download
 * and share buttons read to pick the current image. Download hands the current URL to
 * DownloadSaveImg. Share opens a bottom popup with four platform rows; each row dismisses the
 * popup and sends the current image through Umeng. fullScreen lets the content draw under the
 * status bar.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.ImageViewAdapter;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.images.DownloadSaveImg;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

/**
 * 查看大图
 */

public class LookBigPicActivity extends BaseActivity {
    private ViewPager vp_look_big;
    private ImageView iv_back, iv_share, iv_download;
    /**
     * Index of the current page: it starts from the intent extra (default 0), onPageSelected
     * updates it, and download and share index imageLists with it without a bounds check.
     */
    private int mPosition;
    private int pWidth, pHeight;
    private PopupWindow popupWindow;
    private ImageViewAdapter adapter;
    private ArrayList<String> imageLists;
    private TextView tv_pages;
    private UMImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_big_pic);
        changeTitleBar();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        pHeight = wm.getDefaultDisplay().getHeight();
        imageLists = new ArrayList<>();
        mPosition = getIntent().getIntExtra("position", 0);
        // This replaces the list created above; if the extra is missing, imageLists becomes null
        // and init fails on size().
        imageLists = getIntent().getStringArrayListExtra("list");

        fullScreen(this);
        init();
    }

    private void init() {
        tv_pages = (TextView) findViewById(R.id.tv_pages);
        // The counter is 1-based: position 2 in a list of 5 reads "3/5".
        tv_pages.setText((mPosition + 1) + "/" + imageLists.size());

        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadSaveImg.downloadImg(LookBigPicActivity.this, imageLists.get(mPosition));
            }
        });

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toShare();
            }
        });

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vp_look_big = (ViewPager) findViewById(R.id.vp_look_big);
        adapter = new ImageViewAdapter(this, imageLists, false, pWidth);
        vp_look_big.setAdapter(adapter);
        // The current item is set after setAdapter, because the pager has no pages to select
        // before an adapter is attached.
        vp_look_big.setCurrentItem(mPosition);
        vp_look_big.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps mPosition in step with the visible page so download and share act on it.
                mPosition = i;
                tv_pages.setText((i + 1) + "/" + imageLists.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 分享
     */
    private void toShare() {
        // The URL is read when the popup opens, and the four rows below share this same UMImage.
        String imagePath = imageLists.get(mPosition);
        image = new UMImage(this, imagePath);
        int[] location1 = new int[2];
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_look_big_pic);
        // Only the x coordinate of the root layout is used as the popup's horizontal offset.
        relativeLayout.getLocationOnScreen(location1);
        View view = getLayoutInflater().inflate(R.layout.pop_myshare, null, false);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        RelativeLayout layout_wx = (RelativeLayout) view.findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(LookBigPicActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_circle = (RelativeLayout) view.findViewById(R.id.layout_circle);
        layout_circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(LookBigPicActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_qq = (RelativeLayout) view.findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(LookBigPicActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(image).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_weibo = (RelativeLayout) view.findViewById(R.id.layout_sina);
        layout_weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(LookBigPicActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(image).setCallback(umShareListener).share();
            }
        });

        LinearLayout layout_second_line = (LinearLayout) view.findViewById(R.id.layout_second_line);
        // Hiding the second row leaves WeChat, Moments, QQ and Weibo as the only choices.
        layout_second_line.setVisibility(View.GONE);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_share_cancle);
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable is set so that outside-touch dismissal works; older Android
        // versions ignore outside touches when the popup has no background.
        BitmapDrawable bitmapDrawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bitmapDrawable);
        popupWindow.setOnDismissListener(new poponDismissListener());
        // The y offset is 250dp minus the screen height, which is negative: at density 3 on a
        // 1920px screen it is 750 - 1920 = -1170.
        popupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM,
                location1[0], DensityUtil.dip2px(LookBigPicActivity.this, 250) - pHeight);
    }

    /**
     * Every callback is empty, so share success, failure and cancel give the user no feedback
     * here.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * On API 21 and up, lays content out behind a transparent status bar. On API 19 and 20, sets
     * the translucent-status flag instead. Below 19, it does nothing.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor takes effect only when the window draws the system bar
                // backgrounds, so this flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

}
