/*
 * Deletes one entry from the app's shared preferences by key. It reports code 0 on success and -1
 * when the key is missing or any exception is thrown.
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

public class JsExtFuncEtasRemove implements IJsExtFuncApi {
    private static final String funcName = JsExtFuncEtasRegister.prefix +"RemoveData";
    @Override
    public @NonNull String funcName() {
        return funcName;
    }
    @Override
    public void run(@NonNull Context context, final @NonNull Map<String, Object> params, @NonNull final ExtFuncCallback callback) {
        HashMap<String, String> resultData = new HashMap<>();
        try {
            Object keyValue = params.get("key");
            // Any non-null value is accepted and converted with toString, so a number 5 becomes
            // key "5"; only an absent or null key is rejected.
            String key = keyValue == null ? null : keyValue.toString();
            if (key == null)
            {
                resultData.put("result","参数不能为空");
                resultData.put("code", "-1");
                callback.onFail(resultData);
                return;
            }
            // A new SharedPreferencesUtil is built from the caller's context on every call;
            // success is reported whenever removeData returns without throwing.
            SharedPreferencesUtil util = new SharedPreferencesUtil(context);
            util.removeData(key);
            resultData.put("result","成功");
            resultData.put("code", "0");
            callback.onSuccess(resultData);
        } catch (Exception e) {
            resultData.put("result","失败");
            resultData.put("code", "-1");
            resultData.put("msg",e.toString());
            callback.onFail(resultData);
        }
    }
}
