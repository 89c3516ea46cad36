// Stand-in for the mini-program runtime's JS engine handle.
package com.tencent.mm.plugin.appbrand.jsruntime;

public interface AppBrandJsRuntime {
}
