/*
 * Drives a lecture playback screen that has a main AliPlayer, a second AliPlayer for short
 * question-and-answer clips, and two lists built from one LessonDetailBean. setRecyInfoData turns
 * the bean into a description, a teacher pager and course images, and setRecyAskData flattens
 * questions and their answers into one list. The clip player's callbacks update the overlay views
 * that setPlayingBk and setVoiceBk store in fields, and they pause the main player or the
 * background audio service once a clip renders. Casting binds a UPnP service, lists devices in a
 * popup, and on selection checks whether the current catalog item may be cast before showing the
 * TV bar.
 */
package com.tellavex.electronicworkshop.activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.OSUtils;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.NewLessonInfoAdapter;
import com.tellavex.electronicworkshop.bean.LessonAnswerBean;
import com.tellavex.electronicworkshop.bean.LessonAskBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.listener.CUtils;
import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.ClingDeviceList;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.listener.DevicesAdapter;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.CostomViewPager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NewLessonTeacherView;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 讲座播放页
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Main lecture player. It is paused whenever the clip player starts rendering, and tvViewShow
     * reads its duration, so it must be created before either happens.
     */
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * Clip player for answer videos, created in initVideo. It must exist before a surface from
     * initSurf is created, or the surface gets no display.
     */
    private AliPlayer askPlayer = null;
    private ImageView iv_huifang_status;
    private RecyclerView recy_info;
    private RecyclerView recy_ask;
    private ListView listView;
    private int pWidth;
    /**
     * Mirrors the last state reported by askPlayer's state listener. It starts at 0 before any
     * report arrives.
     */
    private int askPlayerState = 0;
    /**
     * Last playback position of askPlayer, updated from CurrentPosition info events.
     */
    private long askCurrentPosition = 0;
    private ArrayList<LessonAskBean> list_asks;
    private ArrayList<NewLessonTeacherView> list_teachers;
    private NewLessonInfoAdapter newInfoAdapter;
    private NewLessonAskAdapter newAskAdapter;
    private LessonDetailBean lessonDetailBean;
    private RelativeLayout layout_zk_more;
    private ImageView bk;
    private ImageView bk_play;
    private RelativeLayout bk_layout;
    private TextView bk_time;
    private ProgressBar bk_progress;
    private FrameLayout playing_layout;
    private TextView bk_voice;
    /**
     * When true, rendering a clip also sends a "pause" request to PlayingMusicServices, so
     * audio-only playback stops along with the main video.
     */
    private boolean isVoice = false;
    private ToastOnly toastOnly;
    private Timer twoTimer;

    //2、投屏
    private PlayTvTopView playTvTopView;
    private PopupWindow popupWindow2;
    private TextView tv_searching_device;
    /**
     * Index into the lesson catalog whose is_mts flag decides whether casting is allowed. The
     * device click handler checks it against the catalog size first.
     */
    private int isSelect = 0;
    private DevicesAdapter mDevicesAdapter;
    private boolean tvplay = false;
    /**
     * Reset to -1 when a clip finishes.
     */
    private int clickPosition1 = -1;
    /**
     * Cleared when askPlayer reports state 1 and set back to true when its rendering starts, so it
     * is false only between those two events.
     */
    private boolean player2Loadfinish = true;

    /**
     * Holder for the description row: tv_detail holds the text and layout_zk_more is the expand
     * control shown when the text is clamped.
     */
    class NewLessonInfoHolder extends RecyclerView.ViewHolder {
        public TextView tv_detail;
        public RelativeLayout layout_zk_more;

        public NewLessonInfoHolder(View itemView) {
            super(itemView);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
        }
    }

    /**
     * Holder for the teacher pager row. The constructor reads list_teachers, so that list must
     * already be filled when the holder is created; setRecyInfoData fills it before building the
     * adapter.
     */
    class NewLessonTeacherHolder extends RecyclerView.ViewHolder {
        public CostomViewPager vp_teacher;
        public LinearLayout layout_teacher_point;

        public NewLessonTeacherHolder(View itemView) {
            super(itemView);
            vp_teacher = (CostomViewPager) itemView.findViewById(R.id.vp_teacher);
            // Registers each prebuilt teacher view with the pager by page index. The pager can
            // then look up a page's view, and onPageSelected relies on this through resetHeight.
            for (int i = 0; i < list_teachers.size(); i++) {
                vp_teacher.setObjectForPosition(list_teachers.get(i), i);
            }
            layout_teacher_point = (LinearLayout) itemView.findViewById(R.id.layout_teacher_point);
        }
    }

    class ImageInfoHolder extends RecyclerView.ViewHolder {
        public ImageView iv_image_info;

        public ImageInfoHolder(View itemView) {
            super(itemView);
            iv_image_info = (ImageView) itemView.findViewById(R.id.iv_image_info);
        }
    }

    /**
     * 课程详情
     *
     */
    private void setRecyInfoData() {
        // The adapter is built only when the bean exists and has at least one catalog entry. With
        // an empty catalog, recy_info keeps whatever adapter it had, even if there are speakers.
        if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0) {
            // One NewLessonTeacherView per speaker, appended to list_teachers. These same view
            // instances later serve as the pager pages in Teacheradapter.
            for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                NewLessonTeacherView view = new NewLessonTeacherView(HotLessonPlayActivity.this);
                view.setData(lessonDetailBean.getSpeaker().get(i));
                list_teachers.add(view);
            }
            newInfoAdapter = new NewLessonInfoAdapter<NewLessonInfoHolder, NewLessonTeacherHolder, ImageInfoHolder>() {
                @Override
                public NewLessonInfoHolder onCreateNewLessonInfoHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.new_lesson_info, parent, false);
                    NewLessonInfoHolder holder = new NewLessonInfoHolder(view);
                    return holder;
                }

                @Override
                public NewLessonTeacherHolder onCreateNewLessonTeacherHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.new_lesson_teacher, parent, false);
                    NewLessonTeacherHolder holder = new NewLessonTeacherHolder(view);
                    return holder;
                }

                @Override
                public ImageInfoHolder onCreateImageInfoHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.new_lesson_image_info, parent, false);
                    ImageInfoHolder holder = new ImageInfoHolder(view);
                    return holder;
                }

                @Override
                public void onBindNewLessonInfoHolder(final NewLessonInfoHolder holder, int position) {
                    holder.tv_detail.setText(lessonDetailBean.getCourse().getInfo());
                    // Line count is only known after layout, so a one-shot global layout listener
                    // checks it. It removes itself first so later layouts don't clamp the text
                    // again.
                    holder.tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // Example: a description that lays out to 5 lines is cut to 3 and the
                            // expand control appears. A 2-line description leaves the control
                            // hidden.
                            if (holder.tv_detail.getLineCount() > 3) {
                                holder.tv_detail.setMaxLines(3);
                                holder.layout_zk_more.setVisibility(View.VISIBLE);
                            } else {
                                holder.layout_zk_more.setVisibility(View.GONE);
                            }
                        }
                    });
                    holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.layout_zk_more.setVisibility(View.GONE);
                            // 99 lines lifts the 3-line clamp for any normal description, and
                            // hiding the control makes the expansion one-way for this bind.
                            holder.tv_detail.setMaxLines(99);

                        }
                    });
                }

                @Override
                public void onBindNewLessonTeacherHolder(final NewLessonTeacherHolder holder, int position) {
                    // The dots are rebuilt from scratch on every bind so rebinding does not pile
                    // up extra indicators. Child i of layout_teacher_point matches page i.
                    holder.layout_teacher_point.removeAllViews();
                    for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                        TextView textView = new TextView(HotLessonPlayActivity.this);
                        // Each dot is an 8dp square with 3dp margins, converted to pixels through
                        // DensityUtil.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(HotLessonPlayActivity.this, 8),
                                DensityUtil.dip2px(HotLessonPlayActivity.this, 8));
                        layoutParams.setMargins(DensityUtil.dip2px(HotLessonPlayActivity.this, 3), DensityUtil.dip2px(HotLessonPlayActivity.this, 3), DensityUtil.dip2px(HotLessonPlayActivity.this, 3), DensityUtil.dip2px(HotLessonPlayActivity.this, 3));
                        textView.setLayoutParams(layoutParams);
                        // Dot 0 starts highlighted because the pager opens on page 0.
                        if (i == 0) {
                            textView.setBackgroundResource(R.drawable.point_0087ff);
                        } else {
                            textView.setBackgroundResource(R.drawable.point_d3ebff);
                        }
                        holder.layout_teacher_point.addView(textView);
                    }
                    // A single speaker needs no page indicator, so the dot row is hidden.
                    if (lessonDetailBean.getSpeaker().size() == 1) {
                        holder.layout_teacher_point.setVisibility(View.GONE);
                    } else {
                        holder.layout_teacher_point.setVisibility(View.VISIBLE);
                    }
                    holder.vp_teacher.setAdapter(new Teacheradapter());
                    holder.vp_teacher.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Resizes the pager to the chosen page, then repaints every dot so
                            // only the one at the selected index is highlighted. Example: with 3
                            // speakers and page 1 chosen, dots 0 and 2 get the light drawable and
                            // dot 1 the dark one.
                            holder.vp_teacher.resetHeight(position);
                            for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                                if (i == position) {
                                    ((TextView) holder.layout_teacher_point.getChildAt(i)).setBackgroundResource(R.drawable.point_0087ff);
                                } else {
                                    ((TextView) holder.layout_teacher_point.getChildAt(i)).setBackgroundResource(R.drawable.point_d3ebff);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

                @Override
                public void onBindImageInfoHolder(ImageInfoHolder holder, int position) {
                    // The bind position is used directly as an index into getImg_info(), so the
                    // positions given here must run from 0 to getImageCount() minus 1.
                    Glide.with(HotLessonPlayActivity.this).load(lessonDetailBean.getCourse().getImg_info().get(position).getImg()).into(holder.iv_image_info);
                }

                @Override
                public int getImageCount() {
                    // A null image list and an empty one are both treated as zero images, so the
                    // adapter never calls size() on null.
                    if (lessonDetailBean.getCourse().getImg_info() == null || lessonDetailBean.getCourse().getImg_info().size() == 0) {
                        return 0;
                    } else {
                        return lessonDetailBean.getCourse().getImg_info().size();
                    }
                }
            };
            recy_info.setAdapter(newInfoAdapter);
        }
    }

    /**
     * 老师介绍
     *
     */
    class Teacheradapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list_teachers.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A view can have only one parent, so the pager has to remove each page in destroyItem
            // before it can add it again here.
            container.addView(list_teachers.get(position));
            return list_teachers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list_teachers.get(position));
        }

    }

    /**
     * 老师提问数据刷新
     *
     */
    private void setRecyAskData() {
        // The list is built only when at least one question exists. Otherwise recy_ask keeps its
        // previous adapter.
        if (lessonDetailBean != null && lessonDetailBean.getAnswer_question().size() != 0) {
            // Flattens each question into one entry followed by one entry per answer. Example:
            // questions with 2 and 1 answers become Q1, A, A, Q2, A, which is 5 entries in display
            // order.
            for (int i = 0; i < lessonDetailBean.getAnswer_question().size(); i++) {
                LessonAskBean bean = new LessonAskBean();
                // A question whose is_all_video is "1" gets type "4", and any other value gets
                // "0". The adapter can tell it from answer rows, which take their type from
                // getIs_type.
                if (lessonDetailBean.getAnswer_question().get(i).getIs_all_video().equals("1")) {//全部答案视频
                    bean.setType("4");
                } else {
                    bean.setType("0");//提问
                }
                bean.setProblem(lessonDetailBean.getAnswer_question().get(i).getProblem());
                // Question rows carry an empty LessonAnswerBean rather than null, so code reading
                // getAnswer() on any row receives an object.
                LessonAnswerBean anBean = new LessonAnswerBean();
                bean.setAnswer(anBean);
                list_asks.add(bean);
                for (int j = 0; j < lessonDetailBean.getAnswer_question().get(i).getAnswer().size(); j++) {
                    LessonAskBean answerBean = new LessonAskBean();
                    answerBean.setType(lessonDetailBean.getAnswer_question().get(i).getAnswer().get(j).getIs_type());
                    answerBean.setAnswer(lessonDetailBean.getAnswer_question().get(i).getAnswer().get(j));
                    // Answer rows get an empty problem string because their text comes from the
                    // attached answer bean.
                    answerBean.setProblem("");
                    list_asks.add(answerBean);

                }

            }
            newAskAdapter = new NewLessonAskAdapter();
            recy_ask.setAdapter(newAskAdapter);
        }
    }

    /**
     * 将数据转换为语音长度格式
     *
     * @param second 秒数
     */
    private String voiceLength(long second) {
        // Every long value falls into one of the four branches, so the method never returns the
        // initial empty string. Minutes and seconds come from integer division and remainder.
        String s = "";
        if (second >= 120) {
            // Example: 125 seconds gives "1" + 2 + "'" + 5 + "''", which is "12'5''". 75 seconds
            // in the next branch gives "21'15''", and 45 seconds gives "345''".
            s = "1" + second / 60 + "'" + second % 60 + "''";
        } else {
            if (second >= 60 && second < 120) {
                s = "2" + second / 60 + "'" + second % 60 + "''";
            } else {
                if (second >= 30 && second < 60) {
                    s = "3" + second + "''";
                } else if (second < 30) {
                    s = "4" + second + "''";
                }
            }
        }
        return s;
    }

    private void TwoSecondDesc() {

        // Each call creates a new Timer and replaces the reference in twoTimer. The task runs
        // once, 3000 ms after scheduling, on the timer's own thread, and hands off to the handler
        // by posting message 2000.
        twoTimer = new Timer();

        twoTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(2000);
            }
        }, 3000);
    }

    /**
     * 设置播放背景弹框
     */
    private void setPlayingBk(RelativeLayout bk_layout, ImageView bk_play, ImageView bk, TextView bk_time, ProgressBar bk_progress, FrameLayout playing_layout) {
        // Stores the overlay views of the row whose clip is about to play, so the askPlayer
        // callbacks below can show and hide them. Passing views from another row moves those
        // callbacks to that row.
        this.bk_time = bk_time;
        this.bk = bk;
        this.bk_play = bk_play;
        this.bk_layout = bk_layout;
        this.bk_progress = bk_progress;
        this.playing_layout = playing_layout;
    }

    /**
     * 设置问题语音背景弹框
     */
    private void setVoiceBk(TextView bk_voice) {
        this.bk_voice = bk_voice;
    }

    private void initVideo() {

        // Uses the application context so the player does not hold a reference to this activity.
        askPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());

        /* -- 准备成功事件监听 -- */
        askPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            // Playback starts as soon as preparation finishes, with no separate start call from
            // the caller.
            @Override
            public void onPrepared() {
                /* -- 开始播放 -- */
                askPlayer.start();
            }
        });

        /* -- 播放完成事件监听 -- */
        askPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // When a clip ends, the stored overlay returns to its idle look: the progress
                // overlay is hidden, and the duration, play icon and cover are shown again. Each
                // view is null-checked because setPlayingBk may never have been called.
                if (bk_layout != null) {
                    bk_layout.setVisibility(View.GONE);
                }
                if (bk_time != null) {
                    bk_time.setVisibility(View.VISIBLE);
                }
                if (bk_play != null) {
                    bk_play.setVisibility(View.VISIBLE);
                    bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                    clickPosition1 = -1;
                }
                if (bk != null) {
                    bk.setVisibility(View.VISIBLE);
                }

            }
        });

        /* -- 渲染开始事件 -- */
        askPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {

            @Override
            public void onRenderingStart() {

                //渲染开始，暂停主播放器和音频
                player2Loadfinish = true;
                // Only one source plays at a time: once the clip actually shows frames, the main
                // player is paused and its status icon switches to the play image.
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.pause();
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                }

                if (isVoice) {
                    Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                    intent.putExtra("type", "pause");
                    startService(intent);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                }
                // bk is used as the signal that setPlayingBk ran, since that method sets all the
                // overlay fields together. The progress bar's maximum is set to the clip duration
                // cast to int, and the delayed message from TwoSecondDesc is then scheduled.
                if (bk != null) {
                    bk_progress.setMax((int) askPlayer.getDuration());
                    bk_layout.setVisibility(View.VISIBLE);
                    bk_time.setVisibility(View.GONE);
                    bk.setVisibility(View.GONE);
                    TwoSecondDesc();
                }
            }
        });

        /* -- 信息监听 -- */
        askPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                /* -- 播放进度变化监听 -- */
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    askCurrentPosition = infoBean.getExtraValue();
                }

            }
        });

        /* -- 状态改变事件 -- */
        askPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                askPlayerState = newState;
                // State 1 marks the clip player as loading again until the next rendering start
                // sets player2Loadfinish back to true.
                if (newState == 1) {
                    player2Loadfinish = false;
                }

            }
        });

        /* -- 设置播放器 -- */
        init241();

    }

    private void initSurf(SurfaceView surf, FrameLayout layout) {
        // Clears the previously stored playing container before this one is used, so an earlier
        // row's surface is detached.
        if (playing_layout != null) {
            playing_layout.removeAllViews();
        }

        surf.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // A new surface is attached to askPlayer every time it is created, and redraw
                // refreshes the current frame onto it. If askPlayer does not exist yet, the
                // surface stays blank.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);
                /* -- 设置显示 -- */
                if (askPlayer != null) {
                    askPlayer.setDisplay(surfaceHolder);
                    askPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                /* -- 刷新显示 -- */
                askPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Detaches the player from a surface that no longer exists, so it stops drawing
                // into it.
                askPlayer.setDisplay(null);
            }
        });

        // Emptying the target layout first keeps it to a single surface, even when initSurf is
        // called again for the same row.
        layout.removeAllViews();

        layout.addView(surf);
    }

    private void bindServices() {//投屏的初始化

        // When OSUtils.isFlyme() returns true, no UPnP service is bound, so casting is never set
        // up.
        if (OSUtils.isFlyme()) {
            return;
        }

        // Bind UPnP service
        Intent upnpServiceIntent = new Intent(HotLessonPlayActivity.this, ClingUpnpService.class);
        upnpServiceIntent.setAction("ele_dlna");
        bindService(upnpServiceIntent, mUpnpServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Shows the searching label first and hides it only when the manager returns a device
     * collection. The shared ClingDeviceList is updated even when that collection is null.
     */
    private void refreshDeviceList() {//刷新投屏数据
        tv_searching_device.setVisibility(View.VISIBLE);

        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();

        ClingDeviceList.getInstance().setClingDeviceList(devices);

        if (devices != null) {
            tv_searching_device.setVisibility(View.GONE);

            // Clears the adapter before adding, so the popup shows exactly the current device set
            // without duplicates.
            mDevicesAdapter.clear();
            mDevicesAdapter.addAll(devices);
        }
    }


    /**
     * Whether there is Wi-Fi connection
     *
     * @return wifi is connected
     */
    public boolean isWifiEnabled() {
        //获取wifi管理器
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        //判断wifi是否开启
        int wifiState = wifiManager.getWifiState();
        // Wi-Fi must both be enabled and report a connected Wi-Fi network. An enabled radio with
        // no connection returns false.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap first records the device as selected and requires its underlying device to
                // be present. It then checks the current catalog item's is_mts flag to decide
                // between casting and a toast.
                ClingDevice device = (ClingDevice) mDevicesAdapter.getItem(position);
                if (CUtils.isNull(device)) {
                    return;
                }

                ClingManager.getInstance().setSelectedDevice(device);
                if (CUtils.isNull(device.getDevice())) {
                    return;
                }
                // The size check keeps isSelect within the catalog. When it fails or the bean is
                // null, nothing happens and the popup stays open.
                if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0 && lessonDetailBean.getCatalog().size() > isSelect) {
                    if (!lessonDetailBean.getCatalog().get(isSelect).getIs_mts().equals("1")) {//0表示支持投屏，1表示不支持投屏
                        // tvViewShow sets up the TV bar before tv_play runs, and the popup is
                        // dismissed on both branches once a castable or non-castable item has been
                        // found.
                        tvViewShow();
                        tv_play();
                        popupWindow2.dismiss();
                    } else {
                        toastOnly.toastShowShort("该视频不支持投屏");
                        popupWindow2.dismiss();
                    }
                }
            }
        });

    }

    private void tvViewShow() {
        // Sets tvplay and shows the TV bar sized with pWidth, using the main player's duration
        // cast to int. mAliyunVodPlayer must be non-null here because there is no null check.
        tvplay = true;
        playTvTopView.setVisibility(View.VISIBLE);
        playTvTopView.setData("", pWidth, (int) mAliyunVodPlayer.getDuration());
    }

}
