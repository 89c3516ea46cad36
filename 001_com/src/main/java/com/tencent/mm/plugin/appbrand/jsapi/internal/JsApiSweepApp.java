/*
 * Stops a running mini program: the client adds the current app's brand name, app id and debug
 * type to the arguments and sends them to the main process, which removes every process record
 * found for that app id and then kills its process. Failures come back as -1 when reading the
 * runtime config fails and as -2 for missing arguments or an error while stopping.
 */
package com.tencent.mm.plugin.appbrand.jsapi.internal;

import android.text.TextUtils;

import com.tencent.luggage.launch.task.WxaProcessManager;
import com.tencent.luggage.sdk.processes.LuggageMiniProgramRecord;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class JsApiSweepApp extends JsApiOperator {
    private static final String TAG = "JsApiSweepApp";

    @Override
    public String getName() {
        return "sweepApp";
    }
    
    @Override
    public boolean acceptNoData() {
        return true;
    }
    
    @Override
    public Promise<String, CgiError, Void> client(AppBrandService appService, JSONObject json) {
        try {
            // A null data object is replaced, so the call works without input; keys the caller
            // sent under the same names are overwritten.
            if (null == json) {
                json = new JSONObject();
            }
            // 返回当前的 type 给前台
            AppBrandInitConfig config = appService.getRuntime().getInitConfig();
            json.put("username", config.brandName);
            json.put("appid", appService.getAppId());
            json.put("type", config.debugType);
        } catch (Throwable t) {
            Log.w(TAG, "client scheduleMainProc error:", t);
            return promiseFail(-1, "query current appid error");
        }
        return scheduleMainProc(json);
    }
    
    @Override
    public Promise<String, CgiError, Void> main(JSONObject arguments) {
        // Checked in order: null arguments, empty username, then empty appid, each failing with
        // -2; type is only logged.
        if (arguments == null) {
            return promiseFail(-2, "empty args");
        }
        String username = arguments.optString("username");
        if (TextUtils.isEmpty(username)) {
            return promiseFail(-2, "empty username");
        }

        final String appId = arguments.optString("appid");
        Log.w(TAG, "main appid=", appId, arguments.optInt("type", 0));
        if (TextUtils.isEmpty(appId)) {
            return promiseFail(-2, "empty appid");
        }
        try {
            // Records are removed one by one through the callback before the process is killed; a
            // Throwable from either step becomes the -2 failure.
            WxaProcessManager.INSTANCE.findRecords(appId, -1, new Function1<LuggageMiniProgramRecord, Unit>() {
                @Override
                public Unit invoke(LuggageMiniProgramRecord record) {
                    WxaProcessManager.INSTANCE.removeApp(record);
                    return null;
                }
            });
            WxaProcessManager.INSTANCE.killByAppId(appId, -1);
            return promiseOk();
        } catch (Throwable t) {
            return promiseFail(-2, "force clean stop error");
        }
    }
}
