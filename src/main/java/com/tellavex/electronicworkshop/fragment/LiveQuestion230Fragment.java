/*
 * Shows the question-and-answer list for one live session. It loads history from the live server
 * in pages and takes new questions, replies and deletions from local broadcasts. The theme JSON in
 * the arguments is parsed once in onCreateView, and init must run before the receiver is
 * registered, because every broadcast handler writes into the questions list and refreshes the
 * adapter. All handlers work on that one shared questions list, which QuestionAdapter renders by
 * position. Each row hosts an AskReplyAdapter that shows either two replies plus an expand footer
 * or the full list, depending on the row's noshow flag.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.BadgeDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.AskListBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestion;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.NewReply;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveQuestion230Fragment extends BaseFragment {
    private View view;
    private String mTheme;
    private String tid;
    private long begin_time;
    /**
     * Paging cursor sent as last_ask_id. It starts empty, so the first request has no cursor.
     * After each non-empty page it is reset from that page's entries, which lets the next
     * pull-down ask for older questions.
     */
    private String last_chat_id = "";
    private LiveDetailInfo detailInfo;
    /**
     * Questions shown by QuestionAdapter, oldest at index 0. History pages insert at the front and
     * live broadcasts append at the end. Only entries with is_pass "1" are ever added.
     */
    private ArrayList<NewQuestionDetail> questions;
    /**
     * Shared by every JSON-to-bean parse in this fragment: the theme arguments, the ask list and
     * the broadcast payloads. It is built with the project's NullStringToEmptyAdapterFactory
     * registered.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    private ImageView iv_my_share;
    private ImageView iv_questionnaire;
    private RelativeLayout layout_livetalk_bottom;
    private TextView tv_entry, tv_livetalk;
    private PullToRefreshListView listview_talk;
    private ImageView iv_user_head;
    private View view_right;
    private QuestionAdapter questionAdapter;
    private String username;
    private String uid;
    private int reqHeight;
    private int reqWidth;
    private ToastOnly toastOnly;
    private NewQuestion newQuestion;
    private String photo_url;
    /**
     * Kept up to date by the list's scroll listener. It starts true, so live questions that arrive
     * before any scroll event still jump the list to the newest row.
     */
    private boolean isLastRow = true;
    /**
     * Set true when the input bar is tapped and cleared by the RESETISLAST broadcast. While true,
     * newly pushed questions always scroll into view, even if the user has scrolled away from the
     * bottom.
     */
    private boolean keyboardshow=false;

    /**
     * View types returned by AskReplyAdapter.getItemViewType: 1 is an ordinary reply row and 2 is
     * the expand/collapse footer row.
     */
    public static final int Nomal_ITEM = 1;
    public static final int TWO_ITEM = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_livequestion230, container, false);
        toastOnly = new ToastOnly(getContext());
        // The caller must put the serialized LiveDetailInfo under "theme". Without it, the parse
        // fails and the live_data, canal id and token used later are unavailable.
        mTheme = getArguments().getString("theme");
        detailInfo = gson.fromJson(mTheme, LiveDetailInfo.class);
        tid = detailInfo.getTheme().getTid();
        uid = CacheUtil.getString(getActivity(), "uid", "");
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        reqWidth = wm.getDefaultDisplay().getWidth();
        // init must run before registerBoradcastReceiver. The handlers dereference questions,
        // questionAdapter and listview_talk, and these are only created in init.
        init();
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Wires every view, sets up pull-to-refresh and the scroll tracker, attaches the adapter and
     * loads the header image. It ends by calling setData, which issues the first history request.
     */
    private void init() {
        questions = new ArrayList<>();
        questionAdapter = new QuestionAdapter();
        layout_livetalk_bottom = (RelativeLayout) view.findViewById(R.id.layout_livetalk_bottom);
        view_right = view.findViewById(R.id.view_right);
        iv_questionnaire = (ImageView) view.findViewById(R.id.iv_my_question);
        // The tap is not handled here. A MYQUESTION broadcast is sent and the hosting activity, or
        // another receiver, responds to it.
        iv_questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntentFlag.MYQUESTION);
                getActivity().sendBroadcast(intent);
            }
        });
        tv_livetalk = (TextView) view.findViewById(R.id.tv_livetalk);
        // Marks the input as open before broadcasting OPENLIVEQUESTION. New questions that arrive
        // while typing then auto-scroll to the bottom.
        tv_livetalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardshow=true;
                Intent intent = new Intent(IntentFlag.OPENLIVEQUESTION);
                getActivity().sendBroadcast(intent);
            }
        });

        listview_talk = (PullToRefreshListView) view.findViewById(R.id.listview_question);
        // Only the top edge pulls. Pulling down loads older questions, which fits a list whose
        // newest entry is at the bottom, so onPullUpToRefresh is left empty.
        listview_talk.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = listview_talk.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("放开加载更多");// 下来达到一定距离时，显示的提示
        listview_talk.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // false selects the "older page" branch in getHisQuestion, which prepends results
                // instead of replacing the list setup.
                getHisQuestion(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listview_talk.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // position is one past the last visible index. For example, with 20 items, first
                // 15 and visible 5, it is 20, so isLastRow is true. With first 14 it is 19, which
                // equals total-1, so it is still true. With first 13 it is 18, so it is false. An
                // empty list always gives false.
                int position = firstVisibleItem + visibleItemCount;
                if ((position >= totalItemCount - 1) && (position <= totalItemCount) && (totalItemCount > 0)) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
        // The adapter is attached before any data exists. getCount returns 0 until questions fill
        // in.
        listview_talk.setAdapter(questionAdapter);
        iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        iv_my_share = (ImageView) view.findViewById(R.id.iv_my_share);
        iv_my_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntentFlag.LIVESHARE);
                getActivity().sendBroadcast(intent);
            }
        });
        // Glide options are shared by the user avatar here and the row avatars. They center-crop,
        // then round corners by 3dp, show the same placeholder on load and on error, and cache
        // both source and result on disk.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getActivity().getApplicationContext(), 3));
        RequestOptions options = new RequestOptions();
        options = RequestOptions.bitmapTransform(roundedCorners)
                .placeholder(R.mipmap.teacher_nopic_fang)
                .error(R.mipmap.teacher_nopic_fang)
                .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A logged-in user with no cached head_url gets no load at all, so the ImageView keeps
        // whatever the layout set. Logged-out users always get the default picture.
        if (CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
            if (!CacheUtil.getString(getActivity(), "head_url", "").equals(""))
                Glide.with(getActivity().getApplicationContext())
                        .load(CacheUtil.getString(getActivity(), "head_url", ""))
                        .apply(options).into(iv_user_head);
        } else {
            Glide.with(getActivity().getApplicationContext())
                    .load(R.mipmap.teacher_nopic_fang)
                    .into(iv_user_head);
        }
        setData();
    }

    /**
     * Starts the first history load, then shows or hides the bottom input bar based on the theme's
     * status. The request is asynchronous, so the visibility is applied before any data arrives.
     */
    private void setData() {
        getHisQuestion(true);
        // Status "0" hides the bottom bar, which holds the input and share buttons. Any other
        // value shows it.
        if (detailInfo.getTheme().getStatus().equals("0")) {
            layout_livetalk_bottom.setVisibility(View.GONE);
        } else {
            layout_livetalk_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the ask-list endpoint and feeds the result into questions. isFirst true replaces an
     * empty list with the initial page and scrolls to the bottom. false prepends an older page and
     * keeps the reading position.
     */
    private void getHisQuestion(final boolean isFirst) {
        // channel_id and canal_id come from the parsed theme, and last_ask_id carries the paging
        // cursor. is_not_yxs is always sent as 1.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("last_ask_id", "" + last_chat_id);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id());
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("is_not_yxs", "" + 1);
        String id = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String url = "";
        // When the cached CHANGE_BASE_URL flag is set, the cached NEW_LIVE_BASE_URL replaces the
        // built-in base. The endpoint path stays the same either way.
        if (CacheUtil.getBoolean(getActivity(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getActivity(), IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL7_MORE_ASK;
        } else {
            url = Constants.BASE_LIVE_URL + Constants.LIVE_URL7_MORE_ASK;
        }
        OkHttpClientManager.postLiveAsyn(url, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("提问列表失败", "" + e.toString());
                // Stops the refresh spinner on failure as well. Otherwise the pull-to-refresh
                // header would stay stuck in its loading state.
                listview_talk.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou(response + "提问列表成功");
                // The spinner is stopped before parsing so that the early return and the JSON
                // error path below also leave the list idle.
                listview_talk.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        // An empty or missing data payload ends here with no message and no change
                        // to the list. A missing "data" key makes getString throw, and the catch
                        // block absorbs it.
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject data = new JSONObject(object.getString("data"));
                        // The ask list arrives as a JSON string nested in data.ask_content. It is
                        // parsed a second time, by Gson, into AskListBean.
                        AskListBean askListBean = gson.fromJson(data.getString("ask_content"), AskListBean.class);
                        if (isFirst) {
                            if (askListBean.getAsk_list() == null || askListBean.getAsk_list().size() == 0) {
                                // An empty first page swaps in a DefaultAdapter that shows a
                                // no-data label. The broadcast handlers restore questionAdapter
                                // once the first live question arrives.
                                listview_talk.getRefreshableView().setAdapter(new DefaultAdapter(getActivity(), "暂无数据"));
                            } else {
                                // Only approved entries (is_pass "1") are kept. Each kept entry is
                                // marked noshow, so its replies start collapsed to two rows.
                                for (int i = 0; i < askListBean.getAsk_list().size(); i++) {
                                    if (askListBean.getAsk_list().get(i).getIs_pass().equals("1")) {
                                        askListBean.getAsk_list().get(i).setNoshow("noshow");
                                        questions.add(askListBean.getAsk_list().get(i));
                                    }
                                    // Runs once, on the final iteration, and sets the cursor from
                                    // the first entry of this page. It is set even when no entry
                                    // passed the filter, so paging still advances.
                                    if (i == askListBean.getAsk_list().size() - 1) {
                                        last_chat_id = askListBean.getAsk_list().get(0).getAsk_id();
                                    }
                                }
                                questionAdapter.notifyDataSetChanged();
                                // Jumps to the newest question, at the end of the list. When no
                                // entry passed, this is setSelection(-1).
                                listview_talk.getRefreshableView().setSelection(questions.size() - 1);
                            }
                        } else {
                            if (askListBean.getAsk_list() == null || askListBean.getAsk_list().size() == 0) {
                                // An empty older page only shows a toast. The cursor keeps its
                                // value, so the next pull asks for the same page again.
                                toastOnly.toastShowShort("暂无更多数据");
                            } else {
                                // count is the size of the fetched page, including unapproved
                                // entries. For example, 10 fetched with 8 approved selects index
                                // 10, not 8.
                                int count = askListBean.getAsk_list().size();
                                for (int i = 0; i < askListBean.getAsk_list().size(); i++) {
                                    if (askListBean.getAsk_list().get(i).getIs_pass().equals("1")) {
                                        askListBean.getAsk_list().get(i).setNoshow("noshow");
                                        // Each approved entry goes to index 0, so the page ends up
                                        // in reverse iteration order. Fetched [a, b, c] becomes c,
                                        // b, a ahead of the old first row.
                                        questions.add(0, askListBean.getAsk_list().get(i));
                                    }
                                    if (i == askListBean.getAsk_list().size() - 1) {
                                        // Unlike the first load, the cursor here comes from the
                                        // last entry of the page.
                                        last_chat_id = askListBean.getAsk_list().get(i).getAsk_id();
                                    }
                                }
                                questionAdapter.notifyDataSetChanged();
                                // Keeps roughly the same row on screen after the prepend, rather
                                // than jumping to the new top.
                                listview_talk.getRefreshableView().setSelection(count);
                            }
                        }
                    } else {
                        // Any status other than 1 shows the server's message field as a toast and
                        // leaves the list unchanged.
                        toastOnly.toastShowShort(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param1, param2, param3, param4);
    }

    @Override
    public void onResume() {
        super.onResume();
        begin_time = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Dispatches on the action with independent ifs, so the order below only matters if one action
     * string matched two constants. Question pushes append approved, non-gagged items. Reply
     * pushes attach replies to the question with the same ask_id. Delete pushes remove by id. Each
     * branch then refreshes the adapter.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IntentFlag.RESETISLAST)) {
                keyboardshow=false;
            }
            if (action.equals(IntentFlag.LIVENEWASK)) {
                String new_ask = intent.getStringExtra("new_ask");
                newQuestion = gson.fromJson(new_ask, NewQuestion.class);
                // If the list is still empty, the first load may have installed the no-data
                // DefaultAdapter. The real adapter is put back before rows are added.
                if(questions.size()==0){
                    listview_talk.setAdapter(questionAdapter);
                }
                for (int i = 0; i < newQuestion.getNew_ask().size(); i++) {
                    // A pushed question is shown only when it is approved (is_pass "1") and not
                    // gagged (is_gag "0"). Gagged or pending questions are dropped without notice.
                    if (newQuestion.getNew_ask().get(i).getIs_pass().equals("1") && newQuestion.getNew_ask().get(i).getIs_gag().equals("0")) {
                        newQuestion.getNew_ask().get(i).setNoshow("noshow");
                        questions.add(newQuestion.getNew_ask().get(i));
                    }
                }
                questionAdapter.notifyDataSetChanged();
                // Auto-scroll happens only when the user is typing or already at the bottom.
                // Otherwise the list stays where the user is reading.
                if (keyboardshow||isLastRow) {
                    listview_talk.getRefreshableView().setSelection(questions.size() - 1);
                }
            }
            // Same handling as LIVENEWASK, but the payload is read from the "pass_ask" extra and
            // its pass_ask list.
            if (action.equals(IntentFlag.PASSASK)) {
                String pass_ask = intent.getStringExtra("pass_ask");
                newQuestion = gson.fromJson(pass_ask, NewQuestion.class);
                if(questions.size()==0){
                    listview_talk.setAdapter(questionAdapter);
                }
                for (int i = 0; i < newQuestion.getPass_ask().size(); i++) {
                    if (newQuestion.getPass_ask().get(i).getIs_pass().equals("1") && newQuestion.getPass_ask().get(i).getIs_gag().equals("0")) {
                        newQuestion.getPass_ask().get(i).setNoshow("noshow");
                        questions.add(newQuestion.getPass_ask().get(i));
                    }
                }
                questionAdapter.notifyDataSetChanged();
                if (keyboardshow||isLastRow) {
                    listview_talk.getRefreshableView().setSelection(questions.size() - 1);
                }
            }
            if (action.equals(IntentFlag.LIVEDELETEASK)) {
                String ask_id = intent.getStringExtra("ask_id");
                // The flag argument is not read by deleteQuestions. Removal is by ask_id alone.
                deleteQuestions(ask_id, true);
                questionAdapter.notifyDataSetChanged();
            }
            // Replies with is_pass "1" are appended to the reply list of every question whose
            // ask_id matches. The list is created first if the question has none, and questions
            // with no match are ignored.
            if (action.equals(IntentFlag.LIVENEWREPLY)) {
                String new_reply = intent.getStringExtra("new_reply");
                NewReply newReply = gson.fromJson(new_reply, NewReply.class);
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getAsk_id().equals(newReply.getAsk_id())) {
                        for (int j = 0; j < newReply.getNew_reply().size(); j++) {
                            if (newReply.getNew_reply().get(j).getIs_pass().equals("1")) {
                                if (questions.get(i).getReplys().getReply_list() == null) {
                                    ArrayList<NewQuestionReplyDetail> replyDetails = new ArrayList<>();
                                    questions.get(i).getReplys().setReply_list(replyDetails);
                                }
                                questions.get(i).getReplys().getReply_list().add(newReply.getNew_reply().get(j));
                            }
                        }
                    }
                }
                // Decided by the payload's last reply, whether or not it passed. When that reply
                // has is_ask "2" and its ask_yxs_uid equals this user's uid, read once in
                // onCreateView, LIVEMYNEWPEPLY is broadcast with the ask_id so another component
                // can react.
                if (uid.equals(newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getAsk_yxs_uid() + "") && newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getIs_ask().equals("2")) {
                    Intent myNewIntent = new Intent(IntentFlag.LIVEMYNEWPEPLY);
                    myNewIntent.putExtra("ask_id", newReply.getAsk_id() + "");
                    getActivity().sendBroadcast(myNewIntent);
                }
                questionAdapter.notifyDataSetChanged();
            }
            // Mirror of LIVENEWREPLY for replies that were approved later. They come from the
            // "pass_reply" extra and getPass_reply.
            if (action.equals(IntentFlag.PASSREPLY)) {
                String pass_reply = intent.getStringExtra("pass_reply");
                NewReply newReply = gson.fromJson(pass_reply, NewReply.class);
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getAsk_id().equals(newReply.getAsk_id())) {
                        for (int j = 0; j < newReply.getPass_reply().size(); j++) {
                            if (newReply.getPass_reply().get(j).getIs_pass().equals("1")) {
                                if (questions.get(i).getReplys().getReply_list() == null) {
                                    ArrayList<NewQuestionReplyDetail> replyDetails = new ArrayList<>();
                                    questions.get(i).getReplys().setReply_list(replyDetails);
                                }
                                questions.get(i).getReplys().getReply_list().add(newReply.getPass_reply().get(j));
                            }
                        }
                    }
                }
                if (uid.equals(newReply.getPass_reply().get(newReply.getPass_reply().size() - 1).getAsk_yxs_uid() + "") && newReply.getPass_reply().get(newReply.getPass_reply().size() - 1).getIs_ask().equals("2")) {
                    Intent myNewIntent = new Intent(IntentFlag.LIVEMYNEWPEPLY);
                    myNewIntent.putExtra("ask_id", newReply.getAsk_id() + "");
                    getActivity().sendBroadcast(myNewIntent);
                }
                questionAdapter.notifyDataSetChanged();
            }
            // Removes the reply with the given reply_id under the question with the given ask_id,
            // then refreshes. Unknown ids change nothing.
            if (action.equals(IntentFlag.LIVEDELETEREPLY)) {
                String ask_id = intent.getStringExtra("ask_id");
                String reply_id = intent.getStringExtra("reply_id");
                deleteReply(ask_id, reply_id);
                questionAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registers the single receiver for every action the handler checks, plus LIVEASKTOP. It must
     * be paired with the unregisterReceiver in onDestroy, or the receiver leaks past the fragment.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.RESETISLAST);
        myIntentFilter.addAction(IntentFlag.LIVENEWASK);
        myIntentFilter.addAction(IntentFlag.PASSASK);
        myIntentFilter.addAction(IntentFlag.LIVEASKTOP);
        myIntentFilter.addAction(IntentFlag.LIVEDELETEASK);
        myIntentFilter.addAction(IntentFlag.LIVENEWREPLY);
        myIntentFilter.addAction(IntentFlag.PASSREPLY);
        myIntentFilter.addAction(IntentFlag.LIVEDELETEREPLY);
        // From API 33, a dynamically registered receiver has to declare whether it is exported, so
        // it is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older releases the export flag does not exist. A broadcast permission is used
            // instead, so only senders that hold
            // IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION are delivered.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Scans forward and removes any question whose ask_id equals the given one. ask_id is the
     * receiver of equals, so a null ask_id throws.
     */
    private void deleteQuestions(String ask_id, boolean flag) {
        for (int i = 0; i < questions.size(); i++) {
            if (ask_id.equals(questions.get(i).getAsk_id())) {
                questions.remove(i);
            }
        }
    }

    /**
     * Looks for questions with a matching ask_id and a non-null reply list, and removes replies
     * whose reply_id matches. It works in place on the same list object the row's AskReplyAdapter
     * holds.
     */
    private void deleteReply(String ask_id, String reply_id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getAsk_id().equals(ask_id) && questions.get(i).getReplys().getReply_list() != null) {
                for (int j = 0; j < questions.get(i).getReplys().getReply_list().size(); j++) {
                    if (questions.get(i).getReplys().getReply_list().get(j).getReply_id().equals(reply_id)) {
                        questions.get(i).getReplys().getReply_list().remove(j);
                    }
                }
            }
        }
    }


    /**
     * Caches the row's child views on the row via setTag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_user, tv_talk_content, tv_newlive_guan, tv_reply, tv_talk_time;
        private LinearLayout layout_ask;
        private RelativeLayout layout_recy_out, layout_new_ask, layout_ask_conent;
        private ImageView iv_others_head,iv_badge;
        private RecyclerView recy_replay;
    }

    /**
     * Renders questions by position. getView reads the list directly, which is why getItem and
     * getItemId return placeholders.
     */
    class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against the list not yet being created. An empty list also gives 0.
            if (questions == null || questions.size() == 0) {
                return 0;
            }
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            View view;
            // A new row is inflated only when ListView has none to recycle. Otherwise every field
            // below is rebound, since a recycled row still shows the previous question.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_ask234, null, false);
                holder.tv_user = (TextView) view.findViewById(R.id.tv_user);
                holder.tv_talk_content = (TextView) view.findViewById(R.id.tv_talk_content);
                holder.tv_newlive_guan = (TextView) view.findViewById(R.id.tv_newlive_guan);
                holder.tv_talk_time = (TextView) view.findViewById(R.id.tv_talk_time);
                holder.iv_others_head = (ImageView) view.findViewById(R.id.iv_others_head);
                holder.recy_replay = (RecyclerView) view.findViewById(R.id.recy_replay);
                holder.layout_new_ask = (RelativeLayout) view.findViewById(R.id.layout_new_ask);
                holder.layout_ask_conent = (RelativeLayout) view.findViewById(R.id.layout_ask_conent);
                holder.layout_recy_out = (RelativeLayout) view.findViewById(R.id.layout_recy_out);
                holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
                holder.iv_badge = (ImageView) view.findViewById(R.id.iv_badge);
                holder.layout_ask = (LinearLayout) view.findViewById(R.id.layout_ask);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The badge shows only when a badge image URL is present. Tapping it opens
            // BadgeDetailActivity with the question's badge_id and yxs_uid as strings.
            if(TextUtils.isEmpty(questions.get(position).getBadge_img())){
                holder.iv_badge.setVisibility(View.GONE);
            }else {
                holder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(getContext().getApplicationContext())
                        .load(questions.get(position).getBadge_img())
                        .into(holder.iv_badge);
            }
            // The listener is replaced on every bind, so it captures the current position rather
            // than that of the row's earlier use.
            holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BadgeDetailActivity.class);
                    intent.putExtra("badge_id", questions.get(position).getBadge_id() + "");
                    intent.putExtra("yxs_uid", questions.get(position).getYxs_uid() + "");
                    getActivity().startActivity(intent);
                }
            });
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getActivity().getApplicationContext(), 3));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.teacher_nopic_fang)
                    .error(R.mipmap.teacher_nopic_fang)
                    .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (!TextUtils.isEmpty(questions.get(position).getHeadimgurl())) {
                Glide.with(getContext().getApplicationContext())
                        .load(questions.get(position).getHeadimgurl())
                        .apply(options).into(holder.iv_others_head);
            } else {
                Glide.with(getContext().getApplicationContext())
                        .load(R.mipmap.teacher_nopic_fang)
                        .into(holder.iv_others_head);
            }
            // The stored uid is read again on each bind. The asker's name gets the first colour
            // when the question belongs to this user and the second colour otherwise.
            if (CacheUtil.getString(getActivity(), "uid", "").equals("" + questions.get(position).getYxs_uid())) {
                holder.tv_user.setTextColor(0xFF0087FF);
            } else {
                holder.tv_user.setTextColor(0xFF909599);
            }
            // Gives the question an empty reply list when it has none. The later checks and the
            // reply adapter can then rely on a non-null list.
            if (questions.get(position).getReplys().getReply_list() == null) {
                ArrayList<NewQuestionReplyDetail> replyDetails = new ArrayList<>();
                questions.get(position).getReplys().setReply_list(replyDetails);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The operator styling is touched only when is_operator is set. With "1" and a
            // non-empty identity, it shows the identity tag, 11dp margins around the content and
            // the outline background. Otherwise it hides the tag and clears the background. A null
            // is_operator leaves whatever the recycled row had.
            if (questions.get(position).getIs_operator() != null) {
                if (questions.get(position).getIs_operator().equals("1") && !TextUtils.isEmpty(questions.get(position).getIdentity())) {
                    holder.tv_newlive_guan.setVisibility(View.VISIBLE);
                    holder.tv_newlive_guan.setText(questions.get(position).getIdentity());
                    params.topMargin = DensityUtil.dip2px(getActivity(), 11);
                    params.bottomMargin = DensityUtil.dip2px(getActivity(), 11);
                    params.leftMargin = DensityUtil.dip2px(getActivity(), 11);
                    params.rightMargin = DensityUtil.dip2px(getActivity(), 11);
                    holder.tv_talk_content.setLayoutParams(params);
                    holder.layout_ask.setBackgroundResource(R.drawable.recharge_outline_reply);
                } else {
                    holder.tv_newlive_guan.setVisibility(View.GONE);
                    holder.tv_talk_content.setLayoutParams(params);
                    holder.layout_ask.setBackground(null);
                }
            }
            holder.tv_user.setText(questions.get(position).getNickname());
            // An empty is_show_time hides the time line. Any other value is shown as text,
            // unchanged.
            if(TextUtils.isEmpty(questions.get(position).getIs_show_time())){
                holder.tv_talk_time.setVisibility(View.GONE);
            }else {
                holder.tv_talk_time.setVisibility(View.VISIBLE);
                holder.tv_talk_time.setText(questions.get(position).getIs_show_time());
            }
            holder.tv_talk_content.setText(questions.get(position).getAsk_content());
            // Long-pressing the question copies its ask_content to the clipboard as plain text.
            // Failures are swallowed without a message.
            holder.layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", questions.get(position).getAsk_content());
                        cmb.setPrimaryClip(clipData);
                        toastOnly.toastShowShort("已复制该提问");
                    } catch (Exception e) {
                    }
                    // Returning false leaves the long-press unconsumed, so other handlers on the
                    // view may still act on it.
                    return false;
                }
            });
            // With no replies, the reply area and the reply button are all hidden and no reply
            // adapter is attached.
            if (questions.get(position).getReplys() == null || questions.get(position).getReplys().getReply_list() == null || questions.get(position).getReplys().getReply_list().size() == 0) {
                holder.recy_replay.setVisibility(View.GONE);
                holder.layout_recy_out.setVisibility(View.GONE);
                holder.tv_reply.setVisibility(View.GONE);
            } else {
                holder.recy_replay.setVisibility(View.VISIBLE);
                holder.layout_recy_out.setVisibility(View.VISIBLE);
                // The reply button broadcasts ASKREPLY with the question's ask_id. It sends the
                // last reply's reply_id under "reply_ask_id", so the follow-up targets the latest
                // reply.
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myReplyIntent = new Intent(IntentFlag.ASKREPLY);
                        myReplyIntent.putExtra("reply_ask_id", questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getReply_id());
                        myReplyIntent.putExtra("ask_id", questions.get(position).getAsk_id());
                        getActivity().sendBroadcast(myReplyIntent);
                    }
                });
                // Vertical scrolling is disabled so the nested list does not compete with the
                // outer ListView. Auto-measure lets it size to its content inside the row.
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                manager.setAutoMeasureEnabled(true);
                holder.recy_replay.setLayoutManager(manager);
                // A new adapter is built on every bind. It shares the question's reply list and
                // gets the row position so it can read and flip that question's noshow flag.
                holder.recy_replay.setAdapter(new AskReplyAdapter(questions.get(position).getReplys().getReply_list(), position));
                // In the collapsed state (noshow), more than two replies hides the reply button.
                // With one or two replies, the button is shown only if the last reply is a
                // follow-up answer (is_ask "2") addressed to this user.
                if (questions.get(position).getNoshow().equals("noshow")) {
                    if (questions.get(position).getReplys().getReply_list().size() > 2) {
                        holder.tv_reply.setVisibility(View.GONE);
                    } else {
                        if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                            if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(getActivity(), "uid", ""))) {
                                holder.tv_reply.setVisibility(View.VISIBLE);
                            } else {
                                holder.tv_reply.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_reply.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // In the expanded state, the button follows the same last-reply rule with no
                    // count limit.
                    if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                        if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(getActivity(), "uid", ""))) {
                            holder.tv_reply.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_reply.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_reply.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
    }

    /**
     * Lists one question's replies. With more than two replies it adds a footer that toggles
     * between two shown replies and all of them. The state lives in the outer question's noshow
     * field, not in this adapter.
     */
    private class AskReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<NewQuestionReplyDetail> detailreplys = new ArrayList<>();
        /**
         * Index of the owning question in questions. Every noshow read and write goes through it.
         */
        private int outPosition=0;

        private AskReplyAdapter(ArrayList<NewQuestionReplyDetail> detailreplys,int outPosition) {
            this.detailreplys = detailreplys;
            this.outPosition=outPosition;
        }

        /**
         * View type 1 inflates a reply row and any other type inflates the footer row, matching
         * the values from getItemViewType.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == Nomal_ITEM) {
                View holder1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_reply234, parent, false);
                return new AskReplyHolder(holder1);
            } else {
                View holder1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_ask_reply_newfoot234, parent, false);
                return new AskReplyFootHolder(holder1);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AskReplyHolder) {
                AskReplyHolder holder1 = (AskReplyHolder) holder;
                // The view with id "view" is shown only on the first reply row and hidden on the
                // rest.
                if(position==0){
                    holder1.view.setVisibility(View.VISIBLE);
                }else {
                    holder1.view.setVisibility(View.GONE);
                }
                // is_ask "1" renders "name ：content". is_ask "2" adds the 回复 label before the
                // colon. The name is coloured and both parts are HTML-escaped, so user text cannot
                // inject markup into Html.fromHtml. Any other is_ask value leaves the row empty.
                String replyText = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    // String.valueOf turns a null nickname or content into the text "null" rather
                    // than passing null to htmlEncode.
                    replyText = "<font color='#586B93'>" + TextUtils.htmlEncode(String.valueOf(detailreplys.get(position).getNickname())) + " ："
                            + "</font>" + TextUtils.htmlEncode(String.valueOf(detailreplys.get(position).getReply_content()));
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    replyText = "<font color='#586B93'>" + TextUtils.htmlEncode(String.valueOf(detailreplys.get(position).getNickname())) + " "
                            + "回复：" + "</font>" + TextUtils.htmlEncode(String.valueOf(detailreplys.get(position).getReply_content()));
                }
                holder1.tv_reply_content.setText(Html.fromHtml(replyText));
                holder1.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            cmb.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
            } else {
                final AskReplyFootHolder holder1 = (AskReplyFootHolder) holder;
                // The footer exists only when there are more than two replies, so this check
                // always shows it whenever a footer is bound.
                if (detailreplys.size() > 2) {
                    holder1.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    holder1.layout_zk_more.setVisibility(View.GONE);
                }
                // The icon and label reflect the owning question's current state: an expand prompt
                // while collapsed and a collapse prompt while expanded.
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    holder1.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                    holder1.tv_zk.setText("展开更多回复");
                } else {
                    holder1.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                    holder1.tv_zk.setText("收起");
                }
                // Flips noshow between "noshow" and "show", updates the footer at once, then
                // notifies both adapters. This adapter recounts its rows, and the outer row
                // rebinds so the reply button's visibility follows the new state.
                holder1.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (questions.get(outPosition).getNoshow().equals("noshow")) {
                            questions.get(outPosition).setNoshow("show");
                            holder1.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            holder1.tv_zk.setText("收起");
                            AskReplyAdapter.this.notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        } else {
                            questions.get(outPosition).setNoshow("noshow");
                            holder1.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            holder1.tv_zk.setText("展开更多回复");
                            AskReplyAdapter.this.notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * For example, with 5 replies collapsed, positions 0 and 1 are replies and 2 is the
         * footer. Expanded, positions 0 to 4 are replies and 5 is the footer. With two or fewer
         * replies, every position is a reply.
         */
        @Override
        public int getItemViewType(int position) {
            if (detailreplys.size() > 2) {
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    if (position == 2) {
                        return TWO_ITEM;
                    } else {
                        return Nomal_ITEM;
                    }
                } else {
                    if (position == detailreplys.size()) {
                        return TWO_ITEM;
                    }
                }
            }
            return Nomal_ITEM;
        }

        /**
         * Matches getItemViewType. An empty list gives 0 and up to two replies gives their count.
         * More than two gives 3 when collapsed (two replies plus the footer) and size+1 when
         * expanded.
         */
        @Override
        public int getItemCount() {
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            }
            if (detailreplys.size() > 2) {
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    return 3;
                } else {
                    return detailreplys.size() + 1;
                }
            }
            return detailreplys.size();
        }

        /**
         * Holds the text view for a single reply and the extra view that onBindViewHolder shows
         * only at position 0.
         */
        class AskReplyHolder extends RecyclerView.ViewHolder {
            private TextView tv_reply_content;
            private View view;

            public AskReplyHolder(View itemView) {
                super(itemView);
                tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
                view = itemView.findViewById(R.id.view);
            }
        }

        /**
         * Holds the footer's clickable container plus the icon and label that onBindViewHolder
         * switches between the expand and collapse states.
         */
        class AskReplyFootHolder extends RecyclerView.ViewHolder {
            private ImageView iv_zk;
            private TextView tv_zk;
            private RelativeLayout layout_zk_more;

            public AskReplyFootHolder(View itemView) {
                super(itemView);
                layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
                iv_zk = (ImageView) itemView.findViewById(R.id.iv_zk);
                tv_zk = (TextView) itemView.findViewById(R.id.tv_zk);
            }
        }
    }
}
