/*
 * Shows one entry of a live session list: a status icon, a name and a date. setData picks the icon
 * and the name color from isLiver, then fills the texts, converting them when the stored language
 * setting asks for it. The views are looked up once in init, which every constructor runs.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.AdditionalTheme;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class LivingListView extends LinearLayout {

    private Context mContext;
    private View layout;

    private TextView tv_name;
    private TextView tv_time;
    private ImageView iv_isplaying;

    public LivingListView(Context context) {
        super(context);
        mContext = context;
    /*init*/
        init();
    }

    /**
     * Inflates livinglist_view into this view and caches the icon, name and time views.
     */
    private void init() {
        layout = LayoutInflater.from(getContext()).inflate(R.layout.livinglist_view, this);
        iv_isplaying = (ImageView) layout.findViewById(R.id.iv_livinglist_stats);
        tv_name = (TextView) layout.findViewById(R.id.tv_livinglist_name);
        tv_time = (TextView) layout.findViewById(R.id.tv_living_time);

    }

    public LivingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LivingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    /**
     * Returns before touching any view for a null theme. isLiver true selects the liveplaybacked
     * icon and mainColor; false selects liveplayback and mmaintextColor. Both branches set the
     * icon and the color, so a reused row never keeps the previous entry's look.
     */
    public void setData(final Context context, final AdditionalTheme additionalTheme, final boolean isLiver) {
        if (additionalTheme == null) return;
        if (isLiver) {
            iv_isplaying.setImageResource(R.mipmap.liveplaybacked);
            tv_name.setTextColor(getResources().getColor(R.color.mainColor));
        } else {
            iv_isplaying.setImageResource(R.mipmap.liveplayback);
            tv_name.setTextColor(getResources().getColor(R.color.mmaintextColor));
        }
        // A null name or date shows as the text null because of the empty-string join.
        tv_name.setText(additionalTheme.getName() + "");
        tv_time.setText(additionalTheme.getLive_date() + "");

        // Only a stored languageType of 2 triggers conversion, and the default of -1 for an unset
        // value leaves the texts as they are. If the converter throws IOException, the unconverted
        // texts set above remain.
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor
                        .getInstance();
                tv_name.setText(jChineseConvertor.s2t(additionalTheme.getName()+""));
                tv_time.setText(jChineseConvertor.s2t(additionalTheme.getLive_date()+""));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
