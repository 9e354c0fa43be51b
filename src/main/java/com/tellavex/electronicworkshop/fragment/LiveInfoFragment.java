/*
 * Shows a live session's detail page as one vertical RecyclerView whose sections are all built
 * from a LiveDetailInfo parsed from the "theme" JSON argument. onCreateView records the screen
 * size. init then parses the JSON and prepares the list. setData builds one teacher page per
 * expert and attaches a NewLiveAdapter whose counts and bind callbacks all read the shared
 * detailInfo. Finally a broadcast receiver is registered for the booking-success action. When that
 * broadcast arrives, the receiver marks the theme as signed and runs setData again, so every
 * section is rebuilt from the updated model; onDestroy unregisters the receiver.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.FormsActivity;
import com.tellavex.electronicworkshop.activity.LiveSignUp236Activity;
import com.tellavex.electronicworkshop.activity.OpenRemindActivity;
import com.tellavex.electronicworkshop.activity.TIWebviewActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.adapter.NewLiveAdapter;
import com.tellavex.electronicworkshop.bean.ComPanyInfo;
import com.tellavex.electronicworkshop.bean.LiveDetailExperts;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.LiveDetailPrizes;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.ImageInfo;
import com.tellavex.electronicworkshop.utils.CostomViewPager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NewLessonTeacherView;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LiveInfoFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; init looks up the RecyclerView through it, and it is
     * what the fragment returns to the host.
     */
    private View view;
    private RecyclerView recy_live_info;
    private NewLiveAdapter liveAdapter;
    /**
     * Model parsed once in init and read at bind time by every adapter callback and by BindGroup,
     * so changes made to it (such as setSign in the receiver) appear on the next bind.
     */
    private LiveDetailInfo detailInfo;
    private ToastOnly toastOnly;
    /**
     * Copied from the parsed theme in init; BindGroup reads the tid from detailInfo rather than
     * from this field.
     */
    private String tid;
    private String mTheme;
    /**
     * Loaded in init from the cached "hasMsg" flag, defaulting to false when nothing is cached.
     */
    private boolean hasNewMsg = false;
    private WebSocketClient mSocketClient;
    private String connUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_liveinfo,container,false);
        toastOnly = new ToastOnly(getActivity());

        // Screen width is kept in pWidth because onBindCompanyHolder estimates the company text's
        // line count from it before layout; pHeight is stored alongside it.
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
         pHeight = wm.getDefaultDisplay().getHeight();
         pWidth = wm.getDefaultDisplay().getWidth();

        // init must run before setData, because setData reads detailInfo and fills list_teachers,
        // and init creates both.
        init();
        setData();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        // The fragment expects its arguments bundle to carry the JSON of a LiveDetailInfo under
        // "theme"; the next line dereferences the parsed theme right away.
        mTheme = getArguments().getString("theme");
        // Gson is built with the project's NullStringToEmptyAdapterFactory registered, so parsing
        // of LiveDetailInfo goes through that factory's type adapters.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<LiveDetailInfo>())
                .create();
        detailInfo = gson.fromJson(mTheme,LiveDetailInfo.class);
        tid = detailInfo.getTheme().getTid();
        hasNewMsg = CacheUtil.getBoolean(getActivity(),"hasMsg",false);
        recy_live_info = (RecyclerView)view.findViewById(R.id.recy_live_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_live_info.setLayoutManager(layoutManager);
        // Created here and filled by setData; NewLessonTeacherHolder and Teacheradapter later read
        // the same list.
        list_teachers = new ArrayList<NewLessonTeacherView>();
    }

    private void setData() {
        // Guards the rebuild; nothing is bound when parsing produced no model.
        if (detailInfo == null){
            return;
        }

        // setData runs again after each booking broadcast, so the list is cleared first; without
        // that, the experts' pages would be appended a second time.
        list_teachers.clear();
        // One NewLessonTeacherView per expert, in list order, so pager position i shows expert i
        // and matches dot i in the indicator.
        for (int i=0;i<detailInfo.getExperts().size();i++){//布局
            NewLessonTeacherView newTeacherView = new NewLessonTeacherView(getActivity());
            newTeacherView.setData(detailInfo.getExperts().get(i),"1");
            list_teachers.add(newTeacherView);
        }

        // A fresh anonymous adapter is created on every setData call. Each onCreate method only
        // inflates a layout into its holder, while each onBind method reads detailInfo at bind
        // time. The count methods at the end tell NewLiveAdapter how many rows of each kind exist.
        liveAdapter = new NewLiveAdapter<LiveBrightHolder, LiveInfoHolder, NewLessonTeacherHolder,
                CompanyHolder,PrizeHolder,LiveImageHolder>() {

            @Override
            public LiveBrightHolder onCreateLiveBrightHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(getActivity()).
                        inflate(R.layout.new_live_bright, parent,false);
                return new LiveBrightHolder(layout);
            }

            @Override
            public LiveInfoHolder onCreateLiveInfoHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(getActivity()).
                        inflate(R.layout.new_lesson_info, parent,false);
                return new LiveInfoHolder(layout);
            }

            @Override
            public NewLessonTeacherHolder onCreateNewLessonTeacherHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(getActivity()).
                        inflate(R.layout.new_lesson_teacher, parent,false);
                return new NewLessonTeacherHolder(layout);
            }

            @Override
            public CompanyHolder onCreateCompanyHolder(ViewGroup parent, int viewType) {
                // Company rows reuse the new_lesson_info layout, and CompanyHolder also looks up
                // iv_company_icon, layout_top and view_bottom in it, so those ids are expected in
                // that layout.
                View layout = LayoutInflater.from(getActivity()).
                        inflate(R.layout.new_lesson_info, parent,false);
                return new CompanyHolder(layout);
            }

            @Override
            public PrizeHolder onCreatePrizeHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(getActivity()).
                        inflate(R.layout.new_live_prize, parent,false);
                return new PrizeHolder(layout);
            }

            @Override
            public LiveImageHolder onCreateLiveImageHolder(ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(getActivity()).
                        inflate(R.layout.new_lesson_image_info, parent,false);
                return new LiveImageHolder(layout);
            }

            @Override
            public void onBindLiveBrightHolder(final LiveBrightHolder holder, int position) {//直播简介
                // Status "1" shows the booking block and hides the teacher strip; any other status
                // does the reverse. getStatus and getSign are compared with equals, so both must
                // be non-null in the parsed theme.
                if(detailInfo.getTheme().getStatus().equals("1")){//未开始直播
                    holder.layout_top_nolive.setVisibility(View.VISIBLE);
                    holder.layout_bright_teacher.setVisibility(View.GONE);
                    holder.view_topline.setVisibility(View.GONE);
                    // setNumSize shrinks only the characters 年, 月, 日, 开 and 始 to 14dp. For a live
                    // time ending in the appended 开始, those two characters plus any date unit
                    // characters get smaller while the digits keep the view's own size.
                    holder.tv_live_time.setText(setNumSize(detailInfo.getTheme().getLive_time()+"开始"));//日期文字变小
                    if(detailInfo.getTheme().getSign().equals("1")){//已预约
                        // The reminder row is shown for a booked theme but hidden again at once
                        // when Img_code is empty, so only booked themes with a code show it.
                        holder.layout_remind.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(detailInfo.getTheme().getImg_code())){//Img_code空
                            holder.layout_remind.setVisibility(View.GONE);
                        }
                        holder.layout_remind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到开启提醒activity
                                Intent intent_remind = new Intent(getActivity(),OpenRemindActivity.class);
                                // CLEAR_TOP makes an OpenRemindActivity already in the task come
                                // to the top with the activities above it finished, rather than
                                // stacking a second copy.
                                intent_remind.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Concatenating with "" passes a String extra; a null code would
                                // become the text "null".
                                intent_remind.putExtra("url",""+detailInfo.getTheme().getImg_code());
                                startActivity(intent_remind);
                            }
                        });
                        holder.tv_living_yuyue.setText("已预约");
                        holder.tv_living_yuyue.setBackgroundResource(R.drawable.unliving_already_yuyue_ff6030);
                    }else{//未预约
                        holder.layout_remind.setVisibility(View.GONE);
                        holder.tv_living_yuyue.setText("预约");
                        holder.tv_living_yuyue.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                        // The click listener is only attached on the unbooked path. Sign_type
                        // picks the booking route: "1" opens LiveSignUp236Activity with needSignIn
                        // false, "2" opens FormsActivity with type "1" and the tid as table_id,
                        // and "3" opens TIWebviewActivity with the bind URL. Any other value makes
                        // the tap do nothing.
                        holder.tv_living_yuyue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (detailInfo.getTheme().getSign_type().equals("1")){//跳转原有直播预约页面
                                    Intent intent1 = new Intent(getContext(), LiveSignUp236Activity.class);
                                    intent1.putExtra("live_id",""+detailInfo.getTheme().getTid());
                                    intent1.putExtra("needSignIn",false);
                                    startActivity(intent1);
                                }else if (detailInfo.getTheme().getSign_type().equals("2")){//跳转表单
                                    Intent intent = new Intent(getContext(),FormsActivity.class);
                                    intent.putExtra("table_id",""+detailInfo.getTheme().getTid());
                                    intent.putExtra("type","1");
                                    getContext().startActivity(intent);
                                }else  if (detailInfo.getTheme().getSign_type().equals("3")){//跳转到TI绑定链接
                                    Intent intent = new Intent(getContext(), TIWebviewActivity.class);
                                    intent.putExtra("path",""+detailInfo.getTheme().getMyti_bind_url());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }else{//直播中
                    holder.layout_top_nolive.setVisibility(View.GONE);
                    holder.view_topline.setVisibility(View.VISIBLE);
                    holder.layout_bright_teacher.setVisibility(View.VISIBLE);
                }
                holder.tv_detail.setText(detailInfo.getTheme().getBright_new());//直播亮点
                holder.tv_live_title.setText(detailInfo.getTheme().getName());//直播标题
                // A null or empty experts list hides the teacher line; otherwise only the first
                // expert's name and post are shown, separated by a space.
                if (detailInfo.getExperts()==null|| detailInfo.getExperts().size()==0){
                    holder.tv_teacher_small.setVisibility(View.GONE);
                }else{//老师信息
                    holder.tv_teacher_small.setVisibility(View.VISIBLE);
                    holder.tv_teacher_small.setText(detailInfo.getExperts().get(0).getName()+" "+
                            detailInfo.getExperts().get(0).getPost());
                }
                holder.tv_teacher_small_time.setText(detailInfo.getTheme().getLive_time());
                // getLineCount is only meaningful after the text has been laid out, so the check
                // runs in a one-shot global layout listener. The listener removes itself first so
                // it does not fire again on every later layout pass.
                holder.tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if(holder.tv_detail.getLineCount()>3){//显示点击展开开启视图
                            holder.tv_detail.setMaxLines(3);
                            holder.layout_zk_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.layout_zk_more.setVisibility(View.GONE);
                        }
                    }
                });
                // Tapping expand hides the button and raises the limit to 99 lines, which lifts
                // the 3-line clamp for text of ordinary length.
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {//点击视图
                    @Override
                    public void onClick(View view) {
                        holder.layout_zk_more.setVisibility(View.GONE);
                        holder.tv_detail.setMaxLines(99);
                    }
                });
            }

            @Override
            public void onBindLiveInfoHolder(final LiveInfoHolder holder, int position) {
                // Same collapse/expand pattern as the highlight section: a one-shot layout
                // listener clamps text longer than 3 lines and shows the expand button.
                holder.tv_info_title.setText(R.string.live_info);
                holder.tv_detail.setText(detailInfo.getTheme().getInfo());
                holder.tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if(holder.tv_detail.getLineCount()>3){//显示点击展开开启视图
                            holder.tv_detail.setMaxLines(3);
                            holder.layout_zk_more.setVisibility(View.VISIBLE);
                        }else{
                            holder.layout_zk_more.setVisibility(View.GONE);
                        }
                    }
                });
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {//点击视图
                    @Override
                    public void onClick(View view) {
                        holder.layout_zk_more.setVisibility(View.GONE);
                        holder.tv_detail.setMaxLines(99);
                    }
                });
            }

            @Override
            public void onBindNewLessonTeacherHolder(final NewLessonTeacherHolder holder, int position) {
                // One indicator dot is built per expert, each 8dp square with 3dp margins; the
                // first starts highlighted to match page 0. The existing dots are removed first so
                // a rebind does not stack a second set.
                holder.tv_teacher.setText("演讲老师");
                holder.view_teacher.setVisibility(View.VISIBLE);
                holder.layout_teacher_point.removeAllViews();
                for(int i =0;i<detailInfo.getExperts().size();i++){
                    TextView tv_point = new TextView(getActivity());
                    LinearLayout.LayoutParams layout_point = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(getActivity(), 8), DensityUtil.dip2px(getActivity(), 8));
                    layout_point.setMargins(DensityUtil.dip2px(getActivity(), 3), DensityUtil.dip2px(getActivity(), 3)
                            , DensityUtil.dip2px(getActivity(), 3)
                            , DensityUtil.dip2px(getActivity(), 3));
                    tv_point.setLayoutParams(layout_point);

                    if (i == 0) {
                        tv_point.setBackgroundResource(R.drawable.point_0087ff);
                    } else {
                        tv_point.setBackgroundResource(R.drawable.point_d3ebff);
                    }
                    holder.layout_teacher_point.addView(tv_point);
                }
                // The indicator only appears with two or more experts; with one or none it is
                // hidden, though the dots are still built.
                if (detailInfo.getExperts().size()>1){
                    holder.layout_teacher_point.setVisibility(View.VISIBLE);
                }else{
                    holder.layout_teacher_point.setVisibility(View.GONE);
                }
                // The pager's pages are the prebuilt NewLessonTeacherView objects from
                // list_teachers, wrapped by a new Teacheradapter on each bind.
                holder.vp_teacher.setAdapter(new Teacheradapter());

                holder.vp_teacher.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The pager is asked to resetHeight for the selected page. Then every dot
                        // is recoloured so only dot position is highlighted. The TextView cast
                        // relies on the dots above being the layout's only children, one per
                        // expert.
                        holder.vp_teacher.resetHeight(position);
                        for (int i = 0; i < detailInfo.getExperts().size(); i++) {
                            if (i == position) {
                                ((TextView) holder.layout_teacher_point.getChildAt(i))
                                        .setBackgroundResource(R.drawable.point_0087ff);
                            } else {
                                ((TextView) holder.layout_teacher_point.getChildAt(i))
                                        .setBackgroundResource(R.drawable.point_d3ebff);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            @Override
            public void onBindCompanyHolder(final CompanyHolder holder, final int position) {
                // position is used directly as the index into company_arr, and the section title
                // block is shown only on the row for index 0.
                holder.tv_info_title.setText(R.string.host_unit);

                if (position != 0){
                    holder.layout_top.setVisibility(View.GONE);
                }else{
                    holder.layout_top.setVisibility(View.VISIBLE);
                }

                // Bottom divider handling only runs when there are at least two companies, and
                // then only the last company's row shows it. With one company the divider keeps
                // whatever visibility the layout gives it.
                if (detailInfo.getTheme().getCompany_arr().size()>1){
                    if (position != detailInfo.getTheme().getCompany_arr().size()-1){
                        holder.view_bottom.setVisibility(View.GONE);
                    }else {
                        holder.view_bottom.setVisibility(View.VISIBLE);
                    }
                }
                String companyDetail = detailInfo.getTheme().getCompany_arr().get(position).getCompany_name()
                        +"\r\n"+detailInfo.getTheme().getCompany_arr().get(position).getInfo();

                holder.tv_detail.setText(companyDetail);

                // The line count is estimated before layout by dividing the text's measured pixel
                // width by the screen width minus 20dp, rounded up. For example, text measuring
                // 2500px on a 1080px screen at density 3 gives 2500 / (1080 - 60) = 2.45, which
                // rounds up to 3 lines, so no expand button appears.
                int lineCount = (int) Math.ceil(holder.tv_detail.getPaint().measureText(companyDetail)/
                        (pWidth-DensityUtil.dip2px(getContext(),20)));

                if (lineCount>3){
                    holder.tv_detail.setMaxLines(3);
                    holder.layout_zk_more.setVisibility(View.VISIBLE);
                }else{
                    // The else branch resets the limit to 99 lines, so a recycled holder that was
                    // clamped for a longer company is not left at 3.
                    holder.tv_detail.setMaxLines(99);
                    holder.layout_zk_more.setVisibility(View.GONE);
                }

                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {//点击视图
                    @Override
                    public void onClick(View view) {
                        holder.layout_zk_more.setVisibility(View.GONE);
                        holder.tv_detail.setMaxLines(99);
                    }
                });

                // The logo is always shown. It becomes clickable only when the company has a jump
                // URL, and that URL opens in WebViewADActivity.
                holder.iv_company_icon.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(detailInfo.getTheme().getCompany_arr().get(position).getCompany_logo()).into(holder.iv_company_icon);
                if (!TextUtils.isEmpty(detailInfo.getTheme().getCompany_arr().get(position).getJump_url())){
                    holder.iv_company_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), WebViewADActivity.class);
                            intent.putExtra("url",""+detailInfo.getTheme().getCompany_arr().get(position).getJump_url());
                            getActivity().startActivity(intent);
                        }
                    });
                }else{
                    // The listener is cleared explicitly so a recycled holder does not keep the
                    // previous company's link.
                    holder.iv_company_icon.setOnClickListener(null);
                }
            }

            @Override
            public void onBindPrizeHolder(PrizeHolder holder, int position) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recy_prize.setLayoutManager(layoutManager);
                holder.recy_prize.setAdapter(new PrizesAdapter());
            }

            @Override
            public void onBindLiveImageHolder(LiveImageHolder holder, int position) {
                // A size string such as "750*1200" is split at the first "*" into "750" and
                // "1200", and Glide is asked to override the load size to 750x1200 and cache all
                // variants on disk. A part that is not a plain integer, as in "750px*1200" or
                // "*1200", makes Integer.parseInt throw NumberFormatException.
                if(!TextUtils.isEmpty(detailInfo.getTheme().getImg_info().get(position).getSize())
                        && detailInfo.getTheme().getImg_info().get(position).getSize().contains("*")){
                    int falag = detailInfo.getTheme().getImg_info().get(position).getSize().indexOf("*");
                    String str_w = "";
                    String str_h = "";
                    if(falag != -1){
                        str_w = detailInfo.getTheme().getImg_info().get(position).getSize().substring(0,falag);
                        str_h = detailInfo.getTheme().getImg_info().get(position).getSize().substring(falag+1);
                    }
                    RequestOptions options = new RequestOptions()
                            .override(Integer.parseInt(str_w),Integer.parseInt(str_h))
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getActivity()).load(detailInfo.getTheme().getImg_info().get(position).getImg())
                            .apply(options).into(holder.iv_image_info);
                }else{
                    // Without a usable size, the image is loaded at Glide's default target size.
                    Glide.with(getActivity()).load(detailInfo.getTheme().getImg_info().get(position).getImg())
                            .into(holder.iv_image_info);
                }
            }

            @Override
            public int getImageInfoCount() {//图片文件
                // Zero when the theme, its image list, or both are missing or empty; otherwise one
                // row per image entry.
                if(detailInfo.getTheme() == null ||
                        detailInfo.getTheme().getImg_info() == null || detailInfo.getTheme().getImg_info().size() == 0 ){
                    return 0;
                }
                return detailInfo.getTheme().getImg_info().size();
            }

            @Override
            public int getCompanyCount() {
                // Company rows are counted without a null check on getTheme(), unlike the image
                // and text counts.
                if(detailInfo.getTheme().getCompany_arr() == null){
                    return 0;
                }
                return detailInfo.getTheme().getCompany_arr().size();
            }

            @Override
            public int getPrizesCount() {
                // At most one prize row; its inner PrizesAdapter shows the individual prizes.
                if (detailInfo.getPrizes() == null || detailInfo.getPrizes().size() == 0){
                    return 0;
                }else{
                    return 1;
                }
            }

            @Override
            public int getTextInfoCount() {
                // This returns 1 exactly when getImageInfoCount returns 0, so the plain info text
                // and the image list are alternatives: a theme with images shows them instead of
                // the text section.
                if (detailInfo.getTheme() == null || detailInfo.getTheme().getImg_info() == null || detailInfo.getTheme().getImg_info().size() == 0){
                    return 1;
                }else{
                    return 0;
                }
            }
        };
        // Setting a new adapter replaces the previous one, so after a booking broadcast every row
        // is created and bound again from the updated model.
        recy_live_info.setAdapter(liveAdapter);
    }

    /**
     * 动态注册广播接收者
     */
    public void registerBoradcastReceiver(){
        // The filter matches only the booking-success action, which is the one action onReceive
        // checks for.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, RECEIVER_NOT_EXPORTED keeps the receiver from getting
            // broadcasts sent by other apps.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33, the permission argument limits delivery to senders holding that
            // permission. The null handler makes onReceive run on the main thread, where setData
            // can touch views.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreateView; it needs the activity to still be
        // attached when onDestroy runs.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Created with the fragment instance, so it already exists when onCreateView registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //预约成功后刷新
            String action = intent.getAction();
            if(action.equals(IntentFlag.YUYUE_SUCCESS)){
                // Marking the theme as signed before setData makes the rebuilt highlight row show
                // the booked state, with the reminder row and the booked label, without a new
                // request.
                detailInfo.getTheme().setSign("1");
                setData();
            }
        }
    };

    /**
     * Posts uid, user_token, the theme's tid and the given long_id to the live-bind endpoint, with
     * the access token appended to the URL. The cached base URL replaces Constants.BASE_URL when
     * the CHANGE_BASE_URL flag is set.
     */
    private void BindGroup(final String long_id) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", "")),
                new OkHttpClientManager.Param("tid", detailInfo.getTheme().getTid()),
                new OkHttpClientManager.Param("long_id", long_id)};
        String str_token = "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(getActivity(), "access_token", "");
        String url;
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL85_LIVE_BIND + str_token;
        } else {
            url = Constants.BASE_URL + Constants.URL85_LIVE_BIND + str_token;
        }
        // OkHttpClientManager delivers the result to this callback. A failed request is only
        // logged; a response is parsed as JSON with an integer status.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新直播绑定房间失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("新直播绑定房间成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getInt and getString throw JSONException when "status" or "data" is missing,
                    // and that is caught at the end and only printed.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Status 1 with empty, absent-valued or "[]" data returns early; status 1
                        // with other data falls through with nothing more done.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("")
                                || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                    } else if (status == -100) {//token失效，刷新后重试
                        // Status -100 calls getNewToken, then sends the same bind request again
                        // and shows the retry toast. Each further -100 response repeats this.
                        getNewToken();
                        BindGroup(long_id);
                        toastOnly.toastShowShort(getContext().getResources()
                                .getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {//账号异常，重新登录
                        // Status -200 calls goToLogin and shows the relogin toast.
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources()
                                .getString(R.string.account_number_err_please_relogin));
                    } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {//繁体
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Holder for one image row; onBindLiveImageHolder loads the image into iv_image_info.
     */
    class LiveImageHolder extends RecyclerView.ViewHolder {//图片详情

        public ImageView iv_image_info;

        public LiveImageHolder(View itemView) {
            super(itemView);
            iv_image_info = (ImageView) itemView.findViewById(R.id.iv_image_info);
        }
    }

    /**
     * Holder for the single prize row; its inner RecyclerView gets a horizontal layout manager and
     * a PrizesAdapter on each bind.
     */
    class PrizeHolder  extends RecyclerView.ViewHolder {
        public RecyclerView recy_prize;

        public PrizeHolder(View itemView) {
            super(itemView);
            recy_prize = (RecyclerView)itemView.findViewById(R.id.recy_prize);
        }
    }

    /**
     * Holder for one company row, inflated from new_lesson_info, with the logo, top title block
     * and bottom divider used by onBindCompanyHolder.
     */
    class CompanyHolder extends RecyclerView.ViewHolder {
        public TextView tv_detail ;// 主办单位内容
        public TextView tv_info_title; //标题
        public RelativeLayout layout_zk_more; //展开
        public LinearLayout layout_top;
        public ImageView iv_company_icon;
        public View view_bottom;

        public CompanyHolder(View itemView) {
            super(itemView);
            iv_company_icon = (ImageView) itemView.findViewById(R.id.iv_company_icon);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_info_title = (TextView) itemView.findViewById(R.id.tv_info_title);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
            layout_top = (LinearLayout) itemView.findViewById(R.id.layout_top);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    /**
     * Holder for the plain info text section, also inflated from new_lesson_info.
     */
    class LiveInfoHolder extends RecyclerView.ViewHolder {
        public TextView tv_detail ;//直播详情内容
        public RelativeLayout layout_zk_more; //展开
        public TextView tv_info_title; //直播详情

        public LiveInfoHolder(View itemView) {
            super(itemView);
            tv_detail = (TextView)itemView.findViewById(R.id.tv_detail);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
            tv_info_title = (TextView) itemView.findViewById(R.id.tv_info_title);
        }
    }

    /**
     * Holder for the highlight row, covering both the not-started booking block and the teacher
     * strip that onBindLiveBrightHolder switches between.
     */
    class LiveBrightHolder extends RecyclerView.ViewHolder {
        public TextView tv_teacher_small_time; //老师简介时间
        public TextView tv_teacher_small;// 老师简介
        public TextView tv_live_title;//直播标题
        public View view_topline;
        public LinearLayout layout_top_nolive;
        public LinearLayout layout_remind;
        public TextView tv_detail;// 直播亮点内容
        public TextView tv_info_title;//直播简述
        public TextView tv_live_time; //直播开始时间
        public TextView tv_living_yuyue; //预约
        public RelativeLayout layout_zk_more; //展开
        public RelativeLayout layout_bright_teacher; //老师简介

        public LiveBrightHolder(View itemView) {
            super(itemView);
            tv_teacher_small_time = (TextView)itemView.findViewById(R.id.tv_teacher_small_time);
            tv_teacher_small = (TextView)itemView.findViewById(R.id.tv_teacher_small);
            tv_live_title = (TextView)itemView.findViewById(R.id.tv_live_title);
            view_topline = itemView.findViewById(R.id.view_topline);
            layout_top_nolive = (LinearLayout) itemView.findViewById(R.id.layout_top_nolive);
            layout_remind = (LinearLayout)itemView.findViewById(R.id.layout_remind);
            tv_detail= (TextView) itemView.findViewById(R.id.tv_detail);
            tv_live_time = (TextView) itemView.findViewById(R.id.tv_live_time);
            tv_living_yuyue = (TextView) itemView.findViewById(R.id.tv_living_yuyue);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
            layout_bright_teacher = (RelativeLayout) itemView.findViewById(R.id.layout_bright_teacher);
            tv_info_title = (TextView) itemView.findViewById(R.id.tv_info_title);

        }
    }

    /**
     * Holder for the teacher pager row and its dot indicator.
     */
    class NewLessonTeacherHolder extends RecyclerView.ViewHolder{
        public View view_teacher; //内容上边框
        public TextView tv_teacher; //演讲老师
        public CostomViewPager vp_teacher; //老师viewpager
        public LinearLayout layout_teacher_point;

        public NewLessonTeacherHolder(View itemView) {
            super(itemView);
            view_teacher = itemView.findViewById(R.id.view_teacher);
            tv_teacher = (TextView) itemView.findViewById(R.id.tv_teacher);
            vp_teacher = (CostomViewPager) itemView.findViewById(R.id.vp_teacher);
            // list_teachers is read when the holder is built, so it must already be filled.
            // setData fills it before attaching the adapter that creates this holder. Each teacher
            // view is registered with the pager under its position.
            for (int i = 0; i < list_teachers.size(); i++) {
                vp_teacher.setObjectForPosition(list_teachers.get(i), i);
            }
            layout_teacher_point = (LinearLayout) itemView.findViewById(R.id.layout_teacher_point);
        }
    }

    /**
     * Shared by setData, which fills it, by NewLessonTeacherHolder, and by Teacheradapter. The
     * pager pages are these same view objects, not copies.
     */
    private ArrayList<NewLessonTeacherView> list_teachers; // 老师

    /**
     * Serves the prebuilt teacher views as pages. instantiateItem adds the view itself to the
     * container and returns it as the page key, so isViewFromObject can compare by identity.
     * destroyItem detaches the view so it can be added again later, since a View with a parent
     * cannot be added to another container.
     */
    class Teacheradapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list_teachers.get(position));
            return list_teachers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list_teachers.get(position));
        }

        @Override
        public int getCount() {
            // Page count equals the number of experts built by the last setData call.
            return list_teachers.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Holder for one prize cell, inflated from item_recyview_learn.
     */
    class PrizesHolder extends RecyclerView.ViewHolder{

        public LinearLayout layout_recy_learn;
        public ImageView iv_recy_learn;
        public TextView tv_recy_learn;

        public PrizesHolder(View itemView) {
            super(itemView);
            layout_recy_learn = (LinearLayout)itemView.findViewById(R.id.layout_recy_learn);
            iv_recy_learn = (ImageView)itemView.findViewById(R.id.iv_recy_learn);
            tv_recy_learn = (TextView)itemView.findViewById(R.id.tv_recy_learn);
        }
    }

    /**
     * Inner horizontal adapter with one cell per prize, reading detailInfo.getPrizes() at bind
     * time.
     */
    class PrizesAdapter extends RecyclerView.Adapter<PrizesHolder> {

        @Override
        public PrizesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recyview_learn, parent, false);
            return new PrizesHolder(view);
        }

        @Override
        public void onBindViewHolder(PrizesHolder holder, int position) {

            // The name is always set. The image is loaded only when its URL is non-empty, with 4dp
            // rounded corners, a nopic_lesson placeholder and error image, and full disk caching.
            holder.tv_recy_learn.setText(detailInfo.getPrizes().get(position).getName());
            if(!TextUtils.isEmpty(detailInfo.getPrizes().get(position).getImg())){
                RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(getActivity(),4));
                //圆角、占位图与磁盘缓存
                RequestOptions options = new RequestOptions();
                options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loading through the application context ties the request to the application's
                // lifecycle rather than to this fragment's activity.
                Glide.with(getActivity().getApplicationContext()).load(detailInfo.getPrizes().get(position).getImg())
                        .apply(options)
                        .into(holder.iv_recy_learn);
            }
        }
        @Override
        public int getItemCount() {
            // Zero cells when the model has no prize list.
            if(detailInfo.getPrizes() == null){
                return 0;
            }
            return detailInfo.getPrizes().size();
        }
    }

    // 将日、月、年、开、始设为14号字体。
    public static  SpannableStringBuilder setNumSize(String str){
        // Every matching character gets its own span over the range [i, i+1), so separate runs
        // stay separate. For a string ending in 开始, the last two indices each get a 14dp span. The
        // true flag means the size is in dp, and EXCLUSIVE_EXCLUSIVE keeps text inserted at a
        // span's edges from taking the smaller size.
        SpannableStringBuilder spSB = new SpannableStringBuilder(str);
        for(int i=0;i<str.length();i++) {
            char s=str.charAt(i);
            if (s=='日'||s=='月'||s=='年'||s=='开'||s=='始') {
                spSB.setSpan(new AbsoluteSizeSpan(14,true), i, i+1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spSB;

    }
    /**
     * 文字宽度是否超出TextView可用宽度
     */
    public static boolean isOverFlowed(TextView textView) {
        // Available width is the view width minus left and right padding. Before layout the width
        // is 0, so any non-empty text counts as overflowing.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // The whole text is measured as one line with the view's paint. For example, a 300px view
        // with 10px padding on each side has 280px available, and text measuring 290px returns
        // true.
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        return textWidth > width;
    }

    /**
     * Screen width and height in pixels, set in onCreateView and 0 before it runs; pWidth feeds
     * the company line-count estimate.
     */
    private int pWidth = 0;
    private int pHeight = 0;

}
