package com.lorvonix.lib.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvonix.lib.ui.ptr.YmmPtrLayout;

import in.srain.cube.views.ptr.PtrHandler;

/**
 * YmmPtrLayout for screens that hand it a PtrHandler and finish load-more in one call.
 */
public class PullToRefreshView extends YmmPtrLayout {

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The frame keeps the layout's own handler; this one is called when that handler starts a refresh.
     */
    @Override
    public void setPtrHandler(final PtrHandler ptrHandler) {
        setOnRefreshListener(() -> ptrHandler.onRefreshBegin(PullToRefreshView.this));
    }

    public void loadMoreFinish(boolean emptyResult, boolean hasMore, String noMoreText, String errorText) {
        onLoadMoreComplete(hasMore);
    }
}
