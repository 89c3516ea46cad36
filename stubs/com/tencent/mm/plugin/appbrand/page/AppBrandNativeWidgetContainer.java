// Stand-in for the mini-program runtime's container of native widgets on a page: remembers the prompt last shown.
package com.tencent.mm.plugin.appbrand.page;

public class AppBrandNativeWidgetContainer {
    private EnumPromptViewType lastPrompt;

    public void onPrompted(EnumPromptViewType type) {
        lastPrompt = type;
    }

    public EnumPromptViewType getLastPrompt() {
        return lastPrompt;
    }
}
