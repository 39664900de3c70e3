/*
 * Runs a chat screen for one CSConversation between mineUserInfo and otherUserInfo, wiring the
 * message list, input panels, title, order card and a set of helpers to that conversation and to
 * CsChatViewModel. onViewCreated drives setup in a fixed order: initData starts the view-model
 * requests, initView binds the widgets, registerObserver attaches the conversation callback,
 * LiveData observers and event consumer, and only then are the helpers initialised. Outgoing
 * messages from typing components, bridge events and the order card all pass through sendMessage
 * and msgPreSendHandler before reaching the conversation. Conversation callbacks reload and scroll
 * the list and are detached in onDestroyView.
 */
package com.lorvonix.lib.im.ui.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil
import com.lorvonix.lib.im.YmmMsgFactory
import com.lorvonix.lib.im.base.Tracker
import com.lorvonix.lib.im.base.bean.ExtraData
import com.lorvonix.lib.im.base.bean.msg.YmmMsg
import com.lorvonix.lib.im.base.statistic.statsTap
import com.lorvonix.lib.im.base.util.ContextUtil
import com.lorvonix.lib.im.base.util.StringUtil
import com.lorvonix.lib.im.base.util.ext.setVisible
import com.lorvonix.lib.im.base.util.ext.parseIntSafe
import com.lorvonix.lib.im.bean.UserInfoDetail
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder
import com.lorvonix.lib.im.bridge.ImChatBridge
import com.lorvonix.lib.im.bridge.ImSendOrderBridge
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.data.Conversation
import com.lorvonix.lib.im.ui.chat.helper.BackPressHelper
import com.lorvonix.lib.im.ui.chat.helper.CsChatBizHelper
import com.lorvonix.lib.im.ui.chat.helper.CsShortcutPanelHelper
import com.lorvonix.lib.im.ui.chat.helper.IntervalPullMessageHelper
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler
import com.lorvonix.lib.im.ui.chat.helper.StatisticHelper
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.CsEventConsumer
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher
import com.lorvonix.lib.im.ui.chat.helper.penal.InputPanelOpHelper
import com.lorvonix.lib.im.ui.chat.helper.presender.CsMsgPreSendHandler
import com.lorvonix.lib.im.ui.chat.helper.window.EvaluateBizHelper
import com.lorvonix.lib.im.ui.chat.helper.window.FuzzyKnowledgeHelper
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageCallback
import com.lorvonix.lib.im.ui.chat.inputpanel.csshortcut.CSShortcutPanel
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.ExtMenuDataSource
import com.lorvonix.lib.im.ui.chat.inputpanel.main.MainMenuDataSource
import com.lorvonix.lib.im.ui.chat.model.CsChatViewModel
import com.lorvonix.lib.im.ui.chat.model.entity.CsConnectResponse
import com.lorvonix.lib.im.ui.chat.model.entity.GetOrderDetailResponse
import com.lorvonix.lib.im.ui.chat.model.entity.OrderDetailModel
import com.lorvonix.lib.im.ui.chat.topinfo.InfoBoxHolder
import com.lorvonix.lib.im.ui.chat.topinfo.TopInfo
import com.lorvonix.lib.im.ui.chat.widget.ChatInputExtensionPanel
import com.lorvonix.lib.im.ui.chat.widget.ChatInputPrimaryPanel
import com.lorvonix.lib.im.ui.chat.widget.ImChatTitleLayout
import com.lorvonix.lib.im.ui.chat.widget.MessageListContainer
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.log.statistics.Ymmlog
import com.lorvonix.lib.scheme.Router

class NewCsChatFragment : BaseChatFragment(), OnBackPressed {

    companion object {
        private const val TAG = "NewCsChatFragment"
    }

    /**
     * Falls back to "YNORMAL" when chatParams carries no scene. The same value goes to the
     * pre-send handler, the back-press helper, the connect call and the shortcut request.
     */
    private val scene by lazy { chatParams.scene ?: "YNORMAL" }

    /**
     * An empty string means no order. initData then skips getOrderDetail, and connect receives the
     * empty string.
     */
    private val orderId by lazy { chatParams.orderId ?: "" }

    private val cargoId by lazy { chatParams.cargoId }

