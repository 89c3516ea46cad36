/*
 * Forwards CGI requests to the shared WWCgiService, either blocking or as a pipeline, but only
 * once WwUtil.PACKAGE_NAME is set. Otherwise each call returns null without sending anything.
 */
package com.tencent.weworklocal.helper

import com.tencent.mm.plugin.appbrand.networking.cgi.WWCgiService
import com.tencent.mm.protobuf.BaseProtoBuf
import com.tencent.mm.protocal.protobuf.ResponseProtoBuf
import com.tencent.mm.vending.pipeline.Pipeable
import com.tencent.wework.common.utils.WwUtil

object WWCgiServiceLocalHelper {
    @JvmStatic
    fun <Resp : ResponseProtoBuf> sync(
        url: String, appId: String?, req: BaseProtoBuf,
        respClazz: Class<Resp>
    ): Resp? {
        return if (WwUtil.PACKAGE_NAME != null) {
            WWCgiService.INSTANCE.sync(url, appId, req, respClazz)
        } else null
    }

    @JvmStatic
    fun <Resp : ResponseProtoBuf> syncPipeline(
        url: String, appId: String?, req: BaseProtoBuf,
        respClazz: Class<Resp>
    ): Pipeable<Resp>? {
        // Returns null instead of a pipeline when no package name is set, so callers must
        // null-check before chaining.
        return if (WwUtil.PACKAGE_NAME != null) {
            WWCgiService.INSTANCE.syncPipeline(url, appId, req, respClazz)
        } else null
    }
}
