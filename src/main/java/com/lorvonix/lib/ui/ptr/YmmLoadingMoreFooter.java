/*
 * Builds a centered horizontal row of a spinner and a text in code, then switches it between
 * load-more states. Every state method goes through show, which sets the footer's visibility, the
 * spinner, the text and whether a tap reloads.
 */
package com.lorvonix.lib.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvonix.lib.ui.R;

/**
 * Load-more footer: a spinner while loading, a prompt to tap in click mode, "no more" at the end,
 * and a retry prompt after an error. A tap on the prompts calls the reload listener.
 */
public class YmmLoadingMoreFooter extends LinearLayout implements PTRInterface.LoadMoreFooter {

    private final ProgressBar progressBar;
    private final TextView textView;
    private OnClickListener onReloadListener;

    public YmmLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This is 12dp in pixels. At density 2.0 it gives 24 px of padding and a 48 px square
        // spinner, since the spinner is twice the padding.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LayoutParams(padding * 2, padding * 2));
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
    }

    @Override
    public void showAutoLoadMore() {
        show(true, R.string.ptr_loading_more, false);
    }

    @Override
    public void showClickToLoadMore() {
        show(false, R.string.ptr_click_to_load_more, true);
    }

    @Override
    public void showLoadMoreComplete(boolean hasMore) {
        if (hasMore) {
            // When more pages remain, the whole footer is hidden until the next state call shows
            // it again.
            setVisibility(GONE);
        } else {
            show(false, R.string.ptr_no_more, false);
        }
    }

    @Override
    public void showLoadMoreError() {
        show(false, R.string.ptr_load_more_error, true);
    }

    @Override
    public void setOnReloadListener(OnClickListener onClickListener) {
        this.onReloadListener = onClickListener;
    }

    private void show(boolean loading, int textRes, boolean tappable) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(textRes);
        // The wrapper reads onReloadListener at tap time, so a listener set after this state still
        // receives the tap.
        setOnClickListener(tappable ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.onClick(v);
                }
            }
        } : null);
        // setOnClickListener(null) does not clear the clickability that an earlier non-null
        // listener turned on, so this call resets it for states that can't be tapped.
        setClickable(tappable);
    }
}
