/*
 * Lets the user type a question and post it for the lesson whose tid came in the intent. init sets
 * the title text, the back button and a commit button that calls sendQuestion. sendQuestion posts
 * the user id, token, tid and text. On success it broadcasts a question intent, closes the screen
 * and shows a toast. Token and login failures hand off to the inherited getNewToken or goToLogin
 * and also close the screen.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LiveQuestionActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private EditText editText;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_question);
        changeTitleBar();

        init();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        editText = (EditText) findViewById(R.id.ed_write_pinglun);

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("提问");
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_right = (TextView) findViewById(R.id.titlebar_button);
        tv_right.setText(getResources().getString(R.string.commit));
        tv_right.setVisibility(View.VISIBLE);
        // Each tap sends a new request; nothing here blocks repeated taps while one is pending.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuestion();
            }
        });
    }

    //发起提问
    private void sendQuestion() {

        Param param1 = new Param("uid", CacheUtil.getString(this, "uid", ""));  //用户id
        Param param2 = new Param("user_token", CacheUtil.getString(this, "user_token", ""));  //用户user_token
        // The tid is read from the intent at send time. The text is sent exactly as typed,
        // including an empty string.
        Param param3 = new Param("tid", getIntent().getStringExtra("tid"));  //课程tid
        Param param4 = new Param("content", editText.getText().toString());  //提问内容

        String param = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        // When the stored switch flag is set, the stored replacement base URL is used; otherwise
        // Constants.BASE_URL is used. The endpoint and the token query string follow in both
        // cases.
        boolean isChange = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);// ip切换标记是否改变
        if (isChange) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL52_QUESTION_SAVE + param;
        } else {
            url = Constants.BASE_URL + Constants.URL52_QUESTION_SAVE + param;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged. The screen stays open with the text kept, so the user
                // can tap commit again.
                Log.e("提问失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("提问成功", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Success with empty data does nothing: no toast, no broadcast, and the
                        // screen stays open.
                        if (null == jsonObject.getString("data") || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            //数据为空
                        } else {
                            //发表成功
                            Intent intent = new Intent("question");
                            // Receivers listening for the question action are notified before the
                            // screen closes, and the toast follows finish.
                            sendBroadcast(intent);
                            finish();
                            toastOnly.toastShowShort(getResources().getString(R.string.publish) + getResources().getString(R.string.success));
                        }
                    } else if (status == -100) {
                        //延长access_token
                        getNewToken();
                        // Unlike the speaker screen, both the token and the login branches close
                        // this screen after the hand-off, which discards the typed text.
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        //去登录界面
                        goToLogin();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Server info is shown as is for languageType 1, converted with s2t for 2,
                        // and not shown for any other value. In all three cases the screen stays
                        // open.
                        if (CacheUtil.getInt(LiveQuestionActivity.this, "languageType", -1) == 1) {  //1简体，2繁体
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(LiveQuestionActivity.this, "languageType", -1) == 2) {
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
                    // A reply that is not valid JSON, or that lacks status, gets the generic
                    // network error toast.
                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }
            }
        },new Param[]{param1,param2,param3,param4});
    }
}
