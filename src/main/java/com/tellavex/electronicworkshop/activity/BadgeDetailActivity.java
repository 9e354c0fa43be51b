/*
 * Shows one badge for the user id passed in the intent, and lets the owner wear or share it.
 * onCreate reads the extras, binds the views in init and starts getData, which posts the badge
 * request. The reply is parsed into badgeBean, and setData then fills the title, rule, image and
 * buttons. The wear button calls chooseBadge, which posts the choice, returns result code 3 and
 * closes. The share button opens the toShare popup, whose WeChat entries send the page held in web
 * through the share SDK.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.BadgeBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeDetailActivity extends BaseActivity {
    /**
     * Share page built in toShare and read later by the popup's click listeners, so it is only set
     * once toShare has run.
     */
    private UMWeb web;
    private ErrShow err_badge_detail;
    private ImageView iv_back;
    private TextView tv_title;
    private PopupWindow popupWindow;
    private ImageView iv_badge;
    private TextView tv_badge_rule;
    private TextView tv_badge_title;
    private TextView tv_ware;
    /**
     * Badge to show, taken from the "badge_id" extra and sent by both getData and chooseBadge.
     */
    private String badge_id = "";
    /**
     * Id of the user whose badge is shown. Comparing it with the cached "uid" decides whether this
     * is the viewer's own badge or someone else's.
     */
    private String mUid = "";
    private Gson gson;
    private BadgeBean badgeBean;
    private ToastOnly toastOnly;
    private TextView tv_share;
    /**
     * Screen height in pixels, read once in onCreate and used by toShare to place the popup.
     */
    private int pHeight = 0;
    private int pWidth = 0;
    private RelativeLayout layout_badge_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail);
        // The registered NullStringToEmptyAdapterFactory governs how the data object's string
        // fields are read into BadgeBean.
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
        badge_id = getIntent().getStringExtra("badge_id");
        mUid = getIntent().getStringExtra("yxs_uid");
        toastOnly = new ToastOnly(this);
        // Display size is taken through the WindowManager before any view is bound.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);//初始化得到宽高
        pHeight = manager.getDefaultDisplay().getHeight();
        pWidth = manager.getDefaultDisplay().getWidth();
        // mUid must be set before init, because init compares it with the cached uid to pick the
        // title. init must run before the next line, which uses the view it binds.
        init();
        err_badge_detail.setVisibility(View.VISIBLE);
        // The error view stays visible while the request runs. Both request callbacks hide it
        // again.
        err_badge_detail.setType(1, this);
        getData();
    }

    private void init() {
        err_badge_detail = (ErrShow) findViewById(R.id.err_badge_detail);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        layout_badge_back = (RelativeLayout) findViewById(R.id.layout_badge_back);
        iv_badge = (ImageView) findViewById(R.id.iv_badge);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        // The title is first set from the ids alone, and setData sets it again the same way once
        // data arrives.
        if (mUid.equals("" + CacheUtil.getString(BadgeDetailActivity.this, "uid", ""))) {
            tv_title.setText("徽章详情");
        } else {
            tv_title.setText("TA的电子研习社徽章");
        }
        tv_badge_rule = (TextView) findViewById(R.id.tv_badge_rule);
        tv_badge_title = (TextView) findViewById(R.id.tv_badge_title);
        tv_ware = (TextView) findViewById(R.id.tv_ware);
        tv_ware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field badge_id is read at click time, so it is always the badge received
                // from the intent.
                chooseBadge(badge_id);
            }
        });
    }


    /**
     * Posts uid, user_token and badge_id to the badge-detail endpoint. On status 1 with non-empty
     * data, it fills badgeBean and calls setData.
     */
    private void getData() {
        Param[] param = {
                new Param("uid", mUid),
                new Param("user_token", CacheUtil.getString(BadgeDetailActivity.this, "user_token", "")),
                new Param("badge_id", badge_id)
        };
        // The query string carries the cached access token. A missing token gives an empty value
        // rather than null.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BadgeDetailActivity.this, "access_token", "");
        // When the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL. The endpoint path and suffix are appended the same way in either
        // case.
        Boolean change = CacheUtil.getBoolean(BadgeDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false);
        String url;
        if (change) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL201_BADGE_DETAIL + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL201_BADGE_DETAIL + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("徽章详情失败", "" + e.toString());
                // On failure only the error view is hidden, so the layout keeps its default texts
                // and image.
                err_badge_detail.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                err_badge_detail.setVisibility(View.GONE);
                Log.e("徽章详情成功", "" + response);
                try {
                    JSONObject currJson = new JSONObject(response.toString());
                    int status = currJson.getInt("status");
                    // Any status other than 1 is silently ignored, and no UI is filled.
                    if (status == 1) {
                        // An empty string or "[]" as data also returns early, leaving badgeBean
                        // null and the screen unfilled.
                        if (currJson.getString("data") == null || currJson.getString("data").equals("") || currJson.getString("data").equals("[]")) {
                            return;
                        }
                        // A JSONException from a missing "status" or "data" key ends in the catch
                        // below, so nothing is shown.
                        badgeBean = gson.fromJson(currJson.getString("data"), BadgeBean.class);
                        //加载数据
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);
    }

    /**
     * Fills the screen from badgeBean. Three cases are chosen: own badge held, own badge not held,
     * and someone else's badge. Each case picks the image URL and sets both buttons.
     */
    private void setData() {
        if (badgeBean != null) {
            // Nothing is drawn unless share_title is present, even if other fields are filled.
            if (badgeBean.getShare_title()!=null) {
                String currUrl = "";
                if (mUid.equals("" + CacheUtil.getString(BadgeDetailActivity.this, "uid", ""))) {
                    tv_title.setText("徽章详情");
                    // An is_show of "1" marks the badge as already worn and greys the button out,
                    // though the click listener set in init still stays active.
                    if (badgeBean.getIs_show().equals("1")) {
                        tv_ware.setText("已佩戴");
                        tv_ware.setBackgroundResource(R.drawable.live_outline_grayd3d7dc);
                    } else {
                        tv_ware.setText("立即佩戴");
                        tv_ware.setBackgroundResource(R.drawable.live_outline_blue);
                    }
                    // When is_possess is "1", the colour image is shown and sharing is enabled.
                    // Any other value, including null, takes the grey-image branch.
                    if ("1".equals(badgeBean.getIs_possess())) {
                        currUrl = badgeBean.getBadge_detail().getBadge_img();
                        tv_ware.setVisibility(View.VISIBLE);
                        tv_share.setText("炫耀一下");
                        tv_share.setBackgroundResource(R.drawable.badge_share_outline);
                        tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toShare();
                            }
                        });
                        layout_badge_back.setBackgroundResource(R.mipmap.back_badge_haved);
                    } else {
                        currUrl = badgeBean.getBadge_detail().getBadge_grey_img();
                        tv_ware.setVisibility(View.GONE);
                        tv_share.setText("尚未获得");
                        tv_share.setBackgroundResource(R.drawable.badge_noshare_outline);
                        // An empty listener keeps the button clickable while making "not yet
                        // earned" do nothing.
                        tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        layout_badge_back.setBackgroundResource(R.mipmap.back_badge_nohave);
                    }
                } else {
                    // Someone else's badge always uses the colour image and hides the wear button.
                    // The share button then opens the viewer's own badge centre instead of
                    // sharing.
                    currUrl = badgeBean.getBadge_detail().getBadge_img();
                    tv_title.setText("TA的电子研习社徽章");
                    tv_ware.setVisibility(View.GONE);
                    tv_share.setText("查看我的徽章");
                    tv_share.setBackgroundResource(R.drawable.badge_share_outline);
                    tv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(BadgeDetailActivity.this, BadgeCenterActivity.class);
                            startActivity(mIntent);
                        }
                    });
                }
                tv_badge_title.setText(badgeBean.getBadge_detail().getBadge_name());
                tv_badge_rule.setText(badgeBean.getBadge_detail().getBadge_demand());
                // An empty image URL skips loading, so iv_badge keeps whatever the layout set.
                if (!currUrl.equals("")) {
                    //加载站位图,启用磁盘缓存
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_badge).error(R.mipmap.nopic_badge).diskCacheStrategy(DiskCacheStrategy.ALL);
                    // The application context ties the load to the app rather than to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext()).load(currUrl).apply(options).into(iv_badge);
                }
            }
        }
    }

    /**
     * Posts the viewer's cached uid as "uid" and the shown user's id as "uid2", together with the
     * badge id, to the choose-badge endpoint. The base URL is picked as in getData.
     */
    private void chooseBadge(String badge_id_item) {
        Param[] param = {
                new Param("uid", CacheUtil.getString(BadgeDetailActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(BadgeDetailActivity.this, "user_token", "")),
                new Param("badge_id", badge_id_item),
                new Param("uid2", mUid)
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(BadgeDetailActivity.this, "access_token", "");
        Boolean change = CacheUtil.getBoolean(BadgeDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false);
        String url;
        if (change) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL202_CHOICE_BADGE + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL202_CHOICE_BADGE + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("选择徽章失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("选择徽章成功", "" + response);
                try {
                    JSONObject currJson = new JSONObject(response.toString());
                    int status = currJson.getInt("status");
                    if (status == 1) {
                        if (currJson.getString("data") == null || currJson.getString("data").equals("") || currJson.getString("data").equals("[]")) {
                            return;
                        }
                        Intent mIntent = new Intent();
                        // On success the caller receives result code 3 and an empty intent, the
                        // server's "info" text is toasted, and the activity closes.
                        setResult(3, mIntent);
                        toastOnly.toastShowShort(currJson.getString("info"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);
    }

    //-----------------------------------------以下是友盟分享代码----------------------------------------------------------------------------------------------
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // Every share outcome is only reported to the user with a toast. No state in the activity
        // changes.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("onResult", platform + "分享成功");
            toastOnly.toastShowShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toastOnly.toastShowShort(platform + " 分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享取消了");
        }
    };

    //分享弹窗
    private void toShare() {
        // A landscape screen is switched to portrait before the popup is built.
        if (getResources().getConfiguration().orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            //切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String share_url = "";
        String share_content = "";
        String share_title = "";
        String share_img = "";

        // badgeBean is non-null here, because the share listener is only attached inside setData's
        // non-null branch.
        share_url = badgeBean.getShare_url();
        share_content = badgeBean.getShare_content();
        share_title = badgeBean.getShare_title();
        share_img = badgeBean.getShare_img();
        // The share image URL becomes the thumbnail, scaled down in size by the SCALE compress
        // style.
        UMImage image = new UMImage(BadgeDetailActivity.this, share_img);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        //构建微信链接
        web = new UMWeb(share_url);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_content);//描述

        // The on-screen x of the full-screen layout becomes the popup's x offset.
        int[] screen = new int[2];
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_badge_detail);//全屏parent
        layout.getLocationOnScreen(screen);
        View popView = getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);//选择展示分享方式
        // The popup spans the full width and wraps its height. The last argument makes it
        // focusable from the start.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        TextView tv_pop_title = (TextView) popView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("炫耀一下你的徽章吧");
        RelativeLayout layout_wx = (RelativeLayout) popView.findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(BadgeDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
            }
        });//微信分享
        RelativeLayout layout_wx_circle = (RelativeLayout) popView.findViewById(R.id.layout_circle);
        layout_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(BadgeDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();

            }
        });//微信朋友圈分享
        RelativeLayout layout_qq = (RelativeLayout) popView.findViewById(R.id.layout_qq);
        // Only WeChat and Moments remain visible. The QQ, Sina and poster entries are hidden,
        // though QQ and Sina keep their listeners.
        layout_qq.setVisibility(View.GONE);
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(BadgeDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
            }
        });//QQ
        RelativeLayout layout_sina = (RelativeLayout) popView.findViewById(R.id.layout_sina);
        layout_sina.setVisibility(View.GONE);
        layout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(BadgeDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share();
            }
        });//sina
        RelativeLayout layout_haibao = (RelativeLayout) popView.findViewById(R.id.layout_haibao);
        layout_haibao.setVisibility(View.GONE);//生成海报
        TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_share_cancle);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touch enabled, tapping outside
        // dismisses the popup on older platform versions as well.
        BitmapDrawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // The dismiss handling comes from BaseActivity.
        popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
        // The popup is not shown if the activity is already finishing, because a window cannot be
        // attached to a closing activity.
        if (!isFinishing()) {
            // The y offset is the converted value of 250 minus the screen height. For example, if
            // dip2px returns 750 and pHeight is 1920, the offset is 750 − 1920 = −1170, measured
            // from the bottom gravity.
            int offset = DensityUtil.dip2px(this, 250);
            offset -= pHeight;
            popupWindow.showAtLocation(layout, Gravity.BOTTOM, screen[0], offset);
        }
    }
}