    /**
     * Obtained from CSConversation.getInstance with the two user infos. Its id keys both the
     * event-dispatcher registration and the connect call.
     */
    internal val conversation by lazy {
        CSConversation.getInstance(
            mineUserInfo,
            otherUserInfo
        )
    }

    /* 发送消息前处理 */
    private val msgPreSendHandler by lazy { CsMsgPreSendHandler(scene) }

    /**
     * Like the other view-backed lazy helpers here, this looks up its views through requireView()
     * on first access, which throws when no view exists. It must therefore first be touched after
     * onCreateView has returned a view, which onViewCreated does through init().
     */
    private val penalOpHelper by lazy {
        InputPanelOpHelper(
            this,
            requireView().findViewById(R.id.keyboardAwareLayout),
            requireView().findViewById(R.id.messageList),
            requireView().findViewById<CSShortcutPanel>(R.id.csShortcutPanel),
            requireView().findViewById(R.id.primaryInputPanel),
            requireView().findViewById(R.id.extensionPanel),
            "onlineSession-window",
            requireView().findViewById(R.id.ll_cargo_card)
        )
    }

    private val csShortcutPanelHelper by lazy {
        CsShortcutPanelHelper(
            this,
            conversation,
            chatViewModel,
            requireView().findViewById(R.id.csShortcutPanel)
        )
    }

    private val fuzzyKnowledgeHelper by lazy {
        FuzzyKnowledgeHelper(
            this,
            activity!!,
            requireView().findViewById(R.id.messageList),
            conversation,
            requireView().findViewById(R.id.primaryInputPanel)
        )
    }

    private val evaluateBizHelper by lazy {
        EvaluateBizHelper(
            this,
            conversation,
            requireView().findViewById(R.id.evaluateBar)
        )
    }

    /**
     * Built with the activity, conversation, view model and scene, and asked last in
     * onBackPressed.
     */
    private val backPressHelper by lazy {
        BackPressHelper(
            this, activity, conversation, chatViewModel, scene
        )
    }

    /**
     * Shared with CsChatBizHelper and used by csConnectDataObserver.
     */
    private val infoBoxHolder by lazy {
        InfoBoxHolder(activity, requireView().findViewById(R.id.floatInfoBox))
    }

    /**
     * Lazy, so the helpers declared above can reference it. The factory hands chatParams to the
     * view model, and ViewModelProviders scopes it to this fragment.
     */
    private val chatViewModel by lazy {
        ViewModelProviders.of(
            this, CsChatViewModel.CsChatViewModelFactory(chatParams)
        )[CsChatViewModel::class.java]
    }

    /**
     * Every callback reads the list through requireView(), so it relies on being removed in
     * onDestroyView before the view goes away.
     */
    private val msgCallback = object : Conversation.MsgCallback {
        override fun onMsgReceived(conversation: Conversation, msgList: List<YmmMsg>?) {
            // A null list, or an activity that LifecycleUtils reports as inactive, ends the
            // callback without touching the list.
            if (msgList == null || !LifecycleUtils.isActive(activity)) {
                return
            }
            for (msg in msgList) {
                msg.isUnRead = false
                evaluateBizHelper.handleMsgReceived(msg)
            }
            // Messages are flagged read locally either way. The conversation itself is marked read
            // only while the fragment is at least STARTED, so messages arriving in the background
            // are not marked read there.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                conversation.markAsRead()
            }
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onMsgReceived: ${msgList.size} ${Thread.currentThread().name}")
        }

        override fun onSendFail(conversation: Conversation, extraData: ExtraData? , code: Int) {
            // Code 210 only shows the other_refuse_chat toast. Code -4 opens the close dialog, but
            // returns before the reload below unless extraData has both a hint and a scheme. Any
            // other code just reloads.
            if (code == 210) {
                ToastUtil.showToast(ContextUtil.get(), R.string.other_refuse_chat)
            } else if (code == -4) {
                if (extraData == null || StringUtil.isEmpty(extraData.hint) || StringUtil.isEmpty(extraData.scheme)) {
                    return
                }
                handleConversationClose(extraData)
            }

            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onSendFail: $code")
        }

