/*
 * Sends organization and tab click events under a fixed log id, using the same pattern: an event
 * method sets the shared event field and returns the one lazy Reporter, and report() sends it.
 */
package com.tencent.moai.platform.osslog

import com.tencent.wework.common.utils.WwLog
import com.tencent.wework.common.utils.WwUtil
import moai.oss.OssPattern
import moai.oss.ReportType
import unnamed.OssReporter

object OSSLOG_UnitOrganization {
    private const val TAG = "OSSLOG_UnitOrganization"
    private val logId = 80000321

    private var event = ""

    class Reporter {
        fun report() {
            WwLog.d(TAG, "logId: $logId event $event")
            val pattern = OssPattern()
            pattern.logId(logId)
            // Unlike the login reporter, the first parameter is the log id itself, followed by
            // corp id, gid and event, with no value or info field.
            pattern.params(String.format("%d,%d,%d,%s", logId, WwUtil.sCorpid, WwUtil.sGid, event))
            OssReporter.getInstance().report(pattern.build(), ReportType.NORMAL)
        }
    }

    /**
     * Created once and shared, so calling an event method and then report() must happen without
     * another event call in between.
     */
    private val reporter by lazy { Reporter() }

    fun mainUnitInfoClick(): Reporter {
        event = "main_unit_info_click"
        return reporter
    }

    fun appMessageListViewTabClick(): Reporter {
        event = "app_message_list_view_tab_click"
        return reporter
    }

    fun appOrganizationTabClick(): Reporter {
        event = "app_organization_tab_click"
        return reporter
    }

    fun appWorkbenchTabClick(): Reporter {
        event = "app_workbench_tab_click"
        return reporter
    }

    fun appSelfTabClick(): Reporter {
        event = "app_self_tab_click"
        return reporter
    }

    fun organizationMainUnitNodeClick(): Reporter {
        event = "organization_main_unit_node_click"
        return reporter
    }

    fun organizationMoreRootNodeClick(): Reporter {
        event = "organization_more_root_node_click"
        return reporter
    }
}
