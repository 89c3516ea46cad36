/*
 * Adds a chat shortcut from the mini-program side. fillExtInfo packs the JS arguments into the
 * Bundle as a JSON string under "jdata". doTask, running where the enterprise app-list edit screen
 * lives, parses that string into a shortcut item and hands it to IEnterprise. On success it
 * reports back, then brings the edit screen to the front, or retries after a delay if the screen
 * is gone. Local failures report code -100; server failures pass on the CgiError code and message.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.BaseActivityLifecycle;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.enterprisemgr.api.IEnterprise;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.model.pb.OpenapiDef;

import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

class IPCTaskOpAddShortcutEnterPath extends IPCTaskOperator {
    private static final String TAG = "IPCTaskOpAddShortcutEnterPath";

    @Override
    public void fillExtInfo(AppBrandService appBrandService, JSONObject data, Bundle param) {
        // doTask reads the string back under the same key.
        param.putString("jdata", data.toString());
    }

    @Override
    public void doTask(String methodName, final Bundle param) {
        // Needs the edit activity to be alive. Without it the task fails before reading any
        // arguments.
        Activity activity = BaseActivityLifecycle.peekActivity(IEnterprise.get().getEnterpriseAppBrandListEditActivityClass());
        if (activity == null) {
            onFail(-100, "invalid edit context");
            return;
        }
        if (param == null) {
            onFail(-100, "null args");
            return;
        }
        final String jdata = param.getString("jdata");
        if (TextUtil.isNullOrEmptyWithTrim(jdata)) {
            onFail(-100, "empty args");
            return;
        }

        final JSONObject args;
        try {
            args = new JSONObject(jdata);
        } catch (Exception e) {
            onFail(-100, e.getMessage());
            return;
        }

        OpenapiDef.CorpAppWxaInfo.ChatShortcutItem item = new OpenapiDef.CorpAppWxaInfo.ChatShortcutItem();
        // optString returns an empty string for a missing key, so absent title or path values
        // still produce an item.
        item.title = args.optString("title");
        item.path = args.optString("path");

        try {
            IEnterprise.get().addChatShortcutItem_EnterpriseAppBrandListEditActivity(activity, item)
                    .done(new DoneCallback<Void>() {
                        @Override
                        public void onDone(Void result) {
                            // The caller is notified first, before any activity is moved.
                            IPCTaskOpAddShortcutEnterPath.this.callback();
                            // Peeks again, since the edit activity may have closed while the
                            // request was running.
                            final Activity activity = BaseActivityLifecycle.peekActivity(IEnterprise.get().getEnterpriseAppBrandListEditActivityClass());
                            if (activity != null) {
                                Log.w(TAG, "forwardConfirm re-startActivityByConversation");
                                IEnterprise.get().bringToFront_EnterpriseAppBrandListEditActivity(activity);
                            } else {
                                // After 200 ms, the edit screen is brought to the front with no
                                // activity, unless the top activity is then the message list.
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity activity = BaseActivityLifecycle.peekActivity();
                                        if ((activity == null || !activity.getClass().equals(IMsg.get().getMessageListActivityClass()))) {
                                            Log.w(TAG, "forwardConfirm startActivityByConversation delay");
                                            IEnterprise.get().bringToFront_EnterpriseAppBrandListEditActivity(null);
                                        }
                                    }
                                }, 200L);
                            }
                        }
                    }).fail(new FailCallback<CgiError>() {
                        @Override
                        public void onFail(CgiError error) {
                            // Qualified with the outer class so it calls the operator's onFail
                            // rather than this callback's own method.
                            IPCTaskOpAddShortcutEnterPath.this.onFail(error.errcode, error.errmsg);
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while starting the request. Later failures arrive through
            // the fail callback.
            onFail(-100, e.getMessage());
        }

    }
}
