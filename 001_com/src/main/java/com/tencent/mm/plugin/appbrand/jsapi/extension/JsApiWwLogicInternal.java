/*
 * Forwards a JS command to a proxy activity and reports whether that activity succeeded. doInvoke
 * rejects null data and the enableClosePageGesture command, then starts the activity with the JSON
 * arguments and a ResultReceiver. The receiver turns the result code it gets back into the JS
 * callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.wework.api.API;
import com.tencent.wework.api.Transition;
import com.tencent.weworklocal.local.JsApiAutoReport;

import org.json.JSONObject;

public final class JsApiWwLogicInternal extends JsApiAutoReport {
    public static final String NAME = "qy__wwlogicInternal";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiWwLogicInternal.class);

    private static final String TAG = "MicroMsg.JsApiWwLogicInternal";

    @Override
    public boolean doInvoke(final AppBrandService service, JSONObject data, final int callbackId) {
        Log.d(TAG, "start JsApiWwLogicInternal. %s", data);

        if (null == data) {
            service.callback(callbackId, makeReturnJson("fail"));
            return false;
        }

        // data.get throws when cmd is absent; that exception is swallowed, so such calls go on to
        // start the proxy activity.
        try {
            if (data.get("cmd").equals("enableClosePageGesture"))
            {
                // 不支持启用关闭页面手势
                service.callback(callbackId, makeReturnJson("fail"));
                return false;
            }
        } catch (Throwable e) {
        }

        // The receiver logs the result code and sends the JS callback for this path.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                Log.d(TAG, "onReceiveResult() resultCode=%d", resultCode);
                // Result code 0 maps to "ok" and any other code to "fail"; the no-argument Handler
                // binds to the calling thread's Looper, so this runs on the thread that built the
                // receiver.
                service.callback(callbackId, makeReturnJson(resultCode == 0 ? "ok" : "fail"));
            }
        };

        Intent intent = new Intent();
        // The arguments travel as a JSON string under "data" and the receiver under "rr".
        intent.putExtra("data", data.toString());
        intent.putExtra("rr", resultReceiver);

        String activityName = "JsApiWwLoginInternalUIProxy";
        intent.setComponent(API.getService(Transition.class).getActivity(activityName));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
        // service.getContext(), which need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.getContext().startActivity(intent);

        // True means the activity was started; the JS result comes later through the receiver.
        return true;
    }

    @Override
    public String getJsName() {
        return NAME;
    }
}
