package com.lorvonix.lib.lib_im_service.data;

public class IMConstants {
    /**
     * Set when messages arrive or are sent, so a conversation list reloads when it shows again.
     */
    public static volatile boolean needRefreshMessageList = false;
}
