/*
 * Shows a grid of live playback lessons and opens HotLessonPlayActivity with the chosen lesson's
 * cid when a cell is tapped. setData appends the given beans to the view's own list, then installs
 * a new GridAdapter and click listener. The adapter and the listener both index into that same
 * list by grid position. Because the list is only appended to, a second setData call shows the old
 * lessons followed by the new ones.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.LivePlayBackBean;

import java.util.ArrayList;
import java.util.List;

public class VpPlayBackView extends LinearLayout {
    private View layout;
    private Context mContext;
    private GridView grid_playback;
    /**
     * Backing list shared by the adapter and the click listener; a grid position is an index into
     * it.
     */
    private ArrayList<LivePlayBackBean> livePlayBackBeans;
    private ToastOnly toastOnly;
    public VpPlayBackView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public VpPlayBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
    public VpPlayBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }
    private void init(){
        toastOnly = new ToastOnly(mContext);
        //加载布局
        layout = LayoutInflater.from(getContext()).inflate(R.layout.view_vp_playback,this);
        grid_playback = (GridView) layout.findViewById(R.id.grid_playback);
        // Created empty here, so getCount is 0 until setData adds items.
        livePlayBackBeans = new ArrayList<>();
    }
    public void setData(List<LivePlayBackBean> livePlayBackBean) {
        // Appends rather than replaces, so entries from earlier calls stay at the front of the
        // grid.
        livePlayBackBeans.addAll(livePlayBackBean);
        GridAdapter gridAdapter=new GridAdapter();
        // A fresh adapter each call makes the grid re-read the whole list.
        grid_playback.setAdapter(gridAdapter);
        grid_playback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(mContext,HotLessonPlayActivity.class);
                // The position is a direct index into livePlayBackBeans, which is valid because
                // getCount reports that list's size.
                intent.putExtra("cid",livePlayBackBeans.get(position).getCid());
                mContext.startActivity(intent);
            }
        });
    }
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return livePlayBackBeans.size();//返回课程总数
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position, so the id passed to onItemClick equals position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Passing the parent with attachToRoot false gives the item the grid's layout
                // params while leaving the GridView to add it.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_playback_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_item_grid = (TextView) convertView.findViewById(R.id.tv_item_grid);
                viewHolder.iv_grid_img=convertView.findViewById(R.id.iv_grid_img);
                convertView.setTag(viewHolder);
            } else {
                // A recycled cell reuses the views cached in its tag instead of searching the
                // hierarchy again.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_item_grid.setText(livePlayBackBeans.get(position).getName());
            // With no image URL any pending load is cleared and the placeholder is shown instead.
            if (!TextUtils.isEmpty(livePlayBackBeans.get(position).getLive_img())){
                //占位图
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson);
                RequestOptions requestOptions= options.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext.getApplicationContext()).load(livePlayBackBeans.get(position).getLive_img()).apply(requestOptions).into(viewHolder.iv_grid_img);
            } else {
                // Clearing matters for recycled cells: a load started for an earlier item could
                // otherwise finish later and put that item's image into this cell.
                Glide.with(mContext.getApplicationContext()).clear(viewHolder.iv_grid_img);
                viewHolder.iv_grid_img.setImageResource(R.mipmap.nopic_lesson);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item_grid;
            ImageView iv_grid_img;
        }
    }
}
