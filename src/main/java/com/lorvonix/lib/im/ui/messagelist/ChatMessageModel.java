/*
 * Builds a FavorateRequest from the given user ids and returns ChatMessageService's call for the
 * favourable-rate endpoint, whose response maps each user id to its rate text.
 */
package com.lorvonix.lib.im.ui.messagelist;

import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import java.util.List;

public class ChatMessageModel {

    public Call<ChatFavorateResp> getUserFavorate(List<Long> userIds) {
        return ServiceManager.getService(ChatMessageService.class)
                .getUserFavorate(new ChatMessageService.FavorateRequest(userIds));
    }
}
