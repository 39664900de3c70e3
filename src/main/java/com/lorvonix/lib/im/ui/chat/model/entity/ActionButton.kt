package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

/**
 * A top-bar action: its label and the page it opens.
 */
data class ActionButton(
    val content: String? = null,
    val url: String? = null
) : IGsonBean
