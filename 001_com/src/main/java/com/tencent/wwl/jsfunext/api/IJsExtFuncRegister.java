package com.tencent.wwl.jsfunext.api;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A supplier of extension functions, found through ServiceLoader; its functions' names start with
 * its prefix.
 */
public interface IJsExtFuncRegister {
    @NonNull
    String supplierPrefix();

    @NonNull
    List<IJsExtFuncApi> registerJsFunc();
}
