/*
 * Drives an endlessly looping banner carousel from a copy of a LiveTopBanner list. getCount
 * reports Integer.MAX_VALUE pages whenever there is at least one banner, and instantiateItem and
 * destroyItem fold each pager position back to a banner index by modulo. Each page is inflated
 * fresh, sized from the pager width given to the constructor, and bound to its banner. Binding
 * sets a rounded-corner image, the name, a status icon, and a click that opens a live detail,
 * login or lesson screen. mViews holds one slot per banner for the card layout currently shown at
 * that index, or null.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.tellavex.electronicworkshop.bean.LiveTopBanner;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPagerAdapter(轮播图)
 */
public class TestPagerAdapter extends PagerAdapter {
    
    /**
     * Filled with addAll from the caller's list, so later adds or removals on that list do not
     * change the pager.
     */
    private List<LiveTopBanner> mData = new ArrayList<>();
    private float mBaseElevation;
    private List<RelativeLayout> mViews;
    private Context mContext;
    private int pWidth;

    //width 为viewpager的宽度(控件宽度)
    public TestPagerAdapter(List<LiveTopBanner> data, Context context, int width) {
        mViews = new ArrayList<>();
        mData.addAll(data);
        // Seeds mViews with one null per banner, so instantiateItem and destroyItem can set slots
        // by index without growing the list.
        for (int i=0; i<data.size(); i++) {
            mViews.add(null);
        }
        mContext = context;
        pWidth = width;
    }
    
    
    //获取基础elevation
    public float getBaseElevation() {
        return mBaseElevation;
    }
    
    //自定义item样式
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_testview, container, false);
        container.addView(view);
        // Pager positions run far past the banner count, so they wrap by modulo. With 3 banners,
        // position 7 shows banner 1. An empty banner list has no pages, so it never reaches here.
        int i = position % mData.size();
        bind(mData.get(i), view);
        RelativeLayout cardView = (RelativeLayout) view.findViewById(R.id.layout_card);
        // Records the card shown for banner i. A later page that folds to the same index replaces
        // this entry.
        mViews.set(i, cardView);
        return view;
        
        
    }
    
    //销毁item
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        int i = position%mData.size();
        // Empties the slot for this banner index once its page leaves the container.
        mViews.set(i, null);
    }
    
    //渲染数据
    private void bind(final LiveTopBanner liveTopBanner, View view) {
        //根据图片的宽高比计算出高度
        int Height = ((pWidth - DensityUtil.dip2px(mContext,80)) *107 /312*10 + 5)/10;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(pWidth, Height);
        ImageView cardView = (ImageView) view.findViewById(R.id.iv_cardview);
        cardView.setLayoutParams(param);
        
        //设置点击事件监听
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // A missing or "0" cid marks a live banner. Users whose stored isLogin flag
                // (default false) is set open the live detail with the banner's tid; others go to
                // the login screen. Any other cid opens lesson playback for that cid.
                if (liveTopBanner.getCid() == null || liveTopBanner.getCid().equals("0")){
                    if (CacheUtil.getBoolean(mContext,"isLogin",false)) {
                        Intent intent = new Intent(mContext, NewLiveDetailActivity.class);
                        intent.putExtra("tid", liveTopBanner.getTid());
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, LoginNewActivity.class);
                        mContext.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid",liveTopBanner.getCid());
                    mContext.startActivity(intent);
                }
            }
        });
        TextView textView =(TextView) view.findViewById(R.id.tv_banner_name);
        ImageView banner_stu = (ImageView)view.findViewById(R.id.banner_stu);
        //为图片添加圆角
        RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext,8))).placeholder(R.mipmap.nopic_banner)
                .error(R.mipmap.nopic_banner).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext.getApplicationContext())
                .load(liveTopBanner.getBanner())
                .apply(mRequestOptions)
                .into(cardView);
        textView.setText(liveTopBanner.getName()+"");
        // Status "0", "1" and "2" pick the ended, reservation and live icons. Any other value
        // leaves banner_stu as the freshly inflated layout has it.
        if (liveTopBanner.getStatus().equals("0")){
            banner_stu.setImageResource(R.mipmap.live_top_end);
        }else if (liveTopBanner.getStatus().equals("1")){
            banner_stu.setImageResource(R.mipmap.live_top_yuyue);
        }else if (liveTopBanner.getStatus().equals("2")){
            banner_stu.setImageResource(R.mipmap.live_top_living);
        }
        
        
    }
    
    
    @Override
    public int getCount() {
        //无限循环
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
    
    /**
     * instantiateItem returns the inflated view itself as the page key, so a page matches only its
     * own view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    
}
