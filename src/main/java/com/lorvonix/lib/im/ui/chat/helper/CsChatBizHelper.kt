/*
 * Binds the long-connection state to the chat page lifecycle: on create it registers a connection
 * listener and checks queue status, on each start it marks the conversation read, and on destroy
 * it removes the listener. Connection callbacks go through checkActiveThen, which posts their work
 * to the main looper only while the lifecycle is at least CREATED. A reconnect refreshes the info
 * box, fetches new messages and rechecks the queue for queued conversations, while close and error
 * both mark the info box disconnected.
 */
package com.lorvonix.lib.im.ui.chat.helper

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvonix.lib.common_service.push.LCConnectionListener
import com.lorvonix.lib.common_service.push.LCConnectionService
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.im.IMManager
import com.lorvonix.lib.im.data.CSConversation
import com.lorvonix.lib.im.ui.chat.model.CsChatViewModel
import com.lorvonix.lib.im.ui.chat.topinfo.InfoBoxHolder

class CsChatBizHelper(
    private val lifecycleOwner: LifecycleOwner,
    internal val conversation: CSConversation,
    internal val viewModel: CsChatViewModel,
    private val infoBox: InfoBoxHolder,
) {

    internal val TAG = "LcConnectionHelper"

    private val mainThread = Handler(Looper.getMainLooper())

    private val connectStatusListener = object : LCConnectionListener {
        override fun onConnected() {
            Log.i(TAG, "lc onConnected: ")
            checkActiveThen {
                infoBox.lcStateChanged(true)

                IMManager.tryToFetchNewMsgs()

                if (conversation.isInQueueState) {
                    viewModel.checkInQueueStatus(conversation.id)
                }
            }
        }

        override fun onClosed() {
            Log.i(TAG, "lc onClosed: ")
            checkActiveThen {
                infoBox.lcStateChanged(false)
            }
        }

        override fun onError() {
            Log.i(TAG, "lc onError: ")
            checkActiveThen {
                infoBox.lcStateChanged(false)
            }
        }
    }

    private val lifecycleEventObserver = LifecycleEventObserver { source, event ->
        when (event) {
            // If getImpl returns null, no listener is registered, and the removal on destroy is
            // likewise skipped.
            Lifecycle.Event.ON_CREATE -> {
                Log.i(TAG, "life event ON_CREATE: ")
                (ApiManager.getImpl(LCConnectionService::class.java))?.addConnectionListener(
                    connectStatusListener
                )

                if (conversation.isInQueueState) {
                    viewModel.checkInQueueStatus(conversation.id)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                Log.i(TAG, "life event ON_DESTROY: ")
                (ApiManager.getImpl(LCConnectionService::class.java))?.removeConnectionListener(
                    connectStatusListener
                )
            }
            Lifecycle.Event.ON_START -> {
                // Runs on every start, so returning to the page from the background marks the
                // conversation read again.
                conversation.markAsRead()
            }
            else -> {}
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
    }

    /**
     * The state is read at call time; the posted block later runs on the main looper with no
     * second check.
     */
    internal fun checkActiveThen(block: () -> Unit) {
        val active = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
        if (active) {
            mainThread.post(block)
        }
    }
}
