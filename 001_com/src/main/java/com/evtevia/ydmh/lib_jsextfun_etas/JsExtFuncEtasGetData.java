/*
 * Answers the JavaScript "GetData" call by looking up the "key" param in the SharedPreferencesUtil
 * store. It returns the stored value's text as "result" with code "0", or code "-1" when the key
 * is missing or not stored.
 */
package com.evtevia.ydmh.lib_jsextfun_etas;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmeza.etas.utils.SharedPreferencesUtil;
import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class JsExtFuncEtasGetData implements IJsExtFuncApi {
    private static final String funcName = JsExtFuncEtasRegister.prefix + "GetData";

    @NonNull
    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback) {
        final Map<String, String> resultMap = new HashMap<>();
        try {
            SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
            // The null default keeps an absent param as null instead of the text "null"; a
            // non-string value is converted with toString, e.g. 42 becomes "42".
            String key=Objects.toString(params.get("key"), null);
            // Checking contain first is what separates "not stored" from a stored empty value,
            // because the "" default of getData would otherwise look like a success.
            if(key==null||!sp.contain(key)){
                resultMap.put("result", "失败");
                resultMap.put("code", "-1");
                completionCallback.onFail(resultMap);
                return;
            }

            // Whatever type the stored value has, its toString text is what JavaScript receives.
            resultMap.put("result", sp.getData(key,"").toString());
            resultMap.put("code", "0");
            completionCallback.onSuccess(resultMap);
        } catch (Exception e) {
            resultMap.put("result", "失败");
            resultMap.put("code", "-1");
            resultMap.put("msg", e.toString());
            completionCallback.onFail(resultMap);
        }
    }
}
