/*
 * Creates the tool-panel window for the floating-view framework: type 0 gives
 * ToolPanelFloatingView and any other value gives ToolPanelSlideView. Each view receives the
 * stored button listener and is attached to the window before it is returned.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wework.floating.FloatingViewFactory;

/**
 *
 * 聊天悬浮工具
 *
 */

public class ToolPanelFloatingViewFactory implements FloatingViewFactory {

    private int mType = 0;
    private ToolPanelFloatingView.ButtonClickListener mListener;

    public ToolPanelFloatingViewFactory(int type, ToolPanelFloatingView.ButtonClickListener listener) {
        mType = type;
        mListener = listener;
    }

    @NonNull
    @Override
    public ToolPanelFloatingView create(@NonNull Context context) {
        ToolPanelFloatingView floatingCallView = null;
        if (mType == 0) {
            floatingCallView = new ToolPanelFloatingView(context);
        } else {
            floatingCallView = new ToolPanelSlideView(context);
        }
        // Setting any click listener makes the view clickable, even though this handler does
        // nothing.
        floatingCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        floatingCallView.setButtonListener(mListener);
        floatingCallView.attachToWindow();
        return floatingCallView;
    }
}
