/*
 * Holds only the call's name constant, with no tag or invocation logic.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension

class JsApiUpdateCorpGroupChat {
    companion object {
        const val NAME = "qy__updateCorpGroupChat"
    }
}
