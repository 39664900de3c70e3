/*
 * Watches the panel's text field and swaps the send button with the functions button as text
 * appears or is cleared. It then forwards every change to the panel's edit listener.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.lorvonix.lib.im.ui.easeui.R

class ChatInputPrimaryPanelTextWatcher(private val panel: ChatInputPrimaryPanel) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only text counts as blank, so typing only spaces keeps the send button
        // hidden.
        if (s.isNullOrBlank()) {
            // The visibility check makes the swap happen only on a transition, not on every
            // keystroke.
            if (panel.findViewById<Button>(R.id.btnSend).visibility == View.VISIBLE) {
                panel.findViewById<Button>(R.id.btnSend).visibility = View.GONE
                panel.findViewById<ImageView>(R.id.btnFunctions).visibility = View.VISIBLE
            }
        } else {
            if (panel.findViewById<Button>(R.id.btnSend).visibility == View.GONE) {
                panel.findViewById<Button>(R.id.btnSend).visibility = View.VISIBLE
                panel.findViewById<ImageView>(R.id.btnFunctions).visibility = View.GONE
            }
        }
        // Forwarded after every change, blank or not, as a null string when the editable is null.
        panel.editChangeListener?.onEditChanged(s?.toString())
    }

    /**
     * Both callbacks are left empty because all handling happens after the text changes.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
