package com.lorvonix.lib.im_biz;

import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmMsgBody;

/**
 * The filters message bizs are registered with: by type code, body class, card type or action.
 */
public class BizFilters {

    private static final int TYPE_ACTION = 7;
    private static final int TYPE_CARD = 8;
    private static final int CONVERSATION_CS = 4;
    private static final int CONVERSATION_DRIVER = 6;

    public static BizFilter type(final int type) {
        return message -> message.getMsgType() == type;
    }

    public static BizFilter body(final int type, final Class<? extends YmmMsgBody> bodyClass) {
        return message -> message.getMsgType() == type && bodyClass.isInstance(message.getBody());
    }

    /**
     * A card of that type in any conversation.
     */
    public static BizFilter card(final String cardType) {
        return message -> message.getMsgType() == TYPE_CARD && message.getBody() instanceof YmmCardMsgBody
                && cardType.equals(((YmmCardMsgBody) message.getBody()).getType());
    }

    /**
     * A card of that type outside customer-service conversations.
     */
    public static BizFilter cardNormal(final String cardType) {
        final BizFilter card = card(cardType);
        return message -> card.isBiz(message) && message.getConversationType() != CONVERSATION_CS;
    }

    /**
     * A card of that type in a customer-service conversation.
     */
    public static BizFilter cardCustomer(final String cardType) {
        final BizFilter card = card(cardType);
        return message -> card.isBiz(message) && message.getConversationType() == CONVERSATION_CS;
    }

    /**
     * A card of that type in a driver-to-driver conversation.
     */
    public static BizFilter cardDriverToDriver(final String cardType) {
        final BizFilter card = card(cardType);
        return message -> card.isBiz(message) && message.getConversationType() == CONVERSATION_DRIVER;
    }

    public static BizFilter action(final String action) {
        return message -> message.getMsgType() == TYPE_ACTION && message.getBody() instanceof YmmActionMsgBody
                && action.equals(((YmmActionMsgBody) message.getBody()).getAction());
    }
}
