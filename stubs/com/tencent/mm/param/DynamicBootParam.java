// Stand-in for the mini-program runtime's boot parameters the host provides at run time.
package com.tencent.mm.param;

public abstract class DynamicBootParam {
    public abstract String getRJavaPackageName();
}
