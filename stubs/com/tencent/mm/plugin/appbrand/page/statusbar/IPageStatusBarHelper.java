// Stand-in for the mini-program runtime's status-bar helper of a page.
package com.tencent.mm.plugin.appbrand.page.statusbar;

public interface IPageStatusBarHelper {
    enum StatusBarState {
        SHOWN,
        HIDDEN
    }

    void showStatusBar();

    void hideStatusBar();

    void onPageForeground();

    void onPageBackground();

    StatusBarState getCurrentState();
}
