/*
 * Pull-to-refresh frame that exposes the refresh and load-more controller interfaces and hands all
 * their state to a PTRController. init builds the controller first, then installs a YmmPtrHeader
 * as both header view and UI handler, plus a load-more footer whose reload click calls loadMore.
 * It also installs an internal handler that sends each refresh begin to the controller. After
 * inflation, the child at index 0 is passed to the controller as the view to refresh.
 */
package com.lorvonix.lib.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

public class YmmPtrLayout extends PtrFrameLayout implements PTRInterface.LoadMoreController,
        PTRInterface.RefreshController {

    private static final int REFRESH_VIEW_INDEX = 0;
    private static final String TAG = "YmmPtrLayout";
    private PTRController mPTRController;

    public YmmPtrLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public YmmPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public YmmPtrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Created before the footer is set, because setPtrFooter below is routed to this
        // controller.
        mPTRController = new PTRController(this);
        YmmPtrHeader header = new YmmPtrHeader(context, attrs, defStyle);
        setPtrHeader(header);

        YmmLoadingMoreFooter footer = new YmmLoadingMoreFooter(context, attrs);
        footer.setOnReloadListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPTRController.loadMore();
            }
        });
        setPtrFooter(footer);

        // Uses the super setter because this class's own setPtrHandler throws.
        super.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPTRController.onRefresh();
            }
        });
    }

    /**
     * The header receives the frame's position and state callbacks and is also installed as the
     * visible header view.
     */
    public <T extends View & PtrUIHandler> void setPtrHeader(T header) {
        addPtrUIHandler(header);
        setHeaderView(header);
    }

    @Deprecated
    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // Always throws, so the handler from init that feeds the controller cannot be replaced;
        // callers use setOnRefreshListener instead.
        throw new UnsupportedOperationException("setPtrHandler(PtrHandler ptrHandler) is not supported calling from " +
                "YmmPtrLayout,call setOnRefreshListener(PTRInterface.OnRefreshListener onRefreshListener) instead.");
    }

    @Override
    public void onRefreshComplete(boolean success) {
        // Ends the frame's refresh first, then tells the controller whether it succeeded.
        super.refreshComplete();
        mPTRController.onRefreshComplete(success);
    }

    @Override
    public void refresh() {
        // There is no direct controller call here; the frame's auto refresh reaches the handler
        // from init, which calls mPTRController.onRefresh.
        super.autoRefresh();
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
    public <T extends View & PTRInterface.LoadMoreFooter> void setPtrFooter(T footer) {
        // The footer goes only to the controller; this method does not add it as a child itself.
        mPTRController.setPtrFooter(footer);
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
        // Runs after the XML children are added, so the child at index 0 exists when it is handed
        // to the controller.
        mPTRController.setupRefreshView(getChildAt(REFRESH_VIEW_INDEX));
    }
}
