/*
 * Sends usage reports for cloud-service login events under one log id. Each event method only
 * stores its event name in shared object state and returns the single Reporter. Calling report()
 * then formats corp id, gid, event, value and info into a comma-separated string, builds an
 * OssPattern from it and hands it to OssReporter. Because event is a shared mutable field,
 * report() sends whichever name was set last, so chain the calls directly, as in
 * click_mobile_cloud_service_auth().report(). Nothing here changes value or info, so every report
 * carries 1 and an empty string.
 */
package com.tencent.moai.platform.osslog

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import moai.oss.OssPattern
import moai.oss.ReportType
import unnamed.OssReporter

object OSSLOG_CloudServiceLogin {

    private val TAG = javaClass.simpleName
    private const val logId = 80001091

    private var event = ""
    private var value = 1L // 事件发生频率
    private var info = ""

    class Reporter {
        fun report() {
            WwLog.d(TAG, "logId: $logId event $event")
            val pattern = OssPattern()
            pattern.logId(logId)
            // sCorpid and sGid must be integer types for %d, or String.format throws
            // IllegalFormatConversionException; corp 5 and gid 7 give
            // "5,7,wechat_auth_succeed,1,".
            val params = String.format(
                /* format = */ "%d,%d,%s,%d,%s",
                /* ...args = */ WwUtil.sCorpid, WwUtil.sGid, event, value, info
            )
            pattern.params(params)
            val data = pattern.build()
            OssReporter.getInstance().report(data, ReportType.NORMAL)
        }
    }

    /**
     * Lazy and shared by all event methods; Reporter keeps no state of its own and reads the
     * object's fields only when report() runs.
     */
    private val reporter by lazy {
        Reporter()
    }

    // 点击原始CorpId云服务账号授权
    fun click_cloud_service_wechat_auth_for_original(): Reporter {
        // Only sets the name; nothing is sent until report() is called on the returned Reporter.
        event = "click_cloud_service_wechat_auth_for_original"
        return reporter
    }

    // 点击小程序云服务账号授权
    fun click_cloud_service_wechat_auth_for_applets(): Reporter {
        event = "click_cloud_service_wechat_auth_for_applets"
        return reporter
    }

    // 点击手机号授权
    fun click_mobile_cloud_service_auth(): Reporter {
        event = "click_mobile_cloud_service_auth"
        return reporter
    }

    // 主动拉窗登录
    fun mobile_cloud_service_active_auth(): Reporter {
        event = "mobile_cloud_service_active_auth"
        return reporter
    }

    // 被动拉窗登录
    fun mobile_cloud_service_passive_auth(): Reporter {
        event = "mobile_cloud_service_passive_auth"
        return reporter
    }

    // 微信账号授权成功
    fun wechat_auth_succeed(): Reporter {
        event = "wechat_auth_succeed"
        return reporter
    }

    // 手机号授权成功
    fun mobile_auth_succeed(): Reporter {
        event = "mobile_auth_succeed"
        return reporter
    }

    // 双端都有手机号的账号授权成功
    fun mobile_auth_for_both_client(): Reporter {
        event = "mobile_auth_for_both_client"
        return reporter
    }

    // 移动端冷启自动授权成功
    fun mobile_auto_login_cloud_service(): Reporter {
        event = "mobile_auto_login_cloud_service"
        return reporter
    }
}
