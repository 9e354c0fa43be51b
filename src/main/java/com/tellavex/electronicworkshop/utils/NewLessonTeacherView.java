/*
 * Shows one expert from a LiveDetailExperts: name, post, info text and a round avatar loaded by
 * Glide, plus an optional follow button and a tap-through to NewThemeActivity. setData(experts)
 * always wires the follow button, the expand row and the tap-through. setData(experts, mflag)
 * wires them only when mflag is "1" and otherwise shows the full text without controls. The follow
 * button keeps its state in its view tag: a click reads the tag to pick guanzhu() or noguanzhu(),
 * and those POST to the server. They change the image and tag only after a successful reply, or
 * call goToLogin() on status -200.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewThemeActivity;
import com.tellavex.electronicworkshop.bean.LiveDetailExperts;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance can be re-bound with setData; each call replaces the click listeners and adds
 * a fresh one-shot layout listener.
 */
public class NewLessonTeacherView extends LinearLayout {
    private View layout;
    private LinearLayout layout_teacher_main;
    private RelativeLayout layout_teacher;
    private RelativeLayout layout_zk_more;
    private ImageView iv_right, iv_guanzhu;
    private CircleImageView iv_teacher_head;
    private ImageView iv_logo;
    private TextView tv_logo_name;
    private TextView tv_teacher_post;
    private TextView tv_teacher_name;
    private TextView tv_detail;
    private View line;
    private Context mContext;
    private ToastOnly toastOnly;


