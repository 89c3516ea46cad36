/*
 * Builds the "save to cloud disk" menu item, whose action asks CloudDiskEngine to forward the
 * bound message from the bound activity. The forwarding call is posted to the main thread.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;

import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.msg.model.MessageItem;

import java.lang.ref.WeakReference;

/**
 * 转发到网盘菜单项（保存到网盘）
 */
public class ForwardToCloudDiskBuilder implements MenuItem.Builder<ForwardToCloudDiskBuilder.DataBinding> {

    /**
     * Creates a fresh empty DataBinding for each use; the caller fills messageItem and
     * activityRef.
     */
    private MenuDataBinding.Builder<DataBinding> builder = new MenuDataBinding.Builder<DataBinding>() {

        @Override
        public DataBinding build() {
            return new DataBinding();
        }
    };

    /**
     * One action instance is shared by every item this builder creates; it keeps no per-run state.
     */
    private MenuAction<DataBinding, Void> action = new MenuAction<DataBinding, Void>() {

        @Override
        public void run(final DataBinding data, final ActionObserver observer) {
            // The observer is not called here; the work is only posted to the main thread.
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The weak reference is read at the moment the post runs, so the activity
                    // passed may be null if it has been collected by then.
                    CloudDiskEngine.getInstance().forwardToCloudDisk(
                            data.activityRef.get(), data.messageItem);
                }
            });
        }
    };

    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        return new SaveToCloudDiskMenuItem(builder, callbacks, action);
    }

    public static class DataBinding extends MenuDataBinding<DataBinding, Void> {
        public MessageItem messageItem;
        /**
         * Defaults to a reference to null rather than a null field, so get() can be called without
         * a null check.
         */
        public WeakReference<Activity> activityRef = new WeakReference<>(null);
    }
}
