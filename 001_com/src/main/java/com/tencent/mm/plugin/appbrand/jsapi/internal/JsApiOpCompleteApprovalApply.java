/*
 * Ends an approval flow by running the main-process step through scheduleMainProc and closing the
 * runtime once that step resolves. main() dispatches "event_complete_refund_apply" with a two-slot
 * array that a handler can claim. If a handler claims it, the handler's later call to the pending
 * method resolves the promise. Otherwise main() resolves it at once with "{}".
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.common.controller.PendingMethod;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DoneCallback;

/**
 * 审批流程终态(同意or拒绝后通知关闭流程)
 */
public class JsApiOpCompleteApprovalApply extends JsApiOperator {
    private static final String TAG = "JsApiOpCompleteApprovalApply";

    @Override
    public boolean acceptNoData() {
        return true;
    }

    @Override
    public Promise<String, CgiError, Void> client(final AppBrandService service, JSONObject args) {
        // The runtime is finished only after the main-process promise resolves, and any Throwable
        // from finish() is swallowed. A failure to close therefore never turns an already-reported
        // success into an error.
        return scheduleMainProc(args).done(new DoneCallback<String>() {
            @Override
            public void onDone(String result) {
                try {
                    service.getRuntime().finish();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public Promise<String, CgiError, Void> main(JSONObject args) {
        final Deferred<String, CgiError, Void> deferred = new DeferredObject<>();
        Log.i(TAG, args);
        try {
            // result[0] is set to true by a handler that will call the pending method later
            Object[] result = new Object[]{false, new PendingMethod() {
                @Override
                public void call(Object... args2) {
                    deferred.resolve("{}");
                }
            }};
            WwUtil.getEventCenter().dispatchEvent("event_complete_refund_apply", 0, 0, 0, result);
            // If no handler claimed the event, slot 0 is still false. Resolving here keeps the
            // promise from staying pending forever.
            if (!((Boolean) result[0])) {
                deferred.resolve("{}");
            }
        } catch (Exception e) {
            Log.e(TAG, "main running err:", e);
            // The pending method may already have resolved the deferred before the exception.
            // JDeferred's DeferredObject throws if it is settled twice, so reject only while
            // pending.
            if (deferred.isPending()) {
                deferred.reject(CgiError.makeExcept(-1, e.getMessage()));
            }
        }
        return deferred.promise();
    }

    @Override
    public String getName() {
        return "completeApprovalApply";
    }
}
