/*
 * Shows a home-screen banner carousel: a ViewPager of ad images with indicator dots, plus search,
 * scan and customer-service buttons from the inflated layout. setData sizes the pager from the
 * first banner's size string, then posts a runnable that builds one dot and one ImageView per
 * banner and notifies Myadapter, which serves the views straight from imageList. Autoplay is a
 * loop: AutoSwithPagerRunnable, posted with a 3.5 s delay, messages InternaHanlder, which advances
 * the page, and onPageSelected then reposts the runnable. A banner click first sends a statistics
 * post through setBurialnew, then routes on the banner's url string to an activity, a broadcast or
 * a web view, behind a 1 s debounce.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.activity.NewTIListActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.BannerInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Banner carousel view; setData must be called with a non-empty list before anything shows or
 * autoplays.
 */
public class HomeBannerView extends LinearLayout {
    private ViewPager c0_viewpager;
    private LinearLayout c0_viewpager_point;
    /**
     * Page views in banner order, shared by the adapter and the handler; after any change to this
     * list the adapter must be notified, or the pager's count goes out of step with it.
     */
    private ArrayList<ImageView> imageList;
    /**
     * Created lazily on the first non-empty setData; while it is null, attaching to the window
     * starts no autoplay.
     */
    private InternaHanlder hanlder;
    /**
     * Wide 10x5 dp shape for the dot of the selected page.
     */
    private LinearLayout.LayoutParams params1;
    /**
     * Narrow 5x5 dp shape for every other dot; setData declares a local of the same name, so inner
     * code uses HomeBannerView.this.params to reach this field.
     */
    private LinearLayout.LayoutParams params;
    private Myadapter myadapter;
    private RelativeLayout layout_lessonc0_viewpager;
    private RelativeLayout layout_kefu;
    private ImageView iv_consultation;
    private ImageView icon_erwm;
    /**
     * Time of the last accepted banner click, shared by all banners, so the debounce spans the
     * whole carousel.
     */
    private long lastClickTime = 0;
    /**
     * Banner image width in px, computed in setData and passed to GifView.
     */
    private int width = 0;
    private ToastOnly toastOnly;
    private RelativeLayout layout_homesearch;

