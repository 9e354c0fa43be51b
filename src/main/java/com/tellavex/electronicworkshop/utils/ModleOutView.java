/*
 * Builds one home-page block from a HomeModleBean: a header with title, notes and a "look all"
 * link, then a body picked by the bean's New_model and Cut_type. Construction only inflates the
 * layout and finds views, so setData must run before the block shows any module data. setData sets
 * visibilities, wires click handlers and posts Runnables to layout_modle, so the body is built on
 * the UI thread after the current work finishes. Refresh handlers keep working copies of the
 * bean's lists in fields and step through them one batch at a time. A PagerAdapter serves prebuilt
 * pages for the pager layout, and a RecyclerView adapter binds the horizontal speaker list.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonCourseListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.NewTIListActivity;
import com.tellavex.electronicworkshop.activity.NewThemeActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.QyListActivity;
import com.tellavex.electronicworkshop.activity.SpeakerListActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.HomeModleBean;
import com.tellavex.electronicworkshop.bean.LabelListBean;
import com.tellavex.electronicworkshop.bean.Modle3Bean;
import com.tellavex.electronicworkshop.bean.ModleDetailBean;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.regex.Pattern;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 首页大模块组合View
 */

public class ModleOutView extends LinearLayout {

    private Context mContext;
    /**
     * Set to what inflate returns when this view is passed as the root, which is this view itself,
     * so the lookups in init search this block's own children.
     */
    private View layout;
    private ConstraintLayout layout_title;
    private LinearLayout layout_vp, layout_in_vp, layout_vp_point, layout_hyh, layout_modle, layout_look_all, layout_hyh_new;
    private ImageView iv_modle, iv_hyh, iv_hyh_new;
    private View view_diver;
    private TextView tv_title, tv_second_title, tv_modle_more, tv_hyh_new;

    /**
     * Adapter and page views for the Cut_type 2 pager. Both are created inside the posted pager
     * Runnable, not in setData itself.
     */
    private Myadapter myadapter;
    private ArrayList<View> vp_list;
    /**
     * Pixel height for the pager. setData picks it from the first item's part before posting, and
     * the Runnable reads it when it runs.
     */
    private int vp_height;
    /**
     * Copy of pWidth that the Cut_type 1 refresh drawing reads, since that code uses this field
     * rather than the argument.
     */
    private int width;
    /**
     * Working copy of the bean's list. It is filled for old Cut_type 1 and for new modules 4 and
     * 7, and the refreshes for Cut_type 1 and module 4 remove from its front and refill it.
     */
    private ArrayList<ModleDetailBean> list;
    /**
     * Working copy of the topics for new module 3. hyhList3 steps through it in batches.
     */
    private ArrayList<Modle3Bean> lists;
    /**
     * Working copy of the topics for new module 5. hyhList5 steps through it in batches.
     */
    private ArrayList<Modle3Bean> lists5;
    /**
     * Working copy of the items under the selected label for new module 6. hyhList6 rebuilds it
     * when the cached label index changes.
     */
    private ArrayList<AlltypeInfo> list6;
    /**
     * Batch sizes parsed from Cut_num and cut down to the source list size: showsize for the old
     * Cut_type 1 refresh, showsizes for the new-module refreshes.
     */
    private int showsize,showsizes;

    /**
     * Each constructor stores the context before calling init, because init builds the toast
     * helper and the layout params from mContext.
     */
    public ModleOutView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ModleOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ModleOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Two sizes for the pager dots, reused by onPageSelected to switch which dot looks selected.
     */
    private LinearLayout.LayoutParams params, params1;

    /**
     * Runs once per construction. It inflates item_home_modle into this view, caches the child
     * views, sets the speaker list to scroll horizontally and prepares the dot sizes. It reads no
     * module data.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_home_modle, this);
        layout_title = layout.findViewById(R.id.layout_title);
        layout_vp = layout.findViewById(R.id.layout_vp);
        layout_in_vp = layout.findViewById(R.id.layout_in_vp);
        layout_vp_point = layout.findViewById(R.id.layout_vp_point);
        layout_hyh = layout.findViewById(R.id.layout_hyh);
        layout_modle = layout.findViewById(R.id.layout_modle);
        recyclerView_speaker = layout.findViewById(R.id.recyclerView_speaker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置RecyclerView布局方式为横向布局
        recyclerView_speaker.setLayoutManager(layoutManager);
        layout_look_all = layout.findViewById(R.id.layout_look_all);
        layout_hyh_new = layout.findViewById(R.id.layout_hyh_new);
        iv_hyh_new = layout.findViewById(R.id.iv_hyh_new);
        tv_hyh_new = layout.findViewById(R.id.tv_hyh_new);
        view_diver = layout.findViewById(R.id.view_diver);
        tv_title = layout.findViewById(R.id.tv_title);
        tv_second_title = layout.findViewById(R.id.tv_second_title);
        tv_modle_more = layout.findViewById(R.id.tv_modle_more);
        iv_hyh = layout.findViewById(R.id.iv_hyh);
        // params is a 5 by 5 dp dot and params1 a 10 by 5 dp dot, both with 3 dp margins on every
        // side. The selected page gets the wider one.
        params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(mContext, 5));
        params1 = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(mContext, 5));
        params.setMargins(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(getContext(), 3));
        params1.setMargins(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(getContext(), 3));
    }

    /**
     * Latest module given to setData. The posted new-module Runnables read this field when they
     * run, so they see whichever bean was set last.
     */
    private HomeModleBean mHomeModleBean;
    private MyRecyclerViewAdapter adapter;
    private RecyclerView recyclerView_speaker;

