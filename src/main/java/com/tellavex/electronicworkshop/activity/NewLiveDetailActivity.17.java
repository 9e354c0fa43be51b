package com.tellavex.electronicworkshop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{


    private String defaultAddr = "高清";

    private ArrayList<String> playUrlinfo;

    private PopupWindow pop_input;
    private QuestionAdapter questionAdapter;
    private ArrayList<NewQuestionDetail> questions;
    private ToastOnly toastOnly;

    // 软键盘是否显示
    private boolean mIsSoftKeyBoardShowing = false;
    private int inputType = -1;



    //软键盘打开关闭监听，传递当前软键盘高度
    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int getScreenHeight() {
            return ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
        private int getScreenWidth() {
            return ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            final int screenHeight = getScreenHeight();
            // A positive diff is how much of the screen the visible frame no longer covers at the
            // bottom. On a 1920 px tall screen the threshold is 1920 / 5 = 384, so an 800 px
            // keyboard counts as shown, while a 100 px change (such as a navigation bar) does not.
            int diff = screenHeight - rect.bottom;
            // The state from before this pass is captured here, so the hide branch only dismisses
            // the popup when the keyboard was showing before this pass.
            boolean visable = mIsSoftKeyBoardShowing;
            if (Math.abs(diff) > (screenHeight / 5)) {

                // Layout callbacks fire many times while the keyboard animates. Both this throttle
                // and the flag below make sure showMyInputView runs once per keyboard opening.
                if (ClickUtil.isNotFastClick()) {

                    if (!mIsSoftKeyBoardShowing) {
                        mIsSoftKeyBoardShowing = true;
                        // Opens the input popup with the keyboard height, so it can sit just above
                        // the keyboard. inputType is still -1 unless it was set before the
                        // keyboard opened.
                        showMyInputView(inputType, diff);
                    }
                }

            } else {
                // The popup is dismissed and RESETISLAST is broadcast only when the keyboard goes
                // from shown to hidden, and only if the popup was ever created.
                if (visable) {
                    if (pop_input != null) {
                        pop_input.dismiss();
                        Intent intent = new Intent(IntentFlag.RESETISLAST);
                        sendBroadcast(intent);

                    }
                }
                // This runs on every layout pass without a keyboard, so the throttle state and the
                // flag are reset before the next opening.
                ClickUtil.clearClickTime();
                mIsSoftKeyBoardShowing = false;
            }

        }
    }



    /**
     * Lists the entries of playUrlinfo in a popup list. It reads playUrlinfo directly, so the list
     * must be non-null before the adapter is attached.
     */
    class DefinitionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return playUrlinfo.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            if(convertView == null){
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_definition, null);
                holder.tvContext = (TextView) convertView.findViewById(R.id.tv_content);
                holder.v_line=convertView.findViewById(R.id.v_line);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2) convertView.getTag();
            }
            // The divider is always hidden in this list.
            holder.v_line.setVisibility(View.GONE);

            holder.tvContext.setText(""+playUrlinfo.get(position));
            // Only an entry that is the identical String object to defaultAddr gets mainColor.
            // Every other entry gets fffColor.
            if(playUrlinfo.get(position) == defaultAddr){
                holder.tvContext.setTextColor(getResources().getColor(R.color.mainColor));
            }else {
                holder.tvContext.setTextColor(getResources().getColor(R.color.fffColor));
            }
            return convertView;
        }
    }

    class ViewHolder2{
        TextView tvContext;
        View v_line;
    }



    class ViewHolder {
        private ImageView iv_badge,iv_others_head;
        private TextView tv_user,tv_talk_time,tv_talk_content,tv_newlive_guan,tv_reply;
        private RelativeLayout layout_ask_conent,layout_recy_out,layout_new_ask;
        private RecyclerView recy_replay;
    }



    //为提问那一栏添加布局
    private class AskReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Reply rows for the question at outPosition in questions. The initial empty list is
         * replaced by whatever the constructor receives, including null.
         */
        private ArrayList<NewQuestionReplyDetail> detailreplys = new ArrayList<>();
        private int outPosition =0;

        private AskReplyAdapter(ArrayList<NewQuestionReplyDetail> detailreplys, int outPosition) {
            this.detailreplys = detailreplys;
            this.outPosition =outPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType always returns 1, so with the code shown this adapter only ever
            // inflates reply rows.
            if (viewType == 1) {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply234, parent, false);
                return new AskReplyHolder(view);
            } else {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot234, parent, false);
                return new AskReplyFootHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AskReplyHolder) {
                AskReplyHolder draftsHolder = (AskReplyHolder) holder;
                // Only the first reply shows the top divider view. The visibility is set both ways
                // because holders are recycled.
                if (position == 0) {
                    draftsHolder.view.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.view.setVisibility(View.GONE);
                }
                // Only is_ask values "1" and "2" produce text. Any other value leaves the row
                // empty. getIs_ask must not be null, or equals throws.
                String content2 = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                draftsHolder.tv_reply_content.setText(Html.fromHtml(content2));
                draftsHolder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the plain reply text, not the HTML built for display.
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            clipboardManager.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // long-press handling still runs. Any failure while copying is dropped
                        // without a toast.
                        return false;
                    }
                });

            } else {
                final AskReplyFootHolder draftsHolder = (AskReplyFootHolder) holder;
                // The expand/collapse control appears only with more than two replies.
                // AskReplyAdapter2 uses more than one.
                if (detailreplys.size() > 2) {
                    draftsHolder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.layout_zk_more.setVisibility(View.GONE);
                }

                // The expanded state is kept on the question model as the string "noshow" or
                // "show", not on the holder, so it survives rebinds and recycling.
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    draftsHolder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                    draftsHolder.tv_zk.setText("展开更多回复");
                } else {
                    draftsHolder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                    draftsHolder.tv_zk.setText("收起");
                }
                draftsHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (questions.get(outPosition).getNoshow().equals("noshow")) {
                            questions.get(outPosition).setNoshow("show");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            draftsHolder.tv_zk.setText("收起");
                            notifyDataSetChanged();
                            // The outer question list is refreshed as well as this one, because
                            // the flag belongs to questions.get(outPosition) and the outer row may
                            // need rebinding to reflect it. outPosition must still index that same
                            // question when the click happens.
                            questionAdapter.notifyDataSetChanged();
                        } else {
                            questions.get(outPosition).setNoshow("noshow");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            draftsHolder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty reply list yields no rows, so onBindViewHolder is never called
            // against it.
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else {
                return detailreplys.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class AskReplyHolder extends RecyclerView.ViewHolder {
        private TextView tv_reply_content;
        private View view;

        public AskReplyHolder(View view) {
            super(view);
            tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
            this.view = view.findViewById(R.id.view);
        }
    }

    class AskReplyFootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout_zk_more;
        private ImageView iv_zk;
        private TextView tv_zk;

        public AskReplyFootHolder(View view) {
            super(view);
            layout_zk_more = (RelativeLayout) view.findViewById(R.id.layout_zk_more);
            iv_zk = (ImageView) view.findViewById(R.id.iv_zk);
            tv_zk = (TextView) view.findViewById(R.id.tv_zk);
        }
    }


    //为提问那一栏添加布局
    private class AskReplyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Same layout as AskReplyAdapter, but it toggles the NewQuestionDetail passed in rather
         * than looking it up in questions by outPosition.
         */
        private ArrayList<NewQuestionReplyDetail> detailreplys = new ArrayList<>();
        private int outPosition =0;
        private NewQuestionDetail questionDetail;

        private AskReplyAdapter2(ArrayList<NewQuestionReplyDetail> detailreplys, int outPosition ,NewQuestionDetail questionDetail) {
            this.detailreplys = detailreplys;
            this.outPosition =outPosition;
            this.questionDetail = questionDetail;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply234, parent, false);
                return new AskReplyHolder(view);
            } else {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot234, parent, false);
                return new AskReplyFootHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AskReplyHolder) {
                AskReplyHolder draftsHolder = (AskReplyHolder) holder;
                if (position == 0) {
                    draftsHolder.view.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.view.setVisibility(View.GONE);
                }
                String content2 = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                draftsHolder.tv_reply_content.setText(Html.fromHtml(content2));
                draftsHolder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            clipboardManager.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });

            } else {
                final AskReplyFootHolder draftsHolder = (AskReplyFootHolder) holder;
                if (detailreplys.size() > 1) {
                    draftsHolder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.layout_zk_more.setVisibility(View.GONE);
                }
                draftsHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // questionDetail must be non-null and have a non-null noshow value, or
                        // this click throws.
                        if (questionDetail.getNoshow().equals("noshow")) {
                            questionDetail.setNoshow("show");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            draftsHolder.tv_zk.setText("收起");
                            // Only this adapter is refreshed here. Unlike AskReplyAdapter, the
                            // outer questionAdapter is not notified.
                            notifyDataSetChanged();
                        } else {
                            questionDetail.setNoshow("noshow");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            draftsHolder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else {
                return detailreplys.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

}
