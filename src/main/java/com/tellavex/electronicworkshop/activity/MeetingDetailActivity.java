/*
 * Shows one meeting's detail page: getData posts the uid, token and meeting_id from the launching
 * intent, parses the reply into detailBean with Gson, and setData fills the banner, info text,
 * highlight rows and expert rows from it. setData also sets the bottom button's label, and the
 * button's click handler chooses its action by comparing that label, so setData must run before
 * the button does anything useful. The same fields feed the share sheet (toShare), the replay
 * course list (creatPopDownload) and the favourite toggle (setCollection). All three popups write
 * to the single popupWindow field. The login, sign-out and YUYUE_SUCCESS broadcasts re-run
 * getData, so the page redraws whenever those events arrive.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LiveDetailBright;
import com.tellavex.electronicworkshop.utils.LiveDetailTeatherView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Also handles clicks for the consultation layout and the share icon, which init registers with
 * this activity as listener; onClick dispatches them by view id.
 */
public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_consultation, iv_title, iv_love, iv_share;
    private TextView tv_title, tv_bottom, tv_time, tv_room, tv_addr, tv_info;
    private TextView tv_cancle, tv_meetingtitle;

    private RelativeLayout layout_consultation;
    private LinearLayout layout_teacherlist, layout_infopoint, layout_teacher;
    private MettingDetailBean detailBean;
    /**
     * meeting_id comes from the launching intent; link is filled by setData and used as the web
     * page when sign_type is "3"; status holds the raw status string that setData maps to the
     * bottom label.
     */
    private String meeting_id, link = "", status = "", sign = "", is_share_head_imgs = "";
    /**
     * Copied from detailBean in setData and read only by toShare, which falls back to imgurl when
     * share_img is empty and to the time and address text when share_content is empty.
     */
    private String share_content = "", share_title = "", share_head_imgs = "", share_img = "", imgurl, share_url;
    private ScrollView scrollView;
    /**
     * One field for three popups (replay list, share sheet, service sheet): each creator
     * overwrites it, and every dismiss handler acts on whatever popup the field holds at that
     * moment.
     */
    private PopupWindow popupWindow;
    private PopAdapter popAdapter;
    private ArrayList<String> poplist;
    private ListView pop_list;
    private ToastOnly toastOnly;
    private UMWeb web;
    /**
     * Screen size in pixels, captured in onCreate before init, because init sizes the banner from
     * pWidth and toShare offsets its popup by pHeight.
     */
    private int pWidth = 0, pHeight = 0;
    private RelativeLayout activity_meeting_detail, layout_banner, layout_bottom;
    private TextView banner_title;
    private float intX, intY;
    private ErrShow errShow;
    /**
     * Read once in init from the cached "hasMsg" flag; it picks the consultation icon and whether
     * row 2 of the service list shows its red dot. A later change to the cache is not picked up
     * while this screen is open.
     */
    private boolean hasNewMsg = false;
    /**
     * Start of the visit; each tracking call passes System.currentTimeMillis() minus this value,
     * so a tap 5000 ms after onCreate reports "5000".
     */
    private long begin_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the screen size must be known before init builds the banner params,
        // and init must find errShow and read meeting_id before getData uses them; the receiver is
        // registered last so a broadcast cannot trigger getData before the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        changeTitleBar();
        // 获取屏幕的宽和高
        WindowManager wm = this.getWindowManager();
        pWidth = wm.getDefaultDisplay().getWidth();
        pHeight = wm.getDefaultDisplay().getHeight();
        init();
        // Set after init so the elapsed times reported by the back, replay and share taps are
        // measured from the end of view setup.
        begin_time = System.currentTimeMillis();
        getData();
        registerBoradcastReceiver();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        // If the extra is missing this is null, and getData's "" + meeting_id then sends the
        // four-character text "null" as the id.
        meeting_id = getIntent().getStringExtra("meeting_id");
        activity_meeting_detail = (RelativeLayout) findViewById(R.id.activity_meeting_detail);
        errShow = (ErrShow) findViewById(R.id.err_show);
        hasNewMsg = CacheUtil.getBoolean(this, "hasMsg", false);
        iv_consultation = (ImageView) findViewById(R.id.iv_consultation);
        // hasNewMsg picks the marked icon variant so the consultation entry shows that unread
        // messages exist.
        if (hasNewMsg) {
            iv_consultation.setImageResource(R.mipmap.icon_consultationed);
        } else {
            iv_consultation.setImageResource(R.mipmap.icon_consultation);
        }
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.training_detail));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports how long the page was open, tagged "86"/"12", before leaving through the
                // normal back handling.
                long time = System.currentTimeMillis() - begin_time;
                setBurialnew("86", "12", "", "", "" + time);
                MeetingDetailActivity.this.onBackPressed();
            }
        });

        // The order of these three entries is relied on elsewhere: creatPopwindowKefu maps
        // positions 0, 1 and 2 to the QQ chat, the phone dialer and the message screen, and
        // PopAdapter2 puts its red dot on position 2.
        poplist = new ArrayList<>();
        poplist.add(getResources().getString(R.string.qq_customer));
        poplist.add(getResources().getString(R.string.phone_customer));
        poplist.add(getResources().getString(R.string.online_msg));
        iv_love = (ImageView) findViewById(R.id.iv_lesson_love);
        layout_consultation = (RelativeLayout) findViewById(R.id.layout_consultation);
        layout_consultation.setOnClickListener(this);
        iv_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites need a logged-in user; otherwise the login screen opens, and its
                // "login" broadcast later re-runs getData.
                if (CacheUtil.getBoolean(MeetingDetailActivity.this, "isLogin", false)) {
                    setCollection();
                } else {
                    Intent intent = new Intent(MeetingDetailActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                }
            }
        });
        iv_share = (ImageView) findViewById(R.id.iv_lesson_share);
        iv_share.setOnClickListener(this);
        layout_infopoint = (LinearLayout) findViewById(R.id.layout_infopoint);
        layout_teacher = (LinearLayout) findViewById(R.id.layout_teacher);
        layout_teacherlist = (LinearLayout) findViewById(R.id.layout_teacherlist);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_bottom.setText(getResources().getString(R.string.sign_up_rightnow));
        // The action depends only on the label that setData wrote. Because the labels are compared
        // with resource strings, the hard-coded "已报名" label and the two "already done" labels
        // match neither branch, so a tap on them does nothing.
        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_bottom.getText().toString().equals(getResources().getString(R.string.sign_up_rightnow))) {
                    if (CacheUtil.getBoolean(MeetingDetailActivity.this, "isLogin", false)) {
                        // sign_type selects the sign-up route: "1" opens the native sign-up form
                        // without sign-in, "2" opens the generic form screen with meeting_id as
                        // table_id and type "2", and "3" opens link in a web view. Any other value
                        // does nothing.
                        if (detailBean.getSign_type().equals("1")) {
                            Intent intent = new Intent(MeetingDetailActivity.this, MeetingSignUp236Activity.class);
                            intent.putExtra("meeting_id", "" + meeting_id);
                            intent.putExtra("needSignIn", false);
                            startActivity(intent);
                        } else if (detailBean.getSign_type().equals("2")) {
                            Intent in = new Intent(MeetingDetailActivity.this, FormsActivity.class);
                            in.putExtra("table_id", "" + meeting_id);
                            in.putExtra("type", "2");
                            MeetingDetailActivity.this.startActivity(in);
                        } else if (detailBean.getSign_type().equals("3")) {
                            Intent in = new Intent(MeetingDetailActivity.this, WebViewADActivity.class);
                            in.putExtra("url", "" + link);
                            in.putExtra("title", "现场报名");
                            startActivity(in);
                        }

                    } else {
                        Intent intent = new Intent(MeetingDetailActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                    }
                }

                // Replay mode is set by setData when cid is positive; the tap is tracked with the
                // cid and elapsed time, then the course list popup opens for logged-in users only.
                if (tv_bottom.getText().toString().equals(getResources().getString(R.string.training_lookback))) {
                    // Without a course list there is nothing to show in the popup, so the tap is
                    // ignored and nothing is tracked.
                    if (detailBean.getCourse() == null) return;
                    long time = System.currentTimeMillis() - begin_time;
                    setBurialnew("89", "12", "3", "" + detailBean.getCid(), "" + time);
                    if (CacheUtil.getBoolean(MeetingDetailActivity.this, "isLogin", false)) {
                        creatPopDownload();
                    } else {
                        Intent intent = new Intent(MeetingDetailActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        tv_time = (TextView) findViewById(R.id.tv_meeting_time);
        tv_room = (TextView) findViewById(R.id.tv_meeting_huichang);
        tv_addr = (TextView) findViewById(R.id.tv_meeting_addr);
        tv_info = (TextView) findViewById(R.id.tv_meeting_info);
        iv_title = (ImageView) findViewById(R.id.iv_meetdetail_title);
        layout_banner = (RelativeLayout) findViewById(R.id.layout_banner);
        banner_title = (TextView) findViewById(R.id.banner_title);

        // The banner and title image are given a 3:2 box from the screen width; for example, a
        // 1080-pixel-wide screen gives them a height of 1080 * 2 / 3 = 720 pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (pWidth) * 2 / 3);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (pWidth) * 2 / 3);

        iv_title.setLayoutParams(param1);
        layout_banner.setLayoutParams(param);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Records the press point on ACTION_DOWN; returning false leaves the event to the
        // ScrollView, so scrolling works as usual.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    intX = event.getX();
                    intY = event.getY();
                }
                return false;
            }
        });

    }

    public void creatPopDownload() {
        DbManager.getInstance(MeetingDetailActivity.this).selectDownloadNoCom(CacheUtil.getString(this, "uid", ""));
        // The visible display frame excludes the system bars, so the popup height below is based
        // on the space the app can actually use.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int width = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The popup fills the space below the banner and a 44 dp strip: with a 1920-pixel frame
        // and a 1080-pixel width this is 1920 - 720 - (44 dp in pixels).
        int height = frame.height() - width * 2 / 3 - DensityUtil.dip2px(MeetingDetailActivity.this, 44);
        RelativeLayout v = (RelativeLayout) findViewById(R.id.activity_meeting_detail);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        View inflate_pop = getLayoutInflater().inflate(R.layout.pop_meeting_list, null, false);
        inflate_pop.setBackgroundResource(R.color.fffColor);
        ImageView iv_close = (ImageView) inflate_pop.findViewById(R.id.popd_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes key input and the back key
        // closes it first.
        popupWindow = new PopupWindow(inflate_pop, RelativeLayout.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popAdapter = new PopAdapter();
        pop_list = (ListView) inflate_pop.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // is_pay is compared as text, so a null value becomes "null" and is treated as
                // free. Paid courses open PayPlayActivity and the rest open HotLessonPlayActivity;
                // either way the popup is then dismissed.
                if ("1".equals("" + detailBean.getCourse().get(position).getIs_pay())) {
                    Intent intent = new Intent(MeetingDetailActivity.this, PayPlayActivity.class);
                    intent.putExtra("cid", detailBean.getCourse().get(position).getCid());
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    Intent intent = new Intent(MeetingDetailActivity.this, HotLessonPlayActivity.class);
                    intent.putExtra("cid", detailBean.getCourse().get(position).getCid());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });

        pop_list.setAdapter(popAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // list close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
        // Keeps the window fully opaque, unlike the 0.5f dimming used by the service sheet.
        backgroundAlpha(1.0f);
        // The y offset puts the popup's bottom edge on the root layout's bottom edge: with the
        // root at y 0 and 1920 pixels tall and a 1200-pixel popup, y = 0 + 1920 - 1200 = 720.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight() - popupWindow.getHeight());

    }

    private void getData() {
        // Type 1 is shown while the request runs; the failure paths switch to type 0 and attach a
        // retry callback.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
        Param params[] = new Param[]{
                new Param("uid", "" + CacheUtil.getString(this, "uid", "")),
                new Param("user_token", "" + CacheUtil.getString(this, "user_token", "")),
                new Param("meeting_id", "" + meeting_id),
        };
        // The client id and the cached access token go in the query string, while uid, user_token
        // and meeting_id go in the POST body.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&" + "access_token=" + CacheUtil.getString(this, "access_token", "");

        // When the cached flag is set, the cached alternate base URL replaces Constants.BASE_URL;
        // every request in this class chooses its host this way.
        boolean change_url_domain = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        String url_meetingdetail = "";
        if (change_url_domain) {
            url_meetingdetail = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL63_MEETING_DETAIL + urlSuffix;
        } else {
            url_meetingdetail = Constants.BASE_URL + Constants.URL63_MEETING_DETAIL + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url_meetingdetail, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议详情获取失败", "" + e.toString());
                // On a network error the view switches to type 0 and its retry callback calls
                // getData again, which restarts at the type 1 state.
                errShow.setType(0, MeetingDetailActivity.this);
                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData();
                    }
                };
                errShow.setCallBack(callBack);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou(response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // 1 is success, -100 asks for a new token and tells the user to retry, -200
                    // sends the user to login, and any other code shows the server's "info" text.
                    int status = json.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty or "[]" data payload only shows a "no more data" toast; errShow
                        // stays visible and detailBean keeps its previous value.
                        if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        JSONObject data = new JSONObject(json.getString("data"));
                        Gson gson3 = new Gson();
                        // The bean is parsed from the nested "meeting" object, so the reply looks
                        // like {"status":1,"data":{"meeting":{...}}}.
                        detailBean = gson3.fromJson(data.getString("meeting"), MettingDetailBean.class);

                        // setData runs only after a successful parse, so a bean missing a field
                        // can leave the previous view content in place only where setData skips
                        // that field.
                        setData();
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // languageType 1 shows the text as sent, and 2 converts it from simplified
                        // to traditional characters with s2t; any other value, including the -1
                        // default, shows no message.
                        if (CacheUtil.getInt(MeetingDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));

                        } else if (CacheUtil.getInt(MeetingDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errShow.setVisibility(View.VISIBLE);
                    errShow.setType(0, MeetingDetailActivity.this);
                    errShow.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            getData();
                        }
                    });
                }
            }
        }, params);
    }

    private void setData() {
        //显示状态
        status = detailBean.getStatus();
        // The three checks run in order and later ones override the label: status "0" or other
        // values give grey "done" labels, "1" gives a blue sign-up label, sign "1" turns it grey
        // "已报名", and a positive cid turns it blue "look back". For example, status "1", sign "1",
        // cid "0" shows "已报名", while the same with cid "5" shows the look-back label.
        if (status.equals("0")) {
            tv_bottom.setText(getResources().getString(R.string.training_already_done));
            tv_bottom.setBackgroundResource(R.drawable.meeting_bottom_outline209_b7babc);
            layout_consultation.setVisibility(View.VISIBLE);
        } else if (status.equals("1")) {
            tv_bottom.setText(getResources().getString(R.string.sign_up_rightnow));
            tv_bottom.setBackgroundResource(R.drawable.meeting_bottom_outline209_0087ff);
            layout_consultation.setVisibility(View.VISIBLE);
        } else {
            tv_bottom.setText(getResources().getString(R.string.sign_up_already_done));
            tv_bottom.setBackgroundResource(R.drawable.meeting_bottom_outline209_b7babc);
            layout_consultation.setVisibility(View.VISIBLE);
        }
        if (detailBean.getSign().equals("1")) {
            tv_bottom.setText("已报名");
            tv_bottom.setBackgroundResource(R.drawable.meeting_bottom_outline209_b7babc);
            layout_consultation.setVisibility(View.VISIBLE);
        }
        if (detailBean.getCid() != null && !detailBean.getCid().equals("") && Integer.parseInt(detailBean.getCid()) > 0) {
            tv_bottom.setText(getResources().getString(R.string.training_lookback));
            tv_bottom.setBackgroundResource(R.drawable.meeting_bottom_outline209_0087ff);
            // In replay mode the consultation entry is hidden; the other branches all show it.
            layout_consultation.setVisibility(View.GONE);
        }

        if (detailBean.getCollect().equals("1")) {
            iv_love.setImageResource(R.mipmap.top_coled);
        } else {
            iv_love.setImageResource(R.mipmap.iv_lesson_love);
        }

        // These values are stored for toShare and for the sign-up web page, so sharing before a
        // successful load finds share_url empty and stops.
        link = detailBean.getLink();
        imgurl = detailBean.getImg();
        share_head_imgs = detailBean.getShare_head_imgs();
        share_url = detailBean.getShare_url();
        share_img = detailBean.getShare_img();
        share_title = detailBean.getShare_title();
        share_content = detailBean.getShare_content();
        // The banner title, time, room and address are written only for languageType 1 or 2; for
        // any other value these views keep their previous text.
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            banner_title.setText(detailBean.getTitle());
            tv_time.setText(detailBean.getStart_date());
            tv_room.setText(detailBean.getRoom());
            tv_addr.setText(detailBean.getAddress());


        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                banner_title.setText(jChineseConvertor.s2t(detailBean.getTitle()));
                tv_time.setText(jChineseConvertor.s2t(detailBean.getStart_date()));
                tv_room.setText(jChineseConvertor.s2t(detailBean.getRoom()));
                tv_addr.setText(jChineseConvertor.s2t(detailBean.getAddress()));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty image URL skips the load entirely; Glide caches both the original and the
        // transformed image on disk, and shows nopic_living while loading or on error.
        if (!detailBean.getImg().equals("")) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.nopic_living)
                    .error(R.mipmap.nopic_living)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this.getApplicationContext())
                    .load(detailBean.getImg())
                    .apply(requestOptions)
                    .into(iv_title);
        }

        // Cleared on every call because broadcasts can re-run getData; without this, each refresh
        // would append another copy of the highlight and expert rows.
        layout_infopoint.removeAllViews();
        layout_teacherlist.removeAllViews();

        if (detailBean.getBright().size() == 0) {
            layout_infopoint.setVisibility(View.GONE);
        } else {
            // The rows are added from a runnable posted to the view, so they are built on the UI
            // thread after the current pass, and the loop reads detailBean when it runs, not when
            // it is posted.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < detailBean.getBright().size(); i++) {
                        LiveDetailBright bright = new LiveDetailBright(MeetingDetailActivity.this);
                        bright.setData(detailBean.getBright().get(i));
                        layout_infopoint.addView(bright);
                    }
                }
            };

            layout_infopoint.post(runnable);
        }

        // A null expert list leaves the section as it was; an empty list hides it.
        if (detailBean.getExperts() != null) {
            if (detailBean.getExperts().size() == 0) {
                layout_teacher.setVisibility(View.GONE);
            } else {
                layout_teacher.setVisibility(View.VISIBLE);
                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < detailBean.getExperts().size(); i++) {
                            LiveDetailTeatherView teatherlist = new LiveDetailTeatherView(MeetingDetailActivity.this);
                            teatherlist.setData(detailBean.getExperts().get(i), "1");
                            // A final copy of the loop index for the click listener, which opens
                            // NewThemeActivity with that expert's column and classify ids.
                            final int finalX = i;
                            teatherlist.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MeetingDetailActivity.this, NewThemeActivity.class);
                                    intent.putExtra("column_id", "" + detailBean.getExperts().get(finalX).getColumn_id());
                                    intent.putExtra("classify_id", "" + detailBean.getExperts().get(finalX).getClassify_id());
                                    startActivity(intent);
                                }
                            });
                            layout_teacherlist.addView(teatherlist);
                        }

                    }
                };
                layout_teacherlist.post(runnable1);
            }
        }
    }

    /**
     * Type "3" is sent with meeting_id; the reply's collect value, 1 or 0, decides the icon and
     * toast, so the server's answer rather than the current icon decides the new state.
     */
    private void setCollection() {
        Param params[] = new Param[]{
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new Param("meeting_id", meeting_id),
                new Param("type", "3")
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&" + "access_token=" + CacheUtil.getString(this, "access_token", "");


        boolean change_url_domain = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        String url_new_collect = "";
        if (change_url_domain) {
            url_new_collect = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + urlSuffix;
        } else {
            url_new_collect = Constants.BASE_URL + Constants.URL101_USER_COLLECT + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url_new_collect, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only logged; the icon stays as it was, so the user gets no
                // feedback.
                Log.e("收藏、取消收藏失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("收藏", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {
                        if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        int collect = jsonObject.getInt("collect");
                        // Any collect value other than 1 or 0 leaves the icon and shows no toast.
                        if (collect == 1) {
                            iv_love.setImageResource(R.mipmap.top_coled);
                            toastOnly.toastShowShort(getResources().getString(R.string.collect_success));
                        } else if (collect == 0) {
                            iv_love.setImageResource(R.mipmap.iv_lesson_love);
                            toastOnly.toastShowShort(getResources().getString(R.string.collect_cancle));
                        }

                    } else {
                        if (CacheUtil.getInt(MeetingDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(MeetingDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_consultation:
                creatPopwindowKefu();
                break;
            case R.id.iv_lesson_share:
                toShare();
                break;
        }
    }

    private void toShare() {
        // Without a share URL, which is only set after a successful load, the share sheet is not
        // shown at all.
        if (share_url == null || share_url.equals("")) {
            return;
        }
        String share_image;
        if (share_img.equals("")) {
            share_image = imgurl;
        } else {
            share_image = share_img;
        }
        String content;
        if (share_content.equals("")) {
            // The fallback text is built from what setData put on screen, for example the meeting
            // time and address joined by a newline.
            content = tv_time.getText().toString().trim() + "\n" + tv_addr.getText().toString().trim();
        } else {
            content = share_content;
        }

        UMImage image = new UMImage(this, share_image);
        // The thumbnail is scaled down rather than compressed by quality before it is sent to the
        // share platform.
        image.compressStyle = UMImage.CompressStyle.SCALE;
        web = new UMWeb(share_url);
        web.setThumb(image);
        // Title and description are set only for languageType 1 or 2; other values share the link
        // with neither.
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            web.setTitle(share_title);
            web.setDescription(content);
        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                web.setTitle(jChineseConvertor.s2t(share_title));
                web.setDescription(jChineseConvertor.s2t(content));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        int[] location = new int[2];
        RelativeLayout viewById = (RelativeLayout) findViewById(R.id.activity_meeting_detail);
        viewById.getLocationOnScreen(location);
        View inflate_pop = getLayoutInflater().inflate(R.layout.pop_myshare, null, false);
        popupWindow = new PopupWindow(inflate_pop, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        RelativeLayout layout_wx = (RelativeLayout) inflate_pop.findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis() - begin_time;
                // Each platform button sends the same "87" event with a platform code as the last
                // argument (1 to 4 in button order), dismisses the sheet, and shares the shared
                // web object.
                setBurialnew("87", "12", "4", "" + meeting_id, "" + time, "1");
                popupWindow.dismiss();
                new ShareAction(MeetingDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        RelativeLayout layout_circle = (RelativeLayout) inflate_pop.findViewById(R.id.layout_circle);
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis() - begin_time;
                setBurialnew("87", "12", "4", "" + meeting_id, "" + time, "2");
                popupWindow.dismiss();
                new ShareAction(MeetingDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });
        RelativeLayout layout_qq = (RelativeLayout) inflate_pop.findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis() - begin_time;
                setBurialnew("87", "12", "4", "" + meeting_id, "" + time, "3");
                popupWindow.dismiss();
                new ShareAction(MeetingDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_sina = (RelativeLayout) inflate_pop.findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis() - begin_time;
                setBurialnew("87", "12", "4", "" + meeting_id, "" + time, "4");
                popupWindow.dismiss();
                new ShareAction(MeetingDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_haibao = (RelativeLayout) inflate_pop.findViewById(R.id.layout_haibao);
        layout_haibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                long time = System.currentTimeMillis() - begin_time;
                setBurialnew("88", "12", "4", "" + meeting_id, "" + time);
                // Any value other than "0", null included, opens the ready-made poster image; "0"
                // falls back to LessonShareActivity, which needs a logged-in user.
                if (!"0".equals(detailBean.getIs_share_head_imgs())) {
                    Intent intent = new Intent(MeetingDetailActivity.this, ImageShareActivity.class);
                    intent.putExtra("url", "" + detailBean.getShare_head_imgs());
                    intent.putExtra("type", "mid");
                    intent.putExtra("id", "" + meeting_id);
                    startActivity(intent);
                } else {
                    if (CacheUtil.getBoolean(MeetingDetailActivity.this, "isLogin", false)) {
                        Intent intent = new Intent(MeetingDetailActivity.this, LessonShareActivity.class);
                        intent.putExtra("title", detailBean.getTitle());
                        intent.putExtra("click_type", "88");
                        intent.putExtra("page_type", "12");
                        intent.putExtra("partid_type", "4");
                        intent.putExtra("partid", meeting_id);
                        intent.putExtra("share_url", detailBean.getShare_url());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MeetingDetailActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        TextView tv = (TextView) inflate_pop.findViewById(R.id.tv_share_cancle);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
        // Anchored at the bottom of the root layout, with a y offset of 250 dp minus the screen
        // height in pixels.
        popupWindow.showAtLocation(viewById, Gravity.BOTTOM, location[0], DensityUtil.dip2px(this, 250) - pHeight);
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each result toast puts the SHARE_MEDIA name in front of a fixed message; onStart
            // does nothing.
            toastOnly.toastShowShort(platform + " 分享成功啦");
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

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made at the end of onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        // From API 33 the receiver is marked not exported; older versions instead require senders
        // to hold the app's dynamic-receiver permission, so only holders of that permission can
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three registered actions reloads the page, so the login state, favourite
            // flag and sign-up state are fetched again after login, sign-out or a successful
            // booking.
            String action = intent.getAction();
            if (action.equals("login")) {
                getData();
            }

            if (action.equals("sigout")) {
                getData();
            }
            if (action.equals(IntentFlag.YUYUE_SUCCESS)) {
                getData();
            }
        }
    };


    public void creatPopwindowKefu() {
        View popParent = activity_meeting_detail;
        int[] location = new int[2];
        popParent.getLocationOnScreen(location);
        View inflate_pop = getLayoutInflater().inflate(R.layout.pop_base, null, false);
        // The service sheet has a fixed height of 201 dp; it shows the working-hours text and
        // hides the title view of the shared pop_base layout.
        popupWindow = new PopupWindow(inflate_pop, RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 201), true);
        //绑定Adpter
        PopAdapter2 adpter = new PopAdapter2();
        TextView tv_worktime = (TextView) inflate_pop.findViewById(R.id.tv_work_time);
        tv_worktime.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) inflate_pop.findViewById(R.id.tv_select_title);
        tv_title.setVisibility(View.GONE);
        pop_list = (ListView) inflate_pop.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Row 0 opens a QQ chat through its URI scheme when isQQClientAvailable says
                    // the client is installed, and otherwise asks the user to install it.
                    if (isQQClientAvailable(MeetingDetailActivity.this)) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";//uin是发送过去的qq号码
                        MeetingDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        toastOnly.toastShowShort("请安装QQ客户端");
                    }
                } else if (position == 1) {
                    // Row 1 only fills in the dialer with the service number; ACTION_DIAL does not
                    // place the call.
                    Intent phoneintent = new Intent("android.intent.action.DIAL");
                    phoneintent.setData(Uri.parse("tel:" + IntentFlag.KEFU_PHONE));
                    startActivity(phoneintent);
                } else if (position == 2) {
                    if (CacheUtil.getBoolean(MeetingDetailActivity.this, "isLogin", false)) {
                        Intent intent = new Intent(MeetingDetailActivity.this, MessageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MeetingDetailActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                    }
                }
                // Runs after any row, so the sheet closes even when the QQ client is missing or
                // the login screen opens.
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(adpter);

        tv_cancle = (TextView) inflate_pop.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
        // Dims the window to half alpha while this sheet is open; the dismiss listener is set just
        // above.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(popParent, Gravity.NO_GRAVITY, location[0], location[1] + popParent.getHeight() - popupWindow.getHeight());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so that it gets the outcome of the platform
        // screens it opened for a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Lists the three service entries from poplist; getItem returns null, so the click handler
     * works from the position only.
     */
    class PopAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return poplist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // Reuses recycled rows through the tag holder, so each bind must set the red dot's
            // visibility explicitly, both showing and hiding it.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(MeetingDetailActivity.this).inflate(R.layout.item_choselist, null);
                holder.tvContext = (TextView) convertView.findViewById(R.id.mycontent);
                holder.redpoint = (TextView) convertView.findViewById(R.id.redpoint);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tvContext.setText(poplist.get(position));
            // Only row 2 can show the red dot, and only when hasNewMsg was true at init; every
            // other row hides it so a recycled view cannot keep a stale dot.
            if (position == 2) {
                if (hasNewMsg) {
                    holder.redpoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redpoint.setVisibility(View.GONE);
                }
            } else {
                holder.redpoint.setVisibility(View.GONE);
            }
            return convertView;
        }

    }


    class ViewHolder2 {
        TextView tvContext;
        TextView redpoint;
    }

    /**
     * Holds the row views of the replay course list that PopAdapter inflates.
     */
    class ViewHolder {
        private TextView tv_special_title, tv_speaker, tv_lesson_length, tv_watch;
        private ImageView iv_special;
        private RecyclerView recyclerView;
        private TextView iv_jing;
    }

    private class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // With no course list the popup shows zero rows; getItem and getItemId return fixed
            // values, so the click handler indexes detailBean's list directly.
            if (detailBean.getCourse() == null) return 0;
            return detailBean.getCourse().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MeetingDetailActivity.this).inflate(R.layout.item_meet_detail209, null);
                holder.tv_special_title = (TextView) convertView.findViewById(R.id.tv_special_title);
                holder.tv_speaker = (TextView) convertView.findViewById(R.id.tv_speaker);
                holder.tv_lesson_length = (TextView) convertView.findViewById(R.id.tv_lesson_length);
                holder.tv_watch = (TextView) convertView.findViewById(R.id.tv_watch);
                holder.iv_special = (ImageView) convertView.findViewById(R.id.iv_special);
                holder.iv_jing = (TextView) convertView.findViewById(R.id.iv_jp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_special_title.setVisibility(View.VISIBLE);

            // An empty img_new clears any pending Glide load on the recycled ImageView before the
            // placeholder is set, so an image requested for an earlier row cannot arrive later and
            // replace it.
            if (!detailBean.getCourse().get(position).getImg_new().equals("")) {
                // The cover images get 4 dp rounded corners, converted to pixels with
                // DensityUtil.dip2px.
                RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MeetingDetailActivity.this, 4));
                RequestOptions options3 = new RequestOptions();
                options3 = RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.mipmap.nopic_lesson)
                        .error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(MeetingDetailActivity.this.getApplicationContext())
                        .load(detailBean.getCourse().get(position).getImg_new())
                        .apply(options3)
                        .into(holder.iv_special);
            } else {
                Glide.with(MeetingDetailActivity.this.getApplicationContext()).clear(holder.iv_special);
                holder.iv_special.setImageResource(R.mipmap.nopic_lesson);
            }


            if (CacheUtil.getInt(MeetingDetailActivity.this, "languageType", -1) == 1) {

                // The length line joins the duration and lesson count, for example length "01:30"
                // with video_total 12 shows "01:30 / 共12课".
                holder.tv_lesson_length.setText(detailBean.getCourse().get(position).getLength() + " / " + "共" + detailBean.getCourse().get(position).getVideo_total() + "课");
                holder.tv_special_title.setText(detailBean.getCourse().get(position).getFantasy_name());
                holder.tv_speaker.setText(detailBean.getCourse().get(position).getExpert());

            } else if (CacheUtil.getInt(MeetingDetailActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_lesson_length.setText(jChineseConvertor.s2t(detailBean.getCourse().get(position).getLength() + " / " + "共" + detailBean.getCourse().get(position).getVideo_total() + "课"));
                    holder.tv_special_title.setText(jChineseConvertor.s2t(detailBean.getCourse().get(position).getFantasy_name()));
                    holder.tv_speaker.setText(jChineseConvertor.s2t(detailBean.getCourse().get(position).getExpert()));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            holder.tv_watch.setVisibility(View.VISIBLE);

            return convertView;
        }
    }
}
