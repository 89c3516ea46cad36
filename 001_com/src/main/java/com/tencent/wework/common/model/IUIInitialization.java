package com.tencent.wework.common.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The set-up steps of a custom view, fragment or activity, run in this order from its
 * constructor or creation: {@link #initData} (read attributes and arguments), {@link #initLayout}
 * (inflate), {@link #bindView} (find child views), {@link #initView} (first state). Afterwards
 * {@link #updateData} reloads the model and {@link #refreshView} redraws from it.
 *
 * <p>Every step defaults to doing nothing, so an implementer overrides only the steps it has.
 */
public interface IUIInitialization {

    default void initData(Context context, AttributeSet attrs) {
    }

    /** @return the inflated root, or null when the layout is inflated into the implementer itself */
    default View initLayout(LayoutInflater inflater) {
        return null;
    }

    default void bindView() {
    }

    default void initView() {
    }

    default void updateData() {
    }

    default void refreshView() {
    }
}
