/*
 * Shows the question list of a live lesson inside a pull-to-refresh scroll view. When the theme
 * status is "0" the list is paged over HTTP; for any other status a websocket feeds it with
 * pushes. Each source fills pendingQuestions and then sends a message code to the handler, and
 * that code decides where the new rows go. questionIds is kept in step with the container's child
 * views, so an index found by id can address a row. A "playposition" broadcast swaps in a new
 * lesson, clears every list and restarts loading. The question box opens a popup for posting a
 * comment, and each action records how long the user stayed.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.LiveQuestionBean;
import com.tellavex.electronicworkshop.bean.LiveQuestionNewDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.NewLiveQuestionView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveQuestionFragment extends BaseFragment {
    /**
     * Question beans in row order, kept alongside the views. The last element's add_time is the
     * paging cursor for pull-up, and case 60002 removes from it by the index found in questionIds.
     */
    private ArrayList<LiveQuestionNewDetailBean> allQuestions;//所有推送的问题
    /**
     * Pinned questions from the latest full or pinned push. A later pinned push moves them into
     * removedTopQuestions so their rows can be dropped.
     */
    private ArrayList<LiveQuestionNewDetailBean> topQuestions;//置顶的问题列表
    /**
     * Snapshot of the previously pinned questions. Its size is the number of leading rows case 1
     * removes, and the row offset case 10001 inserts at.
     */
    private ArrayList<LiveQuestionNewDetailBean> removedTopQuestions;//被去除置顶的问题列表
    /**
     * Handoff buffer between a data source and the handler. Most handler cases defer their work
     * with questionContainer.post, so the list is read when that Runnable runs, not when the
     * message is sent.
     */
    private ArrayList<LiveQuestionNewDetailBean> pendingQuestions;//等待显示的问题
    /**
     * Ids in the same order as questionContainer's child views, so indexOf/lastIndexOf on an id
     * gives the view index to replace or remove.
     */
    private ArrayList<String> questionIds;//所有问题的id
    private PullToRefreshScrollView refreshLayout;
    private View rootView;
    private LinearLayout questionContainer;
    /**
     * Set by the 10004 push from questionIds.indexOf. Case 5 replaces the row at this index, and a
     * value of -1 means no message is sent.
     */
    private int targetIndex = 0;//目标问题在列表中的位置

    private String sourceId;
    /**
     * Reset in every onResume. Dwell time sent to recordBehavior is the current time minus this
     * value, in milliseconds.
     */
    private long startTime;//每次打开该fragment时的时间
    private RelativeLayout bottomShareLayout;//底部分享
    private RelativeLayout talkBottomLayout;//底部输入
    private EditText questionEditText;//底部输入提问
    private EditText commentEditText;//讲课评论内容
    private LiveDetailInfo liveDetail;
    private String themeJson;

    /**
     * Chosen by the "fposition" extra of the playposition broadcast (default 0). loadQuestions
     * uses it to pick the additional_id of the sub-theme.
     */
    private int additionalThemeIndex = 0;//二级主题位置
    /**
     * Text sequence passed to beforeTextChanged; its length drives the 200-character limit in the
     * comment watcher.
     */
    private CharSequence temp;
    /**
     * Cursor range read after each edit; used to cut the character just before the cursor when the
     * text is over the limit.
     */
    private int selectionStart;
    private int selectionEnd;

    //设置评论区头部
    private TextView titleView;
    private TextView publishButton;
    private ImageView backButton;
    private PopupWindow popupWindow;
    private LiveQuestionBean questionBean;
    private LiveQuestionBean liveQuestionResult;
    private ToastOnly toast;
    private String wsUrl = "";
    private WebSocketClient webSocketClient;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Websocket callbacks use it to move list and view work onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is detached are dropped, because the row
            // views need an Activity context.
            if (getActivity() == null) return;
            switch (msg.what) {
                // Every raw push is sent here with the text as obj, but this case does no work.
                case 0://获取到聊天室推送的消息

                    break;
                // Drops one leading row and id for each entry in removedTopQuestions, then chains
                // to case 2 to insert the new pinned rows. For example, 2 old pinned and 3 new
                // pinned: rows 0 and 1 are removed, then 3 rows go in at 0, 1 and 2. When nothing
                // was pinned before, it goes straight to case 2.
                case 1://置顶刷新
                    if (removedTopQuestions.size() == 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        for (int i = 0; i < removedTopQuestions.size(); i++) {
                            questionIds.remove(0);
                            questionContainer.removeViewAt(0);
                            if (i == (removedTopQuestions.size() - 1)) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                    break;
                // Inserts each pending question at index i, so the pinned block keeps its order at
                // the top above the unpinned rows. allQuestions was already updated by the push
                // handler.
                case 2://置顶刷新，置顶的位置高于未置顶的
                    questionContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a later pass of the UI thread, so pendingQuestions is
                            // whatever it holds at that moment.
                            for (int i = 0; i < pendingQuestions.size(); i++) {
                                if (getActivity() != null) {
                                    NewLiveQuestionView llv = new NewLiveQuestionView(getActivity());
                                    llv.setData(pendingQuestions.get(i));
                                    questionIds.add(i, pendingQuestions.get(i).getId());
                                    questionContainer.addView(llv, i);
                                }
                            }
                        }
                    });
                    break;
                // Appends pending rows in order after the existing ones. It is used by
                // loadQuestions, which has already added the same beans to allQuestions.
                case 3: //按顺序追加到列表末尾
                    questionContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pendingQuestions.size(); i++) {
                                if (getActivity() != null) {
                                    NewLiveQuestionView llv = new NewLiveQuestionView(getActivity());
                                    llv.setData(pendingQuestions.get(i));
                                    questionIds.add(pendingQuestions.get(i).getId());
                                    questionContainer.addView(llv);
                                }
                            }
                        }
                    });
                    break;
                // Each pending question goes to index 0, so several items would end up reversed:
                // [a, b] shows b above a. This case also prepends to allQuestions itself.
                case 4://提问推送，插入到列表顶部
                    questionContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pendingQuestions.size(); i++) {
                                if (getActivity() != null) {
                                    NewLiveQuestionView llv = new NewLiveQuestionView(getActivity());
                                    llv.setData(pendingQuestions.get(i));
                                    questionIds.add(0, pendingQuestions.get(i).getId());
                                    allQuestions.add(0, pendingQuestions.get(i));
                                    questionContainer.addView(llv, 0);
                                }
                            }
                        }
                    });
                    break;
                // Replaces one row in place at targetIndex with pendingQuestions.get(0) across
                // allQuestions, questionIds and the container. Unlike the other cases it runs
                // immediately rather than through post.
                case 5://刷新单个问题
                    allQuestions.remove(targetIndex);
                    questionIds.remove(targetIndex);
                    allQuestions.add(targetIndex, pendingQuestions.get(0));
                    questionIds.add(targetIndex, pendingQuestions.get(0).getId());
                    questionContainer.removeViewAt(targetIndex);
                    if (getActivity() != null) {
                        NewLiveQuestionView llv = new NewLiveQuestionView(getActivity());
                        llv.setData(pendingQuestions.get(0));
                        questionContainer.addView(llv, targetIndex);
                    }
                    break;
                // Rebuilds the whole list from pendingQuestions. The views and ids are cleared
                // right away, and the rows are recreated in order in the posted Runnable.
                case 6://删除问题
                    questionContainer.removeAllViews();
                    questionIds.clear();
                    questionContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pendingQuestions.size(); i++) {
                                if (getActivity() != null) {
                                    NewLiveQuestionView llv = new NewLiveQuestionView(getActivity());
                                    llv.setData(pendingQuestions.get(i));
                                    questionIds.add(pendingQuestions.get(i).getId());
                                    questionContainer.addView(llv);
                                }
                            }
                        }
                    });
                    break;
                // Inserts pending questions right after the first removedTopQuestions.size() rows.
                // Each goes to the same index, so the order flips: with offset 2 and pending [a,
                // b], a lands at 2, then b pushes it to 3.
                case 10001:
                    questionContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pendingQuestions.size(); i++) {
                                if (getActivity() != null) {
                                    NewLiveQuestionView llv = new NewLiveQuestionView(getActivity());
                                    llv.setData(pendingQuestions.get(i));
                                    questionIds.add(removedTopQuestions.size(), pendingQuestions.get(i).getId());
                                    allQuestions.add(removedTopQuestions.size(), pendingQuestions.get(i));
                                    questionContainer.addView(llv, removedTopQuestions.size());
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroy, so registration happens once
        // per view creation.
        rootView = inflater.inflate(R.layout.fragment_new_livequestion, container, false);
        toast = new ToastOnly(getContext());
        initViews();
        registerLiveReceiver();
        return rootView;
    }

    private void initViews() {
        allQuestions = new ArrayList<>();
        topQuestions = new ArrayList<>();
        removedTopQuestions = new ArrayList<>();
        pendingQuestions = new ArrayList<>();
        questionIds = new ArrayList<>();
        // The "theme" argument is JSON for LiveDetailInfo. Its theme status decides between HTTP
        // paging and the websocket, and its gateway gives the socket address.
        themeJson = getArguments().getString("theme");
        Gson gson = new Gson();
        liveDetail = gson.fromJson(themeJson, LiveDetailInfo.class);

        refreshLayout = (PullToRefreshScrollView) rootView.findViewById(R.id.sc_live_question);
        questionContainer = (LinearLayout) rootView.findViewById(R.id.layout_live_question);
        bottomShareLayout = (RelativeLayout) rootView.findViewById(R.id.layout_bottom_share);
        talkBottomLayout = (RelativeLayout) rootView.findViewById(R.id.layout_livetalk_bottom);
        // The fragment does not share anything itself; it only broadcasts "info_bottom_share" for
        // the host screen to act on.
        bottomShareLayout.setOnClickListener(new View.OnClickListener() {//底部分享按钮
            @Override
            public void onClick(View v) {
                //发送分享广播
                Intent broadcast = new Intent("info_bottom_share");
                getActivity().sendBroadcast(broadcast);
            }
        });
        questionEditText = (EditText) rootView.findViewById(R.id.ed_livequestion);
        // A click on the question box, not typing in it, records an event chosen by theme status:
        // "2" and "1" map to different event and source codes, and any other status sends empty
        // strings. The comment popup opens after that.
        questionEditText.setOnClickListener(new View.OnClickListener() {//点击去提问
            @Override
            public void onClick(View v) {
                String eventType = "";
                String sourceType = "";
                if (liveDetail.getTheme().getStatus().equals("2")) {
                    eventType = "48";
                    sourceType = "5";
                } else if (liveDetail.getTheme().getStatus().equals("1")) {
                    eventType = "39";
                    sourceType = "4";
                }
                // 获取当前时间，并减去开始记录的时间，停留时长
                long endTime = System.currentTimeMillis() - startTime;
                recordBehavior(eventType, sourceType, "2", sourceId + "", endTime + "");
                showCommentPopup();
            }
        });
        // Pull-down clears the beans and views and reloads the first page with an empty cursor.
        // Pull-up asks for questions older than the last loaded one's add_time, or for the first
        // page when nothing is loaded yet.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pendingQuestions.clear();
                allQuestions.clear();
                questionContainer.removeAllViews();
                loadQuestions("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (allQuestions == null || allQuestions.size() == 0) {
                    loadQuestions("");
                } else {
                    LiveQuestionNewDetailBean oldest = allQuestions.get(allQuestions.size() - 1);
                    loadQuestions(oldest.add_time);
                }
            }
        });
        // Starts the first load now that the views and lists exist.
        refreshByStatus();
    }

    /**
     * Chooses the data source for the current liveDetail. An open socket is closed first, so a
     * theme switch from the broadcast does not leave an older client pushing into the same lists.
     */
    private void refreshByStatus() {
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        if (liveDetail.getTheme().getStatus().equals("0")) {
            // Status "0" hides the input bar, allows both pull directions and pages over HTTP. Any
            // other status shows the input bar, allows only pull-from-end and relies on websocket
            // pushes.
            talkBottomLayout.setVisibility(View.GONE);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
            loadQuestions("");
        } else {
            talkBottomLayout.setVisibility(View.VISIBLE);
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            connectWebSocket();
        }
    }

    /**
     * The client is built and connected on a new thread, and its callbacks run off the UI thread.
     * For the list pushes, most cases post their list changes through handler so they happen on
     * the handler's thread.
     */
    private void connectWebSocket() {//实例化聊天室并连接
        wsUrl = "ws://" + liveDetail.getGateway().getHost() + ":" + liveDetail.getGateway().getPort() + "/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Draft_6455 selects the standard RFC 6455 websocket handshake and framing.
                    webSocketClient = new WebSocketClient(new URI(wsUrl), new Draft_6455()) {
                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            Log.d("live_ws_log", "打开通道" + serverHandshake.getHttpStatus());
                        }

                        @Override
                        public void onMessage(final String s) {
                            Log.d("live_ws_log", "接收消息" + s);
                            handler.obtainMessage(0, s).sendToTarget();
                            final Intent intentNum = new Intent("update_num");
                            final Intent intentStatus = new Intent("live_status");
                            JSONObject allObject;
                            try {
                                // The message must be a JSON object with an integer "status"; that
                                // value picks one of the cases below.
                                allObject = new JSONObject(s);
                                Gson gson = new Gson();
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(s);
                                    switch (jsonObject.getInt("status")) {
                                        // The long_id from this push is sent to the server by
                                        // bindRoom on yet another thread, which ties this
                                        // connection to the lesson.
                                        case 10000://绑定房间
                                            final String longId = "" + allObject.getString("long_id");
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bindRoom(longId);
                                                }
                                            }).start();
                                            break;
                                        case 10001:
                                            // With an empty top_list, the previous pinned set
                                            // becomes removedTopQuestions and the list entries are
                                            // inserted after that many rows (case 10001).
                                            // Otherwise only the first pinned entry is inserted at
                                            // the top (case 4).
                                            final LiveQuestionBean questionBean = gson.fromJson(s, LiveQuestionBean.class);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (questionBean.getTop_list().size() == 0) {
                                                        removedTopQuestions.clear();
                                                        removedTopQuestions.addAll(topQuestions);
                                                        pendingQuestions.clear();
                                                        pendingQuestions.addAll(questionBean.getList());
                                                        handler.sendEmptyMessage(10001);
                                                    } else {
                                                        pendingQuestions.clear();
                                                        pendingQuestions.add(questionBean.getTop_list().get(0));
                                                        handler.sendEmptyMessage(4);
                                                    }
                                                }
                                            });
                                            break;
                                        case 10002:
                                            // Full snapshot: pinned entries first, then the rest.
                                            // Both lists are rebuilt from it and the view is
                                            // redrawn through case 6.
                                            final LiveQuestionBean refreshBean = gson.fromJson(s, LiveQuestionBean.class);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    allQuestions.clear();
                                                    topQuestions.clear();
                                                    pendingQuestions.clear();
                                                    topQuestions.addAll(refreshBean.getTop_list());
                                                    allQuestions.addAll(refreshBean.getTop_list());
                                                    allQuestions.addAll(refreshBean.getList());
                                                    pendingQuestions.addAll(allQuestions);
                                                    handler.sendEmptyMessage(6);
                                                }
                                            });
                                            break;
                                        case 10003:
                                            // New pinned set. The old pinned beans are removed
                                            // from allQuestions and kept in removedTopQuestions,
                                            // so case 1 drops that many leading rows. The new ones
                                            // are then prepended to allQuestions and inserted by
                                            // case 2.
                                            final LiveQuestionBean topBean = gson.fromJson(s, LiveQuestionBean.class);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    allQuestions.removeAll(topQuestions);
                                                    removedTopQuestions.clear();
                                                    removedTopQuestions.addAll(topQuestions);
                                                    topQuestions.clear();
                                                    pendingQuestions.clear();
                                                    topQuestions.addAll(topBean.getTop_list());
                                                    allQuestions.addAll(0, topBean.getTop_list());
                                                    pendingQuestions.addAll(topBean.getTop_list());
                                                    handler.sendEmptyMessage(1);
                                                }
                                            });
                                            break;
                                        case 10004:
                                            // Update for a single question. Its id is taken from
                                            // the first top_list entry if there is one, otherwise
                                            // from the first list entry. The row is replaced by
                                            // case 5 only when that id is already shown; an
                                            // unknown id changes nothing on screen.
                                            liveQuestionResult = gson.fromJson(s, LiveQuestionBean.class);
                                            pendingQuestions.clear();
                                            if (liveQuestionResult.getTop_list() == null || liveQuestionResult.getTop_list().size() == 0) {
                                                targetIndex = questionIds.indexOf(liveQuestionResult.getList().get(0).getId());
                                                pendingQuestions.addAll(liveQuestionResult.getList());
                                                if (targetIndex >= 0) {
                                                    handler.sendEmptyMessage(5);
                                                }
                                            } else {
                                                targetIndex = questionIds.indexOf(liveQuestionResult.getTop_list().get(0).getId());
                                                pendingQuestions.addAll(liveQuestionResult.getTop_list());
                                                if (targetIndex >= 0) {
                                                    handler.sendEmptyMessage(5);
                                                }
                                            }
                                            break;
                                        // The comment and popularity counts are forwarded as
                                        // strings in an "update_num" broadcast, under talk_num or
                                        // people_num.
                                        case 20001://评论数返回
                                            intentNum.putExtra("talk_num", "" + jsonObject.getInt("comment"));
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentNum);
                                            break;
                                        case 20002://人气数返回
                                            intentNum.putExtra("people_num", "" + jsonObject.getInt("population"));
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentNum);
                                            break;
                                        // These three codes are forwarded in a "live_status"
                                        // broadcast, with the code itself as a string plus the
                                        // address; 30002 also carries live_rest_label.
                                        case 30001:
                                            intentStatus.putExtra("live_status", "30001");
                                            intentStatus.putExtra("address", "" + jsonObject.getString("address"));
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentStatus);
                                            break;
                                        case 30002:
                                            intentStatus.putExtra("live_status", "30002");
                                            intentStatus.putExtra("address", "" + jsonObject.getString("address"));
                                            intentStatus.putExtra("live_rest_label", "" + jsonObject.getString("live_rest_label"));
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentStatus);
                                            break;
                                        case 30003:
                                            intentStatus.putExtra("live_status", "30003");
                                            intentStatus.putExtra("address", "" + jsonObject.getString("address"));
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentStatus);
                                            break;
                                        // The raw JSON text is passed on unchanged under
                                        // "jsonString", with action "talktop" here and "newPDF"
                                        // for 50001.
                                        case 40001:
                                            Intent intentTalkTop = new Intent("talktop");
                                            intentTalkTop.putExtra("jsonString", "" + s);
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentTalkTop);
                                            break;
                                        case 50001:
                                            Intent intentPDF = new Intent("newPDF");
                                            intentPDF.putExtra("jsonString", "" + s);
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentPDF);
                                            break;
                                        // Only the chat id is forwarded, as a string, in a
                                        // "talkdelete" broadcast; this fragment does not show
                                        // comments.
                                        case 60001://删除评论
                                            Intent intentTalkDelete = new Intent("talkdelete");
                                            intentTalkDelete.putExtra("chat_id", "" + jsonObject.getInt("chat_id"));
                                            NewLiveQuestionFragment.this.getActivity().sendBroadcast(intentTalkDelete);
                                            break;
                                        // Removes the last row with this qid and, if an earlier
                                        // row has the same id, that one too, then redraws the
                                        // whole list through case 6. Example: ids [5, 7, 5] and
                                        // qid 5 remove index 2, then index 0, leaving [7]. An
                                        // unknown qid does nothing.
                                        case 60002://删除问题
                                            int position = questionIds.lastIndexOf("" + jsonObject.getInt("qid"));
                                            if (position != -1) {
                                                allQuestions.remove(position);
                                                pendingQuestions.clear();
                                                if (questionIds.indexOf("" + jsonObject.getInt("qid")) != -1 &&
                                                        questionIds.indexOf("" + jsonObject.getInt("qid")) != position) {
                                                    allQuestions.remove(questionIds.indexOf("" + jsonObject.getInt("qid")));
                                                    pendingQuestions.addAll(allQuestions);
                                                    handler.sendEmptyMessage(6);
                                                } else {
                                                    pendingQuestions.addAll(allQuestions);
                                                    handler.sendEmptyMessage(6);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClose(int i, String s, boolean b) {
                            Log.d("live_ws_log", "通道关闭");
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.d("live_ws_log", "链接错误" + e.toString());
                        }
                    };
                    // connect() returns at once, and the library runs the handshake and message
                    // loop on its own thread.
                    webSocketClient.connect();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends uid, user_token, tid and long_id, with client_id and access_token in the query string.
     * Status 1 ends the work. On -100 it calls refreshToken, calls bindRoom again and shows a
     * retry toast, so every -100 reply leads to one more request. On -200 it triggers re-login.
     * Any other status shows "info": as is for languageType 1, converted to traditional characters
     * for 2, and not at all otherwise.
     */
    private void bindRoom(String longId) {
        OkHttpClientManager.Param[] paramPair;
        paramPair = new OkHttpClientManager.Param[4];
        paramPair[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", ""));
        paramPair[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getContext(), "user_token", ""));
        paramPair[2] = new OkHttpClientManager.Param("tid", liveDetail.getTheme().getTid());
        paramPair[3] = new OkHttpClientManager.Param("long_id", longId);

        String params = "client_id=" + "YOUR_CLIENT_ID"
                + "&access_token=" +
                PrefsUtil.getString(getContext(), "access_token", "");
        String actualUrl = ApiUrls.BASE_URL + ApiUrls.BIND_ROOM_URL + params;
        OkHttpClientManager.postAsyn(actualUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新直播绑定房间失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("新直播绑定房间成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Status 1 does no further work, whether or not data is empty.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                    } else if (status == -100) {
                        refreshToken();
                        bindRoom(longId);
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        handleReLogin();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                        toast.toastShowShort(jsonObject.getString("info"));
                    } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                        try {
                            JChineseConvertor converter = JChineseConvertor.getInstance();
                            toast.toastShowShort(converter.s2t(jsonObject.getString("info")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramPair);
    }

    /**
     * An empty earliest string asks for the first page, and otherwise the add_time of the oldest
     * loaded question. additional_id is the sub-theme at additionalThemeIndex, or empty when the
     * theme has none. A non-empty page is appended to allQuestions and drawn through case 3.
     */
    private void loadQuestions(String earliest) {
        String id = "";
        if (liveDetail.getTheme().getAdditional_theme() == null || liveDetail.getTheme().getAdditional_theme().size() == 0) {
            id = "";
        } else {
            id = liveDetail.getTheme().getAdditional_theme().get(additionalThemeIndex).getAdditional_id();
        }
        OkHttpClientManager.Param[] paramPair;
        paramPair = new OkHttpClientManager.Param[5];
        paramPair[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", ""));
        paramPair[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getContext(), "user_token", ""));
        paramPair[2] = new OkHttpClientManager.Param("tid", liveDetail.getTheme().getTid());
        paramPair[3] = new OkHttpClientManager.Param("earliest_time", earliest);
        paramPair[4] = new OkHttpClientManager.Param("additional_id", id);

        String params = "client_id=" + "YOUR_CLIENT_ID"
                + "&access_token=" +
                PrefsUtil.getString(getContext(), "access_token", "");
        String actualUrl = ApiUrls.BASE_URL + ApiUrls.LOAD_QUESTIONS_URL + params;
        OkHttpClientManager.postAsyn(actualUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新直播绑定房间失败", "" + e.toString());
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e("新直播绑定房间成功", "" + response);
                // The pull indicator is stopped on every response, so it also stops when parsing
                // fails below.
                refreshLayout.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Empty data means no more questions; nothing is added.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                        } else {//刷新
                            Gson gson = new Gson();
                            LiveQuestionBean refreshBean = gson.fromJson(jsonObject.getString("data"), LiveQuestionBean.class);
                            allQuestions.addAll(refreshBean.getList());
                            pendingQuestions.clear();
                            pendingQuestions.addAll(refreshBean.getList());
                            handler.sendEmptyMessage(3);
                        }
                    } else if (status == -100) {
                        // Unlike bindRoom, this method does not retry on -100; the user pulls
                        // again after the token refresh.
                        refreshToken();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        refreshLayout.onRefreshComplete();
                    } else if (status == -200) {
                        handleReLogin();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        refreshLayout.onRefreshComplete();
                    } else {
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                            toast.toastShowShort(jsonObject.getString("info"));
                        } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor converter = JChineseConvertor.getInstance();
                                toast.toastShowShort(converter.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        refreshLayout.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramPair);
    }

    /**
     * Opens a focusable popup as wide as the screen and as tall as the display, and dims the
     * activity to half opacity. PopupDismissListener restores full opacity however the popup
     * closes.
     */
    public void showCommentPopup() {
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 加载popupWindow的布局文件
        View contentView = getLayoutInflater().inflate(R.layout.activity_lesson_ping_lun, null, false);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true);

        commentEditText = (EditText) contentView.findViewById(R.id.ed_write_pinglun);
        // Length rules: over 200 shows the limit toast and deletes the character before the
        // cursor, plus any selected range. 186 to 199 shows how many remain, e.g. 190 gives 10.
        // Exactly 200 shows the limit toast without deleting.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = commentEditText.getSelectionStart();
                selectionEnd = commentEditText.getSelectionEnd();
                if (temp.length() > 200) {
                    toast.toastShowShort(getResources().getString(R.string.words_exceeded_limit));
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    commentEditText.setText(editable);
                    // The cursor goes back one place, to where the deleted character was.
                    commentEditText.setSelection(tempSelection);
                } else if (temp.length() > 185 && temp.length() < 200) {
                    toast.toastShowShort(getResources().getString(R.string.also_enter) + (200 - temp.length()) + "字");
                } else if (temp.length() == 200) {
                    toast.toastShowShort(getResources().getString(R.string.words_exceeded_limit));
                }
            }
        };
        commentEditText.addTextChangedListener(watcher);
        //配置评论标题
        titleView = (TextView) contentView.findViewById(R.id.titlebar_title);
        titleView.setText(getResources().getString(R.string.pinglun));
        //返回
        backButton = (ImageView) contentView.findViewById(R.id.ivback);
        // Back records event "49" with the dwell time before closing the popup without sending
        // anything.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前时间，并减去开始记录的时间，停留时长
                long endTime = System.currentTimeMillis() - startTime;
                recordBehavior("49", "6", "2", sourceId + "", endTime + "");
                popupWindow.dismiss();
            }
        });
        //发表评论
        publishButton = (TextView) contentView.findViewById(R.id.titlebar_button);
        publishButton.setText(getResources().getString(R.string.publish));
        publishButton.setVisibility(View.VISIBLE);
        // Publish records event "50". The popup closes only when the server replies with status 1
        // and non-empty data.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前时间，并减去开始记录的时间，停留时长
                long endTime = System.currentTimeMillis() - startTime;
                recordBehavior("50", "6", "2", sourceId + "", endTime + "");
                publishComment();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupDismissListener());

        setWindowAlpha(0.5f);
        // Anchored to the fragment's root view at the top-left, offset 30 pixels down.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 30);
    }

    /**
     * Posts the current text of commentEditText as "content" for this theme, with the same token,
     * re-login and language-based message handling as the other requests. Only a status 1 reply
     * with non-empty data closes the popup and shows its info.
     */
    private void publishComment() {
        OkHttpClientManager.Param[] paramPair;
        paramPair = new OkHttpClientManager.Param[4];
        paramPair[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getContext(), "uid", ""));
        paramPair[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getContext(), "user_token", ""));
        paramPair[2] = new OkHttpClientManager.Param("tid", liveDetail.getTheme().getTid());
        paramPair[3] = new OkHttpClientManager.Param("content", commentEditText.getText().toString());

        String params = "client_id=" + "YOUR_CLIENT_ID"
                + "&access_token=" +
                PrefsUtil.getString(getContext(), "access_token", "");
        String actualUrl = ApiUrls.BASE_URL + ApiUrls.PUBLISH_COMMENT_URL + params;
        OkHttpClientManager.postAsyn(actualUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发表评论失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("发表评论成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                        } else {
                            popupWindow.dismiss();
                            if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                toast.toastShowShort(jsonObject.getString("info"));
                            } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor converter = JChineseConvertor.getInstance();
                                    toast.toastShowShort(converter.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (status == -100) {
                        refreshToken();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        handleReLogin();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                        toast.toastShowShort(jsonObject.getString("info"));
                    } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                        try {
                            JChineseConvertor converter = JChineseConvertor.getInstance();
                            toast.toastShowShort(converter.s2t(jsonObject.getString("info")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramPair);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 while the popup is open, 1 after it
        // closes.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 弹窗关闭时恢复背景透明度
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }

    }

    /**
     * Dwell times start again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 记录当前时间
        startTime = System.currentTimeMillis();
    }

    /**
     * The receiver is unregistered before the socket is closed; closing stops any further pushes
     * into the handler.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(liveReceiver);
        super.onDestroy();
        //关闭聊天
        if (webSocketClient != null) {
            webSocketClient.close();
        }

    }

    /**
     * Listens only for "playposition". On API 33 and later the receiver is registered as not
     * exported. Older versions require senders to hold the app's permission constant instead.
     */
    public void registerLiveReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("playposition");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(liveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(liveReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * A new "theme" JSON replaces liveDetail and "fposition" (default 0) picks the sub-theme.
     * Every list and all rows are cleared so that nothing from the previous lesson is left, and
     * refreshByStatus then reloads or reconnects for the new status.
     */
    private BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("playposition")) {
                Gson gson = new Gson();
                //获取二级直播课程对应列表的position
                additionalThemeIndex = intent.getIntExtra("fposition", 0);
                String theme = intent.getStringExtra("theme");
                liveDetail = gson.fromJson(theme, LiveDetailInfo.class);
                pendingQuestions.clear();
                allQuestions.clear();
                topQuestions.clear();
                removedTopQuestions.clear();
                questionIds.clear();
                questionContainer.removeAllViews();
                refreshByStatus();
            }
        }
    };
}
