/*
 * Runs a chat screen for one trade conversation. It inflates the chat layout and wires the message
 * list and the input, shortcut, extension and common-word panels to a lazily built conversation
 * and view model. Conversation callbacks keep the list in step with the conversation. Messages
 * from panels, bridge events and extension actions all go through sendMessage, where the pre-send
 * handler decides before the conversation sends them. onViewCreated runs initView, initData and
 * registerObserver in that order, and onDestroyView undoes the callback and dispatcher
 * registration. A phone tap asks the view model for a call strategy, and the observed result picks
 * platform dialing, number decoding, routing or a direct call.
 */
package com.lorvonix.lib.im.ui.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil
import com.lorvonix.lib.im.YmmMsgFactory
import com.lorvonix.lib.im.base.bean.ExtraData
import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardInnerBean
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.statistic.StatsTracker
import com.lorvonix.lib.im.base.util.ContextUtil
import com.lorvonix.lib.im.base.util.ext.parseIntSafe
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.bean.DecodePhoneNumResponse
import com.lorvonix.lib.im.bean.PhoneCallStrategyResponse
import com.lorvonix.lib.im.bean.UserInfoDetail
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder
import com.lorvonix.lib.im.bridge.ImCargoSendOrderBridge
import com.lorvonix.lib.im.bridge.ImChatBridge
import com.lorvonix.lib.im.data.Conversation
import com.lorvonix.lib.im.data.TradeConversation
import com.lorvonix.lib.im.ui.chat.helper.ExtendActionHelper
import com.lorvonix.lib.im.ui.chat.helper.ImChatBizHelper
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler
import com.lorvonix.lib.im.ui.chat.helper.StatisticHelper
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventConsumer
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher
import com.lorvonix.lib.im.ui.chat.helper.penal.CommonWordPanelHelper
import com.lorvonix.lib.im.ui.chat.helper.penal.ImInputPanelOpHelper
import com.lorvonix.lib.im.ui.chat.helper.presender.ImMsgPreSendHandler
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageCallback
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.ExtMenuDataSource
import com.lorvonix.lib.im.ui.chat.inputpanel.main.MainMenuDataSource
import com.lorvonix.lib.im.ui.chat.inputpanel.shortcut.ShortcutMenuDataSource
import com.lorvonix.lib.im.ui.chat.model.ImChatViewModel
import com.lorvonix.lib.im.ui.chat.widget.CargoTopBarLayout
import com.lorvonix.lib.im.ui.chat.widget.ChatInputExtensionPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatInputPrimaryPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatRestrictBottomPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatShortcutPanel
import com.lorvonix.lib.im.ui.chat.widget.ImChatTitleLayout
import com.lorvonix.lib.im.ui.chat.widget.MessageListContainer
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.util.SystemTool
import com.lorvonix.lib.xavier.XRouter

/**
 * Implements OnBackPressed: onBackPressed returns true only when the input panel helper used up
 * the press.
 */
class NewIMChatFragment : BaseChatFragment(), OnBackPressed {
    /**
     * Built on first access. The apply block copies the conversation type, the entrance and the
     * cargo locations from chatParams onto whatever instance getInstance returns for these two
     * users and this cargo id.
     */
    private val conversation by lazy {
        TradeConversation.getInstance(mineUserInfo, otherUserInfo, chatParams.cargoId)
            .apply {
                this.conversationType = chatParams.conversationType
                this.entrance = entranceType
                this.setCargoLocationInfo(chatParams.locations)
            }
    }

    /**
     * Scoped to this fragment through ViewModelProviders with a factory that carries chatParams,
     * so each read gets the instance held for this fragment.
     */
    private val chatViewModel by lazy {
        ViewModelProviders.of(this, ImChatViewModel.ImChatViewModelFactory(chatParams))
            .get(
                ImChatViewModel::class.java
            )
    }

    private val msgPreSendHandler by lazy {
        ImMsgPreSendHandler(chatParams)
    }

