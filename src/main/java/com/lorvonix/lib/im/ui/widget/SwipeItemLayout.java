/*
 * A row that shows its first child full width and lays every visible later child to the right of
 * it, outside the row's bounds. Opening the row scrolls the view horizontally by the total width
 * of those children. OnSwipeItemTouchListener is added to the RecyclerView that holds these rows.
 * It tracks one gesture at a time, drags the touched row through swipeTo, and on release snaps it
 * open or closed. It also remembers the one open row so that it can close that row when another
 * row is touched.
 */
package com.lorvonix.lib.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose other children are buttons laid out to
 * its right; a swipe to the left shows the buttons.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row needs at least one child; with no children getChildAt(0) returns null and
        // measuring fails.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // The row takes the size from the width spec whatever its mode is, and takes its height
        // from the content alone.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Each button is measured at its natural width and forced to the content's height, so
            // the buttons fill the row vertically.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        // left starts at the row's own width, so the first visible button begins just past the
        // right edge and stays hidden until the view scrolls; each later button follows the one
        // before it.
        int left = r - l;
        content.layout(0, 0, left, content.getMeasuredHeight());
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // GONE buttons are skipped here and in menuWidth alike, so the scroll range matches
            // the space the buttons take up.
            if (menu.getVisibility() == GONE) {
                continue;
            }
            menu.layout(left, 0, left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
            left += menu.getMeasuredWidth();
        }
    }

    /**
     * Returns the furthest the row can scroll: the sum of the measured widths of its visible
     * buttons. For example, buttons 120 and 80 px wide give 200.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    private void swipeTo(int x) {
        // Clamps x to the range from 0 to menuWidth. With a 200 px menu, -30 becomes 0 and 260
        // becomes 200.
        scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
    }

    public boolean isOpen() {
        // The row counts as open at any scroll above zero, including partway through a drag.
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(menuWidth(), 0);
    }

    // 收起菜单
    public void reset() {
        scrollTo(0, 0);
    }

    /**
     * Drags the row under a horizontal move and leaves it open or closed on release; a touch on
     * another row closes the one that is open.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * Only one row is left open at a time, across every row of the RecyclerView.
         */
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchItem;
        private float downX;
        private float downY;
        /**
         * This is the row's scroll at touch-down, so a drag on a row that is already open
         * continues from where the row is.
         */
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // A touch on a row that is not a SwipeItemLayout leaves touchItem null, so
                    // onTouchEvent ignores the rest of that gesture.
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downX = e.getX();
                    downY = e.getY();
                    startScroll = touchItem == null ? 0 : touchItem.getScrollX();
                    dragging = false;
                    // A touch on any row other than the open one closes the open row. Returning
                    // true then routes the rest of the gesture to onTouchEvent instead of to the
                    // children.
                    if (openItem != null && openItem != touchItem) {
                        openItem.reset();
                        openItem = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only when the horizontal travel is past the touch slop and
                    // also larger than the vertical travel. For example, with a slop of 8, dx 30
                    // and dy 10 start a drag, while dx 30 and dy 40 leave the gesture to the list
                    // scroll.
                    if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // This stops the views above the RecyclerView from taking the gesture
                        // while the row is being dragged.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    // Up, cancel and pointer events are claimed only while a drag is in progress.
                    return dragging;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touchItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises the scroll. A row at 0 dragged 50 px left asks
                    // for 50, and swipeTo keeps the value within the menu width.
                    touchItem.swipeTo(startScroll + (int) (downX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release the row opens if it is scrolled past half the menu. With a 200 px
                    // menu, a scroll of 120 opens it and a scroll of 90 closes it.
                    if (touchItem.getScrollX() > touchItem.menuWidth() / 2) {
                        touchItem.open();
                        openItem = touchItem;
                    } else {
                        touchItem.reset();
                        // openItem is cleared only when the row being closed is the one it points
                        // to.
                        if (openItem == touchItem) {
                            openItem = null;
                        }
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Left empty, so a child's request to disallow interception does not reset the tracked
         * gesture.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