    /**
     * Each constructor assigns mContext before init(), since init() creates the ToastOnly from it.
     */
    public NewLessonTeacherView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewLessonTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewLessonTeacherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // The layout is attached to this view, and every child reference is taken from it once
        // here; setData assumes these lookups succeeded.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_lesson_teacher_detail, this);
        layout_teacher_main = (LinearLayout) layout.findViewById(R.id.layout_teacher_main);
        layout_teacher = (RelativeLayout) layout.findViewById(R.id.layout_teacher);
        layout_zk_more = (RelativeLayout) layout.findViewById(R.id.layout_zk_more);
        tv_detail = (TextView) layout.findViewById(R.id.tv_detail);
        tv_teacher_post = (TextView) layout.findViewById(R.id.tv_teacher_post);
        tv_teacher_name = (TextView) layout.findViewById(R.id.tv_teacher_name);
        iv_teacher_head = (CircleImageView) layout.findViewById(R.id.iv_teacher_head);
        iv_logo = (ImageView) layout.findViewById(R.id.iv_logo);
        tv_logo_name = (TextView) layout.findViewById(R.id.tv_logo_name);
        iv_guanzhu=(ImageView)layout.findViewById(R.id.iv_guanzhu);
    }

    public void setData(LiveDetailExperts liveDetailExperts) {
        // An empty or null is_fans hides the follow button entirely and leaves its old tag and
        // listener in place.
        if (TextUtils.isEmpty(liveDetailExperts.getIs_fans())) {
            iv_guanzhu.setVisibility(GONE);
        } else {
            iv_guanzhu.setVisibility(VISIBLE);
            // Only the exact string "0" gives the iv_guanzhu image; any other non-empty value
            // gives the iv_cancle_guanzhu image. The tag set alongside is what the click handler
            // later compares.
            if (liveDetailExperts.getIs_fans().equals("0")) {
                iv_guanzhu.setImageResource(R.mipmap.iv_guanzhu);
                iv_guanzhu.setTag("未关注");
            } else {
                iv_guanzhu.setImageResource(R.mipmap.iv_cancle_guanzhu);
                iv_guanzhu.setTag("已关注");
            }
            iv_guanzhu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a fan_list there is no column or classify id, so the click does
                    // nothing.
                    if (liveDetailExperts.getFan_list() != null) {
                        // The tag, not is_fans, decides the request, so after a successful server
                        // reply has flipped the tag the next click sends the opposite request.
                        if (iv_guanzhu.getTag().toString().equals("已关注")) {
                            noguanzhu(liveDetailExperts.getFan_list().getColumn_id(), liveDetailExperts.getFan_list().getClassify_id());
                        } else {
                            guanzhu(liveDetailExperts.getFan_list().getColumn_id(), liveDetailExperts.getFan_list().getClassify_id());
                        }
                    }
                }
            });

        }
        tv_teacher_name.setText(liveDetailExperts.getName());
        tv_teacher_post.setText(liveDetailExperts.getPost());
        tv_detail.setText(liveDetailExperts.getInfo());
        layout_teacher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap-through forwards column_id and classify_id as strings; the "" +
                // concatenation turns a null id into the text "null" rather than failing.
                if (liveDetailExperts.getFan_list() == null) return;
                Intent intent = new Intent(mContext, NewThemeActivity.class);
                intent.putExtra("column_id", "" + liveDetailExperts.getFan_list().getColumn_id());
                intent.putExtra("classify_id", "" + liveDetailExperts.getFan_list().getClassify_id());
                mContext.startActivity(intent);
            }
        });
        // The same nopic_teacher image covers both loading and failure. DiskCacheStrategy.ALL
        // keeps both the source and the transformed image on disk.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.nopic_teacher)
                .error(R.mipmap.nopic_teacher)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loading with the application context ties the request to the application lifecycle
        // rather than to the hosting activity.
        Glide.with(mContext.getApplicationContext())
                .load(liveDetailExperts.getImg())
                .apply(mRequestOptions)
                .into(iv_teacher_head);

        // Line count is only known after layout, so the check waits for the next global layout and
        // removes itself first to run only once.
        tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);//这里记得移除监听
                int lineCount = tv_detail.getLineCount();
                // Text that lays out to 5 lines is cut to 3 and the expand row is shown; text of 3
                // lines or fewer hides the row.
                if (lineCount > 3) {
                    tv_detail.setMaxLines(3);
                    layout_zk_more.setVisibility(VISIBLE);
                } else {
                    layout_zk_more.setVisibility(GONE);
                }
            }
        });
        layout_zk_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 99 lines is treated as unlimited here; the expand row hides itself, so expanding
                // is one-way until setData runs again.
                tv_detail.setMaxLines(99);
                layout_zk_more.setVisibility(GONE);
            }
        });
    }

    /**
     * The same rendering as setData(experts), gated by mflag: "1" enables follow, collapse and
     * tap-through, and any other value shows the plain full text. mflag must not be null, since
     * equals is called on it.
     */
    public void setData(LiveDetailExperts liveDetailExperts, String mflag) {
        tv_teacher_name.setText(liveDetailExperts.getName());
        tv_teacher_post.setText(liveDetailExperts.getPost());
        tv_detail.setText(liveDetailExperts.getInfo());
        // Text is set before the layout listener is added, so the line count it reads belongs to
        // this expert's info.
        if (mflag.equals("1")) {
            if (TextUtils.isEmpty(liveDetailExperts.getIs_fans())) {
                iv_guanzhu.setVisibility(GONE);
            } else {
                iv_guanzhu.setVisibility(VISIBLE);
                if (liveDetailExperts.getIs_fans().equals("0")) {
                    iv_guanzhu.setImageResource(R.mipmap.iv_guanzhu);
                    iv_guanzhu.setTag("未关注");
                } else {
                    iv_guanzhu.setImageResource(R.mipmap.iv_cancle_guanzhu);
                    iv_guanzhu.setTag("已关注");
                }
                iv_guanzhu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (liveDetailExperts.getFan_list() != null) {
                            if (iv_guanzhu.getTag().toString().equals("已关注")) {
                                noguanzhu(liveDetailExperts.getFan_list().getColumn_id(), liveDetailExperts.getFan_list().getClassify_id());
                            } else {
                                guanzhu(liveDetailExperts.getFan_list().getColumn_id(), liveDetailExperts.getFan_list().getClassify_id());
                            }
                        }
                    }
                });

            }
            tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);//这里记得移除监听
                    int lineCount = tv_detail.getLineCount();
                    if (lineCount > 3) {
                        tv_detail.setMaxLines(3);
                        layout_zk_more.setVisibility(VISIBLE);
                    } else {
                        layout_zk_more.setVisibility(GONE);
                    }
                }
            });
            layout_zk_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_detail.setMaxLines(99);
                    layout_zk_more.setVisibility(GONE);
                }
            });
            layout_teacher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveDetailExperts.getFan_list() == null) return;
                    Intent intent=new Intent(mContext, NewThemeActivity.class);
                    intent.putExtra("column_id", "" + liveDetailExperts.getFan_list().getColumn_id());
                    intent.putExtra("classify_id", ""+liveDetailExperts.getFan_list().getClassify_id());
                    mContext.startActivity(intent);
                }
            });

        } else {
            // With controls off, the text is allowed 999 lines and the expand row is hidden. Any
            // tap-through listener left from an earlier "1" binding stays on layout_teacher.
            iv_guanzhu.setVisibility(GONE);
            tv_detail.setMaxLines(999);
            layout_zk_more.setVisibility(GONE);
        }
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.nopic_teacher)
                .error(R.mipmap.nopic_teacher)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext.getApplicationContext())
                .load(liveDetailExperts.getImg())
                .apply(mRequestOptions)
                .into(iv_teacher_head);
    }
    /**
     * Posts the cached uid and user_token with the two ids to the URL194 endpoint. On status 1 it
     * switches the button back to the iv_guanzhu image and its matching tag.
     */
    private void noguanzhu(final String column_id, final String classify_id) {
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("column_id", column_id),
                new OkHttpClientManager.Param("classify_id", classify_id)
        };
        // The query string carries a fixed client id and the cached access_token, which is empty
        // when not cached.
        String access_token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        String url = "";
        // When the CHANGE_BASE_URL flag is cached as true, the stored NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix; an unset NEW_BASE_URL gives a URL made only of the
        // endpoint and query.
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL194_COLUMN_NOT_FANS + access_token;
        } else {
            url = Constants.BASE_URL + Constants.URL194_COLUMN_NOT_FANS + access_token;
        }
        // The callback's work touches views and toasts, so it relies on OkHttpClientManager
        // delivering responses where the UI may be updated; failures are only logged.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("关注失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("关注成功" + response);
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response.toString());
                    // A reply without an integer status throws JSONException, which is caught and
                    // printed, so the button stays unchanged.
                    int status = jb.getInt("status");
                    if (status == 1) {
                        toastOnly.toastShowShort(jb.getString("info"));
                        iv_guanzhu.setImageResource(R.mipmap.iv_guanzhu);
                        iv_guanzhu.setTag("未关注");
                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        toastOnly.toastShowShort(jb.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, param);
    }

    /**
     * Posts the same four parameters to the URL193 endpoint and, on a successful reply with data,
     * switches the button to the iv_cancle_guanzhu image and its matching tag.
     */
    private void guanzhu(final String column_id, final String classify_id) {
        OkHttpClientManager.Param[] param = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(mContext, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(mContext, "user_token", "")),
                new OkHttpClientManager.Param("column_id", column_id),
                new OkHttpClientManager.Param("classify_id", classify_id)
        };
        String access_token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(mContext, "access_token", "");
        String url = "";
        // The base URL is chosen the same way as in noguanzhu: cached NEW_BASE_URL when the
        // CHANGE_BASE_URL flag is true, else Constants.BASE_URL.
        if (CacheUtil.getBoolean(mContext, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(mContext, IntentFlag.NEW_BASE_URL, "") + Constants.URL193_COLUMN_FANS + access_token;
        } else {
            url = Constants.BASE_URL + Constants.URL193_COLUMN_FANS + access_token;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("关注失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("关注成功" + response);
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response.toString());
                    int status = jb.getInt("status");
                    if (status == 1) {
                        // Status 1 alone is not enough: a data value of "" or "[]" leaves the
                        // button and tag unchanged with no toast. A missing data key throws
                        // JSONException and is caught below.
                        if (!(jb.getString("data") == null || jb.getString("data").equals("") || jb.getString("data").equals("[]"))) {
                            toastOnly.toastShowShort(jb.getString("info"));
                            iv_guanzhu.setImageResource(R.mipmap.iv_cancle_guanzhu);
                            iv_guanzhu.setTag("已关注");

                        }
                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        toastOnly.toastShowShort(jb.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, param);
    }
    /**
     * Clears the cached login state (isLogin false, and empty uid, user_token and share_out)
     * before announcing it. Requests made after this send empty credentials.
     */
    public void goToLogin() {
        CacheUtil.putBoolean(mContext, "isLogin", false);
        CacheUtil.putString(mContext, "uid", "");
        CacheUtil.putString(mContext, "user_token", "");
        CacheUtil.putString(mContext,"share_out", "");
        // The "sigout" broadcast goes to any receivers registered for that action so they can
        // react to the logout.
        Intent intent_out = new Intent("sigout");
        mContext.sendBroadcast(intent_out);
        Intent intent = new Intent(mContext, LoginNewActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing LoginNewActivity in the
        // task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
}
