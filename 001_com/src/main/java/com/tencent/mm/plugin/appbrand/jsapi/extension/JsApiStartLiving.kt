/*
 * Holds only the call's name and log tag, with no invocation logic.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension

class JsApiStartLiving {
    companion object {
        const val NAME = "qy__startLiving"
        const val TAG = "JsApiStartLiving"
    }
}
