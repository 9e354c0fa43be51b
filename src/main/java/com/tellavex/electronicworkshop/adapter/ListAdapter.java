/*
 * Fills a ListView with lesson rows from a list of HotBean, reusing inflated rows through a
 * tag-held ViewHolder. getView sets the speaker, lesson count and duration text, sizes the cover
 * image from the width given at construction, and loads the cover with Glide. When the cached
 * language setting is 2, it also converts the text to traditional Chinese. setList replaces the
 * list, and getCount treats a null list as empty.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public class ListAdapter extends BaseAdapter {
    private Context context;
    private int pWidth;
    private int mType;
    private ArrayList<HotBean> listhotbean;
    /**
     * Only swaps the reference; a shown list changes after notifyDataSetChanged is called.
     */
    public void setList(ArrayList<HotBean> mlist){
        listhotbean = mlist;
    }

    /**
     * This constructor leaves the list null and the width 0, so getCount is 0 until setList is
     * called.
     */
    public ListAdapter(Context context){
        this.context = context;
    }
    public ListAdapter(Context context,ArrayList<HotBean> list,int pWidth){
        this.context = context;
        listhotbean = list;
        this.pWidth = pWidth;
    }
    public ListAdapter(Context context,ArrayList<HotBean> list,int pWidth,int mType){
        this.context = context;
        listhotbean = list;
        this.pWidth = pWidth;
        this.mType = mType;
    }

    @Override
    public int getCount() {
        if (listhotbean == null){
            return 0;
        }
        return listhotbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views cached in the tag only when there is no recycled view to
        // reuse.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lessonmain,null);
            holder.tv_list_title = (TextView)convertView.findViewById(R.id.tv_list_title);
            holder.tv_list_content = (TextView)convertView.findViewById(R.id.tv_list_content);
            holder.tv_list_count = (TextView)convertView.findViewById(R.id.tv_list_count);
            holder.iv_lesson_main = (ImageView)convertView.findViewById(R.id.iv_lesson_main);
            holder.iv_category =(ImageView)convertView.findViewById(R.id.iv_category);
            holder.tv_title_time = (TextView)convertView.findViewById(R.id.tv_title_time);

            holder.tv_list_count2 = (TextView)convertView.findViewById(R.id.tv_list_count2);
            holder.tv_list_time = (TextView)convertView.findViewById(R.id.tv_list_time);
            holder.tv_list_speaker = (TextView)convertView.findViewById(R.id.tv_list_speaker);
            holder.tv_crouse_icon = (TextView)convertView.findViewById(R.id.tv_crouse_icon);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A null special id leaves the icon as the recycled row had it; "0" hides it and any other
        // value shows it.
        if (listhotbean.get(position).getSpecial_id() != null) {
            if (listhotbean.get(position).getSpecial_id().equals("0")) {
                holder.tv_crouse_icon.setVisibility(View.GONE);
            } else {
                holder.tv_crouse_icon.setVisibility(View.VISIBLE);
            }
        }
        //讲者
        String spt = listhotbean.get(position).getSpeaker();
        // The speaker must be non-null; only the text before the first comma is shown.
        String[] s = spt.split(",");
        holder.tv_list_speaker.setText(s[0]);
        //课程数
        holder.tv_list_count2.setText(listhotbean.get(position).getContent_num()+"课节");
        //时长
        holder.tv_list_time.setText(listhotbean.get(position).getTotal_time());
        String photo = listhotbean.get(position).getImg();

        // The image spans the width less 30dp, matching the 15dp left and right margins, with an
        // integer height near w*17/36. Example: w = 720 gives 720*17/36 = 340, then (3400 + 5) /
        // 10 = 340.
        int w = pWidth - DensityUtil.dip2px(context,30);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,((w*17/36*10)+5)/10);
        params.setMargins(DensityUtil.dip2px(context,15),DensityUtil.dip2px(context,15),DensityUtil.dip2px(context,15),0);
        holder.iv_lesson_main.setLayoutParams(params);
        holder.iv_lesson_main.setScaleType(ImageView.ScaleType.FIT_XY);
        // Language type 2 rewrites the three texts in traditional Chinese; if the converter throws
        // IOException, the simplified text set above stays.
        if(CacheUtil.getInt(context, "languageType", -1) == 2){

            //转化为繁体
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                holder.tv_list_speaker.setText(jChineseConvertor.s2t(s[0]));
                String count = listhotbean.get(position).getContent_num()+"课节";
                holder.tv_list_count2.setText(jChineseConvertor.s2t(count));
                holder.tv_list_time.setText(jChineseConvertor.s2t(listhotbean.get(position).getTotal_time()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The image URL must be non-null; an empty one skips the load and leaves the ImageView
        // unchanged.
        if (!photo.equals("")){
            int placeholder= R.mipmap.list_nopic;
            if(CacheUtil.getInt(context, "languageType", -1) == 2){
                placeholder = R.mipmap.list_nopic_tw;
            }else {
                placeholder = R.mipmap.list_nopic;
            }
            // The same language check picks the placeholder, which is also used on load error;
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide is bound to the application context, so the request follows the application's
            // lifecycle, not the hosting screen's.
            Glide
                    .with(context.getApplicationContext())
                    .load(photo)
                    .apply(options)
                    .into(holder.iv_lesson_main);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tv_list_title,tv_list_content,tv_list_count,tv_title_time, tv_list_count2, tv_list_time, tv_list_speaker,tv_crouse_icon;
        ImageView iv_lesson_main,iv_category;
    }
}
