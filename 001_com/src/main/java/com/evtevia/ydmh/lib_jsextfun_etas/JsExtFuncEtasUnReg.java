/*
 * Deregisters the device in two steps: deregInit builds a message locally, the server answers it,
 * and EtasDeregister.dereg processes that answer. The server request is subscribed on an RxJava io
 * thread, and dereg is called from onNext on whichever thread delivers the reply. The result map
 * is shared by the nested callbacks and filled only on the path that ends the call. Outcomes are
 * code 0 on success and -1 otherwise.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.biz.EtasAuthenticatorCallback;
import com.valmeza.etas.biz.EtasDeregister;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.evtevia.ydmh.lib_jsextfun_etas.util.EtasExcecuteObservable;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import rx.Observer;

public class JsExtFuncEtasUnReg implements IJsExtFuncApi {
    private static final String funcName = JsExtFuncEtasRegister.prefix +"UnReg";
    @Override
    public @NonNull String funcName() {
        return funcName;
    }
    @Override
    public void run(@NonNull Context context, final @NonNull Map<String, Object> params, @NonNull final ExtFuncCallback completionCallback) {
        final HashMap<String, String> resultData = new HashMap<>();
        final IfaaBaseInfo ifaaBaseInfo = JsExtFuncEtasInit.ifaaBaseInfo;
        final EtasDeregister etasDeregister = new EtasDeregister(ifaaBaseInfo);
        // deregInit is synchronous, and any non-success code fails with -1 before the server is
        // contacted. run has no catch of its own, so an exception here or in the request setup
        // reaches the caller instead of onFail.
        EtasResult etasResult = etasDeregister.deregInit();
        if (etasResult.getCode() != IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
            resultData.put("result","失败");
            resultData.put("code", "-1");
            completionCallback.onFail(resultData);
            return;
        }

        String url = ifaaBaseInfo.getUrl();
        EtasExcecuteObservable excecuteService = new EtasExcecuteObservable(url);
        // observeOn(Schedulers.immediate()) keeps onNext on the thread that emitted the server
        // reply.
        excecuteService.excecute(etasResult.getMsg()).subscribeOn(Schedulers.io()).observeOn(Schedulers.immediate()).subscribe(new Observer<String>() {

            @Override
            public void onNext(final String msg) {
                // The server reply is both the SDK input and the source of the isc field below.
                etasDeregister.dereg(msg, new EtasAuthenticatorCallback() {
                    @Override
                    public void onStatus(IfaaCommon.AuthStatusCode statusCode) {

                    }
                    @Override
                    public void onResult(EtasResult etasResult) {
                        String isc = "";
                        try {
                            // The reply is parsed before the SDK code is checked, so a reply that
                            // is not a JSON object reports 数据错误 even when dereg succeeded.
                            JSONObject jb = new JSONObject(msg);
                            if (jb.has("isc")) {
                                isc = jb.getString("isc");
                            }
                            // isc is returned only on failure; the success map holds result and
                            // code alone.
                            if (etasResult.getCode() != IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
                                resultData.put("result","失败");
                                resultData.put("code", "-1");
                                resultData.put("isc",isc);
                                completionCallback.onFail(resultData);
                            } else {
                                resultData.put("result","成功");
                                resultData.put("code","0");
                                completionCallback.onSuccess(resultData);
                            }
                        } catch (JSONException e) {
                            resultData.put("result","失败");
                            resultData.put("code", "-1");
                            resultData.put("msg","数据错误");
                            completionCallback.onFail(resultData);
                        }
                    }
                });

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request reports -1 with no msg entry.
                resultData.put("result","失败");
                resultData.put("code", "-1");
                completionCallback.onFail(resultData);
            }
        });
    }
}
