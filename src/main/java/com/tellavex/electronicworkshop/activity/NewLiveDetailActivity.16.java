package com.tellavex.electronicworkshop.activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.RecyAnsWerResultAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnswerAdapter;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private ToastOnly toastOnly;

    private RelativeLayout layout_detail_activity;
    private RelativeLayout layout_answer_success;

    private TextView tv_live_send;
    private EditText ed_livetalk;

    private ImageView iv_toAsk;
    private PopupWindow popupWindow;

    private PopupWindow pop_input;
    private PopupWindow pop_answer;

    private boolean toAsk = false;

    private RecyAnswerAdapter answerAdapter;
    private RecyAnsWerResultAdapter answerResultAdapter;

    private TextView tv_djs_time;

    private LiveAnswerBean liveAnswerBean;
    private LiveAnswerResultBean answerBean;

    private LiveDetailInfo detailInfo;

    private int pWidth = 0;

    private LinearLayout.LayoutParams params;

    private ArrayList<WordListBean> wordListBeans;
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<String>()).create();

    private int inputType = -1;

    private void creatInputView(final int type,  int StatusBarHeight) {
        int keyheight = 0;

        int[] location = new int[2];
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        // 加载弹窗布局
        final View view = getLayoutInflater().inflate(R.layout.pop_input_view, null, false);
        RecyclerView recy_word = (RecyclerView) view.findViewById(R.id.recy_word);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_word.setLayoutManager(layoutManager);

        RelativeLayout layout_toAsk = (RelativeLayout) view.findViewById(R.id.layout_toAsk);
        final ImageView iv_toAsk = (ImageView) view.findViewById(R.id.iv_toAsk);
        TextView tv_live_send = (TextView) view.findViewById(R.id.tv_live_send);
        final EditText ed_livetalk = (EditText) view.findViewById(R.id.ed_livetalk);
        LinearLayout layout_recy = (LinearLayout) view.findViewById(R.id.layout_recy);

        ed_livetalk.requestFocus();

        tv_live_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tv_live_send", "" + type);
                if (type == 0) {
                    // Nothing is sent while the network type reads "none". The text stays in the
                    // box and only a toast is shown.
                    if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                        String chat = ed_livetalk.getText().toString();
                        // toAsk is an activity field shared with the hot-word list. After a
                        // question is sent it is cleared, and the icon is reset so the next input
                        // starts in chat mode.
                        if (toAsk) {

                            sendQuestion(chat);

                            if (ed_livetalk != null && iv_toAsk != null) {
                                ed_livetalk.setText("");
                                pop_input.dismiss();
                                HideInput();
                                toAsk = false;
                                iv_toAsk.setImageResource(R.mipmap.live_unselect);
                            }

                        } else {

                            sendChat(chat);
                            ed_livetalk.setText("");

                            pop_input.dismiss();
                            HideInput();

                        }
                    } else {
                        toastOnly.toastShowShort("网络异常");
                    }
                } else if (type == 1) {
                    if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                        final String chat = ed_livetalk.getText().toString();

                        sendQuestion(chat);

                        if (ed_livetalk != null) {
                            ed_livetalk.setText("");
                            HideInput();
                            pop_input.dismiss();

                        }
                    } else {
                        toastOnly.toastShowShort("网络异常");
                    }

                } else if (type == 2) {
                    if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                        final String chat = ed_livetalk.getText().toString();

                        sendReply(chat);

                        if (ed_livetalk != null) {
                            ed_livetalk.setText("");
                            HideInput();
                            pop_input.dismiss();

                        }
                    } else {
                        toastOnly.toastShowShort("网络异常");
                    }

                }
            }

        });

        layout_toAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles between posting to the question area and normal chat. The hint
                // changes so the user can see which one is active.
                if (!toAsk) {
                    toAsk = true;
                    iv_toAsk.setImageResource(R.mipmap.icon_select_s);
                    ed_livetalk.setHint("发布到提问区");

                } else {
                    toAsk = false;
                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                    ed_livetalk.setHint("说点什么吧");
                }
            }
        });

        // Type 0 is chat, where the ask toggle can route the text to the question area. Type 1
        // always sends a question and type 2 a reply. Only type 0 shows the hot-word row and the
        // toggle.
        if (type == 0) {
            if (wordListBeans != null && wordListBeans.size() != 0) {
                // The popup height follows its content: 91dp with the hot-word row and 54dp
                // without it. At 3x density that is 273px or 162px.
                keyheight = DensityUtil.dip2px(this, 91);
            } else {
                layout_recy.setVisibility(View.GONE);
                keyheight = DensityUtil.dip2px(this, 54);
            }

            layout_toAsk.setVisibility(View.VISIBLE);
            ed_livetalk.setHint("说点什么吧");
        } else if (type == 1) {
            ed_livetalk.setHint("问点什么吧");
            layout_recy.setVisibility(View.GONE);
            keyheight = DensityUtil.dip2px(this, 54);
            layout_toAsk.setVisibility(View.GONE);

        } else if (type == 2) {
            ed_livetalk.setHint("说点什么吧");
            layout_recy.setVisibility(View.GONE);
            keyheight = DensityUtil.dip2px(this, 54);
            layout_toAsk.setVisibility(View.GONE);
        }

        // The adapter is attached for every type. For types 1 and 2, and when wordListBeans is
        // null or empty, the row is hidden instead.
        LiveWordAdapter wordAdapter = new LiveWordAdapter(ed_livetalk);

        recy_word.setAdapter(wordAdapter);

        pop_input = new PopupWindow(view, layout.getWidth(), keyheight, true);

        pop_input.setFocusable(true);
        pop_input.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and Back can dismiss the popup on
        // older platform versions.
        pop_input.setBackgroundDrawable(new BitmapDrawable());
        pop_input.setOnDismissListener(new popinputDismissListener());
        // This skips showing a window on an activity that is already finishing, which would
        // otherwise fail with a bad window token.
        if (!isFinishing()) {
            if (!pop_input.isShowing()) {
                Log.e("keyboardHeight", "" + layout.getHeight());
                // With the popup's height set to keyheight, y is the layout height minus that
                // height minus StatusBarHeight. For example, 1800 - 273 - 72 = 1455.
                pop_input.showAtLocation(layout, Gravity.BOTTOM, location[0], (layout.getHeight() - keyheight - StatusBarHeight));
            }
        }

    }

    private void openAnswer() {


        // Every other popup is closed first, so only the quiz dialog is on screen. This also
        // happens when there is no question to show.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (pop_input != null) {
            pop_input.dismiss();
        }

        if (pop_answer != null) {
            pop_answer.dismiss();
        }

        // Without a question id nothing opens, but the other popups have already been closed
        // above.
        if (liveAnswerBean == null || TextUtils.isEmpty(liveAnswerBean.getQuestion_id())) {
            return;
        }
        // The quiz dialog is laid out for portrait, so the orientation is forced before it is
        // built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        answerAdapter = new RecyAnswerAdapter(this, liveAnswerBean);
        int[] location = new int[2];
        layout_detail_activity.getLocationOnScreen(location);
        // 加载弹窗布局
        final View view = getLayoutInflater().inflate(R.layout.pop_answer, null, false);

        pop_answer = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // pWidth must already hold the available width here. At its default of 0, w_t comes out
        // negative.
        int w_t = pWidth - DensityUtil.dip2px(this, 22);
        // The dialog keeps a 353:430 width-to-height ratio in integer pixels. With pWidth 1080 and
        // 22dp at 3x = 66, w_t = 1014 and h_t = 436020 / 353 = 1235. The next line leaves a
        // non-negative int unchanged: (12350 + 5) / 10 = 1235.
        int h_t = w_t * 430 / 353;
        h_t = (int) (h_t * 10 + 5) / 10;

        RelativeLayout layout_answer = (RelativeLayout) view.findViewById(R.id.layout_answer);
        RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(w_t, h_t);
        lp_answer.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_answer.setLayoutParams(lp_answer);

        layout_answer_success = (RelativeLayout) view.findViewById(R.id.layout_answer_success);

        TextView tv_answer_know = (TextView) view.findViewById(R.id.tv_answer_know);
        tv_answer_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_answer != null) {
                    pop_answer.dismiss();
                }
            }
        });

        final TextView tv_answer_waring = (TextView) view.findViewById(R.id.tv_answer_waring);
        TextView tv_answer_commit = (TextView) view.findViewById(R.id.tv_answer_commit);
        tv_answer_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only reveals the warning. INVISIBLE on success keeps the
                // warning's space so the layout does not jump.
                if (answerAdapter.getSelectList().size() == 0) {
                    tv_answer_waring.setVisibility(View.VISIBLE);
                } else {
                    tv_answer_waring.setVisibility(View.INVISIBLE);

                    SubmitAnswer();


                }
            }
        });

        ImageView icon_answer_close = (ImageView) view.findViewById(R.id.icon_answer_close);
        icon_answer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_answer != null) {
                    pop_answer.dismiss();
                }

            }
        });

        TextView tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
        // The empty-string prefix turns a null title into the text "null" instead of throwing.
        SpannableString ss = new SpannableString("" + liveAnswerBean.getTitle());

        LeadingMarginSpan what = new LeadingMarginSpan.Standard(DensityUtil.dip2px(this, 44), 0);//创建段落级缩进，首行留出题型图标的位置
        ss.setSpan(what, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//应用该缩进

        tv_answer_title.setText(ss);//显示

        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
        LinearLayout layout_djs = (LinearLayout) view.findViewById(R.id.layout_djs);
        tv_djs_time = (TextView) view.findViewById(R.id.tv_djs_time);

        // Only types "1" and "2" set an icon. Any other value keeps the layout's default image.
        if (liveAnswerBean.getType().equals("1")) {
            iv_type.setImageResource(R.mipmap.icon_answer_s);
        } else if (liveAnswerBean.getType().equals("2")) {
            iv_type.setImageResource(R.mipmap.icon_answer_duo);
        }

        // tv_djs_time is kept in a field so that countdown updates sent through the handler with
        // 310053 can reach this dialog's view.
        if (liveAnswerBean.getIs_countdown().equals("1")) {
            layout_djs.setVisibility(View.VISIBLE);

            tv_djs_time.setText("" + liveAnswerBean.getSeconds());
            handler.sendEmptyMessage(310053);


        } else {
            layout_djs.setVisibility(View.GONE);


        }

        RecyclerView recy_answer = (RecyclerView) view.findViewById(R.id.recy_answer);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_answer.setLayoutManager(mLinearLayoutManager);

        recy_answer.setAdapter(answerAdapter);


        pop_answer.setFocusable(true);
        pop_answer.setOutsideTouchable(true);
        pop_answer.setBackgroundDrawable(new BitmapDrawable());
        pop_answer.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // The window behind is dimmed to half alpha while the dialog is up. The dismiss
            // listener is where it gets restored.
            backgroundAlpha(0.5f);
            pop_answer.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
        }

    }

    private void openAnswerResult() {


        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (pop_input != null) {
            pop_input.dismiss();
        }

        if (pop_answer != null) {
            pop_answer.dismiss();
        }

        // The result popup needs a question id just like the quiz does. Without one it returns
        // after the other popups have been closed.
        if (answerBean == null || TextUtils.isEmpty(answerBean.getQuestion_id())) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        answerResultAdapter = new RecyAnsWerResultAdapter(this, answerBean);
        int[] location = new int[2];
        layout_detail_activity.getLocationOnScreen(location);
        // 加载弹窗布局
        final View view = getLayoutInflater().inflate(R.layout.pop_answer_result, null, false);

        pop_answer = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        int w_t = pWidth - DensityUtil.dip2px(this, 22);
        // The result dialog is shorter, at 353:411. With w_t = 1014, h_t = 416754 / 353 = 1180.
        int h_t = w_t * 411 / 353;
        h_t = (int) (h_t * 10 + 5) / 10;

        RelativeLayout layout_answer = (RelativeLayout) view.findViewById(R.id.layout_answer);
        RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(w_t, h_t);
        lp_answer.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_answer.setLayoutParams(lp_answer);


        RelativeLayout layout_right_answer = (RelativeLayout) view.findViewById(R.id.layout_right_answer);
        TextView tv_right_result = (TextView) view.findViewById(R.id.tv_right_result);

        // With no correct answers listed, the whole "right answer" row is hidden rather than shown
        // empty.
        if (answerBean.getAnswer().size() == 0) {
            layout_right_answer.setVisibility(View.GONE);
        } else {
            layout_right_answer.setVisibility(View.VISIBLE);

            String answer_result = "";
            // The answers are joined with "、" and no trailing separator, so ["A","B","C"] becomes
            // "A、B、C".
            for (int i = 0; i < answerBean.getAnswer().size(); i++) {
                if (i == 0) {
                    answer_result += answerBean.getAnswer().get(i);
                } else {
                    answer_result = answer_result + "、" + answerBean.getAnswer().get(i);
                }

            }
            tv_right_result.setText(answer_result);

        }

        ImageView icon_answer_close = (ImageView) view.findViewById(R.id.icon_answer_close);
        icon_answer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_answer != null) {
                    pop_answer.dismiss();
                }

            }
        });

        TextView tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
        SpannableString ss = new SpannableString("" + answerBean.getTitle());

        LeadingMarginSpan what = new LeadingMarginSpan.Standard(DensityUtil.dip2px(this, 44), 0);//创建段落级缩进，首行留出题型图标的位置
        ss.setSpan(what, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//应用该缩进

        tv_answer_title.setText(ss);//显示

        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);

        if (answerBean.getType().equals("1")) {
            iv_type.setImageResource(R.mipmap.icon_answer_s);
        } else if (answerBean.getType().equals("2")) {
            iv_type.setImageResource(R.mipmap.icon_answer_duo);
        }

        RecyclerView recy_answer = (RecyclerView) view.findViewById(R.id.recy_answer);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_answer.setLayoutManager(mLinearLayoutManager);

        recy_answer.setAdapter(answerResultAdapter);


        pop_answer.setFocusable(true);
        pop_answer.setOutsideTouchable(true);
        pop_answer.setBackgroundDrawable(new BitmapDrawable());
        pop_answer.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            backgroundAlpha(0.5f);
            pop_answer.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
        }

    }


    /**
     * This posts the current selection as a JSON array. liveAnswerBean and detailInfo must both be
     * non-null here.
     */
    private void SubmitAnswer() {

        String json_answer = gson.toJson(answerAdapter.getSelectListABC());

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]
                {
                        new OkHttpClientManager.Param("question_id", "" + liveAnswerBean.getQuestion_id()),
                        new OkHttpClientManager.Param("channel_id", "" + detailInfo.getLive_data().getChannel_id()),
                        new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                        new OkHttpClientManager.Param("canal_id", "1"),
                        new OkHttpClientManager.Param("answer", json_answer),
                };

        String live_base;
        // When the base-URL switch flag is set, the cached live base replaces the built-in one.
        // The endpoint path stays the same.
        if(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false)) {
            live_base = CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL14_SUBMIT_ANSWER;
        }else{
            live_base = Constants.BASE_LIVE_URL + Constants.LIVE_URL14_SUBMIT_ANSWER;
        }
        OkHttpClientManager.postLiveAsyn(live_base, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("提交答案失败", "" + e.toString());

            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("提交答案成功" + response);

                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    // Only status 1 notifies the handler with 310063. Other statuses, network
                    // errors and malformed JSON are only logged.
                    if (status == 1) {
                        handler.sendEmptyMessage(310063);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params);
    }

    /**
     * This list sends a hot word directly on tap, without going through the text box. It uses the
     * same ask/chat split as the send button.
     */
    private class LiveWordAdapter extends RecyclerView.Adapter<HotWordHolder> {

        private EditText editText;

        public LiveWordAdapter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public HotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_live_hotword, parent, false);
            return new HotWordHolder(view);
        }

        @Override
        public void onBindViewHolder(HotWordHolder holder, final int position) {

            holder.tv_hotword.setText(wordListBeans.get(position).getWords());

            holder.tv_hotword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toAsk) {

                        sendQuestion(wordListBeans.get(position).getWords());

                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {
                            pop_input.dismiss();
                            HideInput();
                            toAsk = false;
                            iv_toAsk.setImageResource(R.mipmap.live_unselect);

                        }

                    } else {
                        // In chat mode, an empty word sends nothing and keeps the popup open.
                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {


                            sendChat(wordListBeans.get(position).getWords());
                            pop_input.dismiss();
                            HideInput();
                        }

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // This assumes wordListBeans is non-null whenever the list is measured.
            return wordListBeans.size();
        }
    }

    class HotWordHolder extends RecyclerView.ViewHolder {

        private TextView tv_hotword;

        public HotWordHolder(View itemView) {
            super(itemView);
            tv_hotword = (TextView) itemView.findViewById(R.id.tv_hotword);
        }
    }


    /**
     * 添加pop窗口关闭事件
     */
    public class popinputDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if (popupWindow != null)
                popupWindow.setOutsideTouchable(true);
            inputType = -1;
            backgroundAlpha(1.f);

        }

    }

}
