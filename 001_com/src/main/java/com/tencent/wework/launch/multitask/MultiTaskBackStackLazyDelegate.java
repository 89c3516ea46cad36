/*
 * Wraps another back stack and caches the first getAppTasks result, so every later query through
 * this delegate sees the same task snapshot; startActivity goes straight to the wrapped instance.
 */
package com.tencent.wework.launch.multitask;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class MultiTaskBackStackLazyDelegate extends MultiTaskBackStack {
    private final MultiTaskBackStack backStack;
    /**
     * Null until the first getAppTasks call and never refreshed afterwards.
     */
    @Nullable
    private List<MultiTaskInfo> initList = null;

    public MultiTaskBackStackLazyDelegate(Context context, MultiTaskBackStack backStack) {
        super(context);
        this.backStack = backStack;
    }

    @NonNull
    @Override
    List<MultiTaskInfo> getAppTasks() {
        if (initList == null) {
            initList = backStack.getAppTasks();
        }

        return initList;
    }

    @Override
    public boolean startActivity(Context context, Intent targetIntent) {
        return backStack.startActivity(context, targetIntent);
    }
}
