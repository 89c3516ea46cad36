// Stand-in for the mini-program runtime's window abstraction.
package com.tencent.mm.plugin.appbrand.platform.window;

public interface WindowAndroid {
}
