/*
 * Decides whether an SSL certificate was signed by a user-installed CA. It reads the
 * X509Certificate held inside the SslCertificate by reflection, loads the AndroidCAStore key store
 * once, keeps the aliases starting with user:, and tries to verify the certificate against each
 * one's public key. The key store and alias list are static and shared: they are filled on the
 * first call and reused afterwards.
 */
package com.tencent.wework.wedoc.views;

import android.net.http.SslCertificate;

import com.tencent.wework.common.utils.Log;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

public class UserCertificationHelper {
    private static final String TAG = "UserCertificationHelper";
    private static KeyStore ks;
    /**
     * Null means not built yet; it is set back to null after a failed enumeration so that the next
     * call rebuilds it.
     */
    private static ArrayList<String> aliasList;

    public static boolean isUserCertificates(SslCertificate sslCertificate) {
        String dName;
        boolean result;
        if (sslCertificate == null) {
            Log.i(TAG, "isUserCertificates sslCertificate is null");
            result = false;
        } else {
            dName = sslCertificate.getIssuedBy().getDName();
            Log.i(TAG, "isUserCertificates dnName = %s", new Object[]{dName});
            result = false;
            try {
                // Reads the private mX509Certificate field by reflection; if the field is missing
                // or cannot be read, the outer catch logs the error and the method returns false.
                Field field = sslCertificate.getClass().getDeclaredField("mX509Certificate");
                field.setAccessible(true);
                X509Certificate x509Certificate = (X509Certificate) field.get(sslCertificate);
                if (ks == null) {
                    ks = KeyStore.getInstance("AndroidCAStore");
                    ks.load(null, null);
                }
                if (aliasList == null) {
                    try {
                        aliasList = new ArrayList<>();
                        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
                            String alias = e.nextElement();
                            // Only aliases prefixed with user: are kept, which limits the check to
                            // user-added entries of the Android CA store.
                            if (alias != null && alias.startsWith("user:")) {
                                aliasList.add(alias);
                            }
                        }
                    } catch (Exception aliasEx) {
                        aliasList = null;
                        return false;
                    }
                }
                for (String alias: aliasList) {
                    X509Certificate entry = (X509Certificate) ks.getCertificate(alias);
                    try {
                        // verify throws unless the signature checks out with this key, so the
                        // first user CA that verifies gives true; if none matches, result stays
                        // false.
                        x509Certificate.verify(entry.getPublicKey());
                        return true;
                    } catch (Exception verifyEx) {
                        // 不是该证书签发，继续检查下一个
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "isUserCertificates ex %s", new Object[]{ex.getMessage()});
                result = false;
            }
        }
        return result;
    }
}
