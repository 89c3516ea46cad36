// Stand-in for the mini-program runtime's handle on the container that hosts a runtime.
package com.tencent.mm.plugin.appbrand;

public interface IRuntimeContainerHandler {
}
