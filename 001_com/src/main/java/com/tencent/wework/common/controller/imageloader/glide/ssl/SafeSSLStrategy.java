package com.tencent.wework.common.controller.imageloader.glide.ssl;

import com.tencent.wework.common.utils.WwLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the platform's certificate authorities plus a fixed set of self-signed certificates
 * (the enterprise's private servers).
 *
 * <p>A server chain is accepted when the system trust store accepts it, or when its leaf
 * certificate carries the same public key as one of the self-signed certificates. The host name
 * check follows the same rule: the default verifier first, then the public-key match. Nothing
 * else is accepted, so a missing or malformed certificate list leaves the platform policy alone.
 */
public class SafeSSLStrategy extends SSLStraetgy {
    private static final String TAG = "SafeSSLStrategy";

    private final List<X509Certificate> mSelfSignCerts;
    private final X509TrustManager mSystemTrustManager;
    private final SSLSocketFactory mDelegate;

    public SafeSSLStrategy(byte[][] selfSignCerts) throws GeneralSecurityException {
        mSelfSignCerts = parseCertificates(selfSignCerts);
        mSystemTrustManager = systemTrustManager();
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new SelfSignTrustManager()}, null);
        mDelegate = context.getSocketFactory();
    }

    /** Parses one DER or PEM encoded X.509 certificate. */
    public static X509Certificate newCertificate(byte[] bytes) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytes));
    }

    private static List<X509Certificate> parseCertificates(byte[][] certs) {
        if (certs == null || certs.length == 0) {
            return Collections.emptyList();
        }
        List<X509Certificate> result = new ArrayList<>(certs.length);
        for (byte[] bytes : certs) {
            if (bytes == null || bytes.length == 0) {
                continue;
            }
            try {
                result.add(newCertificate(bytes));
            } catch (CertificateException e) {
                WwLog.w(TAG, "parse self sign cert failed", e);
            }
        }
        return Collections.unmodifiableList(result);
    }

    private static X509TrustManager systemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("no system X509TrustManager");
    }

    /** True if the certificate's public key equals that of a known self-signed certificate. */
    public boolean isSelfSignTrusted(X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        PublicKey key = cert.getPublicKey();
        if (key == null) {
            return false;
        }
        byte[] encoded = key.getEncoded();
        for (X509Certificate known : mSelfSignCerts) {
            if (Arrays.equals(encoded, known.getPublicKey().getEncoded())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        if (defaultVerifier.verify(hostname, session)) {
            return true;
        }
        try {
            java.security.cert.Certificate[] chain = session.getPeerCertificates();
            return chain != null && chain.length > 0 && chain[0] instanceof X509Certificate
                    && isSelfSignTrusted((X509Certificate) chain[0]);
        } catch (SSLPeerUnverifiedException e) {
            WwLog.w(TAG, "verify: peer unverified", hostname, e);
            return false;
        }
    }

    private final class SelfSignTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            mSystemTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                mSystemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                if (chain == null || chain.length == 0 || !isSelfSignTrusted(chain[0])) {
                    throw e;
                }
                chain[0].checkValidity();
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mSystemTrustManager.getAcceptedIssuers();
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return mDelegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mDelegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDelegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDelegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return mDelegate.createSocket(address, port, localAddress, localPort);
    }
}
