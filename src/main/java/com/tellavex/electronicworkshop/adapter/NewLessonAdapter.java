/*
 * Fills a ListView with recommended-lesson rows from TuijianLessonBean items, reusing tag-held
 * holders. getView binds the title, the speaker line, a rounded cover image, a horizontal label
 * list and a watched count. The update text and the pay, buy and free flags decide which badge,
 * price and buyer views show. A click opens a paid or a free player screen with the lesson cid.
 * setList replaces the list.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;

public class NewLessonAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    /**
     * Only swaps the reference; getCount treats null as empty, and the shown rows change after
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<TuijianLessonBean> mlists){
        this.tuijianLessonBeans = mlists;
    }
    public NewLessonAdapter(Context context){
        this.context = context;
    }

    public NewLessonAdapter(Context context, ArrayList<TuijianLessonBean> tuijianLessonBeans){
        this.context = context;
        this.tuijianLessonBeans = tuijianLessonBeans;
    }

    @Override
    public int getCount() {
        if (tuijianLessonBeans == null){
            return 0;
        }
        return tuijianLessonBeans.size();
    }

    /**
     * getItem always returns null and every id is 0, so rows are reached only through the list
     * field.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View coverView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;

        // A row is inflated and its views cached in the tag only when there is no recycled view.
        if (coverView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.c0_special_layout209,null);
            holder.tv_special_title = (TextView)view.findViewById(R.id.tv_special_title);
            holder.tv_speaker = (TextView)view.findViewById(R.id.tv_speaker);
            holder.iv_special = (ImageView)view.findViewById(R.id.iv_special);
            holder.layout_item = (RelativeLayout)view.findViewById(R.id.layout_item);
            holder.iv_jing = (TextView) view.findViewById(R.id.iv_jp);
            holder.meeting_diver = view.findViewById(R.id.meeting_diver);
            holder.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_lable);
            holder.tv_prize = (TextView)view.findViewById(R.id.tv_prize);
            holder.tv_buy_num = (TextView)view.findViewById(R.id.tv_buy_num);
            holder.iv_fufei = (TextView)view.findViewById(R.id.iv_fufei);
            holder.tv_static = (TextView)view.findViewById(R.id.tv_static);
            view.setTag(holder);
        }else {
            view = coverView;
            holder = (ViewHolder) view.getTag();

        }
        holder.tv_special_title.setText(tuijianLessonBeans.get(position).getName());
        // Joins expert, two spaces, length, then the total lesson count; e.g. expert A, length
        // 30:00 and 12 videos give "A  30:00 / 共12课".
        holder.tv_speaker.setText(tuijianLessonBeans.get(position).getExpert() + "  " + tuijianLessonBeans.get(position).getLength()+" / 共"+tuijianLessonBeans.get(position).getVideo_total()+"课");
        String photo = tuijianLessonBeans.get(position).getImg_new();
        // Concatenation turns a null URL into the text "null", so only an empty string skips the
        // image load and shows the placeholder instead.
        String new_audio = ""+photo;
        if (new_audio.equals("")){
            // Clearing the Glide request stops an earlier load for the recycled view from
            // replacing the fallback picture.
            Glide.with(context.getApplicationContext()).clear(holder.iv_special);
            holder.iv_special.setImageResource(R.mipmap.nopic_lesson);
        }else {
            // Corners are rounded by 4dp, and the same fallback picture shows while loading and on
            // error.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context,4));
            RequestOptions options2 = new RequestOptions();
            options2 = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide
                    .with(context.getApplicationContext())
                    .load(tuijianLessonBeans.get(position).getImg_new())
                    .apply(options2)
                    .into(holder.iv_special);
        }

        // A new listener is set on each bind and captures this position. Prefixing "" lets is_pay
        // and cid compare as text whatever their type. Pay flag "1" opens PayPlayActivity;
        // anything else, null included, opens HotLessonPlayActivity.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if("1".equals(""+tuijianLessonBeans.get(position).getIs_pay())){
                    Intent intent = new Intent(context,PayPlayActivity.class);
                    intent.putExtra("cid",""+tuijianLessonBeans.get(position).getCid());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context,HotLessonPlayActivity.class);
                    intent.putExtra("cid",""+tuijianLessonBeans.get(position).getCid());
                    context.startActivity(intent);
                }
            }
        });

        // A new horizontal layout manager is set on the label list on each bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        // A row without labels clears the label adapter its recycled view had.
        if (tuijianLessonBeans.get(position).getLabel() != null){
            // The labels are copied into a new list before a new LessonLableAdapter is built for
            // this row.
            ArrayList<LableBean> lableBeans = new ArrayList<>();
            lableBeans.addAll(tuijianLessonBeans.get(position).getLabel());
            LessonLableAdapter adapter1 = new LessonLableAdapter(context,lableBeans);
            holder.recyclerView.setAdapter(adapter1);

        }else {
            holder.recyclerView.setAdapter(null);
        }


        // An empty or "0" watched-lesson count hides the status text; otherwise 3, for example,
        // gives "已看3课".
        if (TextUtils.isEmpty(tuijianLessonBeans.get(position).getCourse_content_num())||"0".equals(tuijianLessonBeans.get(position).getCourse_content_num())){
            holder.tv_static.setVisibility(View.GONE);
        }else {
            holder.tv_static.setVisibility(View.VISIBLE);
            holder.tv_static.setText("已看"+tuijianLessonBeans.get(position).getCourse_content_num()+"课");
        }

        // Badge precedence is "新课" first, then paid, then everything else. A null update text counts as
        // no badge. The "新课" branch shows the labels and hides the price and buyer views for a free
        // lesson, and leaves them as the recycled row had them for a paid one.
        if ("新课".equals(tuijianLessonBeans.get(position).getUpdate_text())){
            holder.iv_jing.setVisibility(View.VISIBLE);
            holder.iv_jing.setText("新课");
            holder.iv_jing.setBackgroundResource(R.drawable.lesson_newcid);
            if (!"1".equals(tuijianLessonBeans.get(position).getIs_pay())){
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.tv_prize.setVisibility(View.GONE);
                holder.tv_buy_num.setVisibility(View.GONE);
                holder.iv_fufei.setVisibility(View.GONE);
            }
        }else if("1".equals(tuijianLessonBeans.get(position).getIs_pay())){
            holder.recyclerView.setVisibility(View.INVISIBLE);
            holder.tv_prize.setVisibility(View.VISIBLE);
            holder.tv_buy_num.setVisibility(View.VISIBLE);
            holder.iv_fufei.setVisibility(View.VISIBLE);
            // A bought lesson shows the purchased badge and hides the price and paid marker while
            // the buyer count stays; an unbought one sets the boutique text but hides the badge.
            if("1".equals(tuijianLessonBeans.get(position).getIs_buy())){
                holder.iv_jing.setText(context.getResources().getString(R.string.purchased));
                holder.iv_jing.setVisibility(View.VISIBLE);
                holder.tv_prize.setVisibility(View.GONE);
                holder.iv_fufei.setVisibility(View.GONE);
            }else {
                holder.iv_jing.setText(context.getResources().getString(R.string.boutique));
                holder.iv_jing.setVisibility(View.GONE);
                holder.iv_fufei.setVisibility(View.VISIBLE);
                holder.tv_prize.setVisibility(View.VISIBLE);
            }
        }else {
            // Other lessons hide the price views and show the badge only for a special id above 0.
            // A non-empty special id must parse as an integer, and the badge text is not set in
            // this branch.
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.tv_prize.setVisibility(View.GONE);
            holder.tv_buy_num.setVisibility(View.GONE);
            holder.iv_fufei.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tuijianLessonBeans.get(position).getSpecial_id())){
                holder.iv_jing.setVisibility(View.GONE);
            }else {
                if (Integer.parseInt(tuijianLessonBeans.get(position).getSpecial_id())>0){
                    holder.iv_jing.setVisibility(View.VISIBLE);
                }else {
                    holder.iv_jing.setVisibility(View.GONE);
                }
            }
        }

        // Buyer and price texts are set on every row, even when hidden above; e.g. prize 99 shows
        // "¥ 99".
        holder.tv_buy_num.setText("已有"+tuijianLessonBeans.get(position).getBought_num()+"人购买");
        holder.tv_prize.setText("¥ "+tuijianLessonBeans.get(position).getPrize());
        // A free-trial flag of "1" overrides both texts with the trial-viewer count and a trial
        // label.
        if ("1".equals(""+tuijianLessonBeans.get(position).getIs_free())){
            holder.tv_buy_num.setText("已有"+tuijianLessonBeans.get(position).getSee_num()+"人试看");
            holder.tv_prize.setText("试看");
        }
        return view;
    }

    /**
     * Holds the views looked up once per inflated row and is stored in that row's tag.
     */
    class ViewHolder{
        TextView tv_special_title;
        TextView tv_speaker;
        ImageView iv_special;


        TextView iv_jing;
        RelativeLayout layout_item,layout_modle_live;
        RecyclerView recyclerView;
        LessonLableAdapter adapter;
        View meeting_diver;
        TextView tv_prize,iv_fufei,tv_buy_num;
        TextView tv_static;
    }

}