    /**
     * Label index last used by hyhList6. It starts at 0 and changes only there; setData reads the
     * cached index into a local of the same name, leaving this field alone.
     */
    private int cPosition = 0;

    /**
     * Fills this block from one home module. A non-empty New_model other than "0" picks one of the
     * new module views, 1 to 7. Otherwise Cut_type picks the old layout: 1 is a rotating batch
     * list, 2 a pager, 3 a horizontal speaker list, and anything else a plain list. pWidth is in
     * pixels and sizes the children; showDivider says whether the divider may show.
     */
    public void setData(final HomeModleBean homeModleBean, final int pWidth, final ArrayList<String> stringLists, final String email, final long begin_time, boolean showDivider) {
        // Stored so the Cut_type 1 refresh, which runs later on a click, draws with the same
        // width.
        width = pWidth;
        mHomeModleBean = homeModleBean;
        // With no title the header is hidden and showDivider is forced to false, so the divider in the
        // new-module branch stays hidden too.
        if (TextUtils.isEmpty(homeModleBean.getTitle())) {
            layout_title.setVisibility(GONE);
            showDivider = false;
        } else {
            tv_title.setText(homeModleBean.getTitle());
            tv_second_title.setText(homeModleBean.getNotes());
            tv_modle_more.setText(homeModleBean.getMore_name());
        }
        // The "look all" row shows only when the module has a More_name, whether or not the title
        // is set.
        if (TextUtils.isEmpty(homeModleBean.getMore_name())) {
            layout_look_all.setVisibility(GONE);
        } else {
            layout_look_all.setVisibility(VISIBLE);
        }
        layout_look_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes the whole "look all" row do nothing. The checks below use
                // contains for course_list (other than course_list_interest) and label_list, and
                // exact equals for the other targets.
                if (homeModleBean.getMore_link().equals("")) {
                    return;
                }
                //查看全部
                if (homeModleBean.getMore_link().contains("course_list") && !homeModleBean.getMore_link().equals("course_list_interest")) {
                    if (homeModleBean.getMore_link().contains("?type=")) {
                        // indexOf returns the start of "?type=", and adding its 6 characters
                        // leaves only the text after the equals sign.
                        String classId = homeModleBean.getMore_link().substring(homeModleBean.getMore_link().indexOf("?type=") + 6);
                        Intent intent = new Intent(mContext, NewLessonListActivity.class);
                        intent.putExtra("classId", "" + classId);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, NewLessonListActivity.class);
                        mContext.startActivity(intent);
                    }
                } else if (homeModleBean.getMore_link().contains("label_list")) {
                    if (homeModleBean.getMore_link().contains("?label_id=")) {
                        String classId = homeModleBean.getMore_link().substring(homeModleBean.getMore_link().indexOf("?label_id=") + 10);
                        Intent intent = new Intent(mContext, NewLessonCourseListActivity.class);
                        intent.putExtra("classId", "" + classId);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, NewLessonCourseListActivity.class);
                        mContext.startActivity(intent);
                    }
                } else if (homeModleBean.getMore_link().equals("live_list")) {
                    Intent intent = new Intent(mContext, NewLiveListActivity.class);
                    mContext.startActivity(intent);
                } else if (homeModleBean.getMore_link().equals("meeting_list")) {
                    Intent intent = new Intent(mContext, MettingListActivity.class);
                    mContext.startActivity(intent);
                } else if (homeModleBean.getMore_link().equals("course_list_interest")) {
                    Intent intent = new Intent(getContext(), NewLessonListActivity.class);
                    intent.putExtra("towhere", "interest");
                    mContext.startActivity(intent);
                } else if (homeModleBean.getMore_link().equals("ti_edu")) {
                    Intent intent = new Intent(mContext, NewTIListActivity.class);
                    mContext.startActivity(intent);
                } else if (homeModleBean.getMore_link().equals("promotion_ambassador")) {
                    // This target starts no activity. It sends a broadcast with action
                    // "changepage" and an int page of 3.
                    Intent intent = new Intent("changepage");
                    intent.putExtra("page", 3);
                    mContext.sendBroadcast(intent);
                } else if (homeModleBean.getMore_link().equals("famous_list")) {
                    Intent intent = new Intent(mContext, SpeakerListActivity.class);
                    mContext.startActivity(intent);
                } else if (homeModleBean.getMore_link().equals("topic_list")) {
                    Intent intent = new Intent(mContext, SpeakerListActivity.class);
                    mContext.startActivity(intent);
                }else if(homeModleBean.getMore_link().equals("speaker_company")){
                    // Login is read from the cached "isLogin" flag, false when missing. A user who
                    // is not logged in gets the login screen instead of the company list.
                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                        //已经登录
                        Intent intent = new Intent(mContext, QyListActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    // Anything else is read as a prefixed link: the first three characters pick
                    // the target, and the value starts after four characters, so the link needs at
                    // least three characters. The prefixes cid, pid, tid and mid are tested before
                    // the URL pattern, and pdf after it.
                    String prefix = homeModleBean.getMore_link().substring(0, 3);//只取前缀
                    String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
                    Pattern patt = Pattern.compile(regex);
                    // If the text after the first four characters is "123-4", cid gets "123-4" and
                    // islist gets "4". Text with no dash gives islist "0".
                    if (prefix.equals("cid")) {
                        String s = homeModleBean.getMore_link().substring(4);
                        s = s.contains("-") ? s.substring(s.indexOf("-") + 1) : "0";
                        Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                        intent.putExtra("cid", "" + homeModleBean.getMore_link().substring(4));
                        intent.putExtra("islist", s);
                        mContext.startActivity(intent);
                    } else if (prefix.equals("pid")) {
                        String s = homeModleBean.getMore_link().substring(4);
                        s = s.contains("-") ? s.substring(s.indexOf("-") + 1) : "0";
                        Intent intent = new Intent(mContext, PayPlayActivity.class);
                        intent.putExtra("cid", "" + homeModleBean.getMore_link().substring(4));
                        mContext.startActivity(intent);
                    } else if (prefix.equals("tid")) {
                        // Live detail needs a login, checked with the same cached flag as the
                        // company list; otherwise the login screen opens.
                        if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                            //已经登录
                            Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                            intent.putExtra("tid", "" + homeModleBean.getMore_link().substring(4));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginNewActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else if (prefix.equals("mid")) {
                        Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                        intent.putExtra("meeting_id", homeModleBean.getMore_link().substring(4));
                        mContext.startActivity(intent);
                    } else if (patt.matcher(homeModleBean.getMore_link()).matches()) {
                        Intent intent = new Intent(mContext, WebViewADActivity.class);
                        intent.putExtra("url", "" + homeModleBean.getMore_link());
                        mContext.startActivity(intent);
                    } else if (prefix.equals("pdf")) {
                        Intent intent = new Intent(mContext, PDFActivity.class);
                        intent.putExtra("pdf_url", "" + homeModleBean.getMore_link().substring(4));
                        intent.putExtra("pdf_from", "banner");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, WebViewADActivity.class);
                        intent.putExtra("url", "" + homeModleBean.getMore_link());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // When the cached languageType is 2, the header texts are replaced with the convertor's
        // s2t output. If getInstance throws IOException, the texts set earlier stay.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            JChineseConvertor jChineseConvertor = null;
            try {
                jChineseConvertor = JChineseConvertor.getInstance();
                tv_title.setText(jChineseConvertor.s2t(homeModleBean.getTitle()));
                tv_second_title.setText(jChineseConvertor.s2t(homeModleBean.getNotes()));
                tv_modle_more.setText(jChineseConvertor.s2t(homeModleBean.getMore_name()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty New_model or "0" keeps the old Cut_type layouts; any other value hides them and
        // uses a new module view.
        if (!TextUtils.isEmpty(homeModleBean.getNew_model()) && !homeModleBean.getNew_model().equals("0")) {
            //隐藏旧的
            layout_hyh.setVisibility(GONE);
            layout_vp.setVisibility(GONE);
            recyclerView_speaker.setVisibility(GONE);
            // In a new module, Cut_type 1 shows the new refresh button and no divider; any other
            // value makes the divider follow showDivider.
            if (homeModleBean.getCut_type().equals("1")) {
                layout_hyh_new.setVisibility(VISIBLE);
                view_diver.setVisibility(GONE);
            } else {
                layout_hyh_new.setVisibility(GONE);
                view_diver.setVisibility(VISIBLE);
                if (showDivider) {
                    view_diver.setVisibility(VISIBLE);
                } else {
                    view_diver.setVisibility(GONE);
                }
            }
            Log.e("lists++modle", "" + homeModleBean.getNew_model());
            // Module 1 hides the header even when a title is set, and also hides the divider after
            // the Cut_type choice above.
            if (homeModleBean.getNew_model().equals("1")) {
                layout_title.setVisibility(GONE);
                // The view is built and attached in a Runnable posted to layout_modle, so it is
                // added on the UI thread after the current work. removeAllViews first keeps only
                // one body when setData runs again.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        final NewModle1View view = new NewModle1View(mContext);
                        view.setData(mHomeModleBean);
                        layout_modle.addView(view);
                    }
                };
                layout_modle.post(runnable);
                view_diver.setVisibility(GONE);
            } else if (homeModleBean.getNew_model().equals("2")) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        final NewModle2View view = new NewModle2View(mContext);
                        view.setData(mHomeModleBean, stringLists);
                        layout_modle.addView(view);
                    }
                };
                layout_modle.post(runnable);
            } else if (homeModleBean.getNew_model().equals("3")) {
                // A copy of every topic, so hyhList3 can remove from the front without changing
                // the bean's own list.
                lists = new ArrayList<>();
                lists.addAll(homeModleBean.getTopic_json().subList(0, homeModleBean.getTopic_json().size()));
                final NewModle3View newModle3View = new NewModle3View(mContext);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        newModle3View.setData(mHomeModleBean);
                        layout_modle.addView(newModle3View);
                    }
                };
                layout_modle.post(runnable);
                // The refresh row shows only when Cut_type is "1". Each click steps this module to
                // its next batch of topics.
                layout_hyh_new.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hyhList3(mHomeModleBean, newModle3View);
                    }
                });
            } else if (homeModleBean.getNew_model().equals("4")) {
                // Module 4 copies the bean's list into the shared list field, which hyhList then
                // steps through.
                list = new ArrayList<>();
                list.addAll(homeModleBean.getList());
                final NewModle4View newModle4View = new NewModle4View(mContext);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        newModle4View.setData(mHomeModleBean);
                        layout_modle.addView(newModle4View);
                    }
                };
                layout_modle.post(runnable);
                layout_hyh_new.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hyhList(mHomeModleBean, newModle4View);
                    }
                });
            } else if (homeModleBean.getNew_model().equals("5")) {
                // Module 5 copies the topics into lists5 and passes pWidth on to its view.
                lists5 = new ArrayList<>();
                lists5.addAll(homeModleBean.getTopic_json().subList(0, homeModleBean.getTopic_json().size()));
                final NewModle5View newModle5View = new NewModle5View(mContext);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        newModle5View.setData(mHomeModleBean, pWidth);
                        layout_modle.addView(newModle5View);
                    }
                };
                layout_modle.post(runnable);
                layout_hyh_new.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hyhList5(mHomeModleBean, newModle5View);
                    }
                });
            } else if (homeModleBean.getNew_model().equals("6")) {
                list6 = new ArrayList<>();
                // Reads the cached label index, default 0, into a local that shadows the field.
                // list6 starts with that label's items, so the cached index must be within the
                // label list.
                int cPosition = CacheUtil.getInt(mContext, IntentFlag.HOMEMODLE6_CLICK, 0);
                list6.addAll(homeModleBean.getLabel_list().get(cPosition).getList());
                final NewModle6View newModle6View = new NewModle6View(mContext);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        newModle6View.setData(mHomeModleBean);
                        layout_modle.addView(newModle6View);
                    }
                };
                layout_modle.post(runnable);
                layout_hyh_new.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hyhList6(mHomeModleBean, newModle6View);
                    }
                });
            } else if (homeModleBean.getNew_model().equals("7")) {
                // Module 7 hides the divider and fills list, but sets no refresh handler.
                view_diver.setVisibility(GONE);
                list = new ArrayList<>();
                list.addAll(homeModleBean.getList());
                final NewModleQyView newModleQyView = new NewModleQyView(mContext);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        newModleQyView.setData(mHomeModleBean, pWidth);
                        layout_modle.addView(newModleQyView);
                    }
                };
                layout_modle.post(runnable);

            }
        } else {
            // Old layouts: Cut_type 1 shows the refresh row, 2 the pager, 3 the speaker list, and
            // any other value none of them, drawing into layout_modle alone.
            if (homeModleBean.getCut_type().equals("1")) {
                layout_hyh.setVisibility(VISIBLE);
                layout_vp.setVisibility(GONE);
                recyclerView_speaker.setVisibility(GONE);
            } else if (homeModleBean.getCut_type().equals("2")) {
                layout_hyh.setVisibility(GONE);
                recyclerView_speaker.setVisibility(GONE);
                layout_vp.setVisibility(VISIBLE);

            } else if (homeModleBean.getCut_type().equals("3")) {
                layout_hyh.setVisibility(GONE);
                recyclerView_speaker.setVisibility(VISIBLE);
                layout_vp.setVisibility(GONE);

            } else {
                layout_hyh.setVisibility(GONE);
                layout_vp.setVisibility(GONE);
                recyclerView_speaker.setVisibility(GONE);
            }
            if (homeModleBean.getCut_type().equals("1")) {
                // Cut_num must be a decimal integer string, as parseInt throws
                // NumberFormatException on anything else. It sets how many items one batch shows.
                showsize = Integer.parseInt(homeModleBean.getCut_num());
                list = new ArrayList<>();
                list.addAll(homeModleBean.getList());
                // Each tap on the refresh row spins its icon, then moves the window forward by one
                // batch and redraws.
                layout_hyh.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the icon from 0 to 180 degrees around its centre over 1000 ms.
                        // setFillAfter keeps it at the end angle when the animation stops.
                        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(1000);
                        rotateAnimation.setRepeatCount(1);
                        rotateAnimation.setFillAfter(true);
                        iv_hyh.startAnimation(rotateAnimation);
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {

                                // Trace with 5 items and showsize 2: 5 >= 4, so two are removed
                                // and items 3 and 4 show. Next, 3 < 4, so two are removed and all
                                // 5 are appended, leaving 5,1,2,3,4,5 and showing items 5 and 1.
                                if (list.size() >= showsize * 2) {
                                    for (int i = 0; i < showsize; i++) {
                                        list.remove(0);
                                    }
                                } else {
                                    for (int i = 0; i < showsize; i++) {
                                        list.remove(0);
                                    }
                                    list.addAll(homeModleBean.getList());
                                }
                                // A module with fewer items than Cut_num shows them all, since the
                                // draw loop below reads exactly showsize entries.
                                if (homeModleBean.getList().size() < showsize) {
                                    showsize = homeModleBean.getList().size();
                                }
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old batch is cleared before the new one is drawn, so
                                        // layout_modle only ever holds one batch.
                                        layout_modle.removeAllViews();
                                        // The part string picks the view: course, live, meeting,
                                        // banner or special. An item with any other part adds
                                        // nothing, so the batch shows fewer views.
                                        for (int i = 0; i < showsize; i++) {
                                            if (list.get(i).getPart().equals("course")) {
                                                final ModleLesson209View view = new ModleLesson209View(mContext);
                                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                                layout_modle.addView(view);
                                            }
                                            if (list.get(i).getPart().equals("live")) {
                                                final ModleLiving209View view = new ModleLiving209View(mContext);
                                                view.setData(list.get(i).getRecord(),
                                                        false, false, i == list.size() - 1, width, stringLists, email, begin_time);
                                                layout_modle.addView(view);
                                            }
                                            if (list.get(i).getPart().equals("meeting")) {
                                                final ModleMeeting209View view = new ModleMeeting209View(mContext);
                                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                                layout_modle.addView(view);
                                            }
                                            if (list.get(i).getPart().equals("banner")) {
                                                final ModleImages209View view = new ModleImages209View(mContext);
                                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                                layout_modle.addView(view);
                                            }
                                            if (list.get(i).getPart().equals("special")) {
                                                final ModleSpecial209View view = new ModleSpecial209View(mContext);
                                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                                layout_modle.addView(view);
                                            }
                                        }
                                    }
                                };
                                layout_modle.post(runnable);
                            }
                        };
                        // The batch swap runs on the UI thread after 1000 ms, half way through
                        // the two-pass rotation, and the drawing is then queued with post.
                        layout_modle.postDelayed(timerTask, 1000);
                    }
                });
                // For example, 3 items with Cut_num 5 gives showsize 3 for both the first draw and
                // later refreshes.
                if (homeModleBean.getList().size() < showsize) {
                    showsize = homeModleBean.getList().size();
                }
                // First draw shows the first showsize items of the working list before any
                // refresh.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        for (int i = 0; i < showsize; i++) {
                            if (list.get(i).getPart().equals("course")) {
                                final ModleLesson209View view = new ModleLesson209View(mContext);
                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                layout_modle.addView(view);
                            }
                            if (list.get(i).getPart().equals("live")) {
                                final ModleLiving209View view = new ModleLiving209View(mContext);
                                view.setData(list.get(i).getRecord(),
                                        false, false, i == homeModleBean.getList().size() - 1, pWidth, stringLists, email, begin_time);
                                layout_modle.addView(view);
                            }
                            if (list.get(i).getPart().equals("meeting")) {
                                final ModleMeeting209View view = new ModleMeeting209View(mContext);
                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                layout_modle.addView(view);
                            }
                            if (list.get(i).getPart().equals("banner")) {
                                final ModleImages209View view = new ModleImages209View(mContext);
                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                layout_modle.addView(view);
                            }
                            if (list.get(i).getPart().equals("special")) {
                                final ModleSpecial209View view = new ModleSpecial209View(mContext);
                                view.setData(list.get(i).getRecord(), i == list.size() - 1, width, begin_time);
                                layout_modle.addView(view);
                            }
                        }
                    }
                };
                layout_modle.post(runnable);
            } else if (homeModleBean.getCut_type().equals("2")) {
                // The pager height comes from the first item's part alone, so the list needs at
                // least one item and every page shares that height. Course, meeting and special
                // pages use 141 dp.
                if (homeModleBean.getList().get(0).getPart().equals("course")) {
                    vp_height = DensityUtil.dip2px(mContext, 141);//课程
                }
                if (homeModleBean.getList().get(0).getPart().equals("live")) {
                    // Live pages keep a 670 by 377 ratio on the width less 40 dp, plus 40 dp. With
                    // pWidth 1080 and 40 dp at 120 px, (960 * 377) / 670 = 540, and adding 120
                    // gives 660.
                    vp_height = (pWidth - DensityUtil.dip2px(mContext, 40)) * 377 / 670;//直播
                    vp_height = (vp_height * 10 + 5) / 10;
                    vp_height = vp_height + DensityUtil.dip2px(mContext, 40);
                }
                if (homeModleBean.getList().get(0).getPart().equals("meeting")) {
                    vp_height = DensityUtil.dip2px(mContext, 141);
                }
                if (homeModleBean.getList().get(0).getPart().equals("banner")) {
                    // The banner size is read as "width*height". For "750*300" with pWidth 1080
                    // and 40 dp at 120 px, the height is 960 * 300 / 750 = 384.
                    String size = homeModleBean.getList().get(0).getRecord().getSize();
                    int w = Integer.parseInt(size.substring(0, size.indexOf("*")));
                    int h = Integer.parseInt(size.substring(size.indexOf("*") + 1));
                    vp_height = (pWidth - DensityUtil.dip2px(mContext, 40)) * h / w;
                    vp_height = (vp_height * 10 + 5) / 10;
                }
                if (homeModleBean.getList().get(0).getPart().equals("special")) {
                    vp_height = DensityUtil.dip2px(mContext, 141);//专题
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // The pager is created inside the posted Runnable, sized to the full width
                        // and vp_height, and added to layout_in_vp.
                        final ViewPager viewPager = new ViewPager(mContext);
                        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vp_height));
                        myadapter = new Myadapter();
                        // vp_list must exist before setAdapter, because the adapter's getCount
                        // reads its size as soon as the adapter is attached.
                        vp_list = new ArrayList<>();
                        layout_in_vp.addView(viewPager);
                        viewPager.setAdapter(myadapter);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // Dot i belongs to page i. The selected dot gets the wide blue
                                // look and the others the small gray look, using the sizes made in
                                // init.
                                for (int i = 0; i < homeModleBean.getList().size(); i++) {
                                    if (i == position) {
                                        TextView view = (TextView) layout_vp_point.getChildAt(i);
                                        view.setLayoutParams(params1);
                                        view.setBackground(getResources().getDrawable(R.drawable.viewpager_point_blue));
                                    } else {
                                        TextView view = (TextView) layout_vp_point.getChildAt(i);
                                        view.setLayoutParams(params);
                                        view.setBackground(getResources().getDrawable(R.drawable.point_gray));
                                    }
                                }
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        // For each item the loop adds one dot and builds one page view. Only the
                        // first dot starts selected, matching page 0.
                        for (int i = 0; i < homeModleBean.getList().size(); i++) {
                            TextView view = new TextView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(mContext, 5));
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(mContext, 5));
                            params.setMargins(DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(mContext, 3), DensityUtil.dip2px(getContext(), 3));
                            if (i == 0) {
                                view.setLayoutParams(params1);
                                view.setBackgroundResource(R.drawable.viewpager_point_blue);
                            } else {
                                view.setLayoutParams(params);
                                view.setBackgroundResource(R.drawable.point_gray);
                            }
                            layout_vp_point.addView(view);
                            if (homeModleBean.getList().get(i).getPart().equals("course")) {
                                final ModleLesson209View view1 = new ModleLesson209View(mContext);
                                view1.setData(homeModleBean.getList().get(i).getRecord(), true, pWidth, begin_time);
                                vp_list.add(view1);
                            }
                            if (homeModleBean.getList().get(i).getPart().equals("live")) {
                                final ModleLiving209View view1 = new ModleLiving209View(mContext);
                                view1.setData(homeModleBean.getList().get(i).getRecord(),
                                        false, true, i == homeModleBean.getList().size() - 1, pWidth, stringLists, email, begin_time);
                                vp_list.add(view1);
                            }
                            if (homeModleBean.getList().get(i).getPart().equals("meeting")) {
                                final ModleMeeting209View view1 = new ModleMeeting209View(mContext);
                                view1.setData(homeModleBean.getList().get(i).getRecord(), true, pWidth, begin_time);
                                vp_list.add(view1);
                            }
                            if (homeModleBean.getList().get(i).getPart().equals("banner")) {
                                final ModleImages209View view1 = new ModleImages209View(mContext);
                                view1.setData(homeModleBean.getList().get(i).getRecord(), true, pWidth, begin_time);
                                vp_list.add(view1);
                            }
                            if (homeModleBean.getList().get(i).getPart().equals("special")) {
                                final ModleSpecial209View view1 = new ModleSpecial209View(mContext);
                                view1.setData(homeModleBean.getList().get(i).getRecord(), true, pWidth, begin_time);
                                vp_list.add(view1);
                            }

                            // The adapter is told about the new pages once, after the last item is
                            // built, so the pager picks up the full count in one step.
                            if (homeModleBean.getList().size() - 1 == i) {
                                myadapter.notifyDataSetChanged();
                            }
                        }
                    }
                };
                layout_modle.post(runnable);
            } else if (homeModleBean.getCut_type().equals("3")) {
                // The adapter reads the bean's list directly; the new ArrayList made on the line
                // above is replaced at once.
                speaker_list = new ArrayList<>();
                speaker_list = homeModleBean.getList();
                adapter = new MyRecyclerViewAdapter();
                recyclerView_speaker.setAdapter(adapter);
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        layout_modle.removeAllViews();
                        // A null bean or list leaves layout_modle empty.
                        if (homeModleBean != null && homeModleBean.getList() != null)
                            for (int i = 0; i < homeModleBean.getList().size(); i++) {
                                // An item with a null part ends the whole loop, so items after it
                                // are not drawn while those before it stay.
                                if (homeModleBean.getList().get(i).getPart() == null) {
                                    return;
                                }
                                if (homeModleBean.getList().get(i).getPart().equals("course")) {
                                    final ModleLesson209View view = new ModleLesson209View(mContext);
                                    view.setData(homeModleBean.getList().get(i).getRecord(), i == homeModleBean.getList().size() - 1, pWidth, begin_time);
                                    layout_modle.addView(view);
                                }
                                if (homeModleBean.getList().get(i).getPart().equals("live")) {
                                    final ModleLiving209View view = new ModleLiving209View(mContext);
                                    view.setData(homeModleBean.getList().get(i).getRecord(),
                                            false, false, i == homeModleBean.getList().size() - 1, pWidth, stringLists, email, begin_time);
                                    layout_modle.addView(view);
                                }
                                if (homeModleBean.getList().get(i).getPart().equals("meeting")) {
                                    final ModleMeeting209View view = new ModleMeeting209View(mContext);
                                    view.setData(homeModleBean.getList().get(i).getRecord(), i == homeModleBean.getList().size() - 1, pWidth, begin_time);
                                    layout_modle.addView(view);
                                }
                                if (homeModleBean.getList().get(i).getPart().equals("banner")) {
                                    final ModleImages209View view = new ModleImages209View(mContext);
                                    view.setData(homeModleBean.getList().get(i).getRecord(), i == homeModleBean.getList().size() - 1, pWidth, begin_time);
                                    layout_modle.addView(view);
                                }
                                if (homeModleBean.getList().get(i).getPart().equals("special")) {
                                    final ModleSpecial209View view = new ModleSpecial209View(mContext);
                                    view.setData(homeModleBean.getList().get(i).getRecord(), i == homeModleBean.getList().size() - 1, pWidth, begin_time);
                                    layout_modle.addView(view);
                                }
                                // A new_three item hides the header and draws a card view, which
                                // gets pWidth but no begin_time.
                                if (homeModleBean.getList().get(i).getPart().equals("new_three")) {
                                    layout_title.setVisibility(GONE);
                                    final ModleCard220View view = new ModleCard220View(mContext);
                                    view.setData(homeModleBean.getList().get(i).getRecord(), pWidth);
                                    layout_modle.addView(view);
                                }
                            }
                    }
                };
                layout_modle.post(runnable);

            }
        }

    }

    /**
     * Refresh for new module 6. It resyncs list6 with the label picked in the cache, spins the
     * refresh icon and, when Cut_num is not 0, hands the next batch of that label's items to the
     * module view.
     */
    private void hyhList6(HomeModleBean homeModleBean, final View v) {
        int cPosition = CacheUtil.getInt(mContext, IntentFlag.HOMEMODLE6_CLICK, 0);
        // When the cached label differs from the one last used, list6 restarts from the new
        // label's items, so a batch never mixes two labels.
        if (this.cPosition != cPosition) {
            list6.clear();
            list6.addAll(homeModleBean.getLabel_list().get(cPosition).getList());
        }
        this.cPosition = cPosition;
        showsizes = Integer.parseInt(homeModleBean.getCut_num());
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        iv_hyh_new.startAnimation(rotateAnimation);
        // With Cut_num 0 the click only spins the icon.
        if (showsizes != 0) {
            // A label with fewer items than Cut_num keeps list6 as it is and shows that many items
            // from its front.
            if (homeModleBean.getLabel_list().get(cPosition).getList().size() < showsizes) {
                showsizes = homeModleBean.getLabel_list().get(cPosition).getList().size();
            } else {
                // Trace with 7 items and Cut_num 3: 7 >= 6, so three are removed and items 4 to 6
                // show. Next, 4 < 6, so three are removed and all 7 are appended, showing items 7,
                // 1 and 2.
                if (list6.size() >= showsizes * 2) {
                    for (int i = 0; i < showsizes; i++) {
                        list6.remove(0);
                    }
                } else {
                    for (int i = 0; i < showsizes; i++) {
                        list6.remove(0);
                    }
                    list6.addAll(homeModleBean.getLabel_list().get(cPosition).getList());
                }
            }
            Log.e("sizetest_list6", "" + list6.size());

            // Only a module 6 view gets the batch, as a new list holding the first showsizes
            // entries, so the view can keep it after list6 changes.
            if (homeModleBean.getNew_model().equals("6")) {
                ArrayList<AlltypeInfo> mlist6 = new ArrayList<>();
                mlist6.addAll(list6.subList(0, showsizes));
                ((NewModle6View) v).hyh(mlist6);
            }
        }
    }

    /**
     * Refresh for new module 3. It follows the same steps as hyhList6 on the lists copy of the
     * topics, with no label to resync.
     */
    private void hyhList3(HomeModleBean homeModleBean, final View v) {
        showsizes = Integer.parseInt(homeModleBean.getCut_num());
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        iv_hyh_new.startAnimation(rotateAnimation);
        if (showsizes != 0) {
            if (homeModleBean.getTopic_json().size() < showsizes) {
                showsizes = homeModleBean.getTopic_json().size();
            } else {
                // Once the window passes the end, the full topic list is appended, so batches wrap
                // around: 5 topics and Cut_num 2 show 3,4, then 5,1, then 2,3.
                if (lists.size() >= showsizes * 2) {
                    for (int i = 0; i < showsizes; i++) {
                        lists.remove(0);
                    }
                } else {
                    for (int i = 0; i < showsizes; i++) {
                        lists.remove(0);
                    }
                    lists.addAll(homeModleBean.getTopic_json());
                }
            }

            // The view receives a new list of the first showsizes topics, not a view of lists
            // itself.
            if (homeModleBean.getNew_model().equals("3")) {
                ArrayList<Modle3Bean> mlists = new ArrayList<>();
                mlists.addAll(lists.subList(0, showsizes));
                ((NewModle3View) v).hyh(mlists);
            }
        }
    }

    /**
     * Refresh for new module 5. It steps lists5 through the topics just as hyhList3 does, and only
     * a module 5 view receives the batch.
     */
    private void hyhList5(HomeModleBean homeModleBean, final View v) {
        showsizes = Integer.parseInt(homeModleBean.getCut_num());
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        iv_hyh_new.startAnimation(rotateAnimation);
        if (showsizes != 0) {
            if (homeModleBean.getTopic_json().size() < showsizes) {
                showsizes = homeModleBean.getTopic_json().size();
            } else {
                if (lists5.size() >= showsizes * 2) {
                    for (int i = 0; i < showsizes; i++) {
                        lists5.remove(0);
                    }
                } else {
                    for (int i = 0; i < showsizes; i++) {
                        lists5.remove(0);
                    }
                    lists5.addAll(homeModleBean.getTopic_json());
                }
            }

            if (homeModleBean.getNew_model().equals("5")) {
                ArrayList<Modle3Bean> mlists5 = new ArrayList<>();
                mlists5.addAll(lists5.subList(0, showsizes));
                ((NewModle5View) v).hyh(mlists5);
            }
        }
    }

    /**
     * Refresh for new module 4. It steps the shared list field through the bean's items one
     * Cut_num batch at a time, wrapping around as the other refreshes do.
     */
    private void hyhList(HomeModleBean homeModleBean, final View v) {
        showsizes = Integer.parseInt(homeModleBean.getCut_num());
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setFillAfter(true);
        iv_hyh_new.startAnimation(rotateAnimation);
        if (showsizes != 0) {
            if (homeModleBean.getList().size() < showsizes) {
                showsizes = homeModleBean.getList().size();
            } else {
                if (list.size() >= showsizes * 2) {
                    for (int i = 0; i < showsizes; i++) {
                        list.remove(0);
                    }
                } else {
                    for (int i = 0; i < showsizes; i++) {
                        list.remove(0);
                    }
                    list.addAll(homeModleBean.getList());
                }
            }

            // Only module 4 passes a batch to its view; the module 5 and 6 branches do nothing
            // here.
            if (homeModleBean.getNew_model().equals("4")) {
                ArrayList<ModleDetailBean> mlist = new ArrayList<>();
                mlist.addAll(list.subList(0, showsizes));
                ((NewModle4View) v).hyh(mlist);
            } else if (homeModleBean.getNew_model().equals("5")) {
            } else if (homeModleBean.getNew_model().equals("6")) {

            }
        }
    }

    private ToastOnly toastOnly;

    /**
     * Serves the prebuilt page views in vp_list. Each page is both the view and the key ViewPager
     * keeps for that position.
     */
    class Myadapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The stored page is attached to the pager when its position comes into range, and is
            // returned as the key for that position.
            container.addView(vp_list.get(position));
            return vp_list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is only detached. It stays in vp_list, so coming back to it reuses the same
            // view.
            container.removeView(vp_list.get(position));

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check is enough because instantiateItem returns the page view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // The page count follows vp_list, which grows while the posted Runnable builds pages.
            return vp_list.size();
        }
    }

    /**
     * Items for the horizontal speaker list, set by setData for Cut_type 3 and read by
     * MyRecyclerViewAdapter.
     */
    private ArrayList<ModleDetailBean> speaker_list;

    /**
     * Binds each item's record to a lesson_teacher209 row: round photo, name and info, with a tap
     * that opens the theme screen.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<SpeakerHolder> {
        //创建ViewHolder
        @Override
        public SpeakerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.lesson_teacher209, parent, false);
            return new SpeakerHolder(view);
        }

        //数据的绑定显示
        @Override
        public void onBindViewHolder(final SpeakerHolder holder, final int position) {
            // The photo is cropped to a circle, shows a placeholder while loading and on error,
            // and is cached on disk. Loading uses the application context rather than the activity
            // context.
            RequestOptions options = RequestOptions.circleCropTransform();
            options = options.placeholder(R.mipmap.nopic_teacher).error(R.mipmap.nopic_teacher).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext.getApplicationContext()).load(speaker_list.get(position).getRecord().getImg())
                    .apply(options).into(holder.iv_lesson_teacher);
            holder.tv_lesson_teacher_name.setText(speaker_list.get(position).getRecord().getName());
            holder.tv_teacher_detail.setText(speaker_list.get(position).getRecord().getInfo());
            // A tap opens NewThemeActivity with the column and classify ids from the record's
            // fan_list, both sent as strings.
            holder.lauout_lesson_teacher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewThemeActivity.class);
                    intent.putExtra("column_id", "" + speaker_list.get(position).getRecord().getFan_list().getColumn_id());
                    intent.putExtra("classify_id", "" + speaker_list.get(position).getRecord().getFan_list().getClassify_id());
                    mContext.startActivity(intent);
                }
            });
            // With languageType 2 the name and info are replaced with the convertor's s2t output.
            // On IOException the texts set above stay.
            if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                JChineseConvertor jChineseConvertor = null;
                try {
                    jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_lesson_teacher_name.setText(jChineseConvertor.s2t(speaker_list.get(position).getRecord().getName()));
                    holder.tv_teacher_detail.setText(jChineseConvertor.s2t(speaker_list.get(position).getRecord().getInfo()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return speaker_list.size();
        }

    }

    /**
     * Holds the row views of one lesson_teacher209 item so binding does not look them up again.
     */
    public class SpeakerHolder extends RecyclerView.ViewHolder {
        ImageView iv_lesson_teacher;
        TextView tv_lesson_teacher_name, tv_teacher_detail;
        RelativeLayout lauout_lesson_teacher;

        public SpeakerHolder(View itemView) {
            super(itemView);
            // The casts require the row layout to use these view types for these ids.
            lauout_lesson_teacher = (RelativeLayout) itemView.findViewById(R.id.lauout_lesson_teacher);
            iv_lesson_teacher = (ImageView) itemView.findViewById(R.id.iv_lesson_teacher);
            tv_lesson_teacher_name = (TextView) itemView.findViewById(R.id.tv_lesson_teacher_name);
            tv_teacher_detail = (TextView) itemView.findViewById(R.id.tv_teacher_detail);
        }
    }
}
