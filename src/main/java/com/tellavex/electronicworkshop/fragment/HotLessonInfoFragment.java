/*
 * Shows a lesson's details from JSON passed in as the "theme" argument. onCreateView reads the
 * arguments and binds the views, then parses the JSON with Gson and fills the info text, a list of
 * highlight views and a list of speaker views. The highlight and speaker rows are built inside
 * Runnables posted to their container layouts, so they are added on the UI thread after
 * onCreateView has returned its view. The class also has two text helpers: a counter of
 * non-overlapping substring matches, and a length measure that counts Chinese and full-width
 * characters as one unit and ASCII characters as half a unit.
 */
package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.utils.LiveDetailBright;
import com.tellavex.electronicworkshop.utils.LiveDetailTeatherView;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.lang.Character.UnicodeBlock;

public class HotLessonInfoFragment extends BaseFragment {
    private View rootView;
    private int screenWidth;
    private LinearLayout teacherListLayout;
    private LinearLayout infoPointLayout;
    private LinearLayout teacherLayout;
    private TextView sampleInfoView;
    private ToastOnly toast;
    private ScrollView scrollView;

    /**
     * Set by loadLessonDetail and read again when the posted Runnables run, so they build rows
     * from the same parsed bean.
     */
    private LessonDetailBean lessonDetail;
    private String cid = "";
    private String theme = "";

    /**
     * Overwritten at each recursive step of countOccurrences; the outermost assignment runs last,
     * so after a call that finds at least one match it holds that call's result, and with no match
     * it keeps its previous value.
     */
    private int matchCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_lesson_info, container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Despite its name, "theme" carries the lesson detail JSON that loadLessonDetail parses.
        theme = getArguments().getString("theme");
        cid = getArguments().getString("cid");
        // initViews must run before loadLessonDetail, which writes into sampleInfoView and the two
        // container layouts.
        initViews();
        loadLessonDetail();
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        scrollView = (ScrollView) rootView.findViewById(R.id.sc_info);
        teacherListLayout = (LinearLayout) rootView.findViewById(R.id.layout_teacherlist);
        infoPointLayout = (LinearLayout) rootView.findViewById(R.id.layout_infopoint);
        teacherLayout = (LinearLayout) rootView.findViewById(R.id.layout_teacher);
        sampleInfoView = (TextView) rootView.findViewById(R.id.tv_sample_info);
    }

    private void loadLessonDetail(){
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, which the check below catches.
        lessonDetail = gson.fromJson(theme, LessonDetailBean.class);
        // Nothing is filled in unless the bean parsed and has a highlight list; an empty highlight
        // list still sets the info text and the speaker rows.
        if(lessonDetail!=null && lessonDetail.getBright() != null){
            sampleInfoView.setText(lessonDetail.getCourse().getInfo());
            if(lessonDetail.getBright().size()!=0){
                Runnable brightRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each highlight gets its own LiveDetailBright view, appended in list
                        // order.
                        for (int i = 0; i < lessonDetail.getBright().size(); i++) {
                            LiveDetailBright liveDetailBright = new LiveDetailBright(getActivity());
                            liveDetailBright.setData(lessonDetail.getBright().get(i));
                            infoPointLayout.addView(liveDetailBright);
                        }
                    }
                };
                // post queues the loop on the UI thread's message queue, so the rows are added
                // after this method and onCreateView have returned.
                infoPointLayout.post(brightRunnable);
            }
            if(lessonDetail.getSpeaker().size()!=0){
                Runnable speakerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each speaker gets its own LiveDetailTeatherView, appended in list order,
                        // with "0" passed as the second argument to setData.
                        for(int i = 0;i<lessonDetail.getSpeaker().size();i++){
                            LiveDetailTeatherView liveDetailTeatherView = new LiveDetailTeatherView(getActivity());
                            liveDetailTeatherView.setData(lessonDetail.getSpeaker().get(i),"0");
                            teacherListLayout.addView(liveDetailTeatherView);
                        }
                    }
                };
                teacherListLayout.post(speakerRunnable);
            }
        }
    }

    /**
     * 得到关键字在字符串中出现的次数
     */
    public int countOccurrences(String content, String word) {
        // Matches don't overlap, because each recursion continues after the whole match, so "aaa"
        // holds "aa" once. Each call sets matchCount to one plus the count in the rest, so the
        // result is this text's own count. For example, "abcab" with "ab" gives 2.
        if (content.indexOf(word) == -1) {
            return 0;
        } else if (content.indexOf(word) != -1) {
            int position = content.indexOf(word);
            matchCount = 1 + countOccurrences(content.substring(position + word.length()), word);
            return matchCount;
        }
        return 0;
    }

    /**
     * 得到一个字符串中的中文长度
     */
    @Override
    public int countWords(String String) {
        char[] ch = String.toCharArray();
        int chLength = 0;
        int length = 0;
        int unknownLength = 0;
        for (int i = 0; i < ch.length; i++) {
            // Casting to byte keeps the low 8 bits, and casting back sign-extends them, so only
            // characters 0 to 127 come back unchanged. For example, 'a' (97) stays 'a', while 'é'
            // (233) becomes 0xFFE9 and so takes this branch.
            if ((char) (byte) ch[i] != ch[i]) { // 中文及全角字符
                if (isChineseChar(ch[i])) {
                    chLength++;
                } else {
                    unknownLength++;
                }
            } else {
                length++; // 英文及半角字符
            }
        }
        // ASCII counts as half a unit, rounded down. For example, "ab中" gives 1 + 2/2 + 0 = 2, and
        // "abc" gives 0 + 3/2 = 1. A non-ASCII character outside the checked blocks, such as 'é',
        // also counts as one.
        return (chLength + length / 2 + unknownLength);
    }


    /**
     * 判断字符是否属于中文字符或中文标点所在的 Unicode 区块
     */
    private static final boolean isChineseChar(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        // Besides the main CJK ideograph blocks, this accepts general punctuation, CJK symbols and
        // punctuation, and the half- and full-width forms block, so a full-width comma or a curly
        // quote also counts as Chinese.
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

}
