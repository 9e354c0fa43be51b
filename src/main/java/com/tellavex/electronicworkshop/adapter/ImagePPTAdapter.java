/*
 * Supplies a ViewPager with one zoomable PhotoView per image URL, loaded through Glide and scaled
 * to fit whole inside the page. instantiateItem adds each view to the container and returns that
 * same view as the page key. isViewFromObject then matches pages by identity, and destroyItem
 * removes the same view again. The list passed to the four-argument constructor is kept as given,
 * so its size is the page count.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.utils.images.PhotoView;

import java.util.ArrayList;

public class ImagePPTAdapter extends PagerAdapter {

    private  int pHeight;
    private boolean  isjump=true;
    private int pWidth;
    private Context context;
    /**
     * 用于存放图片的路径
     */
    private ArrayList<String> imageUrls;

    public ImagePPTAdapter(Context context) {
        this.context = context;
    }

    public ImagePPTAdapter(Context context, ArrayList<String> imageUrls, boolean isjump, int pWidth) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.isjump=isjump;
        this.pWidth = pWidth;
    }

    /**
     * 获取View集合的数量
     */
    @Override
    public int getCount() {
        return imageUrls.size();
    }

    /**
     * 判断来自OBJECT的view和当前内容一致
     */
    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        if (arg0 == arg1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化条目所需的View
     */
    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        //加载view图片，并显示出来
        PhotoView photoView=new PhotoView(context);
        // The same placeholder covers both loading and failure. ALL caches both the fetched source
        // and the transformed result on disk, so revisiting a page need not download the image
        // again.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.banner3s_nopic)//图片加载出来前，显示的图片
                .error(R.mipmap.banner3s_nopic)//图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loading with the application context ties the request to the app rather than to the
        // lifecycle of the hosting activity.
        Glide.with(context.getApplicationContext()).load(imageUrls.get(position)).apply(options).into(photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(photoView);
        return photoView;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * 销毁条目
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the exact view that instantiateItem returned leaves the container holding only
        // the pages the pager still keeps.
        container.removeView((View) object);
    }
}
