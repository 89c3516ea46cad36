// Stand-in for the mini-program runtime's module package retriever set-up (nothing to set up here).
package com.tencent.luggage.wxapkg;

public final class WxaRuntimeModularizingPkgRetrieverNew {
    private WxaRuntimeModularizingPkgRetrieverNew() {
    }

    public static void init() {
    }
}
