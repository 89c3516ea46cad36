/*
 * Sends usage reports for adding external contacts, for scanning QR codes and for starting
 * meetings or calls. It uses the same structure and log id as OSSLOG_CloudServiceLogin, but with
 * its own separate event state. An event method writes its name into the shared event field and
 * returns the one lazily created Reporter. report() then formats corp id, gid, event, value and
 * info and passes the built OssPattern to OssReporter. Call report() straight after the event
 * method, since a later event call overwrites the name first.
 */
package com.tencent.moai.platform.osslog

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import moai.oss.OssPattern
import moai.oss.ReportType
import unnamed.OssReporter

object OSSLOG_CloudServiceOutContact {

    private val TAG = javaClass.simpleName
    /**
     * Same log id as the login reporter, so the two reporters' events are told apart only by the
     * event string.
     */
    private const val logId = 80001091

    private var event = ""
    private var value = 1L // 事件发生频率
    private var info = ""

    class Reporter {
        fun report() {
            WwLog.d(TAG, "logId: $logId event $event")
            val pattern = OssPattern()
            pattern.logId(logId)
            // Produces for example "5,7,scan_wechat_user_qrcode,1,"; the trailing field is info,
            // which stays empty because nothing here assigns it.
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
     * One Reporter instance is returned by every event method, so holding it and calling report()
     * later sends whatever event was set most recently.
     */
    private val reporter by lazy {
        Reporter()
    }

    // 通讯录点击微信添加号码
    fun click_add_button_for_wechat(): Reporter {
        // Only records the name; calling this without report() sends nothing, and calling it twice
        // before report() still sends a single report.
        event = "click_add_button_for_wechat"
        return reporter
    }

    // 扫描企业微信二维码
    fun scan_external_user_qrcode(): Reporter {
        event = "scan_external_user_qrcode"
        return reporter
    }

    // 扫描个人微信二维码
    fun scan_wechat_user_qrcode(): Reporter {
        event = "scan_wechat_user_qrcode"
        return reporter
    }

    // 扫描企微群聊二维码
    fun scan_external_group_qrcode(): Reporter {
        event = "scan_external_group_qrcode"
        return reporter
    }

    // 搜索微信页-添加微信用户
    fun add_external_user_in_search(): Reporter {
        event = "add_external_user_in_search"
        return reporter
    }

    // 微信页-添加微信用户
    fun add_external_user_in_external_user_frame(): Reporter {
        event = "add_external_user_in_external_user_frame"
        return reporter
    }

    // 微信页-添加微信搜索框-搜索微信用户
    fun add_external_user_in_external_user_search_frame(): Reporter {
        event = "add_external_user_in_external_user_search_frame"
        return reporter
    }

    // 微信页-添加微信扫描框-扫描微信二维码进微信用户
    fun add_external_user_in_scan_frame(): Reporter {
        event = "add_external_user_in_scan_frame"
        return reporter
    }

    // 发起微信会议
    fun enter_metting ():Reporter {
        event = "enter_metting"
        return reporter
    }

    // 发起微信语音通话/视频通话
    fun enter_voip ():Reporter {
        event = "enter_voip"
        return reporter
    }
}
