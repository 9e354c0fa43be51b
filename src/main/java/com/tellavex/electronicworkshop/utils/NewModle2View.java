/*
 * Shows a horizontally scrolling row of live-session cards, one per ModleDetailBean, inside the
 * inflated new_modle_2 layout. Each constructor inflates the layout; setData then copies the
 * module's list and a list of tids and installs a fresh adapter. The adapter fills each card with
 * the record's image, time, title, expert post and a status-dependent action label. Taps open a
 * lesson player, a live detail screen or the login screen, chosen by the record's cid and the
 * cached isLogin flag. When the cached languageType is 2, all card texts are passed through
 * JChineseConvertor.s2t after they are set.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tellavex.electronicworkshop.bean.ModleDetailBean;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class NewModle2View extends LinearLayout {

    private Context mContext;
    private View layout;
    private RecyclerView recy_living;
    private ToastOnly toastOnly;
    private HomeModleBean modleBean;
    private MyRecyclerViewAdapter adapter;
    private ArrayList<ModleDetailBean> lists;
    private ArrayList<String>strings;
    private View meeting_diver;

    public NewModle2View(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewModle2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewModle2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Inflates new_modle_2 with this view as parent, so the layout becomes its children, then
     * finds the RecyclerView; every constructor calls this, so recy_living exists before setData
     * runs.
     */
    private void init(){
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.new_modle_2, this);
        recy_living=(RecyclerView)layout.findViewById(R.id.recy_living);

    }

    /**
     * modleBeans.getList() and strings must be non-null because addAll reads both. Each call
     * copies them into new lists and installs a new adapter with a horizontal LinearLayoutManager,
     * so the row reflects the entries present at call time and not later changes to the caller's
     * lists.
     */
    public void setData(HomeModleBean modleBeans,ArrayList<String> strings){

        this.modleBean = modleBeans;

        lists = new ArrayList<>();
        this.strings=new ArrayList<>();
        lists.addAll(modleBeans.getList());
        this.strings.addAll(strings);

        adapter = new MyRecyclerViewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_living.setLayoutManager(manager);
        recy_living.setAdapter(adapter);

    }

    /**
     * Item count and image come from lists, while the texts, status and click targets are read
     * through modleBean.getList() at the same position.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<SpeakerHolder>{

        @Override
        public SpeakerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against parent without attaching, so the item's layout params are resolved
            // for the RecyclerView, which adds the view itself.
            View view= LayoutInflater.from(mContext).inflate(R.layout.modle_2detail,parent,false);
            SpeakerHolder vHolder=new SpeakerHolder(view);
            return vHolder;
        }

        @Override
        public void onBindViewHolder(SpeakerHolder holder, final int position) {

            // A cid that is null or "0" leads to NewLiveDetailActivity with the tid when isLogin
            // is cached as true, and to LoginNewActivity otherwise. Any other cid opens
            // HotLessonPlayActivity with that cid; for example, cid "0" while logged out starts
            // the login screen.
            holder.layout_modle2_detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modleBean.getList().get(position).getRecord().getCid()==null
                            || modleBean.getList().get(position).getRecord().getCid().equals("0")) {
                        if (CacheUtil.getBoolean(mContext,"isLogin",false)) {
                            Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                            intent.putExtra("tid",modleBean.getList().get(position).getRecord().getTid());

                            getContext().startActivity(intent);
                        }else {
                            Intent intent = new Intent(mContext, LoginNewActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                    else {
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid",modleBean.getList().get(position).getRecord().getCid());
                        getContext().startActivity(intent);
                    }
                }
            });

            // The corner radius comes from DensityUtil.dip2px(mContext, 4), and nopic_lesson shows
            // while loading and on failure. DiskCacheStrategy.ALL keeps both the source and the
            // transformed image on disk.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(mContext,4)))
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Glide is given the application context, so the request follows the application
            // lifecycle rather than the hosting screen's.
            Glide.with(mContext.getApplicationContext())
                    .load(lists.get(position).getRecord().getLive_img())
                    .apply(requestOptions)
                    .into(holder.iv_living);

            holder.tv_living_time.setText(modleBean.getList().get(position).getRecord().getLive_time());
            holder.tv_living_title.setText(modleBean.getList().get(position).getRecord().getName());

            // The card shows expert_post as given, and an empty post leaves the text empty.
            String teacher="";
            if (!modleBean.getList().get(position).getRecord().getExpert_post().equals("")) {
                teacher = modleBean.getList().get(position).getRecord().getExpert_post();
            }
            holder.tv_living_teacher.setText(teacher);

            // Holders are recycled, so any listener from an earlier bind is removed and the button
            // is made unclickable first. Only a status "1" row whose tid is not in strings gets a
            // new listener, and setting it makes the button clickable again.
            holder.tv_living_yuyue.setOnClickListener(null);
            holder.tv_living_yuyue.setClickable(false);
            // Status "1" shows already_sign_up or sign_up, depending on whether strings holds the
            // record's tid. "0" shows playback, and "2" shows watch with its own button and card
            // backgrounds. Any other status leaves the label and backgrounds as the recycled
            // holder last had them.
            if (modleBean.getList().get(position).getRecord().getStatus().equals("1")) {

                if (strings.contains(modleBean.getList().get(position).getRecord().getTid())) {
                    holder.tv_living_yuyue.setText(getResources().getString(R.string.already_sign_up));
                    holder.tv_living_yuyue.setBackgroundResource(R.drawable.livebutton_already_outline209);
                }else {
                    holder.tv_living_yuyue.setText(getResources().getString(R.string.sign_up));
                    holder.tv_living_yuyue.setBackgroundResource(R.drawable.download_002aff_0087ff);
                    holder.tv_living_yuyue.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When logged in, this opens the live detail with gotoYuyue set to
                            // true. Otherwise it opens login with FLAG_ACTIVITY_CLEAR_TOP, which
                            // removes activities above an existing login instance in the task.
                            if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {

                                Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                                intent.putExtra("tid", modleBean.getList().get(position).getRecord().getTid());
                                intent.putExtra("gotoYuyue",true);
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoginNewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
                holder.layout_modle2_detail.setBackgroundResource(R.drawable.bg_shadpw);
            }else if (modleBean.getList().get(position).getRecord().getStatus().equals("0")) {
                holder.tv_living_yuyue.setText(getResources().getString(R.string.playback));
                holder.tv_living_yuyue.setBackgroundResource(R.drawable.download_002aff_0087ff);
                holder.layout_modle2_detail.setBackgroundResource(R.drawable.bg_shadpw);
            }else if (modleBean.getList().get(position).getRecord().getStatus().equals("2")) {
                holder.tv_living_yuyue.setText(getResources().getString(R.string.watch));
                holder.tv_living_yuyue.setBackgroundResource(R.drawable.download_ff7430_ff6030);
                holder.layout_modle2_detail.setBackgroundResource(R.drawable.living_red_outline_ff6030);
            }

            //切换简体繁体
            if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
                // This runs after every text, including the button label, has been set, and
                // converts each one by reading it back from its TextView. An IOException is only
                // printed, so texts not yet converted keep their original form.
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_living_time.setText(jChineseConvertor.s2t(holder.tv_living_time.getText().toString()));
                    holder.tv_living_title.setText(jChineseConvertor.s2t(holder.tv_living_title.getText().toString()));
                    holder.tv_living_teacher.setText(jChineseConvertor.s2t(holder.tv_living_teacher.getText().toString()));
                    holder.tv_living_yuyue.setText(jChineseConvertor.s2t(holder.tv_living_yuyue.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getItemCount() {
            // The count comes from the copy made in setData.
            return lists.size();
        }
    }

    /**
     * Holds the card's views, looked up once per inflated item so binding does not repeat
     * findViewById.
     */
    public class SpeakerHolder extends RecyclerView.ViewHolder{
        LinearLayout layout_modle2_detail;
        TextView tv_living_time,tv_living_title,tv_living_teacher,tv_living_yuyue;
        ImageView iv_living;
        LinearLayout  layout_model2;

        public SpeakerHolder(View itemView) {
            super(itemView);

            layout_modle2_detail=(LinearLayout)itemView.findViewById(R.id.layout_modle2_detail);
            tv_living_time=(TextView) itemView.findViewById(R.id.tv_living_time);
            tv_living_title=(TextView) itemView.findViewById(R.id.tv_living_title);
            tv_living_teacher=(TextView) itemView.findViewById(R.id.tv_living_teacher);
            tv_living_yuyue=(TextView) itemView.findViewById(R.id.tv_living_yuyue);
            iv_living=(ImageView) itemView.findViewById(R.id.iv_living);
            layout_model2=(LinearLayout) itemView.findViewById(R.id.layout_model2);

        }
    }
}
