package com.tencent.mm.plugin.appbrand.bottombar;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * State of the bottom bar button kept on the button view itself (its tag): whether a tap may act.
 */
final class ButtonViewHolder {
    boolean enabled = true;

    private ButtonViewHolder() {
    }

    @Nullable
    static ButtonViewHolder of(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        return tag instanceof ButtonViewHolder ? (ButtonViewHolder) tag : null;
    }

    static ButtonViewHolder createIfNeeded(View view) {
        ButtonViewHolder holder = of(view);
        if (holder == null) {
            holder = new ButtonViewHolder();
            view.setTag(holder);
        }
        return holder;
    }
}
