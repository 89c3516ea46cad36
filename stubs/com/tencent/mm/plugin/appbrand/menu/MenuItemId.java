// Stand-in for the mini-program runtime's menu item ids.
package com.tencent.mm.plugin.appbrand.menu;

public enum MenuItemId {
    ShareAppMsg,
    Feedback,
    DevTools
}
