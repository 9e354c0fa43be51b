/*
 * Lists a live session's downloadable documents as LiveDownloadView rows built from theme JSON,
 * and reports finished downloads to a points endpoint. onStart parses the "theme" argument into
 * detailInfo, and setData posts a runnable that rebuilds the rows from it. A receiver registered
 * in onCreateView and unregistered in onDestroy handles two actions. On a DownloadManager
 * completion it rebuilds the rows, matches the download to a document by title and reports that
 * document's id through ziliaoJf; on "playposition" it replaces detailInfo with the broadcast's
 * theme and rebuilds.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DownLoadDetailBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.LiveDownloadView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播详情课件
 */

public class NewLivePDFFragment extends BaseFragment {
    private View view;
    private String mTheme;
    private LiveDetailInfo detailInfo;
    /**
     * Creation time of the view, passed to every download row.
     */
    private long begin_time = 0;
    private LinearLayout layout_living_download;
    private ToastOnly toastOnly;
    private String tid;
    /**
     * The last posted rebuild, kept so that a newer setData call can cancel it before it runs.
     */
    private Runnable getDataRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_live_pdf, container, false);
        toastOnly = new ToastOnly(getActivity());
        begin_time = System.currentTimeMillis();
        init();
        setData();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        layout_living_download = view.findViewById(R.id.layout_living_download);
    }

    /**
     * 适配数据
     */
    private void setData() {
        // Existing rows are removed and any pending rebuild is cancelled first, so back-to-back
        // calls add each document's row only once.
        layout_living_download.removeAllViews();
        layout_living_download.removeCallbacks(getDataRunnable);
        // detailInfo is read when the runnable runs, not when it is posted, so the rows reflect
        // the latest theme stored by onStart or a broadcast.
        getDataRunnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < detailInfo.getTheme().getDocs_url().size(); i++) {
                    LiveDownloadView downloadView = new LiveDownloadView(getActivity());
                    downloadView.setData(getActivity(), detailInfo.getTheme().getDocs_url().get(i), begin_time, detailInfo.getTheme().getTid());
                    layout_living_download.addView(downloadView);
                }
            }
        };
        // Posting defers the build to the view's message queue instead of running it inside
        // onCreateView.
        layout_living_download.post(getDataRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Parsing happens on every start while the fragment is added, so detailInfo is reset to
        // the argument's theme each time.
        if (isAdded()) {
            mTheme = getArguments().getString("theme");
            Gson gson = new Gson();
            detailInfo = gson.fromJson(mTheme, LiveDetailInfo.class);
        }
    }

    /**
     * 加积分
     */
    private void ziliaoJf(final String downloadId) {
        // The live id comes from the current detailInfo, and downloadId identifies the document
        // whose download finished.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                //用户id
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                //用户登陆凭证
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "")),
                //直播id
                new OkHttpClientManager.Param("tid", detailInfo.getTheme().getTid()),
                //文件id
                new OkHttpClientManager.Param("download_id", downloadId)
        };

        // Client id and access token travel in the query string; the form params carry the user,
        // live and file ids.
        String param = "client_id=YOUR_CLIENT_ID&" +
                "access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        boolean isChangeBaseUrl = CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false);
        String url = "";
        if (isChangeBaseUrl) {
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL178_DOWNLOAD_STATIS + param;
        } else {
            url = Constants.BASE_URL + Constants.URL178_DOWNLOAD_STATIS + param;
        }
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("资料加积分失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("资料加积分成功", "" + response);
                        JSONObject json;
                        try {
                            json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            // Only status 1 shows the server's info message; other statuses and
                            // request failures are only logged.
                            if (status == 1) {
                                toastOnly.toastShowShort(json.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        // Each completed download triggers one rebuild and one points report; "playposition"
        // carries a new theme.
        myIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        myIntentFilter.addAction("playposition");

        //注册广播
        getActivity().registerReceiver(mBroadcastReceiverplay, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiverplay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // The rows are rebuilt first so that they can reflect the finished download.
                setData();
                // The download's title is the material's name (the room's uploadNewApk sets it),
                // which leads to the material's file id.
                String downloadId = "";
                // Looks up the finished download by the id in the broadcast; -1 is used when the
                // extra is missing.
                Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(
                        new DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
                if (cursor.moveToFirst()) {
                    // The loop has no break, so if several documents share the title the last
                    // one's id is used; with no match downloadId stays empty and is still sent.
                    for (DownLoadDetailBean doc : detailInfo.getTheme().getDocs_url()) {
                        if (TextUtils.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)), doc.getName())) {
                            downloadId = doc.getDow_id();
                        }
                    }
                }
                // Closed after reading so the cursor is not held between broadcasts.
                cursor.close();
                ziliaoJf(downloadId);
            }
            if (action.equals("playposition")) {
                Gson gson = new Gson();
                String theme = intent.getStringExtra("theme");
                // The new theme replaces detailInfo before the rebuild, so the posted runnable
                // reads the new documents.
                detailInfo = gson.fromJson(theme, LiveDetailInfo.class);
                setData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Paired with the registration made in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiverplay);
        super.onDestroy();
    }

}
