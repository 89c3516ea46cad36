// Stand-in for the mini-program runtime's holder of the host's UI facts.
package com.tencent.luggage.util;

public final class UIUtilsCompat {
    public static final UIUtilsCompat INSTANCE = new UIUtilsCompat();

    private volatile UIUtilsInterface impl;

    private UIUtilsCompat() {
    }

    public void setInterfaceImpl(UIUtilsInterface impl) {
        this.impl = impl;
    }

    public UIUtilsInterface getInterfaceImpl() {
        return impl;
    }
}
