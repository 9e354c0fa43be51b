/*
 * Shows one live-session list item whose icon action depends on the bean's status. setData stores
 * the context and bean and writes the texts. For status "1", "0" or "2" it sets an icon and a
 * click listener that opens the detail screen, opens a native or web replay, or fetches a live URL
 * through getLivePath. getLivePath posts the request with the stored access token, and on status
 * -100 it calls getNewToken, which saves a new token and broadcasts whether the refresh worked.
 * The listeners read mContext and mlivebean when they are clicked, not when they are set.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.LiveDetailActivity;
import com.tellavex.electronicworkshop.activity.LiveReplayNewActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.TIWebviewActivity;
import com.tellavex.electronicworkshop.bean.C0LiveBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class C0livelView extends LinearLayout {
    private View layout;
    private ToastOnly toastOnly;
    private TextView tv_newC0_livename,tv_newC0_livedetail,tv_newC0_number,tv_newC0_live;
    private ImageView iv_newC0_liveicon;
    private Context mContext;
    /**
     * The listeners read this field when clicked, so the bean from the most recent setData call is
     * the one acted on.
     */
    private C0LiveBean mlivebean;

    public C0livelView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public C0livelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public C0livelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        init();
    }
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout= LayoutInflater.from(getContext()).inflate(R.layout.item_liveview, this);
        tv_newC0_livename=(TextView)layout.findViewById(R.id.tv_newC0_livename);
        tv_newC0_livedetail=(TextView) layout.findViewById(R.id.tv_newC0_livedetail);
        tv_newC0_number=(TextView) layout.findViewById(R.id.tv_newC0_number);
        tv_newC0_live=(TextView) layout.findViewById(R.id.tv_newC0_live);

        iv_newC0_liveicon=(ImageView)layout.findViewById(R.id.iv_newC0_liveicon);

    }

    /**
     * A null bean changes nothing: the texts, icon and listener from the previous call stay in
     * place.
     */
    public void setData(Context mContext,C0LiveBean mlivebean){
        if (mlivebean!=null){
            this.mContext=mContext;
            this.mlivebean=mlivebean;
                tv_newC0_livename.setText(mlivebean.getName());
            tv_newC0_livedetail.setText("开始时间 | "+mlivebean.getLive_time());
            Log.e("make_count", "" + mlivebean.getMake_count());
            // A null make_count shows a fixed count text instead of the bean's value.
            if (mlivebean.getMake_count()==null){
                tv_newC0_number.setText("23人报名");
            }else {
                tv_newC0_number.setText(mlivebean.getMake_count()+"人报名");
            }
            // Appending "" shows a null label as "null".
            tv_newC0_live.setText(mlivebean.getIntro_label()+"");
            // A null status, or any status other than "1", "0" or "2", leaves the previous icon
            // and listener attached.
            if (mlivebean.getStatus()!=null){
                if (mlivebean.getStatus().equals("1")){
                    iv_newC0_liveicon.setImageResource(R.mipmap.live_report);
                    iv_newC0_liveicon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read again at click time. If a later setData supplied
                            // a status outside "0", "1" and "2", this listener stays attached and
                            // tv stays empty.
                            String tv = "";
                            if("0".equals(C0livelView.this.mlivebean.getStatus())){
                                tv = "+回放";
                            }else if("1".equals(C0livelView.this.mlivebean.getStatus())){
                                tv = "已预约";
                            }else if("2".equals(C0livelView.this.mlivebean.getStatus())){
                                tv = "+进入";
                            }
                            Intent liveintent = new Intent(C0livelView.this.mContext, LiveDetailActivity.class);
                            liveintent.putExtra("tid", C0livelView.this.mlivebean.getTid());
                            liveintent.putExtra("typecontent", tv);
                            // Appending "" passes a null status as the string "null".
                            liveintent.putExtra("status", C0livelView.this.mlivebean.getStatus() + "");
                            C0livelView.this.mContext.startActivity(liveintent);
                        }
                    });
                }else if (mlivebean.getStatus().equals("0")){
                    iv_newC0_liveicon.setImageResource(R.mipmap.home_playback);
                    iv_newC0_liveicon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Playback_type must be non-null. "0" opens the native replay by tid,
                            // and any other value opens the web view with the playback URL under
                            // the key "path", which TIWebviewActivity loads.
                            if (C0livelView.this.mlivebean.getPlayback_type().equals("0")) {
                                Intent intent = new Intent(C0livelView.this.mContext, LiveReplayNewActivity.class);
                                intent.putExtra("tid", C0livelView.this.mlivebean.getTid());
                                C0livelView.this.mContext.startActivity(intent);

                            } else {
                                Intent intent = new Intent(C0livelView.this.mContext, TIWebviewActivity.class);
                                intent.putExtra("path", C0livelView.this.mlivebean.getMobile_playback_url());
                                C0livelView.this.mContext.startActivity(intent);
                            }
                        }
                    });
                }else if (mlivebean.getStatus().equals("2")){
                    iv_newC0_liveicon.setImageResource(R.mipmap.c0lice_play);
                    iv_newC0_liveicon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null live_public throws when the icon is clicked. Any value other
                            // than "1" or "0" makes the click do nothing.
                            if (C0livelView.this.mlivebean.getLive_public().equals("1")) {
                                // Public sessions are requested with an empty uid and token, so no
                                // login is needed.
                                getLivePath(C0livelView.this.mlivebean.getTid(), "", "");
                            } else if (C0livelView.this.mlivebean.getLive_public().equals("0")) {
                                // Only the stored isLogin flag is checked. The stored uid and
                                // token are sent as they are, and default to empty strings.
                                if (PrefsUtil.getBoolean(C0livelView.this.mContext, "isLogin", false)) {
                                    getLivePath(C0livelView.this.mlivebean.getTid(), PrefsUtil.getString(C0livelView.this.mContext, "uid", ""), PrefsUtil.getString(C0livelView.this.mContext, "user_token", ""));
                                } else {
                                    goToLogin();
                                }
                            }
                        }
                    });
                }
            }

        }

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come to the front and
     * closes the activities above it, instead of stacking a second copy.
     */
    public void goToLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
    /**
     * The uid, user_token and tid values are sent as request parameters. The query string is
     * appended straight after LIVE_URL, with no separator added here.
     */
    private void getLivePath(String tid, String uid, String userToken) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", uid),
                new OkHttpClientManager.Param("user_token", userToken),
                new OkHttpClientManager.Param("tid", tid)
        };

        // The access token is read from preferences on every call, so a token saved by getNewToken
        // is used by the next request.
        String qianzhui = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + PrefsUtil.getString(mContext, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LIVE_URL + qianzhui, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                Log.e("直播地址获取失败", "" + e.toString());

            }

            @Override
            public void onResponse(String response) {
                Log.e("直播地址获取成功", "" + response);
                JSONObject tijson;
                JSONObject datajson;
                try {
                    // A missing "status", or a response that is not JSON, throws JSONException.
                    // The catch below only prints it, so the user sees nothing.
                    tijson = new JSONObject(response.toString());
                    int status = tijson.getInt("status");
                    if (status == 1) {
                        // An absent "data" key also ends in the JSONException catch. An empty
                        // value or an empty array shows a toast instead of opening anything.
                        if (tijson.getString("data") == null || tijson.getString("data").equals("") || tijson.getString("data").equals("[]")) {
                            toastOnly.toastShowShort("暂无更多数据");
                        } else {
                            // data must be a JSON object string containing mobile_live_url, which
                            // is opened in the web view under the "path" key.
                            datajson = new JSONObject(tijson.getString("data"));
                            String path = datajson.getString("mobile_live_url");
                            Intent intent5 = new Intent(mContext, TIWebviewActivity.class);
                            intent5.putExtra("path", path);
                            mContext.startActivity(intent5);
                        }
                    } else if (status == -100) {
                        //这里要请求新的access_token
                       getNewToken();
                        // The token refresh runs asynchronously and the toast appears at once. The
                        // live request is not retried, so the user has to tap again.
                        toastOnly.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        // For status -200 the login screen is opened before the toast is shown.
                        goToLogin();
                        toastOnly.toastShowShort("账号异常，请重新登陆");

                    } else {
                        // Any other status shows the server's info text. If "info" is absent, the
                        // JSONException catch handles it.
                        toastOnly.toastShowShort(tijson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
    /**
     * Sends a GET request with the client credentials. When the status is 1, the new access_token
     * is saved under the same preference key that getLivePath reads, and "newactoken" is
     * broadcast. Another status, or a network error, broadcasts "actoken". A JSON parse error
     * broadcasts nothing.
     */
    public void getNewToken() {
        String quianzhui = "client_id=" + "YOUR_CLIENT_ID" + "&" + "client_secret=" + "YOUR_CLIENT_SECRET";

        OkHttpClientManager.getAsyn(ApiUrls.BASE_URL + ApiUrls.TOKEN_URL + quianzhui, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                Log.e("失败", "" + e.getMessage());
                Intent intent=new Intent("actoken");
                mContext.sendBroadcast(intent);
            }
            @Override
            public void onResponse(String response) {
                Log.e("成功", "" + response.toString());
                JSONObject tijson;
                JSONObject datajson;
                try {
                    tijson = new JSONObject(response.toString());
                    int status = tijson.getInt("status");
                    if (status == 1) {
                        datajson = new JSONObject(tijson.getString("data"));
                        String s=datajson.getString("access_token");
                        // Must come before the broadcast, so a receiver that reacts to
                        // "newactoken" already reads the new token.
                        PrefsUtil.put(mContext, "access_token", s);
                        Intent intent=new Intent("newactoken");
                        mContext.sendBroadcast(intent);
                    }else {
                        Intent intent=new Intent("actoken");
                        mContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }

}
