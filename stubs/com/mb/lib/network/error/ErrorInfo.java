// Stand-in for the host network library's error: a result code (or -1 for a transport failure) and a message.
package com.mb.lib.network.error;

public class ErrorInfo {

    private final int errorCode;
    private final String message;

    public ErrorInfo(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
