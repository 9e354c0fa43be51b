/*
 * Lays out a list of search words as tappable boxes, one word per box, inside a vertical container
 * inflated from item_inner_hotword. setData walks the list once: a word over 17 characters gets a
 * full-width row, two short neighbours share a row as equal half-width cells, and a short word
 * before a long one or at the end sits alone in a half-width cell on the left. Each box shows the
 * word converted to traditional characters when the saved languageType preference is 2, and a tap
 * records the word in search history before opening SearchResultActivity with it.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 *  热搜
 */
public class HotWordInnerView extends LinearLayout {

    /**
     * Context given to the constructor, used for the preference lookups and the toast helper; the
     * views themselves are built with getContext().
     */
    private Context mContext;
    private View layout;
    private LinearLayout layout_inner_hotword;
    private ToastOnly toastOnly;

    public HotWordInnerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HotWordInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HotWordInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Every constructor ends here, so the container exists before setData runs. Inflating with
     * this view as the root attaches the item layout's children to it, and layout_inner_hotword is
     * the parent that every row from setData is appended to.
     */
    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_inner_hotword, this);
        layout_inner_hotword = (LinearLayout) layout.findViewById(R.id.layout_inner_hotword);
    }

    /**
     * 填充数据
     *
     * @param screen_width 总宽度
     */
    public void setData(int screen_width, final ArrayList<SearchDataBean> beans) {
        // Rows are only appended, so calling setData again on the same view adds a second set
        // below the first. The list and each word must be non-null because length() is called on
        // them; an empty list adds nothing. Example with word lengths [5, 8, 20, 3]: items 0 and 1
        // form a pair, item 2 takes a full row, and item 3 is last and sits alone in a half cell.
        for (int i = 0; i < beans.size(); i++) {
            // Length counts Java chars; a word of more than 17 is treated as too long to share a
            // row, so it fills the whole width.
            if (beans.get(i).getWord().length() > 17) {
                TextView textView = new TextView(getContext());
                // Full width is the caller's screen_width in pixels; every box is 34 dp high with
                // 10 dp above it, which spaces the rows apart.
                LayoutParams layoutParams = new LayoutParams(screen_width, DensityUtil
                        .dip2px(getContext(), 34));
                layoutParams.topMargin = DensityUtil.dip2px(getContext(), 10);
                textView.setLayoutParams(layoutParams);
                textView.setText(beans.get(i).getWord());
                // 判断应用语言
                if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                    // The converted text replaces the text set just before; if the converter
                    // throws IOException, the unconverted word stays shown.
                    try {
                        textView.setText(JChineseConvertor.getInstance().s2t(beans.get(i).getWord()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                textView.setBackgroundResource(R.drawable.newhome_outline_f7f7f7);
                textView.setGravity(Gravity.CENTER);
                // Single line with an end ellipsis keeps a long word within the fixed 34 dp height
                // instead of wrapping.
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);

                // The click handler captures the word from the list, not the converted display
                // text, so history and search use the list's own spelling.
                final String content = beans.get(i).getWord();
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History is written before the activity starts, stamped with the current
                        // time in milliseconds.
                        DownloadDao.getInstance(getContext()).saveSearchHistory(content,
                                System.currentTimeMillis());
                        Intent intent = new Intent(getContext(), SearchResultActivity.class);
                        intent.putExtra("content", "" + content);
                        getContext().startActivity(intent);
                    }
                });
                layout_inner_hotword.addView(textView);
            } else {
                // A short word pairs only with a short neighbour, so what happens depends on
                // whether a next item exists and how long it is.
                if (i + 1 < beans.size()) {
                    // The next word is long and needs its own full row, so this word is placed
                    // alone in a half cell; the next pass of the loop handles the long one.
                    if (beans.get(i + 1).getWord().length() > 17) {
                        TextView textView = new TextView(getContext());
                        // Half width leaves a 15 dp gap: with screen_width 1080 and 15 dp at 45
                        // px, each cell is (1080 - 45) / 2 = 517 px, the integer division dropping
                        // any odd pixel.
                        LayoutParams layoutParams = new LayoutParams((screen_width - DensityUtil
                                .dip2px(getContext(), 15)) / 2, DensityUtil.dip2px
                                (getContext(), 34));
                        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 10);
                        // Left gravity keeps a lone half cell against the start edge of the
                        // container.
                        layoutParams.gravity = Gravity.LEFT;
                        textView.setLayoutParams(layoutParams);
                        textView.setText(beans.get(i).getWord());
                        // 判断应用语言
                        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                textView.setText(JChineseConvertor.getInstance().s2t(beans.get(i)
                                        .getWord()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        textView.setBackgroundResource(R.drawable.newhome_outline_f7f7f7);
                        textView.setGravity(Gravity.CENTER);
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);

                        final String content = beans.get(i).getWord();
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadDao.getInstance(getContext()).saveSearchHistory(content,
                                        System.currentTimeMillis());
                                Intent intent = new Intent(getContext(), SearchResultActivity
                                        .class);
                                intent.putExtra("content", "" + content);
                                getContext().startActivity(intent);
                            }
                        });
                        layout_inner_hotword.addView(textView);
                    } else {
                        // Both neighbours are short, so this word becomes the left cell of a
                        // shared row and the next word the right cell.
                        TextView textView = new TextView(getContext());
                        LayoutParams layoutParams = new LayoutParams((screen_width - DensityUtil
                                .dip2px(getContext(), 15)) / 2, DensityUtil.dip2px
                                (getContext(), 34));
                        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 10);
                        layoutParams.gravity = Gravity.LEFT;
                        textView.setLayoutParams(layoutParams);
                        textView.setText(beans.get(i).getWord());
                        // 判断应用语言
                        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                textView.setText(JChineseConvertor.getInstance().s2t(beans.get(i)
                                        .getWord()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        textView.setBackgroundResource(R.drawable.newhome_outline_f7f7f7);
                        textView.setGravity(Gravity.CENTER);

                        final String content = beans.get(i).getWord();
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadDao.getInstance(getContext()).saveSearchHistory(content,
                                        System.currentTimeMillis());
                                Intent intent = new Intent(getContext(), SearchResultActivity
                                        .class);
                                intent.putExtra("content", "" + content);
                                getContext().startActivity(intent);
                            }
                        });

                        TextView textView2 = new TextView(getContext());
                        LayoutParams layoutParams2 = new LayoutParams((screen_width - DensityUtil
                                .dip2px(getContext(), 15)) / 2, DensityUtil.dip2px
                                (getContext(), 34));
                        layoutParams2.topMargin = DensityUtil.dip2px(getContext(), 10);
                        // The right cell's 15 dp left margin is the gap subtracted in the width
                        // sum, so the two cells plus the gap fill screen_width.
                        layoutParams2.leftMargin = DensityUtil.dip2px(getContext(), 15);
                        layoutParams2.gravity = Gravity.RIGHT;
                        textView2.setLayoutParams(layoutParams2);
                        textView2.setText(beans.get(i + 1).getWord());
                        // 判断应用语言
                        if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                            try {
                                textView2.setText(JChineseConvertor.getInstance().s2t(beans.get(i + 1).getWord()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        textView2.setBackgroundResource(R.drawable.newhome_outline_f7f7f7);
                        textView2.setGravity(Gravity.CENTER);

                        final String content2 = beans.get(i + 1).getWord();
                        textView2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadDao.getInstance(getContext()).saveSearchHistory(content2,
                                        System.currentTimeMillis());
                                Intent intent = new Intent(getContext(), SearchResultActivity
                                        .class);
                                intent.putExtra("content", "" + content2);
                                getContext().startActivity(intent);
                            }
                        });

                        // The wrapper row spans the container width and takes its height from the
                        // cells, so the pair is added as a single child of layout_inner_hotword.
                        LinearLayout linearLayout = new LinearLayout(getContext());
                        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(layoutParams1);
                        linearLayout.addView(textView);
                        linearLayout.addView(textView2);
                        layout_inner_hotword.addView(linearLayout);
                        // Consumes the paired word; with the loop's own increment the next pass
                        // starts two items later.
                        i = i + 1;
                    }
                } else {
                    // The last item is short and has no partner, so it sits alone in a left half
                    // cell.
                    TextView textView = new TextView(getContext());
                    LayoutParams layoutParams = new LayoutParams((screen_width - DensityUtil
                            .dip2px(getContext(), 15)) / 2, DensityUtil.dip2px
                            (getContext(), 34));
                    layoutParams.topMargin = DensityUtil.dip2px(getContext(), 10);
                    layoutParams.gravity = Gravity.LEFT;
                    textView.setLayoutParams(layoutParams);
                    textView.setText(beans.get(i).getWord());
                    // 判断应用语言
                    if (PrefsUtil.getInt(mContext, "languageType", -1) == 2) {
                        try {
                            textView.setText(JChineseConvertor.getInstance().s2t(beans.get(i)
                                    .getWord()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.newhome_outline_f7f7f7);

                    final String content = beans.get(i).getWord();
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadDao.getInstance(getContext()).saveSearchHistory(content,
                                    System.currentTimeMillis());

                            Intent intent = new Intent(getContext(), SearchResultActivity.class);
                            intent.putExtra("content", "" + content);
                            getContext().startActivity(intent);
                        }
                    });
                    layout_inner_hotword.addView(textView);
                }
            }
        }
    }
}
