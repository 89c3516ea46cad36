/*
 * Holds only the call's name and log tag, with no invocation logic.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension

class JsApiStartMeeting {
    companion object {
        const val NAME = "qy__startMeeting"
        const val TAG = "JsApiStartMeeting"
    }
}
