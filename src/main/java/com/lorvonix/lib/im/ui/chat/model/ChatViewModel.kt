/*
 * Fetches profile data for the chat partner identified by chatParams.toUserId and exposes the
 * outcome as UserInfoData through a read-only LiveData. loadUserInfo requests it from
 * IMChatPageApi and writes a non-null result into the local conversation store in doOnNext. It
 * then hands the response to an observer that posts status 1 with the built user when data is
 * present, 2 with an empty UserInfo when data is missing, and 3 with the error message on failure.
 * The nested factory lets ViewModelProvider build the model with its ChatParams argument.
 */
package com.lorvonix.lib.im.ui.chat.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mb.lib.network.core.BizObserver
import com.mb.lib.network.error.ErrorInfo
import com.tencent.matrix.trace.core.AppMethodBeat
import com.lorvonix.lib.im.base.jetpack.DisposableViewModel
import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.im.base.util.ext.addToDisposable
import com.lorvonix.lib.im.base.util.ext.schedulersIoMain
import com.lorvonix.lib.im.bean.UserInfo
import com.lorvonix.lib.im.db.ConversationDataSource
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.im.ui.chat.model.api.IMChatPageApi
import com.lorvonix.lib.im.ui.chat.model.entity.InstantMsgRequestBody
import com.lorvonix.lib.im.ui.chat.model.entity.InstantMsgResultResponse
import com.lorvonix.lib.lib_im_service.data.IMUserInfo

class ChatViewModel(private val chatParams: ChatParams) : DisposableViewModel() {

    private val _userInfoData = MutableLiveData<UserInfoData>()

    /**
     * Exposes the mutable holder as LiveData so that code outside the class cannot post values.
     */
    val userInfoData: LiveData<UserInfoData> = _userInfoData

    fun loadUserInfo() {
        AppMethodBeat.i(261211)
        FrameworkService.network().getService(IMChatPageApi::class.java)
                .getInstantMsg(InstantMsgRequestBody(chatParams.toUserId))
                .doOnNext { response ->
                    AppMethodBeat.i(261204)
                    // Runs for each emitted response before the schedulers compose step and before
                    // onBizSuccess, so the conversation store is updated even when nobody observes
                    // userInfoData.
                    val data = response.data
                    if (data != null) {
                        ConversationDataSource().updateUserInfo(data.userId, data.avatar, data.userName, data.memoName)
                    }
                    AppMethodBeat.o(261204)
                }
                .compose(schedulersIoMain<InstantMsgResultResponse>())
                .doOnSubscribe { disposable -> disposable.addToDisposable(disposables) }
                .subscribe(object : BizObserver<InstantMsgResultResponse>() {

                    override fun onBizSuccess(response: InstantMsgResultResponse) {
                        AppMethodBeat.i(261208)
                        val data = response.data
                        if (data != null) {
                            // The userId is passed both as its string form and as-is; for example,
                            // 42 becomes "42" and 42.
                            val userInfo = IMUserInfo(data.userId.toString(), data.userName, data.avatar, data.userId)
                            // LiveData.setValue must be called on the main thread, so this depends
                            // on the composed schedulers delivering the result there.
                            _userInfoData.value = UserInfoData(1, UserInfo(userInfo))
                        } else {
                            _userInfoData.value = UserInfoData(2, UserInfo())
                        }
                        AppMethodBeat.o(261208)
                    }

                    override fun onError(error: ErrorInfo?) {
                        AppMethodBeat.i(261210)
                        // A null error posts nothing. A non-null error whose message is null posts
                        // the error state with an empty message.
                        error?.let {
                            _userInfoData.value = UserInfoData(3, UserInfo(), it.message ?: "")
                        }
                        AppMethodBeat.o(261210)
                    }
                })
        AppMethodBeat.o(261211)
    }

    class ChatViewModelFactory(private val chatParams: ChatParams) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            AppMethodBeat.i(261201)
            // The cast is unchecked: whatever modelClass is requested, a ChatViewModel built with
            // the stored chatParams is returned.
            return (ChatViewModel(chatParams) as T).apply { AppMethodBeat.o(261201) }
        }
    }
}
