/*
 * Two list adapters feed the player's speed and definition pickers from the activity's
 * playSpeedList and definitions fields, drawing each option as an item_definition row and coloring
 * the active one mainColor and the rest fffColor. The active speed is read from the CacheUtil key
 * "play_speed" and the active definition from the definition field. Both lists must be filled
 * before an adapter is attached, and the adapter must be notified after the selection changes.
 */
package com.tellavex.electronicworkshop.activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import java.util.ArrayList;

/**
 * 热门课程播放界面
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {


    /**
     * 可选清晰度列表
     */
    private ArrayList<Integer> definitions;// 0 代表是高清    1  代表是标清   2  代表流畅

    /**
     * 可选播放速度列表
     */
    private ArrayList<Float> playSpeedList;

    /**
     * 用户选择的清晰度
     */
    private int definition = 0;


    /**
     * 视频播放速度适配器
     */
    class SpeedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The list is read live, so it must be non-null before the ListView first asks for a
            // count.
            return playSpeedList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed, so click handlers must index playSpeedList by position
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            SpeedHolder holder = null;
            if(convertView == null) {
                holder = new SpeedHolder();
                view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_definition, null);
                holder.tvContext = (TextView) view.findViewById(R.id.tv_content);
                // The holder is stored in the tag so recycled rows skip findViewById.
                view.setTag(holder);
            }else {
                holder = (SpeedHolder) convertView.getTag();
                view = convertView;
            }
            // The float is concatenated directly, so 1.5f shows as "1.5x" and 1f as "1.0x".
            holder.tvContext.setText(playSpeedList.get(position)+"x");
            // Floats are compared within a tolerance rather than with ==. With nothing cached the
            // default of 1f highlights the 1.0x row.
            if(Math.abs(playSpeedList.get(position)-  CacheUtil.getFloat(HotLessonPlayActivity.this, "play_speed", 1f))<0.000001){
                holder.tvContext.setTextColor(getResources().getColor(R.color.mainColor));
            }else{
                holder.tvContext.setTextColor(getResources().getColor(R.color.fffColor));
            }
            return view;
        }
    }

    /**
     * Caches the row's TextView for SpeedAdapter's recycling.
     */
    class SpeedHolder {
        TextView tvContext;
    }

    /**
     * 清晰度适配器
     */
    class DefinitionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return definitions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_definition, null);
                holder.tvContext = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
                view = convertView;
            }

            // Codes follow the field comment: 0 is high definition, 1 standard and 2 smooth.
            if (definitions.get(position) == 0) {
                holder.tvContext.setText("高清");
            } else if (definitions.get(position) == 1) {
                holder.tvContext.setText("标清");
            } else if (definitions.get(position) == 2) {
                holder.tvContext.setText("流畅");
            }

            // The Integer from the list unboxes against the int field, so values are compared, and
            // definition 1 highlights the 标清 row.
            if(definitions.get(position) == definition){
                holder.tvContext.setTextColor(getResources().getColor(R.color.mainColor));
            }else{
                holder.tvContext.setTextColor(getResources().getColor(R.color.fffColor));
            }

            return view;
        }
    }

    /**
     * Caches the row's TextView for DefinitionAdapter's recycling.
     */
    class ViewHolder2 {
        TextView tvContext;
    }
}
