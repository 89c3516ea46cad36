/*
 * Resolves short string names to ComponentName targets in this app's package for a set of proxy
 * activities. The constructor fills the table once. Lookups either return a registered component
 * or throw.
 */
package com.tencent.wework.common.api.impl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;

import com.tencent.wework.api.Transition;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.transition.appbrand.ForwardMessageUIProxy_JsApiShareAppMessage;
import com.tencent.wework.transition.appbrand.JsApiChooseWeworkContactUIProxy;
import com.tencent.wework.transition.appbrand.JsApiChooseWeworkConversationUIProxy;
import com.tencent.wework.transition.appbrand.JsApiSendMessageToWxUIProxy;
import com.tencent.wework.transition.appbrand.JsApiWwLogicInternalUIProxy;
import com.tencent.weworklocal.local.appbrand.JsApiOpenDocumentUIProxy;

import java.util.HashMap;
import java.util.Map;

public class ActivityTransitionConf implements Transition {
    /**
     * Keys are not always the simple name of the target class: "JsApiShareAppMessageUIProxy" maps
     * to ForwardMessageUIProxy_JsApiShareAppMessage, and "JsApiWwLoginInternalUIProxy" maps to
     * JsApiWwLogicInternalUIProxy. Callers must use the key strings.
     */
    Map<String, ComponentName> map = new HashMap();

    public ActivityTransitionConf() {
        this.map.put("JsApiChooseWeworkContactUIProxy", new ComponentName(WwUtil.PACKAGE_NAME, JsApiChooseWeworkContactUIProxy.class.getCanonicalName()));
        this.map.put("JsApiShareAppMessageUIProxy", new ComponentName(WwUtil.PACKAGE_NAME, ForwardMessageUIProxy_JsApiShareAppMessage.class.getCanonicalName()));
        this.map.put("JsApiChooseWeworkConversationUIProxy", new ComponentName(WwUtil.PACKAGE_NAME, JsApiChooseWeworkConversationUIProxy.class.getCanonicalName()));
        this.map.put("JsApiWwLoginInternalUIProxy", new ComponentName(WwUtil.PACKAGE_NAME, JsApiWwLogicInternalUIProxy.class.getCanonicalName()));
        this.map.put("JsApiSendMessageToWxUIProxy", new ComponentName(WwUtil.PACKAGE_NAME, JsApiSendMessageToWxUIProxy.class.getCanonicalName()));
        this.map.put("JsApiOpenDocumentUIProxy", new ComponentName(WwUtil.PACKAGE_NAME, JsApiOpenDocumentUIProxy.class.getCanonicalName()));
    }

    @Override
    public ComponentName getActivity(String shortName) throws ActivityNotFoundException {
        // The lookup never returns null. An unknown or null shortName leads to an
        // ActivityNotFoundException that carries the name, so callers must catch it instead of
        // checking for null.
        ComponentName componentName = this.map.get(shortName);
        if (componentName != null) {
            return componentName;
        }
        throw new ActivityNotFoundException("ActivityTransitionConf not match shortName=" + shortName);
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
