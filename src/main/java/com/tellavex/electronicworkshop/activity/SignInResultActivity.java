/*
 * Posts a meeting sign-in request as soon as the activity is created, using the mobile number and
 * meeting id from the launching intent, then shows either a success panel or one of three failure
 * variants. A successful response is parsed into signBean, which then supplies the masked phone
 * number, the gift section and the company image list. The gift button opens a popup whose confirm
 * action posts a claim request and, on success, turns the button into a disabled "claimed" state.
 * The failure variant that offers a retry asks the server which registration flow the meeting
 * uses, opens the matching screen and finishes this one.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SignInSuccessBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInResultActivity extends BaseActivity {
    /**
     * Loading overlay, shown with type 1 while the sign-in request runs and hidden once a
     * response, error or failure layout arrives.
     */
    private ErrShow err_sign_in;

    private ImageView iv_back;
    private LinearLayout layout_company;
    private TextView tv_title;
    private String jsonStr = "";
    private Gson gson = new Gson();

    private ImageView iv_gift;
    private TextView tv_gift_name;
    private TextView tv_lingqu;
    private TextView tv_signin_code;
    private TextView tv_mobile;
    private LinearLayout layout_gift;
    private RecyclerView recy_company;
    /**
     * Holds the current gift-claim popup so that opening a new one can dismiss the old one and the
     * claim callback can close it.
     */
    private PopupWindow popupWindow;

    /**
     * Taken from the intent; sent as meeting_id for sign-in and gift claim, and as table_id when
     * asking for the registration type.
     */
    private String meeting_id = "";
    private ToastOnly toastOnly;
    private LinearLayout layout_success;
    private LinearLayout layout_failed;

    private LinearLayout layout_err_noreport;
    private TextView tv_normal_err;
    private TextView tv_err_info;
    private TextView tv_sign_err;
    private TextView tv_goto_signin;
    private TextView tv_goback;
    private ProgressDialog progressDialog;
    /**
     * Stays null until a sign-in response has status 1 and non-empty data; setSuccessData,
     * CompanyAdapter and confirmLq all read it.
     */
    private SignInSuccessBean signBean;
    /**
     * Sent with the sign-in request and passed on to FormsActivity when the meeting uses form
     * registration.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_success);
        // getStringExtra returns null when the extra is absent, which replaces the "" defaults
        // above.
        mobile = getIntent().getStringExtra("mobile");
        meeting_id = getIntent().getStringExtra("meeting_id");
        toastOnly = new ToastOnly(SignInResultActivity.this);

        // init must run before toSingIn, because the sign-in callbacks write into the views that
        // init looks up.
        init();
        toSingIn();
    }

    private void init() {
        // The dialog is shown only when the retry button is tapped, and the getSignType callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        err_sign_in = (ErrShow) findViewById(R.id.err_sign_in);

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout_company = (LinearLayout) findViewById(R.id.layout_company);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("签到");

        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);
        tv_signin_code = (TextView) findViewById(R.id.tv_signin_code);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        layout_gift = (LinearLayout) findViewById(R.id.layout_gift);
        recy_company = (RecyclerView) findViewById(R.id.recy_company);
        layout_success = (LinearLayout) findViewById(R.id.layout_success);
        layout_failed = (LinearLayout) findViewById(R.id.layout_failed);

        layout_err_noreport = (LinearLayout) findViewById(R.id.layout_err_noreport);
        tv_normal_err = (TextView) findViewById(R.id.tv_normal_err);
        tv_err_info = (TextView) findViewById(R.id.tv_err_info);
        tv_sign_err = (TextView) findViewById(R.id.tv_sign_err);
        tv_goto_signin = (TextView) findViewById(R.id.tv_goto_signin);
        // This button is visible only in failure type 2, set in setFailData.
        tv_goto_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                getSignType();
            }
        });
        tv_goback = (TextView) findViewById(R.id.tv_goback);
        tv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Vertical list for company images; its adapter is attached later, in setSuccessData.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_company.setLayoutManager(layoutManager);
    }

    private void toSingIn() {
        err_sign_in.setVisibility(View.VISIBLE);
        err_sign_in.setType(1, this);

        // Posted as the request body; uid, user_token and access_token come from the cache and
        // default to "" when missing.
        Param[] params = {
                new Param("uid", CacheUtil.getString(this, "uid", "")),
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new Param("meeting_id", meeting_id),
                new Param("mobile", mobile)
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The signed-in state picks the endpoint: URL205 when logged in, URL208 otherwise.
        // CHANGE_BASE_URL swaps Constants.BASE_URL for the cached NEW_BASE_URL. urlSuffix is appended
        // right after the endpoint constant with no separator added here.
        String url = (CacheUtil.getBoolean(this, "isLogin",false) ? (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL205_SIGN_IN + urlSuffix : Constants.BASE_URL + Constants.URL205_SIGN_IN + urlSuffix) : (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false) ? (CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL208_NOTLOGIN_SIGNIN + urlSuffix) : Constants.BASE_URL + Constants.URL208_NOTLOGIN_SIGNIN + urlSuffix));
        // On a network error the overlay is hidden and the generic failure layout is shown without
        // changing tv_normal_err's text.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("签到失败", "" + e.toString());
                err_sign_in.setVisibility(View.GONE);
                setFailData(0);
            }

            @Override
            public void onResponse(String response) {
                Log.e("签到成功", "" + response);
                try {
                    // Status 1 means signed in, status 3 means no registration was found, and any
                    // other status shows the server's info text. A JSONException here is only
                    // printed and leaves the layouts unchanged.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        err_sign_in.setVisibility(View.GONE);
                        // An empty or "[]" data field shows the generic failure layout and ends
                        // handling here.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            setFailData(0);
                            return;
                        } else {
                            // Gson maps the data object into SignInSuccessBean, which
                            // setSuccessData then reads.
                            signBean = gson.fromJson(jsonObject.getString("data"), SignInSuccessBean.class);
                            setSuccessData();
                        }
                    } else if (status == 3) {
                        // A user who is not logged in gets failure type 1, with an info text and
                        // no retry. A logged-in user gets type 2, which offers a button that
                        // starts registration.
                        if (!CacheUtil.getBoolean(SignInResultActivity.this, "isLogin", false)) {
                            setFailData(1);
                        } else {
                            setFailData(2);
                        }
                    } else {
                        // The server's message is set first, so setFailData(0) reveals this text
                        // rather than the layout's default.
                        tv_normal_err.setText(jsonObject.getString("info"));
                        setFailData(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void setSuccessData() {
        layout_failed.setVisibility(View.GONE);
        layout_success.setVisibility(View.VISIBLE);

        // Each field of signBean fills its own view here; no request is made.
        tv_signin_code.setText(signBean.getSign_in_code());
        if (!TextUtils.isEmpty(signBean.getMobile())) {
            // Masking keeps the first three characters and everything from index 7 on. For
            // example, "13812345678" (11 chars) becomes "138****5678". Numbers of 8 or fewer
            // characters leave tv_mobile untouched.
            if (signBean.getMobile().length() > 8) {
                String mobile = signBean.getMobile().substring(0, 3) + "****" + signBean.getMobile().substring(7);
                tv_mobile.setText(mobile);
            }
        }

        // An empty or "0" receive_gift leaves the claim button active, and both branches do the
        // same thing. Any other value grays it out as "已领取" and gives it a listener that does
        // nothing.
        if (TextUtils.isEmpty(signBean.getReceive_gift())) {
            tv_lingqu.setBackgroundResource(R.drawable.live_outline_blue);
            tv_lingqu.setText("领取");
            tv_lingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    creatLqPop();
                }
            });
        } else {
            if (signBean.getReceive_gift().equals("0")) {
                tv_lingqu.setBackgroundResource(R.drawable.live_outline_blue);
                tv_lingqu.setText("领取");
                tv_lingqu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        creatLqPop();
                    }
                });
            } else {
                tv_lingqu.setBackgroundResource(R.drawable.live_outline_grayd3d7dc);
                tv_lingqu.setText("已领取");
                tv_lingqu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        // The gift section appears only when gift_id is non-empty and not "0". The image loads
        // only when a URL is given, and the gift icon is used as placeholder and on error.
        if (TextUtils.isEmpty(signBean.getGift_id()) || signBean.getGift_id().equals("0")) {
            layout_gift.setVisibility(View.GONE);
        } else {
            layout_gift.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(signBean.getGift_img())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.icon_cj_gift)
                        .error(R.mipmap.icon_cj_gift)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(signBean.getGift_img()).apply(options).into(iv_gift);
            }
            tv_gift_name.setText(signBean.getGift_name());
        }

        // The adapter is attached before the visibility check; getItemCount returns 0 for a null
        // or empty list, so an empty list is harmless.
        recy_company.setAdapter(new CompanyAdapter());
        if (signBean.getCompany() == null || signBean.getCompany().size() == 0) {
            layout_company.setVisibility(View.GONE);
        } else {
            layout_company.setVisibility(View.VISIBLE);
        }
    }

    //失败的页面
    private void setFailData(int type) {
        // Type 0 shows the generic message; types 1 and 2 show the no-registration block and
        // differ in whether the info text or the retry button is visible. Any other value only
        // swaps the success and failure panels.
        layout_failed.setVisibility(View.VISIBLE);
        layout_success.setVisibility(View.GONE);
        if (type == 0) {
            err_sign_in.setVisibility(View.GONE);
            tv_normal_err.setVisibility(View.VISIBLE);
            layout_err_noreport.setVisibility(View.GONE);
            tv_goto_signin.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_normal_err.setVisibility(View.GONE);
            layout_err_noreport.setVisibility(View.VISIBLE);
            err_sign_in.setVisibility(View.GONE);
            tv_sign_err.setText("没有查询到您的报名信息");
            tv_goto_signin.setVisibility(View.GONE);
            tv_err_info.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            tv_normal_err.setVisibility(View.GONE);
            layout_err_noreport.setVisibility(View.VISIBLE);
            err_sign_in.setVisibility(View.GONE);
            tv_sign_err.setText("没有查询到您的报名信息");
            tv_goto_signin.setVisibility(View.VISIBLE);
            tv_err_info.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the single image view of one item_company row.
     */
    class CompanyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_company;

        public CompanyHolder(View itemView) {
            super(itemView);
            iv_company = (ImageView) itemView.findViewById(R.id.iv_company);
        }
    }

    /**
     * Reads signBean's company list on each bind, so it must only be attached after signBean is
     * set.
     */
    class CompanyAdapter extends RecyclerView.Adapter<CompanyHolder> {
        @Override
        public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(SignInResultActivity.this).inflate(R.layout.item_company, parent, false);
            return new CompanyHolder(v);
        }

        @Override
        public void onBindViewHolder(CompanyHolder holder, int position) {
            // Entries with an empty image have the holder's image cleared.
            if (!TextUtils.isEmpty(signBean.getCompany().get(position).getImage()))
                Glide.with(getApplicationContext()).load(signBean.getCompany().get(position).getImage()).into(holder.iv_company);
            else
                Glide.with(getApplicationContext()).clear(holder.iv_company);
        }

        @Override
        public int getItemCount() {
            // Guards against a null bean or list, so an adapter attached before a successful
            // response shows no rows.
            if (signBean == null || signBean.getCompany() == null || signBean.getCompany().size() == 0)
                return 0;
            else
                return signBean.getCompany().size();
        }
    }

    //创建领取礼品简单PopupWindow
    private void creatLqPop() {
        // Dismissing first keeps repeated taps from stacking popups.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // 获取自身的位置
        int[] location = new int[2];
        final LinearLayout layout_sign_in = (LinearLayout) findViewById(R.id.layout_sign_in);
        // Filled with the screen x and y of layout_sign_in, which anchor the popup.
        layout_sign_in.getLocationOnScreen(location);
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_signin, null, false);
        // Full width and wrapped height; the constructor's focusable flag is overridden below.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Tapping anywhere on the popup's root closes it; only the inner button confirms the
        // claim.
        RelativeLayout layout_lingqu = (RelativeLayout) popupWindow_view.findViewById(R.id.layout_lingqu);
        layout_lingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // This local shadows the activity's tv_lingqu field; confirmLq's callback updates the
        // field, which is the button on the main screen.
        TextView tv_lingqu = (TextView) popupWindow_view.findViewById(R.id.tv_lingqu);
        tv_lingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLq();
            }
        });
        // Not focusable and not outside-touchable, so touches outside the popup do not dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // 设置弹出窗口的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
        // Showing is skipped while the activity is finishing. getHeight returns the requested
        // height, WRAP_CONTENT (-2), so the y offset works out to the view's top plus its height
        // plus 2.
        if (!isFinishing())
            popupWindow.showAtLocation(layout_sign_in, Gravity.BOTTOM, location[0], location[1] + layout_sign_in.getHeight() - popupWindow.getHeight());
    }

    //确认领取
    private void confirmLq() {
        // form_id comes from signBean, so this call depends on a prior successful sign-in; the
        // popup that triggers it only appears after setSuccessData.
        Param[] params = {
                new Param("uid", CacheUtil.getString(this, "uid", "")),//用户id
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),//用户账号登陆凭证
                new Param("meeting_id", meeting_id),//会议id,
                new Param("form_id", signBean.getForm_id()),//报名表id
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // The base URL is chosen as in sign-in, but with no logged-in branch.
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false) ? (CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL206_RECEIVE_GIFT + urlSuffix) : (Constants.BASE_URL + Constants.URL206_RECEIVE_GIFT + urlSuffix);
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the failure is only logged; the popup stays open and the button keeps
                // its state.
                Log.e("礼品领取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("礼品领取成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // On status 1 the popup closes and the main button is grayed and given a null
                    // listener, so later taps do nothing. The server's info is shown as a toast
                    // whatever the status.
                    if (status == 1) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        tv_lingqu.setBackgroundResource(R.drawable.live_outline_grayd3d7dc);
                        tv_lingqu.setText("已领取");
                        tv_lingqu.setOnClickListener(null);
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //获取会议报名类型
    private void getSignType() {
        // Asks for the registration type of this meeting; type "2" marks the table as a meeting.
        Param[] params = {
                new Param("uid", CacheUtil.getString(this, "uid", "")),//用户Id
                new Param("user_token", CacheUtil.getString(this, "user_token", "")),//用户身份令牌
                new Param("table_id", meeting_id),//表ID（会议id/活动id）
                new Param("type", "2")//类型：1 活动   2会议
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false) ? (CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL209_SIGN_TYPE + urlSuffix) : (Constants.BASE_URL + Constants.URL209_SIGN_TYPE + urlSuffix);
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议类型失败", "" + e.toString());
                // The dialog is dismissed in both callbacks before any parsing, so a parse failure
                // cannot leave it showing.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议类型成功", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Empty or "[]" data ends handling silently, with no toast and no
                        // navigation.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        } else {
                            // The data string is parsed again as an object. A missing sign_type
                            // throws a JSONException, which is caught below.
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            String sign_type = object.getString("sign_type");//2表单报名 3链接报名
                            // A missing "link" yields an empty string; only sign type 3 uses it.
                            String link = object.optString("link");

                            // An empty sign_type only shows a toast, and the activity stays open.
                            if (TextUtils.isEmpty(sign_type)) {
                                toastOnly.toastShowShort("暂无会议报名");
                            } else {
                                // "1" opens MeetingSignUp236Activity, "2" opens FormsActivity with
                                // the mobile number, and "3" opens WebViewADActivity with the
                                // link.
                                if (sign_type.equals("1")) {
                                    Intent intent = new Intent(SignInResultActivity.this, MeetingSignUp236Activity.class);
                                    intent.putExtra("meeting_id", "" + meeting_id);//会议ID
                                    intent.putExtra("needSignIn", true);//true为签到界面
                                    startActivity(intent);
                                } else if (sign_type.equals("2")) {
                                    Intent intent = new Intent(SignInResultActivity.this, FormsActivity.class);
                                    intent.putExtra("table_id", "" + meeting_id);//表ID（会议id）
                                    intent.putExtra("type", "2");//1活动 2会议
                                    intent.putExtra("needSignIn", true);//true为签到界面
                                    intent.putExtra("mobile", mobile);
                                    startActivity(intent);
                                } else if (sign_type.equals("3")) {
                                    Intent intent = new Intent(SignInResultActivity.this, WebViewADActivity.class);
                                    intent.putExtra("url", "" + link + "");
                                    intent.putExtra("title", "现场报名");
                                    startActivity(intent);
                                }
                                // Runs for any non-empty sign_type, so an unrecognised value
                                // finishes the activity without opening another screen.
                                finish();
                            }
                        }

                    } else {
                        // For a non-1 status, the server's info is shown and the failure layout
                        // stays as it is.
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
