package com.tellavex.electronicworkshop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<NewQuestionDetail> questions;
    private LiveDetailInfo detailInfo;

    private ToastOnly toastOnly;
    private ImageView iv_pro_background;
    private TextView tv_live_err;
    private ProgressBar progressbar_hor, progressbar_por;
    private ImageView iv_toHor;
    private boolean usePorplayer = false;
    private AliPlayer mAliyunVodPlayer;
    private TextView tv_play_time, tv_all_time;
    private SeekBar seekBar;
    private QuestionAdapter questionAdapter;

    {
        mAliyunVodPlayer = null;
        msURI = "";
    }

    /**
     * Starts as "" from the initializer block above.
     */
    private String msURI;
    /**
     * One UrlSource instance is reused for every retry.
     */
    private UrlSource urlSource = new UrlSource();

    //底下回复的适配器
    private class AskReplyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private NewQuestionDetail questionDetail;//数据
        private int outPosition = 0;//外层item位置
        private ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys = new ArrayList<>();

        private AskReplyAdapter2(ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys, int position, NewQuestionDetail questionDetail) {
            this.detailreplys = detailreplys;
            this.outPosition = position;
            this.questionDetail = questionDetail;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 inflates a reply row; any other type inflates the fold footer.
            if (viewType == 1) {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply235, parent, false);
                AskReplyHolder holder = new AskReplyHolder(view);
                return holder;
            } else {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot235, parent, false);
                AskReplyFootHolder holder = new AskReplyFootHolder(view);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            if (holder1 instanceof AskReplyHolder) {
                AskReplyHolder holder = (AskReplyHolder) holder1;
                // Only the first reply row shows its divider view.
                if (position == 0) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }
//  在字符串里面嵌入html
                String content = "";
                // is_ask "1" labels the reply "nickname ：" and "2" labels it "nickname 回复：". Any
                // other value leaves the text empty.
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                holder.tv_reply_content.setText(Html.fromHtml(content));
                //内容复制
                holder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) PorLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            // position is the value captured when this row was bound.
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            cmb.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        // Returning false leaves the long press unconsumed, so other long-click
                        // handling still runs.
                        return false;
                    }
                });
            } else {
                AskReplyFootHolder holder = (AskReplyFootHolder) holder1;
                //展开更多回复，显示条件大于一条
                if (detailreplys.size() > 1) {
                    holder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_zk_more.setVisibility(View.GONE);
                }
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This adapter keeps its fold flag on the questionDetail it was given, and
                        // refreshes only itself.
                        if (questionDetail.getNoshow().equals("noshow")) {
                            questionDetail.setNoshow("show");
                            holder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            holder.tv_zk.setText("收起");
                            notifyDataSetChanged();
                        } else {
                            questionDetail.setNoshow("noshow");
                            holder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            holder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            return type;
        }

        @Override
        public int getItemCount() {
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else {
                return detailreplys.size();
            }
        }
    }

    class AskReplyHolder extends RecyclerView.ViewHolder {
        private View view;//分割线
        private TextView tv_reply_content;// 回答内容

        public AskReplyHolder(View itemView) {
            super(itemView);
            tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
            view = (View) itemView.findViewById(R.id.view);
        }
    }
    //最底下的显示更多item
    class AskReplyFootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout_zk_more;//展开更多回复
        private ImageView iv_zk;//展开更多的图标
        private TextView tv_zk;//展开更多的文字

        public AskReplyFootHolder(View itemView) {
            super(itemView);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
            iv_zk = (ImageView) itemView.findViewById(R.id.iv_zk);
            tv_zk = (TextView) itemView.findViewById(R.id.tv_zk);
        }
    }

    //内部回复适配器(只显示两条并有折叠)
    private class AskReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int outPosition = 0;//外层item位置
        private ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys = new ArrayList<>();


        private AskReplyAdapter(ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys, int position) {
            this.detailreplys = detailreplys;
            this.outPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply235, parent, false);
                AskReplyHolder holder = new AskReplyHolder(view);
                return holder;
            } else {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot235, parent, false);
                AskReplyFootHolder holder = new AskReplyFootHolder(view);
                return holder;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            if (holder1 instanceof AskReplyHolder) {
                AskReplyHolder holder = (AskReplyHolder) holder1;
                if (position == 0) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }
