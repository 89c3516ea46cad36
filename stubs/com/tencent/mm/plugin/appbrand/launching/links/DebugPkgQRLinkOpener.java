// Stand-in for the mini-program runtime's opener of debug-package QR links: the subclass hears how
// handling a scanned link ended.
package com.tencent.mm.plugin.appbrand.launching.links;

import android.net.Uri;
import android.os.Bundle;

public abstract class DebugPkgQRLinkOpener {

    /** How handling a debug-package link ended. */
    public enum DebugPkgHandleResult {
        OK,
        FAILED
    }

    public abstract void handleQRResult(String url, Uri uri, int step, Bundle result, DebugPkgHandleResult ret);
}
