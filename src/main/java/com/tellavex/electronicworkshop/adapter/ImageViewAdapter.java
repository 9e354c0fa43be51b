/*
 * Feeds a ViewPager with one PhotoView per image URL, loaded through Glide, and lets a tap open a
 * full-size viewer. Each page view is both added to the container and returned as its key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. When isjump is
 * true, a tap broadcasts the action pic_toplay and then starts LookBigPicActivity with the tapped
 * position and the whole URL list. When isjump is false, taps do nothing.
 */
package com.tellavex.electronicworkshop.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.tellavex.electronicworkshop.activity.LookBigPicActivity;
import com.tellavex.electronicworkshop.utils.images.PhotoView;

import java.util.ArrayList;

public class ImageViewAdapter extends PagerAdapter {

    private  int pHeight;
    /**
     * Defaults to true, so an adapter built with the one-argument constructor keeps taps enabled.
     */
    private boolean  isjump=true;
    private int pWidth;
    private Context context;
    /**
     * 用于存放图片的路径
     */
    private ArrayList<String> imageUrls;

    public ImageViewAdapter(Context context) {
        this.context = context;
    }

    public ImageViewAdapter(Context context, ArrayList<String> imageUrls, boolean isjump, int pWidth) {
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
    public Object instantiateItem( ViewGroup container, final int position) {
        //加载view图片，并显示出来
        PhotoView photoView=new PhotoView(context);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.banner3s_nopic)//图片加载出来前，显示的图片
                .error(R.mipmap.banner3s_nopic)//图片加载失败后，显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context.getApplicationContext()).load(imageUrls.get(position)).apply(options).into(photoView);
        // CENTER draws the image at its own size without scaling it down, unlike the FIT_CENTER
        // used for pages in the PPT adapter.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from this instantiateItem call, so each page sends its own
                // index. It is passed as text, for example page 3 becomes "3".
                if (isjump){
                    Intent intent = new Intent("pic_toplay");
                    context.sendBroadcast(intent);
                    Intent toBigPic = new Intent(context, LookBigPicActivity.class);
                    toBigPic.putExtra("position", "" + position);
                    // The full URL list goes along with the position so the viewer can page
                    // through every image, not only the tapped one.
                    toBigPic.putStringArrayListExtra("list", imageUrls);
                    context.startActivity(toBigPic);
                }
            }
        });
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
        container.removeView((View) object);
    }
}
