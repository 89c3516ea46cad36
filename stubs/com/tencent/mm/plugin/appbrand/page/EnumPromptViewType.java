// Stand-in for the mini-program runtime's kinds of prompt views.
package com.tencent.mm.plugin.appbrand.page;

public enum EnumPromptViewType {
    ACTION_SHEET,
    MODAL,
    TOAST
}
