package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenu
import com.lorvonix.lib.im.ui.chat.util.VoicePressingView
import com.lorvonix.lib.im.ui.easeui.R

/**
 * The input row: text box or press-to-talk, the phrase and function buttons, and send. Its main
 * menu says which entries the row offers (19 voice switch, 20 text, 17 phrases, 18 functions).
 */
class ChatInputPrimaryPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class InputType { TYPE_TEXT, TYPE_VOICE }

    enum class ExtensionType { TYPE_COMMON_WORD, TYPE_FUNCTION }

    interface FunctionClickListener {
        fun onSwitchInput(type: InputType)
        fun onExtensionClick(type: ExtensionType)
    }

    interface EditChangeListener {
        fun onEditChanged(text: String?)
    }

    private var _functionClickListener: FunctionClickListener? = null
    private var _editChangeListener: EditChangeListener? = null
    private var msgHandler: MessageComponentHandler? = null
    private var inputType = InputType.TYPE_TEXT

    val functionClickListener: FunctionClickListener? get() = _functionClickListener
    val editChangeListener: EditChangeListener? get() = _editChangeListener

    private val editText: EditText
    private val voiceView: VoicePressingView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input_primary, this)
        editText = requireViewById(R.id.etInput)
        voiceView = requireViewById(R.id.btnPressToSpeak)
        val clickListener = ChatInputPrimaryPanelClickListener(this)
        requireViewById<ImageView>(R.id.btnSwitchInputMode).setOnClickListener(clickListener)
        requireViewById<ImageView>(R.id.btnCommonWords).setOnClickListener(clickListener)
        requireViewById<ImageView>(R.id.btnFunctions).setOnClickListener(clickListener)
        requireViewById<Button>(R.id.btnSend).setOnClickListener(clickListener)
        editText.addTextChangedListener(ChatInputPrimaryPanelTextWatcher(this))
    }

    fun setFunctionClickListener(listener: FunctionClickListener?) {
        _functionClickListener = listener
    }

    fun setEditChangeListener(listener: EditChangeListener?) {
        _editChangeListener = listener
    }

    /**
     * Shows the buttons whose entries the menu holds and hands the handler to the entries.
     */
    fun setupPrimaryInputPanel(dataSource: MenuDataSource, handler: MessageComponentHandler, pageName: String) {
        msgHandler = handler
        voiceView.setMessageHandler(handler)
        voiceView.setPageName(pageName)
        dataSource.load(object : MenuDataSource.Callback {
            override fun onLoaded(menu: MessageMenu?) {
                val ids = menu?.menuItems?.map { it.id } ?: emptyList()
                showIf(R.id.btnSwitchInputMode, 19 in ids)
                showIf(R.id.btnCommonWords, 17 in ids)
                showIf(R.id.btnFunctions, 18 in ids && editText.text.isNullOrBlank())
            }
        })
    }

    private fun showIf(id: Int, show: Boolean) {
        requireViewById<View>(id).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Switches between the text box and press-to-talk; going to voice runs entry 19.
     */
    fun toggleInputType() {
        inputType = if (inputType == InputType.TYPE_TEXT) InputType.TYPE_VOICE else InputType.TYPE_TEXT
        val voice = inputType == InputType.TYPE_VOICE
        voiceView.visibility = if (voice) View.VISIBLE else View.GONE
        editText.visibility = if (voice) View.GONE else View.VISIBLE
        if (voice) {
            editText.clearFocus()
            msgHandler?.handleComponentClick(19)
        } else {
            editText.requestFocus()
        }
        _functionClickListener?.onSwitchInput(inputType)
    }

    /**
     * Sends the typed text through entry 20 and empties the box; blank text is not sent.
     */
    fun sendText() {
        val content = editText.text?.toString() ?: ""
        if (content.isBlank()) {
            return
        }
        msgHandler?.handleTextMessage(content)
        editText.setText("")
    }

    /**
     * Puts the text into the box, in text mode, with the cursor at its end.
     */
    fun forceInput(content: String?) {
        if (inputType == InputType.TYPE_VOICE) {
            toggleInputType()
        }
        editText.setText(content)
        editText.setSelection(editText.text.length)
        editText.requestFocus()
    }

    fun clearInputFocus() {
        editText.clearFocus()
    }
}
