// Stand-in for the mini-program runtime's JS engine addon that can run a script.
package com.tencent.mm.plugin.appbrand.jsruntime;

public interface AppBrandJsRuntimeAddonExecutable {
}
