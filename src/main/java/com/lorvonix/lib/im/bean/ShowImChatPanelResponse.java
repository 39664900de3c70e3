package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

/**
 * Whether the chat may be used, or the restricted panel shows instead.
 */
public class ShowImChatPanelResponse extends BaseResponse {
    public Panel data;

    public static class Panel {
        public boolean showChatWindow;
    }
}
