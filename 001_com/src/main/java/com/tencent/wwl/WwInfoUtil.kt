package com.tencent.wwl

import com.tencent.wework.common.utils.WwLog
import com.tencent.weworklocal.foundation.model.DomainInfo

/**
 * Facts about this deployment that the app's modules share.
 */
object WwInfoUtil {

    private const val TAG = "WwInfoUtil"

    /**
     * The deployment's organization (the corp agency name of the server's domain info, as the web
     * pages' user agent carries it); null until setOrganization has run.
     */
    @Volatile
    var organizationName: String? = null
        private set

    fun setOrganization() {
        organizationName = DomainInfo.get()?.corpAgencyName
        WwLog.i(TAG, "setOrganization", organizationName)
    }
}
