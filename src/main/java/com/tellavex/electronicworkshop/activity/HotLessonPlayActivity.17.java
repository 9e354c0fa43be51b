/*
 * Builds the lesson catalog list for a video lesson screen and reports material downloads to the
 * server. setRecyData turns lessonDetailBean into one sectioned adapter: catalog rows, one
 * related-course row, one question title row and the question rows. A tap on a catalog row only
 * broadcasts the chosen position. The row at isSelect shows the playing animation and loads its
 * PPT pages into viewpager_pdf. The page timings go into pdf_times, which the page listener,
 * pdf_hander's runnable and the ppt_type flag share. lessonDetailBean must be set before
 * setRecyData runs, and each call replaces the adapter with a new one.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.ImagePPTAdapter;
import com.tellavex.electronicworkshop.adapter.NewLessonListAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Player handle, checked only for null here: the PPT auto-paging is restarted after a manual
     * swipe only when a player exists.
     */
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * Start timestamp in milliseconds; a collect tap subtracts it from the current time to get the
     * elapsed time it reports.
     */
    private long begin_time;
    private ToastOnly toastOnly;
    /**
     * Index of the catalog row treated as currently playing; that row gets the animation, the
     * highlight colour and the PPT pages. Rows are compared against it but never assign it here.
     */
    private int isSelect = 0;
    /**
     * Paging state string. "1" means the user is dragging the PPT pager, "3" means the drag has
     * ended, and "0" is the initial value.
     */
    private String ppt_type = "0";
    private RecyclerView recy_list;
    private Button layout_progress;
    private ProgressBar bar_player;
    /**
     * Seconds for each PPT page, at the same index as the page ids given to ImagePPTAdapter. It is
     * cleared and refilled whenever the selected row with slides is bound.
     */
    private ArrayList<String> pdf_times;
    private NewLessonListAdapter newListAdapter;
    private ArrayList<LessonDetailCatalogBean> list_course;
    private TextView tv_ppt_mode;
    private TextView tv_ppt_page;
    private ViewPager viewpager_pdf;
    private AnimationDrawable animation;
    /**
     * Runs the PPT auto-page runnable. The page listener cancels its callbacks on a drag and posts
     * it again after a swipe.
     */
    private Handler pdf_hander = new Handler();
    /**
     * Played percentage strings, added in bind order; a row's label reads the entry at its own
     * position.
     */
    private ArrayList<String> percents;
    private LessonDetailBean lessonDetailBean;
    /**
     * Width handed to ImagePPTAdapter for the page images.
     */
    private int pWidth;
    private boolean isSeekBarChanging = false;
    /**
     * Sent as the "cid" parameter when a material download is reported.
     */
    private String mCid = "";


    //设置RecyclerView数据
    private void setRecyData() {
        // Does nothing when lessonDetailBean is null or its catalog is empty. In that case the
        // list keeps whatever adapter it had before.
        Log.e("recyclerlesson", "" + lessonDetailBean);
        if (lessonDetailBean != null) {
            if (lessonDetailBean.getCatalog().size() != 0) {
                list_course = lessonDetailBean.getCatalog();
                // The four section counts below decide how many rows of each holder type the
                // adapter shows. The bind methods receive the position for their own section.
                newListAdapter = new NewLessonListAdapter<ListMainHolder, TjLessonHolder, QuestionTitleHolder, QuestionHolder>() {
                    @Override
                    public ListMainHolder onCreateListMainHolder(ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_list, parent, false);
                        ListMainHolder holder = new ListMainHolder(itemView);
                        return holder;
                    }

                    @Override
                    public TjLessonHolder onCreateTjLessonHolder(ViewGroup parent, int viewType) {
                        View view1 = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_tj, parent, false);
                        TjLessonHolder tjLessonHolder = new TjLessonHolder(view1);
                        return tjLessonHolder;
                    }

                    @Override
                    public QuestionTitleHolder onCreateQuestionTitleHolder(ViewGroup parent, int viewType) {
                        View view1 = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_question_title, parent, false);
                        QuestionTitleHolder holder = new QuestionTitleHolder(view1);
                        return holder;
                    }

                    @Override
                    public QuestionHolder onCreateQuestionHolder(ViewGroup parent, int viewType) {
                        View view1 = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_question, parent, false);
                        QuestionHolder holder = new QuestionHolder(view1);
                        return holder;
                    }


                    @Override
                    public void onBindListMainHolder(ListMainHolder holder, final int position) {
                        holder.layout_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rows whose pending flag is "1" are not playable yet and only
                                // show a short toast.
                                if (list_course.get(position).getPending().equals("1")) {
                                    toastOnly.toastShowShort("敬请期待");
                                } else {
                                    // Tapping the row that is already selected sends nothing. The
                                    // only effect of a tap is the "playPosition" broadcast;
                                    // isSelect itself is not changed here.
                                    if (isSelect != position) {
                                        //广播即将播放的位置
                                        Intent hotIntent = new Intent("playPosition");
                                        hotIntent.putExtra("playPosition", position);
                                        sendBroadcast(hotIntent);
                                    }
                                }

                            }
                        });
                        holder.tv_lessonlist_name.setText("" + list_course.get(position).getName());
                        holder.tv_lessonlist_name.setTextColor(getResources().getColor(R.color.newmaintext));
                        // A null collect flag leaves the icon as it was; "1" shows the collected
                        // icon and any other value shows the empty one.
                        if (list_course.get(position).getCollect() != null) {
                            if (list_course.get(position).getCollect().equals("1")) {
                                holder.iv_list_collect.setImageResource(R.mipmap.list_collected);

                            } else {
                                holder.iv_list_collect.setImageResource(R.mipmap.list_nocollect);
                            }
                        }
                        // Guards the catalog lookups below so a position past the catalog size is
                        // skipped instead of throwing.
                        if (lessonDetailBean.getCatalog().size() > position) {
                            holder.iv_list_collect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long end = System.currentTimeMillis();
                                    // Elapsed milliseconds since begin_time, e.g. begin_time 1000
                                    // and now 6000 give 5000, sent as the last value of the event.
                                    long ptime = (end - begin_time);
                                    setBurialnew("167", "9", "5", "" + lessonDetailBean.getCatalog().get(position).getVid(), "" + ptime);
                                    // Collecting needs a logged-in user; otherwise the tap goes to
                                    // the login flow instead.
                                    if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isLogin", false)) {
                                        setCollection(position);
                                    } else {
                                        goToLogin();
                                    }

                                }
                            });
                            // Runs on every bind of the row, so percents gains an entry each time
                            // a row is bound or rebound.
                            percents.add("" + lessonDetailBean.getCatalog().get(position).getPercent());
                            holder.tv_lesson_time.setText(lessonDetailBean.getCatalog().get(position).getTime_length());
                        }

                        // Only the selected row swaps the percentage label for the playing
                        // indicator and sets up the PPT pager.
                        if (position == isSelect) {
                            holder.tv_lesson_percent.setVisibility(View.GONE);
                            holder.iv_playing.setVisibility(View.VISIBLE);
                            // The indicator's background must be an AnimationDrawable. Each bind
                            // of the selected row flips it, starting it if stopped and stopping it
                            // if running.
                            animation = (AnimationDrawable) holder.iv_playing.getBackground();
                            if (animation.isRunning()) {
                                animation.stop();
                            } else {
                                animation.start();
                            }
                            holder.tv_lessonlist_name.setTextColor(getResources().getColor(R.color.mainColor));
                            // A selected lesson without slides hides the PPT mode view; one with
                            // slides rebuilds the pager from its pages.
                            if (list_course.get(position).getPdf_img() != null && list_course.get(position).getPdf_img().size() != 0) {
                                pdf_times.clear();
                                tv_ppt_mode.setVisibility(View.VISIBLE);
                                ArrayList<String> pdfId = new ArrayList<String>();
                                // Page ids and their seconds are filled in one loop so that index
                                // i in the pager and in pdf_times refer to the same slide.
                                for (int i = 0; i < list_course.get(position).getPdf_img().size(); i++) {
                                    pdfId.add(list_course.get(position).getPdf_img().get(i).getPage());
                                    pdf_times.add(list_course.get(position).getPdf_img().get(i).getSec());
                                }
                                ImagePPTAdapter pptAdapter = new ImagePPTAdapter(HotLessonPlayActivity.this, pdfId, true, pWidth);
                                viewpager_pdf.setAdapter(pptAdapter);
                                // A new listener is added on each bind of the selected row; the
                                // pager's earlier listeners are not removed here.
                                viewpager_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Shows a one-based page counter, e.g. the third of five
                                        // pages (position 2) reads "3/5".
                                        tv_ppt_page.setText((position + 1) + "/" + pdf_times.size());

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                        //手动拖动时停止自动翻页，松手后延时恢复
                                        if (state == 1) {
                                            // State 1 is ViewPager's dragging state: auto paging
                                            // is stopped and the drag is recorded in ppt_type and
                                            // isSeekBarChanging.
                                            ppt_type = "1";
                                            isSeekBarChanging = true;
                                            pdf_hander.removeCallbacks(runnable);

                                        }
                                        // State 2 is the settling state. Auto paging restarts only
                                        // when the settle follows a drag, since only a drag sets
                                        // ppt_type to "1".
                                        if (state == 2) {
                                            if (ppt_type.equals("1")) {
                                                if (mAliyunVodPlayer != null) {
                                                    pdf_hander.removeCallbacks(runnable);
                                                    // Removing before posting keeps a single pending
                                                    // runnable, which fires one second after the swipe
                                                    // settles.
                                                    pdf_hander.postDelayed(runnable, 1000);
                                                    bar_player.setVisibility(View.VISIBLE);
                                                    layout_progress.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            // Marks the drag as finished, so a later settle with
                                            // no drag does not restart the runnable again.
                                            ppt_type = "3";

                                        }

                                    }
                                });
                            } else {
                                tv_ppt_mode.setVisibility(View.GONE);
                            }
                        } else {
                            holder.iv_playing.setVisibility(View.GONE);
                            holder.tv_lesson_percent.setVisibility(View.VISIBLE);
                            // The label is set only when a percentage exists for this position;
                            // otherwise the holder keeps its previous text.
                            if (percents.size() > position) {
                                holder.tv_lesson_percent.setText("已播放" + percents.get(position) + "%");
                            }
                            // Hides the label when nothing has been played, e.g. percent "0" gives
                            // the text with 0% and hides it, while "35" stays visible.
                            if (holder.tv_lesson_percent.getText().equals("已播放0%")) {
                                holder.tv_lesson_percent.setVisibility(View.GONE);
                            }
                            holder.tv_lessonlist_name.setTextColor(getResources().getColor(R.color.newmaintext));
                        }
                    }

                    @Override
                    public void onBindTjLessonHolder(TjLessonHolder holder, int position) {
                        //创建Adapter
                        LinearLayoutManager layoutManager = new LinearLayoutManager(HotLessonPlayActivity.this);
                        // Related courses scroll sideways inside this single row, through a fresh
                        // TjAdapter on every bind.
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        holder.recy_tj_lesson.setLayoutManager(layoutManager);
                        TjAdapter tjAdapter = new TjAdapter();
                        holder.recy_tj_lesson.setAdapter(tjAdapter);


                    }

                    @Override
                    public void onBindQuestionTitleHolder(QuestionTitleHolder holder, int position) {

                    }

                    @Override
                    public void onBindQuestionHolder(QuestionHolder holder, int position) {
                        // The position is used directly as an index into the question list, so it
                        // must be relative to the question section.
                        holder.tv_question.setText(lessonDetailBean.getQuestion().get(position).getContent());
                        holder.tv_answer.setText(lessonDetailBean.getQuestion().get(position).getReply());
                        // With language type 2 both texts are converted from simplified to
                        // traditional characters. If the converter fails with an IOException, the
                        // simplified text stays and the error is only printed.
                        if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor;
                                jChineseConvertor = JChineseConvertor.getInstance();
                                holder.tv_question.setText(jChineseConvertor.s2t(holder.tv_question.getText().toString()));
                                holder.tv_answer.setText(jChineseConvertor.s2t(holder.tv_answer.getText().toString()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public int getListMainCount() {
                        // Returns the catalog size, or zero for a null or empty catalog.
                        if (lessonDetailBean.getCatalog() != null) {
                            if (lessonDetailBean.getCatalog().size() == 0) {
                                return 0;
                            } else {
                                return lessonDetailBean.getCatalog().size();
                            }
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getTjLessonCount() {
                        // Related courses take at most one row, shown only when the list is
                        // non-null and non-empty.
                        if (lessonDetailBean.getRelated_course() != null) {
                            if (lessonDetailBean.getRelated_course().size() == 0) {
                                return 0;
                            } else {
                                return 1;
                            }

                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getQuestionTitleCount() {
                        // The question header is one row, present only when there is at least one
                        // question.
                        if (lessonDetailBean.getQuestion() != null) {
                            if (lessonDetailBean.getQuestion().size() == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getQuestionCount() {
                        // One row per question, zero for a null or empty list.
                        if (lessonDetailBean.getQuestion() != null) {
                            if (lessonDetailBean.getQuestion().size() != 0) {
                                return lessonDetailBean.getQuestion().size();
                            } else {
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    }
                };
                recy_list.setAdapter(newListAdapter);
            }
        }
    }

    /**
     * Holds the views of one catalog row. iv_playing is a TextView whose background carries the
     * playing animation.
     */
    class ListMainHolder extends RecyclerView.ViewHolder {
        public TextView iv_playing;
        public ImageView iv_list_collect;
        public TextView tv_lesson_percent;
        public TextView tv_lesson_time;
        public TextView tv_lessonlist_name;
        public LinearLayout layout_item;

        public ListMainHolder(View view) {
            super(view);
            iv_playing = (TextView) view.findViewById(R.id.iv_playing);
            iv_list_collect = (ImageView) view.findViewById(R.id.iv_list_collect);
            tv_lesson_percent = (TextView) view.findViewById(R.id.tv_lesson_percent);
            tv_lesson_time = (TextView) view.findViewById(R.id.tv_lesson_time);
            tv_lessonlist_name = (TextView) view.findViewById(R.id.tv_lessonlist_name);
            layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }

    /**
     * Holds the single row whose inner horizontal list shows the related courses.
     */
    class TjLessonHolder extends RecyclerView.ViewHolder {
        public RecyclerView recy_tj_lesson;

        public TjLessonHolder(View view) {
            super(view);
            recy_tj_lesson = (RecyclerView) view.findViewById(R.id.recy_tj_lesson);

        }
    }

    /**
     * The question header row has no views to bind; its layout supplies the content.
     */
    class QuestionTitleHolder extends RecyclerView.ViewHolder {

        public QuestionTitleHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds one question and its reply text.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        public TextView tv_question;
        public TextView tv_answer;

        public QuestionHolder(View view) {
            super(view);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
            tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        }
    }

    //统计资料
    private void countZiliao(String url) {
        // The client credentials are added with "?", so the given url must not already carry a
        // query string. The result is only logged.
        OkHttpClientManager.getAsyn(url + "?client_id=CLIENT_ID_PLACEHOLDER&client_secret=CLIENT_SECRET_PLACEHOLDER", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("失败", "" + e.getMessage().toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("成功", "" + response.toString());
            }
        });
    }

    //资料加积分
    private void ziliaoJf(String array_id) {
        // Reports a downloaded material for the current user and lesson. array_id is sent as
        // download_id.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("uid", CacheUtil.getString(HotLessonPlayActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(HotLessonPlayActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("download_id", array_id),
        };
        // urlPath is appended right after the endpoint constant, with no separator of its own.
        String urlPath = "client_id=CLIENT_ID_PLACEHOLDER&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        String url = "";
        // When the base-URL switch flag is set, the cached alternative base replaces
        // Constants.BASE_URL.
        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(HotLessonPlayActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL178_DOWNLOAD_STATIS + urlPath;
        } else {
            url = Constants.BASE_URL + Constants.URL178_DOWNLOAD_STATIS + urlPath;
        }
        // Runs asynchronously; the toast in onResponse is shown from the callback.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("资料加积分失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("资料加积分成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only status 1 shows the server's info message. Other statuses stay silent,
                    // and unparsable JSON is only printed.
                    if (jsonObject.getInt("status") == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


}
