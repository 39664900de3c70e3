/*
 * Runs the customer-service requests for a chat page and publishes their results. Each request is
 * sent with the service account id taken from chatParams, switched through schedulersIoMain and
 * tied to the disposables of DisposableViewModel. On success it sets one LiveData, and the page
 * observes the read-only views. dequeue instead updates the conversation passed in, and
 * leaveCustomerService also publishes on error.
 */
package com.lorvonix.lib.im.ui.chat.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mb.lib.network.core.BizObserver
import com.mb.lib.network.response.BaseResponse
import com.lorvonix.lib.im.base.jetpack.DisposableViewModel
import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.im.base.util.ext.addToDisposable
import com.lorvonix.lib.im.base.util.ext.schedulersIoMain
import com.lorvonix.lib.im.bean.RealUserInfoResponse
import com.lorvonix.lib.im.bean.UserInfoDetail
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.db.ConversationDataSource
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.im.ui.chat.model.api.CsChatApi
import com.lorvonix.lib.im.ui.chat.model.api.IMChatPageApi
import com.lorvonix.lib.im.ui.chat.model.entity.CsConnectResponse
import com.lorvonix.lib.im.ui.chat.model.entity.CsShortcutResponse
import com.lorvonix.lib.im.ui.chat.model.entity.CsWithIdRequest
import com.lorvonix.lib.im.ui.chat.model.entity.GetOrderDetailRequest
import com.lorvonix.lib.im.ui.chat.model.entity.GetOrderDetailResponse
import com.lorvonix.lib.im.ui.chat.model.entity.LeaveCustomerServiceRequest
import com.lorvonix.lib.im.ui.chat.model.entity.LeaveCustomerServiceResponse
import com.lorvonix.lib.im.ui.chat.model.entity.RealUserInfoRequest

/**
 * The customer-service twin of ImChatViewModel: the service account is chatParams.toUserId, and
 * results reach the page through LiveData on the main thread.
 */
class CsChatViewModel(private val chatParams: ChatParams) : DisposableViewModel() {

    /**
     * Private mutable holders, written only from the observer callbacks below.
     */
    private val _csConnectData = MutableLiveData<CsConnectResponse>()
    private val _realUserInfoData = MutableLiveData<UserInfoDetail>()
    private val _csShortcutData = MutableLiveData<CsShortcutResponse>()
    private val _getOrderDetailData = MutableLiveData<GetOrderDetailResponse>()
    private val _leaveCustomerServiceData = MutableLiveData<LeaveCustomerServiceResponse>()

    val csConnectData: LiveData<CsConnectResponse> = _csConnectData
    val realUserInfoData: LiveData<UserInfoDetail> = _realUserInfoData
    val csShortcutData: LiveData<CsShortcutResponse> = _csShortcutData
    val getOrderDetailData: LiveData<GetOrderDetailResponse> = _getOrderDetailData
    val leaveCustomerServiceData: LiveData<LeaveCustomerServiceResponse> = _leaveCustomerServiceData

    /**
     * A getter, so every request reads chatParams.toUserId again as text, e.g. a toUserId of 1001
     * is sent as "1001".
     */
    private val serviceAccountId get() = chatParams.toUserId.toString()

    /**
     * Fetches the CsChatApi service from FrameworkService.network() on each request rather than
     * keeping one.
     */
    private fun api() = FrameworkService.network().getService(CsChatApi::class.java)

    /**
     * The desk answers with a tip (served, or the place in the queue); a queued user also gets a
     * wait message.
     */
    fun connect(conversationId: String, scene: String, orderId: String, cargoId: String) {
        // The subscription joins disposables as soon as it starts, so clearing the model can
        // dispose a request still in flight. This observer sets the LiveData only in onBizSuccess,
        // so an error leaves the previous value in place.
        api().connect(CsWithIdRequest(serviceAccountId, scene, orderId, cargoId))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<CsConnectResponse>() {
                override fun onBizSuccess(response: CsConnectResponse) {
                    _csConnectData.value = response
                }
            })
    }

    fun getRealUserInfo() {
        // doOnNext comes before the scheduler transformer, so the local conversation record is
        // updated from the raw response before the parsed UserInfoDetail is published.
        FrameworkService.network().getService(IMChatPageApi::class.java)
            .getRealUserInfo(RealUserInfoRequest(chatParams.toUserId, chatParams.cargoId, chatParams.conversationType))
            .doOnNext { info ->
                ConversationDataSource().updateUserInfo(info.toUserId, info.toUserAvatar, info.toUsername, info.memoName)
            }
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<RealUserInfoResponse>() {
                override fun onBizSuccess(data: RealUserInfoResponse) {
                    _realUserInfoData.value = data.parse()
                }
            })
    }

    fun getShortCutData(scene: String) {
        // Uses the two-argument CsWithIdRequest, without order or cargo ids.
        api().getShortCutData(CsWithIdRequest(serviceAccountId, scene))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<CsShortcutResponse>() {
                override fun onBizSuccess(response: CsShortcutResponse) {
                    _csShortcutData.value = response
                }
            })
    }

    fun getOrderDetail(orderId: String) {
        // Looked up by order id alone; the service account id is not part of this request.
        api().getOrderDetail(GetOrderDetailRequest(orderId))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<GetOrderDetailResponse>() {
                override fun onBizSuccess(response: GetOrderDetailResponse) {
                    _getOrderDetailData.value = response
                }
            })
    }

    /**
     * The desk sends the queue state again (wait or cancel_wait) as messages.
     */
    fun checkInQueueStatus(conversationId: String) {
        // Nothing is published on success, so this call's response itself gives the page no data.
        api().checkInQueueStatus(CsWithIdRequest(serviceAccountId))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<BaseResponse>() {
                override fun onBizSuccess(response: BaseResponse) {
                }
            })
    }

    fun dequeue(conversation: CSConversation) {
        api().dequeue(CsWithIdRequest(serviceAccountId))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<BaseResponse>() {
                override fun onBizSuccess(response: BaseResponse) {
                    // Only a successful dequeue clears the queue flag on the conversation passed
                    // in; a failure leaves it as it was.
                    conversation.isInQueueState = false
                }
            })
    }

    /**
     * Asks what leaving means now; BackPressHelper decides from the answer.
     */
    fun leaveCustomerService(conversationId: String, scene: String) {
        api().leaveCustomerService(LeaveCustomerServiceRequest(serviceAccountId, scene))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<LeaveCustomerServiceResponse>() {
                override fun onBizSuccess(response: LeaveCustomerServiceResponse) {
                    _leaveCustomerServiceData.value = response
                }

                override fun onError(e: Throwable) {
                    // The base error handling still runs first. An empty
                    // LeaveCustomerServiceResponse is then posted, so an observer gets an answer
                    // on success and on failure alike.
                    super.onError(e)
                    // the page still closes
                    _leaveCustomerServiceData.value = LeaveCustomerServiceResponse()
                }
            })
    }

    class CsChatViewModelFactory(private val chatParams: ChatParams) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Unchecked cast: a CsChatViewModel is built whatever class is asked for, so this
            // factory must only be used to obtain CsChatViewModel.
            return CsChatViewModel(chatParams) as T
        }
    }
}
