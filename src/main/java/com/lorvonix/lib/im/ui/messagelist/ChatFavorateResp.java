package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.commonbusiness.network.BaseResponse;

import java.util.Map;

/**
 * The favourable-rate text of each asked user, by user id.
 */
public class ChatFavorateResp extends BaseResponse {
    private Map<Long, String> userRates;

    public Map<Long, String> getUserRates() {
        return userRates;
    }
}
