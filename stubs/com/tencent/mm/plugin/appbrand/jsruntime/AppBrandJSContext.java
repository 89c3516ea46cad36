// Stand-in for the mini-program runtime's JS context: runs a script and reports its result.
package com.tencent.mm.plugin.appbrand.jsruntime;

public interface AppBrandJSContext {
    void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback);
}
