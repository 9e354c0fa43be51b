/*
 * Shows the course's lessons as a numbered ListView built in code, with the selected row drawn in
 * blue. setupList supplies the catalog and the starting index; until then the list is empty. A tap
 * on another lesson moves the highlight and asks HotLessonPlay2Activity to select and play that
 * index. The tap is acted on only when that activity is the host.
 */
package com.tellavex.electronicworkshop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.tellavex.electronicworkshop.activity.HotLessonPlay2Activity;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.ArrayList;

/**
 * Catalog page of the older course player (HotLessonPlay2Activity): the lessons, the playing
 * one highlighted. A tap on another lesson makes the player switch to it; pending lessons
 * ("1") only say "coming soon".
 */
public class HotLessonList2Fragment extends Fragment {

    private ListView listView;
    private ScrollView parentScrollView;
    private SuperVideoPlayer videoPlayer;
    /**
     * Starts empty, so the adapter reports no rows before setupList runs.
     */
    private ArrayList<LessonDetailCatalogBean> catalogs = new ArrayList<>();
    /**
     * Index into catalogs of the highlighted row; setSelectedIndex keeps the adapter in step with
     * it.
     */
    private int selectedIndex = 0;
    private int listHeight = 0;
    private final CatalogAdapter adapter = new CatalogAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pending check comes before the index check, so a pending row shows the toast
                // even when it is the current one.
                if ("1".equals(catalogs.get(position).getPending())) {
                    new ToastOnly(getActivity()).toastShowShort("敬请期待");
                    return;
                }
                // Tapping the lesson already selected does nothing, and no switch happens under
                // any other host activity.
                if (position != selectedIndex && getActivity() instanceof HotLessonPlay2Activity) {
                    HotLessonPlay2Activity act = (HotLessonPlay2Activity) getActivity();
                    // The highlight moves first, then the activity selects and plays the same
                    // position.
                    setSelectedIndex(position);
                    act.selectLesson(position);
                    act.playLessonAt(position);
                }
            }
        });
        // A height set before the view existed is applied here.
        if (listHeight > 0) {
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        }
        return listView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    public void setListHeight(int height) {
        this.listHeight = height;
        // Only a view that already has layout params is resized; otherwise the height waits in
        // listHeight for onCreateView.
        if (listView != null && listView.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = height;
            listView.setLayoutParams(lp);
        }
    }

    public void setupList(SuperVideoPlayer videoPlayer, LessonDetailBean lessonDetail, int selected) {
        this.videoPlayer = videoPlayer;
        // A null catalog becomes an empty list, so the adapter never works on null.
        catalogs = lessonDetail.getCatalog() == null ? new ArrayList<LessonDetailCatalogBean>() : lessonDetail.getCatalog();
        setSelectedIndex(selected);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redraws the rows so the old highlight is cleared and the new one is shown.
        adapter.notifyDataSetChanged();
    }

    private class CatalogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Object getItem(int position) {
            return catalogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when it is a TextView, otherwise makes a new one.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getActivity());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            // Rows are numbered from 1: position 0 with name A reads "1. A".
            tv.setText((position + 1) + ". " + catalogs.get(position).getName());
            tv.setTextColor(position == selectedIndex ? Color.parseColor("#0087ff") : Color.parseColor("#333333"));
            return tv;
        }
    }
}
