package com.lorvonix.lib.im.sdk.msg.enums;

import com.google.gson.annotations.SerializedName;

/**
 * The ordinal is stored and is the body type code of stored bodies (1 image ... 8 call, the rest
 * text), so the order must not change. The wire name is the server's base.type.
 */
public enum IMEnumMsgType {
    @SerializedName("txt") TXT,
    @SerializedName("img") IMAGE,
    @SerializedName("video") VIDEO,
    @SerializedName("loc") LOCATION,
    @SerializedName("audio") VOICE,
    @SerializedName("file") FILE,
    @SerializedName("cmd") CMD,
    @SerializedName("card") CARD,
    @SerializedName("call") CALL;

    public static IMEnumMsgType parseFromInt(int value) {
        return value >= 0 && value < values().length ? values()[value] : TXT;
    }
}
