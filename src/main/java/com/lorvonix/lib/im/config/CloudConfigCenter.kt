/*
 * Reads IM-group settings from the config center service found through ApiManager, and each getter
 * pairs a fixed key with a built-in default. When no service implementation is registered, every
 * getter returns its default, so callers always receive a value.
 */
package com.lorvonix.lib.im.config

import com.lorvonix.biz.configcenter.service.ConfigCenterService
import com.lorvonix.lib.componentcore.ApiManager

object CloudConfigCenter {

    private const val DEFAULT_INTERVAL_CS_PULL = 10

    private const val DEFAULT_HANGUP_COUNT_THRESHOLD = 1500

    /**
     * Read by LocalMessageHandler as minutes, so 60 means a gap of 3,600,000 ms before a reply
     * reminder is added.
     */
    private const val DEFAULT_REPLY_REMIND_THRESHOLD = 60

    private const val KEY_SWITCH_SETTINGS_VIEW = "is_native_setting_view"

    private const val KEY_SWITCH_CERTIFICATE_VIEW = "thresh_certificate_page_view"

    private const val KEY_CS_PULL_INTERVAL = "im_cs_refersh_interval"

    private const val KEY_HANGUP_COUNT_THRESHOLD = "im_call_record_time_interval"

    private const val KEY_REPLY_REMIND_THRESHOLD = "long_time_unread_interval"

    private const val GROUP_IM = "im"

    @JvmStatic
    fun getCsPullInterval(): Int {
        return getConfig(KEY_CS_PULL_INTERVAL, DEFAULT_INTERVAL_CS_PULL)
    }

    @JvmStatic
    fun getHangupCountThreshold(): Int {
        return getConfig(KEY_HANGUP_COUNT_THRESHOLD, DEFAULT_HANGUP_COUNT_THRESHOLD)
    }

    @JvmStatic
    fun getReplyRemindThreshold(): Int {
        return getConfig(KEY_REPLY_REMIND_THRESHOLD, DEFAULT_REPLY_REMIND_THRESHOLD)
    }


    //我的设置页面 台阶，默认为false
    @JvmStatic
    fun getSettingsSwitchState(): Boolean {
        return getConfig(KEY_SWITCH_SETTINGS_VIEW, false);
    }


    /**
     * 荣誉证书页面 台阶，默认为false
     */
    @JvmStatic
    fun getCertificateSwitchState(): Boolean {
        return getConfig(KEY_SWITCH_CERTIFICATE_VIEW, false);
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getConfig(key: String, defaultValue: T): T {
        return if (configCenterService() != null)
            configCenterService()!!.getConfig(GROUP_IM, key, defaultValue) as T
        else defaultValue
    }

    private fun configCenterService(): ConfigCenterService? {
        return ApiManager.getImpl(ConfigCenterService::class.java)
    }
}
