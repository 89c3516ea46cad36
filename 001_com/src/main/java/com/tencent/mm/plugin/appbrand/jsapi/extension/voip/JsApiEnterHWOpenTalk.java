/*
 * Exposes a mini-program API that validates a "code" and an optional "ticket" from the page, then
 * hands them through an IntentTransform to the main process. There the code is prefixed with the
 * current corp's scorpId unless the bundle's "useCodeOnly" flag is set. Any failure to resolve the
 * corp rejects the FutureReuslt with code -100. The client side maps the activity result to an
 * "ok" or "fail ..." callback for callbackId.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.voip;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.android.support.util.StringUtil;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.login.api.IAccount;

import org.json.JSONObject;

public class JsApiEnterHWOpenTalk extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "MicroMsg.JsApiEnterHWOpenTalk";
    public static final String NAME = "qy__enterHWOpenTalk";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiEnterHWOpenTalk.class);


    @Override
    public void invoke(final AppBrandService service, JSONObject data, final int callbackId) {
        Log.d(TAG, "JsApiEnterHWOpenTalk() start. ");
        // optString returns "" for a missing key, so an absent code is caught by the empty-length
        // check below.
        final String code = data.optString("code");

        final String ticket = data.optString("ticket");

        if (code == null) {
            service.callback(callbackId, makeReturnJson("fail, code required"));
            return;
        }

        // Casts the page context to the container activity that will start the transform; a null
        // context fails before any intent work.
        final BaseContainerActivity activity = (BaseContainerActivity) service.getPageContext();
        if (activity == null) {
            service.callback(callbackId, makeReturnJson("fail, null context"));
            return;
        }
        // Length bounds: a code of 0 characters fails as empty and one of 257 or more fails as too
        // long, so 1 to 256 characters pass.
        int codeLen = code.length();
        if (codeLen == 0) {
            service.callback(callbackId, makeReturnJson("fail, code is empty"));
            return;
        } else if (codeLen > 256) { // 限制256个字符
            service.callback(callbackId, makeReturnJson("fail, code is out of length, which must be limit in 256"));
            return;
        }

        new IntentTransform() {

            @Override
            public Bundle onCreateInClientProc(Activity context) {
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("ticket", ticket);
                return bundle;
            }

            @Override
            public void onActivityResultInClientProc(int requestCode, int resultCode, Bundle data) {
                // A non-OK result reports "fail" plus the bundle's non-empty "errmsg", for example
                // "fail x"; RESULT_OK reports "ok".
                if (resultCode != FutureReuslt.RESULT_OK) {
                    String errmsg =  data == null ? "" : data.getString("errmsg");
                    if (!TextUtil.isNullOrEmptyWithoutTrim(errmsg)) {
                        service.callback(callbackId, makeReturnJson("fail " + errmsg));
                    } else {
                        service.callback(callbackId, makeReturnJson("fail"));
                    }
                } else {
                    service.callback(callbackId, makeReturnJson("ok"));
                }
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil helper, Bundle bundle) {
                final FutureReuslt futureReuslt = new FutureReuslt();

                String kefuCodeFix = "";

                String code = bundle.getString("code");

                bundle.getString("ticket");

                // getBoolean gives false when the key is absent, so without the flag the
                // corp-prefixed form is built.
                final boolean useCodeOnly = bundle.getBoolean("useCodeOnly");

                if (useCodeOnly) {
                    kefuCodeFix = code;
                } else {

                    long apiCorpid = 0;
                    try {
                        // Looks up the current account's corp id and its brief info; for example,
                        // scorpId "ab" and code "123" give "ab_123". Any exception thrown here
                        // rejects with -100 and logs whatever corp id had been read.
                        IAccount account = MK.service(IAccount.class);
                        apiCorpid = account.getCorpId();

                        IEnterpriseMgr mgr = IEnterpriseMgr.get();

                        String scorpid = StringUtil.utf8String(mgr.getBriefCorpInfo(apiCorpid).scorpId);

                        kefuCodeFix = scorpid + "_" + code;
                    } catch (Exception e) {
                        Log.w(TAG, "enterHWOpenTalk fail, corpid=", apiCorpid, ", err:", e);
                        futureReuslt.reject(CgiError.makeReturn(-100, "enterHWOpenTalk fail, invalid corpid."));
                        return futureReuslt;
                    }
                }

                Log.w(TAG, "enterHWOpenTalk code=", code, kefuCodeFix);

                return futureReuslt;
            }

            @Override
            public void onActivityResultInMainProc(ActivityTransitionUtil helper, FutureReuslt futureReuslt, Bundle resultBundle) {

            }
        }.startActivity(activity);
    }
}
