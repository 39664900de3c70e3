package com.lorvonix.lib.lib_im_service.data;

import java.util.List;

/**
 * A cargo to send to many users at once.
 */
public interface GroupCargoChatData extends IRouteChatData {

    long getGoodsId();

    List<? extends User2ImAcountBean> getUsers();
}
