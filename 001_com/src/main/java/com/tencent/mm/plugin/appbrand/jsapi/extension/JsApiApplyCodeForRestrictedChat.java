/*
 * Lets a mini program ask the main process for a code used to create a restricted chat, and
 * returns that code or a failure to the JS callback. invoke fills an ApplyCodeTask with the app
 * id, the API name and an experience-mode flag, then calls await(), which creates a client-side
 * deferred and dispatches the task. In the main process the task looks up session info, sends an
 * ApplyCodeForCreateChat request for the agent id it got, and records the outcome in retBundle and
 * errcode before calling callback(). Those fields are parceled, and runInClientProcess turns them
 * into the promise outcome that invoke's done and fail handlers report.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.android.support.util.Log;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.logic.OpenApiService;
import com.tencent.wework.foundation.model.pb.WwOpenapi;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;

public class JsApiApplyCodeForRestrictedChat extends AppBrandAsyncJsApiCompat {
    public static final int CTRL_INDEX           = AppBrandJsApiCtrl.genCtrlIndex(JsApiApplyCodeForRestrictedChat.class);
    private static final String TAG = "MicroMsg.JsApiApplyCodeForRestrictedChat";
    public static final String NAME = "qy__applyCodeForRestrictedChat";

    @Override
    public void invoke(final AppBrandService service, final JSONObject data, final int callbackId) {
        final ApplyCodeTask task = new ApplyCodeTask();
        task.appid = service.getAppId();
        task.appName = getName();
        task.retBundle = new Bundle();
        // The flag stays 0 unless an init config exists and its share name is exactly
        // "isExperienceMode".
        if (service.getRuntime().getInitConfig() != null && TextUtil.equalsString(AppBrandLaunchContext.shareName(service.getRuntime().getInitConfig()), "isExperienceMode")) {
            task.isExperienceMode = 1;
        }

        // The promise resolves only when errcode is 0, and the main process sets that only after
        // putting retType "ok" and the code into the bundle. A null bundle is still reported as a
        // plain failure.
        task.await().done(new DoneCallback<Bundle>() {
            @Override
            public void onDone(Bundle bundle) {
                if (bundle != null) {
                    String retType = bundle.getString("retType");
                    String code = bundle.getString("code");
                    Map<String, Object> res = new HashMap<>();
                    res.put("code", code);
                    service.callback(callbackId, makeReturnJson(retType, res));
                } else {
                    onFail(service, callbackId, "fail");
                }
            }
        }).fail(new FailCallback<CgiError>() {
            @Override
            public void onFail(CgiError cgiError) {
                // Every main-process failure sets errcode 1, so this rejection carries
                // CgiError.serverError(1), and its errmsg becomes err_detail rather than the
                // bundle's retType.
                JsApiApplyCodeForRestrictedChat.this.onFail(service, callbackId, cgiError.errmsg);
            }
        });
    }

    /**
     * Builds the failure reply. A LinkedHashMap keeps the key order, and err_detail is left out
     * when errMsg is null, so the reply then carries only the "fail" status.
     */
    private void onFail(AppBrandService service, int callbackId, String errMsg) {
        Map<String, Object> res = new LinkedHashMap<>();
        if (errMsg != null) {
            res.put("err_detail", errMsg);
        }
        service.callback(callbackId, makeReturnJson("fail", res));
    }

    /**
     * The public fields are set by invoke before dispatch, and the private result fields are
     * written in the main process. All of them except deferInClient travel through the parcel.
     */
    public static class ApplyCodeTask extends MainProcessTask {
        public String appid;
        public String appName;
        private String retType;
        private String errmsg;
        private String retData;
        /**
         * Starts at -1, so runInClientProcess rejects unless the main-process flow has explicitly
         * set it to 0.
         */
        private int errcode = -1;
        private boolean retOk = false;
        private Bundle retBundle;
        public int isExperienceMode = 0;

        /**
         * Not written to the parcel, so only the instance that called await() has it, and copies
         * built by CREATOR see null here.
         */
        private DeferredObject<Bundle, CgiError, Void> deferInClient;


        public static final Parcelable.Creator<ApplyCodeTask> CREATOR = new Parcelable.Creator<ApplyCodeTask>() {
            @Override
            public ApplyCodeTask createFromParcel(final Parcel source) {
                final ApplyCodeTask task = new ApplyCodeTask();
                task.parseFromParcel(source);
                return task;
            }

            @Override
            public ApplyCodeTask[] newArray(final int size) {
                return new ApplyCodeTask[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void parseFromParcel(final Parcel in) {
            errcode = in.readInt();
            retOk = in.readInt() == 1 ? true : false;
            retType = in.readString();
            errmsg = in.readString();
            retData = in.readString();
            appid = in.readString();
            appName = in.readString();
            retBundle = in.readBundle();
            isExperienceMode = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(errcode);
            dest.writeInt(retOk ? 1 : 0);
            dest.writeString(retType);
            dest.writeString(errmsg);
            dest.writeString(retData);
            dest.writeString(appid);
            dest.writeString(appName);
            dest.writeBundle(retBundle);
            dest.writeInt(isExperienceMode);
        }

        /**
         * A repeated call returns the existing deferred instead of dispatching the task again.
         * keepMe() is paired with the releaseMe() in runInClientProcess.
         */
        public Promise<Bundle, CgiError, Void> await() {
            if (deferInClient != null) return deferInClient;

            deferInClient = new DeferredObject<>();
            keepMe();
            execAsync();
            return deferInClient.promise();
        }

        @Override
        public void runInClientProcess() {
            // Without a deferred there is nothing to settle, so this also returns before
            // releaseMe().
            if (deferInClient == null) return;

            // Settling an already finished jdeferred DeferredObject throws, so a repeated
            // client-side run only releases the task.
            if (deferInClient.isPending()) {
                if (errcode == 0) {
                    deferInClient.resolve(retBundle);
                } else {
                    deferInClient.reject(CgiError.serverError(errcode));
                }
            }
            releaseMe();
        }

        @Override
        public void runInMainProcess() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh bundle ensures no values parceled in from the client leak into the
                    // main-process result.
                    retBundle = new Bundle();
                    OpenApiService.getService().GetXCXSessionInfo(isExperienceMode > 0 ? true : false, appName, appid)
                        .done(new DoneCallback<Long[]>() {
                            @Override
                            public void onDone(Long[] longs) {
                                // Treats a zero first element as failure. For example, {0, 7}
                                // fails with errcode 1, while {5, 7} goes on to request a code
                                // with agentid 7.
                                if (0 == longs[0] && longs[0] == 0) {
                                    retBundle.putString("retType", "fail");
                                    errcode = 1;
                                    callback();
                                    return;
                                }
                                WwOpenapi.ApplyCodeForCreateChatReq req = new WwOpenapi.ApplyCodeForCreateChatReq();
                                req.agentid = longs[1];
                                OpenApiService.getService().ApplyCodeForCreateChat(req, new ICommonResultDataISBsCallback() {
                                    @Override
                                    public void onResult(int errCode, String errMsg, byte[] bytes) {
                                        Log.d(TAG, "ApplyCodeForCreateChat onResult", errCode, errCode);
                                        // A non-zero CGI result fails without parsing the bytes.
                                        if (errCode != 0) {
                                            retBundle.putString("retType", "fail");
                                            errcode = 1;
                                            callback();
                                            return;
                                        }

                                        try {
                                            // Any Throwable here, including a parse failure of the
                                            // response bytes, falls to the catch and is reported
                                            // as errcode 1.
                                            WwOpenapi.ApplyCodeForCreateChatRsp rsp = WwOpenapi.ApplyCodeForCreateChatRsp.parseFrom(bytes);
                                            retBundle.putString("retType", "ok");
                                            retBundle.putString("code", rsp.code);
                                            errcode = 0;
                                            callback();
                                        } catch (Throwable throwable) {
                                            Log.d(TAG, "ApplyCodeForCreateChat onResult", throwable);
                                            retBundle.putString("retType", "fail");
                                            errcode = 1;
                                            callback();
                                        }
                                    }
                                });
                            }
                        }).fail(new FailCallback<CgiError>() {
                            @Override
                            public void onFail(CgiError cgiError) {
                                // A failed session-info lookup ends the same way as the other
                                // failure branches, so the client side always gets a result.
                                retBundle.putString("retType", "fail");
                                errcode = 1;
                                callback();
                            }
                        });
                }
            });
        }
    }
}
