/*
 * Builds one hot-search section: a title row, an optional subtitle, and a HotWordInnerView holding
 * the word boxes. setData fills the title, then looks only at the first bean whose fid list is
 * non-null and uses it to decide whether the boxes show the whole list or that bean's children.
 * The title row and every box record a search-history entry and open SearchResultActivity when
 * tapped.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.SearchResultActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.bean.SearchDataBean;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

/**
 *  热搜view
 */
public class HotWordView extends LinearLayout {

    private View layout;
    private TextView tv_class_2name;
    private TextView tv_class_3name;
    private LinearLayout layout_class_4;
    private ToastOnly toastOnly;
    private Context mContext;
    private RelativeLayout layout_class_2name;

    public HotWordView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HotWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates item_hotword into this view and keeps the title, subtitle, title row and box
     * container, all of which setData uses.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_hotword, this);
        tv_class_2name = (TextView) layout.findViewById(R.id.tv_class_2name);
        tv_class_3name = (TextView) layout.findViewById(R.id.tv_class_3name);
        layout_class_4 = (LinearLayout) layout.findViewById(R.id.layout_class_4);
        layout_class_2name = (RelativeLayout) layout.findViewById(R.id.layout_class_2name);
    }

    /**
     * A null list leaves the view untouched; otherwise a call may add another HotWordInnerView to
     * layout_class_4 without removing earlier ones.
     */
    public void setData(int sreen_width, String titleName, ArrayList<SearchDataBean> beans) {
        if (beans == null) {
            return;
        }
        // Concatenating with an empty string shows a null title as the text "null".
        tv_class_2name.setText("" + titleName);

        // 判断应用语言
        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                tv_class_2name.setText(translator.s2t("" + titleName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        layout_class_2name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the title as currently displayed, so when the language preference
                // converted it, history and search receive the traditional text.
                DownloadDao.getInstance(getContext()).saveSearchHistory(tv_class_2name.getText
                        ().toString(), System.currentTimeMillis());
                Intent intent = new Intent(getContext(), SearchResultActivity.class);
                intent.putExtra("content", "" + tv_class_2name.getText().toString());
                getContext().startActivity(intent);
            }
        });
        if (beans.size() == 0) {
            tv_class_3name.setVisibility(GONE);
        }
        // Beans with a null fid are skipped, and the break below ends the loop at the first bean
        // that has one, so only that bean decides the layout; if every fid is null, nothing is
        // added.
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getFid() == null) {
                continue;
            }
            // Empty fid: the list is treated as flat words, so the subtitle is hidden and the
            // whole beans list, not just this item, goes to one HotWordInnerView.
            if (beans.get(i).getFid().size() == 0) {
                // A null or empty word on that first bean means no boxes are built at all.
                if (beans.get(i).getWord() == null || beans.get(i).getWord().equals("")) {
                    tv_class_3name.setVisibility(GONE);
                } else {
                    tv_class_3name.setVisibility(GONE);
                    HotWordInnerView hotWordinnerView = new HotWordInnerView(getContext());
                    hotWordinnerView.setData(sreen_width, beans);
                    layout_class_4.addView(hotWordinnerView);
                }
            } else {
                // Non-empty fid: this bean's word becomes the visible subtitle and its fid
                // children become the boxes.
                tv_class_3name.setVisibility(VISIBLE);
                tv_class_3name.setText(beans.get(i).getWord());
                // 判断应用语言
                if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor translator = JChineseConvertor.getInstance();
                        tv_class_3name.setText(translator.s2t(beans.get(i).getWord()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                HotWordInnerView hotWordinnerView = new HotWordInnerView(getContext());
                hotWordinnerView.setData(sreen_width, beans.get(i).getFid());
                layout_class_4.addView(hotWordinnerView);
            }
            break;
        }
    }
}
