/*
 * Inflates the chat header layout. Callers can hide its phone, settings and memo-edit icons and
 * set the displayed user name.
 */
package com.lorvonix.lib.im.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.ui.easeui.R
import kotlinx.android.synthetic.main.layout_header_chat.*

class ImChatTitleLayout : ConstraintLayout {


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_header_chat, this)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.layout_header_chat, this)
    }

    constructor(context: Context, attr: AttributeSet?, def: Int) : super(context, attr, def) {
        LayoutInflater.from(context).inflate(R.layout.layout_header_chat, this)
    }

    // This only hides icons. Passing false leaves them as the layout inflated them and does not
    // re-show icons hidden by an earlier true call.
    fun setup(typeCs: Boolean) {
        if (typeCs) {
            ivPhoneCall.setVisible(false)
            ivSettings.setVisible(false)
            ivEditMemoName.setVisible(false)
        }
    }


    // Passing null leaves the name view empty.
    fun setUserName(name: String?) {
        tvUserName.text = name
    }


}
