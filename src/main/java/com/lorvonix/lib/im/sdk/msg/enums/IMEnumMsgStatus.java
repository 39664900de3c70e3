package com.lorvonix.lib.im.sdk.msg.enums;

/**
 * Stored as the ordinal, so the order must not change.
 */
public enum IMEnumMsgStatus {
    CREATE, INPROGRESS, SUCCESS, FAIL, FAIL_RISK_INTERCEPTION;

    public static IMEnumMsgStatus parseFromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : CREATE;
    }
}
