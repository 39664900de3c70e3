/*
 * Answers environment and app-client questions from two sources. A lazily resolved
 * IEnvironmentService handles the release, dev and qa checks, and AppClientUtil's client type code
 * handles the Ymm and Hcb checks. When ApiManager yields no service, every environment check
 * returns false. The client checks compare the code against fixed integers and read it again on
 * every call, using the context from ContextUtil.
 */
package com.lorvonix.lib.im.base.util

import com.lorvonix.lib.common_service.IEnvironmentService
import com.lorvonix.lib.componentcore.ApiManager
import com.lorvonix.lib.util.client.AppClientUtil

object EnvironmentUtil {
    /**
     * Resolved once on first use and kept even when null, so a missing implementation is not
     * looked up again.
     */
    private val environment: IEnvironmentService? by lazy {
        ApiManager.getImpl(IEnvironmentService::class.java)
    }

    /**
     * 正式环境
     */
    @JvmStatic
    fun isRelease(): Boolean {
        return environment?.isReleaseEnv ?: false
    }

    /**
     * 开发环境
     */
    @JvmStatic
    fun isDev(): Boolean {
        return environment?.currentEnv == "dev"
    }

    /**
     * 测试环境
     */
    @JvmStatic
    fun isQa(): Boolean {
        return environment?.currentEnv == "qa"
    }


    /**
     * 满帮司机
     */
    @JvmStatic
    fun isYmmDriver(): Boolean {
        return AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 2
    }

    /**
     * 满帮货主
     */
    @JvmStatic
    fun isYmmConsignor(): Boolean {
        return AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 1
    }

    /**
     * 满帮app
     */
    @JvmStatic
    fun isYmmApp(): Boolean {
        // Returns true exactly when isYmmDriver or isYmmConsignor would, reading the client type
        // up to twice.
        return AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 2
                || AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 1
    }

    /**
     * 货车帮司机
     */
    @JvmStatic
    fun isHcbDriver(): Boolean {
        return AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 27
    }

    /**
     * 货车帮货主
     */
    @JvmStatic
    fun isHcbConsignor(): Boolean {
        return AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 28
    }


    /**
     * 货车帮app
     */
    @JvmStatic
    fun isHcbApp(): Boolean {
        return AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 27
                || AppClientUtil.getCurrentAppClientType(ContextUtil.get()) == 28
    }


}
