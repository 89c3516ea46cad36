/*
 * Takes an invoice-selection request from a mini-program and runs it in the main process through a
 * parcelable task. doInvoke copies the signed request fields into ChooseInvoiceTask, and await
 * starts the task and hands back a promise. In the main process, runInMainProcess calls
 * WXSDKEngine.chooseInvoice on the main thread and sets retBundle and errcode before callback().
 * The task then comes back by parcel, and runInClientProcess settles the promise: it resolves only
 * when errcode is 0. The done and fail handlers in doInvoke turn the outcome into the JS callback.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.ipc.MainProcessTask;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.weworklocal.local.JsApiAutoReport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdeferred.Promise;
import org.json.JSONObject;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class JsApiChooseInvoice extends JsApiAutoReport {

    private static final String TAG = "MicroMsg.JsApiChooseInvoice";
    public static final String NAME = "qy__chooseInvoice";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(JsApiChooseInvoice.class);

    @Override
    public boolean doInvoke(final AppBrandService service, final JSONObject data, final int callbackId) {

        String appId = data.optString("appId");
        String signType = data.optString("signType");
        String timestamp = data.optString("timestamp");
        String nonceStr = data.optString("nonceStr");
        String cardSign = data.optString("cardSign");

        Log.d(TAG, "JSFunc_chooseInvoice", appId, signType, timestamp, nonceStr, cardSign);

        ChooseInvoiceTask task = new ChooseInvoiceTask();
        // appid holds the host mini-program's own id, while wwAppid carries the appId field sent
        // in the request. Only wwAppid and the four signing fields reach the SDK call.
        task.appid = service.getAppId();
        task.wwAppid = appId;
        task.signType = signType;
        task.timestamp = timestamp;
        task.nonceStr = nonceStr;
        task.cardSign = cardSign;
        task.await()
                .done(new DoneCallback<Bundle>() {

                    @Override
                    public void onDone(Bundle retBundle) {
                        // Because only errcode 0 resolves, this path normally carries retType
                        // "ok". If the invoice info is missing or is not a JSON array, the parse
                        // exception is swallowed and the callback carries the status alone.
                        if (retBundle != null) {
                            String ret = retBundle.getString("retType");
                            String choose_invoice_info = retBundle.getString("choose_invoice_info");
                            Map<String, JsonArray> retValue = new HashMap<>();
                            try {
                                JsonElement jsonElement = new JsonParser().parse(choose_invoice_info);
                                retValue.put("choose_invoice_info", jsonElement.getAsJsonArray());
                            } catch (Exception e) {
                            }
                            service.callback(callbackId, makeReturnJson(ret, retValue));
                        } else {
                            // Cancel and fail results from the SDK arrive as rejections, so they
                            // reach the fail handler below rather than this branch.
                            JsApiChooseInvoice.this.onFail(service, callbackId, "fail");
                        }
                    }
                })
                .fail(new FailCallback<CgiError>() {

                    @Override
                    public void onFail(CgiError cgiError) {
                        JsApiChooseInvoice.this.onFail(service, callbackId, cgiError.errmsg);
                    }
                });
        return true;
    }

    private void onFail(AppBrandService service, int callbackId, String errmsg) {
        // err_detail is added only when a message exists, and the status is always "fail".
        Map<String, String> failExtra = new LinkedHashMap<>();
        if (errmsg != null) {
            failExtra.put("err_detail", errmsg);
        }
        service.callback(callbackId, makeReturnJson("fail", failExtra));
    }

    @Override
    public String getJsName() {
        return NAME;
    }

    public static class ChooseInvoiceTask extends MainProcessTask {

        public String appid;
        public String wwAppid;
        public String signType;
        public String timestamp;
        public String nonceStr;
        public String cardSign;

        /**
         * The deferred is not written to the parcel. It exists only on the client-side instance
         * that called await.
         */
        private DeferredObject<Bundle, CgiError, Void> deferInClient;
        /**
         * This starts at -1, so a task whose main-process step never sets it will reject.
         */
        private int errcode = -1;
        private String errmsg;
        private boolean retOk = false;
        private String retType;
        private String retData;
        private Bundle retBundle;

        public ChooseInvoiceTask() {
        }

        @Override
        public void parseFromParcel(Parcel in) {
            // The read order must mirror writeToParcel field for field. Adding or reordering a
            // field on one side only would shift every later value.
            errcode = in.readInt();
            retOk = in.readInt() == 1;
            retType = in.readString();
            errmsg = in.readString();
            retData = in.readString();
            appid = in.readString();
            wwAppid = in.readString();
            signType = in.readString();
            timestamp = in.readString();
            nonceStr = in.readString();
            cardSign = in.readString();
            retBundle = in.readBundle();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(errcode);
            dest.writeInt(retOk ? 1 : 0);
            dest.writeString(retType);
            dest.writeString(errmsg);
            dest.writeString(retData);
            dest.writeString(appid);
            dest.writeString(wwAppid);
            dest.writeString(signType);
            dest.writeString(timestamp);
            dest.writeString(nonceStr);
            dest.writeString(cardSign);
            dest.writeBundle(retBundle);
        }

        /**
         * Android rebuilds the task from a parcel through this creator, so it must construct the
         * task and call parseFromParcel.
         */
        public static final Parcelable.Creator<ChooseInvoiceTask> CREATOR = new Parcelable.Creator<ChooseInvoiceTask>() {
            @Override
            public ChooseInvoiceTask createFromParcel(Parcel input) {
                ChooseInvoiceTask task = new ChooseInvoiceTask();
                task.parseFromParcel(input);
                return task;
            }

            @Override
            public ChooseInvoiceTask[] newArray(int size) {
                return new ChooseInvoiceTask[size];
            }
        };

        /**
         * A second call returns the existing deferred without running the task again. keepMe
         * before execAsync pairs with releaseMe in runInClientProcess.
         */
        public Promise<Bundle, CgiError, Void> await() {
            if (deferInClient != null) {
                return deferInClient;
            }
            deferInClient = new DeferredObject<>();
            keepMe();
            execAsync();
            return deferInClient.promise();
        }

        @Override
        public void runInClientProcess() {
            if (deferInClient == null) {
                return;
            }
            // Settling only while pending means a repeated delivery cannot resolve or reject
            // twice. releaseMe still runs every time a deferred exists.
            if (deferInClient.isPending()) {
                if (this.errcode == 0) {
                    deferInClient.resolve(retBundle);
                } else {
                    deferInClient.reject(CgiError.serverError(this.errcode));
                }
            }
            releaseMe();
        }

        @Override
        public void runInMainProcess() {
            // The SDK call is posted to the main thread, and the task is sent back only when
            // callback() runs from the SDK response.
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    WXSDKEngine.getSingleInstance().chooseInvoice(wwAppid, signType, timestamp, nonceStr, cardSign, new WXSDKEngine.IWxSdkRespCallBack() {
                        @Override
                        public void onWxSdkRespCallback(int code, String data) {
                            Log.d(TAG, "onChooseCardResult", code, data);
                            retBundle = new Bundle();
                            // Mapping: code 0 with data gives ok and errcode 0. Code 0 without
                            // data, or code -2, gives cancel and -1. Any other code gives fail and
                            // 1. On the client side, -1 and 1 both reject with
                            // CgiError.serverError.
                            if (code == 0) {
                                if (data == null) {
                                    retBundle.putString("retType", "cancel");
                                    errcode = -1;
                                    callback();
                                    return;
                                }
                                retBundle.putString("retType", "ok");
                                retBundle.putString("choose_invoice_info", data);
                                errcode = 0;
                                callback();
                            } else if (code == -2) {
                                retBundle.putString("retType", "cancel");
                                errcode = -1;
                                callback();
                            } else {
                                retBundle.putString("retType", "fail");
                                errcode = 1;
                                callback();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
