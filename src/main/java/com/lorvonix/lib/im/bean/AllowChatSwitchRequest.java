package com.lorvonix.lib.im.bean;

/**
 * cargo 1: others may start chats with the signed-in user; 0: they may not.
 */
public class AllowChatSwitchRequest {
    private int cargo;

    public AllowChatSwitchRequest(boolean allow) {
        this.cargo = allow ? 1 : 0;
    }
}
