package com.tencent.wework.common.controller.imageloader.glide.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSL policy for one HTTPS connection: the same object serves as the connection's socket
 * factory (which decides which certificates are trusted) and as its hostname verifier, so trust
 * and host matching come from one place.
 */
public abstract class SSLStraetgy extends SSLSocketFactory implements HostnameVerifier {
}
