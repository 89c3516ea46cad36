/*
 * Opens an enterprise contact picker after checking the JS arguments, then returns the chosen
 * contacts as JSON. request validates "type" and "mode", parses any preselected user and
 * department ids, and passes them to the picker in a ParamsInput. Each outcome goes through
 * makeReturnInMainProc and is reported to ApiReportManager, with 0 for success or cancel and 1 for
 * failure. A successful pick travels as a bundle holding the finished JSON string, which onDone
 * forwards to the JS callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JSFuncSelectEnterpriseContact;
import com.tencent.wework.common.web.jsapi.util.OpenApiJsUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.report.ApiReportManager;

import java.util.Map;

import org.json.JSONObject;

public class JsApiSelectEnterpriseContact extends JsApiNeedCheckSessionBase {
    public static final String NAME = "qy__selectEnterpriseContact";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiSelectEnterpriseContact.class);
    private static final String TAG = "JsApiSelectEnterpriseContact";

    @Override
    protected void request(ActivityTransitionUtil activityTransitionUtil, final String appid, long authKey, long reqId, JSONObject data) {
        final long startTime = System.currentTimeMillis();
        String type = data.optString("type");
        boolean allowClearEmpty = data.optBoolean("allowClearEmpty", false);
        try {
            // "type" must parse as a JSON array. Any exception from parsing or from checking the
            // result is caught below and fails the call.
            JSONArray typeStr = JSON.parseArray(type);
            if (!typeStr.contains("user") && !typeStr.contains("department")) {
                makeReturnInMainProc(-100, null, null);
                ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
                return;
            }
            // Once the two allowed values are removed, anything left is an unknown type. For
            // example, ["user","tag"] leaves ["tag"] and fails, while ["user","department"] leaves
            // nothing and passes. remove drops only the first match, so ["user","user"] keeps one
            // entry and also fails.
            typeStr.remove("user");
            typeStr.remove("department");
            if (typeStr.size() > 0) {
                makeReturnInMainProc(-100, null, null);
                ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
                return;
            }
        } catch (Throwable e) {
            makeReturnInMainProc(-100, null, null);
            Log.w(TAG, "parse type err:", e);
            ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
            return;
        }

        String fromDepartmentId = data.optString("fromDepartmentId");
        String mode = data.optString("mode");
        // mode must be exactly "single" or "multi"; an empty or missing mode fails.
        if (!TextUtils.equals("single", mode) && !TextUtils.equals("multi", mode)) {
            makeReturnInMainProc(-100, null, null);
            ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
            return;
        }

        String[] selectedUserIds = null;
        try {
            // This is a substring test on the raw type string. A bad or missing id list is only
            // logged and leaves selectedUserIds null; it does not fail the call.
            if (type != null && type.contains("user")) {
                JSONArray userIds = JSON.parseArray(data.optString("selectedUserIds"));
                selectedUserIds = userIds.toArray(new String[0]);
            }
        } catch (Throwable e) {
            Log.w(TAG, "selectedUserIds err:", e);
        }

        String[] selectedDepartmentIds = null;
        try {
            if (type != null && type.contains("department")) {
                JSONArray departmentIds = JSON.parseArray(data.optString("selectedDepartmentIds"));
                try {
                    // Converting to String[] throws when the elements are numbers. The fallback
                    // then goes through Integer, so [12, 34] becomes {"12","34"}. If that
                    // conversion also throws, the outer catch logs it and the ids stay null.
                    selectedDepartmentIds = departmentIds.toArray(new String[0]);
                } catch (Throwable e) {
                    // ids may come as numbers instead of strings
                    Integer[] tmpIds = departmentIds.toArray(new Integer[0]);
                    if (tmpIds != null && tmpIds.length > 0) {
                        selectedDepartmentIds = new String[tmpIds.length];
                        int idx = 0;
                        for (Integer id : tmpIds) {
                            selectedDepartmentIds[idx++] = id.toString();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "selectedDepartmentIds err:", e);
        }

        // Single mode allows at most one preselected id across users and departments combined,
        // e.g. one user plus one department counts 2 and fails.
        if (TextUtils.equals("single", mode) && (WwUtil.getSize(selectedUserIds) + WwUtil.getSize(selectedDepartmentIds) > 1)) {
            makeReturnInMainProc(-100, null, null);
            ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
            return;
        }

        JSFuncSelectEnterpriseContact.ParamsInput input = new JSFuncSelectEnterpriseContact.ParamsInput();
        input.selectedVids = selectedUserIds;
        input.selectedDeptIds = selectedDepartmentIds;
        input.department = fromDepartmentId;
        input.type = type;
        input.mode = mode;
        input.allowClearEmpty = allowClearEmpty;

        // The picker answers through onCancel, onFail or onDone. A cancel returns -101 with
        // "cancel" but is still reported with status 0.
        OpenApiJsUtil.selectEnterpriseContact(activityTransitionUtil, input, OpenApiEngine.AuthKey.valueOf(authKey), new JSFuncSelectEnterpriseContact.ISelectEnterpriseContactCallback() {
            @Override
            public void onCancel() {
                makeReturnInMainProc(-101, "cancel", null);
                ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 0);
            }

            @Override
            public void onFail() {
                makeReturnInMainProc(-100, null, null);
                ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 1);
            }

            @Override
            public void onDone(Map<String, Object> json) {
                // errCode 0 is added to the picker's map before it is serialized with "ok". The
                // string is stored under "jsonresult", the key onDone below reads back.
                json.put("errCode", 0);
                String ret = makeReturnJson("ok", json);
                Bundle bundle = new Bundle();
                bundle.putString("jsonresult", ret);
                makeReturnInMainProc(0, null, bundle);

                ApiReportManager.INSTANCE.reportApiXcx(appid, NAME, startTime, 0);
            }
        });
    }

    @Override
    protected void onActivityResultInMainProc(ActivityTransitionUtil activity, Bundle data) {
    }

    @Override
    protected void onDone(AppBrandComponent component, Bundle data, int callbackId) {
        // The JSON string built in request is passed through unchanged as the callback result.
        component.callback(callbackId, data.getString("jsonresult"));
    }
}
