/*
 * Request body for rating a conversation, with the solve result, satisfaction code,
 * dissatisfaction reason code and two invitation message ids, all required with no defaults.
 */
package com.lorvonix.lib.im.ui.chat.model.entity

import com.mb.lib.network.response.IGsonBean
import com.tencent.matrix.trace.core.AppMethodBeat

data class EvaluationRequest(
    val conversationId: Long, //会话ID
    val evalSolveResult: Int, //是否已解决
    val evalResultCode: Int, //满意度评价
    val evalUnsatisfyLableCode: Int, //不满意原因标记
    val inviteCommentImMsgId: String, //主动评价消息ID
    val inviteCommentAutomaticImMsgId: String
) : IGsonBean {
    init {
        AppMethodBeat.i(261397)
        AppMethodBeat.o(261397)
    }
}
