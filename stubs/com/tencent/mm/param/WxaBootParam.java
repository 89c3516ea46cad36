// Stand-in for the mini-program runtime's boot parameters.
package com.tencent.mm.param;

public final class WxaBootParam {
    public static String packageName;
    public static String applicationId;
    public static DynamicBootParam ext;

    private WxaBootParam() {
    }
}
