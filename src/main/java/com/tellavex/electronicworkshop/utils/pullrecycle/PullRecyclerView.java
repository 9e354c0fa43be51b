/*
 * A vertical layout with a header frame on top and a SwipeRefreshLayout wrapping a RecyclerView
 * below it. Pull-down calls onPullRefresh. Scrolling down until the layout manager reports the
 * footer calls onLoadMore once, and again only after the caller calls stopLoadMore.
 * setLayoutManager must come before setAdapter, because setAdapter hands the adapter to the layout
 * manager only when one is set.
 */
package com.tellavex.electronicworkshop.utils.pullrecycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager.ILayoutManager;

/**
 * A RecyclerView with pull-down refresh (SwipeRefreshLayout) and load-more when the last row
 * scrolls into view, plus one optional header view shown above the list (the empty and
 * logged-out placeholders).
 */
public class PullRecyclerView extends LinearLayout {

    /**
     * The caller implements both methods and ends each load with stopRefresh or stopLoadMore.
     */
    public interface OnRecyclerRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }

    private FrameLayout headerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ILayoutManager layoutManager;
    private OnRecyclerRefreshListener listener;
    private boolean loadMoreEnabled = false;
    /**
     * True from the moment onLoadMore fires until stopLoadMore; while true, no further onLoadMore
     * is sent.
     */
    private boolean loadingMore = false;

    public PullRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        headerLayout = new FrameLayout(getContext());
        // The header frame holds at most one view and takes only its own height.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        recyclerView = new RecyclerView(getContext());
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the refresh area all the height the header leaves.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Every condition must hold: a downward scroll, load-more enabled, no load or
                // refresh under way, a listener, a layout manager and an adapter, and the layout
                // manager reporting the footer for the adapter's item count.
                if (dy > 0 && loadMoreEnabled && !loadingMore && !swipeRefreshLayout.isRefreshing()
                        && listener != null && layoutManager != null && rv.getAdapter() != null
                        && layoutManager.isScrollToFooter(rv.getAdapter().getItemCount())) {
                    // The flag is set before calling the listener, so further scroll events during
                    // the call send no second request.
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        swipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public void setLayoutManager(ILayoutManager manager) {
        this.layoutManager = manager;
        // The wrapper is kept so the scroll listener can ask it about the footer.
        recyclerView.setLayoutManager(manager.getLayoutManager());
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        // Without a layout manager set beforehand, the adapter goes only to the RecyclerView.
        if (layoutManager != null) {
            layoutManager.setRecyclerAdapter(adapter);
        }
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * Off by default, so no onLoadMore is sent until this is called with true.
     */
    public void enableLoadMore(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Until this is called, no further onLoadMore is sent.
     */
    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * This adds to the existing listeners; the load-more listener stays.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Any earlier header is removed first, so only one header is shown.
     */
    public void addHeaderView(View view) {
        headerLayout.removeAllViews();
        // A View can have only one parent, so it is taken out of its current parent before it is
        // added here.
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        headerLayout.addView(view);
    }

    /**
     * Clears the header frame, so it takes no height.
     */
    public void removeHeaderView() {
        headerLayout.removeAllViews();
    }
}
