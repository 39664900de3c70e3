package com.lorvonix.lib.im.util;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Reaches into a TabLayout tab's own view.
 */
public class TabLayoutUtil {

    /**
     * The TextView showing the tab's title, or null when the tab has none.
     */
    public static TextView getTextViewFromTab(TabLayout.Tab tab) {
        ViewGroup tabView = tab.view;
        for (int i = 0; i < tabView.getChildCount(); i++) {
            if (tabView.getChildAt(i) instanceof TextView) {
                return (TextView) tabView.getChildAt(i);
            }
        }
        return null;
    }
}
