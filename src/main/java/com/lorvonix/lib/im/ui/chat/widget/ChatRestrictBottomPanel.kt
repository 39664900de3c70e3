/*
 * A bottom panel that only inflates the restricted-chat layout into itself.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.lorvonix.lib.im.ui.easeui.R

class ChatRestrictBottomPanel : LinearLayout {
    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated exactly
     * once on every path.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_restrict, this)
    }
}
