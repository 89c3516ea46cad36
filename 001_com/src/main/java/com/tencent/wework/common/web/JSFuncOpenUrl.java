/*
 * Opens a URL requested by a web page, either in the system browser when type is 1 or otherwise in
 * the app's own web activity. For the in-app case it either resets the stored nav bar styling or
 * passes the current tab colour in an intent extra. It also passes the caller's JS permission
 * wrapper as a string extra. Success is notified as soon as the activity is started.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.SettingEngine;

import java.lang.ref.WeakReference;

/**
 * 打开url接口
 */
public class JSFuncOpenUrl extends I3rdJsInterface {

    private static final String TAG = "JSFuncOpenUrl";

    private static final String KEY_IS_RESET = "isReset";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";

    private static final int OPEN_TYPE_INSIDE = 0;
    private static final int OPEN_TYPE_SYSTEM_BROWSER = 1;

    private WeakReference<Context> mContext;
    /**
     * Takes the API name as a parameter, so one class can be registered under more than one JS
     * name.
     */
    public JSFuncOpenUrl(String name, JsApiHandler handler, Context context) {
        super(handler, name);
        mContext = new WeakReference<>(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run(JsApiHandler handler, String callbackId, Bundle bundle) {
        long performTime = System.currentTimeMillis();

        // A null bundle fails with "missing url" without calling report().
        if (bundle == null) {
            notifyFail(callbackId, "missing url");
            return;
        }

        // A missing or non-numeric type leaves 0. Any value other than 1, for example 2, opens
        // inside the app.
        int type = 0;
        try {
            type = Integer.parseInt(bundle.getString(KEY_TYPE));
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
        // 0 打开页面 1 打开系统浏览器
        String url = bundle.getString(KEY_URL);
        WwLog.i(TAG, "openUrl:", url, " type:", type);

        if (TextUtils.isEmpty(url)) {
            notifyFail(callbackId, "missing url");
            report(configAppId, performTime, 1);
            return;
        }

        // A collected context cancels the call rather than failing it.
        if (mContext.get() == null) {
            notifyCancel(callbackId);
            report(configAppId, performTime, 1);
            return;
        }
        boolean isReset = false;
        try {
            isReset = Integer.parseInt(bundle.getString(KEY_IS_RESET)) == 1;
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }

        // ACTION_VIEW hands the URL to whichever app handles it. An exception from parsing or
        // starting the activity, such as when no handler exists, is turned into "url invalid".
        if (type == OPEN_TYPE_SYSTEM_BROWSER) {
            // 使用系统浏览器打开
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.get().startActivity(intent);

                notifySuccess(callbackId, null);
                report(configAppId, performTime, 0);
            } catch (Exception e) {
                WwLog.e(TAG, e);
                notifyFail(callbackId, "url invalid");
                report(configAppId, performTime, 1);
            }
        } else {
            Intent intent = new Intent();

            // Reset clears the stored nav bar colour, status type and colour resource. Otherwise
            // the current tab colour goes into "extra_tab_nav_bar_color".
            if (isReset) {
                SettingEngine.getInstance().setNavTopbarColor(0);
                SettingEngine.getInstance().setJsapiStatusType("", 0);
                SettingEngine.getInstance().setJsapiColorResource("", 0);
            } else {
                int navColor = SettingEngine.getInstance().getWw230TabNavbarColor(WwUtil.APPLICATION_CONTEXT, false, "");
                intent.putExtra("extra_tab_nav_bar_color", navColor);
            }

            try {
                // Any failure while reading the permission wrapper is only logged, and the page
                // still opens without this extra.
                intent.putExtra("extra_js_call_string", handler.getJsBridgeApi().getJsPermissionWrapper().toString());
            } catch (Exception e) {
                WwLog.log(Log.WARN, TAG, "get js call String exception " + e);
            }

            // Passes empty strings for the other page arguments together with the prepared intent
            // carrying the extras.
            JsWebActivity.startWebActivityForAuth(mContext.get(), "", url, "", false, intent);
            notifySuccess(callbackId, null);
            report(configAppId, performTime, 0);
        }
    }

}
