/*
 * Shows the signed-in user's account and security page and keeps it in step with the server. On
 * every resume it posts the cached uid and user_token to the user-info endpoint, parses the
 * returned data into a UserInfo, and fills in the username, the masked phone, the email button and
 * the three linked social accounts. The text of each bind button doubles as state: the click
 * handlers compare it with the binding string to choose between starting UMeng authorization and
 * calling ThirdUnBind. A finished authorization flows from umAuthListener into ThirdBind. On a
 * success status, ThirdBind and ThirdUnBind flip the button label and the shown name. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy reacts to token and sign-out
 * actions.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.MyApplication;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.UserInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 账户与安全
 *
 */
public class NumberAndSaveActivity extends BaseActivity {
    private ImageView iv_back;
    /**
     * pop_phone, pop_email and tv_cancle belong to the popup view and are looked up again each
     * time creatPopwindow inflates a new one.
     */
    private TextView tv_title, tv_phone, tv_email, pop_phone, pop_email, tv_cancle;
    private TextView tv_username, tv_weixin_name, tv_change_weixin;
    private TextView tv_qq_name, tv_change_qq, tv_sina_name, tv_change_sina;
    private TextView tv_changephone, tv_changeemail, tv_changepassword, tv_account_cancellation;
    /**
     * Replaced by a new PopupWindow on every creatPopwindow call, so the popup's click handlers
     * always dismiss the instance that is currently shown.
     */
    private PopupWindow popupWindow;

    private RelativeLayout layout_username;
    /**
     * Shown in onResume and in umAuthListener.onStart. It is dismissed by the user-info callbacks
     * and by the other authorization callbacks.
     */
    private ProgressDialog mDialog;
    private LinearLayout activity_me_setting;
    private ToastOnly toastOnly;

