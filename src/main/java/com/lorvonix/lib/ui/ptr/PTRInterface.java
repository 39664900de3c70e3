package com.lorvonix.lib.ui.ptr;

import android.view.View;

/**
 * Constants and callbacks shared by PTRController and the footer views.
 */
public interface PTRInterface {

    /**
     * load more automatically when reaching the bottom
     */
    int MODE_AUTO = 1;

    /**
     * footer view will be showed,click to load more
     */
    int MODE_CLICK = 2;

    /**
     * Load-more states kept in PTRController.mState. The initial 0 matches none of them and passes
     * the bottom check. STATE_LOADING_MORE shares the value 1 with MODE_AUTO, but the two are kept
     * in separate fields.
     */
    int STATE_LOADING_MORE = 1;
    int STATE_LOADING_MORE_COMPLETE = 2;
    int STATE_LOADING_MORE_ERROR = 3;
    int STATE_LOADING_MORE_NO_MORE = 4;
    int STATE_REFRESHING = 5;

    /**
     * LoadMore Footer
     */
    interface LoadMoreFooter {
        /**
         * show loading for auto load more
         */
        void showAutoLoadMore();

        /**
         * show click to load more
         */
        void showClickToLoadMore();

        /**
         * hide footer OR showing no more,depend hasMore
         *
         * @param hasMore is there more data
         */
        void showLoadMoreComplete(boolean hasMore);

        /**
         * load more error
         */
        void showLoadMoreError();

        /**
         * set the listener invoked when the user taps the footer to reload
         *
         * @param onClickListener listener
         */
        void setOnReloadListener(View.OnClickListener onClickListener);
    }

    /**
     * LoadMore Controller
     */
    interface LoadMoreController {

        /**
         * invoke when loadMore complete
         *
         * @param hasMore is there more data
         */
        void onLoadMoreComplete(boolean hasMore);


        /**
         * invoke when loadMore error
         */
        void onLoadMoreError();

        /**
         * set LoadMore mode
         *
         * @param mode {@link #MODE_AUTO}or {@link #MODE_CLICK}
         */
        void setLoadMoreMode(int mode);

        /**
         * set loadMore Footer
         *
         * @param ptrFooter LoadMoreFooter instance
         */
        <T extends View & LoadMoreFooter> void setPtrFooter(T ptrFooter);

        /**
         * Called at the bottom in auto mode, or through loadMore().
         */
        void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener);

        /**
         * false stops automatic loading at the bottom.
         */
        void setLoadMoreEnable(boolean enable);
    }

    interface RefreshController {

        /**
         * invoke when refresh complete
         *
         * @param hasMore is there more data.
         */
        void onRefreshComplete(boolean hasMore);

        boolean isRefreshing();

        /**
         * trigger refresh action,and this will lead to {@link OnRefreshListener#onRefresh}
         */
        void refresh();

        void setRefreshEnable(boolean enable);

        void setOnRefreshListener(OnRefreshListener onRefreshListener);
    }

    /**
     * listener for loadMore,invoke OnLoadMoreListener after reach bottom OR click loadMore button
     */
    interface OnLoadMoreListener {
        /**
         * Answer with onLoadMoreComplete or onLoadMoreError. Until then the state stays
         * LOADING_MORE and further bottom triggers are ignored.
         */
        void onLoadMore();
    }

    interface OnRefreshListener {
        /**
         * Answer with onRefreshComplete so click mode can rebuild its footer with the new hasMore.
         */
        void onRefresh();
    }
}
