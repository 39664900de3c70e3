/*
 * Builds the chat screen's fragment and gives it its launch data and page-view tracking values.
 * The companion factory picks NewCsChatFragment when conversationType is 4 and NewIMChatFragment
 * otherwise. It packs both users and the ChatParams into a Bundle under fixed keys. The lazy
 * properties read those same keys back on first access. pageName and the tracker overrides are
 * derived from those values, so they also depend on the arguments being set.
 */
package com.lorvonix.lib.im.ui.chat

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment

import com.lorvonix.lib.im.base.service.FrameworkService
import com.lorvonix.lib.im.bean.UserInfo
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.lib_im_service.data.ChatEntrance
import com.lorvonix.lib.tracker.service.pub.ICustomPVTrack
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo

open class BaseChatFragment : Fragment(), ICustomPVTrack {

    companion object {
        private const val TAG = "BaseChatFragment"
        private const val EXTRA_MINE_INFO = "extra_mine_info"
        private const val EXTRA_OTHER_INFO = "extra_other_info"
        private const val EXTRA_CHAT_PARAMS = "extra_chat_params"

        /**
         * The return type is Any, so callers must cast the result. Both branches store the same
         * three keys that the properties below read. For example, type 4 gives NewCsChatFragment,
         * while 10001 or any other value gives NewIMChatFragment.
         */
        fun create(mineUserInfo: UserInfo, otherUserInfo: UserInfo, chatParams: ChatParams): Any {
            val fragment: Any
            // conversation type 4 is the online customer service session
            if (chatParams.conversationType == 4) {
                Log.i(TAG, "NewCsChatFragment create");
                fragment = NewCsChatFragment().apply {
                    val bundle = Bundle()
                    bundle.putSerializable(EXTRA_MINE_INFO, mineUserInfo)
                    bundle.putSerializable(EXTRA_OTHER_INFO, otherUserInfo)
                    bundle.putSerializable(EXTRA_CHAT_PARAMS, chatParams)
                    arguments = bundle
                }
            } else {
                Log.i(TAG, "NewIMChatFragment create");
                fragment = NewIMChatFragment().apply {
                    val bundle = Bundle()
                    bundle.putSerializable(EXTRA_MINE_INFO, mineUserInfo)
                    bundle.putSerializable(EXTRA_OTHER_INFO, otherUserInfo)
                    bundle.putSerializable(EXTRA_CHAT_PARAMS, chatParams)
                    arguments = bundle
                }
            }
            return fragment
        }
    }

    /**
     * Each of these three is read once, on first access, and then cached. Arguments must hold the
     * key by then, because a null result makes the cast to a non-null type throw.
     */
    val mineUserInfo: UserInfo by lazy {
        arguments?.getSerializable(EXTRA_MINE_INFO) as UserInfo
    }

    val otherUserInfo: UserInfo by lazy {
        arguments?.getSerializable(EXTRA_OTHER_INFO) as UserInfo
    }

    val chatParams: ChatParams by lazy {
        arguments?.getSerializable(EXTRA_CHAT_PARAMS) as ChatParams
    }

    /**
     * Reading this also forces chatParams to load from the arguments.
     */
    val entranceType: ChatEntrance by lazy {
        chatParams.entrance
    }

    /**
     * Example: type 4 gives "onlineSession-window", 10001 gives "im_new", and any other value,
     * such as 1, gives "im_drivers".
     */
    val pageName: String by lazy {
        when (chatParams.conversationType) {
            4 -> "onlineSession-window"
            10001 -> "im_new"
            else -> "im_drivers"
        }
    }

    override fun getModuleInfo(): TrackerModuleInfo {
        return FrameworkService.tracker().moduleInfo
    }

    override fun getPageAlias(): String {
        return pageName
    }

    /**
     * No metric tags are supplied for this page.
     */
    override fun getMetricTags(): MutableMap<String, Any>? {
        return null
    }

    /**
     * A new map is built on each call, with one "source" entry taken from the entrance's string
     * form.
     */
    override fun getTrackValues(): MutableMap<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["source"] = entranceType.toString()
        return map
    }
}
