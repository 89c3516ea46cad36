/*
 * Forwards a mini-program's data operation request to a native service in the main process and
 * reports the outcome to the JS callback, asking the user for scope consent when the service
 * requires it. invoke builds an OperateWWDataTask, lets the subclass fill its data and scopes
 * through fillDataAndScope, and sends the task across processes. runInMainProcess issues the
 * request through startOperateWWData, and onNetSceneEndCallback turns the response into a Listener
 * call that sets loginResult and calls callback() to hop back. runInClientProcess branches on
 * loginResult: "ok" returns the server JSON, "fail" returns errorInfo, and "needConfirm" shows an
 * authorize dialog whose choice re-runs the task as "operateWWDataConfirm". Fields that must cross
 * processes are written and read in the same order by writeToParcel and parseFromParcel.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.config.AppBrandSysConfig;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandAsyncJsApiCompat;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandAuthorizeDialog;
import com.tencent.mm.protocal.protobuf.ScopeInfo;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.platformtools.MMHandlerThread;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.weworklocal.foundation.logic.AppBrandNativeService;
import com.tencent.weworklocal.foundation.model.pb.nano.WwWeapp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

abstract class JsApiOperateWWData extends AppBrandAsyncJsApiCompat {
    private static final String TAG = "MicroMsg.JsApiOperateWWData";

    private String apiName;

    /**
     * Used by the task for its plain reason strings such as "fail", "fail auth deny" and "fail
     * auth cancel", which carry no extra key-value pairs.
     */
    void callback(AppBrandService service, int callbackId, String result) {
        service.callback(callbackId, makeReturnJson(result));
    }

    @Override
    public final void invoke(AppBrandService service, JSONObject data, int callbackId) {
        final String appId = service.getAppId();
        OperateWWDataTask task = new OperateWWDataTask();
        task.appId = appId;
        task.requestType = "operateWWData";
        // The task is already built, but on null data it is never executed; JS gets errCode -100
        // at once.
        if (data == null) {
            final Map<String, Object> kv = new LinkedHashMap<>();
            kv.put("errCode", -100);
            service.callback(callbackId, makeReturnJson("bad args, null data", kv));
            return;
        }

        try {
            // Adds the derived name only when the caller did not send api_name; a value supplied
            // by the caller is kept.
            if (!data.has("api_name")) {
                data.putOpt("api_name", getApiName());
            }
        } catch (JSONException e) {
            // never happen.
        }

        // Subclass hook that fills the task from data; setContext below passes task.enterData back
        // into itself, so whatever is stored there here is what reaches the main process.
        fillDataAndScope(task, data);

        AppBrandSysConfig sysConfig = service.getRuntime().getSysConfig();
        // Without a sys config versionType stays 0.
        if (sysConfig != null) {
            task.versionType = sysConfig.appPkgInfo.pkgDebugType;
        }
        // The flag becomes 1 only when the launch share name equals "isExperienceMode";
        // startOperateWWData turns it into a boolean with isExperienceMode > 0.
        boolean isExperienceMode = TextUtil.equalsString(AppBrandLaunchContext.shareName(service.getRuntime().getInitConfig()), "isExperienceMode");
        if (isExperienceMode) {
            task.isExperienceMode = 1;
        }

        // The listener does nothing here, but the task still calls it on its finishing paths.
        task.setContext(this, service, task.enterData, callbackId, new AuthFinishListener() {
            @Override
            public void onAuthResult() {
            }
        });
        // keepMe holds the task across the process round trip; releaseMe is called later in
        // runInClientProcess or in the dialog listener.
        task.keepMe();
        task.execAsync();
    }

    /**
     * Computed once and cached: the JS name minus a leading "qy__", so "qy__foo" gives "foo", and
     * a name without that prefix is used whole.
     */
    protected String getApiName() {
        if (apiName == null) {
            apiName = this.getName();
            if (apiName.startsWith("qy__")) {
                apiName = apiName.substring(4);
            }
        }
        return apiName;
    }

    protected abstract void fillDataAndScope(OperateWWDataTask task, JSONObject data);

    interface AuthFinishListener {
        void onAuthResult();
    }

    /**
     * Parcelable task shared by both processes; jsApi, authFinishListener and service are not
     * written to the parcel.
     */
    public final static class OperateWWDataTask extends MainProcessTask {
        public String appId;
        public String requestType;
        public String enterData;
        public String mAppName;
        public String mAppIconUrl;
        public int callbackId;
        public ArrayList<String> mScope = new ArrayList<>();
        public String loginResult;
        public int versionType;
        public int btnOpt;
        public ErrorInfo errorInfo = new ErrorInfo();
        public String resData;
        public int scopeInfoListSize;
        public Bundle scopeInfoListBundle;
        public int isExperienceMode;
        private int statScene;
        JsApiOperateWWData jsApi;
        AuthFinishListener authFinishListener;
        AppBrandService service;

        public OperateWWDataTask() {
        }

        void setContext(JsApiOperateWWData jsApi, AppBrandService service, String enterData, int callbackId, AuthFinishListener authFinishListener) {
            this.jsApi = jsApi;
            this.service = service;
            this.enterData = enterData;
            this.callbackId = callbackId;
            this.authFinishListener = authFinishListener;
            // A fresh Bundle per setContext; onConfirm fills it with serialized scopes under the
            // keys "0", "1", and so on.
            this.scopeInfoListBundle = new Bundle();
        }

        @Override
        public void runInMainProcess() {
            // Each callback sets loginResult before callback(), since runInClientProcess chooses
            // its branch from that string alone.
            final JsApiOperateWWData.OperateWWDataTask.Listener listener = new Listener() {
                public void onSuccess(String data) {
                    Log.d(TAG, "onSuccess !");
                    resData = data;
                    loginResult = "ok";
                    callback();
                }

                public void onFailure(int errCode, String errMsg) {
                    Log.e(TAG, "onFailure !");
                    loginResult = "fail";
                    errorInfo.errcode = errCode;
                    errorInfo.errmsg = errMsg;

                    callback();
                }

                public void onConfirm(LinkedList<ScopeInfo> parcelScopeInfo, String parcelAppName, String parcelAppIconUrl) {
                    Log.d(TAG, "onConfirm !");

                    // Scopes go into the Bundle as bytes under their index as the key; two scopes
                    // give keys "0" and "1" and scopeInfoListSize 2.
                    scopeInfoListSize = parcelScopeInfo.size();
                    ScopeInfo scopeInfoTmp = null;
                    for (int i = 0; i < scopeInfoListSize; ++i) {
                        scopeInfoTmp = parcelScopeInfo.get(i);
                        try {
                            scopeInfoListBundle.putByteArray(i + "", scopeInfoTmp.toByteArray());
                        } catch (IOException e) {
                            Log.e(TAG, "IOException %s", e.getMessage());
                            Log.printErrStackTrace(TAG, e, "");
                            // A failed serialization reports "fail" and returns before the app
                            // name and icon are stored.
                            loginResult = "fail";
                            callback();
                            return;
                        }

                    }
                    mAppName = parcelAppName;
                    mAppIconUrl = parcelAppIconUrl;

                    loginResult = "needConfirm";
                    callback();
                }
            };

            // Both request types make the same call; the confirm pass differs only in the mScope
            // and btnOpt that the dialog listener set before calling execAsync again.
            if (requestType.equals("operateWWData")) {
                startOperateWWData(appId, enterData, mScope, versionType, btnOpt, listener);

            } else if (requestType.equals("operateWWDataConfirm")) {
                startOperateWWData(appId, enterData, mScope, versionType, btnOpt, listener);

            }

        }

        @Override
        public void runInClientProcess() {
            // If the mini-program service has stopped, the task is released and the listener
            // notified with no JS callback.
            if (!service.isRunning()) {
                releaseMe();
                authFinishListener.onAuthResult();
                return;
            }

            if (loginResult.equals("ok")) {
                releaseMe();
                try {
                    // resData must parse as a JSON object; errCode 0 and errMsg "<full JS
                    // name>:ok" are added to it, and any parse error is reported instead as
                    // errCode -100 with "fail server bad json resp".
                    JSONObject resJson = new JSONObject(resData);
                    resJson.put("errCode", 0);
                    resJson.put("errMsg", jsApi.getName() + ":" + loginResult);
                    String res = resJson.toString();
                    service.callback(callbackId, res);
                } catch (Exception e) {
                    final Map<String, Object> kv = new LinkedHashMap<>();
                    kv.put("errCode", -100);
                    service.callback(callbackId, jsApi.makeReturnJson("fail server bad json resp", kv));
                }
                authFinishListener.onAuthResult();

            } else if (loginResult.contains("fail")) {
                releaseMe();
                final Map<String, Object> kv = new LinkedHashMap<>();
                kv.put("errCode", errorInfo.errcode);
                // failreason prefers the server message and falls back to a code-based reason; if
                // both are blank, the bare loginResult "fail" is sent.
                String reason = errorInfo.failreason();

                if (!TextUtil.isNullOrEmptyWithTrim(reason)) {
                    service.callback(callbackId, jsApi.makeReturnJson("fail " + reason, kv));
                } else {
                    service.callback(callbackId, jsApi.makeReturnJson(loginResult, kv));
                }
                authFinishListener.onAuthResult();

            } else if (loginResult.equals("needConfirm")) {
                // The task is not released on this path while the dialog is pending, because the
                // dialog may call execAsync on it again.
                LinkedList<AppBrandAuthorizeDialog.ScopeInfo> scopeInfos = new LinkedList<>();

                for (int i = 0; i < scopeInfoListSize; i++) {
                    // Reads the keys "0" to scopeInfoListSize-1 in the same order onConfirm wrote
                    // them, so the dialog lists scopes in server order.
                    byte[] bytes = scopeInfoListBundle.getByteArray(i + "");
                    com.tencent.mm.protocal.protobuf.ScopeInfo wxScopeInfo = new ScopeInfo();
                    try {
                        wxScopeInfo.parseFrom(bytes);
                    } catch (IOException e) {
                        Log.e(TAG, "IOException %s", e.getMessage());
                        Log.printErrStackTrace(TAG, e, "");
                        jsApi.callback(service, callbackId, "fail");
                        authFinishListener.onAuthResult();
                        return;
                    }
                    AppBrandAuthorizeDialog.ScopeInfo scopeInfoTemp = new AppBrandAuthorizeDialog.ScopeInfo();
                    scopeInfoTemp.scope = wxScopeInfo.Scope;
                    scopeInfoTemp.state = wxScopeInfo.AuthState;
                    scopeInfoTemp.desc = wxScopeInfo.Desc;
                    scopeInfos.add(scopeInfoTemp);
                }

                if (scopeInfos.size() > 0) {
                    // The dialog is built and shown on the UI thread.
                    MMHandlerThread.postToMainThread(new Runnable() {
                        public void run() {
                            AppBrandAuthorizeDialog.Listener dialogListener = new AppBrandAuthorizeDialog.Listener() {
                                @Override
                                public void onRecvMsg(int resultCode, ArrayList<String> scope) {
                                    Log.i(TAG, "stev onRevMsg resultCode %d", resultCode);

                                    // Codes 1 and 2 resend the request with the chosen scopes and
                                    // btnOpt set to the code; for 2 the JS call also ends at once
                                    // with "fail auth deny", and onNetSceneEndCallback returns
                                    // early for btnOpt 2 so no second reply comes. Any other code
                                    // is treated as a cancel.
                                    switch (resultCode) {
                                        case 1:
                                        case 2:
                                            requestType = "operateWWDataConfirm";
                                            mScope = scope;
                                            btnOpt = resultCode;
                                            execAsync();

                                            if (resultCode == 2) {
                                                releaseMe();
                                                jsApi.callback(OperateWWDataTask.this.service, callbackId, "fail auth deny");
                                                authFinishListener.onAuthResult();
                                            }
                                            break;
                                        default:
                                            Log.d(TAG, "press back button!");
                                            releaseMe();
                                            jsApi.callback(OperateWWDataTask.this.service, callbackId, "fail auth cancel");
                                            authFinishListener.onAuthResult();
                                            break;
                                    }
                                }
                            };

                            service.getDialogContainer().showDialog(new AppBrandAuthorizeDialog(service.getPageContext(), scopeInfos,
                                    mAppName, mAppIconUrl, dialogListener));
                        }
                    });
                } else {
                    // With no scopes to show, JS gets a plain "fail".
                    jsApi.callback(service, callbackId, "fail");
                    authFinishListener.onAuthResult();
                }
            }
        }

        @Override
        public void parseFromParcel(Parcel in) {
            // Order must match writeToParcel field for field; moving one read shifts every later
            // field. readStringList fills the existing mScope list.
            appId = in.readString();
            loginResult = in.readString();
            errorInfo = in.readParcelable(JsApiOperateWWData.ErrorInfo.class.getClassLoader());
            mAppName = in.readString();
            mAppIconUrl = in.readString();
            enterData = in.readString();
            resData = in.readString();
            callbackId = in.readInt();
            requestType = in.readString();
            in.readStringList(mScope);
            scopeInfoListSize = in.readInt();
            scopeInfoListBundle = in.readBundle(JsApiOperateWWData.class.getClassLoader());
            versionType = in.readInt();
            btnOpt = in.readInt();
            statScene = in.readInt();
            isExperienceMode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appId);
            dest.writeString(loginResult);
            dest.writeParcelable(errorInfo, 0);
            dest.writeString(mAppName);
            dest.writeString(mAppIconUrl);
            dest.writeString(enterData);
            dest.writeString(resData);
            dest.writeInt(callbackId);
            dest.writeString(requestType);
            dest.writeStringList(mScope);
            dest.writeInt(scopeInfoListSize);
            dest.writeBundle(scopeInfoListBundle);
            dest.writeInt(versionType);
            dest.writeInt(btnOpt);
            dest.writeInt(statScene);
            dest.writeInt(isExperienceMode);
        }

        public static final Creator<OperateWWDataTask> CREATOR = new Creator<OperateWWDataTask>() {
            @Override
            public OperateWWDataTask createFromParcel(Parcel source) {
                return new OperateWWDataTask(source);
            }

            @Override
            public OperateWWDataTask[] newArray(int size) {
                return new OperateWWDataTask[size];
            }
        };

        public OperateWWDataTask(Parcel in) {
            parseFromParcel(in);
        }

        public interface Listener {
            void onSuccess(String data);

            void onFailure(int errCode, String errMsg);

            void onConfirm(LinkedList<ScopeInfo> scopeInfos, String appName, String appIconUrl);
        }

        /**
         * Builds the native request from the task's state; data is converted with
         * String.getBytes() and the scope list is copied into an array.
         */
        void startOperateWWData(final String appid, final String data, final List<String> grantScope, final int versionType, final int opt, final Listener listener) {
            WwWeapp.JSOperateWwDataRequest opReq = new WwWeapp.JSOperateWwDataRequest();
            opReq.appid = appid;
            opReq.data = data.getBytes();
            opReq.grantScope = grantScope.toArray(new String[grantScope.size()]);
            opReq.versionType = versionType;
            opReq.opt = opt;
            opReq.isExperience = this.isExperienceMode > 0;
            final WwWeapp.JSOperateWwDataRequest req = opReq;

            // The request is dispatched on the main thread; a resolved promise reaches
            // onNetSceneEndCallback with code 0, and a rejected one passes its Integer code with a
            // null response.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppBrandNativeService.getService().operateWWData(req)
                            .done(new DoneCallback<WwWeapp.JSOperateWwDataResponse>() {
                                @Override
                                public void onDone(WwWeapp.JSOperateWwDataResponse response) {
                                    OperateWWDataTask.this.onNetSceneEndCallback(0, response, listener);
                                }
                            }).fail(new FailCallback<Integer>() {
                        @Override
                        public void onFail(Integer integer) {
                            OperateWWDataTask.this.onNetSceneEndCallback(integer, null, listener);
                        }
                    });
                }
            });
        }

        /**
         * Maps the native result onto the Listener: any transport error becomes onFailure(1, ""),
         * so failreason falls back to the code-based reason for 1.
         */
        public void onNetSceneEndCallback(int errCode, WwWeapp.JSOperateWwDataResponse result, Listener listener) {
            Log.d(TAG, "onSceneEnd errCode = %d", errCode);
            if (errCode != 0) {
                listener.onFailure(1, "");
                return;
            }
            // After a reject the client side has already answered JS, so the response is dropped
            // without notifying the listener.
            if (btnOpt == 2) { // press reject button
                Log.d(TAG, "press reject button");
                return;
            }

            WwWeapp.JSOperateWwDataResponse res = result;

            int jsErrCode = res.errcode;
            String jsErrMsg = res.errmsg;

            WwWeapp.ScopeInfo[] scopeInfoList = res.scope;
            LinkedList<ScopeInfo> retScopeInfoList = new LinkedList<>();
            if (scopeInfoList != null) {

                // Each native scope is converted by a byte round trip into the protobuf ScopeInfo;
                // an entry that fails to convert is logged and skipped, not fatal.
                for (WwWeapp.ScopeInfo scopeInfo : scopeInfoList) {
                    ScopeInfo info = new ScopeInfo();
                    try {
                        info.parseFrom(WwWeapp.ScopeInfo.toByteArray(scopeInfo));
                        retScopeInfoList.add(info);
                    } catch (IOException e) {
                        Log.w(TAG, "ScopeInfo convert err:", e);
                    }
                }
            }

            String appname = res.appname;
            String appiconurl = res.appiconUrl;

            Log.d(TAG, "stev NetSceneJSOperateWWData jsErrcode %d", jsErrCode);
            // -12000 routes to the consent dialog, 0 means success with UTF-8 response data, and
            // any other code passes the server code and message to onFailure.
            if (jsErrCode == -12000) {
                listener.onConfirm(retScopeInfoList, appname, appiconurl);
            } else if (jsErrCode == 0) {
                byte[] bytes = res.data;
                String jsResp = TextUtil.newUTF8String(bytes);
                Log.d(TAG, "resp data %s", jsResp);
                listener.onSuccess(jsResp);
            } else {
                Log.e(TAG, "onSceneEnd NetSceneJSOperateWWData Failed %s", jsErrMsg);
                listener.onFailure(jsErrCode, jsErrMsg);
            }

        }
    }

    /**
     * Parcelable error carried back from the main process; the defaults are code 0 and an empty
     * message.
     */
    static class ErrorInfo implements Parcelable {
        public int errcode = 0;
        public String errmsg = "";

        /**
         * A non-blank server message wins; otherwise the reason is looked up from the code.
         */
        public String failreason() {
            if (!TextUtil.isNullOrEmptyWithTrim(errmsg)) {
                return errmsg;
            }
            return JsApiErrorCode.failreason(errcode);
        }

        private ErrorInfo() {

        }

        /**
         * Reads the code, then the message, matching writeToParcel.
         */
        protected ErrorInfo(Parcel in) {
            errcode = in.readInt();
            errmsg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(errcode);
            dest.writeString(errmsg);
        }

        public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
            @Override
            public ErrorInfo createFromParcel(Parcel source) {
                return new ErrorInfo(source);
            }

            @Override
            public ErrorInfo[] newArray(int size) {
                return new ErrorInfo[size];
            }
        };
    }
}
