/*
 * Renders one lesson's detail data for this activity. Every adapter reads the shared
 * lessonDetailBean field, so it must be assigned before any adapter is attached or notified.
 * RecyclerView adapters show the lesson's PDF downloads, its related courses and the other lessons
 * in its collection. Two BaseAdapters list the catalog, one with each entry's local download
 * status and one with the entry now selected. A FragmentPagerAdapter pages the fragments and
 * titles lists, and a PagerAdapter pages the teacher views. The indices isSelect and pdfSelect are
 * compared during binding to highlight one row, and taps on related or collection items start this
 * same activity again with a "cid" extra and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DownloadInfoBean;
import com.tellavex.electronicworkshop.bean.LessonCollectionList;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.utils.CostomViewPager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NewLessonTeacherView;
import java.util.ArrayList;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener{

    /**
     * Catalog index that MuLuAdapter highlights; it starts at 0, so the first catalog entry is
     * highlighted until the index is changed.
     */
    private int isSelect =0;
    private LessonDetailBean lessonDetailBean;
    private LinearLayout layout_pop_pdf;
    /**
     * Index into lessonDetailBean.getDownloads() of the chosen PDF; PdfAdapter both reads it for
     * highlighting and writes it on tap.
     */
    private int pdfSelect=0;
    private TextView tv_collection_name;
    /**
     * Teacher views shared by NewLessonTeacherHolder and Teacheradapter; the same View instances
     * are added to the pager, so each may sit in only one parent at a time.
     */
    private ArrayList<NewLessonTeacherView> list_teachers;

    /**
     * Lists the lesson's downloadable PDFs and lets the user pick one, recording the pick in
     * pdfSelect.
     */
    private class PdfAdapter extends RecyclerView.Adapter<LessonPdflHolder>{

        @Override
        public LessonPdflHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_pdfitem,viewGroup,false);
            LessonPdflHolder lessonPdflHolder = new LessonPdflHolder(itemView);
            return lessonPdflHolder;
        }

        @Override
        public void onBindViewHolder(LessonPdflHolder lessonPdflHolder, final int i) {
            // Reads getDownloads() without a null check; getItemCount returns 0 for a null list,
            // so this is only reached when the list exists.
            lessonPdflHolder.tv_pdf_name.setText(lessonDetailBean.getDownloads().get(i).getName());
            // Exactly one row, the one whose position equals pdfSelect, gets the white icon, white
            // text and blue outline; every other row is reset to the unselected look, which also
            // clears old styling from recycled holders.
            if (pdfSelect==i){
                lessonPdflHolder.iv_pdf_icon.setImageResource(R.mipmap.icon_pdf_white);
                lessonPdflHolder.tv_pdf_name.setTextColor(getResources().getColor(R.color.fffColor));
                lessonPdflHolder.layout_pdfitem.setBackgroundResource(R.drawable.live_outline_blue);
            }else{
                lessonPdflHolder.iv_pdf_icon.setImageResource(R.mipmap.icon_lesson_pdf);
                lessonPdflHolder.tv_pdf_name.setTextColor(getResources().getColor(R.color.newmaintext));
                lessonPdflHolder.layout_pdfitem.setBackgroundResource(R.drawable.lesson_pdf_unselect);
            }

            // The listener captures the position i from this bind, so it reports the row's
            // position as of the last bind.
            lessonPdflHolder.layout_pdfitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row already selected does nothing; otherwise the new index is
                    // stored, and creatPdfwindow is called only while layout_pop_pdf is visible.
                    // For example, with pdfSelect 0, tapping row 2 sets pdfSelect to 2 and
                    // rebuilds the window if it is showing.
                    if (pdfSelect!=i){
                        pdfSelect=i;
                        if (layout_pop_pdf.getVisibility()==View.VISIBLE){
                            creatPdfwindow();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty download list yields 0 rows; lessonDetailBean itself must already be
            // non-null.
            if (lessonDetailBean.getDownloads()==null || lessonDetailBean.getDownloads().size()==0){
                return 0;
            }
            return lessonDetailBean.getDownloads().size();
        }
    }
    /**
     * Shows the lesson's related courses as image-and-title cards that open the chosen course.
     */
    private class TjAdapter extends RecyclerView.Adapter<TjLessonDetailHolder>{

        @Override
        public TjLessonDetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_recyview_learn, viewGroup, false);
            TjLessonDetailHolder tjLessonDetailHolder = new TjLessonDetailHolder(inflate);
            return tjLessonDetailHolder;
        }

        @Override
        public void onBindViewHolder(TjLessonDetailHolder iconViewHolder, final int i) {
            iconViewHolder.layout_recy_learn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts this activity for the related course; the cid is put as a String by
                    // concatenation, so a cid of 42 travels as "42", and CLEAR_TOP clears
                    // activities above an existing instance in the task.
                    Intent intent = new Intent(HotLessonPlayActivity.this, HotLessonPlayActivity.class);
                    intent.putExtra("cid",lessonDetailBean.getRelated_course().get(i).getCid()+"");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            iconViewHolder.tv_recy_learn.setText(lessonDetailBean.getRelated_course().get(i).getName());
            // A Glide request is made only when getImg_new() is non-empty; a null value here would
            // throw NullPointerException on equals.
            if (!lessonDetailBean.getRelated_course().get(i).getImg_new().equals("")){
                // The corner radius is 4dp, converted to pixels by DensityUtil so it scales with
                // screen density.
                int px = DensityUtil.dip2px(HotLessonPlayActivity.this, 4);
                RoundedCorners roundedCorners = new RoundedCorners(px);
                RequestOptions options = new RequestOptions();
                // The same no-picture image is used while loading and on failure, and
                // DiskCacheStrategy.ALL caches both the source and the transformed image.
                options = options.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loading with the application context ties the request to the application's
                // lifecycle instead of this activity's.
                Glide.with(HotLessonPlayActivity.this.getApplicationContext()).load(lessonDetailBean.getRelated_course().get(i).getImg_new()).apply(options).into(iconViewHolder.iv_recy_learn);
            }
        }

        @Override
        public int getItemCount() {
            if (lessonDetailBean.getRelated_course()==null || lessonDetailBean.getRelated_course().size()==0){
                return 0;
            }
            return lessonDetailBean.getRelated_course().size();
        }
    }

    /**
     * Lists the lessons of the collection the current lesson belongs to and marks the one now
     * playing.
     */
    private class CollectListAdapter extends RecyclerView.Adapter<CollectListHolder>{

        @Override
        public CollectListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_collect_list, viewGroup, false);
            CollectListHolder collectListHolder = new CollectListHolder(inflate);
            return collectListHolder;
        }

        @Override
        public void onBindViewHolder(CollectListHolder adapterHolder, final int position) {
            // Each value is turned into a String before setText, so a numeric value is shown as
            // text.
            adapterHolder.tv_lesson_count.setText(lessonDetailBean.getCollection().getList().get(position).getNum()+"");
            adapterHolder.tv_collection_name.setText(lessonDetailBean.getCollection().getList().get(position).getName()+"");
            adapterHolder.tv_collection_time.setText(lessonDetailBean.getCollection().getList().get(position).getLength()+"");
            // The divider is hidden only under the last row; with 5 entries, position 4 hides it
            // and positions 0 to 3 show it.
            if (position==lessonDetailBean.getCollection().getList().size()-1){
                adapterHolder.view_line.setVisibility(View.GONE);
            }else{
                adapterHolder.view_line.setVisibility(View.VISIBLE);
            }
            // The current lesson is found by matching names, not cids, so every entry whose name
            // equals the course name is marked as playing.
            if (lessonDetailBean.getCourse().getName().equals(lessonDetailBean.getCollection().getList().get(position).getName())){
                adapterHolder.tv_animation_play.setVisibility(View.VISIBLE);
                // The cast needs tv_animation_play's background to be an AnimationDrawable; any
                // other drawable throws ClassCastException here.
                AnimationDrawable drawable = (AnimationDrawable) adapterHolder.tv_animation_play.getBackground();
                drawable.start();
                adapterHolder.tv_lesson_count.setBackgroundResource(R.drawable.live_outline_blue);
                adapterHolder.tv_lesson_count.setTextColor(0xFFFFFFFF);
            }else {
                adapterHolder.tv_animation_play.setVisibility(View.GONE);
                adapterHolder.tv_lesson_count.setBackgroundResource(R.drawable.collection_outline_blue);
                adapterHolder.tv_lesson_count.setTextColor(0xFF0087FF);
            }

            adapterHolder.layout_item_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the lesson already playing does nothing; any other entry starts this
                    // activity with that entry's cid and then finishes the current one. Unlike
                    // TjAdapter, getCid() is put here as-is, without conversion to a String.
                    if (!(lessonDetailBean.getCourse().getName().equals(lessonDetailBean.getCollection().getList().get(position).getName()))){
                        Intent intent = new Intent(HotLessonPlayActivity.this,HotLessonPlayActivity.class);
                        intent.putExtra("cid",lessonDetailBean.getCollection().getList().get(position).getCid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only the list is checked for null; getCollection() itself must be non-null or this
            // throws.
            if ((lessonDetailBean.getCollection().getList()==null)||(lessonDetailBean.getCollection().getList().size()==0)){
                return 0;
            }
            return lessonDetailBean.getCollection().getList().size();
        }
    }


    /**
     * Backs the download popup list: one row per catalog entry, showing its name, length and local
     * download status.
     */
    class PopDownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when either the bean or its catalog is null, so the list shows nothing
            // before data arrives.
            if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null) {
                return 0;
            } else {
                return lessonDetailBean.getCatalog().size();
            }
        }

        @Override
        public Object getItem(int i) {
            // getItem always returns null, so callers must look items up in the catalog by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per row and their children cached in a ViewHolder stored as
            // the tag; a recycled convertView reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row root's layout parameters from XML are
                // not applied.
                convertView = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.lessonlist_download, null);
                holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download_staus);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_lessonlist_stats);
                holder.tv_lessonlist_name = (TextView) convertView.findViewById(R.id.tv_lessonlist_name);
                holder.tv_lessonlist_time = (TextView) convertView.findViewById(R.id.tv_lesson_time);
                holder.tv_lessonlist_size = (TextView) convertView.findViewById(R.id.tv_lesson_size);
                holder.line = (View) convertView.findViewById(R.id.line_lessonlist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When this guard fails, the row is returned with whatever a recycled view last held.
            if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0 && lessonDetailBean.getCatalog().size() > i) {
                holder.tv_lessonlist_name.setText(lessonDetailBean.getCatalog().get(i).getName());
                holder.tv_lessonlist_time.setText("时长：" + lessonDetailBean.getCatalog().get(i).getTime_length());
                holder.tv_lessonlist_size.setText("大小：");
                // The stored uid together with the entry's file_url keys the DbManager lookup of a
                // download record.
                String s = CacheUtil.getString(HotLessonPlayActivity.this, "uid", "");
                LessonDownload downloa = DbManager.getInstance(HotLessonPlayActivity.this).selectLessonDownload(s, lessonDetailBean.getCatalog().get(i).getFile_url());
                // No record hides the status icon; a record with status 99 shows allin1, and a
                // record with any other status shows allin2.
                if (downloa == null) {
                    holder.iv_download.setVisibility(View.GONE);
                } else {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    if (downloa.getStatus() == 99) {
                        holder.iv_download.setImageResource(R.mipmap.allin1);
                    } else {
                        holder.iv_download.setImageResource(R.mipmap.allin2);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one PopDownloadAdapter row so findViewById runs once per inflated
     * view.
     */
    class ViewHolder {
        View line;
        ImageView iv_download;
        ImageView imageView;
        TextView tv_lessonlist_name;
        TextView tv_lessonlist_time;
        TextView tv_lessonlist_size;
        TextView tv_isnew;
    }


    /**
     * Backs the catalog list, highlighting the entry at isSelect with a running animation.
     */
    class MuLuAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Only the catalog is checked for null; lessonDetailBean must already be assigned.
            return lessonDetailBean.getCatalog() == null?0:lessonDetailBean.getCatalog().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            MuLuHolder muLuHolder=null;
            if (view==null){
                muLuHolder= new MuLuHolder();
                view= LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_mulu_list,null);
                muLuHolder.tv_mululist_name = (TextView) view.findViewById(R.id.tv_mululist_name);
                muLuHolder.iv_playing_mulu = (TextView) view.findViewById(R.id.iv_playing_mulu);
                muLuHolder.tv_mulu_time = (TextView) view.findViewById(R.id.tv_mulu_time);
                view.setTag(muLuHolder);
            }else {
                muLuHolder= (MuLuHolder) view.getTag();
            }
            muLuHolder.tv_mululist_name.setText(lessonDetailBean.getCatalog().get(i).getName());
            muLuHolder.tv_mulu_time.setText(lessonDetailBean.getCatalog().get(i).getTime_length());
            muLuHolder.tv_mululist_name.setText(lessonDetailBean.getCatalog().get(i).getName());
            // The selected row gets mainColor text and a visible, started animation; all other
            // rows are reset to fffColor with the indicator hidden, which also clears recycled
            // rows.
            if (i==isSelect){
                muLuHolder.tv_mululist_name.setTextColor(getResources().getColor(R.color.mainColor));
                muLuHolder.tv_mulu_time.setTextColor(getResources().getColor(R.color.mainColor));
                muLuHolder.iv_playing_mulu.setVisibility(View.VISIBLE);
                // The cast needs iv_playing_mulu's background to be an AnimationDrawable, or it
                // throws ClassCastException.
                AnimationDrawable bac = (AnimationDrawable) muLuHolder.iv_playing_mulu.getBackground();
                bac.start();
            }else {
                muLuHolder.tv_mululist_name.setTextColor(getResources().getColor(R.color.fffColor));
                muLuHolder.tv_mulu_time.setTextColor(getResources().getColor(R.color.fffColor));
                muLuHolder.iv_playing_mulu.setVisibility(View.GONE);
            }
            return view;
        }


    }
    /**
     * iv_playing_mulu is a TextView, not an ImageView; the playing indicator is its background
     * animation.
     */
    class MuLuHolder {
        TextView tv_mulu_time;
        TextView iv_playing_mulu;
        TextView tv_mululist_name;
    }

    class SpeedHolder {
        TextView tvContext;
    }

    /**
     * Pages the fragments list, taking tab titles from titles at the same index; titles needs at
     * least as many entries as fragments, or getPageTitle throws IndexOutOfBoundsException.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
//    信息模块的holder
    class NewLessonInfoHolder extends RecyclerView.ViewHolder{
        /**
         * Holds the info section's text and the layout_zk_more container; the views are looked up
         * once in the constructor.
         */
        public RelativeLayout layout_zk_more;
        public TextView tv_detail;
        public NewLessonInfoHolder(View view){
            super(view);
            tv_detail = view.findViewById(R.id.tv_detail);
            layout_zk_more = view.findViewById(R.id.layout_zk_more);
        }
    }
