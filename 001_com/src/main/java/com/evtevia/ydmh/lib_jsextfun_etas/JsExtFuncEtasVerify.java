/*
 * Runs one IFAA verification round trip for a JavaScript caller and reports the outcome to the
 * ExtFuncCallback as a string map with "result" and "code" entries. The order is: local authInit,
 * a server exchange, the on-device auth prompt, a second server exchange, then local authFinish.
 * It reads the IfaaBaseInfo that JsExtFuncEtasInit keeps in a static field. On WRONG_AUTHDATAINDEX
 * it runs a template update first. Both success routes end in getAuthData, which tops up the
 * locally cached auth data and then calls onSuccess.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.IfaaCommon.IFAAErrorCodeEnum;
import com.valmeza.etas.RemainManager;
import com.valmeza.etas.biz.EtasAuthentication;
import com.valmeza.etas.biz.EtasAuthenticatorCallback;
import com.valmeza.etas.biz.EtasStatus;
import com.valmeza.etas.biz.EtasTemplateUpdater;
import com.valmeza.etas.utils.MyLog;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.evtevia.ydmh.lib_jsextfun_etas.util.EtasExcecuteObservable;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JsExtFuncEtasVerify implements IJsExtFuncApi {
    /**
     * Set once when the class initialises, so with the prefix as declared it reads
     * "ext_Etas_Verify". A later change to the mutable static prefix does not reach it.
     */
    private static final String funcName=JsExtFuncEtasRegister.prefix+"Verify";

    /**
     * 函数名，含前缀
     */
    @Override
    @NonNull
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(@NonNull Context context, @NonNull Map<String, Object> arg, @NonNull ExtFuncCallback completionCallback) {
        // This single map is filled and handed to the callback on every path of run, including the
        // getAuthData success path. Entries therefore build up across steps: an onError after a
        // success entry would still carry earlier keys.
        HashMap<String, String> resultData = new HashMap<>();
        try {

            // This is shared static state. Verification works from whatever base info
            // JsExtFuncEtasInit stored last.
            IfaaBaseInfo ifaaBaseInfo = JsExtFuncEtasInit.ifaaBaseInfo;
            /********************** 认证接口请求初始化接口 *********************/
            final EtasAuthentication etasAuthentication = new EtasAuthentication(ifaaBaseInfo);
            EtasResult tempEtasResult = etasAuthentication.authInit();
            // 初始化失败时直接返回错误
            if (tempEtasResult.getCode() != IFAAErrorCodeEnum.SUCCESS) {
                // Maps the init failure to a caller code: 1002 when no biometric is enrolled, -1
                // for any other failure.
                if (tempEtasResult.getCode() == IFAAErrorCodeEnum.STATUS_NOT_ENROLLED) {
                    resultData.put("result", "终端没有录入指纹/人脸");
                    resultData.put("code", "1002");
                    completionCallback.onFail(resultData);
                } else {
                    resultData.put("result", "失败");
                    resultData.put("code", "-1");
                    completionCallback.onFail(resultData);
                }
                // Returning here keeps the Rx chain from being built, so each failed init produces
                // exactly one onFail.
                return;
            }

            // The first exchange sends the init message to the server at the configured URL and
            // emits its reply. The observeOn(immediate) calls mean the callbacks below run on
            // whichever thread emits; they are not moved to the main thread.
            new EtasExcecuteObservable(ifaaBaseInfo.getUrl())
                .excecute(tempEtasResult.getMsg())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .flatMap(new rx.functions.Func1<String, rx.Observable<String>>() {
                    @Override
                    public rx.Observable<String> call(final String msg) {
                        // Wraps the callback-based auth call in an Observable. It emits one value
                        // on success, completes without a value on cancel, and errors on SDK
                        // failures.
                        return rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
                            @Override
                            public void call(final rx.Subscriber<? super String> subscriber) {
                                /********************** 认证接口 *********************/
                                etasAuthentication.auth(msg, new EtasAuthenticatorCallback() {
                                    @Override
                                    public void onResult(EtasResult etasResult) {
                                        // When the result is null, nothing is signalled to the
                                        // subscriber or to the callback.
                                        if (etasResult != null) {
                                            // Permission denied (1001) and fallback (1003) answer
                                            // the callback directly and do not signal the
                                            // subscriber, so nothing further flows down the chain.
                                            if (etasResult.getCode()
                                                == IFAAErrorCodeEnum.PERMISSION_DENIED) {
                                                //权限不足
                                                resultData.put("result", "无法进行人脸认证,请到'设置'中开启权限");
                                                resultData.put("code", "1001");
                                                completionCallback.onFail(resultData);
                                            } else if (etasResult.getCode()
                                                == IFAAErrorCodeEnum.STATUS_RESULT_FALLBACK) {
                                                // 调用输入密码等操作
                                                resultData.put("result", "自定义");
                                                resultData.put("code", "1003");
                                                completionCallback.onFail(resultData);
                                            } else if (etasResult.getCode()
                                                == IFAAErrorCodeEnum.STATUS_RESULT_CANCELED) {
                                                // 取消操作

                                                subscriber.onCompleted();
                                            } else if (etasResult.getCode()
                                                != IFAAErrorCodeEnum.SUCCESS) {
                                                // 调用错误
                                                if (etasResult.getCode()
                                                    == IFAAErrorCodeEnum.CLIENT_ERROR_MULTI_FP_NOT_SUPPORT) {
                                                    // 检测本地登记的指纹的状态
                                                    EtasStatus etasStatus = new EtasStatus(ifaaBaseInfo);
                                                    // The failed auth message is re-checked against
                                                    // local state. STATUS_DELETED selects the "finger
                                                    // was deleted, re-register" message over the "use
                                                    // the registered finger" message.
                                                    EtasResult etasResult1 = etasStatus.checkLocalStatus(etasResult.getMsg());
                                                    if (etasResult1.getCode()
                                                        == IFAAErrorCodeEnum.STATUS_DELETED) {
                                                        subscriber.onError(new Exception(
                                                            "此手机不支持多指位，并且注册的那个指位已经被删除，需要注销后在注册方能使用"));
                                                    } else {
                                                        subscriber.onError(new Exception(
                                                            "此手机不支持多指位，请用注册的那根手指进行操作"));
                                                    }
                                                } else {
                                                    // The SDK message becomes the exception text.
                                                    // onError stores e.toString(), so "msg" reads
                                                    // "java.lang.Exception: " followed by that text.
                                                    subscriber.onError(new Exception(etasResult.getMsg()));
                                                }
                                            } else {
                                                // Only this branch emits a value, and that value
                                                // feeds the second flatMap.
                                                Log.i("etas","onResult: verify one next");
                                                //认证通过，调用完成接口
                                                subscriber.onNext(etasResult.getMsg());
                                            }
                                        }
                                    }

                                    // Intermediate status codes are received but ignored.
                                    @Override
                                    public void onStatus(IfaaCommon.AuthStatusCode code) {

                                    }
                                });
                            }
                        });
                    }
                })
                .flatMap(new rx.functions.Func1<String, rx.Observable<String>>() {
                    @Override
                    public rx.Observable<String> call(String msg) {
                        // The second exchange sends the signed auth message to the server. Its
                        // reply is what authFinish validates in onNext.
                        return new EtasExcecuteObservable(ifaaBaseInfo.getUrl())
                            .excecute(msg);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // This is reached when the chain completes without onNext, which is the
                        // cancel branch above.
                        resultData.put("result", "取消");
                        resultData.put("code", "-2");
                        completionCallback.onCancel(resultData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The SDK is told the auth status is complete before the failure is
                        // reported.
                        etasAuthentication.sendAuthStatusCodeComplete();
                        resultData.put("result", "失败");
                        resultData.put("code", "-1");
                        resultData.put("msg", e.toString());
                        completionCallback.onFail(resultData);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            Log.i("Etas", "onNext: msg=" + s);
                            EtasResult result = etasAuthentication.authFinish(s);
                            // There are three outcomes. SUCCESS leads to a code 0 success after
                            // the auth-data top-up. WRONG_AUTHDATAINDEX hands off to
                            // templateUpdate, which reports through its own new map, so nothing
                            // put here reaches the caller. Anything else is a -1 failure carrying
                            // the SDK message.
                            if (result.getCode() == IFAAErrorCodeEnum.SUCCESS) {
                                // The server reply must be JSON. If parsing fails, the
                                // JSONException is caught below and reported as "数据错误". A missing
                                // "isc" key yields an empty string.
                                JSONObject jsonObject = new JSONObject(s);
                                String isc = "";
                                if (jsonObject.has("isc")) {
                                    isc = jsonObject.getString("isc");
                                }
                                resultData.put("result", "成功");
                                resultData.put("code", "0");
                                resultData.put("isc", isc);
                                // The success callback is not called here; getAuthData calls
                                // onSuccess with this map.
                                getAuthData(ifaaBaseInfo,completionCallback,resultData);
                            } else if (result.getCode() == IFAAErrorCodeEnum.WRONG_AUTHDATAINDEX) {
                                // ifaa数据序号不匹配，需要更新ifaa数据
                                templateUpdate(ifaaBaseInfo,result.getMsg(),completionCallback);
                            } else {
                                resultData.put("result", "失败");
                                resultData.put("code", "-1");
                                resultData.put("msg", result.getMsg());
                                completionCallback.onFail(resultData);
                            }
                        } catch (JSONException e) {
                            Log.i("etas", "error=" + e.toString());
                            resultData.put("result", "失败");
                            resultData.put("code", "-1");
                            resultData.put("msg", "数据错误");
                            completionCallback.onFail(resultData);
                        }
                    }
                });
        } catch (Exception e) {
            // This only catches exceptions thrown synchronously while setting up, such as from
            // authInit. Failures inside the Rx callbacks do not come here. This path uses the key
            // "cmsg" instead of "msg".
            resultData.put("result", "失败");
            resultData.put("code", "-1");
            resultData.put("cmsg", e.toString());
            completionCallback.onFail(resultData);
        }



    }
    /**
     * Tops up the local cache of auth data, then reports success with the given map.
     */
    private void getAuthData(IfaaBaseInfo ifaaBaseInfo,ExtFuncCallback completionCallback,HashMap<String,String>resultData){
        final EtasAuthentication etasAuthentication = new EtasAuthentication(ifaaBaseInfo);
        final RemainManager remainManager = new RemainManager(ifaaBaseInfo);

        // 本地缓存的认证数据补足到50条
        int count = 50 - remainManager.getRemainIfaaAuthDataCount();
        MyLog.error("count: " + count);
        // The target is 50 entries: with 38 cached, count is 12 and 12 are requested. With 50 or
        // more cached, count is zero or negative and no request is made.
        if (count > 0) {
            EtasResult etasResult = etasAuthentication.getAuthRequestMsgListInit(
                count);
            if (etasResult.getCode() == IFAAErrorCodeEnum.SUCCESS) {
                // The fetched data is saved through RemainManager on the main thread once the
                // server replies.
                new EtasExcecuteObservable(
                    ifaaBaseInfo.getUrl()).excecute(
                    etasResult.getMsg())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String result) {
                            // 在onNext()中，获取服务端缓存的数据，并设置给 IFAA SDK
                            MyLog.info(
                                "从服务端缓存回来的数据为: "
                                    + result);
                            remainManager.saveIfaaAuthData(result);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        // Failures of the top-up are silently dropped and never reach the caller.
                        @Override
                        public void onError(Throwable e) {
                        }
                    });
            }
        }
        // This runs right after subscribing, without waiting for the top-up. The caller's success
        // therefore does not depend on whether the cache refill succeeds.
        completionCallback.onSuccess(resultData);
    }

    /**
     * Refreshes the IFAA template using the message from a WRONG_AUTHDATAINDEX authFinish result.
     * It reports to the callback on its own.
     */
    private void templateUpdate(IfaaBaseInfo ifaaBaseInfo,String msg,ExtFuncCallback completionCallback){
        // This is a fresh map, so the caller sees only the keys set during the template update.
        HashMap<String, String> resultData = new HashMap<>();
        EtasTemplateUpdater etasTemplateUpdater = new EtasTemplateUpdater(ifaaBaseInfo);
        /********* ******************** 模板更新接口请求初始化接口 *********************/
        EtasResult etasResult = etasTemplateUpdater.templateUpdaInit(msg);
        // If init fails, the caller gets -1 with no "msg" and no server call is made.
        if (etasResult.getCode() != IFAAErrorCodeEnum.SUCCESS) {
            resultData.put("result", "失败");
            resultData.put("code", "-1");
            completionCallback.onFail(resultData);
        } else {
            // Unlike the verify chain, this update observes on the main thread. That means
            // getAuthData and the callbacks run there.
            new EtasExcecuteObservable(ifaaBaseInfo.getUrl()).excecute(etasResult.getMsg())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Network or server errors arrive here and are reported as -1, with the
                    // exception text under "msg".
                    @Override
                    public void onError(Throwable e) {
                        resultData.put("result", "失败");
                        resultData.put("code", "-1");
                        resultData.put("msg", e.toString());
                        completionCallback.onFail(resultData);
                    }

                    @Override
                    public void onNext(String tempMsg) {
                        // This catches any Exception, not only JSONException. A non-JSON reply or
                        // an SDK throw from templateUpdaFinish both end as "数据错误".
                        try {
                            /********************* 模板更新完成接口 *********************/
                            EtasResult templateResult = etasTemplateUpdater.templateUpdaFinish(
                                tempMsg);
                            if (templateResult.getCode() == IFAAErrorCodeEnum.SUCCESS) {
                                // "isc" is read the same way as in verify, defaulting to an empty
                                // string when the key is absent.
                                JSONObject jsonObject = new JSONObject(tempMsg);
                                String isc = "";
                                if (jsonObject.has("isc")) {
                                    isc = jsonObject.getString("isc");
                                }
                                resultData.put("result", "成功");
                                resultData.put("code", "0");
                                resultData.put("isc", isc);
                                // Success again goes through getAuthData, which tops up the cache
                                // and then calls onSuccess.
                                getAuthData(ifaaBaseInfo,completionCallback,resultData);

                            } else {

                                resultData.put("result", "失败");
                                resultData.put("code", "-1");
                                resultData.put("msg", templateResult.getMsg());
                                completionCallback.onFail(resultData);
                            }
                        } catch (Exception e) {
                            Log.i("etas", "error=" + e.toString());
                            resultData.put("result", "失败");
                            resultData.put("code", "-1");
                            resultData.put("msg", "数据错误");
                            completionCallback.onFail(resultData);
                        }
                    }
                });

        }
    }

}
