package com.tencent.wework.api;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The open API on the side of the locally deployed app: which signing certificates (MD5 of the
 * certificate, as WWAPIHelper.getSignature gives it) a genuine build of the app carries. The
 * release certificates are not part of the sources, so only the KEYSTORE_MD5 fallback of the
 * caller can pass.
 */
public class WWAPIImplLocal {
    private static final Set<String> SUPPORTED_SIGNATURES = Collections.unmodifiableSet(new HashSet<String>());

    public static boolean isSupportSignature(String signature) {
        return !TextUtils.isEmpty(signature) && SUPPORTED_SIGNATURES.contains(signature.toLowerCase(Locale.ROOT));
    }
}
