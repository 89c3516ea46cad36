package com.tencent.mm.plugin.appbrand.jsapi.internal;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The private operators of qy__operatePrivate, one instance each, found by their name (the call's
 * "key").
 */
final class JsApiOperatorPool {
    private static final Map<String, JsApiOperator> operators = new HashMap<>();

    static {
        register(new JsApiOpCompleteApprovalApply());
        register(new JsApiOpEnterVipService());
        register(new JsApiOpOpenWxBusinessUrl());
        register(new JsApiOpQueryVipServiceEntryInfo());
        register(new JsApiOpSendImageMessageToWW());
        register(new JsApiOpShareLinkMessage());
        register(new JsApiOpNavigateBackNative());
        register(new JsApiOpenUrl());
        register(new JsApiOpenSchoolNodeProfile());
        register(new JsApiFetchReceipt());
        register(new JsApiSelectClassGroup());
        register(new JsApiSelectContacts());
        register(new JsApiSelectContactsInRange());
        register(new JsApiSelectHomeSchoolNode());
        register(new JsApiSelectTimeRange());
        register(new JsApiSweepApp());
    }

    private JsApiOperatorPool() {
    }

    private static void register(JsApiOperator operator) {
        operators.put(operator.getName(), operator);
    }

    @Nullable
    static synchronized JsApiOperator get(String name) {
        return name == null ? null : operators.get(name);
    }
}
