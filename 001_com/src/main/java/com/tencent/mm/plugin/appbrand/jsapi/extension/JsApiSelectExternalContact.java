package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;

import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the user pick external contacts (with "filterType" as the picker takes it) and answers with
 * their ids for the app.
 */
public class JsApiSelectExternalContact extends JsApiNeedCheckSessionBase {
    public static final String NAME = "qy__selectExternalContact";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiSelectExternalContact.class);

    @Override
    protected void request(ActivityTransitionUtil util, final String appid, long ticket, long aeskey, JSONObject data) {
        final long startTime = System.currentTimeMillis();
        int filterType = data.optInt("filterType", 0);
        OpenApiJsUtil.selectExternalContact(util, filterType, OpenApiEngine.AuthKey.valueOf(ticket),
                new OpenApiJsUtil.SelectExternalContactReport(),
                new OpenApiJsUtil.ISelectExternalContactCallback() {
                    @Override
                    public void onCancel() {
                        makeReturnInMainProc(-101, "cancel", null);
                        ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 0);
                    }

                    @Override
                    public void onDone(Map<String, Object> map) {
                        map.put("errCode", 0);
                        Bundle bundle = new Bundle();
                        bundle.putString("jsonresult", makeReturnJson("ok", map));
                        makeReturnInMainProc(0, null, bundle);
                        ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 0);
                    }

                    @Override
                    public void onFail() {
                        makeReturnInMainProc(-100, null, null);
                        ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
                    }
                });
    }

    @Override
    protected void onDone(AppBrandComponent context, Bundle data, int callbackId) {
        context.callback(callbackId, data.getString("jsonresult"));
    }

    @Override
    protected void onActivityResultInMainProc(ActivityTransitionUtil util, Bundle data) {
    }
}
