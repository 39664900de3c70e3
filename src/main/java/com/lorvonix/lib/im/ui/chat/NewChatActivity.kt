/*
 * Hosts a chat session. In onCreate it stops and finishes if the user is not logged in or the
 * intent's chat parameters are invalid. Otherwise it fills the local user from the account service
 * and asks ChatViewModel to load the other user. The observer reacts to the load result: success
 * copies the user and installs the fragment built by BaseChatFragment.create, while either error
 * state shows a toast and finishes. onStart and a finishing onPause set and clear the current-chat
 * markers, and back presses go to the fragment first when it implements OnBackPressed.
 */
package com.lorvonix.lib.im.ui.chat

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lorvonix.lib.account.AccountService
import com.lorvonix.lib.commonbusiness.ymmbase.YmmCompatActivity
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.im.base.Tracker
import com.lorvonix.lib.im.bean.UserInfo
import com.lorvonix.lib.im.config.IMCookies
import com.lorvonix.lib.im.manager.CargoLastMsgManager
import com.lorvonix.lib.im.router.ChatParams
import com.lorvonix.lib.im.router.parseChatParams
import com.lorvonix.lib.im.ui.chat.model.ChatViewModel
import com.lorvonix.lib.im.ui.chat.model.UserInfoData
import com.lorvonix.lib.im.ui.easeui.R
import com.lorvonix.lib.im.util.UnReadMsgUtils

/**
 * im聊天页面，传入对应的参数，初始化对应的fragment
 */
class NewChatActivity : YmmCompatActivity() {

    companion object {
        private const val TAG_FRAGMENT = "fragment_tag"
    }

    /**
     * 我方信息
     */
    private val mineUserInfo = UserInfo()

    /**
     * 对方信息
     */
    private val otherUserInfo = UserInfo()

    /**
     * Parsed from the launching intent on first access, which is the checkChatParams call in
     * onCreate.
     */
    private val chatParams: ChatParams by lazy {
        parseChatParams(intent)
    }

    /**
     * The factory hands chatParams to the ViewModel. The provider scopes it to this activity, so
     * the same instance survives configuration changes.
     */
    private val chatViewModel: ChatViewModel by lazy {
        ViewModelProviders.of(this, ChatViewModel.ChatViewModelFactory(chatParams))[ChatViewModel::class.java]
    }

    /**
     * State 1 copies into the existing otherUserInfo object and builds the fragment. State 2 shows
     * a fixed error string, and state 3 shows the server's message; both then finish. Any other
     * state is ignored.
     */
    private val userInfoObserver = Observer<UserInfoData> {
        when (it.state) {
            3 -> {
                ToastUtil.showToast(this, it.errorMessage)
                finish()
            }

            2 -> {
                ToastUtil.showToast(this, R.string.error_tips_get_user_info)
                finish()
            }

            1 -> {
                otherUserInfo.copyFrom(it.userInfo)
                initChatFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //检查登录
        checkLoginState {
            ToastUtil.showToast(this, getString(R.string.error_tips_login_first), 0)
            finish()
            return
        }
        //检查传参
        checkChatParams {
            ToastUtil.showToast(this, getString(R.string.error_tips_params_pass), 0)
            finish()
            return
        }
        setContentView(R.layout.activity_chat)
        // The observer is registered before initData starts the load, so the result reaches
        // userInfoObserver.
        registerObserver()
        initData()
        Tracker.reset()
        Tracker.track("chat activity create")
    }

    private fun initData() {
        //初始化我方数据
        val account = ApiManager.getImpl(AccountService::class.java)?.account
        // With no account, mineUserInfo keeps its default field values.
        if (account != null) {
            mineUserInfo.id = account.userId
            mineUserInfo.name = account.userName
            mineUserInfo.avatar = account.avatarPicture
        }
        chatViewModel.loadUserInfo()
    }


    private fun registerObserver() {
        chatViewModel.userInfoData.observe(this, userInfoObserver)
    }

    private fun initChatFragment() {
        val fragment = BaseChatFragment.create(mineUserInfo, otherUserInfo, chatParams)
        // The replace is registered under TAG_FRAGMENT so getChatFragment can find it, and a later
        // success swaps out the previous fragment. commitAllowingStateLoss lets the commit proceed
        // even after the state has been saved, but that transaction can be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment as Fragment, TAG_FRAGMENT)
            .commitAllowingStateLoss()
        Tracker.track("init chat fragment")
    }

    private fun getChatFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)
    }

    private inline fun checkLoginState(onValid: () -> Unit) {
        // The block runs only when the account service reports that the user is not logged in.
        if (!ApiManager.getImpl(AccountService::class.java).isLogin(this)) {
            onValid()
        }
    }

    private inline fun checkChatParams(onValid: () -> Unit) {
        // The block runs only when the params fail checkValid.
        if (!chatParams.checkValid()) {
            onValid()
        }
    }

    override fun onStart() {
        super.onStart()
        IMCookies.saveCurrentChatPage(true)
    }

    override fun onPause() {
        super.onPause()
        // The markers are cleared only when the activity is finishing, so a pause for another
        // screen keeps this chat marked as current.
        if (isFinishing) {
            IMCookies.saveCurrentChatPage(false)
            UnReadMsgUtils.getInstance().currentConversationId = ""
            CargoLastMsgManager.getInstance().setCurrentConversationId("")
        }
    }

    override fun onBackPressed() {
        // The fragment consumes the press only if it implements OnBackPressed and returns true;
        // otherwise the default handling runs.
        getChatFragment()?.let {
            if (it is OnBackPressed) {
                if (it.onBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }
}
