/*
 * Coordinates pull-to-refresh and load-more for a ListView or RecyclerView child. setupRefreshView
 * stores the child and calls setLoadMoreModeInternal, which in auto mode attaches a scroll
 * listener and in click mode detaches it and re-adds the footer. In auto mode, reaching the bottom
 * goes through onReachBottom, which marks the state as loading and adds the footer; addFooterView
 * then asks the load-more listener for data. The client reports back through onLoadMoreComplete or
 * onLoadMoreError, which update the shared mState and the footer, while onRefresh resets mState to
 * refreshing. setPtrFooter must be called before a footer can appear, since adding and removing
 * return early while mFooterView is null.
 */
package com.lorvonix.lib.ui.ptr;

import static com.lorvonix.lib.ui.ptr.PTRInterface.MODE_AUTO;
import static com.lorvonix.lib.ui.ptr.PTRInterface.MODE_CLICK;
import static com.lorvonix.lib.ui.ptr.PTRInterface.STATE_LOADING_MORE;
import static com.lorvonix.lib.ui.ptr.PTRInterface.STATE_LOADING_MORE_COMPLETE;
import static com.lorvonix.lib.ui.ptr.PTRInterface.STATE_LOADING_MORE_ERROR;
import static com.lorvonix.lib.ui.ptr.PTRInterface.STATE_LOADING_MORE_NO_MORE;
import static com.lorvonix.lib.ui.ptr.PTRInterface.STATE_REFRESHING;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class PTRController implements PTRInterface.LoadMoreController, PTRInterface.RefreshController {

    private static final String TAG = "LoadMoreController";

    /**
     * OnScrollListener for ListView
     */
    private AbsListView.OnScrollListener absListReachBottomCheck = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With 20 items, first visible 15 and 5 visible, 15 + 5 = 20 >= 20 counts as the
            // bottom. The zero check keeps an empty list from counting as the bottom.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0) {
                // This fires on every scroll callback while the end is on screen; the state check
                // in onReachBottom stops repeated footer adds.
                onReachBottom();
            }
        }
    };

    /**
     * OnScrollListener for RecyclerView
     */
    private RecyclerView.OnScrollListener recyclerViewReachBottomCheck = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The layout manager is read from mRefreshView, the view this listener is added to in
            // setLoadMoreModeInternal.
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) mRefreshView).getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            // For a layout manager of any other type this stays 0, so only a list whose total is 1
            // passes the check below.
            int lastVisibleItem = 0;
            int totalItemCount = layoutManager.getItemCount();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Staggered grids report one last position per span; passing null lets the layout
                // manager allocate the array.
                int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                lastVisibleItem = getLastVisibleItem(into);
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            // Positions are zero based, so with 30 items the bottom is reached once the last
            // visible position is 29 (29 >= 29).
            if (lastVisibleItem >= totalItemCount - 1 && totalItemCount != 0) {
                onReachBottom();
            }
        }

        // Returns the largest position across spans, seeded from the first entry. For example, [7,
        // 9, 8] gives 9, and an empty array gives 0.
        private int getLastVisibleItem(int[] into) {
            int lastVisibleItem = 0;
            for (int i = 0; i < into.length; i++) {
                if (i == 0) {
                    lastVisibleItem = into[i];
                } else if (into[i] > lastVisibleItem) {
                    lastVisibleItem = into[i];
                }
            }
            return lastVisibleItem;
        }
    };

    /**
     * The main body of PullToRefresh
     */
    private View mRefreshView;

    /**
     * The whole PullToRefreshLayout
     */
    private View mRefreshLayout;

    /**
     * LoadMore FooterView
     */
    private View mFooterView;

    /**
     * LoadMore Footer
     */
    private PTRInterface.LoadMoreFooter mLoadMoreFooter;

    /**
     * Helper class for RecyclerView Footer
     */
    private RvHeaderFooterHelper mRecyclerViewFooterHelper;

    /**
     * LoadMore should not auto invoke when LoadMoreDisable
     */
    private boolean mLoadMoreDisable;

    /**
     * is there any more data to load
     */
    private boolean mHasMore;

    /**
     * notify client has reach the bottom
     */
    private PTRInterface.OnLoadMoreListener mOnLoadMoreListener;

    /**
     * notify client to refresh
     */
    private PTRInterface.OnRefreshListener mOnRefreshListener;

    /**
     * LoadMore state
     */
    private int mState;

    /**
     * LoadMore mode
     */
    private int mLoadMoreModel = MODE_AUTO;

    /**
     * Only the outer layout is stored here; load-more needs setupRefreshView with the child, while
     * setRefreshEnable acts on this layout.
     */
    public PTRController(View refreshLayout) {
        this.mRefreshLayout = refreshLayout;
    }

    @Override
    public void onLoadMoreComplete(boolean hasMore) {
        // No more data sets STATE_LOADING_MORE_NO_MORE, which onReachBottom then refuses, so auto
        // loading stops.
        mState = hasMore ? STATE_LOADING_MORE_COMPLETE : STATE_LOADING_MORE_NO_MORE;
        if (hasMore) {
            // In auto mode the footer is removed so the next bottom reach adds it again and
            // requests another page; in click mode it returns to its click-to-load look.
            if (mLoadMoreModel == MODE_AUTO) {
                Log.d(TAG, "onLoadMoreComplete:remove Footer");
                removeFooterView();
            } else {
                resetFooterView();
            }
            if (mLoadMoreFooter != null) {
                mLoadMoreFooter.showLoadMoreComplete(hasMore);
            }
        } else if (mLoadMoreFooter != null) {
            // When there is no more data, the footer stays attached to show the end. mFooterView
            // is set together with mLoadMoreFooter in setPtrFooter, so it is present here.
            Log.d(TAG, "parent=" + mFooterView.getParent());
            mLoadMoreFooter.showLoadMoreComplete(hasMore);
        }
    }

    @Override
    public void onLoadMoreError() {
        // The error state blocks onReachBottom; loadMore or onRefresh move out of it.
        mState = STATE_LOADING_MORE_ERROR;
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.showLoadMoreError();
        }
    }

    /**
     * Load more actively
     */
    public void loadMore() {
        // Drops duplicate requests while one is in flight. Unlike onReachBottom, it proceeds from
        // the error and no-more states, and it does not add the footer.
        if (mState == STATE_LOADING_MORE) {
            return;
        }

        mState = STATE_LOADING_MORE;
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.showAutoLoadMore();
        }

        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void setLoadMoreMode(int mode) {
        if (mLoadMoreModel == mode) {
            return;
        }

        mLoadMoreModel = mode;
        // Switching to auto removes the footer and attaches the scroll listener. Switching to
        // click does nothing here; the footer comes back on the next setLoadMoreModeInternal call,
        // from onRefreshComplete or setupRefreshView.
        if (mRefreshView != null && mLoadMoreModel == MODE_AUTO) {
            removeFooterView();
            setLoadMoreModeInternal();
        }
    }

    @Override
    public <T extends View & PTRInterface.LoadMoreFooter> void setPtrFooter(T footer) {
        // The same object is kept as both footer callbacks and the view to attach, which the
        // generic bound allows.
        this.mLoadMoreFooter = footer;
        this.mFooterView = footer;
    }

    @Override
    public void setOnLoadMoreListener(PTRInterface.OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onRefreshComplete(boolean hasMore) {
        // addFooterView reads mHasMore in click mode to choose between click-to-load and no-more.
        this.mHasMore = hasMore;
        // In click mode a finished refresh detaches any listener and adds the footer again.
        if (mRefreshView != null && mLoadMoreModel == MODE_CLICK) {
            setLoadMoreModeInternal();
        }
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setRefreshEnable(boolean enabled) {
        // Enabling acts on the whole layout, not the child.
        mRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void setOnRefreshListener(PTRInterface.OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void setLoadMoreEnable(boolean enabled) {
        // Also blocks onReachBottom and setLoadMoreModeInternal. In auto mode with a view, only
        // the scroll listener is detached (and reattached when enabling) and the footer is left
        // in place.
        mLoadMoreDisable = !enabled;

        if (mLoadMoreModel == MODE_AUTO) {
            if (mRefreshView != null) {
                if (mRefreshView instanceof ListView) {
                    ((ListView) mRefreshView).setOnScrollListener(null);
                } else if (mRefreshView instanceof RecyclerView) {
                    ((RecyclerView) mRefreshView).removeOnScrollListener(recyclerViewReachBottomCheck);
                }
                if (enabled) {
                    setLoadMoreModeInternal();
                }
            } else {
                // With no child set yet, removeFooterView returns at once, so this has no effect.
                Log.d(TAG, "setLoadMoreEnable:remove Footer");
                removeFooterView();
            }
        } else {
            // In click mode the footer is removed on both enable and disable;
            // setLoadMoreModeInternal adds it back later, for example from onRefreshComplete.
            Log.d(TAG, "setLoadMoreEnable:remove Footer");
            removeFooterView();
        }
    }

    /**
     * On refresh
     */
    public void onRefresh() {
        // Refreshing is not one of the states onReachBottom blocks, so a refresh clears an earlier
        // error or no-more state for auto loading.
        mState = STATE_REFRESHING;

        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }

        // The listener is told before the footer changes; auto mode drops the footer, and click
        // mode resets it to click-to-load.
        if (mLoadMoreModel == MODE_AUTO) {
            Log.d(TAG, "onRefresh:remove Footer");
            removeFooterView();
        } else {
            resetFooterView();
        }
    }

    /**
     * setup PullToRefreshView
     */
    public void setupRefreshView(View mainChild) {
        this.mRefreshView = mainChild;

        // A null child leaves mRefreshView null, so later footer add and remove calls return
        // early.
        if (mRefreshView == null) {
            Log.e(TAG, "must have one direct child");
            return;
        }

        setLoadMoreModeInternal();
    }

    private void resetFooterView() {
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.showClickToLoadMore();
        }
    }

    private void setLoadMoreModeInternal() {
        // Both branches skip work while load-more is disabled. ListView holds a single scroll
        // listener, so setting it replaces any other, while RecyclerView keeps a list.
        if (mLoadMoreModel == MODE_AUTO && !mLoadMoreDisable) {
            if (mRefreshView instanceof ListView) {
                ((ListView) mRefreshView).setOnScrollListener(absListReachBottomCheck);
            } else if (mRefreshView instanceof RecyclerView) {
                ((RecyclerView) mRefreshView).addOnScrollListener(recyclerViewReachBottomCheck);
            } else {
                Log.e(TAG, mRefreshView.getClass().getSimpleName()
                        + " is not support LoadMore,LoadMore only support RecyclerView and ListView now.");
            }
        } else if (!mLoadMoreDisable) {
            // Click mode: detach bottom detection, then remove before adding so the footer is
            // never attached twice.
            if (mRefreshView instanceof ListView) {
                ((ListView) mRefreshView).setOnScrollListener(null);
            } else if (mRefreshView instanceof RecyclerView) {
                ((RecyclerView) mRefreshView).removeOnScrollListener(recyclerViewReachBottomCheck);
            } else {
                Log.e(TAG, mRefreshView.getClass().getSimpleName()
                        + " is not support LoadMore,LoadMore only support RecyclerView and ListView now.");
            }

            Log.d(TAG, "setLoadMoreModeInternal:remove Footer");
            removeFooterView();

            Log.d(TAG, "setLoadMoreModeInternal:add Footer");
            addFooterView();
        }
    }

    private void removeFooterView() {
        // Removing needs both the child and a footer from setPtrFooter.
        if (mRefreshView == null || mFooterView == null) {
            return;
        }

        if (mRefreshView != null && mRefreshView instanceof ListView) {
            ((ListView) mRefreshView).removeFooterView(mFooterView);
        }

        if (mRefreshView != null && mRefreshView instanceof RecyclerView) {
            // The helper is only created by addFooterView, so a RecyclerView footer that was never
            // added has nothing to remove.
            if (mRecyclerViewFooterHelper != null) {
                mRecyclerViewFooterHelper.removeFooterView(mFooterView);
            }
        }
        Log.d(TAG, "Footer removed");
    }

    private void addFooterView() {
        if (mRefreshView == null || mFooterView == null) {
            return;
        }

        // The footer content is set before the footer is attached: loading in auto mode, otherwise
        // click-to-load or no-more, depending on mHasMore from onRefreshComplete.
        if (mLoadMoreModel == MODE_AUTO) {
            mLoadMoreFooter.showAutoLoadMore();
        } else {
            if (mHasMore) {
                mLoadMoreFooter.showClickToLoadMore();
            } else {
                mLoadMoreFooter.showLoadMoreComplete(false);
            }
        }

        if (mRefreshView instanceof ListView) {
            if (mFooterView.getLayoutParams() == null) {
                // Fill-width, wrap-height params are applied only when the footer has none, so
                // params set by the caller are kept.
                mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }

            ((ListView) mRefreshView).addFooterView(mFooterView);
        } else if (mRefreshView instanceof RecyclerView) {
            if (mRecyclerViewFooterHelper == null) {
                // Created once and reused for later adds and removes on the same RecyclerView.
                mRecyclerViewFooterHelper = new RvHeaderFooterHelper((RecyclerView) mRefreshView);
            }
            if (mFooterView.getLayoutParams() == null) {
                mFooterView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
            }

            mRecyclerViewFooterHelper.addFooterView(mFooterView);
        }

        Log.d(TAG, "Footer added");

        // In auto mode, adding the footer is what requests the next page; in click mode the
        // request waits for loadMore.
        if (mLoadMoreModel == MODE_AUTO && mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private void onReachBottom() {
        if (mLoadMoreDisable) {
            return;
        }

        // Only the initial state 0, STATE_LOADING_MORE_COMPLETE or STATE_REFRESHING pass. For
        // example, after onLoadMoreComplete(true) the state is 2 and the next bottom reach loads,
        // while after an error (3) nothing happens until loadMore or onRefresh.
        if (mState != STATE_LOADING_MORE && mState != STATE_LOADING_MORE_ERROR && mState != STATE_LOADING_MORE_NO_MORE) {
            mState = STATE_LOADING_MORE;
            Log.d(TAG, "onReachBottom:add Footer");
            addFooterView();
        }
    }
}
