/*
 * Lists a lesson's downloadable materials and rebuilds that list whenever DownloadManager reports
 * a finished download. onCreateView records the creation time, schedules the first build and
 * registers the receiver, and onStart parses the lesson from the "theme" argument JSON. The build
 * is posted to the container and reads lessonDetail when the runnable runs, not when it is posted.
 * Each LessonZiliaoView gets one download entry plus the creation time.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.utils.LessonZiliaoView;
import com.tellavex.electronicworkshop.utils.ToastOnly;

public class HotLessonZLFragment extends BaseFragment {

    private View rootView;
    private LessonDetailBean lessonDetail;
    private String themeJson;
    private ToastOnly toast;
    private LinearLayout downloadContainer;
    private long startTime = 0;
    private String titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_live_pdf, container, false);
        toast = new ToastOnly(getContext());
        // startTime is set once per view creation and passed unchanged to every row, including
        // rows rebuilt after a broadcast.
        startTime = System.currentTimeMillis();
        findViews();
        refreshDownloads();
        // 注册广播接收器，下载完成的时候回调
        registerDownloadReceiver();
        return rootView;
    }

    private void findViews() {
        downloadContainer = (LinearLayout) rootView.findViewById(R.id.layout_living_download);
    }

    /**
     * 刷新下载列表
     */
    private void refreshDownloads() {
        // Clearing first makes each rebuild replace the rows instead of adding a second copy.
        downloadContainer.removeAllViews();
        Runnable updateRecommendLessons = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < lessonDetail.getDownloads().size(); i++) {
                    LessonZiliaoView lessonZiliaoView = new LessonZiliaoView(getContext());
                    lessonZiliaoView.setData(getContext(), lessonDetail.getDownloads().get(i), startTime);
                    downloadContainer.addView(lessonZiliaoView);
                }
            }
        };
        // post runs the build later on the UI thread, so lessonDetail must already be parsed by
        // the time it runs.
        downloadContainer.post(updateRecommendLessons);
    }

    @Override
    public void onStart() {
        super.onStart();
        // lessonDetail is parsed from the "theme" argument only when isAdded() holds.
        if (isAdded()) {
            themeJson = getArguments().getString("theme");
            lessonDetail = new Gson().fromJson(themeJson, LessonDetailBean.class);
        }
    }

    /**
     * 注册广播接收器，下载完成的时候回调
     */
    public void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // This registers on every onCreateView. onDestroy() holds the only matching unregister.
        getActivity().registerReceiver(downloadReceiver, intentFilter);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The download id is not checked, so any completed download triggers a full rebuild.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                refreshDownloads();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on.
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
