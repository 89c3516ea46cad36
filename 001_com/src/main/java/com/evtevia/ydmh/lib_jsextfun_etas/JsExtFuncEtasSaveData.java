/*
 * Stores a string under a key in the app's shared preferences, the counterpart of the RemoveData
 * function. It reports code 0 on success and -1 on a missing parameter or any exception.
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

public class JsExtFuncEtasSaveData implements IJsExtFuncApi {
    private static final String funcName = JsExtFuncEtasRegister.prefix +"SaveData";
    @Override
    public @NonNull String funcName() {
        return funcName;
    }
    @Override
    public void run(@NonNull Context context, final @NonNull Map<String, Object> params, @NonNull final ExtFuncCallback callback) {
        HashMap<String, String> resultData = new HashMap<>();
        try {
            Object keyValue = params.get("key");
            Object messageValue = params.get("message");
            // Both values are converted with toString, so a number or boolean message is stored as
            // its text; a missing or null key or message fails before anything is written.
            String key = keyValue == null ? null : keyValue.toString();
            String message = messageValue == null ? null : messageValue.toString();
            if (key == null || message == null)
            {
                resultData.put("result","参数不能为空");
                resultData.put("code", "-1");
                callback.onFail(resultData);
                return;
            }
            SharedPreferencesUtil util = new SharedPreferencesUtil(context);
            // An exception from saving is caught below and reported as -1 with the exception text
            // in msg.
            util.saveData(key, message);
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
