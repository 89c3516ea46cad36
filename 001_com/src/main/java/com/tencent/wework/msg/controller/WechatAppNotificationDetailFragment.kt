/*
 * Checks whether an app detail's appFlag has the 2048 bit set.
 */
package com.tencent.wework.msg.controller

import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.foundation.model.pb.WwOpenapi

class WechatAppNotificationDetailFragment {
    companion object {
        private const val TAG = "WechatAppNotificationDetailFragment"
    }

    fun doEnterApp(app: WwOpenapi.WSNewCorpAppDetail?) {
    }

    fun enterApp() {

    }

    private fun isWeiXinApp(appDetail: WwOpenapi.WSNewCorpAppDetail?): Boolean{
        var isWeiXin = false
        // A null detail yields false without any flag being read.
        if(null != appDetail){
            isWeiXin = WwUtil.hasBit(appDetail.appFlag, 2048)
        }
        return isWeiXin
    }
}
