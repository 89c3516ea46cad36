/*
 * Publishes this library's twelve Etas JavaScript extension functions to the host framework under
 * the "ext_Etas_" prefix. The @AutoService annotation writes a service-provider entry for
 * IJsExtFuncRegister, so the host can discover this class through ServiceLoader. The same static
 * prefix is the one function classes such as JsExtFuncEtasVerify prepend to their own names.
 */
package com.evtevia.ydmh.lib_jsextfun_etas.register;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasCheckStatus;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasClear;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasGetData;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasInit;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasList;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasOffLineVerify;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasPermission;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasReg;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasRemove;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasSaveData;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasUnReg;
import com.evtevia.ydmh.lib_jsextfun_etas.JsExtFuncEtasVerify;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister;

import java.util.ArrayList;
import java.util.List;

@AutoService(IJsExtFuncRegister.class)
public class JsExtFuncEtasRegister implements IJsExtFuncRegister {
    //前缀
    public static String prefix="ext_Etas_";

    @Override
    @NonNull
    public String supplierPrefix() {
        // This returns the current value of the mutable static. Function names that were captured
        // at class initialisation keep the earlier value if prefix is changed later.
        return prefix;
    }

    @Override
    @NonNull
    public List<IJsExtFuncApi> registerJsFunc() {
        // Each call builds a fresh list of new instances, so no function object is shared between
        // calls.
        List<IJsExtFuncApi> tmp = new ArrayList<>();
        tmp.add(new JsExtFuncEtasInit());
        tmp.add(new JsExtFuncEtasReg());
        tmp.add(new JsExtFuncEtasList());
        tmp.add(new JsExtFuncEtasUnReg());
        tmp.add(new JsExtFuncEtasVerify());
        tmp.add(new JsExtFuncEtasCheckStatus());
        tmp.add(new JsExtFuncEtasGetData());
        tmp.add(new JsExtFuncEtasSaveData());
        tmp.add(new JsExtFuncEtasRemove());
        tmp.add(new JsExtFuncEtasClear());
        tmp.add(new JsExtFuncEtasPermission());
        tmp.add(new JsExtFuncEtasOffLineVerify());
        return tmp;
    }
}
