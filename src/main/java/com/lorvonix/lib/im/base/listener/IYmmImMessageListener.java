package com.lorvonix.lib.im.base.listener;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.util.List;

/**
 * Message events of the IM client, with the messages already converted to YmmMsg.
 */
public interface IYmmImMessageListener {

    void onMessageReceived(List<YmmMsg> messages);

    void onCmdMessageReceived(List<YmmMsg> messages);

    void onMessageRead(List<YmmMsg> messages);

    void onMessageDelivered(List<YmmMsg> messages);

    void onMessageRecalled(List<YmmMsg> messages);

    void onMessageChanged(YmmMsg message, Object change);

    void onBacklogAmountChanged();
}
