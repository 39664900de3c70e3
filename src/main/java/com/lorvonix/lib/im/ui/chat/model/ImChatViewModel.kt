/*
 * Backs a chat screen by sending network requests and publishing their results to observers. Each
 * public method gets a service from FrameworkService, builds its request from the ChatParams given
 * at construction or from its own arguments, applies schedulersIoMain, and adds the subscription
 * to the inherited disposables as soon as it subscribes. Results go into private MutableLiveData
 * fields that are exposed read-only. Some failure paths publish a fallback value so that observers
 * still get an answer. Adding and deleting common words report back through a caller-supplied
 * callback instead of LiveData, and the nested factory passes the ChatParams in because the
 * ViewModel has no no-argument constructor.
 */
package com.lorvonix.lib.im.ui.chat.model

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.mb.lib.network.core.BizObserver
import com.mb.lib.network.error.ErrorInfo
import com.mb.lib.network.response.BaseResponse
import com.lorvonix.lib.im.base.jetpack.DisposableViewModel
import com.lorvonix.lib.im.base.observer.BizObserveWithCost
import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.im.base.util.ext.addToDisposable
import com.lorvonix.lib.im.base.util.ext.schedulersIoMain
import com.lorvonix.lib.im.bean.DataRequestModel
import com.lorvonix.lib.im.bean.DecodePhoneNumRequest
import com.lorvonix.lib.im.bean.DecodePhoneNumResponse
import com.lorvonix.lib.im.bean.PhoneCallStrategyRequest
import com.lorvonix.lib.im.bean.PhoneCallStrategyResponse
import com.lorvonix.lib.im.bean.RealUserInfoResponse
import com.lorvonix.lib.im.bean.ShowImChatPanelResponse
import com.lorvonix.lib.im.bean.UserInfoDetail
import com.lorvonix.lib.im.config.IMCookies
import com.lorvonix.lib.im.db.ConversationDataSource
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.im.ui.chat.inputpanel.commonword.CommonWordsPanel
import com.lorvonix.lib.im.ui.chat.model.api.CommonWordsApi
import com.lorvonix.lib.im.ui.chat.model.api.IMChatPageApi
import com.lorvonix.lib.im.ui.chat.model.entity.AddCommonWordParam
import com.lorvonix.lib.im.ui.chat.model.entity.CargoTradeInfoRequest
import com.lorvonix.lib.im.ui.chat.model.entity.ChatTopBarResponse
import com.lorvonix.lib.im.ui.chat.model.entity.CommonWord
import com.lorvonix.lib.im.ui.chat.model.entity.DeleteCommonWordParam
import com.lorvonix.lib.im.ui.chat.model.entity.GetCommonWordsParam
import com.lorvonix.lib.im.ui.chat.model.entity.GetCommonWordsResult
import com.lorvonix.lib.im.ui.chat.model.entity.OperateCommonWordResult
import com.lorvonix.lib.im.ui.chat.model.entity.RealUserInfoRequest
import com.lorvonix.lib.im.ui.chat.model.entity.ShowImChatPanelRequest

/**
 * Every request is added to the disposables held by DisposableViewModel inside doOnSubscribe, so
 * tracking starts before any response can arrive. The handlers write with setValue, which LiveData
 * allows only on the main thread, so the schedulersIoMain step has to stay ahead of subscribe.
 */
class ImChatViewModel(private val chatParams: ChatParams) : DisposableViewModel() {

    private val _realUserInfoData = MutableLiveData<UserInfoDetail>()
    private val _cargoOrderInfoData = MutableLiveData<ChatTopBarResponse>()
    private val _needShowBottomPanel = MutableLiveData<Boolean>()
    private val _phoneCallStrategy = MutableLiveData<PhoneCallStrategyResponse.CallStrategy>()
    private val _decodePhoneData = MutableLiveData<DecodePhoneNumResponse>()
    /**
     * Unlike the other backing fields this one is internal, not private, so other code in the
     * module can push values into it directly.
     */
    internal val _commonWordResponse = MutableLiveData<GetCommonWordsResult>()

    val realUserInfoData: LiveData<UserInfoDetail> = _realUserInfoData
    val cargoOrderInfoData: LiveData<ChatTopBarResponse> = _cargoOrderInfoData
    val needShowBottomData: LiveData<Boolean> = _needShowBottomPanel
    val phoneCallStrategy: LiveData<PhoneCallStrategyResponse.CallStrategy> = _phoneCallStrategy
    val decodePhoneData: LiveData<DecodePhoneNumResponse> = _decodePhoneData
    val commonWordResponse: LiveData<GetCommonWordsResult> = _commonWordResponse

