/*
 * Registers the device for biometric authentication through an exchange between the local SDK and
 * a server, then prefetches authentication data for later offline use. run checks the camera
 * permission for face auth and calls regInit, then sends its message to the server. It passes the
 * server reply to EtasRegister.register, sends the SDK's client data back to the server, and feeds
 * that final reply to regFinish. The steps are chained with RxJava flatMap, so each starts only
 * when the previous one emits. On success, getAuthData tops up the cache and reports success.
 * Other outcomes use codes 1001, 1002, 1003, -1 or -2.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.RemainManager;
import com.valmeza.etas.biz.EtasAuthentication;
import com.valmeza.etas.biz.EtasAuthenticatorCallback;
import com.valmeza.etas.biz.EtasRegister;
import com.valmeza.etas.utils.MyLog;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.evtevia.ydmh.lib_jsextfun_etas.util.EtasExcecuteObservable;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class JsExtFuncEtasReg implements IJsExtFuncApi {
    private static final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Permissions required before a face registration; only CAMERA is listed.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA
    };
    /**
     * Reused across calls; getPermissions clears it and refills it with the permissions not yet
     * granted.
     */
    private List<String> mPermissionList = new ArrayList<>();
    private static final String funcName = JsExtFuncEtasRegister.prefix +"Reg";
    private static final String TAG = "Etas";
    @Override
    public @NonNull String funcName() {
        return funcName;
    }
    @Override
    public void run(@NonNull Context context, final @NonNull Map<String, Object> params, @NonNull final ExtFuncCallback extFuncCallback) {
        final HashMap<String, String> resultData = new HashMap<>();
        try {
            // Read from the static field on JsExtFuncEtasInit on each call and captured by every
            // callback in the chain.
            final IfaaBaseInfo ifaaBaseInfo = JsExtFuncEtasInit.ifaaBaseInfo;
            final EtasRegister etasRegister = new EtasRegister(ifaaBaseInfo);
            // Only face registration needs the camera; other auth types skip the check.
            if (ifaaBaseInfo.getAuthType() == IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FACE)
            {
                // This only checks and never asks the user, so a missing grant fails at once with
                // 1001.
                if (!getPermissions(context,extFuncCallback))
                {
                    resultData.put("result","无法进行人脸认证,请到'设置'中开启权限");
                    resultData.put("code", "1001");
                    extFuncCallback.onFail(resultData);
                    return;
                }
            }
            // regInit runs synchronously on the calling thread, and its message is the payload for
            // the first server request.
            EtasResult etasResult = etasRegister.regInit();
            if (etasResult.getCode() != IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
                // Not enrolled means no fingerprint or face is set up on the device, reported as
                // 1002; every other init failure is -1.
                if (etasResult.getCode() == IfaaCommon.IFAAErrorCodeEnum.STATUS_NOT_ENROLLED) {
                    resultData.put("result","终端没有录入指纹/人脸");
                    resultData.put("code", "1002");
                    extFuncCallback.onFail(resultData);
                } else {
                    resultData.put("result","失败");
                    resultData.put("code", "-1");
                    extFuncCallback.onFail(resultData);
                }
                return;
            }
            String url = ifaaBaseInfo.getUrl();
            // Each server request builds its own EtasExcecuteObservable from the configured URL;
            // the second request below builds another.
            EtasExcecuteObservable excecuteService = new EtasExcecuteObservable(url);
            Log.i(TAG, "run: etasResult_init="+etasResult.getMsg()+etasResult.getCode());
            //1.发送初始化数据,得到服务器返回数据
            excecuteService.excecute(etasResult.getMsg())
                    //设置服务器运行的线程，此处表示请求网络的线程池，子线程
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.immediate())
                    //接收第一个服务器返回的client请求数据，发送给手机端调用SDK
                    .flatMap(new Func1<String, Observable<String>>() {
                        // Receives the server reply to the init message and wraps the SDK's
                        // callback-based register step in an Observable.
                        @Override
                        public Observable<String> call(final String s) {

                            return Observable.create(new Observable.OnSubscribe<String>() {
                                @Override
                                public void call(final Subscriber<? super String> mSubscriber) {
                                    // Nothing here runs until subscription, so register starts
                                    // only after the first server reply has arrived.
                                    Log.i(TAG, "etasRegister start:");
                                    //发送client请求数据到SDK,注册第一步
                                    etasRegister.register(s, new EtasAuthenticatorCallback() {
                                        @Override
                                        public void onStatus(IfaaCommon.AuthStatusCode statusCode) {

                                        }
                                        @Override
                                        public void onResult(EtasResult etasResult) {

                                            Log.i(TAG, "etasRegister: code="+etasResult.getCode() +",msg="+ etasResult.getMsg());
                                            // Permission denied and fallback report straight to
                                            // extFuncCallback and emit nothing, so the chain stops
                                            // without reaching the subscriber.
                                            if (etasResult.getCode() == IfaaCommon.IFAAErrorCodeEnum.PERMISSION_DENIED) {
                                                resultData.put("result","无法进行人脸认证,请到'设置'中开启权限");
                                                resultData.put("code", "1001");
                                                extFuncCallback.onFail(resultData);
                                            } else if (etasResult.getCode() == IfaaCommon.IFAAErrorCodeEnum.STATUS_RESULT_FALLBACK) {
                                                resultData.put("result","自定义");
                                                resultData.put("code", "1003");
                                                extFuncCallback.onFail(resultData);
                                            } else if (etasResult.getCode() == IfaaCommon.IFAAErrorCodeEnum.STATUS_RESULT_CANCELED) {
                                                // Completing without an item skips the second server
                                                // request; the subscriber's onCompleted is where the
                                                // cancel is reported.
                                                Log.i(TAG, "onResult: code=cancled");
                                                //发送完成标志
                                                mSubscriber.onCompleted();
                                            } else if (etasResult.getCode() != IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
                                                //发送错误数据，不用再去发
                                                mSubscriber.onError(new Exception(etasResult.getMsg()));
                                            } else {
                                                // Only SUCCESS emits an item, carrying the SDK's
                                                // client data for the second server request.
                                                Log.i(TAG, "etasRegister next:");
                                                //把服务器返回手机端的client数据发送给服务器，调用服务器登记业务
                                                mSubscriber.onNext(etasResult.getMsg());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        // Runs for each item from the register step, sending the SDK client data
                        // to the same URL and emitting the server's registration reply.
                        @Override
                        public Observable<String> call(String s) {
                            Log.i(TAG, "etasRegister start send");
                            Log.i(TAG, "测试s="+s);
                            //调用服务器接口
                            EtasExcecuteObservable excecuteService = new EtasExcecuteObservable(ifaaBaseInfo.getUrl());
                            //携带着手机SDK的数据给服务器登记
                            return excecuteService.excecute(s);
                        }
                        //设置服务器运行的线程，此处表示请求网络的线程池，子线程
                    }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.immediate())
                    //订阅服务器返回信息
                    .subscribe(new Subscriber<String>() {
                        // The register step completes only in its cancel branch, which is why
                        // completion is reported here as a cancel with code -2.
                        @Override
                        public void onCompleted() {
                            /*此种情况前提是初始化成功，在SDK中认证结果返回状态为取消，
                            不进行登记*/
                            resultData.put("result","取消");
                            resultData.put("code", "-2");
                            extFuncCallback.onCancel(resultData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached for an error from either server request or a non-success SDK
                            // code. sendAuthStatusCodeComplete is called on the register object
                            // before the failure is reported with the throwable text in msg.
                            etasRegister.sendAuthStatusCodeComplete();
                            resultData.put("result","失败");
                            resultData.put("code", "-1");
                            resultData.put("msg",e.toString());
                            extFuncCallback.onFail(resultData);
                        }

                        @Override
                        public void onNext(String s) {

                            Log.i(TAG, "etasRegister getResult s="+s);
                            try {
                                // The reply is parsed as JSON only to pick up the optional isc
                                // field; a reply that is not a JSON object fails with 数据错误 before
                                // regFinish runs.
                                JSONObject jb = new JSONObject(s);
                                String isc = "";
                                if (jb.has("isc")) {
                                    isc = jb.getString("isc");
                                }
                                //传人服务器返回的数据,得到注册成功还是失败结果
                                EtasResult etasResult = etasRegister.regFinish(s);
                                //服务器注册业务成功，返回成功码
                                if (etasResult.getCode() == IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
                                    // On success, isc is added and getAuthData calls onSuccess, so
                                    // no success callback is made here.
                                    resultData.put("result","成功");
                                    resultData.put("code", "0");
                                    resultData.put("isc",isc);
                                    //注册成功之后发送预认证请求
                                    getAuthData(ifaaBaseInfo,extFuncCallback, resultData);
                                } else {
                                    //服务器注册业务失败，返回错误码
                                    resultData.put("result","失败");
                                    resultData.put("code", "-1");
                                    resultData.put("msg",etasResult.getMsg());
                                    extFuncCallback.onFail(resultData);
                                }

                            } catch (JSONException e) {
                                resultData.put("result","失败");
                                resultData.put("code", "-1");
                                resultData.put("msg","数据错误");
                                extFuncCallback.onFail(resultData);
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches synchronous failures while checking permission, initialising or building the
            // chain; the exception text goes under the key cmsg.
            resultData.put("result","失败");
            resultData.put("code", "-1");
            resultData.put("cmsg",e.toString());
            extFuncCallback.onFail(resultData);
        }
    }
    //注册成功缓存认证报文
    private void getAuthData(IfaaBaseInfo ifaaBaseInfo, final ExtFuncCallback extFuncCallback, final HashMap<String, String> resultData) {

        // Tops the offline cache up to fifty entries. With 12 stored, count is 50 - 12 = 38 and
        // the SDK builds an init message for 38 requests; with 50 or more stored, count is 0 or
        // less and nothing is requested.
        final EtasAuthentication etasAuthentication = new EtasAuthentication(ifaaBaseInfo);
        final RemainManager remainManager = new RemainManager(ifaaBaseInfo);
        int count = 50 - remainManager.getRemainIfaaAuthDataCount();
        MyLog.error("count: " + count);
        if (count > 0) {
            // getAuthRequestMsgListInit is synchronous; a non-success code only skips the
            // prefetch.
            EtasResult etasResult = etasAuthentication.getAuthRequestMsgListInit(count);
            if (etasResult.getCode() == IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
                EtasExcecuteObservable etasExcecuteObservable = new EtasExcecuteObservable(ifaaBaseInfo.getUrl());
                // The server reply is stored through saveIfaaAuthData, the same store
                // JsExtFuncEtasOffLineVerify reads from.
                etasExcecuteObservable.excecute(etasResult.getMsg())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            // Delivered on the Android main thread because of
                            // observeOn(AndroidSchedulers.mainThread()).
                            @Override
                            public void onNext(String s) {
                                MyLog.info("从服务端缓存回来的数据为: " + s);
                                remainManager.saveIfaaAuthData(s);

                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

            }
        }
        // Success is reported straight away, without waiting for the prefetch, so the prefetch
        // outcome never changes the result map.
        extFuncCallback.onSuccess(resultData);
    }
    /**
     * Collects every listed permission that checkSelfPermission reports as not granted, and
     * returns true only when none are left; with CAMERA denied it returns false.
     */
    private boolean getPermissions(Context context, ExtFuncCallback completionCallback) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            return true;
        } else {
            return false;
        }
    }
}
