/*
 * Routes clicks from the primary input panel's buttons back to the panel. They toggle the input
 * mode, request the common-word or function extension, or send the typed text.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.lorvonix.lib.im.ui.easeui.R

class ChatInputPrimaryPanelClickListener(private val panel: ChatInputPrimaryPanel) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the child found by its id. A view matching
        // none of these ids falls through, and nothing happens.
        when (v) {
            panel.findViewById<ImageView>(R.id.btnSwitchInputMode) -> {//切换键盘和录音模式
                panel.toggleInputType()
            }
            panel.findViewById<ImageView>(R.id.btnCommonWords) -> {//切换到常用语面板
                // If functionClickListener is null, the extension request is skipped.
                panel.functionClickListener?.onExtensionClick(ChatInputPrimaryPanel.ExtensionType.TYPE_COMMON_WORD)
            }
            panel.findViewById<ImageView>(R.id.btnFunctions) -> {//显示功能面板
                panel.functionClickListener?.onExtensionClick(ChatInputPrimaryPanel.ExtensionType.TYPE_FUNCTION)
            }
            panel.findViewById<Button>(R.id.btnSend) -> {//发送消息
                panel.sendText()
            }
        }
    }

}
