/*
 * Request item pairing a list of masked values with their type, marked for Gson through IGsonBean.
 */
package com.lorvonix.lib.im.bean

import com.mb.lib.network.response.IGsonBean

data class DataRequestModel(
    val maskValueList: List<String>? = null,
    // MOBILE_NUM
    val type: String = "MOBILE_NUM"
) : IGsonBean
