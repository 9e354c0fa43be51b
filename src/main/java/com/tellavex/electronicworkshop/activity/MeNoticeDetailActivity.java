/*
 * Fetches one user message from the server by the "mid" intent extra and shows its title, time and
 * content, converted to traditional Chinese when languageType is 2. onCreate runs init before
 * getData because the async response writes into the views that init looks up. The response also
 * stores the message url and sets isCanOpen. The bottom link's click handler reads that url to
 * choose the next screen, and the scroll listener reads isCanOpen to decide whether the bottom
 * bars may reappear. A successful load sends a "read" broadcast.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class MeNoticeDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title,tv_title2,tv_bottom,tv_time,tv_content;
    private ToastOnly toastOnly;
    private String is_yxscourse,is_coursetable;
    private RelativeLayout layout_bottom,layout_bottom2;
    private ScrollView scrollView;
    /**
     * Coordinates of the last ACTION_DOWN on the scroll view, compared against later ACTION_MOVE
     * positions to tell scroll direction.
     */
    private float intY,intX;
    /**
     * Set only by a successful response: true when the url has "cid" or "tid", so the bottom bars
     * may be re-shown on upward finger moves.
     */
    private boolean isCanOpen=false;
    /**
     * Stays null until getData's response arrives, and is left unchanged when "data" comes back
     * empty.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_notice_detail);
        changeTitleBar();
        init();
        getData();

    }

    private void init() {
        toastOnly=new ToastOnly(this);
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.message_detail));
        iv_back= (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_bottom= (TextView) findViewById(R.id.tv_bottom);
        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is expected as a key, a colon, the id and optionally a dash and more.
                // For "cid:123-x" the text after the first colon is "123-x", then cutting at the
                // first dash gives "123".
                if(url.contains("cid")){
                    Intent intent=new Intent(MeNoticeDetailActivity.this, HotLessonPlayActivity.class);
                    String inde=url.substring(url.indexOf(":")+1);
                    if(url.contains("-")){
                        inde=inde.substring(0,inde.indexOf("-"));
                    }
                    intent.putExtra("cid", inde);
                    startActivity(intent);
                }else if(url.contains("pid")){
                    Intent intent=new Intent(MeNoticeDetailActivity.this, PayPlayActivity.class);
                    String inde=url.substring(url.indexOf(":")+1);
                    if(url.contains("-")){
                        inde=inde.substring(0,inde.indexOf("-"));
                    }
                    intent.putExtra("cid", inde);
                    startActivity(intent);
                }else if(url.contains("tid")){
                    String inde=url.substring(url.indexOf(":")+1);
                    if (CacheUtil.getBoolean(MeNoticeDetailActivity.this, "isLogin", false)) {
                        Intent intent = new Intent(MeNoticeDetailActivity.this, NewLiveDetailActivity.class);
                        intent.putExtra("tid",inde);
                        startActivity(intent);
                    }

                }

            }
        });
        layout_bottom= (RelativeLayout) findViewById(R.id.layout_bottom);
        layout_bottom2= (RelativeLayout) findViewById(R.id.layout_bottom2);
        tv_title2= (TextView) findViewById(R.id.tv_notice_title);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_content= (TextView) findViewById(R.id.tv_content);
        scrollView= (ScrollView)findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionevent) {

                switch (motionevent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        intX = motionevent.getX();
                        intY = motionevent.getY();  //获取按下的坐标
                        break;

                    // Each move event is compared with the down point, not the previous move, so
                    // direction is measured from where the finger landed.
                    case MotionEvent.ACTION_MOVE:
                        float intNowY = motionevent.getY();     //获取当前坐标
                        // A larger Y means the finger moved down, so both bottom bars hide. An
                        // upward move shows them again only if the message had a link.
                        if(intNowY>intY){

                            layout_bottom.setVisibility(View.GONE);
                            layout_bottom2.setVisibility(View.GONE);
                        }  else{
                            if(isCanOpen){
                                layout_bottom.setVisibility(View.VISIBLE);
                                layout_bottom2.setVisibility(View.VISIBLE);
                            }


                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }
    private void getData(){
        // The server identifies the user by uid and user_token from the cache and the message by
        // "mid". The client id and access token go in the query string instead.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("mid", getIntent().getStringExtra("mid"));
        String urlSuffix = "client_id=" + "YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(this, "access_token", "");
        String requestUrl;

        // When the base-url switch flag is set, the cached replacement base url is used in place
        // of Constants.BASE_URL; the message-detail path and query suffix are the same either way.
        if(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)){
            requestUrl = CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"") + Constants.URL61_USER_MESSAGE_DETAIL + urlSuffix;
        }else{
            requestUrl = Constants.BASE_URL + Constants.URL61_USER_MESSAGE_DETAIL + urlSuffix;
        }

        OkHttpClientManager.postAsyn(requestUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("个人资料获取失败",e.toString()+"");
                toastOnly.toastShowShort("网络连接失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("个人资料获取成功", response + "");
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int s = object.getInt("status");
                    // Status 1 means success. -100 triggers a token refresh, -200 is ignored, and
                    // any other status shows the server's "info" text as a toast.
                    if (s == 1){
                        // A missing, empty or "[]" data value returns early, leaving url, the
                        // views and isCanOpen untouched and sending no "read" broadcast.
                        if ((object.getString("data") == null) || (object.getString("data").equals("")) || (object.getString("data").equals("[]"))) {
                            return;
                        } else {
                            JSONObject jsonObject = new JSONObject(object.getString("data"));
                            url=jsonObject.getString("url");
                            // Only languageType 1 (shown as sent) and 2 (converted to traditional
                            // with s2t) fill the views; any other value leaves the text views as
                            // they are, though url and the bottom link are still set.
                            if (CacheUtil.getInt(MeNoticeDetailActivity.this, "languageType", -1) == 1){
                                tv_title2.setText(jsonObject.getString("title"));
                                tv_time.setText(jsonObject.getString("addtime"));
                                tv_content.setText(jsonObject.getString("content"));

                            }else if (CacheUtil.getInt(MeNoticeDetailActivity.this, "languageType", -1) == 2) {
                                try {
                                    taobe.tec.jcc.JChineseConvertor jChineseConvertor;
                                    jChineseConvertor = JChineseConvertor.getInstance();
                                    tv_title2.setText(jChineseConvertor.s2t(jsonObject.getString("title")));
                                    tv_time.setText(jChineseConvertor.s2t(jsonObject.getString("addtime")));
                                    tv_content.setText(jChineseConvertor.s2t(jsonObject.getString("content")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A "pid" url falls to the else branch here, so it hides the link even
                            // though the click handler can handle it.
                            if(url.contains("cid")){
                                tv_bottom.setVisibility(View.VISIBLE);
                                isCanOpen=true;

                            }else if(url.contains("tid")){
                                tv_bottom.setVisibility(View.VISIBLE);
                                isCanOpen=true;

                            }else{
                                tv_bottom.setVisibility(View.GONE);
                                isCanOpen=false;
                            }
                            // Sent after every successful, non-empty load, for any receiver
                            // listening for the "read" action.
                            Intent intent = new Intent("read");
                            sendBroadcast(intent);
                        }

                    }else if(s==-100){
                        getNewToken();
                    }else if (s == -200) {

                    }else {
                        if (CacheUtil.getInt(MeNoticeDetailActivity.this, "languageType", -1) == 1){
                            toastOnly.toastShowShort(object.getString("info"));

                        }else if (CacheUtil.getInt(MeNoticeDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                taobe.tec.jcc.JChineseConvertor jChineseConvertor;
                                jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        },params);

    }
}
