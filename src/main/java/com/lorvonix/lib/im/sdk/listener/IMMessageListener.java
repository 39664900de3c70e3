package com.lorvonix.lib.im.sdk.listener;

import com.lorvonix.lib.im.sdk.msg.IMMsg;

import java.util.List;

/**
 * What IMChatManager reports about messages.
 */
public interface IMMessageListener {

    void onMessageReceived(List<IMMsg> messages);

    void onCmdMessageReceived(List<IMMsg> messages);

    /**
     * The peer has read these sent messages.
     */
    void onMessageRead(List<IMMsg> messages);

    void onMessageDelivered(List<IMMsg> messages);

    void onMessageRecalled(List<IMMsg> messages);

    /**
     * A message's send status changed; change is the server's message, if any.
     */
    void onMessageChanged(IMMsg message, Object change);

    void onBacklogAmountChanged();
}
