/*
 * Binds recommended-lesson rows of TuijianLessonBean items for a BaseRecyclerAdapter list. All the
 * binding happens in the convert overload that takes a position; the two-argument one is empty.
 * Each bind fills the title, speaker line, cover image and a horizontal label list, and wires a
 * row click to the paid or free lesson player. It then picks which badge, price, buyer count and
 * paid marker show, from the new-lesson, pay, buy and special flags. Because rows are recycled,
 * the branches set visibility explicitly rather than relying on layout defaults.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.LableBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;

import java.util.ArrayList;
import java.util.List;

public class TuijianLearnLessonAdapter extends BaseRecyclerAdapter<TuijianLessonBean> {
    public static final int Nomal_ITEM = 1;
    public static final int TWO_ITEM = 2;
    private Context mContext;
    /**
     * item的点击位置
     */
    private int clickPosition = 0;
    
    
    public TuijianLearnLessonAdapter(Context context, int layoutResId, List<TuijianLessonBean> data) {
        super(context, layoutResId, data);
        this.mContext = context;
    }
    
    public int getClickPosition() {
        return clickPosition;
    }
    
    
    /**
     * Empty; the overload below that also receives the position does the binding.
     */
    @Override
    protected void convert(BaseVHolder helper, TuijianLessonBean item) {
        
    }
    
    
    @Override
    protected void convert(final BaseVHolder helper,final TuijianLessonBean item, int position) {
        
        TextView tv_lesson_name = helper.getView(R.id.tv_special_title);
        TextView tv_speaker = helper.getView(R.id.tv_speaker);
        final ImageView iv_special = helper.getView(R.id.iv_special);
        final RelativeLayout layout_item = helper.getView(R.id.layout_item);
        final TextView iv_jingpin = helper.getView(R.id.iv_jp);
        helper.getView(R.id.meeting_diver);
        final RecyclerView recyclerView_lable = helper.getView(R.id.recyclerView_lable);
        final TextView tv_prize = helper.getView(R.id.tv_prize);
        final TextView tv_buy_num = helper.getView(R.id.tv_buy_num);
        final TextView iv_fufei = helper.getView(R.id.iv_fufei);
        final TextView see_num = helper.getView(R.id.tv_static);
        tv_lesson_name.setText(item.getName());
        // From expert "A", length "2h" and video_total 12, this builds the text "A  2h / 共12课".
        tv_speaker.setText("" + item.getExpert() + "  " + item.getLength() + " / 共" + item.getVideo_total() + "课");
        
        // If img_new is null, the concatenation yields "null", so it takes the Glide branch. Only
        // an empty string reaches the default-image branch.
        if (!"".equals("" + item.getImg_new())) {
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext, 4));
            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            
            
            Glide.with(mContext.getApplicationContext())
                    .load(item.getImg_new())
                    .apply(mRequestOptions)
                    .into(iv_special);
        } else {
            // Cancels any load still bound to a recycled cover, so it cannot replace the default
            // image set next.
            Glide.with(mContext.getApplicationContext()).clear(iv_special);
            iv_special.setImageResource(R.mipmap.nopic_lesson);
        }
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // is_pay "1" opens PayPlayActivity and anything else opens HotLessonPlayActivity.
                // Both get the cid as a string.
                if ("1".equals("" + item.getIs_pay())) {
                    Intent intent = new Intent(mContext, PayPlayActivity.class);
                    intent.putExtra("cid", item.getCid() + "");
                    mContext.startActivity(intent);
                    
                } else {
                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid", item.getCid() + "");
                    mContext.startActivity(intent);
                }
            }
        });
        
        
        // A new horizontal layout manager is made on every bind. When labels exist, they are
        // copied into a fresh ArrayList for a new LessonLableAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_lable.setLayoutManager(layoutManager);
        
        if (item.getLabel() != null) {
            
            ArrayList<LableBean> lableBeanArrayList = new ArrayList<>();
            lableBeanArrayList.addAll(item.getLabel());
            LessonLableAdapter adapter = new LessonLableAdapter(mContext, lableBeanArrayList);
            recyclerView_lable.setAdapter(adapter);
            
        } else {
            // Dropping the adapter keeps a recycled row from showing the previous item's labels.
            recyclerView_lable.setAdapter(null);
        }
        
        // The watched count shows only for a non-empty value other than "0"; for example, "3"
        // shows 已看3课.
        if (TextUtils.isEmpty(item.getCourse_content_num())){
            see_num.setVisibility( View.GONE );
        }else if ("0".equals(item.getCourse_content_num())){
            see_num.setVisibility( View.GONE );
        }else {
            see_num.setVisibility( View.VISIBLE );
            see_num.setText("已看"+item.getCourse_content_num()+"课");
            
        }
        
        // A null update_text counts as no badge. The "新课" badge wins over every paid or special badge
        // below.
        if ("新课".equals(item.getUpdate_text())){
            iv_jingpin.setVisibility( View.VISIBLE );
            iv_jingpin.setText( "新课" );
            iv_jingpin.setBackgroundResource( R.drawable.lesson_newcid );
            // Only a free new lesson drops the price views a recycled row may show.
            if (!"1".equals(item.getIs_pay())) {
                recyclerView_lable.setVisibility( View.VISIBLE );
                tv_prize.setVisibility( View.GONE );
                tv_buy_num.setVisibility( View.GONE );
                iv_fufei.setVisibility( View.GONE );
            }
        }else {
            if ("1".equals(item.getIs_pay())) {
                // INVISIBLE rather than GONE keeps the label row's space while the price views
                // show in paid rows.
                recyclerView_lable.setVisibility( View.INVISIBLE );
                tv_prize.setVisibility( View.VISIBLE );
                tv_buy_num.setVisibility( View.VISIBLE );
                iv_fufei.setVisibility( View.VISIBLE );
                // A bought paid lesson shows the purchased badge and buyer count but hides the
                // price and paid marker. An unbought one hides the badge and shows the price and
                // marker.
                if ("1".equals(item.getIs_buy())) {
                    iv_jingpin.setText(mContext.getResources().getString(R.string.purchased));
                    iv_jingpin.setVisibility( View.VISIBLE );
                    tv_prize.setVisibility( View.GONE );
                    iv_fufei.setVisibility( View.GONE );
                } else {
                    iv_jingpin.setText( mContext.getResources().getString( R.string.boutique )  );
                    iv_jingpin.setVisibility( View.GONE );
                    iv_fufei.setVisibility( View.VISIBLE );
                    tv_prize.setVisibility( View.VISIBLE );
                }
            } else {
                recyclerView_lable.setVisibility( View.VISIBLE );
                tv_prize.setVisibility( View.GONE );
                tv_buy_num.setVisibility( View.GONE );
                iv_fufei.setVisibility( View.GONE );
                // For free lessons the badge shows only when special_id parses to a positive int.
                // An empty value, "0" or a negative number hides it.
                if (TextUtils.isEmpty(item.getSpecial_id())){
                    iv_jingpin.setVisibility( View.GONE );
                }else if (Integer.parseInt(item.getSpecial_id())>0){
                    iv_jingpin.setVisibility( View.VISIBLE );
                }else {
                    iv_jingpin.setVisibility( View.GONE );
                }
            }
        }
    
        // Buyer count and price text are set after the visibility branches, so they apply
        // whichever branch ran above.
        tv_buy_num.setText("已有" + item.getBought_num() + "人购买");
        tv_prize.setText("¥ " + item.getPrize());
        // is_free "1" replaces both texts with the trial viewer count and the 试看 label. If is_free
        // is null, it becomes "null" here and the price texts stay.
        if ("1".equals("" + item.getIs_free())){
            tv_buy_num.setText("已有" + item.getSee_num() + "人试看");
            tv_prize.setText("试看");
            
        }
        
        
    }
    
    
}
