/*
 * Synchronous counterpart of the async reporting base. invoke times doInvoke, reports its success
 * flag to ApiReportManager as 0 or 1, and returns the string carried in the ReportRes to the JS
 * caller.
 */
package com.tencent.weworklocal.local;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandSyncJsApiCompat;
import com.tencent.weworklocal.report.ApiReportManager;

import org.json.JSONObject;

public abstract class JsApiSyncAutoReport extends AppBrandSyncJsApiCompat {


    @Override
    public String invoke(AppBrandService service, JSONObject data) {
        long begin = System.currentTimeMillis();
        // res is used without a null check, so doInvoke must always return a ReportRes.
        ReportRes res = doInvoke(service,data);
        doReport(res.reportRes,begin,service);
        return res.invokeRes;
    }

    private void doReport(boolean ret , long begin , AppBrandService service){
        if(ret){
            ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), getJsName(), begin, 0);
        }else {
            ApiReportManager.INSTANCE.reportApiXcx(service.getAppId(), getJsName(), begin, 1);
        }
    }

    abstract protected String getJsName();

    abstract protected ReportRes doInvoke(AppBrandService service, JSONObject data);

    /**
     * Inner rather than static, so it is built from a subclass instance. It pairs the report flag
     * with the string returned to JS.
     */
    public class ReportRes{

        boolean reportRes;

        String invokeRes;

        public ReportRes(boolean reportRes,String invokeRes){
            this.reportRes = reportRes;
            this.invokeRes = invokeRes;
        }
    }
}
