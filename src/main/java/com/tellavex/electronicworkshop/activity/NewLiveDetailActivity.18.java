package com.tellavex.electronicworkshop.activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.NewWinBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.VpPlayBackView;
import java.util.ArrayList;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /***********************************************************************/
    //视频播放器
    private ProgressBar bar_player;
    private AliPlayer mAliyunVodPlayer = null;
    private TextView tv_progress;
    /**
     * 视频播放地址
     */
    private String msURI = "";
    /**
     * 视频播放器源
     */
    private UrlSource urlSource = new UrlSource();
    /**
     * 保存当前进度
     */
    private long mCurrentPosition = 0;
    /**
     * 是否停止播放
     */
    private boolean isStopPlayer = false;
    /**
     * 播放器状态
     */
    private int mPlayerState = IPlayer.idle;
    /***********************************************************************/

    private ToastOnly toastOnly;
    private ArrayList<VpPlayBackView> playBackViews;

    private ArrayList<NewQuestionDetail> questions;

    /**
     * viewpager部分
     **/
    //上部viewpager
    private ViewPager vp_top_ad;
    private ArrayList<ImageView> topimageList;
    //广告中间viewpager
    private ViewPager vp_mid_ad;
    private ArrayList<ImageView> imageList;

    /**
     * 标题
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    /**
     * 定时切换
     **/
    private InternaHanlder hanlder;

    private LiveDetailInfo detailInfo;
    private NewWinBean winBean;

    /**
     * 提问对象
     */
    class QuestionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null or empty question list shows no rows.
            if (questions == null || questions.size() == 0) {
                return 0;
            } else {
                return questions.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_new_ask234, null, false);
                viewHolder.tv_user = (TextView) view.findViewById(R.id.tv_user);
                viewHolder.tv_talk_content = (TextView) view.findViewById(R.id.tv_talk_content);
                viewHolder.tv_newlive_guan = (TextView) view.findViewById(R.id.tv_newlive_guan);
                viewHolder.tv_talk_time = (TextView) view.findViewById(R.id.tv_talk_time);
                viewHolder.iv_others_head = (ImageView) view.findViewById(R.id.iv_others_head);
                viewHolder.recy_replay = (RecyclerView) view.findViewById(R.id.recy_replay);
                viewHolder.layout_new_ask = (RelativeLayout) view.findViewById(R.id.layout_new_ask);
                viewHolder.layout_ask_conent = (RelativeLayout) view.findViewById(R.id.layout_ask_conent);
                viewHolder.layout_recy_out = (RelativeLayout) view.findViewById(R.id.layout_recy_out);
                viewHolder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
                viewHolder.iv_badge = (ImageView) view.findViewById(R.id.iv_badge);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (TextUtils.isEmpty(questions.get(i).getBadge_img())) {
                viewHolder.iv_badge.setVisibility(View.GONE);
            } else {
                viewHolder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(NewLiveDetailActivity.this).load(questions.get(i).getBadge_img()).into(viewHolder.iv_badge);
            }
            // The listener is replaced on each bind so that a recycled row opens the badge of the
            // question now at position i.
            viewHolder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toBadge = new Intent(NewLiveDetailActivity.this, BadgeDetailActivity.class);
                    // Appending "" turns the ids into String extras.
                    toBadge.putExtra("badge_id", questions.get(i).getBadge_id() + "");
                    toBadge.putExtra("yxs_uid", questions.get(i).getYxs_uid() + "");
                    startActivity(toBadge);
                }
            });

            // Corners are 3dp converted to pixels. The image is center-cropped before the corners
            // are rounded, and the same drawable serves as placeholder and error image.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getApplicationContext(), 3));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.teacher_nopic_fang)
                    .error(R.mipmap.teacher_nopic_fang)
                    .transform(new MultiTransformation(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // An empty head image URL loads the placeholder resource through the same options, so
            // the avatar keeps the same shape.
            if (!TextUtils.isEmpty(questions.get(i).getHeadimgurl())) {
                Glide.with(getApplicationContext()).load(questions.get(i).getHeadimgurl()).apply(options).into(viewHolder.iv_others_head);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.teacher_nopic_fang).apply(options).into(viewHolder.iv_others_head);
            }
            // Compares the cached "uid" with the question's uid as strings. When no uid is cached,
            // the default "" is used, so only an empty question uid would match.
            if (CacheUtil.getString(NewLiveDetailActivity.this, "uid", "").equals(questions.get(i).getYxs_uid() + "")) {
                viewHolder.tv_user.setTextColor(0xff0087ff);
            } else {
                viewHolder.tv_user.setTextColor(0xff909599);
            }


            // Stores an empty list back on the question when the reply list is null, so the nested
            // adapter never receives null.
            if (questions.get(i).getReplys().getReply_list() == null) {
                ArrayList<NewQuestionReplyDetail> rep = new ArrayList<>();
                questions.get(i).getReplys().setReply_list(rep);
            }
            // Only is_operator "1" shows the identity label next to the name.
            if (questions.get(i).getIs_operator().equals("1")) {
                viewHolder.tv_newlive_guan.setVisibility(View.VISIBLE);
                viewHolder.tv_newlive_guan.setText(questions.get(i).getIdentity());
            } else {
                viewHolder.tv_newlive_guan.setVisibility(View.GONE);
            }
            viewHolder.tv_user.setText(questions.get(i).getNickname());
            // An empty display time hides the time view rather than leaving blank space.
            if (TextUtils.isEmpty(questions.get(i).getIs_show_time())) {
                viewHolder.tv_talk_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_talk_time.setVisibility(View.VISIBLE);
                viewHolder.tv_talk_time.setText(questions.get(i).getIs_show_time());
            }
            viewHolder.tv_talk_content.setText(questions.get(i).getAsk_content());

            viewHolder.layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Clipboard failures are ignored without any message. Returning false reports
                    // the long press as not consumed.
                    try {
                        ClipboardManager cbm = (ClipboardManager) NewLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setPrimaryClip(ClipData.newPlainText("Label", questions.get(i).getAsk_content()));
                        toastOnly.toastShowShort("已复制该提问");
                    } catch (Exception e) {

                    }
                    return false;
                }
            });

            if ((questions.get(i).getReplys() == null) || (questions.get(i).getReplys().getReply_list() == null) ||
                    (questions.get(i).getReplys().getReply_list().size() == 0)) {
                viewHolder.recy_replay.setVisibility(View.GONE);
                viewHolder.layout_recy_out.setVisibility(View.GONE);
                viewHolder.tv_reply.setVisibility(View.GONE);
            } else {
                viewHolder.recy_replay.setVisibility(View.VISIBLE);
                viewHolder.layout_recy_out.setVisibility(View.VISIBLE);
                viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This branch only runs for a non-empty reply list, so size - 1 is a valid
                        // index. The broadcast carries the last reply's id together with the
                        // question's ask_id.
                        Intent intent = new Intent(IntentFlag.ASKREPLY);
                        intent.putExtra("reply_ask_id", questions.get(i).getReplys().getReply_list().
                                get(questions.get(i).getReplys().getReply_list().size() - 1).getReply_id());
                        intent.putExtra("ask_id", questions.get(i).getAsk_id());
                        sendBroadcast(intent);
                    }
                });

                //列表自身不可滚动，高度随内容自适应
                LinearLayoutManager layoutManager = new LinearLayoutManager(NewLiveDetailActivity.this, LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                // Auto-measure lets the non-scrolling reply list wrap to the full height of its
                // rows.
                layoutManager.setAutoMeasureEnabled(true);
                viewHolder.recy_replay.setLayoutManager(layoutManager);
                // A new layout manager and adapter are set on every bind, because recycled rows
                // may hold another question's replies.
                viewHolder.recy_replay.setAdapter(new AskReplyAdapter(questions.get(i).getReplys().getReply_list(), i));

                // Under "noshow", a question with more than 2 replies never shows the reply
                // button. For example, 3 replies hide it whatever the last reply is. With 1 or 2
                // replies, the rule below applies.
                if (questions.get(i).getNoshow().equals("noshow")) {
                    if (questions.get(i).getReplys().getReply_list().size() > 2) {
                        viewHolder.tv_reply.setVisibility(View.GONE);
                    } else {
                        if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                            if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""))) {
                                viewHolder.tv_reply.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tv_reply.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.tv_reply.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The reply button shows only when the last reply has is_ask "2" and its
                    // ask_yxs_uid equals the cached uid. In every other case it stays hidden.
                    if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                        if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""))) {
                            viewHolder.tv_reply.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tv_reply.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.tv_reply.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
    }

    class ViewHolder {
        private TextView tv_user;
        private TextView tv_talk_content;
        private TextView tv_newlive_guan;
        private TextView tv_talk_time;
        private ImageView iv_others_head;
        /*-提问对象attr_start-*/
        private RecyclerView recy_replay;
        private RelativeLayout layout_new_ask;
        private RelativeLayout layout_ask_conent;
        private RelativeLayout layout_recy_out;
        private TextView tv_reply;
        /*-提问对象attr_end-*/
        //勋章
        private ImageView iv_badge;
    }

    /**
     * 内部handler类
     */
    class InternaHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Advances both banners by one page. The top banner moves only when the middle list is
            // non-empty, because its step sits inside that check. Example: with 3 images and the
            // current page at 2, the next item is 3 % 3 = 0, so the pager wraps to the first page.
            if (imageList.size() != 0) {
                int item = vp_mid_ad.getCurrentItem() + 1;
                int size = imageList.size();
                if (size != 0) {
                    int i = item % size;
                    if (i == 0) {
                        // Wrapping back to page 0 uses no animation, so the pager jumps straight
                        // back instead of scrolling across every page in between.
                        vp_mid_ad.setCurrentItem(i, false);
                    } else {
                        vp_mid_ad.setCurrentItem(i);
                    }
                }
                int topitem = vp_top_ad.getCurrentItem() + 1;
                int topSize = topimageList.size();
                if (topimageList.size() != 0) {
                    int topi = topitem % topSize;
                    if (topi == 0) {
                        vp_top_ad.setCurrentItem(topi, false);
                    } else {
                        vp_top_ad.setCurrentItem(topi);
                    }
                }
            }

        }
    }

    /**
     * runable
     */
    class AutoSwithPagerRunnable implements Runnable {
        @Override
        public void run() {
            // Sends an empty message. The handler ignores its contents and treats each message as
            // one auto-advance tick.
            hanlder.obtainMessage().sendToTarget();
        }
    }

    /**
     * 翻页pageradapter
     */
    class PlayBackAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return playBackViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages are the views themselves, because instantiateItem returns the same
            // instance it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position always adds the same view instance, so that view must be detached by
            // destroyItem before it is added again.
            container.addView(playBackViews.get(position));
            return playBackViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(playBackViews.get(position));
        }
    }

    /**
     * 顶部banneradapter
     */
    class TopBannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return topimageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(topimageList.get(position));
            return topimageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(topimageList.get(position));
        }
    }

    /**
     * 中部banneradapter
     */
    class MidBannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageList.get(position));

            return imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageList.get(position));
        }
    }

    /**
     * 中奖信息
     **/
    class CjListHolder extends RecyclerView.ViewHolder {
        public TextView tv_win_info;

        public CjListHolder(View itemView) {
            super(itemView);
            tv_win_info = (TextView) itemView.findViewById(R.id.tv_win_info);
        }
    }

    private class CjListAdapter extends RecyclerView.Adapter<CjListHolder> {
        @Override
        public CjListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_cjwin, parent, false);
            return new CjListHolder(view);
        }

        @Override
        public void onBindViewHolder(CjListHolder holder, int position) {
            // Each row shows the draw name and the mobile number, joined by ":".
            holder.tv_win_info.setText(winBean.getWin_list().get(position).getDraw_name() + ":" +
                    winBean.getWin_list().get(position).getDraw_mobile());
        }

        @Override
        public int getItemCount() {
            // A null or empty win list shows no rows, but winBean itself must already be set.
            if (winBean.getWin_list() == null || winBean.getWin_list().size() == 0) {
                return 0;
            } else {
                return winBean.getWin_list().size();
            }
        }
    }

    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            // Only CurrentPosition info updates the saved progress. All other info codes are
            // ignored.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = infoBean.getExtraValue();
            }
        }
    }

    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            // Status "0" treats the end of playback as normal completion. Any other status treats
            // it as a load failure and offers a retry.
            if (detailInfo.getTheme().getStatus().equals("0")) {
                toastOnly.toastShowShort("视频已播放完");
            } else {
                // The visibility check stops a second completion from resetting the player again
                // while the retry prompt is showing.
                if (tv_progress.getVisibility() != View.VISIBLE) {
                    bar_player.setVisibility(View.GONE);
                    mAliyunVodPlayer.reset();
                    tv_progress.setText("加载失败，点击重试");
                    tv_progress.setVisibility(View.VISIBLE);
                    tv_progress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retrying reloads msURI into the shared source and prepares the
                            // player again. The progress bar shows until playback starts.
                            tv_progress.setVisibility(View.GONE);
                            urlSource.setUri(msURI);
                            mAliyunVodPlayer.setDataSource(urlSource);
                            mAliyunVodPlayer.prepare();
                            bar_player.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
        @Override
        public void onStateChanged(int newState) {
            // isStopPlayer is set only on the stopped state. Nothing here ever clears it.
            mPlayerState = newState;
            if (mPlayerState == IPlayer.stopped) {
                isStopPlayer = true;
            }
        }
    }

    /**
     * titles and fragments must be the same length and in the same order, because one position
     * indexes both lists.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
