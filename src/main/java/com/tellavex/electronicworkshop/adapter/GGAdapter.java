/*
 * Binds a list of announcements, each row showing the poster's name and avatar, a title, a time,
 * the content, a new badge and a horizontal strip of images. Row views are recycled through
 * ViewHolder, so each bind resets every field it uses. The image strip gets a fresh
 * LinearLayoutManager and AskPicAdapter on each bind. Tapping an image does not open it here;
 * instead the context sends a broadcast with the IntentFlag.LIVEBIGPIC action and the image url.
 * The one-argument constructor leaves the list null, which yields zero rows.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.GGListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 描述:公告列表
 */

public class GGAdapter extends BaseAdapter {

    private ArrayList<GGListBean> ggListBeans;
    private Context context;

    public GGAdapter(Context context) {
        this.context = context;
    }

    public GGAdapter(Context context, ArrayList<GGListBean> ggListBeans) {
        this.context = context;
        this.ggListBeans = ggListBeans;
    }

    @Override
    public int getCount() {
        // A null list, as left by the one-argument constructor, gives zero rows.
        return ggListBeans == null ? 0 : ggListBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply the positions.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gg_list, null);
            holder.recy_gg_pic = (RecyclerView) convertView.findViewById(R.id.recy_gg_pic);
            holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.iv_gg_head = convertView.findViewById(R.id.iv_gg_head);
            holder.tv_gg_title = convertView.findViewById(R.id.tv_gg_title);
            holder.tv_gg_time = convertView.findViewById(R.id.tv_gg_time);
            holder.tv_gg_content = convertView.findViewById(R.id.tv_gg_content);
            holder.iv_gg_new = convertView.findViewById(R.id.iv_gg_new);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Only is_new equal to "1" shows the badge, and both branches set its visibility, so a
        // recycled row does not keep the badge of an earlier one.
        if (ggListBeans.get(i).getIs_new().equals("1"))
            holder.iv_gg_new.setVisibility(View.VISIBLE);
        else
            holder.iv_gg_new.setVisibility(View.GONE);
        holder.tv_user.setText(ggListBeans.get(i).getName() + "");
        holder.tv_gg_content.setText(ggListBeans.get(i).getContent() + "");
        holder.tv_gg_title.setText(ggListBeans.get(i).getTitle() + "");
        holder.tv_gg_time.setText(ggListBeans.get(i).getTime_date() + "");

        // A new horizontal layout manager and image adapter replace the ones set when this
        // recycled view was last bound, so the strip always shows this row's img_arr.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置为横向
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recy_gg_pic.setLayoutManager(layoutManager);
        AskPicAdapter audioAdapter = new AskPicAdapter(ggListBeans.get(i).getImg_arr());
        holder.recy_gg_pic.setAdapter(audioAdapter);

        // With a url, the avatar loads through Glide, showing nopic_teacher while loading and on
        // error, and caching on disk.
        if (!TextUtils.isEmpty(ggListBeans.get(i).getHeadimgurl())) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_teacher).error(R.mipmap.nopic_teacher).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext()).load(ggListBeans.get(i).getHeadimgurl()).apply(options).into(holder.iv_gg_head);
        } else {
            // With no url, clear cancels any Glide load still pending for this recycled view, so
            // an earlier row's avatar cannot arrive later and overwrite the placeholder set next.
            Glide.with(context.getApplicationContext()).clear(holder.iv_gg_head);
            holder.iv_gg_head.setImageResource(R.mipmap.nopic_teacher);
        }

        return convertView;
    }

    class ViewHolder {
        RecyclerView recy_gg_pic; //图片数组
        CircleImageView iv_gg_head; //发布人头像
        TextView tv_user, tv_gg_title, tv_gg_time, tv_gg_content;
        ImageView iv_gg_new;//是否新公告
    }

    /**
     * Holder for a single image cell in the horizontal strip.
     */
    class AskPicHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;

        public AskPicHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Feeds one row's image urls to the horizontal RecyclerView; the list passed in replaces the
     * empty initial list and may be null.
     */
    private class AskPicAdapter extends RecyclerView.Adapter<AskPicHolder> {
        private ArrayList<String> imgPics = new ArrayList<>();

        private AskPicAdapter(ArrayList<String> urls) {
            imgPics = urls;
        }

        @Override
        public AskPicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ask_pic, parent, false);
            return new AskPicHolder(view);
        }

        @Override
        public void onBindViewHolder(AskPicHolder holder, final int position) {
            // Glide is given the application context, so these loads follow the application's
            // lifecycle rather than that of a screen.
            RequestManager req = Glide.with(context.getApplicationContext());
            req.load(imgPics.get(position)).into(holder.iv_pic);

            // The listener is set again on each bind, so a recycled cell sends the url of the
            // position it now shows.
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image url travels under the key "url" in a broadcast with the LIVEBIGPIC
                    // action.
                    Intent intent = new Intent(IntentFlag.LIVEBIGPIC);
                    intent.putExtra("url", imgPics.get(position) + "");
                    context.sendBroadcast(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty url list gives zero cells.
            return (imgPics == null || imgPics.size() == 0) ? 0 : imgPics.size();
        }
    }
}
