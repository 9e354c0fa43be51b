/*
 * Shows a session's chat as a column of NewLiveTalkView rows inside a pull-to-refresh scroll view,
 * driven by the session JSON passed in the "theme" argument. When the theme status is "0", the
 * input bar is hidden and pages of past replies come from the app server. Otherwise the chain runs
 * user profile, then comment count, then the last comment pages, and only then connects a
 * TalkSocket for live messages. HTTP results fill talkList and signal renderHandler, and socket
 * traffic goes through postToHandler to resultHandler. talkIds stays index-aligned with
 * talkContainer's children, so broadcasts can delete rows, replace pinned rows or switch themes.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.LiveRebackTalkBean;
import com.tellavex.electronicworkshop.bean.LiveTalkBean;
import com.tellavex.electronicworkshop.bean.UserInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.AesUtil;
import com.tellavex.electronicworkshop.utils.NewLiveTalkView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;
import live.chat.client.TalkSocket;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveTalkFragment extends BaseFragment {
    private LiveRebackTalkBean replyTalks;
    private LiveTalkBean newTalk;
    private View rootView;
    private EditText inputEdit;
    private LinearLayout talkContainer;
    /**
     * Buffer that accumulates comment pages in live mode until enough rows are collected; it is
     * copied into talkList before rendering.
     */
    private List<LiveTalkBean> allTalks;
    /**
     * Batch of rows that renderHandler appends to the bottom of talkContainer; each fetch clears
     * it and refills it with the newest page only.
     */
    private ArrayList<LiveTalkBean> talkList;
    private TextView sendView;
    private String themeJson;
    private String emptyText="";
    private Gson gson=new Gson();
    private  int pageIndex = 1;
    private TalkSocket talkSocket;
    /**
     * Row ids as strings, in the same order as talkContainer's children, so index i in this list
     * always names the view at index i. Every add or remove on the container is paired with the
     * same operation here.
     */
    private ArrayList<String> talkIds;
    private Handler resultHandler;
    /**
     * Number of pinned rows occupying indexes 0 to topCount-1 of the container; live messages are
     * inserted at this index so they appear just below the pinned block.
     */
    private int topCount=0;
    private LiveDetailInfo liveDetail;
    private List<LiveTalkBean> pendingTalks;
    private PullToRefreshScrollView refreshScroll;
    private String tid;
    /**
     * Index into the theme's additional_theme list, set by the "playposition" broadcast and used
     * by fetchReplies to pick additional_id.
     */
    private int additionalPosition=0;
    /**
     * Highest comment page still to be fetched in live mode; it starts at count/20+1 and counts
     * down as older pages are loaded.
     */
    private int pageCount = 0;
    private  ToastOnly toast;
    private  String username;
    private  String headUrl;
    private  ImageView imageView;
    private TextView titleView;
    private RelativeLayout bottomLayout;
    /**
     * Timestamp taken in onResume; the send button reports milliseconds elapsed since it.
     */
    private long resumeTime;
    private RelativeLayout shareLayout;
    /**
     * Handler created with no Looper argument, so it runs on the thread that constructed the
     * fragment, normally the main thread. A message with what==1 appends every talkList entry to
     * the end of the container.
     */
    private Handler renderHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < talkList.size(); i++) {
                            if(getActivity()==null)
                            continue;
                            NewLiveTalkView talkView=new NewLiveTalkView(getActivity());
                            // History rows are forced to top 0 so they are never treated as
                            // pinned; topCount only grows through live or "talktop" rows.
                            talkList.get(i).setTop(0);
                            talkView.setData(talkList.get(i));
                            talkContainer.addView(talkView);
                            // The id is appended at the end, matching addView without an index,
                            // which keeps talkIds aligned with the container.
                            talkIds.add(""+talkList.get(i).getId());
                        }
                    }
                };
                // Posting defers the view inserts to the container's message queue, after the
                // current layout pass.
                talkContainer.post(runnable);
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.tellavex.electronicworkshop.R.layout.fragment_new_livetalk,container, false);
        toast=new ToastOnly(getContext());
        // The "theme" argument must hold LiveDetailInfo JSON with a theme; tid and every later
        // request depend on it.
        themeJson=getArguments().getString("theme");
        liveDetail=gson.fromJson(themeJson, LiveDetailInfo.class);
        tid= liveDetail.getTheme().getTid();
        // These lists are created before initViews because initRefresh may start a request that
        // uses them.
        allTalks=new ArrayList<>();
        pendingTalks=new ArrayList<>();
        initViews();
        // The receiver is registered after the views exist, because every broadcast it handles
        // edits talkContainer and talkIds.
        registerTalkReceiver();
        return rootView;
    }

    private void initViews() {
        // Created first, since the refresh and receiver paths index into it alongside
        // talkContainer.
        talkIds=new ArrayList<>();
        bottomLayout= (RelativeLayout) rootView.findViewById(com.tellavex.electronicworkshop.R.id.layout_livetalk_bottom);
        inputEdit= (EditText) rootView.findViewById(com.tellavex.electronicworkshop.R.id.ed_livetalk);
        talkContainer= (LinearLayout) rootView.findViewById(com.tellavex.electronicworkshop.R.id.layout_live_talk);
        refreshScroll= (PullToRefreshScrollView) rootView.findViewById(com.tellavex.electronicworkshop.R.id.sc_live_talk);
        shareLayout= (RelativeLayout) rootView.findViewById(com.tellavex.electronicworkshop.R.id.layout_bottom_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("info_bottom_share");
                // The share tap is forwarded as an "info_bottom_share" broadcast for the hosting
                // activity to handle.
                getActivity().sendBroadcast(intent);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            // Only this callback affects the UI. Non-empty input shows the send button and hides
            // the share button, and empty input swaps them back.
            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                if(inputEdit.getText().length()>0){
                    sendView.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.GONE);
                }else{
                    sendView.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        sendView= (TextView) rootView.findViewById(com.tellavex.electronicworkshop.R.id.tv_live_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics type codes depend on the theme status: "2" maps to "45"/"5", "1" maps
                // to "37"/"4", and any other status sends empty strings.
                String umengType="";
                String ringType="";
                if(liveDetail.getTheme().getStatus().equals("2")){
                    umengType="45";
                    ringType="5";
                }else if(liveDetail.getTheme().getStatus().equals("1")){
                    umengType="37";
                    ringType="4";
                }
                // Sent before the empty-input check, so every tap on send is recorded, including
                // taps that send nothing.
                long timePassed=System.currentTimeMillis()-resumeTime;
                sendStatistics(umengType,ringType,"2",""+tid,""+timePassed);
                try {
                    if (inputEdit.getText().toString().equals("")) {
                        toast.toastShowShort("please input some message  first !");
                        return;
                    }
                    Log.e("talk123",""+ inputEdit.getText().toString());
                    // The socket exists only after fetchCommentCount has succeeded in live mode;
                    // any exception, including one thrown by a missing socket, is caught below and
                    // shown as a toast.
                    talkSocket.send(inputEdit.getText().toString(), data -> handleSendResult(data));
                    // The field is cleared immediately after handing the text to the socket,
                    // without waiting for the send result.
                    inputEdit.setText(emptyText);
                } catch (Exception e) {
                    toast.toastShowShort(e.toString());

                }
            }

            // Reads the send acknowledgement's "code": 104 shows the forbidden message and 100
            // triggers refreshUserState. The raw reply is posted afterwards either way, and
            // resultHandler only renders it if it contains "success".
            private void handleSendResult(String data) {
                if (data != null) {
                    Log.e("talk123", "" + data.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        int status = jsonObject.getInt("code");
                        if (status == 104) {
                            toast.toastShowShort(getResources().getString(R.string.have_been_forbidden));
                        }else if(status==100){
                            refreshUserState();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postToHandler(data);
                }
            }
        });
        // Receives every socket payload through postToHandler; only bodies containing "success"
        // are parsed as a LiveTalkBean, and all others are dropped.
        resultHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String infoJson=msg.getData().getString("body");
                if(infoJson.contains("success")){
                    // "success" is 7 characters, so substring(7) strips the prefix that postResult
                    // adds; for example "success{\"id\":5}" parses "{\"id\":5}".
                    final LiveTalkBean talk=gson.fromJson(infoJson.substring(7), LiveTalkBean.class);
                    newTalk=talk;
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            if(talk==null)return;
                            if(getActivity()==null)
                                return;
                            NewLiveTalkView talkView=new NewLiveTalkView(getActivity());
                            talkView.setData(talk);
                            // Inserting at topCount puts each new message directly under the
                            // pinned rows, so the newest live message is first among unpinned
                            // rows. With 2 pinned rows, a new talk lands at index 2.
                            talkContainer.addView(talkView,topCount);
                            talkIds.add(topCount,""+talk.getId());
                            // A pinned live message joins the pinned block by raising topCount, so
                            // the next live message goes below it.
                            if(talk.getTop()==1){
                                topCount++;
                            }
                            }
                    };
                    talkContainer.post(runnable);
                }
            }
        };
        initRefresh();
    }

    private void initRefresh() {
        talkList=new ArrayList<>();
        // Status "0" selects the paged reply list with pull in both directions; any other status
        // selects the live chat with an input bar and pull-up only.
        if(liveDetail.getTheme().getStatus().equals("0")){
            bottomLayout.setVisibility(View.GONE);
            refreshScroll.setMode(PullToRefreshBase.Mode.BOTH);
            refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Pull-down restarts at page 1 and clears both the views and talkIds together
                    // so they stay aligned.
                    pageIndex=1;
                    talkContainer.removeAllViews();
                    talkIds.clear();
                    fetchReplies(pageIndex);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Pull-up loads the next page and renderHandler appends it under the rows
                    // already shown.
                    pageIndex++;
                    fetchReplies(pageIndex);

                }
            });
            fetchReplies(pageIndex);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
             // A stored username skips the profile request. Either path reaches fetchCommentCount
             // with username set, which initTalkSocket needs.
             if(PrefsUtil.getString(getContext(),"username","").equals("")){
                fetchUserProfile();
             }else{
                 username=PrefsUtil.getString(getContext(),"username","");
                 headUrl=PrefsUtil.getString(getContext(),"head_url","");
                 fetchCommentCount();
             }
            refreshScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                  return;
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Each pull-up moves one page older. allTalks is cleared so only that page,
                    // plus any pages fetchComments chains to reach 11 rows, is appended. At page 0
                    // the spinner is just stopped.
                    pageCount--;
                    allTalks.clear();
                    if (pageCount > 0) {
                        fetchComments(pageCount);
                    } else {
                        refreshScroll.onRefreshComplete();
                    }
                }
            });
        }
    }

    /*
    * create the chat client and connect it
    * */
    private void initTalkSocket() {
        // Falls back to a localized default name when the stored or fetched username is empty.
        if(username.equals("")){
            username=getResources().getString(R.string.app_user);
        }
        // Without a chat room id from getMudu() no socket is created, and sending will fail into
        // the catch in the send handler.
        if(liveDetail==null||liveDetail.getMudu()==null||liveDetail.getMudu().getId()==null)
        return;
        // An open socket is closed before replacement, since a "playposition" broadcast can rerun
        // the fetch chain and reach this method again.
        if (talkSocket != null && talkSocket.isConnected()) {
            talkSocket.close();
        }
        talkSocket = new TalkSocket(Integer.parseInt(liveDetail.getMudu().getId()),
                username, PrefsUtil.getString(getContext(), "uid", ""));
        talkSocket.setHeadUrl(headUrl);
        // The connect callback receives null on success, which handleTalkResult takes as the
        // signal to start listening.
        talkSocket.connect(s -> handleTalkResult( s));
    }

    /**
     * A null msg means the connection succeeded: listening starts with postResult as the
     * per-message callback, and any non-null return from startListening is posted. A non-null msg
     * is logged as an error and posted too, and resultHandler shows it only if it contains
     * "success".
     */
    private void handleTalkResult(String msg) {
        if (msg == null) {
            String ret = talkSocket.startListening(( msgType, data) -> postResult(msgType, data));
            if (ret != null) {
                Log.e("talkret", "" + ret.toString());
                postToHandler(ret);
            }
        } else {
            Log.e("talkerr", "" + msg.toString());
            postToHandler(msg);

        }
    }
    /**
     * Every incoming message is prefixed with "success" so resultHandler will parse and display
     * it. The JSONObject parse only logs a stack trace on malformed data and does not stop the
     * post.
     */
    private void postResult(String msgType, String msgData) {
        Log.e("msgmsg", "" + msgData);
        try {
            JSONObject jsonObject = new JSONObject(msgData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postToHandler("success" + msgData);
    }

    /*
    * fetch history comment counts
    * */
    private void fetchCommentCount() {
         // The request token is the theme's encrypted getMudu_token decrypted with
         // ApiUrls.SECRET_KEY; fetchComments uses the same token.
         String url="http://api.mudu.tv/v1/"+liveDetail.getMudu().getId()+"/comments/count";
        String token= AesUtil.decrypt(ApiUrls.SECRET_KEY,liveDetail.getMudu_token());
        OkHttpClientManager.getAsynMudu(url,token,new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {
                Log.e("目睹聊天获取失败",""+e.toString());
            }
            @Override
            public void onResponse(Object response) {
                String jsonResponse = (String) response;
                Log.e("目睹聊天获取成功",""+jsonResponse);
                try {
                    JSONObject jsonObject=new JSONObject(jsonResponse.toString());
                    int totalCount=jsonObject.getInt("count");
                    // Pages hold 20 comments, and integer division plus one gives the last page
                    // number. A count of 45 gives 45/20+1 = 3, so page 3, holding the newest
                    // comments, loads first.
                    pageCount=(totalCount/20)+1;
                    fetchComments(pageCount);
                    // The socket connects only after the count arrives; if this request fails or
                    // returns bad JSON, live messages never start.
                    initTalkSocket();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * fetch mudu history comments
     */
    private void fetchComments(int page) {
        String url="http://api.mudu.tv/v1/"+liveDetail.getMudu().getId()+"/comments/"+page;
        String token= AesUtil.decrypt(ApiUrls.SECRET_KEY,liveDetail.getMudu_token());
        OkHttpClientManager.getAsynMudu(url,token,new OkHttpClientManager.ResultCallback(){
            @Override
            public void onError(Request request, Exception e) {
                Log.e("目睹聊天列表获取失败",""+e.toString());
                refreshScroll.onRefreshComplete();
            }
            @Override
            public void onResponse(Object response) {
                String jsonResponse = (String) response;
                Log.e("目睹聊天列表获取成功",""+jsonResponse);
                try {
                    JSONObject jsonObject=new JSONObject(jsonResponse.toString());
                    ArrayList<LiveTalkBean> commentList= gson.fromJson(jsonObject.getString("data"),
                            new TypeToken<List<LiveTalkBean>>(){}.getType());
                    allTalks.addAll(commentList);
                    // Keeps pulling older pages until at least 11 rows are collected or page 1 is
                    // reached. For example, page 3 holding 5 rows triggers page 2; after page 2
                    // the total is 25, so rendering proceeds.
                    if (allTalks.size() < 11&&pageCount>1) {
                        pageCount--;
                        fetchComments(pageCount);
                    }else{
                        refreshScroll.onRefreshComplete();
                        // talkList is replaced with everything accumulated, and renderHandler
                        // appends it to the container.
                        talkList.clear();
                        talkList.addAll(allTalks);
                        refreshScroll.onRefreshComplete();
                        renderHandler.sendEmptyMessage(1);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshScroll.onRefreshComplete();
                }
            }
        });
    }
    private void fetchReplies(int page) {
        String additionalId;
        if(liveDetail.getTheme().getAdditional_theme()==null||
                liveDetail.getTheme().getAdditional_theme().size()==0){
            additionalId="";
        }else{
            // The reply list is scoped by the additional theme chosen through the "playposition"
            // broadcast, and additional_id is empty when the theme has none.
            additionalId=liveDetail.getTheme().getAdditional_theme().get(additionalPosition).
                    getAdditional_id();
        }
        OkHttpClientManager.Param[] personParams = new OkHttpClientManager.Param[5];
        personParams[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", ""));
        personParams[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getContext(), "user_token", ""));
        personParams[2] = new OkHttpClientManager.Param("tid",tid);
        // next_page is the 1-based pageIndex kept by the refresh listeners.
        personParams[3] = new OkHttpClientManager.Param("next_page",""+page);
        personParams[4] = new OkHttpClientManager.Param("additional_id",""+additionalId);
        String accessParams="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(getContext(),"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.REPLY_LIST_PATH+accessParams, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("回放聊天获取失败",""+e.toString());
                refreshScroll.onRefreshComplete();
            }
            @Override
            public void onResponse(Object response) {
                String jsonResponse = (String) response;
                Log.e("回放聊天获取成功",""+jsonResponse);
                try {
                    JSONObject jsonObject=new JSONObject(jsonResponse.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        // An empty data string or "[]" ends the refresh without touching talkList,
                        // so pulling past the last page leaves the current rows in place.
                        if(jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            refreshScroll.onRefreshComplete();
                            return;
                        }
                        refreshScroll.onRefreshComplete();
                        talkList.clear();
                        replyTalks= gson.fromJson(jsonObject.getString("data"), LiveRebackTalkBean.class);
                        // Only the rows of the fetched page are queued; earlier pages stay in the
                        // container, except after a pull-down, which has already cleared it.
                        talkList.addAll(replyTalks.getList());
                        refreshScroll.onRefreshComplete();
                        renderHandler.sendEmptyMessage(1);
                    }else if(status==-100){
                        onNetworkError();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        onAccountError();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else{
                        // For other statuses the server's "info" text is shown as-is when
                        // languageType is 1, or converted from simplified to traditional
                        // characters when it is 2. Any other language type shows nothing.
                        if(PrefsUtil.getInt(getActivity(), "languageType", -1)==1){
                            toast.toastShowShort(jsonObject.getString("info"));
                        }else if(PrefsUtil.getInt(getActivity(), "languageType", -1)==2){
                            try {
                                JChineseConvertor translator= JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, personParams);
    }
    /**
     * Called when a send returns code 100. A status 1 reply is not read further here; only error
     * statuses give the user feedback.
     */
    private void refreshUserState() {
        OkHttpClientManager.Param[] personParams = new OkHttpClientManager.Param[3];
        personParams[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", ""));
        personParams[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getContext(), "user_token", ""));
        personParams[2] = new OkHttpClientManager.Param("tid",tid);
        String accessParams="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(getContext(),"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.PROFILE_PATH+accessParams, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("个人资料获取失败",""+e.toString());
            }
            @Override
            public void onResponse(Object response) {
                String jsonResponse = (String) response;
                Log.e("个人资料获取成功",""+jsonResponse);
                try {
                    JSONObject jsonObject=new JSONObject(jsonResponse.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        if(jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            return;
                        }

                    }else if(status==-100){
                        onNetworkError();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        onAccountError();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else{
                        if(PrefsUtil.getInt(getActivity(), "languageType", -1)==1){
                            toast.toastShowShort(jsonObject.getString("info"));
                        }else if(PrefsUtil.getInt(getActivity(), "languageType", -1)==2){
                            try {
                                JChineseConvertor translator= JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, personParams);
    }
    /**
     * Loads the user's name and photo when none are stored. Only a successful, non-empty reply
     * continues to fetchCommentCount, so a failure here leaves the live chat unconnected.
     */
    private void fetchUserProfile() {
        OkHttpClientManager.Param[] personParams = new OkHttpClientManager.Param[2];
        personParams[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", ""));
        personParams[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getContext(), "user_token", ""));
        String accessParams="client_id=YOUR_CLIENT_ID&access_token="+
                PrefsUtil.getString(getContext(),"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.USER_INFO_PATH+accessParams, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("个人资料获取失败",""+e.toString());
            }
            @Override
            public void onResponse(Object response) {
                String jsonResponse = (String) response;
                Log.e("个人资料获取成功",""+jsonResponse);
                try {
                    JSONObject jsonObject=new JSONObject(jsonResponse.toString());
                    int status=jsonObject.getInt("status");
                    if (status==1){
                        if(jsonObject.getString("data")==null||jsonObject.getString("data").equals("")||
                                jsonObject.getString("data").equals("[]")){
                            return;
                        }
                        String data=jsonObject.getString("data");
                        UserInfo userInfo=gson.fromJson(data, UserInfo.class);
                        // Both values are trimmed before use as the chat identity and the socket
                        // head image.
                        username= userInfo.getUsername().trim();
                        headUrl=userInfo.getPhoto().trim();
                        fetchCommentCount();
                    }else if(status==-100){
                        onNetworkError();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        onAccountError();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else{
                        if(PrefsUtil.getInt(getActivity(), "languageType", -1)==1){
                            toast.toastShowShort(jsonObject.getString("info"));
                        }else if(PrefsUtil.getInt(getActivity(), "languageType", -1)==2){
                            try {
                                JChineseConvertor translator= JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, personParams);
    }
    @Override
    public void onResume() {
        // Recorded before the superclass call; the send button measures time against it.
        resumeTime=System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. The socket is closed here as well, so no
        // messages arrive after destruction.
        this.getActivity().unregisterReceiver(this.talkReceiver);
        if (talkSocket!= null && talkSocket.isConnected()) {
            talkSocket.close();
        }
        super.onDestroy();
    }
    /**
     * send a message to UI thread for showing
     */
    public void postToHandler(String data) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("body", data);
        msg.setData(bundle);
        resultHandler.sendMessage(msg);
    }
    public void registerTalkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("playposition");
        filter.addAction("talktop");
        filter.addAction("talkdelete");
        // API 33 and above require an explicit export flag, so the receiver is registered as not
        // exported. Older versions pass a broadcast permission instead, so only senders holding it
        // are delivered; the null scheduler keeps delivery on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getActivity().registerReceiver(this.talkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.getActivity().registerReceiver(this.talkReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    private BroadcastReceiver talkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("talkdelete")) {
                String tId = intent.getStringExtra("chat_id");
                // The last occurrence is removed first because the same id can appear twice, for
                // example as a pinned copy and as a normal row. Any remaining occurrence at
                // another index is then removed too, with views and talkIds removed at the same
                // index.
                int delPosition = talkIds.lastIndexOf(tId);
                if(delPosition!=-1){
                    talkContainer.removeViewAt(delPosition);
                    talkIds.remove(delPosition);
                    if(talkIds.indexOf(tId)!=-1&&talkIds.indexOf(tId)!=delPosition){
                        talkContainer.removeViewAt(talkIds.indexOf(tId));
                        talkIds.remove(talkIds.indexOf(tId));
                    }
                }

            }
            if(action.equals("playposition")){
                Gson gson=new Gson();
                // Switching to another additional theme swaps liveDetail, clears all rows, and
                // reruns initRefresh, which resets the listeners and fetches from page 1 for the
                // new theme.
                additionalPosition =intent.getIntExtra("fposition",0);
                String theme=intent.getStringExtra("theme");
                liveDetail=gson.fromJson(theme, LiveDetailInfo.class);
                pageIndex = 1;
                talkContainer.removeAllViews();
                talkIds.clear();
                initRefresh();
            }
            if (action.equals("talktop")) {
                String talk = intent.getStringExtra("jsonString");
                final LiveRebackTalkBean reback = gson.fromJson(talk, LiveRebackTalkBean.class);
                // The existing pinned block sits at indexes 0 to topCount-1, so removing index 0
                // topCount times clears it. On the last pass topCount becomes 0, which also ends
                // the loop, and the new pinned rows are posted.
                if (topCount > 0) {
                    for (int i = 0; i < topCount; i++) {
                        talkContainer.removeViewAt(0);
                        talkIds.remove(0);
                        if (i == (topCount - 1)) {
                            topCount = 0;
                            Runnable runnable=new Runnable() {
                                @Override
                                public void run() {
                                    if (reback==null)
                                        return;
                                    for (int j = 0; j < reback.getList().size(); j++) {
                                        if(getActivity()==null)
                                        continue;
                                        NewLiveTalkView talkView=new NewLiveTalkView(getActivity());
                                        talkView.setData(reback.getList().get(j));
                                        // Each row is inserted at index 0, so the list ends up
                                        // reversed at the top: [A,B,C] is displayed as C,B,A. Each
                                        // insert raises topCount, so the count equals the list
                                        // size.
                                        talkContainer.addView(talkView,0);
                                        talkIds.add(0,""+reback.getList().get(j).getId());
                                        topCount++;
                                    }
                                }
                            };
                            talkContainer.post(runnable);
                        }
                    }
                } else {
                    // With no pinned rows present, the new pinned list is inserted at the top
                    // directly.
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            if (reback==null)
                                return;
                            for (int j = 0; j < reback.getList().size(); j++) {
                                if(getActivity()==null)
                                continue;
                                NewLiveTalkView talkView=new NewLiveTalkView(getActivity());
                                talkView.setData(reback.getList().get(j));
                                talkContainer.addView(talkView,0);
                                talkIds.add(0,""+reback.getList().get(j).getId());
                                topCount++;
                            }
                        }
                    };
                    talkContainer.post(runnable);
                }
            }
        }
    };
}
