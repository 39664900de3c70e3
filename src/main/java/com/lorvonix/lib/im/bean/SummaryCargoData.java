package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

import java.util.List;

/**
 * The signed-in user's cargo chats in brief: per cargo and peer the unread messages and calls.
 */
public class SummaryCargoData extends BaseResponse {
    public List<CargoConversationData> data;

    public static class CargoConversationData {
        public long fromUid;
        public long toUid;
        public long cargoId;
        public int unReadCount;
        public int callUnReadCount;
        public long lastMessageSendTimestamp;
    }
}
