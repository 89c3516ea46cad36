/*
 * Answers the JavaScript "List" call with the device's supported authentication types as digit
 * codes, using the same 1–4 mapping that Init accepts. It initialises ETASManager and fetches the
 * supported list twice. The first list is iterated, and the second shrinks as types are handled so
 * that its size gives the next write position. The reply is Arrays.toString of the char array,
 * e.g. "[1, 2]".
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmeza.etas.ETASManager;
import com.valmeza.etas.IfaaBaseInfo;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsExtFuncEtasList implements IJsExtFuncApi {
    private static final String funcName = JsExtFuncEtasRegister.prefix + "List";
    private List<IfaaBaseInfo.IFAAAuthTypeEnum> supportBIOTypes = null;
    private List<IfaaBaseInfo.IFAAAuthTypeEnum> supportBIOTemp = null;

    @NonNull
    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback) {
        final Map<String,String> resultMap = new HashMap<>();

        try{
            ETASManager.IFAAInit(context);
            supportBIOTypes = ETASManager.getSupportBIOTypes(context);
            // Fetched a second time so that removals, which serve as a countdown, happen on a list
            // other than the one being iterated.
            supportBIOTemp = ETASManager.getSupportBIOTypes(context);
            // The array is sized to every reported type, including any that fall outside the four
            // mapped ones.
            char[]  result=new char[supportBIOTypes.size()];

            for (final IfaaBaseInfo.IFAAAuthTypeEnum ifaaAuthType : supportBIOTypes) {
                if(ifaaAuthType== IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FINGERPRINT){
                    // The write index is the array length minus the remaining count. For
                    // [FINGERPRINT, FACE], the first step is 2−2=0, writing '1' and leaving one
                    // entry; the next is 2−1=1, writing '2'.
                    result[result.length-supportBIOTemp.size()]='1';
                    supportBIOTemp.remove(ifaaAuthType);
                }else if(ifaaAuthType== IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_FACE){
                    result[result.length-supportBIOTemp.size()]='2';
                    supportBIOTemp.remove(ifaaAuthType);
                }else if(ifaaAuthType== IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_PIN){
                    result[result.length-supportBIOTemp.size()]='3';
                    supportBIOTemp.remove(ifaaAuthType);
                }else if(ifaaAuthType== IfaaBaseInfo.IFAAAuthTypeEnum.AUTHTYPE_GESTURE){
                    result[result.length-supportBIOTemp.size()]='4';
                    supportBIOTemp.remove(ifaaAuthType);
                }
            }
            //返回设备支持的认证方式

            resultMap.put("result", Arrays.toString(result));
            resultMap.put("code","0");
            completionCallback.onSuccess(resultMap);

        }catch (Exception e) {
            resultMap.put("result", "失败");
            resultMap.put("code","-1");
            resultMap.put("msg", e.toString());
            completionCallback.onFail(resultMap);
        }
    }
}
