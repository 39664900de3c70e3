/*
 * Keeps a chat screen's soft keyboard, extension panel, shortcut panel and message list in step,
 * so that opening one input surface closes the others and the list scrolls to its end.
 * Construction registers a listener on each widget. init() must then be called to attach the
 * object to the lifecycle, so that ON_STOP clears input focus and hides the extension panel. Back
 * presses and taps on the message list both close the keyboard first and then collapse the
 * extension panel.
 */
package com.lorvonix.lib.im.ui.chat.helper.penal

import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.ui.chat.OnBackPressed
import com.lorvonix.lib.im.ui.chat.widget.ChatInputExtensionPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatInputPrimaryPanel
import com.lorvonix.lib.im.ui.chat.widget.KeyboardAwareLayout
import com.lorvonix.lib.im.ui.chat.widget.LayoutChangeable
import com.lorvonix.lib.im.ui.chat.widget.MessageListContainer
import com.lorvonix.lib.im.util.IMPopMenuUtil

open class InputPanelOpHelper(
    private val lifecycleOwner: LifecycleOwner,
    private val kbAwareLayout: KeyboardAwareLayout,
    private val messageList: MessageListContainer,
    private val shortcutPanel: LayoutChangeable,
    private val primaryInputPanel: ChatInputPrimaryPanel,
    private val extensionPanel: ChatInputExtensionPanel,
    private val pageName: String,
    private val llCargoCardLayout: View? = null

) : LifecycleEventObserver, OnBackPressed {

    companion object {
        private const val TAG = "InputPanelOpHelper"
    }

    /**
     * Kept apart from construction, so the ON_STOP handling only starts once this is called.
     */
    fun init() {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private val functionClickHandler = object : ChatInputPrimaryPanel.FunctionClickListener {
        // The voice path closes the keyboard only if it is open and always hides the extension
        // panel. Any other type opens the keyboard. "voicebox" is recorded on every switch, so a
        // switch to voice logs two taps.
        override fun onSwitchInput(type: ChatInputPrimaryPanel.InputType) {
            if (type == ChatInputPrimaryPanel.InputType.TYPE_VOICE) {
                if (kbAwareLayout.isKeyboardExpand) {
                    kbAwareLayout.closeKeyboard()
                }
                extensionPanel.switchState(ChatInputExtensionPanel.State.HIDDEN)
                StatsTracker.statsTap(pageName, "click_speech_input")

            } else {
                kbAwareLayout.openKeyboard()
            }
            StatsTracker.statsTap(pageName, "voicebox")
        }

        override fun onExtensionClick(type: ChatInputPrimaryPanel.ExtensionType) {
            Log.i(TAG, "onExtensionClick: ")
            // Both branches clear input focus first. TYPE_FUNCTION maps to FUNCTION_SHOW, and
            // every other extension type maps to COMMON_SHOW.
            val state = if (type == ChatInputPrimaryPanel.ExtensionType.TYPE_FUNCTION) {
                primaryInputPanel.clearInputFocus()
                StatsTracker.statsTap(pageName, "commonlan")
                ChatInputExtensionPanel.State.FUNCTION_SHOW
            } else {
                primaryInputPanel.clearInputFocus()
                StatsTracker.statsTap(pageName, "common_function")
                ChatInputExtensionPanel.State.COMMON_SHOW
            }
            extensionPanel.switchState(state)
        }
    }

    /**
     * The Boolean is ignored, so any keyboard action hides the optional card layout and scrolls to
     * the newest message.
     */
    private val onKeyboardActionListener: (Boolean) -> Unit = {
        Log.i(TAG, "onKeyboardActionListener: ")
        llCargoCardLayout?.visibility = View.GONE
        messageList.scrollToEnd(animate = true)
    }

    private val onFillShortcutCompleteListener: () -> Unit = {
        Log.i(TAG, "onFillShortcutCompleteListener: ")
        messageList.scrollToEnd(animate = true)
    }

    private val onExtensionStateChangeListener: (ChatInputExtensionPanel.State) -> Unit = {
        Log.i(TAG, "onExtensionStateChangeListener: ")
    }

    private val onExtLayoutVisibleListener: (Boolean) -> Unit = {
        Log.i(TAG, "onExtLayoutVisibleListener: ")
        if (it) { // Expand
            messageList.scrollToEnd(animate = true)
        }
    }

    /**
     * Only ACTION_UP counts, and only while no popup menu is showing. A tap that ends while a menu
     * is open therefore leaves the keyboard and panel as they are.
     */
    private val messageListDispatchCallback: (MotionEvent) -> Unit = {
        Log.i(TAG, "messageListDispatchCallback: $it $")
        if (it.action == MotionEvent.ACTION_UP && !IMPopMenuUtil.isShowing()) {
            Log.i(TAG, "messageListDispatchCallback: $it ${IMPopMenuUtil.isShowing()}")
            if (kbAwareLayout.isKeyboardExpand) {
                kbAwareLayout.closeKeyboard()
            }
            if (extensionPanel.isExpand()) {
                extensionPanel.collapse()
            }
        }
    }

    /**
     * This block must stay below the listener properties. Kotlin runs initializers in source
     * order, so moving it higher would register null listeners.
     */
    init {
        kbAwareLayout.registerKeyboardActionListener(onKeyboardActionListener)
        messageList.addOnDispatchTouchListener(messageListDispatchCallback)
        shortcutPanel.registerChangeCallback(onFillShortcutCompleteListener)
        primaryInputPanel.setFunctionClickListener(functionClickHandler)
        extensionPanel.addStateChangeListener(onExtensionStateChangeListener)
        extensionPanel.setLayoutVisibleListener(onExtLayoutVisibleListener)
    }

    /**
     * Every event other than ON_STOP is ignored, so nothing is reopened on ON_START.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                Log.i(TAG, "onStateChanged: ON_STOP")
                primaryInputPanel.clearInputFocus()
                extensionPanel.switchState(ChatInputExtensionPanel.State.HIDDEN)
            }
            else -> {}
        }
    }


    /**
     * Returns true when the press was used here. The keyboard is checked first, so with both open
     * the first press closes only the keyboard and a second press collapses the panel.
     */
    override fun onBackPressed(): Boolean {
        Log.i(TAG, "onBackPressed: ")
        return when {
            kbAwareLayout.isKeyboardExpand -> {
                kbAwareLayout.closeKeyboard()
                true
            }
            extensionPanel.isExpand() -> {
                extensionPanel.collapse()
                true
            }
            else -> false
        }
    }
}
