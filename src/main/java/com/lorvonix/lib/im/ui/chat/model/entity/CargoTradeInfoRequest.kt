/*
 * Groups the shipper, driver and cargo IDs, all required with no defaults.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

data class CargoTradeInfoRequest(
    val shipperId: Long,
    val driverId: Long,
    val cargoId: Long
) : IGsonBean
