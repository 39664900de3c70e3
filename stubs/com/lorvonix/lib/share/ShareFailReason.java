// Stand-in for the host's share library: why a share failed.
package com.lorvonix.lib.share;

public class ShareFailReason {

    private final int code;
    private final String message;

    public ShareFailReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
