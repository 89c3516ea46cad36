/*
 * Base for asynchronous mini-program JS APIs that reports each call's outcome. Both invoke
 * overloads take a millisecond timestamp, run the subclass's doInvoke, and pass its boolean to
 * ApiReportManager along with the app id and getJsName(). Subclasses supply the name and the work,
 * and return true for success.
 */
package com.tencent.weworklocal.local;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntimeAddonExecutable;
import com.tencent.weworklocal.report.ApiReportManager;

import org.json.JSONObject;

public abstract class JsApiAutoReport extends AppBrandAsyncJsApiCompat {
    @Override
    public void invoke(AppBrandService service, JSONObject data, int statusCode) {
        boolean ret;
        long begin = System.currentTimeMillis();
        ret = doInvoke(service, data, statusCode);
        doReport(ret, begin, service);
    }

    @Override
    public void invoke(AppBrandService service, JSONObject data, int statusCode, AppBrandJsRuntimeAddonExecutable func) {
        boolean ret;
        long begin = System.currentTimeMillis();
        // This overload runs super.invoke before doInvoke. The default four-argument doInvoke
        // returns false, so this path is reported as a failure unless a subclass overrides it.
        super.invoke(service, data, statusCode, func);
        ret = doInvoke(service, data, statusCode, func);
        doReport(ret, begin, service);
    }

    /**
     * true is reported as status 0 and false as 1. begin is the timestamp taken before doInvoke
     * ran.
     */
    private void doReport(boolean ret, long begin, AppBrandService service) {
        if (ret) {
            ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), getJsName(), begin, 0);
        } else {
            ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), getJsName(), begin, 1);
        }
    }

    abstract protected String getJsName();

    abstract protected boolean doInvoke(AppBrandService service, JSONObject data, int statusCode);

    protected boolean doInvoke(AppBrandService service, JSONObject data, int statusCode, AppBrandJsRuntimeAddonExecutable func) {
        return false;
    }
}
