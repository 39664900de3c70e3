/*
 * Wraps the pull library's frame with fixed pull tuning and a CommonSwipeRefreshHeader that serves
 * as both header view and UI handler, so the header's callbacks follow the frame's state.
 * autoRefresh is deferred to a one-shot idle handler while the header still has no height. A
 * refreshable flag lets touches bypass the pull gesture.
 */
package com.lorvonix.lib.commonbusiness.ymmbase.ui.ptr;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CommonSwipeRefreshLayout extends PtrFrameLayout {
    private CommonSwipeRefreshHeader header;
    /**
     * When false, dispatchTouchEvent skips the frame's drag handling, so the user cannot pull, but
     * autoRefresh still works.
     */
    private boolean refreshable = true;

    public CommonSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    private void init() {
        setEnabledNextPtrAtOnce(true);
        //内容回滚时间
        setDurationToClose(300);
        //头部回弹时间
        setDurationToCloseHeader(600);
        //触发刷新的距离相对头部高度的比例
        setRatioOfHeaderHeightToRefresh(1.2f);
        //下拉阻尼系数
        setResistance(1.7f);
        //最小的刷新时间
        setLoadingMinTime(1000);
        //刷新的时候是否保持头部显示
        setKeepHeaderWhenRefresh(true);
        // Refresh starts on release past the offset, not as soon as the offset is reached.
        setPullToRefresh(false);
        //下拉时内容是否固定不动
        setPinContent(false);

        header = new CommonSwipeRefreshHeader(getContext());
        setHeaderView(header);
        // Registering the header as a handler is what drives its text and animation.
        addPtrUIHandler(header);
    }

    public void setRefreshTextConfig(RefreshTextConfig config) {
        if (header != null) {
            header.setRefreshTextConfig(config);
        }
    }

    /**
     * Deferring uses Looper.myQueue(), so the calling thread needs a Looper, normally the main
     * thread. The deferred call runs once, after the queue goes idle and layout has had a chance
     * to measure the header.
     */
    @Override
    public void autoRefresh(final boolean atOnce, final int duration) {
        if (getHeaderHeight() == 0) {
            // 头部尚未测量，等主线程空闲时再刷新
            Looper.myQueue().addIdleHandler(new Idler(atOnce, duration));
            return;
        }
        super.autoRefresh(atOnce, duration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (refreshable) {
            return super.dispatchTouchEvent(e);
        }
        // dispatchTouchEventSupper is the library's pass-through to plain ViewGroup dispatch, so
        // children still receive touches.
        return dispatchTouchEventSupper(e);
    }

    private class Idler implements MessageQueue.IdleHandler {
        boolean atOnce;
        int duration;

        public Idler(boolean atOnce, int duration) {
            this.atOnce = atOnce;
            this.duration = duration;
        }

        @Override
        public boolean queueIdle() {
            // Calls the frame's version directly, so a height that is still zero does not queue
            // the refresh again.
            CommonSwipeRefreshLayout.super.autoRefresh(atOnce, duration);
            // Returning false removes the idler after this single run.
            return false;
        }
    }

}
