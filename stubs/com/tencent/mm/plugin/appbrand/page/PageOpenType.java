// Stand-in for the mini-program runtime's ways a page is opened.
package com.tencent.mm.plugin.appbrand.page;

public enum PageOpenType {
    APP_LAUNCH,
    NAVIGATE_TO,
    NAVIGATE_BACK,
    REDIRECT_TO,
    RE_LAUNCH,
    SWITCH_TAB
}
