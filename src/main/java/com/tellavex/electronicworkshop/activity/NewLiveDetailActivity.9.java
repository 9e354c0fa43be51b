package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.PDFListAdapter;
import com.tellavex.electronicworkshop.adapter.TTTAdapter;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.fragment.ViewPDFFragment;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private LiveDetailInfo detailInfo;
    private ImageView iv_my_ask_close;
    private RelativeLayout layout_ask_detail;
    private RelativeLayout layout_detail_activity;
    private RelativeLayout layout_surf;
    private PopupWindow pop_answer;
    private PopupWindow pop_input;
    private PopupWindow popupWindow;
    private ToastOnly toastOnly;
    private TextView tv_lm_full;

    private long wait_time = 0;
    private TextView tv_waiting_rank, tv_waiting_time;
    private ApplyInfoBean applyInfoBean;
    private boolean iswait = false;
    private void creatApplyInfo(int wait) {
        // Every popup builder reuses the single popupWindow field, so any earlier popup is closed
        // before a new one replaces it.
        if (popupWindow != null)
            popupWindow.dismiss();
        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_apply_info, null, false);
        int cont_loc[] = new int[2];
        layout_surf.getLocationOnScreen(cont_loc);
        Rect outRect1 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int true_width = wm.getDefaultDisplay().getWidth();
        int true_height = outRect1.height();
        // The 16:9 height of a full-width area, in integer pixels. For a 1080 px width, 1080 * 9 /
        // 16 = 607 (the .5 is dropped), and (6070 + 5) / 10 = 607.
        int popContentHeight = ((true_width * 9 / 16) * 10 + 5) / 10;
        // The visible frame height minus the 16:9 area. Added to layout_surf's top below, this
        // gives the popup's y position.
        int popContentOffset = true_height - popContentHeight;
        // getIdentifier returns 0 when the platform has no such dimen. getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // The height fills what is left below the 16:9 area, reduced by how far layout_surf sits
        // below the status bar.
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, outRect1.height() - popContentHeight - (cont_loc[1] - statusBarHeight), true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        ImageView iv_lm_noshow = (ImageView) vPopupWindow.findViewById(R.id.iv_lm_noshow);
        iv_lm_noshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        LinearLayout layout_before_lianmai = (LinearLayout) vPopupWindow.findViewById(R.id.layout_before_lianmai);
        TextView tv_lianmai_num = (TextView) vPopupWindow.findViewById(R.id.tv_lianmai_num);
        tv_lm_full = (TextView) vPopupWindow.findViewById(R.id.tv_lm_full);
        TextView tv_sqlm = (TextView) vPopupWindow.findViewById(R.id.tv_sqlm);
        TextView tv_apply_info = (TextView) vPopupWindow.findViewById(R.id.tv_apply_info);
        LinearLayout layout_lm_waiting = (LinearLayout) vPopupWindow.findViewById(R.id.layout_lm_waiting);
        tv_waiting_rank = (TextView) vPopupWindow.findViewById(R.id.tv_waiting_rank);
        tv_waiting_time = (TextView) vPopupWindow.findViewById(R.id.tv_waiting_time);
        TextView tv_cancle_wait = (TextView) vPopupWindow.findViewById(R.id.tv_cancle_wait);
        TextView tv_goon_wait = (TextView) vPopupWindow.findViewById(R.id.tv_goon_wait);

        // A value of 1 shows the pre-apply panel. Any other value, such as 2 from the connect
        // list, shows the waiting panel.
        if (wait == 1) {
            layout_before_lianmai.setVisibility(View.VISIBLE);
            layout_lm_waiting.setVisibility(View.GONE);
        } else {
            layout_before_lianmai.setVisibility(View.GONE);
            layout_lm_waiting.setVisibility(View.VISIBLE);
        }


        // applyInfoBean is read without a null check, so it must be set before this method runs.
        tv_lianmai_num.setText(Html.fromHtml("当前连线队列人数<font color='#FF6030'>" + applyInfoBean.getWait_num() + "</font>人"));
        tv_apply_info.setText(applyInfoBean.getTips());
        tv_sqlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> deniedPermissions = new ArrayList<>();
                    // Request code 4 tells this audio/camera request apart from the storage
                    // request, which uses code 3.
                    deniedPermissions = MPermission.findDeniedPermissions(NewLiveDetailActivity.this, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
                    if (deniedPermissions.size() == 0) {
                        applyToRoom(true);
                    } else {
                        MPermission.requestPermisstion(NewLiveDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 4);
                    }
                } catch (Exception e) {

                }
            }
        });
        // wait_time is passed to TimeUtil.secondToTime as seconds.
        tv_waiting_time.setText(TimeUtil.secondToTime(wait_time));
        // A my_num of 10000 leaves the rank text untouched. Otherwise my_num is zero-based: 0
        // shows the first-place text and 2 shows position 3.
        if (applyInfoBean.getMy_num() != 10000) {

            if (applyInfoBean.getMy_num() == 0)
                tv_waiting_rank.setText("您在队列首位");
            else
                tv_waiting_rank.setText("您在队列第" + (applyInfoBean.getMy_num() + 1) + "位");
        }

        tv_cancle_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancleDialog();

            }
        });

        tv_goon_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Showing a window for a finishing activity can throw BadTokenException, so the popup is
        // only shown while the activity is alive.
        if (!this.isFinishing()) {
            popupWindow.showAtLocation(cont_pop, Gravity.NO_GRAVITY,
                    location[0], cont_loc[1] + popContentOffset);
        }
    }


    private ArrayList<RePlayZLBean> rePlayZLBeans;
    private FrameLayout layout_pdf;
    private GridView lv_pdf_zl;
    private PDFListAdapter pdfListAdapter;
    private RelativeLayout layout_pdflist, layout_pdflist_bottom;

    private void creatPDFListPop() {
        if (popupWindow != null)
            popupWindow.dismiss();
        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_pdf, null, false);
        Rect outRect2 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect2);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int true_width = wm.getDefaultDisplay().getWidth();
        // The popup takes the visible height minus the full-width 16:9 area. For a 1920 px visible
        // frame and a 1080 px width, that is 1920 - 607 = 1313.
        int pop_height = outRect2.height() - ((true_width * 9 / 16) * 10 + 5) / 10;
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, pop_height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        layout_pdflist = (RelativeLayout) vPopupWindow.findViewById(R.id.layout_pdflist);
        layout_pdflist_bottom = (RelativeLayout) vPopupWindow.findViewById(R.id.layout_pdflist_bottom);
        lv_pdf_zl = (GridView) vPopupWindow.findViewById(R.id.lv_pdf_zl);
        layout_pdflist_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        lv_pdf_zl.setAdapter(pdfListAdapter);
        lv_pdf_zl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> deniedPermissions = new ArrayList<>();
                deniedPermissions = MPermission.findDeniedPermissions(NewLiveDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (deniedPermissions.size() == 0) {
                    layout_pdf.setVisibility(View.VISIBLE);
                    FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
                    ViewPDFFragment fragments = new ViewPDFFragment();
                    // position indexes rePlayZLBeans directly. The list must be in the same order
                    // and have the same size as the adapter's items.
                    fragments.setData(rePlayZLBeans.get(position).getPdf_url(), rePlayZLBeans.get(position).getPdf_name());
                    fts.replace(R.id.layout_pdf, fragments);
                    fts.commit();
                } else {
                    // If storage is not yet granted, only the request is made. The PDF opens on a
                    // later tap, not automatically.
                    MPermission.requestPermisstion(NewLiveDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
                // The list popup closes in both branches, whether or not the PDF was opened.
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!this.isFinishing()) {
            // This y puts the popup's bottom edge on cont_pop's bottom edge. getHeight() returns
            // the height given to the constructor.
            popupWindow.showAtLocation(cont_pop, Gravity.NO_GRAVITY,
                    location[0], location[1] + cont_pop.getHeight() - popupWindow.getHeight());
        }
    }

    private int inputType = -1;
    private String reply_id = "", reply_ask_id = "";
    private void creatBottomPop() {
        if (popupWindow != null)
            popupWindow.dismiss();
        if (pop_input != null)
            pop_input.dismiss();
        // When pop_answer exists, the method returns without showing anything. popupWindow and
        // pop_input have already been dismissed by then.
        if (pop_answer != null)
            return;

        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_toshare, null, false);
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        RelativeLayout layout_toShare = (RelativeLayout) vPopupWindow.findViewById(R.id.layout_toShare);
        layout_toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                toShare();
            }
        });
        TextView tv_cancle = (TextView) vPopupWindow.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        TextView tv_content = (TextView) vPopupWindow.findViewById(R.id.tv_content);
        if (detailInfo != null && detailInfo.getTheme() != null) {
            // Status "1" selects the looklive_share text. Any other status selects share_5min.
            // Without detailInfo or a theme, the layout's default text stays.
            if (detailInfo.getTheme().getStatus().equals("1"))
                tv_content.setText(getResources().getString(R.string.looklive_share));
            else
                tv_content.setText(getResources().getString(R.string.share_5min));
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!this.isFinishing()) {
            popupWindow.showAtLocation(cont_pop, Gravity.BOTTOM,
                    location[0], location[1] + cont_pop.getHeight() - popupWindow.getHeight());
        }
    }

    private ArrayList<TTTConnectListBean> tttConnectListBeans;
    private ErrShow ttt_err;
    private TTTAdapter tttAdapter;

    private void creatTTTList() {
        if (popupWindow != null)
            popupWindow.dismiss();
        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_ttt, null, false);
        Rect outRect2 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect2);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int true_width = wm.getDefaultDisplay().getWidth();
        int pop_height = outRect2.height() - ((true_width * 9 / 16) * 10 + 5) / 10;
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, pop_height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        ttt_err = (ErrShow) vPopupWindow.findViewById(R.id.ttt_err);
        ttt_err.setType(1, this);
        ListView lv_ttt = (ListView) vPopupWindow.findViewById(R.id.lv_ttt);
        TextView tv_sqlm = (TextView) vPopupWindow.findViewById(R.id.tv_sqlm);
        // The label reflects iswait only when the popup is built. The click handler reads iswait
        // again at tap time.
        if (iswait) {
            tv_sqlm.setText("连麦等待中");
        } else {
            tv_sqlm.setText("申请连麦");
        }
        tv_sqlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswait) {
                    creatApplyInfo(2);
                } else {
                    getApplyInfo();
                }
            }
        });
        // This local shadows the field of the same name, and the field is not assigned here.
        ImageView iv_my_ask_close = (ImageView) vPopupWindow.findViewById(R.id.iv_my_ask_close);
        iv_my_ask_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // The adapter wraps tttConnectListBeans. It is attached before getTTTList(false) runs, so
        // the list can be filled after the popup is built.
        tttAdapter = new TTTAdapter(this, tttConnectListBeans);
        lv_ttt.setAdapter(tttAdapter);
        getTTTList(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!this.isFinishing()) {
            popupWindow.showAtLocation(cont_pop, Gravity.NO_GRAVITY,
                    location[0], location[1] + cont_pop.getHeight() - popupWindow.getHeight());
        }
    }


    /**
     * Fills the in-layout ask detail panel, not a popup, from one question and its replies. Its
     * listeners are set again on each call.
     */
    private void creatMyNewReplyList(final NewQuestionDetail item) {
        layout_ask_detail.setVisibility(View.VISIBLE);
        RelativeLayout layout_livetalk_bottom = (RelativeLayout) layout_ask_detail.findViewById(R.id.layout_livetalk_bottom);
        ImageView iv_badge = (ImageView) layout_ask_detail.findViewById(R.id.iv_badge);
        TextView tv_user = (TextView) layout_ask_detail.findViewById(R.id.tv_user);
        TextView tv_talk_content = (TextView) layout_ask_detail.findViewById(R.id.tv_talk_content);
        TextView tv_newlive_guan = (TextView) layout_ask_detail.findViewById(R.id.tv_newlive_guan);
        TextView tv_talk_time = (TextView) layout_ask_detail.findViewById(R.id.tv_talk_time);
        ImageView iv_others_head = (ImageView) layout_ask_detail.findViewById(R.id.iv_others_head);
        RecyclerView recy_replay = (RecyclerView) layout_ask_detail.findViewById(R.id.recy_replay);
        RelativeLayout ll_ask_conent = (RelativeLayout) layout_ask_detail.findViewById(R.id.layout_new_ask);
        LinearLayout layout_others_info = (LinearLayout) layout_ask_detail.findViewById(R.id.layout_other_info);
        ImageView iv_share = (ImageView) layout_ask_detail.findViewById(R.id.iv_share);
        ImageView iv_user_head = (ImageView) layout_ask_detail.findViewById(R.id.iv_user_head);
        TextView tv_goon_ask = (TextView) layout_ask_detail.findViewById(R.id.tv_goon_ask);
        RelativeLayout layout_ask_conent = (RelativeLayout) layout_ask_detail.findViewById(R.id.layout_ask_conent);
        ImageView iv_ask_detail_close = (ImageView) layout_ask_detail.findViewById(R.id.iv_ask_detail_close);
        iv_ask_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_ask_detail.setVisibility(View.GONE);
            }
        });
        // An empty or null badge URL hides the badge, but the click listener below is still
        // attached.
        if (TextUtils.isEmpty(item.getBadge_img())) {
            iv_badge.setVisibility(View.GONE);
        } else {
            iv_badge.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getBadge_img()).into(iv_badge);
        }

        iv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLiveDetailActivity.this, BadgeDetailActivity.class);
                // Both ids are sent as strings.
                intent.putExtra("badge_id", item.getBadge_id() + "");
                intent.putExtra("yxs_uid", item.getYxs_uid() + "");
                startActivity(intent);
            }
        });
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(this, 3));
        RequestOptions options = new RequestOptions();
        RequestOptions options2 = RequestOptions.bitmapTransform(roundedCorners).
                placeholder(R.mipmap.teacher_nopic_fang)
                .error(R.mipmap.teacher_nopic_fang)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A logged-in user with an empty cached head_url leaves iv_user_head unchanged. A
        // logged-out user always gets the default picture.
        if (CacheUtil.getBoolean(this, "isLogin", false)) {
            if (!CacheUtil.getString(this, "head_url", "").equals(""))
                Glide.with(getApplicationContext())
                        .load(CacheUtil.getString(this, "head_url", ""))
                        .apply(options2)
                        .into(iv_user_head);
        } else {
            Glide.with(getApplicationContext())
                    .load(R.mipmap.nopic_teacher)
                    .apply(options2)
                    .into(iv_user_head);
        }

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
                layout_ask_detail.setVisibility(View.GONE);
            }
        });

        tv_goon_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 追问
                reply_ask_id = item.getReplys().getReply_list().get(item.getReplys().getReply_list().size() - 1).getAsk_id();
                reply_id = item.getReplys().getReply_list().get(item.getReplys().getReply_list().size() - 1).getReply_id();
                // inputType 2 marks the input as a follow-up before ShowInput2 opens it.
                inputType = 2;
                ShowInput2();
            }
        });
        // The fallback picture is loaded without options2, so it gets no rounded corners or center
        // crop.
        if (!TextUtils.isEmpty(item.getHeadimgurl()))
            Glide.with(getApplicationContext())
                    .load(item.getHeadimgurl())
                    .apply(options2)
                    .into(iv_others_head);
        else
            Glide.with(getApplicationContext())
                    .load(R.mipmap.nopic_teacher)
                    .into(iv_others_head);
        // Writes an empty list back onto the item itself. This way the size() checks below and the
        // follow-up handler never see a null list.
        if (item.getReplys().getReply_list() == null) {
            ArrayList<NewQuestionReplyDetail> newQuestionReplyDetails = new ArrayList<>();
            item.getReplys().setReply_list(newQuestionReplyDetails);
        }
        if (item.getIs_operator().equals("1")) {
            tv_newlive_guan.setVisibility(View.VISIBLE);
            tv_newlive_guan.setText(item.getIdentity());
        } else {
            tv_newlive_guan.setVisibility(View.GONE);
        }
        tv_user.setText(item.getNickname());

        tv_talk_content.setText(item.getAsk_content());

        ll_ask_conent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); // 获取剪贴板管理器
                    ClipData payPwd = ClipData.newPlainText("Label", item.getAsk_content());
                    clip.setPrimaryClip(payPwd);
                    toastOnly.toastShowShort("已复制该提问");
                } catch (Exception e) {

                }
                // Returning false leaves the long press unconsumed, so a click on the view still
                // runs on release.
                return false;
            }
        });
        if (item.getReplys() == null || item.getReplys().getReply_list() == null || item.getReplys().getReply_list().size() == 0) {
            recy_replay.setVisibility(View.GONE);
        } else {
            recy_replay.setVisibility(View.VISIBLE);
            // Vertical scrolling is disabled so the reply list lays out all its rows and never
            // scrolls by itself.
            recy_replay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recy_replay.setAdapter(new AskReplyAdapter2(item.getReplys().getReply_list(), 0 , item));
        }
        // The bottom bar shows only when the last reply has is_ask "2".
        if (item.getReplys().getReply_list().size() > 0
                && item.getReplys().getReply_list().get(item.getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
            layout_livetalk_bottom.setVisibility(View.VISIBLE);

        } else
            layout_livetalk_bottom.setVisibility(View.GONE);

    }
}
