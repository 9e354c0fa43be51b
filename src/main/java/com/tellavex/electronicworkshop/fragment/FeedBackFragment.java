/*
 * Sends a user feedback report from a form: the user picks one of four issue categories, types a
 * description of up to 100 characters and an optional contact, then submits. Tapping a category
 * row sets the shared `type` field and redraws the four radio-style icons. A TextWatcher on the
 * description keeps a counter label current and trims input past the limit. `sendFeedback`
 * validates `type`, builds a POST to the feedback endpoint using the cached credentials and base
 * URL, and branches on the server's `status` code. On success it resets the form.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends BaseFragment {
    private View view;
    private RelativeLayout layout_feedback1,layout_feedback2,layout_feedback3,layout_feedback4;
    private ImageView iv_feedback1,iv_feedback2,iv_feedback3,iv_feedback4;
    private EditText ed_feedback,ed_feedback_ex;
    private TextView tv_ok,tv_size;
    private ToastOnly toastOnly;
    /**
     * Selected category: 0 means none picked, 1 to 4 match the four option rows in order.
     * sendFeedback rejects 0, and a successful submit sets it back to 0.
     */
    private int type=0;

    private CharSequence temp;//监听前的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置

    /**
     * Modal progress dialog shown for the whole request; each of the two callbacks dismisses it.
     */
    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed_back,container,false);
        // init must run before the view is returned so every widget field is bound before any
        // listener can fire.
        init();
        return view;
    }



    private void init() {
        toastOnly = new ToastOnly(getContext());
        mDialog = new ProgressDialog(getContext());
        mDialog.setMessage(getContext().getResources().getString(R.string.now_commiting));
        layout_feedback1 = (RelativeLayout) view.findViewById(R.id.layout_feedback1);
        // These row handlers use iv_feedback1..4, which are assigned further down in init. That
        // works because a click can only arrive after init has returned.
        layout_feedback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected row gets the choose2 image and the other three get choose1. The
                // four handlers differ only in which index gets choose2.
                type=1;
                iv_feedback1.setImageResource(R.mipmap.choose2);
                iv_feedback2.setImageResource(R.mipmap.choose1);
                iv_feedback3.setImageResource(R.mipmap.choose1);
                iv_feedback4.setImageResource(R.mipmap.choose1);
            }
        });
        layout_feedback2 = (RelativeLayout) view.findViewById(R.id.layout_feedback2);
        layout_feedback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=2;
                iv_feedback1.setImageResource(R.mipmap.choose1);
                iv_feedback2.setImageResource(R.mipmap.choose2);
                iv_feedback3.setImageResource(R.mipmap.choose1);
                iv_feedback4.setImageResource(R.mipmap.choose1);
            }
        });
        layout_feedback3 = (RelativeLayout) view.findViewById(R.id.layout_feedback3);
        layout_feedback3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=3;
                iv_feedback1.setImageResource(R.mipmap.choose1);
                iv_feedback2.setImageResource(R.mipmap.choose1);
                iv_feedback3.setImageResource(R.mipmap.choose2);
                iv_feedback4.setImageResource(R.mipmap.choose1);
            }
        });
        layout_feedback4 = (RelativeLayout) view.findViewById(R.id.layout_feedback4);
        layout_feedback4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=4;
                iv_feedback1.setImageResource(R.mipmap.choose1);
                iv_feedback2.setImageResource(R.mipmap.choose1);
                iv_feedback3.setImageResource(R.mipmap.choose1);
                iv_feedback4.setImageResource(R.mipmap.choose2);
            }
        });
        iv_feedback1 = (ImageView) view.findViewById(R.id.iv_feedback1);
        iv_feedback2 = (ImageView) view.findViewById(R.id.iv_feedback2);
        iv_feedback3 = (ImageView) view.findViewById(R.id.iv_feedback3);
        iv_feedback4 = (ImageView) view.findViewById(R.id.iv_feedback4);

        ed_feedback_ex = (EditText) view.findViewById(R.id.ed_feedback_ex);

        ed_feedback = (EditText) view.findViewById(R.id.ed_feedback);
        // Enforces the 100-character limit on the description and drives the "n/100" counter in
        // tv_size.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps a reference to the field's text. It is the same object that
                // afterTextChanged later reads, so the lengths checked below reflect the text
                // after the edit.
                temp = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Cursor bounds after the edit, used to remove the character just typed when the
                // limit is exceeded.
                editStart = ed_feedback.getSelectionStart();
                editEnd = ed_feedback.getSelectionEnd();

                tv_size.setText(temp.length()+"/100");
                // Over the limit: deletes from one before the cursor to the selection end. For
                // example, with 101 characters and the cursor at 101, it removes index 100.
                // Writing the text back fires this watcher again at exactly 100, which shows the
                // limit toast once more.
                if (temp.length() >100) {
                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.words_exceeded_limit));
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    ed_feedback.setText(s);
                    ed_feedback.setSelection(tempSelection);//恢复光标位置
                }
                else if(temp.length()>85&&temp.length()<100){
                    // From 86 through 99 characters, shows how many remain, e.g. a length of 90
                    // appends 10 to the message.
                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.also_enter)+(100-temp.length())+"字");
                }else if(temp.length()==100){
                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.words_exceeded_limit));
                }
            }
        };
        ed_feedback.addTextChangedListener(tw);

        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation happens inside sendFeedback; the button itself does not check
                // anything.
                sendFeedback();
            }
        });
        // tv_size is bound last, but the watcher only runs on user edits, which come after init
        // finishes.
        tv_size = (TextView) view.findViewById(R.id.tv_edsize);
    }

    /**
     * Maps the chosen type to its localized label, sent alongside the numeric type. Only type 4
     * requires a non-blank description; types 1 to 3 may be submitted with empty content.
     */
    private void sendFeedback() {
        String type_name = "";
        if (type==1){
            type_name = getContext().getResources().getString(R.string.play_slow);
        }else if(type==2){
            type_name = getContext().getResources().getString(R.string.can_not_login);
        }else if(type==3){
            type_name = getContext().getResources().getString(R.string.can_not_pinglun);
        }else if (type==4){
            type_name = getContext().getResources().getString(R.string.other_question);
            // Blank check uses trim, so a description of only spaces counts as empty.
            if(ed_feedback.getText().toString().trim().equals("")){
                toastOnly.toastShowShort(getContext().getResources().getString(R.string.please_entry)+getContext().getResources().getString(R.string.specific_description));
                return;
            }
        }else {
            toastOnly.toastShowShort(getContext().getResources().getString(R.string.please_choose_feedback_type));
            return;
        }
        // The dialog is shown only after validation passes, so early returns never leave it open.
        mDialog.show();
        // Credentials come from CacheUtil with empty-string defaults, so a missing uid or token is
        // still sent and left for the server to reject. The contact field is optional and sent as
        // typed.
        OkHttpClientManager.Param[] params ={
                new OkHttpClientManager.Param("uid",  CacheUtil.getString(getContext(),"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(getContext(),"user_token","")),
                new OkHttpClientManager.Param("type", type+""),
                new OkHttpClientManager.Param("type_name", type_name+""),
                new OkHttpClientManager.Param("content", ed_feedback.getText().toString()+""),
                new OkHttpClientManager.Param("contact", ed_feedback_ex.getText().toString()+"")
        };
        // The access token travels in the query string, while the other fields go in the POST
        // body.
        String suffix = "client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(getContext(),"access_token","");
        String url="";

        // A cached override base URL replaces Constants.BASE_URL when the CHANGE_BASE_URL flag is
        // set; the endpoint path and suffix are appended the same way in both cases.
        if(CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)){
            url = CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"")+ Constants.URL38_FEEDBACK+suffix;
        }else {
            url = Constants.BASE_URL+Constants.URL38_FEEDBACK+suffix;
        }
        OkHttpClientManager.postAsyn(url ,
                new OkHttpClientManager.ResultCallback<String>()
                {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("反馈提交失败",e.toString()+"");
                        // Dismisses the dialog before the context check so it is closed even if
                        // the fragment has detached.
                        mDialog.dismiss();
                        // After detach getContext returns null, and the resource lookups below
                        // would throw.
                        if (getContext() == null) return;
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.feedback_commit_err));
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("反馈提交成功",response+"");
                        mDialog.dismiss();
                        if (getContext() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if( status == 1){

                                // A success status with empty data returns silently: no toast, and
                                // the form is kept.
                                if(jsonObject.getString("data")==null||
                                        jsonObject.getString("data").equals("")||
                                        jsonObject.getString("data").equals("[]")){
                                    return;
                                }
                                // On success it clears the description, category and icons and
                                // resets the counter. The contact field keeps its text.
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.feedback_success));
                                ed_feedback.setText("");
                                type=0;
                                iv_feedback1.setImageResource(R.mipmap.choose1);
                                iv_feedback2.setImageResource(R.mipmap.choose1);
                                iv_feedback3.setImageResource(R.mipmap.choose1);
                                iv_feedback4.setImageResource(R.mipmap.choose1);
                                tv_size.setText("0/100");

                            }else if(status == -100){
                                // -100 asks the base class for a new token; the user must tap
                                // submit again to retry.
                                getNewToken();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            }else if(status == -200){
                                // -200 sends the user to the login flow via the base class.
                                goToLogin();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            }else {
                                // Any other status shows the server's info text as-is.
                                toastOnly.toastShowShort(jsonObject.getString("info"));
                                Log.e("ssb",jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged; the dialog was already dismissed,
                            // so the UI simply stays put.
                            e.printStackTrace();
                        }
                    }
                },params);
    }

}
