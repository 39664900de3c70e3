/*
 * A text view that starts hidden. show fills it with a left icon, a message and a tap action, then
 * makes it visible. hide only sets it GONE, so the last content stays.
 */
package com.lorvonix.lib.im.ui.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line notice bar over the chat: an icon, a message and an optional tap action.
 */
public class InfoBox extends AppCompatTextView {

    public InfoBox(Context context) {
        this(context, null);
    }

    public InfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
    }

    public void show(int iconRes, CharSequence message, View.OnClickListener onClickListener) {
        // An iconRes of 0 shows no icon.
        setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        setText(message);
        setOnClickListener(onClickListener);
        // setOnClickListener makes the view clickable even for a null listener, so this line turns
        // clickability back off when no action is given.
        setClickable(onClickListener != null);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
