package com.tencent.wework.common.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * View helpers for Java callers; Kotlin has the same as extension functions in ViewExtension.kt
 * (whose file class is named ViewExtensionFacade so the two do not collide).
 */
public final class ViewExtensionKt {
    private ViewExtensionKt() {
    }

    /**
     * The first view of the type in the tree under root, the root itself included: each level's
     * children are checked before going deeper, at most {@code deep} levels down.
     */
    @Nullable
    public static <T extends View> T findViewByType(View root, Class<T> type, int deep) {
        if (root == null || type == null) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        if (deep > 0) {
            for (int i = 0; i < count; i++) {
                T found = findViewByType(group.getChildAt(i), type, deep - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
