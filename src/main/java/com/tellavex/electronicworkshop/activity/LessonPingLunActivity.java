/*
 * Lets the user write and publish a comment on a lesson. A TextWatcher keeps the text at 200
 * characters or fewer and warns as the limit nears. The title bar back button and publish button
 * each record the elapsed time before going back or calling sendPL. sendPL posts the text with the
 * cached user credentials and the "cid" extra, then acts on the returned status code. On success
 * it broadcasts a "pinglun" intent and finishes; on other codes it refreshes the token, sends the
 * user to login, or shows the server message.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LessonPingLunActivity extends BaseActivity {
    /**
     * Set in onCreate; both title bar clicks report the milliseconds elapsed since then.
     */
    private long begin_time;
    private EditText editText;
    /**
     * Cursor range read in afterTextChanged; it sets which character is removed when the limit is
     * exceeded.
     */
    private int editStart;
    private int editEnd;
    /**
     * Holds the sequence last passed to beforeTextChanged; its length decides which branch
     * afterTextChanged takes.
     */
    private CharSequence temp;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_right;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        begin_time=System.currentTimeMillis();
        setContentView(R.layout.activity_lesson_ping_lun);
        changeTitleBar();
        init();
    }

    private void init(){
        toastOnly = new ToastOnly(this);
        editText = (EditText) findViewById(R.id.ed_write_pinglun);
        // Comment text is limited to 200 characters
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed and the cursor
                // is put back one place left. For example, typing a 201st character at the end
                // leaves the cursor at 201, so delete(200, 201) drops it and the selection goes to
                // 200.
                if (temp.length() > 200) {
                    toastOnly.toastShowShort(getResources().getString(R.string.words_exceeded_limit));
                    editable.delete(editStart-1, editEnd);
                    int tempSelection = editStart - 1;
                    editText.setText(editable);
                    editText.setSelection(tempSelection);
                }else if(temp.length()>185&&temp.length()<200){
                    toastOnly.toastShowShort(getResources().getString(R.string.also_enter)+(200-temp.length())+"字");
                }else if(temp.length()==200){
                    toastOnly.toastShowShort(getResources().getString(R.string.words_exceeded_limit));
                }
            }
        });

        tv_title = (TextView)findViewById(R.id.titlebar_title);

        tv_title.setText(getResources().getString(R.string.pinglun));

        iv_back = (ImageView)findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event ids, the "vid" extra and the elapsed milliseconds are recorded before
                // leaving.
                setBurialnew("81","10","5",""+getIntent().getStringExtra("vid"),""+(System.currentTimeMillis()-begin_time));
                onBackPressed();
            }
        });

        tv_right = (TextView)findViewById(R.id.titlebar_button);
        tv_right.setText(getResources().getString(R.string.publish));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the publish tap, then sends the comment.
                setBurialnew("82","10","5",""+getIntent().getStringExtra("vid"),""+(System.currentTimeMillis()-begin_time));
                sendPL();
            }
        });

    }

    private void sendPL(){
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("uid",CacheUtil.getString(LessonPingLunActivity.this,"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(LessonPingLunActivity.this,"user_token","")),
                new OkHttpClientManager.Param("cid",getIntent().getStringExtra("cid")),
                new OkHttpClientManager.Param("content",editText.getText().toString())
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(LessonPingLunActivity.this,"access_token","");
        // Uses the cached NEW_BASE_URL when CHANGE_BASE_URL is set and Constants.BASE_URL
        // otherwise; the access token goes in the query string.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(LessonPingLunActivity.this,IntentFlag.CHANGE_BASE_URL,false)  ?CacheUtil.getString(LessonPingLunActivity.this, IntentFlag.NEW_BASE_URL,"") + Constants.URL30_ADD_COMMON+urlSuffix: Constants.BASE_URL + Constants.URL30_ADD_COMMON + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发表评论失败",""+e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("发表评论成功", "" + response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        Gson gs = new Gson();
                        // Status 1 only counts as published when "data" is neither empty nor "[]";
                        // otherwise nothing happens. If "data" is missing, getString throws a
                        // JSONException, which the outer catch handles.
                        if (object.getString("data") != null &&!object.getString("data").equals("")&&!object.getString("data").equals("[]")) {
                            // Other screens that register for the "pinglun" action receive this
                            // broadcast before the activity closes.
                            Intent intent=new Intent("pinglun");
                            LessonPingLunActivity.this.sendBroadcast(intent);
                            finish();
                            toastOnly.toastShowShort(getResources().getString(R.string.publish)+getResources().getString(R.string.success));
                        }
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Server messages for other statuses are shown as-is for languageType 1
                        // and converted to traditional Chinese for 2; any other value, including
                        // the unset default -1, shows nothing.
                        if (CacheUtil.getInt(LessonPingLunActivity.this,"languageType",-1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if (CacheUtil.getInt(LessonPingLunActivity.this,"languageType",-1) == 2){
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                String res = object.getString("info");
                                String traditional = jChineseConvertor.s2t(res);
                                toastOnly.toastShowShort(traditional);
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
}
