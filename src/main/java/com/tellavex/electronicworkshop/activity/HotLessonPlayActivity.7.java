/*
 * Builds a lesson playback page: setData fills the header, speaker line, collect icon and PPT
 * pager from lessonDetailBean, then calls preparePlay. setPercent separately posts a viewing
 * percentage and handles the server status. The catalog entry at isSelect decides the title and
 * PPT pages. pdf_times holds each page's second and sizes the page label. ppt_type,
 * isSeekBarChanging and pdf_hander tie paging by the user to the player by cancelling or reposting
 * runnable.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.ImagePPTAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class HotLessonPlayActivity extends BaseActivity implements
        View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RelativeLayout layout_lesson_collection, layout_zk_more;
    private ImageView iv_Collection;
    private TextView tv_lesson_top_title, tv_collection_name, tv_lesson_bright, tv_teacher_name, tv_teacher_lessons, tv_gx_count, tv_lesson_title, tv_ppt_mode, tv_ppt_page;

    /**
     * Null until set elsewhere; the PPT settle branch only reposts runnable when this is not null.
     */
    private AliPlayer mAliyunVodPlayer = null;//点播播放器
    /**
     * Set to true once the user starts dragging the PPT pager.
     */
    private boolean isSeekBarChanging = false;

    private Button layout_progress;
    private ProgressBar bar_player;

    private LessonDetailBean lessonDetailBean;

    private ToastOnly toastOnly;
    private ErrShow errShow;

    private PdfAdapter pdfAdapter;

    private ViewPager viewpager_pdf;

    /**
     * Starts as "0"; setData turns null into "".
     */
    private String islist = "0";
    /**
     * Index into the catalog; setData reads the entry at this index, so it must be below the
     * catalog size.
     */
    private int isSelect = 0;

    /**
     * "0" at start, "1" while the user drags the pager, "3" after a settle; only "1" at settle
     * time reschedules runnable.
     */
    private String ppt_type = "0";

    /**
     * Handed to ImagePPTAdapter as the page width.
     */
    private int pWidth;
    //设置播放百分比
    private void setPercent(String vid, String percent) {
        // uid and user_token come from the cache and default to "" when absent.
        OkHttpClientManager.Param[] params2 = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("vid", vid),
                new OkHttpClientManager.Param("percent", percent)
        };
        String url_par = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = null;
        // When the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; the access token always goes in the query string.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL188_CONTENT_PERCENT + url_par;
        } else {
            url = Constants.BASE_URL + Constants.URL188_CONTENT_PERCENT + url_par;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed upload is only logged and never sent again.
                Log.e("百分比上传失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("百分比上传成功", "" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");

                    // 1 means success, -100 asks for a new token, -200 sends the user to login,
                    // and any other status shows the server's info text.
                    if (status == 1) {

                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {

                        }
                    } else if (status == -100) {
                        // The percentage is not resent after the token request; the user is only
                        // told to try again.
                        getNewToken();
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        errShow.setVisibility(View.GONE);
                        // An empty cached uid means no account is signed in, so a sign-in prompt
                        // is shown instead of a relogin prompt.
                        if (CacheUtil.getString(HotLessonPlayActivity.this, "uid", "").equals("")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params2);
    }

    /**
     * Written into the lesson history row by setData.
     */
    private String mCid = "";

    /**
     * Seconds for each PPT page, in the same order as the page images; its size is the total in
     * the page label.
     */
    private ArrayList<String> pdf_times;

    //设置页面数据
    private void setData() {
        // With no bean, no catalog entries or no course, setData returns early and leaves the page
        // unfilled.
        if (lessonDetailBean == null) {
            return;
        }
        if (lessonDetailBean.getCatalog() == null || lessonDetailBean.getCatalog().size() == 0) {
            return;
        }

        if (islist == null) {
            islist = "";
        }
        if (lessonDetailBean.getCourse() == null) {
            return;
        }
        // Records the lesson in history before any view is filled; a null name or content count is
        // stored as "".
        DbManager.getInstance(HotLessonPlayActivity.this).insertLessonHis(lessonDetailBean.getCourse().getName() != null ? lessonDetailBean.getCourse().getName() : "", lessonDetailBean.getCourse().getContent_num() != null ? lessonDetailBean.getCourse().getContent_num() : "", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), mCid, lessonDetailBean.getCourse().getPending(), lessonDetailBean.getCourse().getIs_coursetable(), "0");

        pdfAdapter = new PdfAdapter();

        // An empty bright text hides both the text and its expand button.
        if (TextUtils.isEmpty(lessonDetailBean.getCourse().getBright())) {
            tv_lesson_bright.setVisibility(View.GONE);
            layout_zk_more.setVisibility(View.GONE);
        } else {
            //简介
            tv_lesson_bright.setVisibility(View.VISIBLE);
            tv_lesson_bright.setText(lessonDetailBean.getCourse().getBright());

            // More than three lines are clamped to three and the expand button is shown.
            if (tv_lesson_bright.getLineCount() > 3) {
                tv_lesson_bright.setMaxLines(3);
                layout_zk_more.setVisibility(View.VISIBLE);
            }

        }

        // Only the first speaker is shown, as name, a space, then post.
        if (lessonDetailBean.getSpeaker() == null || lessonDetailBean.getSpeaker().size() == 0) {
            tv_teacher_name.setVisibility(View.GONE);
        } else {
            tv_teacher_name.setVisibility(View.VISIBLE);
            tv_teacher_name.setText(lessonDetailBean.getSpeaker().get(0).getName() + " " + lessonDetailBean.getSpeaker().get(0).getPost());
        }

        tv_lesson_title.setText(lessonDetailBean.getCourse().getName());
        // Shown as total_time, " / ", total_content, for example "30 / 5".
        tv_teacher_lessons.setText(lessonDetailBean.getCourse().getTotal_time() + " / " + lessonDetailBean.getCourse().getTotal_content());


        // For languageType 2 the title and counts are rewritten through s2t; if the convertor
        // throws IOException, the texts already set stay.
        if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_lesson_title.setText(jChineseConvertor.s2t(lessonDetailBean.getCourse().getName()));
                tv_teacher_lessons.setText(jChineseConvertor.s2t(lessonDetailBean.getCourse().getTotal_time() + " / " + lessonDetailBean.getCourse().getTotal_content()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (lessonDetailBean.getCourse().getCollect().equals("1")) {
            //已收藏
            iv_Collection.setImageResource(R.mipmap.lesson_collected);
        } else {
            iv_Collection.setImageResource(R.mipmap.lesson_nocollect);
        }


        // Called before the catalog title and PPT pages are set.
        preparePlay();

        tv_lesson_top_title.setText((lessonDetailBean.getCatalog().get(isSelect)).getName());

        // The PPT pager is built only when the selected entry has page images; otherwise the PPT
        // mode button is hidden.
        if (lessonDetailBean.getCatalog().get(isSelect).getPdf_img() != null && lessonDetailBean.getCatalog().get(isSelect).getPdf_img().size() != 0) {
            // Cleared so pages from an earlier selection do not stay in the list.
            pdf_times.clear();
            tv_ppt_mode.setVisibility(View.VISIBLE);
            ArrayList<String> pdf_urls = new ArrayList<>();
            // Both lists are filled in one loop, so index i links page image i to second i.
            for (int i = 0; i < lessonDetailBean.getCatalog().get(isSelect).getPdf_img().size(); i++) {
                pdf_urls.add(lessonDetailBean.getCatalog().get(isSelect).getPdf_img().get(i).getPage());
                pdf_times.add(lessonDetailBean.getCatalog().get(isSelect).getPdf_img().get(i).getSec());
            }

            ImagePPTAdapter imagePPTAdapter = new ImagePPTAdapter(HotLessonPlayActivity.this, pdf_urls, true, pWidth);
            viewpager_pdf.setAdapter(imagePPTAdapter);
            viewpager_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page index 0 of 12 pages shows "1/12".
                    tv_ppt_page.setText((position + 1) + "/" + pdf_times.size());

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // State 1 is SCROLL_STATE_DRAGGING: pending runnable posts are removed so
                    // queued player-driven work does not run while the user pages by hand.
                    if (state == 1) {
                        ppt_type = "1";
                        isSeekBarChanging = true;
                        pdf_hander.removeCallbacks(runnable);

                    }
                    // State 2 is SCROLL_STATE_SETTLING: after a user drag and with a player
                    // present, runnable is reposted after 1000 ms and the progress views are
                    // shown.
                    if (state == 2) {

                        if (ppt_type.equals("1") && mAliyunVodPlayer != null) {
                            pdf_hander.removeCallbacks(runnable);
                            pdf_hander.postDelayed(runnable, 1000);
                            bar_player.setVisibility(View.VISIBLE);
                            layout_progress.setVisibility(View.VISIBLE);

                        }
                        // Reset to "3" so a later settle that was not started by a drag does not
                        // reschedule.
                        ppt_type = "3";
                    }
                }
            });

        } else {
            tv_ppt_mode.setVisibility(View.GONE);
        }



        // With no collection the method stops here, after the PPT setup is done.
        if (lessonDetailBean.getCollection() == null) {
            return;
        }

        // The collection row is shown only when the name is not empty; otherwise its visibility is
        // left unchanged.
        if (!TextUtils.isEmpty(lessonDetailBean.getCollection().getName())) {
            layout_lesson_collection.setVisibility(View.VISIBLE);
            tv_collection_name.setText(lessonDetailBean.getCollection().getName());
            // A renew value of "12" shows as "·12".
            tv_gx_count.setText("·" + lessonDetailBean.getCollection().getRenew());
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity; runnable
     * is posted to and removed from it.
     */
    private Handler pdf_hander = new Handler();

}
