/*
 * Drives a pull-to-refresh header for PtrFrameLayout that shows a title and a rotating icon
 * through the refresh cycle. The frame calls onUIRefreshPrepare first, which sets the pull prompt
 * and resets the icon angle. While the header is in prepare status, onUIPositionChange turns the
 * icon in step with the pull distance and swaps the prompt as the refresh offset is crossed.
 * onUIRefreshBegin then spins the icon without end from its current angle, and onUIRefreshComplete
 * stops and hides it.
 */
package com.lorvonix.lib.im.ui.chat.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.lorvonix.lib.im.ui.easeui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉加载更多刷新header
 */

public class ChatPtrHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Default prompts; the setters below replace them but only affect text set after the call, not
     * what is already displayed.
     */
    private CharSequence mPullToRefreshText = "下拉加载更多"; // 下拉可以刷新
    private CharSequence mReleaseToRefreshText = "松开加载更多"; // 松开刷新
    private
    @Nullable
    TextView mTitleTv;

    private
    @Nullable
    ImageView rotateView;

    private ObjectAnimator rotationAnimator;

    public ChatPtrHeader(Context context) {
        super(context);
        init(context, null);
    }

    public ChatPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatPtrHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatPtrHeader(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.ptr_header_layout, this);
        rotateView = (ImageView) findViewById(R.id.ptr_header_rotate_view);
        mTitleTv = (TextView) findViewById(R.id.ptr_header_title);
        // The single value 1 is a placeholder; onUIRefreshBegin sets the real start and end with
        // setFloatValues before starting. Linear timing gives a constant speed of one turn per
        // 1000 ms, repeating until cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", 1)
                .setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTitleTv.setText(mPullToRefreshText);
        rotateView.setVisibility(VISIBLE);
        // Resetting to 0 matters because completion only hides the icon and leaves its last angle
        // behind.
        ViewCompat.setRotation(rotateView, 0);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTv.setText(R.string.ptr_refreshing);
        // Starting from the angle left by pulling avoids a visible jump. The end is one degree
        // short of a full turn, so each repeat steps back 1° instead of showing the same angle
        // twice; e.g. start 90 animates 90 to 449.
        float start = ViewCompat.getRotation(rotateView);
        rotationAnimator.setFloatValues(start, start + 360 - 1);
        rotationAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The icon stays hidden until the next onUIRefreshPrepare makes it visible again.
        rotationAnimator.cancel();
        rotateView.setVisibility(GONE);
        mTitleTv.setText(R.string.ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
            PtrIndicator ptrIndicator) {
        // The modulo gives one full turn per unit of pull percent; e.g. a percent of 1.25 keeps
        // 0.25 and sets 90 degrees.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            ViewCompat.setRotation(rotateView,
                    360.0f * (ptrIndicator.getCurrentPercent() % 1.0f));
        }

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Text changes only on the move where the position crosses the offset and only while the
        // finger is down; e.g. offset 100, last 105, current 98 shows the pull prompt again.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mTitleTv.setText(mPullToRefreshText);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mTitleTv.setText(mReleaseToRefreshText);
            }
        }
    }

    public void setPullToRefreshText(CharSequence pullToRefreshText) {
        mPullToRefreshText = pullToRefreshText;
    }

    public void setReleaseToRefreshText(CharSequence releaseToRefreshText) {
        mReleaseToRefreshText = releaseToRefreshText;
    }
}