//  在字符串里面嵌入html
                String content = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                holder.tv_reply_content.setText(Html.fromHtml(content));
                //回复内容复制
                holder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) PorLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            cmb.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
            } else {
                AskReplyFootHolder holder = (AskReplyFootHolder) holder1;

                //展开更多回复，显示条件大于两条
                if (detailreplys.size() > 2) {
                    holder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_zk_more.setVisibility(View.GONE);
                }
                // The fold state lives on the outer question bean, not in this adapter. It
                // survives when the outer row is rebound and a new adapter is built for it.
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    holder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                    holder.tv_zk.setText("展开更多回复");
                } else {
                    holder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                    holder.tv_zk.setText("收起");
                }
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both adapters are notified. This one changes its own row count, and the
                        // outer question row changes height with it.
                        if (questions.get(outPosition).getNoshow().equals("noshow")) {
                            questions.get(outPosition).setNoshow("show");
                            holder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            holder.tv_zk.setText("收起");
                            notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        } else {
                            questions.get(outPosition).setNoshow("noshow");
                            holder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            holder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }

        /**
         * Must agree with getItemCount. Type 2 is the footer row. It sits at position 2 when
         * collapsed, and at position detailreplys.size() when expanded (5 replies put it at
         * position 5). Every other row is type 1, a reply.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 1;
            if (detailreplys.size() > 2) {
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    if (position == 2) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    if (position == detailreplys.size()) {
                        return 2;
                    }
                }
            }
            return type;
        }

        /**
         * Row count for the inner list. Up to two replies show as they are, with no footer. More
         * than two replies add a footer row: collapsed shows two replies plus the footer (3 rows),
         * expanded shows every reply plus the footer, so 5 replies give 6 rows. A null or empty
         * list gives no rows.
         */
        @Override
        public int getItemCount() {
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else if (detailreplys.size() > 2) {

                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    return 3;
                } else {
                    return detailreplys.size() + 1;
                }
            } else {
                return detailreplys.size();
            }
        }
    }

    /**
     * Plain holder for the views of one outer question row; it is not a RecyclerView holder.
     */
    class ViewHolder {
        private ImageView iv_badge;
        private ImageView iv_others_head;
        private LinearLayout layout_ask;
        private RelativeLayout layout_ask_conent;
        private RelativeLayout layout_new_ask;
        private RelativeLayout layout_recy_out;
        private RecyclerView recy_replay;
        private TextView tv_newlive_guan;
        private TextView tv_reply;
        private TextView tv_talk_content;
        private TextView tv_talk_time;
        private TextView tv_user;
    }

    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Log.e("urlSource", "onPrepared");
            // Guards against a callback arriving while the player field is null.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.start();
            }
        }
    }

    private class VideoPlayerRenderingStartListener implements IPlayer.OnRenderingStartListener {
        @Override
        public void onRenderingStart() {
            if (mAliyunVodPlayer != null) {
                tv_live_err.setVisibility(View.GONE);
                progressbar_por.setVisibility(View.GONE);
                progressbar_hor.setVisibility(View.GONE);
                iv_pro_background.setVisibility(View.GONE);
                if (usePorplayer) {
                    iv_pro_background.setVisibility(View.GONE);
                } else {
                    iv_toHor.setVisibility(View.VISIBLE);
                }
                // The seek bar and the time labels are set up only when status is "0" and
                // callback_video is non-null and non-empty.
                if (detailInfo.getTheme().getStatus().equals("0") && detailInfo.getTheme().getCallback_video() != null && !detailInfo.getTheme().getCallback_video().equals("")) {
                    toPlay();
                    // getDuration is a long in milliseconds; the seek bar takes it cast to int.
                    seekBar.setMax((int) mAliyunVodPlayer.getDuration());
                    // 总时长：一小时以上显示时分秒，否则显示分秒
                    String s;
                    // 3,600,000 ms is one hour. For example, 3,725,000 ms shows as "01:02:05" and
                    // 125,000 ms as "02:05".
                    if (mAliyunVodPlayer.getDuration() >= 3600000L) {
                        DateFormat format = new SimpleDateFormat("HH:mm:ss");
                        // The duration is formatted as a Date counted from the epoch, so the zone
                        // has to be GMT. Any other zone would add its offset to the shown time.
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        s = format.format(new Date(mAliyunVodPlayer.getDuration()));
                    } else {
                        DateFormat format = new SimpleDateFormat("mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        s = format.format(new Date(mAliyunVodPlayer.getDuration()));
                    }
                    tv_play_time.setText("00:00");
                    tv_all_time.setText(s);
                }
            }
        }
    }

    private class VideoPlayerErrorListener implements IPlayer.OnErrorListener {
        @Override
        public void onError(ErrorInfo info) {
            Log.e("urlSource", "errorInfo" + info.getMsg());
            tv_live_err.setText("加载失败，点击重试");
            tv_live_err.setVisibility(View.VISIBLE);
            iv_toHor.setVisibility(View.GONE);
            tv_live_err.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_live_err.setVisibility(View.GONE);
                    // Retry loads msURI into the same urlSource object again.
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    // usePorplayer decides which of the two progress bars is shown while the retry
                    // loads.
                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {
                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);
                    }
                }
            });
            progressbar_hor.setVisibility(View.GONE);
            progressbar_por.setVisibility(View.GONE);
            // The player is reset after a failure. A retry click sets the source again and calls
            // prepare, and VideoPlayerPreparedListener starts playback once preparing is done.
            mAliyunVodPlayer.reset();
        }
    }

}
