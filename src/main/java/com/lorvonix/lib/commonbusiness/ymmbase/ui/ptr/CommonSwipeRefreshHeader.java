/*
 * Drives a pull-to-refresh header that shows a rotating icon and a status title. The pull library
 * feeds it through PtrUIHandler callbacks. While the user drags, onUIPositionChange turns the pull
 * into icon rotation and swaps the title as the refresh offset is crossed. onUIRefreshPrepare
 * resets the icon, onUIRefreshBegin starts an endless spin from the current angle, and
 * onUIRefreshComplete stops the spin and hides the icon. Every title comes from the
 * RefreshTextConfig field, which starts with the builder's defaults.
 */
package com.lorvonix.lib.commonbusiness.ymmbase.ui.ptr;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import i.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CommonSwipeRefreshHeader extends FrameLayout implements PtrUIHandler {
    private ImageView rotateView;
    private TextView mTitleTv;

    private ObjectAnimator rotationAnimator;
    /**
     * Never null: it starts as the defaults, and the setter ignores null.
     */
    private RefreshTextConfig refreshTextConfig;

    public CommonSwipeRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonSwipeRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSwipeRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshTextConfig = new RefreshTextConfig.Builder().build();
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_header_layout, this, true);
        rotateView = findViewById(R.id.ptr_header_rotate_view);
        mTitleTv = findViewById(R.id.ptr_header_title);
        // The float values given here are replaced in onUIRefreshBegin; what lasts is one turn per
        // second at constant speed, repeated until cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", 1).setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    public void setRefreshTextConfig(RefreshTextConfig config) {
        if (config == null) {
            return;
        }
        refreshTextConfig = config;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTitleTv.setText(refreshTextConfig.getRefreshBeginText());
        rotateView.setVisibility(View.VISIBLE);
        // Each pull starts from angle 0, so the drag-driven rotation begins level.
        ViewCompat.setRotation(rotateView, 0);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTv.setText(refreshTextConfig.getRefreshBeginText());
        float currentRotation = ViewCompat.getRotation(rotateView);
        // Spinning from the current angle avoids a jump when the refresh starts; e.g. a current
        // angle of 90 spins from 90 to 449 each second.
        rotationAnimator.setFloatValues(currentRotation, currentRotation + 359);
        rotationAnimator.start();

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Cancelling ends the infinite repeat; hiding the view alone would leave the animator
        // running.
        rotationAnimator.cancel();
        rotateView.setVisibility(View.GONE);
        mTitleTv.setText(refreshTextConfig.getRefreshCompleteText());
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
            byte status, PtrIndicator ptrIndicator) {
        // Rotation follows the pull only in the prepare stage. It is the fractional part of the
        // percent times 360, so 0.25 gives 90° and 1.25 also gives 90°, one full turn per whole
        // unit of pull.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // 下拉进度映射为图标旋转角度
            ViewCompat.setRotation(rotateView, (ptrIndicator.getCurrentPercent() % 1) * 360);
        }
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // The title changes only on the move that crosses the refresh offset, not on every frame.
        // With an offset of 120, a move from 110 to 125 switches to the prepare text, and a move
        // back from 130 to 115 takes the second branch.
        if (lastPos < mOffsetToRefresh && currentPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mTitleTv.setText(refreshTextConfig.getRefreshPrepareText());
            }
        } else if (lastPos > mOffsetToRefresh && currentPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mTitleTv.setText(refreshTextConfig.getRefreshCompleteText());
            }
        }
    }
}
