package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

/**
 * The top bar's cargo flags: the state that picks the phrases, and the kinds of cargo that the
 * sent messages are tagged with.
 */
data class CargoExt(
    val commonLanguageStatus: Int = 0,
    val isShortDistanceCargo: Boolean = false,
    val isBuyoutPriceCargo: Boolean = false,
    val isDirectConsignorCargo: Boolean = false,
    val beforeDeal: Int = 0
) : IGsonBean
