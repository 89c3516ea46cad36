/*
 * Keeps one floating call view per holder, created on the first show and discarded on dismiss. The
 * activity used to build it sits in a static weak reference shared by every holder. So setContext
 * on one instance changes what every other holder sees, and the reference does not keep the
 * activity alive.
 */
package com.tencent.wework.msg.model;

import android.app.Activity;

import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;

public class ToolPanelFloatingActionHolder {
    private static WeakReference<Activity> sContextRef = new WeakReference<>(null);

    private final ToolPanelFloatingViewFactory mFloatingViewFactory;

    private ToolPanelFloatingView mFloatingCallView;

    public ToolPanelFloatingActionHolder(ToolPanelFloatingViewFactory floatingViewFactory) {
        mFloatingViewFactory = floatingViewFactory;
    }

    public void setContext(Activity context) {
        sContextRef = new WeakReference<>(context);
    }

    public Activity getContext() {
        return sContextRef.get();
    }

    public void showFloatingCallView(long duration) {
        // The context is read only when the view is first created, so a later setContext does not
        // rebuild an existing view.
        if (mFloatingCallView == null) {
            // Fall back to the application context when no activity is held
            mFloatingCallView = mFloatingViewFactory.create(
                    sContextRef.get() == null ? WwUtil.APPLICATION_CONTEXT : sContextRef.get());
        }

        mFloatingCallView.show();
    }

    public void hideFloatingCallView() {
        // Unlike dismiss, hide keeps the view for the next show.
        if (mFloatingCallView != null) {
            mFloatingCallView.hide();
        }
    }

    public void dismissFloatingCallView() {
        if (mFloatingCallView != null) {
            mFloatingCallView.dismiss();
            mFloatingCallView = null;

            // Clearing the shared reference affects every holder, and it happens only when this
            // holder had a view.
            sContextRef.clear();
        }
    }

    public void dragFloatingViewMove(int axisY) {
        if (mFloatingCallView != null) {
            mFloatingCallView.onDragMove(axisY);
        }
    }
}
