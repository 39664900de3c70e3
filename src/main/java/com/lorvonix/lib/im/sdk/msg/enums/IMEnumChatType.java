package com.lorvonix.lib.im.sdk.msg.enums;

import com.google.gson.annotations.SerializedName;

/**
 * Stored as the ordinal and sent as its wire name.
 */
public enum IMEnumChatType {
    @SerializedName("chat") Chat,
    @SerializedName("groupchat") GroupChat,
    @SerializedName("chatroom") ChatRoom;

    public static IMEnumChatType parseFromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : Chat;
    }

    /**
     * Reads the wire name; an unknown or missing name is a single chat.
     */
    public static IMEnumChatType getChatType(String name) {
        if ("groupchat".equals(name)) {
            return GroupChat;
        }
        if ("chatroom".equals(name)) {
            return ChatRoom;
        }
        return Chat;
    }
}
