package com.tellavex.electronicworkshop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.fragment.LiveInfoFragment;
import com.tellavex.electronicworkshop.fragment.LiveRandomFragment;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<NewQuestionDetail> questions;
    /**
     * Passed to getHisQuestion on pull-down. Each popup's first load uses an empty id instead.
     */
    private String last_ask_id = "";
    private PullToRefreshListView listview_question;
    /**
     * Updated on every scroll of the question list; starts true.
     */
    private boolean isLastRow = true;
    private QuestionAdapter questionAdapter;
    private PopupWindow popupWindow;
    private PopupWindow pop_ask;
    private String reply_id = "";
    private String reply_ask_id = "";
    private int inputType = -1;
    private RelativeLayout layout_nodata;
    private RelativeLayout activity_por_live;
    private boolean keyboardshow = false;
    private TextView tv_info_title;
    private TextView tv_info_title1;
    private LiveDetailInfo detailInfo;
    private String jsonString = "";
    private ToastOnly toastOnly;

    /**
     * Builds the full-screen question popup from scratch each time. Any open pop_ask is dismissed
     * first, so only one question list window exists at once.
     */
    private void creatAskList() {
        //创建PopupWindow实例
        if (pop_ask != null) {
            pop_ask.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_ask, null, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        pop_ask = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pop_ask.setAnimationStyle(R.style.popwin_anim_style);
        layout_nodata = (RelativeLayout) contentView.findViewById(R.id.layout_nodata);
        TextView tv_toask = (TextView) contentView.findViewById(R.id.tv_toask);
        RelativeLayout layout_ask_bottom = (RelativeLayout) contentView.findViewById(R.id.layout_ask_bottom);
        // Status "0" turns the ask entry into a toast-only button. The tap never opens input in
        // that state.
        if (detailInfo.getTheme().getStatus().equals("0")){
            tv_toask.setText("\u76f4\u64ad\u5df2\u7ed3\u675f");
            tv_toask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastOnly.toastShowShort("\u76f4\u64ad\u5df2\u7ed3\u675f");
                }
            });
        }else {
            tv_toask.setText("\u95ee\u70b9\u4ec0\u4e48\u5427");
            tv_toask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keyboardshow and inputType are set before ShowInput2 is called. inputType 1
                    // starts a new question. The follow-up path uses 2 and also fills reply_ask_id
                    // and reply_id.
                    keyboardshow = true;
                    inputType = 1;
                    ShowInput2();
                }
            });
        }
        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
            }
        });
        final TextView tv_ask_all = contentView.findViewById(R.id.tv_ask_all);
        TextView tv_my_ask = contentView.findViewById(R.id.tv_my_ask);
        tv_my_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
                creatMyAskList();
            }
        });
        listview_question = (PullToRefreshListView) contentView.findViewById(R.id.listview_question);
        // Only pulling from the start is enabled, and that gesture loads more entries.
        // onPullUpToRefresh is left empty because the end mode is never turned on.
        listview_question.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Arguments (true, false) pick the start loading layout, so these labels go on the
        // pull-down header despite the variable name.
        ILoadingLayout endLabels = listview_question.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a");
        endLabels.setRefreshingLabel("\u52a0\u8f7d\u4e2d");
        endLabels.setReleaseLabel("\u653e\u5f00\u52a0\u8f7d\u66f4\u591a");
        listview_question.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String uid = "";
                // uid stays empty while the header shows the label set by the layout.
                // creatMyAskList overwrites that label, so there the stored uid is sent. This
                // keeps loading more entries on the same filter as the popup's first request.
                if (tv_ask_all.getText().equals("\u63d0\u95ee\u533a")){
                    uid = "";
                }else {
                    uid = CacheUtil.getString(PorLiveDetailActivity.this, "uid", "");

                }
                getHisQuestion(last_ask_id, false, uid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }


        });
        listview_question.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                // isLastRow is true when the last visible row is the final item or the one before
                // it. With 20 items, first=15 and visible=5 gives 20 (true), first=14 gives 19
                // (true), and first=13 gives 18 (false). The totalItemCount > 0 check keeps an
                // empty list from counting as scrolled to the end.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem + visibleItemCount <= totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

            }
        });
        // questions is cleared before the shared adapter is attached and the first fetch runs.
        // That fetch passes an empty id instead of last_ask_id, and an empty uid to include every
        // user's questions.
        questions.clear();
        listview_question.setAdapter(questionAdapter);
        getHisQuestion("", true, "");
        pop_ask.setFocusable(true);
        pop_ask.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the window and the back key dismiss
        // it on older Android versions.
        pop_ask.setBackgroundDrawable(new BitmapDrawable());
        pop_ask.setOnDismissListener(new poponDismissListener());
        // Showing a popup on a finishing activity's window fails with a bad token, so it is shown
        // only while the activity is alive.
        if (!isFinishing())
            pop_ask.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Same popup layout as creatAskList, filtered to the stored uid. Closing it or tapping the
     * back icon reopens the full list instead of leaving the popup, and the "my questions" entry
     * is hidden.
     */
    private void creatMyAskList() {

        //创建PopupWindow实例
        if (pop_ask != null) {
            pop_ask.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_ask, null, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        pop_ask = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pop_ask.setAnimationStyle(R.style.popwin_anim_style);
        layout_nodata = (RelativeLayout) contentView.findViewById(R.id.layout_nodata);
        RelativeLayout layout_ask_bottom = (RelativeLayout) contentView.findViewById(R.id.layout_ask_bottom);
        if (detailInfo.getTheme().getStatus().equals("0")){
            layout_ask_bottom.setVisibility(View.GONE);
        }else {
            layout_ask_bottom.setVisibility(View.VISIBLE);
        }
        final TextView tv_toask = (TextView) contentView.findViewById(R.id.tv_toask);
        tv_toask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo.getTheme().getStatus().equals("0")){
                    tv_toask.setText("\u76f4\u64ad\u5df2\u7ed3\u675f");
                }else {
                    tv_toask.setText("\u95ee\u70b9\u4ec0\u4e48\u5427");
                    keyboardshow = true;
                    inputType = 1;
                    ShowInput2();
                }
            }
        });
        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
                creatAskList();
            }
        });
        final TextView tv_ask_all = contentView.findViewById(R.id.tv_ask_all);
        tv_ask_all.setText("\u6211\u7684\u63d0\u95ee");
        final ImageView iv_ask_detail_close = contentView.findViewById(R.id.iv_ask_detail_close);
        iv_ask_detail_close.setVisibility(View.VISIBLE);
        iv_ask_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
                creatAskList();
            }
        });
        TextView tv_my_ask = contentView.findViewById(R.id.tv_my_ask);
        tv_my_ask.setVisibility(View.GONE);
        listview_question = (PullToRefreshListView) contentView.findViewById(R.id.listview_question);
        listview_question.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout endLabels = listview_question.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a");
        endLabels.setRefreshingLabel("\u52a0\u8f7d\u4e2d");
        endLabels.setReleaseLabel("\u653e\u5f00\u52a0\u8f7d\u66f4\u591a");
        listview_question.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String uid = "";
                if (tv_ask_all.getText().equals("\u63d0\u95ee\u533a")){
                    uid = "";
                }else {
                    uid = CacheUtil.getString(PorLiveDetailActivity.this, "uid", "");

                }
                getHisQuestion(last_ask_id, false, uid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }


        });
        listview_question.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem + visibleItemCount <= totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

            }
        });
        questions.clear();
        listview_question.setAdapter(questionAdapter);
        // The first fetch here passes the stored uid, unlike creatAskList, so this popup starts
        // from the current user's questions.
        getHisQuestion("", true, CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
        pop_ask.setFocusable(true);
        pop_ask.setOutsideTouchable(true);
        pop_ask.setBackgroundDrawable(new BitmapDrawable());
        pop_ask.setOnDismissListener(new poponDismissListener());
        if (!isFinishing())
            pop_ask.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Detail popup for one question and its replies. Dismisses any earlier detail popup before
     * building a new one.
     */
    private void creatQuesDetail(final NewQuestionDetail questionDetail) {
        //创建PopupWindow实例
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_quesdetail, null, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        popupWindow = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RelativeLayout layout_livetalk_bottom = (RelativeLayout) contentView.findViewById(R.id.layout_livetalk_bottom);
        ImageView iv_badge = contentView.findViewById(R.id.iv_badge);
        TextView tv_user = (TextView) contentView.findViewById(R.id.tv_user);
        TextView tv_talk_content = (TextView) contentView.findViewById(R.id.tv_talk_content);
        TextView tv_newlive_guan = (TextView) contentView.findViewById(R.id.tv_newlive_guan);
        ImageView iv_others_head = (ImageView) contentView.findViewById(R.id.iv_others_head);
        RecyclerView recy_replay = (RecyclerView) contentView.findViewById(R.id.recy_replay);
        RelativeLayout layout_new_ask = (RelativeLayout) contentView.findViewById(R.id.layout_new_ask);
        TextView tv_goon_ask = (TextView) contentView.findViewById(R.id.tv_goon_ask);

        if(TextUtils.isEmpty(questionDetail.getBadge_img())){
            iv_badge.setVisibility(View.GONE);
        }else {
            iv_badge.setVisibility(View.VISIBLE);
            Glide.with(this).load(questionDetail.getBadge_img()).into(iv_badge);
        }
        iv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PorLiveDetailActivity.this, BadgeDetailActivity.class);
                // Concatenating with "" stores both ids as String extras whatever their field
                // type.
                intent.putExtra("badge_id", ""+ questionDetail.getBadge_id());
                intent.putExtra("yxs_uid", ""+ questionDetail.getYxs_uid());
                startActivity(intent);
            }
        });

        RoundedCorners roundedCornersTransformation = new RoundedCorners(DensityUtil.dip2px(getApplicationContext(), 3));
        RequestOptions options = new RequestOptions();
        // transform() replaces the transformation set by bitmapTransform. The result is CenterCrop
        // followed by corners of 3 dp converted to pixels, with the same placeholder for loading
        // and error.
        options = RequestOptions.bitmapTransform(roundedCornersTransformation)
                .placeholder(R.mipmap.teacher_nopic_fang)
                .error(R.mipmap.teacher_nopic_fang)
                .transform(new MultiTransformation(new CenterCrop(), roundedCornersTransformation))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (CacheUtil.getBoolean(PorLiveDetailActivity.this, "isLogin", false)) {
            if (!CacheUtil.getString(PorLiveDetailActivity.this, "head_url", "").equals("")) {
                Glide.with(getApplicationContext()).load(CacheUtil.getString(PorLiveDetailActivity.this, "head_url", ""))
                        .apply(options).into(iv_others_head);
            }
        } else {
            Glide.with(getApplicationContext()).load(R.mipmap.nopic_teacher)
                    .apply(options).into(iv_others_head);
        }
        tv_goon_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardshow = true;

                // The last reply supplies the ids for a follow-up. This button is only visible
                // when the reply list is non-empty (see the check below), so size() - 1 is at
                // least 0.
                reply_ask_id = questionDetail.getReplys().getReply_list().get(questionDetail.getReplys().getReply_list().size() - 1).getAsk_id();
                reply_id = questionDetail.getReplys().getReply_list().get(questionDetail.getReplys().getReply_list().size() - 1).getReply_id();
                inputType = 2;
                ShowInput2();
            }
        });
        // This request targets the same iv_others_head as the login-based load above. Glide drops
        // the earlier request for that view, so the question author's image or the placeholder is
        // what remains.
        if (!TextUtils.isEmpty(questionDetail.getHeadimgurl())) {
            Glide.with(getApplicationContext()).load(questionDetail.getHeadimgurl())
                    .apply(options).into(iv_others_head);
        } else {
            Glide.with(getApplicationContext()).load(R.mipmap.nopic_teacher)
                    .apply(options).into(iv_others_head);
        }

        // A null reply list is replaced with an empty one so the size checks below can run without
        // it.
        if (questionDetail.getReplys().getReply_list() == null) {
            ArrayList<NewQuestionReplyDetail> newQuestionReplyDetails = new ArrayList<>();
            questionDetail.getReplys().setReply_list(newQuestionReplyDetails);
        }
        // The identity label is shown only for is_operator "1".
        if (questionDetail.getIs_operator().equals("1")) {
            tv_newlive_guan.setVisibility(View.VISIBLE);
            tv_newlive_guan.setText(questionDetail.getIdentity());
        } else {
            tv_newlive_guan.setVisibility(View.GONE);
        }
        tv_user.setText(questionDetail.getNickname());
        tv_talk_content.setText(questionDetail.getAsk_content());
        layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                {
                    // Copy failures are swallowed, and no toast is shown in that case.
                    try {
                        ClipboardManager cm = (ClipboardManager) PorLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData clipData = ClipData.newPlainText("Label", questionDetail.getAsk_content());
                        cm.setPrimaryClip(clipData);
                        toastOnly.toastShowShort("\u5df2\u590d\u5236\u8be5\u63d0\u95ee");
                    } catch (Exception e) {

                    }
                }
                // Returning false leaves the long press unconsumed, so a normal click may still be
                // delivered after it.
                return false;
            }
        });
        // Vertical scrolling is disabled on the reply list so it does not take drag gestures
        // itself.
        if (questionDetail.getReplys() != null && questionDetail.getReplys().getReply_list() != null && questionDetail.getReplys().getReply_list().size() != 0) {
            recy_replay.setVisibility(View.VISIBLE);
            recy_replay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recy_replay.setAdapter(new AskReplyAdapter2(questionDetail.getReplys().getReply_list(), 0, questionDetail));
        } else {
            recy_replay.setVisibility(View.GONE);
        }
        // Follow-up asking is offered only when there is at least one reply and the last one has
        // is_ask "2".
        if (questionDetail.getReplys().getReply_list().size() != 0
                && questionDetail.getReplys().getReply_list().get(questionDetail.getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
            tv_goon_ask.setVisibility(View.VISIBLE);
        } else {
            tv_goon_ask.setVisibility(View.GONE);
        }
        //设置弹出框消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing())
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
    }


    /**
     * Shows the in-layout info panel and fills it with a fragment built from jsonString.
     */
    private void creatLiveInfo() {
        LinearLayout layout_liveinfo = findViewById(R.id.layout_liveinfo);
        View view_info_close = findViewById(R.id.view_info_close);
        layout_liveinfo.setVisibility(View.VISIBLE);
        view_info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_liveinfo.setVisibility(View.GONE);
            }
        });
        // Only status "2" with a menu can select LiveRandomFragment. Every other case falls back
        // to LiveInfoFragment with fixed titles.
        if (detailInfo.getLive_data().getMenu() != null && detailInfo.getTheme().getStatus().equals("2")) {
            boolean isHasExit = false;
            int position = 0;
            // The loop keeps the last menu entry of type "3", so types ["1","3","3"] give position
            // 2.
            for (int i = 0; i < detailInfo.getLive_data().getMenu().size(); i++) {
                if (detailInfo.getLive_data().getMenu().get(i).getType().equals("3")) {
                    isHasExit = true;
                    position = i;
                }
            }
            if (isHasExit) {
                Bundle bundle = new Bundle();
                bundle.putString("theme", jsonString);
                bundle.putInt("position", position);
                Fragment fragment = new LiveRandomFragment();
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the replace run even after state is saved. The
                // transaction can then be lost if the activity is recreated.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_framlayout, fragment).commitAllowingStateLoss();
            } else {
                tv_info_title.setText("\u76f4\u64ad\u4ecb\u7ecd");
                tv_info_title1.setText("\u76f4\u64ad\u4ecb\u7ecd");
                Fragment fragment = new LiveInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("theme", jsonString);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_framlayout, fragment).commitAllowingStateLoss();
            }
        } else {
            tv_info_title.setText("\u76f4\u64ad\u4ecb\u7ecd");
            tv_info_title1.setText("\u76f4\u64ad\u4ecb\u7ecd");
            Fragment fragment = new LiveInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("theme", jsonString);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_framlayout, fragment).commitAllowingStateLoss();
        }
    }
}
