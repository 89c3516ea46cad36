// Stand-in for the mini-program runtime's preload results.
package com.tencent.luggage.wxaapi;

public enum PreloadWxaProcessEnvResult {
    Preload_OK,
    Preload_Fail
}
