package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import java.io.IOException;
import java.text.DecimalFormat;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Live detail screen. It renders one live session from detailInfo and plays either the live stream
 * or the replay through a single AliPlayer.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener{
	private LiveDetailInfo detailInfo;

    private ImageView iv_home_bac, iv_live_background, iv_por_ask, iv_por_wj,iv_collect,iv_pro_background;
    private RelativeLayout layout_has_img,layout_choujiang;
    private LinearLayout layout_onplayer,layout_seekbar;
    private ProgressBar progressbar_hor, progressbar_por;
    private TextView tv_live_name_hor, tv_live_name, tv_live_time, tv_live_stu,tv_talk_por,tv_talk_hor,tv_people_por,tv_people_hor;

    private CircleImageView iv_live_logo,iv_live_logo_hor;
    private EditText tv_livetalk_hor;
    private TextView tv_livetalk_por,tv_cj_timer;
    private RelativeLayout layout_hor_group;
    private ErrShow errShow;
    private TextView tv_live_err;
    private DrawBean drawBean;
    private boolean usePorplayer=false;
    private String mTid="",chat_num="",ask_num="";
    private boolean isTimetoPlay=false;
    private String is_watch="";
    private String pull_addr="";
    private RelativeLayout layout_cj_time;
    //播放器
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * A single source object is reused for every setDataSource call on the player.
     */
    private UrlSource urlSource = new UrlSource();
    private String msURI = "";

    //倒计时
    private long drawSecond = 0L;


    /**
     * Fills the whole screen from detailInfo and starts playback when allowed. detailInfo and all
     * view fields must already be set. An empty or null live_id returns before anything is read.
     */
    private void setData(String live_id) {
        if (mAliyunVodPlayer == null) {
            setData(live_id);
            return;
        }
        if (live_id == null || live_id.equals("")) {
            return;
        }
        // && binds tighter than ||, so this reads as sign "1", or (sign "0" and status not "2").
        // Both cases fall through to the rendering below. Only sign "0" with status "2" reaches
        // the sign-up branch.
        if (detailInfo.getTheme().getSign().equals("1") ||
                detailInfo.getTheme().getSign().equals("0") &&
                        !detailInfo.getTheme().getStatus().equals("2")) {


        } else if (detailInfo.getTheme().getSign().equals("0") &&
                detailInfo.getTheme().getStatus().equals("2")) {
            // An empty sign_type returns without opening any screen and without rendering this
            // page.
            if (TextUtils.isEmpty(detailInfo.getTheme().getSign_type())) {
                return;
            }
            if (detailInfo.getTheme().getSign_type().equals("1")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, LiveSignUp236Activity.class);
                intent.putExtra("live_id", mTid + "");
                intent.putExtra("needSignIn", false);
                startActivity(intent);
            } else if (detailInfo.getTheme().getSign_type().equals("2")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, FormsActivity.class);
                intent.putExtra("table_id", mTid + "");
                intent.putExtra("type", "1");
                startActivity(intent);

            }else if (detailInfo.getTheme().getSign_type().equals("4")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, NewYuyueActivity.class);
                intent.putExtra("jsonString", live_id);
                startActivity(intent);

            }
            // Every sign-up path returns before anything is rendered, so the views keep their
            // previous state.
            return;
        }

        if (detailInfo.getTheme().getCollect().equals("1")) {
            iv_collect.setImageResource(R.mipmap.top_coled);
        } else {
            iv_collect.setImageResource(R.mipmap.top_col);
        }

        boolean has_desr = false;
        for (int i = 0; i < detailInfo.getLive_data().getMenu().size(); i++) {
            if (detailInfo.getLive_data().getMenu().get(i).getType().equals("2")) {
                has_desr = true;
            }
        }
        if (has_desr) {
            iv_por_ask.setVisibility(View.VISIBLE);
        } else {
            iv_por_ask.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailInfo.getLive_data().getQuestionnaire().getUrl())) {
            iv_por_wj.setVisibility(View.VISIBLE);
        } else {
            iv_por_wj.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailInfo.getLive_data().getIs_watch())) {
            is_watch = detailInfo.getLive_data().getIs_watch();
        }
        if (!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())) {
            pull_addr = detailInfo.getLive_data().getLhd_rtmp_play_addr();
        }


        if (!usePorplayer) {
            if (!detailInfo.getTheme().getGo_live_img().equals("")) {

                RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_living).error(R.mipmap.nopic_living).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_live_background);
            }
        }
        tv_live_name_hor.setText(detailInfo.getTheme().getName());
        tv_live_name.setText(detailInfo.getTheme().getName());

        if (!detailInfo.getLive_data().getTacit_logo().equals("")) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.user_head).error(R.mipmap.user_head).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getLive_data().getTacit_logo()).apply(options).into(iv_live_logo);
            Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getLogo()).apply(options).into(iv_live_logo_hor);
        }
        // The grey background is set first, so it stays if no status-specific image replaces it.
        iv_pro_background.setImageResource(R.mipmap.iv_gray_liveback);
        if (!detailInfo.getTheme().getGo_live_img().equals("")) {

            RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_living).error(R.mipmap.nopic_living).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_live_background);
        }

        tv_livetalk_por.setText("说点什么吧");
        layout_seekbar.setVisibility(View.GONE);
        // Status "2" is the live state here, "1" not started and "0" ended. Any other status
        // renders only the shared views above and the counters below.
        if (detailInfo.getTheme().getStatus().equals("2")) {
            iv_pro_background.setImageResource(R.mipmap.iv_gray_liveback);
            if (!detailInfo.getTheme().getIng_bg().equals("")) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.iv_gray_liveback).error(R.mipmap.iv_gray_liveback).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getIng_bg()).apply(options).into(iv_pro_background);
            }
            setOutLink();
            // The draw panel shows only when draw_id is non-empty, and drawBean is kept for later
            // use.
            if (TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())){
                layout_choujiang.setVisibility(View.GONE);
            }else {

                drawBean = detailInfo.getLive_data().getDraw();

                layout_choujiang.setVisibility(View.VISIBLE);

                if (detailInfo.getLive_data().getDraw().getIs_auto_open().equals("1")){
                }
                // A positive open_gap shows the timer and starts the countdown. Otherwise
                // drawSecond is reset to 0 and the timer row is hidden.
                if (detailInfo.getLive_data().getDraw().getOpen_gap() > 0) {
                    layout_cj_time.setVisibility(View.VISIBLE);
                    tv_cj_timer.setText(TimeUtil.secondToTime(detailInfo.getLive_data().getDraw().getOpen_gap()));
                    TimeDescDraw(detailInfo.getLive_data().getDraw().getOpen_gap());
                }else {
                    drawSecond = 0;
                    layout_cj_time.setVisibility(View.GONE);
                }

            }

            // An is_app value of "1" hands the live page to the web view and closes this screen.
            // The draw views above are already set by then.
            if (detailInfo.getTheme().getIs_app().equals("1")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, TIWebviewActivity.class);
                intent.putExtra("path", detailInfo.getMobile_live_url());
                startActivity(intent);
                finish();
                return;
            }
            // Live playback needs a non-empty pull address, is_watch "1" and a live_cutdown of
            // exactly 0. Otherwise the not-started layout is shown.
            if (detailInfo.getLive_data() != null && detailInfo.getLive_data().getLhd_rtmp_play_addr() != null && !detailInfo.getLive_data().getLhd_rtmp_play_addr().equals("") && detailInfo.getLive_data().getIs_watch().equals("1") && detailInfo.getLive_data().getLive_cutdown() == 0) {
                //正常播放
                msURI = detailInfo.getLive_data().getLhd_rtmp_play_addr();
                iv_live_background.setVisibility(View.GONE);

                layout_onplayer.setVisibility(View.GONE);
                layout_hor_group.setVisibility(View.INVISIBLE);
                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);
                }


                // Network type 1 plays at once. On any other type, playback starts only when
                // "go_on" is cached as "yes". Otherwise noWifiConfirm() is shown and nothing is
                // prepared.
                if (OkHttpManager.getNetworkType(PorLiveDetailActivity.this) == 1) {

                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {
                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);
                    }

                    // urlSource is one shared instance, so each call overwrites its URI before
                    // handing it to the player again.
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();

                } else {

                    if (CacheUtil.getString(PorLiveDetailActivity.this, "go_on", "").equals("yes")) {
                        if (usePorplayer) {
                            progressbar_por.setVisibility(View.VISIBLE);
                            progressbar_hor.setVisibility(View.GONE);
                        } else {
                            progressbar_por.setVisibility(View.GONE);
                            progressbar_hor.setVisibility(View.VISIBLE);
                        }
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                    } else {
                        PorLiveDetailActivity.this.noWifiConfirm();
                    }
                }
                // This is set even when the player waits for the confirmation dialog, so it marks
                // that playback is due, not that it started.
                isTimetoPlay = true;
            } else {
                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                tv_live_err.setVisibility(View.GONE);

                tv_live_time.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detailInfo.getLive_data().getLive_cutdown() + "") ) {
                    if (detailInfo.getLive_data().getLive_cutdown() > 0) {
                        layout_hor_group.setVisibility(View.VISIBLE);
                        iv_live_background.setVisibility(View.VISIBLE);
                        tv_live_err.setVisibility(View.GONE);
                        layout_onplayer.setVisibility(View.VISIBLE);
                        tv_live_time.setVisibility(View.VISIBLE);
                        layout_hor_group.setVisibility(View.VISIBLE);
                        isTimetoPlay = false;
                        // The countdown starts 2 seconds past the server value, e.g. live_cutdown
                        // 60 gives TimeDescLive(62).
                        TimeDescLive(detailInfo.getLive_data().getLive_cutdown() + 2);
                    } else {
                        isTimetoPlay = true;
                    }
                } else {
                    isTimetoPlay = true;
                }

                // languageType 1 keeps the simplified text. 2 converts it with s2t. Any other
                // value, including the default -1, leaves both texts as they were.
                if (CacheUtil.getInt(this, "languageType", -1) == 1) {
                    tv_live_stu.setText("-直播未开始-");
                    tv_live_time.setText(detailInfo.getTheme().getLive_time() + "开始");
                } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_live_stu.setText(jChineseConvertor.s2t("-直播未开始-"));
                        tv_live_time.setText(jChineseConvertor.s2t(detailInfo.getTheme().getLive_time() + "开始"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else if (detailInfo.getTheme().getStatus().equals("1")) {//未直播
            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
            tv_talk_por.setVisibility(View.GONE);
            tv_talk_hor.setVisibility(View.GONE);
            layout_hor_group.setVisibility(View.VISIBLE);
            iv_live_background.setVisibility(View.VISIBLE);

            tv_live_err.setVisibility(View.GONE);

            layout_onplayer.setVisibility(View.VISIBLE);
            tv_live_time.setVisibility(View.VISIBLE);
            layout_hor_group.setVisibility(View.VISIBLE);

            // The not-started background is loaded only for a non-empty URL, so the grey default
            // stays otherwise.
            if (!detailInfo.getTheme().getNot_start_bg().equals("")) {//竖版背景
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.iv_gray_liveback).error(R.mipmap.iv_gray_liveback).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getNot_start_bg()).apply(options).into(iv_pro_background);
            }
            tv_live_stu.setText("-直播未开始-");
            tv_live_time.setText(detailInfo.getTheme().getLive_time() + "开始");
            if (!TextUtils.isEmpty(detailInfo.getLive_data().getGo_cutdown() + "")) {


                if (detailInfo.getLive_data().getGo_cutdown() > 0) {
                    // The pre-start countdown gets 10 extra seconds, e.g. go_cutdown 60 gives
                    // TimeDesc(70). Zero or negative values start no timer.
                    TimeDesc(detailInfo.getLive_data().getGo_cutdown() + 10);
                }
            }
        } else if (detailInfo.getTheme().getStatus().equals("0")) {

            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
            tv_talk_por.setVisibility(View.GONE);
            tv_talk_hor.setVisibility(View.GONE);

            tv_livetalk_hor.setText("直播已结束");
            // A playback_type of "1" opens the playback URL in the web view and closes this
            // screen, skipping the counters below.
            if (detailInfo.getTheme().getPlayback_type().equals("1")) {
                //直接播放URL
                Intent intent = new Intent(PorLiveDetailActivity.this, TIWebviewActivity.class);
                intent.putExtra("path",
                        detailInfo.getTheme().getMobile_playback_url());
                startActivity(intent);
                finish();
                return;
            }


            // A non-null, non-empty callback video is played in place, with the seek bar shown.
            // The same network check as for live play applies.
            if (detailInfo.getTheme().getCallback_video() != null && !detailInfo.getTheme().getCallback_video().equals("")) { //有回放URL


                iv_live_background.setVisibility(View.GONE);
                layout_hor_group.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                tv_livetalk_por.setText("直播已结束");
                layout_seekbar.setVisibility(View.VISIBLE);
                msURI = detailInfo.getTheme().getCallback_video();
                if (OkHttpManager.getNetworkType(PorLiveDetailActivity.this) == 1) {

                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {

                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (CacheUtil.getString(PorLiveDetailActivity.this, "go_on", "").equals("yes")) {
                        if (usePorplayer) {
                            progressbar_por.setVisibility(View.VISIBLE);
                            progressbar_hor.setVisibility(View.GONE);
                        } else {

                            progressbar_por.setVisibility(View.GONE);
                            progressbar_hor.setVisibility(View.VISIBLE);
                        }
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                    } else {
                        PorLiveDetailActivity.this.noWifiConfirm();
                    }

                }

            } else {
                // A null countdown_day falls back to "3". An empty string is passed through and
                // shows as nothing between the tags.
                String ts = detailInfo.getTheme().getCountdown_day() != null ? detailInfo.getTheme().getCountdown_day() : "3";
                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);

                tv_live_time.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);

                tv_live_err.setVisibility(View.GONE);
                tv_live_stu.setText("-直播已结束-");
                String content = "距离回放上线还有<font color='#fc3030'>" + ts + "</font>天";
                tv_live_time.setText(Html.fromHtml(content));
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.live_nopic).error(R.mipmap.live_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getCallback_img()).apply(options).into(iv_live_background);
            }
        }


        // Counters are updated only when both comment and ask are non-empty. A "-1" in either
        // hides the interaction counters.
        if (TextUtils.isEmpty(detailInfo.getCensus().getComment()) || TextUtils.isEmpty(detailInfo.getCensus().getAsk())) {
        } else {
            if (detailInfo.getCensus().getComment().equals("-1") || detailInfo.getCensus().getAsk().equals("-1")) {
                tv_talk_por.setVisibility(View.GONE);
                tv_talk_hor.setVisibility(View.GONE);
            } else {
                ask_num = detailInfo.getCensus().getAsk();
                chat_num = detailInfo.getCensus().getComment();
                // Status "1" hid these counters earlier, and they stay hidden here.
                if (!detailInfo.getTheme().getStatus().equals("1")) {
                    tv_talk_por.setVisibility(View.VISIBLE);
                    tv_talk_hor.setVisibility(View.VISIBLE);
                }

                // Both values must parse as integers, or parseInt throws NumberFormatException.
                int totalAns = Integer.parseInt(detailInfo.getCensus().getAsk()) + Integer.parseInt(detailInfo.getCensus().getComment());
                // Totals above 10000 are shown in units of 10000 with two decimals, e.g. 12345
                // gives 1.2345, shown as "1.23万". Exactly 10000 is shown in full.
                if (totalAns > 10000) {
                    double totalAns_p = (double) totalAns / 10000;
                    DecimalFormat df_p = new DecimalFormat("#.00");

                    tv_talk_por.setText("互动：" + df_p.format(totalAns_p) + "万");
                    tv_talk_hor.setText("互动：" + df_p.format(totalAns_p) + "万");

                } else {
                    tv_talk_por.setText("互动：" + totalAns);
                    tv_talk_hor.setText("互动：" + totalAns);

                }
            }
        }

        // 未看过引导图时显示，点击后记录并隐藏
        if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.GLIDE_PORLIVE, false)) {
            layout_has_img.setVisibility(View.GONE);

        } else {
            layout_has_img.setVisibility(View.VISIBLE);
            iv_home_bac.setImageResource(R.mipmap.glide_238);
            iv_home_bac.setVisibility(View.VISIBLE);
            iv_home_bac.setScaleType(ImageView.ScaleType.FIT_END);
            iv_home_bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_has_img.setVisibility(View.GONE);
                    CacheUtil.putBoolean(PorLiveDetailActivity.this, IntentFlag.GLIDE_PORLIVE, true);
                }
            });
        }
        // Tapping anywhere on the guide overlay also records it as seen. This listener is attached
        // in both branches, even when the overlay is already hidden.
        layout_has_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheUtil.putBoolean(PorLiveDetailActivity.this, IntentFlag.GLIDE_PORLIVE, true);
                layout_has_img.setVisibility(View.GONE);
            }
        });
        if (TextUtils.isEmpty(detailInfo.getCensus().getPopulation())) {
            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
        } else {
            // Population must parse as an integer. A value of "-1" parses, gets the plain text,
            // and is then hidden by the check below.
            int population_int = Integer.parseInt(detailInfo.getCensus().getPopulation());
            // Same scaling as the interaction total, e.g. 25000 shows as "2.50万".
            if (population_int > 10000) {
                double population_p = (double) population_int / 10000;
                DecimalFormat df_p = new DecimalFormat("#.00");

                tv_people_por.setText("人气：" + df_p.format(population_p) + "万");
                tv_people_hor.setText("人气：" + df_p.format(population_p) + "万");

            } else {

                tv_people_por.setText("人气：" + detailInfo.getCensus().getPopulation());
                tv_people_hor.setText("人气：" + detailInfo.getCensus().getPopulation());
            }
            if (!detailInfo.getTheme().getStatus().equals("1")) {
                tv_people_por.setVisibility(View.VISIBLE);
                tv_people_hor.setVisibility(View.VISIBLE);
            }
            // This runs after the visibility was set above, so "-1" always ends hidden.
            if (detailInfo.getCensus().getPopulation().equals("-1")) {
                tv_people_por.setVisibility(View.GONE);
                tv_people_hor.setVisibility(View.GONE);
            }
        }


        errShow.setVisibility(View.GONE);
        // For status "0", people and interaction counters are always hidden, whatever the census
        // values set above.
        if (detailInfo.getTheme().getStatus().equals("0")) {

            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
            tv_talk_por.setVisibility(View.GONE);
            tv_talk_hor.setVisibility(View.GONE);
        }
    }
}
