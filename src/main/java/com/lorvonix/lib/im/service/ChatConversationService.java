/*
 * Gives other modules chat screens by building conversation fragments. One is cargo-specific,
 * built from the given cargo data. The other is a general conversation fragment of the refreshable
 * type the service interface requires. Each method just forwards the caller's context to the
 * fragment's static factory.
 */
package com.lorvonix.lib.im.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.im.aspect.StatsTarget;
import com.lorvonix.lib.im.ui.ChatCargoConversationFragment;
import com.lorvonix.lib.im.ui.ChatConversationFragment;
import com.lorvonix.lib.lib_im_service.IChatConversationService;
import com.lorvonix.lib.lib_im_service.data.CargoInfoChatData;
import com.lorvonix.lib.lib_im_service.fragment.RefreshFragment;

// 方法调用耗时由 StatisticAspect 统计
@StatsTarget(prefix = "visit_api_service_chat_conversation")
public class ChatConversationService implements IChatConversationService {

    /**
     * Delegates construction to ChatCargoConversationFragment.newInstance, passing the context and
     * cargo data through as given.
     */
    public Fragment getCargoConversationFragment(Context context, CargoInfoChatData cargoInfoChatData) {
        return ChatCargoConversationFragment.newInstance(context, cargoInfoChatData);
    }

    @Override
    public RefreshFragment getConversationFragment(Context context) {
        return ChatConversationFragment.newInstance(context);
    }
}
