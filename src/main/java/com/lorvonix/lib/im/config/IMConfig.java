/*
 * Reads IM feature switches: which chat types count as ordinary conversations, and whether chat
 * search is enabled by a config-center flag.
 */
package com.lorvonix.lib.im.config;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.biz.configcenter.service.ConfigCenterService;
import com.lorvonix.lib.componentcore.ApiManager;

public class IMConfig {

    // 类型 1 和 10001 的会话不按普通会话处理
    public static boolean shouldHandleOrdinaryConversation(int chatType) {
        return chatType != 1 && chatType != 10001;
    }

    public static boolean shouldShowSearchView() {
        AppMethodBeat.i(258319);
        // Reads key im_chat_search_enable in the "im" group with default 0, so only a value of
        // exactly 1 shows search; a missing key or any other value hides it.
        boolean show = ApiManager.getImpl(ConfigCenterService.class).getConfig("im", "im_chat_search_enable", 0).intValue() == 1;
        AppMethodBeat.o(258319);
        return show;
    }
}
