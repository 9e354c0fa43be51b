package com.tellavex.electronicworkshop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private int inputType = -1;

    private LiveDetailInfo detailInfo;
    private ArrayList<NewChatDetail> newchats;
    private ArrayList<NewQuestionDetail> questions;

    private String reply_id = "";
    private String reply_ask_id = "";
    private String mUid = "";
    private ToastOnly toastOnly;

    class ViewHolder {
        private ImageView iv_badge;
        private TextView tv_user;
        private TextView tv_newlive_guan;
        private ImageView iv_others_head;
        private TextView tv_talk_content;
        private TextView tv_talk_time;
        private RecyclerView recy_replay;
        private RelativeLayout layout_new_ask;
        private RelativeLayout layout_ask_conent;
        private RelativeLayout layout_recy_out;
        private LinearLayout layout_ask;
        private TextView tv_reply;
    }

    /**
     * 提问
     */
    class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An absent or empty list yields 0 rows, so getView is never called with a null list.
            if (questions != null && questions.size() != 0) {
                return questions.size();
            }
            return 0;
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;

            // The row views are looked up once and kept in the tag; recycled rows read them back
            // from there.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_new_ask235, null, false);
                holder.tv_user = view.findViewById(R.id.tv_user);
                holder.tv_talk_content = view.findViewById(R.id.tv_talk_content);
                holder.tv_newlive_guan = view.findViewById(R.id.tv_newlive_guan);
                holder.tv_talk_time = view.findViewById(R.id.tv_talk_time);
                holder.iv_others_head = view.findViewById(R.id.iv_others_head);
                holder.recy_replay = view.findViewById(R.id.recy_replay);
                holder.layout_new_ask = view.findViewById(R.id.layout_new_ask);
                holder.layout_ask_conent = view.findViewById(R.id.layout_ask_conent);
                holder.layout_recy_out = view.findViewById(R.id.layout_recy_out);
                holder.tv_reply = view.findViewById(R.id.tv_reply);
                holder.iv_badge = view.findViewById(R.id.iv_badge);
                holder.layout_ask = view.findViewById(R.id.layout_ask);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (TextUtils.isEmpty(questions.get(position).getBadge_img())) {
                holder.iv_badge.setVisibility(View.GONE);
            } else {
                holder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(PorLiveDetailActivity.this).load(questions.get(position).getBadge_img()).into(holder.iv_badge);
            }
            // The listener is set on every bind so it captures the current position, not the one
            // the recycled view had before.
            holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PorLiveDetailActivity.this, BadgeDetailActivity.class);
                    intent.putExtra("badge_id", questions.get(position).getBadge_id() + "");
                    intent.putExtra("yxs_uid", questions.get(position).getYxs_uid() + "");
                    startActivity(intent);
                }
            });
            //圆角角度
            int roundingRadius = DensityUtil.dip2px(PorLiveDetailActivity.this, 3);
            RoundedCorners roundedCorners = new RoundedCorners(roundingRadius);
            //通过RequestOptions扩展功能
            RequestOptions options = new RequestOptions()
                    .bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.teacher_nopic_fang)
                    .error(R.mipmap.teacher_nopic_fang)
                    .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // An empty head URL loads the placeholder without the options, so that image gets no
            // rounded corners.
            if (!TextUtils.isEmpty(questions.get(position).getHeadimgurl())) {
                Glide.with(getApplicationContext()).load(questions.get(position).getHeadimgurl()).apply(options).into(holder.iv_others_head);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.teacher_nopic_fang).into(holder.iv_others_head);
            }
            // uid is compared as a string. The current user's own questions are shown blue, all
            // others grey.
            if (CacheUtil.getString(PorLiveDetailActivity.this, "uid", "").equals("" + questions.get(position).getYxs_uid())) {
                holder.tv_user.setTextColor(Color.parseColor("#0087ff"));
            } else {
                holder.tv_user.setTextColor(Color.parseColor("#909599"));
            }

            // Replaces a null reply_list on the shared question object with an empty list. This
            // runs before the reply checks below, so they read a size instead of null.
            if (questions.get(position).getReplys().getReply_list() == null) {
                ArrayList<NewQuestionReplyDetail> replyList = new ArrayList<>();
                questions.get(position).getReplys().setReply_list(replyList);
            }

            // Fresh params are built on every bind so a recycled row never keeps the 11dp margins
            // from an operator row. The else branch applies them with no margins.
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (questions.get(position).getIs_operator().equals("1") && !TextUtils.isEmpty(questions.get(position).getIdentity())) {
                holder.tv_newlive_guan.setVisibility(View.VISIBLE);
                holder.tv_newlive_guan.setText(questions.get(position).getIdentity());
                mLayoutParams.topMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                mLayoutParams.bottomMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                mLayoutParams.leftMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                mLayoutParams.rightMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                holder.tv_talk_content.setLayoutParams(mLayoutParams);
                holder.layout_ask.setBackgroundResource(R.drawable.recharge_outline_reply);
            } else {
                holder.tv_newlive_guan.setVisibility(View.GONE);
                holder.tv_talk_content.setLayoutParams(mLayoutParams);
                // Clears the operator outline so a recycled row does not keep it.
                holder.layout_ask.setBackground(null);
            }

            holder.tv_user.setText(questions.get(position).getNickname());
            if (TextUtils.isEmpty(questions.get(position).getIs_show_time())) {
                holder.tv_talk_time.setVisibility(View.GONE);
            } else {
                holder.tv_talk_time.setVisibility(View.VISIBLE);
                holder.tv_talk_time.setText(questions.get(position).getIs_show_time());
            }
            holder.tv_talk_content.setText(questions.get(position).getAsk_content());

            // Copies the question text to the clipboard. Returning false leaves the long click
            // unconsumed.
            holder.layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData clipData = ClipData.newPlainText("Label", questions.get(position).getAsk_content());
                        clipboard.setPrimaryClip(clipData);
                        toastOnly.toastShowShort("已复制该提问");
                        return false;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            if (questions.get(position).getReplys() == null
                    || questions.get(position).getReplys().getReply_list() == null || questions.get(position).getReplys().getReply_list().size() == 0) {
                holder.recy_replay.setVisibility(View.GONE);
                holder.layout_recy_out.setVisibility(View.GONE);
                holder.tv_reply.setVisibility(View.GONE);
            } else {
                holder.recy_replay.setVisibility(View.VISIBLE);
                holder.layout_recy_out.setVisibility(View.VISIBLE);
                // The listener is only attached when replies exist. In the empty case the button
                // is hidden instead.
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status "0" means the live session has ended, so no reply input is
                        // opened.
                        if (detailInfo.getTheme().getStatus().equals("0")) {
                            toastOnly.toastShowShort("直播已结束");
                        } else {
                            // The new reply is tied to the last entry in the reply list. That list
                            // is non-empty here because this branch only runs when its size is
                            // above 0.
                            reply_ask_id = questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_id();
                            reply_id = questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getReply_id();
                            inputType = 2;
                            ShowInput2();
                        }
                    }
                });
                // Vertical scrolling is off so the nested list does not scroll inside its ListView
                // row. Auto-measure lets it grow to fit all replies.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(PorLiveDetailActivity.this, LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mLayoutManager.setAutoMeasureEnabled(true);

                holder.recy_replay.setLayoutManager(mLayoutManager);
                // A new adapter is built on each bind, so the nested list always shows this
                // position's replies.
                AskReplyAdapter askReplyAdapter = new AskReplyAdapter(questions.get(position).getReplys().getReply_list(), position);
                holder.recy_replay.setAdapter(askReplyAdapter);

                // For "noshow" questions, more than 2 replies always hides the reply button.
                // Otherwise, in both branches, the button shows only when the last reply has
                // is_ask "2" and its ask_yxs_uid equals the cached uid.
                if (questions.get(position).getNoshow().equals("noshow")) {
                    if (questions.get(position).getReplys().getReply_list().size() > 2) {
                        holder.tv_reply.setVisibility(View.GONE);
                    } else {
                        if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                            if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""))) {
                                holder.tv_reply.setVisibility(View.VISIBLE);
                            } else {
                                holder.tv_reply.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_reply.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                        if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""))) {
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

    class TalkHolder {
        private ImageView iv_badge;
        private TextView tv_newlive_guan;
        private TextView tv_talk_content;
    }

    /**
     * 公用聊天布局
     */
    class TalkListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An absent or empty chat list yields 0 rows.
            if (newchats != null && newchats.size() != 0) {
                return newchats.size();
            } else {
                return 0;
            }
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            TalkHolder holder = null;
            if (view == null) {
                holder = new TalkHolder();
                view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_live_talk235, null);

                holder.tv_talk_content = view.findViewById(R.id.tv_talk_content);
                holder.tv_newlive_guan = view.findViewById(R.id.tv_newlive_guan);
                holder.iv_badge = view.findViewById(R.id.iv_badge);

                view.setTag(holder);
            } else {
                holder = (TalkHolder) view.getTag();
            }
            String talkConent = newchats.get(position).getChat_content() + "";
            int marginLeft = 0;
            if (TextUtils.isEmpty(newchats.get(position).getBadge_img())) {
                holder.iv_badge.setVisibility(View.GONE);
            } else {
                // The first-line indent leaves room for the icons drawn before the text: 22dp for
                // a badge.
                marginLeft += DensityUtil.dip2px(PorLiveDetailActivity.this, 22);
                holder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(newchats.get(position).getBadge_img()).into(holder.iv_badge);
            }
            //如果是运营
            if (newchats.get(position).getIs_operator().equals("1") && !TextUtils.isEmpty(newchats.get(position).getIdentity())) {
                holder.tv_newlive_guan.setVisibility(View.VISIBLE);
                holder.tv_newlive_guan.setText(newchats.get(position).getIdentity());
                // An operator tag adds 31dp on its own, or 39dp after a badge. Badge plus tag
                // gives 22 + 39 = 61dp; tag alone gives 31dp.
                if (marginLeft == 0) {
                    marginLeft += DensityUtil.dip2px(PorLiveDetailActivity.this, 31);
                } else {
                    marginLeft += DensityUtil.dip2px(PorLiveDetailActivity.this, 39);
                }
            } else {
                holder.tv_newlive_guan.setVisibility(View.GONE);
            }
            holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PorLiveDetailActivity.this, BadgeDetailActivity.class);
                    intent.putExtra("badge_id", newchats.get(position).getBadge_id() + "");
                    intent.putExtra("yxs_uid", newchats.get(position).getYxs_uid() + "");
                    startActivity(intent);
                }
            });
            String mStrName;
            if ("1".equals(newchats.get(position).getIs_ask() + "")) {
                // is_ask is compared as text, so numeric and string values both match "1" and "2".
                mStrName = newchats.get(position).getNickname() + "：提问 " + newchats.get(position).getChat_content();
            } else if ("2".equals(newchats.get(position).getIs_ask() + "")) {
                mStrName = newchats.get(position).getNickname() + "：回答 " + newchats.get(position).getChat_content();
            } else {
                mStrName = newchats.get(position).getNickname() + "：" + newchats.get(position).getChat_content();
            }
            ForegroundColorSpan whiteSpan;
            // The current user's own messages get a gold name; everyone else's get light blue.
            if (mUid.equals(newchats.get(position).getYxs_uid())) {
                whiteSpan = new ForegroundColorSpan(Color.parseColor("#F9DC7A"));
            } else {
                whiteSpan = new ForegroundColorSpan(Color.parseColor("#8CE7FF"));
            }
            SpannableString ss = new SpannableString(mStrName);

            // Only the first line is indented by marginLeft. Wrapped lines start at 0 because the
            // icons sit beside the first line only.
            LeadingMarginSpan.Standard ls = new LeadingMarginSpan.Standard(marginLeft, 0);
            // The name span ends at nickname length + 1, so it also colours the one-character
            // full-width colon. For nickname "ab", "ab：提问 x" is coloured over 0..3, which is
            // "ab：".
            ss.setSpan(whiteSpan, 0, newchats.get(position).getNickname().length() + 0 + 1, 0);
            if (!"0".equals(newchats.get(position).getIs_ask() + "")) {
                // Covers the two characters right after the colon, which are the 提问 or 回答 label
                // added for is_ask 1 or 2. For nickname "ab" the range is 3..5. This span is
                // applied whenever is_ask is not "0".
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAE00")), newchats.get(position).getNickname().length() + 0 + 1, newchats.get(position).getNickname().length() + 3, 0);
            }
            // The indent span covers the whole text and is inclusive at both ends.
            ss.setSpan(ls, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tv_talk_content.setText(ss);

            return view;
        }
    }

    /**
     * 热词
     */
    class HotWordHolder extends RecyclerView.ViewHolder {
        private TextView tv_hotword;


        public HotWordHolder(View itemView) {
            super(itemView);
            tv_hotword = itemView.findViewById(R.id.tv_hotword);
        }
    }
}
