/*
 * Card that shows one record from a HomeModleBean's list: the record's name, the bean's title, the
 * headline, the expert post, the live time, a status icon and the expert image. init only inflates
 * modle_1detail and looks up its views, so the card stays empty until setData fills it. Tapping
 * the card opens a replay page when the record has a cid other than "0". Otherwise it opens a live
 * page for a logged-in user, or the login page.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.bean.HomeModleBean;

public class Modle1DetailView extends LinearLayout {

    private Context mContext;
    private View layout;
    private LinearLayout layout_modle1;
    private ImageView iv_living_stats;
    private TextView tv_slogan_title;
    private TextView tv_slogan_teacher;
    private TextView tv_slogan;
    private TextView tv_slogan_time;
    private TextView tv_live_time;
    private ImageView iv_teacher_new;
    private ToastOnly toastOnly;
    private View modle_line;

    public Modle1DetailView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Modle1DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public Modle1DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.modle_1detail, this);

        layout_modle1 = layout.findViewById(R.id.layout_modle1);
        modle_line = layout.findViewById(R.id.modle_line);
        tv_live_time = layout.findViewById(R.id.tv_live_time);
        iv_teacher_new = layout.findViewById(R.id.iv_teacher_new);
        iv_living_stats = layout.findViewById(R.id.iv_living_stats);
        tv_slogan_title = layout.findViewById(R.id.tv_slogan_title);
        tv_slogan = layout.findViewById(R.id.tv_slogan);
        tv_slogan_time = layout.findViewById(R.id.tv_slogan_time);
        tv_slogan_teacher = layout.findViewById(R.id.tv_slogan_teacher);


    }


    /**
     * Returns before touching any view when the bean or its list is null or empty, leaving the
     * card as it was. position is not range-checked, so it must be a valid index into the list.
     */
    public void setData(HomeModleBean homeModleBean, int position) {
        if (homeModleBean == null || homeModleBean.getList() == null || homeModleBean.getList().size() == 0) {
            return;
        }
        // The listener captures the bean and position and reads the record again at tap time, so
        // the tap follows the list's contents at that moment, not at setData time.
        layout_modle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null cid and "0" both take the live branch. For example, cid "15" opens
                // HotLessonPlayActivity with that cid. cid "0" checks the cached isLogin flag,
                // which defaults to false, and passes tid to NewLiveDetailActivity only when it is
                // true.
                if (homeModleBean.getList().get(position).getRecord().getCid() != null &&
                        !homeModleBean.getList().get(position).getRecord().getCid().equals("0")) {
                    //跳转到回放页
                    Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                    intent.putExtra("cid", homeModleBean.getList().get(position).getRecord().getCid());
                    getContext().startActivity(intent);
                } else {
                    if (CacheUtil.getBoolean(mContext, "isLogin", false)) {
                        //跳转到直播页
                        Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                        intent.putExtra("tid", homeModleBean.getList()
                                .get(position).getRecord().getTid());
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            }
        });
        // Appending "" turns a null value into the text "null" rather than passing null to
        // setText.
        tv_slogan.setText(homeModleBean.getTitle() + "");
        tv_slogan_time.setText(homeModleBean.getList().get(position).getRecord().getHome_title() + "");
        tv_slogan_teacher.setText(homeModleBean.getList().get(position).getRecord().getExpert_post() + "");
        //直播相关
        if (homeModleBean.getList().get(position).getRecord().getStatus().equals("1")) {
            iv_living_stats.setImageResource(R.mipmap.icon_slogan_yg);//预告
            layout_modle1.setBackgroundResource(R.drawable.bg_shadpw);
        } else if (homeModleBean.getList().get(position).getRecord().getStatus().equals("0")) {
            iv_living_stats.setImageResource(R.mipmap.icon_slogan_hf);//回放
            layout_modle1.setBackgroundResource(R.drawable.bg_shadpw);
        } else if (homeModleBean.getList().get(position).getRecord().getStatus().equals("2")) {
            iv_living_stats.setImageResource(R.mipmap.icon_slogan_zb);//直播
            //设置红色描边
            layout_modle1.setBackgroundResource(R.drawable.living_red_outline_ff6030);
        }

        SpannableString spannableString = new SpannableString(homeModleBean.getList().get(position).getRecord().getName() + "");
        // The span indents only the first line of the name by 37 dp, converted to pixels; later
        // lines start at the left edge.
        spannableString.setSpan(new LeadingMarginSpan.Standard(DensityUtil.dip2px(mContext, 37), 0), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_slogan_title.setText(spannableString);

        // Corners are rounded by 4 dp. nopic_teacher shows while the image loads and stays if
        // loading fails, and DiskCacheStrategy.ALL caches both the source and the transformed
        // image on disk.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext, 4)))
                .placeholder(R.mipmap.nopic_teacher)
                .error(R.mipmap.nopic_teacher)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loading through the application context ties the request to the application's lifecycle
        // rather than to this view's Activity.
        Glide.with(mContext.getApplicationContext())
                .load(homeModleBean.getList().get(position).getRecord().getExpert_img())
                .apply(options)
                .into(iv_teacher_new);

        tv_live_time.setText(homeModleBean.getList().get(position).getRecord().getLive_time());

    }


}
