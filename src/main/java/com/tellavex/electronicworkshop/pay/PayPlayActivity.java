/*
 * onCreate reads the extras, wires the views, registers payReceiver and calls getData, which posts
 * the course id and hands the parsed LessonDetailBean to setData. setData refills the catalog and
 * then either starts playback or shows the price and buy button. Each playback path checks
 * isBought again, so tapping a row of an unbought course leads to toBuy. errShow covers the screen
 * while a request is pending and becomes a retry view on network or JSON failure. playingIndex
 * links play with CatalogAdapter so the current lesson row is highlighted.
 */
package com.tellavex.electronicworkshop.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.BroadInfo;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BaseActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The paid counterpart of HotLessonPlayActivity (extras cid, vid, islist, isvoice, goon). It
 * loads the course (URL36_COURSE_DETAILS) and plays a lesson only when the server's
 * pay.course.is_buy is "1"; otherwise it shows the price and leads to the purchase screens
 * (ChooseToPayActivity, after login). A confirmed payment (BroadInfo.PAY_SUCCESS) reloads it.
 */
public class PayPlayActivity extends BaseActivity {

    /**
     * Course id from the cid extra; it is sent as cid in every details request and is the single
     * entry of the purchase list.
     */
    private String mCid = "";
    /**
     * Lesson to start with; when no catalog entry has this vid, playback starts at index 0.
     */
    private String videoId = "";
    /**
     * "1" makes play prefer a lesson's audio_url when one exists.
     */
    private String voice = "0";
    private ErrShow errShow;
    private TextView tv_name, tv_info, tv_state, tv_buy;
    private VideoView videoView;
    private ListView listView;
    private ToastOnly toastOnly;
    private LessonDetailBean lessonDetailBean;
    /**
     * Replaced as a whole in setData and never null, so the adapter can read it before any data
     * arrives.
     */
    private ArrayList<LessonDetailCatalogBean> catalog = new ArrayList<>();
    /**
     * Index of the lesson now playing, -1 before any has started; CatalogAdapter colors that row.
     */
    private int playingIndex = -1;
    private final CatalogAdapter adapter = new CatalogAdapter();

