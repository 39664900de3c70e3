package com.lorvonix.lib.im.ui.chat.model

import com.lorvonix.lib.im.bean.UserInfo

/**
 * The result of loading the peer: state 1 loaded, 2 no such user, 3 failed with errorMessage.
 */
data class UserInfoData(
    val state: Int,
    val userInfo: UserInfo,
    val errorMessage: String? = null
)
