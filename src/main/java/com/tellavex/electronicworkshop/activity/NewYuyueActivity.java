/*
 * Shows the booking screen for a live session whose LiveDetailInfo arrives as the "jsonString"
 * intent extra. setData picks one of two modes. When myti_status and status are both "1", it hides
 * the email field, shows the link label and starts a 3-second countdown that opens
 * TIWebviewActivity at myti_bind_url. Otherwise it shows the email field, and the go button posts
 * the booking through yuyue, which on success broadcasts YUYUE_SUCCESS and finishes. The countdown
 * thread, the go button and onBackPressed coordinate through the fields alreadySkip and isTi.
 */
package com.tellavex.electronicworkshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class NewYuyueActivity extends BaseActivity {
    private LiveDetailInfo detailInfo ;
    private TextView tv_goto;
    private TextView tv_cancle;
    private EditText  ed_write_email;
    /**
     * Raw JSON for the session; init parses it into detailInfo, which setData, yuyue and
     * onBackPressed all read.
     */
    private String jsonString="";
    private Gson gson = new Gson();
    private ToastOnly toastOnly;
    /**
     * Created in onCreate, shown by yuyue and dismissed in every response branch of yuyue.
     */
    private ProgressDialog dialog;
    private int second = 0;
    /**
     * Keeps the countdown loop running; onBackPressed clears it in the direct-link mode to stop
     * the thread.
     */
    private boolean isTi=true;
    private TextView tv_selfgoto;
    /**
     * Countdown counter, set to 3 by TimeDesc and decremented by the worker thread after each
     * message.
     */
    private int i;
    private TextView tv_link_content;
    private LinearLayout layout_isLink;
    /**
     * Set when the user taps go in the direct-link mode, so the countdown's automatic jump at 1
     * does not open a second webview.
     */
    private boolean alreadySkip = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_yuyue);
        changeTitleBar();
        jsonString = getIntent().getStringExtra("jsonString");
        toastOnly = new ToastOnly(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.waiting));
        // init must run before setData because setData reads detailInfo and the views that init
        // binds.
        init();
        setData();
    }

    private void init() {
        detailInfo = gson.fromJson(jsonString,LiveDetailInfo.class);
        tv_goto = (TextView) findViewById(R.id.tv_goto);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_selfgoto = (TextView) findViewById(R.id.tv_selfgoto);
        tv_link_content = findViewById(R.id.tv_link_content);
        ed_write_email = (EditText) findViewById(R.id.ed_write_email);
        layout_isLink = findViewById(R.id.layout_isLink);
    }

    private void setData(){

        // Status "2" labels the button "get into" and status "1" labels it "yuyue". Any other
        // value leaves the layout's text.
        if(detailInfo.getTheme().getStatus().equals("2")){
            tv_goto.setText(getResources().getString(R.string.get_into));
        }else if(detailInfo.getTheme().getStatus().equals("1")){
            tv_goto.setText(getResources().getString(R.string.yuyue));
        }
        // Direct-link mode: no email is needed, the button opens the bound URL, and the countdown
        // starts.
        if(detailInfo.getTheme().getMyti_status().equals("1")&&detailInfo.getTheme().getStatus().equals("1")){
            ed_write_email.setVisibility(View.GONE);
            layout_isLink.setVisibility(View.VISIBLE);
            tv_goto.setText(getResources().getString(R.string.go_rightnow));
            tv_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alreadySkip = true;
                    Intent intent = new Intent(NewYuyueActivity.this, TIWebviewActivity.class);
                    intent.putExtra("path",""+detailInfo.getTheme().getMyti_bind_url());
                    startActivity(intent);
                    // Finishing removes this screen, so back from the webview does not return
                    // here.
                    finish();
                }
            });
            // The link label is shown unchanged for languageType 1 and in traditional characters
            // for 2; for other values it is not set.
            if(CacheUtil.getInt(this,"languageType",-1)==1){
                tv_link_content.setText(detailInfo.getTheme().getMyti_bind_label());
            }else if(CacheUtil.getInt(this,"languageType",-1)==2){
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    tv_link_content.setText(jChineseConvertor.s2t(detailInfo.getTheme().getMyti_bind_label()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TimeDesc();
        }else {
            ed_write_email.setVisibility(View.VISIBLE);
            //邮箱赋值
            if(detailInfo.getCommon_email()==null||detailInfo.getCommon_email().equals("")){
                ed_write_email.setText("");
            }else{
                if(CacheUtil.getInt(this,"languageType",-1)==1){
                    ed_write_email.setText(detailInfo.getCommon_email());
                }else if(CacheUtil.getInt(this,"languageType",-1)==2){
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        ed_write_email.setText(jChineseConvertor.s2t(detailInfo.getCommon_email()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            layout_isLink.setVisibility(View.GONE);
            tv_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yuyue();
                }
            });
        }

    }

    private void yuyue(){
        dialog.show();
        OkHttpClientManager.getInstance().getmOkHttpClient();
        String url = "";
        // Sends the cached uid and user_token, the session tid and whatever the user typed into
        // the email field.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", ""+detailInfo.getTheme().getTid()),
                new OkHttpClientManager.Param("common_email", ""+ed_write_email.getText().toString())
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // Same base-URL choice as elsewhere: the cached override when CHANGE_BASE_URL is set,
        // otherwise Constants.BASE_URL.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL90_LIVE_SIGN + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL90_LIVE_SIGN + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only logs and hides the dialog; no toast is shown.
                Log.e("非myTI预约失败",""+e.toString());

                dialog.dismiss();
            }


            @Override
            public void onResponse(String response) {
                Log.e("非myTI预约成功",""+response);

                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if(status==1){
                        // "data" counts as empty when it is the empty string or "[]"; the empty
                        // case shows the "no more data" toast.
                        if(jsonObject.getString("data")!=null&&!jsonObject.getString("data").equals("")&&!jsonObject.getString("data").equals("[]")){
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                            dialog.dismiss();
                            // The broadcast carries img_code and the server's live_status under
                            // the key "status"; the activity then finishes.
                            Intent intent = new Intent(IntentFlag.YUYUE_SUCCESS);
                            intent.putExtra("img_code",""+jsonObject1.getString("img_code"));
                            intent.putExtra("status",""+jsonObject1.getString("live_status"));
                            sendBroadcast(intent);
                            finish();
                        }else{
                            dialog.dismiss();
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        }

                    }else if(status==-100){
                        dialog.dismiss();
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status ==-200){
                        dialog.dismiss();
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else{
                        dialog.dismiss();
                        if(CacheUtil.getInt(NewYuyueActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if(CacheUtil.getInt(NewYuyueActivity.this,"languageType",-1)==2){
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
                    dialog.dismiss();
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }


            }

        }, params);
    }
    /**
     * Created during activity construction, so it runs on the main thread. msg.what is the seconds
     * remaining; 0 is ignored. For 3, 2 and 1 it shows "N: " in blue followed by the grey jump
     * text. At 1 it opens the webview unless alreadySkip is set.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what!=0){
                String info = "<font color='#188eee'>"+msg.what+": </font><font color='#888888'>"+getResources().getString(R.string.second_for_jump)+"</font>";
                tv_selfgoto.setText(Html.fromHtml(info));
                if(msg.what==1){
                    if(!alreadySkip){
                        Intent intent = new Intent(NewYuyueActivity.this, TIWebviewActivity.class);
                        intent.putExtra("path",""+detailInfo.getTheme().getMyti_bind_url());
                        startActivity(intent);
                        finish();
                    }
                }

            }
        }
    };

    /**
     * Trace: the thread sends 3, 2, 1, 0 one second apart; the jump fires on 1, about two seconds
     * after the start, and finish ends the screen before 0 matters.
     */
    private void TimeDesc() {
        //自己倒计时
        i=3;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass records i in second, sends it and sleeps one second. An interrupted
                // sleep skips the decrement, so the same value is sent again. The loop exits as
                // soon as isTi is false.
                while (i>=0){
                    try {
                        second = i;
                        if(isTi){
                            handler.sendEmptyMessage(i);
                            Thread.sleep(1000);
                            i--;
                        } else {
                            // countdown stopped by leaving the page
                            break;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    @Override
    public void onBackPressed() {
        // Stops the countdown only in the myti mode. Status "2" additionally broadcasts
        // "cancle_yuyue" before the screen finishes.
        if(detailInfo.getTheme().getMyti_status().equals("1")){
            isTi = false;
        }
        if(detailInfo.getTheme().getStatus().equals("2")){
            Intent intent = new Intent("cancle_yuyue");
            sendBroadcast(intent);
        }
        finish();
    }
}
