// Stand-in for the mini-program runtime's package download result callback.
package com.tencent.luggage.wxapkg;

import com.tencent.mm.plugin.appbrand.appcache.WxaPkgWrappingInfo;

public interface WxaRuntimePkgDownloadCallback {
    void onSuccess(WxaPkgWrappingInfo info);

    void onError(Throwable error);
}
