/*
 * Takes the place of a view's focus-change listener, recording each gain or loss of focus as a
 * FocusAction with the view and new state, then forwarding the change to the earlier listener.
 */
package com.tencent.moai.capturelib.inject;

import android.view.View;

import com.tencent.moai.capturelib.actions.FocusAction;

/**
 * View.setOnFocusChangeListener(this); 焦点改变事件
 *
 * @see View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
 */
public final class FocusActionInjector extends ListenerInjector implements View.OnFocusChangeListener {

    private int count;

    public FocusActionInjector(View view) {
        super(view, View.class, View.OnFocusChangeListener.class);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Same reentrancy guard as the other injectors: up to two nested calls record, a third
        // returns early.
        if (count++ > 1) {
            return;
        }
        FocusAction action = new FocusAction();
        action.setFocusView(v);
        action.setState(hasFocus);
        ViewInjector.instance().processAction(action);

        if (listener != null) {
            ((View.OnFocusChangeListener) listener).onFocusChange(v, hasFocus);
        }
        count = 0;
    }

}
