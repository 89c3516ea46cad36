package com.tencent.wework.common.web;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JS API functions known to the web pages, each under the name the page calls it by, and the
 * JS event ids they may fire. A function is known once its JSAPI_FUNC has been created.
 */
public class ConstantsJSAPIFunc {

    private static final Map<String, JSAPI_FUNC> FUNC_MAP = new ConcurrentHashMap<>();

    /** The JS event ids shared by all pages. */
    public static final Set<String> JsEventIDSet = Collections.synchronizedSet(new HashSet<String>());

    public static JSAPI_FUNC getFunc(String exposeName) {
        return exposeName == null ? null : FUNC_MAP.get(exposeName);
    }

    /** A JS API function: the name pages call, its name in the app, its control byte and whether its use needs the page's permission. */
    public static class JSAPI_FUNC {
        public final String exposeName;
        public final String name;
        public final int ctrlByte;
        public final boolean needPermission;

        public JSAPI_FUNC(String exposeName, String name, int ctrlByte, boolean needPermission) {
            this.exposeName = exposeName;
            this.name = name;
            this.ctrlByte = ctrlByte;
            this.needPermission = needPermission;
            if (exposeName != null) {
                FUNC_MAP.put(exposeName, this);
            }
        }
    }
}
