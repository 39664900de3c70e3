/*
 * Swipe-to-refresh container offering the same refresh and load-more controller interfaces as
 * YmmPtrLayout, with all state kept in a PTRController. Both the platform swipe gesture and
 * refresh() lead to mPTRController.onRefresh. Completion clears the spinner before notifying the
 * controller. init also creates a load-more footer whose reload click calls loadMore.
 */
package com.lorvonix.lib.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class YmmSwipeRefreshLayout extends SwipeRefreshLayout implements PTRInterface.LoadMoreController,
        PTRInterface.RefreshController {

    /**
     * Index 1 is used because SwipeRefreshLayout adds its own spinner view as child 0 in its
     * constructor, so the first XML child comes after it.
     */
    private static final int REFRESH_VIEW_INDEX = 1;
    private static final String TAG = "YmmSwipeRefreshLayout";
    private PTRController mPTRController;

    public YmmSwipeRefreshLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public YmmSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Created before setPtrFooter is called, since that call is routed to this controller.
        mPTRController = new PTRController(this);
        YmmLoadingMoreFooter footer = new YmmLoadingMoreFooter(context, attrs);
        footer.setOnReloadListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPTRController.loadMore();
            }
        });
        setPtrFooter(footer);
        // Registered through the super setter, since this class overrides the public setter to
        // throw.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPTRController.onRefresh();
            }
        });
    }

    @Deprecated
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Always throws, so the listener from init that feeds the controller stays in place.
        throw new UnsupportedOperationException("setOnRefreshListener(OnRefreshListener listener) is not supported calling from " +
                "YmmSwipeRefreshLayout,call setOnRefreshListener(PTRInterface.OnRefreshListener onRefreshListener) instead.");
    }

    @Override
    public void onRefreshComplete(boolean success) {
        // Hides the spinner before the controller handles the result.
        super.setRefreshing(false);
        mPTRController.onRefreshComplete(success);
    }

    @Override
    public void refresh() {
        // setRefreshing(true) shows the spinner but does not call the refresh listener, so the
        // controller is notified directly.
        super.setRefreshing(true);
        mPTRController.onRefresh();
    }

    @Override
    public void setRefreshEnable(boolean refreshEnable) {
        mPTRController.setRefreshEnable(refreshEnable);
    }

    @Override
    public void setOnRefreshListener(PTRInterface.OnRefreshListener onRefreshListener) {
        mPTRController.setOnRefreshListener(onRefreshListener);
    }


    @Override
    public void setOnLoadMoreListener(PTRInterface.OnLoadMoreListener onLoadMoreListener) {
        mPTRController.setOnLoadMoreListener(onLoadMoreListener);
    }


    @Override
    public <T extends View & PTRInterface.LoadMoreFooter> void setPtrFooter(T loadMoreFooter) {
        mPTRController.setPtrFooter(loadMoreFooter);
    }

    @Override
    public void onLoadMoreComplete(boolean reachEnd) {
        mPTRController.onLoadMoreComplete(reachEnd);
    }


    @Override
    public void onLoadMoreError() {
        mPTRController.onLoadMoreError();
    }

    @Override
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mPTRController.setLoadMoreEnable(loadMoreEnable);
    }


    @Override
    public void setLoadMoreMode(int mode) {
        mPTRController.setLoadMoreMode(mode);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called after inflation, so the XML content view exists when it is handed to the
        // controller.
        mPTRController.setupRefreshView(getChildAt(REFRESH_VIEW_INDEX));
    }
}
