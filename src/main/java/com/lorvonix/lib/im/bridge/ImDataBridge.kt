/*
 * Exposes a "data" bridge business whose only method wipes the locally stored chat history through
 * IMManager.
 */
package com.lorvonix.lib.im.bridge

import com.lorvonix.lib.bridge_core.BridgeBusiness
import com.lorvonix.lib.bridge_core.BridgeMethod
import com.lorvonix.lib.im.IMManager

@BridgeBusiness("data")
class ImDataBridge {

    @BridgeMethod
    fun clearHistoryData() {
        IMManager.clearLocalChatHistory()
    }

}
