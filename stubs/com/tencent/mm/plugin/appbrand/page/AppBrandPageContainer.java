// Stand-in for the mini-program runtime's page stack of a runtime.
package com.tencent.mm.plugin.appbrand.page;

import java.util.LinkedList;

public class AppBrandPageContainer {
    private final LinkedList<AppBrandPage> pages = new LinkedList<>();

    public void push(AppBrandPage page) {
        pages.addLast(page);
    }

    public AppBrandPage pop() {
        return pages.isEmpty() ? null : pages.removeLast();
    }

    public AppBrandPage getCurrentPage() {
        return pages.isEmpty() ? null : pages.getLast();
    }
}
