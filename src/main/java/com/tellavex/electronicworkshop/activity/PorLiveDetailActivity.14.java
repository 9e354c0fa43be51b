package com.tellavex.electronicworkshop.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.RecyAnsWerResultAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnswerAdapter;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.TalkListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.ResultCallback;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Portrait live-detail screen. It keeps two chat lists, listview_talk and listview_talk_hor, fed
 * from one newchats list. It shows answer popups and posts chat, questions, replies and answers to
 * the live API.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listview_talk, listview_talk_hor;
    /**
     * Empty until the first chat batch arrives. It is sent as last_chat_id on every history
     * request.
     */
    private String last_chat_id = "";
    private RelativeLayout activity_por_live;
    private ToastOnly toastOnly;
    private int pWidth = 0;
    private LiveDetailInfo detailInfo;
    private TalkListBean talkListBean;
    private ArrayList<NewChatDetail> newchats;
    private TalkListAdapter talkAdapter;

    /**
     * One Gson instance with NullStringToEmptyAdapterFactory serves all parsing here and the
     * answer serialization.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
    private LiveAnswerBean liveAnswerBean;//答题对象
    private PopupWindow pop_answer;
    private PopupWindow popupWindow;
    private RecyAnswerAdapter answerAdapter;

    private LiveAnswerResultBean answerBean;
    private RecyAnsWerResultAdapter answerResultAdapter;

    private PopupWindow pop_input;
    /**
     * Set before sendReply. reply_ask_id goes out as ask_id and reply_id as pid.
     */
    private String reply_id = "", reply_ask_id = "";
    private boolean popShowkeyboard = false;

    /**
     * 显示答题结果
     */
    private void openAnswerResult() {
        // Any open popup is closed first so only one is on screen. pop_answer is then reassigned,
        // so the question popup is replaced by the result popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (pop_input != null) {
            pop_input.dismiss();
        }
        if (pop_answer != null) {
            pop_answer.dismiss();
        }
        // Without a question_id nothing is shown, although the popups above are already dismissed.
        if (answerBean !=null && !TextUtils.isEmpty(answerBean.getQuestion_id())) {
            // The result card is laid out for portrait, so orientation is forced before measuring.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            answerResultAdapter = new RecyAnsWerResultAdapter(this, answerBean);
            int[] location = new int[2];
            // The root's screen position is the anchor for showAtLocation with NO_GRAVITY below.
            activity_por_live.getLocationOnScreen(location);
            View layout = getLayoutInflater().inflate(R.layout.pop_answer_result, null, false);
            pop_answer = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // The card is pWidth less 22dp, so pWidth must already hold the container width before
            // this runs.
            int result_width = (pWidth - DensityUtil.dip2px(this, 22));
            // Integer math keeps the card at a 353:411 width-to-height ratio. If result_width is
            // 1014, then 1014 * 411 / 353 = 1180 (truncated), * 10 + 5 = 11805, and / 10 = 1180,
            // so the height is 1180.
            int result_height = (result_width * 411 / 353 * 10 + 5) / 10;

            RelativeLayout layout_answer = (RelativeLayout) layout.findViewById(R.id.layout_answer);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(result_width, result_height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout_answer.setLayoutParams(layoutParams);

            //设置正确答案
            RelativeLayout layout_right_answer = (RelativeLayout) layout.findViewById(R.id.layout_right_answer);
            TextView tv_right_result = (TextView) layout.findViewById(R.id.tv_right_result);
            // An empty answer list hides the correct-answer row. Otherwise the answers are joined
            // with "、", so ["A", "C"] becomes "A、C".
            if (answerBean.getAnswer().size() == 0) {
                layout_right_answer.setVisibility(View.GONE);
            } else {
                layout_right_answer.setVisibility(View.VISIBLE);
                String temp_right_result = "";
                for (int i = 0; i < answerBean.getAnswer().size(); i++) {
                    if (i == 0) {
                        temp_right_result += answerBean.getAnswer().get(i);
                    } else {
                        temp_right_result = temp_right_result + "、" + answerBean.getAnswer().get(i);
                    }
                }
                tv_right_result.setText(temp_right_result);
            }

            ImageView icon_answer_close = (ImageView) layout.findViewById(R.id.icon_answer_close);
            icon_answer_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop_answer != null) {
                        pop_answer.dismiss();
                    }
                }
            });

            TextView tv_answer_title = (TextView) layout.findViewById(R.id.tv_answer_title);
            // The concatenation turns a null title into the text "null" rather than throwing.
            SpannableString spannableString = new SpannableString("" + answerBean.getTitle());
            // Only the first line is indented, by 44dp (11 * 4). Wrapped lines start at the left
            // edge.
            LeadingMarginSpan.Standard leardingMarginSpan = new LeadingMarginSpan.Standard(DensityUtil.dip2px(this, 11 * 4), 0);
            spannableString.setSpan(leardingMarginSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_answer_title.setText(spannableString);

            ImageView iv_type = (ImageView) layout.findViewById(R.id.iv_type);
            // Type "1" and "2" pick their icons. Any other value leaves the layout's default
            // image, and a null type throws.
            if (answerBean.getType().equals("1")) {
                iv_type.setImageResource(R.mipmap.icon_answer_s);
            } else if (answerBean.getType().equals("2")) {
                iv_type.setImageResource(R.mipmap.icon_answer_duo);
            }

            RecyclerView recy_answer = (RecyclerView) layout.findViewById(R.id.recy_answer);
            LinearLayoutManager manager = new LinearLayoutManager(PorLiveDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            recy_answer.setLayoutManager(manager);
            recy_answer.setAdapter(answerResultAdapter);

            // 使其聚集
            pop_answer.setFocusable(true);
            // 设置允许在外点击消失
            pop_answer.setOutsideTouchable(true);
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            pop_answer.setBackgroundDrawable(new BitmapDrawable());
            pop_answer.setOnDismissListener(new poponDismissListener());
            // A popup cannot be shown on a finishing activity, so both the dim and the show are
            // skipped then.
            if (!isFinishing()) {
                backgroundAlpha(0.5f);
                pop_answer.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        }
    }

    private boolean toAsk = false;

    /**
     * 提交答案
     */
    private void SubmitAnswer() {
        // The current selection from the question popup's adapter is sent as a JSON array, so
        // answerAdapter must already exist.
        String answer = gson.toJson(answerAdapter.getSelectListABC());
        // canal_id is fixed at "1" here and in GGClick. Chat, ask and reply send detailInfo's
        // live_cancal_id instead.
        Param[] params = {
                new Param("question_id", "" + liveAnswerBean.getQuestion_id()),
                new Param("channel_id", "" + detailInfo.getLive_data().getChannel_id()),
                new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new Param("canal_id", "1"),
                new Param("answer", answer),
        };
        // Every live request picks its base URL the same way. When the cached CHANGE_BASE_URL flag
        // is true, the cached NEW_LIVE_BASE_URL is used, and it falls back to "" if unset.
        // Otherwise Constants.BASE_LIVE_URL is used. The live token from detailInfo authorizes the
        // call.
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL14_SUBMIT_ANSWER) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL14_SUBMIT_ANSWER),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("提交答案失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("提交答案成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Only status 1 posts message 310063 to the handler. Other statuses
                            // and network errors are only logged, and the user sees nothing.
                            if (jsonObject.getInt("status") == 1) {
                                handler.sendEmptyMessage(310063);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 发送聊天
     */
    private void sendChat(String string) {
        Param[] params = {
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("word_content", string),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL4_SEND_CHAT) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL4_SEND_CHAT),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("发送聊天失败", "" + e.toString());
                        toastOnly.toastShowShort("发送聊天失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("发送聊天成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                // org.json getString throws JSONException, caught below, when
                                // "data" is absent. An empty string or "[]" counts as success with
                                // nothing to act on. In that case the input is left open.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                HideInput();
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 发送提问
     */
    private void sendQuestion(String string) {
        // Questions are sent as plain text, with is_rich "0" and no images or videos.
        Param[] params = {
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("is_rich", "0"),
                new Param("ask_content", string),
                new Param("ask_images", ""),
                new Param("ask_videos", ""),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL6_SEND_ASK) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL6_SEND_ASK),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("发送提问失败", "" + e.toString());
                        toastOnly.toastShowShort("发送提问失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("发送提问成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                // popShowkeyboard picks which of the two input dismiss paths
                                // closes the asking UI.
                                if (popShowkeyboard) {
                                    HideInput2();
                                } else {
                                    HideInput();
                                }
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 发送回复
     */
    private void sendReply(String string) {
        Param[] params = {
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("ask_id", "" + reply_ask_id),
                new Param("reply_content", string),
                new Param("pid", "" + reply_id),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL13_REPLY_ASK) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL13_REPLY_ASK),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("发送回复失败", "" + e.toString());
                        toastOnly.toastShowShort("发送提问失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("发送回复成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                HideInput();
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 获取历史聊天
     */
    private void getHisChat(final boolean IS_REFRESHING) {
        // last_chat_id is the paging cursor. It is empty on the first request and is updated only
        // from a non-empty batch.
        Param[] params = {
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("last_chat_id", last_chat_id),
                new Param("is_not_yxs", "1"),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL5_COMMENT_LIST) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL5_COMMENT_LIST),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("聊天列表失败", "" + e.toString());
                        // Both pull-to-refresh views are released on failure as well as success,
                        // so neither spinner is left running.
                        listview_talk.onRefreshComplete();
                        listview_talk_hor.onRefreshComplete();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("聊天列表成功", "" + response);
                        listview_talk.onRefreshComplete();
                        listview_talk_hor.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                                talkListBean = gson.fromJson(dataObject.getString("chat_content"), TalkListBean.class);
                                if (talkListBean != null && talkListBean.getChat_list() != null) {
                                    //聊天列表
                                    if(talkListBean.getChat_list().size() == 0) {
                                        if(newchats.size() != 0){
                                            //没有加载到更多的数据
                                            toastOnly.toastShowShort("暂无更多数据");
                                        }
                                    } else {
                                        int temp_size = newchats.size();
                                        if (IS_REFRESHING) {
                                            for (int w = 0; w < talkListBean.getChat_list().size(); w++) {
                                                // Only rows whose is_pass is "1" reach newchats. A
                                                // null is_pass throws here.
                                                if (talkListBean.getChat_list().get(w).getIs_pass().equals("1")) {
                                                    newchats.add(talkListBean.getChat_list().get(w));
                                                }
                                                if (w == talkListBean.getChat_list().size() - 1) {
                                                    // In refresh mode the batch is appended in server
                                                    // order, and the next cursor is the chat_id of the
                                                    // batch's first element. The cursor is taken from
                                                    // the raw batch, whether or not that row passed the
                                                    // is_pass filter.
                                                    last_chat_id = talkListBean.getChat_list().get(0).getChat_id();
                                                }
                                            }
                                            talkAdapter.notifyDataSetChanged();
                                            ((ListView) listview_talk.getRefreshableView()).setSelection(newchats.size() - 1);
                                            ((ListView) listview_talk_hor.getRefreshableView()).setSelection(newchats.size() - 1);
                                        } else {
                                            for (int e = 0; e < talkListBean.getChat_list().size(); e++) {
                                                if (talkListBean.getChat_list().get(e).getIs_pass().equals("1")) {
                                                    // In load-more mode each passing row is inserted at
                                                    // index 0, so the batch is reversed at the head of
                                                    // the list. For a batch [a, b, c] the head becomes
                                                    // c, b, a, and the cursor becomes c's chat_id.
                                                    newchats.add(0, talkListBean.getChat_list().get(e));
                                                }
                                                if (e == talkListBean.getChat_list().size() - 1) {
                                                    last_chat_id = talkListBean.getChat_list().get(e).getChat_id();
                                                }
                                            }
                                            talkAdapter.notifyDataSetChanged();
                                            ((ListView) listview_talk.getRefreshableView()).setSelection(talkListBean.getChat_list().size());
                                            ((ListView) listview_talk_hor.getRefreshableView()).setSelection(talkListBean.getChat_list().size());
                                        }
                                    }

                                }
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 上报公告点击事件
     */
    private void GGClick() {
        // Notice-click report, fire and forget. The response is only logged.
        Param[] params = {
                new Param("canal_id", "1"),
                new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL11_ADD_NOTICE_WATCHED) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL11_ADD_NOTICE_WATCHED),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("公告上传事件失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("公告上传事件成功", "" + response);
                    }
                }, params);
    }
}
