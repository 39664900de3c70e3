package com.lorvonix.lib.im.ui.chat.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.data.TradeConversation
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.im.ui.chat.model.ImChatViewModel
import com.lorvonix.lib.im.ui.chat.model.entity.ChatTopBarResponse
import com.lorvonix.lib.im.ui.chat.widget.CargoTopBarLayout

/**
 * The IM chat's business around the page: each time the page shows, it pulls new messages and
 * marks the chat read; outside driver-to-driver chats it also loads the trade top bar and asks
 * whether the two may chat.
 */
class ImChatBizHelper(
    private val lifecycleOwner: LifecycleOwner,
    chatParams: ChatParams,
    private val conversation: TradeConversation,
    private val viewModel: ImChatViewModel,
    private val topBarLayout: CargoTopBarLayout,
    private val isDriverToDriver: Boolean
) {

    private val topBarObserver = Observer<ChatTopBarResponse> { response ->
        response.data?.let { conversation.updateCargoTradeInfo(it) }
        topBarLayout.setTopBarData(response.data)
    }

    private val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            IMManager.tryToFetchNewMsgs()
            conversation.markAsRead()
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
        if (!isDriverToDriver) {
            viewModel.cargoOrderInfoData.observe(lifecycleOwner, topBarObserver)
            viewModel.getCargoTradeInfo()
            viewModel.needShowImChatPanel()
        }
    }
}