    /**
     * Stays null until the first user-info response with status 1 and non-empty data arrives.
     * Handlers that read it return early while it is null.
     */
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_and_save);
        changeTitleBar();
        // init must run before the receiver is registered and before onResume, because
        // requestUserInfo and the receiver write into the views and mDialog that init looks up.
        init();
        // Paired with the unregisterReceiver call in onDestroy; the receiver stays active for the
        // whole life of the activity, not just while it is visible.
        registerBoradcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in ChangeUsernameActivity,
        // CheckOldPhoneActivity and the email screens show up when the user comes back.
        mDialog.show();
        requestUserInfo();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        mDialog = new ProgressDialog(NumberAndSaveActivity.this);
        mDialog.setMessage(getResources().getString(R.string.loading));
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.phone_save));

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        activity_me_setting = (LinearLayout) findViewById(R.id.activity_me_setting);


        tv_username = (TextView) findViewById(R.id.tv_username);
        layout_username = (RelativeLayout) findViewById(R.id.layout_username);
        layout_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first successful user-info response does nothing.
                if (userInfo == null) return;
                // is_modify_username 0 opens the rename screen. Any other value only shows the
                // once-only toast.
                if (userInfo.getIs_modify_username() == 0)//(0可修改，1只能修改一次)
                {
                    Intent intent = new Intent(NumberAndSaveActivity.this, ChangeUsernameActivity.class);
                    startActivity(intent);
                } else {
                    toastOnly.toastShowShort(getResources().getString(R.string.username_only_change_once));
                }
            }
        });

        tv_account_cancellation = (TextView) findViewById(R.id.tv_account_cancellation);
        tv_account_cancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NumberAndSaveActivity.this,CancellationActivity.class);
                startActivity(intent);
            }
        });

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);

        tv_weixin_name = (TextView) findViewById(R.id.tv_weixin_name);
        tv_change_weixin = (TextView) findViewById(R.id.tv_change_weixin);
        tv_change_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label was set from the last response or from a bind/unbind result. The
                // binding text means no WeChat account is linked, so a tap starts authorization;
                // any other text unlinks with type "1".
                if (tv_change_weixin.getText().toString().equals(getResources().getString(R.string.binding))) {
                    //绑定微信
                    MyApplication.mShareAPI.getPlatformInfo(NumberAndSaveActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                } else {
                    //解绑微信
                    ThirdUnBind("1");
                }
            }
        });

        tv_qq_name = (TextView) findViewById(R.id.tv_qq_name);
        tv_change_qq = (TextView) findViewById(R.id.tv_change_qq);
        tv_change_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as WeChat, but QQ uses type "3" when unlinking.
                if (tv_change_qq.getText().toString().equals(getResources().getString(R.string.binding))) {
                    //绑定QQ
                    MyApplication.mShareAPI.getPlatformInfo(NumberAndSaveActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                } else {
                    //解绑定QQ
                    ThirdUnBind("3");
                }
            }
        });

        tv_sina_name = (TextView) findViewById(R.id.tv_sina_name);
        tv_change_sina = (TextView) findViewById(R.id.tv_change_sina);
        tv_change_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as WeChat, but Sina Weibo uses type "2"; the type codes here must
                // match those set in umAuthListener.onComplete and checked in ThirdBind and
                // ThirdUnBind.
                if (tv_change_sina.getText().toString().equals(getResources().getString(R.string.binding))) {
                    //绑定新浪
                    MyApplication.mShareAPI.getPlatformInfo(NumberAndSaveActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                } else {
                    //解绑定新浪
                    ThirdUnBind("2");
                }
            }
        });

        tv_changephone = (TextView) findViewById(R.id.tv_changephone);
        tv_changephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) return;
                Intent intent = new Intent(NumberAndSaveActivity.this, CheckOldPhoneActivity.class);
                // Concatenating with "" makes the extra a String even if getMobile returns another
                // type; the full unmasked number is passed, not the text shown in tv_phone.
                intent.putExtra("phone", userInfo.getMobile() + "");
                startActivity(intent);
            }
        });

        tv_changeemail = (TextView) findViewById(R.id.tv_changeemail);
        tv_changeemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set in requestUserInfo: the binding text when the email is empty,
                // otherwise the change text. So this branch separates binding a first email from
                // changing an existing one.
                if (tv_changeemail.getText().toString().equals(getResources().getString(R.string.binding))) {
                    //绑定邮箱
                    Intent intent = new Intent(NumberAndSaveActivity.this, BandEmailActivity.class);
                    startActivity(intent);
                } else {
                    //修改邮箱
                    HideInput();
                    // The popup is anchored to the page's root layout, so creatPopwindow places it
                    // along that layout's bottom edge.
                    creatPopwindow(activity_me_setting);
                }

            }
        });

        tv_changepassword = (TextView) findViewById(R.id.tv_changepassword);
        tv_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NumberAndSaveActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Builds and shows a fresh email-change popup each time. It offers verifying by phone or by
     * the old email, or cancelling, and dims the window until it is dismissed. It reads userInfo
     * inside its click handlers, so it expects requestUserInfo to have filled it.
     */
    public void creatPopwindow(View v) {
        int[] ivPos = new int[2];
        v.getLocationOnScreen(ivPos);
        View view = getLayoutInflater().inflate(R.layout.pop_change_email, null, false);
        // Full width and a fixed height of 170 converted by DensityUtil.dip2px. The last argument
        // makes the popup focusable.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 170), true);
        pop_phone = (TextView) view.findViewById(R.id.pop_checkphone);
        pop_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(NumberAndSaveActivity.this, ChangeEmailFromPhoneActivity.class);
                intent.putExtra("phone", userInfo.getMobile());
                startActivity(intent);
            }
        });
        pop_email = (TextView) view.findViewById(R.id.pop_checkemail);
        pop_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(NumberAndSaveActivity.this, CheckOldEmailActivity.class);
                intent.putExtra("email", userInfo.getEmail() + "");
                startActivity(intent);
            }
        });
        tv_cancle = (TextView) view.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the whole activity window to half opacity. poponDismissListener restores it however
        // the popup closes.
        backgroundAlpha(0.5f);
        // The y offset puts the popup's bottom at the anchor's bottom. For example, an anchor at y
        // 100 with height 1800 and a popup 510 px tall gives y 100 + 1800 - 510 = 1390.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, ivPos[0],
                ivPos[1] + v.getHeight() - popupWindow.getHeight());

    }

    //关闭窗口后背景变回原来颜色
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Called for cancel, for the two option taps (which dismiss first) and for outside
            // touches, so the dim is always undone.
            backgroundAlpha(1f);
        }
    }


    /**
     * Posts uid and user_token from CacheUtil and handles the reply on the callback. Status 1
     * fills the views, -100 and -200 close the screen, and any other status shows the server's
     * info message depending on the language setting.
     */
    private void requestUserInfo() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""))
        };
        // The query string carries a client_id and the cached access_token. The endpoint path is
        // appended directly in front of it, so that path must end where a query can begin.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NumberAndSaveActivity.this, "access_token", "");
        String url;
        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; ThirdBind and ThirdUnBind build their URLs the same way.
        if (CacheUtil.getBoolean(NumberAndSaveActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NumberAndSaveActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL6_GET_USERINFO + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL6_GET_USERINFO + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("个人资料获取失败", "" + e.toString());
                mDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("个人资料获取成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // The dialog is dismissed once status parses, before any branch, so the early
                    // return for empty data below still clears it.
                    mDialog.dismiss();
                    if (status == 1) {
                        // Data that is an empty string or the text "[]" means there is nothing to
                        // show. The method returns, leaving the views and userInfo as they were.
                        if (null == jsonObject.getString("data")
                                || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // Replaces userInfo only on this path. The click handlers then see the
                        // latest server values.
                        userInfo = gson.fromJson(data, UserInfo.class);
                        tv_username.setText(userInfo.getUsername());
                        // The middle of the mobile number is masked by keeping the first 3
                        // characters and everything from index 7 on. For example, "13812345678"
                        // becomes "138****5678". A shorter or empty mobile is shown as it is.
                        tv_phone.setText(userInfo.getMobile().length() < 7 ? userInfo.getMobile() : userInfo.getMobile().substring(0, 3) + "****" + userInfo.getMobile().substring(7));
                        tv_email.setText(userInfo.getEmail());
                        tv_changeemail.setText(userInfo.getEmail());
                        int end = userInfo.getEmail().indexOf("@");
                        if (end != -1) {
                            if (end > 4) {
                                tv_changeemail.setText(userInfo.getEmail().substring(0, end - 4) + "****" + userInfo.getEmail().substring(end));
                            } else {
                                tv_changeemail.setText(userInfo.getEmail().substring(0, 1) + "****" + userInfo.getEmail().substring(end));
                            }
                        }

                        // The final email button text is chosen here, and the tv_changeemail click
                        // handler compares against it. An empty email gives the binding text; any
                        // other email gives the change text.
                        if (userInfo.getEmail().equals("")) {

                            tv_changeemail.setText(getResources().getString(R.string.binding));
                        } else {
                            tv_changeemail.setText(getResources().getString(R.string.change));
                        }
                        tv_qq_name.setText(userInfo.getQq_name());
                        tv_weixin_name.setText(userInfo.getWeixin_name());
                        tv_sina_name.setText(userInfo.getWeibo_name());
                        // An empty linked-account name means not linked, so the label offers
                        // binding; otherwise it offers unbinding. The same rule holds for WeChat
                        // and Weibo below.
                        if (userInfo.getQq_name().equals("")) {
                            tv_change_qq.setText(getResources().getString(R.string.binding));
                        } else {
                            tv_change_qq.setText(getResources().getString(R.string.unbinding));
                        }
                        if (userInfo.getWeixin_name().equals("")) {
                            tv_change_weixin.setText(getResources().getString(R.string.binding));
                        } else {
                            tv_change_weixin.setText(getResources().getString(R.string.unbinding));
                        }
                        if (userInfo.getWeibo_name().equals("")) {
                            tv_change_sina.setText(getResources().getString(R.string.binding));
                        } else {
                            tv_change_sina.setText(getResources().getString(R.string.unbinding));
                        }
                    } else if (status == -100) {
                        // Status -100 calls getNewToken, closes this screen and shows a
                        // network-error toast. The page reloads only when the user opens it again.
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {

                        // Status -200 calls goToLogin, closes this screen and asks the user to
                        // sign in again.
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // languageType 1 shows the server's info message as sent. Type 2 converts
                        // it from simplified to traditional Chinese with JChineseConvertor.s2t
                        // first. Any other value, including the default -1, shows no toast.
                        if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor convertor = null;
                                convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(jsonObject.getString("info")));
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

    /**
     * Listens for three app-defined actions. Each is handled in mBroadcastReceiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("sigout");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a dynamically registered receiver must state whether it is exported.
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, delivery is limited by requiring senders to hold the permission
            // named in IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. The null handler runs
            // onReceive on the main thread.
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must balance the registerReceiver in onCreate, otherwise the activity and its receiver
        // leak after it is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // newactoken reloads the user info, actoken calls getNewToken, and sigout closes this
            // screen. Any other action is ignored.
            if (action.equals("newactoken")) {
                requestUserInfo();
            } else if (action.equals("actoken")) {
                getNewToken();
            } else if (action.equals("sigout")) {
                NumberAndSaveActivity.this.finish();
            }
        }
    };

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, so every view on the page fades
        // together. 1f restores it fully.
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 绑定第三方账号
     */
    private void ThirdBind(final String type, final String openid, final String name) {
        // Posts the platform id under the name "token", along with the type code ("1" WeChat, "2"
        // Weibo, "3" QQ), the platform nickname, and the cached uid and user_token.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("token", openid),
                new OkHttpClientManager.Param("type", type),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""))
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NumberAndSaveActivity.this, "access_token", "");
        String url;

        if (CacheUtil.getBoolean(NumberAndSaveActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NumberAndSaveActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL110_THIRD_BIND + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL110_THIRD_BIND + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("三方登录失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("三方登录", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // On status 1 only the row matching type switches to the unbinding label and
                    // shows the new name. An empty type from an unknown platform changes no row.
                    if (status == 1) {
                        if (type.equals("1")) {
                            tv_change_weixin.setText(getResources().getString(R.string.unbinding));
                            tv_weixin_name.setText(name + "");
                        }
                        if (type.equals("3")) {
                            tv_change_qq.setText(getResources().getString(R.string.unbinding));
                            tv_qq_name.setText(name + "");
                        }
                        if (type.equals("2")) {
                            tv_change_sina.setText(getResources().getString(R.string.unbinding));
                            tv_sina_name.setText(name + "");
                        }
                        // The success message follows the same language rule as requestUserInfo:
                        // as sent for 1, converted to traditional for 2, no toast otherwise.
                        if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor convertor = null;
                                convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (status == 2) {


                    } else {
                        if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor convertor = null;
                                convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(jsonObject.getString("info")));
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

    /**
     * 解绑第三方账号
     */
    private void ThirdUnBind(final String type) {
        // Sends only uid, user_token and the type code. On status 1 the matching row's label goes
        // back to binding and its name is cleared, which makes the next tap start authorization
        // again.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("type", type)
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NumberAndSaveActivity.this, "access_token", "");
        String url;

        if (CacheUtil.getBoolean(NumberAndSaveActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NumberAndSaveActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL111_THIRD_UNBIND + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL111_THIRD_UNBIND + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("三方登录失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("三方登录", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Type codes match those used in the click handlers: "1" WeChat, "3" QQ, "2"
                    // Weibo.
                    if (status == 1) {
                        if (type.equals("1")) {
                            tv_change_weixin.setText(getResources().getString(R.string.binding));
                            tv_weixin_name.setText("");
                        }
                        if (type.equals("3")) {
                            tv_change_qq.setText(getResources().getString(R.string.binding));
                            tv_qq_name.setText("");
                        }
                        if (type.equals("2")) {
                            tv_change_sina.setText(getResources().getString(R.string.binding));
                            tv_sina_name.setText("");
                        }
                        if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor convertor = null;
                                convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (status == 2) {


                    } else {
                        if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NumberAndSaveActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor convertor = null;
                                convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(jsonObject.getString("info")));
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

    /**
     * Receives the result of getPlatformInfo started by the bind buttons. onComplete hands the
     * platform id and name to ThirdBind, and the other callbacks only close the progress dialog.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("listener","onStart");
            // The dialog shown here is dismissed in onComplete, onError or onCancel.
            mDialog.show();
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.e("listener","onComplete");
            Log.e("listener","onplatform"+platform);
            String openid = "";
            String name = "";
            String type = "";
            // WeChat and QQ give their id under the "openid" key, while Sina gives it under "uid".
            // An unrecognized platform leaves openid, name and type empty, and ThirdBind is still
            // called with them.
            if (platform.toString().equals("WEIXIN")) {
                openid = data.get("openid");
                name = data.get("name");
                type = "1";
            } else if (platform.toString().equals("SINA")) {
                openid = data.get("uid");
                name = data.get("name");
                type = "2";
            } else if (platform.toString().equals("QQ")) {
                openid = data.get("openid");
                name = data.get("name");
                type = "3";
            }
            Log.e("listener","token----"+openid);
            // Dismissed before the bind request, and ThirdBind shows no dialog of its own.
            mDialog.dismiss();
            ThirdBind(type, openid, name);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e("listener","onError");
            // A failed authorization only closes the dialog. The button label stays on binding, so
            // the user can tap again.
            mDialog.dismiss();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e("listener","onCancel");
            mDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the authorization that getPlatformInfo started can
        // finish and reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
