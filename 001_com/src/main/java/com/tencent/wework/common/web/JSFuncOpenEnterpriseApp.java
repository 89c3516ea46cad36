/*
 * Opens an enterprise app chosen by the page's agentid, looking up the app's details only in the
 * local cache. The cached bytes are parsed into a WSNewCorpAppDetail, which must match the
 * requested id, and are then turned into an AppItemData. The item's top bar colour and content URI
 * are adjusted before OpenApiEngine launches it from the held Activity. A cache miss starts a
 * server refresh of the full app list and fails this call, and every other lookup failure ends in
 * "app not found".
 */
package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ServiceManager;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.lang.ref.WeakReference;

/**
 * JSAPI接口openEnterpriseApp具体实现
 */
public class JSFuncOpenEnterpriseApp extends I3rdJsInterface {
    private static final String TAG = "JSFuncOpenEnterpriseApp";
    private static final String KEY_AGENT_ID = "agentid";
    private static final String KEY_IS_RESET = "isReset";
    private static final String KEY_EXTENDED_PARAM = "extended_param";
    /**
     * Held weakly; get() returns null once the context is collected, and that case is checked
     * before any launch.
     */
    private WeakReference<Context> mContext;

    public JSFuncOpenEnterpriseApp(JsApiHandler handler, Context context) {
        super(handler, "openEnterpriseApp");
        mContext = new WeakReference<>(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run(JsApiHandler handler, String callbackId, Bundle bundle) {
        long performTime = System.currentTimeMillis();
        // A missing bundle or an empty agentid fails without calling report().
        if (bundle == null || TextUtils.isEmpty(bundle.getString(KEY_AGENT_ID))) {
            notifyFail(callbackId, "agentid invalid");
            return;
        }

        int agentId = 0;

        // A non-numeric agentid such as "abc" is only logged, so agentId stays 0 and the cache is
        // then queried with 0.
        try {
            agentId = Integer.parseInt(bundle.getString(KEY_AGENT_ID));
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }

        String extendedParam = "";
        try {
            extendedParam = bundle.getString(KEY_EXTENDED_PARAM);
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }

        WwLog.i(TAG, "JSFuncOpenEnterpriseApp,agentId:", agentId);
        ServiceManager sm = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager();
        // Reads only the local cache; a null or empty result means the app is not cached yet.
        byte[] appDetailRequest = sm.getOpenApiService().GetCachedNewOneCorpAppDetailByAgentId(agentId);
        if (appDetailRequest == null || appDetailRequest.length <= 0) {
            WwLog.log(Log.ERROR, TAG, "getCorpAppDetail failed. ");
            // Asks the server for the complete app list, but this call still fails immediately and
            // does not wait for it.
            sm.getOpenApiService().GetNewAllCorpAppDetailListFromServer();
            notifyFail(callbackId, "app not found");
            report(configAppId, performTime, 1);
        } else {
            WwOpenapi.WSNewCorpAppDetail detail = null;
            try {
                // A parse exception is swallowed, leaving detail null, which leads to the "app not
                // found" branch below.
                detail = WwOpenapi.WSNewCorpAppDetail.parseFrom(appDetailRequest);
            } catch (Exception e) {

            }

            // The parsed detail must carry the same appOpenId as the requested agentId, otherwise
            // the call fails.
            if (detail != null && detail.appOpenId == agentId) {
                AppItemData item = OpenApiEngine.getAppItemDataFromDetail(detail);
                if (null == item || mContext.get() == null) {
                    notifyFail(callbackId, "app not found");
                    report(configAppId, performTime, 1);
                } else {
                    if (mContext.get() == null) {
                        notifyCancel(callbackId);
                        report(configAppId, performTime, 1);
                        return;
                    }
                    boolean isReset = false;
                    try {
                        // Reset is on only when isReset parses to exactly 1; a missing value,
                        // "true" or "2" all leave it false.
                        isReset = Integer.parseInt(bundle.getString(KEY_IS_RESET)) == 1;
                    } catch (Exception e) {
                        WwLog.e(TAG, e);
                    }

                    // Assumes the context passed to the constructor is an Activity; any other type
                    // throws ClassCastException here.
                    Activity top = (Activity) mContext.get();

                    // Reset gives the item the default blue top bar colour and clears the stored
                    // nav bar colour, status type and colour resource. Otherwise the item takes
                    // the current tab nav bar colour.
                    if (isReset) {
                        item.navTopbarColor = WwUtil.APPLICATION.getResources().getColor(R.color.common_blue_top_bar_color);
                        SettingEngine.getInstance().setNavTopbarColor(0);
                        SettingEngine.getInstance().setJsapiStatusType("", 0);
                        SettingEngine.getInstance().setJsapiColorResource("", 0);
                    } else {
                        item.navTopbarColor = SettingEngine.getInstance().getWw230TabNavbarColor(WwUtil.APPLICATION_CONTEXT, false, "");
                    }

                    // The extended parameter is joined with a plain "?", so "/app" with "a=1"
                    // becomes "/app?a=1". The URI is not checked for an existing query.
                    if (!StringUtil.isNullOrEmpty(extendedParam)) {
                        item.contentUri = item.contentUri + "?" + extendedParam;
                    }

                    OpenApiEngine.openEnterpriseApp(top, item);
                    // Success is reported as soon as the launch call returns, with no result data.
                    notifySuccess(callbackId, null);
                    report(configAppId, performTime, 0);
                }
            } else {
                notifyFail(callbackId, "app not found");
                report(configAppId, performTime, 1);
            }
        }
    }
}
