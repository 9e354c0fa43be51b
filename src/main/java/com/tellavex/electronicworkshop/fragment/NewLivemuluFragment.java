/*
 * Shows the additional themes of a live session as a vertical list of rows, marking the one at the
 * current play index as playing. The theme JSON and index come from the fragment arguments.
 * Tapping a different row records a tracking event with the time since the last switch, then
 * broadcasts "muluplay" with that row's index. An incoming "playposition" broadcast carries a new
 * theme JSON and index, and the rows are rebuilt from it. The receiver is registered in
 * onCreateView and unregistered in onDestroyView. A playback request posts the user and theme ids
 * and, on status 1 with data, broadcasts "muluplay" with index 0.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.AdditionalTheme;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.PlayBackBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.LivingListView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/***
 * 直播主题目录
 */
public class NewLivemuluFragment extends BaseFragment {
    /**
     * Raw LiveDetailInfo JSON from the "theme" argument; it is parsed into detailInfo in init.
     */
    private String mTheme;//主题信息
    private LiveDetailInfo detailInfo;
    private ArrayList<AdditionalTheme> list;
    /**
     * Index into list of the row drawn as playing. A row click does not change it; only a
     * "playposition" broadcast does.
     */
    private int playnumber=0;//正在播放第几个
    private LinearLayout layout_live_mulu;
    private View view;
    private ToastOnly toastOnly;
    private String tid;
    /**
     * Most recently posted row-building task, kept so setMulu can cancel one that has not run yet.
     */
    private Runnable muluTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_livemulu,container,false);
        toastOnly = new ToastOnly(getActivity());
        // Starts the dwell timer that the row click handler measures from.
        begin_time=System.currentTimeMillis();
        // init needs the inflated view for findViewById, and it runs before the receiver is
        // registered so layout_live_mulu and list exist when a broadcast arrives.
        init();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        // Requires arguments carrying "theme" and "fposition"; a missing "fposition" reads as 0.
        mTheme = getArguments().getString("theme");
        playnumber = getArguments().getInt("fposition");
        Gson gson=new Gson();
        detailInfo=gson.fromJson(mTheme,LiveDetailInfo.class);
        tid=detailInfo.getTheme().getTid();
        layout_live_mulu= (LinearLayout) view.findViewById(R.id.layout_live_mulu);
        // The new empty list is replaced at once, so list ends up as whatever getAdditional_theme
        // returns.
        list=new ArrayList<>();
        list=detailInfo.getTheme().getAdditional_theme();
        setMulu();
    }

    private void setMulu() {
        // Drops a still-pending task so two queued tasks cannot both append rows. This method only
        // appends, so callers must clear the layout first, as onReceive does.
        layout_live_mulu.removeCallbacks(muluTask);
        muluTask=new Runnable() {
            @Override
            public void run() {
                // Rows are added in list order, so child index equals list index. With playnumber
                // 2 and three items, only the third row is built as playing.
                for (int i = 0; i < list.size(); i++) {
                    boolean isplaying=false;
                    if (playnumber==i){
                        isplaying=true;
                    }
                    LivingListView listview=new LivingListView(getActivity());
                    listview.setData(getActivity(),list.get(i),isplaying);
                    layout_live_mulu.addView(listview);
                    // Final copy of the loop index for the click listener to capture.
                    final int finalI = i;
                    listview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row that is already playing sends no event and no
                            // broadcast.
                            if (playnumber!= finalI){
                                // Elapsed milliseconds since view creation or the last switch.
                                // Created at 10000 and tapped at 25000 gives "15000"; the timer
                                // then restarts from 25000.
                                long over = System.currentTimeMillis()-begin_time;
                                begin_time= System.currentTimeMillis();
                                setBurialnew("55","7","10",""+list.get(finalI).getAdditional_id(),""+over);
                                Intent plintent=new Intent("muluplay");
                                plintent.putExtra("playPosition", finalI);
                                // The playing mark moves only once the player answers with a
                                // "playposition" broadcast that triggers a rebuild.
                                getActivity().sendBroadcast(plintent);//序号传到播放中，开始播放
                            }
                        }
                    });
                }
            }
        };
        // Posting to the view defers building to the UI thread's queue, after any earlier queued
        // work on the view.
        layout_live_mulu.post(muluTask);
    }


    //动态注册Boradcast
    public void registerBoradcastReceiver(){
        IntentFilter ift=new IntentFilter();
        ift.addAction("playposition");
        // On API 33 and up, the not-exported flag keeps other apps from delivering here. Older
        // versions instead require senders to hold the given permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, ift, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, ift, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it the activity keeps a receiver
        // pointing at a destroyed view.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    //定义Boradcast接收器
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action.equals("playposition")){
                // Old rows are cleared first because setMulu only appends.
                layout_live_mulu.removeAllViews();
                Gson gson=new Gson();
                // Defaults to the first row when the extra is absent.
                playnumber = intent.getIntExtra("fposition", 0);
                String themestr = intent.getStringExtra("theme");
                detailInfo=gson.fromJson(themestr,LiveDetailInfo.class);
                list=detailInfo.getTheme().getAdditional_theme();
                setMulu();
            }
        }
    };
    private long begin_time=0;
    /**
     * 回放数据
     */
    private void getPlayBack(String additional_id) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(),"uid","")),//0
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(getActivity(),"user_token",""))//1
                , new OkHttpClientManager.Param("tid",""+tid)//2
                , new OkHttpClientManager.Param("additional_id",additional_id),
        };
        String url = "";
        // Query string appended directly after the endpoint path, carrying the cached access
        // token.
        String url1= "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(getActivity(),"access_token","");
        // A cached base URL replaces the built-in one when the switch flag is set.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)){
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL,"") + Constants.URL83_PLAYBACK2+url1;
        }else{
            url = Constants.BASE_URL + Constants.URL83_PLAYBACK2+url1;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播主题回放失败",""+e.toString());
                toastOnly.toastShowShort(getContext().getResources().getString(R.string.data_abnormal_try_later));
            }

            @Override
            public void onResponse(String response) {
                Log.e("直播主题回放获取成功",""+response);
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    int status=jsonObject.getInt("status");
                    // Status 1 is success. -100 requests a new token, and -200 sends the user to
                    // login. Any other status shows the server's "info" text, as is for
                    // languageType 1 or converted to traditional characters for 2; other language
                    // types show nothing.
                    if (status==1){
                        Gson gson=new Gson();
                        // An empty string or "[]" counts as no data. A missing "data" key throws
                        // JSONException, which the outer catch only prints.
                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")){
                            PlayBackBean playBackBean=gson.fromJson(jsonObject.getString("data"),PlayBackBean.class);
                            if (playBackBean==null){
                                return;
                            }
                            Intent plintent=new Intent("muluplay");//播放（全局）
                            // Always asks the player to start from index 0, whichever
                            // additional_id was requested.
                            plintent.putExtra("playPosition", 0);
                            getActivity().sendBroadcast(plintent);
                        }else{
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                        }
                    }else if (status == -100) {//访问出错!,请稍后重试
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {//-200 您的账户异常，请重新登录！
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        if (CacheUtil.getInt(getActivity(),"languageType",-1)==1){
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if (CacheUtil.getInt(getActivity(),"languageType",-1)==2){
                            try {
                                JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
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
        }, params);
    }
}
