package com.tencent.mm.plugin.appbrand.jsapi.internal;

import com.tencent.android.support.util.Log;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;

public class JsApiSelectTimeRange extends JsApiOperator {
    private static final String TAG = "JsApiSelectTimeRange";

    @Override
    public String getName() {
        return "selectWorknoteTime";
    }

    @Override
    public boolean acceptNoData() {
        return true;
    }

    @Override
    public Promise<String, CgiError, Void> client(final AppBrandService appService, final JSONObject data) {
        // This only checks that startTime and endTime read as longs. A missing or non-numeric
        // value is logged and the call goes on.
        try {
            data.getLong("startTime");
            data.getLong("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e);
        }

        final DeferredObject<String, CgiError, Void> promiseClient = new DeferredObject<>();
        appService.getPageContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return promiseClient.promise();
    }
}
