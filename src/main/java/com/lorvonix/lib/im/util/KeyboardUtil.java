package com.lorvonix.lib.im.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the height its window loses.
 */
public class KeyboardUtil {

    public interface KeyboardChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    private final View rootView;
    private KeyboardChangeListener listener;
    private boolean showing;

    public KeyboardUtil(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    private void onLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootView.getHeight() - visible.bottom;
        // Less than a fifth of the screen is a navigation bar, not a keyboard.
        boolean nowShowing = keyboardHeight > rootView.getHeight() / 5;
        if (nowShowing != showing && listener != null) {
            if (nowShowing) {
                listener.onKeyboardShow(keyboardHeight);
            } else {
                listener.onKeyboardHide();
            }
        }
        showing = nowShowing;
    }
}
