/*
 * Shows a looping image carousel as a RelativeLayout: a full-size ViewPager backed by
 * BannerAdapter, plus a bottom row of dot markers. setItems passes the list to the adapter,
 * resizes the markers to one highlighted dot plus count-1 plain dots, and starts auto-advance when
 * there is more than one item. Each auto-advance is a runnable posted DELAY ms ahead and stamped
 * with autoplayTime. stop() and every new autoPlay() change that stamp, so only the most recently
 * posted runnable can move the pager. Dragging the pager stops auto-advance and going idle
 * restarts it. Image loading and clicks are forwarded to the BannerListener.
 */
package com.lorvonix.lib.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvonix.lib.ui.R;
import com.lorvonix.lib.ui.util.PixelUtil;

import java.util.ArrayList;

public class Banner extends RelativeLayout {

    /**
     * Milliseconds between automatic page advances.
     */
    protected static final long DELAY = 3 * 1000;

    public Banner(Context context) {
        super(context);
        initialization(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    public interface OnBannerChangeListener {
        void onBannerChange(BannerItem item, int position);
    }

    private OnBannerChangeListener onBannerChangeListener;

    public void setOnBannerChangeListener(OnBannerChangeListener onBannerChangeListener) {
        this.onBannerChangeListener = onBannerChangeListener;
    }

    private Handler handler;
    private ViewPager viewPager;
    private BannerAdapter adapter;
    /**
     * The field is static, so all Banner instances share one params object, and each
     * initialization overwrites its rightMargin.
     */
    private static final LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private ArrayList<View> marks;
    private LinearLayout markerLayout;
    private View curMark;

    private void initialization(Context context) {
        markParams.rightMargin = PixelUtil.getXPixels(context, 8);

        handler = new Handler();

        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(listener);
        adapter = new BannerAdapter(context) {
            @Override
            public void loadImage(ImageView iv, String url) {
                if (bannerListener != null) {
                    bannerListener.loadImage(iv, url);
                }
            }

            @Override
            public void onclickListener(BannerItem item) {
                if (bannerListener != null) {
                    bannerListener.setOnClickListener(item);
                }
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setBackgroundColor(0xffeeeeee);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(lp);
        addView(viewPager);

        markerLayout = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        markerLayout.setLayoutParams(lp);
        markerLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        markerLayout.setPadding(0, 0, 0, PixelUtil.getYPixels(context, 13));
        addView(markerLayout);

        // Stays hidden until setItems supplies a non-empty list.
        setVisibility(View.GONE);
    }

    private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The highlighted dot is removed and then re-inserted, so it moves to the selected
            // slot instead of being duplicated.
            if (curMark != null && curMark.getParent() != null) {
                markerLayout.removeView(curMark);
            }

            // The current mark takes the slot of the selected page among the other marks
            int index = position % (marks.size() + 1);
            // marks holds count-1 plain dots, so marks.size()+1 equals the item count; with 3
            // items, page 7 gives 7 % 3 = 1, placing the highlighted dot in the second slot.
            markerLayout.addView(curMark, index);

            if (onBannerChangeListener != null) {
                ArrayList<BannerItem> items = adapter.getItems();
                // Because the dot count matches the item count, the same index also selects the
                // item shown on this page.
                onBannerChangeListener.onBannerChange(items.get(index), index);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Starting a drag invalidates any pending auto-advance so it cannot jump the
                    // page under the user's finger.
                    stop();
                    break;

                case ViewPager.SCROLL_STATE_IDLE:
                    // Once the pager settles, whether after a drag or an auto-advance, the next
                    // advance is scheduled, which keeps the loop going.
                    autoPlay();
                    break;

                default:
                    break;
            }
        }
    };

    private long autoplayTime;

    private void stop() {
        // Posted runnables are not removed; changing the stamp is enough to make them do nothing
        // when they run.
        autoplayTime = System.currentTimeMillis();
    }

    private void autoPlay() {
        autoplayTime = System.currentTimeMillis();
        if (handler != null) {
            AutoPlayRunnable runnable = new AutoPlayRunnable();
            // The runnable keeps the stamp from the moment it was posted, and run() compares it
            // with the latest value.
            runnable.timestamp = autoplayTime;
            handler.postDelayed(runnable, DELAY);
        }
    }

    class AutoPlayRunnable implements Runnable {
        long timestamp;

        @Override
        public void run() {
            // Only advance if no later play or stop has happened since this was posted
            if (autoplayTime == this.timestamp && viewPager != null) {
                int cur = viewPager.getCurrentItem();
                // With more than one item the adapter reports Integer.MAX_VALUE pages, so cur + 1
                // is always another page and the adapter maps it back to an item by modulo.
                viewPager.setCurrentItem(cur + 1);
            }
        }
    }

    /**
     * Keeps one highlighted dot plus count-1 plain dots; going from 5 items to 2 gives newAdd =
     * 2-4-1 = -3, and plain dots are trimmed from 4 down to 1.
     */
    private void buildMarks(int count) {
        if (curMark == null) {
            curMark = buildMark(R.drawable.icon_dot_cur);
        }
        // With zero items the highlighted dot is hidden, and no plain dots remain.
        curMark.setVisibility(count > 0 ? View.VISIBLE : GONE);

        if (marks == null) {
            marks = new ArrayList<View>();
        }

        int newAdd = count - marks.size() - 1;
        if (newAdd > 0) {
            for (int k = 0; k < newAdd; k++) {
                View mark = buildMark(R.drawable.icon_dot);
                marks.add(mark);
            }
        } else if (newAdd < 0) {
            // Clamped at zero so that a count of 0 removes all plain dots rather than aiming for
            // -1.
            int num = Math.max(count - 1, 0);
            while (marks.size() > num) {
                View mark = marks.remove(marks.size() - 1);
                markerLayout.removeView(mark);
            }
        }
    }

    private View buildMark(int imageResource) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(imageResource);
        view.setLayoutParams(markParams);
        // Each new dot is added straight to the marker row, so the caller only has to track it in
        // marks.
        markerLayout.addView(view);
        return view;
    }

    public void destroy() {
        // With the handler gone, autoPlay posts nothing more; runnables already posted find
        // viewPager null and skip.
        handler = null;

        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    public ViewPager getViewPager(){
        return viewPager;
    }

    public void setItems(ArrayList<BannerItem> items) {

        // Invalidates any pending advance before the page set changes.
        stop();

        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        if (adapter != null) {
            adapter.setItems(items);
            int count = items == null ? 0 : items.size();
            buildMarks(count);

            // A single item is not auto-played, because the adapter reports only one page for it.
            if (count > 1) {
                autoPlay();
            }
        }

        boolean empty = items == null || items.isEmpty();
        // The whole banner collapses when there is nothing to show.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private BannerListener bannerListener;

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public interface BannerListener {
        void loadImage(ImageView imageView, String url);

        void setOnClickListener(BannerItem item);
    }
}