        override fun onSendSuccess(conversation: Conversation, msg: YmmMsg) {
            // The sent message is passed to evaluateBizHelper before the list refresh.
            evaluateBizHelper.handleMsgRemoved(msg)

            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onSendSuccess: $msg")
        }

        override fun onRemoveSuccess(conversation: Conversation, msg: YmmMsg) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onRemoveSuccess: $msg")
        }

        override fun onSendProgress(conversation: Conversation, msg: YmmMsg, progress: Int) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onSendProgress: $msg")
        }

        override fun onInsertSuccess(conversation: Conversation, msg: YmmMsg) {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(false)
            Log.i(TAG, "onInsertSuccess: $msg")
        }

        override fun onMsgChanged(conversation: Conversation) {
            // Unlike the other callbacks, this one reloads without scrolling to the end.
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .reloadMessages()
            Log.i(TAG, "onMsgChanged: ")
        }
    }

    /**
     * Receives events that ImEventDispatcher routes under conversation.id. It is registered in
     * registerObserver and unregistered in both onBackPressed and onDestroyView.
     */
    private val eventReceiver = object : CsEventConsumer() {
        override fun dispatchSendMessageFromBridge(eventData: ImChatBridge.SendMsgEvent) {
            // Only message type 2 is handled, as a remote image. A type that fails to parse
            // becomes -1 and, like every other type, is ignored. For example, "2" with image data
            // builds and sends an image message, while "abc" does nothing.
            if (eventData.messageType.parseIntSafe(-1) == 2) {
                val data =
                    eventData.getDataFromType(ImChatBridge.ImageMsgData::class.java)
                if (data != null) {
                    val msg = YmmMsgFactory.createRemoteImageSendMsg(
                        chatParams.toUserId.toString(), data.imageUrl, data.width.toFloat(), data.height.toFloat()
                    )
                    // The image source from the bridge data is carried on the message before it is
                    // sent.
                    msg.setMsgSource(data.imageSource)
                    sendMessage(msg)
                }
            }
        }

        override fun dispatchSendCustomerOrderFromBridge(orderData: ImSendOrderBridge.OrderData) {
            // orderNo fills both the cargo id and the order id, with deposit 0 and category
            // "order". For startCity A and endCity B the route reads "A → B"; goods fields are
            // joined with single spaces.
            val tradeInfo = TradeInfoBuilder()
                .setRoute(orderData.startCity.toString() + " → " + orderData.endCity)
                .setGoods(orderData.goodsVolumeWeight + " " + orderData.truckLength + " " + orderData.truckTypeDesc)
                .setDeposit(0).setDepositStatus("0").setCargoId(orderData.orderNo)
                .setOrderId(orderData.orderNo).setShipperName(orderData.shipperUserName)
                .setShipperPhone(orderData.shipperTelephone.toString())
                .setDriverName(orderData.driverUserName)
                .setDriverPhone(orderData.driverTelephone.toString())
                .setCategory("order").setIm_card_gray(0).setTime(orderData.createTime)
                .setStatus(orderData.orderStatusDesc)
                .setIsShortDistanceCargo(orderData.shortDistanceCargo).setShipperCard(null)
                .setDriverCard(null)

            val msg: YmmMsg = YmmMsgFactory.createBillSendMsg(
                chatParams.toUserId.toString(),
                tradeInfo,
                0
            )
            sendMessage(msg)
        }

        override fun dispatchMsgChange(event: ImEventDispatcher.MsgChangeEvent) {
            // The reload completes asynchronously, so view?. guards against the view having been
            // destroyed by then.
            conversation.reloadAndGetMessagesAsync {
                view?.findViewById<MessageListContainer>(R.id.messageList)
                    ?.reloadMessages()
            }
        }

        override fun dispatchListScrollToEnd() {
            requireView().findViewById<MessageListContainer>(R.id.messageList)
                .scrollToEnd(true)
        }

        override fun dispatchScrollToEndWithInScreen(msgId: String) {
            // 仅当最后一条消息是指定消息时滚动到底部
            val conv: Conversation = conversation
            // An empty message list never scrolls.
            if (conv.messages.isNotEmpty() && TextUtils.equals(
                    conv.messages.last().msgId, msgId
                )
            ) {
                requireView().findViewById<MessageListContainer>(R.id.messageList)
                    .scrollToEnd(true)
            }
        }

        override fun dispatchSendCsMessage(event: ImEventDispatcher.SendCsMessageEvent) {
            // Optional attributes are set only when the event carries a non-default value. appSend
            // above 0 is stored as 1, and a zero knowledgeId or taskId is skipped. taskName is
            // added only with taskId, and consultType only with consultTypeId; an empty
            // operateOutSeqId is left out.
            val msgData = YmmMsgFactory.createTxtSendMsg(
                conversation.chatInfo.userIMId, event.content
            )
            if (event.appSend > 0) {
                msgData.setAttribute("appSend", 1)
            }
            if (event.knowledgeId != 0L) {
                msgData.setAttribute("knowledgeId", event.knowledgeId)
            }
            if (event.taskId != 0L) {
                msgData.setAttribute("taskId", event.taskId)
                msgData.setAttribute("taskName", event.taskName)
            }
            if (event.consultTypeId > 0) {
                msgData.setAttribute("consultTypeId", event.consultTypeId)
                msgData.setAttribute("consultType", event.consultType)
            }
            if (!TextUtils.isEmpty(event.operateOutSeqId)) {
                msgData.setAttribute("operateOutSeqId", event.operateOutSeqId)
            }
            if (event.transServiceType > 0) {
                msgData.setAttribute("transServiceType", event.transServiceType)
            }
            // The input is cleared before sendMessage runs, regardless of how sending turns out.
            if (event.clearInputEdit) {
                requireView().findViewById<ChatInputPrimaryPanel>(R.id.primaryInputPanel)
                    .forceInput("")
            }
            sendMessage(msgData)
        }

        override fun dispatchOpenExtensionPanel(event: ImEventDispatcher.LaunchExtendPanelEvent) {
            // Uses the same msgComponentHandler that the input panels were set up with in
            // initView.
            msgComponentHandler.handleComponentClick(event.componentId)
        }

        override fun dispatchDismissEvaluateBar() {
            evaluateBizHelper.clearEvaluateBar()
        }
    }

    /**
     * A null or empty tips value adds nothing. Otherwise the tips are shown through infoBoxHolder
     * as a TopInfo with 0 as its first argument.
     */
    private val csConnectDataObserver = Observer<CsConnectResponse> {
        it.tips?.let { tips ->
            if (tips.isNotEmpty()) {
                infoBoxHolder.addInfo(TopInfo(0, it.tips))
            }
        }
    }

    /**
     * Pushes the fetched details into the conversation and replaces the title name, which initView
     * first set from otherUserInfo.name.
     */
    private val userInfoObserver = Observer<UserInfoDetail> {
        conversation.updateUserDetail(it)
        requireView().findViewById<ImChatTitleLayout>(R.id.headerLayout)
            .setUserName(it.userName)
    }

    private val getOrderDetailDataObserver = Observer<GetOrderDetailResponse> {
        val orderDetail = it.data
        // Missing order data hides the cargo card entirely.
        if (orderDetail == null) {
            requireView().findViewById<LinearLayout>(R.id.ll_cargo_card).visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_cargo_card).visibility =
                View.VISIBLE
            val cityDesc =
                orderDetail.startCity + " → " + orderDetail.endCity
            // Fields are separated by two spaces; for example, weight W, length L and type T
            // display as "W  L  T".
            val goodsDesc =
                "${orderDetail.goodsVolumeWeight}  ${orderDetail.truckLength}  ${orderDetail.truckTypeDesc}"
            Log.i(
                TAG, """cityDesc--->$cityDesc goodsDesc-->$goodsDesc"""
            )
            requireView().findViewById<TextView>(R.id.tv_bottom_city).text = cityDesc
            requireView().findViewById<TextView>(R.id.tv_bottom_goods).text = goodsDesc
            requireView().findViewById<TextView>(R.id.btn_sendOrder).apply {
                // The send button sends through sendOrderDetail and then hides the card. The close
                // icon below only hides it.
                setOnClickListener {
                    sendOrderDetail(orderDetail)
                    requireView().findViewById<LinearLayout>(R.id.ll_cargo_card).visibility =
                        View.GONE
                }
            }
            requireView().findViewById<ImageView>(R.id.iv_close)
                .setOnClickListener {
                    requireView().findViewById<LinearLayout>(R.id.ll_cargo_card).visibility =
                        View.GONE
                }
        }
    }

    private val clickListener =
        View.OnClickListener { v ->
            if (v == requireView().findViewById<ImageView>(R.id.ivBack)) {
                if (activity != null) {
                    activity!!.onBackPressed()
                }
                statsTap("onlineSession-window", "backup")
            }
        }

    /**
     * A null or empty batch is ignored. Otherwise each message goes through sendMessage
     * separately, in list order.
     */
    private val componentMsgCallback = MessageCallback { extensionMessage, messages ->
        if (messages == null || messages.isEmpty()) {
            return@MessageCallback
        }
        for (msg in messages) {
            sendMessage(msg)
        }
    }
    /**
     * Created eagerly at construction, so componentMsgCallback must stay declared above it;
     * property initialisers run in order, and the handler would otherwise get an uninitialised
     * callback.
     */
    internal val msgComponentHandler = MessageComponentHandler(componentMsgCallback)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Ymmlog.i(TAG, "onCreateView: $mineUserInfo $otherUserInfo $chatParams}")
        // Inflates without attaching; the container adds the returned view.
        return inflater.inflate(R.layout.fragment_cs_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Tracker.track("fragment view create start")
        // initData runs before initView and registerObserver and may hide the shortcut panel
        // directly. LiveData still hands any value that arrived meanwhile to the observers once
        // they are registered.
        initData()
        initView()
        registerObserver()
        penalOpHelper.init()
        fuzzyKnowledgeHelper.init()
        evaluateBizHelper.init()
        csShortcutPanelHelper.init()

        // These three helpers are constructed with the fragment but are not kept in fields.
        IntervalPullMessageHelper(this)
        CsChatBizHelper(this, conversation, chatViewModel, infoBoxHolder)

        StatisticHelper(this, entranceType, "onlineSession-window",
                        "performance_cost_init_cs_chat_page")
    }

    override fun onDestroyView() {
        // The message callback and event consumer are detached before super.onDestroyView, because
        // both paths call requireView().
        conversation.removeMsgCallback(msgCallback)
        conversation.removeNotStoreMessages()
        ImEventDispatcher.unregisterDispatcher(conversation.id, eventReceiver)
        super.onDestroyView()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener(clickListener)
        requireView().findViewById<ImChatTitleLayout>(R.id.headerLayout).setup(true)
        requireView().findViewById<ImChatTitleLayout>(R.id.headerLayout)
            .setUserName(otherUserInfo.name)
        val mainMenuDataSource = MainMenuDataSource(conversation, msgComponentHandler)
        requireView().findViewById<ChatInputPrimaryPanel>(R.id.primaryInputPanel)
            .setupPrimaryInputPanel(
                mainMenuDataSource, msgComponentHandler, "onlineSession-window"
            )

        val extMenuDataSource =
            ExtMenuDataSource(this, msgComponentHandler, conversation)
        requireView().findViewById<ChatInputExtensionPanel>(R.id.extensionPanel)
            .setupFunctionPanel(extMenuDataSource, msgComponentHandler)

        requireView().findViewById<ChatInputPrimaryPanel>(R.id.primaryInputPanel)
            .clearInputFocus()
        requireView().findViewById<MessageListContainer>(R.id.messageList)
            .setConversation(conversation)
    }

    private fun initData() {
        // Both -1 and 0 count as no cargo and send an empty cargo id; for example, cargoId 12345
        // is sent as "12345".
        if (cargoId != -1L && cargoId != 0L) {
            chatViewModel.connect(conversation.id, scene, orderId, cargoId.toString())
        } else {
            chatViewModel.connect(conversation.id, scene, orderId, "")
        }

        // 获取真实用户信息
        chatViewModel.getRealUserInfo()

        //是否展示捷说按钮
        if (conversation.isRealCustomerService) {
            // Shortcut data is requested only for a real customer-service conversation. Otherwise
            // the panel is hidden and no request is made.
            chatViewModel.getShortCutData(scene)
        } else {
            requireView().findViewById<CSShortcutPanel>(R.id.csShortcutPanel)
                .setVisible(false)
        }

        if (orderId.isNotEmpty()) {
            chatViewModel.getOrderDetail(orderId)
        }
    }

    private fun registerObserver() {
        // The LiveData observers use the fragment itself as lifecycle owner. The conversation
        // callback and dispatcher registration are removed by hand in onDestroyView.
        conversation.addMsgCallback(msgCallback)
        chatViewModel.csConnectData.observe(this, csConnectDataObserver)
        chatViewModel.realUserInfoData.observe(this, userInfoObserver)
        chatViewModel.getOrderDetailData.observe(this, getOrderDetailDataObserver)
        ImEventDispatcher.registerDispatcher(conversation.id, eventReceiver)
    }

    internal fun sendOrderDetail(orderDetail: OrderDetailModel) {
        // A null orderNo yields a null tradeInfo, which is still passed to createBillSendMsg. When
        // orderNo is present it is parsed as a Long for both ids, so a non-numeric value throws
        // NumberFormatException; for example, orderNo 98765 gives cargo and order id 98765.
        val tradeInfo = if (orderDetail.orderNo != null) {
            TradeInfoBuilder()
                .setRoute(
                    orderDetail.startCity.toString() + " → " + orderDetail.endCity
                )
                .setGoods(
                    orderDetail.goodsVolumeWeight + " " + orderDetail.truckLength + " " + orderDetail.truckTypeDesc
                )
                .setDeposit(0).setDepositStatus("0")
                .setCargoId(java.lang.Long.parseLong(orderDetail.orderNo.toString()))
                .setOrderId(java.lang.Long.parseLong(orderDetail.orderNo.toString()))
                .setShipperName(orderDetail.shipperUserName)
                .setShipperPhone(orderDetail.shipperTelephone)
                .setDriverName(orderDetail.driverUserName)
                .setDriverPhone(orderDetail.driverTelephone).setCategory("order")
                .setIm_card_gray(0).setTime(orderDetail.createTime)
                .setStatus(orderDetail.orderStatusDesc)
                .setIsShortDistanceCargo(orderDetail.shortDistanceCargo)
                .setShipperCard(null).setDriverCard(null)
        } else {
            null
        }
        val msg: YmmMsg =
            YmmMsgFactory.createBillSendMsg(chatParams.toUserId.toString(), tradeInfo, 0)
        sendMessage(msg)
    }


    internal fun sendMessage(msg: YmmMsg) {
        // conversation.sendMessage is reached only from the handler's callback, using the message
        // the handler passes back. A message the handler never returns is not sent.
        msgPreSendHandler.handle(msg) {
            Ymmlog.i(TAG, "sendMessage msgPreSendHandler: $it")
            conversation.sendMessage(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results reach the component handler; other result codes are dropped.
        if (resultCode == Activity.RESULT_OK) {
            msgComponentHandler.handleActivityResult(requestCode, data)
        }
    }

    override fun onBackPressed(): Boolean {
        // The helpers are asked in a fixed order, and the first one to consume the press stops the
        // chain.
        if (fuzzyKnowledgeHelper.onBackPressed()) {
            return true
        }
        if (penalOpHelper.onBackPressed()) {
            return true
        }

        if (backPressHelper.onBackPressed()) {
            return true
        }

        // When nobody consumes the press, the fragment stops receiving dispatcher events before
        // the host handles back. onDestroyView unregisters again later.
        ImEventDispatcher.unregisterDispatcher(conversation.id, eventReceiver)
        return false
    }

    private fun handleConversationClose(extraData: ExtraData) {
        val activity = activity
        // No dialog is shown when the activity is missing or finishing.
        if (activity == null || activity.isFinishing) {
            return
        }
        XWAlertDialog.Builder(activity)
            .setMessage(extraData.hint)
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog, which ->
                val uri =
                    Router.route(
                        activity,
                        Uri.parse(extraData.scheme)
                    )
                // A non-null result from Router.route is started and the current activity
                // finished. A null result only dismisses the dialog and leaves the chat open.
                if (uri != null) {
                    activity.startActivity(uri)
                    activity.finish()
                } else {
                    dialog?.dismiss()
                }
            }
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, which -> dialog?.dismiss() }
            .show()
    }
}
