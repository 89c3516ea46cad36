/*
 * Builds and sends login and account-switch event reports under one fixed log id. Each event
 * method writes its event name into the object's shared event field and returns the single shared
 * Reporter, and report() reads that field. Callers must call an event method and then report() on
 * the result. Because the field is shared, another event call made between those two steps changes
 * which event is sent.
 */
package com.tencent.moai.platform.osslog

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import moai.oss.OssPattern
import moai.oss.ReportType
import unnamed.OssReporter

object OSSLOG_Login {
    private val TAG: String = this.javaClass.simpleName
    private val logId = 80001091

    /**
     * Only the event methods below write this field. value stays 1 and info stays empty, because
     * nothing in this object reassigns them.
     */
    private var event = ""
    private var value = 1L
    private var info = ""

    class Reporter {
        fun report() {
            WwLog.d(TAG, "logId: $logId event $event")
            val pattern = OssPattern()
            pattern.logId(logId)
            // Fields are joined in a fixed order: corp id, gid, event, value, info. For example,
            // mobile_active_logout_account().report() sends the corp id, the gid,
            // "mobile_active_logout_account", then 1 and an empty info.
            pattern.params(String.format("%d,%d,%s,%d,%s", WwUtil.sCorpid, WwUtil.sGid, event, value, info))
            OssReporter.getInstance().report(pattern.build(), ReportType.NORMAL)
        }
    }

    /**
     * One Reporter is created on first use and is then returned by every event method.
     */
    private val reporter by lazy { Reporter() }

    fun mobile_active_logout_account(): Reporter {
        event = "mobile_active_logout_account"
        return reporter
    }

    fun mobile_passive_logout_account(): Reporter {
        event = "mobile_passive_logout_account"
        return reporter
    }

    fun mobile_change_account_login(): Reporter {
        event = "mobile_change_account_login"
        return reporter
    }

    fun Left_Switch_Icon_Click(): Reporter {
        event = "Left_Switch_Icon_Click"
        return reporter
    }
    fun Left_Switch_Real_Click(): Reporter {
        event = "Left_Switch_Real_Click"
        return reporter
    }
    fun Left_Add_Click(): Reporter {
        event = "Left_Add_Click"
        return reporter
    }
    fun Left_Close_Click(): Reporter {
        event = "Left_Close_Click"
        return reporter
    }
    fun Left_Next_Click(): Reporter {
        event = "Left_Next_Click"
        return reporter
    }
    fun Set_Up_Manage_Click(): Reporter {
        event = "Set_Up_Manage_Click"
        return reporter
    }
    fun Set_Up_Switch_Real_Click(): Reporter {
        event = "Set_Up_Switch_Real_Click"
        return reporter
    }
    fun Set_Up_Add_Click(): Reporter {
        event = "Set_Up_Add_Click"
        return reporter
    }
    fun Set_Up_Close_Click(): Reporter {
        event = "Set_Up_Close_Click"
        return reporter
    }
    fun Set_Up_Next_Click(): Reporter {
        event = "Set_Up_Next_Click"
        return reporter
    }

}
