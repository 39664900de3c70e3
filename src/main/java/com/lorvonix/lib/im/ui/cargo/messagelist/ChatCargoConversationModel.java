/*
 * Answers the presenter's requests for a cargo's conversation list by reading it directly from the
 * UnReadMsgUtils singleton, with no network request involved.
 */
package com.lorvonix.lib.im.ui.cargo.messagelist;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.network.core.Call;

import java.util.List;

public class ChatCargoConversationModel implements ChatCargoMsgContract.Model {
    @Override
    public Call<BaseResponse> cleanConversation() {
        return null;
    }

    @Override
    public List<ConversationInfo> getConversations(long cargoId) {
        // Runs on the caller's thread; the presenter calls it from a background action.
        List<ConversationInfo>  conversationInfos = UnReadMsgUtils.getInstance().getCargoConversation(cargoId);
        return  conversationInfos;
    }
}
