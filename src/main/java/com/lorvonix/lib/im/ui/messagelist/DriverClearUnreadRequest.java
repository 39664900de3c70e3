package com.lorvonix.lib.im.ui.messagelist;

public class DriverClearUnreadRequest {
    private long fromUserId;

    public DriverClearUnreadRequest(long fromUserId) {
        this.fromUserId = fromUserId;
    }
}
