/*
 * Retrofit interface for the customer-service backend. Each function POSTs its request object as
 * the body and returns an Observable of the typed response. CsChatViewModel calls all six and
 * applies the schedulers and disposal. CsWithIdRequest is shared by connect, queue status, dequeue
 * and the entry list; leave and order detail have their own request types.
 */
package com.lorvonix.lib.im.ui.chat.model.api

import com.mb.lib.network.response.BaseResponse
import com.lorvonix.lib.im.ui.chat.model.entity.CsConnectResponse
import com.lorvonix.lib.im.ui.chat.model.entity.CsShortcutResponse
import com.lorvonix.lib.im.ui.chat.model.entity.CsWithIdRequest
import com.lorvonix.lib.im.ui.chat.model.entity.GetOrderDetailRequest
import com.lorvonix.lib.im.ui.chat.model.entity.GetOrderDetailResponse
import com.lorvonix.lib.im.ui.chat.model.entity.LeaveCustomerServiceRequest
import com.lorvonix.lib.im.ui.chat.model.entity.LeaveCustomerServiceResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The customer-service session: connect, queue, leave, the shortcut entries and the order card.
 */
interface CsChatApi {

    @POST("/online-customer-service-app/conversation/connect")
    fun connect(@Body request: CsWithIdRequest): Observable<CsConnectResponse>

    /**
     * Returns only the base response; CsChatViewModel ignores its body on success.
     */
    @POST("/online-customer-service-app/conversation/queueStatus")
    fun checkInQueueStatus(@Body request: CsWithIdRequest): Observable<BaseResponse>

    @POST("/online-customer-service-app/conversation/dequeue")
    fun dequeue(@Body request: CsWithIdRequest): Observable<BaseResponse>

    @POST("/online-customer-service-app/conversation/leave")
    fun leaveCustomerService(@Body request: LeaveCustomerServiceRequest): Observable<LeaveCustomerServiceResponse>

    /**
     * The entry list fills the shortcut row through csShortcutData.
     */
    @POST("/online-customer-service-app/entry/list")
    fun getShortCutData(@Body request: CsWithIdRequest): Observable<CsShortcutResponse>

    @POST("/online-customer-service-app/order/detail")
    fun getOrderDetail(@Body request: GetOrderDetailRequest): Observable<GetOrderDetailResponse>
}
