package com.lorvonix.lib.im.ui.messagelist;

/**
 * Users the server grades up in the conversation list.
 */
public class ChatTMessageResp {

    public static class ImUserClass {
        private long userId;

        public long getUserId() {
            return userId;
        }
    }
}
