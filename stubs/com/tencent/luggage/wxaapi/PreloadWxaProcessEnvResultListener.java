// Stand-in for the mini-program runtime's preload result listener.
package com.tencent.luggage.wxaapi;

public interface PreloadWxaProcessEnvResultListener {
    void onPreloadResult(PreloadWxaProcessEnvResult result);
}
