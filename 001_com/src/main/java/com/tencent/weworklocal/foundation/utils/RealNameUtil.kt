/*
 * Answers whether real-name checks go through the cloud service by asking the WwUtil delegate.
 */
package com.tencent.weworklocal.foundation.utils

import com.tencent.wework.common.utils.WwUtil

/**
 * 实名制相关util
 */

object RealNameUtil {
    /**
     * 是否在ww248里通过云服实名制
     */
    fun useSaasRealName(): Boolean {
        return WwUtil.IWWUTIL_DELEGATE.ww248CloudService()
    }
}