    /**
     * Identifies the peer by toUserId, cargoId and conversationType. doOnNext sits before compose,
     * so the local conversation record gets the peer's id, avatar, name and memo name before the
     * observer on the main thread sees the response.
     */
    fun getRealUserInfo() {
        FrameworkService.network().getService(IMChatPageApi::class.java)
            .getRealUserInfo(
                RealUserInfoRequest(
                    chatParams.toUserId,
                    chatParams.cargoId,
                    chatParams.conversationType
                )
            )
            .doOnNext { info ->
                ConversationDataSource().updateUserInfo(
                    info.toUserId,
                    info.toUserAvatar,
                    info.toUsername,
                    info.memoName
                )
            }
            .compose(schedulersIoMain()).doOnSubscribe { disposable ->
                disposable.addToDisposable(disposables)
            }.subscribe(object : BizObserver<RealUserInfoResponse>() {
                // The observer publishes the parsed UserInfoDetail, not the raw response, so
                // realUserInfoData never carries the whole response object.
                override fun onBizSuccess(data: RealUserInfoResponse) {
                    _realUserInfoData.value = data.parse()
                }
            })
    }

    /**
     * The top bar request takes its shipper and driver ids from ChatParams and is keyed by the
     * same cargoId as the other chat calls.
     */
    fun getCargoTradeInfo() {
        FrameworkService.network().getService(IMChatPageApi::class.java)
            .getIMTopBarData(
                CargoTradeInfoRequest(
                    chatParams.getShipperId(),
                    chatParams.getDriverId(),
                    chatParams.cargoId
                )
            )
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable ->
                disposable.addToDisposable(disposables)
            }.subscribe(object : BizObserver<ChatTopBarResponse>() {
                override fun onBizSuccess(response: ChatTopBarResponse) {
                    Log.i("getCargoTradeInfo", "onBizSuccess: ")
                    _cargoOrderInfoData.value = response
                }

                // Publishes an empty ChatTopBarResponse on failure, so observers of
                // cargoOrderInfoData get a value even when the request fails.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    _cargoOrderInfoData.value = ChatTopBarResponse()
                }

                override fun silent(): Boolean {
                    return true
                }
            })
    }

    /**
     * Asks the server whether the chat input panel should be shown for this entrance, peer and
     * cargo.
     */
    fun needShowImChatPanel() {
        FrameworkService.network().getService(IMChatPageApi::class.java)
            .needShowImChatPanel(
                ShowImChatPanelRequest(
                    chatParams.entrance.key,
                    chatParams.toUserId,
                    chatParams.cargoId
                )
            )
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable ->
                disposable.addToDisposable(disposables)
            }
            .subscribe(object : BizObserver<ShowImChatPanelResponse>() {
                override fun onBizSuccess(response: ShowImChatPanelResponse) {
                    // If the response has null data, nothing is published and needShowBottomData
                    // keeps its previous value, which may be none.
                    if (response.data != null) {
                        val showChatWindow = response.data!!.showChatWindow
                        _needShowBottomPanel.value = showChatWindow
                        // Only a positive answer is stored in IMCookies for this user and cargo. A
                        // false answer updates the LiveData but leaves the stored flag unchanged.
                        if (showChatWindow) {
                            IMCookies.setContactEachOther(
                                chatParams.toUserId,
                                chatParams.cargoId
                            )
                        }
                    }
                }
            })
    }

    /**
     * Unlike the other requests, this one takes its ids as arguments instead of reading them from
     * ChatParams.
     */
    fun queryPhoneCallStrategy(userId: Long, cargoId: Long, orderId: Long) {
        FrameworkService.network().getService(IMChatPageApi::class.java)
            .queryPhoneCallStrategy(
                PhoneCallStrategyRequest(userId, cargoId, orderId)
            )
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable ->
                disposable.addToDisposable(disposables)
            }
            .subscribe(object : BizObserver<PhoneCallStrategyResponse>() {
                // A successful response with null data publishes nothing. Only the error path
                // guarantees that observers receive a strategy.
                override fun onBizSuccess(response: PhoneCallStrategyResponse) {
                    if (response.data != null) {
                        _phoneCallStrategy.value = response.data
                    }
                }

                // On failure, observers receive the strategy from createErrorStrategy instead of
                // no value.
                override fun onError(error: ErrorInfo?) {
                    super.onError(error)
                    _phoneCallStrategy.value =
                        PhoneCallStrategyResponse.CallStrategy.createErrorStrategy()
                }
            })
    }

    /**
     * The third request field depends only on fromDriverToDriver. For example, fetchCommonWord(2,
     * true, true) sends GetCommonWordsParam(2, true, 31), and fetchCommonWord(2, true, false)
     * sends GetCommonWordsParam(2, true, null).
     */
    fun fetchCommonWord(cargoStatus: Int, shortDistance: Boolean, fromDriverToDriver: Boolean) {
        val param: GetCommonWordsParam = if (fromDriverToDriver) {
            GetCommonWordsParam(cargoStatus, shortDistance, 31)
        } else {
            GetCommonWordsParam(cargoStatus, shortDistance, null)
        }
        FrameworkService.network().getService(CommonWordsApi::class.java)
            .fetchCommonWords(param)
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserveWithCost<GetCommonWordsResult>() {
                // cost is the request duration reported by BizObserveWithCost. A cost of 150 means
                // the result is posted on mainThread after 500, while a cost of exactly 100 is set
                // at once, because the test is strictly greater than.
                override fun onBizSuccess(data: GetCommonWordsResult, cost: Long) {
                    // Slow responses are delivered with a short delay
                    if (cost > 100) {
                        mainThread.postDelayed({ _commonWordResponse.setValue(data) }, 500)
                    } else {
                        _commonWordResponse.value = data
                    }
                }

                // On failure, commonWordResponse receives the object from
                // GetCommonWordsResult.createErrorOne, so the panel gets a result on both paths.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    _commonWordResponse.value = GetCommonWordsResult.createErrorOne()
                }
            })
    }

    /**
     * Sends only the word's id. On success the callback gets back the same CommonWord instance it
     * was given, and on failure the callback is never invoked.
     */
    fun deleteCommonWord(word: CommonWord, callback: CommonWordsPanel.OnSuccessCallback) {
        var param = DeleteCommonWordParam(word.id)
        FrameworkService.network().getService(CommonWordsApi::class.java)
            .deletePhrase(param)
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<BaseResponse>() {
                override fun onBizSuccess(data: BaseResponse) {
                    callback.onCallback(word)
                }
            })
    }

    /**
     * The server's result data is converted to Long and used as the id of the new CommonWord,
     * which is paired with the content the caller sent. For example, data 42 with content "hi"
     * yields CommonWord.create(42L, "hi"). No callback happens on failure.
     */
    fun appendCommonWord(content: String, callback: CommonWordsPanel.OnSuccessCallback) {
        val param = AddCommonWordParam(content)
        FrameworkService.network().getService(CommonWordsApi::class.java)
            .appendPhrase(param)
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<OperateCommonWordResult>() {
                override fun onBizSuccess(result: OperateCommonWordResult) {
                    callback.onCallback(CommonWord.create(result.data.toLong(), content))
                }
            })
    }

    /**
     * Sends the single number wrapped twice: a one-element list inside DataRequestModel, which is
     * itself put in a one-element list for DecodePhoneNumRequest.
     */
    fun decodePhoneNum(phoneNumber: String) {
        val requestModel = DataRequestModel(listOf(phoneNumber))
        FrameworkService.network().getService(IMChatPageApi::class.java)
            .decodePhoneNumber(DecodePhoneNumRequest(listOf(requestModel)))
            .compose(schedulersIoMain())
            .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
            .subscribe(object : BizObserver<DecodePhoneNumResponse>() {
                override fun onBizSuccess(response: DecodePhoneNumResponse) {
                    _decodePhoneData.value = response
                }

                // Only defers to the base handler, so decodePhoneData is not updated on failure
                // and keeps any earlier value.
                override fun onError(error: ErrorInfo?) {
                    super.onError(error)
                }
            })
    }

    /**
     * Needed because ViewModelProvider cannot build ImChatViewModel without its ChatParams
     * argument.
     */
    class ImChatViewModelFactory(private val chatParams: ChatParams) :
        ViewModelProvider.Factory {

        /**
         * Always returns a new ImChatViewModel, whatever modelClass is asked for, through an
         * unchecked cast. Callers must request ImChatViewModel from a provider that uses this
         * factory.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ImChatViewModel(chatParams) as T
        }
    }
}
