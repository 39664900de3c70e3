/*
 * Header shown by a pull-to-refresh frame, driven entirely through the frame's UI-handler
 * callbacks. While the user pulls, the image turns with the pull distance, and the title switches
 * between the pull and release prompts at the refresh offset. Refresh begin spins the image
 * endlessly from its current angle, using the one animator built in initView. Completion cancels
 * that spin and hides the image, and the next prepare shows it again at zero degrees.
 */
package com.lorvonix.lib.ui.ptr;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.lorvonix.lib.ui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class YmmPtrHeader extends FrameLayout implements PtrUIHandler {

    private ImageView rotateView;
    private TextView mTitleTv;

    private ObjectAnimator rotationAnimator;

    public YmmPtrHeader(Context context) {
        this(context, null);
    }

    public YmmPtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YmmPtrHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_header_layout, this, true);
        rotateView = (ImageView) findViewById(R.id.ptr_header_rotate_view);
        mTitleTv = (TextView) findViewById(R.id.ptr_header_title);
        // The single end value given here is replaced on each refresh begin. One second per turn,
        // linear and repeating forever, keeps the spin at a steady speed until onUIRefreshComplete
        // cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", 1).setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTitleTv.setText(R.string.ptr_pull_down_to_refresh);
        rotateView.setVisibility(View.VISIBLE);
        // Clears the angle left behind by a cancelled spin, so the pull rotation starts from zero.
        ViewCompat.setRotation(rotateView, 0);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTv.setText(R.string.ptr_refreshing);
        float rotation = ViewCompat.getRotation(rotateView);
        // Starting from the current angle avoids a visible jump: at 120 degrees each cycle runs
        // from 120 to 479.
        rotationAnimator.setFloatValues(rotation, rotation + 359);
        rotationAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        rotationAnimator.cancel();
        rotateView.setVisibility(View.GONE);
        mTitleTv.setText(R.string.ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // status 2: pulling, refresh not yet started
        if (status == 2) {
            // The fractional part of the percent maps to a full turn, so 1.25 gives 0.25 × 360 =
            // 90 degrees.
            ViewCompat.setRotation(rotateView, ptrIndicator.getCurrentPercent() % 1 * 360);
        }

        int mOffsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();

        // The title changes only on moves that cross the offset. With offset 100, last 105 and
        // current 98, the pull prompt returns; with last 98 and current 105, the release prompt
        // shows. Stopping exactly on 100 changes nothing.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                mTitleTv.setText(R.string.ptr_pull_down_to_refresh);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                mTitleTv.setText(R.string.ptr_release_to_refresh);
            }
        }
    }
}
