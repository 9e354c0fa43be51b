/*
 * Binds recently studied lessons into recycler rows. Each row shows the cover, title, speaker
 * line, label chips and progress, plus a tag or price area chosen from the lesson's new, paid,
 * bought and trial flags. Tapping a row opens HotLessonPlayActivity for that lesson unless editing
 * is on. When canEdit and editing are both set, each row shows a selector that adds or removes the
 * lesson in selectLists and sends broadcasts, so the hosting screen can update its select-all
 * control and recent-learn state. lists is a private copy of the constructor data, read only to
 * tell when every row is selected.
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
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.LableBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;

import java.util.ArrayList;
import java.util.List;

public class LearnLessonRecentAdapter extends BaseRecyclerAdapter<TuijianLessonBean> {
    /**
     * The selector appears only when canEdit and editing are both true. editing alone is enough to
     * stop row taps from opening the player.
     */
    private boolean canEdit = false;
    private boolean editing = false;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }

    private Context mContext;
    private ArrayList<TuijianLessonBean> selectLists;
    private ArrayList<TuijianLessonBean> lists;

    /**
     * Returns the adapter's own selection list rather than a copy, so changes made by the caller
     * change the selection.
     */
    public ArrayList<TuijianLessonBean> getSelectList() {
        return selectLists;
    }


    /**
     * Clearing the whole selection sends TV_SELECT_ALL, the same broadcast sent when a single row
     * is deselected.
     */
    public void removeSelect() {
        selectLists.clear();
        Intent intent = new Intent(IntentFlag.TV_SELECT_ALL);
        mContext.sendBroadcast(intent);
    }

    /**
     * Appends every given lesson without checking for lessons already in the selection.
     */
    public void addList(ArrayList<TuijianLessonBean> lists) {
        this.selectLists.addAll(lists);
    }

    /**
     * lists is copied here, so its size stays the count that the all-selected check compares
     * against.
     */
    public LearnLessonRecentAdapter(Context context, int layoutResId, List<TuijianLessonBean> lists) {
        super(context, layoutResId, lists);
        mContext = context;
        selectLists = new ArrayList<>();
        this.lists = new ArrayList<>();
        this.lists.addAll(lists);
    }

    /**
     * This overload does nothing; all row setup happens in the overload that also receives the
     * position.
     */
    @Override
    protected void convert(BaseVHolder helper, TuijianLessonBean item) {

    }

    @Override
    protected void convert(BaseVHolder helper, final TuijianLessonBean item, int position) {

        final ImageView iv_select = (ImageView) helper.getView(R.id.iv_select);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_special_title);
        TextView tvSpeaker = (TextView) helper.getView(R.id.tv_speaker);
        ImageView ivSpecial = (ImageView) helper.getView(R.id.iv_special);
        RelativeLayout layout_item = (RelativeLayout) helper.getView(R.id.layout_item);
        final TextView tvJp = (TextView) helper.getView(R.id.iv_jp);
        View view = helper.getView(R.id.meeting_diver);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView_lable);
        TextView tvPrize= (TextView) helper.getView(R.id.tv_prize);
        //为付费课程添加的TV
        TextView tvBuyNum= (TextView) helper.getView(R.id.tv_buy_num);
        final TextView tvFufei = (TextView) helper.getView(R.id.iv_fufei);
        final TextView tvStatic = (TextView) helper.getView(R.id.tv_static);

        tvTitle.setText(item.getName());
        // For example, expert "Tutor", length "2h" and 12 videos give "Tutor  2h / 共12课".
        tvSpeaker.setText(item.getExpert() + "  " + item.getLength() + " / 共" + item.getVideo_total() + "课");
        // Because of the "" + concatenation, a null image becomes the text "null" and still goes
        // to Glide, which then shows the error image. Only an empty string takes the else branch.
        if (!"".equals(""+item.getImg_new())){
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(mContext,4));
            RequestOptions options = new RequestOptions()
                    .bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.nopic_lesson)//图片加载出来前，显示的图片
                    .error(R.mipmap.nopic_lesson)//图片加载失败后，显示的图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL);//硬盘缓存功能
            Glide.with(mContext.getApplicationContext()).load(item.getImg_new()).apply(options).into(ivSpecial);
        } else {
            // Clearing cancels any load still pending from the lesson this recycled row showed
            // before, so that load cannot overwrite the placeholder set next.
            Glide.with(mContext.getApplicationContext()).clear(ivSpecial);
            ivSpecial.setImageResource(R.mipmap.nopic_lesson);
        }
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!editing) {
                    Intent intent = new Intent(mContext, HotLessonPlayActivity.class);
                    intent.putExtra("cid", "" + item.getCid());
                    mContext.startActivity(intent);
                }
            }
        });
        // A new horizontal layout manager and chip adapter are set on every bind, so a recycled
        // row never keeps another lesson's labels. A null label list leaves the strip empty.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        if (item.getLabel()!=null){
            ArrayList<LableBean> list_labels = new ArrayList<>();
            list_labels.addAll(item.getLabel());
            recyclerView.setAdapter(new LessonLableAdapter(mContext,list_labels));
        } else {
            recyclerView.setAdapter(null);
        }

        // Progress shows only for a non-empty count other than "0"; for example, "5" gives "已看5课".
        if(!TextUtils.isEmpty(item.getCourse_content_num())&&!"0".equals(item.getCourse_content_num())){
            tvStatic.setVisibility(View.VISIBLE);
            tvStatic.setText("已看"+item.getCourse_content_num()+"课");
        }else{
            tvStatic.setVisibility(View.GONE);
        }

        // A null update text counts as no tag. The new-lesson tag takes priority over paid status.
        if ("新课".equals(item.getUpdate_text())){//说明是新课标签
            tvJp.setVisibility(View.VISIBLE);
            tvJp.setText("新课");
            tvJp.setBackgroundResource(R.drawable.lesson_newcid);
            // Only a free new lesson drops the price views a recycled row may show.
            if (!"1".equals(item.getIs_pay())) {
                recyclerView.setVisibility(View.VISIBLE);
                tvPrize.setVisibility(View.GONE);
                tvBuyNum.setVisibility(View.GONE);
                tvFufei.setVisibility(View.GONE);
            }
        }else if("1".equals(item.getIs_pay())){//说明是付费精品课,所以显示其他的控件
            //课程标签不显示，显示自己的标签
            recyclerView.setVisibility(View.INVISIBLE);

            // Paid lessons hide the label strip with INVISIBLE, which keeps its space, and show
            // the price, buyer count and buy views instead.
            tvPrize.setVisibility(View.VISIBLE);
            tvBuyNum.setVisibility(View.VISIBLE);
            tvFufei.setVisibility(View.VISIBLE);
            //判断是否已经购买
            if ("1".equals(item.getIs_buy())) {
                //说明已购买显示已购买
                tvJp.setText(mContext.getResources().getString(R.string.purchased));
                // A bought lesson shows the purchased tag; of the paid views, only the buyer count
                // stays visible.
                tvJp.setVisibility(View.VISIBLE);

                //在精品课中隐藏 ￥   购买字样
                tvPrize.setVisibility(View.GONE);
                tvFufei.setVisibility(View.GONE);
            }else{
                //说明是还没有购买的,是付费精品课
                tvJp.setText(mContext.getResources().getString(R.string.boutique));
                // An unbought paid lesson gets the boutique text, but the tag itself stays hidden
                // while the price and buy views remain visible.
                tvJp.setVisibility(View.GONE);
                tvFufei.setVisibility(View.VISIBLE);
                tvPrize.setVisibility(View.VISIBLE);
            }
        }else {
            //说明是免费的普通课程
            recyclerView.setVisibility(View.VISIBLE);
            //隐藏  ￥   购买
            tvPrize.setVisibility(View.GONE);
            tvBuyNum.setVisibility(View.GONE);
            //在此判断是否为精品课
            tvFufei.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.getSpecial_id())) {
                tvJp.setVisibility(View.GONE);
            } else {
                // parseInt throws on text that is not a whole number, so special_id must be empty
                // or numeric. For example, "7" shows the tag and "0" hides it.
                if (Integer.parseInt(item.getSpecial_id()) > 0) {
                    tvJp.setVisibility(View.VISIBLE);
                } else {
                    tvJp.setVisibility(View.GONE);
                }
            }
        }
        // Buyer count and price are set on every row, whether or not they are visible. A trial
        // lesson (is_free "1") replaces them with its viewer count and the trial text.
        tvBuyNum.setText("已有"+item.getBought_num()+"人购买");
        tvPrize.setText("¥ "+item.getPrize());
        if ("1".equals(""+item.getIs_free())){
            tvBuyNum.setText("已有"+item.getSee_num()+"人试看");
            tvPrize.setText("试看");
        }

        if (canEdit && editing) {
            iv_select.setVisibility(View.VISIBLE);
            // Selection is matched with contains, which uses TuijianLessonBean's equals, or object
            // identity if equals is not overridden.
            if (selectLists == null || selectLists.size() == 0) {
                iv_select.setImageResource(R.mipmap.icon_select);
            } else {
                if (selectLists.contains(item)) {
                    iv_select.setImageResource(R.mipmap.icon_selected);
                } else {
                    iv_select.setImageResource(R.mipmap.icon_select);
                }
            }
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each toggle updates only this row's icon. Deselecting sends TV_SELECT_ALL.
                    // Selecting sends TV_CANCLE_ALL once the selection size reaches lists.size(),
                    // for example on the fifth pick out of five lessons.
                    if (selectLists.contains(item)) {
                        selectLists.remove(item);
                        iv_select.setImageResource(R.mipmap.icon_select);
                        Intent intent = new Intent(IntentFlag.TV_SELECT_ALL);
                        mContext.sendBroadcast(intent);
                    } else {
                        selectLists.add(item);
                        iv_select.setImageResource(R.mipmap.icon_selected);
                        if (selectLists.size() == lists.size()) {
                            Intent intent1 = new Intent(IntentFlag.TV_CANCLE_ALL);
                            mContext.sendBroadcast(intent1);
                        }
                    }
                    // RECENT_LEARN is sent after every toggle, in both directions.
                    Intent intent = new Intent(IntentFlag.RECENT_LEARN);
                    mContext.sendBroadcast(intent);

                }
            });
        } else {
            // Outside edit mode the selector is hidden. A GONE view receives no taps, so any
            // listener left from an earlier bind cannot fire.
            iv_select.setVisibility(View.GONE);
        }
    }
}
