/*
 * Builds a new popup for each call as one horizontal row of white text items on a dark background,
 * one item per name. It measures the row to place it over the anchor card, or under the card when
 * there is no room above the top bound. The single static reference means only the latest menu is
 * tracked: showing a new one dismisses the menu still open. Clicking an item closes the popup
 * before the listener gets that item's name and id.
 */
package com.lorvonix.lib.im.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The long-press menu of a chat card: one row of items above the card, or below it when there is
 * no room above.
 */
public class IMPopMenuUtil {

    private static PopupWindow popupWindow;

    public interface OnPopMenuClickedListener {
        void onMenuClicked(String name, int id);
    }

    public static boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * top and bottom bound the visible list; isReceive puts the menu at the card's left edge,
     * otherwise at its right edge.
     */
    public static void showPopMenu(String[] names, int[] ids, View anchor, int top, int bottom, boolean isReceive,
                                   final OnPopMenuClickedListener listener) {
        if (isShowing()) {
            popupWindow.dismiss();
        }
        Context context = anchor.getContext();
        // 10dp of padding converted to pixels, which is 30 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setBackgroundColor(0xE6333333);
        // The last argument makes the popup focusable, so it takes touch and key input while it is
        // shown.
        final PopupWindow window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // names and ids are paired by index, so ids must be at least as long as names.
        for (int i = 0; i < names.length; i++) {
            final String name = names[i];
            final int id = ids[i];
            TextView item = new TextView(context);
            item.setText(name);
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                window.dismiss();
                listener.onMenuClicked(name, id);
            });
            menu.addView(item);
        }
        // A background drawable together with outside-touchable lets a touch outside the menu
        // close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // The menu is measured before showing so that its width and height are known for placing
        // it.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // With the anchor at x=100 and 300 px wide, and a 200 px menu, a received card gives
        // x=100; otherwise x=100+300-200=200, which right-aligns the menu with the card.
        int x = isReceive ? location[0] : location[0] + anchor.getWidth() - menu.getMeasuredWidth();
        int y = location[1] - menu.getMeasuredHeight();
        // If the menu would start above top, it moves under the card but stays above bottom. For
        // example, with the anchor at y=150, 400 px tall, an 80 px menu and top=200: y=70 is too
        // high, so y becomes the smaller of 550 and bottom-80.
        if (y < top) {
            y = Math.min(location[1] + anchor.getHeight(), bottom - menu.getMeasuredHeight());
        }
        // The window is stored before it is shown, so isShowing covers it from here on.
        popupWindow = window;
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
