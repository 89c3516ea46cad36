/*
 * Synchronous JS API that passes a notification name and its data from the mini-program to a
 * PostNotificationTask, run synchronously with the caller's app id; doInvoke returns
 * ReportRes(true, ...) with the resulting JSON.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.weworklocal.local.JsApiSyncAutoReport;

import org.json.JSONObject;

public class JsApiPostNotification extends JsApiSyncAutoReport {
    private static final String NAME = "qy__postNotification";

    private static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiPostNotification.class);

    @Override
    public ReportRes doInvoke(AppBrandService service, JSONObject data) {
        String ret = invoke(service.getAppId(), data);
        return new ReportRes(true, ret);
    }

    /**
     * optString yields "" for missing keys; any exception while building or running the task,
     * including null data, returns "fail", otherwise "ok".
     */
    private String invoke(String appId, JSONObject data) {
        try {
            PostNotificationTask task = new PostNotificationTask();
            task.appId = appId;
            task.event = data.optString("name");
            task.data = data.optString("data");
            task.execSync();
            return makeReturnJson("ok");
        } catch (Exception e) {
            return makeReturnJson("fail");
        }
    }

    @Override
    public String getJsName() {
        return NAME;
    }
}
