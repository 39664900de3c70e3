package com.lorvonix.lib.im.ui.chat.inputpanel;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.util.List;

/**
 * Receives the messages a component produced; the component is null when none made them.
 */
public interface MessageCallback {

    void onMessage(MessageComponent component, List<YmmMsg> msgList);
}
