// Stand-in for the mini-program runtime's build switches.
package com.tencent.mm.sdk.platformtools;

public final class BuildInfo {
    public static int TDI_TRANSFER_REQ_SCENE = 0;

    private BuildInfo() {
    }
}
