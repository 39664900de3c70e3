/*
 * Mutable holder for one banner entry: a priority that sets its rank in InfoBoxHolder's queue, an
 * icon resource, a message and an optional click listener.
 */
package com.lorvonix.lib.im.ui.chat.topinfo;

import android.view.View;

import com.lorvonix.lib.im.ui.easeui.R;

public class TopInfo {
    int priority;
    int iconRes;
    CharSequence message;
    View.OnClickListener onClickListener;

    public TopInfo(int priority, int iconRes, CharSequence message, View.OnClickListener onClickListener) {
        this.priority = priority;
        this.iconRes = iconRes;
        this.message = message;
        this.onClickListener = onClickListener;
    }

    public TopInfo(int priority, int iconRes, CharSequence message) {
        this(priority, iconRes, message, null);
    }

    /**
     * Uses the default info-box icon and no click listener.
     */
    public TopInfo(int priority, CharSequence message) {
        this(priority, R.drawable.im_icon_info_box, message);
    }

    /**
     * Leaves iconRes at 0 and the message and listener null; callers fill them in with the setters
     * before the entry is shown.
     */
    public TopInfo(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Changing the priority of an entry already in InfoBoxHolder's PriorityQueue does not reorder
     * it; remove the entry, change it, then add it again.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
