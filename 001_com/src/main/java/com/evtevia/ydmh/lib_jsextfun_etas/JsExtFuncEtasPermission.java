package com.evtevia.ydmh.lib_jsextfun_etas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtevia.ydmh.lib_jsextfun_etas.register.JsExtFuncEtasRegister;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks the camera permission that face auth needs. When it is missing and the context is an
 * Activity, the system prompt is shown and the call fails with 1001; the page may call again.
 */
public class JsExtFuncEtasPermission implements IJsExtFuncApi {
    private static final int MY_PERMISSIONS_REQUEST = 1;
    private static final String funcName = JsExtFuncEtasRegister.prefix + "Permission";
    private final String[] permissions = {
            Manifest.permission.CAMERA
    };

    @NonNull
    @Override
    public String funcName() {
        return funcName;
    }

    @Override
    public void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback) {
        final Map<String, String> resultMap = new HashMap<>();
        try {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                resultMap.put("result", "成功");
                resultMap.put("code", "0");
                completionCallback.onSuccess(resultMap);
                return;
            }
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), MY_PERMISSIONS_REQUEST);
            }
            resultMap.put("result", "请到'设置'中开启权限");
            resultMap.put("code", "1001");
            completionCallback.onFail(resultMap);
        } catch (Exception e) {
            resultMap.put("result", "失败");
            resultMap.put("code", "-1");
            resultMap.put("msg", e.toString());
            completionCallback.onFail(resultMap);
        }
    }
}
