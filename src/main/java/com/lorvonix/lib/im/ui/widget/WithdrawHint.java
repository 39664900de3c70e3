/*
 * A centred text line that stands in for a withdrawn message. Its wording depends only on whether
 * the message was sent by this user.
 */
package com.lorvonix.lib.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

/**
 * The grey line shown in place of a withdrawn message.
 */
public class WithdrawHint extends AppCompatTextView {

    public enum Style {
        SEND, RECEIVE
    }

    public WithdrawHint(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public WithdrawHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void update(Context context, Style style, YmmMsg msg) {
        // Only style decides the text: SEND gives the self wording, and any other value, null
        // included, gives the other-party wording.
        setText(style == Style.SEND ? "你撤回了一条消息" : "对方撤回了一条消息");
    }
}
