package com.tencent.wework.common.controller.imageloader.glide.ssl;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.Application;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Builds the {@link SSLStraetgy} for the current profile from its cached self-signed certificates.
 * The strategy is rebuilt only when the certificate list changes.
 */
public final class SSLStrategyFactory {
    private static final String TAG = "SSLStrategyFactory";

    private static byte[][] sCerts;
    private static SSLStraetgy sStrategy;

    private SSLStrategyFactory() {
    }

    /**
     * @return the strategy for the current profile's self-signed certificates, or null when it
     *     cannot be built (the caller should then keep the platform defaults)
     */
    public static synchronized SSLStraetgy getSSLStrategy() {
        byte[][] certs = Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getSettings().GetSelfSignCertsFromCache();
        return getSSLStrategy(certs);
    }

    public static synchronized SSLStraetgy getSSLStrategy(byte[][] certs) {
        if (sStrategy != null && Arrays.deepEquals(sCerts, certs)) {
            return sStrategy;
        }
        try {
            sStrategy = new SafeSSLStrategy(certs);
            sCerts = certs;
        } catch (GeneralSecurityException e) {
            WwLog.w(TAG, "getSSLStrategy failed", e);
            sStrategy = null;
            sCerts = null;
        }
        return sStrategy;
    }
}