    /**
     * The lazy body calls requireView, so first access must come after onCreateView has returned a
     * view. initView reaches it first through init(), and an earlier onBackPressed would make
     * requireView throw.
     */
    private val penalOpHelper by lazy {
        ImInputPanelOpHelper(
            this,
            requireView().findViewById(R.id.keyboardAwareLayout),
            requireView().findViewById(R.id.topBarLayout),
            requireView().findViewById(R.id.messageList),
            requireView().findViewById<ChatShortcutPanel>(R.id.shortcutPanel),
            requireView().findViewById(R.id.primaryInputPanel),
            requireView().findViewById(R.id.extensionPanel),
            pageName
        )
    }

    /**
     * The conversation sends only when the pre-send handler invokes the block it is given.
     */
    private fun sendMessage(it: YmmMsg) {
        msgPreSendHandler.handle(it) {
            conversation.sendMessage(it)
        }
    }

    /**
     * Added in registerObserver and removed in onDestroyView. Most callbacks reload the list and
     * then scroll to the end with false, while onMsgChanged only reloads. Each one reads the view
     * through requireView.
     */
    private val msgCallback: Conversation.MsgCallback = object : Conversation.MsgCallback {
        override fun onMsgReceived(
            conversation: Conversation,
            msgList: List<YmmMsg>?
        ) {
            // Received messages are dropped without reloading when LifecycleUtils reports the
            // activity as not active.
            if (!LifecycleUtils.isActive(activity)) {
                return
            }
            if (msgList != null) {
                // Example: with two incoming messages where only one matches this conversation's
                // type, the flag ends up true, and both messages are still set not unread.
                var hasSameTypeMsg = false
                msgList.forEach {
                    run {
                        if (it.conversationType == conversation.conversationType) {
                            hasSameTypeMsg = true
                        }
                        it.setUnRead(false)
                    }
                }
                // The conversation is marked read only if some message matched its type and the
                // fragment is at least STARTED. A stopped fragment leaves it unmarked even though
                // each message object was already flagged read above.
                if (hasSameTypeMsg) {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        conversation.markAsRead()
                    }
                }
                // Passes false to scrollToEnd, unlike dispatchListScrollToEnd, which passes true.
                requireView().findViewById<MessageListContainer>(R.id.messageList)
                    .reloadMessages()
                requireView().findViewById<MessageListContainer>(R.id.messageList)
                    .scrollToEnd(false)
                Log.i(TAG, "onMsgReceived: " + msgList.size)
            }
        }

        override fun onSendFail(
            conversation: Conversation,
            extraData: ExtraData?,
            code: Int
        ) {
            // Only code 210 shows the toast. Every failure code, 210 included, still reloads and
            // scrolls the list.
            if (code == 210) {
                ToastUtil.showToast(ContextUtil.get(), R.string.other_refuse_chat)
            }
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onSendFail: $code")
        }

