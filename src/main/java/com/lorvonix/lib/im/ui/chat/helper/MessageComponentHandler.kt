/*
 * Routes input-panel actions to message components stored by integer id and forwards what they
 * produce to a single MessageCallback. A click launches the component and sends its output once
 * the component reports that data is ready. Text and voice-text messages go straight to component
 * 20's produce overloads. Activity results are passed to every registered component that
 * implements ResultHandler.
 */
package com.lorvonix.lib.im.ui.chat.helper

import android.content.Intent
import android.util.SparseArray
import com.lorvonix.lib.im.ui.chat.ResultHandler
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageCallback
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent

/**
 * 消息组件处理器
 */
class MessageComponentHandler(
    private val _messageCallback: MessageCallback,
) {

    /**
     * Adding a component under an id that is already present replaces the earlier component.
     */
    private val _componentMap: SparseArray<MessageComponent> = SparseArray()

    fun addMessageComponent(id: Int, messageComponent: MessageComponent) {
        _componentMap.put(id, messageComponent)
    }

    fun handleComponentClick(id: Int) {
        // Unknown ids are ignored. this@run refers to the component, because a plain this inside
        // the anonymous Callback would be the callback itself.
        _componentMap[id]?.run {
            launch(object : MessageComponent.Callback {
                override fun onDataReady() {
                    _messageCallback.onMessage(this@run, produce())
                }
            })
        }
    }

    // 20 is the id of the component that builds text messages
    fun handleTextMessage(content: String) {
        _componentMap[20]?.run {
            _messageCallback.onMessage(this, produce(content))
        }
    }

    fun handleVoiceTextMessage(file: String, length: Int, content: String) {
        _componentMap[20]?.run {
            _messageCallback.onMessage(this, produce(file, length, content))
        }
    }

    fun handleActivityResult(requestCode: Int, data: Intent?) {
        (0 until _componentMap.size()).map { _componentMap.valueAt(it) }
            .filterIsInstance<ResultHandler>()
            .forEach {
                it.handle(requestCode, data)
            }
    }
}
