// Stand-in for the host's bridge core: the answer of a bridge call, a code (0 = success), a reason
// and optional data.
package com.lorvonix.lib.bridge_core;

public class BridgeData<T> {

    private final int code;
    private final String reason;
    private T data;

    public BridgeData(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public BridgeData(int code, String reason, T data) {
        this(code, reason);
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public T getData() {
        return data;
    }
}
