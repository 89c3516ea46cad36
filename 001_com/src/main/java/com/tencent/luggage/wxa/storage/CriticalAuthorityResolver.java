package com.tencent.luggage.wxa.storage;

import com.tencent.mm.sdk.platformtools.MMApplicationContext;

/**
 * The authority of the content provider that serves the mini programs' critical data: the app's
 * package name with ".wxa.criticaldata".
 */
final class CriticalAuthorityResolver {
    private CriticalAuthorityResolver() {
    }

    static String resolveAuthority() {
        return MMApplicationContext.getPackageName() + ".wxa.criticaldata";
    }
}
