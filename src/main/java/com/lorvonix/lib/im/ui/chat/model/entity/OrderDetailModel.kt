/*
 * Order summary model covering order number and status, route cities, goods, truck type and
 * length, creation time, and shipper and driver ids, names and phone numbers.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean

/**
 * Nullable text fields default to empty strings and numbers to 0; only shortDistanceCargo has no
 * default, so every constructor call must pass it.
 */
data class OrderDetailModel(
        val orderNo: String? = "",
        val orderStatus: Int = 0,
        val orderStatusDesc: String? = "",
        val startCity: String? = "",
        val endCity: String? = "",
        val goodsVolumeWeight: String? = "",
        val truckTypeDesc: String? = "",
        val truckLength: String? = "",
        val createTime: Long = 0,
        val shipperUserId: String? = "",
        val shipperUserName: String? = "",
        val shipperTelephone: String? = "",
        val driverUserId: String? = "",
        val driverUserName: String? = "",
        val driverTelephone: String? = "",
        val shortDistanceCargo: Boolean
) : IGsonBean
