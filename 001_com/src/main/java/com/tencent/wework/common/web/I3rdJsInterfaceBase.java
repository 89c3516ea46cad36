/*
 * Holds the JsApiHandler and the event name that each third-party JS API handler uses; frequency
 * checks stay off unless a subclass overrides needCheckJSAPIFreq.
 */
package com.tencent.wework.common.web;

/**
 *第三方JSAPI
 *
 */
public abstract class I3rdJsInterfaceBase implements IJsInterface, IJsLifecycleCallbacks {
    protected static final String TAG = "I3rdJsInterface";
    public JsApiHandler api;
    public final String event;

    public I3rdJsInterfaceBase(JsApiHandler api, String event) {
        this.api = api;
        this.event = event;
    }

    public boolean needCheckJSAPIFreq() {
        return false;
    }
}
