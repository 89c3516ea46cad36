/*
 * Gates opening a mini program on a match check and reports the outcome through the callback as an
 * error code and a match flag.
 */
package com.tencent.weworklocal.config

import com.tencent.wework.common.utils.NetworkUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.commom.utils.SPDelegate
import com.tencent.weworklocal.foundation.callback.AppBrandCheckXCXVerifyMatchCallBack
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService

object AppBrandLaunchConfig {

    var closeCheckEnterpriseEntity: Boolean by SPDelegate("closeCheckEnterpriseEntity", false, "AppBrandLaunchConfig")//客户端主动关闭小程序的app匹配校验逻辑

    //是否需要进行小程序和app的匹配校验
    private fun needCheckEnterpriseEntity(): Boolean {
        // The persisted switch wins over the package type: once it is set, no check runs, even in
        // a custom package.
        if (closeCheckEnterpriseEntity) {
            return false
        }
        return WwUtil.IS_CUSTOM_PACKAGE
    }

    //小程序和app匹配校验
    fun checkEnterpriseEntity(xcxAppId: String? = "",
                              xcxUserName: String? = "",
                              callBack: AppBrandCheckXCXVerifyMatchCallBack) {
        if (!needCheckEnterpriseEntity()) {
            callBack.onResult(0, true)
            return
        }

        // Being offline gives code 1 and no match before the version support is tested, so a
        // custom package without network never reaches the native service.
        if (!NetworkUtil.isNetworkConnected()) {
            callBack.onResult(1, false)
            return
        }

        if (!WwUtil.IWWUTIL_DELEGATE.isSupportWw240CustomPackageMiniprogram()) {
            callBack.onResult(0, true)
            return
        }

        // This is reached only when every local gate has passed, and the native answer is handed
        // on unchanged.
        AppBrandNativeService.getService()
                .CheckXCXVerifyMatch(xcxAppId, xcxUserName, object : AppBrandCheckXCXVerifyMatchCallBack {
                    override fun onResult(errorCode: Int, isMatch: Boolean) {
                        callBack.onResult(errorCode, isMatch)
                    }
                })
    }
}
