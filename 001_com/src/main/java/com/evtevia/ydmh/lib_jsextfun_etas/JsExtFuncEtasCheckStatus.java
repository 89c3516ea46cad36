/*
 * Answers the JavaScript "checkStatus" call by reporting whether the user is registered for
 * authentication. It reads the IfaaBaseInfo that the Init function stores statically, so Init must
 * run first. EtasStatus checks the status first: a registered result or a permission-denied result
 * is answered at once, and any other non-SUCCESS code fails with the library's code and message.
 * On SUCCESS, the message from that check is sent to the server URL on an RxJava IO thread. The
 * reply is parsed and checked locally, and the call only succeeds, returning "isc", when both
 * steps pass.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valmeza.etas.EtasResult;
import com.valmeza.etas.IfaaBaseInfo;
import com.valmeza.etas.IfaaCommon;
import com.valmeza.etas.biz.EtasStatus;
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

public class JsExtFuncEtasCheckStatus implements IJsExtFuncApi {
    /**
     * The name JavaScript calls is the register prefix followed by "checkStatus".
     */
    private static final String funcName = JsExtFuncEtasRegister.prefix + "checkStatus";
    private static final String TAG = "Etas";

    @NonNull
    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback) {
        final Map<String,String> resultMap = new HashMap<>();

        try{
            //获取辅助配置
            IfaaBaseInfo baseInfo = JsExtFuncEtasInit.ifaaBaseInfo;
            Log.i(TAG, "run: start");

            //检测是否进行注册
            EtasStatus etasStatus =new EtasStatus(baseInfo);
            EtasResult result=etasStatus.checkStatusInit();

            // An existing registration answers code "0" without contacting the server.
            if(result.getCode()== IfaaCommon.IFAAErrorCodeEnum.STATUS_REGISTERED){
                resultMap.put("result", "成功");
                resultMap.put("code","0");
                completionCallback.onSuccess(resultMap);

            }else if(result.getCode()== IfaaCommon.IFAAErrorCodeEnum.PERMISSION_DENIED){
                // Permission denied is delivered through onSuccess with code "1001", so a caller
                // must inspect "code" and not only which callback fired.
                resultMap.put("result", "失败");
                resultMap.put("code","1001");
                completionCallback.onSuccess(resultMap);

            } else if(result.getCode()!= IfaaCommon.IFAAErrorCodeEnum.SUCCESS){
                // Any other non-SUCCESS code fails with "-1" and passes the library's code and
                // message on as "ecode" and "emsg".
                resultMap.put("result", "失败");
                resultMap.put("code","-1");
                resultMap.put("ecode",result.getCode()+"");
                resultMap.put("emsg", result.getMsg());
                completionCallback.onFail(resultMap);
            }else{
                // SUCCESS here means the server step still has to run: the message returned by
                // checkStatusInit is the payload sent to the base info's URL.
                EtasExcecuteObservable executeTask = new EtasExcecuteObservable(baseInfo.getUrl());
                // subscribeOn(io) runs the request off the caller's thread, and
                // observeOn(immediate) keeps the Observer on that same IO thread, so
                // completionCallback is invoked from a background thread.
                executeTask.excecute(result.getMsg()).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.immediate())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A transport or observable error fails without any error detail
                                // in the map.
                                resultMap.put("result", "失败");
                                resultMap.put("code","-1");
                                completionCallback.onFail(resultMap);
                            }

                            @Override
                            public void onNext(String responseString) {
                                //解析服务器结果
                                EtasResult result1 = etasStatus.parseResult(responseString);
                                // A server reply that parses to a non-SUCCESS code stops here,
                                // before the local check runs.
                                if(result1.getCode()!= IfaaCommon.IFAAErrorCodeEnum.SUCCESS){
                                    //服务器注册失败，直接返回
                                    resultMap.put("result", "服务器注册失败");
                                    resultMap.put("code","-1");
                                    completionCallback.onFail(resultMap);
                                }else{
                                    //是否本地也注册成功
                                    EtasResult localStatusResult=etasStatus.checkLocalStatus(result1.getMsg());
                                    if(localStatusResult.getCode()!= IfaaCommon.IFAAErrorCodeEnum.SUCCESS){
                                        //本地注册失败
                                        resultMap.put("result", "本地注册失败");
                                        resultMap.put("code","-1");
                                        completionCallback.onFail(resultMap);
                                    }else{
                                        //注册成功，返回 isc
                                        try {
                                            // "isc" is read from the raw response JSON, and a
                                            // missing key gives an empty string, e.g. {"code":0}
                                            // yields isc "".
                                            JSONObject jAfter = new JSONObject(responseString);
                                            String isc="";
                                            if(jAfter.has("isc")){
                                                isc=jAfter.getString("isc");
                                            }
                                            resultMap.put("result", "成功");
                                            resultMap.put("code","0");
                                            resultMap.put("isc",isc);
                                            completionCallback.onSuccess(resultMap);
                                        }catch (JSONException e){
                                            // A response that is not valid JSON at this point
                                            // fails with a data-error message under "msg".
                                            resultMap.put("result", "失败");
                                            resultMap.put("code","-1");
                                            resultMap.put("msg","数据错误");
                                            completionCallback.onFail(resultMap);
                                        }
                                    }
                                }
                            }
                        });
            }


        } catch (Exception e) {
            // Exceptions thrown before the request is subscribed end up here, and their text goes
            // under "cmsg", which differs from the "msg" key the sibling functions use.
            resultMap.put("result", "失败");
            resultMap.put("code","-1");
            resultMap.put("cmsg", e.toString());
            completionCallback.onFail(resultMap);
        }

    }

}
