/*
 * Starts a phone call from the chat input panel: launch asks the conversation's event dispatcher
 * to run the call action and records a tap, but only for a TradeConversation; other conversations
 * ignore the launch.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;

import java.util.List;

public class CallComponent implements MessageComponent {

    private Conversation conversation;

    public CallComponent(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void launch(Callback callback) {
        if (conversation instanceof TradeConversation) {
            ImEventDispatcher.INSTANCE.getDispatcher(conversation.getId()).dispatchCallAction();
            // Conversation type 6 is tracked as im_drivers, any other type as im_new.
            if (conversation.getConversationType() == 6){
                StatsTracker.statsTap("im_drivers", "phone_card");
            }else{
                StatsTracker.statsTap("im_new", "phone_card");
            }
        }
    }

    @Override
    public List<YmmMsg> produce(Object... args) {
        // A call yields no chat message, so the callback is never invoked and produce returns
        // null.
        return null;
    }
}