    public HomeBannerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Assigned in each constructor before init runs, because init and the click handlers use it.
     */
    private Context mContext;
    private View layout;

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // With this view as root, inflate attaches the layout's children to this LinearLayout and
        // returns this view, so layout refers to this view itself.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.view_home_banner, this);
        c0_viewpager_point = (LinearLayout) layout.findViewById(R.id.c0_viewpager_point);
        c0_viewpager = (ViewPager) layout.findViewById(R.id.c0_viewpager);
        layout_lessonc0_viewpager = (RelativeLayout) layout.findViewById(R.id.layout_lessonc0_viewpager);
        iv_consultation = (ImageView) layout.findViewById(R.id.iv_consultation);
        layout_kefu = (RelativeLayout) layout.findViewById(R.id.layout_kefu);
        icon_erwm = (ImageView) layout.findViewById(R.id.icon_erwm);
        // The scan button only broadcasts the ERWEIMA action; a registered receiver has to open
        // the scanner.
        icon_erwm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发广播，打开扫一扫
                Intent intent = new Intent(IntentFlag.ERWEIMA);
                mContext.sendBroadcast(intent);
            }
        });
        // Same pattern as the scan button, with the plain action string "kefu".
        layout_kefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //发广播，打开客服
                Intent intent = new Intent("kefu");
                mContext.sendBroadcast(intent);
            }
        });

        layout_homesearch=(RelativeLayout)layout.findViewById(R.id.layout_homesearch);
        layout_homesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent(mContext, NewSearchActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The adapter is bound to an empty list here, so the pager stays blank until the posted
        // runnable in setData fills imageList and notifies.
        imageList = new ArrayList<>();
        myadapter = new Myadapter();
        c0_viewpager.setAdapter(myadapter);
        //下面的点
        params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
        params.setMargins(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3));
        params1 = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 5));
        params1.setMargins(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(mContext, 3));
    }

    /**
     * localWidth is the full available width in px; begin_time is a millisecond timestamp from
     * which a click's stay time is measured.
     */
    public void setData(final BannerData bannerData, int localWidth, final long begin_time) {
        // Null or empty data returns at once and leaves any earlier banners and the running timer
        // untouched.
        if (bannerData == null || bannerData.getList() == null || bannerData.getList().size() == 0) {
            return;
        }
        c0_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (hanlder == null) {
                    hanlder = new InternaHanlder();
                }
                // Clearing pending callbacks before reposting restarts the 3.5 s countdown after
                // every page change, manual or automatic; without it, timers would pile up and
                // pages would skip faster.
                hanlder.removeCallbacksAndMessages(null);
                hanlder.postDelayed(new AutoSwithPagerRunnable(), 3500);
                //遍历所有的点
                for (int i = 0; i < bannerData.getList().size(); i++) {
                    if (i == position) {
                        //设置选中的点
                        TextView point = (TextView) c0_viewpager_point.getChildAt(i);
                        point.setLayoutParams(params1);
                        point.setAlpha(1f);
                        point.setBackgroundResource(R.drawable.viewpager_point_white);

                    } else {
                        TextView point = (TextView) c0_viewpager_point.getChildAt(i);
                        point.setLayoutParams(params);
                        point.setBackgroundResource(R.drawable.point_fff);
                        point.setAlpha(0.3f);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //广告图片的宽
        width = localWidth - DensityUtil.dip2px(mContext, 24);

        // Old dots and images are cleared, and the adapter notified, before the rebuild, so the
        // pager never points at views that are gone while the new ones are still waiting in the
        // posted runnable.
        c0_viewpager_point.removeAllViews();
        imageList.clear();
        myadapter.notifyDataSetChanged();
        //广告图片的高
        final int height;
        // The first banner's "w*h" size sets the height for every banner; e.g. width 1000 and
        // "750*300" gives 1000*300/750 = 400, then (4000+5)/10 = 400. Non-numeric parts make
        // parseInt throw NumberFormatException, and a zero width part throws ArithmeticException.
        if (bannerData.getList().get(0).getSize().indexOf("*") != -1) {
            int width_new = Integer.parseInt(bannerData.getList().get(0).getSize().substring(0, bannerData.getList().get(0).getSize().indexOf("*")));
            int height_new = Integer.parseInt(bannerData.getList().get(0).getSize().substring(bannerData.getList().get(0).getSize().indexOf("*") + 1));
            height = (width * height_new / width_new * 10 + 5) / 10;
        } else {
            // With no "*" the ratio falls back to 350:120, e.g. width 1050 gives 1050*120/350 =
            // 360, then (3600+5)/10 = 360.
            height = (10 * (width * 120 / 350) + 5) / 10;
        }

        // Starts the autoplay countdown for the new data, dropping any message left over from
        // earlier data.
        if (hanlder == null) {
            hanlder = new InternaHanlder();
        }
        hanlder.removeCallbacksAndMessages(null);
        hanlder.postDelayed(new AutoSwithPagerRunnable(), 3500);
        // This local shadows the dot field: the pager gets width by height, while its container
        // gets the full localWidth with a 12 dp left margin.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(localWidth, height);
        params3.leftMargin = DensityUtil.dip2px(mContext, 12);
        c0_viewpager.setLayoutParams(params);
        layout_lessonc0_viewpager.setLayoutParams(params3);
        // Posted to the pager, so it runs later on the pager's message queue, after the layout
        // params set above are applied.
        Runnable showBanners = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bannerData.getList().size(); i++) {
                    final TextView point = new TextView(mContext);
                    // The first dot starts in the selected style to match page 0.
                    if (i == 0) {
                        point.setLayoutParams(params1);
                        point.setAlpha(1f);
                        point.setBackgroundResource(R.drawable.viewpager_point_white);

                    } else {
                        point.setLayoutParams(HomeBannerView.this.params);
                        point.setBackgroundResource(R.drawable.point_fff);
                        point.setAlpha(0.3f);
                    }
                    // With one banner the dot row is hidden and no dot is added, because the page
                    // cannot change.
                    if (bannerData.getList().size() > 1) {
                        //能滚才显示小点点
                        c0_viewpager_point.setVisibility(VISIBLE);
                        c0_viewpager_point.addView(point);
                    } else {
                        c0_viewpager_point.setVisibility(GONE);
                    }
                    ImageView imageView;
                    // A URL containing ".gif" gets a GifView sized width by height; the getImg
                    // value is used only for this test and for GifView.
                    if (bannerData.getList().get(i).getImg().contains(".gif")) {

                        imageView = new GifView(mContext, width, height, bannerData.getList().get(i).getImg());
                    } else {
                        imageView = new ImageView(mContext);
                        imageView.setLayoutParams(params3);

                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Language type 1 loads img_new and type 2 loads img_new_tw; any other
                        // value, including the default -1, or an empty URL, leaves the image
                        // unloaded.
                        if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {
                            if (!bannerData.getList().get(i).getImg_new().equals("")) {
                                // Corners are rounded by 4 dp, nopic_banner covers both loading
                                // and failure, and DiskCacheStrategy.ALL caches both the source
                                // and the transformed image.
                                RequestOptions options = RequestOptions
                                        .bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4)))
                                        .placeholder(R.mipmap.nopic_banner)
                                        .error(R.mipmap.nopic_banner)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                // Loading with the application context ties the request to the
                                // application rather than to an activity's lifecycle.
                                Glide.with(mContext.getApplicationContext()).load(bannerData.getList().get(i).getImg_new()).apply(options).into(imageView);
                            }
                        } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                            if (!bannerData.getList().get(i).getImg_new_tw().equals("")) {
                                RequestOptions options = RequestOptions
                                        .bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4)))
                                        .placeholder(R.mipmap.nopic_banner)
                                        .error(R.mipmap.nopic_banner)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(mContext.getApplicationContext()).load(bannerData.getList().get(i).getImg_new_tw()).apply(options).into(imageView);
                            }
                        }
                    }
                    // Captured as final so each click listener keeps its own banner index.
                    final int position = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The statistics post is sent before the empty-URL check and the
                            // debounce, so every click is reported, even one that then opens
                            // nothing.
                            long stay_time = System.currentTimeMillis() - begin_time;
                            // Sends click_type "4", page_type "1" and partid_type "1" with the
                            // banner id, the stay time in ms and an empty channel type.
                            setBurialnew("4", "1", "1", bannerData.getList().get(position).getBid() + "", stay_time + "", "");
                            if (TextUtils.isEmpty(bannerData.getList().get(position).getUrl())) {
                                return;
                            }

                            // Accepts a click only if more than 1000 ms have passed; e.g. clicks
                            // at 5000 and 5600 ms let only the first through, while one at 6100
                            // passes (1100 > 1000). Since lastClickTime starts at 0, the first
                            // click always passes.
                            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                            if (currentTimeMillis - lastClickTime > 1000) {
                                lastClickTime = currentTimeMillis;
                            } else {
                                return;
                            }
                            // Exact keyword matches open the list screens; these are checked
                            // before any prefix parsing.
                            if (bannerData.getList().get(position).getUrl().equals("course_list")) {
                                //热门课程
                                Intent intent = new Intent(mContext, NewLessonListActivity.class);
                                mContext.startActivity(intent);
                            } else if (bannerData.getList().get(position).getUrl().equals("live_list")) {
                                //线上直播
                                Intent intent = new Intent(mContext, NewLiveListActivity.class);
                                mContext.startActivity(intent);
                            } else if (bannerData.getList().get(position).getUrl().equals("meeting_list")) {
                                //线下活动
                                Intent intent = new Intent(mContext, MettingListActivity.class);
                                mContext.startActivity(intent);
                            } else if (bannerData.getList().get(position).getUrl().equals("ti_edu")) {
                                //TI教育
                                Intent intent = new Intent(mContext, NewTIListActivity.class);
                                mContext.startActivity(intent);
                            } else if (bannerData.getList().get(position).getUrl().equals("promotion_ambassador")) {
                                //大使
                                Intent intent = new Intent("changepage");
                                intent.putExtra("page", 3);
                                mContext.sendBroadcast(intent);
                            } else {
                                // Prefixed URLs have the form "xxx" plus one separator character
                                // plus a value, so substring(4) is the value; the URL needs at
                                // least three characters for this prefix.
                                String prefix = (bannerData.getList().get(position).getUrl()).substring(0, 3);
                                // Accepts http or https in any letter case, followed by host and
                                // path characters; it is tested only after the cid, pid, tid and
                                // mid prefixes.
                                Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
                                // e.g. "cid:123-1" gives value "123-1" and islist "1"; the cid
                                // extra carries the whole "123-1", and islist stays "0" when there
                                // is no dash.
                                if (prefix.equals("cid")) {

                                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                                    String islist = "0";
                                    String value = (bannerData.getList().get(position).getUrl()).substring(4);
                                    if (value.contains("-")) {
                                        islist = value.substring(value.indexOf("-") + 1);
                                    }
                                    intent.putExtra("cid", bannerData.getList().get(position).getUrl().substring(4));
                                    intent.putExtra("islist", islist);
                                    mContext.startActivity(intent);
                                } else if (prefix.equals("pid")) {
                                    // Paid content goes to PayPlayActivity, still under the key
                                    // "cid".
                                    Intent intent = new Intent(mContext, PayPlayActivity.class);
                                    intent.putExtra("cid", bannerData.getList().get(position).getUrl().substring(4));
                                    mContext.startActivity(intent);

                                } else if (prefix.equals("tid")) {
                                    // Live detail requires the cached isLogin flag; otherwise the
                                    // login screen opens and the tid is not passed on.
                                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                                        intent.putExtra("tid", bannerData.getList().get(position).getUrl().substring(4));
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                } else if (prefix.equals("mid")) {
                                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                                    intent.putExtra("meeting_id", bannerData.getList().get(position).getUrl().substring(4));
                                    mContext.startActivity(intent);
                                } else if (pattern.matcher(bannerData.getList().get(position).getUrl()).matches()) {
                                    Intent intent = new Intent(mContext, WebViewADActivity.class);
                                    intent.putExtra("url", bannerData.getList().get(position).getUrl());
                                    mContext.startActivity(intent);
                                } else if (prefix.equals("pdf")) {
                                    // 跳页面
                                    Intent intent = new Intent(mContext, PDFActivity.class);
                                    // pdf_from "banner" tells PDFActivity where it was opened
                                    // from.
                                    intent.putExtra("pdf_url", bannerData.getList().get(position).getUrl().substring(4));
                                    intent.putExtra("pdf_from", "banner");
                                    mContext.startActivity(intent);
                                } else {
                                    // Any other string also goes to the web view, even one that is
                                    // not http(s).
                                    Intent intent = new Intent(mContext, WebViewADActivity.class);
                                    intent.putExtra("url", bannerData.getList().get(position).getUrl());
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    });
                    // Images are added in banner order, so adapter position, banner index and dot
                    // index all line up.
                    imageList.add(imageView);
                    // Notifies once, after the last image, so the adapter sees the complete list.
                    if (i == bannerData.getList().size() - 1) {
                        myadapter.notifyDataSetChanged();
                    }
                }
            }
        };
        c0_viewpager.post(showBanners);
    }

    /**
     * Swaps the consultation icon between its active and idle images.
     */
    public void changeKefu(boolean state) {
        if (state) {
            iv_consultation.setImageResource(R.mipmap.icon_consultationed);
        } else {
            iv_consultation.setImageResource(R.mipmap.icon_consultation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts autoplay when the view returns to the window, but only if setData has already
        // run with data.
        if (hanlder != null) {
            hanlder.removeCallbacksAndMessages(null);
            hanlder.postDelayed(new AutoSwithPagerRunnable(), 3500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops autoplay while detached, so the handler no longer changes pages of a view that is
        // off screen.
        if (hanlder != null) {
            hanlder.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Created with the no-arg constructor, so it runs on the Looper of the thread that creates it.
     */
    class InternaHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (imageList.size() != 0) {
                //让viewpager自动的切换到下一页
                int item = (c0_viewpager.getCurrentItem() + 1) % imageList.size();
                if (item == 0) {
                    //从广告的最后一页，直接跳转到第一页不形成回滚效果
                    c0_viewpager.setCurrentItem(item, false);
                } else {
                    c0_viewpager.setCurrentItem(item);
                }

            }
        }

    }


    /**
     * Turns a delayed post into a message for handleMessage, so removeCallbacksAndMessages(null)
     * cancels both the post and the message.
     */
    class AutoSwithPagerRunnable implements Runnable {
        @Override
        public void run() {
            // hanlder is always set before this runnable is posted, in setData, in
            // onPageSelected and on attach.
            hanlder.obtainMessage().sendToTarget();
        }
    }

    /**
     * Hands out the same ImageView objects held in imageList, with no copies, so isViewFromObject
     * is an identity check.
     */
    class Myadapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A view can have only one parent, so destroyItem must remove it before the pager
            // instantiates that position again.
            container.addView(imageList.get(position));
            return imageList.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageList.get(position));
        }
    }


    /**
     * Builds a statistics form from app and user state and posts it asynchronously; only a reply
     * with a status other than 1 produces a toast.
     */
    public void setBurialnew(String click_type, String page_type, String partid_type, String partid, String residence_time, String channel_type) {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        String versionName = "";

        try {
            // If the package is not found, versionName stays "".
            packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String app_id = "";
        // app_id comes from the stored ShareInfo, or "" when there is none.
        ShareInfo shareInfo = DbManager.getInstance(mContext).selectShareInfo();
        if (shareInfo != null) {
            app_id = shareInfo.getAppID();

        }
        String net_type = "1";
        int network_type = OkHttpManager.getNetworkType(mContext);
        // Network type 1 is reported as "2" and every other type as "1".
        if (network_type == 1) {
            net_type = "2";
        } else {
            net_type = "1";
        }
        long residence_time1 = 0;
        // Converts the millisecond string to whole seconds, e.g. "7350" gives 7; "" gives 0, and
        // other non-numeric text throws NumberFormatException.
        if (!residence_time.equals("")) {
            residence_time1 = Long.parseLong(residence_time) / 1000;
        }
        // Sent as form fields; add_time is in Unix seconds, and uid and user_token default to "".
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("click_type", click_type + ""),
                new OkHttpClientManager.Param("page_type", page_type + ""),
                new OkHttpClientManager.Param("partid_type", partid_type + ""),
                new OkHttpClientManager.Param("partid", partid + ""),
                new OkHttpClientManager.Param("residence_time", residence_time1 + ""),
                new OkHttpClientManager.Param("add_time", System.currentTimeMillis() / 1000 + ""),
                new OkHttpClientManager.Param("app_type", "0"),
                new OkHttpClientManager.Param("app_version", versionName + ""),//app版本号
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("net_type", net_type + ""),
                new OkHttpClientManager.Param("app_id", app_id),
                new OkHttpClientManager.Param("channel_type", channel_type + "")
        };
        // The client id and the cached access token, "" when absent, are appended straight after
        // the statistics path.
        String query = "client_id=YOUR_CLIENT_ID"
                + "&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        String url;
        // When the CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL.
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL0_BURIAL_STATIS + query;
        } else {
            url = Constants.BASE_URL + Constants.URL0_BURIAL_STATIS + query;
        }

        OkHttpClientManager.postAsyn(
                url,
                new OkHttpClientManager.ResultCallback<String>() {
                    // Failures are ignored: no retry and no toast.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("埋点", response.toString() + "");
                            // Status 1 shows nothing; -100 and -200 show fixed messages; any other
                            // status shows the server's info text, converted to traditional
                            // characters for language type 2 and not shown for any other language
                            // value. A missing status or invalid JSON is caught below and only
                            // printed.
                            JSONObject json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status != 1) {
                                if (status == -100) {
                                    toastOnly.toastShowShort(getResources().getString
                                            (R.string.network_err_please_try_again));//-100 数据错误稍后重试
                                } else if (status == -200) {
                                    toastOnly.toastShowShort(getResources().getString
                                            (R.string.account_number_err_please_relogin));//-200 账号信息错误，请重新登录
                                } else {
                                    if (CacheUtil.getInt(mContext, "languageType", -1) == 1) {//简体
                                        toastOnly.toastShowShort(json.getString("info"));
                                    } else if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {//繁体
                                        try {
                                            // s2t converts simplified to traditional characters;
                                            // an IOException from getInstance or s2t is caught,
                                            // and then no toast is shown.
                                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                params);

    }

}
