// Stand-in for the mini-program runtime's DebugPkgQRLinkOpener.
package com.tencent.mm.plugin.appbrand.launching.links;

public class DebugPkgQRLinkOpener {
}
