/*
 * Shows one group of popular search words, chosen by the "position" argument, as a column of
 * HotWordView rows. onCreateView builds the views, measures the screen width, reads the position
 * and starts the request. The response is parsed into hotWordBean, and showHotWords posts the row
 * build to the container. Pull-down does not fetch again; it only ends the refresh indicator one
 * second later through refreshHandler. The server's error text is shown according to the
 * languageType preference.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.HotwordBean;
import com.tellavex.electronicworkshop.bean.SearchDataBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.HotWordView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词
 */
public class HotWordFragment extends BaseFragment {
    private View rootView;
    private LinearLayout hotWordContainer;
    // 热门搜索词
    private HotwordBean hotWordBean;
    private ArrayList<SearchDataBean> wordIds;
    private ToastOnly toast;
    /**
     * Width of the default display in pixels, passed to each HotWordView.
     */
    private int screenWidth = 0;

    /**
     * Index into the groups returned by the server; it must be a valid index into that list.
     */
    private int position = 0;
    private PullToRefreshScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hot_word, container, false);
        initViews();
        screenWidth = ((WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        // position is read before the request starts, so it is set by the time showHotWords runs.
        position = getArguments().getInt("position");
        loadHotWords();
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getContext());
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.sc_hotword);
        // Only pull-down is enabled here, and the pull-up callback below is left empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Message 1, sent after 1000 ms, only stops the spinner; no data is reloaded.
                refreshHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        hotWordContainer = (LinearLayout) rootView.findViewById(R.id.layout_hotword);
        wordIds = new ArrayList<>();
    }

    // 刷新控制
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scrollView.onRefreshComplete();
            }
        }
    };

    // 热门搜索词
    private void loadHotWords() {
        // The body carries a single pair with an empty name and value; the access token travels in
        // the URL query.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("", ""),
        };
        String uSearchParams = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.HOT_WORDS + uSearchParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("热门搜索词成功", response + "");
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    int status = jsonObj.getInt("status");
                    // Status 1 parses data and shows the words. -100 and -200 call the base class
                    // handlers and show string resources, and other statuses fall through to the
                    // info text below.
                    if (status == 1) {
                        Gson gson = new Gson();
                        hotWordBean = gson.fromJson(jsonObj.getString("data"), HotwordBean.class);
                        showHotWords();
                    } else if (status == -100) {
                        handleNetworkError();
                        toast.toastShowShort(getActivity().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        handleAccountError();
                        toast.toastShowShort(getActivity().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // With languageType 1, info is shown as sent. With 2, it goes through
                        // JChineseConvertor's s2t() first. With any other value, nothing is shown.
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                            toast.toastShowShort(jsonObj.getString("info"));
                        } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(jsonObj.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged: no toast is shown and the container stays empty.
                Log.e("热门搜索词失败", e.toString() + "");
            }
        }, params);
    }

    public void showHotWords() {
        // Takes the word list of the chosen group; each entry supplies its word text and fid to
        // its own row.
        wordIds = hotWordBean.getList().get(position).getFid();
        Runnable updateRecommendLessons = new Runnable() {
            @Override
            public void run() {
                // Rows are appended to whatever the container already holds, with the current
                // activity as context.
                for (int i = 0; i < wordIds.size(); i++) {
                    HotWordView hotWordView = new HotWordView(getActivity());
                    hotWordView.setData(screenWidth, wordIds
                            .get(i).getWord(), wordIds.get(i).getFid());
                    hotWordContainer.addView(hotWordView);
                }
            }
        };
        hotWordContainer.post(updateRecommendLessons);

    }
}