//    图片的holder
    class ImageInfoHolder extends RecyclerView.ViewHolder{
        /**
         * Holds a single image for an image row of the info section.
         */
        public ImageView iv_image_info;
        public ImageInfoHolder(View view){
            super(view);
            iv_image_info = view.findViewById(R.id.iv_image_info);
        }
    }
    //    课程目录的页面
    class ListMainHolder extends RecyclerView.ViewHolder{
        public TextView tv_lesson_percent;
        /**
         * iv_playing is a TextView, like the other playing indicators in this class.
         */
        public TextView iv_playing;
        public TextView tv_lesson_time;
        public TextView tv_lessonlist_name;
        public ImageView iv_list_collect;
        public LinearLayout layout_item;
        public ListMainHolder(View view){
            super(view);
            iv_playing = view.findViewById(R.id.iv_playing);
            iv_list_collect = view.findViewById(R.id.iv_list_collect);
            tv_lesson_percent = view.findViewById(R.id.tv_lesson_percent);
            tv_lesson_time = view.findViewById(R.id.tv_lesson_time);
            tv_lessonlist_name = view.findViewById(R.id.tv_lessonlist_name);
            layout_item = view.findViewById(R.id.layout_item);
        }
    }

    //    相关的课程
    class TjLessonHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the nested RecyclerView into which a related-course list can be placed.
         */
        public RecyclerView recy_tj_lesson;
        public TjLessonHolder(View view){
            super(view);
            recy_tj_lesson = view.findViewById(R.id.recy_tj_lesson);
        }
    }
    /**
     * Holds one related-course card as bound by TjAdapter; layout_recy_learn takes the tap.
     */
    class TjLessonDetailHolder extends RecyclerView.ViewHolder{
        public LinearLayout layout_recy_learn;
        public ImageView iv_recy_learn;
        public TextView tv_recy_learn;
        public TjLessonDetailHolder(View view){
            super(view);
            layout_recy_learn = view.findViewById(R.id.layout_recy_learn);
            iv_recy_learn = view.findViewById(R.id.iv_recy_learn);
            tv_recy_learn = view.findViewById(R.id.tv_recy_learn);
        }
    }


    //    问答列表
    class QuestionHolder extends RecyclerView.ViewHolder{
        /**
         * Holds one question and its answer text.
         */
        public TextView tv_answer;
        public TextView tv_question;
        public QuestionHolder(View view){
            super(view);
            tv_question = view.findViewById(R.id.tv_question);
            tv_answer = view.findViewById(R.id.tv_answer);
        }
    }
    /**
     * Holds no child views; only the row's root view is kept.
     */
    class QuestionTitleHolder extends RecyclerView.ViewHolder{
        public QuestionTitleHolder(View view){
            super(view);
        }
    }

    //    课件PDF列表的条目
    class LessonPdflHolder extends RecyclerView.ViewHolder{
        /**
         * Used by PdfAdapter; layout_pdfitem receives the tap and the selected or unselected
         * background.
         */
        public RelativeLayout layout_pdfitem;
        public ImageView iv_pdf_icon;
        public TextView tv_pdf_name;

        public LessonPdflHolder(View itemview){
            super(itemview);
            layout_pdfitem = itemview.findViewById(R.id.layout_pdfitem);
            iv_pdf_icon = itemview.findViewById(R.id.iv_pdf_icon);
            tv_pdf_name = itemview.findViewById(R.id.tv_pdf_name);
        }
    }

    //    合集列表的条目
    class CollectListHolder extends RecyclerView.ViewHolder{
        /**
         * view_line is the divider that CollectListAdapter hides under the last row.
         */
        private View view_line;
        private RelativeLayout layout_item_collect;
        public TextView tv_collection_time;
        public TextView tv_collection_name;
        public TextView tv_lesson_count;
        public TextView tv_animation_play;

        public CollectListHolder(View itemview){
            super(itemview);
            layout_item_collect = itemview.findViewById(R.id.layout_item_collect);
            tv_lesson_count = itemview.findViewById(R.id.tv_lesson_count);
            tv_animation_play = itemview.findViewById(R.id.tv_animation_play);
            tv_collection_name = itemview.findViewById(R.id.tv_collection_name);
            tv_collection_time = itemview.findViewById(R.id.tv_collection_time);
            view_line = itemview.findViewById(R.id.view_line);
        }
    }

    /**
     * Hosts the teacher pager and its page-indicator layout.
     */
    class NewLessonTeacherHolder extends RecyclerView.ViewHolder{
        public CostomViewPager vp_teacher;
        public LinearLayout layout_teacher_point;

        public NewLessonTeacherHolder(View view){
            super(view);
            vp_teacher = view.findViewById(R.id.vp_teacher);
            // Every teacher view is passed to the pager with its index, so list_teachers must be
            // filled before this holder is built; a null list throws NullPointerException.
            for (int i = 0; i < list_teachers.size(); i++) {
                vp_teacher.setObjectForPosition(list_teachers.get(i),i);
            }
            layout_teacher_point = view.findViewById(R.id.layout_teacher_point);
        }
    }

    /**
     * Pages the existing teacher views instead of inflating new ones; the list element is both the
     * page view and the key returned by instantiateItem.
     */
    class Teacheradapter extends PagerAdapter{
        @Override
        public int getCount() {
            return list_teachers.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // addView throws IllegalStateException if this view still has a parent, so the pager
            // must have removed the page through destroyItem before it is added again.
            container.addView(list_teachers.get(position));
            return list_teachers.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed by position from list_teachers, not by the object passed in; the
            // two are the same instance because of instantiateItem.
            container.removeView(list_teachers.get(position));
        }
    }
    /**
     * Parallel lists read by MyAdapter; both must be assigned before that adapter is set on a
     * pager.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
}
