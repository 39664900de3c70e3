/*
 * Listens for two kinds of long-connection push and turns each into UI or event-bus output. init
 * registers one consumer per push type. Each consumer checks the type again, parses the JSON
 * content with GSonUtil.parseSafely, and drops empty or unparseable payloads. Call-record pushes
 * that carry a non-empty msg become a tab pop shown through MaintabService on the main thread.
 * Valid connect-status pushes are posted as CallConnectStatusEvent on the default EventBus. Pushes
 * arrive only after init has run, and hideCallLogPop lets other code remove the pop.
 */
package com.lorvonix.lib.im.manager

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.mb.lib.network.response.IGsonBean
import com.lorvonix.biz.maintab.MaintabService
import com.lorvonix.lib.common_service.push.LCPushConsumer
import com.lorvonix.lib.common_service.push.LCPushService
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.im.base.util.GSonUtil
import com.lorvonix.lib.log.statistics.Ymmlog
import org.greenrobot.eventbus.EventBus

/**
 * 通话记录业务类
 *
 * 主要是处理和通话记录相关的业务
 */
object CallLogBizManager {

    private const val TAG = "CallLogBizManager"

    /**
     * Each string is used twice: to register its consumer and to recheck the type inside that
     * consumer.
     */
    private const val LC_OP_TYPE_CALL_RECORD = "callrecord-news-type"
    private const val LC_OP_TYPE_CONNECT_STATUS = "callrecord-connect-status"

    private const val SERVICE_CARGO_CHAT = "com.solnorix.phantom.plugin.ymm.im/CargoChatService"
    private const val METHOD_CARGO_CHAT = "cargoChatFragment"

    /**
     * Handler on the main looper, so showing and hiding the pop runs on the UI thread whatever
     * thread delivers the push.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun init() {
        // If no LCPushService implementation is available, nothing is registered and no push
        // reaches this object.
        ApiManager.getImpl(LCPushService::class.java)?.apply {
            addPushConsumer(LC_OP_TYPE_CALL_RECORD, newsTypeConsumer)
            addPushConsumer(LC_OP_TYPE_CONNECT_STATUS, connectStatusConsumer)
        }
    }

    private fun showCallLogPop(msg: String) {
        // The service is checked before posting but looked up again inside the posted runnable.
        if (ApiManager.getImpl(MaintabService::class.java) != null) {
            handler.post {
                ApiManager.getImpl(MaintabService::class.java).showTabPop(SERVICE_CARGO_CHAT, METHOD_CARGO_CHAT, msg)
            }
        }
    }

    fun hideCallLogPop() {
        if (ApiManager.getImpl(MaintabService::class.java) != null) {
            handler.post {
                ApiManager.getImpl(MaintabService::class.java).hideTabPop()
            }
        }
    }

    private fun notifyCallConnect(msg: CallConnectStatusEvent) {
        EventBus.getDefault().post(msg)
    }

    private val newsTypeConsumer = object : LCPushConsumer {
        override fun onPushData(type: String?, content: String?) {
            Log.d(TAG, "receive : type $type content $content")
            if (TextUtils.equals(type, LC_OP_TYPE_CALL_RECORD) && !TextUtils.isEmpty(content)) {
                val msg = GSonUtil.parseSafely(content, CallRecordMsg::class.java)
                // A payload such as {"msg":""} parses but shows nothing.
                if (msg != null && !TextUtils.isEmpty(msg.msg)) {
                    showCallLogPop(msg.msg!!)
                }
            }
        }
    }

    private val connectStatusConsumer = object : LCPushConsumer {
        override fun onPushData(type: String?, content: String?) {
            Log.d(TAG, "receive : type $type content $content")
            Ymmlog.i(TAG, "receive : type $type content $content")
            if (TextUtils.equals(type, LC_OP_TYPE_CONNECT_STATUS) && !TextUtils.isEmpty(content)) {
                val msg = GSonUtil.parseSafely(content, CallConnectStatusEvent::class.java)
                // Only events that pass checkValid reach EventBus subscribers; parse failures
                // return null and are dropped.
                if (msg != null && msg.checkValid()) {
                    notifyCallConnect(msg)
                }
            }
        }
    }

    private data class CallRecordMsg(
        val msg: String? = null
    ) : IGsonBean

    /**
     * Subscribers receive this type from EventBus and read it through toParams or checkValid,
     * since every property is private.
     */
    data class CallConnectStatusEvent(
        private val eventType: Int = -1,
        private val toUid: String? = "",
        private val fromUid: String? = "",
        private val cargoId: Long,
        private val connectStatus: Int
    ) : IGsonBean {
        /**
         * The map keys match the property names, so the event can be passed on as plain key-value
         * parameters.
         */
        fun toParams(): Map<String, Any?> {
            return mapOf(
                "eventType" to eventType,
                "toUid" to toUid,
                "fromUid" to fromUid,
                "cargoId" to cargoId,
                "connectStatus" to connectStatus
            )
        }

        /**
         * A negative eventType, including the default -1, marks the event as invalid.
         */
        fun checkValid(): Boolean {
            return eventType >= 0
        }
    }
}
