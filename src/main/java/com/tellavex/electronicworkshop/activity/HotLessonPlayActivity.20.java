/*
 * Renders the question-and-answer list of the lesson play page and drives a second player for the
 * answers in that list. Question rows (types "0" and "4") show plain text. Reply rows show text
 * ("1"), a voice clip ("3") or a video ("2"). Voice and video replies share the single askPlayer,
 * and clickPosition1 records which row currently owns it. askPlayerState and mPlayerState let a
 * reply pause the main lesson player mAliyunVodPlayer. The bk* fields keep the views of the
 * previously active item so they can be reset when another row takes the player.
 */
package com.tellavex.electronicworkshop.activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonAskBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
* 描述:课程的播放页面
*/
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {
    /**
     * Rows in display order; binding reads the row at position - 1 to decide whether a reply shows
     * its connector icon, so order matters.
     */
    private ArrayList<LessonAskBean> list_asks;
    /**
     * One shared surface for answer video; initSurf moves it into the container of whichever row
     * is active.
     */
    private SurfaceView surfaceView_ask;
    /**
     * bk, bk_layout, bk_time, bk_progress, bk_play and bk_voice point at views of the item that
     * last held a player, so a new selection can restore them; each may be null when no such item
     * exists.
     */
    private TextView bk_time;
    private TextView bk_voice;
    private RelativeLayout bk_layout;
    private ProgressBar bk_progress;
    private ImageView bk_play;
    private ImageView bk;
    /**
     * Container that initSurf receives together with surfaceView_ask when the active video row is
     * rebound.
     */
    private FrameLayout GLViewContainer;
    /**
     * Play/pause icon of the main player; it is switched to the play image whenever an answer
     * pauses that player.
     */
    private ImageView iv_huifang_status;
    /**
     * Main lesson player; answer playback pauses it when mPlayerState is 3.
     */
    private AliPlayer mAliyunVodPlayer = null;
    //阿里播放器
    private AliPlayer askPlayer = null;
    /**
     * Last reported state of the main player; the code compares it only with 3.
     */
    private  int mPlayerState=0;
    /**
     * Last reported state of askPlayer; taps pause when it is 3, and the video control resumes
     * only when it is 4.
     */
    private  int askPlayerState=0;
    /**
     * Playback position of askPlayer in milliseconds, read by the seek bar text and the progress
     * timer.
     */
    private long askCurrentPosition=0;
    /**
     * Available width in pixels used to size video reply rows.
     */
    private int pWidth;
    private ToastOnly toastOnly;


    /**
     * Row that owned askPlayer before the latest switch; -1 when none.
     */
    private int oldpotion1 = -1;
    /**
     * Row that currently owns askPlayer; -1 until a reply is tapped. Rebinding compares each
     * position with it to restore icons and animations.
     */
    private int clickPosition1 = -1;
    /**
     * Both flags must be true before a tap may switch askPlayer to a new source, so only one load
     * runs at a time.
     */
    private  boolean player1Loadfinish =true;
    private  boolean player2Loadfinish =true;

    /**
     * 描述:提问的适配器
     */
    public class NewLessonAskAdapter extends RecyclerView.Adapter<LessonAskHolder> {
        /**
         * Every row inflates the same layout; onBindViewHolder shows one of five sub-layouts, so
         * the view type is ignored.
         */
        @Override
        public LessonAskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LessonAskHolder(getLayoutInflater().inflate(R.layout.activity_hot_lesson_play_ask_item, parent, false));

        }
        @Override
        public void onBindViewHolder(LessonAskHolder holder  , final int position) {
            // A type with no matching branch changes nothing, so a recycled holder keeps the
            // visibility set for its previous row.
            if (list_asks.get(position).getType().equals("0")) {
                // The divider above a question is hidden only for the very first row, so the list
                // does not start with a gap.
                if (position ==0){
                    holder.view_top_nofirst.setVisibility(View.GONE);
                }else {
                    holder.view_top_nofirst.setVisibility(View.VISIBLE);
                }
                holder.layout_type0.setVisibility(View.VISIBLE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.GONE);
                holder.tv_question_name.setText(list_asks.get(position).getProblem());
            } else  if (list_asks.get(position).getType().equals("4")) {
                if (position ==0){
                    holder.view_top_nofirst.setVisibility(View.GONE);
                }else {
                    holder.view_top_nofirst.setVisibility(View.VISIBLE);
                }
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.VISIBLE);
                holder.tv_all_video_name.setText(list_asks.get(position).getProblem());
            }else if (list_asks.get(position).getType().equals("3")) {
                // Reply rows never show the top divider; only question rows separate groups.
                holder.view_top_nofirst.setVisibility(View.GONE);
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.VISIBLE);
                holder.layout_type4.setVisibility(View.GONE);
                holder.tv_reply_teacher_name.setText(list_asks.get(position).getAnswer().getExpert_name());
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_teacher)
                        .error(R.mipmap.nopic_teacher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                //教师头像
                Glide.with(getApplicationContext()).load(list_asks.get(position).getAnswer().getExpert_img()).apply(options)
                        .into(holder.tv_teacher_head);
                // The reply icon shows only when this reply directly follows a question row; at
                // position 0 its visibility is left as the recycled holder had it.
                if (position - 1 >= 0) {
                    if (list_asks.get(position - 1).getType().equals("0")||list_asks.get(position - 1).getType().equals("4")) {
                        holder.iv_for_voicereply.setVisibility(View.VISIBLE);
                    }else {
                        holder.iv_for_voicereply.setVisibility(View.INVISIBLE);
                    }
                }
                // The first character of voiceLength's result picks the bubble width, and the rest
                // is shown as the seconds text, e.g. a result "35" gives a 100dp bubble labelled
                // "5".
                String timeLength= voiceLength(list_asks.get(position).getAnswer().getAudio_time_length());
                String left = timeLength.substring(0,1);
                String right = timeLength.substring(1);
                LinearLayout.LayoutParams params;
                // "4" gives 66dp, "3" 100dp, "2" 135dp, and any other first character 170dp; the
                // height is always 25dp.
                if (left.equals("4")) {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 66), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                } else if (left.equals("3")) {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 100), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                } else if (left.equals("2")) {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 135), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                } else {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 170), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                }
                params.topMargin = DensityUtil.dip2px(HotLessonPlayActivity.this, 5);
                holder.layout_voice_length.setLayoutParams(params);
                holder.tv_voice_second.setText(right);
                // Rebinding restores the animation only after askPlayer exists: the owning row
                // animates while askPlayerState is 3, and every other row is reset to its first
                // frame so recycled views don't keep animating.
                if (askPlayer!=null){
                    if (clickPosition1==position){
                        if (askPlayerState==3){
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                            animationDrawable.start();
                        }else {
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    }else {
                        AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                }
                holder.layout_voice_length.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While either player is still loading, the tap is refused with a toast
                        // and nothing changes.
                        if (!player1Loadfinish||!player2Loadfinish) {
                            toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                            return;
                        }
                        // A tap on the row that already owns askPlayer toggles it instead of
                        // reloading the source.
                        if (clickPosition1 == position){
                            // Pausing stops the animation held in bk_voice and rewinds it to its
                            // first frame.
                            if (askPlayerState==3){
                                askPlayer.pause();
                                AnimationDrawable animationDrawable = (AnimationDrawable) bk_voice.getBackground();
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);

                            }else {
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                                animationDrawable.start();
                                askPlayer.start();
                                // Resuming an answer pauses the main player when mPlayerState is
                                // 3, so both never sound together.
                                if (mPlayerState==3){
                                    mAliyunVodPlayer.pause();
                                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                                }
                            }
                        }else {
                            // Switching rows: record the old owner, then stop askPlayer before it
                            // gets the new source.
                            oldpotion1=clickPosition1;
                            clickPosition1 = position;
                            askPlayer.stop();
                            // Reset the previous voice bubble animation, if one was kept.
                            if (bk_voice!=null){
                                AnimationDrawable animationDrawable = (AnimationDrawable) bk_voice.getBackground();
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                            //消除视频的背景
                            if (bk!=null){
                                bk.setVisibility(View.VISIBLE);
                                bk_time.setVisibility(View.VISIBLE);
                                bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                                bk_layout.setVisibility(View.GONE);
                                bk_play.setVisibility(View.VISIBLE);

                                bk=null;
                                bk_layout=null;
                                bk_time=null;
                                bk_play=null;
                                bk_progress=null;

                            }
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                            animationDrawable.start();
                            // The new bubble is handed to setVoiceBk after its animation starts.
                            setVoiceBk(holder.tv_voice_animation);
                            // Voice replies play the answer's audio URL; video replies use getHref
                            // instead.
                            String href = list_asks.get(position).getAnswer().getAudio();
                            UrlSource urlSource0 = new UrlSource();
                            urlSource0.setUri(href);
                            askPlayer.setDataSource(urlSource0);
                            // prepare starts an asynchronous load; askPlayerState is updated from
                            // the player and not set here.
                            askPlayer.prepare();
                        }
                    }
                });

            } else if (list_asks.get(position).getType().equals("1")) {

                // Text replies only show the answer content; they have no player interaction.
                holder.view_top_nofirst.setVisibility(View.GONE);
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.VISIBLE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.GONE);
                holder.tv_text_reply.setText(list_asks.get(position).getAnswer().getContent());

            } else  if (list_asks.get(position).getType().equals("2")) {
                holder.view_top_nofirst.setVisibility(View.GONE);
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.VISIBLE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.GONE);
                // Same connector rule as voice replies: the icon is visible only right after a
                // question row.
                if (position - 1 >= 0) {
                    if(list_asks.get(position - 1).getType().equals("0")
                            ||list_asks.get(position - 1).getType().equals("4")) {
                        holder.iv_for_videoreply.setVisibility(View.VISIBLE);
                    }else {
                        holder.iv_for_videoreply.setVisibility(View.INVISIBLE);
                    }
                }
                // Start each bind with the playing overlays hidden and the control visible; the
                // owning row re-enables them further down.
                holder.re_layout_playing_bottom.setVisibility(View.GONE);
                holder.re_layout_playing_top.setVisibility(View.GONE);
                holder.re_iv_control.setVisibility(View.VISIBLE);

                // 宽度去掉边距，高度按 322:180 的比例四舍五入
                int w = pWidth-DensityUtil.dip2px(HotLessonPlayActivity.this,51);
                int h =(w*180/322*10+5)/10;
                // Both the row layout and the video container get the same size, so the surface
                // fills the row.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w,h);
                RelativeLayout.LayoutParams re_params1 = new RelativeLayout.LayoutParams(w, h);
                holder.re_GLViewContainer.setLayoutParams(re_params1);
                holder.re_layout_surf.setLayoutParams(params1);

                holder.re_tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Refreshes the time labels whenever progress changes, including the
                        // timer's updates.
                        String nowtime="";
                        if (askPlayer!=null){

                            // Positions of an hour or more use hh:mm:ss in GMT so the epoch-based
                            // Date shows elapsed time, e.g. 3725000 ms gives "01:02:05"; shorter
                            // ones use mm:ss, e.g. 65000 ms gives "01:05".
                            if (askCurrentPosition>=1000*60*60){
                                SimpleDateFormat formatter= new SimpleDateFormat("hh:mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                nowtime =formatter.format(new Date(askCurrentPosition));
                            }else {
                                SimpleDateFormat formatter= new SimpleDateFormat("mm:ss");
                                nowtime = formatter.format(new Date(askCurrentPosition));
                            }

                            String totalTime="";
                            if (askPlayer.getDuration()>=1000*60*60){
                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                totalTime =formatter.format(new Date(askPlayer.getDuration()));
                            }else {
                                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                                totalTime = formatter.format(new Date(askPlayer.getDuration()));
                            }
                            // Labels stay unchanged while the duration is still 0.
                            if (askPlayer.getDuration()!=0){
                                holder.re_tv_now_time.setText(nowtime+"");
                                holder.re_tv_all_time.setText(totalTime+"");
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek itself is not done here; the final bar value goes to handler as
                        // a "seekfinish" message with the progress.
                        Message msg0 = new Message();
                        Bundle data0 = new Bundle();
                        data0.putString("type","seekfinish");
                        data0.putInt("progress",holder.re_tv_huifang_progress.getProgress());
                        msg0.setData(data0);
                        handler.sendMessage(msg0);
                    }
                });
                // Until askPlayer exists every video row shows its cover image.
                if (askPlayer==null){
                    holder.re_iv_player_background.setVisibility(View.VISIBLE);
                }else {
                    // The owning row rebinds in its playing layout and reattaches the shared
                    // surface to GLViewContainer.
                    if (clickPosition1 == position) {
                        holder.re_iv_player_background.setVisibility(View.GONE);
                        holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                        holder.re_layout_playing_bottom.setVisibility(View.VISIBLE);
                        holder.re_tv_no_play.setVisibility(View.GONE);
                        initSurf(surfaceView_ask ,GLViewContainer);
                    }
                }


                // The control icon shows pause only for the owning row while askPlayerState is 3;
                // all others show play.
                if (clickPosition1 == position ) {
                    if (askPlayerState==3){
                        holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                    }else {
                        holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                    }

                }else {
                    holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                }
                //点击了转换横屏
                holder.re_iv_hor_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the requested orientation is changed here; the layout change
                        // follows from the configuration change.
                        HotLessonPlayActivity.this. setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });

                holder.re_iv_control.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickPosition1 == position) {

                            // State 3 pauses; state 4 resumes and pauses the main player first.
                            // Any other state ignores the tap.
                            if (askPlayerState==3){
                                askPlayer.pause();
                                holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                            } else if (askPlayerState==4){
                                if (mPlayerState==3){
                                    mAliyunVodPlayer.pause();
                                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                                }
                                askPlayer.start();
                                holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                                // When a kept item exists, its overlay is shown over its cover and
                                // TwoSecondDesc is called.
                                if ( bk!=null){
                                    bk_layout.setVisibility(View.VISIBLE);
                                    bk_time.setVisibility(View.GONE);
                                    bk.setVisibility(View.GONE);
                                    TwoSecondDesc();

                                }

                            }

                        } else {

                            // Switching to a new video is refused while the main load is pending,
                            // and also while the second load is pending if a kept item exists.
                            if (!player1Loadfinish) {
                                toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                                return;
                            }
                            if (bk!=null){
                                if (!player2Loadfinish) {
                                    toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                                    return;
                                }
                            }

                            // Take ownership, then stop the old source before preparing the new
                            // one.
                            oldpotion1=clickPosition1;
                            clickPosition1 = position;
                            askPlayer.stop();
                            //消除视频的背景
                            if (bk!=null){
                                bk.setVisibility(View.VISIBLE);
                                bk_time.setVisibility(View.VISIBLE);
                                bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                                bk_layout.setVisibility(View.GONE);
                                bk_play.setVisibility(View.VISIBLE);
                            }
                            // A voice bubble from before is reset and then dropped.
                            if (bk_voice!=null){
                                AnimationDrawable animationDrawable = (AnimationDrawable) bk_voice.getBackground();
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                                bk_voice=null;
                            }
                            // Move the shared surface into this row before playback so frames
                            // render here.
                            initSurf(surfaceView_ask , holder.re_GLViewContainer );
                            setPlayingBk(holder.re_layout_playing_bottom,holder.re_iv_control,holder.re_iv_player_background,holder.re_tv_no_play,holder.re_tv_huifang_progress,holder.re_GLViewContainer);
                            //定时执行方法
                            Timer timer = new Timer();//实例化Timer类
                            timer.schedule(new TimerTask(){
                                public void run(){
                                    if (askPlayer!=null){
                                        holder.re_tv_huifang_progress.setProgress((int)askCurrentPosition);
                                    }
                                }
                            },0,500);
                            String href = list_asks.get(position).getAnswer().getHref();

                            UrlSource urlSource0 = new UrlSource();
                            urlSource0.setUri(href);
                            askPlayer.setDataSource(urlSource0);
                            askPlayer.prepare();
                            // The icon shows pause right away, before preparation finishes.
                            holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                        }
                    }
                });
                RequestOptions imageOptions2 = new RequestOptions()
                        .placeholder(R.mipmap.nopic_lesson)
                        .error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The cover image stays under the surface until the row becomes active.
                Glide.with(HotLessonPlayActivity.this).load(list_asks.get(position).getAnswer()
                        .getHref_img()).apply(imageOptions2).into(holder.re_iv_player_background);

                holder.re_tv_hor_title.setText(list_asks.get(position).getAnswer().getContent());
                // The idle label shows the video length text provided by the answer.
                holder.re_tv_no_play.setText(list_asks.get(position).getAnswer().getHref_time_length());
                holder.re_layout_surf.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only finger-up in portrait on the owning row counts, and only while
                        // mPlayerState is not 3; it toggles the bottom bar and control together.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (HotLessonPlayActivity.this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                                if (clickPosition1==position){
                                    if (mPlayerState!=3){
                                        if (holder.re_iv_control.getVisibility() == View.VISIBLE) {
                                            holder.re_layout_playing_bottom.setVisibility(View.GONE);
                                            holder.re_iv_control.setVisibility(View.GONE);
                                        } else {
                                            holder.re_layout_playing_bottom.setVisibility(View.VISIBLE);
                                            holder.re_iv_control.setVisibility(View.VISIBLE);
                                            // Showing the controls calls TwoSecondDesc.
                                            TwoSecondDesc();
                                        }
                                    }
                                }
                            }
                        }
                        // Returning true consumes every touch on the surface area, including
                        // events that toggle nothing.
                        return true;
                    }
                });

            }

        }
        @Override
        public int getItemCount() {
            // A null or empty list both give 0 rows.
            return list_asks==null||list_asks.size()==0 ? 0 : list_asks.size();

        }
    }

}
