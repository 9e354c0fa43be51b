/*
 * Teacher card that init builds by inflating lesson_teacher209 and finding the name, detail and
 * photo views, which setData then fills from a TeacherBean. When the cached languageType is 2, the
 * name and detail are passed through JChineseConvertor's s2t before display. The photo is loaded
 * with Glide only when the bean's URL is non-empty, with one icon as both placeholder and error
 * image.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.TeacherBean;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class LessonTeacherView extends LinearLayout {

    private View layout;
    private Context mContext;
    private TextView tv_lesson_teacher_name,tv_teacher_detail;
    private ImageView iv_lesson_teacher;
    private View diver;
    private ToastOnly toastOnly;

    public LessonTeacherView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public LessonTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LessonTeacherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.lesson_teacher209, this);
        tv_lesson_teacher_name = (TextView)layout.findViewById(R.id.tv_lesson_teacher_name);
        tv_teacher_detail = (TextView)layout.findViewById(R.id.tv_teacher_detail);
        iv_lesson_teacher = (ImageView)layout.findViewById(R.id.iv_lesson_teacher);
    }

    public void setData(TeacherBean teacherBean){

        // The plain text is set first so it stays visible if the convertor throws IOException.
        tv_lesson_teacher_name.setText(teacherBean.getName());
        tv_teacher_detail.setText(teacherBean.getDetail());
        // Defaults to -1 when no language was saved, which skips the conversion.
        int language = CacheUtil.getInt(mContext, "languageType", -1);
        if(language == 2){
            try {
                JChineseConvertor convertor = JChineseConvertor.getInstance();
                tv_lesson_teacher_name.setText(convertor.s2t(teacherBean.getName()));
                tv_teacher_detail.setText(convertor.s2t(teacherBean.getDetail()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty URL skips Glide, leaving whatever image the layout itself sets.
        if(!teacherBean.getUrl().equals("")) {
            // DiskCacheStrategy.ALL caches both the downloaded original and the resized result, so
            // later loads of the same URL skip the network.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.icon_aboutus)
                    .error(R.mipmap.icon_aboutus)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Loading through the application context ties the request to the app's lifecycle
            // rather than to the hosting activity's.
            Glide.with(mContext.getApplicationContext())
                    .load(teacherBean.getUrl())
                    .apply(options)
                    .into(iv_lesson_teacher);
        }
    }
}
