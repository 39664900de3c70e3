/*
 * Which side a message is on: sent by this user or received.
 */
package com.lorvonix.lib.im.sdk.msg.enums;

public enum IMEnumMsgDirection {
    SEND, RECEIVE
}