    /**
     * Each PAY_SUCCESS broadcast reloads the details, so a finished purchase shows up as bought
     * and playback starts without reopening the screen.
     */
    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_play);
        toastOnly = new ToastOnly(this);
        mCid = getIntent().getStringExtra("cid");
        if (getIntent().getStringExtra("vid") != null) {
            videoId = getIntent().getStringExtra("vid");
        }
        if (getIntent().getStringExtra("isvoice") != null) {
            voice = getIntent().getStringExtra("isvoice");
        }
        ((TextView) findViewById(R.id.titlebar_title)).setText("课程详情");
        ((ImageView) findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        errShow = (ErrShow) findViewById(R.id.errshow);
        tv_name = (TextView) findViewById(R.id.tv_payplay_name);
        tv_info = (TextView) findViewById(R.id.tv_payplay_info);
        tv_state = (TextView) findViewById(R.id.tv_payplay_state);
        tv_buy = (TextView) findViewById(R.id.tv_payplay_buy);
        tv_buy.setText("立即购买");
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBuy();
            }
        });
        videoView = (VideoView) findViewById(R.id.vv_payplay);
        listView = (ListView) findViewById(R.id.list_payplay_catalog);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        // On TIRAMISU and later, the RECEIVER_NOT_EXPORTED flag keeps other apps from delivering
        // this broadcast; earlier versions, which lack the flag, require senders to hold the
        // IntentFlag permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, new IntentFilter(BroadInfo.PAY_SUCCESS), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, new IntentFilter(BroadInfo.PAY_SUCCESS), IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops the lesson from playing on while the screen is in the background.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; without it the receiver would
        // outlive the activity.
        videoView.stopPlayback();
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    /**
     * The purchase check: true only when the server says this user bought the course.
     */
    static boolean isBought(LessonDetailBean bean) {
        // Each link is checked for null, so a response without pay or course reads as not bought.
        return bean != null && bean.getPay() != null && bean.getPay().getCourse() != null
                && "1".equals(bean.getPay().getCourse().getIs_buy());
    }

    private void getData() {
        // Shows the loading state; onError and JSON failures switch it to type 0 with a retry
        // callback that calls getData again.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("app_version", CacheUtil.getString(this, "versionid", "").replace(".", ""))
        };
        String url = baseUrl(this) + Constants.URL36_COURSE_DETAILS
                + "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("付费课程详情失败", "" + e);
                errShow.setType(0, PayPlayActivity.this);
                errShow.setCallBack(new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        String data = object.getString("data");
                        // An empty or "[]" payload hides the loader and leaves any earlier bean
                        // and catalog in place.
                        if (data.equals("") || data.equals("[]")) {
                            errShow.setVisibility(View.GONE);
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        // A reload triggered by payReceiver replaces the bean here, so setData
                        // checks isBought against the fresh response.
                        lessonDetailBean = new Gson().fromJson(data, LessonDetailBean.class);
                        setData();
                    } else if (status == -100) {
                        errShow.setVisibility(View.GONE);
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        finish();
                    } else if (status == -200) {
                        errShow.setVisibility(View.GONE);
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        finish();
                    } else {
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(object.getString("info"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled like a network failure: errShow becomes a retry
                    // view and the screen stays open.
                    errShow.setType(0, PayPlayActivity.this);
                    errShow.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            getData();
                        }
                    });
                }
            }
        }, param);
    }

    private void setData() {
        if (lessonDetailBean.getCourse() != null) {
            tv_name.setText(lessonDetailBean.getCourse().getName());
            tv_info.setText(lessonDetailBean.getCourse().getInfo());
        }
        // A missing catalog becomes an empty list, so the adapter and play never see null.
        catalog = lessonDetailBean.getCatalog() == null ? new ArrayList<LessonDetailCatalogBean>() : lessonDetailBean.getCatalog();
        adapter.notifyDataSetChanged();
        if (isBought(lessonDetailBean)) {
            tv_state.setText("已购买");
            tv_buy.setVisibility(View.GONE);
            int start = 0;
            // The whole catalog is scanned, so if several entries share videoId the last one wins;
            // with no match, start stays 0.
            for (int i = 0; i < catalog.size(); i++) {
                if (catalog.get(i).getVid() != null && catalog.get(i).getVid().equals(videoId)) {
                    start = i;
                }
            }
            // An empty catalog starts nothing, since play(0) would read past its end.
            if (catalog.size() > 0) {
                play(start);
            }
        } else {
            // prize is null when pay or course is absent, and then the label shows 付费课程 alone;
            // with prize "99" it reads 付费课程 ¥99.
            String prize = lessonDetailBean.getPay() != null && lessonDetailBean.getPay().getCourse() != null
                    ? lessonDetailBean.getPay().getCourse().getPrize() : null;
            tv_state.setText(TextUtils.isEmpty(prize) ? "付费课程" : "付费课程 ¥" + prize);
            tv_buy.setVisibility(View.VISIBLE);
            // The player is hidden for unbought courses; play makes it visible again once a lesson
            // starts.
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Plays lesson i, or, when the course is not bought, asks the user to buy it instead.
     */
    private void play(int i) {
        if (!isBought(lessonDetailBean)) {
            toastOnly.toastShowShort("购买后即可观看");
            toBuy();
            return;
        }
        // i comes from a tapped row or from setData's scan, so it lies inside catalog.
        LessonDetailCatalogBean lesson = catalog.get(i);
        // Lessons with pending "1" are listed but not played; playingIndex and the highlight stay
        // unchanged.
        if ("1".equals(lesson.getPending())) {
            toastOnly.toastShowShort("敬请期待");
            return;
        }
        // Source order: audio_url when voice is "1" and audio exists, else file_url, then sd_url,
        // then smooth_url; for example, voice "0" with an empty file_url and a set sd_url plays
        // sd_url.
        String path = "1".equals(voice) && !TextUtils.isEmpty(lesson.getAudio_url()) ? lesson.getAudio_url() : lesson.getFile_url();
        if (TextUtils.isEmpty(path)) {
            path = !TextUtils.isEmpty(lesson.getSd_url()) ? lesson.getSd_url() : lesson.getSmooth_url();
        }
        if (TextUtils.isEmpty(path)) {
            toastOnly.toastShowShort("暂无视频");
            return;
        }
        // playingIndex is set only after a path is found, so a lesson with no URL does not take
        // the highlight.
        playingIndex = i;
        adapter.notifyDataSetChanged();
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.start();
    }

    private void toBuy() {
        // Without a login the user goes to LoginNewActivity and must tap buy again afterwards.
        if (!CacheUtil.getBoolean(this, "isLogin", false)) {
            startActivity(new Intent(this, LoginNewActivity.class));
            return;
        }
        // ChooseToPayActivity receives a list of course ids; this screen always sends just this
        // one.
        ArrayList<String> clist = new ArrayList<>();
        clist.add(mCid);
        Intent intent = new Intent(this, ChooseToPayActivity.class);
        intent.putExtra("clist", clist);
        startActivity(intent);
    }

    private class CatalogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return catalog.size();
        }

        @Override
        public Object getItem(int position) {
            return catalog.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused only when it is a TextView, which every row built here is; 12
            // dp of padding becomes 36 px at density 3.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(PayPlayActivity.this);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            LessonDetailCatalogBean lesson = catalog.get(position);
            // Row text is the 1-based number, the name and, when present, the duration after two
            // spaces, for example 2. followed by the lesson name.
            tv.setText((position + 1) + ". " + lesson.getName() + (TextUtils.isEmpty(lesson.getTime_length()) ? "" : "  " + lesson.getTime_length()));
            // The playing row is drawn in #0087ff and the others in #333333; play calls
            // notifyDataSetChanged so the colors update.
            tv.setTextColor(position == playingIndex ? Color.parseColor("#0087ff") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
