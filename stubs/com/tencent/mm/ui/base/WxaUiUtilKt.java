// Stand-in for the mini-program runtime's view lookup by id name.
package com.tencent.mm.ui.base;

import android.content.Context;
import android.view.View;

public final class WxaUiUtilKt {
    private WxaUiUtilKt() {
    }

    public static View findViewByName(View root, String name) {
        if (root == null) {
            return null;
        }
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
