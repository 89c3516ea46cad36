/*
 * Sends a name, an ID-card value and the app id from a mini program into a cross-process activity
 * flow and reports that activity's result back to JS. doInvoke rejects blank arguments or a
 * missing page context, then starts an IntentTransform whose client-side hook packs the arguments
 * into a Bundle. The main-process hook checks the app id and experience flag from that bundle and
 * starts a session-info lookup for a FutureReuslt. The client-side result hook maps the activity's
 * result code and extras to an "ok" or "fail" reply.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.ActivityTransitionUtil;
import com.tencent.mm.api.IntentTransform;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.web.JsMsgWrapper;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.logic.OpenApiService;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class JsApiBioassayAuthentication extends JsApiAutoReport {
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiBioassayAuthentication.class);
    public static final String NAME = "qy__bioassayAuthentication";
    private static final String TAG = "MicroMsg.JsApiBioassayAuthentication";

    @Override
    public boolean doInvoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        final String name = data.optString("name");
        final String idcard = data.optString("idcard");

        // Values that are only whitespace count as missing. The JS side gets "fail, bad args" and
        // doInvoke returns false.
        if (TextUtil.isNullOrEmptyWithTrim(name) ||
            TextUtil.isNullOrEmptyWithTrim(idcard)) {
            // 有些参数为空，取消此次操作
            service.callback(callbackId, makeReturnJson("fail, bad args"));
            return false;
        }

        final BaseContainerActivity activity = (BaseContainerActivity)service.getPageContext();

        if (activity == null) {
            // 构造下一个界面的上下文对象失败，取消此次操作
            service.callback(callbackId, makeReturnJson("fail, null context"));
            return false;
        }

        final String appid = service.getAppId();
        // The anonymous transform captures name, idcard, appid, service and callbackId, so each
        // hook can use them without further lookups.
        IntentTransform intentTransform = new IntentTransform() {
            @Override
            public Bundle onCreateInClientProc(final Activity attached) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("idcard", idcard);
                bundle.putString("appid", appid);
                // The boolean is only stored when true. The main-process side reads it with a
                // default of false, so an absent key means not experience mode.
                if (service.getRuntime().getInitConfig() != null && TextUtil.equalsString(AppBrandLaunchContext.shareName(service.getRuntime().getInitConfig()), "isExperienceMode")) {
                    bundle.putBoolean("isExperienceMode", true);
                }
                return bundle;
            }

            @Override
            public void onActivityResultInClientProc(final int requestCode, final int resultCode, final Bundle data) {
                // Result code 0 means success, and every extra in the result bundle is passed to
                // JS as the reply data.
                if (resultCode == 0) {
                    service.callback(callbackId, makeReturnJson("ok", JsMsgWrapper.convertBundleToMap(data)));
                } else {
                    String tmp = "";
                    if (data == null) {
                        tmp = "";
                    } else {
                        tmp = data.getString("errmsg");
                    }
                    // The check does not trim, so a whitespace-only errmsg is still appended. For
                    // example, errmsg "timeout" yields "fail timeout", while a null data bundle or
                    // empty errmsg yields plain "fail".
                    if (!TextUtil.isNullOrEmptyWithoutTrim(tmp)) {
                        service.callback(callbackId, makeReturnJson("fail " + tmp));
                    } else {
                        service.callback(callbackId, makeReturnJson("fail"));
                    }
                }
            }

            @Override
            public FutureReuslt onCreateFutureResultInMainProc(final ActivityTransitionUtil sourceContext, final Bundle data) {
                final FutureReuslt futureReuslt = new FutureReuslt();

                String tmp = "";
                if (data == null) {
                    tmp = "";
                } else {
                    tmp = data.getString("appid");
                }
                boolean isExperienceMode = false;
                if (data != null) {
                    isExperienceMode = data.getBoolean("isExperienceMode", false);
                }
                // A missing or empty app id rejects the future at once with code -100 and skips
                // the session lookup.
                if (Util.isNullOrNil(tmp)) {
                    futureReuslt.reject(CgiError.makeReturn(-100, "bad appid"));
                } else {
                    // Passes this API's NAME as the name argument, together with the app id and
                    // experience flag read back from the bundle.
                    OpenApiService.getService().GetXCXSessionInfo(isExperienceMode, JsApiBioassayAuthentication.NAME, tmp)
                        .then(new DonePipe<Long[], Map<String, Object>, CgiError, Void>() {
                            @Override
                            public Promise<Map<String, Object>, CgiError, Void> pipeDone(final Long[] sessionInfo) {
                                return new DeferredObject<Map<String, Object>, CgiError, Void>().promise();
                            }
                        }).done(new DoneCallback<Map<String, Object>>() {
                                    @Override
                                    public void onDone(final Map<String, Object> stringObjectMap) {
                                        // Both handlers check isPending so the future is settled
                                        // at most once.
                                        if (futureReuslt.isPending()) {
                                            futureReuslt.resolve(JsMsgWrapper.convertMapToBundle(stringObjectMap));
                                        }
                                    }
                                })
                                .fail(new FailCallback<CgiError>() {
                                    @Override
                                    public void onFail(final CgiError cgiError) {
                                        if (futureReuslt.isPending()) {
                                            futureReuslt.reject(cgiError);
                                        }
                                    }
                                });
                }

                return futureReuslt;
            }

            // The main-process result hook intentionally does nothing.
            @Override
            public void onActivityResultInMainProc(final ActivityTransitionUtil sourceContext, final FutureReuslt future, final Bundle data) {
                // 未作处理
            }
        };

        intentTransform.startActivity(activity);
        return true;
    }


    @Override
    public String getJsName() {
        return NAME;
    }
}
