package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChat;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestion;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.NewReply;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Live detail page. A single receiver handles every pushed event by comparing the action against
 * each branch in turn, so one action can match several branches.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout_ask_reply;
    private LinearLayout layout_new_gg;
    private TextView tv_gg_title;
    private TextView tv_gg_finish;
    private RelativeLayout layout_nodata;
    private LinearLayout tv_new_msg;

    private PullToRefreshListView listview_talk, listview_talk_hor;
    private TextView tv_talk_por, tv_talk_hor, tv_people_por, tv_people_hor;
    private PullToRefreshListView listview_question;
    private LiveDetailInfo detailInfo;
    private boolean keyboardshow = false;
    private ArrayList<NewQuestionDetail> questions;
    private NewChat newChat;
    private ArrayList<NewChatDetail> newchats;
    private QuestionAdapter questionAdapter;
    private TalkListAdapter talkAdapter;
    /**
     * All pushed payloads below are parsed with this Gson instance.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<String>()).create();
    private AliPlayer mAliyunVodPlayer = null;
    private String my_ask_id = "";
    private String mUid = "";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //直播开始后重新打开页面
            if (action.equals(IntentFlag.LIVE_BEGIN)) {
                // Finishing and then restarting with the same intent reloads the page in its live
                // state.
                PorLiveDetailActivity.this.finish();
                Intent intentbegin = getIntent();
                intentbegin.addFlags(67108864);
                startActivity(intentbegin);
            }
            if (action.equals(IntentFlag.PLAY_PAUSE)) {
                if (mAliyunVodPlayer != null)
                    mAliyunVodPlayer.pause();
            }

            // A change in login state reloads the page data.
            if (action.equals("login")) {
                getData("");

            }
            if (action.equals("sigout")) {
                getData("");

            }
            //直播详情中的分享
            if (action.equals("info_bottom_share")) {
                toShare();
            }
            if (action.equals(IntentFlag.LIVEBIGPIC)) {
                //查看大图
                String bigpicurl = intent.getStringExtra("url");
                creatBigPic(bigpicurl);

            }

            //预约成功后刷新页面
            if (action.equals(IntentFlag.YUYUE_SUCCESS)) {
                getData("");
                String codeurl = intent.getStringExtra("img_code");
                String status = intent.getStringExtra("status");
                // The remind page opens only for status "1" with a non-empty code image URL. The
                // data reload above runs in every case.
                if (status.equals("1")) {
                    if (!TextUtils.isEmpty(codeurl)) {
                        Intent intentcode = new Intent(PorLiveDetailActivity.this, OpenRemindActivity.class);
                        intentcode.setFlags(67108864);
                        intentcode.putExtra("url", "" + codeurl);
                        startActivity(intentcode);
                    }
                }

            }

            //取消预约
            if (action.equals("cancle_yuyue")) {
                // A cancelled reservation closes the page.
                PorLiveDetailActivity.this.finish();
            }


            if (action.equals("muluplay")) {

                //切换直播内容
                mAliyunVodPlayer.stop();

                // The position indexes the additional_theme list below and defaults to 0 when the
                // extra is absent.
                playposition = intent.getIntExtra("playPosition", 0);


                getData(detailInfo.getTheme().getAdditional_theme().get(playposition).getAdditional_id());

            }
            //刷新人气和底部参与人数（互动方面）
            if (action.equals("update_num")) {

                // Counts are ignored while the theme status is "0".
                if (detailInfo.getTheme().getStatus().equals("0")) return;


                String talk_num = intent.getStringExtra("talk_num");
                String people_num = intent.getStringExtra("people_num");
                if (people_num != null && !people_num.equals("")) {
                    // A count of "-1" hides the popularity text in both orientations. Empty or
                    // missing values leave the current text unchanged.
                    if (people_num.equals("-1")) {
                        tv_people_por.setVisibility(View.GONE);
                        tv_people_hor.setVisibility(View.GONE);
                    } else {
                        tv_people_por.setText("人气：" + people_num);
                        tv_people_hor.setText("人气：" + people_num);
                    }
                }
                if (talk_num != null && !talk_num.equals("")) {
                    tv_talk_por.setText("互动：" + talk_num);
                    tv_talk_hor.setText("互动：" + talk_num);
                }

            }
            //打开pdf
            if (action.equals("toOpen")) {
                String pdfname = intent.getStringExtra("name");
                String localurl = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdfname + ".pdf";

                File file = new File(localurl);
                // The folder check comes before the existence check, so a name that escapes the
                // folder is rejected even when that file exists.
                if (!isInPdfFolder(file))
                    return;
                if (!file.exists())
                    return;
                Intent intentpdf = new Intent(PorLiveDetailActivity.this, PDFActivity.class);
                intentpdf.putExtra("filePath", "" + localurl);
                intentpdf.putExtra("filename", "" + pdfname);

                startActivity(intentpdf);

            }
            //下载pdf
            if (action.equals("toDownload")) {
                String pdfurl = intent.getStringExtra("url");
                String pdfname = intent.getStringExtra("name");
                String pdftype = intent.getStringExtra("type");
                // The folder check runs before any download or database write, so a name that
                // resolves outside download/pdf records nothing and fetches nothing.
                if (!isInPdfFolder(new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdfname + ".pdf"))) {
                    return;
                }
                // With no type, the file is downloaded without a record. The type is then set to
                // "" so the equals call below cannot throw and cannot trigger a second download.
                if (pdftype == null) {
                    uploadNewApk(PorLiveDetailActivity.this, pdfurl, pdfname);
                    pdftype = "";

                }
                // Only type "tid" stores a download row, and it does so before the download
                // starts. Any other non-null type does nothing.
                if (pdftype.equals("tid")) {
                    //记录下载信息后再下载
                    String localurl = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdfname + ".pdf";
                    ZiLiaoDownload ziLiaoDownload = new ZiLiaoDownload();
                    ziLiaoDownload.setUid(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
                    ziLiaoDownload.setTitle(pdfname);
                    // The time is stored as epoch milliseconds in text form.
                    ziLiaoDownload.setTime(System.currentTimeMillis() + "");
                    ziLiaoDownload.setLocalurl(localurl);
                    ziLiaoDownload.setInfo("类型：PDF");
                    ziLiaoDownload.setFrom(pdftype);
                    ziLiaoDownload.setIdfrom(detailInfo.getTheme().getTid());
                    ziLiaoDownload.setDownloadurl(pdfurl);
                    ziLiaoDownload.setIs_buy("0");

                    DbManager mgr = DbManager.getInstance(PorLiveDetailActivity.this);
                    mgr.insertZiliaoDownload(ziLiaoDownload);
                    uploadNewApk(PorLiveDetailActivity.this, pdfurl, pdfname);

                }
            }
            if (action.equals(IntentFlag.LIVESHARE)) {
                //分享
                toShare();
            }

            //直播新提问
            if (action.equals(IntentFlag.LIVENEWASK)) {
                String newask = intent.getStringExtra("new_ask");
                NewQuestion newQuestion = gson.fromJson(newask, NewQuestion.class);
                //第一次有数据来了  把第一页的动画去掉
                if (questions.size() == 0 && listview_question != null && layout_nodata != null) {
                    layout_nodata.setVisibility(View.GONE);
                    listview_question.setAdapter(questionAdapter);
                }
                for (int i = 0; i < newQuestion.getNew_ask().size(); i++) {
                    // Only questions with is_pass "1" and is_gag "0" enter the list, each marked
                    // "noshow" first.
                    if (newQuestion.getNew_ask().get(i).getIs_pass().equals("1")) {
                        if (newQuestion.getNew_ask().get(i).getIs_gag().equals("0")) {
                            newQuestion.getNew_ask().get(i).setNoshow("noshow");
                            questions.add(newQuestion.getNew_ask().get(i));
                        }
                    }
                }
                questionAdapter.notifyDataSetChanged();

                // Jumps to the newest question only when typing or already at the bottom, so
                // scrolling back through older questions is not interrupted.
                if ((keyboardshow || isLastRow) && listview_question != null) {
                    ((ListView) listview_question.getRefreshableView()).setSelection(questions.size() - 1);
                }
            }
            if (action.equals(IntentFlag.PASSASK)) {
                String newask = intent.getStringExtra("pass_ask");
                NewQuestion newQuestion = gson.fromJson(newask, NewQuestion.class);
                //第一次有数据来了  设置列表的适配器
                if (questions.size() == 0 && listview_question != null) {
                    listview_question.setAdapter(questionAdapter);
                }


                for (int i = 0; i < newQuestion.getPass_ask().size(); i++) {
                    if (newQuestion.getPass_ask().get(i).getIs_pass().equals("1")) {
                        if (newQuestion.getPass_ask().get(i).getIs_gag().equals("0")) {
                            newQuestion.getPass_ask().get(i).setNoshow("noshow");
                            questions.add(newQuestion.getPass_ask().get(i));
                        }
                    }
                }
                questionAdapter.notifyDataSetChanged();

                if ((keyboardshow || isLastRow) && listview_question != null) {
                    ((ListView) listview_question.getRefreshableView()).setSelection(questions.size() - 1);
                }
            }


            //新聊天
            if (action.equals(IntentFlag.LIVENEWTALK)) {
                String newchat = intent.getStringExtra("new_chat");
                //横竖屏来区分
                boolean temIsLastRow = false;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    temIsLastRow = isLastRow;
                } else {
                    temIsLastRow = isLastRow_h;
                }
                // When the reader is scrolled up and the keyboard is hidden, messages are appended
                // without moving the list, and the new-message hint is shown instead.
                if (!temIsLastRow && !keyboardshow) {
                    //说明不是最后一页 是中间
                    newChat = gson.fromJson(newchat, NewChat.class);
                    for (int i = 0; i < newChat.getNew_chat().size(); i++) {
                        if (newChat.getNew_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getNew_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    tv_new_msg.setVisibility(View.VISIBLE);
                } else {
                    newChat = gson.fromJson(newchat, NewChat.class);
                    for (int i = 0; i < newChat.getNew_chat().size(); i++) {
                        if (newChat.getNew_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getNew_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    ((ListView) listview_talk.getRefreshableView()).setSelection(newchats.size() - 1);
                    ((ListView) listview_talk_hor.getRefreshableView()).setSelection(newchats.size() - 1);

                }
            }


            if (action.equals(IntentFlag.PASSTALK)) {
                String newreply = intent.getStringExtra("pass_chat");
                if (!isLastRow && !keyboardshow) {
                    newChat = gson.fromJson(newreply, NewChat.class);
                    for (int i = 0; i < newChat.getPass_chat().size(); i++) {
                        if (newChat.getPass_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getPass_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    tv_new_msg.setVisibility(View.VISIBLE);
                } else {//最后一页
                    newChat = gson.fromJson(newreply, NewChat.class);
                    for (int i = 0; i < newChat.getPass_chat().size(); i++) {
                        if (newChat.getPass_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getPass_chat().get(i));
                        }
                    }

                    talkAdapter.notifyDataSetChanged();
                    ((ListView) listview_talk.getRefreshableView()).setSelection(newchats.size() - 1);
                    ((ListView) listview_talk_hor.getRefreshableView()).setSelection(newchats.size() - 1);

                }
            }

            if (action.equals(IntentFlag.LIVEDELETEASK)) {
                String deleteid = intent.getStringExtra("ask_id");
                deleteQuestions(deleteid, true);

                // The adapter is refreshed after removal so the list drops the deleted question.
                questionAdapter.notifyDataSetChanged();
            }

            //回复了我/或者回复了别人的评论
            if (action.equals(IntentFlag.LIVENEWREPLY)) {
                String newreply = intent.getStringExtra("new_reply");
                NewReply newReply = gson.fromJson(newreply, NewReply.class);

                // Replies go onto every question whose ask_id matches. A reply for an id not in
                // the list is dropped, and only replies with is_pass "1" are kept.
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getAsk_id().equals(newReply.getAsk_id())) {
                        for (int j = 0; j < newReply.getNew_reply().size(); j++) {
                            if (newReply.getNew_reply().get(j).getIs_pass().equals("1")) {
                                //回复列表是空就初始化一个
                                if (questions.get(i).getReplys().getReply_list() == null) {
                                    ArrayList<NewQuestionReplyDetail> replydetails = new ArrayList<>();
                                    questions.get(i).getReplys().setReply_list(replydetails);
                                }
                                //将新回复放进来
                                questions.get(i).getReplys().getReply_list().add(newReply.getNew_reply().get(j));

                            }
                        }
                    }
                }


                // Only the last reply of the batch decides the banner. If its ask_yxs_uid matches
                // the current uid and is_ask is "2", the question id is kept and the reply banner
                // is shown. Prefixing "" turns the uid into a string before comparing.
                if (mUid.equals("" + newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getAsk_yxs_uid())) {//如果是别人引用我的提问  别人的回复
                    if (newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getIs_ask().equals("2")) {
                        my_ask_id = newReply.getAsk_id();

                        layout_ask_reply.setVisibility(View.VISIBLE);

                    }
                }


                questionAdapter.notifyDataSetChanged();

            }

            if (action.equals(IntentFlag.LIVEGG)) {
                //开启公告
                String notice_title = intent.getStringExtra("notice_title");
                String is_notice = intent.getStringExtra("is_notice");
                // Appending "" turns a missing flag into "null", so only an explicit "1" shows the
                // notice and anything else hides it.
                if("1".equals(is_notice+"")){
                    layout_new_gg.setVisibility(View.VISIBLE);
                    tv_gg_finish.setVisibility(View.GONE);
                    // An empty or missing title falls back to the default notice label.
                    if(TextUtils.isEmpty(notice_title)){
                        tv_gg_title.setText("公告");
                    }else {
                        tv_gg_title.setText(""+notice_title);
                    }
                }else {
                    layout_new_gg.setVisibility(View.GONE);
                }

             }
            if (action.equals(IntentFlag.PASSREPLY)) {
                //回复了我/或者回复了别人的评论
                String newreply = intent.getStringExtra("pass_reply");
                NewReply newReply = gson.fromJson(newreply, NewReply.class);

                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getAsk_id().equals(newReply.getAsk_id())) {
                        for (int j = 0; j < newReply.getPass_reply().size(); j++) {
                            if (newReply.getPass_reply().get(j).getIs_pass().equals("1")) {
                                //回复列表是空就初始化一个
                                if (questions.get(i).getReplys().getReply_list() == null) {
                                    ArrayList<NewQuestionReplyDetail> replydetails = new ArrayList<>();
                                    questions.get(i).getReplys().setReply_list(replydetails);
                                }
                                //将新回复放进来
                                questions.get(i).getReplys().getReply_list().add(newReply.getPass_reply().get(j));

                            }
                        }
                    }
                }
                if (mUid.equals("" + newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getAsk_yxs_uid())) {//如果是别人引用我的提问  别人的回复
                    if (newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getIs_ask().equals("2")) {
                        my_ask_id = newReply.getAsk_id();
                        layout_ask_reply.setVisibility(View.VISIBLE);
                    }

                }

                questionAdapter.notifyDataSetChanged();

            }

            if (action.equals(IntentFlag.LIVEDELETEREPLY)) {
                String deleteid = intent.getStringExtra("ask_id");
                String replyid = intent.getStringExtra("reply_id");

                deleteReply(deleteid,
                        replyid
                );
                // The adapter is refreshed after removal so the list drops the deleted reply.
                questionAdapter.notifyDataSetChanged();
            }


        }
    };
    private int playposition = 0;//播放的某一个

    /**
     * Both flags start true, so the first messages scroll into view before the user has scrolled.
     */
    private boolean isLastRow = true;//是否最后一行
    private boolean isLastRow_h = true;//是否最后一行   横屏的时候

    /**
     * Accepts a file only if its canonical path lies strictly inside the canonical download/pdf
     * folder. Both sides are canonicalized, so a name such as "../x" (which resolves to
     * download/x.pdf) or a symlink pointing outside fails the prefix test. Adding File.separator
     * keeps a sibling like "pdf2" from matching, and the folder itself does not count. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInPdfFolder(File file) {
        try {
            File base = new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/").getCanonicalFile();
            String target = file.getCanonicalFile().getPath();
            return target.startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
