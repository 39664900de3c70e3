/*
 * Puts a three-item Banner into an activity and records the URLs its listener is asked to load and
 * the positions its change listener reports. It then advances the main looper by Banner.DELAY to
 * check one automatic page turn and the dot indicator.
 */
package com.lorvonix.lib.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showsItemsAndTurnsDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        List<String> loaded = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        banner.setBannerListener(new Banner.BannerListener() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                loaded.add(url);
            }

            @Override
            public void setOnClickListener(BannerItem item) {
            }
        });
        banner.setOnBannerChangeListener((item, position) -> changes.add(position));
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));

        ArrayList<BannerItem> items = new ArrayList<>();
        for (String url : new String[]{"a.png", "b.png", "c.png"}) {
            // Each item is a lambda returning its URL, the value loadImage receives.
            items.add(() -> url);
        }
        banner.setItems(items);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("a.png", loaded.get(0));
        // The banner's second child is the dot row, with one dot per item.
        LinearLayout marks = (LinearLayout) banner.getChildAt(1);
        assertEquals(3, marks.getChildCount());
        View current = marks.getChildAt(0);

        // After the delay the banner turns to the next page, and the current dot moves with it.
        ShadowLooper.idleMainLooper(Banner.DELAY, TimeUnit.MILLISECONDS);
        assertEquals(1, banner.getViewPager().getCurrentItem());
        // Exactly one change is reported, for page 1.
        assertEquals(List.of(1), changes);
        // The view that was first now sits at index 1, so the current dot is the view that moves.
        assertSame(current, marks.getChildAt(1));
    }
}
