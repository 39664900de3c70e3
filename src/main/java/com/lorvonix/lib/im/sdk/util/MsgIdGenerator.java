package com.lorvonix.lib.im.sdk.util;

import com.lorvonix.lib.im.sdk.msg.IMMsg;

/**
 * Conversation and message ids. A cargo chat (10001) about a cargo is keyed by
 * "10001_<cargoId>_<peer>"; every other conversation by the peer alone, since the chat page lists
 * the 10001 id for each kind of chat and the bridges hand a conversation id on as the recipient.
 * A message the server has taken is keyed by "<conversationId>@<outSeqId>"; a message not yet
 * sent has a UUID and no outSeqId.
 */
public class MsgIdGenerator {
    private static final int CARGO_TYPE = 10001;
    private static final String SEQ_SEPARATOR = "@";

    public static String generateConversationId(int conversationType, long cargoId, String peerId) {
        if (conversationType == CARGO_TYPE && cargoId > 0) {
            return CARGO_TYPE + "_" + cargoId + "_" + peerId;
        }
        return peerId;
    }

    public static String generateMsgId(String conversationId, String outSeqId) {
        return conversationId + SEQ_SEPARATOR + outSeqId;
    }

    /**
     * Uses the message's conversation id, or builds it from the peer when it is not set yet.
     */
    public static String generateMsgId(IMMsg msg, String outSeqId) {
        String conversationId = msg.getConversationId();
        if (conversationId == null || conversationId.isEmpty()) {
            conversationId = generateConversationId(msg.getConversationType(), msg.getCargoId(),
                    msg.isDirectionReceive() ? msg.getFrom() : msg.getTo());
        }
        return generateMsgId(conversationId, outSeqId);
    }

    /**
     * "" for a message id without an outSeqId.
     */
    public static String getOutSeqId(String msgId) {
        if (msgId == null) {
            return "";
        }
        int index = msgId.lastIndexOf(SEQ_SEPARATOR);
        return index < 0 ? "" : msgId.substring(index + 1);
    }

    public static boolean isCargoConversation(String conversationId) {
        return conversationId != null && conversationId.startsWith(CARGO_TYPE + "_");
    }

    /**
     * The peer of a cargo chat, or the id itself for any other conversation (keyed by its peer).
     */
    public static String getPeerFromConversation(String conversationId) {
        return isCargoConversation(conversationId) ? conversationId.split("_", 3)[2] : conversationId;
    }

    /**
     * 0 for a conversation that is not a cargo chat.
     */
    public static long getCargoIdFromConversation(String conversationId) {
        if (!isCargoConversation(conversationId)) {
            return 0;
        }
        String[] parts = conversationId.split("_", 3);
        try {
            return Long.parseLong(parts[1]);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
