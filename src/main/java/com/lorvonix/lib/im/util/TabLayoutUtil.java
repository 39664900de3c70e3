package com.lorvonix.lib.im.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutUtil {

    /**
     * The title view inside a tab's view, or null when the tab has none yet.
     */
    public static TextView getTextViewFromTab(TabLayout.Tab tab) {
        View view = tab.view;
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }
}
