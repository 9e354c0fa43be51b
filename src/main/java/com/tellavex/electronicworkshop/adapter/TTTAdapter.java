/*
 * Fills the rows of a numbered contact list from a list of TTTConnectListBean records that the
 * adapter keeps by reference. getCount reports the list size, or 0 when no list was given. getView
 * binds row i: a 1-based number, the add time formatted by TimeUtil, the name, and an avatar
 * loaded through Glide with a default head image. Inflated rows keep their child views in a
 * ViewHolder tag, so a recycled row skips the findViewById lookups.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 聊天列表适配器
 */
public class TTTAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TTTConnectListBean> connectListBeans;
    
    /**
     * With this constructor the list stays null, so getCount returns 0 and no row is ever bound.
     */
    public TTTAdapter(Context context) {
        this.context = context;
    }
    
    public TTTAdapter(Context context, ArrayList<TTTConnectListBean> connectListBeans) {
        this.context = context;
        this.connectListBeans = connectListBeans;
    }
    
    @Override
    public int getCount() {
        if(connectListBeans == null) {
            return 0;
        } else {
            return connectListBeans.size();
        }
        
    }
    
    @Override
    public Object getItem( int i ) {
        return null;
    }
    
    /**
     * The id is just the row position, so it follows the row's place in the list rather than the
     * record itself.
     */
    @Override
    public long getItemId( int i ) {
        return i;
    }
    
    @Override
    public View getView( final int i, View convertView, ViewGroup viewGroup ) {
        ViewHolder holder;
        // A null convertView means a fresh row: inflate it and cache its views in a new holder.
        // Otherwise reuse the holder stored on the recycled row.
        if (convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ttt_connect_list ,null);
            holder.tv_connect_time = (TextView) convertView.findViewById( R.id.tv_connect_time );
            holder.tv_connect_name = convertView.findViewById( R.id.tv_connect_name );
            holder.tv_no = convertView.findViewById( R.id.tv_no );
            holder.iv_connect_head = convertView.findViewById( R.id.iv_connect_head );
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // i + 1 is added before the string is appended, so row 0 shows "1" and row 9 shows "10".
        holder.tv_no.setText(i+1 +"");
        // add_time is parsed as a long number before TimeUtil formats it for display.
        long time = Long.parseLong(connectListBeans.get(i).getAdd_time());
        holder.tv_connect_time.setText(TimeUtil.getTimeForTTT(time) +"");
        holder.tv_connect_name.setText(connectListBeans.get(i).getName()+"");
        if (!TextUtils.isEmpty(connectListBeans.get(i).getIcon_url())){
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.user_head)
                    .error(R.mipmap.user_head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext())
                    .load(connectListBeans.get(i).getIcon_url())
                    .apply(options)
                    .into(holder.iv_connect_head);
        } else {
            // Clearing the view's pending Glide request stops an earlier load for this recycled
            // row from overwriting the default head image set on the next line.
            Glide.with(context.getApplicationContext()).clear(holder.iv_connect_head);
            holder.iv_connect_head.setImageResource(R.mipmap.user_head);
        }
        
        return convertView;
        
    }
    class ViewHolder{
        TextView tv_no,tv_connect_name,tv_connect_time;
        CircleImageView iv_connect_head;
    }
}
