// Stand-in for the mini-program runtime's JS engine addon for sub contexts.
package com.tencent.mm.plugin.appbrand.jsruntime;

public interface AppBrandJsRuntimeAddonSubContext {
}
