package com.tencent.nativecore.proxy;

import com.tencent.proxy.ProxyNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ProxyNative}, the local proxy
 * (liblocal_proxy, which can't be had, so there is none to load): no proxy runs, so none starts
 * and its address is empty.
 */
@Implements(ProxyNative.class)
public class ShadowProxyNative {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void InitLog(String path) {
    }

    @Implementation
    protected void InitProxy(String proxyServer, String whiteList, Object obj, boolean isHttpsVerifyPeer) {
    }

    @Implementation
    protected void SetListenResultCallback(Object obj) {
    }

    @Implementation
    protected void ResetProxyUrl(String proxyServer, String whiteList) {
    }

    @Implementation
    protected void Restart() {
    }

    @Implementation
    protected void Wait() {
    }

    @Implementation
    protected void StartProxy() {
    }

    @Implementation
    protected String GetActiveProxyUri() {
        return "";
    }
}
