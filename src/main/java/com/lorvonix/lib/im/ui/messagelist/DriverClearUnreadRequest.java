package com.lorvonix.lib.im.ui.messagelist;

/**
 * All messages from this driver to the signed-in one are read.
 */
public class DriverClearUnreadRequest {
    private long fromUserId;

    public DriverClearUnreadRequest(long fromUserId) {
        this.fromUserId = fromUserId;
    }
}
