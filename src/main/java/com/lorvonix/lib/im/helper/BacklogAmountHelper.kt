/*
 * Fetches the pending-item amount from ChatApi in the background and stores it through
 * IChatDataSourceService. The request is skipped in both driver environments. The silent callback
 * acts only on business success, so a failure leaves the stored amount as it was.
 */
package com.lorvonix.lib.im.helper

import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.im.api.ChatApi
import com.lorvonix.lib.im.api.res.ResBacklogAmount
import com.lorvonix.lib.im.base.util.ContextUtil
import com.lorvonix.lib.im.base.util.EnvironmentUtil
import com.lorvonix.lib.lib_im_service.IChatDataSourceService
import com.lorvonix.lib.network.core.Call
import com.lorvonix.lib.network.core.ServiceManager

object BacklogAmountHelper {

    fun getBacklogAmount() {
        //司机端不拉取待办数量
        if (EnvironmentUtil.isHcbDriver() || EnvironmentUtil.isYmmDriver()) return
        val call: Call<ResBacklogAmount> =
            ServiceManager.getService(ChatApi::class.java).getBacklogAmount(EmptyRequest())
        call.enqueue(ContextUtil.get(), object : YmmSilentCallback<ResBacklogAmount>() {
            override fun onBizSuccess(response: ResBacklogAmount?) {
                // A null response or data leaves the stored amount unchanged.
                response?.data?.let {
                    // A grayFlag of 0 stores 0 whatever amount the server sent, and any other flag
                    // stores the returned amount.
                    if (it.grayFlag == 0) {
                        ApiManager.getImpl(IChatDataSourceService::class.java).updateBacklogAmount(0)
                    } else {
                        ApiManager.getImpl(IChatDataSourceService::class.java)
                            .updateBacklogAmount(it.amount)
                    }
                }
            }
        })
    }
}
