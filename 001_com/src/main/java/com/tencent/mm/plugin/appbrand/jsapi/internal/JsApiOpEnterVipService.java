/*
 * Opens an activity from the page context through IntentTransform and settles the promise from
 * that activity's result in the client process. entry_type is read from args, checked, and carried
 * into the launch bundle. The main-process half resolves its future immediately, so the outcome
 * depends only on the client-side activity result.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;

public class JsApiOpEnterVipService extends JsApiOperator {
    @Override
    public Promise<String, CgiError, Void> client(AppBrandService service, JSONObject args) {
        final DeferredObject<String, CgiError, Void> deferred
                = new DeferredObject<>();
        // A missing key and an explicit 0 both give 0 and are rejected with -1 "bad args".
        final int type = args.optInt("entry_type", 0);
        if (type == 0) {
            // reject
            deferred.reject(CgiError.makeReturn(-1, "bad args"));
            return deferred.promise();
        }
        Activity activity = service.getPageContext();
        // Without a page context there is nothing to start the activity from, so the call is
        // rejected instead.
        if (activity == null) {
            // reject
            deferred.reject(CgiError.makeReturn(-1, "bad context"));
            return deferred.promise();
        }
        new IntentTransform() {
            @Override
            public Bundle onCreateInClientProc(Activity innerAct) {
                Bundle bundle = new Bundle();
                bundle.putInt("entry_type", type);
                return bundle;
            }

            @Override
            public void onActivityResultInClientProc(int rc, int rst, Bundle bundle) {
                // A result that arrives after the deferred has been settled is ignored.
                if (deferred.isPending()) {
                    // rst 0 means success and resolves with null. Any other rst rejects with rc as
                    // errcode, for example rc 5, rst 1 → CgiError(5, errmsg).
                    if (rst == 0) {
                        deferred.resolve(null);
                    } else {
                        // A null bundle gives an empty errmsg rather than a null one.
                        String errmsg = bundle == null ? "" : bundle.getString("errmsg");
                        CgiError error = CgiError.makeReturn(rc, errmsg);
                        deferred.reject(error);
                    }
                }
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil util, Bundle argBundle) {
                FutureReuslt futureReuslt = new FutureReuslt();
                int type = argBundle.getInt("entry_type");
                // The main-process future resolves at once with null, so the main side does no
                // work of its own for this call.
                futureReuslt.resolve(null);
                return futureReuslt;
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil util, FutureReuslt futureReuslt, Bundle resultOk) {

            }
        }.startActivity(activity);
        return deferred.promise();
    }

    @Override
    public String getName() {
        return "enterVipService";
    }
}
