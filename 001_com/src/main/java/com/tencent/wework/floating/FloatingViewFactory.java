/*
 * Creates a FloatingView of type T for the given Context, so callers pick the concrete view.
 */
package com.tencent.wework.floating;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.wework.common.views.floating.FloatingView;

public interface FloatingViewFactory<T extends FloatingView> {

    T create(@NonNull Context context);

}
