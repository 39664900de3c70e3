package com.lorvonix.lib.im.ui.chat.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

/**
 * Holds the message list and tells its listeners when the soft keyboard opens or closes: the
 * keyboard is taken as open while the window's visible frame ends well above the screen bottom.
 */
class KeyboardAwareLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val listeners = ArrayList<(Boolean) -> Unit>()
    private val visibleFrame = Rect()

    var isKeyboardExpand: Boolean = false
        private set

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        getWindowVisibleDisplayFrame(visibleFrame)
        val hidden = rootView.height - visibleFrame.bottom
        val expand = hidden > rootView.height / 4
        if (expand != isKeyboardExpand) {
            isKeyboardExpand = expand
            listeners.forEach { it(expand) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    fun registerKeyboardActionListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    /**
     * Opens the keyboard for the view that has the focus in this window.
     */
    fun openKeyboard() {
        val focused = (context as? Activity)?.currentFocus ?: rootView.findFocus() ?: return
        inputMethodManager().showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeyboard() {
        inputMethodManager().hideSoftInputFromWindow(windowToken, 0)
    }

    private fun inputMethodManager() =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
