/*
 * Runs an offline biometric verification against authentication data that was cached earlier. run
 * takes the shared IfaaBaseInfo from JsExtFuncEtasInit and loads the cached data through
 * RemainManager. When some exists, it hands that data to EtasAuthentication.auth, and the SDK
 * outcome arrives in onResult as an EtasResult. That result is turned into a string map and passed
 * to onSuccess, onFail or onCancel. Codes are 0 success, -2 cancel, -1 general failure, 1001
 * permission denied, 1003 fallback and 1004 nothing cached.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.RemainManager;
import com.valmeza.etas.biz.EtasAuthentication;
import com.valmeza.etas.biz.EtasAuthenticatorCallback;
import com.valmeza.etas.biz.EtasStatus;
import com.valmeza.etas.utils.MyLog;
import com.ifaa.sdk.util.StringUtils;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;

public class JsExtFuncEtasOffLineVerify implements IJsExtFuncApi {
    /**
     * Exposed name is the shared prefix from JsExtFuncEtasRegister followed by OffLineVerify.
     */
    private static final String funcName = JsExtFuncEtasRegister.prefix +"OffLineVerify";
    @Override
    public @NonNull String funcName() {
        return funcName;
    }
    @Override
    public void run(@NonNull Context context, final @NonNull Map<String, Object> params, @NonNull final ExtFuncCallback completionCallback) {
        // One map per call, captured by the callback below and filled only on the branch that ends
        // the call.
        final HashMap<String, String> resultData = new HashMap<>();
        final IfaaBaseInfo ifaaBaseInfo = JsExtFuncEtasInit.ifaaBaseInfo;
        try {
            // This cache is filled by RemainManager.saveIfaaAuthData in the prefetch that
            // JsExtFuncEtasReg.getAuthData runs after a successful registration.
            String ifaaAuthData = new RemainManager(ifaaBaseInfo).getIfaaAuthData();
            // A blank cache fails with code 1004 before the SDK is touched, telling the user to
            // cache data first.
            if (StringUtils.isBlank(ifaaAuthData))
            {
                resultData.put("result","fail");
                resultData.put("code", "1004");
                resultData.put("msg","没有缓存数据，请先缓存数据");
                completionCallback.onFail(resultData);
                return;
            }
            EtasAuthentication etasAuthentication = new EtasAuthentication(ifaaBaseInfo);
            // The outcome is delivered through onResult rather than returned, so the result map is
            // completed inside the callback.
            etasAuthentication.auth(ifaaAuthData, new EtasAuthenticatorCallback() {
                @Override
                public void onStatus(IfaaCommon.AuthStatusCode statusCode) {

                }

                @Override
                public void onResult(EtasResult result){
                    // A null result reaches none of the completion callbacks.
                    if (result != null) {
                        MyLog.error("认证 onResult："+result.getCode());
                        // Specific codes are tested before the generic not-SUCCESS branch so each
                        // keeps its own code; moving that branch up would turn all of them into
                        // -1.
                        if (result.getCode()== IfaaCommon.IFAAErrorCodeEnum.PERMISSION_DENIED) {
                            resultData.put("result","无法进行人脸认证,请到'设置'中开启权限");
                            resultData.put("code", "1001");
                            completionCallback.onFail(resultData);
                        } else if (result.getCode()== IfaaCommon.IFAAErrorCodeEnum.STATUS_RESULT_FALLBACK) {
                            resultData.put("result","自定义");
                            resultData.put("code", "1003");
                            completionCallback.onFail(resultData);
                        } else if (result.getCode()== IfaaCommon.IFAAErrorCodeEnum.STATUS_RESULT_CANCELED) {
                            resultData.put("result","cancel");
                            resultData.put("code", "-2");
                            completionCallback.onCancel(resultData);
                        } else if (result.getCode()!= IfaaCommon.IFAAErrorCodeEnum.SUCCESS) {
                            String msg = result.getMsg();
                            //多指纹不支持特殊处理
                            if (result.getCode() == IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR_MULTI_FP_NOT_SUPPORT)
                            {
                                // For the multi-finger case the SDK message goes to
                                // checkLocalStatus. STATUS_DELETED means the registered finger is
                                // gone and the user must deregister and register again; any other
                                // status means the registered finger should be used.
                                EtasStatus etasStatus = new EtasStatus(ifaaBaseInfo);
                                if (etasStatus.checkLocalStatus(result.getMsg()).getCode() == IfaaCommon.IFAAErrorCodeEnum.STATUS_DELETED)
                                {

                                    msg = "此手机不支持多指位，并且注册的那个指位已经被删除，需要注销后在注册方能使用";
                                }
                                else
                                {
                                    msg = "此手机不支持多指位，请用注册的那根手指进行操作";
                                }
                            }
                            // Failures on this branch carry code and msg but no result key.
                            resultData.put("code", "-1");
                            resultData.put("msg",msg);
                            completionCallback.onFail(resultData);
                        } else {
                            resultData.put("result","success");
                            resultData.put("code","0");
                            completionCallback.onSuccess(resultData);
                        }
                    }
                }
            });
        }catch (Exception e)
        {
            // Any exception while reading the cache or starting auth is reported as -1 with the
            // exception text.
            resultData.put("code", "-1");
            resultData.put("msg",e.toString());
            completionCallback.onFail(resultData);
        }
    }
}
