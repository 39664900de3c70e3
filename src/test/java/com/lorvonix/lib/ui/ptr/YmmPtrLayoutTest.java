/*
 * Wraps a 30-row RecyclerView in a YmmPtrLayout built by hand and counts calls to its refresh and
 * load-more listeners. One test goes from refresh through completion and checks the header text
 * and the rotate view. The other scrolls to the bottom and follows the footer through loading,
 * error, retry by click and no more data. settle moves the clock and the main looper together in
 * frame-sized steps so the header's scroll back can finish.
 */
package com.lorvonix.lib.ui.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YmmPtrLayoutTest {

    private Activity activity;
    private YmmPtrLayout layout;
    private RecyclerView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the inflater does: the layout is built from its attributes, gets its child, and is
        // told that inflation finished.
        layout = new YmmPtrLayout(activity, Robolectric.buildAttributeSet().build());
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Items(30));
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing inflates this layout, so the call is made by hand, after the child has been
        // added.
        layout.onFinishInflate();
        layout.setOnRefreshListener(() -> refreshes++);
        layout.setOnLoadMoreListener(() -> loads++);
        activity.setContentView(layout);
        // Runs the first layout pass before any test acts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshReachesListenerAndCompleteResetsHeader() {
        layout.refresh();
        // The listener has already run without the looper being idled, so refresh calls it
        // straight away.
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        assertEquals(activity.getString(R.string.ptr_refreshing), title());

        layout.onRefreshComplete(true);
        // One second in 16 ms frames is 63 steps (0 through 992).
        settle(1000);
        assertFalse(layout.isRefreshing());
        assertEquals(activity.getString(R.string.ptr_refresh_complete), title());
        assertEquals(View.GONE, layout.findViewById(R.id.ptr_header_rotate_view).getVisibility());

        // A second refresh reaches the listener again, so completion left the layout able to
        // refresh.
        layout.refresh();
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreAtBottomShowsFooterStates() {
        list.scrollToPosition(29);
        // After the scroll to the last row and 100 ms of looper time, the load-more listener has
        // fired once.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, loads);
        YmmLoadingMoreFooter footer = footer();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(activity.getString(R.string.ptr_loading_more), footerText(footer));

        // A scroll while loading asks for nothing more.
        list.scrollBy(0, 10);
        assertEquals(1, loads);

        layout.onLoadMoreError();
        assertEquals(activity.getString(R.string.ptr_load_more_error), footerText(footer));
        // A click on the footer in its error state retries: the listener runs again and the
        // loading text returns.
        footer.performClick();
        assertEquals(2, loads);
        assertEquals(activity.getString(R.string.ptr_loading_more), footerText(footer));

        // With false, the footer shows the no-more text.
        layout.onLoadMoreComplete(false);
        assertEquals(activity.getString(R.string.ptr_no_more), footerText(footer));
    }

    /**
     * The frame scrolls by re-posting itself until its scroller ends, so time moves in frames here.
     */
    private static void settle(long millis) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Each step advances the clock 16 ms and then runs at most 50 pending tasks, so a task
        // that re-posts itself cannot hold one step forever.
        for (long time = 0; time < millis; time += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 50 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    private String title() {
        return ((TextView) layout.findViewById(R.id.ptr_header_title)).getText().toString();
    }

    private YmmLoadingMoreFooter footer() {
        // The footer is the last row; the list is shown down to it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof YmmLoadingMoreFooter) {
                return (YmmLoadingMoreFooter) list.getChildAt(i);
            }
        }
        // A list with no footer among its children fails here instead of returning null.
        throw new AssertionError("no footer in the list");
    }

    private static String footerText(YmmLoadingMoreFooter footer) {
        // Returns the text of the footer's first TextView child, or null if it has none.
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i) instanceof TextView) {
                return ((TextView) footer.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Rows are TextViews at least 100 px tall, so 30 rows give about 3000 px of list to scroll
     * through.
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setMinHeight(100);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
