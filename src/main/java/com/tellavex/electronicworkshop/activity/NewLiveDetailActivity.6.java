package com.tellavex.electronicworkshop.activity;

import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.RoomBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class NewLiveDetailActivity extends BaseActivity  implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{
    private String mTid = "";//频道号
    private String room_id = "";//直播间号

    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

    private TextView tv_lm_full;

    private ToastOnly toastOnly;



    /**
     * Looks up the room id for a live channel and stores it in room_id; failures are only logged
     * or shown as a toast.
     */
    private void getRoomid(final String tid) {
        String url;
        // When CHANGE_BASE_URL is set, the cached base URL replaces Constants.BASE_URL for this
        // request.
        boolean getUrl = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        if (getUrl) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL189_GET_ROOM_ID;
        } else {
            url = Constants.BASE_URL + Constants.URL189_GET_ROOM_ID;
        }
        OkHttpClientManager.Param[] param0 = new OkHttpClientManager.Param[1];
        param0[0] = new OkHttpClientManager.Param("live_id", tid);
        // The query is appended directly to the endpoint constant, with no separator added here.
        url += "live_id=" + tid;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播房间获取失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou(response+"直播房间");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // An empty or "[]" data field leaves room_id unchanged, so it keeps its
                        // previous value.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            RoomBean roomBean = gson.fromJson(jsonObject.getString("data"), RoomBean.class);
                            room_id = roomBean.getRoom_id();
                        }
                    } else if (status == -100) {
                        // The token is refreshed but this request is not repeated; the user is
                        // only asked to try again.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        if (CacheUtil.getString(NewLiveDetailActivity.this, "uid", "").equals("")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        // Only language types 1 and 2 show the server message; type 2 converts it
                        // from simplified to traditional Chinese, and any other value shows
                        // nothing.
                        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //----------------申请挂件----------------
    private TextView tv_top_lm_sta;//申请、撤销状态
    private ImageView iv_top_lm_sta;
    private ApplyInfoBean applyInfoBean;
    private PopupWindow popupWindow;
    private long wait_time = 0L;
    /**
     * True from an accepted application until a leave response; reset together with wait_time.
     */
    private boolean iswait = false;

    /**
     * status_db 作为 apply_status 提交：服务端返回 apply_result 为 true 时进入连麦等待，否则退出队列
     */
    private void applyToRoom(final boolean status_db) {
        String url1;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url1 = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL190_APPLY_ANCHOR_ROOM;
        } else {
            url1 = Constants.BASE_URL + Constants.URL190_APPLY_ANCHOR_ROOM;
        }
        // status_db is concatenated as the literal text "true" or "false", and the server's
        // apply_result decides which branch below runs.
        url1 += "user_id=" + CacheUtil.getString(NewLiveDetailActivity.this, "uid", "") + "&live_id=" + mTid + "&apply_status=" + status_db;
        OkHttpClientManager.getAsyn(url1, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("连接断开房间失败", e.toString() + "");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.LogShitou("连接断开成功" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    String info = jsonObject.getString("info");
                    // Only the exact info "success" reads data; "当前连麦已满" shows the full banner,
                    // and any other info text is shown as a toast.
                    if (info.equals("success")) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        boolean params1 = jsonObject1.getBoolean("apply_result");
                        if (params1) {
                            iswait = true;
                            // The timer restarts from the current wait_time, which the leave
                            // branch resets to 0, so each new application counts from zero.
                            TimeAscDraw(wait_time);
                            if (jsonObject1.getString("my_num") != null) {
                                String my_mum = jsonObject1.getString("my_num");
                                if (!TextUtils.isEmpty(my_mum)) {
                                    // applyInfoBean must already have been set by getApplyInfo
                                    // before an accepted application arrives, and my_num must be a
                                    // decimal integer string, because Long.parseLong failures are
                                    // not covered by the JSONException catch.
                                    applyInfoBean.setMy_num(Long.parseLong(my_mum));
                                }
                            }
                            toastOnly.toastShowShort("连麦申请成功");

                            creatApplyInfo(2);
                            iv_top_lm_sta.setImageResource(R.mipmap.icon_wait_lm);
                            tv_top_lm_sta.setText("连麦等待中");

                        } else {
                            iswait = false;
                            wait_time = 0;
                            toastOnly.toastShowShort("退出队列成功");

                            iv_top_lm_sta.setImageResource(R.mipmap.icon_sq_lm);
                            tv_top_lm_sta.setText("申请连麦");
                            // The popup may never have been created, so it is dismissed only when
                            // present.
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                        // Any successful apply or leave hides the full banner left by an earlier
                        // rejection.
                        if (tv_lm_full != null) {
                            tv_lm_full.setVisibility(View.GONE);
                        }

                    } else if (info.equals("当前连麦已满")) {
                        if (tv_lm_full != null) {
                            tv_lm_full.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取申请信息
     */
    private void getApplyInfo() {
        String url1;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url1 = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL192_GET_APPLY_INFO;
        } else {
            url1 = Constants.BASE_URL + Constants.URL192_GET_APPLY_INFO;
        }
        // Each successful response replaces applyInfoBean entirely; responses whose info is not
        // "success" are ignored.
        url1 += "&live_id=" + mTid;
        OkHttpClientManager.getAsyn(url1, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("连麦信息失败", e.toString() + "");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.LogShitou("连麦信息成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String info = jsonObject.getString("info");
                    if (info.equals("success")) {
                        applyInfoBean = gson.fromJson(jsonObject.getString("data"), ApplyInfoBean.class);
                        // Exactly 10000 selects mode 1 in creatApplyInfo; any other number selects
                        // mode 2.
                        if (applyInfoBean.getMy_num() == 10000) {
                            creatApplyInfo(1);
                        } else {
                            creatApplyInfo(2);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
