package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.fragment.ViewPDFFragment;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.ZoomImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Live-detail screen: sharing popup, outside product link, PDF viewer and the
 * image and quote popups.
 */
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private RelativeLayout layout_detail_activity;
    private TextView tv_liveoutline;
    private ImageView icon_liveoutlink;
    private FrameLayout layout_pdf;

    private UMWeb web;  //分享

    private PopupWindow popupWindow;

    /**
     * pWidth and pHeight start at 0. They feed the image width limit and the share popup's y
     * offset.
     */
    private int pWidth = 0, pHeight = 0;
    private String mTid = "";

    //埋点
    private long begin_time;

    private LiveDetailInfo detailInfo;

    private String jsonString = "";

    private PopupWindow pop_bigpic;

    private ArrayList<RePlayZLBean> rePlayZLBeans;
    private RelativeLayout layout_link;

    private void setOutLink() {
        // An empty product id hides the whole outside-link row. The name and image are set only
        // when there is a product.
        if (TextUtils.isEmpty(detailInfo.getLive_data().getProduct().getProduct_id())) {
            //无外链
            layout_link.setVisibility(View.GONE);
        } else {
            layout_link.setVisibility(View.VISIBLE);
            // Concatenating with "" turns a null name into the text "null".
            tv_liveoutline.setText(detailInfo.getLive_data().getProduct().getName() + "");
            if (!detailInfo.getLive_data().getProduct().getImg().equals("")) {
                //产品图片
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_liveoutlink)
                        .error(R.mipmap.nopic_liveoutlink)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide is tied to the application context, so the load is not bound to this
                // activity's lifecycle. DiskCacheStrategy.ALL keeps both the source and the
                // resized image on disk.
                Glide.with(getApplicationContext())
                        .load(detailInfo.getLive_data().getProduct().getImg())
                        .apply(options)
                        .into(icon_liveoutlink);
            }
        }
    }

    /**
     * Builds the share payload from detailInfo, then shows the bottom share sheet. Every option
     * logs the tap with setBurialnew and closes the sheet.
     */
    private void toShare() {
        // Any popup already held in popupWindow is dismissed before the field is reused. This runs
        // even when the method then returns for lack of a share URL.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Without a non-empty share URL nothing is built or shown.
        if (detailInfo == null || detailInfo.getTheme() == null || detailInfo.getTheme().getShare_url() == null || detailInfo.getTheme().getShare_url().equals("")) {
            return;
        }
        String imgUrl = "";
        String share_content = "";

        // An empty share image falls back to the callback image. An empty share content falls back
        // to the theme info.
        if (detailInfo.getTheme().getShare_img().equals("")) {
            imgUrl = detailInfo.getTheme().getCallback_img();
        } else {
            imgUrl = detailInfo.getTheme().getShare_img();
        }
        if (detailInfo.getTheme().getShare_content().equals("")) {
            share_content = detailInfo.getTheme().getInfo();
        } else {
            share_content = detailInfo.getTheme().getShare_content();
        }

        UMImage image = new UMImage(this, imgUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;   //按大小压缩
        web = new UMWeb(detailInfo.getTheme().getShare_url());
        web.setThumb(image);
        // Only languageType 1 and 2 set a title and description. Any other value, including the -1
        // default when nothing is cached, shares the web link with the thumbnail alone. For 2, s2t
        // converts the simplified text to traditional; if the convertor throws IOException, the
        // title and description stay unset.
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            web.setTitle(detailInfo.getTheme().getShare_title());
            web.setDescription(share_content);
        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {

            try {
                JChineseConvertor instance = JChineseConvertor.getInstance();

                web.setTitle(instance.s2t(detailInfo.getTheme().getShare_title()));
                web.setDescription(instance.s2t(share_content));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);
        popupWindow = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout layout_wx = (RelativeLayout) view.findViewById(R.id.layout_wx);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_title.setText("邀请好友观看直播获得积分兑换好礼");


        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();

                String jumppage = "";
                String content = "";

                // jumppage and content depend on the theme status. The same mapping is repeated in
                // every share listener below, and the poster listener uses its own jumppage
                // values. A status other than "0", "1" or "2" sends empty strings.
                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                // The last argument names the share target: "1" WeChat, "2" Moments, "3" QQ, "4"
                // Sina. liuliu_long is the milliseconds since begin_time.
                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "1");

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        RelativeLayout layout_circle = (RelativeLayout) view.findViewById(R.id.layout_circle);
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "2");

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_qq = (RelativeLayout) view.findViewById(R.id.layout_qq);
        // QQ and Sina stay hidden, so their listeners cannot fire while the rows are GONE.
        layout_qq.setVisibility(View.GONE);
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "3");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_sina = (RelativeLayout) view.findViewById(R.id.layout_sina);
        layout_sina.setVisibility(View.GONE);
        layout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "4");


                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_haibao = (RelativeLayout) view.findViewById(R.id.layout_haibao);
        layout_haibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "42";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "34";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "53";
                    content = "7";
                }
                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                // The poster path calls the five-argument setBurialnew with no share-target code.
                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "");


                // "1" opens ImageShareActivity with the ready-made head images and the tid. Any
                // other value makes LiveSharePicActivity build the poster from jsonString.
                if(detailInfo.getTheme().getIs_share_head_imgs().equals("1")){
                    Intent intent =  new Intent(NewLiveDetailActivity.this,ImageShareActivity.class);
                    intent.putExtra("url",detailInfo.getTheme().getShare_head_imgs()+"");
                    intent.putExtra("type","tid");
                    intent.putExtra("id",mTid+"");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(NewLiveDetailActivity.this, LiveSharePicActivity.class);
                    intent.putExtra("jsonString",jsonString+"");
                    startActivity(intent);
                }
            }
        });

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_share_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions, a PopupWindow needs a non-null background before touching
        // outside it or pressing back dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Showing a popup while the activity is finishing can fail for lack of a window token, so
        // it is skipped then.
        if (!isFinishing()) {
            // With Gravity.BOTTOM, the y offset is measured up from the bottom edge: 250dp (750 px
            // at density 3) minus pHeight.
            popupWindow.showAtLocation(layout, Gravity.BOTTOM, location[0], DensityUtil.dip2px(this, 250) - pHeight);
        }
    }

    //获取PDF
    private void anmPDF() {
        if (rePlayZLBeans != null) {
            // Exactly one PDF is shown inline. Two or more, and also an empty list, go to the list
            // popup. A null list does nothing.
            if (rePlayZLBeans.size() == 1) {
                ArrayList<String> permissions = new ArrayList<>();
                List<String> deniedPermissions =
                        MPermission.findDeniedPermissions(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                // The fragment is embedded only when both storage permissions are already granted.
                // Otherwise the PDF is not shown on this call.
                if (deniedPermissions.size() == 0) {
                    //权限已准备好
                    layout_pdf.setVisibility(View.VISIBLE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    ViewPDFFragment f = new ViewPDFFragment();
                    f.setData(rePlayZLBeans.get(0).getPdf_url(), rePlayZLBeans.get(0).getPdf_name());
                    // replace swaps any earlier viewer in layout_pdf instead of stacking a second
                    // one.
                    transaction.replace(R.id.layout_pdf, f);
                    transaction.commit();
                } else {
                    MPermission.requestPermisstion(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    }, 3);
                }
            } else {
                //多个PDF
                creatPDFListPop();
            }
        }
    }

    //创建引用
    private void creatYinYong(String info) {

        // The quote popup reuses the popupWindow field, so an open share popup is closed first.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_yinyong, null, false);
        Rect outRect = new Rect();

        // The visible display frame leaves out the system bars, so screenHeight is the usable
        // height, not the physical one.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        int screenHeight = outRect.height();

        // Height of a 16:9 area across the screen width, in integer pixels. For example, 1080
        // gives 9720 / 16 = 607, then (6070 + 5) / 10 = 607.
        int iv_height = ((((screenWidth * 9) / 16) * 10) + 5) / 10;

        popupWindow = new PopupWindow(view
                , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout iv_close = (RelativeLayout) view.findViewById(R.id.layout_yinyong);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_info = (TextView) view.findViewById(R.id.tv_yin_yong);
        tv_info.setText(info + "");


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    //查看直播大图
    private void creatBigPic(String imgurl) {
        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_big_pic, null, false);
        Rect outRect = new Rect();

        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        int screenHeight = outRect.height();

        int iv_height = ((((screenWidth * 9) / 16) * 10) + 5) / 10;

        // Taller than the screen allows, so the popup is sized to the visible frame minus that
        // 16:9 height. For example, 1920 - 607 = 1313 px.
        pop_bigpic = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight - iv_height, true);
        pop_bigpic.setAnimationStyle(R.style.popwin_anim_style);

        final RelativeLayout layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
        ZoomImageView iv_big_pic = (ZoomImageView) view.findViewById(R.id.iv_big_pic);
        // Bounds for the zoomable image: width at most pWidth, height at most 60 px less than the
        // visible frame.
        iv_big_pic.setMaxWidth(pWidth);
        iv_big_pic.setMaxHeight(screenHeight - 60);
        //直播大图
        Glide.with(getApplicationContext())
                .load(imgurl)
                .into(iv_big_pic);

        layout_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    pop_bigpic.dismiss();
                }
            }
        });

        iv_big_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    pop_bigpic.dismiss();
                }
            }
        });

        //长按保存图片
        iv_big_pic.setOnLongOnClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The save captures the layout_pic container view, not the loaded file.
                SaveBitmapFromView(layout_pic);
                return false;
            }
        });
        pop_bigpic.setFocusable(true);
        pop_bigpic.setOutsideTouchable(true);
        pop_bigpic.setBackgroundDrawable(new BitmapDrawable());
        pop_bigpic.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            pop_bigpic.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1] + layout.getHeight() - popupWindow.getHeight());
        }
    }



}
