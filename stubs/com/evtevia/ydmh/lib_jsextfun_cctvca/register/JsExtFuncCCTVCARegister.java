package com.evtevia.ydmh.lib_jsextfun_cctvca.register;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the certificate authority's SDK and its extension functions "ext_CCTVCA_*" (init,
 * request, list, delete, upgrade and sign certificates), which can't be had here. Found through
 * ServiceLoader as the other extension registers are; each function fails with "not available".
 */
@AutoService(IJsExtFuncRegister.class)
public class JsExtFuncCCTVCARegister implements IJsExtFuncRegister {
    public static String prefix = "ext_CCTVCA_";

    @Override
    @NonNull
    public String supplierPrefix() {
        return prefix;
    }

    @Override
    @NonNull
    public List<IJsExtFuncApi> registerJsFunc() {
        List<IJsExtFuncApi> tmp = new ArrayList<>();
        for (String name : new String[]{"initCert", "requestCert", "getCertList", "deleteCert", "upgradeCert", "certSign"}) {
            tmp.add(new NotAvailableFunc(prefix + name));
        }
        return tmp;
    }

    /** A certificate function of the SDK: the SDK is not in this build, so every call fails. */
    static class NotAvailableFunc implements IJsExtFuncApi {
        private final String funcName;

        NotAvailableFunc(String funcName) {
            this.funcName = funcName;
        }

        @Override
        @NonNull
        public String funcName() {
            return funcName;
        }

        @Override
        public void run(@NonNull Context context, @NonNull Map<String, Object> params, @NonNull ExtFuncCallback completionCallback) {
            completionCallback.onFail(Collections.singletonMap("message", "not available"));
        }
    }
}