        override fun onSendSuccess(conversation: Conversation, msg: YmmMsg?) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onSendSuccess: $msg")
        }

        override fun onRemoveSuccess(conversation: Conversation, msg: YmmMsg?) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onRemoveSuccess: $msg")
        }

        // Reloads the whole list and scrolls on every progress update, so one upload can trigger
        // many reloads.
        override fun onSendProgress(
            conversation: Conversation,
            msg: YmmMsg?,
            progress: Int
        ) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onSendProgress: $msg")
        }

        override fun onInsertSuccess(conversation: Conversation, msg: YmmMsg?) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onInsertSuccess: $msg")
        }

        // Reloads without scrolling, which leaves the list where the user has it.
        override fun onMsgChanged(conversation: Conversation) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            Log.i(TAG, "onMsgChanged: ")
        }
    }

    /**
     * Registered and unregistered with ImEventDispatcher under conversation.id, so only events for
     * this conversation reach it.
     */
    private val eventConsumer: ImEventConsumer = object : ImEventConsumer() {
        override fun dispatchSendMessageFromBridge(event: ImChatBridge.SendMsgEvent) {
            // The message type string is parsed with -1 as the fallback. Any value other than 2,
            // including one that fails to parse, sends nothing.
            when (event.messageType.parseIntSafe(-1)) {
                // image message
                2 -> {
                    val imageMsgData =
                        event.getDataFromType(ImChatBridge.ImageMsgData::class.java)
                    // Nothing is sent when the bridge data cannot be read as ImageMsgData. Width
                    // and height become floats, and the image source is copied onto the message
                    // after it is created.
                    imageMsgData?.let {
                        sendMessage(
                            YmmMsgFactory.createRemoteImageSendMsg(
                                chatParams.toUserId.toString(),
                                it.imageUrl,
                                it.width.toFloat(),
                                it.height.toFloat()
                            ).apply {
                                msgSource = imageMsgData.imageSource
                            }
                        )
                    }
                }
            }
        }

        // Builds an order card from the bridge order data, with the category fixed to "order" and
        // im_card_gray set to 0. The card is then sent as a bill message to chatParams.toUserId,
        // with 0 as the last factory argument.
        override fun dispatchSendCargoOrderFromBridge(data: ImCargoSendOrderBridge.OrderData) {
            val builder =
                TradeInfoBuilder().setRoute(data.location).setGoods(data.truck)
                    .setDeposit(data.depositMoneyAmount)
                    .setDepositStatus(data.depositPayStatus)
                    .setCargoId(data.cargoId)
                    .setOrderId(data.orderId)
                    .setIsShortDistanceCargo(data.isShortDistanceCargo)
                    .setDriverName(data.driverUserName)
                    .setDriverPhone(data.driverTelephone)
                    .setShipperName(data.shipperUserName)
                    .setShipperPhone(data.shipperTelephone)
                    .setTime(data.createTime).setCategory("order")
                    .setIm_card_gray(0)
                    .setShipperCard(
                        YmmCargoOrderCardInnerBean(
                            data.shipperCard
                        )
                    )
                    .setDriverCard(
                        YmmCargoOrderCardInnerBean(
                            data.driverCard
                        )
                    )
            sendMessage(YmmMsgFactory.createBillSendMsg(chatParams.toUserId.toString(), builder, 0))
        }

        override fun dispatchMsgChange(event: ImEventDispatcher.MsgChangeEvent) {
            // Uses view? because the asynchronous reload can finish after the view is destroyed,
            // and then the list reload is skipped.
            conversation.reloadAndGetMessagesAsync {
                view?.findViewById<MessageListContainer>(R.id.messageList)
                    ?.reloadMessages()
            }
        }

        // Puts the withdrawn message's content back into the primary input through forceInput.
        override fun dispatchWithdrawReedit(event: ImEventDispatcher.WithDrawReeditEvent) {
            requireView().findViewById<ChatInputPrimaryPanel>(R.id.primaryInputPanel)
                .forceInput(event.content)
        }

        // Simulates a tap on the phone icon, so the request takes the same clickListener path as a
        // real tap, including the statistics call.
        override fun dispatchCallAction() {
            requireView().findViewById<ImageView>(R.id.ivPhoneCall).performClick()
        }

        override fun dispatchDeselectPicture() {
        }

        override fun dispatchDeselectLocation() {
        }

        // Passes true here, while every msgCallback scroll passes false.
        override fun dispatchListScrollToEnd() {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(true)
        }

        override fun dispatchScrollToEndWithInScreen(msgId: String) {
        }
    }

    /**
     * The lazy body reads componentMsgCallback, which is declared further down. It is safe to read
     * because it is only evaluated on first access, after all property initializers have run.
     */
    private val msgComponentHandler by lazy {
        MessageComponentHandler(componentMsgCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.i(
            TAG,
            "onCreateView: $mineUserInfo $otherUserInfo $chatParams"
        )

        // attachToRoot is false, so the returned view is not yet added to the container.
        return inflater.inflate(R.layout.fragment_im_chat, container, false)
    }

    /**
     * The message callback is removed and unstored messages are dropped before super runs. The
     * dispatcher may already have been unregistered in onBackPressed, so that call can happen
     * twice.
     */
    override fun onDestroyView() {
        conversation.removeMsgCallback(msgCallback)
        conversation.removeNotStoreMessages()
        ImEventDispatcher.unregisterDispatcher(
            conversation.id,
            eventConsumer
        )
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        registerObserver()
        // The extension action helper is created only when chatParams reports a valid extension
        // action. Its completion block triggers the activity's back press.
        if (chatParams.validExtAction()) {
            ExtendActionHelper(
                this,
                chatParams,
                conversation,
                msgComponentHandler
            ) {
                activity?.onBackPressed()
            }
        }
        //上报打开会话页
        StatisticHelper(this, entranceType, pageName, "performance_cost_init_chat_page")
    }

    /**
     * Each user detail update goes to the conversation and replaces the title name that initView
     * set from otherUserInfo.
     */
    private val userInfoObserver =
        Observer<UserInfoDetail> {
            conversation.updateUserDetail(it)
            requireView().findViewById<ImChatTitleLayout>(R.id.headerLayout)
                .setUserName(it.userName)
        }

    /**
     * A true value shows the shortcut panel and the primary input and hides the restrict panel. A
     * false value does the reverse. This observer is registered only for conversations that are
     * not driver-to-driver.
     */
    private val needShowBottomPanelObserver =
        Observer<Boolean> { needShow ->
            requireView().findViewById<ChatRestrictBottomPanel>(R.id.chatRestrictPanel)
                .setVisible(!needShow)
            val panel = requireView().findViewById<ChatShortcutPanel>(
                R.id.shortcutPanel
            )
            panel.setVisible(needShow)
            requireView().findViewById<ChatInputPrimaryPanel>(
                R.id.primaryInputPanel
            ).setVisible(needShow)
        }

    /**
     * Types 1 and 2 both dial through the cargo platform and differ only in the last flag. Type 3
     * asks for a decoded number, types 4 and 5 both open the strategy's schema, and any other type
     * calls the conversation's stored telephone directly.
     */
    private val phoneCallStrategyObserver =
        Observer<PhoneCallStrategyResponse.CallStrategy> {
            when (it.type) {
                1 -> SystemTool.dialViaCargoPlatform(
                    activity,
                    conversation.toUserId.toString(),
                    conversation.cargoId,
                    false
                )
                2 -> SystemTool.dialViaCargoPlatform(
                    activity,
                    conversation.toUserId.toString(),
                    conversation.cargoId, true
                )
                // The decoded result arrives later through decodePhoneNumObserver, which places
                // the call.
                3 -> chatViewModel.decodePhoneNum(
                    it.toTelephone.toString()
                )
                4 ->
                    XRouter.resolve(activity, it.schema).start(activity)
                5 ->
                    XRouter.resolve(activity, it.schema).start(activity)
                else ->
                    SystemTool.callRealPhone(activity, conversation.toUserTelephone, conversation)
            }
        }

    /**
     * Takes the first original value of the first data entry. If any list along that path is null
     * or empty, null is passed to callRealPhone.
     */
    private val decodePhoneNumObserver =
        Observer<DecodePhoneNumResponse> { response ->
            SystemTool.callRealPhone(
                activity,
                response.data?.getOrNull(0)?.originalValueList?.getOrNull(0), conversation
            )
        }

    /**
     * Identifies the clicked view by reference, comparing it with fresh lookups of each button in
     * the current view.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        if (v === requireView().findViewById<ImageView>(R.id.ivBack)) {
            activity?.onBackPressed()
        } else if (v === requireView().findViewById<Button>(R.id.btnContactRestrict) ||
            v === requireView().findViewById<ImageView>(R.id.ivPhoneCall)
        ) {
            // The restrict button and the phone icon both ask the view model for a call strategy
            // and record the same "call_driver" tap. The result reaches phoneCallStrategyObserver.
            chatViewModel.queryPhoneCallStrategy(
                conversation.toUserId,
                conversation.cargoId,
                conversation.orderId

            )
            StatsTracker.statsTap(pageName, "call_driver")
        } else if (v === requireView().findViewById<ImageView>(R.id.ivSettings)) {
            // The %d format needs an integral toUserId. Example: toUserId 42 builds the route
            // ending in toUserId=42.
            XRouter.resolve(
                context, String.format(
                    "ymm://flutter.dynamic/dynamic-page?page=chatSettings&biz=im&toUserId=%d",
                    conversation.toUserId
                )
            ).start(
                context
            )
            StatsTracker.statsTap(pageName, "setting")
        }
    }

    /**
     * For driver-to-driver chats the top bar, the restrict panel and the shortcut panel are
     * hidden, and the shortcut panel is also never set up further down.
     */
    private fun initView() {
        if (chatParams.isDriverToDriverConversation()) {
            requireView().findViewById<CargoTopBarLayout>(R.id.topBarLayout).visibility =
                View.GONE
            requireView().findViewById<ChatRestrictBottomPanel>(R.id.chatRestrictPanel).visibility =
                View.GONE
            requireView().findViewById<ChatShortcutPanel>(R.id.shortcutPanel).visibility =
                View.GONE
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivPhoneCall)
            .setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivSettings)
            .setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnContactRestrict)
            .setOnClickListener(clickListener)
        requireView().findViewById<ImChatTitleLayout>(R.id.headerLayout)
            .setUserName(otherUserInfo.name)
        requireView().findViewById<MessageListContainer>(R.id.messageList)
            .setConversation(conversation)
        // This is the first access to penalOpHelper, which looks up its views here.
        penalOpHelper.init()
        //初始化常用语面板
        CommonWordPanelHelper(
            this, requireView().findViewById(R.id.commonWordPanel),
            requireView().findViewById(R.id.extensionPanel), conversation,
            chatViewModel, componentMsgCallback
        )
        //初始化消息输入框
        requireView().findViewById<ChatInputPrimaryPanel>(R.id.primaryInputPanel)
            .setupPrimaryInputPanel(
                MainMenuDataSource(
                    conversation,
                    msgComponentHandler
                ), msgComponentHandler, pageName
            )
        // Called after setup so the primary input does not start out focused.
        requireView().findViewById<ChatInputPrimaryPanel>(R.id.primaryInputPanel)
            .clearInputFocus()
        requireView().findViewById<ChatInputExtensionPanel>(R.id.extensionPanel)
            .setupFunctionPanel(
                ExtMenuDataSource(
                    this, msgComponentHandler,
                    conversation
                ), msgComponentHandler
            )
        // Both branches build ImChatBizHelper on the top bar. The last argument is true only for
        // driver-to-driver chats.
        if (chatParams.isDriverToDriverConversation()) {
            ImChatBizHelper(
                this,
                chatParams,
                conversation,
                chatViewModel,
                requireView().findViewById(
                    R.id.topBarLayout
                ),
                true
            )
        } else {
            ImChatBizHelper(
                this, chatParams, conversation,
                chatViewModel, requireView().findViewById(
                    R.id.topBarLayout
                ),
                false
            )
            requireView().findViewById<ChatShortcutPanel>(R.id.shortcutPanel)
                .setupImShortcutPanel(
                    ShortcutMenuDataSource(
                        context,
                        conversation,
                        entranceType.key
                    ), msgComponentHandler
                )
        }
    }

    private fun initData() {
        // Starts the user info request, whose result reaches userInfoObserver once
        // registerObserver has run.
        chatViewModel.getRealUserInfo()
    }

    /**
     * LiveData observers use the fragment itself as the lifecycle owner.
     */
    private fun registerObserver() {
        chatViewModel.realUserInfoData.observe(this, userInfoObserver)
        chatViewModel.phoneCallStrategy.observe(
            this,
            phoneCallStrategyObserver
        )
        chatViewModel.decodePhoneData.observe(
            this,
            decodePhoneNumObserver
        )
        // This pairs with removeMsgCallback in onDestroyView, and the dispatcher registration
        // pairs with both onDestroyView and onBackPressed.
        conversation.addMsgCallback(msgCallback)
        ImEventDispatcher.registerDispatcher(
            conversation.id,
            eventConsumer
        )
        if (!chatParams.isDriverToDriverConversation()) {
            chatViewModel.needShowBottomData.observe(
                this,
                needShowBottomPanelObserver
            )
        }
    }

    /**
     * The first argument is ignored, and a null or empty list sends nothing. Otherwise each
     * message goes through sendMessage in list order.
     */
    private val componentMsgCallback =
        MessageCallback { _, msgList ->
            if (msgList.isNullOrEmpty()) return@MessageCallback
            for (msg in msgList) {
                sendMessage(msg)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results reach the component handler, so cancelled picks are dropped.
        if (resultCode == Activity.RESULT_OK) {
            msgComponentHandler.handleActivityResult(requestCode, data)
        }
    }

    /**
     * When the panel helper does not consume the press, the event consumer is unregistered and
     * false is returned so ordinary back handling can go ahead.
     */
    override fun onBackPressed(): Boolean {
        if (penalOpHelper.onBackPressed()) {
            return true
        }
        ImEventDispatcher.unregisterDispatcher(
            conversation.id,
            eventConsumer
        )
        return false
    }

    companion object {
        private const val TAG = "NewImChatFragment"
    }
}
